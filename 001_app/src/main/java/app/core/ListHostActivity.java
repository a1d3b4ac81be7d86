/*
 * Hosts one of two list fragments, chosen by an int "kind" extra: kind 1 builds SmsImportFragment
 * and kind 2 builds CallLogListFragment. Both receive the list type extra unchanged. The two
 * factory methods build intents that differ only in that kind value. The fragment is added only on
 * first creation; after recreation the fragment manager restores it. The up button finishes the
 * activity.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class ListHostActivity extends BaseToolbarActivity {
    private static final byte[] encodedKeys = {27, -110, 114, -36, -23, 5, -1, 1, -6, 11, 80, -81, 6, -4, 5, 17, 0, 45,
            28, -17, 6, 4, 19, 4, -18, 6, -4, 5, 17, 0, -17, 6, 4, 19, 4, -11, 5, -8, 1, 23, -19, -3, 11, 13};
    private static int listKeySeed = 193;

    public static Intent createListIntent(Context context, int listType) {
        Intent intent = new Intent(context, ListHostActivity.class);
        // These decoded keys must match the ones onCreate reads; the kind extra 1 leads to
        // SmsImportFragment.
        intent.putExtra(decodeText(encodedKeys[16], encodedKeys[16] | 0x19, -encodedKeys[41]).intern(), listType);
        intent.putExtra(decodeText(encodedKeys[16], encodedKeys[16] | 14, encodedKeys[16]).intern(), 1);
        return intent;
    }

    public static Intent createAltListIntent(Context context, int listType) {
        Intent intent = new Intent(context, ListHostActivity.class);
        intent.putExtra(decodeText(encodedKeys[16], encodedKeys[16] | 0x19, -encodedKeys[41]).intern(), listType);
        // The kind 2 leads to CallLogListFragment.
        intent.putExtra(decodeText(encodedKeys[16], encodedKeys[16] | 14, encodedKeys[16]).intern(), 2);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.evvania.R.layout.activity_import_phone);
        getSupportActionBar().setHomeButtonEnabled(true);
        // A non-null bundle means the fragment manager is restoring the earlier fragment, so
        // adding another would stack a duplicate.
        if (bundle == null) {
            Intent intent = getIntent();
            // A missing list type arrives as 0 and is passed on to the fragment unchanged.
            int listType = intent.getIntExtra(decodeText(encodedKeys[16], encodedKeys[16] | 0x19, -encodedKeys[41]).intern(), 0);
            int listKind = intent.getIntExtra(decodeText(encodedKeys[16], encodedKeys[16] | 14, encodedKeys[16]).intern(), 0);
            BaseListFragment fragment;
            if (listKind == 1) {
                fragment = SmsImportFragment.newInstance(listType);
            } else {
                if (listKind != 2) {
                    // Any kind other than 1 or 2, including the default 0 for a missing extra,
                    // throws, and the message ends with the bad value.
                    throw new IllegalArgumentException(decodeText(encodedKeys[7], encodedKeys[6], encodedKeys[21]).intern()
                            + listKind);
                }
                fragment = CallLogListFragment.newInstance(listType);
            }
            // The fragment goes into the window's content root, android.R.id.content.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Decodes a string from the encoded key table.
    private static String decodeText(int valueSeed, int indexSeed, int lengthSeed) {
        byte[] table = encodedKeys;
        // The output holds lengthSeed+12 bytes: the first is 101-valueSeed*16, and each later byte
        // subtracts encodedKeys[index] and adds 2, with index counting up from indexSeed+5.
        int value = 101 - valueSeed * 16;
        int index = indexSeed + 4;
        int length = lengthSeed + 12;
        int pos = 0;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + -index + 2;
        }
        while (true) {
            out[pos++] = (byte) value;
            index++;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + -table[index] + 2;
        }
    }
}
