/*
 * Holds one process-wide set of device and product values for the native service layer. The
 * constructor computes two file paths, one under the data directory and one under the app files
 * directory, and it also reads the install id, a title from ServiceStateHolder2 and the CPU ABI
 * code. initialize replaces the instance on every call, and getInstance throws until it has run.
 * Only productVersion and uuid can change after construction, through their setters.
 */
package com.evvania.ksn.locator;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.shared.Architecture;

import java.io.File;

import app.core.DeviceIdStore;
import app.core.Settings4;
import app.core.ServiceStateHolder2;

@NotObfuscated
public final class SystemSettings {
	private final int architecture;
	private final String productType;
	private String uuid;
	private final String pcid;
	private final String dataDir;
	private final String ticketFilePath;
	private String productVersion;
	private final int partnerNumber;
	private final long updateTarget;
	private String initPipePath;

	/**
	 * volatile so that readers see a fully constructed object after initialize assigns it.
	 */
	private static volatile SystemSettings instance;

	private SystemSettings(Context context, String dataDir, String productType, String productVersion, int partnerNumber, long updateTarget) {
		Settings4 infoProxy = ServiceStateHolder2.getInstance();
		this.dataDir = dataDir;
		pcid = infoProxy.getTitle();
		// The file name is rebuilt by decodeString and joined to dataDir with the platform
		// separator.
		ticketFilePath = dataDir + File.separatorChar + decodeString(-encodedData[28], -encodedData[11], encodedData[42] - 1).intern();
		uuid = DeviceIdStore.getInstallId(context);
		this.productType = productType;
		this.productVersion = productVersion;
		this.partnerNumber = partnerNumber;
		byte pipeKey = encodedData[44];
		// Unlike the ticket file, this path sits in the app's private files directory rather than
		// dataDir.
		initPipePath = context.getFilesDir().getAbsolutePath() + File.separatorChar + decodeString(pipeKey, pipeKey, pipeKey | 0x35).intern();
		this.updateTarget = updateTarget;
		Architecture.ARCH_ABI cpuArchAbi = Architecture.getArchAbi();
		// An unknown ABI is stored as 0.
		architecture = ((cpuArchAbi == null) ? 0 : cpuArchAbi.getInt());
	}
	
	static SystemSettings getInstance() {
		if (instance == null) {
			throw new IllegalStateException(decodeString(-encodedData[30], 42, 53).intern());
		}
		return instance;
	}
	
	/**
	 * There is no null check, so every call builds a new object and replaces what later
	 * getInstance calls return. ServiceLocator.initialize calls this method while holding its
	 * class lock.
	 */
	static void initialize(Context context, String dataDir, String productType, String productVersion, int partnerNumber, long updateTarget) {
		instance = new SystemSettings(context, dataDir, productType, productVersion, partnerNumber, updateTarget);
	}

	public int getArchitecture() {
		return architecture;
	}

	public String getDataDir() {
		return dataDir;
	}

	public String getInitPipePath() {
		return initPipePath;
	}

	public String getPCID() {
		return pcid;
	}

	public int getPartnerNumber() {
		return partnerNumber;
	}

	public String getProductType() {
		return productType;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public String getProjectConfigVersion() {
		// The string is rebuilt and interned on every call, not cached in a field.
		byte versionKey = encodedData[5];
		return decodeString(versionKey, versionKey | 0x15, encodedData[44]).intern();
	}

	public String getTicketFilePath() {
		return ticketFilePath;
	}
	
	public String getUUID() {
		return uuid;
	}

	public long getUpdateTarget() {
		return updateTarget;
	}

	public void setProductVersion(String s) {
		productVersion = s;
	}

	public void setUUID(String s) {
		uuid = s;
	}

	private static final byte encodedData[] = {108, 15, -75, 72, -8, 2, -14, 73, -4, 6, -76, -13, 80, -81, -4, -8, 81, -70, -1, -14, -3, 4, -2,
            3, -6, -2, -12, 8, -5, -1, -11, -2, 1, 8, 3, -11, 3, -18, 18, -12, 1, -17, 65, -57, 0, -22, -8, 2, -14, 18, -20, 4, -10, 8};

	private static int flagValue = 0x89;

    // Rebuilds a string from encodedData; the keys select the length, start offset and first character
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        // The length is lengthKey + 9 and the first byte is valueKey + 52. index starts at 45 -
        // indexKey and is advanced before each read, and each following byte is the previous value
        // minus the delta minus 3.
        int length = lengthKey + 9;
        int value = valueKey + 52;
        int position = 0;
        int index = 45 - indexKey;
        byte[] data = encodedData;
        byte[] result = new byte[length];
        int last = length - 1;
        if(data == null) {
            value = index - last - 3;
        }

        do {
            ++index;
            result[position] = ((byte)value);
            if(position == last) {
                break;
            }

            byte delta = data[index];
            ++position;
            value = value - delta - 3;
        }
        while(true);

        return new String(result, 0);
    }
}
