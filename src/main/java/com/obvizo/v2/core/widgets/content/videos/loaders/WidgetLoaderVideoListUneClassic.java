/*
 * Produces a video list whose first entry uses item type 13 and whose remaining entries use type
 * 12, all at full width. The input is capped to mNbItems and copied, old entries are cleared, and
 * corners, borders, margins and the last-item flag are assigned by index, so top decorations go to
 * the first entry and bottom ones to the last. Each entry opens the video detail screen for its
 * index in the capped list.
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
 * Widget Vidéo / Liste / Classique avec vidéo à la une
 */
public class WidgetLoaderVideoListUneClassic extends WidgetLoaderContent {
	
	public WidgetLoaderVideoListUneClassic(Context context, String id, WidgetLoader.WidgetLoaderListener listener) {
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

        // When the title is shown, the first entry skips its top margin and border.
        boolean isTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List<GBItem> shadowItems = items;
        // The bound is read from the capped copy on each pass and does not change inside the loop.
        for (int i = 0; i < items.size(); i++)
        {
            // 13 : vidéo à la une pour le premier item, 12 : liste classique pour les suivants
            int itemType = i==0?13:12;
            // The type is picked before the instanceof check, so if index 0 is not a video, no
            // type 13 entry is built and the next video still gets type 12.
            final GBItem item = items.get(i);
            if (item instanceof GBVideo)
            {
                final int finalPosition = i;
                GBVideo video = (GBVideo) item;
                // With 3 videos, index 0 gets the top corners, plus a top margin and border if the
                // title is hidden; index 2 gets the bottom corners, bottom margin, bottom border
                // and the last-item flag; index 1 gets only the side corners.
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, itemType).setVideo(video).setSpanWidth(1f).setId(video.getId()).setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).setIsLastItem(i == items.size() - 1)
                    .setShoulApplyMarginTop(i == 0 && !isTitleEnabled).setShoulApplyMarginBottom(i == items.size() - 1)
                            .setShouldApplyTopCorners(i == 0).setShouldApplyBottomCorners(i == items.size() - 1)
                            .setShowBorderTop(i == 0 && !isTitleEnabled)
                            .setShowBorderBottom(i == items.size() - 1).setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                            .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new copy of shadowItems is passed on each tap, along with the
                            // tapped index.
                            Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(shadowItems), finalPosition, mContext);
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    }).build());
            }
        }
        // Runs once, after every entry has been added.
        notifyDataRefreshed();
    }

    //endregion

    //region Utils & Interface Methods & extend for each widget
    /**********************************************************************************************/

    @Override
    protected boolean applyTopBorderToHeader() {
        // Returns true, so a top border is requested for this widget's header.
        return true;
    }
}
