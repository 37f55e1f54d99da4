/*
 * Builds the "up" podcast-detail toolbar from per-section settings. Each constructor inflates the
 * up layout. initUI forces wrap-content sizing and adds up to five UpToolbarItem buttons to the
 * items container, reading the enabled button indexes in settings order. It sets no background
 * from the settings, and its items are initialised without a context argument.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class SoundPodcastDetailToolbarUp extends AbstractToolbar {

	/**
	 * Log tag for the warnings raised on unhandled button types.
	 */
	private final static String	TAG	= SoundPodcastDetailToolbarUp.class.getSimpleName();


	public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public SoundPodcastDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        // These new params replace any set earlier, so after this call the toolbar sizes to its
        // content in both directions, using plain ViewGroup params without margins.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.mListener  = listener;

        // Found again on every call; nothing removes items added by an earlier call, so calling
        // initUI twice appends a second set.
        final ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        final List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // The toolbar shows at most 5 items
        for (int i = 0; i < buttons.size() && i < 5; i++) {

            // The cap of five counts entries read, not buttons added. For example, with six
            // entries where the first is FAVORITE and no bookmark module is present, entries one
            // to five are read and only four buttons appear, while the sixth is never looked up.
            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttons.get(i));
            CommonToolbarItem.ItemType type;
            UpToolbarItem item;

            // Each recognised type creates the item, initialises it with a fixed icon name,
            // records it in itemsList and attaches it to the container.
            switch (buttonType) {
                case SHARE:
                    type = CommonToolbarItem.ItemType.SHARE;
                    item = new UpToolbarItem(context);
                    item.initUI(sectionId, "share", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case COMMENT:
                    type = CommonToolbarItem.ItemType.COMMENT;
                    item = new UpToolbarItem(context);
                    item.initUI(sectionId, "comment", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case PURCHASE:
                    type = CommonToolbarItem.ItemType.PURCHASE;
                    item = new UpToolbarItem(context);
                    item.initUI(sectionId, "shopping_cart", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case FAVORITE:
                    type = CommonToolbarItem.ItemType.FAVORITE;
                    // Only add the favorite button if the bookmarks module is present in the
                    // settings (if not, will show no fav in UI)
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        item = new UpToolbarItem(context);
                        item.initUI(sectionId, "bookmark_remove", listener, type);
                        itemsList.add(item);
                        itemsContainer.addView(item);
                    }
                    break;
                // UNKNOWN and any other value only log a warning, yet still use up one of the five
                // slots.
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
