/*
 * A wizard page built on LinearLayout: it inflates a portrait or landscape layout holding an
 * image, a title, a message and two buttons, then applies values from the WizardScreenView
 * styleable attributes. The title and button text setters only reveal their views when given
 * non-empty text, so an unset title or button keeps the visibility the layout gave it. After XML
 * inflation, a child declared inside the tag is moved into the layout's custom container.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;

public class WizardScreenView extends LinearLayout {
	private ImageView imageView;
	private TextView titleView;
	private TextView messageView;
	private Button primaryButton;
	private Button secondaryButton;

	public WizardScreenView(Context context) {
		this(context, null);
	}
	
	public WizardScreenView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WizardScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// initViews must run first, because the attribute setters below dereference the views it
		// looks up.
		initViews();

		// Indexes 0 to 6 are positions within the styleable array, so reordering its attributes
		// changes what each call below reads.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.evvania.R.styleable.WizardScreenView, defStyle, 0);
		try {
			setImage(a.getDrawable(0));
			setTitle(a.getString(1));
			setMessage(a.getString(3));
			setButtonText(a.getString(5));
			setSecondaryButtonText(a.getString(6));
			// Colors are applied only when the attribute is present, so the layout's default
			// colors survive otherwise.
			applyTextColor(a, 2, titleView);
			applyTextColor(a, 4, messageView);
		} finally {
			// Recycling in finally releases the TypedArray even if a setter throws.
			a.recycle();
		}
	}
	
	private void applyTextColor(TypedArray a, int attr, TextView view) {
		ColorStateList color = a.getColorStateList(attr);
		if (color != null) {
			view.setTextColor(color);
		}
	}

	// A child declared in XML ends up last; move it into the custom container
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Only the last child is checked and moved, so with several XML children all but the last
		// stay outside the custom container.
		View child = getChildAt(getChildCount() - 1);
		if (child.getId() != R.id.content_container) {
			removeView(child);
			ViewGroup customContainer = (ViewGroup) findViewById(R.id.custom_container);
			customContainer.addView(child);
		}
	}
	
	public void setImage(int drawable){
		imageView.setImageResource(drawable);
	}
	
	public void setImage(Drawable image){
		imageView.setImageDrawable(image);
	}
	
	public void setTitle(CharSequence title){
		// Empty or null text leaves the previous text and visibility untouched; this setter never
		// hides the title.
		if (TextUtils.isEmpty(title)) {
			return;
		}
		
		titleView.setVisibility(VISIBLE);
		titleView.setText(title);
	}
	
	public void setTitle(int resId){
		String title = getResources().getString(resId);
		setTitle(title);
	}
	
	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}
	
	public void setMessage(CharSequence message){
		// Unlike the title, there is no empty check here: null or empty text clears the message,
		// and visibility is not changed.
		messageView.setText(message);
	}
	
	public void setMessage(int resId){
		messageView.setText(resId);
	}
	
	public void setMessageTextColor(int color) {
		messageView.setTextColor(color);
	}
	
	public void setButtonText(CharSequence text){
		if (TextUtils.isEmpty(text)) {
			return;
		}

		primaryButton.setVisibility(VISIBLE);
		primaryButton.setText(text);
	}
	
	public void setButtonText(int id){
		String text = getResources().getString(id);
		setButtonText(text);
	}
	
	public void setSecondaryButtonText(int id){
		String text = getResources().getString(id);
		setSecondaryButtonText(text);
	}
	
	/**
	 * The only setter here that can hide the secondary button, since its text setters only ever
	 * show it.
	 */
	public void setSecondaryButtonVisibility(int visibility){
		secondaryButton.setVisibility(visibility);
	}
	
	public void setSecondaryButtonText(String text){
		if (TextUtils.isEmpty(text)) {
			return;
		}
		
		secondaryButton.setVisibility(VISIBLE);
		secondaryButton.setText(text);
	}
	
	public void setButtonOnClickListener(OnClickListener listener){
		primaryButton.setOnClickListener(listener);
	}
	
	public void setSecondaryButtonOnClickListener(OnClickListener listener){
		secondaryButton.setOnClickListener(listener);
	}
	
	private void initViews() {
		Resources res = getResources();
		int vPadding = res.getDimensionPixelSize(R.dimen.wizard_screen_padding_vertical);
		int hPadding = res.getDimensionPixelSize(R.dimen.wizard_screen_padding_horizontal);
		setPadding(hPadding, vPadding, hPadding, vPadding);
		
		// Orientation is read during construction, so it reflects what the LinearLayout
		// constructor took from attrs; changing it later does not swap layouts.
		int layoutId = getOrientation() == VERTICAL ?
				R.layout.layout_wizard_screen :
				R.layout.layout_wizard_screen_land;
		LayoutInflater.from(getContext()).inflate(layoutId, this);
		
		imageView = (ImageView) findViewById(R.id.wizard_image);
		titleView = (TextView) findViewById(R.id.wizard_title);
		messageView = (TextView) findViewById(R.id.wizard_message);
		primaryButton = (Button) findViewById(R.id.wizard_button);
		secondaryButton = (Button) findViewById(R.id.wizard_secondary_button);
	}
}
