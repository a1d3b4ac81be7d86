/*
 * Builds the wizard screen for agreement acceptance and turns the user's checkbox choices into the
 * next wizard action. createView shows a checkbox row only for each agreement not yet accepted,
 * and fills that row's text with a tappable link. Clicks from the continue button and from both
 * link texts all reach the one onClick, which dispatches on the view id. The checkbox fields stay
 * null for hidden rows, so the isXxxAccepted helpers treat a hidden row as unchecked. The continue
 * handler then saves acceptance, marks the second agreement skipped, or finishes the step.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.Utils;

public class AgreementCheckStep extends AgreementBaseStep implements View.OnClickListener {
    /**
     * Null when the EULA row is hidden, so read it only through isEulaAccepted.
     */
    private CheckBox eulaAcceptCheckBox;
    Button continueButton;

    /**
     * Null when the KSN row is hidden; isKsnAccepted guards against that.
     */
    private CheckBox ksnAcceptCheckBox;

    /**
     * Link span that draws in the given color with an underline and passes each tap to the
     * listener, so the host's onClick receives the tapped TextView.
     */
    static class ColoredClickableSpan extends ClickableSpan {
        private final int color;
        private final View.OnClickListener listener;

        public ColoredClickableSpan(int color, View.OnClickListener listener) {
            super();
            this.color = color;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            this.listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
            ds.setUnderlineText(true);
        }
    }

    public AgreementCheckStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createView(int layout) {
        // Inflates wizard_agreement_updated whatever layout id is passed in.
        View root = this.inflater.inflate(R.layout.wizard_agreement_updated, null);
        this.continueButton = (Button) root.findViewById(R.id.agreement_updated_continue_btn);
        this.continueButton.setOnClickListener(this);
        boolean accepted = isAgreementAccepted();
        // A row is hidden if that agreement was stored as accepted or the whole agreement is
        // already accepted; its checkbox is then never looked up.
        if (Utils.isEulaAgreementAccepted() || accepted) {
            root.findViewById(R.id.eula_accept_root).setVisibility(View.GONE);
        } else {
            this.eulaAcceptCheckBox = (CheckBox) root.findViewById(R.id.eula_accept_checkbox);
            this.eulaAcceptCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
            bindAgreementText((TextView) root.findViewById(R.id.eula_accept_text), R.string.str_agree_with, R.string.str_eula_agreement_link);
        }
        if (Utils.isKsnAgreementAccepted() || accepted) {
            root.findViewById(R.id.ksn_accept_root).setVisibility(View.GONE);
        } else {
            this.ksnAcceptCheckBox = (CheckBox) root.findViewById(R.id.ksn_accept_check_box);
            this.ksnAcceptCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
            bindAgreementText((TextView) root.findViewById(R.id.ksn_accept_text), R.string.str_agree_with, R.string.str_ksn_agreement_link);
        }
        // Sets the initial label once both rows are set up; the checkbox listeners are handed this
        // step, so later changes can refresh it.
        updateContinueButtonText();
        return root;
    }

    final void updateContinueButtonText() {
        // The accept label shows only when the agreement is not yet accepted and the KSN box is
        // checked; a hidden KSN row counts as unchecked and keeps the continue label.
        if (isAgreementAccepted() || !isKsnAccepted()) {
        	continueButton.setText(R.string.str_ksn_agreement_updated_continue);
        } else {
        	continueButton.setText(R.string.str_agreements_accepts_btn);
        }
    }

    private void bindAgreementText(TextView textView, int prefixId, int agreementId) {
        String prefixText = getString(prefixId);
        String agreementText = getString(agreementId);
        SpannableString spannableAgreementText = new SpannableString(agreementText);
        // Only the agreement part of the text is clickable; the prefix stays plain.
        spannableAgreementText.setSpan(
                new ColoredClickableSpan(
                        BackgroundUtils.getColor(this.fragment.getActivity(), R.color.agreement_link),
                        this), 
                0, 
                agreementText.length(), 
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefixText);
        builder.append(spannableAgreementText);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // The span passes its TextView as the view, so link taps arrive here with the text view's
        // id, not the checkbox id.
        switch (v.getId()) {
            case R.id.agreement_updated_continue_btn:
                onContinueClicked();
                return;
            case R.id.eula_accept_text:
                onEulaTextClicked();
                return;
            case R.id.ksn_accept_text:
                onKsnTextClicked();
                return;
            default:
                return;
        }
    }

    private boolean isKsnAccepted() {
        return this.ksnAcceptCheckBox != null && this.ksnAcceptCheckBox.isChecked();
    }

    private boolean isEulaAccepted() {
        return this.eulaAcceptCheckBox != null && this.eulaAcceptCheckBox.isChecked();
    }

    private void onContinueClicked() {
        // Checks run in order, so having both boxes checked goes to acceptAgreements before either
        // single-box branch. For example, EULA checked and KSN unchecked goes to
        // continueWithEulaOnly, and neither checked marks KSN skipped and proceeds.
        if (isAgreementAccepted()) {
            finishStep();
        } else if (isKsnAccepted() && isEulaAccepted()) {
            acceptAgreements();
        } else if (isEulaAccepted()) {
            continueWithEulaOnly();
        } else if (isKsnAccepted()) {
            continueWithKsnOnly();
        } else {
            markKsnSkipped();
            proceed();
        }
    }

    private void continueWithKsnOnly() {
        saveKsnAcceptance();
        proceed();
    }

    private void continueWithEulaOnly() {
        saveEulaState();
        // A KSN agreement stored as accepted earlier is not overwritten as skipped.
        if (!Utils.isKsnAgreementAccepted()) {
            markKsnSkipped();
        }
        proceed();
    }

    private void onEulaTextClicked() {
        // Index 0 goes with the EULA link and index 1 with the KSN link below.
        showStep(0);
    }

    private void onKsnTextClicked() {
        showStep(1);
    }
}
