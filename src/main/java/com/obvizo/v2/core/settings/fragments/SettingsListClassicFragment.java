/*
 * Builds a settings screen as a vertical stack of titled sections inside a scroll view: general
 * info, consent, push, distance units and cache, each shown only when its settings or app state
 * allow it, except the cache section, which is always shown. Click listeners held as fields do the
 * work of each row: they send a support mail, share a download link, open credits or the consent
 * popup, clear caches or store the distance unit. onCreateView builds the rows and keeps the push,
 * km and miles checkboxes in fields. onResume then syncs those boxes with the shared preferences
 * file that the unit listeners write to. The colour fields must be set in onCreateView before any
 * cell is created, because the checkbox styling and the dividers read them.
 */
package com.obvizo.v2.core.settings.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Every Settings lookup here is keyed by mSectionId from the base fragment, so one class can
 * render differently configured settings sections.
 */
public class SettingsListClassicFragment extends SimpleNavbarFragment {

    private static final String TAG = SettingsListClassicFragment.class.getSimpleName();

    /**
     * Kept in a field so onScreenStateChanged can later change only its bottom padding.
     */
    private ScrollView mSettingsScrollView;

    /**
     * Each box stays null until its section is built: the push box in sandbox apps and the km and
     * miles boxes when the distance section is hidden, which is why onResume null-checks them.
     */
    private CheckBox mPushCheckBox, mKmCheckBox, mMilesCheckBox;
    /**
     * mTitleColor tints the checked checkbox image and mDividerColor fills the 1px row dividers;
     * both are assigned in onCreateView before the first cell is added.
     */
    private int mTitleColor, mDividerColor;

    public static SettingsListClassicFragment newInstance(final String sectionId) {
        SettingsListClassicFragment f = new SettingsListClassicFragment();
        f.createBundle(sectionId, -1);
        return f;
    }

    /**
     * Builds a support email whose body starts with a link or name line, then app version, device
     * model and Android version lines as "label : value", then a blank line and a prompt for the
     * issue details.
     */
    private OnClickListener contactSupportListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Get the version name of the current app
            String versionName = "unknown";

            // If the package lookup fails, the version line keeps the "unknown" fallback instead
            // of aborting the mail.
            try {
                PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                versionName = pinfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            String mailBody = "";

            // The first body line stays empty when the section hides the contact URL. Otherwise it
            // is the mobile URL, falling back to the app base URL when that is null or empty.
            // Because of the else-if, the app-name replacement applies only when a non-empty
            // mobile URL exists.
            if (!Settings.getGbsettingsSectionsHidecontacturl(mSectionId)) {
                mailBody = Settings.getMobileUrl();
                if (mailBody == null || mailBody.length() == 0)
                    mailBody = GBLinksManager.getAppBaseURL();
                else if (Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId))
                    mailBody = GBApplication.getAppName();
            }

            // Seven placeholders take, in order, the first line, three label/value pairs and the
            // closing prompt label; the result is a short, fixed-layout block the support team can
            // read.
            mailBody = String.format("%s\n%s : %s\n%s : %s\n%s : %s\n\n%s : \n",
                    new Object[] {
                            mailBody,
                            Languages.getAppVersion(),
                            versionName,
                            Languages.getModel(),
                            getDeviceName(),
                            Languages.getAndroidVersion(),
                            Build.VERSION.RELEASE,
                            Languages.getWriteDetailsOfIssue()
                    });

            // The subject is "Support " plus the app name, and the recipient is the section's
            // contact email, which onCreateView requires to be a valid string before this row
            // exists.
            IntentUtils.sendMail(getActivity(), "Support " + GBApplication.getAppName(), mailBody,
                    Settings.getGbsettingsSectionsContactEmail(mSectionId));
        }
    };

    /**
     * Shares a download link that targets the Android-only endpoint when the setting asks for it
     * and the generic endpoint otherwise.
     */
    private OnClickListener recommendAppListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String url;
            if (Settings.getGbsettingsSharedownloadandroidonly()) {
                url = GBLinksManager.getAppBaseURL() + "/apiv3/download/android";
            } else {
                url = GBLinksManager.getAppBaseURL() + "/apiv3/download";
            }
            String message = Languages.getRecommendAppText();
            // The localized text carries an [APPNAME] placeholder; every occurrence is replaced
            // with the app name before sharing.
            message = message.replace("[APPNAME]", GBApplication.getAppName());
            IntentUtils.share(SettingsListClassicFragment.this.getActivity(), message, url, "", mSectionId);
        }
    };

    /**
     * The tap does nothing unless the ads module is activated, because the consent popup manager
     * is reached through that module's bridge.
     */
    private OnClickListener openTcfv2Popup = v -> {
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager().initTcfv2Popup(getActivity(), true);
        }
    };


    private OnClickListener openCreditsActivity = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsDetailClassicActivity.startActivity(getActivity(), mSectionId);
        }
    };

    /**
     * Clears each cache layer in turn: recent searches, DataManager items and plugins, web view
     * data, then commerce data only when that module is activated. The toast appears after all
     * clears return.
     */
    private OnClickListener clearCacheListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Autocomplete
            RecentSearchManager.getInstance().cleanCache();

            // Data manager
            DataManager.instance().clearItemsCache();
            DataManager.instance().clearPluginCache();

            CustomWebViewClient.clearCache();

            if (GBCommerceModuleManager.getInstance().isModuleActivated())
                GBCommerceModuleManager.getInstance().getBridgeImplementation().clearCache();

            Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();
        }
    };

    private OnClickListener forceAppsUpdateListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The only action is zeroing the settings timestamp held by DataManager; the toast
            // announces the coming update.
            DataManager.instance().setSettingsTimestamp(0);
            Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();
        }
    };

    private OnClickListener milesCellOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Writes to the same prefixed preferences file that onResume reads. commit() is
            // synchronous, so a resume right after sees the new value. Both boxes are set by hand,
            // which keeps exactly one of km and miles checked like a radio pair.
            SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putBoolean("favorite_distance_unit_is_miles", true);
            editor.commit();
            mMilesCheckBox.setChecked(true);
            mKmCheckBox.setChecked(false);
        }
    };

    /**
     * Mirror of the miles listener: stores false for the miles flag and checks only the km box.
     */
    private OnClickListener kmCellOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putBoolean("favorite_distance_unit_is_miles", false);
            editor.commit();
            mKmCheckBox.setChecked(true);
            mMilesCheckBox.setChecked(false);
        }
    };

    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated into the base fragment's content view, while lookups go through
        // root, the view returned by super.
        inflater.inflate(R.layout.settings_list_classic_fragment, getContentView(), true);
        mSettingsScrollView = root.findViewById(R.id.settings_list_classic_scrollview);
        mSettingsScrollView.setClipToPadding(false);
        LinearLayout main = (LinearLayout) root.findViewById(R.id.settings_list_classic_linearlayout_main_container);

        // Set margins
        int marginleft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added to the top padding so the first section starts below the
        // navbar rather than under it.
        int margintop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();  // Add navbar height here
        int marginright = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginfooter = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        main.setPadding(marginleft, margintop, marginright, marginfooter);

        // Get some settings that we will need
        boolean usecredits = Settings.getGbsettingsSectionsShowcredits(mSectionId) == 1;
        boolean usecontact = Settings.getGbsettingsSectionsShowcontact(mSectionId) == 1 && Utils
                .isStringValid(Settings.getGbsettingsSectionsContactEmail(mSectionId));
        boolean userecommend = Settings.getGbsettingsSectionsShowrecommend(mSectionId) == 1;

        // The list background defaults to white and then has the section's opacity applied; every
        // container and cell shares this colour.
        int bgcolor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        Typeface titlefont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int titlesize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titlecolor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mTitleColor = titlecolor;
        Typeface listfont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int listsize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int listcolor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        // General info section
        if (usecredits || usecontact || userecommend) {
            SettingsListClassicCellContainer cellContainer = new SettingsListClassicCellContainer(getActivity());
            cellContainer.initContainer(bgcolor, Languages.getGeneralInfo(), titlecolor, titlesize, titlefont, isRtl);
            main.addView(cellContainer);
            if (usecredits) {
                createAndAddCell(cellContainer, 0, Languages.getCredits(), openCreditsActivity, listcolor, listfont, listsize, bgcolor,
                        isRtl, (usecontact || userecommend), null);
            }
            if (usecontact) {
                createAndAddCell(cellContainer, 0, Languages.getContactSupport(), contactSupportListener, listcolor, listfont, listsize,
                        bgcolor, isRtl, userecommend, null);
            }
            if (userecommend) {
                createAndAddCell(cellContainer, 0, Languages.getRecommendApp(), recommendAppListener, listcolor, listfont, listsize, bgcolor,
                        isRtl, false, null);
            }
             // Each optional section ends with an invisible spacer that gives a fixed gap before
             // the next section.
             main.addView(createSeparatorSubPart());
        }

        // The consent section needs both the TC form flag and a valid consent app id.
        if (Settings.getGbsettingsTcFormEnabled() && Utils.isStringValid(Settings.getGbsettingsConsentAppId())) {
            SettingsListClassicCellContainer certifiedConsentContainer =
                    new SettingsListClassicCellContainer(getActivity());
            certifiedConsentContainer.initContainer(bgcolor, Languages.getConsent(), titlecolor,
                    titlesize, titlefont, isRtl);
            main.addView(certifiedConsentContainer);
            createAndAddCell(certifiedConsentContainer, 0, Languages.getConsentUpdate(),
                    openTcfv2Popup, listcolor, listfont, listsize, bgcolor, isRtl, false, null);

            main.addView(createSeparatorSubPart());
        }

        // Sandbox apps get no push section. The push row is a checkbox cell with a null listener,
        // so createAndAddCell gives it the cell's own push-button handler.
        if (!GBApplication.isSandboxApp()) {
            SettingsListClassicCellContainer cellContainer = new SettingsListClassicCellContainer(getActivity());
            cellContainer.initContainer(bgcolor, Languages.getPush(), titlecolor, titlesize, titlefont, isRtl);
            main.addView(cellContainer);
            mPushCheckBox = createAndAddCell(cellContainer, 1, Languages.getAllowPush(), null, listcolor, listfont, listsize, bgcolor, isRtl, false, mPushCheckBox);
            main.addView(createSeparatorSubPart());
        }

        // Units section
        if (Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
            SettingsListClassicCellContainer cellContainer = new SettingsListClassicCellContainer(getActivity());
            cellContainer.initContainer(bgcolor, Languages.getDistances(), titlecolor, titlesize, titlefont, isRtl);
            main.addView(cellContainer);
            mKmCheckBox = createAndAddCell(cellContainer, 1, Languages.getInKilometers(), kmCellOnClickListener, listcolor, listfont, listsize, bgcolor, isRtl, true, mKmCheckBox);
            mMilesCheckBox = createAndAddCell(cellContainer, 1, Languages.getInMiles(), milesCellOnClickListener, listcolor, listfont, listsize, bgcolor, isRtl, false, mMilesCheckBox);
            main.addView(createSeparatorSubPart());
        }

        // Cache section
        SettingsListClassicCellContainer cacheContainer = new SettingsListClassicCellContainer(getActivity());
        cacheContainer.initContainer(bgcolor, Languages.getCache(), titlecolor, titlesize, titlefont, isRtl);
        main.addView(cacheContainer);
        createAndAddCell(cacheContainer, 0, Languages.getCleanCache(), clearCacheListener, listcolor, listfont, listsize, bgcolor, isRtl, true, null);
        createAndAddCell(cacheContainer, 0, Languages.getForceUpdate(), forceAppsUpdateListener, listcolor, listfont, listsize, bgcolor, isRtl, false, null);

        return root;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // Only the bottom padding changes, to the inset value for this section; left, top and
        // right padding are kept.
        int marginFooter = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mSettingsScrollView.setPadding(mSettingsScrollView.getPaddingLeft(), mSettingsScrollView.getPaddingTop(), mSettingsScrollView.getPaddingRight(), marginFooter);
    }

    /**
     * Mode 0 adds a plain clickable row and returns null. Mode 1 adds a checkbox row and returns
     * its styled CheckBox. Any other mode adds nothing and returns null. The divider is added
     * after the row when requested.
     */
    private CheckBox createAndAddCell(LinearLayout cellsContent, int mode,
                                      String text, OnClickListener listener,
                                      int listcolor, Typeface listfont, int listsize, int bgcolor,
                                      Boolean isRtl, Boolean addDividerBtwnButtons, CheckBox checkBox) {

        if (mode == 0) {
            SettingsListClassicCell cell = new SettingsListClassicCell(getActivity(), getActivity());
            cell.initUIWithoutCheckBox(text, listcolor, listfont, listsize, bgcolor, isRtl);
            cell.setOnClickListener(listener);
            cellsContent.addView(cell);

            if (addDividerBtwnButtons)
                cellsContent.addView(createSeparatorButtons());

        } else if (mode == 1) {
            SettingsListClassicCell cell = new SettingsListClassicCell(getActivity(), getActivity());
            cell.initUIForSimpleCheckBoxes(text, listcolor, listfont, listsize, bgcolor, isRtl);
            CheckBox serviceCheckBox = cell.getServiceCheckBox();
            // A null listener marks the push row, whose toggling is handled inside the cell
            // itself.
            if (listener == null) {
                cell.setOnPressPushButtonListener();
            } else {
                cell.setOnClickListener(listener);
                // The listener is set on both the row and its checkbox, so a tap on either runs
                // it; the unit listeners then set both boxes explicitly.
                serviceCheckBox.setOnClickListener(listener);
            }
            cellsContent.addView(cell);

            if (addDividerBtwnButtons)
                cellsContent.addView(createSeparatorButtons());

            return setCheckBox(serviceCheckBox, listcolor);
        }

        return null;
    }

    /**
     * Builds a two-state button image: the unchecked image is tinted with the list colour and the
     * checked one with mTitleColor. A StateListDrawable uses the first state that matches, so the
     * not-checked entry must come before the wildcard.
     */
    private CheckBox setCheckBox(CheckBox checkBox, int color) {

        StateListDrawable checkboxDrawable = new StateListDrawable();

        // getDimension returns pixels, so a 48px button height gives a 36px square checkbox image.
        int checkboxDrawableHeight = Math.round(getResources().getDimension(R.dimen.settings_list_classic_buttons_height) * 0.75f);

        Bitmap bitmapUnchecked = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.checkbox_off));
        bitmapUnchecked = Bitmap.createScaledBitmap(bitmapUnchecked, checkboxDrawableHeight, checkboxDrawableHeight, false);
        Drawable unchecked = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(bitmapUnchecked, color));

        Bitmap bitmapChecked = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.checkbox_on));
        bitmapChecked = Bitmap.createScaledBitmap(bitmapChecked, checkboxDrawableHeight, checkboxDrawableHeight, false);
        Drawable checked = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(bitmapChecked, mTitleColor));

        checkboxDrawable.addState(new int[] { -android.R.attr.state_checked },
                unchecked);
        // WILD_CARD matches any state, so it serves as the checked image only because it is placed
        // after the unchecked entry.
        checkboxDrawable.addState(StateSet.WILD_CARD, checked);

        checkBox.setButtonDrawable(checkboxDrawable);

        // On API 21 and later the outline provider is cleared, and the background is removed on
        // all versions, so only the custom images draw.
        if (Utils.hasLollipop_API21()) {
            checkBox.setOutlineProvider(null);
        }

        checkBox.setBackground(null);

        return checkBox;
    }

    /**
     * A full-width 1px line in mDividerColor placed between rows inside a section.
     */
    private View createSeparatorButtons() {
        View v = new View(getActivity());
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(mDividerColor);
        return v;
    }

    /**
     * Invisible rather than gone, so it keeps its dimension-sized height as a gap between
     * sections.
     */
    private View createSeparatorSubPart() {
        View v = new View(getActivity());
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.settings_list_classic_subpart_padding)));
        v.setVisibility(View.INVISIBLE);
        return v;
    }

    /**
     * Avoids repeating the maker when the model already starts with it; the check is
     * case-sensitive. Maker "Maker" with model "Maker M1" gives "Maker M1", and model "M1" gives
     * "Maker M1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input and otherwise upper-cases only the first character,
     * leaving the rest as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Runs on every resume, so changes made elsewhere, such as a new push token, show up when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!GBApplication.isSandboxApp()) {
            SharedPreferences preferences = getActivity().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // With no stored token the default is "", which leaves the push box unchecked; any
            // non-empty token checks it.
            String token = preferences.getString("deviceToken", "");
            if (mPushCheckBox != null)
                mPushCheckBox.setChecked(!token.contentEquals(""));
        }
        // Both unit boxes exist only when the distance section was built. The stored flag wins,
        // and Utils.useMilesByDefault() is used only when nothing has been stored yet.
        if (mMilesCheckBox != null && mKmCheckBox != null) {
            SharedPreferences preferencesToLoad = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            boolean useMiles = preferencesToLoad.getBoolean("favorite_distance_unit_is_miles",
                    Utils.useMilesByDefault()); //FALSE for km and TRUE for miles
            if (useMiles) {
                mMilesCheckBox.setChecked(true);
                mKmCheckBox.setChecked(false);
            } else {
                mMilesCheckBox.setChecked(false);
                mKmCheckBox.setChecked(true);
            }
        }
    }
}
