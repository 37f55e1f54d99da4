/*
 * Builds the up toolbar of an event detail screen from the section's settings. Each constructor
 * inflates the same layout into this view, and initUI must be called afterwards. It finds the
 * items container, reads the section's enabled button indexes and drops every type other than
 * comment, favorite, share and add. It then creates one UpToolbarItem per remaining button, in
 * settings order. showAddEventButton later acts on the add items created there.
 */
package com.obvizo.v2.core.events.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class EventDetailToolbarUp extends AbstractToolbar {

    private ViewGroup itemsContainer;

    public EventDetailToolbarUp(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * Relies on the constructor having inflated the layout; otherwise findViewById finds no
     * container. The listener is kept in the inherited mListener and handed to every item.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {

        // Abstract toolbar common initialization
        mListener = listener;

        // Get container handler
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // Fill by default with all buttons enabled in the settings
        List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // Filter buttons according to section content
        for(int i=buttons.size() - 1; i>=0; i--) {

            // The filter walks backwards so that buttons.remove(i), which removes by position
            // because i is an int, does not shift entries not yet visited. With [a, b, c],
            // removing index 2 leaves a and b where the loop still expects them.
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttons.get(i));
            switch(type) {

                case COMMENT:
                case FAVORITE:
                case SHARE:
                case ADD:
                    break;

                default:
                    buttons.remove(i);
                    break;
            }
        }

        for(int i=0; i<buttons.size(); i++) {

            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttons.get(i));

            UpToolbarItem item = new UpToolbarItem(context);

            String icon = "";
            CommonToolbarItem.ItemType itype = null;

            switch(type) {

                case ADD:
                    itype = CommonToolbarItem.ItemType.ADD;
                    icon = "add";
                    break;

                case COMMENT:
                    itype = CommonToolbarItem.ItemType.COMMENT;
                    icon = "comment";
                    break;

                case FAVORITE:
                    // Without the bookmark module the favorite button is skipped entirely, so no
                    // item is created or added for it.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        continue;
                    }

                    itype = CommonToolbarItem.ItemType.FAVORITE;
                    icon = "bookmark_remove";
                    break;

                case SHARE:
                    itype = CommonToolbarItem.ItemType.SHARE;
                    icon = "share";
                    break;

                default:
                    break;
            }

            item.initUI(sectionId, icon, mListener, itype);
            // Items go into the inherited itemsList, which showAddEventButton scans, and into the
            // container for display.
            itemsList.add(item);
            itemsContainer.addView(item);
        }
    }

    /**
     * Makes every add item visible and sets it enabled or disabled as given. When no add button
     * survived initUI, nothing changes.
     */
    public void showAddEventButton(boolean enable) {
        for (CommonToolbarItem type : itemsList) {
            if (type.getType() == CommonToolbarItem.ItemType.ADD) {
                type.setVisibility(VISIBLE);
                type.setEnabled(enable);
            }
        }
    }
}
