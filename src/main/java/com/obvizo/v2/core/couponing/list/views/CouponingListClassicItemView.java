/*
 * A recycler row view for the classic coupon list. It inflates a layout with a left container and
 * a right container, each holding its own thumbnail, distance label and overlay. Calls must come
 * in order: initUI stores the section id and applies colors, fonts and the separator.
 * setupThumbFormat, which needs that section id, then picks one side and binds the thumbnail and
 * distance fields to that side's views. Only after that can the text setters, setDistanceText and
 * manageCorners run. The nested parameter class gathers the per-section styling that initUI and
 * the indicator read.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListClassicItemView extends GBRelativeLayout {

    // Data
	protected String mSectionId;

    // Layout
    protected ViewGroup viewMainContainer;
    protected ViewGroup viewLeftContainer;
    protected ViewGroup viewRightContainer;
    protected ViewGroup viewFrameBackground;
    protected LinearLayout viewLLCenterContainer;
    /**
     * viewDistanceContainer, viewTVDistanceLabel and viewIvThumbnail are not looked up at
     * inflation. They point into whichever side setupThumbFormat last chose.
     */
    protected ViewGroup viewDistanceContainer;
    protected GBTextView viewTVTitle;
    protected GBTextView viewTVSubtitle;
    protected GBTextView viewTVInfos;
    protected GBTextView viewTVDistanceLabel;
    protected ImageView viewIVBottomSeparator;
    
    // Thumbnail Layout
    protected GBImageView viewIvThumbnail;
    protected ViewGroup viewLeftThumbnailOverlay;
    protected ViewGroup viewRightThumbnailOverlay;

	public CouponingListClassicItemView(Context context) {
		super(context);
		initializeLayout(context);
	}

	public CouponingListClassicItemView(Context context, AttributeSet  attrs) {
		super(context, attrs);
		initializeLayout(context);
	}

	public CouponingListClassicItemView(Context context, AttributeSet  attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeLayout(context);
	}

	/**
	 * The layout is inflated with attachToRoot true, so its root becomes a child of this view and
	 * the lookups below search it.
	 */
	private void initializeLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.couponing_list_classic_item, this, true);

        viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListClassicItemInfoContainer);
        viewLeftContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemLeftContainer);
        viewRightContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemRightContainer);
        viewLLCenterContainer = (LinearLayout) findViewById(R.id.frameCouponingListClassicItemCenterContainer);
        viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListClassicTitle);
        viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListClassicSubtitle);
        viewTVInfos = (GBTextView) findViewById(R.id.tvCouponingListClassicInfos);
        viewIVBottomSeparator = (ImageView) findViewById(R.id.ivCouponingListClassicItemBottomSeparator);
        viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListClassicBackground);
        // Both overlays share one id, so each is looked up inside its own container to get the
        // left copy and the right copy.
        viewLeftThumbnailOverlay = (ViewGroup) viewLeftContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
        viewRightThumbnailOverlay = (ViewGroup) viewRightContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
	}

    /**
     * Applies section styling once per row view. The section id stored here is later read by
     * setupThumbFormat for the thumbnail shape.
     */
    public void initUI(CouponingListClassicItemUIParameters uiParameters) {
    	this.setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParameters.mSectionId));
    	
    	// With no horizontal margins the shape is forced to SHARP. This changes the shared
    	// parameter object, so later manageCorners calls and the indicator's separator check also
    	// see SHARP.
    	if(uiParameters.mBackgroundShape != null && !(uiParameters.hasHorizontalMargins())){
			uiParameters.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
		}
		this.mSectionId = uiParameters.mSectionId;
		viewFrameBackground.setBackgroundColor(uiParameters.mCellBackgroundColor);
		// The opacity is set on the background frame only, so the texts and thumbnail stay fully
		// opaque.
		viewFrameBackground.setAlpha(uiParameters.mCellBackgroundOpacity);
		viewTVTitle.setGBSettingsFont(uiParameters.mTitleFont);
		viewTVSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
		viewTVInfos.setGBSettingsFont(uiParameters.mInfosFont);
    	// The bottom separator drawable is built from the section's divider type and color.
    	Drawable downDrawable = UiUtils.getListSeparator(getContext(), uiParameters.mDividerType, uiParameters.mDividerColor);
    	viewIVBottomSeparator.setImageDrawable(downDrawable);
    }
    
    public void setTitleText(String title) {
    	// The title shows only when Utils.isStringNonNull accepts it, and the view is hidden
    	// otherwise. Both branches set visibility because row views are reused.
    	if (Utils.isStringNonNull(title)) {
    		viewTVTitle.setVisibility(View.VISIBLE);
    		viewTVTitle.setText(title);
    	} else {
    		viewTVTitle.setVisibility(View.GONE);
    	}
    }
    
    public void setSubtitleText(String subtitle) {
    	if (Utils.isStringNonNull(subtitle)) {
    		viewTVSubtitle.setVisibility(View.VISIBLE);
    		viewTVSubtitle.setText(subtitle);
    	} else {
    		viewTVSubtitle.setVisibility(View.GONE);
    	}
    }
    
    public void setInfosText(String infosText, boolean showInfos) {
    	// Infos are hidden when either the text is rejected or the section turns infos off, so
    	// both must hold for the text to show.
    	if (!Utils.isStringNonNull(infosText) || !showInfos) {
    		viewTVInfos.setVisibility(View.GONE);
    	} else {
    		viewTVInfos.setVisibility(View.VISIBLE);
    		viewTVInfos.setText(infosText);
    	}
    }
    
    public void setDistanceText(int distanceMeters) {
    	// Negative means no distance. -1 hides the container, while 1200 shows
    	// Utils.getDistanceString(1200). The fields used here are bound by setupThumbFormat, which
    	// has to run first.
    	if (distanceMeters >= 0) {
    		viewTVDistanceLabel.setText(Utils.getDistanceString(distanceMeters));
    		viewDistanceContainer.setVisibility(View.VISIBLE);
    	} else {
    		viewDistanceContainer.setVisibility(View.GONE);
    	}
    }

    public void setupThumbFormat(boolean showThumb, SettingsConstants.ThumbPosition thumbPos, SettingsConstants.ThumbFormat thumbFormat) {
    	// When the thumbnail is off, the right side is still chosen so that the distance views are
    	// bound and shown there.
    	if (!showThumb) {
    		thumbPos = SettingsConstants.ThumbPosition.RIGHT;
    	}
        // Which container are we using ?
        switch (thumbPos) {
        case RIGHT:
        	viewIvThumbnail = (GBImageView) viewRightContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
        	viewTVDistanceLabel = (GBTextView) viewRightContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
        	viewDistanceContainer = (ViewGroup) viewRightContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
            viewLeftContainer.setVisibility(View.GONE);
            viewRightContainer.setVisibility(View.VISIBLE);
            break;
        case LEFT:
        	viewIvThumbnail = (GBImageView) viewLeftContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
        	viewTVDistanceLabel = (GBTextView) viewLeftContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
        	viewDistanceContainer = (ViewGroup) viewLeftContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
            viewLeftContainer.setVisibility(View.VISIBLE);
            viewRightContainer.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // Format
        viewIvThumbnail.setGBSettingsShape(Settings.getGbsettingsSectionsShape(mSectionId));

        RelativeLayout.LayoutParams lp = null;
        // Only the width changes and the height stays as laid out. SQUARE uses the image-height
        // dimension as its width, while WIDE uses the wider width dimension.
        switch (thumbFormat) {
        case SQUARE:
            lp = (RelativeLayout.LayoutParams) viewIvThumbnail.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_height);
            viewIvThumbnail.setLayoutParams(lp);
            viewIvThumbnail.invalidate();
            break;
        case WIDE:
        	lp = (RelativeLayout.LayoutParams) viewIvThumbnail.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_width_wide);
            viewIvThumbnail.setLayoutParams(lp);
            viewIvThumbnail.invalidate();
            break;
        default:
            break;
        }
        // Show/hide
        if (showThumb) {
            viewIvThumbnail.setVisibility(View.VISIBLE);
        } else {
            viewIvThumbnail.setVisibility(View.GONE);
        }
        // The row is redrawn after the container switch and the size change.
        this.invalidate();
    }
    
    /**
     * Clips the whole row to an outline built from the section shape. The indicator passes whether
     * this row is the first and the last in the list, so the provider can shape the list's outer
     * edges apart from the inner rows.
     */
    public void manageCorners(GBSettingsShape shapeSettings, boolean isTopCellEdge, boolean isBottomCellEdge) {
		setClipToOutline(true);
		setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeSettings), true, isTopCellEdge, true, isBottomCellEdge));
    }

    public ViewGroup getViewMainContainer() {
        return viewMainContainer;
    }
    
    public ViewGroup getViewLeftContainer() {
		return viewLeftContainer;
	}

	public ViewGroup getViewRightContainer() {
		return viewRightContainer;
	}

	public ViewGroup getViewFrameBackground() {
		return viewFrameBackground;
	}

	public GBImageView getViewIvThumbnail() {
		return viewIvThumbnail;
	}

	public ViewGroup getViewDistanceContainer() {
		return viewDistanceContainer;
	}

	public LinearLayout getViewLLCenterContainer() {
		return viewLLCenterContainer;
	}

	public GBTextView getViewTVDistanceLabel() {
		return viewTVDistanceLabel;
	}

	public GBTextView getViewTVTitle() {
		return viewTVTitle;
	}

	public GBTextView getViewTVSubtitle() {
		return viewTVSubtitle;
	}

	public GBTextView getViewTVInfos() {
		return viewTVInfos;
	}

	public ImageView getViewIVBottomSeparator() {
		return viewIVBottomSeparator;
	}

	/**
	 * Adds to the common cell parameters the infos font, the infos content type and the background
	 * opacity. generateParameters fills the base fields first and then these, and it returns this
	 * same object.
	 */
	public static class CouponingListClassicItemUIParameters extends CommonListCellBaseUIParameters {
        
		public GBSettingsFont mInfosFont;
        public String mInfosContenttype;
		public float mCellBackgroundOpacity;

        @Override
        public CouponingListClassicItemUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // The default bitmap is loaded from the section's default thumbnail URL. The
            // indicators use it as the image fallback.
            this.mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
            this.mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            this.mInfosContenttype = Settings.getGbsettingsSectionsInfosContentType(sectionId);
            this.mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            return this;
        }
    }
}
