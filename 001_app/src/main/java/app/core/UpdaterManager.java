/*
 * Downloads the entries of a remote index that differ from the local one, stores them in a cache
 * directory, and then writes a merged index there. update resolves a list of mirror URLs and loads
 * the local index from the work directory. For each mirror it fetches the remote index, compares
 * each entry, and downloads and verifies the ones that differ. Progress goes to an ErrorHandler as
 * (stage, result) pairs, and the same handler decides whether to abort. A ResultListener also gets
 * a code for each entry. update must set the handler before any status helper runs, and the
 * incremental flag set by resolveUrls stays set across calls.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;
import com.dorrarex.components.updater.Index;
import com.dorrarex.components.updater.IndexParserException;
import com.dorrarex.components.updater.TinyUpdater;
import com.dorrarex.components.updater.UpdaterConnectionException;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UpdaterManager implements PendingEntriesProvider {
    private static final String className;
    /**
     * Only ever feeds arithmetic on decodeString arguments, and it is never reassigned in this
     * class.
     */
    private static int xorKey = 41;
    /**
     * Delta table read by decodeString, where each decoded string is a running sum over a slice of
     * it.
     */
    private static final byte[] encodedBytes;
    /**
     * Four-byte header that storeFile compares against the first bytes of each downloaded file.
     */
    private static final byte[] magicBytes;
    private final File cacheDir;
    private final File workDir;
    private final ConnectionFactory connectionFactory;
    /**
     * Entries downloaded during the current mirror attempt, keyed by name; cleared at each attempt
     * and merged into the remote index before it is written.
     */
    private final Map<String, Index.Entry> indexEntries = new HashMap();
    private URL remoteUrl;
    private URL fallbackUrl;
    private String productId;
    private ErrorHandler callback;
    /**
     * Recreated for each mirror attempt and passed to the remote Index constructor; the handler
     * reads it through getPendingEntries.
     */
    private Map<String, FlagHolder> pendingEntries;
    /**
     * Last stage and result passed to setStatus; only resultCode can be read from outside, through
     * getResultCode.
     */
    private int stage;
    private int resultCode;
    /**
     * When true, isEntryChanged counts only a newer remote date as a change; otherwise any date
     * difference counts. resolveUrls sets it to true and nothing resets it.
     */
    private boolean incremental;
    private ThreatCounter threatCounter;

    /**
     * Throws at once on a null factory. workDir must be a directory if it exists, but it is not
     * created, while cacheDir is created when missing; a regular file at either path throws
     * IllegalArgumentException.
     */
    public UpdaterManager(File workDir, File cacheDir, ConnectionFactory conn) {
        if (conn == null) {
            throw new IllegalArgumentException(decodeString(23, xorKey | 208, encodedBytes[19]));
        } else {
            this.connectionFactory = conn;
            this.incremental = false;
            this.checkDirectory(workDir);
            this.workDir = workDir;
            this.prepareDirectory(cacheDir);
            this.cacheDir = cacheDir;
        }
    }

    /**
     * Reads the serialized index from workDir. A missing file, or any object that is not an Index,
     * yields an empty Index, so callers never get null.
     */
    private Index loadLocalIndex() {
        Serializable o = SerializedFile.readObject(new File(this.workDir, decodeString(-encodedBytes[106], -encodedBytes[106] | 107, encodedBytes[157])));
        Index result = null;
        if (o instanceof Index) {
            result = (Index) o;
        }

        return (Index) (result != null ? result : new Index());
    }

    /**
     * Accepts an existing directory or creates one with its parents; throws when dir is null,
     * names a non-directory, or mkdirs fails.
     */
    private void prepareDirectory(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException(decodeString(encodedBytes[151], encodedBytes[151] | 68, xorKey & 240));
        } else {
            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    throw new IllegalArgumentException(decodeString(encodedBytes[188] - 1, 197, xorKey & 240));
                }
            } else if (!dir.mkdirs()) {
                throw new IllegalArgumentException(decodeString(encodedBytes[211], encodedBytes[211], encodedBytes[88]));
            }

        }
    }

    /**
     * Asks the handler with stage -1 and result 0, and a true answer means stop. callback must
     * already be set, which update does first.
     */
    private boolean shouldAbort() {
        return this.callback.handleError(-1, 0, this);
    }

    /**
     * A file whose first bytes equal magicBytes, or whose name equals one fixed value, gets a
     * fixed prefix and suffix unless it already has them. The file is created with the expected
     * length in a per-component subfolder of cacheDir.
     */
    private File storeFile(String component, String name, long length, byte[] header) throws IOException {
        if (Arrays.equals(header, magicBytes) || name.equals(decodeString(encodedBytes[43], encodedBytes[43] | 197, encodedBytes[34]))) {
            StringBuilder sb = new StringBuilder();
            if (!name.startsWith(decodeString(encodedBytes[14], encodedBytes[19], encodedBytes[58]))) {
                sb.append(decodeString(encodedBytes[14], encodedBytes[19], encodedBytes[58]));
            }

            sb.append(name);
            if (!name.endsWith(decodeString(encodedBytes[14], encodedBytes[14] | 149, encodedBytes[95]))) {
                sb.append(decodeString(encodedBytes[14], encodedBytes[14] | 149, encodedBytes[95]));
            }

            name = sb.toString();
        }

        File comp = new File(this.cacheDir, component);
        // The result of mkdirs is ignored; a failure shows up only when the created file below
        // does not exist.
        if (!comp.exists() || !comp.isDirectory()) {
            comp.mkdirs();
        }

        File result = FileUtils.createFile(comp, name, length, true);
        // Existence is the only check made on the created file, and a missing file becomes an
        // IOException naming its absolute path.
        if (!result.exists()) {
            throw new IOException(String.format(decodeString(23, encodedBytes[79], encodedBytes[30] - 1), result.getAbsolutePath()));
        } else {
            return result;
        }
    }

    /**
     * Streams either the network resource or the in-memory body into the cache. The first
     * magicBytes.length bytes are read first so storeFile can choose the name from the header;
     * they are written back before the rest is copied.
     */
    private File downloadFile(String component, String name, URL remoteUrl, byte[] body) throws IOException {
        FileOutputStream fos = null;
        InputStream is = null;

        File result;
        try {
            long totalSize;
            if (body == null) {
                try {
                    Connection conn = this.connectionFactory.openConnection(remoteUrl.toExternalForm());
                    totalSize = (long) conn.getContentLength();
                    is = conn.openStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Open failures are wrapped with the URL appended, so downloadAndVerify
                    // reports them as a connection error (43) and not as a plain IO error.
                    throw new UpdaterConnectionException(decodeString(encodedBytes[151], xorKey + 4, xorKey + 5) + remoteUrl.toExternalForm(), e);
                }
            } else {
                is = new ByteArrayInputStream(body);
                // For a byte-array stream, available() is the whole body length, which is used as
                // the expected size.
                totalSize = (long) is.available();
            }

            byte[] magic = new byte[magicBytes.length];
            int read = is.read(magic);
            // A name with one fixed ending is replaced outright by another fixed name before the
            // file is stored.
            if (name.endsWith(decodeString(encodedBytes[13], 252, encodedBytes[95]))) {
                name = decodeString(encodedBytes[58], 149, encodedBytes[34]);
            }

            result = this.storeFile(component, name, totalSize, magic);
            fos = new FileOutputStream(result);
            // Writes back only as many header bytes as read returned, ahead of the copied
            // remainder.
            fos.write(magic, 0, read);
            IoUtils2.copy(is, fos);
        } finally {
            // Runs on every path: the output is synced and closed and the input is closed quietly.
            FileUtils.syncAndClose(fos);
            IoUtils2.closeQuietly((Closeable) is);
        }

        return result;
    }

    // Rebuilds a string from encodedBytes as a running sum, starting past the given position.
    private static String decodeString(int length, int key, int offset) {
        int i = 0;
        byte[] source = encodedBytes;
        // The output has length + 1 bytes: the start value plus one byte for each delta read.
        int size = length + 1;
        // Deltas start at source index 256 - key, because position is advanced before each read;
        // with key 208 the first delta is source[48].
        int position = 255 - key;
        // The first byte is 116 - offset, and each later byte adds the next delta, truncated to a
        // byte.
        int value = 116 - offset;
        byte[] data = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = last + value;
        }

        while (true) {
            ++position;
            data[i] = (byte) value;
            if (i == last) {
                // Each byte becomes one char with a zero high byte; interning makes repeated
                // decodes share one instance.
                return (new String(data, 0)).intern();
            }

            byte delta = source[position];
            ++i;
            value += delta;
        }
    }

    /**
     * Appends a fixed suffix when the URL path is non-empty and lacks it; a URL with an empty path
     * comes back unchanged. Parse errors are rethrown unchecked through sneakyThrow.
     */
    private URL normalizeUrl(String serverUrl) throws MalformedURLException {
        try {
            URL result = new URL(serverUrl);
            String path = result.getPath();
            return !path.isEmpty() && !path.endsWith(decodeString(encodedBytes[19], encodedBytes[19] | 252, encodedBytes[105])) ? new URL(serverUrl + decodeString(encodedBytes[19], encodedBytes[19] | 252, encodedBytes[105])) : result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Records the pair and then notifies the handler. The handler's boolean reply is ignored here,
     * unlike in shouldAbort.
     */
    private void setStatus(int stage, int result) {
        this.stage = stage;
        this.resultCode = result;
        this.callback.handleError(stage, result, this);
    }

    /**
     * Downloads one entry, either from its URL relative to the mirror or from its inline body,
     * then checks the stored file against the remote index. Each entry's code goes to a
     * ResultListener: 41 verified, 42 verification failed, 43 connection error, 44 other IO error.
     * Every failure is rethrown to update.
     */
    private void downloadAndVerify(Index.Entry entry, URL url, Index index) throws IOException, SignatureException {
        try {
            FileInputStream in = null;
            String name = entry.getName();
            String component = entry.getComponent();
            URL entryUrl = entry.getUrl(url);

            try {
                File file = this.downloadFile(component, name, entryUrl, entry.getFileBody());
                in = new FileInputStream(file);
                if (!index.verifyAndRemember(name, in)) {
                    this.reportStatus(name, component, 42);
                    throw new SignatureException(decodeString(-encodedBytes[106], 155, xorKey + 5) + entryUrl + decodeString(encodedBytes[5], xorKey | 66, encodedBytes[217]));
                }

                this.reportStatus(name, component, 41);
            } catch (UpdaterConnectionException e) {
                this.reportStatus(name, component, 43);
                throw e;
            } catch (IOException e) {
                this.reportStatus(name, component, 44);
                throw e;
            } finally {
                // Closes the verification stream on every path, including the rethrows above.
                IoUtils2.closeQuietly((Closeable) in);
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Unlike prepareDirectory, this allows a missing directory and leaves it alone; it rejects
     * only null or a path that is not a directory.
     */
    private void checkDirectory(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException(decodeString(encodedBytes[39], 226, encodedBytes[30] - 1));
        } else if (dir.exists() && !dir.isDirectory()) {
            throw new IllegalArgumentException(decodeString(encodedBytes[188], 141, encodedBytes[30] - 1));
        }
    }

    private void reportStatus(String name, String component, int status) {
        if (this.callback instanceof ResultListener) {
            ((ResultListener) this.callback).onResult(new NameValue(name, component), status);
        }

    }

    /**
     * In incremental mode an entry counts as changed only when its remote date is later; in full
     * mode any date difference counts. In either mode it is also changed when the remote index
     * lacks the hash stored locally for that name, for example with equal dates but a missing hash
     * this gives true.
     */
    private boolean isEntryChanged(Index.Entry entry, Index index, Index localIndex) {
        Date version = localIndex.get(entry.getName()).getDate();
        Date versionRemote = entry.getDate();
        boolean changedRemotely = this.incremental ? versionRemote.after(version) : !versionRemote.equals(version);
        boolean nativeChanged = !index.containsHash(localIndex.findHash(entry.getName()));
        return changedRemotely || nativeChanged;
    }

    /**
     * Hands validation to TinyUpdater, using the absolute path of the data directory and the
     * timeout.
     */
    public static boolean isConfigValid(UpdaterConfig config) {
        return TinyUpdater.isConfigValid(config.getDataDir().getAbsolutePath(), config.getTimeout());
    }

    /**
     * Returns remoteUrl when set, otherwise the normalized mirror that update tried most recently.
     */
    public URL getUrl() {
        return this.remoteUrl != null ? this.remoteUrl : this.fallbackUrl;
    }

    @Override
    public Map<String, ? extends FlagSource> getPendingEntries() {
        return this.pendingEntries;
    }

    public void update(String url, UpdaterConfig config, ErrorHandler handler) {
        this.update(url, config, handler, false);
    }

    /**
     * Stores the handler and builds the product id from the config, then tries each resolved
     * mirror in order until an attempt completes. With reconnected true, the first changed entry
     * causes the local index file to be deleted and the same mirror to be tried again with
     * reconnected false. Checked failures end in stage 4 with a result code; they do not
     * propagate.
     */
    public void update(String url, UpdaterConfig config, ErrorHandler handler, boolean reconnected) {
        this.callback = handler;

        this.productId = PayloadEncoder.buildPayload(config);
        try {
            // Stage 0 marks the start, and the handler sees it before the URLs are resolved.
            this.setStatus(0, 0);
            String[] backupUrls;
            try {
                backupUrls = this.resolveUrls(url, config);
            } catch (RuntimeException e) {
                this.setStatus(4, 6);
                return;
            }

            Index remote = null;
            Index local = this.loadLocalIndex();
            // Counts signature failures across every mirror in this call.
            int signatureFailures = 0;
            for (int i = 0; i < backupUrls.length; ++i) {
                // The handler can cancel between mirrors, and result 3 marks the cancellation.
                if (this.shouldAbort()) {
                    this.setStatus(4, 3);
                    break;
                }

                try {
                    this.fallbackUrl = this.normalizeUrl(backupUrls[i]);
                } catch (MalformedURLException e) {
                    // A malformed mirror address is not skipped; it leaves update as an unchecked
                    // exception.
                    throw new IllegalArgumentException(decodeString(encodedBytes[9], 168, encodedBytes[30]), e);
                }

                // Both indexes are closed and the connection released after every attempt.
                try {
                    // A new pending map for each attempt, so entries recorded for a failed mirror
                    // are not kept.
                    this.setStatus(5, 0);
                    this.pendingEntries = new HashMap();
                    remote = new Index(this.fallbackUrl, this.connectionFactory, config, this.productId, this.pendingEntries);
                    this.setStatus(1, 0);
                    this.indexEntries.clear();
                    // Field 5 is Calendar.DATE, so the limit is now plus two days; a remote index
                    // dated later than that ends the run with result 4.
                    Calendar minDate = GregorianCalendar.getInstance();
                    minDate.add(5, 2);
                    if (remote.getDate().after(minDate.getTime())) {
                        this.setStatus(4, 4);
                        return;
                    }

                    boolean retry = false;
                    boolean updated = false;
                    Iterator<Index.Entry> entries = remote.iterator();

                    while (entries.hasNext()) {
                        Index.Entry next = entries.next();
                        if (this.shouldAbort()) {
                            this.setStatus(4, 3);
                            return;
                        }

                        // Entries that have not changed are skipped and not downloaded.
                        if (!this.isEntryChanged(next, remote, local)) {
                            continue;
                        }

                        // In a reconnected run nothing is downloaded: the first changed entry
                        // breaks out to the retry branch.
                        if (!reconnected) {
                            this.downloadAndVerify(next, this.fallbackUrl, remote);
                            updated = true;
                            this.indexEntries.put(next.getName(), next);
                            continue;
                        }

                        retry = true;
                        break;
                    }

                    if (retry) {
                        (new File(this.workDir, decodeString(-encodedBytes[106], -encodedBytes[106] | 107, encodedBytes[157]))).delete();
                        reconnected = false;
                        --i;
                        continue;
                    }

                    // Only when something was downloaded is the threat count stamped, the remote
                    // index merged with the local one and these downloads, and the result written
                    // to cacheDir. Stage 2 means success, result 2 means the write failed, and
                    // result 1 means nothing had changed.
                    if (updated) {
                        // Stays zero when no ThreatCounter was set.
                        long mobileThreatsCount = 0L;
                        if (this.threatCounter != null) {
                            mobileThreatsCount = this.threatCounter.getCount();
                        }

                        remote.setMobileThreatsCount(mobileThreatsCount);
                        remote.merge(local, this.indexEntries, this.incremental);
                        if (SerializedFile.writeObject(new File(this.cacheDir, decodeString(-encodedBytes[106], -encodedBytes[106] | 107, encodedBytes[157])), remote)) {
                            this.setStatus(2, 0);
                        } else {
                            this.setStatus(4, 2);
                        }
                    } else {
                        this.setStatus(4, 1);
                    }
                    // Every completed attempt returns here, so later mirrors are used only after
                    // an exception.
                    return;
                } catch (SignatureException e) {
                    e.printStackTrace();
                    if (signatureFailures > 1) {
                        throw e;
                    }

                    --i;
                    ++signatureFailures;
                } catch (UpdaterConnectionException e) {
                    if (i == backupUrls.length - 1) {
                        e.printStackTrace();
                        this.setStatus(4, 5);
                    }
                } catch (NotEnoughDiskSpaceException e) {
                    throw e;
                } catch (IOException e) {
                    if (i == backupUrls.length - 1) {
                        throw e;
                    }
                } catch (IndexParserException e) {
                    if (i == backupUrls.length - 1) {
                        throw e;
                    }
                } finally {
                    if (remote != null) {
                        remote.close();
                    }

                    if (local != null) {
                        local.close();
                    }

                    if (this.connectionFactory instanceof ReleasableFactory) {
                        ((ReleasableFactory) this.connectionFactory).release();
                    }

                }

            }
        } catch (NotEnoughDiskSpaceException e) {
            e.printStackTrace();
            this.setStatus(4, 30);
        } catch (IOException e) {
            e.printStackTrace();
            this.setStatus(4, 2);
        } catch (IndexParserException e) {
            e.printStackTrace();
            this.setStatus(4, 2);
        } catch (SignatureException e) {
            e.printStackTrace();
            this.setStatus(4, 6);
        }

    }

    /**
     * Optional; when it is unset, update stamps a count of zero.
     */
    public void setThreatCounter(ThreatCounter threatCounter) {
        this.threatCounter = threatCounter;
    }

    /**
     * A non-empty URL is used alone and leaves the mode as it is. Otherwise TinyUpdater supplies
     * mirrors for the configured region, and incremental mode is switched on for this run and
     * later ones.
     */
    public String[] resolveUrls(String url, UpdaterConfig config) {
        String[] backupUrls;
        if (!TextUtils.isEmpty(url)) {
            backupUrls = new String[]{url};
        } else {
            backupUrls = TinyUpdater.getUrls(config.getDataDir().getAbsolutePath(), config.getRegion(), config.getTimeout());
            this.incremental = true;
        }
        return backupUrls;
    }

    /**
     * Result of the last setStatus call, and 0 for stage 0 and for a successful write.
     */
    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * Casting to the type parameter lets a checked exception leave a method that does not declare
     * it; the RuntimeException return type only allows callers to write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // The tables are filled while the class initializes, before any instance method can call
        // decodeString.
        encodedBytes = new byte[]{114, -104, 119, 7, 51, 21, -19, -2, -17, 13, 5, -3, -1, 3, 2, -84, 67, -2, 13, 0, 1, 5, -84, 66, 3, -69, 78, 7, -9, 0, 50, -3, 0, -13, 9, 6, -84, 80, -15, 19, -12, -72, 73, 10, -83, 78, 7, -9, 0, -10, 21, -14, -3, 16, -3, -68, 61, -7, 8, 13, 17, -11, -2, 15, -84, 80, -15, 19, -12, -72, 73, 10, -83, 78, 1, 5, -84, 65, -65, 68, 5, 9, -13, -2, 17, -5, 3, 7, 31, 3, -68, 85, -3, -6, -76, 70, 9, 3, -5, -12, 19, 35, 3, -7, -69, 69, -4, 2, 6, -58, -9, -2, 51, 21, -19, 50, -3, 0, -13, 9, 6, -84, 80, -15, 19, -12, -72, 73, 10, -83, 78, 1, 5, -84, 65, -65, 68, 5, 9, -13, -2, 17, -5, 3, 7, 5, -10, 1, 19, 72, -7, 18, -83, 73, 5, 8, -21, 11, -3, -5, -68, 83, -10, -2, 7, -13, 19, 1, -3, -13, 13, 17, -11, -2, 15, -84, 80, -15, 19, -12, -72, 73, 10, -83, 78, 7, -9, 0, 30, 13, -78, 78, 1, 5, -84, 67, 15, -13, -4, 19, -15, -69, 70, 3, 3, -7, -69, 7, -2, 78, -76, 27, 8, 3, -7, -1, -68, 84, -5, -79, 68, 11, 8, -9, -2, 3, -14, 3, -68, 25, -13, 1, 10, -7, -69, 84, -5, -79, 67, 15, -13, -4, 19, -15, -69, 84, -19, 17, -11, -2, 15, -84, 80, -15, 19, -12, -3, -7};
        magicBytes = new byte[]{127, 69, 76, 70};
        className = UpdaterManager.class.getSimpleName();
    }

    /**
     * downloadFile uses getContentLength and openStream; readText is not called anywhere in this
     * class.
     */
    public interface Connection {
        String readText() throws IOException;

        int getContentLength();

        InputStream openStream() throws IOException;
    }

    /**
     * update releases factories that implement this after each mirror attempt.
     */
    public interface ReleasableFactory extends ConnectionFactory {
        void release();
    }

    public interface ConnectionFactory {
        Connection openConnection(String url) throws IOException;
    }

    /**
     * Value type of the pending entries map that handlers can read.
     */
    public interface FlagSource {
        boolean getFlag();
    }

    /**
     * Handlers that implement this also receive codes 41 to 44 for each entry from reportStatus.
     */
    public interface ResultListener extends ErrorHandler {
        void onResult(NameValue entry, int status);
    }

    /**
     * Called with stage -1 to ask whether to abort, where true stops, and with real stages to
     * report progress, where the reply is ignored.
     */
    public interface ErrorHandler {
        boolean handleError(int stage, int result, PendingEntriesProvider provider);
    }

    public interface ThreatCounter {
        long getCount();
    }

    /**
     * Mutable FlagSource whose flag starts as false.
     */
    public static class FlagHolder implements FlagSource {
        private boolean flag;

        public FlagHolder() {
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public boolean getFlag() {
            return this.flag;
        }
    }

    /**
     * reportStatus builds it from the entry name and its component, so getValue returns the
     * component.
     */
    public static class NameValue {
        private final String name;
        private final String value;

        NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }
    }
}
