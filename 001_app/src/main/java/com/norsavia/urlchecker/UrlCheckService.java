package com.norsavia.urlchecker;

import android.content.Context;

import com.dorrarex.components.financialcategorizer.FinanceCategory;
import com.dorrarex.components.financialcategorizer.FinancialCategorizer;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.webfilter.PageInfo;
import com.evvania.ksn.locator.ServiceLocator;

import java.net.URL;

import app.core.KsnStatisticsSender;
import app.core.PhishingUrlReporter;

/**
 * Service for checking URLs.
 */
@PublicAPI
public final class UrlCheckService {
    private final static byte[] encodedStrings = {27, 117, 88, -57, 22, -6, 0, -2, 5, -12, -81, 82, -6, -9, -79,
            80, -7, 3, -6, -18, -1};
    private static int seed = 43;

    private @NotObfuscated final UrlChecker mUrlChecker;
    private @NotObfuscated FinancialCategorizer mFinancialCategorizer;

    /**
     * Maps the public source enum onto the checker's client enum. A UrlSourceEnum constant without
     * a case here throws AssertionError, and a null source throws NullPointerException from the
     * switch.
     */
    private static UrlCheckerClientEnum toClientEnum(UrlSourceEnum source) {
        switch (source) {
            case WebClient:
                return UrlCheckerClientEnum.WebClient;
            case SmsClient:
                return UrlCheckerClientEnum.SmsClient;
            default:
                // The assertion message is produced by decodeString at run time.
                throw new AssertionError(decodeString(encodedStrings[20], encodedStrings[6], encodedStrings[6]).intern());
        }
    }

    private UrlInfo checkUrlInternal(String url, UrlCheckerClientEnum client) {
        return mUrlChecker.checkUrl(url, client);
    }

    /**
     * Expands the categories bit mask from UrlInfo into an array through UrlCategory.
     */
    private static PageInfo toPageInfo(UrlInfo urlInfo) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.mVerdict = urlInfo.mVerdict;
        pageInfo.mCategories = UrlCategory.getCategoriesArrayByMask(urlInfo.mCategories);
        return pageInfo;
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        int index = indexSeed + 4;
        byte[] data = encodedStrings;
        int value = 85 - valueSeed * 3;
        int length = 18 - lengthSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index + 3;
        }
        int pos = 0;
        while (true) {
            // The first byte is written before any entry of encodedStrings is read. length must be
            // at least 1 for the loop to stop.
            out[pos] = (byte)value;
            ++index;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + data[index] + 3;
        }
    }

    /**
     * A phishing reporter is attached only when KfpStatisticPluginImpl already has an instance.
     * Otherwise the checker is built without one.
     */
    public UrlCheckService(Context context) {
        KfpStatisticPluginImpl kfpStatistic = KfpStatisticPluginImpl.getInstance();
        if (kfpStatistic != null) {
            mUrlChecker = new UrlChecker(KsnStatisticsSender.getInstance(context),
                    ServiceLocator.getInstance().getNativeHandle(), new PhishingUrlReporter(kfpStatistic));
        } else {
            mUrlChecker = new UrlChecker(KsnStatisticsSender.getInstance(context),
                    ServiceLocator.getInstance().getNativeHandle());
        }
    }

    /**
     * Always returns {@link FinanceCategory#Unknown}.
     *
     * @param url url for checking
     * @return banking category
     */
    public FinanceCategory checkBankUrl(String url) {
        // The url is ignored and may be null.
        return FinanceCategory.Unknown;
    }

    /**
     * Always returns {@link FinanceCategory#Unknown}.
     *
     * @param url url for checking
     * @return banking category
     */
    public FinanceCategory checkBankUrl(URL url) {
        return FinanceCategory.Unknown;
    }
    
    /**
     * Check URL and get page information
     *
     * @param url    url for checking
     * @param source url source (see {@link com.norsavia.urlchecker.UrlSourceEnum}
     * @return page information
     */
    public PageInfo checkPage(String url, UrlSourceEnum source) {
        UrlInfo urlInfo = checkUrlInternal(url, toClientEnum(source));
        return toPageInfo(urlInfo);
    }

    /**
     * Check URL and get page information
     *
     * @param url    url for checking
     * @param source url source (see {@link com.norsavia.urlchecker.UrlSourceEnum}
     * @return page information
     */
    public PageInfo checkPage(URL url, UrlSourceEnum source) {
        // url.toString() throws NullPointerException for a null URL before any check runs.
        UrlInfo urlInfo = checkUrlInternal(url.toString(), toClientEnum(source));
        return toPageInfo(urlInfo);
    }

    /**
     * Check the specified URL
     *
     * @param url url which will be verified
     * @return check result
     */
    public UrlInfo checkUrl(String url) {
        // Without a source the check is made as WebClient.
        return checkUrlInternal(url, toClientEnum(UrlSourceEnum.WebClient));
    }

    /**
     * Check the specified URL
     *
     * @param url    url which will be verified
     * @param source url source (see {@link com.norsavia.urlchecker.UrlSourceEnum}
     * @return check result
     */
    public UrlInfo checkUrl(String url, UrlSourceEnum source) {
        return checkUrlInternal(url, toClientEnum(source));
    }

    /**
     * Check the specified URL
     *
     * @param url url which will be verified
     * @return check result
     */
    public UrlInfo checkUrl(URL url) {
        return checkUrlInternal(url.toString(), toClientEnum(UrlSourceEnum.WebClient));
    }
    
    /**
     * Check the specified URL
     *
     * @param url    url which will be verified
     * @param source url source (see {@link com.norsavia.urlchecker.UrlSourceEnum}
     * @return check result
     */
    public UrlInfo checkUrl(URL url, UrlSourceEnum source) {
        return checkUrlInternal(url.toString(), toClientEnum(source));
    }
}
