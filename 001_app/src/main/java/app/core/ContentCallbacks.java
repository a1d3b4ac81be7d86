package app.core;

import com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel;

/**
 * Five argument-free hooks plus onResult, which carries a RewardItemParcel.
 */
public interface ContentCallbacks {

    void onTaskA();

    void onTaskB();

    void onTaskC();


    void onTaskD();

    void onTaskE();

    void onResult(RewardItemParcel event);
}
