/*
 * Declares one factory method that turns a threat record and its scan details into a
 * DetectionResult.
 */
package app.core;

import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScanOrigin;

public interface ThreatDetectorFactory {

	public DetectionResult createDetection(int id, int glyphId, app.core.ThreatRecord threat, ThreatType category, int severity, ScanOrigin scanOrigin );
}
