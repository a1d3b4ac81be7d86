/*
 * Completes a license request by checking and saving a pair of tickets. execute builds a
 * BookConfig from both tickets' JSON and lets the injected ProductHost apply state when present.
 * It then checks the second ticket's hash and builds a LicenseRecord. Error codes or a successful
 * LicenseResult go to the listener. On success it stores the tickets, records the current time,
 * and updates AppSettings (counter and tracing only when localOnly is false). currentUrl moves
 * between execute, finish and the layout options label.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public abstract class BaseRequest extends RequestHandler {

    private static final byte[] STRING_DATA = {25, -48, 41, -15, 3, -10, 14, -9, 11, -2, 6, -13, 11, -19, 15, -14, -1, 21,
            -22, 5, 12, 3, -19, 15, 6, -12, 6, -20};
    private static int stringSeed = 99;

    /**
     * When true, execute leaves the AppSettings counter and tracing flag unchanged.
     */
    protected boolean localOnly;

    LicenseManager session;
    @Provided
    Holder<ProductHost> validator;

    public BaseRequest(LicenseListener listener, LicenseManager activeUserModel) {
        super(listener);
        this.session = activeUserModel;
        this.listener = listener;
        this.transport = Sessions.buildLicenseInfo();
        // Fills the @Provided field validator; execute reads it.
        KMSApplication.getAppComponent().inject(this);
    }


    @Override
    protected boolean execute(Ticket first, Ticket second, long timestamp) throws Exception {

        BookConfig ticketEvent = new BookConfig(
                first.toJson(),
                second.toJson()
        );


        if (validator.hasValue()) {
            validator.getValue().applyState(ticketEvent);
        }


        // A hash mismatch aborts with a bare Exception before anything is saved.
        if (!second.getHash().matches(ticketEvent.getSourceText().hash))
            throw new Exception();

        LicenseRecord license = new LicenseRecord(ticketEvent);

        // Records that are neither valid nor expired are rejected: active ones report 1007, others
        // 57005. Expired records go on to the code check.
        if (!license.isValid() && !license.isExpired()) {
            if (license.isActive())
                listener.onError(1, 1007, null);
            else
                listener.onError(1, 57005, null);
            return false;
        }
        // Code 2 reports 622 and stops; code 1 and any other value continue.
        switch (license.getCode()) {
            case 1:
                break;
            case 2:
                listener.onError(1, 622, null);
                return false;
        }


        AppSettings licenseStorage = OptionRegistry.getLayoutOptions();


        // A blank currentUrl falls back to the stored label.
        if (ShieldTextHelper.isBlank(this.currentUrl)) {
            this.currentUrl = licenseStorage.getLabel();
        }


        TicketStore ticketStore = new TicketStore();
        boolean saved = ticketStore.save(first, second, this.currentUrl, timestamp);
        if (!saved)
            throw new Exception();


        boolean optionsDirty = false;
        if (!this.localOnly) {
            // optionsDirty is true only when the counter had to be changed to 2, and it is passed
            // on in the LicenseResult.
            if (licenseStorage.getCounter() != 2) {
                optionsDirty = true;
                licenseStorage.setCounter(2);
            }
            int type = session.getQuery().getCount();
            // Counts 3 and 8 turn tracing on; any other count turns it off.
            boolean isTrial = type == 3 || type == 8;
            licenseStorage.setTracing(isTrial);
        }
        final UcpLicenseProvider provider = new UcpLicenseProvider(license);
        boolean finalOptionsDirty = optionsDirty;
        // Success is reported before the timestamp and settings writes below, so a failure there
        // throws after the listener already has the result.
        listener.onResult(
                1,
                new LicenseResult(
                    true,
                    2,
                    null,
                    provider,
                    finalOptionsDirty));

        JsonPreferenceStore ksaPrefs = JsonPreferenceStore.getInstance();
        int dateKey = STRING_DATA[16] + 1;
        ksaPrefs.putLong(decode(dateKey, dateKey, dateKey).intern(), Long.valueOf(System.currentTimeMillis()));


        ksaPrefs.save();
        // The label is cleared on success; finish writes currentUrl back, storing null as an empty
        // string.
        licenseStorage.setLabel("");
        licenseStorage.saveAll();

        return true;
    }

    @Override
    protected void finish() {
        OptionRegistry.getLayoutOptions().setLabel(this.currentUrl == null ? "" : this.currentUrl);
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int length, int start, int offset) {
        // Output length is 25 - length*4 and table reading starts at 4 - offset*4; the first byte
        // is start*3+108 and each next byte subtracts the next table entry.
        int current = start * 3 + 108;
        byte[] data = STRING_DATA;
        int pos = 0;
        int index = 4 - offset * 4;
        int size = 25 - length * 4;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            current += -index++;
        }
        while (true) {
            result[pos] = (byte) current;
            if (pos == last) {
                // With hibyte 0 each byte becomes the char with the same low eight bits.
                return new String(result, 0);
            }
            pos++;
            byte step = data[index];
            index++;
            current += -step;
        }
    }

}
