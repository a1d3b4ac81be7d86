/*
 * Shows a risk warning dialog whose texts depend on an integer warning type, and reports the
 * user's choice to a target fragment. The static show method stores the type in the arguments
 * bundle and sets the caller as target; onCreate reads both back before onCreateDialog builds a
 * checkbox layout with run and close buttons. The run button stays disabled until the checkbox is
 * ticked, which DialogShowListener and RiskCheckListener handle, and RunClickListener and
 * CloseClickListener deliver the result. The argument key and the tag come from decodeString over
 * the byte table.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSLog;

public class KitKatWarningFragment extends BaseDialogFragment {
    private static final byte[] STRING_DATA = {85, -106, -100, -22, -25, 3, -3, -1, -8, 9, 78, -68, -5, 8, -11, -3,
            8, 71, -84, -5, 9, 11, 43, 26, 2, -11, 9, 10, -19, 21, -24, 22, -17, 4, 5, -5, 7, 8, -5, -5, 8, -11, -3, 8,
            2, -11, 9, 10, -19, 21, -24, 22, -17, 4, 5, -5, 7, 8, -5, -5, 8, -11, -3, 8, 8, -21, -5, 9, 11, -13, -17,
            11, 2, -15, 84, -70, -12, 17, -6, -6, 8, -9, -6, 84, -77, -8, 2, -1, 84, -73, -4, -3, 4, 7, -8, 8, -9, -6,
            84, -43, -30, -11, 41, -22, -19, 29, -10, -17, 4, 5, -5, 7, 35, -37, 8, -11, -3, 8, 36, -30, -11, 0, 10, 1,
            -2, -8, 75, -73, -5, -6, 15, -13, 12, 5, -2, -2};
    private static int seed = 186;

    /**
     * Target fragment cast to the callback type. Fragments built through show() always have a
     * target that implements it, because show() rejects any other target.
     */
    WarningResultListener listener;
    Button acceptButton;
    int warningType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createWarningDialog(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        byte b = STRING_DATA[121];
        // The key is built from the same arguments as in show(), so both sides get one string. If
        // only one call changes, the type is lost and getInt returns 0.
        warningType = args.getInt(decodeString(b, b | 0x2a, STRING_DATA[34]).intern());
        listener = (WarningResultListener) getTargetFragment();
    }

    public AlertDialog2 createWarningDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.KLTheme_Light_DarkActionBar);
        LayoutInflater layoutInflater = LayoutInflater.from(contextThemeWrapper);
        View view = layoutInflater.inflate(R.layout.kitkat_warning_checkbox, null);
        CheckBox riskCheckBox = (CheckBox) view.findViewById(R.id.kitkat_warning_accept_risks_checkbox);
        TextView messageView = (TextView) view.findViewById(R.id.kk_warning_message);

        int titleResId;
        int messageResId;
        // Types 0 and 1 each pick a title and message pair.
        switch (warningType) {
            case 0:
                titleResId = R.string.str_kitkat_warning_title_as;
                messageResId = R.string.str_kitkat_warning_message_as;
                break;
            case 1:
                titleResId = R.string.str_kitkat_warning_title_pp;
                messageResId = R.string.str_kitkat_warning_message_pp;
                break;
            // Any other type is logged with the number appended, no dialog is built and the method
            // returns null.
            default:
                byte b = STRING_DATA[121];
                String tag = decodeString(b, b | 0x2f, STRING_DATA[9]).intern();
                String msg = decodeString(STRING_DATA[31], 47, -STRING_DATA[69]).intern()
                        + Integer.toString(warningType);
                KMSLog.log(tag, msg);
                return null;
        }

        // The message string goes into the inflated layout's text view, while the title string is
        // given to the builder as its message.
        messageView.setText(messageResId);

        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        AlertDialog2 dialog = builder.setMessage(titleResId)
                .setView(view)
                .setPositiveButton(R.string.str_kitkat_warning_run, new RunClickListener(this))
                .setNegativeButton(R.string.str_kitkat_warning_close, new CloseClickListener(this))
                .create();

        dialog.setOnShowListener(new DialogShowListener(this, riskCheckBox));
        return dialog;
    }

    public static void show(FragmentManager fragmentManager, int warningType, Fragment resultListener) {

        // Rejects a caller that cannot receive results before any fragment is created.
        if (!(resultListener instanceof WarningResultListener)) {
            byte b = STRING_DATA[121];
            throw new IllegalArgumentException(decodeString(STRING_DATA[31] + 1, b, b).intern());
        }

        KitKatWarningFragment warningFragment = new KitKatWarningFragment();

        Bundle args = new Bundle();
        byte b = STRING_DATA[121];
        String argumentName = decodeString(b, b | 0x2a, STRING_DATA[34]).intern();

        args.putInt(argumentName, warningType);
        warningFragment.setArguments(args);
        warningFragment.setTargetFragment(resultListener, 0);

        byte b1 = STRING_DATA[121];
        // Built with the same arguments as the log tag in createWarningDialog, so both use one
        // string.
        String tag = decodeString(b1, b1 | 0x2f, STRING_DATA[9]).intern();
        warningFragment.show(fragmentManager, tag);
    }

    /**
     * Восстанавливает строку из закодированной таблицы STRING_DATA
     */
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        // Reading starts at table index 69 minus five times indexSeed, so an indexSeed of 2 starts
        // at 59. The first output byte is 107 minus valueSeed.
        int index = 69 - indexSeed * 5;
        byte[] table = STRING_DATA;
        int value = 107 - valueSeed;
        int pos = 0;
        // Output length is 68 minus lengthSeed, so a lengthSeed of 60 yields 8 bytes.
        int length = 68 - lengthSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value += -last;
        }
        // Each further byte is the previous value minus the next table entry, and the byte cast
        // keeps only the low eight bits.
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                // The hibyte constructor with 0 maps each byte to a character from 0 to 255.
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value += -delta;
        }
    }

    /**
     * Result callback implemented by the target fragment. resultCode carries the warning type.
     */
    public interface WarningResultListener {

        /**
         * Вызывается после нажатия кнопки диалогового окна
         *
         *  which - нажатая кнопка (DialogInterface.BUTTON_POSITIVE или DialogInterface.BUTTON_NEGATIVE)
         */
        public void onResult(int resultCode, int which);
    }

    /**
     * Класс, включающий кнопку запуска при отметке принятия рисков
     */
    class RiskCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // acceptButton is set in DialogShowListener before this listener is attached, so it is
            // already present here.
            KitKatWarningFragment.this.acceptButton.setEnabled(isChecked);
        }
    }

}
