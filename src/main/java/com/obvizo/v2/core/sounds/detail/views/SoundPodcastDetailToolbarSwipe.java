/*
 * Builds the swipe-style podcast-detail toolbar from per-section settings. Each constructor
 * inflates the swipe layout. initUI paints this view white, places the section's background
 * drawable in a dedicated image view, and adds one ToolbarSwipeItem per recognised enabled button
 * to the items container in settings order. Unlike the Android variant it keeps no container
 * field, has no show or hide methods and applies no opacity setting.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class SoundPodcastDetailToolbarSwipe extends AbstractToolbar {

    /**
     * Log tag for the warnings raised on unhandled button types.
     */
    private final static String	TAG	= SoundPodcastDetailToolbarSwipe.class.getSimpleName();

	public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
	}

	public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
	}

	public SoundPodcastDetailToolbarSwipe(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
	}

    /**
     * Nothing here removes earlier items, so a second call appends another full set of buttons to
     * itemsList and to the container.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        this.mListener = listener;

        // This fill belongs to the toolbar view itself and is drawn beneath the inflated children,
        // so it shows wherever they do not cover it.
        setBackgroundColor(Color.WHITE);

        final ImageView toolbarBackground = (ImageView) findViewById(R.id.toolbar_background_swipe);
        // Looked up on each call and kept local, so only this method ever touches the container.
        final ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        // The raw color is passed on without the opacity step that the Android variant applies.
        final int toolbarBackgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
        final String toolbarBackgroundImageUrl = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId);
        final Drawable toolbarBackgroundDrawable = DataManager.getDefaultDrawable(toolbarBackgroundImageUrl, toolbarBackgroundColor);
        // The drawable goes into the separate image view rather than becoming the container's
        // background.
        toolbarBackground.setImageDrawable(toolbarBackgroundDrawable);


        List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        for (final Integer buttonIdentifier : buttons) {

            CommonToolbarItem.ItemType type;
            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIdentifier);
            ToolbarSwipeItem item;

            // Each recognised type repeats the same steps: create the item, initialise it with a
            // fixed icon name, record it in itemsList and attach it to the container. Only the
            // icon and the item type differ.
            switch (buttonType) {

                case SHARE:
                    type = CommonToolbarItem.ItemType.SHARE;
                    item = new ToolbarSwipeItem(context);
                    item.initUI(sectionId, context, "share", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case COMMENT:
                    type = CommonToolbarItem.ItemType.COMMENT;
                    item = new ToolbarSwipeItem(context);
                    item.initUI(sectionId, context, "comment", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case PURCHASE:
                    type = CommonToolbarItem.ItemType.PURCHASE;
                    item = new ToolbarSwipeItem(context);
                    item.initUI(sectionId, context, "shopping_cart", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case FAVORITE:
                    type = CommonToolbarItem.ItemType.FAVORITE;
                    // Only add the favorite button if the bookmarks module is
                    // present in the settings (if not, will show no fav in UI)
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        item = new ToolbarSwipeItem(context);
                        item.initUI(sectionId, context, "bookmark_remove", listener, type);
                        itemsList.add(item);
                        itemsContainer.addView(item);
                    }
                    break;
                // UNKNOWN and any other value only log a warning, so that index yields no button.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }

        }

    }

}
