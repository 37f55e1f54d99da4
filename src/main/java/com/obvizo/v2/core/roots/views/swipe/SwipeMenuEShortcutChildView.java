/*
 * Shows one shortcut of a swipe row, either as a "#title" tag or as an icon with an optional
 * title, and reports a tap on the whole view to the given listener with its link. The constructors
 * only inflate the layout. initUI stores the link and the listener, finds the children, sets the
 * content and the left margin, and registers the view as its own click listener, so taps do
 * nothing before it runs.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * One shortcut of a swipe shortcut row: its icon and title; a tap reports its link.
 */
public class SwipeMenuEShortcutChildView extends RelativeLayout implements View.OnClickListener {

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;

    private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;
    private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;

    public SwipeMenuEShortcutChildView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_shortcut_child_layout, this, true);
    }

    public SwipeMenuEShortcutChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_shortcut_child_layout, this, true);
    }

    public SwipeMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_shortcut_child_layout, this, true);
    }

    /**
     * @param childPosition rank of the shortcut among the shown ones: the first one has no left margin
     * @param hashTags      true to show the shortcuts as tags ("#title") without icon
     */
    public void initUI(SwipeMenuEShortcutView.SwipeShortcutUIParams params, GBBaseBrowsingElementShortcuts.ElementShortcutLink link,
                       GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onClickListener,
                       GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation, int childPosition, boolean hashTags) {
        // onClick reports this stored link; each call to initUI replaces both the link and the
        // listener.
        this.elementShortcutLink = link;
        this.onElementIndicatorClickListener = onClickListener;

        // The children are looked up on each initUI call rather than in the constructors.
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);

        // The font is set in both modes, even when the title ends up hidden.
        viewTextTitle.setGBSettingsFont(params.shortcutsTitleFont);
        if (hashTags) {
            // Tag mode hides the icon and always shows the title with a '#' in front; for example,
            // the title "News" becomes "#News".
            viewImageIcon.setVisibility(View.GONE);
            viewTextTitle.setVisibility(View.VISIBLE);
            viewTextTitle.setText("#" + link.getTitle());
        } else {
            viewImageIcon.setVisibility(View.VISIBLE);
            // Coloured icons are shown as fetched; others are redrawn in shortcutsIconColor.
            viewImageIcon.setImageBitmap(link.getIcon().isColored() ? DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl())
                    : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl()), params.shortcutsIconColor));
            // Titles are shown in the footer only
            boolean showTitle = elementLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER && Utils.isStringValid(link.getTitle());
            // In icon mode the title is visible only in the footer and only when it is a valid
            // string; elsewhere the text is still set but the view is GONE.
            viewTextTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            viewTextTitle.setText(link.getTitle());
        }

        int margin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The first shortcut has no left margin, so the row starts flush; each later one is spaced
        // from the previous one by the element padding.
        lp.leftMargin = childPosition == 0 ? 0 : margin;
        // The view wraps its content in both directions, and its layout params are built as
        // LinearLayout params.
        setLayoutParams(lp);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap is ignored.
        if (onElementIndicatorClickListener != null) {
            onElementIndicatorClickListener.onClick(elementShortcutLink);
        }
    }
}
