/*
 * Shows the bookmark list in the classic style. The first onCreateView builds the view tree and
 * caches it, styles it from the section settings, and sets the empty-state panel, borders and
 * padding. Every onCreateView then refreshes the data and attaches swipe-left-to-delete. A tap
 * opens BookmarkDetailActivity with the ids of all bookmarks and the index of the tapped one. When
 * the favorites map is empty, refreshLayoutComponents swaps the list for the empty panel.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicRecyclerAdapter;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;

public class BookmarkListClassicFragment extends BookmarkBaseListFragment {

    protected View mMainContainer;
    protected ViewGroup mEmptyContainer;

    private static final String TAG = BookmarkListClassicFragment.class.getSimpleName();

    /**
     * Section id and position are stored through createBundle before the fragment is handed out.
     */
    public static BookmarkListClassicFragment newInstance(String sectionId, int position) {
        BookmarkListClassicFragment frag = new BookmarkListClassicFragment();
        frag.createBundle(sectionId, position);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Check if the main container is already initialized for re-use
        if(mMainContainer == null){
            // The result is cached, so everything in this block runs once per fragment instance.
            // refreshScreen and the swipe setup below run on every call.
            mMainContainer = super.onCreateView(inflater, container, savedInstanceState);

            // Populate the content container
            inflater.inflate(R.layout.bookmark_base_fragment, getContentView(), true);

            if (GBApiUserHelper.INSTANCE.isClassicV3()){
                // Classic V3 users also get a subscription observer from this class, next to the
                // base class's own. Only other users get the ad banner.
                GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), onSubscriptionChanged());
            } else {
                mAdView.initializeAdBanner(mSectionId);
            }

            // These four margins are read once and reused for the empty panel's margins, the
            // border colouring and the list padding.
            int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

            mRecyclerView = mMainContainer.findViewById(R.id.boorkmarks_list);

            // This is the first call, so it builds the adapter through generateAdapter.
            // Registering this fragment routes taps to onItemClick and then to processOnCellClick.
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            attachNavbarToScroll(mRecyclerView);
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            UiUtils.reinitRecyclerView(mRecyclerView);

            mEmptyContainer = mMainContainer.findViewById(R.id.bookmarks_empty);
            float opacityBackground = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            // The empty panel uses the section's list background colour with the configured
            // opacity applied.
            mEmptyContainer.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                opacityBackground
            ));

            ViewGroup.MarginLayoutParams emptyMsgLayout = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The panel fills its parent but starts below the navbar: with a navbar of 56 and
            // marginTop 8, its top margin is 64.
            emptyMsgLayout.setMargins(
                marginLeft,
                mNavbar.getNavBarHeight() + marginTop,
                marginRight,
                marginBottom
            );
            mEmptyContainer.setLayoutParams(emptyMsgLayout);

            GBTextView notext = mEmptyContainer.findViewById(R.id.bookmark_nocontent_text);
            notext.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
            notext.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));

            ImageView noIcon = mEmptyContainer.findViewById(R.id.bookmark_nocontent_icon);
            GBSettingsImage noIconImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
            if (noIconImage.isValid()) {
                // A valid placeholder image is drawn as a bitmap, and the subtitle font colour is
                // passed along with it.
                noIcon.setImageBitmap(
                    UiUtils.generateSettingsImageBitmap(
                        noIconImage, Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId)));
            } else { // No valid placeholder image set: fall back to the default bookmark icon
                noIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bookmark_nocontent));
                // MULTIPLY tints the default icon with the subtitle font colour.
                noIcon.setColorFilter(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), PorterDuff.Mode.MULTIPLY);
            }

            int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
            // A border view is coloured only on sides whose margin is non-zero; a side with no
            // margin keeps the layout's own colour.
            if (marginTop != 0) {
                mMainContainer.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            }
            if (marginLeft != 0) {
                mMainContainer.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            }
            if (marginRight != 0) {
                mMainContainer.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            }
            if (marginBottom != 0) {
                mMainContainer.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
            }

            // Passing true adds the navbar height to the list's top padding, matching the empty
            // panel's offset.
            setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);
        }
        // The list is refreshed on every call, so a reused, cached view still shows the current
        // favorites.
        refreshScreen();

        setUpItemTouchHelper();
        return mMainContainer;
    }

    /**
     * The id list comes from the same mFavoritesMap key order that refreshScreen gave the adapter,
     * so pos indexes both. With three bookmarks, pos 2 opens the third id; pos 3, a negative pos
     * or an empty map does nothing.
     */
    protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int pos) {
        FragmentActivity activity = getActivity();
        Intent selectedBookmark = new Intent(activity, BookmarkDetailActivity.class);
        ArrayList<GBItem> itemIndicators = new ArrayList<>(mFavoritesMap.keySet());

        ArrayList<String> itemsIds = new ArrayList<>();
        for (GBItem item : itemIndicators) {
            itemsIds.add(item.getId());
        }

        if (!itemsIds.isEmpty() && pos >= 0 && pos < itemsIds.size()) {
            // The detail screen gets every bookmark id, so it can move between them starting at
            // selectedItem.
            selectedBookmark.putStringArrayListExtra("items_ids", itemsIds);
            selectedBookmark.putExtra("selectedItem", pos);
            selectedBookmark.putExtra("sectionIndex", mSectionId);

            Activity currentActivity = getActivity();
            GBLog.w(TAG, currentActivity.getClass().getName());
            currentActivity.startActivity(selectedBookmark);
            // The section's forward transition is applied right after the activity starts.
            NavigationAnimationUtils.overrideForwardAnimation(currentActivity, mSectionId);
        }
    }

    protected GBBaseRecyclerAdapter generateAdapter(String sectionId) {
        return new BookmarkListClassicRecyclerAdapter(getActivity(), sectionId);
    }

    protected void refreshLayoutComponents() {
        // INVISIBLE hides a view but keeps its layout space, so the list and the empty panel trade
        // places without a relayout.
        mRecyclerView.setVisibility(mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(mFavoritesMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setUpItemTouchHelper() {
        // The row can only be swiped to the left. Dragging is off, since the drag directions are 0
        // and onMove refuses every move.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolderTarget) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // Swipes are ignored while a deletion is pending. The flag is set just before
                // deleteBookmark, and the base class clears it once the row is removed or the
                // dialog is dismissed.
                if (!mIsDeleting) {
                    BookmarkListClassicIndicator indicator = (BookmarkListClassicIndicator) ((GBRecyclerViewHolder) viewHolder).getCurrentRecyclerViewIndicator();
                    // The adapter position is mapped to a position in the indicator list, and a
                    // negative result means no bookmark is deleted.
                    if (getRecyclerAdapter().getGBListIndicatorPosition(viewHolder.getAdapterPosition()) >= 0) {
                        GBLog.i(TAG, "position " + getRecyclerAdapter().getGBListIndicatorPosition(viewHolder.getAdapterPosition()));
                        mIsDeleting = true;
                        deleteBookmark(indicator.getObjectData(), getRecyclerAdapter().getGBListIndicatorPosition(viewHolder.getAdapterPosition()));
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                int red = Color.parseColor("#D32F2F");
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // The icon is a square one third of the row's height, placed one such size in
                    // from the right edge and centred vertically. For a row 90 tall with its right
                    // edge at 1080, the icon spans x 1020 to 1050 and y top+30 to bottom-30.
                    float height = ((float) itemView.getBottom() - (float) itemView.getTop()) / 3;
                    Paint p = new Paint();

                    p.setColor(red);
                    Bitmap b = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.ic_delete));
                    // dX is negative while swiping left, so the red area runs from the row's
                    // shifted right edge to its original one and widens as the swipe goes on.
                    RectF deleteBackground = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(deleteBackground, p);
                    RectF icon_dest = new RectF((float) itemView.getRight() - 2 * height, (float) itemView.getTop() + height, (float) itemView.getRight() - height, (float) itemView.getBottom() - height);
                    c.drawBitmap(b, null, icon_dest, p);

                }
                // The base class moves the row by dX after the background is drawn, so the row
                // slides over the red area.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }
}
