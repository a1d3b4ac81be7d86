/*
 * Sorts threat names into categories by testing them for decoded substrings. A static block
 * decodes nine prefixes and pairs each, by index, with a SuspiciousThreatType. parseSuspiciousType
 * finds a decoded marker in the lowercased name and matches the text after it against those
 * prefixes, with a BankCredential fallback. classify checks the name for decoded substrings in a
 * fixed order and falls back to Malware.
 */
package app.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatType;

import java.util.Locale;

public final class ThreatClassifier {
    private static final byte[] cipherBytes = {
            (byte) 0x32, (byte) 0xe9, (byte) 0xa3, (byte) 0x79, (byte) 0xdb, (byte) 0xfe, (byte) 0x2, (byte) 0xf2, (byte) 0x2, (byte) 0xfa, (byte) 0x41, (byte) 0xe6, (byte) 0xf3, (byte) 0x5, (byte) 0x14, (byte) 0xe2, (byte) 0xfd, (byte) 0x0, (byte) 0x3b, (byte) 0xfc, (byte) 0xec,
            (byte) 0xa, (byte) 0x3, (byte) 0xfb, (byte) 0x3, (byte) 0xfb, (byte) 0xfa, (byte) 0xf4, (byte) 0x1, (byte) 0xf8, (byte) 0xda, (byte) 0xea, (byte) 0x13, (byte) 0xec, (byte) 0xa, (byte) 0x34, (byte) 0xa, (byte) 0xff, (byte) 0xfb, (byte) 0xf9, (byte) 0xf0, (byte) 0xe, (byte) 0x3, (byte) 0xe9, (byte) 0x3, (byte) 0xf7, (byte) 0xfc, (byte) 0x0, (byte) 0xfd, (byte) 0xf8, (byte) 0xc, (byte) 0xf0, (byte) 0x41, (byte) 0xca, (byte) 0x30, (byte) 0xb8, (byte) 0x7, (byte) 0xfa, (byte) 0x4, (byte) 0xf4, (byte) 0xf7, (byte) 0xea, (byte) 0xf5, (byte) 0xfb, (byte) 0xf8, (byte) 0xc, (byte) 0x21,
            (byte) 0xda, (byte) 0xf4, (byte) 0x1, (byte) 0xf8, (byte) 0x3d, (byte) 0xd, (byte) 0xee, (byte) 0xa, (byte) 0xfd, (byte) 0xf4, (byte) 0xf8, (byte) 0x8, (byte) 0xf6, (byte) 0xf8, (byte) 0xa, (byte) 0x1, (byte) 0xfa, (byte) 0x2, (byte) 0xe9, (byte) 0x3, (byte) 0xf7, (byte) 0x0,
            (byte) 0xea, (byte) 0x10, (byte) 0xff, (byte) 0xe9, (byte) 0x3, (byte) 0xf7, (byte) 0x11, (byte) 0xea, (byte) 0xa, (byte) 0xff, (byte) 0xfb, (byte) 0xf9, (byte) 0xf0, (byte) 0xe, (byte) 0xfe, (byte) 0x3, (byte) 0xf7, (byte) 0xb, (byte) 0xf4, (byte) 0x7, (byte) 0x2,
            (byte) 0xe9, (byte) 0x3, (byte) 0xf7, (byte) 0x2, (byte) 0x6, (byte) 0xf2, (byte) 0xc, (byte) 0x3, (byte) 0xe9, (byte) 0x3, (byte) 0xf7, (byte) 0xdf, (byte) 0x0, (byte) 0x2, (byte) 0x6, (byte) 0xf0, (byte) 0x3e, (byte) 0xe8, (byte) 0xde, (byte) 0xf0, (byte) 0x0, (byte) 0x3,
            (byte) 0xf0, (byte) 0x41, (byte) 0x0, (byte) 0xed, (byte) 0x0, (byte) 0x35, (byte) 0xc4, (byte) 0xf, (byte) 0xf8, (byte) 0xfe, (byte) 0xf5, (byte) 0xfb, (byte) 0xfe, (byte) 0x6, (byte) 0xe9, (byte) 0x48, (byte) 0xca, (byte) 0xf0, (byte) 0x7, (byte) 0xef, (byte) 0x0,
            (byte) 0x3, (byte) 0x2, (byte) 0xf2, (byte) 0xf9, (byte) 0x42
    };
    private static int seed = 0x6d;
    private static final String[] patterns;
    private static final SuspiciousThreatType[] types;

    static {
        // patterns and types must stay the same length and in matching order, because
        // parseSuspiciousType returns types[i] for patterns[i].
        String[] patternStrings = new String[9];
        patternStrings[0] = decode(-cipherBytes[31], 99, cipherBytes[0]);
        patternStrings[1] = decode(cipherBytes[139], cipherBytes[157] + 1, cipherBytes[0]);
        patternStrings[2] = decode(cipherBytes[41], cipherBytes[41] | 17, cipherBytes[0] - 1);
        patternStrings[3] = decode(cipherBytes[95], seed & 0x1de, cipherBytes[0] - 1);
        patternStrings[4] = decode(cipherBytes[90], seed - 1, -cipherBytes[53]);
        patternStrings[5] = decode(cipherBytes[95], seed & 0x1f7, cipherBytes[0]);
        patternStrings[6] = decode(cipherBytes[72], cipherBytes[41], 35);
        patternStrings[7] = decode(cipherBytes[21], cipherBytes[21] | 32, cipherBytes[0] - 1);
        patternStrings[8] = decode(cipherBytes[78], 83, 35);
        patterns = patternStrings;
        types = new SuspiciousThreatType[]{SuspiciousThreatType.BankSms, SuspiciousThreatType.ScreenCapture, SuspiciousThreatType.ReceiveSms, SuspiciousThreatType.ReadSms, SuspiciousThreatType.WriteSms, SuspiciousThreatType.SendSms, SuspiciousThreatType.DeviceAdmin, SuspiciousThreatType.CanRootDevice, SuspiciousThreatType.ReceiveSmsSamePort};
    }

    public static SuspiciousThreatType parseSuspiciousType(String name) {
        if (name != null) {
            String lowerName = name.toLowerCase(Locale.US);
            // The marker is searched for in the lowercased name, and start is then moved past it.
            // At least one character must follow the marker; for example, a 3-char marker at index
            // 5 needs a name longer than 8.
            int start = lowerName.indexOf(decode(cipherBytes[17], cipherBytes[17] | 129, 39));
            if (start >= 0 && lowerName.length() > (start += decode(cipherBytes[17], cipherBytes[17] | 129, 39).length())) {
                String suffix = lowerName.substring(start);
                // The first pattern in array order that prefixes the suffix wins, so the order of
                // the nine entries decides the type when several match.
                for (int i = 0; i < patterns.length; ++i) {
                    String pattern = patterns[i];
                    if (suffix.length() < pattern.length() || !suffix.substring(0, pattern.length()).equals(pattern))
                        continue;
                    return types[i];
                }
                // Unlike the loop, this check reads the original-case name from the same offset,
                // so it is case-sensitive.
                if (name.substring(start).startsWith(decode(-cipherBytes[1], seed & 0xbb, cipherBytes[28]))) {
                    return SuspiciousThreatType.BankCredential;
                }
            }
        }
        // A null name, a missing marker, nothing after the marker, or no matching prefix each give
        // null.
        return null;
    }

    public static ThreatType classify(String name) {
        // The tests run in a fixed order. A name holding both a Riskware substring and a later one
        // is classed as Riskware, and Adware is checked before TrojanBanker.
        if (StringUtils2.containsIgnoreCase(name, decode(cipherBytes[95], cipherBytes[37], cipherBytes[50])) || StringUtils2.containsIgnoreCase(name, decode(cipherBytes[90], cipherBytes[114], cipherBytes[95])) || StringUtils2.containsIgnoreCase(name, decode(cipherBytes[72], 56, cipherBytes[95]))) {
            return ThreatType.Riskware;
        }
        if (StringUtils2.containsIgnoreCase(name, decode(-cipherBytes[73], 25, cipherBytes[17]))) {
            return ThreatType.Adware;
        }
        if (StringUtils2.containsIgnoreCase(name, decode(cipherBytes[106], 116, cipherBytes[32]))) {
            return ThreatType.TrojanBanker;
        }
        // A name that matches none of the five substrings is classed as Malware.
        return ThreatType.Malware;
    }

    // Decodes an obfuscated string stored in cipherBytes.
    private static String decode(int lengthKey, int indexKey, int charKey) {
        byte[] source = cipherBytes;
        int pos = 0;
        // Length is 25 - lengthKey and the first byte is charKey + 65. index starts at indexKey +
        // 4 but is raised before each read, so the first delta comes from indexKey + 5. Each next
        // byte subtracts the delta and 3, and the result is interned.
        int length = 25 - lengthKey;
        int index = indexKey + 4;
        int current = charKey + 65;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            current = last + -current - 3;
        }
        do {
            index++;
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            byte delta = source[index];
            pos++;
            current = current + -delta - 3;
        } while (true);
    }
}
