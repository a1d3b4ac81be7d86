/*
 * Browser page used when no supported browser is installed. It names the installed browsers in a
 * message, lists them, and offers a Done button that finishes setup through BrowserHost. A second
 * button opens the recommendation screen and is shown only when feature recommendation is
 * available. Accessibility state changes have no effect on this page.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.List;

public class NoBrowsersPage implements BrowserPageContract, View.OnClickListener {
    private BrowserHost fragment;
    private List<ApplicationInfo> browsers;

    public NoBrowsersPage(BrowserHost fragment, List<ApplicationInfo> browsers) {
        this.fragment = fragment;
        this.browsers = browsers;
    }

    @Override
    public void bindView(View view) {
        TextView additionalMessage = (TextView) view.findViewById(R.id.additional_message);
        additionalMessage.setText(fragment.getString(R.string.str_use_supported_message,
                ShieldTextHelper.joinAppLabels(fragment.getContext(), browsers)));

        Button primaryAction = (Button) view.findViewById(R.id.primary_action);
        primaryAction.setText(R.string.str_btn_done);
        // Both buttons route to onClick below, which tells them apart by view id.
        primaryAction.setOnClickListener(this);

        ListView browsersList = (ListView) view.findViewById(R.id.browsers_list);
        BrowserAdapter adapter = new BrowserAdapter(view.getContext(), browsers);
        browsersList.setAdapter(adapter);

        Button secondaryAction = (Button) view.findViewById(R.id.secondary_action);
        secondaryAction.setText(R.string.str_btn_recommend_feature);
        secondaryAction.setOnClickListener(this);

        boolean isInnerReleaseBuild = Utils.isFeatureRecommendationAvailable(KMSApplication.getInstance());
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        secondaryAction.setVisibility(isInnerReleaseBuild ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActive(boolean active) {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.primary_action:
                // Done finishes the activity with RESULT_OK instead of advancing to the
                // accessibility instructions, which happens only through BrowserHost.proceed.
                fragment.finishWithSuccess();
                break;

            case R.id.secondary_action:
                fragment.openBrowserSettings();
                break;
        }
    }
}
