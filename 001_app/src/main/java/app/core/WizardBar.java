/*
 * Bottom bar for a paged wizard. It inflates back, skip, next and done controls with a page
 * indicator, applies texts, colours and a divider from style attributes, and forwards taps to a
 * WizardEventsListener. As a ViewPager page listener it shows or hides the controls for each page,
 * based on pageCount and additionalAction.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.kit.R;

public class WizardBar extends android.widget.LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView doneView;
    private Button skipView;
    private CircleViewPagerIndicator indicator;
    private ImageView nextView;
    private ImageView backView;
    private WizardEventsListener listener;
    private int pageCount;
    // 2 shows and animates the skip button, 4 animates the back button
    private int additionalAction;

    public WizardBar(Context context) {
        this(context, null);
    }

    public WizardBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.klWizardBarStyle);
    }

    /**
     * additionalAction is read before initViews() because initViews() checks it; it defaults to 2.
     * A colour of 0 counts as unset, so fully transparent black cannot be applied through the
     * attributes.
     */
    public WizardBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WizardBar, defStyleAttr, 0);
        Drawable divider = array.getDrawable(R.styleable.WizardBar_klBarDivider);
        String skipText = array.getString(R.styleable.WizardBar_klSkipText);
        String doneText = array.getString(R.styleable.WizardBar_klDoneText);
        int skipColor = array.getColor(R.styleable.WizardBar_klSkipTextColor, 0);
        int doneColor = array.getColor(R.styleable.WizardBar_klDoneTextColor, 0);
        int arrowsColor = array.getColor(R.styleable.WizardBar_klArrowsTint, 0);
        additionalAction = array.getInt(R.styleable.WizardBar_klAdditionalAction, 2);
        // The TypedArray is recycled before any setter runs; every value needed was copied into
        // locals first.
        array.recycle();
        initViews(context);

        if (divider != null) {
            setShowDividers(SHOW_DIVIDER_BEGINNING);
            setDividerDrawable(divider);
        }

        if (skipText != null) {
            setSkipText(skipText);
        }

        if (doneText != null) {
            setDoneText(doneText);
        }

        if (skipColor != 0) {
            setSkipTextColor(skipColor);
        }

        if (doneColor != 0) {
            setDoneTextColor(doneColor);
        }

        if (arrowsColor != 0) {
            setArrowsTint(arrowsColor);
        }
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.kl_widget_wizard_bar, this);
        backView = (ImageView) findViewById(R.id.back);
        skipView = (Button) findViewById(R.id.skip);
        indicator = (CircleViewPagerIndicator) findViewById(R.id.indicator);
        nextView = (ImageView) findViewById(R.id.next);
        doneView = (TextView) findViewById(R.id.done);
        backView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        doneView.setOnClickListener(this);

        // In mode 2 the skip button is shown from the start; otherwise it keeps the layout's
        // visibility.
        if (additionalAction == 2)
            skipView.setVisibility(VISIBLE);
    }

    public void setWizardEventsListener(WizardEventsListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches by view id to the four private helpers.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            goBack();
        } else if (id == R.id.skip) {
            skip();
        } else if (id == R.id.next) {
            goNext();
        } else if (id == R.id.done) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void setSkipText(CharSequence text) {
        skipView.setText(text);
    }

    public void setSkipText(int resId) {
        skipView.setText(resId);
    }

    public void setDoneText(CharSequence text) {
        doneView.setText(text);
    }

    public void setDoneText(int resId) {
        doneView.setText(resId);
    }

    public void setSkipTextColor(int textColor) {
        skipView.setTextColor(textColor);
    }

    public void setDoneTextColor(int textColor) {
        doneView.setTextColor(textColor);
    }

    public void setArrowsTint(int color) {
        backView.setColorFilter(color);
        nextView.setColorFilter(color);
    }

    /**
     * First page: back is hidden in mode 4 and nothing else changes. Last page: skip is hidden in
     * mode 2, next is hidden and done fades in. Other pages: skip (mode 2) or back (mode 4) fades
     * in, next fades in and done is hidden.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            if (additionalAction == 4)
                StatusBarTinter.setInvisible(backView);
        } else if (position == pageCount - 1) {
            if (additionalAction == 2)
                StatusBarTinter.setInvisible(skipView);
            StatusBarTinter.setInvisible(nextView);
            StatusBarTinter.fadeIn(doneView);
        } else {
            if (additionalAction == 2)
                StatusBarTinter.fadeIn(skipView);
            else if (additionalAction == 4)
                StatusBarTinter.fadeIn(backView);
            StatusBarTinter.fadeIn(nextView);
            StatusBarTinter.setInvisible(doneView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Each of these helpers does nothing when no listener has been set.
     */
    private void goBack() {
        if (listener != null)
            listener.onBack();
    }

    private void skip() {
        if (listener != null)
            listener.onSkip();
    }

    private void goNext() {
        if (listener != null)
            listener.onNext();
    }

    private void finish() {
        if (listener != null)
            listener.onDone();
    }
}
