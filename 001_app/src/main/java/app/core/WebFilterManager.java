/*
 * Drives the web filter through one shared WebFilterControl that is created lazily from the
 * NorsaVia factory. Two switches are stored in the timing options: isActive for detection with the
 * base categories, and isAbnormal for the extended category filter. The control receives the union
 * of categories for whichever switches are on, and it is disabled only when both are off. A mode
 * change runs on a ModeChangeThread and is serialized under lock. When detection is on, a mode
 * change swaps the proxy settings and rebuilds the control. When a page is blocked,
 * WebFilterHandler calls buildBlockPage, which fills a raw page template with strings, icons and
 * category text chosen from the categories the page matched.
 */
package app.core;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.norsavia.NorsaVia;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.PageInfo;
import com.norsavia.webfilter.WebFilterControl;
import com.norsavia.webfilter.WebFilterControlFactoryImpl;
import com.evvania.R;
import com.evvania.antiphishing.AntiPhishingBusEventType;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.permissions.KisaComponent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>
 * Web filter component: URL categories, filtering mode and the block page.
 * </p>
 */
public class WebFilterManager
    extends BaseKisaComponent
    implements AntiPhishingSettings,
               UrlCategoryFilter.FilterCallback {
    /**
     * Guards applyMode so that mode changes started from separate ModeChangeThreads run one at a
     * time, while creation of the filter control uses the monitor of this instead.
     */
    private final Object lock = new Object();
    /**
     * Time in milliseconds of the last recorded block page warning; it starts at 0, so the first
     * warning passes the 5000 ms check.
     */
    private final AtomicLong lastWarningTime = new AtomicLong();
    /**
     * Volatile so that the first read in getFilterControl, which holds no lock, sees a fully
     * published control; reloadFilterControl later replaces it.
     */
    private volatile WebFilterControl filterControl;
    /**
     * Built once and given to every control made by createFilterControl, so SDK callbacks still
     * reach this manager after a reload.
     */
    private AdvancedUrlFilterHandler urlFilterHandler = new WebFilterHandler(this);
    /**
     * The three storages are built with indexes 0, 1 and 2 and passed to the factory in that
     * order.
     */
    private StateFileStorage apnProxyHelper;
    private StateFileStorage wifiProxyHelper;
    private StateFileStorage blockPageHelper;
    /**
     * May hold no value, so each use checks hasValue first; without a value, only Phishing and
     * Malware make up the categories.
     */
    @Provided
    Holder<UrlCategoryFilter> eventHub;
    @Provided
    Holder<FeatureFlags3> listenerHolder;
    public WebFilterManager() {
        super(KisaComponent.AP);
        KMSApplication context = KMSApplication.getInstance();
        // Injection fills the provided fields, so it must run before anything reads eventHub.
        KMSApplication.getAppComponent().inject(this);
        apnProxyHelper = new StateFileStorage(context, 0);
        wifiProxyHelper = new StateFileStorage(context, 1);
        blockPageHelper = new StateFileStorage(context, 2);
    }
    
    /**
     * The component counts as active even when only the category filter is on.
     */
    @Override
    public boolean isActive() {
        return isFilterActive() || isCategoryFilterEnabled();
    }
    
    @Override
    public void doStart() {
        // Re-applies each switch that is already on, which saves the flag again, applies the
        // categories and enables the shared control.
        if (isFilterActive()) {
            setNotifyOnDetection(true);
        }
        if (isCategoryFilterEnabled()) {
            setEnabled(true);
        }
    }
    
    @Override
    public void onStop() {
        // Passing false to the setters also saves false into the stored flags, so isActive reports
        // false afterwards.
        if (isFilterActive()) {
            setNotifyOnDetection(false);
        }
        if (isCategoryFilterEnabled()) {
            setEnabled(false);
        }
    }
    
    @Override
    public boolean isUrlCheckEnabled() {
        return !ActivationHelper.isRestricted();
    }
    
    @Override
    public AntiPhishingMode getMode() {
        // The mode is stored as its numeric id in the timing options, and getById maps that id
        // back to a mode.
        int level = OptionRegistry.getTimingOptions().getLevel();
        return AntiPhishingMode.getById(level);
    }
    
    private void applyMode(AntiPhishingMode mode) {
        // Read before setLevel so that the comparison and the calls below still see the previous
        // mode; an equal mode causes no write and no reload.
        AntiPhishingMode oldMode = getMode();
        if (mode != oldMode) {
            CounterSettings ef = OptionRegistry.getTimingOptions();
            // Captured before the level changes, because the proxies and the control are touched
            // only when detection was on and the SDK is initialized.
            boolean wasActive = ef.isActive();
            int level = mode.getId();
            ef.setLevel(level);
            ef.saveAll();
            
            if (NorsaVia.isInitialized() && wasActive) {
                // Extended applies the APN and Wi-Fi proxy settings through the control, and every
                // other mode restores them.
                if (mode == AntiPhishingMode.Extended) {
                    getFilterControl().applyApnProxySettings();
                    getFilterControl().applyWifiProxySettings();
                } else {
                    getFilterControl().restoreApnProxySettings();
                    getFilterControl().restoreWifiProxySettings();
                }
                
                // The rebuild has to follow setLevel, since createFilterControl reads the mode
                // again to choose its mode argument.
                reloadFilterControl();
            }
            
            GA.難經本義(mode);
            GA.難經本義(oldMode, mode);
        }
    }
    
    @Override
    public void setMode(AntiPhishingMode mode) {
        // Returns at once and the change happens on a new thread, so getMode may still report the
        // old mode just after this call, and two quick calls may apply in either order.
        new ModeChangeThread(this, mode).start();
    }
    
    public void setMode2(AntiPhishingMode mode) {
        // Holding lock makes the read, compare and write in applyMode one step with respect to
        // other mode changes.
        synchronized (lock) {
            applyMode(mode);
        }
    }
    
    private void reloadFilterControl() {
        // Does nothing until getFilterControl has created a control.
        if (filterControl != null) {
            // The old control is disabled before it is replaced; applyCategories reads the field,
            // so it must run after the new control is assigned and before that control is enabled.
            filterControl.enable(false);
            filterControl = createFilterControl();
            applyCategories();
            filterControl.enable(true);
        }
    }
    
    private WebFilterControl createFilterControl() {
        // Stays null when the factory throws SdkLicenseViolationException, and callers then
        // receive null.
        WebFilterControl control = null;
        try {
            // The mode argument below is 0 for Extended and 1 for every other mode; the same
            // decoded string and port 3128 are passed for both host and port pairs.
            AntiPhishingMode mode = getMode();
            WebFilterControlFactoryImpl factory = new WebFilterControlFactoryImpl();
            //@off
            control = factory.create(
                apnProxyHelper,
                wifiProxyHelper,
                blockPageHelper,
                urlFilterHandler,
                KMSApplication.getInstance(),
                (mode == AntiPhishingMode.Extended) ? 0 : 1,
                decodeString(encodedData[9], 163, encodedData[341]), 3128,
                decodeString(encodedData[9], 163, encodedData[341]), 3128
            );
            //@on
        } catch (SdkLicenseViolationException e) {
            // The license failure is logged and not rethrown, so the method goes on to return
            // null.
            KMSLog.error(
                decodeString(encodedData[37], encodedData[37] | 0xa4,
                             -encodedData[258]),
                decodeString(encodedData[9], categoryFlag | 9,
                             -encodedData[160]),
                e);
        }
        
        return control;
    }
    
    private WebFilterControl getFilterControl() {
        // Double-checked locking: the volatile field is read once without a lock and again under
        // the monitor of this, so concurrent first callers end up with a single control.
        WebFilterControl control = filterControl;
        if (control == null) {
            synchronized (this) {
                control = filterControl;
                if (control == null) {
                    // If creation fails, the field stays null and the next call tries to create
                    // the control again.
                    control = createFilterControl();
                    filterControl = control;
                }
            }
        }
        return control;
    }
    
    @Override
    public void saveSettings() {
        // Flips the detection switch: when detection is on it is turned off, and when it is off it
        // is turned on.
        setNotifyOnDetection(!isFilterActive());
    }
    
    @Override
    public synchronized void setNotifyOnDetection(boolean notify) {
        CounterSettings ef = OptionRegistry.getTimingOptions();
        // The flag is saved before the SDK check, so the switch persists even while the SDK is not
        // initialized.
        ef.setActive(notify);
        ef.saveAll();
        if (NorsaVia.isInitialized()) {
            // Categories are applied first so that the control is enabled with a list that already
            // matches the new flag.
            applyCategories();
            
            WebFilterControl control = getFilterControl();
            if (notify) {
                if (!control.isEnabled()) {
                    control.enable(true);
                }
            } else {
                // The control is shared with the category filter, so it is disabled only when that
                // filter is off as well.
                if (!ef.isAbnormal()) {
                    control.enable(false);
                }
            }
        }
        // Posted whether or not the SDK is initialized.
        AppRoot.getSettings()
                   .post(AntiPhishingBusEventType.WebProtectionOnOff.newEvent());
    }
    
    @Override
    public synchronized void setEnabled(boolean enabled) {
        CounterSettings ef = OptionRegistry.getTimingOptions();
        // isAbnormal holds the category filter switch and is saved before the SDK check.
        ef.setAbnormal(enabled);
        ef.saveAll();
        if (NorsaVia.isInitialized()) {
            applyCategories();
            
            WebFilterControl control = getFilterControl();
            if (enabled) {
                if (!control.isEnabled()) {
                    control.enable(true);
                }
                // Registering this as a listener lets onChanged apply the categories again
                // whenever the category filter reports a change.
                if (eventHub.hasValue()) {
                    eventHub.getValue().addListener(this);
                }
            } else {
                if (eventHub.hasValue()) {
                    eventHub.getValue().removeListener(this);
                }
                // The shared control is disabled only when detection is off as well.
                if (!ef.isActive()) {
                    control.enable(false);
                }
            }
        }
    }
    
    private void applyCategories() {
        // Null when creation failed on a license violation, and then nothing is applied.
        WebFilterControl control = getFilterControl();
        if (control != null) {
            CounterSettings ef = OptionRegistry.getTimingOptions();
            
            // Extended categories go in first and base categories after them, and an entry found
            // in both sets appears twice in the list. Example: with only detection on, the list is
            // Phishing, Malware and the blocked categories of eventHub; with both switches off, it
            // is empty.
            List<UrlCategory> categories = new ArrayList<>();
            if (ef.isAbnormal()) {
                Set<UrlCategory> extendedCategories = getExtendedCategories();
                categories.addAll(extendedCategories);
            }
            if (ef.isActive()) {
                Set<UrlCategory> baseCategories = getBaseCategories();
                categories.addAll(baseCategories);
            }
            // The list is rebuilt from both flags on every call and passed to the control after
            // clearCategories.
            control.clearCategories();
            control.setCategoriesEnabled(
                categories.toArray(new UrlCategory[categories.size()]));
        }
    }
    
    private Set<UrlCategory> getBaseCategories() {
        // A new set is built on each call; Phishing and Malware are always in it, plus the blocked
        // categories of eventHub when eventHub holds a value.
        Set<UrlCategory> categories = new HashSet<>();
        categories.add(UrlCategory.Phishing);
        categories.add(UrlCategory.Malware);
        if (eventHub.hasValue()) {
            categories.addAll(eventHub.getValue().getBlockedCategories());
        }
        return categories;
    }
    
    private Set<UrlCategory> getExtendedCategories() {
        if (eventHub.hasValue()) {
            return eventHub.getValue().getCategories();
        } else {
            // With no category filter provided, the set is empty, so the extended switch adds
            // nothing.
            return new HashSet<>();
        }
    }
    
    private boolean isFilterActive() {
        return OptionRegistry.getTimingOptions().isActive();
    }
    
    private boolean isCategoryFilterEnabled() {
        return OptionRegistry.getTimingOptions().isAbnormal();
    }
    
    public static byte[] readStream(InputStream inputStream) {
        // Reads in chunks of 8192 bytes until read returns -1; the input stream is not closed
        // here, so the caller must close it.
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int bytesRead = 0;
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // On a read error, the failure is logged and the bytes read so far are returned, which
            // may be an empty array.
            KMSLog.error(
                decodeString(encodedData[37], encodedData[37] | 0xa4,
                             -encodedData[258]),
                decodeString(-encodedData[207], 303,
                             33),
                e);
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the collected bytes.
            DeviceIdentity.closeQuietly(outputStream);
        }
        
        return outputStream.toByteArray();
    }
    
    private static String readRawResourceBase64(int resourceId) {
        // The result is a decoded prefix followed by the resource bytes in Base64; Base64.DEFAULT
        // breaks the output into lines of 76 characters.
        String prefix = decodeString(-encodedData[91], 130, encodedData[278]);
        Resources r = KMSApplication.getInstance().getResources();
        InputStream is = r.openRawResource(resourceId);
        String result = prefix;
        try {
            byte[] data = readStream(is);
            result = result + Base64.encodeToString(data, Base64.DEFAULT);
        } finally {
            // Closed here because readStream leaves its input open.
            DeviceIdentity.closeQuietly(is);
        }
        return result;
    }
    
    private void reportPage(String url, PageInfo pageInfo) {
        // Called once for each block page build, whether the page was filled or the build failed.
        WebFilterReporter.reportSiteBlockedOnce(url, pageInfo);
    }
    
    @Override
    public String getCategoriesText(Set<UrlCategory> categories) {
        // Stays null when eventHub holds no value, which makes hasExt false.
        Set<UrlCategory> extCategories = null;
        if (eventHub.hasValue()) {
            extCategories = Utils.intersection(categories, eventHub.getValue()
                                                                .getCategories());
        }
        boolean hasExt = extCategories != null && !extCategories.isEmpty();
        
        boolean hasBase = !Utils.intersection(getBaseCategories(), categories)
                                             .isEmpty();
        
        // The category filter's own text is used only when the page matched its categories and
        // none of the base ones. Example: for {Phishing}, hasBase is true, so local names are used
        // even if the filter also lists Phishing.
        if (hasExt && !hasBase) {
            return eventHub.getValue().getCategoriesText(extCategories);
            
        }
        return buildCategoryNames(categories);
    }
    
    private String buildCategoryNames(Set<UrlCategory> categories) {
        decodeString(encodedData[57], encodedData[57] | 0xf0, encodedData[210]);
        List<String> categoryNames = new ArrayList<>();
        for (UrlCategory category : categories) {
            int res = WebFilterCategoryText.getCategoryStringRes(category);
            // Categories with no string resource (id 0) are left out; the names follow the set's
            // iteration order and are joined with a decoded separator.
            if (res != 0) {
                categoryNames.add(KMSApplication.getInstance().getString(res));
            }
        }
        String combine = TextUtils.join(
            decodeString(encodedData[57], encodedData[57] | 0xf0,
                         encodedData[210]), categoryNames);
        return combine;
    }
    
    // Fills the placeholders of the block page template line by line.
    final InputStream buildBlockPage(String url, PageInfo pageInfo) {
        final Resources r = AppRoot.getApplication()
                                                  .getResources();
        // Copied into a set for the intersections and membership tests below, so duplicates in
        // mCategories collapse into one entry.
        Set<UrlCategory> categories = new HashSet<>(
            Arrays.asList(pageInfo.mCategories));
        InputStream is = r.openRawResource(R.raw.permission_denied);
        KMSApplication.ensureInitialized();
        
        BufferedReader br = null;
        ByteArrayOutputStream output = null;
        try {
            // hasBlocked is true when the page matched a category that eventHub blocks and is
            // neither Phishing nor Malware; in that case the header and text come from eventHub.
            // Example: {Malware, X} with X blocked gives false, because Malware is present.
            boolean hasBlocked = eventHub.hasValue() && !Utils.intersection(
                categories, eventHub.getValue()
                                                    .getBlockedCategories())
                                     .isEmpty() && !categories.contains(
                UrlCategory.Phishing) && !categories.contains(
                UrlCategory.Malware);
            Set<UrlCategory> exCategories = null;
            if (eventHub.hasValue()) {
                exCategories = Utils.intersection(categories, eventHub.getValue()
                                                                         .getCategories());
            }
            // hasEx and hasB follow the same rule as getCategoriesText: several markers below are
            // filled only when hasEx is true and hasB is false.
            boolean hasEx = exCategories != null && !exCategories.isEmpty();
            boolean hasB = !Utils.intersection(getBaseCategories(), categories)
                                              .isEmpty();
            
            output = new ByteArrayOutputStream();
            br = new BufferedReader(new InputStreamReader(is));
            // readLine strips line endings and they are not written back, so the filled lines are
            // joined into one run of text.
            String current = br.readLine();
            while (current != null) {
                // Each line is tested against the markers in this order, and only the first marker
                // found is replaced; markers guarded by hasEx && !hasB stay unchanged in the line
                // when that condition fails.
                if (current.contains(
                    decodeString(encodedData[37], 394,
                                 encodedData[57]))) {
                    current = current.replace(decodeString(
                        encodedData[37], 394,
                        encodedData[57]), r.getString(R.string.app_name));
                } else if (current.contains(
                    decodeString(encodedData[155], 357,
                                 encodedData[57]))) {
                    if (hasBlocked) {
                        current = current.replace(decodeString(
                            encodedData[155], 357,
                            encodedData[57]), eventHub.getValue()
                                                             .getPageHeader(categories));
                    } else {
                        current = current.replace(decodeString(
                            encodedData[155], 357,
                            encodedData[57]), r.getString(
                            R.string.str_kts_webfilter_blockpage_text));
                    }
                } else if (current.contains(
                    decodeString(encodedData[92], 257,
                                 encodedData[57]))) {
                    if (hasBlocked) {
                        current = current.replace(decodeString(
                            encodedData[92], 257,
                            encodedData[57]), eventHub.getValue()
                                             .getPageText(categories));
                    } else {
                        // Without hasBlocked, the text marker is replaced by an empty string
                        // rather than left in place.
                        current = current.replace(decodeString(
                            encodedData[92], 257,
                            encodedData[57]), "");
                    }
                } else if (current.contains(
                    decodeString(encodedData[155], categoryFlag | 0x148,
                                 encodedData[57]))) {
                    if (hasEx && !hasB) {
                        String categoriesText = eventHub.getValue()
                                                        .getCategoriesText(
                                                            exCategories);
                        // The reason stays empty when the filter returns no text; otherwise the
                        // text is formatted into the reason string resource.
                        String reasonText = "";
                        if (!TextUtils.isEmpty(categoriesText)) {
                            reasonText = String.format(
                                r.getString(
                                    R.string.str_webfilter_blockpage_reason),
                                categoriesText);
                        }
                        current = current.replace(decodeString(
                            encodedData[155], categoryFlag | 0x148,
                            encodedData[57]), reasonText);
                    }
                } else if (current.contains(
                    decodeString(encodedData[15], 207,
                                 encodedData[57]))) {
                    current = current.replace(decodeString(
                        encodedData[15], 207,
                        encodedData[57]), r.getString(
                        R.string.str_webfilter_blockpage_button_allow));
                } else if (current.contains(
                    decodeString(-encodedData[53], -encodedData[53] | 0x83,
                                 encodedData[57]))) {
                    if (hasEx && !hasB) {
                        current = current.replace(decodeString(
                            -encodedData[53], -encodedData[53] | 0x83,
                            encodedData[57]), eventHub.getValue()
                                                             .getPageLink());
                    }
                } else if (current.contains(
                    decodeString(encodedData[344], 338,
                                 -encodedData[53]))) {
                    if (hasEx && !hasB) {
                        current = current.replace(decodeString(
                            encodedData[344], 338,
                            -encodedData[53]), decodeString(
                            encodedData[0] - 1, encodedData[57],
                            -encodedData[53]));
                    }
                } else if (current.contains(
                    decodeString(-encodedData[203], categoryFlag + 1,
                                 encodedData[57]))) {
                    if (hasEx && !hasB) {
                        current = current.replace(decodeString(
                            -encodedData[203], categoryFlag + 1,
                            encodedData[57]), decodeString(
                            encodedData[344] + 1, 93,
                            -encodedData[53]));
                    }
                } else if (current.contains(
                    decodeString(encodedData[184], 109,
                                 encodedData[57]))) {
                    // The URL is HTML-escaped before it goes into the page.
                    current = current.replace(decodeString(
                        encodedData[184], 109,
                        encodedData[57]), TextUtils.htmlEncode(url));
                } else if (current.contains(
                    decodeString(encodedData[10], 239,
                                 encodedData[57]))) {
                    // Icons are inlined as a decoded prefix followed by Base64 of the raw
                    // resource, which is read again for every line that matches.
                    current = current.replace(decodeString(
                        encodedData[10], 239,
                        encodedData[57]),
                                              readRawResourceBase64(
                                                  R.raw.ico_warning_big));
                } else if (current.contains(
                    decodeString(encodedData[61], encodedData[61] | 0xd0,
                                 encodedData[57]))) {
                    current = current.replace(decodeString(
                        encodedData[61], encodedData[61] | 0xd0,
                        encodedData[57]),
                                              readRawResourceBase64(
                                                  R.raw.ico_logo));
                } else if (current.contains(
                    decodeString(encodedData[37], encodedData[37] | 0x102,
                                 encodedData[57]))) {
                    // Empty when sharing is not available, which removes the marker from the line.
                    String shareText = getShareText(r);
                    current = current.replace(decodeString(
                        encodedData[37], encodedData[37] | 0x102,
                        encodedData[57]), shareText);
                } else if (current.contains(
                    decodeString(encodedData[92], encodedData[37],
                                 encodedData[57]))) {
                    String text = r.getString(
                        R.string.str_kts_webfilter_blockpage_info_text);
                    current = current.replace(decodeString(
                        encodedData[92], encodedData[37],
                        encodedData[57]), text);
                }
                // getBytes and the InputStreamReader both use the platform default charset.
                output.write(current.getBytes());
                current = br.readLine();
            }
            // On success, the filled page is returned; the raw template stream is closed through
            // br in the finally block.
            byte[] byteArray = output.toByteArray();
            is = new ByteArrayInputStream(byteArray);
            // Counted only after the whole page has been built.
            trackWarningShown();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            DeviceIdentity.closeQuietly(br);
            DeviceIdentity.closeQuietly(output);
        }
        
        // Reported whether or not the build succeeded.
        reportPage(url, pageInfo);
        
        return is;
    }
    
    private String getShareText(Resources r) {
        if (Utils.isSharingAvailable(AppRoot.getApplication())) {
            return r.getString(R.string.str_kts_webfilter_share_it_text);
        }
        return "";
    }
    
    public void trackWarningShown() {
        // Limits the event to one every 5000 ms. Example: with the last time at 10000, a call at
        // 14000 gives a delta of 4000 and is skipped, while a call at 15001 gives 5001 and is
        // recorded. A negative delta, from a clock set back, also records.
        long lastTimestamp = lastWarningTime.get();
        long current = System.currentTimeMillis();
        long delta = current - lastTimestamp;
        if (delta > 5000L || delta < 0L) {
            // compareAndSet lets only one of several racing callers record, and a caller that
            // loses the race records nothing; the stored time is read again here, so it can be
            // slightly later than current.
            if (lastWarningTime.compareAndSet(lastTimestamp, System.currentTimeMillis())) {
                GA.難經本義(
                    GA.ApAntiPhishingWarningValues.WEB
                );
            }
        }
    }
    
    @Override
    public void onChanged() {
        // Called by the category filter once setEnabled has registered this manager; it rebuilds
        // the control's category list from both switches.
        applyCategories();
    }

    // Decodes a string stored as running differences in encodedData.
    private static String decodeString(int length, int offset, int seed) {
        // Builds length+2 bytes: the first is seed+36, and each later byte adds data[position]+1
        // to the previous one, with the first read at index 398 minus offset. The String(byte[],
        // int) constructor with a high byte of 0 maps each byte to one char, and the result is
        // interned.
        int size = length + 2;
        int index = -1;
        int value = seed + 36;
        byte[] data = encodedData;
        int position = 397 - offset;
        byte[] chars = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = position + value + 1;
        }
        while (true) {
            index++;
            chars[index] = (byte) value;
            if (index == last) {
                // The loop ends when index reaches last, so exactly size bytes are written.
                return new String(chars, 0).intern();
            }
            position++;
            value = value + data[position] + 1;
        }
    }

    /**
     * Signed deltas walked by decodeString, where the offset and length arguments pick which run
     * of entries is read.
     */
    private static final byte[] encodedData = {
            38, 6, 122, 22, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -12, -12, 10, -9, -8, 55, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -14, -14, -5, 17, -5, -2, 46, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -24, -4, -5, 2, 0, 12, 42, -28, 11, -1, -10, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -9, -19, -4, 3, 2, 2, 7, -16, 12, -10, 4, -8, 23, -13, 0, -20, 16, 1, 40, 44, -1, -4, 2, -83, 78, -2, -79, 81, -14, -5, 2, 4, 4, -8, -72, 72, 4, 1, 4, -2, -85, 82, 0, -3, -14, -5, 11, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -13, -12, -8, 16, -14, 55, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -12, -16, 18, -5, 40, -13, 86, -51, -7, 11, -2, 16, -9, -23, 16, -5, -6, 4, -8, 23, -23, 3, -13, 5, -3, 55, 86, -48, 2, -9, 7, 15, -23, 3, -13, 5, -3, 55, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -31, 2, -1, 26, -27, 18, -22, 8, 8, -3, -11, 5, -2, 46, 44, 5, -12, -26, 23, 0, 9, -12, 0, 4, -8, -21, 17, 12, 3, -14, -7, 1, 0, 4, -10, 1, -3, 1, -3, 2, 86, -59, 2, -1, 26, -27, 18, -22, 8, 8, -3, -11, 5, -2, 16, -29, 11, -3, 2, -2, -2, -10, 8, 5, 40, -4, 18, -20, -40, 46, 3, -13, 5, -3, -55, 64, -3, -8, -45, 38, -2, 17, -15, -48, -3, -9, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -11, -4, -7, 48, -28, 11, -1, -10, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -9, -19, -4, 3, 2, 2, 7, -16, 12, -10, 4, -8, 23, -27, 8, -11, 56, -81, -1, 16, 13, -4, -29, 34, 2, 7, -16, 12, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -9, -19, -4, 3, 2, 2, 7, -16, 12, -10, 4, -8, 23, -27, 8, -11, 56, -81, -1, 16, 86, -58, 9,
            2, -13, 7, 19, -16, -16, 5, -3, 25, -23, 4, -9, 8, 45, -28, 11, -1, -10, 86, -58, 9, 2, -13, 7, 19, -16, -16, 5, -3, 25, -9, -19, -4, 3, 2, 2, 7, -16, 12, -10, 4, -8, 23, -13, 0, -20, 16, 1, 40, -81, -1, 16
    };
    
    /**
     * Combined into decodeString offsets by OR or by addition, and nothing in this class assigns
     * it.
     */
    private static int categoryFlag = 48;

}
