/*
 * Binds one photo to a feed-style cell with an image, a title, an info line and an action toolbar,
 * and handles that toolbar's favorite, comment and share buttons. refreshCell fills the cell and
 * registers this indicator as the toolbar listener. Clicks then reach notifyToolbarButtonClicked,
 * which acts on the same photo using the stored activity and section id. Only the row the adapter
 * reports through getToolbarShownAtIndex shows its toolbar.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.data.Settings;

public class PhotoListInstagramIndicator extends GBRecyclerViewIndicator<PhotoListInstagramCell, GBPhoto, PhotoListInstagramCell.PhotoListInstagramCellUIParams> implements AbstractToolbar.CommonToolbarListener {

    /**
     * The section the photo belongs to. It is used to read the info-line setting, to record
     * favorites and stats, and to open comments or share.
     */
    String mSectionId;
    /**
     * Activity used to start the comment list and the share intent.
     */
    Activity mActivity;

    public PhotoListInstagramIndicator(GBPhoto obj, Activity activity, String sectionId) {
        super(obj);

        mActivity = activity;
        mSectionId = sectionId;
    }

    @Override
    public PhotoListInstagramCell getViewCell(Context context, ViewGroup viewGroup) {
        return new PhotoListInstagramCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<PhotoListInstagramCell> viewHolder, PhotoListInstagramCell.PhotoListInstagramCellUIParams uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<PhotoListInstagramCell> viewHolder, GBBaseRecyclerAdapter adapter, PhotoListInstagramCell.PhotoListInstagramCellUIParams uiParameters, int position, int numberCells) {

        // Every cell except the first gets a top gap, which spaces the feed without adding space
        // above the first item.
        viewHolder.getView().showTopSpace(position != 0);
        viewHolder.getView().showBorders(true, true, true, true);

        String imageUrl = getObjectData().getPhotoImage() != null ? getObjectData().getPhotoImage().getUrl() : null;
        DataManager.instance().loadItemImage(imageUrl, viewHolder.getView().getIconView(), uiParameters.mDefaultBitmap, false, true , false);

        if(getObjectData().getTitle() == null || getObjectData().getTitle().length() == 0)
            viewHolder.getView().getTitleView().setVisibility(View.GONE);

        else {
            viewHolder.getView().getTitleView().setVisibility(View.VISIBLE);
            viewHolder.getView().getTitleView().setText(getObjectData().getTitle());
        }

        // The info line is the section's configured template, with the photo's tags replaced by
        // its own values.
        viewHolder.getView().getDateView().setText(getObjectData().replaceTagsInString(Settings.getGbsettingsSectionsInstagramInfosContentType(mSectionId)));

        // Re-pointing the toolbar listener on each bind makes a recycled cell's buttons act on the
        // photo it now shows, not the one it held before.
        viewHolder.getView().getToolbarView().refreshListener(this);
        viewHolder.getView().getToolbarView().setCommentsNumber(getObjectData().getNbComments());
        viewHolder.getView().getToolbarView().setFavoriteSelected(DataManager.instance().isFavorite(getObjectData()));

        // Only the cell at the adapter's toolbar index shows its toolbar. Every other bind hides
        // it, so a recycled cell never carries a visible toolbar over.
        if(position == ((PhotoListInstagramRecyclerAdapter)adapter).getToolbarShownAtIndex()) {
            viewHolder.getView().showToolbar(true);
        }
        else {
            viewHolder.getView().hideToolbar(false);
        }
    }

    @Override
    public PhotoListInstagramCell.PhotoListInstagramCellUIParams getUIParameters(String key) {
        return new PhotoListInstagramCell.PhotoListInstagramCellUIParams().generateParameters(key);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem toolbarView) {
        switch(toolbarView.getType()) {
            case FAVORITE :
                // The button's current selection decides the action: selected means remove,
                // otherwise add. A favorite stat is tracked only when adding.
                if(toolbarView.isSelected()) {
                    DataManager.instance().deleteFavorite(getObjectData());
                }
                else  {
                    DataManager.instance().addFavorite(getObjectData(), mSectionId);
                    StatsManager.getInstance().trackItemFavorite(getObjectData(), mSectionId, getObjectData().getUrlPhoto());
                }
                // The selection is reset from DataManager's stored state rather than simply
                // flipped, so the button matches what was actually saved.
                toolbarView.setSelected(DataManager.instance().isFavorite(getObjectData()));
                break;

            case COMMENT :
                CommentListActivity.startActivity(mActivity, mSectionId, getObjectData().getCommentsUrl(), getObjectData().getCommentsPostUrl(), getObjectData().getId(), getObjectData().getTitle());
                break;

            case SHARE:
                IntentUtils.share(mActivity, getObjectData().getContent(), getObjectData().getUrl(), getObjectData().getId(), mSectionId);
                break;

            // Other toolbar item types are ignored.
            default:
                break;
        }
    }
}
