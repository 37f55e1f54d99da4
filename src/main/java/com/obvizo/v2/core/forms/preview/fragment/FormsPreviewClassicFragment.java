/*
 * Builds a read-only preview of the form being filled in, reading its fields from the shared
 * FormFieldsDataManager singleton and styling every view from per-section Settings keyed by
 * mSectionId. onCreate reads the right-to-left flag, which onCreateView then uses to align each
 * field's label and value. The confirm button disables itself and starts a FormSendAsyncTask,
 * which posts the form JSON, uploads each entry of the fields map while showing a progress dialog,
 * and reports back through onSendFormFinished. On success that callback posts true to the
 * form-sent live data and finishes the activity; on failure it re-enables the button and shows an
 * error toast.
 */
package com.obvizo.v2.core.forms.preview.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.GBFormFieldData;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.data.Settings;

/**
 * Fragment used to display a preview of the current form data contents.
 */
public class FormsPreviewClassicFragment extends SimpleNavbarFragment implements FormSendAsyncTask.OnSendFormListener {

    private static final String TAG = FormsPreviewClassicFragment.class.getSimpleName();

    /**
     * Caches the built hierarchy; when it is already set, onCreateView returns it unchanged, so
     * field rows are added to mContentContainer only once and never duplicated.
     */
    private ViewGroup containerView;

    private FrameLayout mMainContainer;
    private LinearLayout mContentContainer;
    private GBButtonIcon mConfirmButton;

    /**
     * Decides END or START gravity for every label and value text view created in onCreateView.
     */
    private boolean mIsRtl;

    /**
     * Creates and returns a new instance of {@link FormsPreviewClassicFragment}.
     * @param sectionId The sectionId of the section.
     * @return The {@link FormsPreviewClassicFragment} instance.
     */
    public static FormsPreviewClassicFragment newInstance(String sectionId) {
        FormsPreviewClassicFragment fragment = new FormsPreviewClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads mIsRtl while building each field row.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (containerView == null) {
            containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot true, inflate returns the root it attached to, so view is the
            // content view and the lookups below search inside it.
            View view = inflater.inflate(R.layout.forms_preview, getContentView(), true);
            showBackButton(true);
            showMenuButton(false);

            GBSettingsFont fieldLabelFont = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
            GBSettingsFont fieldDataFont = Settings.getGbsettingsSectionsTextfont(mSectionId);

            int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

            // Each border strip is coloured only when its matching margin is non-zero; with a zero
            // margin the strip keeps its layout default.
            if (marginTop != 0) {
                containerView.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            }

            if (marginLeft != 0) {
                containerView.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            }

            if (marginRight != 0) {
                containerView.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            }

            if (marginBottom != 0) {
                containerView.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
            }

            // Offsets the content below the navbar: a top margin of 10 with a navbar height of 56
            // gives a top padding of 66.
            int topPadding = marginTop + NavbarUtils.getNavbarHeight(mSectionId);

            // Find views.
            mMainContainer = view.findViewById(R.id.form_preview_main_container);
            mMainContainer.setPadding(marginLeft, topPadding, marginRight, marginBottom);
            // The list colour is blended with the section's opacity here, while the confirm
            // container below uses the same colour without that opacity.
            mMainContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

            view.findViewById(R.id.form_preview_confirm_container).setBackgroundColor(
                    Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

            mContentContainer = view.findViewById(R.id.form_preview_container);

            GBTextView confirmLabel = view.findViewById(R.id.form_preview_confirm_label);
            confirmLabel.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId));
            confirmLabel.setText(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));

            mConfirmButton = view.findViewById(R.id.form_preview_confirm_button);
            GBButtonGlobalStyleHelper.startHelperButton(mConfirmButton)
                    .styleButtonWithLevel(1,
                            Settings.getGbsettingsSectionsPreviewConfirmationbutton(mSectionId));
            mConfirmButton.setText(Settings.getGbsettingsSectionsConfirmationbuttontext(mSectionId));
            mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled before the task starts so repeated taps cannot send the form twice;
                    // only the failure branch of onSendFormFinished enables it again.
                    mConfirmButton.setEnabled(false);

                    // Retrieve the form data info.
                    FormFieldsDataManager formFieldsDataManager = FormFieldsDataManager.INSTANCE;

                    // Send a request to a server with the current form.
                    FormSendAsyncTask sendFormTask = new FormSendAsyncTask(
                            FormsPreviewClassicFragment.this.getActivity(),
                            mSectionId,
                            formFieldsDataManager.getMCurrentFormData().getFieldsMap(),
                            FormsPreviewClassicFragment.this);

                    // The JSON string arrives as params[0] in doInBackground; the fields map was
                    // copied by the task's constructor and each of its entries is uploaded after
                    // the form post succeeds.
                    sendFormTask.execute(formFieldsDataManager.getMCurrentFormData().getJsonDataString());
                }
            });

            FormFieldsDataManager formFieldsDataManager = FormFieldsDataManager.INSTANCE;

            // Add each field info to the current view.
            if (formFieldsDataManager.getMCurrentFormData().getFieldsContent() != null
                    && !formFieldsDataManager.getMCurrentFormData().getFieldsContent().isEmpty()) {
                for(GBFormFieldData fieldData: formFieldsDataManager.getMCurrentFormData().getFieldsContent()) {
                    if (fieldData.isValidData()) {
                        LinearLayout containerLinearLayout = new LinearLayout(view.getContext());
                        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The bottom margin separates consecutive field rows; the label view sits
                        // above the content view inside each row.
                        containerParams.bottomMargin = (int) getResources().getDimension(R.dimen.forms_preview_confirm_margin_top);
                        containerLinearLayout.setLayoutParams(containerParams);
                        containerLinearLayout.setOrientation(LinearLayout.VERTICAL);

                        GBTextView labelTextView = new GBTextView(view.getContext());
                        labelTextView.setGBSettingsFont(fieldLabelFont);
                        labelTextView.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
                        labelTextView.setText(fieldData.getLabel());

                        GBTextView contentTextView = new GBTextView(view.getContext());
                        contentTextView.setGBSettingsFont(fieldDataFont);
                        contentTextView.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                        contentTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
                        contentTextView.setText(fieldData.getContent());

                        containerLinearLayout.addView(labelTextView);
                        containerLinearLayout.addView(contentTextView);

                        mContentContainer.addView(containerLinearLayout);
                    }
                }
            }

            // Scrollbars are drawn over the padded content instead of taking extra space.
            view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }

        return containerView;
    }

    @Override
    public void onSendFormFinished(boolean result, String message) {
        String outputMessage;

        // Finish activity and notify success.
        if (result) {
            outputMessage = Settings.getGbsettingsSectionsEndingmessage(mSectionId);
            // postValue is used because observers may be notified on the main thread later; only
            // the success branch publishes a value.
            FormFieldsDataManager.INSTANCE.getMFormSentLiveData().postValue(result);
            getActivity().finish();
        } else {
            // Lets the user retry after a failed send.
            mConfirmButton.setEnabled(true);

            // If the user has sent several forms, display a max limit message.
            if ("You have already answered several times".equals(message)) {
                outputMessage = Languages.getFormUserMaxAnswers();
            } else {
                outputMessage = Settings.getGbsettingsSectionsErrormessage(mSectionId);
            }
        }

        // Uses the application context so the toast can still show after the activity finishes in
        // the success branch.
        Toast.makeText(GBApplication.getAppContext(), outputMessage, Toast.LENGTH_SHORT).show();
    }
}
