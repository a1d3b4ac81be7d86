/*
 * FrameLayout base that holds one full-size inner FrameLayout, keeps it above every other child,
 * and binds an ad delegate to it. Each constructor builds the container first and then the
 * delegate, which receives this view and the container. attachAd hands a media object to the
 * delegate and logs remote failures with a message decoded from the byte table.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.ads.internal.client.zzn;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.internal.zzcj;

public abstract class NativeAdContainer extends FrameLayout {

    private static final byte[] encodedData = {24, 27, -110, 55, -15, 13, 4, -19, 15, 33, -33, -7, 7, -2, 6, -19, 15, 69, -77, -8, 2, -1, 84, -66, -3, 69, -67, 2, -11, 0, 7, 1, 68, -65, -5, -14, 15, -13, 82, -77, 30, -39, 17, -13, 6, 11, -24, 51, -44, 17, -12, 8, 69, -72, 7, -18, 83, -66, -3, 0, -9, 78, -67, -15, 13, 4, -19, 15, 1, -25, 13, -1, -10, 7, 69, -84, 5, 79, -67, 2, -11, 0, 76, -83, 14, -15, 38, -19, -19, 11, -13, 17, 36, -35, 68, -79, 1, 78, -68, -1, -7, 7, -2, 6, -19, 15};

    private static int codeSeed = 44;

    private final FrameLayout container;
    private final zzcj adDelegate;

    /**
     * createContainer calls this during construction, so an override runs before subclass fields
     * are initialized.
     */
    FrameLayout newContainerView(Context context) {
        return new FrameLayout(context);
    }

    public NativeAdContainer(Context context) {
        super(context);
        container = createContainer(context);
        adDelegate = createDelegate();
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = createContainer(context);
        adDelegate = createDelegate();
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        container = createContainer(context);
        adDelegate = createDelegate();
    }

    private FrameLayout createContainer(Context context) {
        FrameLayout container = newContainerView(context);
        // -1 is MATCH_PARENT for width and height, so the container fills this view.
        container.setLayoutParams(new LayoutParams(-1, -1));
        addView(container);
        return container;
    }

    /**
     * The delegate must come after createContainer, because both the null check and the factory
     * call use the container.
     */
    private zzcj createDelegate() {
        FrameLayout frameLayout = container;
        byte b = encodedData[31];
        Preconditions.checkNotNull(frameLayout, decodeString(b, b, b).intern());
        return zzn.zzcW().zza(this.container.getContext(), this, this.container);
    }

    @Override // android.view.ViewGroup
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        super.bringChildToFront(this.container);
    }

    @Override // android.view.ViewGroup
    public void bringChildToFront(View child) {
        super.bringChildToFront(child);
        if (this.container != child) {
            super.bringChildToFront(this.container);
        }
    }

    @Override // android.view.ViewGroup
    public void removeAllViews() {
        // The container is added back after clearing, and removeView below refuses to remove it,
        // so it stays a child throughout.
        super.removeAllViews();
        super.addView(this.container);
    }

    @Override // android.view.ViewGroup
    public void removeView(View child) {
        if (this.container == child) {
            return;
        }
        super.removeView(child);
    }

    public void attachAd(MediaSource mediaSource) {
        try {
            // An object of another type fails the cast with ClassCastException, which the catch
            // does not handle.
            adDelegate.zza((zzd) mediaSource.create());
        } catch (RemoteException e) {
            byte b = encodedData[29];
            zzb.zzb(decodeString(b, b, b).intern(), e);
        }
    }

    /**
     * The first byte is 14*valueSeed+85, and each later byte subtracts the next table entry. The
     * length is 28*lengthSeed+38. Reading starts one past 68-65*indexSeed, so seed 1 reads indexes
     * 4 through 68 for 66 bytes, and seed 0 reads indexes 69 through 105 for 38 bytes.
     */
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = encodedData;
        int value = (valueSeed * 14) + 85;
        int tableIndex = 68 - (indexSeed * 65);
        int index = 0;
        int length = (lengthSeed * 28) + 38;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last - value;
        }

        while (true) {
            out[index] = (byte) value;
            tableIndex++;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            value -= table[tableIndex];
        }
    }
}
