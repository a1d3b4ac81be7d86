/*
 * Maps a placeholder name to a display value drawn from app resources, build and device data, the
 * license query, the current layout entry and the option registries. Blank or unmatched names get
 * "". It fills in the resolve step of PlaceholderExpander, which calls it once for each $name it
 * parses. Each accepted name, the date pattern and some fixed replies are rebuilt at call time
 * from encodedTable by decodeTableString, so the table, the offsets and the seed masks together
 * define which names are accepted. The license query and context are taken from the KMSApplication
 * singleton when an instance is built, and every branch of resolve reads them.
 */
package app.core;

import android.content.Context;

import com.dorrarex.components.ipm.SubscriptionLicenseInfo;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoValueResolver extends PlaceholderExpander {
    /**
     * Strings are kept here as runs of differences, not as characters. A caller picks a run by
     * start offset, length and first character, so changing any byte alters every string whose run
     * covers it.
     */
    private static final byte[] encodedTable = {55, 59, 28, -124, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 20, -40, 12,
            -26, 8, -36, -1, -9, -16, -12, 7, 10, -24, -20, -2, -7, 47, -38, -7, 24, -82, -7, -7, -7, 82, -47, 7, -58,
            -7, -24, -24, -9, 31, -46, 1, 4, -10, -20, -24, -24, -9, -1, 2, -20, 29, -26, -19, 1, -42, 5, -5, -18, -4,
            -24, 18, -26, 4, -13, -6, -57, -5, -8, -2, -5, 1, -20, 29, -26, -19, 1, -54, -7, -3, -4, -1, -5, -26, 4,
            -13, -6, 17, -22, -20, -8, 3, -13, -6, -36, -1, 6, -32, -4, -16, 1, 1, -38, 2, -9, 2, -20, 10, -8, -14, -10,
            -4, -18, 4, -3, -21, 41, -51, -13, 0, -13, -36, -1, -9, -16, -12, 7, 29, -41, -24, 4, -20, 14, -26, 4, -13,
            -6, 35, -36, -26, 8, -54, -7, -3, -4, -1, -5, -26, 4, -13, -6, 30, -2, -54, -7, -3, -4, -1, -5, -26, 4, -13,
            -6, 20, -40, 12, -26, -8, -5, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 25, -29, -12, 4, -9, 29, -41, -24,
            4, -20, 14, -26, 4, -13, -6, -24, -24, -9, -1, 2, -20, 40, -51, -13, 0, -13, -5, -14, -36, -1, -9, -16, -12,
            7, 26, -36, -31, -1, 24, -34, 35, -58, 1, 0, -16, 10, -26, 4, -13, -6, -36, -1, -9, -16, -12, 7, 21, -2,
            -36, -1, -9, -16, -12, 7, 8, -32, -4, -16, 1, 1, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 24, -34, 21,
            -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 34, -58, 1, 0, -16, 10, -26, 4, -13, -6, -36, -1, -9, -16,
            -12, 7, 26, -36, -31, -1, 24, -34, 21, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 34, -58, 1, 0, -16,
            -14, -41, -4, 4, -24, 11, -24, 26, -40, 12, -26, 8, -4, -1, 2, -51, -13, 0, -13, -27, -18, -4, -1, -13, -13,
            -13, -5, 41, -51, -13, 0, -13, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 20, -40, 12, -26, -8, -5, 26,
            -26, -3, -25, -3, -6, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 43, -44, -21, 8, -20, 38, -58, 1, 0, -16,
            10, -26, 4, -13, -6, -26, -4, -23, 10, -20, 3, -12, -12, 0, 29, -51, 4, -8, -27, -17, 6, -3, -26, -6, 41,
            -51, -13, 0, -13, -36, -1, -9, -16, -12, 7, 10, -44, 2, 4, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 43,
            -44, -21, 8, -20, 38, -58, 1, 0, -16, -14, -54, -7, -3, -4, -1, -5, -26, 4, -13, -6, 19, -44, 2, 4, -39, 6,
            -23, 35, -34, -42, -10, 0, -21, 41, -51, -13, 0, -13, -36, -1, -9, -16, -12, 7, 18, -32, -9, -1, -18, 18,
            -40, 12, -26, -8, -5, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 24, -34, 35, -58, 1, 0, -16, -14, -36, -1,
            -9, -16, -12, 7, 25, -58, 1, 0, -16, 10, -26, 4, -13, -6, 35, -36, -26, 8, -36, -1, -9, -16, -12, 7, 26,
            -36, -31, -1, 23, -37, 7, -6, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 20, -40, 12, -26, 8, 12, -26,
            -3, -25, -3, -6};
    /**
     * Built once at class load from the table and shared by all instances; formatDate is its user
     * in this class.
     */
    protected static final SimpleDateFormat dateFormat =
            new SimpleDateFormat(decodeTableString(encodedTable[15], 522, 52));
    /**
     * Taken from the application's license controller when the resolver is built; every
     * license-related branch in resolve reads this same object.
     */
    private LicenseQuery settings = KMSApplication.getInstance().getLicenseController().getLicenseQuery();
    private Context context = KMSApplication.appContext;

    /**
     * Compares the name against each decoded key in turn and returns on the first match. Branches
     * after the license-type check also rely on the subscription flag and the layout, which are
     * worked out once partway through.
     */
    @Override
    public String resolve(String name) {
        boolean subscription = false;
        // Blank names return before any table decoding or license lookup happens.
        if (ShieldTextHelper.isBlank(name)) {
            return "";
        }
        if (decodeTableString(encodedTable[15], seed & 0x179, encodedTable[95]).equals(name)) {
            return context.getString(R.string.app_name);
        }
        if (decodeTableString(-encodedTable[8], 403, encodedTable[95]).equals(name)) {
            return LicenseBase.getVersion();
        }
        byte key95 = encodedTable[95];
        if (decodeTableString(key95, key95 | 0x1c2, encodedTable[95]).equals(name)) {
            return Utils.getAppVersionTag();
        }
        if (decodeTableString(encodedTable[69], 391, encodedTable[95]).equals(name)) {
            return this.context.getString(R.string.str_release_application_status);
        }
        if (decodeTableString(encodedTable[548], 489, encodedTable[2]).equals(name)) {
            return Integer.toString(Utils.getApiLevel(context));
        }
        if (decodeTableString(encodedTable[243], 152, encodedTable[281]).equals(name)) {
            return context.getString(R.string.str_rebranding_code);
        }
        // The product-state template is filled with the localized license type name from
        // licenseTypeName.
        if (decodeTableString(encodedTable[548], seed, -encodedTable[105]).equals(name)) {
            return String.format(context.getString(R.string.str_product_state),
                    licenseTypeName(settings.getCount()));
        }
        if (decodeTableString(encodedTable[95], seed & 0x15d, encodedTable[2]).equals(name)) {
            return LicenseMapper.toStatus(settings).toString();
        }
        // Two different keys share this branch and get the same fixed decoded reply.
        if (decodeTableString(encodedTable[183], 450, encodedTable[2]).equals(name)
                || decodeTableString(-encodedTable[8], 307, encodedTable[2]).equals(name)) {
            return decodeTableString(encodedTable[281], 508, encodedTable[49]);
        }
        byte key183 = encodedTable[183];
        if (decodeTableString(key183, key183 | 0x121, encodedTable[2]).equals(name)) {
            return ShieldTextHelper.nullToEmpty(settings.getDetails().getInfo().getName());
        }
        if (decodeTableString(encodedTable[34], seed & 0x380, encodedTable[2]).equals(name)) {
            return LicenseMapper.toLicenseType(settings.getCount()).toString();
        }
        // A count of 8 marks a subscription. It blocks the retries fallback and the serial date
        // below, and licenseTypeName has no case for it, so its type name falls to the unknown
        // label.
        if (settings.getCount() == 8) {
            subscription = true;
        }
        // Layout stays null when the license info has no entry; each layout-based branch below
        // then falls back to "" or to a default.
        BookConfig.LayoutSettings layout = null;
        if (settings.getDetails().getInfo().getEntry() != null) {
            layout = settings.getDetails().getInfo().getEntry().getLayout();
        }
        // The layout's version is used first. Without a layout, subscriptions get "" and other
        // licenses get the retry count as text.
        if (decodeTableString(encodedTable[34], 532, encodedTable[2]).equals(name)) {
            int version;
            if (layout != null) {
                version = layout.info.version;
            } else {
                if (subscription) {
                    return "";
                }
                version = settings.getRetries();
            }
            return Integer.toString(version);
        }
        // This branch and the next two return the text, subtitle and footer of layout.info.layout.
        // Each returns "" when either the layout or that block is missing.
        if (decodeTableString(encodedTable[187], 508, -encodedTable[105]).equals(name)) {
            return layout != null && layout.info.layout != null
                    ? layout.info.layout.text
                    : "";
        }
        if (decodeTableString(encodedTable[34], 499, -encodedTable[105]).equals(name)) {
            return layout != null && layout.info.layout != null
                    ? layout.info.layout.subtitle
                    : "";
        }
        if (decodeTableString(encodedTable[243], 350, -encodedTable[105]).equals(name)) {
            return layout != null && layout.info.layout != null
                    ? layout.info.layout.footer
                    : "";
        }
        // The cover URL likewise needs layout.info.cover to be present.
        if (decodeTableString(encodedTable[548], 478, encodedTable[465]).equals(name)) {
            return layout != null && layout.info.cover != null
                    ? layout.info.cover.url
                    : "";
        }
        if (decodeTableString(encodedTable[69], 548, encodedTable[145]).equals(name)) {
            return Integer.toString(LicenseMapper.toStatusCode(settings.getDetails().getStatus()));
        }
        // Without a license block the reply is the name of the unspecified state reason, not "".
        if (decodeTableString(encodedTable[5], encodedTable[127], encodedTable[145]).equals(name)
                || decodeTableString(encodedTable[325], 200, encodedTable[145]).equals(name)) {
            return layout != null && layout.info.license != null
                    ? LicenseMapper.toStateReason(layout.info.license.status).toString()
                    : SubscriptionLicenseInfo.StateReason.STATE_REASON_UNSPECIFIED.toString();
        }
        if (decodeTableString(encodedTable[140], 423, encodedTable[2]).equals(name)) {
            // The duration is treated as milliseconds since the epoch and formatted with
            // dateFormat.
            return formatDate(settings.getDuration());
        }
        if (decodeTableString(encodedTable[140], encodedTable[281], encodedTable[2]).equals(name)) {
            // A serial of zero means there is no date, so "" is returned, the same as for
            // subscriptions.
            return !subscription && settings.getSerial() != 0L
                    ? formatDate(settings.getSerial())
                    : "";
        }
        int key23 = -encodedTable[23];
        if (decodeTableString(key23, key23 | 0x24, encodedTable[2]).equals(name)
                || decodeTableString(encodedTable[5], 337, encodedTable[2]).equals(name)) {
            // Enabled licenses reply with a fixed decoded string; otherwise the reply is the
            // priority number.
            return settings.isEnabled()
                    ? decodeTableString(encodedTable[281], 508, encodedTable[127])
                    : Integer.toString(settings.getPriority());
        }
        if (decodeTableString(-encodedTable[13], 118, encodedTable[2]).equals(name)
                || decodeTableString(encodedTable[7], 177, encodedTable[2]).equals(name)) {
            // Counts whole days since the serial timestamp, truncated by integer division. For
            // example, a gap of 129,600,000 ms (1.5 days) gives "1". Disabled licenses get the
            // fixed decoded string instead.
            return settings.isEnabled()
                    ? Long.toString((new Date().getTime() - settings.getSerial()) / 86400000L)
                    : decodeTableString(encodedTable[281], 508, encodedTable[127]);
        }
        if (decodeTableString(encodedTable[15], encodedTable[140], encodedTable[2]).equals(name)
                || decodeTableString(encodedTable[7], 375, encodedTable[2]).equals(name)) {
            return Integer.toString(settings.getPriority());
        }
        byte key127 = encodedTable[127];
        // This key, the next one and the one at the entry after the option checks all return the
        // same fixed decoded reply used by the enabled branch above.
        if (decodeTableString(key127, key127 | 0x127, encodedTable[2]).equals(name)) {
            return decodeTableString(encodedTable[281], 508, encodedTable[127]);
        }
        byte key12 = encodedTable[12];
        if (decodeTableString(key12, key12 | 0x101, encodedTable[2]).equals(name)) {
            return decodeTableString(encodedTable[281], 508, encodedTable[127]);
        }
        // Option values are read from OptionRegistry on each call and turned into text with
        // String.valueOf.
        if (decodeTableString(encodedTable[187], 78, -encodedTable[8]).equals(name)) {
            return String.valueOf(OptionRegistry.getBaseOptions().getLogLevel());
        }
        if (decodeTableString(-encodedTable[339], 220, -encodedTable[549]).equals(name)) {
            return String.valueOf(OptionRegistry.getTimingOptions().getCount());
        }
        if (decodeTableString(encodedTable[548], 139, -encodedTable[20]).equals(name)) {
            return String.valueOf(OptionRegistry.getScanOptions().isAutoEnabled());
        }
        byte key243 = encodedTable[243];
        if (decodeTableString(key243, key243 | 0xc0, encodedTable[59]).equals(name)) {
            return String.valueOf(OptionRegistry.getTimingOptions().getLimit());
        }
        if (decodeTableString(encodedTable[140] + 1, 442, encodedTable[390]).equals(name)) {
            return decodeTableString(encodedTable[281], 508, encodedTable[127]);
        }
        if (decodeTableString(encodedTable[59], encodedTable[39] + 1, -encodedTable[105]).equals(name)) {
            return AppRoot.getResourceLoader().getId().toString();
        }
        // Unmatched names give "" rather than null, so an unknown $name expands to nothing.
        return "";
    }

    /**
     * A non-final static that resolve uses directly or through bit masks (seed & mask) to choose
     * table runs. Changing it changes what those keys decode to. dateFormat does not read it, so
     * its later declaration does not affect class initialization.
     */
    private static int seed = 231;

    // Decodes a string stored as running differences in the encoded table.
    private static String decodeTableString(int size, int offset, int dictBase) {
        // The run has 35 - size characters. Reading starts at index 552 - offset, and the first
        // character is dictBase + 48. Each next character is the previous one minus the table byte
        // at pos, minus 7. So with size 30, the result has 5 characters and consumes 4 table
        // bytes.
        int length = 35 - size;
        int index = 0;
        int value = dictBase + 48;
        int pos = 552 - offset;
        byte[] chars = encodedTable;
        byte[] result = new byte[length];
        int last = length - 1;
        if (chars == null) {
            value = pos + -last - 7;
            pos++;
        }
        // The first character is written before the end check, so size must be below 35; otherwise
        // the result array has no room for it.
        while (true) {
            result[index] = (byte) value;
            if (index++ == last) {
                // Each byte becomes one char with a zero high byte, so characters stay in 0–255.
                // intern() makes equal decoded strings the same instance.
                return new String(result, 0).intern();
            }
            value = value + -chars[pos] - 7;
            pos++;
        }
    }

    /**
     * The argument is read as milliseconds since the epoch.
     */
    private static String formatDate(long timeInMillis) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Counts 1 through 7 map to localized license names; any other count gets the unknown label.
     */
    private static String licenseTypeName(int count) {
        String result;
        switch (count) {
            case 1:
                result = KMSApplication.appContext.getString(R.string.str_license_commercial);
                break;
            case 2:
                result = KMSApplication.appContext.getString(R.string.str_license_beta);
                break;
            case 3:
                result = KMSApplication.appContext.getString(R.string.str_license_trial);
                break;
            case 4:
                result = KMSApplication.appContext.getString(R.string.str_license_test);
                break;
            case 5:
                result = KMSApplication.appContext.getString(R.string.str_license_oem);
                break;
            case 6:
                result = KMSApplication.appContext.getString(R.string.str_license_subscription);
                break;
            case 7:
                result = KMSApplication.appContext.getString(R.string.str_license_subscription_limit);
                break;
            default:
                result = KMSApplication.appContext.getString(R.string.str_license_unknown);
                break;
        }
        return result;
    }
}
