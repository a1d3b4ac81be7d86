/*
 * Builds a simple wizard screen from a config that a fluent builder fills in. A subclass
 * implements createBuilder to return a WizardSimpleStepBuilder with its image, texts and listeners
 * set, and createView calls build on it. build inflates the portrait or landscape layout and
 * copies the config into that layout's WizardScreenView. Optional fields left unset keep the
 * layout's own content, and a missing primary listener is replaced by one that calls proceed().
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evvania.R;

import app.core.WizardScreenView;

public abstract class WizardSimpleStep extends AbstractWizardStep {
    /**
     * Picks the layout from the orientation that isLandscape reports for the given screen id;
     * build passes the builder's layoutIndex here, so that index decides portrait or landscape.
     */
    public int getLayoutForScreen(int screenId) {
        int layoutResId;
        if (isLandscape(screenId)) {
            layoutResId = R.layout.wizard_simple_step_land;
        } else {
            layoutResId = R.layout.wizard_simple_step;
        }
        return layoutResId;
    }

    public WizardSimpleStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        // The context comes from the inflater, so it is the same one used to inflate this step's
        // views.
        this.context = inflater.getContext();
    }

    @Override
    protected View createView(int resId) {
        // resId is handed on unchanged; the subclass decides which index its builder receives.
        WizardSimpleStepBuilder builder = createBuilder(resId);
        return builder.build();
    }

    @Override
    public Dialog createDialog(int id) {
        // Returns null for every id, so this step offers no dialogs.
        return null;
    }

    @Override
    public boolean dispatchKey(int currentScreenId, int nextScreenId) {
        // Returns true for every pair of screen ids, unlike the other steps in these files, which
        // return false.
        return true;
    }

    protected abstract WizardSimpleStepBuilder createBuilder(int i);

    /**
     * This is an inner (non-static) class so that build can reach the enclosing step's
     * getLayoutForScreen and proceed(). Each setter returns this for chaining, and each builder
     * keeps its own config.
     */
    public class WizardSimpleStepBuilder {
        private final WizardSimpleStepConfig config = new WizardSimpleStepConfig();
        private final LayoutInflater inflater;
        private final int layoutIndex;

        public WizardSimpleStepBuilder(LayoutInflater inflater, int layoutIndex) {
            this.inflater = inflater;
            this.layoutIndex = layoutIndex;
        }

        public WizardSimpleStepBuilder setImage(Drawable value) {
            this.config.image = value;
            return this;
        }

        public WizardSimpleStepBuilder setTitle(String value) {
            this.config.title = value;
            return this;
        }

        public WizardSimpleStepBuilder setMessage(String value) {
            this.config.message = value;
            return this;
        }

        public WizardSimpleStepBuilder setButtonText(String value) {
            this.config.buttonText = value;
            return this;
        }

        public WizardSimpleStepBuilder setButtonClickListener(View.OnClickListener value) {
            this.config.buttonListener = value;
            return this;
        }

        public WizardSimpleStepBuilder setSecondaryButtonText(String value) {
            this.config.secondaryButtonText = value;
            return this;
        }

        public WizardSimpleStepBuilder setSecondaryButtonClickListener(View.OnClickListener value) {
            this.config.secondaryButtonListener = value;
            return this;
        }

        public View build() {
            // The view is inflated with no parent, so no layout params are applied until the
            // caller attaches it. The layout must contain R.id.wizard_screen, or the calls below
            // fail with a NullPointerException.
            View result = this.inflater.inflate(WizardSimpleStep.this.getLayoutForScreen(this.layoutIndex), null);
            WizardScreenView screenView = (WizardScreenView) result.findViewById(R.id.wizard_screen);
            if (this.config.image != null) {
                screenView.setImage(this.config.image);
            }
            // Title and button text are set even when they are null, unlike image and message,
            // which are skipped when null.
            screenView.setTitle(this.config.title);
            if (this.config.message != null) {
                screenView.setMessage(this.config.message);
            }
            screenView.setButtonText(this.config.buttonText);
            if (this.config.buttonListener != null) {
                screenView.setButtonOnClickListener(this.config.buttonListener);
            } else {
                // The default primary action advances the wizard when no listener was supplied.
                screenView.setButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WizardSimpleStep.this.proceed();
                    }
                });
            }
            // The secondary button is configured only when both its text and its listener are set;
            // if either is missing, it stays as the layout defines it.
            if (!(this.config.secondaryButtonText == null || this.config.secondaryButtonListener == null)) {
                screenView.setSecondaryButtonText(this.config.secondaryButtonText);
                screenView.setSecondaryButtonOnClickListener(this.config.secondaryButtonListener);
            }
            return result;
        }
    }

    /**
     * Plain holder filled by the builder's setters; every field starts as null.
     */
    public static class WizardSimpleStepConfig {
        View.OnClickListener buttonListener;
        String buttonText;
        Drawable image;
        String message;
        View.OnClickListener secondaryButtonListener;
        String secondaryButtonText;
        String title;
    }
}
