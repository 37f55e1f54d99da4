/*
 * One full-width page of a video slideshow. The constructors inflate the page layout into the
 * cell_content container and cache the image, overlay, title, subtitle and infos views straight
 * away, so those getters work right after construction. initUI then applies the section's fonts,
 * image overlay effect and text placement from a VideoListSlideshowCell1PageUIParameters that
 * generateParameters fills from Settings. Title and infos are either centred, with an optional top
 * inset for a transparent navbar, or pushed to the bottom with a larger bottom padding. The
 * duration view is looked up only for the DURATION video item, so getDuration returns null
 * otherwise.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListSlideshowCell1Page extends CommonCell2 {

    private ImageView mSlideshowImage;
    private FrameLayout mOverlayEffectView;
    private GBTextView mSubtitleTextView;
    private ItemTitleView mItemTitleView;
    private GBLinearLayout mInfosContainer;
    private GBTextView mDuration;

    public VideoListSlideshowCell1Page(Context context) {
        super(context);
        inflateView();
    }

    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }


    /**
     * Called in every constructor right after super, so each cached view field is set before
     * initUI or any getter runs.
     */
    private void inflateView() {
        ViewGroup contentView = findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.video_list_slideshow_page, contentView, true);

        mSlideshowImage = findViewById(R.id.slideshow_image);
        mOverlayEffectView = findViewById(R.id.cell_overlay_effect);
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitleTextView = findViewById(R.id.cell_subtitle);
        mInfosContainer = findViewById(R.id.cell_infos_container);
    }


    public void initUI(VideoListSlideshowCell1PageUIParameters params) {
        super.initUI(params);

        mInfosContainer.setIsRtl(params.mIsRtl);

        // The content width is fixed to the screen width so the page spans the full screen
        // whatever its parent measures.
        ViewGroup.LayoutParams layoutParams = mContent.getLayoutParams();
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);

        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        mSubtitleTextView.setGBSettingsFont(params.mUneSubtitleFont);

        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // The overlay is built from the int form of the parameters' EffectImage.
        UiUtils.generateEffectImageOverlay(params.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        // Top padding is the navbar height only when the navbar is transparent and the section has
        // at most one subsection; otherwise it is 0, and the bottom padding is always 0 here. For
        // example, a transparent navbar 56 px tall over one subsection gives 56 px on top.
        if (params.mCenterTitleAndInfos){
            /* we use navbar height param for top padding when title is center aligned */
            int paddingTop = NavbarUtils.isNavbarTransparent(params.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(params.mSectionId) <= 1
                    ? NavbarUtils.getNavbarHeight(params.mSectionId) : 0;
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), paddingTop, mInfosContainer.getPaddingRight(), 0);
            mItemTitleView.getTitleView().setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            mSubtitleTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            mInfosContainer.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }else{
            // Bottom placement keeps the container's existing top padding and replaces only its
            // bottom padding with the larger dimension.
            mItemTitleView.getTitleView().setGravity(Gravity.BOTTOM);
            mSubtitleTextView.setGravity(Gravity.BOTTOM);
            mInfosContainer.setGravity(Gravity.BOTTOM);
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), mInfosContainer.getPaddingTop(), mInfosContainer.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.video_slideshow_content_padding_big));
        }

        // CAMERA and any unlisted value each make an icon visible. DURATION only assigns the
        // duration view and right-aligns its text, leaving its visibility as the layout defines
        // it.
        switch (params.mVideoItem){
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE); break;
            case DURATION:
                mDuration = findViewById(R.id.duration); mDuration.setGravity(Gravity.RIGHT); break;
            default:
                findViewById(R.id.icon_play).setVisibility(View.VISIBLE); break;
        }
    }

    @SuppressWarnings("unused")
    public ItemTitleView getItemTitleView(){
        return mItemTitleView;
    }

    public GBTextView getTitleTextView() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public ImageView getSlideshowImage() {
        return mSlideshowImage;
    }

    public GBTextView getDuration() { return mDuration; }

    /**
     * Slideshow settings for one section, returned as the same instance after the base fields are
     * filled.
     */
    public static class VideoListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont, mUneSubtitleFont;
        public boolean mCenterTitleAndInfos;
        public int mUneOverlayColor;
        public SettingsConstants.EffectImage mEffectImage;
        @Override
        public VideoListSlideshowCell1PageUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            this.mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            this.mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            this.mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);
            float uneOpacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
            // The overlay colour is the section's background colour with the configured opacity
            // applied through UiUtils.addOpacity.
            this.mUneOverlayColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId), uneOpacity);
            this.mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
            this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            return this;
        }

        public SettingsConstants.VideoItem mVideoItem;
    }
}
