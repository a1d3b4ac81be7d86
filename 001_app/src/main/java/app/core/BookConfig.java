package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A licence as the licence server's two tickets give it: the licence ticket's text (name, hash,
 * dates, blocked flag) and the activation ticket's layout (licence settings, licence list, mode,
 * status). Absent keys leave zero / null; the licence settings are always there (empty when the
 * ticket has none).
 */
public class BookConfig {
    /** The licence's version; LicenseRecord sets 1024 for a licence dated in the future (trial). */
    public int version;
    private final SourceText sourceText;
    private final LayoutSettings layout;

    /**
     * @param ticket  the activation ticket (its "layout")
     * @param license the licence ticket (its text; its hash is the licence ticket's hash)
     */
    public BookConfig(JSONObject ticket, JSONObject license) {
        this.sourceText = new SourceText(license != null ? license : new JSONObject());
        this.version = license != null ? license.optInt("version") : 0;
        JSONObject layoutJson = ticket != null ? ticket.optJSONObject("layout") : null;
        this.layout = new LayoutSettings(layoutJson != null ? layoutJson : new JSONObject());
    }

    public SourceText getSourceText() {
        return sourceText;
    }

    public LayoutSettings getLayout() {
        return layout;
    }

    public static final class SourceText {
        public String hash;
        public String name;
        public long timestamp;
        public int blocked;
        public long expiry;
        public String value;
        public int threshold;
        /** The ticket's sequence number, which the in-app message request reports. */
        public String ticketSequenceId;

        SourceText(JSONObject json) {
            hash = json.optString("hash", null);
            name = json.optString("name", null);
            timestamp = json.optLong("timestamp");
            blocked = json.optInt("blocked");
            expiry = json.optLong("expiry");
            value = json.optString("value", null);
            threshold = json.optInt("threshold");
            ticketSequenceId = json.optString("ticketSequenceId", null);
        }
    }

    /** The ticket's layout; LayoutSettings is what getLayout gives. */
    public static class Layout {
        public static final class LicenseSettingsDetails {
            public int status;
            public Detail detail;
            public LicenseSettingsValue value;
            public Ticket ticket;
            public Settings settings;
            public RuleEntry rule;
            public ExtraSettings extra;
            public LicenseSettingsValues values;
            public Mode mode;
            /** The licence's term, its partner, customer and subscription term: the in-app message request reports them. */
            public int term;
            public PartnerInfo partnerInfo;
            public Customer customer;
            public TermInfo termInfo;
            public String additionalLicenseInfo;

            LicenseSettingsDetails(JSONObject json) {
                status = json.optInt("status");
                term = json.optInt("term");
                additionalLicenseInfo = json.optString("additionalLicenseInfo", null);
                JSONObject o;
                if ((o = json.optJSONObject("partnerInfo")) != null) {
                    partnerInfo = new PartnerInfo();
                    partnerInfo.orderNumber = o.optString("orderNumber", null);
                    partnerInfo.partNumber = o.optString("partNumber", null);
                    partnerInfo.partnerName = o.optString("partnerName", null);
                    partnerInfo.partnerOrderNumber = o.optString("partnerOrderNumber", null);
                    partnerInfo.partnerCountry = o.optString("partnerCountry", null);
                }
                if ((o = json.optJSONObject("customer")) != null) {
                    customer = new Customer();
                    customer.name = o.optString("name", null);
                }
                if ((o = json.optJSONObject("termInfo")) != null) {
                    termInfo = new TermInfo();
                    termInfo.expirationDate = o.optLong("expirationDate");
                    termInfo.endDateType = o.optInt("endDateType");
                    termInfo.gracePeriod = o.optInt("gracePeriod");
                    termInfo.state = o.optInt("state");
                    termInfo.stateReason = o.optInt("stateReason");
                }
                if ((o = json.optJSONObject("detail")) != null) {
                    detail = new Detail();
                    detail.value = o.optString("value", null);
                }
                if ((o = json.optJSONObject("value")) != null) {
                    value = new LicenseSettingsValue();
                    value.amount = o.optInt("amount");
                }
                if ((o = json.optJSONObject("ticket")) != null) {
                    ticket = new Ticket();
                    ticket.graceDays = o.optInt("graceDays");
                    ticket.ticketCount = o.optInt("ticketCount");
                    ticket.days = o.optInt("days");
                }
                if ((o = json.optJSONObject("settings")) != null) {
                    settings = new Settings();
                    settings.remaining = o.optInt("remaining");
                    settings.trialDays = o.optInt("trialDays");
                }
                if ((o = json.optJSONObject("rule")) != null) {
                    rule = new RuleEntry();
                    rule.type = o.optInt("type");
                    rule.range = longs(o.optJSONArray("range"));
                    rule.values = strings(o.optJSONArray("values"));
                    rule.codes = ints(o.optJSONArray("codes"));
                }
                if ((o = json.optJSONObject("extra")) != null) {
                    extra = new ExtraSettings();
                    extra.type = o.optInt("type");
                    extra.code = o.optInt("code");
                }
                if ((o = json.optJSONObject("values")) != null) {
                    values = new LicenseSettingsValues();
                    values.type = o.optInt("type");
                    values.strings = strings(o.optJSONArray("strings"));
                    values.integers = ints(o.optJSONArray("integers"));
                    values.dates = longs(o.optJSONArray("dates"));
                }
                if ((o = json.optJSONObject("mode")) != null) {
                    mode = new Mode();
                    mode.type = o.optInt("type");
                }
            }

            public static final class Detail {
                public String value;
            }

            public static final class LicenseSettingsValue {
                public int amount;
            }

            public static final class Ticket {
                public int graceDays;
                public int ticketCount;
                public int days;
            }

            public static final class Settings {
                public int remaining;
                public int trialDays;
            }

            public static final class RuleEntry {
                public int type;
                public long[] range;
                public String[] values;
                public int[] codes;
            }

            public static final class ExtraSettings {
                public int type;
                public int code;
            }

            public static final class LicenseSettingsValues {
                public int type;
                public String[] strings;
                public int[] integers;
                public long[] dates;
            }

            public static final class Mode {
                public int type;
            }

            public static final class PartnerInfo {
                public String orderNumber;
                public String partNumber;
                public String partnerName;
                public String partnerOrderNumber;
                public String partnerCountry;
            }

            public static final class Customer {
                public String name;
            }

            public static final class TermInfo {
                public long expirationDate;
                public int endDateType;
                public int gracePeriod;
                public int state;
                public int stateReason;
            }
        }
    }

    public static final class LayoutSettings extends Layout {
        /** The licence settings; the callers know them under these four names. */
        public final LicenseSettingsDetails details;
        public final LicenseSettingsDetails licenseSettings;
        public final LicenseSettingsDetails license;
        public final LicenseSettingsDetails licenseDetails;
        /** The licence list (dates by status); null when the ticket has none. */
        public final LicenseList licenses;
        public final LicenseList licenseList;
        public long expiry;
        public long timeMillis;
        public int mode;
        public int status;
        public final Rows rows = new Rows();
        /** The product's info from the ticket: its version, texts, cover picture and licence. */
        public final Info info;

        LayoutSettings(JSONObject json) {
            JSONObject settings = json.optJSONObject("settings");
            details = new LicenseSettingsDetails(settings != null ? settings : new JSONObject());
            licenseSettings = details;
            license = details;
            licenseDetails = details;
            licenses = LicenseList.parse(json);
            licenseList = licenses;
            expiry = json.optLong("expiry");
            timeMillis = json.optLong("time");
            mode = json.optInt("mode");
            status = json.optInt("status");
            rows.count = json.optInt("count");
            JSONObject infoJson = json.optJSONObject("info");
            info = new Info(infoJson != null ? infoJson : new JSONObject(), details);
        }

        public static final class Info {
            public int version;
            /** Null when the ticket has no texts or no cover. */
            public Texts layout;
            public Cover cover;
            public LicenseSettingsDetails license;

            Info(JSONObject json, LicenseSettingsDetails license) {
                version = json.optInt("version");
                JSONObject o;
                if ((o = json.optJSONObject("layout")) != null) {
                    layout = new Texts();
                    layout.text = o.optString("text", null);
                    layout.subtitle = o.optString("subtitle", null);
                    layout.footer = o.optString("footer", null);
                }
                if ((o = json.optJSONObject("cover")) != null) {
                    cover = new Cover();
                    cover.url = o.optString("url", null);
                }
                this.license = license;
            }
        }

        public static final class Texts {
            public String text;
            public String subtitle;
            public String footer;
        }

        public static final class Cover {
            public String url;
        }

        public static final class Rows {
            public int count;
        }
    }

    private static long[] longs(JSONArray array) {
        if (array == null) {
            return null;
        }
        long[] result = new long[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optLong(i);
        }
        return result;
    }

    private static int[] ints(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optInt(i);
        }
        return result;
    }

    private static String[] strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i, null);
        }
        return result;
    }
}
