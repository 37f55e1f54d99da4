/*
 * Lays out a podcast episode as a screen-high card in one of two arrangements. initUI applies the
 * fonts and gives the content area and the triangle the same background color. The base class's
 * mode callbacks set the minimum height and reapply the remembered arrangement through
 * switchCardViewType. That method moves the info container by changing its RelativeLayout rules,
 * and it resizes the thumbnail container. setCurrentCardViewType only records the choice, so the
 * choice takes effect on the next mode call.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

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
 * Podcast card of a card (or split) list widget, with the play button of the episode. A card fills the screen: the thumbnail on top and the texts below it (CARD), or the texts
 * over the bottom of the thumbnail under a triangle (SPLIT).
 */
public class WPodcastListCardCell extends WidgetUnderNavbarCommonCell {

    private ViewGroup viewContainerThumbnail;
    private GBImageView viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;
    private ViewGroup viewInfosContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextInfos;
    private ViewGroup viewPlayContainer;

    /**
     * The arrangement applied by the mode callbacks; it is CARD until setCurrentCardViewType
     * changes it.
     */
    private CardViewType currentCardViewType = CardViewType.CARD;

    public WPodcastListCardCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout, mContent, true);
    }

    public WPodcastListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout, mContent, true);
    }

    public WPodcastListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewContainerThumbnail = findViewById(R.id.frameWPodcastListCardThumbnailContainer);
        viewImageThumbnail = findViewById(R.id.ivWPodcastListCardThumbnailImage);
        viewTriangleShape = findViewById(R.id.viewWPodcastListCardTriangleShape);
        viewInfosContainer = findViewById(R.id.layoutWPodcastListCardInfoContainer);
        mItemTitleView = findViewById(R.id.tvWPodcastListCardTitle);
        viewTextSubtitle = findViewById(R.id.tvWPodcastListCardSubtitle);
        viewTextInfos = findViewById(R.id.tvWPodcastListCardInfos);
        viewPlayContainer = findViewById(R.id.layoutWPodcastListCardPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // The parameters must be WidgetPodcastListCardUIParams, or this cast throws
        // ClassCastException.
        WidgetPodcastListCardUIParams ps = (WidgetPodcastListCardUIParams) params;

        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Size 26 and bold are set before the settings font, which is applied last.
        mItemTitleView.getTitleView().setTextSize(26);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(ps.mUneTitleFont);

        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
        viewTextInfos.setGBSettingsFont(params.mTextsFont);

        // One color paints both the content background and the triangle, so the triangle matches
        // the area behind the texts.
        int bgColor = getSplitCardColor(params);
        mContent.setBackgroundColor(bgColor);
        viewTriangleShape.setColor(bgColor);
        // The triangle gets the layout direction from the widget's RTL setting.
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(params.mWidgetId));
    }

    @Override
    public void initUnderNavbarMode() {
        // The minimum height is the screen height less the status bar, as UiUtils computes it. The
        // two modes differ only in the third flag passed here and in the mode flag given to
        // switchCardViewType.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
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
        // The cast assumes the info container sits in a RelativeLayout, which the rules below
        // need.
        RelativeLayout.LayoutParams infosContainerLayoutParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
        ViewGroup.LayoutParams thumbnailContainerLayoutParams = viewContainerThumbnail.getLayoutParams();
        switch (newType) {
            case SPLIT:
                viewTriangleShape.setVisibility(View.VISIBLE);
                // The opposite rule is removed before the new one is added, so switching from CARD
                // to SPLIT or back never leaves both BELOW and ALIGN_TOP set.
                infosContainerLayoutParams.removeRule(RelativeLayout.BELOW);
                infosContainerLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWPodcastListCardTriangleShape);
                infosContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_split_top_margin);
                // SPLIT and CARD take their thumbnail heights from different WidgetUtils helpers;
                // each helper also depends on the mode and the section.
                thumbnailContainerLayoutParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbarMode, mSectionId);
                break;
            case CARD:
            // Any type other than SPLIT falls back to the card arrangement.
            default:
                viewTriangleShape.setVisibility(View.GONE);
                infosContainerLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                infosContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWPodcastListCardThumbnailContainer);
                infosContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_top_margin);
                thumbnailContainerLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbarMode, mSectionId);
                break;
        }
        // Setting the changed params back makes the views lay out again with the new rules and
        // height.
        viewInfosContainer.setLayoutParams(infosContainerLayoutParams);
        viewContainerThumbnail.setLayoutParams(thumbnailContainerLayoutParams);
        currentCardViewType = newType;
    }

    /**
     * Only stores the type; the layout changes on the next initUnderNavbarMode or initStandardMode
     * call.
     */
    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }

    /**
     * These getters expose the views to the binding code that fills in an episode.
     */
    public ItemTitleView getViewTextTitle() {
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

    public ViewGroup getViewPlayContainer() {
        return viewPlayContainer;
    }

    public enum CardViewType {
        CARD, SPLIT
    }

    /**
     * The card's title font and whether it shows the text of the episode.
     */
    public static class WidgetPodcastListCardUIParams extends WidgetCommonBaseUIParameters {
        /**
         * Font for the card's title, read from the widget's une title setting; initUI uses it in
         * place of the base title font.
         */
        public GBSettingsFont mUneTitleFont;
        public boolean mShowText;

        @Override
        public WidgetPodcastListCardUIParams generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            // Whether the episode text is shown, read from the widget's show-text setting.
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            return this;
        }
    }
}
