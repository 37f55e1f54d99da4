/*
 * Builds a podcast-detail toolbar from per-section settings and shows or hides it with animations.
 * Each constructor inflates the same layout into this view. initUI then finds the items container,
 * paints its background from the section's color, opacity and image settings, and adds one
 * ToolbarAndroidItem per recognised enabled button, in the order the settings list them.
 * toggleToolbar and hideToolbar animate that container in or out, so initUI must run before either
 * of them, because the container field stays null until then.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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

public class SoundPodcastDetailToolbarAndroid extends AbstractToolbar {
    /**
     * Log tag for the warnings raised on unhandled button types.
     */
    private final static String	TAG	= SoundPodcastDetailToolbarAndroid.class.getSimpleName();

    /**
     * Set only in initUI and read by the show and hide methods, which would dereference null if
     * called before it.
     */
    private ViewGroup itemsContainer;

    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public SoundPodcastDetailToolbarAndroid(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    /**
     * Nothing here removes earlier items, so a second call appends another full set of buttons to
     * the inherited itemsList and to the container.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        this.mListener = listener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        int toolbarBackgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
        float toolbarOpacity = Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId);
        // The opacity is merged into the color here, so the value passed to the drawable lookup
        // already carries it; the swipe variant skips this step.
        toolbarBackgroundColor = UiUtils.addOpacity(toolbarBackgroundColor, toolbarOpacity);

        final String toolbarBackgroundImageUrl = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId);
        // The drawable is built from the section's image URL with the adjusted color as the second
        // argument, and it becomes the container's background rather than this view's own.
        final Drawable toolbarBackgroundDrawable = DataManager.getDefaultDrawable(toolbarBackgroundImageUrl, toolbarBackgroundColor);
        itemsContainer.setBackground(toolbarBackgroundDrawable);

        // Each entry is a button index whose type is looked up separately below; the list order
        // becomes the order of the addView calls.
        List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        for (final Integer buttonIdentifier : buttons) {

            CommonToolbarItem.ItemType type;
            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIdentifier);
            ToolbarAndroidItem item;

            // Every recognised type repeats the same four steps with its own icon name and item
            // type: create the item, initialise it, record it in itemsList, then attach it to the
            // container.
            switch (buttonType) {

                case SHARE:
                    type = CommonToolbarItem.ItemType.SHARE;
                    item = new ToolbarAndroidItem(context);
                    item.initUI(sectionId, context, "share", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case COMMENT:
                    type = CommonToolbarItem.ItemType.COMMENT;
                    item = new ToolbarAndroidItem(context);
                    item.initUI(sectionId, context, "comment", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case PURCHASE:
                    type = CommonToolbarItem.ItemType.PURCHASE;
                    item = new ToolbarAndroidItem(context);
                    item.initUI(sectionId, context, "shopping_cart", listener, type);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case FAVORITE:
                    type = CommonToolbarItem.ItemType.FAVORITE;
                    // Only add the favorite button if the bookmarks module is
                    // present in the settings (if not, will show no fav in UI)
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        item = new ToolbarAndroidItem(context);
                        item.initUI(sectionId, context, "bookmark_remove", listener, type);
                        itemsList.add(item);
                        itemsContainer.addView(item);
                    }
                    break;
                // UNKNOWN and any other value only log a warning, so that entry produces no button
                // and the loop moves on.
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
     * isShown also requires every ancestor to be visible, so when a parent is hidden this takes
     * the show path even though the container itself is already VISIBLE.
     */
    public void toggleToolbar(Context context) {
        if (itemsContainer.isShown()) {
            hideToolbar(context);
        } else {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_in);
            anim.reset();
            // Clearing first stops any animation still running on the container, such as an
            // unfinished hide, before the in animation starts on the now visible container.
            itemsContainer.clearAnimation();
            itemsContainer.setVisibility(View.VISIBLE);
            itemsContainer.startAnimation(anim);
        }
    }

    /**
     * Has no effect when the container is not showing, so calling it on a hidden toolbar does
     * nothing.
     */
    public void hideToolbar(Context context) {
        if (itemsContainer.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // The container becomes GONE only once the out animation finishes; until then
                // isShown stays true, so a toggle during the animation restarts the hide instead
                // of showing the toolbar.
                @Override
                public void onAnimationEnd(Animation animation) {
                    itemsContainer.setVisibility(View.GONE);
                }
            });
            anim.reset();
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(anim);
        }
    }


}
