/*
 * Holds one scan result as a ThreatInfo: virus and object names, file path, verdict type, danger,
 * level and a flagged marker. Only cloudCheckFailed can change, and only from false to true
 * through markCloudCheckFailed.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

public class ThreatRecord implements ThreatInfo {
	private final String virusName;
	private final String objectName;
	private final String filePath;
	private final boolean flagged;
	private final VerdictType verdictType;
	private final VerdictDanger danger;
	private final int level;
	private boolean cloudCheckFailed;

	public ThreatRecord(String name, String object, String filePath, VerdictType type, VerdictDanger danger, int level) {
		// The shorter constructor always records flagged as false.
		this(name, object, filePath, false, type, danger, level);
	}

	public ThreatRecord(String name, String object, String filePath, boolean flagged, VerdictType type, VerdictDanger danger, int level) {
		this.virusName = name;
		this.objectName = object;
		this.filePath = filePath;
		this.flagged = flagged;
		this.verdictType = type;
		this.danger = danger;
		this.level = level;
	}

	@Override
	public String getFileFullPath() {
		return filePath;
	}

	@Override
	public String getObjectName() {
		return objectName;
	}

	/**
	 * The record carries no package: getPackageName returns null, and isApplication and
	 * isDeviceAdminThreat return false whatever the context.
	 */
	@Override
	public String getPackageName() {
		return null;
	}

	@Override
	public String getVirusName() {
		return virusName;
	}

	@Override
	public boolean isApplication() {
		return false;
	}

	@Override
	public boolean isCloudCheckFailed() {
		return cloudCheckFailed;
	}

	@Override
	public boolean isDeviceAdminThreat(Context context) {
		return false;
	}

	public void markCloudCheckFailed() {
		this.cloudCheckFailed = true;
	}

	public VerdictType getVerdictType() {
		return verdictType;
	}

	public int getLevel() {
		return level;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public VerdictDanger getDanger() {
		return danger;
	}
}
