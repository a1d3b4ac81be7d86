/*
 * Keeps a process-wide list of excluded addresses and persists it as one serialized Vector in a
 * file under the app's private directory. Each address becomes a case-insensitive regular
 * expression. getInstance builds the single instance from the first Context passed and loads the
 * file; later calls ignore their Context. Every public method synchronizes on the instance, and
 * changes stay in memory until save() writes the whole Vector back. isExcluded tests a host
 * against each stored pattern in order, and add uses it to refuse values that are already covered.
 */
package com.dorrarex.components.urlfilter;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Pattern;

import app.core.SerializedFile;

public final class ExclusionList
{
    private static final byte[] encodedBytes = new byte[]{ 108, 15, -75, 72, 13, -3, -23, 17, -13, 58, -58, -1, -23 };
    private static int seed = 16;
    /**
     * Created lazily by getInstance and never reset, so the first Context is held for the life of
     * the process.
     */
    private static ExclusionList instance;
    private Vector<Exclusion> exclusions;
    private Context context;

    private ExclusionList(Context context)
    {
        super();
        this.context = context;
        load();
    }

    public static synchronized ExclusionList getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ExclusionList(context);
        }

        return instance;
    }

    // Decodes an obfuscated string from the encoded byte table
    private static String decode(final int lengthKey, final int valueKey, final int offsetKey)
    {
        // The first output byte is 119 - valueKey*3; each following byte is the previous one minus
        // the table byte at the next index minus 4, for lengthKey*2+10 bytes, reading from
        // offsetKey+5 onward.
        int index = offsetKey + 4;
        byte[] source = encodedBytes;
        int value = 119 - valueKey * 3;
        int position = 0;
        final int length = lengthKey * 2 + 10;
        byte[] bytes = new byte[length];
        final int last = length - 1;
        if (source == null)
        {
            value = last + -value - 4;
        }
        while (true)
        {
            bytes[position] = (byte) value;
            // The post-increment compares the old position, so the byte at index last is written
            // before the method returns.
            if (position++ == last)
            {
                return new String(bytes, 0);
            }
            index++;
            value = value + -source[index] - 4;
        }
    }

    public synchronized void load()
    {
        exclusions = (Vector) SerializedFile.readObject(getListFile());
        // A null result leaves an empty list, so the other methods never see a null Vector.
        if (exclusions == null)
        {
            exclusions = new Vector<>();
        }
    }

    public synchronized void save()
    {
        final File listFile = getListFile();
        SerializedFile.writeObject(listFile, exclusions);
    }

    public synchronized void clear()
    {
        exclusions.removeAllElements();
    }

    public synchronized void removeAt(int index)
    {
        // The index must be in range, or Vector.remove throws ArrayIndexOutOfBoundsException; the
        // removal is not saved until save() runs.
        exclusions.remove(index);
    }

    public synchronized boolean isExcluded(String host)
    {
        boolean result = false;

        // A linear scan that stops at the first pattern matching the whole host string; an empty
        // list yields false.
        for (int i = 0, size = exclusions.size(); i < size; i++)
        {
            final Exclusion excl = exclusions.elementAt(i);
            if (excl.matches(host))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public synchronized int size()
    {
        return exclusions.size();
    }

    public synchronized Exclusion get(int index)
    {
        return exclusions.elementAt(index);
    }

    public synchronized void set(int index, String value)
    {
        exclusions.set(index, new Exclusion(value));
    }

    public synchronized boolean add(String value)
    {
        // The new value is tested as a plain string against the existing patterns, so a value
        // already covered by a wildcard entry is refused and add returns false.
        if (!isExcluded(value))
        {
            return exclusions.add(new Exclusion(value));
        }
        return false;
    }

    private File getListFile()
    {
        // getDir with mode 0 gives an app-private directory; the file name comes from decode using
        // entries of the local table.
        return new File(context.getDir("", 0), decode(encodedBytes[11] + 1, encodedBytes[11] + 1, encodedBytes[11]).intern());
    }

    public static class Exclusion implements Serializable
    {
        private static final byte[] encodedBytes = new byte[]{ 35, -7, 78, 5, 12, -17, 12, -34, 8, 33, 
                19, 11, 8, 11, 13, 6, 57, -38, 7, 19, 28, -10, 7, 28, 41, -38, 16, 8, 24, 12, 8, -42, 1, 
                12, -42, 64, 39, -64, 27, 1, 12, 6, 34, 40, 15, -24, 18, -5, 58, -39, 33, -17, 1, 12, -38, 
                -34 };
        private static int seed = 135;

        /**
         * Must equal the value in files already on disk, or reading a saved list fails with
         * InvalidClassException.
         */
        private static final long serialVersionUID = -4197219835740844103L;
        private static final String SCHEME_DELIMETER = "://";
        private static final String DEFAULT_SCHEME = "http://";
        private static final int MIN_SCHEME_DELIMETER_POS = 3;

        private final String mUrl;
        private final String mName;
        /**
         * Pattern is Serializable, so the compiled expression is stored with the list and is not
         * rebuilt on load.
         */
        private final Pattern mPattern;
   
        // Decodes an obfuscated string from the encoded byte table
        private static String decode(final int offsetKey, final int lengthKey, final int valueKey)
        {
            byte[] source = encodedBytes;
            // Output has 18 - lengthKey bytes and starts at valueKey+40; each next byte adds the
            // table byte and subtracts 12. The index moves before each write, so the first byte
            // read is at offsetKey+5.
            int value = valueKey + 40;
            final int length = 18 - lengthKey;
            int position = 0;
            int index = offsetKey + 4;
            byte[] bytes = new byte[length];
            final int last = length - 1;
            if (source == null)
            {
                value = last + index - 12;
            }
            while (true)
            {
                index++;
                bytes[position] = (byte) value;
                if (position == last)
                {
                    return new String(bytes, 0).intern();
                }
                byte b = source[index];
                position++;
                value = value + b - 12;
            }
        }
        
        private static Pattern buildRegEx(String url)
        {
            // '+', '$' and brackets, which addresses hold, stand for themselves.
            url = url.replaceAll("[+$()]", "\\\\$0");
            // Two replaceAll passes rewrite parts of the escaped address, with patterns and
            // replacements produced by decode.
            String replaced = url.replaceAll(Exclusion.decode(46, encodedBytes[26], encodedBytes[26] | 36), 
                    Exclusion.decode(-encodedBytes[32], encodedBytes[44], 52));
            String hostName = replaced.replaceAll(Exclusion.decode(50, encodedBytes[26], encodedBytes[26] | 36), Exclusion.decode(encodedBytes[32], encodedBytes[44], 52));

            int wildcard;
            // Ending in this suffix marks the entry as a wildcard, and its first occurrence is
            // rewritten.
            if (hostName.endsWith(Exclusion.decode(encodedBytes[14], encodedBytes[26], encodedBytes[18])))
            {
                hostName = hostName.replaceFirst(Exclusion.decode(encodedBytes[11], encodedBytes[44], encodedBytes[18]), Exclusion.decode(encodedBytes[3], encodedBytes[11], encodedBytes[32] - 1));
                wildcard = 1;
            }
            else
            {
                // 42 is '*'
                if (hostName.indexOf(42) != -1)
                {
                    wildcard = 1;
                }
                else
                {
                    wildcard = 0;
                }

                if (wildcard != 0)
                {
                    // When a '*' appears anywhere, only its first occurrence is rewritten.
                    hostName = hostName.replaceFirst(Exclusion.decode(49, encodedBytes[26], encodedBytes[26] | 36), Exclusion.decode(seed & 11, encodedBytes[44], encodedBytes[15]));
                }
            }

            StringBuilder tmpResult = new StringBuilder(hostName);

            // insert default scheme if needed
            if (hostName.indexOf(Exclusion.decode(47, encodedBytes[44], encodedBytes[46])) < 3)
            {
                int prefixOffset = encodedBytes[20] + 1;
                int prefixLength = encodedBytes[32] - 1;
                tmpResult.insert(0, Exclusion.decode(prefixOffset, prefixLength, prefixLength | 54));
            }
            else
            {
                tmpResult.insert(0, Exclusion.decode(encodedBytes[3], -encodedBytes[5], 54));
            }

            // Only non-wildcard entries lose a trailing character, and only when it is the last
            // one, and then get a decoded suffix appended.
            if (wildcard == 0)
            {
                int targetIndex = tmpResult.lastIndexOf(Exclusion.decode(encodedBytes[32], -encodedBytes[5], encodedBytes[18]));
                if (targetIndex != -1 && targetIndex == tmpResult.length() - 1)
                {
                    tmpResult.deleteCharAt(targetIndex);
                }

                tmpResult.append(Exclusion.decode(encodedBytes[44] - 1, encodedBytes[14], encodedBytes[32] - 1));
            }

            // matches() below needs the whole input to match, and case is ignored for Unicode
            // letters as well as ASCII.
            return Pattern.compile(tmpResult.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }

        public Exclusion(String url)
        {
            super();

            String hostNameTemp = url;
            try
            {
                URL _url;
                // If the address contains a decoded marker it is parsed as given; otherwise a
                // decoded prefix is put in front so that URL can parse it.
                if (url.contains(Exclusion.decode(42 + 2 + 3 + 0, encodedBytes[44], encodedBytes[46])))
                {
                    _url = new URL(url);
                }
                else
                {
                    int scheme = encodedBytes[28] - 1;
                    int scheme2 = encodedBytes[11];
                    _url = new URL(Exclusion.decode(scheme, scheme2, encodedBytes[35]) + url);
                }

                // The stored name is the parsed host with every match of a decoded pattern
                // removed.
                hostNameTemp = _url.getHost().replaceAll(Exclusion.decode(encodedBytes[46], encodedBytes[4], encodedBytes[18]), "");

            }
            catch (MalformedURLException e)
            {
                // On a parse failure the name stays the raw input string.
                e.printStackTrace();
            }
            finally
            {
                // Assigning in finally sets all three fields whether parsing succeeded or threw,
                // and the pattern is always built from the raw input rather than the parsed host.
                mUrl = url;
                mName = hostNameTemp;
                mPattern = buildRegEx(url);
            }
        }

        public String getName()
        {
            return mName;
        }

        public String getHost()
        {
            // Returns the same value as getName.
            return mName;
        }

        public String getUrl()
        {
            return mUrl;
        }

        public boolean matches(String url)
        {
            return mPattern.matcher(url).matches();
        }
    }
}
