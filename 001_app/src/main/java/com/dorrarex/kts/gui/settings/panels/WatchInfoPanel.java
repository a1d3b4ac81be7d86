/*
 * Shows the watch instruction page. The title and an HTML instruction text are both chosen by
 * whether the record options report a watch as available, and the text's format string is filled
 * with the voice help text. The panel has no dialogs and no items to refresh, and its settings ID
 * is -1.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.wear.VoiceUtils;

import app.core.OptionRegistry;
import app.core.SettingsDetailBase;

public class WatchInfoPanel extends SettingsDetailBase {

    public WatchInfoPanel(LayoutInflater layoutInflater, Fragment fragment) {
        super(layoutInflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.settings_additional_watch_panel, parent, false);

        TextView titleText = (TextView) view.findViewById(R.id.watch_instructions_title);
        TextView instructionText = (TextView) view.findViewById(R.id.watch_instructions_text);

        Resources res = context.getResources();

        // available picks both the title and the text resource, so the two always describe the
        // same case.
        boolean available = OptionRegistry.getRecordOptions().isWatchAvailable();

        titleText.setText(Html.fromHtml(res.getString(available ? R.string.str_watch_info_instruction_title_watch_available : R.string.str_watch_info_instruction_title)));
        // String.format runs before Html.fromHtml, so the voice help text is inserted into the
        // markup and parsed with it.
        instructionText.setText(Html.fromHtml(
            String.format(res.getString(available ? R.string.str_watch_info_instruction_text_watch_available : R.string.str_watch_info_instruction_text), VoiceUtils.getVoiceHelpText(context))
        ));

        return view;
    }

    @Override
    public int getPageId() {
        return R.raw.kis_104157;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_additional_watch_title);
    }

    @Override
    protected void refreshItem(int refId) {
    }

    @Override
    public int getSettingsId() {
        return -1;
    }

    @Override
    public Dialog createDialog(int dlgId) {
        // There are no dialogs, so any ID returns null.
        return null;
    }
}
