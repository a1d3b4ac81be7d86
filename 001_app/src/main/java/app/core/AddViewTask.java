/*
 * Runs on demand to ask the BannerHolder for a Message2 through buildView and, when one comes
 * back, adds its view to the object that zzj.難經本義 returns for the parent.
 */
package app.core;

import com.google.android.gms.ads.internal.formats.zzj;

public class AddViewTask
implements Runnable {
    final BannerHolder source;
    final zzj parent;

    public AddViewTask(zzj parentView, BannerHolder bannerHolder) {
        this.parent = parentView;
        this.source = bannerHolder;
    }

    @Override
    public void run() {
        Message2 message = this.source.buildView();
        if (message != null) {
            zzj.難經本義(this.parent).addView(message.getView());
        }
    }
}
