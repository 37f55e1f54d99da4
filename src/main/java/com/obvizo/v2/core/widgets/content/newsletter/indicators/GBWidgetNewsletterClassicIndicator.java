/*
 * Renders a newsletter sign-up widget cell and sends the entered email to the app's newsletter
 * endpoint. The constructor builds a header indicator once. getViewCell creates the cell, initCell
 * styles it and embeds the header when headers are on, and refreshCell applies borders, margins
 * and corners, wires the subscribe actions and builds the terms text. Both the button and the
 * keyboard Send key call subscribeMail, which validates the field, runs a GET on a background
 * AsyncTask, turns the JSON reply into a localized message and shows it as a toast on the main
 * thread. getUIParameters supplies the parameter object that initCell and refreshCell later cast
 * back to the cell's own type.
 */
package com.obvizo.v2.core.widgets.content.newsletter.indicators;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GBWidgetNewsletterClassicIndicator extends WidgetBaseIndicator {


    private static final String TAG = GBWidgetNewsletterClassicIndicator.class.getSimpleName();
    /**
     * Built once in the constructor and reused for every cell this indicator initializes; its
     * header cell is only created in initCell when the header setting is on.
     */
    private GBWidgetHeaderListIndicator mWidgetHeaderListIndicator;


    public GBWidgetNewsletterClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);

        // The header id comes from the widget id, so widget "abc" gets the header id "Header_abc".
        // Vertical-only margins and no top border let the header sit inside the newsletter cell.
        GBWidgetHeader widgetHeaderEntity = (GBWidgetHeader) new GBWidgetHeader.Builder(widgetItem.getWidgetId(),1)
                .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId()))
                .setOnlyVerticalMargins(true)
                .setSpanWidth(1.0f)
                .setShowBorderTop(false)
                .setId("Header_"+widgetItem.getWidgetId())
                .build();
        mWidgetHeaderListIndicator = new GBWidgetHeaderListIndicator(widgetHeaderEntity);

    }

    @Override
    public View getViewCell(Context parent, ViewGroup view) {

        WNewsletterClassicCell cellView = new WNewsletterClassicCell(parent);

        // Sets the content height to WRAP_CONTENT so the cell sizes to its field, button and terms
        // text. The params are changed and then set back so the new height is applied.
        View cellContent = cellView.getContent();
        ViewGroup.LayoutParams cellParams = cellContent.getLayoutParams();
        cellParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cellContent.setLayoutParams(cellParams);

        return cellView;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {

        final WNewsletterClassicCell cellView = (WNewsletterClassicCell) holder.itemView;
        // The cast assumes the parameters came from this class's getUIParameters; any other
        // parameter type throws ClassCastException.
        final WNewsletterClassicCell.WNewsletterCellUIparams newsUIParams = (WNewsletterClassicCell.WNewsletterCellUIparams) uiParameters;

        cellView.initUI(newsUIParams);

        // When headers are on for this widget, a new header cell is created on each init.
        // setHeader removes the previous one first, so headers do not pile up in the container.
        if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(newsUIParams.mWidgetId)) {
            WHeaderCell headerCell = (WHeaderCell) mWidgetHeaderListIndicator.getViewCell(cellView.getContext(), cellView);
            cellView.setHeader(headerCell);
            WidgetCommonBaseUIParameters headerUI = mWidgetHeaderListIndicator.getUIParameters(null);

            // A zero cell background colour makes the header drop its own gradient and colour so
            // it matches the cell. Otherwise the header reuses the widget's gradient, so both
            // parts share one background.
            if (uiParameters.mCellBackgroundColor == 0) {
                headerUI.mWidgetBackgroundGradient = null;
                headerUI.mWidgetBackgroundColor = 0;
            }else{
                headerUI.mWidgetBackgroundGradient = newsUIParams.mWidgetBackgroundGradient;
            }

            cellView.getWHeaderCell().initUI(headerUI);
            cellView.getHeaderContainer().setVisibility(View.VISIBLE);
            // The header cell is wrapped in its own holder so the header indicator's refreshCell
            // can bind it like a list row. The adapter is null and position and view type are 0
            // because the header is not in a list.
            GBRecyclerViewHolder cellHolder = new GBRecyclerViewHolder<WHeaderCell>(cellView.getWHeaderCell());
            mWidgetHeaderListIndicator.refreshCell(cellHolder,null,(CommonListCellBaseUIParameters)headerUI,0,0);
        }else{
            cellView.getHeaderContainer().setVisibility(View.GONE);
        }
    }


    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiparams, int position, int viewType) {
        super.refreshCell(holder, adapter, uiparams, position, viewType);
        final WNewsletterClassicCell cell = (WNewsletterClassicCell) holder.itemView;


        // These run after the base refresh so the widget's borders, margins and corners are
        // applied to this cell's own views.
        manageBorders(cell,uiparams);
        manageMargins(cell,uiparams);
        manageWidgetCorners(cell,uiparams);

        // Assigning listeners on every refresh replaces the ones a recycled cell carried from its
        // earlier binding.
        cell.getSubscribeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeMail(cell.getEmailTextField());
            }
        });

        cell.getEmailEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { // Listener when send clicked on keyboard
                // Only the keyboard's Send action submits, and returning true consumes it. Other
                // actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    subscribeMail(cell.getEmailTextField());
                    return true;
                }
                return false;
            }
        });

        WNewsletterClassicCell.WNewsletterCellUIparams params = (WNewsletterClassicCell.WNewsletterCellUIparams) uiparams;
        // When the terms link is off, the terms text is hidden entirely and no span or link is
        // built.
        if (params.mTosLinkEnabled) {
            cell.getTosTextView().setVisibility(View.VISIBLE);
            final GBLinkNavigation linkNav = WidgetsSettings.getGbsettingsWidgetsTermsNavigationLink(params.mWidgetId);

            cell.getTosTextView().setMovementMethod(LinkMovementMethod.getInstance());
            cell.getTosTextView().setText(getSpannableTerms(Languages.getWidgetNewsletterTerms(),params.mTosLinkColor,cell.getContext(),linkNav),TextView.BufferType.SPANNABLE);

        }else{
            cell.getTosTextView().setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every "[TOS]" in the translated terms with the localized link text, then makes the
     * first occurrence of that link text clickable and coloured. For example, with the terms "Read
     * [TOS] now" and the link text "terms", the result is "Read terms now" and both spans cover
     * indices 5 to 10. If the terms lack the tag, the text is returned unchanged with no spans.
     */
    private SpannableStringBuilder getSpannableTerms(String terms, int linkColor, final Context context, final GBLinkNavigation linkNav){
        String placeHolder = "[TOS]";
        String linkPlaceholder = Languages.getShopLoginTos();
        Boolean containsTag = terms.contains(placeHolder);
        String termStr = terms.replace(placeHolder,linkPlaceholder);

        // Creating text with "[TOS]" placehold replaced with link
        SpannableStringBuilder linkSpannable = new SpannableStringBuilder(termStr);
        if(containsTag) {
            // The search runs on the replaced string, so it finds the first match of the link
            // text. That is the substituted tag unless the same words already appear earlier in
            // the terms.
            int startIndex = termStr.indexOf(linkPlaceholder);

            // Applying span if exists in str
            if (startIndex >= 0) {
                linkSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A tap passes the configured URL and section id, captured from
                        // refreshCell, to the links manager.
                        GBLinksManager.instance().processLink(context, linkNav.getUrl(), linkNav.getSectionid());
                    }
                }, startIndex, startIndex + linkPlaceholder.length(), 0);
                linkSpannable.setSpan(new ForegroundColorSpan(linkColor), startIndex, startIndex+linkPlaceholder.length(), 0);
            }
        }

        return linkSpannable;

    }

    /**
     * Reads the trimmed field text and, if the validators report no error, sends it off the main
     * thread. Otherwise it shows the validation error and drops focus without any network call.
     * The task keeps the field reference so the result can clear it and supply the toast context.
     */
    private void subscribeMail(final GBTextField editText) {

        final String emailStr = editText.getText().toString().trim();
        if (!editText.getInputValidators().hasError(emailStr)) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String url = getSubscribeEmailURL(emailStr);

                    HttpResult result = GBNetworkManager.instance().get(url, null);

                    // The failure message is the default. It is replaced only when the reply is
                    // 2XX, has a body, and its stat field equals ok.
                    String message = Languages.getNewsletterSubscriptionFailed();
                    String responseStr = null;

                    try {

                        boolean alreadyRegistered = false;
                        if (result.is2XX()) {
                            responseStr = Utils.getTextFromStream(result.getDownloadStream());
                            if(Utils.isStringNonNull(responseStr)) {
                                final JSONObject json = new JSONObject(responseStr);
                                // From here on, responseStr holds only the stat value, not the
                                // whole body.
                                responseStr = json.optString("stat");
                                // Any value other than the string 1, including a missing key that
                                // defaults to 0, counts as a new subscription.
                                alreadyRegistered = json.optString("alreadyRegistered","0").contentEquals("1"); // value 1 if already registered, 0 if new

                                GBLog.d(TAG,"Newsletter response: "+ json.toString());
                            }
                        }
                        // A non-2XX reply leaves responseStr null, so the failure message stands.
                        if (Utils.isStringNonNull(responseStr)) {
                            if (responseStr.equals("ok"))
                                message = alreadyRegistered ? Languages.getNewsletterAlreadySubscribed() : Languages.getNewsletterSubscriptionSuccess(); // Checking if already registered or new

                        }

                    } catch (JSONException e) {
                        // A malformed body is logged and the failure message is still returned, so
                        // the user always gets a toast.
                        GBLog.e(TAG, e.getMessage(),e);
                    }

                    return message;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    // Success is detected by comparing the result with the failure text, ignoring
                    // case. Both the success and the already-subscribed messages therefore clear
                    // the field.
                    if (!result.equalsIgnoreCase(Languages.getNewsletterSubscriptionFailed())) { // email was registered, resetting the field
                        editText.clearTextField();
                    }

                    Toast.makeText(editText.getContext(), result, Toast.LENGTH_LONG).show();
                }
            }.execute();
        } else {
            editText.forceInputValidation();
            editText.clearEditTextFocus();
        }
    }

    public String getSubscribeEmailURL(String str) {
        String email = str;
        if (str != null) {
            try {
                email = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                email = str;
            }
        }
        return GBLinksManager.getAppBaseURL() + "/apiv3/newsletter/savemail/?email=" + email;
    }

    @Override
    public WNewsletterClassicCell.WNewsletterCellUIparams getUIParameters(String sectionId) {
        // Builds a new parameter object on each call from the widget's current settings, passing
        // sectionId through to the base generation.
        return new WNewsletterClassicCell.WNewsletterCellUIparams().generateWidgetParameters(sectionId,widgetItem.getWidgetId());
    }


}
