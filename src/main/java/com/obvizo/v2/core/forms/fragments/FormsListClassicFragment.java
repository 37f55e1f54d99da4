/*
 * Shows a configurable form section and submits it. The section has a styled title, an HTML
 * subtitle in a plugin WebView built from a raw template filled with section settings, a
 * RecyclerView of field views in the configured order, and a submit button. On submit, every bound
 * field is validated. Depending on the confirmation type, the form is then sent at once, sent
 * after a yes/no dialog, or handed to a preview activity as a snapshot. Sending joins the fields'
 * data fragments into one braced string, collects file attachments by field id, and runs
 * FormSendAsyncTask, which reports back through onSendFormFinished. File fields call
 * startActivityPicker, whose permission and activity results are routed back to the field
 * remembered in tempGBFieldFieldFile. Completion from the preview screen arrives through the
 * shared LiveData in FormFieldsDataManager.
 */
package com.obvizo.v2.core.forms.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableNestedScrollView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.core.forms.GBFormFieldData;
import com.obvizo.v2.core.forms.GBFormFieldsAdapter;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.preview.activity.FormPreviewClassicActivity;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as the file-field listener, so file fields ask it to open pickers. It is also the send
 * listener, so FormSendAsyncTask delivers its result here.
 */
public class FormsListClassicFragment extends SimpleNavbarFragment implements GBFieldFile.FormFileFieldListener, FormSendAsyncTask.OnSendFormListener {

    private static final String TAG = FormsListClassicFragment.class.getSimpleName();

    /**
     * Per-field snapshot rebuilt by getFormFieldsData for the preview. It is allocated in
     * onCreateView, so getFormFieldsData needs the view to have been created first.
     */
    private ArrayList<GBFormFieldData> mFieldsContent;
    /**
     * Built inside formatHtml during onCreate, so it already exists when configureWebView
     * registers it with the subtitle WebView.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private GBRecyclerView mRecyclerView;
    private PluginWebView mSubtitleWebview;
    /**
     * Complete subtitle page, produced once in onCreate and loaded by loadWV.
     */
    private String htmlContent;
    private GBFormFieldsAdapter mAdapter;
    /**
     * Cached root view. onCreateView builds the layout only while this is null, so a re-created
     * view reuses the same field views and their entered values.
     */
    private ViewGroup containerView;
    private LinearLayout mFormContainer;
    private FrameLayout mMainContainer;
    private ObservableNestedScrollView mFormScrollView;
    private boolean mIsRtl;
    /**
     * Configured bottom margin kept on its own, so inset padding is always computed as this value
     * plus the current inset rather than stacking on earlier padding.
     */
    private int mMarginBottom;
    /**
     * True when the left or right margin is positive. It decides whether bottom inset padding goes
     * on the outer container or on the form container.
     */
    private boolean mHasMargin = false;
    /**
     * File field that last asked for a picker. Permission results and activity results are applied
     * to this field.
     */
    private GBFieldFile tempGBFieldFieldFile;
    private boolean mWasPreview;
    /**
     * Camera output Uri returned by the photo chooser helper. It is consulted only for request
     * code 1001 and is reset after every activity result.
     */
    private Uri mCameraPhotoUri = null;
    /**
     * Bound to the thread that constructs the fragment; used only for the delayed second iframe
     * pass after the page finishes loading.
     */
    private Handler mHandler = new Handler();

    /**
     * The section id is the only input. Every other setting is read from Settings using that id.
     */
    public static FormsListClassicFragment newInstance(String sectionId) {
        final FormsListClassicFragment f = new FormsListClassicFragment();
        f.createBundle(sectionId, -1);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize data
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (containerView == null) {
            containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            //CONTENT VIEW
            final View parentView = inflater.inflate(R.layout.form_list_classic, getContentView(), true);

            //MARGINS && BORDER COLOR
            final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            final int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

            // Each border strip is coloured only when its side has a nonzero margin, so sides
            // without a margin show no border.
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
            final int navbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
            // The navbar height is added to the top padding so the form starts below the navbar.
            // For example, a 10 px margin and a 56 px navbar give 66 px of top padding. The bottom
            // margin is stored before any inset is added.
            marginTop += navbarHeight;
            mMarginBottom = marginBottom;
            mHasMargin = marginLeft > 0 || marginRight > 0;

            mMainContainer = parentView.findViewById(R.id.main_container);
            mMainContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);

            //LIST BACKGROUND
            mFormContainer = parentView.findViewById(R.id.form_container);
            final int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            final float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            // Background colour is combined with the configured opacity before being applied to
            // the form container, so the list can be translucent.
            mFormContainer.setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));

            mRecyclerView = parentView.findViewById(R.id.form_field_list);

            mFormScrollView = containerView.findViewById(R.id.scrollview_container);
            // Turning off clipping lets content scroll into the padded area, including the space
            // reserved for the navbar.
            mFormScrollView.setClipToPadding(false);
            attachNavbarToScroll(mFormScrollView);

            //TITLE
            final GBTextView titleView = mFormContainer.findViewById(R.id.form_title);
            titleView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
            // An empty or invalid title hides the view entirely instead of leaving blank space.
            if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(mSectionId))) {
                titleView.setText(Settings.getGbsettingsSectionsInfosTitle(mSectionId));
            } else {
                titleView.setVisibility(View.GONE);
            }
            titleView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            titleView.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
            //SUBTITLE
            mSubtitleWebview = parentView.findViewById(R.id.form_webview);

            // Grants the subtitle page access to all plugin methods before the WebView is
            // initialised with the section id.
            final PluginParams g = new PluginParams();
            g.setAllMethodsAccess(true);
            mSubtitleWebview.init(new PluginWebView.PluginSettings(mSectionId, -1, g));

            // When the hosting activity was opened with a link scheme extra that carries full
            // parameters, those parameters are handed to the subtitle page.
            if (getActivity().getIntent().getExtras() != null) {
                final GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
                if (linkScheme != null && !linkScheme.getqFullparams().isEmpty()) {
                    mSubtitleWebview.setPageParams(linkScheme.getqFullparams());
                }
            }

            // Sets the client and WebView settings, then loads the HTML page.
            configureWebView();

            //FIELDS LIST
            final String[] fieldsOrder = Settings.getGbsettingsSectionsFieldsorder(mSectionId);
            final int nbFields = fieldsOrder.length;
            mFieldsContent = new ArrayList<>(nbFields);

            mAdapter = new GBFormFieldsAdapter(getContext(), mSectionId, this);
            mAdapter.addListData(Arrays.asList(fieldsOrder), true);

            mRecyclerView.setGBAdapter(mAdapter);
            // Nested scrolling is off so the outer scroll view drives scrolling. The loops below
            // that validate, send, clean or reset fields only see positions that currently have a
            // view holder.
            mRecyclerView.setNestedScrollingEnabled(false);

            //SUBMIT BUTTON
            GBButton submitButton = createSubmitButton();
            // The submit button is appended to the form container after the field list, so it sits
            // below the last field.
            mFormContainer.addView(submitButton);
        }
        // onLiveData changes
        FormFieldsDataManager.INSTANCE.getMFormSentLiveData().observe(getViewLifecycleOwner(), formSent -> {
            if (formSent != null) {
                handleFormFinished(formSent);
                FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
            }
        });

        //handle Keyboard state changes
        InsetsManager.INSTANCE.getKeyboardVisibility().observe(getViewLifecycleOwner(), onScreenVisibility -> {
            // The first flag is true unless the keyboard is visible, so the inset is recomputed
            // for both states. The result becomes bottom padding on top of the configured margin.
            boolean init = onScreenVisibility != InsetsManager.OnScreenVisibility.VISIBLE;
            int bottomInsetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId, init, true, false, true);
            applyTemplateBottomPadding(bottomInsetValue);
        });
        return containerView;
    }

    /**
     * Installs the WebView client, enables the features the page script needs, registers the
     * gallery interface and finally loads the page. Loading comes last so the client and settings
     * apply from the first request.
     */
    private void configureWebView() {
        //WEBVIEW
        mSubtitleWebview.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Declares the GBPOST interface name to the custom client.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME()};
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                final int count = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);

                final ArrayList<GBItemPhoto> list = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    list.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i), Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i), ""));
                }
                // Iframes are processed right after load, and again 1000 ms later through
                // mHandler.
                Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
                for (GBItemPhoto photo : list) {
                    if (mSubtitleWebview != null) {
                        String url1 = "javascript:fadeIn('" + photo.getId() + "', '" + "file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl()) + "', " + 100 + ", " + -1 + ");";
                        GBLog.d(TAG, "Load image in Webview : " + url1);
                        mSubtitleWebview.loadUrl(url1);
                    }
                }
                int delayMillis = 1000;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
                    }
                }, delayMillis);
                // The plugin WebView is told the page has finished before the base client runs its
                // own handling.
                mSubtitleWebview.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null or empty URL is consumed, so the WebView does not navigate.
                if (url == null || url.length() <= 0) {
                    return true;
                }
                try {
                    // Internal app links are tried first. If none matches, the plugin WebView
                    // decides whether to consume the URL. Any exception is logged and the URL is
                    // consumed.
                    if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                        return true;
                    }
                    return mSubtitleWebview.interpretUrl(url);
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                    return true;
                }
            }

        });
        mSubtitleWebview.getSettings().setJavaScriptEnabled(true);
        mSubtitleWebview.getSettings().setDomStorageEnabled(true);
        mSubtitleWebview.getSettings().setLoadWithOverviewMode(true);
        // The interface is added before loadWV runs. A WebView only exposes interfaces added
        // before a page loads, so the first page can already call GalleryPicture.
        mSubtitleWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mSubtitleWebview.getSettings().setAllowFileAccess(true);
        mSubtitleWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Same colour as the template's [BACKGROUNDCOLOR] value, so the WebView and page
        // backgrounds match.
        mSubtitleWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        // On API 21 and later, compatibility mode lets a secure page still load some insecure
        // resources.
        if (Utils.hasLollipop_API21()) {
            mSubtitleWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        loadWV();
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        int bottomInsetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        applyTemplateBottomPadding(bottomInsetValue);
    }

    /**
     * Sets bottom padding to the configured margin plus the inset, replacing the previous value.
     * For example, a 20 px margin with a 300 px keyboard inset gives 320 px, and it returns to 20
     * plus the smaller inset once the keyboard closes.
     */
    private void applyTemplateBottomPadding(int insetValue) {
        if (mHasMargin) {
            mMainContainer.setPadding(mMainContainer.getPaddingLeft(), mMainContainer.getPaddingTop(), mMainContainer.getPaddingRight(), mMarginBottom + insetValue);
        } else {
            mFormContainer.setPadding(mFormContainer.getPaddingLeft(), mFormContainer.getPaddingTop(), mFormContainer.getPaddingRight(), mMarginBottom + insetValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwards the lifecycle to the WebView so its page resumes along with the fragment.
        mSubtitleWebview.onResume();
    }

    @Override
    public void onPause() {

        // The keyboard is hidden before leaving, while the focused view still has a window token.
        hideSoftKeyboard();

        super.onPause();

        mSubtitleWebview.onPause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setDefaultFieldsValues();
    }

    // Restores the default values of the currently bound fields
    private void setDefaultFieldsValues() {
        // Only positions with a bound view holder are reset; unbound positions are skipped.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    mAdapter.setDefaultFieldValues(viewHolder);
                }
            }
        }
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Builds a full-width, single-line submit button with 15 dp margins above and below. A styling
     * failure is only logged; the button is still returned and added.
     */
    private GBButton createSubmitButton() {
        final GBButton button = new GBButton(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.convertDpToPixel(15, getActivity());
        params.bottomMargin = UiUtils.convertDpToPixel(15, getActivity());
        button.setLayoutParams(params);
        button.setText(Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId));
        button.setGravity(Gravity.CENTER);
        button.setMaxLines(1);

        final GBSettingsButton submitButtonSettings = Settings.getGbsettingsSectionsSubmitbutton(mSectionId);

        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, submitButtonSettings);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless every bound field passes validation. POPUP asks first,
                // PREVIEW opens the preview screen, and any other confirmation type sends
                // immediately.
                if (checkAllFields()) {
                    switch (Settings.getGbsettingsSectionsConfirmationtype(mSectionId)) {
                        case POPUP:
                            showConfirmationDialog();
                            break;
                        case PREVIEW:
                            startPreview();
                            break;
                        default:
                            sendForm(false);
                    }
                }
            }
        });
        return button;
    }

    /**
     * Checks every bound field and animates an error on each one that is not ready. Only the first
     * failing field triggers a scroll, offset by the navbar height so it is not hidden. For
     * example, if fields 2 and 5 fail, the view scrolls to field 2, both fields animate, and the
     * result is false.
     */
    private boolean checkAllFields() {
        boolean areAllValid = true;
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView instanceof GBFieldCommon) {
                    final GBFieldCommon field = (GBFieldCommon) viewHolder.itemView;
                    if (!field.isFieldReadyToBeSent()) {
                        if (areAllValid) {
                            mFormScrollView.smoothScrollTo(0, UiUtils.calculateTopOffsetChildToParent((GBFieldCommon) viewHolder.itemView, mFormScrollView) - mNavbar.getNavBarHeight());
                        }
                        field.animateFieldError();
                        areAllValid = false;
                    }
                }
            }
        }
        return areAllValid;
    }

    /**
     * Yes dismisses the dialog and sends the form; No only dismisses it.
     */
    private void showConfirmationDialog() {
        final AlertDialog.Builder singleDialog = new AlertDialog.Builder(getActivity());
        singleDialog.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
        singleDialog.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendForm(false);
            }
        });
        singleDialog.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        singleDialog.show();
    }

    /**
     * Builds the body from the bound fields. Section breaks and unknown types add nothing. File
     * fields add their file to a map keyed by field id. Every other field contributes its data
     * fragment. Fragments A and B give "{A,B}", and no fragments give "{}".
     */
    private void sendForm(final boolean wasPreview) {
        mWasPreview = wasPreview;
        final Map<String, GBFileToUpload> filesToUpload = new HashMap<>();
        StringBuilder formData = new StringBuilder("{");
        boolean addComa = false;
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView instanceof GBFieldCommon) {
                    switch (((GBFieldCommon) viewHolder.itemView).getFormsFieldType()) {
                        case SECTIONBREAK:
                            break;
                        case FILES:
                            final GBFileToUpload fileToUpload = ((GBFieldFile) viewHolder.itemView).getFieldDataToUpload();
                            if (fileToUpload != null) {
                                filesToUpload.put(((GBFieldCommon) viewHolder.itemView).getFieldId(), fileToUpload);
                            }
                            break;
                        case UNKNOWN:
                            break;
                        default:
                            // A comma is written only before the second and later fragments, so
                            // skipped types never leave a stray comma behind; nor does a field
                            // without data (an optional dropdown left unselected).
                            final String fieldData = ((GBFieldCommon) viewHolder.itemView).getFieldData();
                            if (fieldData.isEmpty()) {
                                break;
                            }
                            if (addComa) {
                                formData.append(",");
                            }
                            addComa = true;
                            formData.append(fieldData);
                            break;
                    }
                }
            }
        }
        // Newlines become the two characters backslash and n, so multi-line values arrive as
        // escape sequences. The task receives the files separately and reports back to this
        // fragment.
        formData.append("}");
        final FormSendAsyncTask sendFormAsyncTask = new FormSendAsyncTask(getActivity(), mSectionId, filesToUpload, this);
        sendFormAsyncTask.execute(formData.toString().replace("\n", "\\n"));
    }

    /**
     * Clears every bound field. It is called only after a successful send.
     */
    private void cleanAllFields() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView instanceof GBFieldCommon) {
                    ((GBFieldCommon) viewHolder.itemView).cleanField();
                }
            }
        }
    }

    /**
     * The app base URL lets relative links and resources in the template resolve against it.
     */
    private void loadWV() {
        mSubtitleWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Fills the raw template's placeholders from section settings. Bracketed tokens are matched
     * through Pattern.quote because replaceAll treats brackets as regex syntax. The content is
     * inserted only after the style placeholders are filled, so bracketed text inside the content
     * is left untouched.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");
        String html = Settings.getGbsettingsSectionsInfosContent(mSectionId);
        // Format \n to <br /> tags
        html = Utils.formatNewLinesInContent(html);
        // Content html
        String content = "<div class=\"content\">" + html + "</div>";
        // Every img and iframe tag gets a max-width and automatic height attribute before the
        // content is placed in the template.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // Read html template from raw
        html = DataManager.instance().getStringFromResources(R.raw.about_html);

        final String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (customCss != null) {
            // Custom CSS is inserted after each closing style tag of the template, so it comes
            // after the template's own rules.
            html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // The viewport is fixed to device width with scaling disabled.
        String viewport_ = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        viewport_ = String.format(viewport_, "device-width");
        String viewport = viewport_;

        html = html.replace("[VIEWPORT]", viewport);

        // All four page paddings are zero, because native padding on the containers already
        // provides the margins.
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");

        // Fonts
        // Title
        final String titlefontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        // Each text style gets a CSS rule and a font-face block. The alignment is right for RTL
        // sections and left otherwise.
        final String titlefont = Utils.fontCss(titlefontType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId), Settings.getGbsettingsSectionsTitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String titlefontfaces = Utils.fontFaceCss(titlefontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        // Subtitle
        final String subtitlefontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        final String subtitlefont = Utils.fontCss(subtitlefontType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String subtitlefontfaces = Utils.fontFaceCss(subtitlefontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
        // Global text
        final String textfontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        final int textfontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        final int textfontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        final String textfont = Utils.fontCss(textfontType, textfontSize, textfontColor, mIsRtl ? "right" : "left");
        String textfontfaces = Utils.fontFaceCss(textfontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
        // Infos text
        String infosFontType = Settings.getGbsettingsSectionsInfosfontFonttype(mSectionId);
        final int infosFontColor = Settings.getGbsettingsSectionsInfosfontColor(mSectionId);
        final String infosfont = Utils.fontCss(infosFontType, Settings.getGbsettingsSectionsInfosfontSize(mSectionId), infosFontColor, mIsRtl ? "right" : "left");
        String infosfontfaces = Utils.fontFaceCss(infosFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));
        // Merge Fonts
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n%s\n", titlefontfaces, subtitlefontfaces, textfontfaces, infosfontfaces));

        // Replace fonts
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titlefont);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitlefont);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textfont);
        html = html.replaceAll(Pattern.quote("[INFOSFONT]"), infosfont);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), textfontSize + "px");

        // Linkcolor
        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link colour of 0 counts as unset and falls back to blue.
        if (linkColor == 0) {
            linkColor = Color.parseColor("#0000FF");
        }

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

        // Separator
        final int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String type = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), type);

        // With global margins disabled the slot is emptied; otherwise margins are forced to zero.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            String margin = "";
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), margin);
        } else {
            String margin = "0 !important";
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), margin);
        }

        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        if (mIsRtl) {
            // The dir attribute is added only when the template contains the exact
            // body-then-main-div sequence, including its newline.
            html = html.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">");
        }

        // Insert the content
        html = html.replace("[CONTENT]", content);

        // Unlike the list built in onPageFinished, this one also carries the large image URL used
        // by the gallery interface.
        final int count = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);

        final ArrayList<GBItemPhoto> list = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            list.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
                    Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i),
                    Settings.getGbsettingsSectionsInfosLargeImageUrl(mSectionId, i)));
        }

        final LinkedHashMap<String, GBPhotoGalleryContent> photos = new LinkedHashMap<>();
        for (GBItemPhoto photo : list) {

            // Photos without a valid URL are skipped. The others go into the gallery map by id, in
            // settings order, with a repeated id keeping the later entry. Every occurrence of the
            // photo URL is removed from the page, and the image is injected later through fadeIn.
            if (!Utils.isStringValid(photo.getUrl())) {
                continue;
            }

            photos.put(photo.getId(), new GBPhotoGalleryContent(photo.getUrl(), photo.getLargeUrl()));
            html = html.replaceAll(Pattern.quote(photo.getUrl()), "");
        }

        final String detailImageShapeCss = Utils.generateDetailImagesShapeCss(list, Settings.getGbsettingsSectionsShape(mSectionId));
        // Shape CSS is inserted before every closing style tag, including the one added for custom
        // CSS.
        html = html.replaceAll("</style>", detailImageShapeCss + "\n </style>");

        // The gallery interface gets the photo map and this fragment. It is built here so it
        // exists before configureWebView registers it.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), photos, this);
        return html;
    }

    @Override
    public void startActivityPicker(GBFieldFile gbFieldFile) {
        tempGBFieldFieldFile = gbFieldFile;
        if (hasPermissionByType(gbFieldFile.getFormsFieldFileType())) {
            switch (gbFieldFile.getFormsFieldFileType()) {
                case PHOTO: {
                    // The helper starts a pick-or-capture chooser and returns the Uri a camera
                    // capture would write to.
                    mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
                    break;
                }
                case VIDEO: {
                    final Intent pickIntent = new Intent();
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("video/*");

                    final Intent takeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                    // The chooser combines picking an existing video with recording a new one as
                    // an extra option.
                    final Intent openInChooser = Intent.createChooser(pickIntent, Languages.getSelectOrTakeVideo());
                    Intent[] extraInitialIntents = new Intent[]{takeVideo};
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraInitialIntents);

                    startActivityForResult(openInChooser, 1002);
                    break;
                }
                case PDF: {
                    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    startActivityForResult(intent, 1003);
                    break;
                }
            }
        } else {
            // Only the missing permissions are requested: storage and camera for photos and
            // videos, storage alone for PDFs. onRequestPermissionsResult then reopens the picker.
            List<String> permissionList = new ArrayList<>();
            switch (gbFieldFile.getFormsFieldFileType()) {
                case PHOTO:
                case VIDEO:
                    if (!PermissionsUtils.isStoragePermissionGranted()) {
                        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    if (!PermissionsUtils.isCameraPermissionGranted()) {
                        permissionList.add("android.permission.CAMERA");
                    }
                    break;
                case PDF:
                    if (!PermissionsUtils.isStoragePermissionGranted()) {
                        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    break;
            }
            PermissionsUtils.requestMultiplePermissionFromFragment(this, permissionList.toArray(new String[permissionList.size()]));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && tempGBFieldFieldFile != null) {
            if (requestCode == 1001) {
                if (intent != null) {
                    if (intent.getData() != null) {
                        processPhotoPicked(intent.getData());
                    } else {
                        if (mCameraPhotoUri != null) {
                            processPhotoCaptured();
                        } else {
                            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mCameraPhotoUri != null) {
                        processPhotoCaptured();
                    } else {
                        Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // For 1002 and 1003 the returned Uri is wrapped as an upload and attached to the
                // field. A failure to build it shows the error title and logs the exception.
                if (intent != null && requestCode == 1002) {
                    Uri returnUri = intent.getData();
                    try {
                        GBFileToUpload gbFileToUpload = new GBFileToUpload(returnUri);
                        tempGBFieldFieldFile.setFileToUpload(gbFileToUpload);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                        GBLog.e(TAG, e.getMessage(), e);
                    }

                } else {
                    if (intent != null && requestCode == 1003) {
                        if (intent.getData() != null) {
                            Uri returnUri = intent.getData();
                            try {
                                GBFileToUpload gbFileToUpload = new GBFileToUpload(returnUri);
                                tempGBFieldFieldFile.setFileToUpload(gbFileToUpload);
                            } catch (Exception e) {
                                Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                                GBLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
        // The camera Uri is cleared after every result, including cancelled ones, so a later photo
        // request cannot reuse an old capture target.
        mCameraPhotoUri = null;
    }

    @Override
    public void onSendFormFinished(boolean isSuccess, String message) {
        String message_ = isSuccess ?
                Settings.getGbsettingsSectionsEndingmessage(mSectionId)
                : Utils.isStringValid(message) && message.equals("You have already answered several times") ?
                Languages.getFormUserMaxAnswers()
                : Settings.getGbsettingsSectionsErrormessage(mSectionId);

        // The application context is used, so the toast does not depend on this fragment's
        // activity.
        Toast.makeText(GBApplication.getAppContext(), message_, Toast.LENGTH_SHORT).show();

        handleFormFinished(isSuccess);
    }

    /**
     * Reached from the send callback and from the LiveData observer. On success it clears the
     * fields, then opens the ending URL as an internal link, or in the internal browser if no
     * internal link handles it. On failure the entered values stay for another attempt.
     */
    private void handleFormFinished(boolean isSuccess) {
        if (isSuccess) {
            cleanAllFields();
            String redirectUrl = Settings.getGbsettingsSectionEndingurl(mSectionId);
            if (Utils.isStringNonNull(redirectUrl)) {
                try {
                    if (!GBLinksManager.instance().processInternalLink(redirectUrl, GBLinkContextBundle.createWebviewContext(getActivity(), redirectUrl, mSectionId))) {
                        IntentUtils.startInternalBrowser(getActivity(), redirectUrl, mSectionId);
                    }
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Attaches the captured photo to the pending field and adds it to the device gallery. Any
     * failure is logged and shown as a generic error toast.
     */
    private void processPhotoCaptured() {
        try {
            GBFileToUpload gbFileToUpload = new GBFileToUpload(mCameraPhotoUri);
            tempGBFieldFieldFile.setFileToUpload(gbFileToUpload);
            ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches a photo picked from storage. Unlike a capture, it is not added to the gallery.
     */
    private void processPhotoPicked(Uri photoUri) {
        try {
            GBFileToUpload gbFileToUpload = new GBFileToUpload(photoUri);
            tempGBFieldFieldFile.setFileToUpload(gbFileToUpload);
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission();
        } else {
            if (requestCode == PermissionsUtils.REQUEST_MULTIPLE_PERMISSION_CODE && tempGBFieldFieldFile != null) {
                switch (tempGBFieldFieldFile.getFormsFieldFileType()) {
                    case PHOTO: {
                        mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
                        break;
                    }
                    case VIDEO: {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1002);
                        break;
                    }
                    case PDF: {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 1003);
                        break;
                    }
                }
            } else {
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Photo and video need both storage and camera permission, PDF needs storage only, and any
     * other type counts as granted.
     */
    private boolean hasPermissionByType(SettingsConstants.FormsFieldFileType type) {
        boolean isGranted = false;
        switch (type) {
            case PHOTO:
                isGranted = PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted();
                break;
            case VIDEO:
                isGranted = PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted();
                break;
            case PDF:
                isGranted = PermissionsUtils.isStoragePermissionGranted();
                break;
            default:
                isGranted = true;
                break;
        }
        return isGranted;
    }

    /**
     * Clears the LiveData first so a stale result is not delivered. It then stores a snapshot of
     * the fields in the shared manager and opens the preview, whose outcome later arrives through
     * the observer.
     */
    private void startPreview() {
        FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
        GBFormData formFieldsData = getFormFieldsData();
        FormFieldsDataManager.INSTANCE.setMCurrentFormData(formFieldsData);
        FormPreviewClassicActivity.Companion.startActivity(getContext(), mSectionId);
    }

    /**
     * Builds the same body string and file map as sendForm. It also records every bound field in
     * mFieldsContent, including section breaks, files, unknown types and empty data, each wrapped
     * in braces. The list is cleared and refilled on every call.
     */
    public GBFormData getFormFieldsData() {
        if (!mFieldsContent.isEmpty()) {
            mFieldsContent.clear();
        }
        final Map<String, GBFileToUpload> filesToUpload = new HashMap<>();
        StringBuilder formData = new StringBuilder("{");
        boolean addComa = false;
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView instanceof GBFieldCommon) {
                    final GBFieldCommon field = (GBFieldCommon) viewHolder.itemView;
                    final String fieldData = field.getFieldData();
                    mFieldsContent.add(new GBFormFieldData(mSectionId, field.getFormsFieldType(), "{" + fieldData + "}"));
                    switch (((GBFieldCommon) viewHolder.itemView).getFormsFieldType()) {
                        case SECTIONBREAK:
                            break;
                        case FILES:
                            final GBFileToUpload fileToUpload = ((GBFieldFile) viewHolder.itemView).getFieldDataToUpload();
                            if (fileToUpload != null) {
                                filesToUpload.put(((GBFieldCommon) viewHolder.itemView).getFieldId(), fileToUpload);
                            }
                            break;
                        case UNKNOWN:
                            break;
                        default:
                            if (fieldData.isEmpty()) {
                                break;
                            }
                            if (addComa) {
                                formData.append(",");
                            }
                            addComa = true;
                            formData.append(fieldData);
                            break;
                    }
                }
            }
        }
        formData.append("}");
        // Newlines are escaped the same way as in sendForm, so the preview sends the same body.
        return new GBFormData(mFieldsContent, filesToUpload, formData.toString().replace("\n", "\\n"));
    }
}
