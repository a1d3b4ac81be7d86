/*
 * Hosts the settings fragment and receives AntiSpamItemDialog's save callback. createIntent packs
 * a list type, an enabled flag and a third boolean that is always false. onCreate reads these
 * back, with the booleans defaulting to true when absent, builds the fragment and adds it under a
 * decoded tag. After recreation the fragment is found again by that tag, so the field is set on
 * both paths. A saved item either ends setup through SetupFinishedActivity or refreshes the list.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class SettingsHostActivity extends BaseToolbarActivity implements AntiSpamItemDialog.ItemSavedListener {
    private static final byte[] encodedKeys = {2, -126, 95, 127, 19, -4, -2, -17, -2, 21, 5, -9, -11, 19, -4,
            -2, -17, -2, 7, 12, -3, -2, -14, 20, -14, 15, 0, -11, 5, -7, 12, 19, -4, -2, -17, -2, 7, 3, 9, 1, 1, -21,
            13, -11, 20, -7, -11, 5, 45, 6, -11, -22, 29, -15, 12, -33, 29, 10, 1, -46, 44, -17, 6, 6, -8, 9, 6};
    private static int keySeed = 49;
    /**
     * onItemSaved calls into this field, so both branches of onCreate must assign it.
     */
    private o.SettingsFragment settingsFragment;

    public static Intent createIntent(Context context, int listType, boolean enabled) {
        Intent intent = new Intent(context, SettingsHostActivity.class);
        intent.putExtra(decodeText(encodedKeys[57], encodedKeys[26], encodedKeys[26]).intern(), listType);
        intent.putExtra(decodeText(encodedKeys[39], encodedKeys[38], encodedKeys[26]).intern(), enabled);
        // This factory always sends false, while an intent that lacks the extra is read as true in
        // onCreate.
        intent.putExtra(decodeText(encodedKeys[0], encodedKeys[0] | 0x19, encodedKeys[26]).intern(), false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.evvania.R.layout.activity_fragment_container);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (bundle == null) {
            Intent intent = getIntent();
            int intExtra = intent.getIntExtra(decodeText(encodedKeys[57], encodedKeys[26], encodedKeys[26]).intern(), 0);
            boolean booleanExtra = intent.getBooleanExtra(decodeText(encodedKeys[39], encodedKeys[38], encodedKeys[26]).intern(), true);
            this.settingsFragment = o.SettingsFragment.newInstance(intExtra, booleanExtra, intent.getBooleanExtra(decodeText(encodedKeys[0], encodedKeys[0] | 0x19, encodedKeys[26]).intern(), true));
            // The tag must equal the one looked up below, or the fragment cannot be recovered
            // after recreation.
            getSupportFragmentManager().beginTransaction().add(com.evvania.R.id.content_container, this.settingsFragment, decodeText(encodedKeys[26], encodedKeys[60], encodedKeys[39]).intern()).commit();
            return;
        }
        this.settingsFragment = (o.SettingsFragment) getSupportFragmentManager().findFragmentByTag(decodeText(encodedKeys[26], encodedKeys[60], encodedKeys[39]).intern());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemSaved() {
        // When getAddEnabled is true, the result is set to -1 (RESULT_OK) before launching the
        // finish screen, so this activity's caller sees success even though this activity
        // finishes.
        if (this.settingsFragment.getAddEnabled()) {
            Intent intentCreateIntent = SetupFinishedActivity.createIntent(this);
            setResult(-1);
            startActivity(intentCreateIntent);
            finish();
            return;
        }
        // Otherwise the activity stays open and only the list is refreshed.
        this.settingsFragment.refreshList();
    }

    // Decodes a string from the encoded key table.
    private static String decodeText(int lengthSeed, int indexSeed, int valueSeed) {
        int index = indexSeed + 4;
        int pos = 0;
        int value = 101 - valueSeed * 36;
        // The output holds 20-lengthSeed bytes: the first is 101-valueSeed*36, and each later byte
        // adds encodedKeys[index], with index counting up from indexSeed+5.
        int length = 20 - lengthSeed;
        byte[] table = encodedKeys;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = last + value;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value += delta;
        }
    }
}
