/*
 * Shows a news item in a NewsWebView and acts as that view's event listener. onCreateView wires up
 * the web view and the progress widgets. onActivityCreated and onRefresh then hand the news item
 * to the web view, and only onRefresh asks for the loading state. Progress callbacks update a
 * percentage label until 100, when the progress layout is hidden. The remaining callbacks finish
 * the host activity, or show and remove dialogs by the id they are given.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ipm.gui.NewsWebView;

public class IpmMessageFragment extends NewsFragment implements NewsWebView.OnWebViewEventsListener
{
    private NewsWebView webView;
    private LinearLayout progressLayout;
    private TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_show_ipm_message, container, false);
        webView = (NewsWebView) layout.findViewById(R.id.ipmContentWebView);
        webView.setOnWebViewEventsListener(this);
        progressLayout = (LinearLayout) layout.findViewById(R.id.progressLayout);
        progressText = (TextView) layout.findViewById(R.id.progressText);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so webView is already set when setWebLoading uses it.
        setWebLoading(false);
    }

    @Override
    public void onContentLoaded()
    {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCloseRequested()
    {
        getActivity().finish();
    }

    @Override
    public void onRefresh()
    {
        setWebLoading(true);
    }

    @Override
    public void onScrolled(int dialogId)
    {
        if (getActivity() != null)
        {
            getActivity().showDialog(dialogId);
        }
    }

    @Override
    public void onHeightChanged(int dialogId)
    {
        if (getActivity() != null)
        {
            getActivity().removeDialog(dialogId);
        }
    }

    @Override
    public void onProgress(int percent)
    {
        // Only exactly 100 hides the progress. Any other value, even one above 100, is formatted
        // into the label using the string that decodeString builds.
        if (percent == 100)
            onContentLoaded();
        else
            progressText.setText(String.format(decodeString(ENCODED_TEXT[6], ENCODED_TEXT[6] - 1, ENCODED_TEXT[6]).intern(), percent));
    }

    private void setWebLoading(boolean showLoading)
    {
        webView.showContent(getNewsItem(), showLoading);
    }

    private static final byte[] ENCODED_TEXT =
            {82, 110, -19, 5, -63, 63, 0};

    private static int STRING_SEED = 95;

    // Builds a string from the encoded byte table
    private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
        int value = valueKey * 4 + 37;
        int index = 0;
        int length = 4 - lengthKey * 4;
        byte[] data = ENCODED_TEXT;
        int position = offsetKey + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -value;
        }
        // Each pass writes value and then subtracts the next ENCODED_TEXT entry, starting at
        // offsetKey + 5. lengthKey must yield a length of at least 1, or the allocation or the
        // first write fails.
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            byte b = data[position];
            index++;
            value += -b;
        }
    }
}
