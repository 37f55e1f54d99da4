/*
 * Base fragment for bookmark lists: it reads the favorites map from DataManager and passes its
 * keys to an adapter that the subclass builds lazily. After every change to that map it calls the
 * subclass's refreshLayoutComponents. On resume, classic V3 users observe their subscriptions, and
 * a new subscription list triggers a network reload of favorites behind a blocking progress
 * dialog; other users get a direct local refresh. Deleting a bookmark that was also downloaded
 * asks whether to drop the favorite and the file, or only the file. The mIsDeleting flag is
 * cleared once the row is gone or the dialog closes.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BookmarkBaseListFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, DataManager.FavoritesDownloadListener {

    private static final String TAG = BookmarkBaseListFragment.class.getSimpleName();
    protected ProgressDialog mProgressDialog;

    protected GBRecyclerView mRecyclerView;
    protected GBBaseRecyclerAdapter mRecyclerAdapter;
    protected List<String> mLocalSubscriptionsList;
    protected Map<GBItem, String> mFavoritesMap;
    protected boolean mIsDeleting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The dialog cannot be cancelled, so it stays up from loadFavorites until
        // onDownloadFinished dismisses it.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
        mProgressDialog.setCancelable(false);
        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);

        // Only the bottom padding changes, set to the inset value so the last rows can scroll
        // clear of the system bars. This needs mRecyclerView to be assigned already by the
        // subclass.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(), InsetsManager.INSTANCE.getInsetValue(getInsetsId()));
    }

    private final Observer<ArrayList<String>> mSubscriptionsObserver = new Observer<ArrayList<String>>() {
        @Override
        public void onChanged(ArrayList<String> subscriptions) {
            // This compares by reference, not by content. A new list object from the LiveData
            // triggers a network reload even if its contents are equal, while the same object or
            // null only rebuilds from local data. On the first call mLocalSubscriptionsList is
            // null, so any non-null list causes a reload.
            if (subscriptions != null && BookmarkBaseListFragment.this.mLocalSubscriptionsList != subscriptions) {
                loadFavorites();
            } else {
                refreshScreen();
            }
            // The list is stored after the branch, so the next change is compared with this one.
            mLocalSubscriptionsList = subscriptions;
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // First, we get the latest version of the subscriptions
        if (GBApiUserHelper.INSTANCE.isClassicV3()){
            // Only this class's observer is replaced: a subclass observes the same data too.
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().removeObserver(mSubscriptionsObserver);
            // This is bound to the view lifecycle, so it stops when the view is destroyed. A
            // freshly added observer is given the current LiveData value, so each resume runs
            // onChanged again.
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), mSubscriptionsObserver);
        } else {
            refreshScreen();
        }
    }

    private void loadFavorites() {
        mProgressDialog.show();
        // This fragment is the listener, so the fetch ends in onDownloadFinished, which closes the
        // dialog and rebuilds the list.
        DataManager.instance().getFavoritesFromNetwork(this);
    }

    @Override
    public void onDownloadFinished() {
        mProgressDialog.dismiss();
        refreshScreen();
    }

    protected void refreshScreen() {
        // The map is read again on every call. Its key iteration order sets the adapter positions,
        // and the subclass relies on that order when it maps a clicked position back to an item.
        mFavoritesMap = DataManager.instance().getFavorites();

        onUpdateAdapterData(new ArrayList<>(mFavoritesMap.keySet()));

        refreshLayoutComponents();
    }

    private void deleteFaveFromScreen(int position) {
        // With an adapter, only the one row is removed and the map is re-read, so
        // refreshLayoutComponents sees the new count. Clearing mIsDeleting lets the next swipe
        // delete again. Without an adapter, the whole list is rebuilt.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.removeListIndicatorsAtIndex(position, true);
            mFavoritesMap = DataManager.instance().getFavorites();
            refreshLayoutComponents();
            mIsDeleting = false;
            Toast.makeText(GBApplication.getAppContext(), Languages.getFavoriteDeleted(), Toast.LENGTH_SHORT).show();
        } else {
            refreshScreen();
        }
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected void deleteBookmark(final GBItem itemToUnbookmark, final int position) {
        // A downloaded or downloading item needs the user to choose what to remove; any other item
        // is unbookmarked at once.
        if (GBDownloadManager.instance().isItemDownloadedOrDownloading(itemToUnbookmark)) {
            AlertDialog alertDialogDeletePodcast = buildAlertDialogToRemovePodcast(getActivity(), itemToUnbookmark).create();
            // This runs however the dialog closes, whether by either button or by cancelling. It
            // rebuilds the list, so a swiped row that was not unbookmarked comes back.
            alertDialogDeletePodcast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mIsDeleting = false;
                    refreshScreen();
                }
            });
            alertDialogDeletePodcast.show();
        } else {
            DataManager.instance().deleteFavorite(itemToUnbookmark);
            deleteFaveFromScreen(position);
        }
    }

    private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context activity, final GBItem itemToUnbookmark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage(Languages.getRemoveFileOrFavorite());

        // This button removes both the favorite and its downloaded file.
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DataManager.instance().deleteFavorite(itemToUnbookmark);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
                refreshLayoutComponents();
                dialog.dismiss();
            }
        });
        // This button removes only the downloaded file; the item stays bookmarked.
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
                dialogInterface.dismiss();
            }
        });
        return builder;
    }

    //OnClickRecyclerAdapterViewListener
    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator recyclerIndicator, int position) {
        processOnCellClick(view, recyclerIndicator, position);
    }

    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        // The adapter is created on first use, so generateAdapter runs once per fragment instance
        // unless mRecyclerAdapter is reset.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = generateAdapter(mSectionId);
        }
        return mRecyclerAdapter;
    }

    protected void onUpdateAdapterData(List<Object> data){
        getRecyclerAdapter().addListData(data, true);
    }

    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean hasToAddNavBottomHeight) {
        // When the flag is set, the navbar height is added to the top padding: a top of 10 with
        // mUnderNavbarHeight 56 gives 66. Both this method and onScreenStateChanged set the bottom
        // padding, so whichever runs last decides it.
        getRecyclerView().setPadding(left, hasToAddNavBottomHeight ? top + mUnderNavbarHeight : top, right, bottom);
    }

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator recyclerIndicator, int position);

    protected abstract GBBaseRecyclerAdapter generateAdapter(String sectionId);

    /**
     * Called after every change to mFavoritesMap, so subclasses can switch between the list and an
     * empty state.
     */
    protected abstract void refreshLayoutComponents();
}
