package com.dorrarex.components.ipm;

import com.dorrarex.componenets.ipm.xml.GoogleAnalyticsSettingsType;
import com.dorrarex.componenets.ipm.xml.GooglePlaySettingsType;
import com.dorrarex.componenets.ipm.xml.NewsType;
import com.dorrarex.componenets.ipm.xml.ScheduleType;
import com.dorrarex.components.ipm.xml.LicenseNotification;
import com.dorrarex.components.ipm.xml.UpdateContentSettingsType;
import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.ContentNode;
import app.core.GoogleAnalyticsContent;
import app.core.GooglePlayContent;
import app.core.LicenseMessage;
import app.core.NewsMessage;
import app.core.UpdateContentSettingsWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a content related to an IPM message
 * <p>
 * This class is used to carry information about content. It is aware about IPM
 * message ID, content ID and about path to the downloaded content.
 * <p>
 * The hash code is generated for the content ID only. Default
 * {@link #toString()} implementation is overridden. It includes content ID,
 * URL, content path and news.
 *
 */
public class ContentReference implements Serializable
{
    /**
     * Message ID value used while the message ID is unknown.
     *
     * @see #getMessageId()
     */
    public static final long UNKNOWN_MESSAGE_ID = -1;

    /**
     * Message ID value marking the message as seen.
     *
     * @see #getMessageId()
     */
    public static final long MESSAGE_SEEN = -2;
    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // Content ID, the only field used by equals and hashCode.
    private String mId;
    private String mUrl;
    /**
     * News is transient, like the GA and GP settings, so it is not serialized and is null after
     * deserialization. toString then prints "null" for it.
     */
    private transient NewsType mNews;

    // Path to the content.
    private String mContentPath;

    /*
     * IPM message ID, UNKNOWN_MESSAGE_ID until set.
     */
    private long mMessageId = UNKNOWN_MESSAGE_ID;

    /** Encoded string table. */
    private static final byte[] encodedBytes = { 114, -104, 119, 7, -19, 70, -49, 37, -8, -1, -22, 2, -1, -43, 10, 12,
            -19, -50, -19, 62, 12, -28, 2, 2, -24, -6, -43, 40, -7, -11, -10, -13, -9, 12, -18, -1, -8, -34, 26, -26,
            12, -6, -9, -46, 22, 3, -6, -62, -19, 61, -10, 17, -13, -57, 30, 7, -22, 6, -56, 27, 10, -18, 6, -28, 12,
            -18, -1, -8, -56, -19, 62, 12, -28, 2, 2, -24, -6, -32, 22, -13, -5, 2, -2, -21, -25, 26, -26, 12, -6, -9,
            -46, 22, 3, -6, -62, -19, 77, -18, 4, -15, -14, -47, 6, -7, -6, -1, -14, -18, -5, 1, -15, 2, -1, -62, -19,
            73, -2, -26, 3, -10, -13, -9, 12, -18, -1, -8, -49, 22, 12, -22, -47, -19, 61, -10, 17, -13, -38, 20, -49,
            44, -15, -14, 2, -24, 12, -18, -1, -8, -56, -19, 62, 12, -28, 2, 2, -24, -6, -32, 22, -13, -5, 2, -2, -21,
            -24, 30, -16, -18, -32, 22, 3, -6, -62, -2, -18, 2, 2, -24, -6, -32, 22, -13, -5, 2, -2, -21, -25, 26, -26,
            12, -6, -9, -46, 22, 3, -6, -62, -19, 61, -10, 17, -13, -57, 30, 7, -22, 6, -52, 44, -15, -14, 2, -24, 12,
            -18, -1, -8, -56, -19, 70, -38, 16, 11, -11, -61, -19, 70, -31, 22, -13, -54, -19, 66, -2, -18, 2, 2, -24,
            -6, -32, 22, -13, -5, 2, -2, -21, -24, 30, -16, -18, -32, 22, 3, -6, -62, -19, 61, -10, 12, -22, -24, 14,
            -3, -15, -26, 8, 6, -14, -9, -32, 22, 3, -6, -62, -19, 60, 5, -8, -1, -22, 2, -1, -38, 22, -16, -51, 37,
            -8, -1, -22, 2, -1, -41, 12, -6, -8, 6, -20, 2, -18, -5, -76, 52, 11, -43, 20, -46, -19, 76, -21, 10, -24,
            6, -16, 4, -2, -67, -19, 44, 27, -26, 10, -23, 8, -16, 0, -3, -18, -1, -8, -59, -7, 35, -10, 17, -13, -38,
            20, -49, 44, -15, -14, 2, -24, 12, -18, -1, -8, -56, -19, 66, -2, -18, 2, 2, -24, -6, -43, 40, -7, -11, -10,
            -13, -9, 12, -18, -1, -8, -34, 26, -26, 12, -6, -9, -46, 22, 3, -6, -62, -19, 44, 27, -26, 10, -23, 8, -16,
            0, -3, -18, -1, -8, -59, -7, 35, -10, 17, -13, -57, 30, 7, -22, 6, -52, 44, -15, -14, 2, -24, 12, -18, -1,
            -8, -56, -19, 66, -9, 0, -6, -4, -20, -40, 30, 3, -25, -6, 3, -14, -25, 14, 0, 1, -43, 11, 8, -7, -18, -2,
            -14, 5, -61 };
    /**
     * This is static and non-final, and toString and formatNews derive arguments from it. 139 &
     * 0x3E0 = 128, 139 + 1 = 140 and 139 | 0x14 = 159, so changing it changes which table entries
     * those strings read.
     */
    private static int decodeKey = 139;

    private transient GoogleAnalyticsSettingsType mGaSettings;
    private transient GooglePlaySettingsType mGpSettings;

    @NotObfuscated
    public ContentReference(String id, String url)
    {
        // The id is the only equality key and has no setter, so it never changes after
        // construction.
        mId = id;
        mUrl = url;
    }

    /**
     * Gets IPM message ID of this content
     * <p>
     * As a value it may be {@link #UNKNOWN_MESSAGE_ID} or {@link #MESSAGE_SEEN}
     * or a message ID that was set.
     *
     * @return message ID
     * @see #setMessageId(long)
     * @see #UNKNOWN_MESSAGE_ID
     * @see #MESSAGE_SEEN
     */
    public long getMessageId()
    {
        return mMessageId;
    }

    /**
     * Sets IPM message ID of this content
     *
     * @param messageId
     *            message ID
     * @see #getMessageId()
     */
    public void setMessageId(long messageId)
    {
        mMessageId = messageId;
    }

    /**
     * Gets ID of this content
     *
     * @return content ID
     */
    public String getId()
    {
        return mId;
    }

    /**
     * Gets URL of this content
     *
     * @return content URL
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * Sets path to the content
     */
    public void setContentPath(String uri)
    {
        mContentPath = uri;
    }

    /**
     * Gets path to the content
     *
     * @return path to the content or <code>null</code> if it was not set
     */
    public String getContentPath()
    {
        return mContentPath;
    }

    /**
     * Sets related news
     */
    public void setNews(NewsType news)
    {
        mNews = news;
    }

    /**
     * Gets related news data if any
     *
     * @return news or null
     */
    public NewsType getNews()
    {
        return mNews;
    }

    /**
     * Gets GA settings data
     *
     */
    public GoogleAnalyticsSettingsType getGaSettings()
    {
        return mGaSettings;
    }

    /**
     * Sets GA settings data
     *
     */
    public void setGaSettings(GoogleAnalyticsSettingsType settings)
    {
        mGaSettings = settings;
        if (settings != null)
            setContent(ContentType.GOOGLE_ANALYTICS_SETTINGS, new GoogleAnalyticsContent(settings));
    }

    /**
     * Gets GP settings data
     *
     */
    public GooglePlaySettingsType getGpSettings()
    {
        return mGpSettings;
    }

    /**
     * Sets GP settings data
     *
     */
    public void setGpSettings(GooglePlaySettingsType settings)
    {
        mGpSettings = settings;
        if (settings != null)
            setContent(ContentType.GOOGLE_PLAY_SETTINGS, new GooglePlayContent(settings));
    }

    /**
     * What the content holds (newer message schema); the wrapper reads it. UNKNOWN until content
     * is set, and after deserialization.
     */
    public enum ContentType
    {
        UNKNOWN, NEWS, LICENSE_NOTIFICATION, UPDATE_CONTENT_SETTINGS, GOOGLE_ANALYTICS_SETTINGS, GOOGLE_PLAY_SETTINGS
    }

    private transient ContentType mType;
    private transient ContentNode mWrapper;

    private void setContent(ContentType type, ContentNode wrapper)
    {
        mType = type;
        mWrapper = wrapper;
    }

    /**
     * Sets the news of the newer schema; null leaves the content as it is.
     */
    public void setNews(com.dorrarex.components.ipm.xml.NewsType news)
    {
        if (news != null)
            setContent(ContentType.NEWS, new NewsMessage(news));
    }

    public void setLicenseNotification(LicenseNotification notification)
    {
        if (notification != null)
            setContent(ContentType.LICENSE_NOTIFICATION, new LicenseMessage(notification));
    }

    public void setUpdateContentSettings(UpdateContentSettingsType settings)
    {
        if (settings != null)
            setContent(ContentType.UPDATE_CONTENT_SETTINGS, new UpdateContentSettingsWrapper(settings));
    }

    public ContentType getType()
    {
        return mType == null ? ContentType.UNKNOWN : mType;
    }

    public ContentNode getWrapper()
    {
        return mWrapper;
    }

    public void resetContentType()
    {
        setContent(ContentType.UNKNOWN, null);
    }

    @Override
    public int hashCode()
    {
        // The hash depends only on mId so it stays consistent with equals. A null id hashes to 31
        // * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals a ContentReference
        // with the same id.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ContentReference other = (ContentReference) obj;
        // Two null ids count as equal. URL, path, message ID and the transient fields are ignored.
        if (mId == null)
        {
            if (other.mId != null)
            {
                return false;
            }
        }
        else if (!mId.equals(other.mId))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // 139 & 0x3E0 = 128, so this piece is read starting at table entry 413 - 128 + 1 = 286.
        sb.append(decodeString(decodeKey & 0x3E0, -encodedBytes[322], -encodedBytes[83]));
        sb.append(mId);
        sb.append(decodeString(189, encodedBytes[325], encodedBytes[57]));
        sb.append(mUrl);
        sb.append(decodeString(410, encodedBytes[325], encodedBytes[261]));
        sb.append(mContentPath);
        sb.append(decodeString(196, encodedBytes[325], encodedBytes[3]));
        // A null news prints as "null". Otherwise formatNews adds its fields and its schedule.
        sb.append(mNews == null ? "null" : formatNews(mNews));
        sb.append(decodeString(319, -encodedBytes[6], encodedBytes[325]));
        return sb.toString();
    }

    // Formats the news fields and the schedule restrictions into a string.
    public static String formatNews(NewsType news)
    {
    	// news must be non-null, and so must its publication date and severity, because toString
    	// is called on them directly. Announcement, URI and title may be null and then print as
    	// "null".
    	StringBuilder sb = new StringBuilder();
        sb.append(decodeString(312, encodedBytes[302] + 1, encodedBytes[15]));
        sb.append(news.getAnnouncement());
        sb.append(decodeString(decodeKey + 1, encodedBytes[325], encodedBytes[15]));
        sb.append(news.getContentUri());
        sb.append(decodeString(319, encodedBytes[325], encodedBytes[3]));
        sb.append(news.getTitle());
        sb.append(decodeString(300, encodedBytes[325], encodedBytes[51]));
        sb.append(news.getPublicationDate().toString());
        sb.append(decodeString(107, encodedBytes[325], encodedBytes[14]));
        sb.append(news.getSeverity().toString());
        sb.append(decodeString(encodedBytes[325], encodedBytes[325], encodedBytes[59]));
        sb.append(news.isIgnoreDisableShowSetting());

        ScheduleType schedule = news.getSchedule();
        // Without a schedule only the fixed news fields are written. Each list below is written
        // only when its holder is non-null, and the order of the checks is the order in the
        // output.
        if (schedule != null)
        {
            if (schedule.getDateTimeRangeList() != null)
            {
                format(sb, decodeString(decodeKey | 0x14, encodedBytes[325], -encodedBytes[4]), schedule.getDateTimeRangeList().getDateTimeRange());
            }
            if (schedule.getExcludeApplicationStatusList() != null)
            {
                format(sb, decodeString(396, encodedBytes[325], encodedBytes[54]), schedule.getExcludeApplicationStatusList().getApplicationStatus());
            }
            if (schedule.getIncludeApplicationStatusList() != null)
            {
                format(sb, decodeString(encodedBytes[232] - 1, encodedBytes[325], encodedBytes[54]),
                       schedule.getIncludeApplicationStatusList().getApplicationStatus());
            }

            if (schedule.getIncludeLicenseStatusList() != null)
            {
                format(sb, decodeString(241, encodedBytes[49], -encodedBytes[24]), schedule.getIncludeLicenseStatusList().getLicenseStatus());
            }
            if (schedule.getExcludeLicenseStatusList() != null)
            {
                format(sb, decodeString(345, encodedBytes[325], encodedBytes[38]), schedule.getExcludeLicenseStatusList().getLicenseStatus());
            }

            if (schedule.getIncludeLicenseTypeList() != null)
            {
                format(sb, decodeString(183, encodedBytes[325], -encodedBytes[24]), schedule.getIncludeLicenseTypeList().getLicenseType());
            }
            if (schedule.getExcludeLicenseTypeList() != null)
            {
                format(sb, decodeString(265, encodedBytes[325], -encodedBytes[24]), schedule.getExcludeLicenseTypeList().getLicenseType());
            }

            // Each expiration and subscription value is checked separately, so any one of them may
            // appear without the others.
            if (schedule.getLicenseExpiration() != null)
            {
                if (schedule.getLicenseExpiration().getDaysAfterActivation() != null)
                {
                    format(sb, decodeString(366, encodedBytes[325], -encodedBytes[83]), schedule.getLicenseExpiration().getDaysAfterActivation());
                }
                if (schedule.getLicenseExpiration().getDaysAfterExpiration() != null)
                {
                    format(sb, decodeString(217, encodedBytes[325], -encodedBytes[83]), schedule.getLicenseExpiration().getDaysAfterExpiration());
                }
                if (schedule.getLicenseExpiration().getDaysToExpiration() != null)
                {
                    format(sb, decodeString(283, encodedBytes[325], -encodedBytes[34]), schedule.getLicenseExpiration().getDaysToExpiration());
                }
            }

            if (schedule.getLicenseSubscription() != null)
            {
                if (schedule.getLicenseSubscription().getDaysAfterExpiration() != null)
                {
                    format(sb, decodeString(encodedBytes[332], encodedBytes[325], encodedBytes[332]),
                           schedule.getLicenseSubscription().getDaysAfterExpiration());
                }
                if (schedule.getLicenseSubscription().getDaysToExpiration() != null)
                {
                    format(sb, decodeString(97, encodedBytes[325], -encodedBytes[77]), schedule.getLicenseSubscription().getDaysToExpiration());
                }
            }
        }
        return sb.toString();
    }

    /**
     * This writes the prefix, a leading string, the items joined by a separator, and a trailing
     * string. A null or empty list writes nothing, not even the prefix. Items must be non-null
     * because toString is called on each.
     */
    private static void format(StringBuilder sb, String prefix, List<?> list)
    {
    	if (list == null || list.size() == 0)
        {
            return;
        }
        sb.append(prefix).append(decodeString(300, 79, encodedBytes[325]));
        for (int i = 0; i < list.size(); i++)
        {
            sb.append(list.get(i).toString());
            // No separator follows the last item. A single item gives prefix, leading string, item
            // and trailing string.
            if (i != list.size() - 1)
            {
                sb.append(decodeString(345, encodedBytes[325], encodedBytes[325]));
            }
        }
        sb.append(decodeString(300, 81, encodedBytes[325]));
    }

    // Decodes bi + 1 bytes from the encoded table; each byte adds the next table entry plus 7 to the previous one.
    private static String decodeString(int sd, int bc, int bi)
    {
    	// The result has bi + 1 bytes, and bi must be at least -1. Reading starts at entry 414 -
    	// sd and takes bi entries, so 413 - sd + bi must stay below the table length. For example,
    	// sd = 189 starts at entry 225.
    	byte [] r = new byte[bi + 1];
    	int index = 413 - sd;
    	int value = bc + 44;
    	for (int i = 0; i < r.length; i++)
    	{
    		index++;
    		// The cast keeps only the low 8 bits of the running sum, so it wraps modulo 256.
    		r[i] = (byte) value;
    		if (i < r.length - 1)
    		{
    			// The last byte needs no further entry, so one fewer entry is read than bytes are
    			// produced.
    			value = value + encodedBytes[index] + 7;
    		}
    	}
    	// The hibyte constructor maps each byte to the char with the same low 8 bits and a zero
    	// high byte, whatever the default charset is. intern returns one shared instance per
    	// distinct string.
    	return new String(r, 0).intern();
    }

}
