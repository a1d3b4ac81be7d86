/*
 * Downloads an XML update index through a caller-supplied connection factory, checks its signature
 * with keys listed inside the index itself, and keeps the file entries that pass the component
 * filters in a map keyed by file name. The constructor drives the whole flow. readEntries
 * downloads the bytes with retries, parses the XML part, loads registry keys, verifies the
 * signature, and then walks the child nodes, recursing into nested indexes and adding files
 * through checkAddEntry. Accepted entries add to a running total size and record per-component
 * flags in a map owned by the caller. Afterwards callers look up entries, verify downloaded files
 * against hashes known to the lazily built SignatureChecker, remember verified hashes, merge newer
 * entries from another index, and call close to release the checker.
 */
package com.dorrarex.components.updater;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SignatureException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.core.IoUtils2;
import app.core.StreamUtils2;
import app.core.UpdaterConfig;
import app.core.UpdaterManager;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Iterates accepted entries in index order. Serialization keeps the entries, registries,
 * remembered hashes, size, date and threat count, while the host, transport, user agent, checker
 * and component map are transient.
 */
public class Index implements Iterable<Index.Entry>, Serializable {

    private static final long serialVersionUID = 8183958082674919028L;

    /**
     * Delta table read by decodeString. Some of its elements are also passed as numeric arguments
     * to decodeString, so editing any value changes several strings at once. It must stay declared
     * above INDEX_DATE_FORMAT, because static initializers run in textual order and that field
     * decodes from it.
     */
    private static final byte[] encodedStrings = new byte[]{
      101,
      -111,
      -2,
      124,
      23,
      15,
      -5,
      37,
      5,
      -5,
      -16,
      24,
      19,
      -19,
      49,
      2,
      21,
      9,
      -9,
      21,
      -9,
      15,
      -15,
      -16,
      33,
      6,
      -36,
      19,
      21,
      -10,
      37,
      5,
      -5,
      -31,
      35,
      16,
      -14,
      17,
      -7,
      9,
      6,
      -9,
      8,
      1,
      1,
      20,
      -12,
      -67,
      8,
      -4,
      9,
      50,
      -55,
      76,
      -9,
      1,
      46,
      0,
      5,
      1,
      1,
      -7,
      11,
      8,
      -41,
      -3,
      -13,
      21,
      -2,
      -67,
      73,
      -6,
      -8,
      -52,
      75,
      -20,
      17,
      -64,
      75,
      -8,
      1,
      39,
      10,
      -19,
      13,
      -1,
      -3,
      -66,
      75,
      7,
      -8,
      3,
      21,
      -86,
      85,
      -8,
      0,
      9,
      -11,
      21,
      3,
      -1,
      -11,
      -67,
      72,
      11,
      5,
      -80,
      6,
      37,
      5,
      -5,
      11,
      -11,
      14,
      -6,
      -67,
      80,
      3,
      7,
      -82,
      85,
      -1,
      -9,
      0,
      8,
      -1,
      5,
      -2,
      1,
      47,
      -9,
      23,
      29,
      -10,
      -1,
      21,
      -13,
      -29,
      37,
      5,
      -5,
      16,
      30,
      12,
      2,
      -12,
      1,
      -66,
      72,
      5,
      5,
      -5,
      -67,
      80,
      -11,
      14,
      -6,
      -67,
      80,
      3,
      -9,
      3,
      -41,
      -24,
      40,
      37,
      5,
      -5,
      11,
      -11,
      14,
      -6,
      2,
      -21,
      2,
      46,
      2,
      2,
      2,
      -87,
      42,
      2,
      39,
      2,
      49,
      2,
      -32,
      21,
      14,
      -6,
      40,
      -4,
      -48,
      51,
      -13,
      7,
      20,
      15,
      6,
      -15,
      15,
      -42,
      43,
      -1,
      -6,
      3,
      15,
      3,
      16,
      -14,
      27,
      7,
      4,
      -3,
      2,
      1,
      5,
      4,
      -13,
      1,
      -66,
      72,
      5,
      5,
      -5,
      -67,
      86,
      7,
      -7,
      -9,
      -67,
      29,
      10,
      5,
      -5,
      1,
      -66,
      86,
      -3,
      -77,
      70,
      13,
      10,
      -7,
      0,
      5,
      -12,
      5,
      -66,
      75,
      7,
      -8,
      3,
      21,
      7,
      -8,
      3,
      21,
      -71,
      37,
      5,
      -5,
      11,
      -11,
      14,
      -6,
      33,
      5,
      -66,
      87,
      -1,
      -4,
      37,
      5,
      -5,
      -31,
      31,
      21,
      -13,
      30,
      12,
      2,
      -12,
      1,
      -66,
      67,
      21,
      2,
      0,
      -7,
      -5,
      21,
      1,
      -13,
      -41,
      -24,
      55,
      29,
      -10,
      -1,
      21,
      -13,
      -15,
      39,
      -7,
      -9,
      -67,
      72,
      11,
      5,
      -80,
      29,
      -10,
      -1,
      21,
      -13,
      -31,
      31,
      21,
      -13,
      29,
      -10,
      -1,
      21,
      -13,
      -15,
      39,
      -7,
      -9,
      51,
      -13,
      7,
      15,
      19,
      -9,
      0,
      17,
      21,
      4,
      4,
      12,
      3,
      0,
      9,
    };

    /**
     * Never assigned in this class. Masked or offset forms of it are passed as decodeString
     * arguments, so changing it changes those strings.
     */
    private static int decodeKey = 31;

    private static final String  TAG                     = Index.class.getSimpleName();
    /**
     * downloadIndex makes this many attempts before it wraps the last IOException.
     */
    private static final int     DOWNLOAD_INDEX_ATTEMPTS = 2;
    private static final String  ROOT_INDEX              = "index/";
    private static final String  INDEX_FILE_NAME         = "u0607g.xml";
    /**
     * Shared by the Entry constructor and readEntries. Locale.ENGLISH makes month and day names
     * parse the same on every device locale.
     */
    private static final DateFormat INDEX_DATE_FORMAT = new SimpleDateFormat(decodeString(encodedStrings[144],
        -encodedStrings[64], 168), Locale.ENGLISH);
    private static final String  ATTR_SIZE                = "FileSize";
    private static final String  ATTR_APP                 = "App";
    private static final String  ATTR_UPDATEDATE          = "UpdateDate";
    private static final String  APP_MASK_DELIMETER       = ";";
    private static final String  ATTR_TYPE_VALUE_BASE     = "base";
    private static final String  ATTR_TYPE_VALUE_DESC     = "desc";
    private static final String  ATTR_TARGET              = "Target";
    private static final String  NODE_FILE_DESC           = "FileDescription";
    private static final String  ATTR_TYPE                = "UpdateType";
    private static final String  ATTR_BODY                = "Body";
    private static final String  WAP_WML_MIME_TYPE        = "text/vnd.wap.wml";
    private static final String  ATTR_FILEDATE            = "FileDate";
    private static final String  NODE_UPDATE_FILES        = "UpdateFiles";
    private static final String  ATTR_COMPID              = "ComponentID";
    private static final String  NODE_REGISTRY            = "Registry";
    private static final String  ATTR_FILENAME            = "Filename";
    private static final String  ATTR_APPNAME             = "AppName";
    private static final String  ATTR_OS                  = "OS";
    private static final String  ATTR_LANG                = "Lang";
    private static final String  ATTR_PATH                = "RelativeSrvPath";
    private static final String  ATTR_ARCH                = "Arch";
    private static final String  ATTR_SYSARCH             = "SysArch";

    private static final String ATTR_SERVER_FOLDER = "ServerFolder";

    /**
     * One file listed in the index. Only the date and file name survive serialization, because the
     * path, component and expected hash are transient.
     */
    public static class Entry implements Serializable {

        private static final long serialVersionUID = 3645233203952318266L;
        /**
         * Returned by Index.get for unknown names. Its epoch date sorts before any real date, so
         * merge treats a missing name as older than any incoming entry.
         */
        private static final Index.Entry  EMPTY = new Entry();
        private final Date             mDate;
        private final transient String mPath;
        private final String           mFileName;
        private final transient String mComponent;
        private final transient byte[] mFileBody;

        Entry (
          final String aPath,
          final String aFileName,
          final String aDate,
          final String aComponentId,
          final byte[] aFileBody
        ) {
            this.mPath = aPath;
            this.mFileName = aFileName;
            this.mComponent = aComponentId;
            this.mFileBody = aFileBody;
            // A missing date becomes the epoch, so such entries count as oldest in merge. An
            // unparsable date becomes an unchecked IllegalArgumentException, which readEntries
            // catches as a generic Exception and rethrows as IndexParserException.
            if (aDate == null) this.mDate = new Date(0L);
            else try {
                this.mDate = INDEX_DATE_FORMAT.parse(aDate);
            } catch (final ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /**
         * Only used to build EMPTY, with all references null and an epoch date.
         */
        private Entry () {
            this.mPath = null;
            this.mFileName = null;
            this.mDate   = new Date(0L);
            this.mComponent = null;
            this.mFileBody = null;
        }

        @Override
        public boolean equals (final Object obj) {
            // Identity is the file name plus the date. Path, component and body are ignored, which
            // matches hashCode.
            if (obj instanceof Index.Entry) {
                final Index.Entry e   = (Index.Entry)obj;
                return this.mFileName.equals(e.mFileName) && this.mDate.equals(e.mDate);
            } else return false;
        }

        public String getComponent () { return this.mComponent; }
        public Date getDate () { return this.mDate; }
        public byte[] getFileBody () { return this.mFileBody; }

        public String getName () { return this.mFileName; }

        public URL getUrl (final URL aHostUrl) throws MalformedURLException {

            return aHostUrl.toExternalForm().endsWith(File.separator) ? new URL
                (aHostUrl, this.mPath + this.mFileName) : new URL(aHostUrl, this.mPath + File.separator + this.mFileName);
        }

        @Override
        public int hashCode () {
            // The result equals 18 times the base plus the date hash. For example, name "a" has
            // hashCode 97, so the base is 295. With an epoch date (hashCode 0) the result is 5310.
            final int hash = this.mFileName.hashCode() + 187 + 11;
            return hash + (hash * 17 + this.mDate.hashCode());
        }

    }

    /**
     * Positions in the boolean array returned by checkEntry. Position 0 decides whether a node is
     * processed at all. Position 1 is passed to updateTargetInfo. readEntries indexes the array
     * with the literals 0 and 1.
     */
    private static final int CHECK_RESULT                   = 0;
    private static final int CHECK_TARGET                   = 1;

    /**
     * A LinkedHashMap keeps iteration in document order, with nested index files appearing where
     * they are referenced. A later node with the same file name replaces the earlier one.
     */
    private final Map<String, Entry> mEntries;

    private final transient URL mHostUrl;

    /**
     * Base64-decoded key bodies collected from the registry nodes of the root index and every
     * nested index, in reading order.
     */
    private final List<byte[]> mRegistries;

    private final transient UpdaterManager.ConnectionFactory mTransport;
    private final transient String                   mUserAgent;

    /**
     * Built on demand from mRegistries. It is closed and set to null whenever a key is added, so
     * the next use rebuilds it with every key.
     */
    private transient SignatureChecker                 mChecker;
    /**
     * Owned by the caller and updated in place by updateTargetInfo. It stays null in the
     * no-argument constructor, so updates are skipped there.
     */
    private transient Map<String, UpdaterManager.FlagHolder> mComponentInfo;

    private long                 mMobileThreatsCount;
    /**
     * Maps a file name to the hash verified for it. verifyAndRemember fills it, findHash reads it,
     * and merge replaces it with a combined map.
     */
    private Map<String, byte[]>  mHashMap;

    /**
     * Sum of the size attributes of accepted file entries across all nested indexes.
     */
    private long mSize;
    private Date mDate;

    /**
     * Empty index with no transport, so nothing can be downloaded. mComponentInfo stays null, so
     * target updates are ignored.
     */
    public Index () {
        super();
        this.mEntries = new LinkedHashMap<String, Entry>();
        this.mRegistries = new LinkedList<byte[]>();
        this.mHashMap = new HashMap<String, byte[]>();
        this.mDate = new Date(0L);
        this.mHostUrl = null;
        this.mTransport = null;
        this.mUserAgent = null;
    }

    public Index (
      final URL aHostUrl, final UpdaterManager.ConnectionFactory aTransport, final UpdaterConfig aConfig,
      final String aUserAgent, final Map<String, UpdaterManager.FlagHolder> aComponentInfo
    ) {
        this.mEntries = new LinkedHashMap<String, Entry>();
        this.mRegistries = new LinkedList<byte[]>();
        this.mHashMap = new HashMap<String, byte[]>();
        this.mDate = new Date(0L);
        this.mHostUrl = aHostUrl;
        this.mTransport = aTransport;
        this.mUserAgent = aUserAgent;
        this.mComponentInfo = aComponentInfo;
        // Connection and parser errors leave the constructor unchanged, without a throws clause
        try {
            // TinyUpdater holds the filtering rules that checkEntry applies to every node.
            final TinyUpdater tu = new TinyUpdater(aConfig);
            try {
                // Resolves the root index folder against the host and reads the top-level index
                // file. Passing true makes this the only level that sets mDate.
                this.readEntries(tu, new URL(aHostUrl, decodeString(encodedStrings[8], encodedStrings[56], 250)),
                    decodeString(encodedStrings[17], 58, encodedStrings[181]), true);

            } catch (final MalformedURLException e1) {
                // Each failure path closes the checker before propagating, so no half-built
                // checker outlives a failed construction.
                this.close();
                throw new UpdaterConnectionException(decodeString(encodedStrings[25], encodedStrings[89], 262), e1);
            } catch (final UpdaterConnectionException e2) {
                this.close();
                throw e2;
            } catch (final IndexParserException e4) {
                this.close();
                throw e4;
            } catch (final Throwable error) {
                // Any other error is printed and swallowed. The object is still constructed,
                // holding whatever entries were read before the failure.
                this.close();
                error.printStackTrace();
            }
        } catch (final Throwable e) {
            // sneakyThrow lets a checked exception leave this constructor without a throws clause.
            // The original exception object is thrown with its real type.
            throw Index.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Runs the filter again for a file node. When the node is accepted it stores an Entry with the
     * resolved path and optional expected hash, and adds the node's size to mSize. A rejected node
     * is ignored without error.
     */
    private void checkAddEntry (
      final NamedNodeMap aNode, final TinyUpdater tu, final URL aHostUrl
    ) throws IndexParserException, MalformedURLException {

        final String componentId = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[82], encodedStrings[42],
            encodedStrings[194]));
        final boolean[] results = this.checkEntry(aNode, tu, componentId);

        if (results[0]) {

            final Node fileName = Index.getItemIgnoreCase(aNode, decodeString(encodedStrings[89], encodedStrings[62],
                encodedStrings[62] | 0xf4));
            final Node fileDate = Index.getItemIgnoreCase(aNode, decodeString(encodedStrings[89], encodedStrings[62], 268));
            final Node descHash = Index.getItemIgnoreCase(aNode, decodeString(encodedStrings[91], encodedStrings[89],
                encodedStrings[3] + 1));
            // Only the path part of the resolved folder URL is stored, and Entry.getUrl later
            // rebuilds the full URL against a host.
            final URL url = this.resolveUrl(aNode, aHostUrl);

            // A file node without a name attribute aborts the whole parse, not just this node.
            if (fileName == null) throw new IndexParserException (decodeString(encodedStrings[16], encodedStrings[62], 104));

            byte[] encHash = null;

            // The expected hash is optional. An invalid Base64 value throws
            // IllegalArgumentException, which readEntries turns into IndexParserException.
            if (descHash != null) encHash = Base64.decode(descHash.getNodeValue(), Base64.DEFAULT);

            final String fNameVal = fileName.getNodeValue();
            this.mEntries.put(fNameVal, new Entry(url.getPath(), fNameVal, fileDate == null ? null :
                fileDate.getNodeValue(), componentId, encHash));

            final Node fileSize = Index.getItemIgnoreCase(aNode, decodeString(encodedStrings[89], encodedStrings[62],
                encodedStrings[15]));

            // Size counts only when the attribute is present. A non-numeric value throws
            // NumberFormatException, which also ends up as IndexParserException.
            if (fileSize != null) {
                this.mSize += Long.parseLong(fileSize.getNodeValue());
            }
        }
    }

    /**
     * A trailing separator makes URL resolution treat the value as a folder. For example, "upd"
     * becomes "upd/", so resolving "f" against it gives ".../upd/f" rather than replacing "upd".
     */
    private static String checkAddSeparator (final String aUrl) {
        return !aUrl.endsWith(File.separator) ? aUrl + File.separator : aUrl;
    }

    /**
     * Reads five filter attributes and the architecture from the node, then lets
     * TinyUpdater.checkUrls decide. The two parts are joined with a delimiter only when both are
     * present. For example, main null and extra "x" give "x", while main "a" and extra "b" give
     * "a", the delimiter, then "b".
     */
    private boolean[] checkEntry (
      final NamedNodeMap aNode, final TinyUpdater tu, final String componentId
    ) {

        final String mainPart = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[15], encodedStrings[25],
            encodedStrings[17]));
        final String extraPart = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[25], encodedStrings[25],
            180));
        final String firstFilter = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[91], encodedStrings[37],
            encodedStrings[85]));
        final String secondFilter = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[43], encodedStrings[45],
            103));
        final String thirdFilter = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[8], decodeKey & 0x79,
            328));
        final String arch = getArchFromNode(aNode);

        final StringBuilder combined = new StringBuilder(mainPart == null ? "" : mainPart);
        if (extraPart != null) {
            if (combined.length() > 0) {
                combined.append(decodeString(encodedStrings[57], encodedStrings[57], encodedStrings[62]));
            }
            combined.append(extraPart);
        }

        return tu.checkUrls(componentId, combined.toString(), firstFilter, arch, secondFilter, thirdFilter);
    }

    /**
     * Returns on the first successful attempt. If attempt 1 fails with an IOException and attempt
     * 2 succeeds, the bytes from attempt 2 are returned. When every attempt fails, the last
     * IOException becomes the cause. Exceptions other than IOException escape at once without a
     * retry.
     */
    private byte[] downloadIndex (
      final URL aRootUrl, final String aIndexId
    ) throws UpdaterConnectionException {
        IOException exception = null;
        for (int i = 0; i < DOWNLOAD_INDEX_ATTEMPTS; ++i) {
            try {
                return this.tryDownloadIndex(aRootUrl, aIndexId);
            } catch (final IOException e) {
                exception = e;
            }
        }
        throw new UpdaterConnectionException(decodeString(encodedStrings[4],
            encodedStrings[62], 227), exception);
    }

    private String getArchFromNode (final NamedNodeMap aNode) {
        // The first attribute wins. TextUtils.isEmpty treats both null and "" as missing, which
        // triggers the fallback attribute.
        String res = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[91], encodedStrings[25], 325));
        if (TextUtils.isEmpty(res)) {
            res = Index.safeGetNodeValue(aNode, decodeString(encodedStrings[25], encodedStrings[11],
                encodedStrings[11] | 0xa2));
        }
        return res;
    }

    private static Node getItemIgnoreCase (final NamedNodeMap aAttributes, final String aName)
    {
        // Tries an exact-name lookup first, then scans the attributes case-insensitively and
        // returns the first match in attribute order, or null if none matches.
        final Node res = aAttributes.getNamedItem(aName);
        if (res != null) return res; else {
            for (int i = 0; i < aAttributes.getLength(); ++i) {
                final Node item = aAttributes.item(i);
                if (item.getNodeName().equalsIgnoreCase(aName)) return item;
            }
        }
        return null;
    }

    private SignatureChecker getSignatureChecker () {
        // Builds the checker from the keys present at the moment of the call. readRegistries
        // clears it so that keys added later cause a rebuild.
        if (this.mChecker == null) this.mChecker = SignatureChecker.create(this.mRegistries
            .toArray(new byte[0][]));
        return this.mChecker;
    }

    /**
     * Reads one index level. File nodes become entries, and nodes of the nested type recurse with
     * aParseTimestamp false, adding to the same maps and the same size. Each level downloads its
     * own file and verifies its own signature.
     */
    private void readEntries (
      final TinyUpdater aTinyUpdater, final URL aRootUrl, final String aIndexId,
      final boolean aParseTimestamp
    ) throws UpdaterConnectionException, IndexParserException {

        // The download sits outside the try block, so its UpdaterConnectionException propagates
        // without being wrapped.
        final byte[] bytes = this.downloadIndex(aRootUrl, aIndexId);
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            final DocumentBuilder builder = factory.newDocumentBuilder();

            // Only the XML part is parsed, ending where getXMLDataLength finds its marker, because
            // trailing data would break the parser. The signature check below still gets every
            // byte.
            final Document document = builder.parse (
                new ByteArrayInputStream(bytes, 0, this.getXMLDataLength(bytes)));

            //Checks nodes
            final NodeList rootList = document.getChildNodes();
            // Only top-level nodes whose name matches, ignoring case, are processed. A document
            // without such a node yields no entries and no error.
            for (int i = 0; i < rootList.getLength(); ++i) {
                final Node rootNode = rootList.item(i);
                if (decodeString(encodedStrings[82], encodedStrings[82] | 0x10, 128)
                    .equalsIgnoreCase(rootNode.getNodeName())) {

                    // The timestamp is taken from the top-level index only
                    if (aParseTimestamp) {
                        // A missing timestamp attribute causes a NullPointerException, and a bad
                        // value causes a ParseException. Both become IndexParserException in the
                        // catch at the end.
                        this.mDate = Index.INDEX_DATE_FORMAT.parse(Index.getItemIgnoreCase(rootNode
                            .getAttributes(), decodeString(encodedStrings[17], decodeKey - 5, 307)).getNodeValue());
                    }

                    final NodeList rootChildList = rootNode.getChildNodes();
                    final int rootChildListCount = rootChildList.getLength();

                    // Keys must be loaded before verification, because the checker is built from
                    // them. A nested index's own keys are therefore available when that nested
                    // file is verified.
                    this.readRegistries(rootNode);

                    // Verification covers the full downloaded bytes. A failure throws
                    // SignatureException, which is wrapped into IndexParserException, so no child
                    // of an unverified document is processed.
                    if (!this.getSignatureChecker().verifySignature(aIndexId, bytes)) {
                        throw new SignatureException(decodeString(encodedStrings[211],
                            encodedStrings[114], encodedStrings[53]) + aIndexId);
                    }

                    for (int k = 0; k < rootChildListCount; ++k) {
                        final Node item = rootChildList.item(k);

                        if (decodeString(encodedStrings[114], encodedStrings[62], decodeKey & 0x79)
                            .equalsIgnoreCase(item.getNodeName())) {

                            if (item.getAttributes() != null) {
                                final NamedNodeMap attributes = item.getAttributes();
                                final Node componentIdNode = getItemIgnoreCase(attributes, decodeString(encodedStrings[82],
                                    encodedStrings[42], encodedStrings[194]));

                                // Nodes without a component id are skipped silently.
                                if (componentIdNode != null) {
                                    final boolean[] updateState = checkEntry(attributes, aTinyUpdater, componentIdNode.getNodeValue());
                                    if (updateState[0]) {

                                        // The flag is recorded before the type is checked, so it
                                        // is stored even when the type turns out to be missing or
                                        // unknown.
                                        this.updateTargetInfo(componentIdNode.getNodeValue(), updateState[1]);

                                        // A missing type attribute aborts the parse, with the
                                        // component id appended to the message.
                                        Node typeNode = getItemIgnoreCase(attributes, decodeString(encodedStrings[17],
                                            decodeKey - 5, 316));

                                        if (typeNode != null) {
                                            final String type = typeNode.getNodeValue();

                                            // The first recognised type refers to another index
                                            // file, and the second marks a single file. Any other
                                            // value aborts the parse with the value appended to
                                            // the message.
                                            if (decodeString(encodedStrings[91], -encodedStrings[64], 203).equalsIgnoreCase(type)) {
                                                Node indexFileNode = getItemIgnoreCase(attributes,
                                                    decodeString(encodedStrings[89], encodedStrings[62], encodedStrings[62] | 0xf4));
                                                if (indexFileNode != null) {
                                                    // The nested index is resolved relative to the host
                                                    // or to the current root, then read recursively. Its
                                                    // failures propagate out of this level.
                                                    this.readEntries(aTinyUpdater, resolveUrl(attributes, aRootUrl),
                                                        indexFileNode.getNodeValue(), false);

                                                } else
                                                    throw new IndexParserException(decodeString(encodedStrings[143],
                                                        encodedStrings[143] & 0x73, 138));

                                            } else if (decodeString(encodedStrings[91], encodedStrings[81],
                                                encodedStrings[81]).equalsIgnoreCase(type)) checkAddEntry(attributes,
                                                aTinyUpdater, aRootUrl); else throw new IndexParserException
                                                    (decodeString(encodedStrings[16], encodedStrings[16] + 5,
                                                        206
                                                ) + type);

                                        } else throw new IndexParserException(decodeString(-encodedStrings[187],
                                            decodeKey & 0x72, (decodeKey & 0x72) | 0x101) + componentIdNode.getNodeValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (final UpdaterConnectionException e) {
            // Connection failures from nested downloads keep their type instead of being wrapped.
            throw e;
        } catch (final Exception e) {
            // Everything else is reported as IndexParserException. That includes signature, date,
            // size and Base64 errors, parser setup errors and runtime exceptions.
            throw new IndexParserException(e);
        }
    }

    /**
     * Each registry child with a value attribute adds one key. Nodes without attributes or without
     * the value are skipped.
     */
    private void readRegistries (final Node aRootNode) {
        final NodeList children = aRootNode.getChildNodes();
        for (int j = 0; j < children.getLength(); ++j) {

            final Node regSectionNode = children.item(j);

            if (decodeString(encodedStrings[89], encodedStrings[4], 333)
                .equalsIgnoreCase(regSectionNode.getNodeName())) {

                final NamedNodeMap regChildNodes = regSectionNode.getAttributes();
                if (regChildNodes == null) continue;

                final Node regValueNode = Index.getItemIgnoreCase(regChildNodes, decodeString(encodedStrings[91],
                    encodedStrings[89], encodedStrings[3] + 1));
                if (regValueNode == null) continue;

                final byte[] keyBody = Base64.decode(regValueNode.getNodeValue(),
                    Base64.DEFAULT);
                this.mRegistries.add(keyBody);
                // Closing and clearing the existing checker forces the next getSignatureChecker
                // call to include the new key.
                if (this.mChecker != null) {
                    this.mChecker.close();
                    this.mChecker = null;
                }

            }
        }
    }

    private URL resolveUrl (
      final NamedNodeMap aAttribs, URL aRootUrl
    ) throws MalformedURLException
    {
        final Node hostRelativePath = Index.getItemIgnoreCase(aAttribs, decodeString(encodedStrings[114],
            encodedStrings[4], encodedStrings[62]));
        final Node relativePath = Index.getItemIgnoreCase(aAttribs, decodeString(encodedStrings[62],
            encodedStrings[11], 192));

        if (hostRelativePath != null)
            aRootUrl = new URL(this.mHostUrl, Index.checkAddSeparator(hostRelativePath.getNodeValue()));
        else if (relativePath != null) aRootUrl = new URL(aRootUrl,
                    Index.checkAddSeparator(relativePath.getNodeValue()));
        return aRootUrl;
    }

    /**
     * Returns null when the attribute is absent, using the same case-insensitive lookup.
     */
    private static String safeGetNodeValue (final NamedNodeMap aNode, final String aString) {
        final Node n = Index.getItemIgnoreCase(aNode, aString);
        return n == null ? null : n.getNodeValue();
    }

    /**
     * Fetches one index file into memory. The id is resolved against the root folder, and the
     * stream is closed in finally even when reading fails.
     */
    private byte[] tryDownloadIndex(final URL aRoot, final String aIndexId) throws IOException {
        InputStream input = null;

        try {
            final URL fileUrl = new URL(aRoot, aIndexId);
            final String urlStr = fileUrl.toExternalForm();

            UpdaterManager.Connection connection = this.mTransport.openConnection(urlStr);
            String text = connection.readText();

            // On this response the request is sent once more
            if (text != null && text.equalsIgnoreCase ( decodeString(encodedStrings[5],
                57, 61))) connection = this.mTransport.openConnection(urlStr);

            // Reads the body from whichever connection is current, the first one or the
            // replacement opened above.
            input = connection.openStream();
            return StreamUtils2.readBytes (input);
        }
        finally { IoUtils2.closeQuietly(input); }

    }

    /**
     * Calling this repeatedly has no further effect. A later call that needs the checker rebuilds
     * it from mRegistries.
     */
    public void close () {
        if (this.mChecker != null) {
            this.mChecker.close();
            this.mChecker = null;
        }
    }

    public boolean containsHash (final byte[] aSignature) {
        // A null signature returns false without building the checker.
        return aSignature == null ? false : this.getSignatureChecker().findHash(aSignature);
    }

    /**
     * Holds only hashes stored by verifyAndRemember, on this index or on one merged into it.
     */
    public byte[] findHash (final String aUrl) { return this.mHashMap.get(aUrl); }

    public Entry get (final String aFileName) {
        // Never returns null. Unknown names get EMPTY, whose date is the epoch and whose other
        // fields are null.
        final Entry res = this.mEntries.get(aFileName);
        return res == null ? Entry.EMPTY : res;
    }

    public Date getDate () { return this.mDate; }
    public long getMobileThreatsCount () { return this.mMobileThreatsCount; }

    public long getSize () {
        return this.mSize;
    }

    // The XML data ends before the first CR LF that is followed by ';' and then ':' or a space
    int getXMLDataLength(byte [] xml)
    {
        // The loop stops four bytes before the end, so index i+3 always stays inside the array,
        // and arrays shorter than five bytes return their full length. For example, "<a/>\r\n;:xx"
        // has 10 bytes; the CR is at index 4, so the method returns 4.
        for(int i = 0; i < xml.length-4; i++)
        {
            if (xml[i] == '\r' && xml[i+1] == '\n' && xml[i+2] == ';')
            {
                if  (xml[i+3] == ':'|| xml[i+3] == ' ')
                    return i;
            }
        }
        return xml.length;
    }

    /**
     * Iterates in the insertion order of mEntries.
     */
    @Override
    public Iterator<Entry> iterator () { return this.mEntries.values().iterator(); }

    public void merge (
      final Index aAnother, final Map<String, Entry> aReadonly,
      final boolean aVerifyReadonly
    ) {
        // The other index's hashes go in first and this index's hashes overwrite them, so this
        // index wins on duplicate names. A new map is built instead of changing either original.
        final HashMap<String, byte[]> mergedHashes = new HashMap<String, byte[]>(aAnother.mHashMap);
        mergedHashes.putAll(this.mHashMap);
        this.mHashMap = mergedHashes;
        for (final Entry e : aAnother) {
            final String name = e.getName();
            // An incoming entry replaces the local one only when its date is strictly later, and
            // either aVerifyReadonly is true or the name is absent from aReadonly. aReadonly is
            // read only when aVerifyReadonly is false. Equal dates keep the local entry.
            // Registries, size and date are not merged.
            if ((aVerifyReadonly || aReadonly.get(name) == null)
                && this.get(name).getDate().before(e.getDate())) {
                this.mEntries.put(name, e);
            }
        }
    }

    public void setMobileThreatsCount (final long aCount) {
        this.mMobileThreatsCount = aCount;
    }

    /**
     * Flags only move from false to true. If one node reports false and a later node reports true,
     * the result is true. In the reverse order it stays true.
     */
    void updateTargetInfo (final String aComponentId, boolean aSuccess) {

        if (this.mComponentInfo != null) {
            // in case of we have info about target already
            if (this.mComponentInfo.containsKey(aComponentId)) {
                final UpdaterManager.FlagHolder holder = this.mComponentInfo.get(aComponentId);
                if (!holder.getFlag() && aSuccess) holder.setFlag(aSuccess); // target will be overwritten
            // else just add new data
            } else {
                final UpdaterManager.FlagHolder holder = new UpdaterManager.FlagHolder();
                holder.setFlag(aSuccess);
                this.mComponentInfo.put(aComponentId, holder);
            }
        }
    }

    public boolean verifyAndRemember (
      final String aFileName,
      final InputStream aSignature
    ) {

        // Computes the hash from the file name and stream contents, then requires the checker to
        // know it. Only a known hash is stored, keyed by aFileName.
        final byte[] hash = this.getSignatureChecker().calculateHash(aFileName, aSignature);
        if (!this.getSignatureChecker().findHash(hash)) return false;

        this.mHashMap.put(aFileName, hash);
        return true;
    }

    /**
     * Generic erasure turns the cast into a no-op, so the original exception object is thrown at
     * runtime. Declaring a RuntimeException return lets callers write "throw sneakyThrow(e)" to
     * satisfy flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (final Throwable aThrown) throws T {
        throw (T) aThrown;
    }

    // Builds the string from a start value and the running sum of the encoded deltas
    private static String decodeString(int count, int current, int shift) {
        // Produces count+1 bytes. The first byte is current+59. Each following byte adds
        // data[shift+5+k] minus 2 to the previous one, for k from 0. The string is built with the
        // String(byte[], int) constructor and high byte 0, so each byte maps to one char between 0
        // and 255. The result is interned, so repeated calls return the same instance.
        byte [] chars = new byte[(count+1)];
        current+=59;
        shift+=4;
        byte [] data = encodedStrings;
        count=(-1);

        if ( data == null) {
            current =  current + shift - 2;
        }

        do {
            count++;
            shift++;
            chars[count] = (byte)current;

            if ( count == (chars.length-1)) {
                return new String(chars, 0).intern();
            }

            current +=(data[shift]-2);

        } while(true);
    }
}
