/*
 * Gives typed access to an OptionRegistry.OptionStore that holds five options: an int count, a
 * name, an enabled flag, a title and a description. A static block builds the option entries.
 * Their keys are decoded from the byte table, and their defaults are 0, empty string, false, empty
 * string and empty string. The constructor hands these entries to the parent and loads the stored
 * values at once. Each getter and setter addresses its option by position in that array, so the
 * array order and the indexes used below must stay in step.
 */
package app.core;

public class PrefsStore extends OptionRegistry.OptionStore {
    private static final byte[] encodedBytes = {41, -25, 48, 45, -18, -3, -3, 7, 3, 3, 8, -15, 13, -9, 5, -7, -8, 7, 9, 3, -11, 8, 5, -21, 2, 13, 5, 4, -18, 13, -19, 9, -7, 18, -11, -18, -3, -3, 7, 3, 3, 8, -15, 13, -9, 5, -7, -8, 14, 2, -11, 1, -18, -3, -3, 7, 3, 3, 8, -15, 13, -9, 5, -7, -8, 17, -15, 18, 0, 4, -8, 3, -14, -5, 9, -7, 18, -11, -18, -3, -3, 7, 3, 3, 8, -15, 13, -9, 5, -7, -8, 17, -15, 18, 0, 4, -8, 3, -14, -5, 20, -8, -2, 7, 0, -11, -1, -18, -3, -3, 7, 3, 3, 8, -15, 13, -9, 5, -7, -8, 7, 9, 3, -11, 8, 5, -21, 18, 4, -16, 14, 1,  - 11, 6,  - 1};
    private static int seed = 58;
    private static final OptionEntry<?>[] keys;

    static {
        byte b;
        byte c;
        // The type of each default must match the cast in its getter; for example, entry 0
        // defaults to an Integer because getCount casts to Integer. Otherwise getValue results
        // fail with ClassCastException.
        keys = new OptionEntry[]{
                new OptionEntry<>(decryptString(b = encodedBytes[68], b | 0x1e, encodedBytes[68]), 0),
                new OptionEntry<>(decryptString(c = encodedBytes[18], c | 0x26, encodedBytes[68]), ""),
                new OptionEntry<>(decryptString(encodedBytes[12] - 1, 73, encodedBytes[68]), false),
                new OptionEntry<>(decryptString(-encodedBytes[20], 102, encodedBytes[68]), ""),
                new OptionEntry<>(decryptString(encodedBytes[48], encodedBytes[106], encodedBytes[68]), "")
        };
    }

    public PrefsStore(){
        super(keys);
        // Loading happens right after the parent receives the keys, so getters called after
        // construction see loaded values rather than only the defaults.
        loadAll();
    }

    public int getCount(){
        return (Integer)getValue(0);
    }

    public void setCount(int count){
        setValue(0, Integer.valueOf(count));
    }

    public String getName(){
        return (String)getValue(1);
    }

    public void setName(String name){
        setValue(1, name);
    }

    public boolean isEnabled(){
        return (Boolean)getValue(2);
    }

    public void setEnabled(Boolean status){
        setValue(2, status);
    }

    public String getTitle(){
        return (String)getValue(3);
    }

    public void setTitle(String title){
        setValue(3, title);
    }

    public String getDescription(){
        return (String)getValue(4);
    }

    public void setDescription(String description){
        setValue(4, description);
    }

    // Decodes an embedded string
    private static String decryptString(int lengthSeed, int indexSeed, int keySeed) {
        // The first character code is 119 minus twice keySeed, and the length is lengthSeed plus
        // 18. Index is incremented before each read, so the first table byte used is at indexSeed
        // plus 5. Each next code adds that byte to the previous code, and the result is interned.
        int key = 119 - keySeed * 2;
        byte[] data = encodedBytes;
        int length = lengthSeed + 18;
        int pos = 0;
        int index = indexSeed + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            key = last + index;
        }
        while (true) {
            index++;
            result[pos] = (byte) key;
            if (pos == last) {
                return new String(result, 0).intern();
            }
            pos++;
            key += data[index];
        }
    }
}
