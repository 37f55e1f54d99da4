/*
 * Binds one bookmarked item into a classic list row and keeps download progress for video and
 * sound items current. refreshCell fills the title, the optional info line, the optional thumbnail
 * with a type badge, the borders, the divider and the corners, then calls
 * manageDownloadUIWithItem. For an item still in the download queue, progress is polled every 800
 * ms on one static timer shared by all indicators, and view changes are posted back through
 * runOnUiThread. Each bind stores a fresh token for the cell in a weak map, and a scheduled poll
 * stops as soon as the token it captured is no longer the cell's current one.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * Row indicator for one bookmarked item in the classic list; all instances share one timer that
 * polls download progress for each item.
 */
public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator<BookmarkListClassicCell, GBItem, BookmarkListClassicCell.BookmarkListClassicCellUIParams> {
    /**
     * Passing true makes this a daemon timer, so its thread does not keep the process alive. A
     * Timer runs all of its tasks one after another on that single thread.
     */
    private static final Timer sProgressTimer = new Timer("progress", true);
    // Latest binding token per cell; a polling chain stops once its cell has been bound again.
    private static final Map<BookmarkListClassicCell, Object> sCellTokens = Collections.synchronizedMap(new WeakHashMap<BookmarkListClassicCell, Object>());
    /**
     * Same Timer as sProgressTimer; the polling methods schedule and purge through this field.
     */
    private Timer mTimer;
    public BookmarkListClassicIndicator(GBItem item)
    {
        super(item);
        // One background Timer thread shared by all indicators; its tasks run off the UI thread,
        // so view changes made from them go through runOnUiThread.
        mTimer = sProgressTimer;
    }

    /**
     * Only constructs the cell; its subviews are looked up later in initCell, and the getters used
     * by refreshCell return null until then.
     */
    @Override
    public BookmarkListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new BookmarkListClassicCell(context);
    }

    /**
     * initUI must run before refreshCell, because refreshCell reads only the views that initUI
     * stores in the cell's fields.
     */
    @Override
    public void initCell(GBRecyclerViewHolder<BookmarkListClassicCell> holder, BookmarkListClassicCell.BookmarkListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    /**
     * The steps run in a fixed order because the line limiter reads the subtitle visibility set
     * just before it, and the download step re-stamps the cell token on every bind, including when
     * a recycled cell is bound to a different item.
     */
    @Override
    public void refreshCell(final GBRecyclerViewHolder<BookmarkListClassicCell> holder, GBBaseRecyclerAdapter adapter, BookmarkListClassicCell.BookmarkListClassicCellUIParams params, int position, int type) {
        BookmarkListClassicCell cell = holder.getView();
        GBItem item = getObjectData();

        // Premium items pass the title font size along with the title; all other items use the
        // overload that takes only the title.
        if (item.isAvailableForSubscription())
        {
            cell.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), item.getTitle());
        }

        else
        {
            cell.getItemTitleView().configurePremiumItem(item.getTitle());
        }

        // Infos
        if (params.mShowInfos) {
            // The section's info template is first filled with the item's posted-on string, and
            // then the item replaces its own tags in the result.
            cell.getSubtitleView().setText(item.replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, item.getPostedOnString())));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        }
        else
            cell.getSubtitleView().setVisibility(View.GONE);

        // limit lines in the cell
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        // The title is always a rule, capped at four lines in total; the subtitle rule is added
        // only when the subtitle is visible, so a hidden info line takes no share of the limit.
        builder.setObservedView(cell)
                .addRule(cell.getTitleView(), 0, 3)
                .setMaxLines(4);
        if (cell.getSubtitleView().getVisibility()!= View.GONE)
            builder.addRule(cell.getSubtitleView(), 1, 2);
        builder.build();
        // Icon
        if (params.mShowThumb) {
            cell.getIconView().setVisibility(View.VISIBLE);

            // Stays null for item types not listed below; loadItemImage is still called in that
            // case.
            String imagePath = null;
            if (item instanceof GBArticle) {
                GBArticle article = (GBArticle) item;
                imagePath = article.getThumbnail();
                // Articles get no type badge, and the badge is cleared so a recycled cell does not
                // keep the previous item's badge.
                cell.getIconMediaView().setImageDrawable(null);
            } else if (item instanceof GBPhoto) {
                GBPhoto photo = (GBPhoto) item;
                imagePath = photo.getPhotoImage().getUrl();
                Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_photo);
                cell.getIconMediaView().setImageDrawable(drawable);
            } else if (item instanceof GBVideo) {
                GBVideo video = (GBVideo) item;
                imagePath = video.getThumbnail();
                Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_video);
                cell.getIconMediaView().setImageDrawable(drawable);
            } else if (item instanceof GBSound) {
                GBSound sound = (GBSound) item;
                imagePath = sound.getThumbnail();
                Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_son);
                cell.getIconMediaView().setImageDrawable(drawable);
            } else if (item instanceof GBEvent) {
                GBEvent event = (GBEvent) item;
                imagePath = event.getThumbnail();
                Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_event);
                cell.getIconMediaView().setImageDrawable(drawable);
            } else if (item instanceof GBMaps) {
                GBMaps map = (GBMaps) item;
                imagePath = map.getThumbnail();
                Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_map);
                cell.getIconMediaView().setImageDrawable(drawable);
            }
            // Only the SQUARE format passes the placeholder bitmap; every other format passes
            // null.
            DataManager.instance().loadItemImage(imagePath, cell.getIconView(), params.mThumbFormat == SettingsConstants.ThumbFormat.SQUARE ? params.mDefaultBitmap : null);
        }

        // Separators
        holder.getView().showBorders(params.mMarginLeft > 0, params.mMarginTop > 0 && position == 0, params.mMarginRight > 0, params.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);

        // Line
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);


        // Photos keep the icon container visible even when thumbnails are off, but without a newly
        // loaded image.
        cell.getIconContainerView().setVisibility(params.mShowThumb || item instanceof GBPhoto ? View.VISIBLE : View.GONE);
        manageDownloadUIWithItem(cell, item);
        // The two flags mark the first and last rows; with 3 items, position 0 gets the top
        // corners and position 2 gets the bottom corners.
        cell.manageCorners(params.mBackgroundShape, position == 0, (position == adapter.getGBItemsCount()-1));
    }
    /**
     * The new token replaces any earlier token for this cell, so a poll chain from a previous bind
     * sees a mismatch on its next tick and ends. The token must be stored before
     * refreshProgressBarWithDownloadReference runs, because that method reads it.
     */
    private void manageDownloadUIWithItem(BookmarkListClassicCell cell,GBItem item)
    {
        sCellTokens.put(cell, new Object());
        if (item instanceof GBVideo || item instanceof GBSound)
        {

            // A value of -1 means the item is not in the download queue.
            long downloadReference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);
            if (downloadReference != -1) // is downloading
            {
                cell.getProgressContainerView().setVisibility(View.VISIBLE);
                cell.getOverlayView().setVisibility(View.VISIBLE);
                refreshProgressBarWithDownloadReference(downloadReference,cell);
            }
            else
            {
                cell.getProgressContainerView().setVisibility(View.INVISIBLE);
                cell.getOverlayView().setVisibility(View.INVISIBLE);
            }
            // The download badge shows for items that are either fully downloaded or still
            // downloading, independent of the progress bar above.
            if(GBDownloadManager.instance().isItemDownloadedOrDownloading(item))
            {

                cell.getDownloadIconView().setVisibility(View.VISIBLE);
            }
            else
            {
                cell.getDownloadIconView().setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // Items other than video and sound hide all download views, so a recycled row does not
            // keep a previous item's progress bar.
            cell.getProgressContainerView().setVisibility(View.INVISIBLE);
            cell.getOverlayView().setVisibility(View.INVISIBLE);
            cell.getDownloadIconView().setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Called first on the UI thread from refreshCell, then on the timer thread. Each call reads
     * the progress once: 100 hides the bar and overlay, -2 hides only the bar, and -1 does
     * nothing; in each of these cases no further poll is scheduled. Any other value updates the
     * bar and schedules exactly one more call, so a chain continues until it gets one of those
     * values or the token changes.
     */
    private void refreshProgressBarWithDownloadReference(final long reference, final BookmarkListClassicCell cellView)
    {

        final Object token = sCellTokens.get(cellView);
        final int progress = GBDownloadManager.instance().getDownloadProgress(reference);

        // purge only drops cancelled tasks from the timer queue; the chain ends here because
        // nothing new is scheduled.
        if (progress == 100)
        {
            // When the context is not an Activity, the views stay as they are, but polling still
            // stops.
            if (cellView.getContext() instanceof Activity)
            {
                ((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
                        cellView.getOverlayView().setVisibility(View.INVISIBLE);

                    }
                });
            }
            mTimer.purge();

        }
        else if (progress == -2)
        {
            if (cellView.getContext() instanceof Activity)
            {
                ((Activity) cellView.getContext()).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
                    }
                });
                mTimer.purge();

            }
        }
        else
        {
            if (progress != -1)
            {
                cellView.getProgressBarView().setProgress(progress);
                if (cellView.getContext() instanceof Activity) {
                    ((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a progress of 42 is shown as "42%".
                            cellView.getProgressTextView().setText(progress + "%");
                        }
                    });
                }
                // The token captured at entry travels with the task, so a rebind during the 800 ms
                // delay ends the chain at the check below.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimer.purge();
                        // A synchronizedMap locks on itself, so holding this lock keeps
                        // refreshCell's put from changing the token during the check and the next
                        // poll.
                        synchronized (sCellTokens) {
                            if (token != sCellTokens.get(cellView))
                                return;
                            refreshProgressBarWithDownloadReference(reference,cellView);
                        }

                    }
                }, 800);
            }


        }

    }

    /**
     * A new parameter object is built from the section settings on each call.
     */
    @Override
    public BookmarkListClassicCell.BookmarkListClassicCellUIParams getUIParameters(String sectionId) {
        return new BookmarkListClassicCell.BookmarkListClassicCellUIParams().generateParameters(sectionId);
    }
}
