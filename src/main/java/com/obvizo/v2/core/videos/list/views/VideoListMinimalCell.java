/*
 * Full-width list cell for a video in the minimal style, inflated from one of two layouts. Picture
 * mode uses a layout with a background image and an effect overlay; every other mode, and the
 * one-argument constructor, uses the colour layout. The constructors only inflate the layout.
 * initUI, which must follow, looks up the child views, stretches the content to the screen width,
 * and applies fonts, alignment, author and subtitle visibility and the video item icon from a
 * VideoListMinimalCellUIParams. generateParameters fills that parameter object for one section
 * from Settings. The overlay and icon fields stay null outside picture mode.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants.MinimalMode;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListMinimalCell extends CommonCell2 {

    public LinearLayout mAuthorContainer;
    public GBTextView mAuthor;
    public AuthorDefaultAvatarView mAuthorAvatarView;
    public GBTextView mSubtitle;
    public ItemTitleView mItemTitleView;
    public View mOverlay;
    public ImageView mIcon;

    public GBLinearLayout mInfosContainer;
    protected boolean mShowInfos, mShowSummary;
    protected int mCesureOffset;
    private String mSectionId;
    private GBTextView mDuration;
    private MinimalMode mMinimalMode;

    public VideoListMinimalCell(Context context) {
        super(context);
        inflateCell(context, MinimalMode.COLOR);
    }
    public VideoListMinimalCell(Context context, MinimalMode mode) {
        super(context);
        inflateCell(context, mode);
    }

    /**
     * The mode is stored before inflating because initUI reads it to decide whether to look up the
     * overlay and background views. FOCUS_AFTER_DESCENDANTS lets a child take focus first; the
     * cell gets focus only if no descendant wants it.
     */
    private void inflateCell(Context context, MinimalMode mode){
        mMinimalMode = mode;
        int layout = mode == MinimalMode.PICTURE ? R.layout.video_list_minimal_cell : R.layout.video_list_minimal_colormode_cell;
        LayoutInflater.from(context).inflate(layout, mContent, true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void initUI(VideoListMinimalCellUIParams params) {
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        // The cast requires the content's layout params to be FrameLayout.LayoutParams. The width
        // is then fixed to the screen width instead of following the parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams); invalidate();

        mSectionId = params.mSectionId;
        mItemTitleView = findViewById(R.id.minimal_title);
        mSubtitle = findViewById(R.id.minimal_subtitle);
        mAuthorContainer = findViewById(R.id.author_container);
        mAuthorAvatarView = findViewById(R.id.minimal_author_avatar);
        mAuthor = findViewById(R.id.minimal_author);
        mDuration = findViewById(R.id.duration);

        if (mMinimalMode == MinimalMode.PICTURE) {
            mOverlay = findViewById(R.id.minimal_overlay);
            mIcon = findViewById(R.id.minimal_background);

            // The effect is read from Settings for the stored section id rather than taken from
            // the parameters.
            UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId), mOverlay);
            mOverlay.setVisibility(VISIBLE);
        }

        // These RIGHT gravities are overwritten below by the configured horizontal alignment; the
        // non-centred branch sets them again for RTL.
        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        mShowInfos = params.mShowInfos; mCesureOffset = params.mCesureOffset;

        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mAuthor.setGBSettingsFont(params.mAuthorFont);

        if (params.mShowAuthor) mAuthorContainer.setVisibility(VISIBLE);
        else mAuthorContainer.setVisibility(GONE);

        mInfosContainer = findViewById(R.id.minimal_infos_container);
        mInfosContainer.setGravity(params.mContentAlignGravity);
        mInfosContainer.setIsRtl(params.mIsRtl);
        // Masking keeps only the horizontal bits of the alignment, so the vertical part applies to
        // the infos container alone.
        mItemTitleView.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        mSubtitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Gravity.CENTER also passes this test, because its horizontal part is CENTER_HORIZONTAL.
        // When centred, the author row is stacked vertically with a top margin on the name;
        // otherwise it stays horizontal with a start margin.
        if ((params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mSubtitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mDuration.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // Center the duration inside its parent too
            LinearLayout.LayoutParams mdpar = (LinearLayout.LayoutParams) mDuration.getLayoutParams();
            // The cast above needs the duration view's parent to be a LinearLayout.
            mdpar.gravity = Gravity.CENTER;
            mDuration.setLayoutParams(mdpar);
            mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
            mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams)mAuthor.getLayoutParams();
            par.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
            mAuthor.setLayoutParams(par);
        } else {
            if (params.mIsRtl) {
                mItemTitleView.setGravity(Gravity.RIGHT);
                mSubtitle.setGravity(Gravity.RIGHT);
            }
            mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams)mAuthor.getLayoutParams();
            par.setMarginStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
            mAuthor.setLayoutParams(par);
        }
        // Only the vertical bits are tested here. For example, CENTER_HORIZONTAL | BOTTOM gets
        // both the centred text above and this larger bottom padding.
        if ((params.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            // Bottom-aligned content gets a bigger bottom padding
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), mInfosContainer.getPaddingTop(), mInfosContainer.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.video_minimal_cell_big_padding));
        }

        // The subtitle is hidden only when both flags are false; the cell's mShowSummary field is
        // not assigned anywhere in this class.
        if (!mShowInfos && !mShowSummary) mSubtitle.setVisibility(GONE);
        else mSubtitle.setVisibility(VISIBLE);

        // CAMERA shows the camera icon and any unlisted value shows the play icon. DURATION shows
        // neither icon here and relies on the duration view looked up above.
        switch (params.mVideoItem){
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE); break;
            case DURATION:
                break;
            default:
                findViewById(R.id.icon_play).setVisibility(View.VISIBLE); break;
        }
    }

    @SuppressWarnings("unused")
    public ItemTitleView getItemTitleView() { return mItemTitleView; }

    public GBTextView getTitleView() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public GBTextView getDuration() { return mDuration; }

    /**
     * Minimal-style settings for one section, returned as the same instance after the base fields
     * are filled. Some reads use the sectionId argument and others use the inherited mSectionId
     * field.
     */
    public static class VideoListMinimalCellUIParams extends CommonListCellBaseUIParameters {

        public int mContentAlignGravity;
        public GBSettingsFont mAuthorFont;
        public boolean mShowAuthor, mShowUppercase;
        public int mEffectImage;
        public SettingsConstants.MinimalArticlesParams[] mMinimalParams;
        @Override
        public VideoListMinimalCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            this.mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
            // One MinimalArticlesParams entry is read per index up to the configured count; a
            // count of 0 leaves an empty array.
            int mClassOfMinimalArticlesCount = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);
            mMinimalParams = new SettingsConstants.MinimalArticlesParams[mClassOfMinimalArticlesCount];
            for (int i = 0; i < mClassOfMinimalArticlesCount; i++) {
                mMinimalParams[i] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, i);
            }
            this.mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(sectionId);
            this.mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
            this.mShowAuthor = Settings.getGbsettingsSectionsMinimalShowauthor(sectionId);
            this.mEffectImage = Settings.getGbsettingsSectionsMinimalEffectimage(this.mSectionId);
            // CENTER_HORIZONTAL is passed as the second argument of this lookup.
            this.mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(this.mSectionId, Gravity.CENTER_HORIZONTAL);
            this.mShowSummary = false; // for videoList sections, show summary is disabled
            this.mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            this.mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);

            this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            return this;
        }

        public SettingsConstants.VideoItem mVideoItem;

    }
}
