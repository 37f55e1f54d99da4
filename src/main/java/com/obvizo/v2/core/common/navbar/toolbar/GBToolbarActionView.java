/*
 * Toolbar button for one navbar element. It inflates an icon layout, draws the configured icon
 * with a pressed-state tint, and opens the element's link when tapped. A caller creates the view
 * through generateActionView, which picks a subclass from the element and link type, then calls
 * initElementView with the section that hosts the toolbar. That section id is kept so that a
 * button linking back to its own section is dimmed and does nothing, while item links stay active.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;

public class GBToolbarActionView extends FrameLayout implements View.OnClickListener
{
	protected GBNavbarElement mElement;
	protected RoundedImageView mImageView;
	/**
	 * Section that hosts the toolbar. Null makes every button active.
	 */
	protected String mParentSectionId;

	protected LinearLayout mIconContainer;


	public GBToolbarActionView(Context context)
	{
		super(context);
		inflateUI();
	}
	
	public GBToolbarActionView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		inflateUI();
	}
	
	public GBToolbarActionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
		inflateUI();
	}
	
	/**
	 * Must be called after construction and before the view is used, since setElementIcon and
	 * onClick read the element stored here.
	 */
	public void initElementView(String parentSectionId, GBNavbarElement element)
	{
		mParentSectionId = parentSectionId;
		mElement = element;
		
		mImageView.setImageRadius(0);
		setElementIcon();
		
		boolean isClickable = isClickable(element);

		if (isClickable)
		{
			setAlpha(1f);
			setOnClickListener(this);
		}
		else
		{
			setAlpha(0.5f);
		}
	}

	/**
	 * True when there is no parent section, no link, a link to a different section (compared
	 * ignoring case), or an item link. For example, parent "shop" with a section link to "SHOP"
	 * gives false, so the button is drawn at alpha 0.5 with no click listener.
	 */
	private boolean isClickable(GBNavbarElement element) {
		return mParentSectionId == null || element.getLinkNavigation() == null || !mParentSectionId.equalsIgnoreCase(element.getLinkNavigation().getSectionid()) || mElement.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ITEM;
	}

	protected void inflateUI()
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_action_view, this, true);
		mImageView = view.findViewById(R.id.icon);
		mIconContainer = (LinearLayout) view.findViewById(R.id.icon_container);
		setFocusable(true);
	}
	
	/**
	 * A colored icon is used untouched; any other gets a drawable tinted with the icon color plus
	 * a pressed state. Without an icon, only a color filter is set on whatever image the view
	 * already has.
	 */
	protected void setElementIcon()
	{
		if (mElement.getIcon() != null)
		{
			Drawable drawable = DataManager.instance().getSettingsDrawable(mElement.getIcon().getImageUrl());
			setIconDrawable(mElement.getIcon().isColored() ? drawable : UiUtils.createIconDrawableColorWithPressedState(drawable, mElement.getIconColor()));
		}
		else {
			mImageView.setColorFilter(mElement.getIconColor());
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Repeats the section test at tap time against the element's current link, so a link
		// changed after init is the one opened.
		if (mParentSectionId == null || !mParentSectionId.equalsIgnoreCase(mElement.getLinkNavigation().getSectionid()) || mElement.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ITEM) {
			GBLinkNavigationController.openLinkNavigation(v.getContext(), mElement.getLinkNavigation(), false);
		}
	}
	
	public void setIconDrawable(Drawable drawable)
	{
		mImageView.setImageDrawable(drawable);
	}
	
	/**
	 * Logout links get GBToolbarLogoutView, profile elements GBToolbarProfileActionView and bag
	 * elements GBToolbarBagActionView. Other links, a link element without navigation, and null
	 * input fall back to the plain view.
	 */
	public static GBToolbarActionView generateActionView(Context appContext, GBNavbarElement actionElement)
	{
        if (actionElement != null && actionElement.getType() != null) {
            switch (actionElement.getType()) {
                case NAVBAR_ELEMENT_LINK:
                    if (actionElement.getLinkNavigation() != null) {
                        switch (actionElement.getLinkNavigation().getType()) {
                            case GBLINK_TYPE_ACTION_LOGOUT:
                                return new GBToolbarLogoutView(appContext);
                            default:
                                return new GBToolbarActionView(appContext);
                        }
                    }
                break;
                case NAVBAR_ELEMENT_PROFILE:
                    return new GBToolbarProfileActionView(appContext);
					case NAVBAR_ELEMENT_BAG:
						return new GBToolbarBagActionView(appContext);
                default:
                    break;
            }
        }

        return new GBToolbarActionView(appContext);
	}
}
