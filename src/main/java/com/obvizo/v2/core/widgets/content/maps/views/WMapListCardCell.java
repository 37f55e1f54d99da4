/*
 * Lays out one full-screen place card in one of two arrangements, CARD or SPLIT, kept in
 * currentCardViewType. The constructors inflate the layout into mContent and findViews binds the
 * views. initUI styles the texts and gives the card and the triangle one background color. The
 * under-navbar and standard mode hooks each set the minimum height and then rebuild the layout for
 * the current type through switchCardViewType, which moves the infos container and sizes the
 * thumbnail. setCurrentCardViewType only stores the type, so the new type shows at the next mode
 * hook.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * Place card of a card (or split) list widget, with the place's address and distance. A card fills the screen: the thumbnail on top and the texts below it (CARD), or the texts
 * over the bottom of the thumbnail under a triangle (SPLIT).
 */
public class WMapListCardCell extends WidgetUnderNavbarCommonCell {

    private ViewGroup viewContainerThumbnail;
    private GBImageView viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;
    private ViewGroup viewInfosContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextInfos;
    public ViewGroup viewContainerAddress;
    public GBTextView viewTextAddress;
    public GBTextView viewTextDistance;

    /**
     * CARD until setCurrentCardViewType or switchCardViewType replaces it.
     */
    private CardViewType currentCardViewType = CardViewType.CARD;

    public WMapListCardCell(Context context) {
        super(context);
        // attachToRoot is true, so the inflated views become children of mContent and can be found
        // from this cell with findViewById.
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_layout, mContent, true);
    }

    public WMapListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_layout, mContent, true);
    }

    public WMapListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each lookup only succeeds once the layout has been inflated into mContent; an id absent
        // from the layout leaves its field null.
        viewContainerThumbnail = findViewById(R.id.frameWMapListCardThumbnailContainer);
        viewImageThumbnail = findViewById(R.id.ivWMapListCardThumbnailImage);
        viewTriangleShape = findViewById(R.id.viewWMapListCardTriangleShape);
        viewInfosContainer = findViewById(R.id.layoutWMapListCardInfoContainer);
        mItemTitleView = findViewById(R.id.tvWMapListCardTitle);
        viewTextSubtitle = findViewById(R.id.tvWMapListCardSubtitle);
        viewTextInfos = findViewById(R.id.tvWMapListCardInfos);
        viewContainerAddress = findViewById(R.id.layoutWMapListCardAddressContainer);
        viewTextAddress = findViewById(R.id.tvWMapListCardAddress);
        viewTextDistance = findViewById(R.id.tvWMapListCardDistance);
    }

    /**
     * The parameters are cast to this cell's UIParameters, so any other type throws
     * ClassCastException; ps and params are the same object.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        UIParameters ps = (UIParameters) params;

        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        // Two bold lines at 26 sp, start-aligned and ellipsized; the title font is applied last,
        // so whatever it sets wins.
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(ps.mTitleFont);

        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
        viewTextInfos.setGBSettingsFont(params.mTextsFont);
        // The address uses the subtitle font and the distance uses the texts font, matching the
        // subtitle and infos lines above.
        viewTextAddress.setGBSettingsFont(params.mSubtitleFont);
        viewTextDistance.setGBSettingsFont(params.mTextsFont);

        // The same color goes on the card background and the triangle, so the triangle over the
        // thumbnail takes the card's color.
        int bgColor = getSplitCardColor(params);
        mContent.setBackgroundColor(bgColor);
        viewTriangleShape.setColor(bgColor);
        // The triangle is mirrored according to the widget's right-to-left setting.
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(params.mWidgetId));
    }

    @Override
    public void initUnderNavbarMode() {
        // Under the navbar the height helper gets false as its third argument, where standard mode
        // passes true; a minimum height lets the card grow taller but never shorter.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
        // Re-applies the current type so the thumbnail height is computed again for this mode.
        switchCardViewType(currentCardViewType, true);
    }

    @Override
    public void initStandardMode() {
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
        switchCardViewType(currentCardViewType, false);
    }

    /**
     * CARD puts the texts below the thumbnail; SPLIT puts them at the top of the triangle over
     * the thumbnail.
     */
    private void switchCardViewType(CardViewType newType, boolean isUnderNavbarMode) {
        // Both layout params are edited in place and set again at the end, which makes the views
        // lay out again with the new rules.
        RelativeLayout.LayoutParams infosContainerLayoutParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
        ViewGroup.LayoutParams thumbnailContainerLayoutParams = viewContainerThumbnail.getLayoutParams();
        switch (newType) {
            case SPLIT:
                viewTriangleShape.setVisibility(View.VISIBLE);
                // The opposite rule is removed first: RelativeLayout keeps its rules in the
                // params, so after a switch both BELOW and ALIGN_TOP would otherwise stay set.
                infosContainerLayoutParams.removeRule(RelativeLayout.BELOW);
                infosContainerLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWMapListCardTriangleShape);
                infosContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_split_top_margin);
                // SPLIT uses the split thumbnail height for this mode and places the texts from
                // the top of the triangle.
                thumbnailContainerLayoutParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbarMode, mSectionId);
                break;
            case CARD:
            // Any type other than SPLIT falls here and puts the infos below the thumbnail
            // container, with the card margin and card thumbnail height; a null type throws
            // NullPointerException at the switch.
            default:
                viewTriangleShape.setVisibility(View.GONE);
                infosContainerLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                infosContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWMapListCardThumbnailContainer);
                infosContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_top_margin);
                thumbnailContainerLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbarMode, mSectionId);
                break;
        }
        viewInfosContainer.setLayoutParams(infosContainerLayoutParams);
        viewContainerThumbnail.setLayoutParams(thumbnailContainerLayoutParams);
        // Stored last, so the next mode hook rebuilds the same type.
        currentCardViewType = newType;
    }

    /**
     * Only stores the type; nothing is laid out again until initUnderNavbarMode or
     * initStandardMode runs.
     */
    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }

    /**
     * The accessors hand the private views to outside code that fills them with a place's data.
     */
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextInfos() {
        return viewTextInfos;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public enum CardViewType {
        CARD, SPLIT
    }

    /**
     * Whether the card shows the text of the place.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public boolean mShowText;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            // Adds the show-text flag to the base parameters, read after them from the widget's
            // settings.
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            return this;
        }
    }
}
