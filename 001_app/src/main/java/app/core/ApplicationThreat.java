/*
 * Represents a threat found in an installed application. It adds the package name to the common
 * ThreatRecord fields so callers can treat it as an app and check whether it holds device admin
 * rights.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

public class ApplicationThreat extends ThreatRecord {

	private final String packageName;

	public ApplicationThreat( String virusName,
							  String objectName,
							  String objectPath,
							  String packageName,
							  VerdictType verdictType,
							  VerdictDanger verdictDanger, 
							  int icon ) 
	{
		// Defaults isPackageArchive to false.
		this( virusName, objectName, objectPath, packageName, false, verdictType, verdictDanger, icon);
	}
	
	public ApplicationThreat(String virusName, String objectName, String fileName, String packageName,
			boolean isPackageArchive, VerdictType verdictType, VerdictDanger verdictDanger, int icon) {
		
		super(virusName, objectName, fileName, isPackageArchive, verdictType, verdictDanger, icon);
		this.packageName = packageName;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public boolean isApplication() {
		return true;
	}

	/**
	 * True when DeviceAdminIntents finds an active device admin belonging to this package.
	 */
	@Override
	public boolean isDeviceAdminThreat(Context ctx) {
		return DeviceAdminIntents.findActiveAdmin(ctx, packageName) != null;
	}
}
