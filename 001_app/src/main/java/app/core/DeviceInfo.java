/*
 * Holds an immutable snapshot of device details for the UCP service. The constructor first has
 * verifyTables check six strings decoded from encodedTable with the given Digest. It then stores
 * the Digest hash of each of those strings as six of the fields. The remaining fields come from
 * the arguments, android.os.Build and Utils.getKernelVersion. toString joins every field with
 * label strings that are also decoded from the table.
 */
package app.core;

import android.os.Build;

import com.dorrarex.components.ucp.UcpDeviceType;
import com.dorrarex.components.ucp.UcpServiceId;
import com.evvania.kmsshared.Utils;

public class DeviceInfo {
    private final String buildId;
    private final String deviceModel;
    private final UcpDeviceType deviceType;
    private final String extraInfo;
    private final String hostName;
    private final String kernelVersion;
    private final String language;
    private final String locale;
    private final String osVersion;
    private final String screenSize;
    private final UcpServiceId serviceId;
    private final String timeZone;
    private final String userAgent;

    public DeviceInfo(String deviceHostName,
                      Digest digest,
                      UcpServiceId serviceId,
                      UcpDeviceType deviceType,
                      String extraInfo) {
        this.hostName = deviceHostName;
        // Runs before any field is hashed, so a Digest that fails a check throws here and the
        // object is never built.
        verifyTables(digest);
        // Each of these six fields hashes a decoded string whose argument triple matches one in
        // verifyTables. Every hashed input has therefore passed a check first.
        this.userAgent = digest.hash(decodeTable(encodedTable[129],encodedTable[25],encodedTable[25]));
        this.locale = digest.hash(decodeTable(encodedTable[22],encodedTable[25],encodedTable[25]|143));
        this.timeZone = digest.hash(decodeTable(encodedTable[22],encodedTable[25],encodedTable[25]|112));
        this.screenSize = digest.hash(decodeTable(encodedTable[9],encodedTable[25],encodedTable[25]|296));
        this.language = digest.hash(decodeTable(encodedTable[5],encodedTable[25],encodedTable[129]));
        this.buildId = digest.hash(decodeTable(encodedTable[129],encodedTable[25],encodedTable[25]|52));
        this.serviceId = serviceId;
        // Build values are read once, at construction, and later reads of the getters return those
        // same values.
        this.deviceModel = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceType = deviceType;
        this.kernelVersion = Utils.getKernelVersion();
        this.extraInfo = extraInfo;
    }

    public String getBuildId() {
        return this.buildId;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public UcpDeviceType getDeviceType() {
        return this.deviceType;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getHostName() {
        return this.hostName;
    }

    public String getKernelVersion() {
        return this.kernelVersion;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getScreenSize() {
        return this.screenSize;
    }

    public UcpServiceId getServiceId() {
        return this.serviceId;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    /**
     * Checks the six decoded strings in the same order the constructor hashes them. The method
     * returns only when all six pass; the first failure falls through to the throw.
     */
    private static void verifyTables(Digest digest) {
        if (digest.verify(decodeTable(encodedTable[129],encodedTable[25],encodedTable[25]))) {
            if (digest.verify(decodeTable(encodedTable[22],encodedTable[25],encodedTable[25]|143))) {
                if (digest.verify(decodeTable(encodedTable[22],encodedTable[25],encodedTable[25]|112))) {
                    if (digest.verify(decodeTable(encodedTable[9],encodedTable[25],encodedTable[25]|296))) {
                        if (digest.verify(decodeTable(encodedTable[5],encodedTable[25],encodedTable[129]))) {
                            if (digest.verify(decodeTable(encodedTable[129],encodedTable[25],encodedTable[25]|52))) {
                                return;
                            }
                        }
                    }
                }
            }
        }
        // The exception message is also decoded from the table.
        throw new RuntimeException(decodeTable(encodedTable[242],encodedTable[18],170));
    }

    @Override
    public String toString() {
        // Label strings and field values alternate, starting and ending with a label. The two enum
        // fields go through String.valueOf, and null strings are concatenated as "null", so
        // toString never throws on null fields.
        String val1 = decodeTable(-encodedTable[81],encodedTable[100],encodedTable[100]|216);
        String val2 = this.hostName;
        String val3 = decodeTable(encodedTable[138],tableOffset&383,275);
        String val4 = this.userAgent;
        String val5 = decodeTable(encodedTable[19],encodedTable[19]|64,212);
        String val6 = this.locale;
        String val7 = decodeTable(encodedTable[19],encodedTable[19]|64,122);
        String val8 = this.timeZone;
        String val9 = decodeTable(encodedTable[18],tableOffset&383,87);
        String val10 = this.screenSize;
        String val11 = decodeTable(encodedTable[37],tableOffset&383,tableOffset&383|148);
        String val12 = this.language;
        String val13 = decodeTable(encodedTable[195],tableOffset&383,153);
        String val14 = this.buildId;
        String val15 = decodeTable(encodedTable[18],tableOffset&383,131);
        String val16 = String.valueOf(this.serviceId);
        String val17 = decodeTable(encodedTable[14],tableOffset&383,encodedTable[82]);
        String val18 = this.deviceModel;
        String val19 = decodeTable(encodedTable[18],tableOffset&383,(tableOffset&383)+2);
        String val20 = this.osVersion;
        String val21 = decodeTable(encodedTable[14],tableOffset&383,99);
        String val22 = String.valueOf(this.deviceType);
        String val23 = decodeTable(encodedTable[14],tableOffset&383,tableOffset&383|162);
        String val24 = this.kernelVersion;
        String val25 = decodeTable(encodedTable[37],tableOffset&383,tableOffset-3);
        String val26 = this.extraInfo;
        String val27 = decodeTable(encodedTable[25],encodedTable[25]|24,52);

        return val1+val2+val3+val4+val5+val6+val7+val8+val9+val10+val11+val12+val13+val14+val15+val16+val17+val18+val19+val20+val21+val22+val23+val24+val25+val26+val27;
    }

    /**
     * Not final, and every toString label built from tableOffset&383 or tableOffset-3 depends on
     * its current value.
     */
    private static int tableOffset =201;
    /**
     * Shared by every decodeTable call. Each call reads a run of positions chosen by its
     * arguments, so changing one byte alters every string whose run covers it.
     */
    private static final byte[] encodedTable={82,-34,-54,54,-15,16,-63,57,4,20,-10,-3,5,-3,13,8,11,-14,12,9,-2,6,10,-23,25,0,-3,-15,16,-63,74,-9,13,-17,22,-10,-1,14,4,-11,25,0,-3,-9,80,-38,36,20,-10,-3,5,-20,22,15,-5,-37,-15,16,-63,76,-15,0,0,20,2,6,5,-16,14,-10,22,-10,-1,14,4,-11,25,0,-3,-9,80,-27,39,-26,18,16,4,-7,9,2,-46,-9,80,-26,34,6,5,-16,14,-20,32,-3,-44,-9,80,-38,36,20,-10,-3,5,-14,40,-6,-8,-37,-15,16,-63,74,-9,13,-17,25,0,-3,-9,80,-21,23,13,-27,32,-3,-44,-9,80,-23,21,16,7,-10,-3,5,-25,30,-36,-15,16,-63,57,8,13,-17,25,0,-3,-9,80,-26,34,6,5,-16,14,-23,22,-1,14,4,-21,32,-3,-44,8,11,-18,14,0,-2,-65,56,-15,16,-45,56,0,-3,-41,70,15,2,-5,6,1,17,0,-14,22,-8,9,2,-9,80,-21,17,16,-41,32,22,-16,-14,20,22,-9,-40,-9,80,-38,40,13,-27,32,-3,-44,-9,80,-21,23,13,-30,22,-1,14,4,-21,32,-3,-44,-9,80,-34,28,20,-11,22,-19,20,-10,-25,30,-36,17,16,-26,21,18,3,-8,8,-4,15,-80,62,21,-26,37,0,-8,20,-15,20,-37,38,-9,1,14,-4,-37,-9,80,-38,36,20,-10,-3,5,-25,40,11,-14,12,9,-2,6,10,-33,32,-3,-44,-15,16,-63,67,-10,22,-8,16,-14,-3,20,2,6,5,-16,14,-10,25,0,-3};

    // Decodes a string from the encoded byte table
    private static String decodeTable(int length, int offset, int start) {
        byte[] data = encodedTable;
        // The first output byte is 117 minus offset. Each later byte adds data[position] minus 3
        // to the previous byte, reading from index start+4 onward.
        int value = 117 - offset;
        // The output holds length+1 bytes, and last is the index of the final byte.
        int size = length + 1;
        int index = -1;
        int position = start + 4;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + value - 3;
            position++;
        }
        // The loop reads length table bytes, at indexes start+4 through start+3+length. Those
        // indexes must lie inside encodedTable, or an ArrayIndexOutOfBoundsException is thrown.
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to a
                // char from 0 to 255. intern returns the pooled instance, so equal results share
                // one object.
                return new String(result, 0).intern();
            }
            value = value + data[position] - 3;
            position++;
        }
    }
}
