/*
 * Builds the toolbar shown at the top of a detail page from per-section settings. initUI goes
 * through at most five configured entries in order and creates a button for each known type, with
 * FONTSIZE adding a minus and a plus button; each button is registered in the inherited itemsList,
 * added to the inflated container, and given the listener. refreshButtonsState first disables the
 * share, comment and font buttons, then re-enables those whose type is still configured, and
 * enables the font pair only when the caller allows text resizing. If initUI has not run first,
 * the button fields are null and refreshButtonsState changes nothing.
 */
package com.obvizo.v2.core.bookmarks.views;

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
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

/**
 * @brief Used for detail page
 */
public class BookmarkDetailToolbarUp extends AbstractToolbar
{
    /**
     * Tag used when logging skipped button types.
     */
    private final static String TAG = BookmarkDetailToolbarUp.class.getSimpleName();

    private ViewGroup itemsContainer;
    
    /**
     * A field stays null when its type is not configured, and both methods check for null before
     * touching the button.
     */
    private UpToolbarItem mFontMinusButton;
    private UpToolbarItem mFontPlusButton;
    private UpToolbarItem mShareButton;
    private UpToolbarItem mCommentButton;
    private UpToolbarItem mFavButton;
    
    /**
     * All three constructors inflate the same layout into this view, which is what lets initUI
     * find R.id.toolbar_items.
     */
    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }


    /**
     * Buttons are only appended here; nothing removes views that an earlier call added to the
     * container.
     */
    public void initUI(Context context,String sectionId, AbstractToolbar.CommonToolbarListener mListener) {
        // Wrap-content parameters replace any layout parameters that the view was given when it
        // was inflated.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.mListener = mListener;
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // The cap of five applies to configuration entries, not to buttons: FONTSIZE plus four
        // other types produces six buttons.
        for(int i = 0 ; i< indexes.size() && i < 5 ; i++)
        {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexes.get(i));

            switch (type) {
                case SHARE:
                    mShareButton = new UpToolbarItem(context);
                    mShareButton.initUI(sectionId,"share", mListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(mShareButton);
                    itemsContainer.addView(mShareButton);
                    break;
                case FONTSIZE:
                    mFontMinusButton = new UpToolbarItem(context);
                    mFontMinusButton.initUI(sectionId,"text_decrease", mListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(mFontMinusButton);
                    itemsContainer.addView(mFontMinusButton);

                    mFontPlusButton = new UpToolbarItem(context);
                    mFontPlusButton.initUI(sectionId,"text_increase", mListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(mFontPlusButton);
                    itemsContainer.addView(mFontPlusButton);
                    break;
                case COMMENT:
                    mCommentButton = new UpToolbarItem(context);
                    mCommentButton.initUI(sectionId,"comment", mListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(mCommentButton);
                    itemsContainer.addView(mCommentButton);
                    break;
                case FAVORITE:
                    mFavButton = new UpToolbarItem(context);
                    mFavButton.initUI(sectionId,"bookmark_remove", mListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(mFavButton);
                    itemsContainer.addView(mFavButton);
                    break;
                // Unknown and unhandled types are logged and skipped, so the remaining entries are
                // still processed.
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
     * Disabling first and re-enabling afterwards means a type no longer in the settings list stays
     * disabled. For example, settings of [SHARE, FONTSIZE] with the flag false leave share enabled
     * and both font buttons disabled.
     */
    public void refreshButtonsState(String sectionId, boolean canIncreaseOrDecreaseTextSize)
    {
        if(mShareButton != null)
        {
            mShareButton.mImageButton.setEnabled(false);
        }
        
        if(mCommentButton != null)
        {
            mCommentButton.mImageButton.setEnabled(false);
        }
        
        if(mFontMinusButton != null)
        {
            mFontMinusButton.mImageButton.setEnabled(false);
        }
        
        if(mFontPlusButton != null)
        {
            mFontPlusButton.mImageButton.setEnabled(false);
        }

        // The same settings and the same cap as in initUI are read here, so the buttons enabled
        // match the buttons that were created.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        for(int i = 0 ; i< indexes.size() && i < 5 ; i++)
        {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexes.get(i));
            
            // FAVORITE has no case here, so the favorite button's enabled state is never changed
            // by this method.
            switch (type)
            {
                case SHARE:
                    if(mShareButton != null)
                    {
                        mShareButton.mImageButton.setEnabled(true);
                    }
                    break;
                case FONTSIZE:
                    // Both font buttons are enabled together, and only when the caller allows
                    // resizing and both buttons exist.
                    if(canIncreaseOrDecreaseTextSize==true)
                    if(mFontMinusButton != null && mFontPlusButton != null)
                    {
                        mFontMinusButton.mImageButton.setEnabled(true);
                        mFontPlusButton.mImageButton.setEnabled(true);
                    }
                    break;
                case COMMENT:
                    if(mCommentButton != null)
                    {
                        mCommentButton.mImageButton.setEnabled(true);
                    }
                    break;
            }
        }
    }
}
