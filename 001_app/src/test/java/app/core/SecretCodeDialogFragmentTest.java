package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evvania.StoredSecretCode;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.gui.controls.secretcode.SecretCodeChecker;
import com.evvania.gui.controls.secretcode.SecretCodeListener;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/**
 * The secret code prompt (the dialog in front of locked screens, and the one settings panels show
 * in place of their content) lets only the code the user set through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SecretCodeDialogFragmentTest {

    private FragmentActivity host;
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.phonePermissions);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void theDialogRefusesAWrongCodeAndStays() {
        SecretCodeDialogFragment.show(host.getSupportFragmentManager(), UiEventType.OpenPrivacyProtectionHiddenContacts);
        shadowOf(Looper.getMainLooper()).idle();
        SecretCodeDialogFragment dialog = (SecretCodeDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(SecretCodeDialogFragment.class.getSimpleName());
        View pad = dialog.getDialog().getWindow().getDecorView();

        type(pad, "1234");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(((TextView) pad.findViewById(R.id.TextEnterCode)).getText().toString()
                .contains(host.getString(R.string.str_enter_code_wrong)));
        // The typed code is cleared, and a part of the right code is no code either.
        assertEquals("", ((TextView) pad.findViewById(R.id.CodeText)).getText().toString());
        type(pad, "471");
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void thePanelsPromptOpensOnlyOnTheUsersCode() {
        final int[] opened = {0};
        View pad = SecretCodeChecker.createView(host, new SecretCodeListener() {
            @Override
            public void onSecretCodeClosed() {
                opened[0]++;
            }
        }, null);

        type(pad, "7411");
        assertEquals(0, opened[0]);
        type(pad, "4711");
        assertEquals(1, opened[0]);
    }

    /** Presses the digit keys (each key's tag is its number), then Enter (tag 12). */
    private static void type(View pad, String code) {
        for (char digit : code.toCharArray()) {
            pad.findViewWithTag(String.valueOf(digit)).performClick();
        }
        pad.findViewWithTag("12").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
