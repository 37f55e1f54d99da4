/*
 * Builds a horizontal article-detail toolbar from section settings. Each constructor inflates the
 * layout into this view, and initUI must then be called to find the children, set the background
 * and add items. At most the first four enabled buttons are used. Each item is registered in the
 * inherited itemsList and wired to the listener. After the items are added, they are spread across
 * the screen width by setting left margins.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailClassicToolbar extends AbstractToolbar {
    private static final String TAG = ArticleDetailClassicToolbar.class.getSimpleName();

    private ImageView background;
    private ViewGroup itemsContainer;

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.article_detail_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.article_detail_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(Context context) {
        super(context);
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.article_detail_toolbar, this, true);
    }

    public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener listener) {
        mListener = listener;

        background = (ImageView) findViewById(R.id.toolbar_background);
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // The section toolbar color gets the section opacity applied. The drawable is then built
        // from the background image URL and that color.
        int color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId));
        String url = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId);

        Drawable d = DataManager.getDefaultDrawable(url, color);
        background.setImageDrawable(d);

        boolean fontsizeAdded = false;
        List<Integer> enabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // The list is trimmed in place from the end so only the first four enabled indexes remain.
        // This requires Settings to return a list that supports removal.
        while (enabledIndexes.size() > 4) {
            enabledIndexes.remove(enabledIndexes.size() - 1);
        }
        for (Integer i : enabledIndexes) {
            SettingsConstants.ToolbarButtonType itemType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, (int) i);
            switch (itemType) {
                // Font size adds a minus and a plus item inside a single LinearLayout. It is one
                // child of the container but is counted as two slots in the spacing math, through
                // fontsizeAdded.
                case FONTSIZE:
                    LinearLayout l = new LinearLayout(context);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    l.setGravity(Gravity.CENTER);
                    l.setLayoutParams(p);

                    ClassicToolbarItem m = new ClassicToolbarItem(context);
                    m.initUI(sectionId, context, "text_decrease", listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(m);
                    l.addView(m);

                    ClassicToolbarItem p2 = new ClassicToolbarItem(context);
                    p2.initUI(sectionId, context, "text_increase", listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(p2);
                    l.addView(p2);

                    itemsContainer.addView(l);
                    fontsizeAdded = true;
                    break;
                case SHARE: {
                    ClassicToolbarItem item = new ClassicToolbarItem(context);
                    item.initUI(sectionId, context, "share", listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                }
                case COMMENT: {
                    ClassicToolbarItem item2 = new ClassicToolbarItem(context);
                    item2.initUI(sectionId, context, "comment", listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(item2);
                    itemsContainer.addView(item2);
                    break;
                }
                case FAVORITE: {
                    // Favorite is skipped when the bookmark module is absent. Its index still
                    // counts in enabledIndexes when the spacing is computed.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        break;
                    }
                    ClassicToolbarItem item3 = new ClassicToolbarItem(context);
                    item3.initUI(sectionId, context, "bookmark_remove", listener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(item3);
                    itemsContainer.addView(item3);
                    break;
                }
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }

        if (enabledIndexes.size() > 0) {
            int width = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size);
            // slots = enabledIndexes.size() + 1 when font size was added, and divider =
            // (screenWidth - width * slots) / slots. Example: a 1080px screen, 120px buttons and 3
            // indexes including font size give 4 slots and (1080 - 480) / 4 = 150. When the
            // buttons are wider than the screen, the result is negative.
            int divider = (UiUtils.getScreenWidth(getContext()) - (width * (enabledIndexes.size() + (fontsizeAdded ? 1 : 0)))) / (enabledIndexes.size() + (fontsizeAdded ? 1 : 0));

            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                View v = itemsContainer.getChildAt(i);
                // The first child keeps its margin. Later children get the divider as a left
                // margin only if their params support margins.
                if ((v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) && i != 0) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    lp.leftMargin = divider;
                    v.setLayoutParams(lp);
                }
            }
        }
    }
}
