/*
 * Builds one article list cell in one of two looks chosen at construction: PICTURE inflates a
 * layout with a background image and an effect overlay, and any other mode inflates the color
 * layout. The constructor only inflates, so initUI must then be called with parameters from
 * ArticleListMinimalCellUIParams.generateParameters, which reads per-section fonts, flags and
 * alignment from Settings. initUI sizes the content, looks up the child views into the public
 * fields, applies fonts and alignment, and keeps the bottom padding of the info container in step
 * with screen state changes. The getters return those fields, so they are null until initUI has
 * run.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;

public class ArticleListMinimalCell extends CommonCell2 {

    public ItemTitleView mItemTitleView;

    public GBTextView mDistance;
    public GBTextView mSubtitle;
    public GBLinearLayout mAuthorContainer;
    public GBTextView mAuthor;
    public GBLinearLayout mInfosContainer;
    public GBImageView mIcon;
    public View mOverlay;
    /**
     * Set once in inflateCell and read again in initUI, so the layout choice and the width rule
     * always follow the same mode.
     */
    private CommonConstants.MinimalMode mMinimalMode;
    public AuthorDefaultAvatarView mAuthorAvatarView;

    public ArticleListMinimalCell(Context context) {
        // Defaults to COLOR mode, which inflates the color layout and gives the content the full
        // screen width.
        this(context, CommonConstants.MinimalMode.COLOR);
    }

    public ArticleListMinimalCell(Context context, CommonConstants.MinimalMode minimalMode) {
        super(context);
        inflateCell(context, minimalMode);
    }

    private void inflateCell(Context context, CommonConstants.MinimalMode minimalMode) {
        mMinimalMode = minimalMode;
        int resId;
        // Only PICTURE picks the picture layout; COLOR and any other mode value fall through to
        // the color layout.
        if (minimalMode == CommonConstants.MinimalMode.PICTURE)
            resId = R.layout.article_list_minimal_cell;
        else
            resId = R.layout.article_list_minimal_colormode_cell;
        LayoutInflater.from(context).inflate(resId, mContent, true);
        // Lets the cell take focus only when none of its children wants it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void initUI(ArticleListMinimalCellUIParams uiParams) {
        super.initUI(uiParams);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();

        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            // Picture cells are inset by the horizontal margins. For example, a 1080 px screen
            // with 32 px left and right margins gives a 1016 px content width. Color cells span
            // the full screen width.
            contentParams.width = UiUtils.getScreenWidth(getContext()) - (uiParams.mMarginLeft + uiParams.mMarginRight);
        } else {
            contentParams.width = UiUtils.getScreenWidth(getContext());
        }

        mContent.setLayoutParams(contentParams);
        invalidate();

        // Views are looked up here rather than in the constructor, so the public fields and
        // getters stay null until initUI runs.
        mItemTitleView = findViewById(R.id.minimal_title);
        mSubtitle = findViewById(R.id.minimal_subtitle);
        mAuthorContainer = findViewById(R.id.author_container);
        mAuthorAvatarView = findViewById(R.id.minimal_author_avatar);
        mAuthor = findViewById(R.id.minimal_author);
        mInfosContainer = findViewById(R.id.minimal_infos_container);
        mInfosContainer.setIsRtl(uiParams.mIsRtl);
        mAuthorContainer.setIsRtl(uiParams.mIsRtl);

        // mOverlay and mIcon are assigned only in PICTURE mode, so in color mode getIconView
        // returns null unless the field is set from outside.
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            mOverlay = findViewById(R.id.minimal_overlay);
            mIcon = findViewById(R.id.minimal_background);
            UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsMinimalEffectimage(uiParams.mSectionId), mOverlay);
            mOverlay.setVisibility(View.VISIBLE);
            applyBackgroundShape(uiParams,true);
        }


        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        mAuthor.setGBSettingsFont(uiParams.mAuthorFont);

        LinearLayout infosContainer = findViewById(R.id.minimal_infos_container);
        // The stored gravity is split with the Gravity masks: the vertical bits go to the info
        // container and the horizontal bits to the title. With the default CENTER_HORIZONTAL the
        // vertical part is 0 and the horizontal part is CENTER_HORIZONTAL. With CENTER, both parts
        // are non-zero.
        infosContainer.setGravity(uiParams.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK);
        mItemTitleView.setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Only an exact Gravity.CENTER value centers the title text. The default CENTER_HORIZONTAL
        // does not match here, but it does match the horizontal check further down.
        if (uiParams.mContentAlignGravity == Gravity.CENTER) {
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else if (uiParams.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        // Runs after the RTL branch, so the subtitle always ends up with the horizontal part of
        // the configured gravity.
        mSubtitle.setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Centered content stacks the avatar above the author name with a top margin. Otherwise
        // the two sit side by side with a start margin. Both margins use common_padding.
        if ((uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
            mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams mAuthorParams = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
            mAuthorParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
            mAuthor.setLayoutParams(mAuthorParams);
        } else {
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            mSubtitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams mAuthorParams = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
            mAuthorParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
            mAuthor.setLayoutParams(mAuthorParams);
        }

        // mDistance is looked up and styled only when this settings flag is true, so it stays null
        // otherwise.
        if (Settings.isLaProvenceGroup()) {
            mDistance = findViewById(R.id.minimal_distance_subtitle);
            mDistance.setGBSettingsFont(uiParams.mSubtitleFont);
            mDistance.setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        // The context must be a LifecycleOwner or this cast throws, and the observer lives as long
        // as that owner's lifecycle.
        InsetsManager.INSTANCE.getScreenState(uiParams.mSectionId).observe((LifecycleOwner) getContext(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                // Bottom padding is a fixed 35 dp base plus the section's current inset value,
                // recomputed on each screen state change while left, top and right padding are
                // kept. The second inset argument is true only when the cell has no positive
                // bottom margin.
                int padding = GBUiUtils.INSTANCE.convertDpToPixel(35, getContext());

                padding+= InsetsManager.INSTANCE.getInsetValue(uiParams.mSectionId,uiParams.mMarginBottom<=0,true,true,true);
                mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(),mInfosContainer.getPaddingTop(),mInfosContainer.getPaddingRight(),padding);
            }
        });

    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitleView() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public LinearLayout getAuthorContainer() {
        return mAuthorContainer;
    }

    public GBTextView getAuthorView() {
        return mAuthor;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    /**
     * Holds the per-section settings the minimal cell needs; generateParameters fills them after
     * the base class has filled the common fields.
     */
    public static class ArticleListMinimalCellUIParams extends CommonListCellBaseUIParameters {
        public int mEffectImage;
        public boolean mShowUppercase;
        public SettingsConstants.MinimalArticlesParams[] mMinimalParams;
        public GBSettingsFont mAuthorFont;
        public boolean mShowAuthor;
        public int mContentAlignGravity;

        @Override
        public ArticleListMinimalCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);
            mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(sectionId);
            mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
            // The array has exactly count entries, each read from Settings by index; a count of 0
            // gives an empty array.
            int count = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);
            mMinimalParams = new SettingsConstants.MinimalArticlesParams[count];
            for (int i = 0; i < count; ++i) {
                mMinimalParams[i] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, i);
            }
            mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsMinimalShowauthor(sectionId);
            mEffectImage = Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);
            // CENTER_HORIZONTAL is passed as the default alignment, and initUI later splits this
            // value with the vertical and horizontal gravity masks.
            mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(mSectionId, Gravity.CENTER_HORIZONTAL);
            mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);
            // Returns this so the call can be passed straight into initUI.
            return this;
        }
    }

}
