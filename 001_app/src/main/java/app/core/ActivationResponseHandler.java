/*
 * Turns the activation server's reply into a LicenseResult: a reply of exactly 147 or 148 bytes is
 * installed as an activation code through LicenseManager3, and any other length is read as an
 * error text. Installation runs while holding the LicenseManager3 class lock, resets the key
 * store, applies the code, and then persists settings through finalizeRecord. setData must run
 * before getResult, since the single resultSink it fills is what getResult returns.
 */
package app.core;

public class ActivationResponseHandler implements LicenseCallback {
    private LicenseResult resultSink = new LicenseResult();
    private LicenseProvider licenseInfo;

    public ActivationResponseHandler(LicenseProvider licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    @Override
    public void setData(byte[] data) {
        // Other lengths are an error reply whose first three characters hold the code.
        if (data.length != 147 && data.length != 148) {
            String response = new String(data);
            int code = -1;
            try {
                // A reply such as "403 ..." yields code 403; if the first three characters are not
                // digits the code stays -1.
                code = Integer.parseInt(response.substring(0, 3));
            } catch (NumberFormatException e) {
            }
            this.resultSink.update(false, code, response, null);
        } else {
            try {
                synchronized (LicenseManager3.class) {
                    // Deactivate then activate resets the manager, and with more than one key the
                    // oldest (index 0) is dropped so at most one old key sits beside the new code.
                    LicenseManager3.deactivate();
                    LicenseManager3.activate();
                    if (LicenseManager3.getNumberOfKeys() > 1) {
                        LicenseManager3.removeKey(0);
                    }
                    LicenseManager3.applyActivationCode(data);
                    AppSettings settings = OptionRegistry.getLayoutOptions();
                    // A counter other than 1 runs licenseInfo.checkYinYang, skipped when
                    // licenseInfo is null; a counter of 1 drops key 0 again if several remain.
                    if (settings.getCounter() != 1) {
                        if (this.licenseInfo != null) {
                            this.licenseInfo.checkYinYang();
                        }
                    } else if (LicenseManager3.getNumberOfKeys() > 1) {
                        LicenseManager3.removeKey(0);
                    }
                    finalizeRecord(settings);
                }
                this.resultSink.update(true, 2, null, new LicenseInfoProvider2());
            } catch (Exception e) {
                e.printStackTrace();
                int code = 5;
                // The exception message must parse as an integer: 17 maps to code 57005, 12
                // triggers one retry, and anything else keeps code 5.
                int errorCode = Integer.valueOf(e.getMessage());
                if (errorCode == 17) {
                    code = 57005;
                }
                if (errorCode == 12) {
                    try {
                        synchronized (LicenseManager3.class) {
                            // The retry applies the code again without the reset steps.
                            LicenseManager3.applyActivationCode(data);
                            if (this.licenseInfo != null) {
                                this.licenseInfo.checkYinYang();
                            }
                            finalizeRecord(OptionRegistry.getLayoutOptions());
                            this.resultSink.update(true, 2, null, new LicenseInfoProvider2());
                        }
                        return;
                    } catch (Exception retryError) {
                        // This checks the first exception's message, not retryError's.
                        if (Integer.valueOf(e.getMessage()).intValue() == 17) {
                            code = 57005;
                        }
                    }
                }
                this.resultSink.update(false, code, null, null);
            }
        }
    }

    /**
     * Sets the counter to 1 and turns tracing on only when licenseInfo.getCount() is 3 or 8, then
     * saves all settings.
     */
    private void finalizeRecord(AppSettings optionsHelper) {
        optionsHelper.setCounter(1);
        int version = this.licenseInfo.getCount();
        boolean tracingEnabled = version == 3 || version == 8;
        optionsHelper.setTracing(tracingEnabled);
        optionsHelper.saveAll();
    }

    @Override
    public LicenseResult getResult() {
        return this.resultSink;
    }
}
