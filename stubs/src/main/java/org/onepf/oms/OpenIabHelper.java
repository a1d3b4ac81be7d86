package org.onepf.oms;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for OpenIAB's OpenIabHelper (the open in-app billing library, which no registry serves).
 * There is no store here and the program makes no helper, so nothing is ever purchased.
 */
public class OpenIabHelper {

    public OpenIabHelper(Context context, Options options) {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Which stores to look for and with which keys: with no store here, nothing reads them. */
    public static class Options {

        public static class Builder {
            public Builder addAvailableStoreNames(String... storeNames) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder setStoreSearchStrategy(int storeSearchStrategy) {
                return this;
            }

            public Builder addStoreKey(String storeName, String publicKey) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
