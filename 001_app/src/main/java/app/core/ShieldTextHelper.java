package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Text checks used across the screens and stores.
 */
public final class ShieldTextHelper {
    private ShieldTextHelper() {
    }

    /**
     * Null, empty or only white space.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** The applications' names as shown to the user, joined with ", ". */
    public static String joinAppLabels(Context context, Collection<ApplicationInfo> applications) {
        PackageManager pm = context.getPackageManager();
        List<CharSequence> labels = new ArrayList<>();
        for (ApplicationInfo application : applications) {
            labels.add(pm.getApplicationLabel(application));
        }
        return TextUtils.join(", ", labels);
    }

    /** Shows the view's text as a link (underlined); the view's click listener follows it. */
    public static void applyUrlSpan(TextView view) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
