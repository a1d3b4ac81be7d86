package com.evvania.kmsshared;

import android.content.Context;

import com.evvania.R;

/** The licence agreement the program ships: its id changes with each new agreement text. */
public final class AgreementUtils {
    private AgreementUtils() {
    }

    public static int getAgreementId(Context context) {
        return context.getResources().getInteger(R.integer.agreement_id);
    }
}
