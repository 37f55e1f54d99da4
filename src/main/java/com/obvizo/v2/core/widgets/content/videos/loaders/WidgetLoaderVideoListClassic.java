/*
 * Converts up to mNbItems content items into a vertical stack of full-width video rows, clearing
 * any rows from a previous call first. Every row gets the left and right corners, while the top
 * corners go to the first row and the bottom corners, last-item flag, bottom margin and bottom
 * border go to the last one. Tapping a row opens the video detail screen for that index in the
 * capped list.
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
 * Widget Vidéo / Liste / Classique
 */
public class WidgetLoaderVideoListClassic extends WidgetLoaderContent {
	
	public WidgetLoaderVideoListClassic(Context context, String id, WidgetLoader.WidgetLoaderListener listener) {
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

        // When the widget title is shown, the first row drops its top margin and border.
        boolean isTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        int nbItems = items.size();
        // Held for the click listeners; it is the capped copy, not the caller's list.
        final List<GBItem> shadowItems = items;

        // nbItems is taken after capping, so the loop never reads past the copied list.
        for (int i = 0; i < nbItems; i++) {

            GBItem item = items.get(i);
            if (item instanceof GBVideo)
            {
                final GBVideo video = (GBVideo) item;
                final int finalPosition = i;
                // With a single video, index 0 is both first and last, so it gets the top and
                // bottom corners, the last-item flag and the bottom margin and border, plus the
                // top margin and border when the title is hidden.
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 12).setVideo(video).setSpanWidth(1f).setId(video.getId()).setIsLastItem(i == items.size() - 1).setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(i == 0 && !isTitleEnabled)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
                        .setShowBorderTop(i == 0 && !isTitleEnabled)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShouldApplyTopCorners(i == 0).setShouldApplyBottomCorners(i == items.size() - 1).setShouldApplyLeftCorners(true).setShouldApplyRightCorners(true).setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap passes a new copy of shadowItems along with the tapped
                                // index.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(shadowItems), finalPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }

        }
        // Runs once, after every row has been added.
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
