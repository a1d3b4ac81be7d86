package app.core;

import android.os.Build;

import com.dorrarex.components.ipm.ApplicationInfo;
import com.dorrarex.components.ipm.ApplicationVersion;
import com.dorrarex.components.ipm.LicenseInfo;
import com.dorrarex.components.ipm.Request;
import com.dorrarex.components.ipm.SubscriptionAdditionalInfo;
import com.dorrarex.components.ipm.SubscriptionLicenseInfo;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

/**
 * IPM request builder.
 *
 * @see RequestProvider
 */
public class LicenseRequestBuilder implements RequestProvider {
    /**
     * Not final, and not read anywhere in this class.
     */
    private static int keyOffset = 0x66;
    /**
     * decodeKey reads its bytes as running differences; editing any entry changes every string
     * decoded after that position.
     */
    private static final byte[] encodedKey = new byte[]{
        49, -108, 3, 17, 5, -5
    };
    /**
     * Builds the IPM request from the OS version, sync and net options, the device id and the
     * current license query. Every string field set here is kept non-null.
     */
    @Override
    public Request buildRequest() {
        final Request request = new Request();

        // Three parts are requested and indexes 0 to 2 are read, so the returned array must have
        // at least three entries.
        final int[] version = Utils.parseVersion(Build.VERSION.RELEASE, 3);
        request.mOsVersionMajor = version[0];
        request.mOsVersionMinor = version[1];
        request.mOsVersionBuild = version[2];

        request.mUcpStatus = OptionRegistry.getSyncOptions().isUcpEnabled() ? Request.UcpStatus.ENABLED.getStatusCode() : Request.UcpStatus.DISABLED.getStatusCode();

        final ApplicationInfo applicationInfo = new ApplicationInfo();
        // Only the first application id is sent.
        applicationInfo.mId = LicenseBase.getAppIds()[0];
        applicationInfo.mVersion = new ApplicationVersion(Utils.getAppVersionTag());
        request.mApplicationInfo = applicationInfo;

        request.mPPCSId = AppRoot.getResourceLoader().getPpcId();

        request.mLocalizationId = nullToEmpty(Utils.getLocalizationId());

        request.mRebrandingCode = "";

        request.mKasperskyId = OptionRegistry.getNetOptions().getKasperskyId();

        // If Utils.formatGuid throws, mMachineId keeps its default value and the request is still built
        // and returned.
        String machineId = Utils.getDeviceId(KMSApplication.appContext);
        try {
            request.mMachineId = Utils.formatGuid(machineId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final LicenseQuery licenseQuery = KMSApplication.getInstance().getLicenseController().getLicenseQuery();
        final LicenseDetails.LicenseInfo2 secondLicenseInfo = licenseQuery.getDetails().getInfo();
        final LicenseInfo licenseInfo = new LicenseInfo();
        licenseInfo.mId = nullToEmpty(secondLicenseInfo.getKey());
        licenseInfo.mType = LicenseMapper.toLicenseType(licenseQuery.getCount()).value();

        final SubscriptionLicenseInfo subscriptionLicenseInfo = new SubscriptionLicenseInfo();
        licenseInfo.mSubscriptionLicenseInfo = subscriptionLicenseInfo;
        final SubscriptionAdditionalInfo subscriptionAdditionalInfo = new SubscriptionAdditionalInfo();
        subscriptionLicenseInfo.mAdditionalInfo = subscriptionAdditionalInfo;
        // -1 is kept unless the license has an entry, is active, and carries both termInfo and
        // extraInfo.
        subscriptionAdditionalInfo.mScheme = -1;
        // With an entry, the term and partner data come from its layout. Without one, count 8
        // gives a fixed term of 365 and any other count uses getRetries().
        if (secondLicenseInfo.getEntry() != null) {

            final BookConfig.LayoutSettings.LicenseSettingsDetails details = secondLicenseInfo.getEntry().getLayout().licenseSettings;

            licenseInfo.mTerm = details.term;

            if (details.partnerInfo != null) {
                final BookConfig.LayoutSettings.LicenseSettingsDetails.PartnerInfo partnerInfo = details.partnerInfo;

                licenseInfo.mOrderNumber = nullToEmpty(partnerInfo.orderNumber);
                licenseInfo.mPartNumber = nullToEmpty(partnerInfo.partNumber);
                licenseInfo.mPartnerName = nullToEmpty(partnerInfo.partnerName);
                licenseInfo.mPartnerOrderNumber = nullToEmpty(partnerInfo.partnerOrderNumber);
                licenseInfo.mPartnerCountry = nullToEmpty(partnerInfo.partnerCountry);
            }

            if (details.customer != null)  {
                licenseInfo.mCustomerName = nullToEmpty(details.customer.name);
            }

            // Subscription fields are filled only for an active license with termInfo; otherwise
            // they stay at their defaults.
            if (licenseQuery.getDetails().isActive() && details.termInfo != null) {
                final BookConfig.LayoutSettings.LicenseSettingsDetails.TermInfo termInfo = details.termInfo;

                subscriptionLicenseInfo.mExpirationDate = termInfo.expirationDate;
                subscriptionLicenseInfo.mEndDateTypeId = LicenseMapper.toEndDateType(termInfo.endDateType).getIntValue();
                subscriptionLicenseInfo.mGracePeriodId = LicenseMapper.toGracePeriod(termInfo.gracePeriod).getIntValue();
                subscriptionLicenseInfo.mStateId = LicenseMapper.toState(termInfo.state).getIntValue();
                subscriptionLicenseInfo.mStateReasonId = LicenseMapper.toStateReason(termInfo.stateReason).getIntValue();

                final BookConfig.LayoutSettings.LicenseSettingsDetails.LicenseSettingsValues extraInfo = details.values;
                if (extraInfo != null) {
                    subscriptionAdditionalInfo.mIntegersArray = extraInfo.integers;
                    subscriptionAdditionalInfo.mScheme = extraInfo.type;
                    subscriptionAdditionalInfo.mStringsArray = extraInfo.strings;
                }
            }

            // Read whenever an entry exists, whether or not the license is active.
            licenseInfo.mTicketSequenceId = secondLicenseInfo.getEntry().getSourceText().ticketSequenceId;
            licenseInfo.mAdditionalLicenseInfo = secondLicenseInfo.getEntry().getLayout().licenseSettings.additionalLicenseInfo;

        } else {
            if(licenseQuery.getCount() == 8) {
                licenseInfo.mTerm = 365;
            } else {
                licenseInfo.mTerm = licenseQuery.getRetries();
            }
        }

        licenseInfo.mActivationDateInMilliseconds = licenseQuery.getDuration();
        licenseInfo.mExpirationDateInMilliseconds = licenseQuery.getSerial();
        licenseInfo.mLicenseLegalStatus = LicenseInfo.Status.UNSPECIFIED.getStatusCode();
        licenseInfo.mApplicationLicenseStatus = LicenseMapper.toStatusCode(licenseQuery.getDetails().getStatus());

        request.mLicenseInfo = licenseInfo;

        // Logs the whole request. The tag comes from decodeKey(0, 0, 0), which gives three
        // characters.
        KMSLog.log(decodeKey(0, 0, 0).intern(), request.toString());

        return request;
    }

    /**
     * Keeps request string fields non-null.
     */
    private static String nullToEmpty(String string) {
        return (null == string) ? "" : string;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeKey(int i, int key, int key2) {
        // Output length is key2 * 4 + 3. Reading starts at table index 4 - 2 * i and takes length
        // - 1 entries. With this six-byte table, length may be at most 3 + 2 * i.
        byte[] table = LicenseRequestBuilder.encodedKey;
        // The first output byte is key * 2 + 73; each later byte adds the next table entry plus 2.
        int value = (key * 2) + 73;
        int j = 0;
        int index = 4 - (i * 2);
        int length = (key2 * 4) + 3;
        byte[] result = new byte[length];
        if (table == null) {
            value = (length + value) + 2;
            index++;
        }
        while (true) {
            result[j++] = (byte) value;
            if (j == length) {
                // The hibyte constructor maps each byte b to char (b & 0xff), so no charset is
                // involved.
                return new String(result, 0);
            }
            value = (value + table[index]) + 2;
            index++;
        }
    }
}
