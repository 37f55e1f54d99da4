/*
 * Builds a horizontal row of shortcut icons. The constructors only inflate the layout; initUI then
 * clears the container and adds one square ImageView for each link that may be displayed, passing
 * taps to the given listener with that link. OldGridShortcutUIParams supplies the tint for icons
 * that are not coloured. Its generateParameters must run before initUI, or shortcutsIconColor
 * stays 0.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * A row of shortcut icons of the old grid menu; a tap on an icon reports its link.
 */
public class OldGridMenuEShortcutView extends RelativeLayout {

    private LinearLayout viewShortcutsContainer;

    public OldGridMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public void initUI(OldGridShortcutUIParams params, GBBaseBrowsingElementShortcuts shortcuts,
                       final GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onClickListener) {
        // The container is looked up here and not in the constructors, so
        // getViewShortcutsContainer returns null until initUI has run once.
        viewShortcutsContainer = findViewById(R.id.linear_shortcuts_container);
        // Emptying the container first lets initUI run again on the same view without adding a
        // second set of icons.
        viewShortcutsContainer.removeAllViews();

        int size = getResources().getDimensionPixelSize(R.dimen.browsing_oldgrid_shortcut_icon_size);
        // Each icon gets half the element padding on either side, so neighbours are one full
        // padding apart. For example, a padding of 16 px gives 8 px per side and 16 px between two
        // icons.
        int margin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        for (final GBBaseBrowsingElementShortcuts.ElementShortcutLink link : shortcuts.getListLinks()) {
            // Links that GBLinksManager says not to display are skipped before any view is made,
            // so they take no slot in the row.
            if (!GBLinksManager.shouldDisplayLink(link.getLinkNavigation())) {
                continue;
            }
            ImageView icon = new ImageView(getContext());
            // Coloured icons are shown as fetched; any other icon is redrawn in
            // shortcutsIconColor, so a single-colour source image takes the element's icon colour.
            icon.setImageBitmap(link.getIcon().isColored() ? DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl())
                    : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl()), params.shortcutsIconColor));
            icon.setContentDescription(link.getTitle());
            // Icons are square, size by size pixels, from the shortcut icon dimension.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin / 2;
            lp.rightMargin = margin / 2;
            viewShortcutsContainer.addView(icon, lp);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null; the icon is still clickable, but a tap then does
                    // nothing.
                    if (onClickListener != null) {
                        onClickListener.onClick(link);
                    }
                }
            });
        }
    }

    public LinearLayout getViewShortcutsContainer() {
        return viewShortcutsContainer;
    }

    /**
     * The old grid parameters with the icon colour of the shortcuts element.
     */
    public static class OldGridShortcutUIParams extends OldGridBaseElementUIParams {
        /**
         * The shortcuts element the icon colour is read from. When it is null, generateParameters
         * leaves shortcutsIconColor at its previous value, which is 0 on a new instance.
         */
        private final OldGridBrowsingElementShortcuts elementShortcut;
        public int shortcutsIconColor;

        public OldGridShortcutUIParams(OldGridBrowsingElementShortcuts elementShortcut) {
            this.elementShortcut = elementShortcut;
        }

        @Override
        public OldGridShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
            // The inherited base fields are generated first, whatever the element.
            super.generateParameters(mode, location);
            if (elementShortcut != null) {
                shortcutsIconColor = elementShortcut.getIconColor();
            }
            // Returning this lets construction and generation be chained in one expression.
            return this;
        }
    }
}
