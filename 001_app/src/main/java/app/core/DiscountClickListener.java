/*
 * Click handler that parses the URL string it was given with Uri.parse and opens it through
 * Utils.openUri, using the activity of the fragment it holds.
 */
package app.core;

import android.net.Uri;
import android.view.View;

import com.evvania.kmsshared.Utils;

class DiscountClickListener implements View.OnClickListener {
    final IpmDiscountFragment fragment;
    final String url;

    DiscountClickListener(IpmDiscountFragment ipmdiscountfragment, String s)
    {
        fragment = ipmdiscountfragment;
        url = s;
    }

    @Override
    public void onClick(View v)
    {
        Utils.openUri(fragment.getActivity(), Uri.parse(url));
    }
}
