/*
 * Builds the same contact screen as the button variant: margins, border, logo, title and subtitle,
 * all from Settings for one section. The links, however, are shown as list rows. Each link becomes
 * a ContactClassicCell, styled from the "typelist" template tokens, with a tinted icon and
 * separator dividers. A tap opens the link through GBLinksManager. onScreenStateChanged later sets
 * the bottom padding of the scroll view that onCreateView stored, and createButton is protected so
 * a subclass can supply a different cell.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListClassicFragment extends SimpleNavbarFragment {
	/**
	 * Kept as a field so onScreenStateChanged can pad it after onCreateView has run.
	 */
	private ObservableScrollView contactScrollView;

	/**
	 * Use this factory instead of the constructor, so that the section id reaches the fragment
	 * through createBundle.
	 */
	public static ContactListClassicFragment newInstance(String sectionId){
		ContactListClassicFragment fragment = new ContactListClassicFragment();

		fragment.createBundle(sectionId, -1);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Because attachToRoot is true, inflate returns getContentView() itself, and lookups on
	    // contactsRootView search the inflated contact layout.
	    View view = super.onCreateView(inflater, container, savedInstanceState);
	    
	    //----------------------- MAIN SCROLL CONTAINER INITIALIZATION -----------------------
	    View contactsRootView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);
        
        //Margins
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added so the content starts below the navbar. For example, a top
        // margin of 10 with a navbar of 56 adds 66 to the existing top padding.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + NavbarUtils.getNavbarHeight(mSectionId);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        RelativeLayout borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);
        borderContainer.setPadding(borderContainer.getPaddingLeft() + marginLeft,
                borderContainer.getPaddingTop() + marginTop,
                borderContainer.getPaddingRight() + marginRight,
                borderContainer.getPaddingBottom() + marginBottom);
        
        //Contact title
        Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        
        //Contact subtitle
        Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        
        //Background color
        int backgroundViewColor = UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        contactScrollView = (ObservableScrollView) view.findViewById(R.id.contact_scroll_container);
        contactScrollView.setBackgroundColor(backgroundViewColor);
        // Lets rows scroll through the bottom inset padding that onScreenStateChanged applies.
        contactScrollView.setClipToPadding(false);
        
        //Attach navbar to scroller
        this.attachNavbarToScroll(contactScrollView);
        
        final LinearLayout contactContainer = (LinearLayout) view.findViewById(R.id.contact_container);
        // Runs once after measurement so both side borders match the height of the container. It
        // removes itself, and returning false cancels this draw so the frame is redrawn with the
        // new heights.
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
        
        //Buttons divider 
        int buttonSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId, "typelist");
        
        //Icon
        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // Without a loaded logo, the app icon is used, so the rounding below always has a bitmap.
        if (icon == null) {
            icon = GBApplication.getAppIcon();
        }
        float radius = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // The corner radius is a fraction of the icon width. For example, 0.25 on a 200 px wide
        // icon gives a 50 px corner.
        Bitmap iconRounded = ImageUtils.getRoundedCornerBitmap(
                icon, (int) (icon.getWidth() * radius));
        ImageView iconView = (ImageView) contactsRootView.findViewById(R.id.contact_icon);
        if(Settings.getGbsettingsSectionShowLogo(mSectionId)){
            iconView.setImageBitmap(iconRounded);
        }else{
            iconView.setVisibility(View.GONE);
        }
        
        //Title
        String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        TextView titleView = (TextView) contactsRootView.findViewById(R.id.contact_title);
        titleView.setTextSize(titleSize);
        titleView.setTypeface(titleTypeface);
        titleView.setTextColor(titleColor);
        titleView.setText(title);
        
        //Subtitle
        String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
        TextView subtitleView = (TextView) contactsRootView.findViewById(R.id.contact_subtitle);
        subtitleView.setTextSize(subtitleSize);
        subtitleView.setTypeface(subtitleTypeface);
        subtitleView.setTextColor(subtitleColor);
        subtitleView.setText(subtitle);
        
	    //Buttons container
	    LinearLayout buttonsContainer = (LinearLayout) contactsRootView.findViewById(R.id.contact_buttons_container);

        for(int i = 0; i <  Settings.getGbsettingsSectionsLinksCount(mSectionId); i ++){
            // Each row draws a divider above itself, and only the last row also draws one below,
            // so the list is closed off at the bottom. Three links give TOP, TOP, BOTH; zero links
            // give no rows.
            ContactClassicCell.DividerPosition dividerPosition = (i == Settings.getGbsettingsSectionsLinksCount(mSectionId) - 1) ?
                    ContactClassicCell.DividerPosition.BOTH : ContactClassicCell.DividerPosition.TOP;
            
            ContactBaseCell cell = createButton(mSectionId, i);
	        cell.setDividers(dividerPosition, buttonSeparatorColor);
	        buttonsContainer.addView(cell);
        }
        return view;
    }
	
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
	    int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);

	    contactScrollView.setPadding(contactScrollView.getPaddingLeft(), contactScrollView.getPaddingTop(),
	    		contactScrollView.getPaddingRight(), bottomInset);
	}
	
	/**
	 * Builds one list row for the link at position, with its colours, font and icon taken from the
	 * "typelist" template token at that index.
	 */
	protected ContactBaseCell createButton(String sectionId, int position){
	    ContactClassicCell cell = new ContactClassicCell(getActivity());
	    int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId, "typelist", position);
	    
	    // The same colour is passed for both background arguments, together with the border width
	    // dimension.
	    cell.setBackgroundColor(backgroundColor, backgroundColor, R.dimen.contacts_button_border_width);
	    
	    //Text font
	    cell.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typelist", position)));
	    
	    //Icon
	    Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, position));
	    int iconColor = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typelist", position);
	    // The link icon is recoloured with the token's icon colour before it is wrapped as a
	    // drawable.
	    BitmapDrawable coloredIcon = new BitmapDrawable(
	            GBApplication.getAppResources(), UiUtils.createColoredBitmap(icon, iconColor));
	    cell.setIcon(coloredIcon);
	    
	    //Text
	    cell.setTextColor(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typelist", position));
	    int titleSize = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typelist", position);
	    // A size of 0 from the token falls back to 16; any other value is used as it is.
	    int fontSize = titleSize == 0 ? 16 : titleSize;
	    cell.setTextSize(fontSize);
	    cell.setTitle(Settings.getGbsettingsSectionsLinksTitle(mSectionId, position));

        // The link is captured now. getActivity() is called at click time.
        final String link = Settings.getGbsettingsSectionsLinksLink(mSectionId, position);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), link);
            }
        });
	    
	    return cell;
	}
}
