/*
 * Reads a threat name, a uid and a path from each reply and hands a ThreatRecord to the configured
 * ThreatCallback.
 */
package app.core;

import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

final class ThreatReportListener implements ResultListener3 {

    private ThreatCallback threatCallback;

    public void setThreatCallback(ThreatCallback threatCallback) {
        this.threatCallback = threatCallback;
    }

    @Override
    public void onReply(RemoteReply result, ResponseHandle responseHandle) {
        String threat = result.readString();
        String uid = result.readString();
        String threatPath = result.readString();

        // An empty path falls back to the threat name, so the record carries the threat name as
        // its path.
        if (StringUtils2.isEmpty(threatPath)) {
            threatPath = threat;
        }

        // Without a callback the three strings are still read, and the reply is then dropped.
        if (threatCallback != null) {
            // The type, danger level and final -1 are the same for every reply.
            threatCallback.onThreat(new ThreatRecord(
               uid, threatPath, threat, VerdictType.UndefinedH, VerdictDanger.High, -1));
        }
    }
}
