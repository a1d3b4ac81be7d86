/*
 * Fetches one native ad as a Callable: fetchNativeAd loads a JsBridge, sends the page payload to
 * its script, and waits for a JSON reply. It then picks an AdCreator by the reply's template id,
 * builds and binds the ad content, attaches a video listener when the content is a zzf, and wraps
 * the outcome in a ClientConfig. The bridge load, the script reply and the template lookup each
 * block for up to TIMEOUT_MILLIS. The lock guards cancelled and errorCode. setErrorCode sets both,
 * and most stages first check isCancelled, so once an error is recorded the later stages return
 * null and the result carries that code.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zzf;
import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzbt;
import com.google.android.gms.internal.zzcp;
import com.google.android.gms.internal.zzct;
import com.google.android.gms.internal.zzjf;
import com.google.android.gms.internal.zzjg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a Callable so it can be submitted to an executor; the value it returns is the
 * ClientConfig from fetchNativeAd.
 */
@ReportScope
public class NativeAdFetcher implements Callable
{
    /**
     * 60 seconds, which is 60000 ms. It caps the bridge load, the wait for the script's JSON reply
     * and the template lookup on the main thread.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60L);
    /**
     * Package-visible so ResultPostTask can read the template map through adManager.zzbv().
     */
    final zzp adManager;
    private final Context context;
    private final ClickUrlHandler assets;
    private final ClientConfig.Snapshot adConfig;
    private final CachedRequests requestQueue;
    private final AdManagerOwner loader;
    /**
     * Guards cancelled and errorCode, which are written both from the fetching thread and from
     * callbacks such as WebMessageHandler.
     */
    private final Object lock = new Object();
    /**
     * Set in fetchTemplate from the reply's optional string array and passed into the
     * ClientConfig; null when that array is absent.
     */
    private List<String> assetNames;
    /**
     * Never reset to false; setErrorCode is the only method that sets it.
     */
    private boolean cancelled;
    /**
     * -2 means no error has been recorded; the only code this class sets is 0.
     */
    private int errorCode;
    
    public NativeAdFetcher(Context paramContext, zzp paramzzn, AdManagerOwner paramAdManagerOwner, CachedRequests paramCachedRequests, ClickUrlHandler paramClickUrlHandler, ClientConfig.Snapshot paramAdRequestListener)
    {
        this.context = paramContext;
        this.adManager = paramzzn;
        this.requestQueue = paramCachedRequests;
        this.loader = paramAdManagerOwner;
        this.adConfig = paramAdRequestListener;
        this.assets = paramClickUrlHandler;
        this.cancelled = false;
        this.errorCode = -2;
        this.assetNames = null;
    }
    
    /**
     * Turns each zzc into a Drawable by passing its zzdJ() result through zze.zzp and casting. A
     * RemoteException from any element aborts the whole list.
     */
    private static List<Drawable> toDrawables(List<zzc> paramList) throws RemoteException
    {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
        {
            zzc localzzc = (zzc)localIterator.next();
            localArrayList.add((Drawable)zze.zzp(localzzc.zzdJ()));
        }
        return localArrayList;
    }

    /**
     * Static entry point for other classes in the package; forwards to toDrawables.
     */
    static List convertImages(List list) throws RemoteException
    {
        return toDrawables(list);
    }
    
    /**
     * Returns null rather than an empty array when the key is missing. getString throws if an
     * element cannot be read as a string.
     */
    private String[] optStringArray(JSONObject paramJSONObject, String key)
            throws JSONException
    {
        JSONArray localJSONArray = paramJSONObject.optJSONArray(key);
        if (localJSONArray == null) {
            return null;
        }
        String[] arrayOfString = new String[localJSONArray.length()];
        for (int i = 0; i < localJSONArray.length(); i++) {
            arrayOfString[i] = localJSONArray.getString(i);
        }
        return arrayOfString;
    }
    
    /**
     * Returns null if the nested object or any of its three channel keys is missing, because the
     * JSONException is swallowed.
     */
    private Integer parseColor(JSONObject paramJSONObject, String paramString)
    {
        try
        {
            JSONObject localJSONObject = paramJSONObject.getJSONObject(paramString);
            // Color.rgb takes red, green and blue in that order, so the three decoded keys are
            // read in that order. Each value is treated as 0 to 255.
            return Integer.valueOf(Color.rgb(localJSONObject.getInt(decodeString(lookupTable[170] - 1, lookupTable[43], lookupTable[125])), localJSONObject.getInt(decodeString(maxDepth - 3, lookupTable[43], lookupTable[125])), localJSONObject.getInt(decodeString(lookupTable[125], lookupTable[43], lookupTable[125]))));
        }
        catch (JSONException localJSONException) {}
        return null;
    }

    /**
     * Snapshots the error state under the lock and builds the result from adConfig plus that
     * state. The lock keeps a concurrent setErrorCode from being seen half-applied.
     */
    private ClientConfig buildAd(BannerHolder.AdContentProvider contentProvider)
    {
        int code;
        BannerHolder.AdContentProvider provider;
        synchronized (this.lock)
        {
            code = this.errorCode;
            // With no content and no recorded error, the result reports 0 instead of -2. For
            // example, a cancelled run that set no code still yields code 0 and a null provider.
            if (contentProvider == null && this.errorCode == -2) {
                code = 0;
            }
            // The content is only handed on while no error code has been set
            provider = code != -2 ? null : contentProvider;
        }
        // Most fields are copied from adConfig; the fixed nulls, false and 0L fill slots this
        // fetcher never populates.
        return new ClientConfig(this.adConfig.cursor.request, null, this.adConfig.page.tagsA, code,
                this.adConfig.page.tagsB, this.assetNames, this.adConfig.page.kind,
                this.adConfig.page.expiresAt, this.adConfig.cursor.userAgent, false,
                null, null, null, null, null, 0L, this.adConfig.origin, this.adConfig.page.createdAt,
                this.adConfig.createdAt, this.adConfig.lastUpdate, this.adConfig.page.description,
                this.adConfig.payload, provider);
    }

    /**
     * Resolves one image entry into a pending zzc. Whether the url is mandatory decides between
     * throwing and recording an error.
     */
    private PendingResult<zzc> loadImage(JSONObject imageJson, boolean required, boolean uriOnly)
            throws JSONException
    {
        String url;
        // When required, getString throws JSONException on a missing url, which aborts the whole
        // fetch; optString instead yields an empty string.
        if (required) {
            url = imageJson.getString(decodeString(-lookupTable[28], lookupTable[14], 273));
        } else {
            url = imageJson.optString(decodeString(-lookupTable[28], lookupTable[14], 273));
        }
        // The scale defaults to 1.0 when absent.
        double scale = imageJson.optDouble(decodeString(lookupTable[170], lookupTable[70], 106), 1.0);
        // An empty url gives an already-completed null result. It also records error 0 and cancels
        // the fetch, but only when the image was required.
        if (TextUtils.isEmpty(url)) {
            setErrorIfNeeded(0, required);
            return new CompletedResult<>(null);
        }
        // In uri-only mode no download is made; the zzc carries just the parsed Uri and scale.
        if (uriOnly) {
            return new CompletedResult<>(new zzc(null, Uri.parse(url), scale));
        }
        // Otherwise the download goes through the shared request cache, and BitmapLoader receives
        // the required flag, scale and url for when it completes.
        return this.requestQueue.request(url, new BitmapLoader(this, required, scale, url));
    }
    
    /**
     * Builds the ad content from the JSON reply using the chosen creator, then binds it to a
     * BannerHolder that ties it to the bridge, the ad manager and the click handler.
     */
    private BannerHolder.AdContentProvider fetchTemplate(JsBridge paramJsBridge, NativeAdFetcher.AdCreator<? extends BannerHolder.AdContentProvider> paramAdCreator, JSONObject paramJSONObject)
            throws InterruptedException, ExecutionException, JSONException
    {
        if (isCancelled()) {
            return null;
        }
        // getJSONObject throws if the nested object is missing, but the string array inside it is
        // optional.
        String[] arrayOfString = optStringArray(paramJSONObject.getJSONObject(decodeString(lookupTable[135], maxDepth & 0x5A, 236)), decodeString(maxDepth - 1, lookupTable[21] + 1, 323));
        this.assetNames = arrayOfString == null ? null : Arrays.asList(arrayOfString);
        // Creators may call back into this fetcher, for example to load images or record errors,
        // while building the content.
        BannerHolder.AdContentProvider localAdContentProvider = paramAdCreator.create(this, paramJSONObject);
        // A null from the creator is logged and passed on as null; no error code is set here, so
        // buildAd will report 0.
        if (localAdContentProvider == null) {
            int i = maxDepth & 0x5A;
            AppLog.error(decodeString(i, i + 4, 369));
            return null;
        }
        // Binding happens only after a non-null provider exists, so the holder always wraps real
        // content.
        localAdContentProvider.onBind(new BannerHolder(this.context, this.adManager, paramJsBridge, this.assets, paramJSONObject, localAdContentProvider, this.adConfig.cursor.versionInfo));
        return localAdContentProvider;
    }
    
    /**
     * Asks the bridge script for the ad JSON and blocks until WebMessageHandler resolves the
     * future. A failure in the handler resolves it with null rather than leaving it to time out.
     */
    private JSONObject fetchJsonConfig(JsBridge webView)
            throws TimeoutException, JSONException
    {
        if (isCancelled()) {
            return null;
        }
        AdsListener future = new AdsListener();
        // The holder is created before the handler so the handler can later hand itself back to
        // the bridge through holder.handler.
        HandlerHolder holder = new HandlerHolder();
        EventCallback3 handler = new WebMessageHandler(this, webView, holder, future);
        holder.handler = handler;
        // The listener is registered before callJs so that a reply arriving immediately is not
        // lost.
        webView.setListener(decodeString(lookupTable[9], lookupTable[62], lookupTable[125]), handler);
        // The page payload must be valid JSON text; otherwise the constructor throws
        // JSONException, which fetchNativeAd logs.
        JSONObject config = new JSONObject(this.adConfig.page.payload);
        webView.callJs(decodeString(maxDepth - 3, lookupTable[150] - 1, 110), config);

        // Throws TimeoutException after 60 seconds without a reply.
        return (JSONObject)future.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Loads the bridge from a script URL. The URL is one of two decoded base strings followed by
     * the path held in zzbt.zzwC.
     */
    private JsBridge createAdRequest()
            throws InterruptedException, ExecutionException, TimeoutException
    {
        if (isCancelled()) {
            return null;
        }
        String scriptPath = zzbt.zzwC.get();
        String baseUrl;
        // indexOf(...) == 0 means the page token starts with the decoded prefix; any other token,
        // including one containing it later, takes the second base.
        if (this.adConfig.page.token.indexOf(decodeString(lookupTable[327], lookupTable[70], 232)) == 0) {
            baseUrl = decodeString(lookupTable[327], lookupTable[20], maxDepth | 0x102);
        } else {
            byte b = lookupTable[327];
            byte b1 = lookupTable[70];
            baseUrl = decodeString(b, b1, b1 | 0xC2);
        }
        String str3 = baseUrl + scriptPath;
        // Blocks up to 60 seconds on the loader's future; a failure inside the load surfaces as
        // ExecutionException.
        JsBridge localJsBridge = (JsBridge)this.loader.loadBridge(this.context, this.adConfig.cursor.versionInfo, str3, this.assets).get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        // adManager serves as every listener slot, and clicks are routed to its onAdClicked
        // method.
        localJsBridge.initialize(this.adManager::onAdClicked, this.adManager, this.adManager, this.adManager, false, null, null, null, null);
        return localJsBridge;
    }
    
    /**
     * Forwards a message for a custom template ad to the handler that adManager returns for that
     * template's id. When no handler is found, the message is dropped silently.
     */
    private void dispatchEvent(zzcp zzcu1, String paramString)
    {
        try
        {
            zzct zzcy1 = this.adManager.zzs(zzcu1.getCustomTemplateId());
            if (zzcy1 != null) {
                zzcy1.zza(zzcu1, paramString);
            }
            return;
        }
        catch (RemoteException localRemoteException)
        {
            // A RemoteException is logged with the message text and is not rethrown.
            String str1 = decodeString(maxDepth & 0x5A, lookupTable[0] + 1, 160);
            byte b = lookupTable[43];
            AppLog.verbose(str1 + paramString + decodeString(b, b, lookupTable[7]), localRemoteException);
        }
    }

    /**
     * Static forwarder that lets other classes reach the private dispatchEvent.
     */
    static void access$4000(NativeAdFetcher fetcher, zzcp zzcu1, String paramString)
    {
        fetcher.dispatchEvent(zzcu1, paramString);
    }
    
    /**
     * The work runs on whichever thread invokes call(), so every blocking wait happens there.
     */
    @Override
    public Object call()
    {
        return fetchNativeAd();
    }
    
    /**
     * Loads the optional attribution-style block: text, an int, two colors, two timing ints and
     * images. The images are combined and then converted by ImageListConverter into a single
     * pending result.
     */
    public zzjg<com.google.android.gms.ads.internal.formats.zza> loadTemplateAssets(JSONObject paramJSONObject)
            throws JSONException
    {
      JSONObject localJSONObject1 = paramJSONObject.optJSONObject(decodeString(lookupTable[125] - 1, lookupTable[11], lookupTable[7]));
        // A missing block is not an error; the result is simply a completed null.
        if (localJSONObject1 == null) {
            return new CompletedResult<com.google.android.gms.ads.internal.formats.zza>(null);
        }
      String str5 = localJSONObject1.optString(decodeString(lookupTable[135], lookupTable[7], 270));
      // The int defaults to -1 when absent.
      int i = localJSONObject1.optInt(decodeString(lookupTable[135], lookupTable[12], lookupTable[5]), -1);
      Integer localInteger1 = parseColor(localJSONObject1, decodeString(lookupTable[135], lookupTable[117], 346));
      Integer localInteger2 = parseColor(localJSONObject1, decodeString(lookupTable[125], lookupTable[92], lookupTable[92] | 0x130));
      // These two ints default to 1000 and 4000 when absent.
      int j = localJSONObject1.optInt(decodeString(lookupTable[125] - 1, lookupTable[23], 149), 1000);
      int k = localJSONObject1.optInt(decodeString(-lookupTable[40], lookupTable[58], 355), 4000);
      List localList1 = new ArrayList();
      // The same decoded key is checked here and then used on the next line. A present array loads
      // every entry, as optional downloads that are not uri-only.
      if (localJSONObject1.optJSONArray(decodeString(maxDepth - 1, lookupTable[20], lookupTable[20] | 0x188)) != null)
      {
          String str2 = decodeString(maxDepth - 1, lookupTable[20], lookupTable[20] | 0x188);
          localList1 = loadImageList(localJSONObject1, str2, false, false, true);
      }
      else
      {
          String str1 = decodeString(maxDepth - 1, lookupTable[70], lookupTable[72]);
        // Without the array, a single optional image object under another key is loaded; a missing
        // object yields a completed null entry.
        PendingResult localPendingResult = loadImageOptional(localJSONObject1, str1, false, false);
        localList1.add(localPendingResult);
      }
      zzjg localPendingResult = zzjf.zzl(localList1);
        // The two colors are passed in reverse order of how they were parsed.
        ImageListConverter localImageListConverter = new ImageListConverter(this, str5, localInteger2, localInteger1, i, k, j);
        return zzjf.zza(localPendingResult, localImageListConverter);
    }
    
    /**
     * Reads the flag under the lock so that a value written by another thread through setErrorCode
     * is seen.
     */
    public boolean isCancelled()
    {
        boolean isCancelled;
        synchronized (this.lock)
        {
            isCancelled = this.cancelled;
        }
        return isCancelled;
    }

    /**
     * Loads an array of image entries. webviewRequired makes the array mandatory, so a missing key
     * throws and an empty array records error 0.
     */
    public List<PendingResult<zzc>> loadImageList(JSONObject assetJson,
                                                  String assetKey,
                                                  boolean webviewRequired,
                                                  boolean allowMipMap,
                                                  boolean fetchMultiple) throws JSONException {

        // optJSONArray returns null for a missing key, which is handled below the same way as an
        // empty array.
        JSONArray imageArray = webviewRequired ? assetJson.getJSONArray(assetKey)
                : assetJson.optJSONArray(assetKey);

        List<PendingResult<zzc>> imagePendingResults = new ArrayList<>();

        if (imageArray == null || imageArray.length() == 0) {
            setErrorIfNeeded(0, webviewRequired);
        } else {
            // With fetchMultiple false, only the first entry is loaded; for example, an array of
            // three entries gives a one-element list.
            int itemsToFetch = fetchMultiple ? imageArray.length() : 1;

            for (int itemIndex = 0; itemIndex < itemsToFetch; itemIndex++) {
                JSONObject imageJson = imageArray.getJSONObject(itemIndex);
                // webviewRequired is passed as the required flag and allowMipMap as the uri-only
                // flag.
                PendingResult<zzc> itemResult = loadImage(
                        imageJson == null ? new JSONObject() : imageJson,
                        webviewRequired, allowMipMap);

                imagePendingResults.add(itemResult);
            }
        }
        return imagePendingResults;
    }

    /**
     * The asset object itself is mandatory because getJSONObject throws if it is missing.
     */
    public Future<zzc> loadImageFuture(JSONObject assetJson,
                                       String assetKey,
                                       boolean allowWebView) throws JSONException {

        JSONObject imageJson = assetJson.getJSONObject(assetKey);
        // The entry can mark itself optional with a boolean; when the boolean is absent, the url
        // is treated as required.
        boolean webviewRequired = imageJson.optBoolean(decodeString(lookupTable[170] - 1,
                lookupTable[44], 275), true);
        return loadImage(imageJson == null ? new JSONObject() : imageJson, webviewRequired,
                allowWebView);
    }
    
    /**
     * b makes both the object and its url mandatory. With b false, a missing object becomes an
     * empty one and resolves to a completed null without an error.
     */
    public PendingResult<zzc> loadImageOptional(JSONObject assetJson, String assetKey, boolean b, boolean mipmaps)
            throws JSONException
    {
        JSONObject imageJson;
        if (b) {
            imageJson = assetJson.getJSONObject(assetKey);
        } else {
            imageJson = assetJson.optJSONObject(assetKey);
        }
        if (imageJson == null) {
            imageJson = new JSONObject();
        }
        return loadImage(imageJson, b, mipmaps);
    }

    /**
     * Records the code only when condition holds; recording it also sets cancelled.
     */
    public void setErrorIfNeeded(int errorCode, boolean condition) {
        if (condition) {
            setErrorCode(errorCode);
        }
    }

    /**
     * Chooses the parser for the reply's template id. Two ids map directly to parsers; a third
     * first checks that adManager holds a template for the reply's key.
     */
    protected AdCreator createTemplateAd(JSONObject assetJson) throws TimeoutException, JSONException {
        if (isCancelled()) {
            return null;
        }

        // A missing template id throws JSONException, which fetchNativeAd logs.
        String templateId = assetJson.getString(decodeString(lookupTable[135],
                lookupTable[11], 260));

        // Both flags fall back to false when no native options were supplied.
        boolean disableLandingPage = adConfig.cursor.nativeOptions != null && adConfig.cursor.nativeOptions.zzyA;

        boolean forceVideoDisabled = adConfig.cursor.nativeOptions != null && adConfig.cursor.nativeOptions.zzyC;
        if (decodeString(lookupTable[70], lookupTable[43], lookupTable[7]).equals(templateId)) {
            return new AppInstallAdParser(disableLandingPage, forceVideoDisabled);
        }
        if (decodeString(lookupTable[7], lookupTable[43], lookupTable[7]).equals(templateId)) {
            return new ContentAdParser(disableLandingPage, forceVideoDisabled);
        }
        if (decodeString(lookupTable[20], lookupTable[43], lookupTable[7]).equals(templateId)) {


            AdsListener resultHolder = new AdsListener();

            String templateKey = assetJson.getString(decodeString(lookupTable[125] + 1,
                    lookupTable[111], lookupTable[111] | 0x48));

            // The lookup is posted to the main thread and this thread then blocks on resultHolder
            // until ResultPostTask stores the lookup result.
            AppHelper.mainHandler.post(new ResultPostTask(this, resultHolder, templateKey));

            // Throws TimeoutException if the main thread has not answered within 60 seconds.
            Object template = resultHolder.get(TIMEOUT_MILLIS,
                    TimeUnit.MILLISECONDS);

            // Any non-null entry selects NativeAdParser; the entry itself is not passed on.
            if (template != null) {
                return new NativeAdParser(disableLandingPage);
            } else {
                // Logs the decoded prefix followed by the key read again from the reply; no error
                // code is set on this branch.
                String templateKeyInorganic =  (decodeString(-lookupTable[26],
                        -lookupTable[26] - 1, lookupTable[65])) +
                        assetJson.getString(decodeString(lookupTable[125] + 1,
                                lookupTable[111], lookupTable[111] | 0x48));
                AppLog.error(templateKeyInorganic);
            }
        } else {
            // An unrecognised template id cancels the fetch with code 0, so fetchTemplate returns
            // null without creating anything.
            setErrorCode(0);
        }

        return null;
    }

    /**
     * Runs the stages in order, each consuming the previous stage's output. Once a stage sees
     * isCancelled it returns null, and the following stages also see the flag and return null.
     */
    public ClientConfig fetchNativeAd() {
        try {
            JsBridge bridge = createAdRequest();
            JSONObject assetJson = fetchJsonConfig(bridge);
            AdCreator creator = createTemplateAd(assetJson);
            BannerHolder.AdContentProvider adContent = fetchTemplate(bridge, creator, assetJson);
            // Must follow fetchTemplate, since only a bound zzf content object receives video
            // events.
            attachVideoListener(adContent, bridge);
            return buildAd(adContent);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (JSONException e) {
            // Interrupted, execution and cancellation failures are swallowed without logging; JSON
            // and timeout failures are logged at verbose level.
            AppLog.verbose(decodeString(31, 30, 281), e);
        } catch (TimeoutException e) {
            int timeout = maxDepth >>> 1;
            AppLog.verbose(decodeString(lookupTable[0] + 1, timeout, 202), e);
        } catch (CancellationException e) {
        }

        // Keeps an earlier error code instead of overwriting it; for any uncancelled failure the
        // result carries code 0.
        if (!cancelled) {
            setErrorCode(0);
        }
        // The failure result never carries content.
        return buildAd((BannerHolder.AdContentProvider) null);
    }

    /**
     * Only content that is a zzf gets a video listener; anything else, including null, returns
     * without touching the bridge.
     */
    private void attachVideoListener(BannerHolder.AdContentProvider adContent,
                                     JsBridge jsBridge) {
        if (!(adContent instanceof zzf)) return;

        zzf videoEnabledAd = (zzf) adContent;

        // As in fetchJsonConfig, the holder lets the callback reach its own handler reference.
        HandlerHolder holder = new HandlerHolder();

        EventCallback3 videoCallback = new MapFieldApplier(this, videoEnabledAd);

        holder.handler = videoCallback;

        jsBridge.setListener(decodeString(lookupTable[9], -lookupTable[22], lookupTable[135]),
                videoCallback);
    }

    /**
     * Setting any code also marks the fetch cancelled, so an error code and cancellation always go
     * together.
     */
    public void setErrorCode(int newErrorCode) {
        synchronized (this.lock) {
            this.cancelled = true;
            this.errorCode = newErrorCode;
        }
    }
    
    /**
     * Mutable box that lets a callback be stored after the callback object has been created.
     */
    class HandlerHolder
    {
        public EventCallback3 handler;
    }
    
    /**
     * Implemented by the parsers that createTemplateAd returns; create may throw to abort the
     * fetch.
     */
    public interface AdCreator<T extends BannerHolder.AdContentProvider>
    {
        public abstract T create(NativeAdFetcher paramNativeAdFetcher, JSONObject paramJSONObject)
                throws InterruptedException, ExecutionException, JSONException;
    }


    /**
     * Read only by decodeString, which consumes it as a running series of per-character deltas.
     */
    private static final byte[] lookupTable = {37, 113, -47, -75, -3, 13, -5, 3, -18, 1, 3, 10, 8, -18, 2, 12, -5, 2, 16,
            -18, 5, 22, -19, 11, -16, 22, -32, 80, -71, 8, -12, 11, -7, 8, -12, 83, -69, -8, -2, 83, -66, -17, 3, 0, 6,
            3, 78, -83, 16, -7, -2, 5, 12, -18, 16, 44, 27, -62, 14, -18, 12, -12, 18, 37, -34, 21, -33, 14, 22, -33, 4,
            13, -1, -13, 1, -62, 14, -18, 12, -12, 18, 37, -34, 34, -49, 3, 0, 6, 3, 43, -40, 4, 7, -7, -17, 3, 0, 6, 3,
            15, -20, 16, -7, -2, 5, 12, -18, 16, 7, -9, 6, 17, 3, -10, 8, -7, 1, 9, -4, 8, 56, -50, -4, -6, 13, 52, -63,
            14, -18, 12, -12, 18, 37, -34, -14, 70, -65, -1, 14, 22, -33, 4, 13, -1, -13, 1, 42, -40, 5, 2, 40, -37, -5,
            13, -12, 6, -3, 13, -18, 12, -5, 2, 16, -13, -5, -26, -7, -2, 8, 2, 69, -83, 6, 80, -66, 3, -10, 1, 77, -78,
            2, 44, -49, 3, 0, 6, 3, 43, -40, 4, 7, -7, 76, -69, -8, -2, 83, -64, -17, 1, 15, -14, 85, -11, 1, 5, 55,
            -20, -3, 9, -9, -5, 2, 85, -86, 16, 4, -8, 79, -75, -2, 15, -2, -4, -4, 8, 72, -77, 14, -18, 12, -12, 18,
            70, -64, -2, 55, -11, 1, 5, -2, 3, 18, -1, -7, 3, -4, 8, 9, -21, 4, 7, -6, 21, -1, -12, 11, 6, -1, -1, -16,
            12, -5, 2, -4, 16, -7, -2, 5, 12, -18, 16, 7, -9, 6, 16, -18, 5, 4, 7, 14, -11, -3, 13, -8, 14, -19, -10, 7,
            -8, -2, 6, 9, 2, 69, -77, 14, -18, 12, -12, 18, 70, -41, -8, 5, 2, 47, -81, 14, -13, 4, 2, 2, -4, 15, 56,
            -4, 9, -3, -11, 4, -2, -2, -11, 1, 5, -2, 58, -3, -2, -1, 14, -13, 1, 11, -5, 2, 16, -20, 3, 18, -1, -7, 3,
            -4, 8, 9, -21, 4, 7, -6, 16, -18, 5, 22, -3, -11, 4, -2, -2, -1, 14, -13, 15, -8, -5, 20, -18, 12, -5, 2,
            16, -13, -5, -26, -7, -2, 8, 2, 69, -83, 6, 80, -81, 14, -14, 3, 10, 5, -16, 18, 70, -64, -2, 69, -64, -17,
            1, 15, -14, 2, 70, -3, 13, -5, 3, -13};

    /**
     * Used only as an operand when computing decodeString arguments.
     */
    private static int maxDepth = 60;


    // Builds a string from the lookup table, one delta per character
    private static String decodeString(int prefix, int length, int keyIndex) {

        // Produces length + 1 characters. The first character is prefix + 46, and each following
        // one adds 1 minus the next table byte, read from keyIndex + 5 onward.
        byte[] localByteArray = lookupTable;
        int i = 0, j = length + 1;
        int k = prefix + 46, m = keyIndex + 4;
        byte[] res = new byte[j];
        int n = j - 1;
        // The table is a non-null constant, so this adjustment is not reached.
        if (localByteArray == null)
        {
            k = n + -m + 1;
        }
        for (;;)
        {
            res[i] = ((byte)k);
            if (i == n) {
                break;
            }
            i += 1;
            m += 1;
            // m is advanced before the read, so the first delta comes from index keyIndex + 5, not
            // keyIndex + 4. For example, a byte of -2 raises the next character by 3.
            k += (-localByteArray[m] + 0 + 1);
        }
        // The hibyte constructor with 0 maps each byte to the character of the same unsigned
        // value; intern returns the shared instance, so repeated decodes return the same object.
        return new String(res, 0).intern();
    }
}
