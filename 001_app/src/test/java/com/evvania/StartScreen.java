package com.evvania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not one of the build's tests: its name is not a test name, so it runs only
 * when asked for with -Dtest=StartScreen). It starts the program as Android does, from the
 * manifest's Application and launcher activity, saves a picture of the screen it comes to in
 * target/ and prints the texts it shows: firstRun for a first run (the launcher hands over to the
 * setup wizard), returningUser after the first run (the main menu). The classes are reached by
 * name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    /** AppRoot is set up once per process; each start sets it up anew. */
    @org.junit.After
    public void resetAppRoot() {
        app.core.AppRoot.reset();
    }

    @Test
    public void firstRun() throws Exception {
        Activity screen = launch(launcherIntent());
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (screen.isFinishing() && next != null) {
            screen = launch(next);
        }
        show(screen, "start-first-run.png");
    }

    @Test
    public void returningUser() throws Exception {
        // The first run ends the way the Main wizard ends it (WizardFragment.completeWizard).
        Class<?> registry = Class.forName("app.core.OptionRegistry");
        Object alertOptions = registry.getMethod("getAlertOptions").invoke(null);
        alertOptions.getClass().getMethod("markReady").invoke(alertOptions);
        alertOptions.getClass().getMethod("saveAll").invoke(alertOptions);
        show(launch(launcherIntent()), "start-main-menu.png");
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static void show(Activity screen, String pictureName) throws Exception {
        View root = screen.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target", pictureName);
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Picture: " + picture.getAbsolutePath());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                found.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }
}
