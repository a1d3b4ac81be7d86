/*
 * Builds one wizard step that shows premium features as a swipeable carousel and lets the user
 * start premium activation or a trial. createView inflates the layout, fills a ViewAnimator with
 * one page per feature image (four on phones, two on tablets) and wires the thumbnails, arrow
 * buttons, try button and trial link to this class. Swipes, arrow clicks and thumbnail taps each
 * change the displayed page and then call setSelectedFeature so the highlighted thumbnail follows
 * it. The try button leads to activatePremium, whose asynchronous callback returns to the UI
 * thread and either completes the step with result 16 or sets result 17.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.gui.controls.ProgressButton;
import com.evvania.kmsshared.KMSApplication;

import java.io.Serializable;

import common.ActivationController;
import common.ActivationHost;
import common.ActivityNavigator;
import common.ApDialogFactory;
import common.AppConfig;
import common.ComponentFactory;
import common.FeatureFlags;
import common.PremiumDialogs;
import common.StepHelper;

public class WizardPremiumFeaturesStep
  extends AbstractActivationStep
  implements GestureDetector.OnGestureListener, View.OnClickListener, ProgressButton.SizeChangeedObserver
{
  /**
   * Colored, gray and thumbnail-id arrays are parallel and indexed by feature position, so all of
   * them must keep the same order and length of four.
   */
  private static final int[] featureIcons = { R.drawable.ic_feature_real_time, R.drawable.ic_feature_web, R.drawable.ic_feature_privacy, R.drawable.ic_feature_anti_fishing };
  private static final int[] grayFeatureIcons = { R.drawable.ic_feature_real_time_gray, R.drawable.ic_feature_web_gray, R.drawable.ic_feature_privacy_gray, R.drawable.ic_feature_anti_fishing_gray };
  private static final int[] freeFeatureImages = { R.drawable.free_real_time, R.drawable.free_web, R.drawable.free_privacy, R.drawable.free_anti_fishing };
  /**
   * Tablets show only the first two feature pages, which also hides the last two thumbnails in
   * createView.
   */
  private static final int[] tabletFeatureImages = { R.drawable.free_real_time, R.drawable.free_web };
  private static final int[] thumbnailIds = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
  private GPlayActivationDialog activationDialog;
  private ProgressButton tryButton;
  private ViewAnimator featureAnimator;
  private Animation previousInAnimation;
  private Animation previousOutAnimation;
  private Animation nextInAnimation;
  private Animation nextOutAnimation;
  private GestureDetector gestureDetector;
  private ImageView[] thumbnails;
  /**
   * Minus one means no thumbnail is highlighted yet, so the first setSelectedFeature call has
   * nothing to gray out.
   */
  private int selectedFeature = -1;
  private final ImageListener imageListener = new ImageListener();
  private static int counter = 15;
  private static final byte[] stringData = { 104, -66, 81, 15, 39, 19, -84, 84, 6, -9, 12, 0, 16, -4, -73, 74, 3, 0, 23, 5, 1, -9, 18, -79, 72, 5, 18, -12, 19, -5, 11, 8, -7, 10, 3, 9 };
  
  public WizardPremiumFeaturesStep(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
  }
  
  @Override
  public View createView(int index)
  {
    View view = this.inflater.inflate(R.layout.kts_free_info_layout, null);
    this.featureAnimator = ((ViewAnimator)view.findViewById(R.id.viewAnimator1));
    // The four animations are built once here and swapped into the animator on every page change
    // by showNextFeature and showPreviousFeature.
    this.previousInAnimation = createSlideAnimation(true, true);
    this.previousOutAnimation = createSlideAnimation(true, false);
    this.nextInAnimation = createSlideAnimation(false, true);
    this.nextOutAnimation = createSlideAnimation(false, false);
    boolean isPhone = FeatureFlags.isPhone();
    Resources resources = this.context.getResources();
    String[] titles = resources.getStringArray(isPhone ? R.array.free_info_phone_titles : R.array.free_info_tablet_titles);
    String[] subtitles = resources.getStringArray(isPhone ? R.array.free_info_phone_subtitles : R.array.free_info_tablet_subtitles);
    int[] images;
    if (isPhone) {
      images = freeFeatureImages;
    } else {
      images = tabletFeatureImages;
    }
    int count = images.length;
    ActivationHost host = (ActivationHost)this.fragment.getActivity();
    Serializable state = host.getActivationState();
    // When the host reports a Boolean true activation state, the hide button is removed and
    // neither close control gets a click listener, so the step cannot be dismissed from its
    // header.
    if (((state instanceof Boolean)) && (((Boolean)state).booleanValue())) {
      view.findViewById(R.id.header_hide_imagebutton).setVisibility(8);
    } else {
      view.findViewById(R.id.mainWindowBtn).setOnClickListener(this);
      view.findViewById(R.id.header_hide_imagebutton).setOnClickListener(this);
    }
    int selectedPage = host.getSelectedPage();
    // An out-of-range saved page falls back to the first one; for example, a tablet with two pages
    // and a saved page of 3 starts at page 0.
    int initialPage = (selectedPage > -1) && (selectedPage < count) ? selectedPage : 0;
    // Every page needs a title and a subtitle, so shorter string arrays abort view creation.
    if ((titles.length < count) || (subtitles.length < count)) {
      throw new RuntimeException(decodeString(stringData[11], stringData[11], stringData[11]).intern());
    }
    this.thumbnails = new ImageView[thumbnailIds.length];
    for (int i = 0; i < thumbnailIds.length; i++)
    {
      this.thumbnails[i] = ((ImageView)view.findViewById(thumbnailIds[i]));
      // Thumbnails without a matching page are set to GONE (8) instead of getting the tap
      // listener.
      if (i < images.length) {
        this.thumbnails[i].setOnClickListener(this.imageListener);
      } else {
        this.thumbnails[i].setVisibility(8);
      }
    }
    // Selection runs before the pages are added because it only touches thumbnails, and its range
    // check uses the four-entry icon array rather than the page count.
    setSelectedFeature(initialPage);
    for (int i = 0; i < count; i++) {
      this.featureAnimator.addView(createFeatureView(images[i], titles[i], subtitles[i]), i);
    }
    this.featureAnimator.setDisplayedChild(initialPage);
    this.gestureDetector = new GestureDetector(this.context, this);
    // Visibility 0 is VISIBLE and 8 is GONE, so the trial link appears only when trials are
    // enabled.
    view.findViewById(R.id.try_trial_text).setVisibility(StepHelper.isTrialEnabled() ? 0 : 8);
    this.tryButton = ((ProgressButton)view.findViewById(R.id.tryBtn));
    this.tryButton.setOnClickListener(this);
    this.tryButton.setSizeChangeObserver(this);
    view.findViewById(R.id.leftBtn).setOnClickListener(this);
    view.findViewById(R.id.rightBtn).setOnClickListener(this);
    TextView trialText = (TextView)view.findViewById(R.id.try_trial_text);
    trialText.setOnClickListener(this);
    CharSequence text = trialText.getText();
    SpannableString underlined = new SpannableString(text);
    // The whole existing text is underlined by wrapping it in a span covering indices 0 to its
    // length.
    underlined.setSpan(new UnderlineSpan(), 0, text.length(), 0);
    trialText.setText(underlined);
    GA.五難();
    return view;
  }
  
  // Highlights the thumbnail of the given feature and grays out the previous one
  private void setSelectedFeature(int feature)
  {
    if ((feature < 0) || (feature >= featureIcons.length) || (feature == this.selectedFeature)) {
      return;
    }
    if (this.selectedFeature >= 0) {
      this.thumbnails[this.selectedFeature].setImageResource(grayFeatureIcons[this.selectedFeature]);
    }
    this.selectedFeature = feature;
    this.thumbnails[this.selectedFeature].setImageResource(featureIcons[this.selectedFeature]);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, int action)
  {
    return false;
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    // Dialog 1001 is kept in a field so onSizeChanged can refresh it later; it gets the try button
    // and uses this step as its callback. Any other id is handed to the shared dialog factory.
    if (id == 1001)
    {
      this.activationDialog = new GPlayActivationDialog(this.context, GPlayActivationDialog.DisplayType.Rotated);
      this.activationDialog.setTryButton(this.tryButton);
      this.activationDialog.setCallback(this);
      return this.activationDialog;
    }
    return ApDialogFactory.createDialog(getHostActivity(), id);
  }
  
  private View createFeatureView(int imageResource, String title, String subtitle)
  {
    View view = this.inflater.inflate(R.layout.kts_free_info_item, null);
    ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
    TextView titleView = (TextView)view.findViewById(R.id.textTitle);
    TextView subtitleView = (TextView)view.findViewById(R.id.subTitle);
    imageView.setImageResource(imageResource);
    titleView.setText(title);
    subtitleView.setText(subtitle);
    return view;
  }
  
  // Horizontal slide: "previous" animations move to the right, "next" ones to the left
  private Animation createSlideAnimation(boolean previous, boolean incoming)
  {
    float fromX;
    float toX;
    if (previous)
    {
      if (incoming)
      {
        fromX = -1.0F;
        toX = 0.0F;
      }
      else
      {
        fromX = 0.0F;
        toX = 1.0F;
      }
    }
    else if (incoming)
    {
      fromX = 1.0F;
      toX = 0.0F;
    }
    else
    {
      fromX = 0.0F;
      toX = -1.0F;
    }
    // Type 2 is RELATIVE_TO_PARENT, so the X values are fractions of the parent's width; for
    // example, the incoming "next" page starts one full width to the right and ends at 0.
    Animation animation = new TranslateAnimation(2, fromX, 2, toX, 2, 0.0F, 2, 0.0F);
    animation.setDuration(300L);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Relies on gestureDetector, which exists only after createView has run.
    return this.gestureDetector.onTouchEvent(event);
  }
  
  @Override
  public boolean onDown(MotionEvent event)
  {
    return false;
  }
  
  @Override
  public void onLongPress(MotionEvent event) {}
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return false;
  }
  
  @Override
  public void onShowPress(MotionEvent event) {}
  
  @Override
  public boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }
  
  private void showNextFeature()
  {
    this.featureAnimator.setInAnimation(this.nextInAnimation);
    this.featureAnimator.setOutAnimation(this.nextOutAnimation);
    // ViewAnimator wraps around, so on a phone moving past page 3 shows page 0, and the thumbnail
    // is synced from the child actually displayed.
    this.featureAnimator.showNext();
    setSelectedFeature(this.featureAnimator.getDisplayedChild());
  }
  
  private void showPreviousFeature()
  {
    this.featureAnimator.setInAnimation(this.previousInAnimation);
    this.featureAnimator.setOutAnimation(this.previousOutAnimation);
    this.featureAnimator.showPrevious();
    setSelectedFeature(this.featureAnimator.getDisplayedChild());
  }
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    float startX = e1.getX();
    float endX = e2.getX();
    float startY = e1.getY();
    float endY = e2.getY();
    // Only a mostly horizontal fling counts. A swipe from (300,100) to (100,120) moves 200 in X
    // against 20 in Y; since the start is right of the end, the next page is shown.
    if (Math.abs(startX - endX) > Math.abs(startY - endY))
    {
      if (startX < endX) {
        showPreviousFeature();
      } else {
        showNextFeature();
      }
      return true;
    }
    return false;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.rightBtn: 
      showNextFeature();
      break;
    case R.id.leftBtn: 
      showPreviousFeature();
      break;
    case R.id.header_hide_imagebutton: 
      closeStep();
      break;
    case R.id.mainWindowBtn: 
      closeStep();
      break;
    case R.id.tryBtn: 
      activatePremium();
      GA.難經本義(GA.PremiumActions.GetAllFeatures);
      break;
    case R.id.try_trial_text: 
      // The application state is loaded before the license check. With an active license the trial
      // starts and is tracked; otherwise the handler gets the trial message.
      KMSApplication.ensureLoaded();
      if (KMSApplication.isLicenseActive())
      {
        startTrial();
        GA.難經本義(GA.PremiumActions.TryNow);
      }
      else
      {
        this.handler.sendMessage(StepHelper.getTrialMessage());
      }
      break;
    default: 
      break;
    }
  }
  
  @Override
  public void onCancel()
  {
    closeStep();
  }
  
  private void activatePremium()
  {
    if (KMSApplication.isLicenseActive())
    {
      if (ComponentFactory.getActivationManager().canActivate())
      {
        // The try button stays unclickable until the activation callback re-enables it, which
        // happens only in its non-empty-license-keys branch.
        this.tryButton.setClickable(false);
        ActivationController controller = new ActivationController();
        // The controller is reset before activate is called; activate is passed a callback and
        // -1L.
        controller.reset();
        controller.activate(new ActivationCodeListenerImpl(), -1L);
      }
      else
      {
        completeActivation();
      }
    }
    else {
      // Without an active license, the premium dialog is shown in place of activation.
      PremiumDialogs.getInstance().show(this.fragment.getFragmentManager(), PremiumDialogs.TAG);
    }
  }
  
  @Override
  public boolean onBackPressed()
  {
    return false;
  }
  
  protected void completeActivation()
  {
    // Both branches report result code 16. When the activity must finish, the result is set before
    // finish; otherwise the step closes first and the result is set afterwards.
    if (FeatureFlags.shouldFinishActivity())
    {
      finishWithResult(this.fragment.getActivity(), 16);
      finishActivity();
    }
    else
    {
      closeStep();
      finishWithResult(this.fragment.getActivity(), 16);
    }
  }
  
  private void finishWithResult(Activity activity, int resultCode)
  {
    // getActivity returns null for a detached fragment, so the result is skipped rather than
    // failing. This method sets a result but does not finish anything.
    if (activity != null) {
      ActivityNavigator.setResult((Context)activity, resultCode);
    }
  }
  
  private void finishActivity()
  {
    this.fragment.getActivity().finish();
  }
  
  @Override
  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    // The activation dialog was given the try button, so a size change of that button refreshes
    // the dialog while dialog 1001 is showing.
    if (isDialogShown(1001)) {
      this.activationDialog.refresh();
    }
  }
  
  final class ImageListener
    implements View.OnClickListener
  {
    private ImageListener() {}
    
    @Override
    public void onClick(View view)
    {
      // The tapped view is matched by identity, and its array index doubles as the page index. The
      // animator reuses whichever slide animations were last set.
      for (int i = 0; i < WizardPremiumFeaturesStep.this.thumbnails.length; i++) {
        if (WizardPremiumFeaturesStep.this.thumbnails[i] == view)
        {
          WizardPremiumFeaturesStep.this.featureAnimator.setDisplayedChild(i);
          WizardPremiumFeaturesStep.this.setSelectedFeature(i);
          return;
        }
      }
    }
  }
  
  final class ActivationCodeListenerImpl
    implements ActivationController.ActivationCallback
  {
    private ActivationCodeListenerImpl() {}
    
    @Override
    public void onActivated()
    {
      // The callback may arrive off the UI thread, so the work is posted with runOnUiThread, and
      // nothing happens once the step has no host activity.
      Activity activity = WizardPremiumFeaturesStep.this.getHostActivity();
      if (activity == null) {
        return;
      }
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          // An empty license key list completes the step with result 16; otherwise the try button
          // is re-enabled and the activity result is set to 17 without closing the step.
          if (AppConfig.getSettings().getLicenseKeys().isEmpty())
          {
            WizardPremiumFeaturesStep.this.completeActivation();
          }
          else
          {
            WizardPremiumFeaturesStep.this.tryButton.setClickable(true);
            WizardPremiumFeaturesStep.this.finishWithResult(WizardPremiumFeaturesStep.this.fragment.getActivity(), 17);
          }
        }
      });
    }
  }
  
  // Rebuilds a string from the byte deltas stored in stringData
  private static String decodeString(int seed, int offset, int lengthKey)
  {
    // Each output byte is the previous one plus the next source delta minus 4. The starting value,
    // the output length and the first source index are computed from the three arguments.
    int value = seed * 3 + 70;
    int length = 33 - lengthKey * 3;
    byte[] source = stringData;
    int sourceIndex = offset * 3 + 4;
    int outIndex = 0;
    byte[] result = new byte[length];
    int lastIndex = length - 1;
    if (source == null)
    {
      sourceIndex++;
      value = lastIndex + value - 4;
    }
    for (;;)
    {
      result[outIndex] = ((byte)value);
      if (outIndex == lastIndex) {
        // The two-argument String constructor treats 0 as the high byte, so each output byte
        // becomes one char with a zero high byte.
        return new String(result, 0);
      }
      byte delta = source[sourceIndex];
      outIndex++;
      sourceIndex++;
      value = value + delta - 4;
    }
  }
}
