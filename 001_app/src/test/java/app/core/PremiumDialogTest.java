/*
 * Opens the premium dialog over a plain activity and checks that it shows the premium message. It
 * then creates PremiumActivity and expects that its creation alone closes the dialog.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * The premium dialog a locked menu button (safe browser, SMS anti-phishing, privacy protection)
 * shows over the menu's screen, and that the premium screen closes once it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PremiumDialogTest {

    @Test
    public void thePremiumScreenClosesTheMenusPremiumDialog() {
        FragmentActivity menu = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivationDialogs.showPremiumDialog(menu);
        // ShadowDialog returns the dialog shown last, which here is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // innerText gathers the text of the whole dialog view tree, so the message may sit in any
        // child view.
        assertTrue(ShadowView.innerText(dialog.getWindow().getDecorView())
                .contains(menu.getString(R.string.str_premium_all_message)));

        // Only create is run, not start or resume, so the dialog must already be closed by the
        // activity's creation.
        Robolectric.buildActivity(PremiumActivity.class,
                PremiumActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).create();
        assertFalse(dialog.isShowing());
    }
}
