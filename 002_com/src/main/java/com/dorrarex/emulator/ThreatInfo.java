/*
 * Immutable record of one detected threat, which Host turns into a Detect event per entry.
 */
package com.dorrarex.emulator;

public class ThreatInfo {
    public final String threatName;
    public final int recordId;
    public final boolean isSilent;
    public final boolean needSendP2p;

	/**
	 * The three-argument form leaves needSendP2p false.
	 */
	public ThreatInfo(String threatName, int recordId, boolean isSilent) {
		this.threatName = threatName;
		this.recordId = recordId;
		this.isSilent = isSilent;
		this.needSendP2p = false;
	}

    public ThreatInfo(String threatName, int recordId, boolean isSilent, boolean needSendP2p) {
		this.threatName = threatName;
		this.recordId = recordId;
		this.isSilent = isSilent;
		this.needSendP2p = needSendP2p;
	}

    /**
     * Calling this static method forces the class to be loaded and initialized.
     */
    static void ensureClassLoaded() {
    }
}
