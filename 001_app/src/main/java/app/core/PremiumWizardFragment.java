/*
 * Shows a swipeable wizard of premium feature cards and turns the user's choice into purchase or
 * activation actions. The feature index passed to newInstance decides which card comes first, and
 * an all-premium card is always added last. onCreate builds the step list before onCreateView
 * attaches the pager adapter that reads it. onActivityCreated then creates the
 * ActivationController, restores the saved page and loading state, and prepares the color
 * animators. As the user swipes, onPageScrolled scrubs those animators, and onPageSelected
 * recolors the progress tint and buy button and records which feature is in view for analytics.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels;
import com.evvania.abtesting.AbTester;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;

public class PremiumWizardFragment extends Fragment
    implements android.support.v4.view.ViewPager.OnPageChangeListener, ActivationController.ActivationCallback, android.view.View.OnClickListener, ActivationCodeManager.CompletionCallback
{
    /**
     * Builds one PremiumFeatureFragment per entry in steps, so the pager shows exactly as many
     * pages as the list holds.
     */
    class StepsPagerAdapter extends FragmentPagerAdapter
    {

        @Override
        public Fragment getItem(int i)
        {
            FeatureInfo featureinfo = (FeatureInfo)steps.get(i);
            Activity activity = getActivity();
            String s = PremiumFeatureFragment.class.getName();
            // Every page gets the feature index the wizard was opened with, not its own position,
            // along with its own FeatureInfo.
            Bundle bundle = PremiumFeatureFragment.newInstance(featureinfo, featureIndex);
            return Fragment.instantiate(activity, s, bundle);
        }

        @Override
        public int getCount()
        {
            return steps.size();
        }

        public StepsPagerAdapter(FragmentManager fragmenthost)
        {
            super(fragmenthost);
        }
    }

    static class WizardSteps
    {

        /**
         * Removes the entry at index i and reinserts it at position 0, keeping the other entries
         * in their original order.
         */
        private static void moveToFront(List<FeatureInfo> list, int i)
        {
            FeatureInfo featureinfo = list.remove(i);
            list.add(0, featureinfo);
        }

        /**
         * The list order matches the tracking labels 0 to 3, so index i brings the feature with
         * label i to the front; for example, with telephony and i = 2, the order [autoscan,
         * safeBrowser, antiPhishing, privacy] becomes [antiPhishing, autoscan, safeBrowser,
         * privacy].
         */
        public static List<FeatureInfo> buildSteps(int i)
        {
            ArrayList<FeatureInfo> arraylist = new ArrayList<>();
            arraylist.add(PremiumWizardFragment.createAutoScanStep());
            arraylist.add(PremiumWizardFragment.createSafeBrowserStep());
            // Without telephony the list has only two entries, so i must be 0 or 1 for moveToFront
            // to find its element.
            if(DeviceFeatures.hasTelephony())
            {
                arraylist.add(PremiumWizardFragment.createAntiPhishingStep());
                arraylist.add(PremiumWizardFragment.createPrivacyStep());
            }
            moveToFront(arraylist, i);
            return arraylist;
        }

        WizardSteps()
        {
        }
    }


    public PremiumWizardFragment()
    {
        steps = new ArrayList<>();
        currentPage = 0;
    }

    /**
     * Builds a string of 34 - lengthOffset characters. The first byte is base * 3 + 98, and each
     * later byte adds encodedBytes[pos] + 5 to the previous one, with pos starting at start + 5.
     */
    private static String decodeString(int base, int lengthOffset, int start)
    {
        int length = 34 - lengthOffset;
        byte[] data = encodedBytes;
        int pos = start + 4;
        int value = base * 3 + 98;
        int count = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if(data == null)
            value = last + value + 5;
        while(true)
        {
            pos++;
            out[count] = (byte)value;
            if(count == last)
                return new String(out, 0);
            count++;
            value = value + data[pos] + 5;
        }
    }

    public static PremiumWizardFragment newInstance(int i)
    {
        PremiumWizardFragment premiumwizardfragment = new PremiumWizardFragment();
        Bundle bundle = new Bundle();
        // These arguments match the ones onCreate uses, so both compute the same key and onCreate
        // can read the index stored here.
        byte base = encodedBytes[15];
        int lengthOffset = base | 0x10;
        bundle.putInt(decodeString(base, lengthOffset, lengthOffset | 0x2a).intern(), i);
        premiumwizardfragment.setArguments(bundle);
        return premiumwizardfragment;
    }

    /**
     * The analytics action comes from the opening feature index, while the label comes from the
     * page currently shown.
     */
    private void buyPremium()
    {
        presenter.onLicenseChecked(this);
        GA.難經本義(FreeModeMapper.freeModeAction(featureIndex), FreeModeMapper.buyFromLabel(currentFeatureId));
        AbTester.getInstance().trackBuyClick();
        AbTester.getInstance().setActivationSource(FreeModeMapper.activationSource(currentFeatureId));
    }

    /**
     * The value given to setTrackingId becomes the page background color and setExtraFlags the
     * darker status-bar and text color. setPremiumLabel sets the buy button text color, and
     * setTrackingLabel supplies the feature id recorded in onPageSelected.
     */
    private static FeatureInfo createAntiPhishingStep()
    {
        FeatureInfo featureinfo = new FeatureInfo();
        featureinfo.setImageResId(com.evvania.R.drawable.banner_secure_text).setTitleResId(com.evvania.R.string.str_premium_wizard_antiphishing_title).setTrackingId(com.evvania.R.color.kis_wizard_antiphishing).setExtraFlags(com.evvania.R.color.kis_wizard_antiphishing_dark).setColorResId(android.R.color.white).setMessageResId(com.evvania.R.string.str_premium_wizard_antiphishing_message).setFeatureLabel(com.evvania.R.string.str_feature_antiphishing_title).setMessageTextResId(com.evvania.R.string.str_feature_antiphishing_message).setTrackingLabel(2).setPremiumLabel(com.evvania.R.color.kis_wizard_antiphishing);
        return featureinfo;
    }

    private static FeatureInfo createAutoScanStep()
    {
        FeatureInfo featureinfo = new FeatureInfo();
        featureinfo.setImageResId(com.evvania.R.drawable.banner_auto_mode).setTitleResId(com.evvania.R.string.str_premium_wizard_automatic_scan_title).setTrackingId(com.evvania.R.color.kis_wizard_autoscan).setExtraFlags(com.evvania.R.color.kis_wizard_autoscan_dark).setColorResId(android.R.color.white).setMessageResId(com.evvania.R.string.str_premium_wizard_automatic_scan_message).setFeatureLabel(com.evvania.R.string.str_feature_automatic_scan_title).setMessageTextResId(com.evvania.R.string.str_feature_automatic_scan_message).setTrackingLabel(0).setPremiumLabel(com.evvania.R.color.kis_wizard_autoscan);
        return featureinfo;
    }

    private static FeatureInfo createPremiumAllStep()
    {
        FeatureInfo featureinfo = new FeatureInfo();
        // Unlike the per-feature steps, this one sets no feature label or text and marks itself
        // free mode. Its tracking label 4 follows the 0 to 3 range used by the other steps.
        featureinfo.setImageResId(com.evvania.R.drawable.banner_premium).setTitleResId(com.evvania.R.string.str_premium_all_title).setTrackingId(com.evvania.R.color.kis_yellow).setExtraFlags(com.evvania.R.color.kis_yellow_dark).setColorResId(com.evvania.R.color.kis_text).setMessageResId(com.evvania.R.string.str_premium_all_message).setTrackingLabel(4).setFreeMode(true).setPremiumLabel(com.evvania.R.color.kis_text);
        return featureinfo;
    }

    private static ObjectAnimator createBackgroundAnimator(Resources resources, View view, int i, int j)
    {
        // Animates a color property of the given view between two resource colors, blended with
        // ArgbEvaluator; the property name comes from decodeString.
        ObjectAnimator objectanimator = ObjectAnimator.ofObject(view, decodeString(encodedBytes[44], encodedBytes[69], encodedBytes[9]).intern(), new ArgbEvaluator(), new Object[] {
            Integer.valueOf(resources.getColor(i)), Integer.valueOf(resources.getColor(j))
        });
        objectanimator.setInterpolator(new AccelerateInterpolator());
        // The 100 ms duration matches the 100F scale in onPageScrolled, so a scroll offset from 0
        // to 1 maps onto the whole animation.
        objectanimator.setDuration(100L);
        return objectanimator;
    }

    private static FeatureInfo createPrivacyStep()
    {
        FeatureInfo featureinfo = new FeatureInfo();
        featureinfo.setImageResId(com.evvania.R.drawable.banner_hide_contacts).setTitleResId(com.evvania.R.string.str_premium_wizard_privacy_protection_title).setTrackingId(com.evvania.R.color.kis_wizard_privacy).setExtraFlags(com.evvania.R.color.kis_wizard_privacy_dark).setColorResId(android.R.color.white).setMessageResId(com.evvania.R.string.str_premium_wizard_privacy_protection_message).setFeatureLabel(com.evvania.R.string.str_feature_privacy_protection_title).setMessageTextResId(com.evvania.R.string.str_feature_privacy_protection_message).setTrackingLabel(3).setPremiumLabel(com.evvania.R.color.kis_wizard_privacy);
        return featureinfo;
    }

    private static FeatureInfo createSafeBrowserStep()
    {
        FeatureInfo featureinfo = new FeatureInfo();
        featureinfo.setImageResId(com.evvania.R.drawable.banner_web_safe).setTitleResId(com.evvania.R.string.str_premium_wizard_safe_browser_title).setTrackingId(com.evvania.R.color.kis_wizard_safe_browser).setExtraFlags(com.evvania.R.color.kis_wizard_safe_browser_dark).setColorResId(android.R.color.white).setMessageResId(com.evvania.R.string.str_premium_wizard_safe_browser_message).setFeatureLabel(com.evvania.R.string.str_feature_safe_browser_title).setMessageTextResId(com.evvania.R.string.str_feature_safe_browser_message).setTrackingLabel(1).setPremiumLabel(com.evvania.R.color.kis_wizard_safe_browser);
        return featureinfo;
    }

    private ValueAnimator createTextColorAnimator(Resources resources, int i, int j)
    {
        ValueAnimator valueanimator = ValueAnimator.ofInt(new int[] {
            resources.getColor(i), resources.getColor(j)
        });
        valueanimator.setEvaluator(new ArgbEvaluator());
        valueanimator.setInterpolator(new AccelerateInterpolator());
        valueanimator.setDuration(100L);
        // The listener receives each blended color while onPageScrolled moves the play time.
        valueanimator.addUpdateListener(new PanelAnimationListener(this));
        return valueanimator;
    }

    private void animateToPage(int i)
    {
        // The wizard always holds at least three steps, so this guard only matters if the list was
        // never filled.
        if(steps.size() <= 1)
            return;
        FeatureInfo featureinfo = (FeatureInfo)steps.get(i);
        // Reads step i + 1, so i must be below the last index; onPageScrolled ensures this by
        // skipping the last page.
        FeatureInfo featureinfo1 = (FeatureInfo)steps.get(i + 1);
        Resources resources = getResources();
        // The animators are created once and then only retargeted to the new pair of colors, so
        // the same instances stay attached to the listener and view.
        if(backgroundAnimator == null)
        {
            backgroundAnimator = createBackgroundAnimator(resources, container, featureinfo.getTrackingId(), featureinfo1.getTrackingId());
        } else
        {
            ObjectAnimator objectanimator = backgroundAnimator;
            int backgroundColors[] = new int[2];
            backgroundColors[0] = resources.getColor(featureinfo.getTrackingId());
            backgroundColors[1] = resources.getColor(featureinfo1.getTrackingId());
            objectanimator.setIntValues(backgroundColors);
        }
        if(textColorAnimator == null)
        {
            textColorAnimator = createTextColorAnimator(resources, featureinfo.getExtraFlags(), featureinfo1.getExtraFlags());
        } else
        {
            ValueAnimator valueanimator = textColorAnimator;
            int textColors[] = new int[2];
            textColors[0] = resources.getColor(featureinfo.getExtraFlags());
            textColors[1] = resources.getColor(featureinfo1.getExtraFlags());
            valueanimator.setIntValues(textColors);
        }
    }

    private void finishActivity()
    {
        Activity activity = getActivity();
        if(activity != null)
            activity.finish();
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Created here instead of in onCreate because it needs the buy button inflated in
        // onCreateView.
        ActivationController activationcontroller = new ActivationController((HostActivity) getActivity(), getPremiumButton, this);
        presenter = activationcontroller;
        if(bundle != null)
        {
            // Uses the same key arguments as onSaveInstanceState, so the page and loading flag
            // saved there are read back here.
            currentPage = bundle.getInt(decodeString(encodedBytes[15], -encodedBytes[55], encodedBytes[11]).intern());
            byte base = encodedBytes[15];
            byte lengthOffset = encodedBytes[44];
            boolean loading = bundle.getBoolean(decodeString(base, lengthOffset, lengthOffset | 0x1a).intern());
            progressContainer.setLoading(loading);
            presenter.submitLicense(this);
        }
        // Runs before any scroll callback, so onPageScrolled always finds both animators non-null.
        animateToPage(currentPage);
        // Indexing currentPage + 1 is valid because currentPage is only changed in onPageScrolled,
        // which never stores the last index.
        FeatureInfo featureinfo = (FeatureInfo)steps.get(1 + currentPage);
        container.setBackgroundResource(featureinfo.getTrackingId());
        ViewVisibility.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), featureinfo.getExtraFlags()));
        FeatureInfo featureinfo1 = (FeatureInfo)steps.get(currentPage);
        progressContainer.setProgressTint(featureinfo1.getExtraFlags());
        getPremiumButton.setTextColor(ContextCompat.getColor(getActivity(), featureinfo1.getPremiumLabel()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // -1 is Activity.RESULT_OK; only request code 6 hands its result data to the controller.
        if(resultCode == -1)
        {
            switch(requestCode)
            {
            case 6:
                presenter.saveActivationCode(intent);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onBack()
    {
        finishActivity();
    }

    public void onBuyClicked()
    {
        // Activation goes through the controller only when the feature check passes and the
        // injected billing holder is empty; otherwise settings open at section 17.
        if(DeviceFeatures.isEnabled() && !billing.hasValue())
            presenter.onActivateClicked();
        else
            SettingsNavigator.openSettingsAt(getActivity(), 17);
        GA.難經本義(FreeModeMapper.freeModeAction(currentFeatureId), PremiumIconsFreeModeLabels.BuyFromMoreInfo);
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == com.evvania.R.id.get_premium)
            buyPremium();
    }

    @Override
    public void onActivationComplete()
    {
        finishActivity();
    }

    @Override
    public void onCompleted()
    {
        Activity activity = getActivity();
        // A null activity means the fragment is detached, so the status task is skipped.
        if(activity == null)
        {
            return;
        } else
        {
            activity.runOnUiThread(new ServiceStatusTask(this, activity));
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        KMSApplication.getAppComponent().inject(this);
        Bundle arguments = getArguments();
        // The fragment must be created through newInstance, which sets the arguments holding the
        // feature index.
        if(arguments == null)
            throw new IllegalStateException();
        byte base = encodedBytes[15];
        int lengthOffset = base | 0x10;
        featureIndex = arguments.getInt(decodeString(base, lengthOffset, lengthOffset | 0x2a).intern());
        // Starts equal to the opening index and is replaced by each selected page's tracking
        // label.
        currentFeatureId = featureIndex;
        for(FeatureInfo featureinfo : WizardSteps.buildSteps(featureIndex))
            steps.add(featureinfo);

        // Appended after the per-feature steps, so the all-premium card is always the last page.
        steps.add(createPremiumAllStep());
        GA.難經本義(FreeModeMapper.freeModeAction(featureIndex), PremiumIconsFreeModeLabels.ReadShortDescription);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(com.evvania.R.layout.fragment_premium_features_wizard, viewgroup, false);
        progressContainer = (ProgressContainer)view.findViewById(com.evvania.R.id.progress_container);
        Button button = (Button)view.findViewById(com.evvania.R.id.get_premium);
        getPremiumButton = button;
        button.setOnClickListener(this);
        AbTester.getInstance().setupBuyButton(getPremiumButton);
        container = view.findViewById(com.evvania.R.id.container);
        ViewPager viewpager = (ViewPager)view.findViewById(com.evvania.R.id.steps_pager);
        // The adapter reads steps, which onCreate has already filled by the time this runs.
        viewpager.setAdapter(new StepsPagerAdapter(getFragmentManager()));
        viewpager.addOnPageChangeListener(this);
        CircleViewPagerIndicator circleviewpagerindicator = (CircleViewPagerIndicator)view.findViewById(com.evvania.R.id.indicator);
        circleviewpagerindicator.setViewPager(viewpager);
        return view;
    }

    @Override
    public void onFinished()
    {
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
        // While the user drags away from the current page, the offset scrubs both animators; for
        // example, an offset of 0.4 sets the play time to 40 of 100 ms, giving a 40% blend toward
        // the next page's colors.
        if(currentPage == i)
        {
            backgroundAnimator.setCurrentPlayTime((long)(100F * f));
            textColorAnimator.setCurrentPlayTime((long)(100F * f));
        } else
        if(i != -1 + steps.size())
        {
            animateToPage(i);
            currentPage = i;
            return;
        }
    }

    @Override
    public void onPageSelected(int i)
    {
        FeatureInfo featureinfo = (FeatureInfo)steps.get(i);
        // The page's tracking label becomes the feature id later used as the analytics label in
        // buyPremium and onBuyClicked.
        currentFeatureId = featureinfo.getTrackingLabel();
        progressContainer.setProgressTint(featureinfo.getExtraFlags());
        getPremiumButton.setTextColor(ContextCompat.getColor(getActivity(), featureinfo.getPremiumLabel()));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(presenter.canOpen(1001))
            presenter.setStatusCode(1001);
    }

    @Override
    public void onProgressChanged(int i)
    {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Uses the same key arguments as the restore in onActivityCreated; the loading flag is
        // saved so a running activation keeps its progress display after recreation.
        bundle.putInt(decodeString(encodedBytes[15], -encodedBytes[55], encodedBytes[11]).intern(), currentPage);
        byte base = encodedBytes[15];
        byte lengthOffset = encodedBytes[44];
        bundle.putBoolean(decodeString(base, lengthOffset, lengthOffset | 0x1a).intern(), progressContainer.isLoading());
    }

    @Override
    public void onStepComplete()
    {
        progressContainer.setLoading(true);
    }

    @Override
    public void onStepShown(int i)
    {
    }

    @Override
    public void onStop()
    {
        // Retaining is requested before super.onStop, and only when Sessions reports an active
        // session.
        if(Sessions.isActivated())
            setRetainInstance(true);
        super.onStop();
    }

    public void trackLabel(PremiumIconsFreeModeLabels premiumiconsfreemodelabels)
    {
        presenter.onTryNowClicked();
        GA.難經本義(FreeModeMapper.freeModeAction(featureIndex), premiumiconsfreemodelabels);
    }

    /**
     * Read by decodeString and by direct index lookups that supply its arguments.
     */
    private static final byte encodedBytes[] = {
        85, -106, -100, -22, 14, -9, -7, -22, -7, 12, 
        -6, -1, -15, 6, -16, 1, -6, -6, -3, 3, 
        -9, 6, -8, 1, -12, -15, -38, 39, -8, -2, 
        -2, 14, -9, -7, -22, -7, 14, -18, 10, -7, 
        -14, -9, 12, -18, 0, -12, -13, -1, 7, -16, 
        -4, 9, -25, 5, 0, -20, 12, -3, -8, -13, 
        6, -18, 9, -5, 14, -9, -7, -22, -7, 19, 
        -19, 12, -30, 12, -19, -10, 16, 0, -14, -16
    };
    private static int seed = 199;
    public static final String TAG;
    ActivationController presenter;
    private ObjectAnimator backgroundAnimator;
    private View container;
    private ValueAnimator textColorAnimator;
    private int featureIndex;
    private List<FeatureInfo> steps;

    private int currentPage;
    private int currentFeatureId;

    /**
     * Filled by the injection call in onCreate; onBuyClicked checks whether it holds a value.
     */
    @Provided 
    Holder<DialogFactory> billing;

    private Button getPremiumButton;

    ProgressContainer progressContainer;

    static 
    {
        TAG = PremiumWizardFragment.class.getSimpleName();
    }
}
