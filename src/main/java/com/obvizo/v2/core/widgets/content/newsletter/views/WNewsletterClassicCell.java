/*
 * A widget cell view that inflates the newsletter layout into the common cell's content area. It
 * exposes its email field, subscribe button, terms text and header container to the indicator.
 * findViews binds these views. initUI styles the button, sets up the email field with an email
 * validator and placeholder, and applies the terms font from a WNewsletterCellUIparams. That
 * parameter class reads the widget's settings and localized strings in generateWidgetParameters,
 * and its fields are then read by initUI here and by the indicator's refreshCell.
 */
package com.obvizo.v2.core.widgets.content.newsletter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WNewsletterClassicCell extends WidgetCommonCell  {

    // Dataviews
    private GBTextField mEmailEditText;
    private GBButton mSubscribeButton;
    private GBTextView mTosTextView;

    /**
     * Holds the optional header; the indicator sets its visibility and fills it through setHeader.
     */
    private FrameLayout mHeaderContainer;
    /**
     * The last header placed by setHeader; it stays null until the indicator adds one.
     */
    private WHeaderCell mWHeaderCell;


    public WNewsletterClassicCell(Context context) {
        super(context);
        // The layout is attached to mContent, so its views become children of the common cell's
        // content area.
        LayoutInflater.from(context).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    public void initUI(WNewsletterCellUIparams params) {
        super.initUI(params);

        // Text Field and Action Button
        GBButtonGlobalStyleHelper.startHelperButton(mSubscribeButton).styleButtonWithLevel(1,params.subscribeButtonSettings);
        mSubscribeButton.setText(params.mActionButtonText);

        // Email Field
        final GBSettingsField emailFieldSettings = WidgetsSettings.getGbsettingsWidgetsField(params.mWidgetId);
        // The field style comes from the widget settings directly, not from params; only the RTL
        // flag is taken from params.
        mEmailEditText.setGBSettingsField(emailFieldSettings,params.mIsRtl, true);

        // Email validation
        GBUIInputValidator emailValidator = new GBEmailInputValidator();
        // This is the message forceInputValidation shows when subscribeMail finds the email
        // invalid.
        emailValidator.setErrorMessage(Languages.getFieldErrorEmail());
        mEmailEditText.getInputValidators().add(emailValidator);
        mEmailEditText.setHint(params.mPlaceholder);

        // Terms and Service Text
        mTosTextView.setGBSettingsFont(params.mTosTextFont);

    }

    /**
     * Binds the four child views by id from the inflated layout; the getters below return these
     * references.
     */
    @Override
    protected void findViews() {

        mEmailEditText = (GBTextField) findViewById(R.id.email_edit);
        mSubscribeButton = (GBButton) findViewById(R.id.btn_newsletter_subscribe);

        mHeaderContainer = (FrameLayout)  findViewById(R.id.widget_header_container);

        mTosTextView = (GBTextView) findViewById(R.id.tv_tos_text);

    }

    public FrameLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    /**
     * Removing all children first keeps a single header in the container, even when initCell runs
     * again on a recycled cell.
     */
    public void setHeader(WHeaderCell headerCell) {
        mWHeaderCell = headerCell;
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(mWHeaderCell);
    }

    public WHeaderCell getWHeaderCell() {
        return mWHeaderCell;
    }

    public GBTextField getEmailTextField() {return mEmailEditText; }

    /**
     * Unwraps the field's nested editor twice to reach the platform EditText, so the indicator can
     * attach a listener for the keyboard Send key.
     */
    public EditText getEmailEditText() { return mEmailEditText.getEditText().getEditText(); }

    public GBButton getSubscribeButton() { return mSubscribeButton; }

    public GBTextView getTosTextView() { return mTosTextView; }

    /**
     * A field holder filled by generateWidgetParameters. The cell reads the button, placeholder
     * and font fields in initUI, while the indicator reads mTosLinkEnabled and mTosLinkColor in
     * refreshCell.
     */
    public static class WNewsletterCellUIparams extends WidgetCommonBaseUIParameters {

        public String mActionButtonText;
        public String mPlaceholder;

        public GBSettingsFont mTosTextFont;
        public boolean mTosLinkEnabled;
        public int mTosLinkColor;

        public GBSettingsButton subscribeButtonSettings;

        @Override
        public WNewsletterCellUIparams generateWidgetParameters(String sectionId, String widgetId) {
            // The base generation runs first so that inherited fields such as mWidgetId, later
            // read by the cell and the indicator, are already set.
            super.generateWidgetParameters(sectionId, widgetId);


            subscribeButtonSettings = WidgetsSettings.getGbsettingsWidgetsSubscribebutton(widgetId);
            mActionButtonText =  WidgetsSettings.getGbsettingsWidgetsActionbuttontext(widgetId);

            // Apps on the commerce API get a different placeholder string; all other apps use the
            // general one.
            if(GBApiUserManager.isCommerceAPI()) {
                mPlaceholder =  Languages.getCommerceWidgetNewsLetterPlaceholder();
            }
            else {
                mPlaceholder =  Languages.getWidgetNewsLetterPlaceholder();
            }
            mTosTextFont =  WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
            mTosLinkEnabled = WidgetsSettings.getGbsettingsWidgetsTermsLinkEnabled(widgetId);
            mTosLinkColor = WidgetsSettings.getGbsettingsWidgetsLinkColor(widgetId);

            // Returning itself lets construction and generation chain in one expression, as the
            // indicator's getUIParameters does.
            return this;
        }
    }

}
