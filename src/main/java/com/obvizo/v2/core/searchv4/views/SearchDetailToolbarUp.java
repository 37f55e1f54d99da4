/*
 * Builds the detail screen's top toolbar from the section's toolbar settings, then keeps each
 * button's enabled, visible and badge state in line with the item being shown. initUI reads the
 * enabled button indexes and creates one UpToolbarItem per configured type, or two for font size.
 * It adds each one to the inherited itemsList and to the items container, and keeps a field
 * reference so later calls can reach it. refreshButtonsState first resets the share, comment, font
 * and add buttons, then walks the same settings again to restore those that apply to the given
 * item. setNumberComments reads the comment button's enabled state, so its result depends on
 * refreshButtonsState having run.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SearchDetailToolbarUp extends AbstractToolbar
{
    private static final String TAG = SearchDetailToolbarUp.class.getSimpleName();

    // Views
    private ViewGroup itemsContainer;

    // Buttons
    private UpToolbarItem mFavButton;
    /**
     * Each button field stays null when its type is not among the section's enabled buttons, and
     * every later access checks for null.
     */
    private UpToolbarItem mAddButton;
    private UpToolbarItem mShareButton;
    private UpToolbarItem mCommentButton;
    private UpToolbarItem mFontPlusButton;
    private UpToolbarItem mFontMinusButton;


    public SearchDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SearchDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SearchDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public void initUI(Context context, String sectionId, CommonToolbarListener listener)
    {
        //Set layout parameters
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // mListener and itemsList are inherited from AbstractToolbar; the same listener is also
        // passed to every button.
        mListener = listener;
        this.itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // Only the first five enabled indexes are used, and any extra ones are ignored. Each index
        // is mapped to a button type through the settings, so the order of the indexes is the
        // order in which buttons appear.
        for(int i=0; i<indexes.size() && i<5; i++)
        {
            SettingsConstants.ToolbarButtonType toolbarType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexes.get(i));

            switch(toolbarType)
            {
                case FAVORITE:
                    mFavButton = new UpToolbarItem(context);
                    mFavButton.initUI(sectionId, "bookmark_remove", listener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(mFavButton);
                    itemsContainer.addView(mFavButton);
                    break;

                case ADD:
                    mAddButton = new UpToolbarItem(context);
                    mAddButton.initUI(sectionId, "add", listener, CommonToolbarItem.ItemType.ADD);
                    itemsList.add(mAddButton);
                    itemsContainer.addView(mAddButton);
                    break;

                // One setting yields two buttons, minus before plus, so five indexes can produce
                // up to six buttons.
                case FONTSIZE:
                    mFontMinusButton = new UpToolbarItem(context);
                    mFontMinusButton.initUI(sectionId, "text_decrease", listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(mFontMinusButton);
                    itemsContainer.addView(mFontMinusButton);

                    mFontPlusButton =  new UpToolbarItem(context);
                    mFontPlusButton.initUI(sectionId, "text_increase", listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(mFontPlusButton);
                    itemsContainer.addView(mFontPlusButton);
                    break;

                case SHARE:
                    mShareButton = new UpToolbarItem(context);
                    mShareButton.initUI(sectionId, "share", listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(mShareButton);
                    itemsContainer.addView(mShareButton);
                    break;

                case COMMENT:
                    mCommentButton = new UpToolbarItem(context);
                    mCommentButton.initUI(sectionId, "comment", listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(mCommentButton);
                    itemsContainer.addView(mCommentButton);
                    break;

                // Unknown or unhandled types only log a warning and add nothing, which leaves the
                // toolbar with fewer buttons.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }

    /**
     * sectionId should match the one given to initUI, because the loop re-reads the configured
     * types to decide which existing buttons to restore.
     */
    public void refreshButtonsState(GBItem item, String sectionId, boolean isContentOBject)
    {
        // Reset phase: share, comment and font buttons are disabled, and font and add buttons are
        // hidden. The favorite button is not touched by this method.
        if(null!=mShareButton) mShareButton.mImageButton.setEnabled(false);
        if(null!=mCommentButton) mCommentButton.mImageButton.setEnabled(false);
        if(null!=mFontMinusButton)
        {
            mFontMinusButton.mImageButton.setEnabled(false);
            mFontMinusButton.setVisibility(GONE);
        }
        if(null!=mFontPlusButton)
        {
            mFontPlusButton.setVisibility(GONE);
            mFontPlusButton.mImageButton.setEnabled(false);
        }
        if(null!=mAddButton) mAddButton.setVisibility(GONE);

        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // Uses the same five-index limit as initUI, so this pass lines up with the buttons that
        // were actually created.
        for(int i=0; i<indexes.size() && i<5; i++)
        {
            SettingsConstants.ToolbarButtonType toolbarType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexes.get(i));

            switch (toolbarType)
            {
                case ADD:
                    // Add appears only for GBEvent items; for any other item it stays hidden from
                    // the reset.
                    if(null!=mAddButton && item instanceof GBEvent)
                    {
                        mAddButton.setVisibility(VISIBLE);
                    }
                    break;

                case FONTSIZE:
                    if(null!=mFontMinusButton && null!=mFontPlusButton)
                    {
                        mFontMinusButton.setVisibility(VISIBLE);
                        mFontPlusButton.setVisibility(VISIBLE);

                        // Font buttons are visible whenever they are configured, but enabled only
                        // for content objects. For example, with isContentOBject false both are
                        // shown but disabled.
                        if(isContentOBject)
                        {
                            mFontMinusButton.mImageButton.setEnabled(true);
                            mFontPlusButton.mImageButton.setEnabled(true);
                        }
                    }
                    break;

                case SHARE:
                    if(null!=mShareButton)
                    {
                        // Share and comment are enabled for any item once they are configured.
                        mShareButton.mImageButton.setEnabled(true);
                    }
                    break;

                case COMMENT:
                    if(null!=mCommentButton) mCommentButton.mImageButton.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Call after refreshButtonsState, since a comment button that is still disabled from the reset
     * has its badge cleared instead of set.
     */
    public void setNumberComments(int nb) {
        // The badge is only set for a positive count on an enabled comment button. Otherwise any
        // earlier badge is cleared.
        if(nb > 0 && null != mCommentButton && mCommentButton.mImageButton.isEnabled()) {
            mCommentButton.setBadgeNumber(nb);
        } else if(null != mCommentButton) {
            mCommentButton.setBadgeNumber(0);
        }
    }
}
