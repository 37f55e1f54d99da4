/*
 * Builds a contact screen for one section. onCreateView places the shared contact layout inside
 * the navbar fragment's content view. It pads that layout by the section margins, styles the
 * title, subtitle, logo and borders from Settings, and adds one icon button per configured link.
 * Each button takes its style from createSettingsButton and opens its link through GBLinksManager
 * when tapped. onScreenStateChanged then sets the scroll view's bottom padding from the screen
 * insets, so it depends on onCreateView having assigned contactScrollView first.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ContactListButtonFragment extends SimpleNavbarFragment {
	/**
	 * Kept as a field because onScreenStateChanged pads it after onCreateView has run.
	 */
	private ObservableScrollView contactScrollView;
	//contact title
	private int mTitleSize;
	private Typeface mTitleTypeface;
	private int mTitleColor;
	//contact subtitle
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	
	
	/**
	 * Use this factory instead of the constructor, so that the section id reaches the fragment
	 * through createBundle.
	 */
	public static ContactListButtonFragment newInstance(String sectionId){
		ContactListButtonFragment fragment = new ContactListButtonFragment();

		fragment.createBundle(sectionId, -1);
		
		return fragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The superclass builds the navbar frame. Because attachToRoot is true, inflate returns
	    // getContentView() itself, so contactsRootView is that container and lookups on it search
	    // the inflated contact layout.
	    View view = super.onCreateView(inflater, container, savedInstanceState);
	    
	    //----------------------- MAIN SCROLL CONTAINER INITIALIZATION -----------------------
	    View contactsRootView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);
        
        //Margins
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added so the content starts below the navbar. For example, a
        // section top margin of 10 with a navbar of 56 adds 66 to the layout's own top padding.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + NavbarUtils.getNavbarHeight(mSectionId);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        RelativeLayout borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);
        // The margins are added to the existing padding rather than replacing it, so padding from
        // the layout XML is kept.
        borderContainer.setPadding(borderContainer.getPaddingLeft() + marginLeft,
                borderContainer.getPaddingTop() + marginTop,
                borderContainer.getPaddingRight() + marginRight,
                borderContainer.getPaddingBottom() + marginBottom);
        
        //Contact title
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        
        //Contact subtitle
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        
        //Background color
        int backgroundViewColor = UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        contactScrollView = (ObservableScrollView) view.findViewById(R.id.contact_scroll_container);
        contactScrollView.setBackgroundColor(backgroundViewColor);
        // Turning off clipping lets content scroll through the padding area, including the bottom
        // inset that onScreenStateChanged sets later.
        contactScrollView.setClipToPadding(false);
        
        //Attach navbar to scroller
        this.attachNavbarToScroll(contactScrollView);
        
        final LinearLayout contactContainer = (LinearLayout) view.findViewById(R.id.contact_container);
        // Runs once after the container is measured, so the side borders match the height of the
        // content. Before that, the measured height is not known.
        contactContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //Force the borders height to be the same as the container
                View leftBorder = view.findViewById(R.id.cell_border_left);
                View rightBorder = view.findViewById(R.id.cell_border_right);

                ViewGroup.LayoutParams params = leftBorder.getLayoutParams();
                params.height = contactContainer.getMeasuredHeight();
                leftBorder.setLayoutParams(params);

                params = rightBorder.getLayoutParams();
                params.height = contactContainer.getMeasuredHeight();
                rightBorder.setLayoutParams(params);
                
                // Removing the listener stops the resize from running before every frame.
                // Returning false cancels this draw pass, so the frame is drawn again with the new
                // border heights.
                contactContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        
        //Borders
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        view.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
        
        //Icon
        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // Without a configured or loaded logo bitmap, the app icon is used, so the rounding below
        // always gets a bitmap.
        if (icon == null) {
            icon = GBApplication.getAppIcon();
        }
        float radius = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // The corner radius is a fraction of the icon width. For a 200 px wide icon with a radius
        // of 0.25, the corner is 50 px; the int cast drops any fraction.
        Bitmap iconRounded = ImageUtils.getRoundedCornerBitmap(
                icon, (int) (icon.getWidth() * radius));
        ImageView iconView = (ImageView) contactsRootView.findViewById(R.id.contact_icon);
        // The rounded bitmap is built even when the logo is hidden. GONE also removes the view's
        // space from the layout.
        if(Settings.getGbsettingsSectionShowLogo(mSectionId)){
            iconView.setImageBitmap(iconRounded);
        }else{
            iconView.setVisibility(View.GONE);
        }
        
        //Title
        String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        TextView titleView = (TextView) contactsRootView.findViewById(R.id.contact_title);
        titleView.setTextSize(mTitleSize);
        titleView.setTypeface(mTitleTypeface);
        titleView.setTextColor(mTitleColor);
        titleView.setText(title);
        
        //Subtitle
        String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
        TextView subtitleView = (TextView) contactsRootView.findViewById(R.id.contact_subtitle);
        subtitleView.setTextSize(mSubtitleSize);
        subtitleView.setTypeface(mSubtitleTypeface);
        subtitleView.setTextColor(mSubtitleColor);
        subtitleView.setText(subtitle);
        
	    //Buttons container
	    LinearLayout buttonsContainer = (LinearLayout) contactsRootView.findViewById(R.id.contact_buttons_container);

        // The link count is read again from Settings on each pass. With zero links, no buttons are
        // added.
        for(int i = 0; i <  Settings.getGbsettingsSectionsLinksCount(mSectionId); i ++){
            GBLinearLayout button = createButton(i);
            // The right-to-left setting applies to the whole section, so every button gets the
            // same value.
            button.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));
            buttonsContainer.addView(button);
        }
        return view;
    }
	
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
	    // Only the bottom padding changes; left, top and right keep their current values.
	    int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);

	    contactScrollView.setPadding(contactScrollView.getPaddingLeft(), contactScrollView.getPaddingTop(),
	    		contactScrollView.getPaddingRight(), bottomInset);
	}
	
	/**
	 * Builds one full-width button for the link at position. It is added to the list as a
	 * GBLinearLayout, so GBButtonIcon must be a subtype of it.
	 */
	private GBButtonIcon createButton(int position){
	    GBButtonIcon button = new GBButtonIcon(getActivity());
	    int sideMargin = getResources().getDimensionPixelSize(R.dimen.contact_buttons_side_margins);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal side margins inset the button from both edges, and the bottom margin spaces
        // consecutive buttons.
        params.leftMargin = sideMargin;
        params.rightMargin = sideMargin;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.contact_buttons_bottom_margin);

	    button.setLayoutParams(params);
        button.setText(Settings.getGbsettingsSectionsLinksTitle(mSectionId, position));
        
        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, position));
        BitmapDrawable iconDrawable = new BitmapDrawable(GBApplication.getAppResources(), icon);
        
        int contactButtonIconSize = getResources().getDimensionPixelSize(R.dimen.contact_buttons_icon_size);
        // Long link titles stay on a single line and are cut off with an ellipsis at the end.
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        // Styles the button as level 1, using the per-link settings merged by
        // createSettingsButton, and sets the icon at the dimension size.
        GBButtonGlobalStyleHelper.startHelperButton(button).
        styleButtonWithLevelAndIcon(1, createSettingsButton(position), iconDrawable, contactButtonIconSize);

        // The link is captured now. getActivity() is called at click time, so the link opens in
        // whatever activity the fragment is attached to then.
        final String link = Settings.getGbsettingsSectionsLinksLink(mSectionId, position);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), link);
            }
        });
	    
	    return button;
	}
	
    /**
     * Starts from the section's button settings, or from the global level-1 button settings when
     * those are null or not valid. It then applies any per-link overrides from the "typebutton"
     * template token at buttonIndex.
     */
    private GBSettingsButton createSettingsButton(Integer buttonIndex) {
        GBSettingsButton settingsButton = Settings.getGbsettingsSectionsTypebuttonbutton(mSectionId);

        if (settingsButton == null || !settingsButton.isSettingsValid()) { //Loading default button settings
            settingsButton = Settings.getGbsettingsButtonLevelObject(1);
        }
        
        JsonNode contactButton = Settings.getGbsettingsSectionsTemplatetokenButtons(mSectionId, "typebutton", buttonIndex);
        if (contactButton != null) {
            int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(mSectionId, "typebutton", buttonIndex);

            JsonNode buttonFont = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontNode(mSectionId, "typebutton", buttonIndex);
            
            // The background is overridden only when the token has a non-empty
            // cellBackgroundColor. The gradient is turned off so that the flat colour shows.
            if (contactButton.has("cellBackgroundColor") && Utils.isStringValid(contactButton.get("cellBackgroundColor").asText())) {
                settingsButton.getBackground().getGradient().setEnabled(false);
                settingsButton.getBackground().setColor(backgroundColor);
            }
            // Each font field is overridden on its own; fields the token leaves out keep their
            // base values. For example, a token font holding only "size": 14 sets the size to 14
            // and keeps the base font URL and colour.
            if (buttonFont != null) {
                GBSettingsFont font = new GBSettingsFont(buttonFont);
                
                if (Utils.isStringValid((font.getUrlFont()))) {
                    settingsButton.getTitleFont().setUrlFont(font.getUrlFont());
                }
                if(buttonFont.has("color")){
                    settingsButton.getTitleFont().setColor(font.getColor());
                }
                if(buttonFont.has("size") ){
                    settingsButton.getTitleFont().setSize(font.getSize());
                }
            }
        }
        
        return settingsButton;
    }

}
