/*
 * Inflates the immersive cell layout into this frame and keeps each child view in a field. initUI
 * styles those views from ArticleListImmersiveCellUIParameters, which generateParameters fills
 * from the section's immersive settings. initUI also keeps the text block's bottom padding in step
 * with the section's screen insets while the hosting lifecycle is alive. Among the stored
 * parameters, initUI reads the fonts, the effect image and the avatar and toolbar flags. The top
 * info, bottom info and author flags and the two icon colours are not read there.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.obvizo.blockislandx.R
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/**
 * Full-screen cell of the immersive article list: the picture fills the page, the texts and the
 * action icons sit over it.
 */
class ArticleListImmersiveCell : FrameLayout {

    /**
     * Every lateinit field is assigned in the three-argument constructor, which the other two
     * constructors reach, so all of them are set before initUI runs.
     */
    lateinit var mBackgroundImage: GBImageView
    lateinit var mOverlay: View
    lateinit var mTopInfoTextView: GBTextView
    lateinit var mItemTitleView: ItemTitleView
    lateinit var mSubtitleView: GBTextView
    lateinit var mAuthorContainer: LinearLayout
    lateinit var mAuthorAvatar: AuthorDefaultAvatarView
    lateinit var mAuthorNameView: GBTextView
    lateinit var mIconContainer: ArticleListImmersiveToolbar

    /**
     * Property initialisers run before the constructor body, so this layout id is already set when
     * inflate uses it.
     */
    private val ID = R.layout.article_list_immersive_cell

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * inflate with this frame as root attaches the layout's children to the cell itself, so the
     * findViewById calls below search inside it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, ID, this)
        mBackgroundImage = findViewById(R.id.immersive_cell_background)
        mOverlay = findViewById(R.id.immersive_cell_overlay)
        mTopInfoTextView = findViewById(R.id.immersive_cell_infos_top)
        mItemTitleView = findViewById(R.id.immersive_cell_title)
        mSubtitleView = findViewById(R.id.immersive_cell_infos_bottom)
        mAuthorContainer = findViewById(R.id.immersive_cell_author_container)
        mAuthorAvatar = findViewById(R.id.immersive_cell_author_avatar)
        mAuthorNameView = findViewById(R.id.immersive_cell_author)
        mIconContainer = findViewById(R.id.immersive_cell_toolbar)
    }

    fun initUI(uiParams: ArticleListImmersiveCellUIParameters) {
        // One page per cell: the cell takes the whole height of the list.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // The overlay view sits over the picture and is built from the section's effect image
        // setting.
        UiUtils.buildEffectImageOverlay(uiParams.mEffectImage, mOverlay, 0)

        mItemTitleView.initUI(uiParams.mSectionId)
        // The title font goes to the inner title text view of the title component, after that
        // component was set up for the section.
        mItemTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mSubtitleView.setGBSettingsFont(uiParams.mSubtitleFont)
        mTopInfoTextView.setGBSettingsFont(uiParams.mTextFont)
        mAuthorNameView.setGBSettingsFont(uiParams.mAuthorFont)

        // GONE rather than INVISIBLE, so a hidden avatar or toolbar takes no room in the layout.
        mAuthorAvatar.visibility = if (uiParams.mAuthorAvatarEnabled) View.VISIBLE else View.GONE
        mIconContainer.visibility = if (uiParams.mShowToolbar) View.VISIBLE else View.GONE

        // The list leaves this template out of its bottom padding (InsetsManager): the texts clear the banner, player and tab bar themselves.
        val texts = mIconContainer.parent as View
        // The context must be a LifecycleOwner, such as an activity, or the cast throws. Each
        // screen state change recomputes the bottom padding and keeps the other three paddings.
        // Example: a common_padding of 16 px and an inset of 120 px give a bottom padding of 136
        // px.
        InsetsManager.getScreenState(uiParams.mSectionId).observe(context as LifecycleOwner) {
            texts.setPadding(texts.paddingLeft, texts.paddingTop, texts.paddingRight, resources.getDimensionPixelSize(R.dimen.common_padding) + InsetsManager.getInsetValue(uiParams.mSectionId))
        }
    }

    /**
     * UI parameters of the immersive cell, read from the section's "immersive" settings.
     */
    open class ArticleListImmersiveCellUIParameters : CommonListCellBaseUIParameters() {
        /**
         * These defaults stay only on an object whose generateParameters was never called.
         */
        var mShowInfosTop = true
        var mShowInfosBottom = true
        var mShowAuthor = true
        var mAuthorAvatarEnabled = true
        var mShowToolbar = true
        var mIconColor = 0
        var mSelectedIconColor = 0
        var mTextFont = GBSettingsFont()
        var mAuthorFont = GBSettingsFont()
        var mEffectImage = GBSettingsEffectImage()

        /**
         * The base generateParameters runs first. The immersive title and subtitle fonts then
         * overwrite the inherited mTitleFont and mSubtitleFont, so the immersive settings take
         * precedence. Returning this lets a new object be built and filled in one expression.
         */
        override fun generateParameters(sectionId: String): ArticleListImmersiveCellUIParameters {
            super.generateParameters(sectionId)

            mShowInfosTop = Settings.getGbsettingsSectionsImmersiveinfosTopenabled(sectionId)
            mShowInfosBottom = Settings.getGbsettingsSectionsImmersiveinfosBottomenabled(sectionId)
            mShowAuthor = Settings.getGbsettingsSectionsImmersiveshowAuthor(sectionId)
            mAuthorAvatarEnabled = Settings.getGbsettingsSectionsImmersiveauthorAvatarEnabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsImmersiveshowToolbar(sectionId)
            mIconColor = Settings.getGbsettingsSectionsImmersiveactionIconcolor(sectionId)
            mSelectedIconColor = Settings.getGbsettingsSectionsImmersiveactionIconselectedColor(sectionId)

            mTitleFont = Settings.getGbsettingsSectionsImmersivetitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsImmersivesubtitleFont(sectionId)
            mTextFont = Settings.getGbsettingsSectionsImmersivetextFont(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsImmersiveauthorFont(sectionId)
            mEffectImage = Settings.getGbsettingsSectionsImmersiveEffectImage(sectionId)

            return this
        }
    }
}
