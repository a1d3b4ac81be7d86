package app.core;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzch;

@ReportScope
public class NativeImage extends MediaSource.Info {

    /**
    * The backing delegate {@link com.google.android.gms.internal.zzcm} instance.
    */
    private final zzch delegate;

    /**
     * A {@link Drawable} object representing the image, or null if it could not be obtained.
     */
    private final Drawable drawable;

    /**
     * An {@link android.net.Uri} object pointing to the location of the image, or null if it
     * could not be obtained.
     */
    private final Uri uri;

    /**
     * The scale of the image; 1.0 if it could not be obtained.
     */
    private final double scale;

    /**
     *  Constructor - caches the values retrieved from the passed in {@link zzcm} instance.
     */
    public NativeImage(zzch instance) {
        delegate = instance;
        // Each value is fetched in its own try, so a RemoteException on one keeps the others. The
        // fallbacks are a null drawable, a null uri and a scale of 1.0.
        Drawable loadedDrawable = null;
        try {
            final zzd drawableZzd = delegate.zzdJ();
            if (drawableZzd != null) {
                // Unwraps the remote object handle into a local object, then casts it to a
                // Drawable.
                loadedDrawable = (Drawable) zze.zzp(drawableZzd);
            }
        } catch (RemoteException re) {
            AppLog.error(NativeImage.decodeText(encodedData[11], 41, encodedData[8] - 1).intern(), re);
        }
        drawable = loadedDrawable;

        Uri loadedUri = null;
        try {
            loadedUri = delegate.getUri();
        } catch (RemoteException re) {
            AppLog.error(NativeImage.decodeText(encodedData[8] - 1, encodedData[8] - 1, encodedData[8] - 1).intern(), re);
        }
        uri = loadedUri;

        double loadedScale = 1.0;
        try {
            loadedScale = delegate.getScale();
        } catch (RemoteException re) {
            AppLog.error(NativeImage.decodeText(encodedData[14], encodedData[14] | 0x11, encodedData[8] - 1).intern(), re);
        }
        scale = loadedScale;
    }

    private static final byte[] encodedData = new byte[]{27, 117, 88, -57, -27, -8, -3, 7, 1, 68, -84, 5, 79, -71, 2, -15, 84, -68, -14, 17, -22, 22, -1, -10, 7, 55, -27, -8, -3, 7, 1, 68, -84, 5, 79, -71, 2, -15, 84, -83, 16, 2, -11, 7, 55, -27, -8, -3, 7, 1, 68, -84, 5, 79, -71, 2, -15, 84, -85, 3, 9, 59};
    private static int limit = 250;

    /**
     * Decodes a string from {@link #encodedData}.
     */
    private static String decodeText(int length, int offset, int start) {
        // Builds a string of length + 18 bytes. The first byte comes from start, and each later
        // byte subtracts the next entry of encodedData. The walk begins just past index 44 -
        // offset.
        int size = length + 18;
        int index = 0;
        byte[] data = encodedData;
        int position = 44 - offset;
        int value = 70 - start * 4;
        byte[] out = new byte[size];
        int last = size - 1;
        // encodedData is a non-null constant, so this adjustment is not reached here.
        if (data == null) {
            value += -position;
        }
        while (true) {
            out[index] = (byte) value;
            position++;
            if (index == last) {
                // This String constructor sets each char's high byte to 0, so each output byte
                // becomes one char.
                return new String(out, 0);
            }
            index++;
            value += -data[position];
        }
    }

    /**
     * Gets the Android Uri where the image is hosted.
     */
    @Override
    public Uri getUri() {
        return this.uri;
    }

    /**
     * Getter for the Drawable property.
     */
    @Override
    public Drawable getDrawable() {
        return this.drawable;
    }

    /**
     * Getter for the scale property.
     */
    @Override
    public double getScale() {
        return this.scale;
    }
}
