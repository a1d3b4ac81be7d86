/*
 * Downloads URLs into a subdirectory of the context's cache directory and reports each outcome as
 * an event through the inherited post methods. isAllowed is the entry point. It first trims the
 * cache with evictOldest until cachedFileCount is within a configured limit. It then returns the
 * cached copy if both the data file and its companion marker file exist, and otherwise streams the
 * URL to disk under size, time and cancellation limits. The marker, located by metaFileFor, is
 * created only after a complete write, and a static synchronized tag set, shared by all instances,
 * allows one download per cache directory and URL at a time. If the constructor cannot prepare the
 * directory, cacheDir stays null and the public methods report failure or zero.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Filesystem cache for remote content fetched into local storage.
 */
@ReportScope
public class DownloadCache extends BaseEventPanel {
    // delta-encoded string table read by decodeString()
    private static final byte[] STRING_DATA = {28, 24, -5, 61, -14, -2, 2, 46, -84, 11, -14, -6, 14, -16, -3, 82, -72, 3,
            -10, -5, 5, -1, 52, 12, -37, -46, 9, -3, 41, 24, -36, 11, -9, -5, 12, -5, 66, -67, -3, -15, -5, -4, 13, -1,
            66, -72, -11, -5, 80, -55, 1, 4, 42, -4, -3, -15, -5, -4, 82, -84, 11, -14, -6, 14, -16, -3, 13, -1, -1, -5,
            13, -31, 4, -11, 7, -2, -2, -35, 0, 11, 2, -14, 75, -69, 0, -4, -7, 1, 67, -74, -3, -13, 82, -67, -21, 82,
            -14, -1, -8, 13, -11, -8, 38, -27, -11, 5, -15, 10, 25, -30, -12, -2, 8, -7, 5, -46, -8, 7, 6, 66, -80, -3,
            -7, 82, -70, -3, -9, 5, -17, 13, 67, -82, 13, -19, -4, 9, 6, -13, 74, -69, 0, -4, -7, 1, 67, -72, -5, -5, 5,
            67, -67, -21, 82, -32, -4, -7, -3, -7, 5, 69, -13, -10, 7, 0, -5, 12, -5, 14, -23, -6, 6, -12, -8, -1, -46,
            -8, 7, 6, 66, -80, -3, -7, 82, -85, 12, -17, 82, -69, 0, -4, -7, 1, 67, -72, -5, -5, 5, 67, -82, 9, -15, 3,
            2, -12, -2, 8, -8, -1, -7, 81, -67, -21, 82, -27, 11, -3, -12, 5, 67, -86, 3, 77, -71, -21, 6, 5, -11, 11,
            67, -85, -3, 0, 11, 2, -14, 75, -69, 0, -4, -7, 1, 8, -19, 19, 30, -53, 19, -4, -2, -1, -3, -1, -46, -8, 7,
            6, 66, -80, -3, -7, 82, -69, -17, 11, 2, -21, 13, 67, -82, -4, 11, -9, -5, 12, -5, 66, -69, 0, -4, -7, 1,
            67, -70, -7, -11, 11, 0, -19, 3, -5, -9, 87, -67, -21, 82, -46, -1, -8, 13, -21, 2, 68, -59, 0, -17, 47,
            -32, -4, -7, 1, 31, -39, -11, 72, -3, 7, -84, 11, -17, -3, 1, 2, 7, -1, 66, -80, -9, 7, -2, -35, 0, 11, 2,
            -14, 75, -69, 0, -4, -7, 1, 67, -67, -3, -15, -5, -4, 13, -1, 54, 10, -79, 2, -12, -2, 8, -7, 5, 69, -69,
            -14, -1, -8, 13, -11, -8, 69, -65, 5, -11, 5, -15, 10, 70, -74, 1, 2, -5, -3, -15, 80, -67, -21, 82, -85,
            12, 0, -14, -2, 2, 46, -85, -3, 17, -21, -3, 0, 81, -69, -14, 9, -3, 67, -71, -21, 19, -4, -2, -1, -17, 81,
            -78, 1, -6, 2, -13, 82, -67, -21, 82, -23, -6, 6, -12, -8, -1, 82, -71, -21, 19, -4, -2, -1, -3, -1, 52, 12,
            -46, -31, -6, 2, -13, 56, 24, -21, 2, 13, -15, 2, 11, -13, 41, -35, -15, -5, -4, -56, -13, -1, 7, -7, 28,
            -36, 1, 6, -13, 11, -16, -2, -3, 42, -32, -4, -7, 1, 31, -39, -11, -3, 0, 11, 2, -14, 75, -69, 0, -4, -7, 1,
            67, -72, -5, -5, 5, 67, -85, 8, -19, 19, 67, -78, 1, -6, 2, -13, 82, -71, -21, 19, -4, -2, -1, -3, -1, -21,
            6, 5, -11, 11, 29, -29, -10, -5, 5, -1, -3, 0, 11, 2, -14, 75, -69, 0, -4, -7, 1, 67, -86, 9, -6, 6, 67,
            -78, 1, -6, 2, -13, 82, -71, -21, 19, -4, -2, -1, -3, -1, -37, -5, 5, 67, -86, 3, -2, 77, -68, -9, 0, 69,
            -72, -11, -5, 80, -72, -17, 7, -2, 74, -72, -5, -5, 5, 67, -69, 0, -4, -7, 1, 53, 12, -53, -24, -19, 19, 41,
            24, -36, 11, -9, -5, 12, -5, 66, -72, 3, -10, -5, 5, -1, 66, -72, -11, -5, 80, -55, 1, 4, 42, -4, -67, -21,
            82, -68, -25, 3, 13, -16, 81, -72, -14, 1, 0, 75, -36, 11, -9, -5, 12, -5, -3, -1, 66, -35, 0, 11, 2, -14,
            75, -69, 0, -4, -7, 1, 67, -67, -13, -8, 11, 2, -5, -23, 87, -75, -7, 76, -82, -4, 1, 6, -13, 11, -16, -2,
            81, -67, -21, 82, -5, -11, -4, 11, 10, -21, 3, -3, -12, 26, -35, 0, 11, 2, -14, -8, -46, -1, -8, 13, -11,
            -8, 82, -78, 5, -11, 5, -15, 10, 70, -15, -2, 1, -5};
    /**
     * Base offset for some decodeString calls, combined with bit masks; changing it shifts which
     * table entries those messages are built from.
     */
    private static int stringSeed = 106;
    private static final int SECONDS_TO_MILLIS = 1000;
    /**
     * Holds one tag per in-flight download. It is static, so the guard spans all instances. Each
     * tag is the cache directory's absolute path followed by the URL.
     */
    private final static Set<String> activeUrls =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Formats byte counts for log and event text; its pattern is built by decodeString when the
     * class loads.
     */
    private final static DecimalFormat sizeFormat = new DecimalFormat(decodeString(STRING_DATA[301],
            STRING_DATA[17], STRING_DATA[51]));
    /**
     * Null whenever the directory could not be found, created or made accessible; every method
     * checks this first.
     */
    private File cacheDir;
    /**
     * Set by refresh(); the download loop checks it after each chunk is written and aborts with an
     * IOException when it is true.
     */
    private boolean cancelled;

    /**
     * The subdirectory is created if absent and made readable and searchable by all users
     * (owner-only flag false). Each failure path logs a warning and leaves cacheDir null instead
     * of throwing.
     */
    public DownloadCache(ConfigContext sctx) {
        super(sctx);
        File cdir = sctx.getContext().getCacheDir();
        if (cdir == null) {
            int seed = -STRING_DATA[77];
            AppLog.warn(decodeString(290, seed, seed - 1));
            return;
        }
        cacheDir = new File(cdir, decodeString(670, -STRING_DATA[366], -STRING_DATA[13]));
        // isDirectory is checked first, so mkdirs runs only when the directory is missing; a false
        // return from mkdirs then counts as failure.
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            int seed = -STRING_DATA[77];
            AppLog.warn(decodeString(247, seed, seed | 8) + cacheDir.getAbsolutePath());
            cacheDir = null;
            return;
        }
        // Both permission calls must succeed; if setReadable fails, short-circuit evaluation skips
        // setExecutable and the directory is still rejected.
        if (!(cacheDir.setReadable(true, false) && cacheDir.setExecutable(true, false))) {
            AppLog.warn(decodeString(169, -STRING_DATA[77], -STRING_DATA[311])
                    + cacheDir.getAbsolutePath());
            cacheDir = null;
        }
    }

    /**
     * Updates the modification time of an existing file, or creates an empty one; a failed
     * creation is silently ignored, so the file may still be absent afterwards.
     */
    private static void touch(File f) {
        if (f.isFile()) {
            f.setLastModified(System.currentTimeMillis());
        } else {
            try {
                f.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The marker lives beside the data file and is named as the data file plus a decoded suffix;
     * evictOldest and cachedFileCount use that same suffix to skip markers.
     */
    private File metaFileFor(File cfile) {
        return new File(cacheDir, cfile.getName() + decodeString(450, STRING_DATA[12], STRING_DATA[51]));
    }

    // builds a string by walking the delta-encoded table from the given offset
    private static String decodeString(int offset, int first, int lastIndex) {
        // Output byte 0 is first + 32, and each later byte k is byte k-1 minus data[offset + 4 +
        // k] minus 2. For example, with first 40 and lastIndex 1, the string has two chars: code
        // 72, then 72 - data[offset + 5] - 2. lastIndex must be at least 0, because byte 0 is
        // stored before the length check.
        int index = offset + 4;
        byte[] data = STRING_DATA;
        int length = lastIndex + 1;
        int pos = 0;
        int value = first + 32;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + -length - 2;
        }
        while (true) {
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                // The hibyte-0 String constructor maps each byte to char (b & 0xff); interning
                // makes repeated decodes of the same text share one instance.
                return new String(out, 0).intern();
            }
            value = value + -data[index] - 2;
        }
    }

    /**
     * Delete the oldest file in the cache dir and its meta file.
     *
     * @return true if the oldest file and its meta file (if any) were deleted, false if cache dir invalid,
     *         nothing to delete or a delete failed
     */
    public boolean evictOldest() {
        if (cacheDir == null) {
            return false;
        }
        // Starting at Long.MAX_VALUE ensures that the first data file seen always becomes the
        // candidate.
        long minTime = Long.MAX_VALUE;
        File ofile = null;
        // Marker files are skipped, so age is judged only by data files' own modification times,
        // which are set when their content is written.
        for (File f : cacheDir.listFiles()) {
            if (f.getName().endsWith(decodeString(450, STRING_DATA[12], STRING_DATA[51]))) {
                continue;
            }
            long lmod = f.lastModified();
            // The strict comparison keeps the earlier-listed file on a tie. For example, with
            // times 100, 50 and 50, the first file with 50 is chosen.
            if (lmod < minTime) {
                minTime = lmod;
                ofile = f;
            }
        }
        boolean ret = false;
        // With no data files, ofile stays null and false is returned, which makes the eviction
        // loop in isAllowed stop with an error.
        if (ofile != null) {
            ret = ofile.delete();
            File mfile = metaFileFor(ofile);
            if (mfile.isFile()) {
                // The result is true only if the data file and, when present, its marker were both
                // deleted.
                ret &= mfile.delete();
            }
        }
        return ret;
    }

    @Override
    public void refresh() {
        // cause any download in mid-download to be cancelled ASAP
        cancelled = true;
    }

    @Override
    public boolean isAllowed(String urlString) {
        // Without a usable directory, an error event is posted and no network access occurs.
        if (this.cacheDir == null) {
            postTextEvent(urlString, null, decodeString(463, -STRING_DATA[410], STRING_DATA[26]), null);
            return false;
        }

        // evict the oldest files until the file count is within the configured limit
        while (this.cachedFileCount() > FeatureFlags.pulseYinYangState.getValue().intValue()) {
            if (!evictOldest()) {
                AppLog.warn(decodeString(208, STRING_DATA[586], STRING_DATA[0]));
                postTextEvent(urlString, null, decodeString(508, STRING_DATA[159], STRING_DATA[9]), null);
                return false;
            }
        }

        String filename = translate(urlString);
        File cacheFile = new File(cacheDir, filename);
        File meta = metaFileFor(cacheFile);
        // Both files are required: a data file without its marker is an incomplete write, so it is
        // downloaded again and overwritten.
        if (cacheFile.isFile() && meta.isFile()) {
            int size = (int) cacheFile.length();
            AppLog.debug(decodeString(STRING_DATA[313], STRING_DATA[22] - 1, STRING_DATA[243]) + urlString);
            postEvent(urlString, cacheFile.getAbsolutePath(), size);
            return true; // hooray, we already have it!
        }
        // download file to cache dir, use dir path as unique "download tag"
        String tag = this.cacheDir.getAbsolutePath() + urlString;
        // prevent concurrent downloads of the same url
        synchronized (activeUrls) {
            // The contains-then-add pair must run under the set's own lock so that two threads
            // cannot both see the tag as absent. Each return after the add removes the tag again.
            if (activeUrls.contains(tag)) {
                int seed = stringSeed | 0x211;
                AppLog.warn(decodeString(seed, seed & 0xb7, -STRING_DATA[77]) + urlString);
                postTextEvent(urlString, cacheFile.getAbsolutePath(),
                        decodeString(454, STRING_DATA[138] - 1, STRING_DATA[26]), null);
                return false;
            }
            activeUrls.add(tag);
        }
        FileOutputStream fout = null;
        // This is the default error type; later stages overwrite errType and extraInfo so that the
        // catch block can post the most specific reason.
        String errType = decodeString(700, STRING_DATA[159], STRING_DATA[51]);
        String extraInfo = null;
        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            // apply remote client timeout (milliseconds)
            int timeout = FeatureFlags.section09.getValue().intValue();
            // The same configured value, in milliseconds, bounds both connecting and each
            // individual blocking read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection hconn = (HttpURLConnection) conn;
                // getResponseCode sends the request. Any status of 400 or above records the code
                // in extraInfo and throws, which routes into the shared catch cleanup.
                int code = hconn.getResponseCode();
                if (code >= 400) {
                    errType = decodeString(63, STRING_DATA[36], STRING_DATA[20]);
                    byte seed = STRING_DATA[21];
                    extraInfo = decodeString(seed, seed & 0x28, STRING_DATA[684]) + Integer.toString(code);
                    throw new IOException(decodeString(381, 40, -STRING_DATA[13]) + code
                            + decodeString(612, STRING_DATA[78], STRING_DATA[17]) + urlString);
                }
            }
            // getContentLength returns -1 when the length is unknown. That case skips this whole
            // branch and is refused below, whereas a length of 0 is accepted.
            int bytesTotal = conn.getContentLength();
            if (bytesTotal >= 0) {
                String fmtSize = sizeFormat.format(bytesTotal);
                int maxBytes = FeatureFlags.section07.getValue().intValue();
                // A declared size over the limit is refused before any file is opened. It is
                // reported directly rather than by throwing, so it must remove its own tag.
                if (bytesTotal > maxBytes) {
                    AppLog.warn(decodeString(686, -STRING_DATA[77], STRING_DATA[12]) + fmtSize
                            + decodeString(397, STRING_DATA[78], STRING_DATA[392]) + urlString);
                    extraInfo = decodeString(550, STRING_DATA[102], -STRING_DATA[311]) + fmtSize;
                    postTextEvent(urlString, cacheFile.getAbsolutePath(),
                            decodeString(236, STRING_DATA[15] + 1, STRING_DATA[9]), extraInfo);
                    activeUrls.remove(tag);
                    return false;
                }
                AppLog.debug(decodeString(148, -STRING_DATA[77], STRING_DATA[74]) + fmtSize
                        + decodeString(615, STRING_DATA[78], STRING_DATA[9]) + urlString);
                // download until EOF or some error occurs
                ReadableByteChannel ch = Channels.newChannel(conn.getInputStream());
                fout = new FileOutputStream(cacheFile);
                FileChannel fch = fout.getChannel();
                // A 1 MiB buffer is refilled per read, so checks and progress events happen once
                // per read call, not per byte.
                ByteBuffer bb = ByteBuffer.allocate(1024 * 1024);
                Clock clock = ComponentHolder.getYinYangRules();
                int bcount = 0;
                long t0 = clock.currentTimeMillis();
                long tdiff = 0;
                long tdelay = FeatureFlags.pulseDeathLimit.getValue().longValue();
                ThrottleGate tgate = new ThrottleGate(tdelay);
                long maxDwnSeconds = FeatureFlags.section08.getValue().longValue();
                int bpr;
                // read returns -1 at end of stream and may return 0, which adds nothing but still
                // runs the checks below.
                while ((bpr = ch.read(bb)) >= 0) {
                    bcount += bpr;
                    // The byte count is rechecked on every read because the server may send more
                    // than it declared; the partial file is deleted in the catch block.
                    if (bcount > maxBytes) {
                        errType = decodeString(236, STRING_DATA[15] + 1, STRING_DATA[9]);
                        extraInfo = decodeString(550, STRING_DATA[102], -STRING_DATA[311]) + Integer.toString(bcount);
                        throw new IOException(decodeString(472, STRING_DATA[15] + 1, -STRING_DATA[30]));
                    }
                    ((Buffer) bb).flip();
                    // The flip above switches the buffer from filling to draining, and write
                    // repeats until it returns 0 once the buffer is empty. The casts to Buffer on
                    // flip and clear bind the calls to Buffer's own methods.
                    while (fch.write(bb) > 0) {
                        continue;
                    }
                    ((Buffer) bb).clear();

                    tdiff = clock.currentTimeMillis() - t0;
                    // The limit is configured in seconds and compared in milliseconds; for
                    // example, 30 becomes 30000. It is checked only between reads, so a stalled
                    // read is bounded by the read timeout instead.
                    if (tdiff > maxDwnSeconds * SECONDS_TO_MILLIS) {
                        errType = decodeString(155, STRING_DATA[301], STRING_DATA[12]);
                        extraInfo = decodeString(414, STRING_DATA[22], STRING_DATA[1]) + Long.toString(maxDwnSeconds)
                                + decodeString(stringSeed | 0x110, STRING_DATA[78], STRING_DATA[17]);
                        throw new IOException(decodeString(519, STRING_DATA[15] + 1, STRING_DATA[310]));
                    }

                    if (cancelled) {
                        errType = decodeString(438, STRING_DATA[159], STRING_DATA[23]);
                        throw new IOException(decodeString(49, -STRING_DATA[366], STRING_DATA[12]));
                    }

                    // Progress events are rate-limited by a ThrottleGate built from a configured
                    // delay; the final byte count is always reported by postEvent after the loop.
                    if (tgate.tryAcquire()) {
                        postDetailedEvent(urlString, cacheFile.getAbsolutePath(), bcount, bytesTotal, false);
                    }
                }
                // The stream is closed before the marker is touched, so a marker exists only for a
                // fully written file.
                fout.close();
                boolean verbose = AppLog.isLevelEnabled(3);
                if (verbose) {
                    String afmt = sizeFormat.format(bcount);
                    AppLog.debug(decodeString(626, 48, STRING_DATA[26]) + afmt
                            + decodeString(615, STRING_DATA[78], STRING_DATA[9]) + urlString);
                }
                // The file is made readable by all users, matching the directory permissions set
                // in the constructor.
                cacheFile.setReadable(true, false);
                touch(meta); // wait until file fully written to touch meta file
                postEvent(urlString, cacheFile.getAbsolutePath(), bcount);
                activeUrls.remove(tag);
                return true;
            }
            // unknown content length: refuse the download
            AppLog.warn(decodeString(324, STRING_DATA[22] - 1, STRING_DATA[348]) + urlString);
            // An unknown length is reported as an event with its own decoded error text, and no
            // file is written.
            postTextEvent(urlString, cacheFile.getAbsolutePath(),
                    decodeString(91, STRING_DATA[88], STRING_DATA[243]), null);
            activeUrls.remove(tag);
            return false;
        } catch (IOException e) {
            try {
                // fout is still null if the failure came before the file was opened; the resulting
                // NullPointerException is caught and ignored here.
                fout.close();
            } catch (IOException | NullPointerException ignored) {
            }
            if (cancelled) {
                AppLog.info(decodeString(STRING_DATA[108], STRING_DATA[305] + 1, STRING_DATA[1]) + urlString
                        + decodeString(STRING_DATA[21], STRING_DATA[6], STRING_DATA[78]));
            } else {
                AppLog.verbose(decodeString(589, STRING_DATA[305] + 1, -STRING_DATA[168]) + urlString
                        + decodeString(STRING_DATA[21], STRING_DATA[6], STRING_DATA[78]), e);
            }
            // The partial data file is deleted so that a later attempt re-downloads it; a failed
            // delete is only logged.
            if (cacheFile.exists() && !cacheFile.delete()) {
                AppLog.warn(decodeString(stringSeed + 4, -STRING_DATA[77], STRING_DATA[102])
                        + cacheFile.getAbsolutePath());
            }
            // The tag is removed after the event is posted, so a retry of the same URL is rejected
            // until this point.
            postTextEvent(urlString, cacheFile.getAbsolutePath(), errType, extraInfo);
            activeUrls.remove(tag);
            return false;
        }
    }

    /**
     * Counts every non-marker entry in the directory, or returns 0 when the cache is unusable;
     * this count drives the eviction loop in isAllowed.
     */
    public int cachedFileCount() {
        if (this.cacheDir == null) return 0;
        int count = 0;
        for (File cfile : cacheDir.listFiles()) {
            if (!cfile.getName().endsWith(decodeString(450, STRING_DATA[12], STRING_DATA[51]))) {
                count++;
            }
        }
        return count;
    }
}
