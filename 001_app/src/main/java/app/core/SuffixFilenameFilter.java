/*
 * Accepts, for File.listFiles, only the file names that end with one fixed suffix. decodeString
 * rebuilds that suffix from the byte table on every accept call. MaterialService passes itself in,
 * and the filter stores that reference.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFilenameFilter implements FilenameFilter
{
    private static final byte[] stringTable;
    private static int tableKey;
    final MaterialService service;
    
    static {
        stringTable = new byte[] { 36, 98, 70, -68, 47, -46, -22 };
        SuffixFilenameFilter.tableKey = 188;
    }
    
    SuffixFilenameFilter(final MaterialService service) {
        super();
        this.service = service;
    }
    
    /**
     * The directory argument is ignored. Matching is a case-sensitive endsWith check on the bare
     * name.
     */
    @Override
    public boolean accept(final File file, final String s) {
        return s.endsWith(decodeString(0, 0, 0).intern());
    }
    
    // Decodes an obfuscated string constant from the string table.
    private static String decodeString(final int index, final int lengthStep, final int seed) {
        byte[] table = SuffixFilenameFilter.stringTable;
        int size = 4 - lengthStep * 4;
        int count = 0;
        int value = seed * 2 + 46;
        int position = 4 - index * 2;
        final byte[] array = new byte[size];
        final int last = size - 1;
        if (table == null) {
            value = last + value + 29;
            ++position;
        }
        while (true) {
            array[count] = (byte)value;
            if (count++ == last) {
                return new String(array, 0);
            }
            value = value + table[position] + 29;
            ++position;
        }
    }
}
