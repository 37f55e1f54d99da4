/*
 * Renders one visual coupon cell. Each constructor inflates the same layout into this view and
 * caches its children. initUI then styles those children from a
 * CouponingListVisualItemUIParameters that generateParameters fills for one section. The
 * parameters class reads colours, margins, border, fonts and the infos and distance flags from
 * Settings. initUI turns the margins into padding, chooses a bordered or transparent container,
 * and clips both the image frame and the main container to shape outlines. The getters expose the
 * cached children so callers can fill in content, since initUI sets no text or image itself.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListVisualItemView extends GBRelativeLayout {

    private ViewGroup viewMainContainer;
    private ViewGroup viewDistanceContainer;

    private GBImageView viewIVCouponImage;
    private GBTextView viewTVCouponDistanceLabel;
    private GBTextView viewTVCouponInfoTitle;
    private GBTextView viewTVCouponInfoSubtitle;
    private GBTextView viewTVCouponInfoInfosText;

    private ViewGroup viewFrameBackground;
    private FrameLayout viewIVCouponLayout;

    public CouponingListVisualItemView(Context context) {
        super(context);
        initializeLayout(context);
    }

    public CouponingListVisualItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CouponingListVisualItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    /**
     * init ui with given parameters
     */
    public void initUI(CouponingListVisualItemUIParameters params) {


        // Direction is read from Settings for the section each time initUI runs, not taken from a
        // params field.
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(params.mSectionId));

        // main frame background
        viewFrameBackground.setBackgroundColor(params.mCellBackgroundColor);
        // Alpha on a view group fades the whole frame, including any children it has, not only its
        // colour.
        viewFrameBackground.setAlpha(params.mCellBackgroundOpacity);

        // Top padding is always 0 and marginTop is not applied here; only the left, right and
        // bottom margins become this view's padding.
        setPadding(params.marginLeft, 0, params.marginRight, params.marginBottom);

        // The border is drawn only when both side margins are positive and the border colour is
        // not transparent. For example, marginLeft 16 with marginRight 0 takes the else branch,
        // whatever mBorderColor is.
        if (params.marginLeft > 0 && params.marginRight > 0 && params.mBorderColor != Color.TRANSPARENT) {
            // This insets the children by one dp on every side, computed by UiUtils, so the border
            // background drawn behind them stays visible at the edges.
            int padding = UiUtils.convertDpToPixel(1f, getContext());
            viewMainContainer.setPadding(padding, padding, padding, padding);
            viewMainContainer.setBackground(UiUtils.generateBackgroundBorder(getContext(), params.mBorderColor));
        } else {
            // Replaces any border background that an earlier initUI call on this view may have
            // set.
            viewMainContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        // set fonts
        viewTVCouponInfoTitle.setGBSettingsFont(params.mTitleFont);
        viewTVCouponInfoSubtitle.setGBSettingsFont(params.mSubtitleFont);
        viewTVCouponInfoInfosText.setGBSettingsFont(params.mInfosFont);

        // shape
        viewIVCouponImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        // The image frame reuses the outline provider that setGBSettingsShape just put on the
        // image view, so these lines must come after that call.
        viewIVCouponLayout.setClipToOutline(true);
        viewIVCouponLayout.setOutlineProvider(viewIVCouponImage.getOutlineProvider());

        // Without horizontal margins, the background shape is forced to SHARP. This changes the
        // shape object held by params, so it stays SHARP for any later use of the same params.
        if(params.mBackgroundShape != null && !params.hasHorizontalMargins()){
            params.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }
        viewMainContainer.setClipToOutline(true);
        // The outline is built from mBackgroundShape after the SHARP override above, and clipping
        // makes the container's children follow it.
        viewMainContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBackgroundShape), true, true, true, true));
    }

    /**
     * init layout
     *
     * @param context : Context : current context
     */
    private void initializeLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout is added under this view and the findViewById calls
        // below search it.
        inflater.inflate(R.layout.couponing_list_visual_item, this, true);

        viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualItemContainer);
        viewDistanceContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualDistanceContainer);
        viewIVCouponImage = (GBImageView) findViewById(R.id.ivCouponingListVisualItemImage);
        viewTVCouponDistanceLabel = (GBTextView) findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
        viewTVCouponInfoTitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoTitle);
        viewTVCouponInfoSubtitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoSubtitle);
        viewTVCouponInfoInfosText = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoValidDate);
        viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListVisualBackground);
        viewIVCouponLayout = (FrameLayout) findViewById(R.id.frameCouponingListVisualImageContainer);
    }

    public ViewGroup getViewMainContainer() {
        return viewMainContainer;
    }

    public ViewGroup getViewDistanceContainer() {
        return viewDistanceContainer;
    }

    /**
     * Declared as ImageView, while the cached field is a GBImageView.
     */
    public ImageView getViewIVCouponImage() {
        return viewIVCouponImage;
    }

    public GBTextView getViewTVCouponDistanceLabel() {
        return viewTVCouponDistanceLabel;
    }

    public GBTextView getViewTVCouponInfoTitle() {
        return viewTVCouponInfoTitle;
    }

    public GBTextView getViewTVCouponInfoSubtitle() {
        return viewTVCouponInfoSubtitle;
    }

    public GBTextView getViewTVCouponInfoInfosText() {
        return viewTVCouponInfoInfosText;
    }

    public ViewGroup getViewFrameBackground() {
        return viewFrameBackground;
    }


    /**
     * Settings snapshot for one section, filled by generateParameters and read by initUI. Its
     * fields are public and can be changed before initUI is called.
     */
    public static class CouponingListVisualItemUIParameters extends CommonListCellBaseUIParameters {


        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public int marginLeft;


        // infos text
        public String mInfosContenttype;
        public GBSettingsFont mInfosFont;

        // border color
        public int mBorderColor;

        public float mCellBackgroundOpacity;
        public boolean mShowInfos;
        public boolean mShowDistance;


        @Override
        public CouponingListVisualItemUIParameters generateParameters(String sectionId) {

            // Runs the base setup first. The two background lookups below use the inherited
            // mSectionId, while the rest use the sectionId argument.
            super.generateParameters(sectionId);

            mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);

            // marginTop is fixed at 0 instead of being read from Settings.
            marginTop = 0;
            marginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            marginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);

            mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mInfosContenttype = Settings.getGbsettingsSectionsInfosContentType(sectionId);

            mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
            mShowDistance = Settings.getGbsettingsSectionsShowDistance(sectionId);

            // Returns itself so construction and generation can be chained.
            return this;
        }
    }

}
