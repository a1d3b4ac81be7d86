/*
 * Reads the ad size and ad unit id attributes of an ad view and checks them once in the
 * constructor. A built object therefore always holds a non-empty unit id and a parsed size array.
 * Exactly one of the two size attributes may be set. The chosen one goes through parseAdSizes,
 * which splits it into entries and turns each entry into an explicit or predefined AdSize.
 * getAdSizes later enforces the single-size rule for callers that cannot take several. Error texts
 * and keywords all come from decodeString.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.gms.R;

/**
 * Contains parsed XML attributes.
 */
@ReportScope
public final class AdViewAttributes {
    /**
     * Never empty, because parseAdSizes throws rather than return a zero-length array.
     */
    private final AdSize[] adSizes;
    private final String adUnitId;

    // Encoded string table read by decodeString.
    private static final byte[] encodedStrings = {45,58,112,89,-24,72,-3,-49,-24,72,-45,-7,8,7,67,-79,-2,-6,83,-81,14,-18,-2,13,68,-57,10,0,43,-66,-20,-1,1,8,6,-20,0,14,68,-3,-64,-4,16,-23,-18,20,66,-25,25,7,0,-6,-13,7,-19,12,12,1,-18,18,-14,6,-6,6,-21,0,4,-17,22,2,-5,1,-2,-13,-16,8,-1,-20,28,0,-14,-1,8,-14,0,-14,-1,8,-14,-21,2,68,-66,-4,16,-23,-18,20,-15,82,-57,10,0,43,-66,-20,-1,1,8,6,-20,0,14,68,-74,-11,82,-80,0,1,-14,88,-66,-12,-1,-4,-9,17,0,67,-80,0,77,-49,-38,18,-11,2,-11,10,2,-14,48,-36,13,-20,3,-19,3,68,-16,8,-1,-20,7,13,4,-17,11,-20,-13,-5,11,-10,12,0,67,-57,10,0,43,-66,-20,-1,1,8,6,-20,0,14,68,-3,-64,-4,14,-26,4,-12,42,-28,65,1,-88,21,-19,82,-78,3,-11,-1,9,-6,6,56,13,4,-2,-27,11,7,-15,5,15,-16,16,-16,10,-14,5,11,-18,-3,-12,28,0,-14,-1,8,-14,-30,31,-6,-20,-13,-5,11,-10,12,0,67,-57,10,0,43,-66,-20,-1,1,8,6,-20,0,14,68,-3,-64,-4,16,-23,-18,20,66,1,-88,21,-19,82,-78,3,-11,-1,9,-6,6,56,-7,-10,11,4,6,3,-4,-2,-14,15,-14,13,-18,13,10,-18,10,1,-27,28,0,-14,-1,8,-14,-37,-12,11,2,-14,81,-57,10,0,43,-66,-20,-1,1,8,6,-20,0,14,68,-3,-64,-4,16,-23,-18,20,66,1,-80,-4,81,-57,10,0,43,-66,-20,-1,1,8,6,-20,0,14,68,-3,-82,-3,4,-1,0,-4,-3,14,0,34,-36,16,-23,-18,20,-15,80,1,-84,10,-8,-7,8,7,67,-67,-4,68,-84,2,10,1,-7,2,-4,3,0,55,11,-67,-20,0,83,-79,-2,-6,83,-67,-14,-6,11,57,53,-53,-9,56,-82,53,-16,8,-1,-20,7,13,4,-17,11,30,-52,-24,72,-50,-30,31,-6,0,-24,72,1,-53,-9,56,-82,58,-21,0,4,-17,22,2,-5,1,-2,-13,42,4};
    /**
     * Passed to decodeString directly and as keyOffset | 131 or keyOffset | 128, so changing it
     * alters those messages and the explicit-size separator.
     */
    private static int keyOffset = 96;

    /**
     * @param context A context.
     * @param attrs Attributes to be parsed.
     */
    public AdViewAttributes(Context context, AttributeSet attrs) {
        TypedArray aaAttrs = context.getResources().obtainAttributes(attrs, R.styleable.AdsAttrs);
        String adSizeString = aaAttrs.getString(R.styleable.AdsAttrs_adSize);
        String adSizesString = aaAttrs.getString(R.styleable.AdsAttrs_adSizes);
        // TextUtils.isEmpty treats null and an empty string alike, so an attribute set to empty
        // text counts as absent.
        boolean specifiesAdSize = !TextUtils.isEmpty(adSizeString);
        boolean specifiesAdSizes = !TextUtils.isEmpty(adSizesString);
        // The four branches cover every combination of the two flags. One flag set picks that
        // attribute. Both set or neither set throws IllegalArgumentException, so adSizes is
        // assigned on every path that returns.
        if (specifiesAdSize && !specifiesAdSizes) {
            adSizes = parseAdSizes(adSizeString);
        } else if (!specifiesAdSize && specifiesAdSizes) {
            adSizes = parseAdSizes(adSizesString);
        } else if (specifiesAdSize && specifiesAdSizes) {
            byte code;
            // code keeps encodedStrings[66], so one read serves as the length and, ORed with 291,
            // as the key argument.
            throw new IllegalArgumentException(decodeString((code = encodedStrings[66]), code | 291, keyOffset));
        } else {
          throw new IllegalArgumentException(decodeString(encodedStrings[127], keyOffset | 131, 40));
        }
        adUnitId = aaAttrs.getString(R.styleable.AdsAttrs_adUnitId);
        // A missing or empty unit id fails the constructor even after the sizes parsed.
        if (TextUtils.isEmpty(adUnitId)) {
            throw new IllegalArgumentException(decodeString(encodedStrings[127], 154, encodedStrings[188]));
        }
    }

    /**
     * @return The ad unit id from this widget's attributes.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Returns the ad sizes read from the {@code adSize} or {@code adSizes} attribute.
     *
     * @param supportMultipleSizes If {@code false}, exactly one ad size must have been given.
     *
     * @return The parsed ad sizes.
     *
     * @throws IllegalArgumentException If more than one size was given but multiple sizes
     * are not supported.
     */
    public AdSize[] getAdSizes(boolean supportMultipleSizes) {
        // With supportMultipleSizes true, any length is returned. The caller gets the field's own
        // array, so changes it makes are seen by later calls.
        if (!supportMultipleSizes) {
            if (adSizes.length != 1) {
                throw new IllegalArgumentException(decodeString(-encodedStrings[54], -encodedStrings[365], encodedStrings[1]));
            }
        }
        return adSizes;
    }

    /**
     * Parses the ad sizes from a separated list. Each entry is either an explicit size
     * or one of the predefined sizes.
     * @param adSizeParam The list of ad sizes from the XML attribute.
     * @return Parsed ad sizes.
     */
    private static AdSize[] parseAdSizes(String adSizeParam) {
        // The separator is treated as a regular expression, since String.split takes one.
        String[] adSizeStringArray = adSizeParam.split(decodeString(-encodedStrings[207], encodedStrings[31], encodedStrings[146]));
        AdSize[] listAdSizes = new AdSize[adSizeStringArray.length];
        for (int i = 0; i < adSizeStringArray.length; ++i) {
            // Trimming each entry makes spaces around separators harmless.
            String adSize = adSizeStringArray[i].trim();
            // Entries matching the pattern are explicit sizes. All others must equal a predefined
            // name exactly, case included.
            if (adSize.matches(decodeString(encodedStrings[414] - 1, 394, encodedStrings[188] - 1))) {
                // Explicit size: two parts, each a number or a special keyword.
                String[] sizes = adSize.split(decodeString(- encodedStrings[185], keyOffset | 128, encodedStrings[27]));
                // Parts 0 and 1 are read without a length check, so the pattern must only admit
                // entries that split into at least two parts.
                sizes[0] = sizes[0].trim();
                sizes[1] = sizes[1].trim();
                int width, height;
                try {
                  // A keyword in the width part gives -1, and one in the height part gives -2. Any
                  // other text goes to Integer.parseInt, so parts 320 and 50 yield AdSize(320,
                  // 50).
                  width = decodeString(encodedStrings[211], 145, encodedStrings[34]).equals(sizes[0])
                        ? -1 : Integer.parseInt(
                        sizes[0]);
                    byte code;
                  height = decodeString((code = encodedStrings[27]), code | 59, encodedStrings[13]).equals(
                        sizes[1]) ? -2 : Integer.parseInt(sizes[1]);
                } catch (NumberFormatException exception) {
                    // A part that is neither its keyword nor an int fails with the whole entry
                    // appended. This is the same message used for unknown names.
                    throw new IllegalArgumentException(
                            decodeString(encodedStrings[69], encodedStrings[211], - encodedStrings[143]) + adSize);
                }
                listAdSizes[i] = new AdSize(width, height);
            } else if (decodeString(encodedStrings[32], - encodedStrings[15], encodedStrings[69]).equals(adSize)) {
                listAdSizes[i] = AdSize.BANNER;
            } else if (decodeString(encodedStrings[158], 284, encodedStrings[12]).equals(adSize)) {
                listAdSizes[i] = AdSize.LARGE_BANNER;
            } else if (decodeString(encodedStrings[211], encodedStrings[211] | 64, encodedStrings[13]).equals(adSize)) {
                listAdSizes[i] = AdSize.FULL_BANNER;
            } else if (decodeString(encodedStrings[158], 274, encodedStrings[13]).equals(adSize)) {
                listAdSizes[i] = AdSize.LEADERBOARD;
            } else if (decodeString(encodedStrings[55], encodedStrings[55] | 32, encodedStrings[55]).equals(adSize)) {
                listAdSizes[i] = AdSize.SMART_BANNER;
            } else if (decodeString(encodedStrings[59], 213, encodedStrings[12]).equals(adSize)) {
                listAdSizes[i] = AdSize.SEARCH;
            } else if (decodeString(encodedStrings[68], 199, encodedStrings[158]).equals(adSize)) {
                listAdSizes[i] = AdSize.WIDE_SKYSCRAPER;
            } else if (decodeString(encodedStrings[211], 270, encodedStrings[32]).equals(adSize)) {
                listAdSizes[i] = AdSize.FLUID;
            } else {
                // One unknown entry rejects the whole list, not just that entry.
                throw new IllegalArgumentException(decodeString(encodedStrings[69],
                        encodedStrings[211], - encodedStrings[143]) + adSize);
            }
        }
        // A zero-length split result throws with the whole attribute text appended.
        if (listAdSizes.length == 0) {
            throw new IllegalArgumentException(decodeString(encodedStrings[69], encodedStrings[211], - encodedStrings[143]) + adSizeParam);
        }
        return listAdSizes;
    }

    /**
     * Builds offset + 4 bytes. The first is length + 65, and each later byte is the previous one
     * minus the table entry minus one, reading from index xorKey + 5 onward. The result is
     * interned.
     */
    private static String decodeString(int length, int xorKey, int offset) {
        byte[] table = AdViewAttributes.encodedStrings;
        int count = 0;
        int value = length + 65;
        int size = offset + 4;
        int index = xorKey + 4;
        byte[] decoded = new byte[size];
        if (table == null) {
            value = value + -index - 1;
        }
        while (true) {
            index++;
            decoded[count++] = (byte) value;
            if (count == size) {
                return new String(decoded, 0).intern();
            }
            value = value + -table[index] - 1;
        }
    }
}
