/*
 * Extends the icon-and-text detail row with an action button, a primary alert, a secondary alert
 * with its own button, and a click handler on the subtext that may be absent. Settings are held in
 * fields, and each update method writes them into the most recently built view. Until createView
 * runs there is no view, so setSecondaryAlert and clearSecondaryAlert only store values, and
 * createView applies them later. createView first builds the base row through DetailInfoItem and
 * then runs all four update steps on it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

public class DetailActionItem extends DetailInfoItem {

	/**
	 * Last view returned by createView. The update methods do nothing while it is null and
	 * otherwise change only this one view.
	 */
	private View itemView;
	private String button1Text;
	private View.OnClickListener button1Listener;
	private View.OnClickListener subTextListener;
	private String alertText;
	private String alertText2;
	private String button2Text;
	private View.OnClickListener button2Listener;

	public DetailActionItem(int iconResId, String mainText, CharSequence subText, String buttonText, View.OnClickListener button1Listener, View.OnClickListener subTextListener) {
        super(iconResId, mainText, subText);
	    this.button1Text = buttonText;
	    this.button1Listener = button1Listener;
	    this.subTextListener = subTextListener;
    }

    private void updateAlert() {
        if (itemView != null) {
            // A null alertText hides the whole alert view; any non-null text, even an empty one,
            // shows it.
            if (alertText == null) {
                itemView.findViewById(R.id.alertView).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.alertView).setVisibility(View.VISIBLE);
                ((TextView)itemView.findViewById(R.id.alertText)).setText(alertText);
            }
        }
    }

    public void setSecondaryAlert(String alertText2, String buttonText2, View.OnClickListener buttonListener2) {
        this.alertText2 = alertText2;
        this.button2Text = buttonText2;
        this.button2Listener = buttonListener2;
        updateSecondaryAlert();
    }

    public void clearSecondaryAlert() {
        this.alertText2 = null;
        this.button2Text = null;
        this.button2Listener = null;
        updateSecondaryAlert();
    }

    private void updateSecondaryAlert() {
        if (itemView != null) {
            View alertGroup2 = itemView.findViewById(R.id.alertGroup2);
            View alert2View = itemView.findViewById(R.id.alertView2);
            Button button2 = (Button)itemView.findViewById(R.id.button2);

            // The secondary alert text and its button are handled separately, so a second button
            // can be shown with no secondary alert text, and the reverse.
            if (alertText2 == null) {
                alertGroup2.setVisibility(View.GONE);
                alert2View.setVisibility(View.GONE);
            } else {
                alertGroup2.setVisibility(View.VISIBLE);
                alert2View.setVisibility(View.VISIBLE);
                ((TextView)itemView.findViewById(R.id.alertText2)).setText(alertText2);
            }
            if (button2Text != null) {
                button2.setVisibility(View.VISIBLE);
                button2.setText(button2Text);
                button2.setOnClickListener(button2Listener);
            } else {
                button2.setVisibility(View.GONE);
            }
        }
    }

    private void updateButton1() {
		if (itemView != null) {
            // The first button is hidden only when both its text and its listener are null. With
            // either one set it is shown, so a listener with null text gives a visible button with
            // empty text.
            if (button1Text == null && button1Listener == null) {
                Button button1 = (Button)itemView.findViewById(R.id.button1);
                button1.setOnClickListener(null);
                button1.setVisibility(View.GONE);
            } else {
                Button button1 = (Button)itemView.findViewById(R.id.button1);
                button1.setVisibility(View.VISIBLE);
            	button1.setText(button1Text);
            	button1.setOnClickListener(button1Listener);
            }
		}
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
	    this.itemView = super.createView(inflater, convertView, parent, listener, tag);
	    updateButton1();
        updateAlert();
        updateSecondaryAlert();
        updateSubTextClick();
        return this.itemView;
    }

    private void updateSubTextClick() {
        if (itemView == null) {
            return;
        }
        // With no listener the subtext keeps the layout's default click behaviour, and nothing is
        // reset.
        if (subTextListener != null) {
            TextView tv = (TextView)itemView.findViewById(R.id.subText);
            tv.setClickable(true);
            tv.setOnClickListener(subTextListener);
        }
    }


}
