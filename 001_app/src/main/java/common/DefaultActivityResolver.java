package common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/** The activity the user chose as the default for sending text, if any. */
public final class DefaultActivityResolver {
    public final ResolveInfo resolveInfo;

    private DefaultActivityResolver(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public static DefaultActivityResolver resolve(PackageManager packageManager, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        ResolveInfo info = packageManager.resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY);
        // The platform's chooser is what resolves when no default is set.
        if (info != null && info.activityInfo != null && "android".equals(info.activityInfo.packageName)) {
            info = null;
        }
        return new DefaultActivityResolver(info);
    }

    public boolean isResolved() {
        return resolveInfo != null && resolveInfo.activityInfo != null;
    }
}
