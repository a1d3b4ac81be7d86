package app.core;

import com.dorrarex.components.ucp.UcpConnectionStatus;
import com.evvania.ucp.UcpRegisterPurchaseErrorType;

/**
 * Typed view over a fixed option list. Each getter casts the value at its index to the type of
 * that entry's default, so an index and the entries order must agree.
 */
public class UcpPreferences extends OptionRegistry.OptionStore
{
    private static final byte[] keyTable = {104, 53, -1, -97, 17, -14, 16, -20, 12, 3, -4, -6, -6, 8, -15, -1,
            19, -21, -2, 18, -20, 14, 17, -14, 44, -51, 2, -1, 12, -10, -7, 32, -34, 18, -20, -2, 1, 17, -14, 46, -35,
            -1, -13, -7, 6, -7, 46, -52, 7, 6, -10, 16, -20, 10, -7, 0, 25, -22, -5, 7, 17, -14, 35, -30, 5, -3, -10,
            -6, 13, 18, -20, -2, -13, 12, -15, 10, 20, -34, 18, -18, -3, 31, -22, -5, 7, 17, -14, 29, -20, -3, -3, -11,
            -2, 1, 16, -20, 10, -7, 0, 42, -45, 1, -4, 3, 6, -16, 14, 0, 17, -14, 35, -30, 5, -3, -10, -6, 13, 18, -20,
            -2, -13, 12, -15, 10, 17, -16, -14, -2, 9, -7, 0, 17, -14, 35, -22, -19, -2, 50, -20, 16, -45, 1, -1, 11,
            -14, 9, -16, 29, -28, 11, 2, -20, 14, 16, -22, -5, 7, 12, -3, -3, -11, -2, 14, -14, 18, -18, -6, 2, 14, -6,
            6, -19, 13, 5, -7, -14, -1, 2, -4, 18, -5, -13, 10, -2, 17, -14, 35, -30, 5, -3, -10, -6, 13, 18, -20, -2,
            -13, 12, -15, 10, 30, -28, 17, -14, 35, -22, -19, -2, 50, -35, -1, -13, -7, 6, -7, 48, -38, 2, 1, -9, 38,
            -30, -20, 14, 17, -14, 29, -20, 3, -4, -22, 17, -14, 29, -20, 1, -13, -8, 16, -14, -8, 53, -45, 10, -2, 17,
            -19, -10, -7, 17, -14, 35, -30, 5, -3, -10, -6, 13, 18, -20, -2, -13, 12, -15, 10, 30, -38, 29, -35, 2, 7,
            -12, 12, -15, -1, 17, -14, 29, -20, -3, -3, -11, -2, 1, 16, -20, 10, -7, 0, 26, -25, 1, -8, -1, 10, 0, 17,
            -14, 43, -38, -11, 15, -13, 0, -1, 8, 1, -18, 14, 0, 17, -14, 46, -39, -12, 12, -1, -9, 7, -10, -7, 29, -16,
            -14, -2, 9, -7, 0};
    private static int keySeed;
    static {
        keySeed = 61;
    }

    public boolean isTrialActive()
    {
        return ((Boolean)getValue(0)).booleanValue();
    }

    public boolean isRegistered()
    {
        // Registration state is an Integer. setRegistered writes 1 for true and 2 for false. The
        // default 0 counts as not registered.
        return getRegistrationState() == 1;
    }

    public int getRegistrationState()
    {
        return ((Integer)getValue(15)).intValue();
    }

    public void setRegistered(boolean flag)
    {
        setValue(15, Integer.valueOf(flag ? 1 : 2));
    }

    public UcpConnectionStatus getConnectionStatus()
    {
        // valueOf throws IllegalArgumentException if the stored string is not a
        // UcpConnectionStatus constant name. The default is Unregistered's name.
        return UcpConnectionStatus.valueOf((String)getValue(2));
    }

    public void setConnectionStatus(UcpConnectionStatus ucpconnectionstatus)
    {
        setValue(2, ucpconnectionstatus.name());
    }

    public boolean isLicenseValid()
    {
        return ((Boolean)getValue(3)).booleanValue();
    }

    public void setLicenseValid(boolean flag)
    {
        // A valid license also switches demo mode off. Marking the license invalid leaves demo
        // mode unchanged.
        setValue(3, Boolean.valueOf(flag));
        if(flag)
            setDemoMode(false);
    }

    public long getLastCheckTime()
    {
        return ((Long)getValue(4)).longValue();
    }

    public void setLastCheckTime(long l)
    {
        setValue(4, Long.valueOf(l));
    }

    public void setTrialDays(int i)
    {
        setValue(5, Integer.valueOf(i));
    }

    public int getTrialDays()
    {
        return ((Integer)getValue(5)).intValue();
    }

    public boolean isDemoMode()
    {
        return ((Boolean)getValue(6)).booleanValue();
    }

    public void setDemoMode(boolean flag)
    {
        setValue(6, Boolean.valueOf(flag));
    }

    public boolean isBlocked()
    {
        return ((Boolean)getValue(7)).booleanValue();
    }

    public void setBlocked(boolean flag)
    {
        setValue(7, Boolean.valueOf(flag));
    }

    public void setErrorCode(int i)
    {
        setValue(8, Integer.valueOf(i));
    }

    public int getErrorCode()
    {
        return ((Integer)getValue(8)).intValue();
    }

    public void setActivationKey(String str)
    {
        setValue(9, str);
    }

    public String getActivationKey()
    {
        return (String)getValue(9);
    }

    public long getFeatureMask()
    {
        return ((Long)getValue(10)).longValue();
    }

    public void setFeatureMask(long l)
    {
        setValue(10, Long.valueOf(l));
    }

    /**
     * Clears only blocked, feature mask, activation key and error code. Registration, license,
     * trial, demo mode and time values are kept.
     */
    public void reset()
    {
        setBlocked(false);
        setFeatureMask(0L);
        setActivationKey("");
        setErrorCode(0);
    }

    public long getUpdateInterval()
    {
        return ((Long)getValue(11)).longValue();
    }

    public void setUpdateInterval(long l)
    {
        setValue(11, Long.valueOf(l));
    }

    public boolean isPendingSync()
    {
        return ((Boolean)getValue(12)).booleanValue();
    }

    public void setPendingSync(boolean flag)
    {
        setValue(12, Boolean.valueOf(flag));
    }

    public boolean isNotified()
    {
        return ((Boolean)getValue(13)).booleanValue();
    }

    public void setNotified(boolean flag)
    {
        setValue(13, Boolean.valueOf(flag));
    }

    public UcpRegisterPurchaseErrorType getPurchaseError()
    {
        return UcpRegisterPurchaseErrorType.findByValue(((Integer)getValue(14)).intValue());
    }

    public void setPurchaseError(UcpRegisterPurchaseErrorType ucpregisterpurchaseerrortype)
    {
        setValue(14, Integer.valueOf(ucpregisterpurchaseerrortype.getValue()));
    }

    /**
     * Index 3 is the portal connection: set when the account signs in (ConnectToUcpTask), cleared
     * when the portal session is released.
     */
    public boolean isUcpEnabled()
    {
        return isLicenseValid();
    }

    /**
     * The portal mode: 1 the portal account synchronises (sync manager), 2 the sync task runs, 0
     * neither.
     */
    public int getMode()
    {
        return ((Integer)getValue(16)).intValue();
    }

    public void setMode(int mode)
    {
        setValue(16, Integer.valueOf(mode));
    }

    public boolean isSyncEnabled()
    {
        return getMode() == 1;
    }

    public boolean isActivated()
    {
        return ((Boolean)getValue(17)).booleanValue();
    }

    /**
     * Array position is the index used by getValue and setValue, so inserting or reordering an
     * entry shifts every accessor above. Index 1, a Long, has no accessor in this class. This
     * array must stay below keyTable and the static block, because Java runs static initializers
     * in text order and decode reads keyTable while entry 7 reads keySeed.
     */
    private static final OptionEntry<?> entries[] = {
        new OptionEntry<>(decode(86, keyTable[55], keyTable[55]), Boolean.valueOf(false)), 
        new OptionEntry<>(decode(273, keyTable[55], keyTable[6]), Long.valueOf(0L)), 
        new OptionEntry<>(decode(288, keyTable[55], keyTable[13]), UcpConnectionStatus.Unregistered.name()), new OptionEntry<>(decode(225, keyTable[55], keyTable[6]), Boolean.valueOf(false)), new OptionEntry<>(decode(108, keyTable[55], keyTable[301]), Long.valueOf(0L)), new OptionEntry<>(decode(keyTable[55], keyTable[55], keyTable[143]), Integer.valueOf(0)), new OptionEntry<>(decode(keyTable[21], keyTable[55], keyTable[48]), Boolean.valueOf(false)), new OptionEntry<>(decode(keySeed, keyTable[55], keyTable[16]), Boolean.valueOf(false)), new OptionEntry<>(decode(202, keyTable[55], keyTable[6]), Integer.valueOf(0)), new OptionEntry<>(decode(126, keyTable[55], keyTable[143]), ""), new OptionEntry<>(decode(250, keyTable[55], keyTable[19]), Long.valueOf(0L)), new OptionEntry<>(decode(179, keyTable[55], keyTable[16]), Long.valueOf(0L)), 
        new OptionEntry<>(decode(79, keyTable[55], keyTable[143]), Boolean.valueOf(false)), 
        new OptionEntry<>(decode(keyTable[62], keyTable[55], keyTable[21]), Boolean.valueOf(false)), 
        new OptionEntry<>(decode(153, keyTable[36], keyTable[76]), Integer.valueOf(UcpRegisterPurchaseErrorType.NoError.getValue())), 
        new OptionEntry<>(decode(306, keyTable[55], keyTable[143]), Integer.valueOf(0)),
        new OptionEntry<>("ucp_mode", Integer.valueOf(0)),
        new OptionEntry<>("ucp_activated", Boolean.valueOf(false))
    };

    public UcpPreferences()
    {
        super(entries);
        // loadAll runs only after the superclass has received the entries.
        loadAll();
    }

    // Rebuilds a key string from the byte table.
    private static String decode(int i, int j, int k)
    {
        // The output is 8 + k bytes and is interned. position starts at 309 - i and advances
        // before each read. Each next byte is the previous one - 1 - table[position].
        byte result[] = new byte[8 + k];
        int index = -1;
        // Each unit of j lowers the first byte by 3.
        int value = 117 - 3 * j;
        byte table[] = keyTable;
        int position = 309 - i;
        if(table == null)
            value = value - (result.length - 1) - 1;
        while(true) 
        {
            index++;
            position++;
            result[index] = (byte)value;
            if(index == result.length - 1)
                return (new String(result, 0)).intern();
            value = (value - 1) - (int)table[position];
        }
    }
}
