/*
 * Groups the rows of a DataHolder into runs of consecutive rows whose value from zzahi.zzd, read
 * under the key getSourceText returns, is equal, and exposes each run as one item. On the first
 * get or getCount, refresh scans every row once and records the index where each run starts. get
 * passes a run's first row and its length to the subclass's buildItem.
 */
package app.core;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public abstract class BufferedDataRows<T> extends AbstractDataBuffer<T>
{
    private boolean loaded;
    /**
     * Ascending row indexes where each run begins; it stays null until refresh runs.
     */
    private ArrayList<Integer> rowStarts;

    private static final byte[] decodeTable = {85, -106, -100, -22, -13, 64, 18, -85, 81, -4, 7, -62, -27, 72, 9, -84, 78, 5,
            -2, -85, 78, -10, -71, 65, 12, 5, -8, -11, 14, -84, 69, 8, 2, -83, 83, -13, 0, 9, -84, 65, 18, -16, -1, -2,
            12, 30, 3, -11, 10, -12, 5, -2, -79, -13, 69, 8, 2, -83, 86, -15, 4, -11, 10, 7, -62, -27, 27, 9, -1, -11,
            4, -8, -72, 85, -22, 10, 8, -17, -70, 69, 8, 2, -83, 76, -13, 16, -8, -7, 12, -48, 43, -4, 8, -9, 0, -53,
            -27};

    private static int keyMask = 241;

    // Decodes a string from decodeTable
    private static String decodeText(int in0, int in1, int in2) {

        // Builds a string of 33 - in1 bytes: the first byte is 3 * in0 + 32, and each later byte
        // adds table[keyRef] + 1 to the one before, with keyRef starting at in2 + 4; the result is
        // interned.
        int length = 33 - in1;
        int keyChar = 3 * in0 + 32;
        int keyRef = in2 + 4;
        int keylen = 0;
        byte[] table = decodeTable;

        byte[] textBytes = new byte[length];

        if(table == null)
        {
            keyChar = keyRef + keyChar + 1;
            keyRef++;
        }

        while(true)
        {
            textBytes[keylen++] = (byte)keyChar;
            if(keylen == length)
            {
                return (new String(textBytes, 0)).intern();
            }
            keyChar = keyChar + table[keyRef] + 1;
            keyRef++;
        }
    }

    protected BufferedDataRows(DataHolder dataHolder)
    {
        super(dataHolder);
        loaded = false;
    }

    private void refresh()
    {
        synchronized(this)
        {
            // The loaded flag together with the lock on this means the scan runs once per buffer,
            // even when several threads call get or getCount.
            if(!loaded)
            {
                int i = zzahi.getCount();
                rowStarts = new ArrayList<>();
                if(i > 0)
                {
                    // A non-empty buffer always has a run at row 0; an empty one leaves rowStarts
                    // empty, so getCount returns 0.
                    rowStarts.add(Integer.valueOf(0));
                    String s = getSourceText();
                    int j = zzahi.zzbH(0);
                    String s1 = zzahi.zzd(s, 0, j);
                    int k = 1;
                    while(k < i) 
                    {
                        int l = zzahi.zzbH(k);
                        String s2 = zzahi.zzd(s, k, l);
                        // A row with no value aborts the scan; the message contains the key, the
                        // row index and the value from zzbH.
                        if(s2 == null)
                            throw new NullPointerException(decodeText(-decodeTable[59], -decodeTable[42], -decodeTable[11]) + s + decodeText(decodeTable[60],19 | decodeTable[60],decodeTable[36]) + k + decodeText(decodeTable[60], 1 + decodeTable[6], 63 & keyMask) + l);
                        // A new run starts only when the value differs from the previous row's,
                        // e.g. a,a,b,b,b,c gives rowStarts [0,2,5].
                        if(!s2.equals(s1))
                        {
                            s1 = s2;
                            rowStarts.add(Integer.valueOf(k));
                        }
                        k++;
                    }
                }
                loaded = true;
            }
        }
    }

    protected abstract T buildItem(int i, int j);

    protected abstract String getSourceText();

    /**
     * Expects rowStarts to be filled already, so reach it through get or getCount.
     */
    int getRowStart(int i)
    {
        if(i < 0 || i >= rowStarts.size())
            throw new IllegalArgumentException(decodeText(decodeTable[85],8| decodeTable[85], 41) + i + decodeText(decodeTable[36], decodeTable[36], decodeTable[14]));
        else
            return rowStarts.get(i).intValue();
    }

    protected String getKeyPrefix()
    {
        return null;
    }

    @Override
    public final T get(int i)
    {
        refresh();
        return buildItem(getRowStart(i), getRowSpan(i));
    }

    @Override
    public int getCount()
    {
        refresh();
        return rowStarts.size();
    }

    /**
     * The span is the gap to the next run start, or to the total row count for the last run; with
     * rowStarts [0,2,5] and 6 rows, the spans are 2, 3 and 1.
     */
    protected int getRowSpan(int i)
    {
        if(i < 0 || i == rowStarts.size())
            return 0;
        int j;
        if(i == -1 + rowStarts.size())
            j = zzahi.getCount() - rowStarts.get(i).intValue();
        else
            j = rowStarts.get(i + 1).intValue() - rowStarts.get(i).intValue();
        // A one-row run counts as empty when getKeyPrefix gives a key and zzd returns null for it;
        // the base getKeyPrefix returns null, so this only applies when a subclass overrides it.
        if(j == 1)
        {
            int k = getRowStart(i);
            int l = zzahi.zzbH(k);
            String s = getKeyPrefix();
            if(s != null && zzahi.zzd(s, k, l) == null)
                j = 0;
        }
        return j;
    }
}
