/*
 * Builds an Android-style article-detail toolbar whose item panel slides in and out. The
 * constructors inflate the layout, and initUI finds the panel, gives it the section background,
 * and adds one item per enabled button with no limit on count. toggleToolbar and hideToolbar
 * animate the panel's visibility. Both use itemsContainer, so initUI must run before they are
 * called.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailToolbarAndroid extends AbstractToolbar {
    private static final String TAG = ArticleDetailToolbarAndroid.class.getSimpleName();

    private ViewGroup itemsContainer;

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public ArticleDetailToolbarAndroid(Context context) {
        super(context);
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        mListener = listener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        int color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId));
        String url = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId);

        Drawable d = DataManager.getDefaultDrawable(url, color);
        // The background is set on the item panel itself, so it moves with the panel's animations.
        itemsContainer.setBackground(d);

        List<Integer> enabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // Unlike the classic toolbar, no cap is applied, and no margins are computed after the
        // items are added.
        for (Integer i : enabledIndexes) {
            SettingsConstants.ToolbarButtonType itemType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, (int) i);
            switch (itemType) {
                // Font size becomes a vertical LinearLayout with the minus item above the plus
                // item. It is horizontally centered and takes its top margin from a dimension
                // resource.
                case FONTSIZE:
                    LinearLayout l = new LinearLayout(context);
                    l.setOrientation(LinearLayout.VERTICAL);
                    l.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
                    l.setLayoutParams(p);

                    ToolbarAndroidItem m = new ToolbarAndroidItem(context);
                    m.initUI(sectionId, context, "text_decrease", listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(m);
                    l.addView(m);

                    ToolbarAndroidItem m2 = new ToolbarAndroidItem(context);
                    m2.initUI(sectionId, context, "text_increase", listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(m2);
                    l.addView(m2);

                    itemsContainer.addView(l);
                    break;
                case SHARE: {
                    ToolbarAndroidItem item = new ToolbarAndroidItem(context);
                    item.initUI(sectionId, context, "share", listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                }
                case COMMENT: {
                    ToolbarAndroidItem item2 = new ToolbarAndroidItem(context);
                    item2.initUI(sectionId, context, "comment", listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(item2);
                    itemsContainer.addView(item2);
                    break;
                }
                case FAVORITE: {
                    // Favorite is added only when the bookmark module is present. Otherwise the
                    // index yields no item.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        break;
                    }
                    ToolbarAndroidItem item3 = new ToolbarAndroidItem(context);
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
    }

    public void toggleToolbar(Context context) {
        // isShown also checks ancestors, so a panel inside a hidden parent counts as hidden. In
        // that case it is made visible and the slide-in animation starts.
        if (itemsContainer.isShown()) {
            hideToolbar(context);
        } else {
            Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_in);
            inAnim.reset();
            // Any animation still attached to the panel is cleared before the in-animation starts,
            // so the two do not overlap.
            itemsContainer.clearAnimation();
            itemsContainer.setVisibility(View.VISIBLE);
            itemsContainer.startAnimation(inAnim);
        }
    }

    public void hideToolbar(Context context) {
        // This does nothing when the panel is not shown. The panel only becomes GONE when the out
        // animation ends, so a second call before then restarts the out animation.
        if (itemsContainer.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding waits for the animation's end so the panel stays drawn while it
                    // slides out.
                    itemsContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // reset prepares the freshly loaded animation to run from its start.
            anim.reset();
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(anim);
        }
    }
}
