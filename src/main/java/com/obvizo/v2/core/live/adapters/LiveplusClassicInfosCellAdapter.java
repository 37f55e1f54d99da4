/*
 * Feeds a ViewPager with one LivePlusClassicCell page per metadata entry, or a single page when
 * history is off or no metadata has arrived. instantiateItem builds each cell from mItems and
 * records it in mViews by position. It also makes the last page the current-song cell, whose play
 * button calls the fragment's onPlayClicked. refresh swaps in new metadata and patches cells
 * already built. refreshCurrentSongCellUI stores the play and load state and forwards it to the
 * current cell.
 */
package com.obvizo.v2.core.live.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.views.LivePlusClassicCell;

import java.util.ArrayList;
import java.util.List;

public class LiveplusClassicInfosCellAdapter extends PagerAdapter {

    private static final String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    private LivePlusRadioClassicFragment livePlusFragment;
    /**
     * Built cells indexed by pager position; refresh walks this list in step with mItems, so entry
     * i must show item i.
     */
    private List<View> mViews;
    private String mSectionId;
    private int mPlayerColor;
    private int mInfosColor;
    private boolean mIsPlaying;
    private boolean mIsLoading;
    private Typeface mInfosTypeface;
    private int mInfosSize;

    private String mLiveDefaultThumb;
    private boolean mHistoryEnabled;

    private int mMaxItemsAllowedInSlidePager;
    private MetadataList mItems;
    private LivePlusClassicCell mCurrentSongCell;
    /**
     * Marks the cell at the last position, so destroyItem can tell when the current-song cell goes
     * away.
     */
    private final String currentSongCellTag = "firstView";
    /**
     * Passed to every cell as its background colour; nothing in this class changes it from 0.
     */
    private int mBackgroundColor = 0;


    public LiveplusClassicInfosCellAdapter(LivePlusRadioClassicFragment fragment, String sectionId,
                                           int playerColor, int infosSize, Typeface infosTypeface,
                                           boolean historyEnabled, String liveDefaultThumb, int maxPlayerItems) {
        this.livePlusFragment = fragment;
        mViews = new ArrayList<View>();
        mSectionId = sectionId;
        mPlayerColor = playerColor;
        mIsPlaying = false;
        mIsLoading = false;
        mInfosTypeface = infosTypeface;
        mInfosSize = infosSize;
        mInfosColor = UiUtils.addOpacity(mPlayerColor, 0.4f);

        mLiveDefaultThumb = liveDefaultThumb;
        mHistoryEnabled = historyEnabled;

        mMaxItemsAllowedInSlidePager = maxPlayerItems;
        mItems = new MetadataList(mMaxItemsAllowedInSlidePager);
    }

    public void refresh(@NonNull MetadataList newItems) {
        mItems.clear();
        mItems.addAll(newItems);

        if (mCurrentSongCell != null) {
            mCurrentSongCell.stopSpinning();
        }

        // the number of items can differ from the number of views,
        // so only the views that already exist are updated
        for (int i = 0; (i < mItems.size()) && (i < mViews.size()); i++) {
            View view = mViews.get(i);
            TextView durationTV = view.findViewById(R.id.liveplus_cell_duration);
            // A positive duration shows the formatted time and reloads the cover art, with the
            // default thumbnail as placeholder; zero or less hides the label with INVISIBLE, which
            // keeps its layout space.
            if (mItems.get(i).getDuration() > 0) {
                GBLog.d(TAG, "duration for i item " + i + " is " + mItems.get(i).getDuration());
                durationTV.setVisibility(View.VISIBLE);
                durationTV.setText(Utils.milliSecondsToTimer(mItems.get(i).getDuration()));

                ImageView imageView = view.findViewById(R.id.liveplus_cell_jacket_picture);
                DataManager.instance().loadItemImage(mItems.get(i).getCoverartUrl(), imageView,
                        BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina), true, false, false);
            } else {
                durationTV.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        if (view.getTag() != null && view.getTag().equals(currentSongCellTag)) {
            mCurrentSongCell.stopSpinning();
            mCurrentSongCell = null;
            GBLog.d(TAG, "destroying item");
        }

        container.removeView(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LivePlusClassicCell cell = new LivePlusClassicCell(container.getContext());
        // With history on, page n shows item n; with history off, the single page shows the last
        // item, so three items give one page showing index 2. With no items the cell gets null
        // metadata.
        if (mItems.size() != 0)
            cell.initUI(mSectionId, mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, mItems.get(mHistoryEnabled ? position : mItems.size() - 1), this, mLiveDefaultThumb);
        else
            cell.initUI(mSectionId, mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, null, this, mLiveDefaultThumb);

        container.addView(cell);
        // Only the last page keeps a visible play button and becomes the current-song cell.
        if (position != getCount() - 1) {
            cell.getPlayButton().setVisibility(View.INVISIBLE);
        } else {
            cell.setTag(currentSongCellTag);
            cell.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    livePlusFragment.onPlayClicked();
                }
            });

            mCurrentSongCell = cell;
        }

        // Reapplies the stored play and load state, so a freshly built current cell starts in step
        // with the player.
        refreshCurrentSongCellUI(mIsPlaying, mIsLoading);

        if (mViews.size() > position) {
            mViews.remove(position);
        }

        // Adding at a position beyond the list size throws IndexOutOfBoundsException, for example
        // position 2 arriving while mViews holds one cell; it is logged, and the cell is returned
        // but not tracked.
        try {
            mViews.add(position, cell);
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());
        }

        return cell;
    }

    @Override
    public int getCount() {
        // One page when there are no items or history is off, otherwise one per item: five items
        // give 5 pages with history and 1 without.
        return (mItems.size() == 0 || !mHistoryEnabled) ? 1 : mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void refreshCurrentSongCellUI(boolean isPlaying, boolean isLoading) {
        mIsPlaying = isPlaying;
        mIsLoading = isLoading;
        if (mCurrentSongCell != null) {
            mCurrentSongCell.refreshUI(isPlaying, isLoading);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // new metadata reaches all cells.
        return POSITION_NONE;
    }
}
