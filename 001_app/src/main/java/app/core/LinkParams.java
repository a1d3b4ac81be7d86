/*
 * Turns the plugins attached to a RequestContext into a flat string map of hit parameters, and
 * sends that map as a request. The constructor builds a fixed URI from the source path. handle
 * checks the context, then returns early if it is disabled, sampled out or a dry run, and
 * otherwise registers a payload with the dispatcher and dispatches a HitRequest that carries the
 * returned id. Every key and constant value comes from decodeString over encodedTable. The lazily
 * built DecimalFormat is static state shared by all instances.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkParams extends BaseLinkBuilder implements UriSource {

	private final boolean includeDefaults;

	/**
	 * Built once in the constructor from source and returned unchanged by getUri.
	 */
	private final Uri baseUri;

	/**
	 * Consulted in handle for the disabled and dry-run settings.
	 */
	private final Config input;

	private final boolean secure;

	/**
	 * Used as the URI path, as a query value and as a field of the registered payload.
	 */
	private final String source;

	/**
	 * Created on the first formatDouble call and then reused by every instance.
	 */
	private static DecimalFormat decimalFormat;

	/**
	 * Combined with constants to form decodeString arguments. For example, seed + 4 is 233, seed |
	 * 0xa is 239, and seed & 0x3e is 36.
	 */
	private static int seed = 229;

	/**
	 * Signed deltas read by decodeString. Single entries are also used directly as decodeString
	 * arguments throughout the class.
	 */
	private static final byte encodedTable[] = 
	{59, -50, -116, -99, 9, 1, -4,9, -4, -5, -3, -1, 
	-1, -10, 1, 1, 1, 1, 1, 15, 2, 8, -2, 14, -16, 
	14, -81, 84, -10, 8, 7, -8, -7, -67, 67, 4, -68, 68, -1, 12, 1, 
	-6, 0, -67, 80, 0, -77, 88, -7, 4, -6, -5, 14, -81, 85, 
	-11, 11, -12, -3, 4, 0, -7, -8, 18, 0, -16, 4, 6, -4, 
	8, 0, 1, 0, 3, 9, 1, -7, 6, -6, -55, 53, 
	14, -12, 12, 14, -4, -10, -5, 17, -68, 54, 13, -1, 2, -4, 
	0, -14, -15, 0, 10, -2, -4, -12,-2, -8, 17, 11, 
	12, -17, 9, 7, 1, 2, 22, 14, 15, 13, 4, -3, 
	-2, 6, -6, -70, 70, 10, -12, 2, 11, -6, 0, -53, 
	-13, 41, 34, 12, -83, 84, -17, 13, 4, -3, -6, 0, 
	-67, 80, 7, 0, -69, -13, 84, -17, 13, 4, -3, -2, 
	6, -6, -70, 83, -16,20,-14, -3,10,-2,-4, -10, 
	-4, -11, 14, -4, -4, 21, 24, 31, 8, 2, 4, -8, 
	6, -6, -70, 78, -7, -3, 19, 3, -2, -12, 9, -7, 
	10, 7, -83, 88, -13, 12, -11, 8, 7, 0, -83, 68, 
	10, -2, -3, 10, 7,-83, 74, -4, 31, 14,-70, 78, 
	-83, 69, 2, 8, -2, 14, -16, 14, -81, 79, 2, 6, 
	-83, 84, 3, -18, 12, -3, 12, 1,-14, 0, -67, 78, 
	-7, -3, 19, 3, -2, -12, 9, -7, 10, 7, -4, 0, 
	-11, -4, 47, 8, -88, 83, 4, -6,-77, 74, 11,-82,
	70, 10,-12, 2, 11, -6, 0,-53,-13, 40, 41,1, -7, 6, -6,
	-35, 46, -12, 12, 14, -4, -10, -5, 17, -82, 88,
	-7, 7, -8, -7, -67, 73, -6, 22, -16, -68, 84, -13, 
	10, 7, 7, -4,3, 10, -2, -4, 20,-19,20,-17,31,8,2,4,-8,6,
	-6,-70, 78,-7,-3,19,3,-2,-12,9,-7,10,7,-83,88,-13,
	12, -11, 8, 7, 0, -83, 85, 6, -8, -10, 20, -14
	}
	;

	/**
	 * Keeps includeDefaults true and secure false.
	 */
	public LinkParams(Config config, String source) {
		this(config, source, true, false);
	}

	/**
	 * source must be non-empty, and the URI is built here, so a bad path fails at construction.
	 */
	public LinkParams(Config config, String source, boolean includeDefaults, boolean secure) {
		super(config);
		Preconditions.checkNotEmpty(source);
		this.input = config;
		this.source = source;
		this.includeDefaults = includeDefaults;
		this.secure = secure;
		baseUri = buildUri(this.source);
	}

	/**
	 * Plugins are read in a fixed order into one HashMap, so a later put with the same key
	 * replaces an earlier one. Any plugin that peekPlugin returns as null is skipped.
	 */
	public static Map<String, String> buildParams(RequestContext context) {
		Map<String, String> params = new HashMap<>();
		StringParams stringParams = context.peekPlugin(StringParams.class);
		if (stringParams != null) {
			for (Map.Entry<String, Object> entry : stringParams.getEntries().entrySet()) {
				// valueToString returns null for empty strings, zero doubles and false, and those
				// entries are dropped.
				String value = valueToString(entry.getValue());
				if (value != null) {
					params.put(entry.getKey(), value);
				}
			}
		}

		ShareParams shareParams = context.peekPlugin(ShareParams.class);
		if (shareParams != null) {
			// The helper methods omit empty strings, a zero percentage and false flags, so only
			// values that are present become parameters.
			putIfNotEmpty(params,decodeString(276, encodedTable[35], -encodedTable[1]), shareParams.getCategory());
			putIfNotEmpty(params,decodeString(encodedTable[132] + 1, encodedTable[172], encodedTable[253] + 1), shareParams.getLabel());
			putIfNotEmpty(params,decodeString(94, encodedTable[73], encodedTable[253] + 1), shareParams.getSource());
			putIfNotEmpty(params,decodeString(248, -encodedTable[9], 49), shareParams.getSummary());
			putDouble(params,decodeString(243, -encodedTable[9], 49), shareParams.getPercentage());
			putFlag(params,decodeString(seed & 0x178, encodedTable[99], 49), shareParams.isVisible());
			putIfNotEmpty(params,decodeString(279, 23, encodedTable[253]), shareParams.getTitle());
			putFlag(params, decodeString(encodedTable[42], encodedTable[42] | 0x17, encodedTable[253] + 1), shareParams.isEnabled());
		}

		VideoParams videoParams = context.peekPlugin(VideoParams.class);
		if (videoParams != null) {
			putIfNotEmpty(params,decodeString(seed + 4, encodedTable[172], 49), videoParams.getHost());
			putIfNotEmpty(params,decodeString(281, encodedTable[173] - 1, -encodedTable[1]), videoParams.getTimeout());
			putIfNotEmpty(params,decodeString(326, encodedTable[160], 49), videoParams.getLabel());
		}

		ImageParams imageParams = context.peekPlugin(ImageParams.class);
		if (imageParams != null) {
			putIfNotEmpty(params,decodeString(334, encodedTable[185], 49), imageParams.getCommentary());
			putIfNotEmpty(params,decodeString(335, encodedTable[185], 49), imageParams.getSourceText());
			putIfNotEmpty(params,decodeString(276, encodedTable[185], 49), imageParams.getCommentaryVolume1());
			putIfNotEmpty(params,decodeString(282, encodedTable[185], 49), imageParams.getTimestamp());
		}

		LinkOptions linkOptions = context.peekPlugin(LinkOptions.class);
		if (linkOptions != null) {
			putIfNotEmpty(params,decodeString(238,encodedTable[172],49),linkOptions.getCommentary());
			putIfNotEmpty(params,decodeString(240,encodedTable[172],49),linkOptions.getSourceText());
			putIfNotEmpty(params,decodeString(seed|0xa,encodedTable[172],49),linkOptions.getCommentaryVolume1());
			putIfNotEmpty(params,decodeString(236,encodedTable[172],49),linkOptions.getChapter1());
			putIfNotEmpty(params,decodeString(seed+5,encodedTable[172],49),linkOptions.getCunKouPulseMeridians());
			putIfNotEmpty(params,decodeString(235,encodedTable[172],49),linkOptions.getChapter2());
			putIfNotEmpty(params,decodeString(176,encodedTable[173]-1,encodedTable[253]),linkOptions.getCunChiPulseEssentials());
			putIfNotEmpty(params,decodeString(183,encodedTable[88],encodedTable[279]),linkOptions.getChapter3());
			putIfNotEmpty(params,decodeString(seed|0x12,encodedTable[160],encodedTable[279]),linkOptions.getExcessDeficiencyPulses());
			putIfNotEmpty(params,decodeString(encodedTable[272],encodedTable[173]-1,encodedTable[279]),linkOptions.getChapter4());
		}

		AudioParams audioParams = context.peekPlugin(AudioParams.class);
		if (audioParams != null) {
			putIfNotEmpty(params,decodeString(seed & 0x3e,encodedTable[185],encodedTable[253]+1),audioParams.getCommentary());
			putIfNotEmpty(params,decodeString(encodedTable[133],encodedTable[185],encodedTable[253]+1),audioParams.isFlag());
		}

		FileParams fileParams = context.peekPlugin(FileParams.class);
		if (fileParams != null) {
			putIfNotEmpty(params,decodeString(251, -encodedTable[9], 49), fileParams.getOwner());
			putIfNotEmpty(params,decodeString(seed | 8, -encodedTable[9], 49), fileParams.getTitle());
			putIfNotEmpty(params,decodeString(252, -encodedTable[9], 49),fileParams.getUrl());
		}

		GeoParams geoParams = context.peekPlugin(GeoParams.class);
		if (geoParams != null) {
			putIfNotEmpty(params,decodeString(273, encodedTable[73], encodedTable[253] + 1), geoParams.getCaption());
			putIfNotEmpty(params,decodeString(275, encodedTable[73], encodedTable[253] + 1), geoParams.getLength());
			putIfNotEmpty(params,decodeString(281, encodedTable[73], encodedTable[253] + 1), geoParams.getSummary());
			putIfNotEmpty(params,decodeString(285, encodedTable[73], encodedTable[253] + 1), geoParams.getIcon());
		}

		IntParams intParams = context.peekPlugin(IntParams.class);
		if (intParams != null) {
			for (Map.Entry<Integer, String> entry : intParams.getEntries().entrySet()) {
				// An integer key is turned into a parameter name by ParamKeys. Keys that map to an
				// empty name are dropped, and the value is stored as given.
				String param = ParamKeys.chapter8(entry.getKey());
				if (!TextUtils.isEmpty(param)) {
					params.put(param, entry.getValue());
				}
			}
		}

		DoubleParams doubleParams = context.peekPlugin(DoubleParams.class);
		if (doubleParams != null) {
			for (Map.Entry<Integer, Double> entry : doubleParams.getEntries().entrySet()) {
				String param = ParamKeys.volumeOne(entry.getKey());
				if (!TextUtils.isEmpty(param)) {
					// Double values go through the shared formatDouble pattern.
					params.put(param, formatDouble(entry.getValue()));
				}
			}
		}

		PostParams postParams = context.peekPlugin(PostParams.class);
		if (postParams != null) {
			ParamMap map = postParams.getPrimary();
			if (map != null) {
				for (Map.Entry<String, String> entry : map.getEntries().entrySet()) {
					// Keys that begin with the decoded prefix are stored without their first
					// character, and other keys are stored unchanged.
					if (entry.getKey().startsWith(decodeString(338,-encodedTable[262],-encodedTable[1]))) {
						params.put(entry.getKey().substring(1), entry.getValue());
					} else {
						params.put(entry.getKey(), entry.getValue());
					}
				}
			}

			// Rule numbering starts at 1, so the first attachment gets the key prefix from
			// ParamKeys.pulseEssentials(1).
			int j = 1;
			for (Attachment attachment : postParams.getRules()) {
				params.putAll(attachment.toParams(ParamKeys.pulseEssentials(j++)));
			}

			int i = 1;
			// Items have their own counter starting at 1, independent of the rules.
			for (FormPart part : postParams.getItems()) {
				params.putAll(part.toParams(ParamKeys.pulseRoutes(i++)));
			}

			// i is reset to number the key groups. Within each group, j restarts at 1, so the
			// second part of the first group uses chapter4(1) + chapter3(2).
			i = 1;
			for (Map.Entry<String, List<FormPart>> part : postParams.getItemsByKey().entrySet()) {
				List<FormPart> partsList = part.getValue();
				String partKey = ParamKeys.chapter4(i++);
				j = 1;
				for (FormPart f : partsList) {
					params.putAll(f.toParams(partKey + ParamKeys.chapter3(j++)));
				}

				// The group's own key is stored under the group prefix plus a fixed suffix, and
				// only when that key is non-empty.
				if (!TextUtils.isEmpty(part.getKey())) {
					params.put(partKey + decodeString(95, encodedTable[99], 49), part.getKey());
				}
			}
		}

		CookieParams cookieParams = context.peekPlugin(CookieParams.class);
		if (cookieParams != null) {
			putIfNotEmpty(params,decodeString(283, encodedTable[73], 49),cookieParams.getLabel());
			putIfNotEmpty(params,decodeString(249, -encodedTable[9], 49),cookieParams.getWeight());
			// putPair writes a value only if both numbers are positive.
			putPair(params,decodeString(250, -encodedTable[9], 49),cookieParams.getLevel(), cookieParams.getDepth());
			putPair(params,decodeString(336, encodedTable[20], 49),cookieParams.getScore(), cookieParams.getRank());
		}

		AppInfo appInfo = context.peekPlugin(AppInfo.class);
		if (appInfo != null) {
			putIfNotEmpty(params,decodeString(seed+2, encodedTable[173]-1, 49),appInfo.getName());
			putIfNotEmpty(params,decodeString(338, encodedTable[173]-1, encodedTable[253]+1),appInfo.getLabel());
			putIfNotEmpty(params,decodeString(341, encodedTable[173]-1, encodedTable[253]),appInfo.getExtra());
			putIfNotEmpty(params,decodeString(seed+3, encodedTable[173]-1, 49),appInfo.getValue());
		}
		return params;
	}

	/**
	 * Scheme and authority are fixed decoded constants, and only the path varies. An empty path
	 * fails the precondition.
	 */
	static Uri buildUri(String path) {
		Preconditions.checkNotEmpty(path);
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(decodeString(242, encodedTable[73], encodedTable[253] + 1));
		uriBuilder.authority(decodeString(271, encodedTable[88], encodedTable[174]));
		uriBuilder.path(path);
		return uriBuilder.build();
	}

	/**
	 * The pattern is decoded and compiled once and then shared.
	 */
	static String formatDouble(double value) {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat(decodeString(333, 72, 43));
		}
		return decimalFormat.format(value);
	}

	// Rebuilds an interned string from the running deltas stored in encodedTable.
	private static String decodeString(int cons1, int cons2, int cons3) {
		// Length is 51 - cons3, the start index is 345 - cons1, and the first byte is 120 - cons2.
		// For example, cons3 = 49 yields 2 bytes and cons1 = 340 starts at table[5].
		int len = 51-cons3;
		byte table[] = encodedTable;
		int index =345-cons1;
		byte ordinal = (byte) (120 - cons2);
		byte b[] = new byte[len];
		int i = 0;
		if (table == null) {
			ordinal = (byte) (index + ordinal - 1);
			++index;
		}
		while (true) {
			b[i++] = ordinal;
			if (i == b.length) {
				break;
			}
			// Each next byte adds table[index] - 1 to the previous one, and the sum wraps within
			// the byte range.
			ordinal = (byte) ((ordinal + (table[index] - 1)));
			++index;
		}
		// Interning makes repeated decodes of the same key share one String instance.
		return new String(b, 0).intern();
	}

	@Override
	public Uri getUri() {
		return baseUri;
	}

	@Override
	public void handle(RequestContext context) {
		Preconditions.checkNotNull(context);
		Preconditions.checkArgument(context.isPrepared(), decodeString(134, encodedTable[80], encodedTable[39]));
		Preconditions.checkNotMainThread(decodeString(325, encodedTable[160], encodedTable[99]));
		RequestContext contextCopy = context.copy();
		ShareParams shareParams = contextCopy.getPlugin(ShareParams.class);
		// A hit without a category or label is not sent. Instead the monitor gets the full
		// parameter map with an error text, and the method returns.
		if (TextUtils.isEmpty(shareParams.getCategory())) {
			getMonitor().reportError(buildParams(contextCopy), decodeString(seed & 0x38, encodedTable[253], encodedTable[63]));
			return;
		}
		if (TextUtils.isEmpty(shareParams.getLabel())) {
			getMonitor().reportError(buildParams(contextCopy), decodeString(171, encodedTable[253], encodedTable[91]));
			return;
		}
		// The disabled setting is checked only after validation, so invalid hits are reported even
		// when sending is off.
		if (input.getSettings().isDisabled()) {
			return;
		}

		double percentage = shareParams.getPercentage();
		// DigestFactory.shouldSkip decides from the percentage and the label whether this hit is
		// sampled out. A skipped hit is only logged.
		if (DigestFactory.shouldSkip(percentage, shareParams.getLabel())) {
			logDebug(decodeString(seed+1, seed & 0x3f, encodedTable[73]), percentage);
			return;
		}
		// Three fixed entries are added after buildParams, so they replace any plugin value under
		// the same keys.
		Map<String, String> query = buildParams(contextCopy);
		query.put(decodeString(279, encodedTable[20], -encodedTable[1]), decodeString(338, encodedTable[123] + 1, -encodedTable[1]));
		query.put(decodeString(172, encodedTable[173] + 1, 49), Defaults.userAgent);
		query.put(decodeString(179, encodedTable[35], encodedTable[253] + 1),
				source);
		// A dry run logs the joined query and returns before anything is registered or dispatched.
		if (input.getSettings().isDryRun()) {
			String joined = joinParams(query);
			logVerbose(decodeString(92, encodedTable[80] - 1, encodedTable[42]), joined);
			return;
		}
		// Metadata is separate from the query and goes only into the registered payload.
		Map<String, String> metadata = new HashMap<>();
		DigestFactory.putIfPresent(metadata, decodeString(94, encodedTable[73], encodedTable[253] + 1), shareParams.getSource());
		AppInfo appInfo = context.peekPlugin(AppInfo.class);
		if (appInfo != null) {
			DigestFactory.putIfPresent(metadata, decodeString(seed + 2, encodedTable[173] - 1, 49), appInfo.getName());
			DigestFactory.putIfPresent(metadata, decodeString(338, encodedTable[173] - 1, encodedTable[253] + 1), appInfo.getLabel());
			DigestFactory.putIfPresent(metadata, decodeString(seed + 3, encodedTable[173] - 1, 49), appInfo.getValue());
			DigestFactory.putIfPresent(metadata, decodeString(341, encodedTable[173] - 1, encodedTable[253]), appInfo.getExtra());
		}
		// The boolean records whether a title is present, and both long fields are zero.
		RequestPayload requestPayload = new RequestPayload(0L, shareParams.getLabel(), source, !TextUtils.isEmpty(shareParams.getTitle()), 0L, metadata);
		long requestId = getDispatcher().register(requestPayload);
		// The id that register returns is added to the query before dispatch, so the sent hit
		// carries it.
		query.put(decodeString(173, encodedTable[173] + 1, 49), String.valueOf(requestId));
		HitRequest hitRequest = new HitRequest(getMonitor(), query, context.getStartValue(), true);
		getDispatcher().dispatch(hitRequest);
	}

	/**
	 * Returns null for null, empty strings, zero doubles and Boolean.FALSE, which causes callers
	 * to drop the entry. True becomes the same constant that putFlag writes, and other types go
	 * through String.valueOf.
	 */
	private static String valueToString(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			String sValue = (String) value;
			return !TextUtils.isEmpty(sValue) ? sValue : null;
		}
		if (value instanceof Double) {
			Double dValue = (Double) value;
			return dValue != 0 ? formatDouble(dValue) : null;
		}
		if (value instanceof Boolean) {
			return value != Boolean.FALSE ? decodeString(338, encodedTable[123] + 1, -encodedTable[1]) : null;
		}
		return String.valueOf(value);
	}

	/**
	 * Places one decoded separator between pairs and another between each key and its value. Order
	 * follows HashMap iteration, which is unspecified.
	 */
	private static String joinParams(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (builder.length() != 0) {
				builder.append(decodeString(177, 76, 49));
			}
			builder.append(entry.getKey());
			builder.append(decodeString(338, encodedTable[0], -encodedTable[1]));
			builder.append(entry.getValue());
		}
		return builder.toString();
	}

	private static void putDouble(Map<String, String> params, String key, double value) {
		// Zero, including -0.0, is omitted rather than written.
		if (value != 0) {
			params.put(key, formatDouble(value));
		}
	}

	private static void putPair(Map<String, String> params, String key, int num, int denom) {
		// For example, 3 and 4 produce 3, then the decoded separator, then 4. A zero or negative
		// value on either side writes nothing.
		if (num > 0 && denom > 0) {
			params.put(key, num + decodeString(271, encodedTable[42], -encodedTable[1]) + denom);
		}
	}

	private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			params.put(key, value);
		}
	}

	private static void putFlag(Map<String, String> params, String key, boolean value) {
		// False is omitted rather than written, so a missing key means false.
		if (value) {
			params.put(key, decodeString(338, encodedTable[123] + 1, -encodedTable[1]));
		}
	}
}
