package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evvania.R;

public class HiddenContactsActivity extends TrackedActivity2 {
    private static final byte encodedLabels[] = {69, 76, 106, -92, 19, -4, -2, -17, -2, 7, 3, 9, 1, 1, -21, 13, -11, 20, -7, -11, 5};
    private static int seedValue = 209;

    public static Intent createIntent(Context context) {
        return createIntent(context, false);
    }

    /**
     * Writing and reading this extra must use the same decodeLabel arguments, or selectMode is
     * silently read as false.
     */
    public static Intent createIntent(Context context, boolean selectMode) {
        final Intent intent = new Intent(context, HiddenContactsActivity.class);
        int length = encodedLabels[12];
        intent.putExtra(decodeLabel(length - 1, length - 1, -encodedLabels[12]).intern(), selectMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without phone permissions, onPermissionsMissing runs before super.onCreate and the
        // activity finishes with no layout set.
        if (PermissionChecker.hasPermissions(this, PermissionHelper.phonePermissions)) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_pp_contacts);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.str_pp_hidden_contacts_title);


            // The fragment is added only on first creation; after recreation the fragment manager
            // restores the existing one.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                int length2 = encodedLabels[12];
                boolean selectMode = intent.getBooleanExtra(decodeLabel(length2 - 1, length2 - 1, -encodedLabels[12]).intern(), false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, HiddenContactsFragment.newInstance(selectMode)).commit();
                return;
            }
            return;
        }
        onPermissionsMissing(savedInstanceState);
        super.onCreate(savedInstanceState);
        finish();
    }

    /** Sends the user to the screen that explains and requests the missing phone permissions. */
    private void onPermissionsMissing(Bundle savedInstanceState) {
        startActivity(PermissionDescriptionActivity.newIntent(this, PermissionHelper.phonePermissions));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItemId = item.getItemId();
        if (menuItemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Output length is lengthKey * 4 + 18; the callers pass encodedLabels[12] - 1 = 0, giving 18
     * bytes. count starts at offsetKey + 4 and is incremented before use.
     */
    private static String decodeLabel(int valueKey, int lengthKey, int offsetKey) {
        byte[] table = encodedLabels;
        int m = valueKey * 3 + 101;
        int pos = 0;
        byte[] bytes = new byte[(lengthKey * 4) + 18];
        int last = bytes.length - 1;
        int count = offsetKey + 4;
        if (table == null) {
            m += count;
        }
        while (true) {
            bytes[pos] = (byte) m;
            int current = pos;
            count++;
            pos++;
            if (current == last) {
                return new String(bytes, 0);
            }
            m += table[count];
        }
    }
}
