/*
 * Keeps a line-based record file in an app-private directory and tells whether a given line is
 * already in it. containsLine reads the file line by line and stops at the first exact match;
 * appendLine creates the file if needed and appends the line and a newline. Both methods are
 * static synchronized on the class, so calls never interleave, though a check followed by an
 * append is two separate calls.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class SeenRecordStore
{
    private static final byte[] keyBytes = {115, -75, -115, 114, -4, 8, 1, 17, -6, 16, -19, 14, -8, 15, 6, -17,
            3, 22, -19, 7, 18, -18, 10, 4, -5, 68, -68, -2, 6};
    private static int initialValue = 121;
    private static final String TAG = SeenRecordStore.class.getSimpleName();

    public static synchronized boolean containsLine(String line)
    {
        BufferedReader bufferedReader = null;
        try
        {
            // getDir with an empty name and mode 0 gives a private directory; the file name comes
            // from unscramble, and appendLine must use the same expression or the two methods
            // would touch different files.
            File file = new File(KMSApplication.appContext.getDir("", 0), unscramble(keyBytes[6] - 1, keyBytes[6] - 1, keyBytes[6] - 1).intern());
            // A missing file means nothing has been recorded yet, so the answer is false.
            if(file.exists())
            {
                String nextLine;
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                do
                {
                    // End of file without a match returns false; matching is exact and
                    // case-sensitive, on lines with terminators stripped by readLine.
                    nextLine = bufferedReader.readLine();
                    if(nextLine == null)
                    {
                        return false;
                    }
                }
                while(!nextLine.equals(line));
                return true;
            }
            return false;
        } catch(IOException e)
        {
            // Read errors count as not found instead of propagating.
            return false;
        } finally
        {
            // Runs on every path, including the early returns inside the loop.
            Utils.closeQuietly(bufferedReader);
        }
    }

    public static synchronized void appendLine(String line)
    {
        BufferedWriter bufferedWriter = null;
        try
        {
            File file = new File(KMSApplication.appContext.getDir("", 0), unscramble(keyBytes[6] - 1, keyBytes[6] - 1, keyBytes[6] - 1).intern());
            if(!file.exists())
            {
                file.createNewFile();
            }
            // The true argument opens the file in append mode so earlier lines are kept; write
            // errors are swallowed and the line is then not recorded.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.append(line);
            bufferedWriter.newLine();
        } catch(IOException e)
        {
        } finally
        {
            // Closing the writer flushes the buffered line to the file.
            Utils.closeQuietly(bufferedWriter);
        }
    }

    // Decodes an obfuscated string from keyBytes.
    private static String unscramble(int base, int lengthStep, int offset)
    {
        int value;
        // Length is 26 - 3 * lengthStep; the first char is base * 4 + 115 and each next one
        // subtracts the key byte read from offset * 4 + 4 onward and adds 2.
        int length = 26 - (lengthStep * 3);
        int index = 0;
        byte[] key = keyBytes;
        byte[] buffer = new byte[length];
        int keyIndex = offset * 4 + 4;
        int start = (base * 4) + 115;
        if (key == null)
        {
            keyIndex++;
            value = -start + buffer.length + 2;
        }
        else
        {
            value = start;
        }
        while (true)
        {
            int next = index + 1;
            buffer[index] = (byte) value;
            if (next == buffer.length)
            {
                return new String(buffer, 0);
            }
            int delta = -key[keyIndex];
            keyIndex++;
            value = value + delta + 2;
            index = next;
        }
    }
}
