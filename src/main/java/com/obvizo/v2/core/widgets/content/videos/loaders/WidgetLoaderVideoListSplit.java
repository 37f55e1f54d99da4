/*
 * Maps the first mNbItems content items to full-width video entries built with item type 14,
 * dropping previously built entries before adding new ones. Edges are marked by index: the first
 * entry gets a top margin and border when the title is hidden, and the last gets a bottom margin
 * and border. Each entry also carries the result of isUnderNavbarEnabled for its index, and
 * tapping it opens the detail screen at its position.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget Vidéo / Liste / Partagé
 *
 */
public class WidgetLoaderVideoListSplit extends WidgetLoaderContent {
	
	public WidgetLoaderVideoListSplit(Context context, String id, WidgetLoader.WidgetLoaderListener listener) {
		super(context, id, listener);
	}

    //region Widget and items construction
    /**********************************************************************************************/

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // On limite le nombre d'items à afficher.
        items = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        // On supprime les éventuelles anciens items
        mWidgetItems.clear();

        // Decides whether index 0 needs its own top margin and border.
        boolean isTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        int nbItems = items.size();
        final List<GBItem> shadowItems = items;
        // nbItems is taken after capping, so the loop never reads past the copied list.
        for (int i = 0; i < nbItems; i++) {
            GBItem item = items.get(i);
            if (item instanceof GBVideo) {
                final GBVideo video = (GBVideo) item;
                final int finalPosition = i;
                // With a single video, index 0 is both first and last, so it receives the bottom
                // flags plus the top ones when the title is hidden.
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 14).setVideo(video).setSpanWidth(1f).setId(video.getId()).setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(i == 0 && !isTitleEnabled)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
                        .setShowBorderTop(i == 0 && !isTitleEnabled)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // finalPosition counts skipped non-video items too, so it indexes
                                // shadowItems directly.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(shadowItems), finalPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).setShouldBeginUnderNavbar(isUnderNavbarEnabled(i)).build());
            }
        }
        // Called once, after the loop, so the rebuilt list is complete when it runs.
        notifyDataRefreshed();
    }

    //endregion

    //region Utils & Interface Methods & extend for each widget
    /**********************************************************************************************/

    @Override
    protected boolean applyTopBorderToHeader() {
        // Returns true, as in the other list layouts and unlike the grid.
        return true;
    }
}
