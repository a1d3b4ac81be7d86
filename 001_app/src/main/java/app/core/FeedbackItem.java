/*
 * Immutable description of an ad size: a version, a size string, width and height in dp, their
 * pixel values, fluid, adaptive and anchored flags, and optional alternative sizes. The AdSize
 * constructors turn dp into pixels with the current DisplayMetrics. A width of -1 means the full
 * screen width, and a height of -2 means a height tier picked from the screen. Items cross process
 * boundaries through AdSizeCreator, and toAdSpec turns one back into an AdSize.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.content.Context;
import android.os.Parcel;
import android.util.DisplayMetrics;

@Keep
public class FeedbackItem implements SafeParcelable {
    private static final byte[] encodedData = {20, 118, -42, -100, -3, -4, 17, -11, 1, 1, 13, -9, 13, 10, -9, 15, -12, 13, 3, 4, -70, 69, 7, -45, -12, 13, 0, -16};

    public final int version;

    public final String sizeString;

    public final int height;

    public final int heightPixels;

    public final boolean fluid;

    public final int width;

    public final int widthPixels;

    private static int defaultLimit = 150;

    public final FeedbackItem[] validAdSizes;

    public final boolean adaptive;

    public final boolean anchored;
    /**
     * Parcelable lookups need this public static field. AdSizeCreator.readAdSize also uses it to
     * rebuild nested validAdSizes.
     */
    public static final AdSizeCreator CREATOR;



    static {
        CREATOR = new AdSizeCreator();
    }


    public FeedbackItem() {
        // The default item has version 4 and fluid set to true, with all dimensions zero and no
        // alternatives.
        this(4, decode(encodedData[15], -encodedData[7], encodedData[26]).intern(), 0, 0, true, 0, 0, null, false, false);
    }

    FeedbackItem(int version, String sizeString, int height, int heightPixels, boolean fluid, int width, int widthPixels, FeedbackItem[] validAdSizes, boolean adaptive, boolean anchored) {
        this.version = version;
        this.sizeString = sizeString;
        this.height = height;
        this.heightPixels = heightPixels;
        this.fluid = fluid;
        this.width = width;
        this.widthPixels = widthPixels;
        this.validAdSizes = validAdSizes;
        this.adaptive = adaptive;
        this.anchored = anchored;
    }

    public FeedbackItem(Context context, AdSize adSize) {
        this(context, new AdSize[]{adSize});
    }

    public FeedbackItem(Context context, AdSize[] adSizes) {
        int width;
        int height;
        // Only the first entry sets this item's own size. An empty array throws
        // ArrayIndexOutOfBoundsException here.
        AdSize adSize = adSizes[0];
        this.version = 4;
        this.fluid = false;
        this.anchored = adSize.isAnchored();
        // Anchored specs take their width and height from AdSize.FLUID instead of their own.
        if (this.anchored) {
            width = AdSize.FLUID.getWidth();
            height = AdSize.FLUID.getHeight();
        } else {
            width = adSize.getWidth();
            height = adSize.getHeight();
        }
        this.width = width;
        this.height = height;
        boolean isFullWidth = false;
        if (width == -1) {
            isFullWidth = true;
        }
        boolean isAutoHeight = false;
        if (height == -2) {
            isAutoHeight = true;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthDp;
        if (isFullWidth) {
            if (com.google.android.gms.ads.internal.client.zzn.zzcS().zzV(context) && com.google.android.gms.ads.internal.client.zzn.zzcS().zzW(context)) {
                // When both zzV and zzW hold for the context, zzX is subtracted from the raw
                // screen width before conversion.
                this.widthPixels = getScreenWidth(metrics) - com.google.android.gms.ads.internal.client.zzn.zzcS().zzX(context);
            } else {
                this.widthPixels = getScreenWidth(metrics);
            }
            double widthInDp = this.widthPixels / metrics.density;
            widthDp = (int) widthInDp;
            // round up unless the fraction is negligible
            if (widthInDp - (int) widthInDp >= 0.01d) {
                widthDp++;
            }
        } else {
            widthDp = width;
            this.widthPixels = com.google.android.gms.ads.internal.client.zzn.zzcS().zza(metrics, width);
        }
        int heightDp;
        if (isAutoHeight) {
            // With auto height, the dp height is 32, 50 or 90 depending on the screen height.
            heightDp = getHeightTier(metrics);
        } else {
            heightDp = height;
        }
        this.heightPixels = com.google.android.gms.ads.internal.client.zzn.zzcS().zza(metrics, heightDp);
        if (isFullWidth || isAutoHeight) {
            // A computed size gets a string built from the dp numbers. Anchored sizes get the same
            // fixed string that createFluid uses, and all other sizes use the AdSize's own text.
            this.sizeString = widthDp + decode(encodedData[26], encodedData[19], encodedData[22]).intern() + heightDp + decode(25, encodedData[26], encodedData[26] | 6).intern();
        } else if (this.anchored) {
            this.sizeString = decode(encodedData[21], encodedData[19], encodedData[18]).intern();
        } else {
            this.sizeString = adSize.toString();
        }
        // Alternatives are kept only when more than one size is given, and the first size appears
        // again as entry 0. Each entry is built from a one-element array, so its own validAdSizes
        // is null and nesting stops at one level.
        if (adSizes.length > 1) {
            this.validAdSizes = new FeedbackItem[adSizes.length];
            for (int i = 0; i < adSizes.length; i++) {
                this.validAdSizes[i] = new FeedbackItem(context, adSizes[i]);
            }
        } else {
            this.validAdSizes = null;
        }
        this.adaptive = false;
    }

    public FeedbackItem(FeedbackItem original, FeedbackItem[] validAdSizes) {
        // The copy always uses version 4, whatever the original's version, and swaps in the given
        // alternatives.
        this(4, original.sizeString, original.height, original.heightPixels, original.fluid, original.width, original.widthPixels, validAdSizes, original.adaptive, original.anchored);
    }

    public static int getHeightPx(DisplayMetrics metrics) {
        // For example, tier 50 at density 2.0 gives 100 px. The cast truncates any fraction.
        return (int) (((float) getHeightTier(metrics)) * metrics.density);
    }

    public static int getScreenWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    // Decodes an obfuscated string from encodedData.
    private static String decode(int valueSeed, int positionSeed, int lengthSeed) {
        int index = 0;
        // Length is 15 minus twice lengthSeed, and the first byte is 120 minus valueSeed. Each
        // later byte is the previous one minus the next table byte plus 2, and reading starts at
        // index 26 minus twice positionSeed.
        int value = 120 - valueSeed;
        int position = 25 - positionSeed * 2;
        int length = 15 - lengthSeed * 2;
        byte[] data = encodedData;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -value + 2;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index++ == last) {
                return new String(result, 0);
            }
            value = value + -data[position] + 2;
        }
    }

    public static FeedbackItem createFluid(Context context) {
        // A fluid-style spec is marked adaptive, not fluid, and all of its dimensions are zero.
        return new FeedbackItem(4, decode(encodedData[21], encodedData[19], encodedData[18]).intern(), 0, 0, false, 0, 0, null, true, false);
    }


    private static int getHeightTier(DisplayMetrics metrics) {
        // For example, 1920 px at density 3.0 is 640 dp. That is over 400 but no more than 720, so
        // the tier is 50.
        int adjustedHeight = (int) (((float) metrics.heightPixels) / metrics.density);
        if (adjustedHeight <= 400) {
            return 32;
        }
        if (adjustedHeight <= 720) {
            return 50;
        }
        return 90;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AdSizeCreator.writeAdSize(this, out, flags);
    }

    public AdSize toAdSpec() {
        // zza builds the AdSize from the stored dp width, height and size string. Pixel values and
        // alternatives are not carried over.
        return new AdSize(com.google.android.gms.ads.zza.zza(this.width, this.height, this.sizeString));
    }
}
