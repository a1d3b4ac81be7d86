/*
 * Fragment with two buttons that both open UcpWizardActivity: the sign button passes 1 and the
 * create button passes 2. The fragment itself is the click listener for both.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UsefulnessFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Takes no arguments, so there is nothing to restore when the fragment is recreated.
     */
    public static UsefulnessFragment newInstance() {
        return new UsefulnessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(com.evvania.R.layout.fragment_ucp_usefulness, container, false);
        view.findViewById(com.evvania.R.id.sign_button).setOnClickListener(this);
        view.findViewById(com.evvania.R.id.create_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from any other view do nothing.
        if (id == com.evvania.R.id.sign_button) {
            openActivity(1);
        } else if (id == com.evvania.R.id.create_button) {
            openActivity(2);
        }
    }

    // 1 opens the sign-in flow, 2 the create flow
    private void openActivity(int activityId) {
        startActivity(UcpWizardActivity.createIntent(getActivity(), activityId));
    }
}
