/*
 * Decodes downloaded image bytes into a density-scaled drawable wrapped in zzc, acting as a
 * CachedRequests parser. Any read or decode failure reports error code 2 to the fetcher, passing
 * allowCache, and yields null. get() is the fallback path that only does that reporting.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.android.gms.ads.internal.formats.zzc;

import java.io.IOException;
import java.io.InputStream;

class BitmapLoader implements CachedRequests.Parser {
    final NativeAdFetcher loader;
    final boolean allowCache;
    final double density;
    final String imageUrl;
    BitmapLoader(NativeAdFetcher loader, boolean allowCache, double density, String imageUrl) {
        this.loader = loader;
        this.allowCache = allowCache;
        this.density = density;
        this.imageUrl = imageUrl;
    }
    @Override
    public Object get() {
        return reportFailure();
    }
    @Override
    public Object parse(InputStream input) {
        return decodeStream(input);
    }
    /**
     * Fallback result: it records the error on the fetcher and returns null in place of an image.
     */
    public zzc reportFailure() {
        this.loader.setErrorIfNeeded(2, this.allowCache);
        return null;
    }
    public zzc decodeStream(InputStream input) {
        byte[] data = null;
        // A read failure leaves data null, and the next check turns that into the same error
        // report as an undecodable image.
        try {
            data = StreamUtils.readBytes(input);
        } catch (IOException ignored) {
        }
        if(data == null) {
            this.loader.setErrorIfNeeded(2, this.allowCache);
            return null;
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if(bitmap == null) {
                this.loader.setErrorIfNeeded(2, this.allowCache);
                return null;
            } else {
                // Bitmap density is in dots per inch with 160 as the baseline, so a density of 2.0
                // gives 320.
                bitmap.setDensity((int)(this.density * 160.0D));
                // Resources.getSystem supplies the display metrics for the drawable, and the image
                // URL and density travel with it.
                return new zzc(new BitmapDrawable(Resources.getSystem(), bitmap), Uri.parse(this.imageUrl), this.density);
            }
        }
    }
}
