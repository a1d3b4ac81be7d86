/*
 * Finds content packages in a directory on external storage and turns them into ContentReference
 * entries for the IpmServiceImpl base class. getMaterial first reads a mapping file in that
 * directory into a file-name-to-id map with loadLocaleMap. It then keeps only the files that pass
 * SuffixFilenameFilter and whose names appear in that map. cacheContent later copies each
 * referenced archive into a per-id storage directory, unzips it there and records that directory
 * as the reference's content path. decodeString rebuilds the directory name, the mapping-file name
 * and the field separator from the byte table at runtime.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmServiceImpl;
import com.dorrarex.components.ipm.Request;
import com.dorrarex.components.ipm.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class MaterialService extends IpmServiceImpl
{
    /**
     * decodeString and getMaterial's argument arithmetic both read these values, so editing a byte
     * or the key changes the strings that are built at runtime.
     */
    private static final byte[] stringTable = new byte[] { 79, 14, -121, -23, -7, 3, 5, -15, 69, -70, -4, 4 }; private static int tableKey = 230;
    
    public MaterialService(final Context context, final LicenseDataHolder licenseDataHolder, final StreamOpener streamOpener, final DiagnosticLogger diagnosticLogger) {
        super(context, licenseDataHolder, streamOpener, diagnosticLogger);
    }
    
    @Override
    protected Response getMaterial(final Request request, final int n) {
        // The directory is a child of the external storage root. When it does not exist, null is
        // returned instead of a Response, so callers must handle null.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), decodeString(MaterialService.tableKey & 0xB, (MaterialService.tableKey & 0xB) - 1, -((MaterialService.tableKey & 0xB) - 1)).intern());
        final List<ContentReference> list = new ArrayList<ContentReference>();
        final Map<String, String> hashMap = new HashMap<String, String>();
        if (!file.exists()) {
            return null;
        }
        // The map must be filled before the listing loop, because a file is kept only when its
        // exact name is a key in the map.
        this.loadLocaleMap(file, hashMap);
        // Only names accepted by SuffixFilenameFilter are listed. Listed files with no map entry
        // are skipped silently.
        final File[] listFiles = file.listFiles(new SuffixFilenameFilter(this));
        for (int length = listFiles.length, i = 0; i < length; ++i) {
            final File contentFile = listFiles[i];
            final String contentId = hashMap.get(contentFile.getName());
            if (contentId != null) {
                list.add(new ContentReference(contentId, contentFile.getAbsolutePath()));
            }
        }
        // An empty map, or a directory with no matching files, still yields a Response holding an
        // empty array rather than null.
        return new Response(list.toArray(new ContentReference[list.size()]), 300000L, false);
    }
    
    /**
     * Fills the map from a text file inside the given directory, one entry per line, with the
     * first field as the file-name key and the second as the id. A missing file raises
     * FileNotFoundException, which is an IOException, so the exception is printed and the map
     * stays empty. A later read error keeps whatever entries were already added.
     */
    private void loadLocaleMap(final File file, final Map<String, String> map) {
        final File mapFile = new File(file, decodeString(0, 1, 1).intern());
        Scanner scanner = null;
        try {
            scanner = new Scanner(new FileReader(mapFile));
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine();
                // String.split treats the separator as a regular expression and drops trailing
                // empty fields, so a line ending in a separator counts as fewer fields. Lines with
                // any field count other than two or three are ignored.
                final String[] split = line.split(decodeString(MaterialService.stringTable[5], MaterialService.stringTable[5] - 3, MaterialService.stringTable[5] - 3 - 1).intern());
                if (split.length == 3) {
                    // Entries with a locale column apply only to the current default locale.
                    if (Locale.getDefault().toString().equals(split[2])) {
                        map.put(split[0], split[1]);
                    }
                }
                else if (split.length == 2) {
                    // Later lines overwrite earlier ones with the same key, so order matters. For
                    // example, a matching three-field line followed by a two-field line for the
                    // same file ends with the id from the two-field line.
                    map.put(split[0], split[1]);
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            if (scanner != null) {
                // Closing the Scanner also closes the FileReader it wraps.
                scanner.close();
            }
        }
    }
    
    /**
     * Handles only references whose content path is null. Each processed reference ends with its
     * archive unpacked in a storage directory derived from its id.
     */
    @Override
    protected void cacheContent(final ContentReference[] references) throws FileNotFoundException {
        for (int length = references.length, i = 0; i < length; ++i) {
            final ContentReference contentReference = references[i];
            if (contentReference.getContentPath() == null) {
                // cacheDir depends only on the context and the reference id, so two references
                // with the same id share one directory.
                final File cacheDir = IpmStorage2.getFile(this.context, contentReference.getId());
                final File file = new File(cacheDir, FileUtils.getFileName(contentReference.getUrl()));
                // A directory that already exists without the archive file is skipped, and the
                // reference keeps its null content path.
                if (cacheDir.exists() && !file.exists()) {
                    continue;
                }
                // When the archive is missing, the directory is created and the file is copied
                // from the path returned by getUrl. An archive left in place from an earlier run
                // is unzipped again without copying.
                if (!file.exists()) {
                    cacheDir.mkdirs();
                    FileUtils.copyFile(new File(contentReference.getUrl()), file);
                }
                ZipUtils.unzip(file, cacheDir.getAbsolutePath());
                // Deleting the archive after unzipping means a later call sees an existing
                // directory without the archive and skips it at the check above.
                file.delete();
                contentReference.setContentPath(cacheDir.getAbsolutePath());
            }
        }
    }
    
    // Decodes an obfuscated string constant from the string table.
    private static String decodeString(final int index, final int seed, final int start) {
        int position = start + 4;
        byte[] table = MaterialService.stringTable;
        int value = seed * 44 + 61;
        int size = 7 - index * 2;
        int count = 0;
        final byte[] array = new byte[size];
        int last = size - 1;
        if (table == null) {
            value += -last;
        }
        while (true) {
            position++;
            array[count] = (byte)value;
            if (count++ == last) {
                return new String(array, 0);
            }
            value += -table[position];
        }
    }
}
