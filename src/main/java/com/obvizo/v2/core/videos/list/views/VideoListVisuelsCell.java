/*
 * Builds a visual-style video card with an image, a title, a subtitle, a duration label and an
 * author row. Each constructor inflates the card layout into the cell_content view that
 * CommonSpacedCell provides. initUI then looks up every child view, applies spacing, background
 * and icon shapes, fonts and right-to-left flags, and chooses which glyph overlays the image. The
 * getters expose those views for data binding and return null until initUI has run.
 * VideoListVisuelsUIParameters reads the per-section settings that initUI consumes.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListVisuelsCell extends CommonSpacedCell {

    public GBImageView mIcon;
    protected GBLinearLayout mInfosContianer;

    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;
    private GBTextView mDuration;
    private LinearLayout mAuthorContainer;
    private GBTextView mAuthorText;
    private AuthorDefaultAvatarView mAuthorAvatar;

    public VideoListVisuelsCell(Context context) {
        super(context);

        // The card layout is appended to the cell_content view found after the base constructor
        // returns, not to the cell itself.
        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, parent, true);
    }

    public VideoListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, parent, true);
    }

    public VideoListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, parent, true);
    }

    public void initUI(VideoListVisuelsUIParameters parameters){

        // The base class receives the space between cells, which generateParameters takes from the
        // section's bottom margin.
        super.initUI (parameters, parameters.mCellSpace);

        mItemTitleView = findViewById(R.id.video_title);
        mSubtitle = findViewById(R.id.video_subtitle);
        mDuration = findViewById(R.id.duration);
        mInfosContianer = findViewById(R.id.cell_infos_container);
        mAuthorAvatar = findViewById(R.id.cell_author_avatar);
        mAuthorText = findViewById(R.id.cell_author_text);
        mAuthorContainer = findViewById(R.id.cell_author_container);
        mIcon = findViewById(R.id.video_icon);

        applyBackgroundShape(parameters, true);

        //Init icon's shape
        mIcon.setGBSettingsShape (parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        // The title view is set up for the section before its font, line limit and gravity are
        // changed below.
        mItemTitleView.initUI(parameters.mSectionId);

        //Init cell fonts
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        // The title is capped at two lines and ends with an ellipsis when it is longer.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // Only right-to-left changes the title gravity, to right-aligned and vertically centered;
        // left-to-right keeps the layout's gravity.
        if (parameters.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // The glyph container is made visible here whatever the video item is.
        GBRelativeLayout glyphContainer = findViewById(R.id.rl_icon);
        glyphContainer.setIsRtl(parameters.mIsRtl);
        glyphContainer.setVisibility(VISIBLE);
        // CAMERA shows the camera glyph and leaves the duration label as the layout sets it.
        // DURATION shows the duration label. PLAY hides the duration label and then falls through
        // to show the play glyph. Any other value shows the play glyph without touching the
        // duration label.
        switch (parameters.mVideoItem) {
            case CAMERA:
                View camera = findViewById(R.id.icon_camera);
                camera.setVisibility(View.VISIBLE);
                break;
            case DURATION:
                mDuration.setVisibility(VISIBLE);
                break;
            case PLAY:
                mDuration.setVisibility(GONE);
            default:
                View play = findViewById(R.id.icon_play);
                play.setVisibility(View.VISIBLE);
                break;
        }

        mInfosContianer.setIsRtl(parameters.mIsRtl);
        mAuthorText.setGBSettingsFont (parameters.mAuthorFont);
        // The avatar's text size is fixed at 17 for every section rather than taken from the
        // parameters.
        mAuthorAvatar.setTextSize (17);
        // All four custom paddings are reset to zero as the last setup step.
        setCustomPadding (0, 0, 0, 0);

    }

    public ItemTitleView getItemTitleView() { return mItemTitleView; }
    /**
     * Throws a NullPointerException if called before initUI, because mItemTitleView is still null
     * then.
     */
    public GBTextView getTitle() { return mItemTitleView.getTitleView(); }

    public ImageView getIcon() { return mIcon; }

    public GBTextView getDuration() { return mDuration; }

    public GBTextView getSubtitle() { return mSubtitle; }

    public GBTextView getAuthorText() { return mAuthorText; }

    public AuthorDefaultAvatarView getAuthorAvatar() { return mAuthorAvatar; }

    public LinearLayout getAuthorContainer() { return mAuthorContainer; }

    /**
     * Extends the common parameters with the cell spacing, side margins, author font and flag, and
     * video item for one section. generateParameters fills the base fields first and returns this
     * so the call can be chained into initUI.
     */
    public static class VideoListVisuelsUIParameters extends CommonListCellBaseUIParameters {

        public int mCellSpace;

        public int mMarginLeft;
        public int mMarginRight;
        public GBSettingsFont mAuthorFont;
        public boolean mShowAuthor;

        public SettingsConstants.VideoItem mVideoItem;

        @Override
        public VideoListVisuelsUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // The section's bottom margin becomes the cell space that initUI passes to the base
            // class.
            mCellSpace = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId);

            return this;
        }
    }
}
