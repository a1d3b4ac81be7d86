/*
 * Wraps the settings of an update package and copies its replacement files from the package's
 * content directory into another content directory. The constructor lowercases the package and
 * destination ids and turns backslashes in file paths into the local separator. copyReplacements
 * copies an optional meta file and each listed file, accepting only sources that resolve inside
 * their base directory, and records the outcome in allCopied. ContentManager reads isAllCopied to
 * decide whether the package must be retried.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.xml.ContentFileType;
import com.dorrarex.components.ipm.xml.UpdateContentSettingsType;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UpdateContentSettingsWrapper implements ContentNode {

    private UpdateContentSettingsType settings;
    /**
     * Result of the last copyReplacements call, and false before any call.
     */
    private boolean allCopied;

    public UpdateContentSettingsWrapper(UpdateContentSettingsType settings) {
        this.settings = settings;
        // Both ids are lowercased here, so getDestinationContentId returns lowercase text.
        this.settings.setId(this.settings.getId().toLowerCase());
        this.settings.setDestinationContentId(this.settings.getDestinationContentId().toLowerCase());
        normalizePaths();
    }

    private void normalizePaths() {
        // Where the separator is already a backslash, the paths are left unchanged.
        if (File.separatorChar == '\\') {
            return;
        }

        // Each path is rewritten only when present, and a missing file list is skipped.
        String contentMetaUri = settings.getReplaceContentMetaFileUri();
        if (contentMetaUri != null) {
            settings.setReplaceContentMetaFileUri(contentMetaUri.replace('\\', File.separatorChar));
        }

        List<ContentFileType> contentFiles = settings.getReplaceContentFile();
        if (contentFiles != null) {
            for (ContentFileType fileType : contentFiles) {
                String destinationUri = fileType.getDestinationFileUri();
                if (destinationUri != null) {
                    fileType.setDestinationFileUri(destinationUri.replace('\\', File.separatorChar));
                }

                String sourceUri = fileType.getSourceFileUri();
                if (sourceUri != null) {
                    fileType.setSourceFileUri(sourceUri.replace('\\', File.separatorChar));
                }
            }
        }
    }

    public String getDestinationContentId() {
        return settings.getDestinationContentId();
    }

    public boolean isAllCopied() {
        return allCopied;
    }

    /**
     * Copies the meta file and the listed files from sourcePath to destinationPath and returns
     * allCopied. Only the meta file copy can set allCopied to true, and each listed file can only
     * clear it. A listed source that is missing or outside sourcePath is skipped and does not
     * change the result.
     */
    public boolean copyReplacements(String sourcePath, String destinationPath) {

        String metaFileUri = settings.getReplaceContentMetaFileUri();
        if (metaFileUri != null) {
            File sourceFile = new File(sourcePath, metaFileUri);
            // The meta file is copied over a fixed file name in the destination, and only when
            // that file already exists there.
            File destinationFile = new File(destinationPath, decodeString(0, 0, 0).intern());

            boolean sourceExists = sourceFile.exists() && isWithin(sourcePath, sourceFile);
            boolean destinationExists = destinationFile.exists();

            if (sourceExists && destinationExists) {
                allCopied = copyFile(sourceFile, destinationFile);
            }
        }

        for (ContentFileType fileType : settings.getReplaceContentFile()) {
            File sourceFile = new File(sourcePath, fileType.getSourceFileUri());

            if (sourceFile.exists() && isWithin(sourcePath, sourceFile)) {
                File destinationFile = new File(destinationPath, fileType.getDestinationFileUri());
                // A destination that resolves outside destinationPath counts as a failed copy.
                boolean copied = isWithin(destinationPath, destinationFile) && copyFile(sourceFile, destinationFile);

                allCopied &= copied;
            }
        }

        return allCopied;
    }

    /**
     * Reports the type name through the report sink's error method.
     */
    @Override
    public void applyContentType(DiagnosticLogger reportSink) {
        reportSink.logError(ContentReference.ContentType.UPDATE_CONTENT_SETTINGS.toString());
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator added to the base stops a sibling with the same prefix from matching. With base
     * "/a/b", "/a/b/x" is inside, while "/a/bc/x" and "/a/b" itself are outside. A path that
     * cannot be resolved counts as outside.
     */
    private static boolean isWithin(String basePath, File file) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates missing parent directories first, and an IOException from the copy yields false.
     */
    private static boolean copyFile(File sourceFile, File targetFile) {
        try {
            targetFile.getParentFile().mkdirs();
            FileUtils.copyFile(sourceFile, targetFile);

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static final byte[] decodeTable = {
            24, 27, -110, 55, -19, 4, -30, -62,
            63, -22, -12};

    private static int retryLimit = 95;

    // Rebuilds an encoded string from the byte table
    private static String decodeString(int keyBase, int keyOffset, int decodeIndex) {
        // The length is 8 minus twice keyOffset, the first byte is 109 plus twice decodeIndex, and
        // reading starts at table index 4 minus three times keyBase. With all zeros, the result is
        // 8 bytes long.
        int buf = 109 + decodeIndex * 2;
        int idx = (8 - keyOffset * 2);
        int tableIdx = (4 - keyBase * 3);
        byte[] arr = new byte[idx];
        int bufMax = idx - 1;
        byte[] table = decodeTable;
        int val = 0;
        if (table == null) {
            buf = bufMax + buf + 11;
            tableIdx++;
        }
        while (true) {
            arr[val] = (byte) buf;
            if (val != bufMax) {
                // Each following byte is the previous byte plus the table entry plus 11.
                buf += table[tableIdx] + 11;
                val++;
                tableIdx++;
            } else {
                return new String(arr, 0);
            }
        }
    }
}
