package com.evvania.gui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KMSHelpActivityTest {
    private WebView open(Intent intent) {
        KMSHelpActivity activity = Robolectric.buildActivity(KMSHelpActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void topicNumberUnderTheScreensOwnExtraShowsItsPage() {
        // The screens put the topic under extra names of their own; the help screen takes the int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KMSHelpActivity.class).putExtra("topic_of_a_screen", 71828);
        assertTrue(shadowOf(open(intent)).getLastLoadDataWithBaseURL().data.contains("71828"));
    }

    @Test
    public void topicWithoutPageShowsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KMSHelpActivity.class).putExtra("t", 1);
        assertNull(shadowOf(open(intent)).getLastLoadDataWithBaseURL());
    }
}
