/*
 * Turns each remote verdict reply into a ThreatRecord and asks the detector factory for a
 * DetectionResult, whose code and virus name are written back to the response sink. When a
 * signature is given, the record is an ApplicationThreat that carries it.
 */
package app.core;

import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScanOrigin;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

public final class VerdictResponseParser implements ResultListener3 {
    private final ThreatDetectorFactory detectorFactory;
    private final int flags;
    private final ScanOrigin origin;
    private final String signature;

    public VerdictResponseParser(ThreatDetectorFactory factory, int flags, ScanOrigin origin) {
        this(factory, null, flags, origin);
    }

    public VerdictResponseParser(ThreatDetectorFactory factory, String signature, int flags, ScanOrigin origin) {
        this.detectorFactory = factory;
        this.signature = signature;
        this.flags = flags;
        this.origin = origin;
    }

    private static ThreatType classifyThreat(int virusType, String threatName) {
        ThreatType threatType = ThreatType.None;
        // Only virus types 1 and 3 go through ThreatClassifier. Every other type gives
        // ThreatType.None.
        return (virusType == 1 || virusType == 3) ? ThreatClassifier.classify(threatName) : threatType;
    }

    @Override
    public void onReply(RemoteReply reply, ResponseHandle sink) {
        // Fields are read in a fixed order: two ints, three strings, then three ints. This order
        // must match the order in which the reply was written.
        int virusType = reply.readInt();
        int threatType = reply.readInt();
        String objectPath = reply.readString();
        String objectName = reply.readString();
        String threatName = reply.readString();
        int actionCode = reply.readInt();
        int verdictType = reply.readInt();
        int verdictDanger = reply.readInt();
        // The path is the fallback display name when the object name is empty.
        String displayName = StringUtils2.isEmpty(objectName) ? objectPath : objectName;
        ThreatType classifiedType = classifyThreat(virusType, threatName);
        // Action code -77 sets the record's cloud-check-failed flag at construction.
        boolean cloudCheckFailed = actionCode == -77;
        ThreatRecord threatRecord;
        if (this.signature == null) {
            threatRecord = new ThreatRecord(threatName, displayName, objectPath, cloudCheckFailed, VerdictType.fromInt(verdictType), VerdictDanger.fromInt(verdictDanger), actionCode);
        } else {
            threatRecord = new ApplicationThreat(threatName, displayName, objectPath, this.signature, cloudCheckFailed, VerdictType.fromInt(verdictType), VerdictDanger.fromInt(verdictDanger), actionCode);
        }
        // The record is marked unless bit 512 or bit 1024 is set. For example, flags 0 marks it,
        // while flags 512 or 1024 do not.
        if ((this.flags & 512) == 0 && (this.flags & 1024) == 0) {
            threatRecord.markCloudCheckFailed();
        }
        DetectionResult result = detectorFactory.createDetection(virusType, threatType, threatRecord, classifiedType, actionCode, this.origin);
        // The code is written before the virus name, and that order is the one the sink receives.
        sink.write(result.code);
        sink.write(result.virusName);
    }
}
