/*
 * Callback that receives each threat built by ThreatReportListener.
 */
package app.core;

import com.norsavia.antivirus.ThreatInfo;

interface ThreatCallback {

    boolean onThreat(ThreatInfo threat);

}
