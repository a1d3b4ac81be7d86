package app.core;

/**
 * Hands each incoming message of the message monitor (CallLogMonitor) to the call and SMS filter
 * (CallSmsGuard.match, which gives it to the black/white list blocker); a blocked message is taken
 * (accepted), so it goes no further. After the command parser and the secure SMS filter.
 */
public class SmsMatchHandler implements Verifier {
    private final StringPairMatcher guard;

    public SmsMatchHandler(StringPairMatcher guard) {
        this.guard = guard;
    }

    @Override
    public boolean accepts(TelephonyEvent event) {
        if (!(event instanceof BlockedCallEntry)) {
            return false;
        }
        BlockedCallEntry sms = (BlockedCallEntry) event;
        if ((sms.type != 0 && sms.type != 1) || !guard.match(sms.number, sms.number2, sms.type)) {
            return false;
        }
        sms.setAccepted(true);
        return true;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
