/*
 * Shows the paged list of push notifications for one section and opens the target of a tapped
 * push. onCreateView builds the navbar, the swipe layout and the list, then starts the first load
 * through loadPushs. DataManager answers through pushsRetrieved or pushsNotRetrieved, which stop
 * the spinner and merge rows into mPushsList, the list the adapter and the click handler both
 * read. mPage carries the next page number from each response to the next load-more request, and
 * onRefresh resets it to 1.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.push.adapters.ProfilePushsListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfilePushsListClassicFragment extends SimpleNavbarFragment implements IDataManager.PushsListener, SwipeRefreshLayout.Callbacks
{
	private static final String TAG = ProfilePushsListClassicFragment.class.getSimpleName();
	
	private ListView		mPushsListView;
	/**
	 * Next page to request; 1 for the first page, later copied from each response, and -1 once the
	 * server reports no more pages.
	 */
	private int				mPage = 1;
	private SwipeRefreshLayout 	mSwipeLayout;
	private ProfilePushsListClassicAdapter 	mAdapter;
	/**
	 * Backing list shared by the adapter (via getmListItems) and the item click handler, so a list
	 * position is also an index into it.
	 */
	private ArrayList<GBPush>	mPushsList = new ArrayList<GBPush>();

	public static Fragment	newInstance(String sectionId)
	{
		Fragment frag = new ProfilePushsListClassicFragment();
		
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		frag.setArguments(args);
		
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Assumes the fragment was built through newInstance; without arguments getArguments() is
		// null here.
		mSectionId = getArguments().getString("sectionId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		showBackButton         (false);
		showMenuButton         (false);
        showHomeButton         (false);

		mNavbar.addLeftButton(CommonNavbarButton.createDetailsBackButton(getActivity(), mSectionId), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The back button undoes the way the screen was opened: a cover-style opening ends
				// with the swipe animation, any other with the lateral back animation.
				if (isCoverTransition())
				{
					finishWithSwipeAnimation();
				}
				else
				{
					getActivity().overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
					getActivity().finish();
				}
			}
		});

		mNavbar.setTitle(Languages.getPushNotifications(), true);

		mNavbar.removeRightButtons();

		// The settings button appears only when the section allows scheduled pushes to be shown.
		if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId))
		{
			mNavbar.addRightButton(CommonNavbarButton.createSettingsButton(getActivity(), mSectionId), new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ProfilePushsListActivity.startActivity(ProfilePushsListClassicFragment.this.getContext(), ProfilePushsListClassicFragment.this.mSectionId, true);
				}
			});
		}

		mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		mPushsListView = (ListView) root.findViewById(R.id.list);
		UiUtils.reinitListView(mPushsListView);

		// The top padding matches the navbar height so the first row starts below the navbar
		// instead of under it.
		mPushsListView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

		mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				GBPush push = mPushsList.get(position);

				String sectionIdTarget = push.getSectionId();
				String itemIdTarget = push.getItemId();
				String pushURL = push.getUrl();

				//If the section is valid
				if ( Utils.isStringValid(sectionIdTarget))
				{

					//Generate a deep linking with the section and item id
					pushURL = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionIdTarget;
					if (Utils.isStringValid(itemIdTarget))
					{
						pushURL += "&item=" + itemIdTarget;
					}
				}

				// Nothing opens when the push has neither a section nor a usable URL.
				if (!Utils.isStringValid(pushURL))
				{
					return;
				}
				
				// The app's link manager handles the link first, and the internal browser is used
				// only when it reports the link as not handled.
				if(!GBLinksManager.instance().processInternalLink(pushURL, GBLinkContextBundle.createWebviewContext(getActivity(), pushURL, mSectionId)))
				{
					IntentUtils.openInternalBrowser(null, pushURL, new WeakReference<>(getActivity()));
				}
			}
		});

		mAdapter = new ProfilePushsListClassicAdapter(this , mSectionId	);
		mPushsListView.setAdapter(mAdapter);
		
		attachNavbarToScroll(mPushsListView);
		// The first load shows the overlay, while refresh and load-more rely on the swipe layout's
		// own indicators.
		loadPushs(false, true);

		mDragLayout.setIsDragEnabled(false);

		return root;
	}

	@Override
	public void pushsRetrieved(IDataManager.PushsContainer container)
	{
		// The swipe layout's state tells which request this answer belongs to. A refresh replaces
		// the rows, a load-more appends them, and any other non-load-more answer, such as the
		// first load, also replaces them.
		if (mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
			getmListItems().clear();
		}
		else if (mSwipeLayout.isLoadingMore())
		{
			mSwipeLayout.setLoadingMore(false);
		}
		else if(!container.isLoadMore){
			getmListItems().clear();
		}

		mPage = container.nextPage;
		// Load-more stays enabled while the server gives a next page. For example, nextPage 3
		// makes the next onLoadMore fetch page 3, and -1 turns it off.
		mSwipeLayout.setLoadMoreEnabled(mPage != -1);
		getmListItems().addAll(container.pushs);
		((BaseAdapter)mPushsListView.getAdapter()).notifyDataSetChanged();	

		if (!container.isLoadMore)
		{
			mPushsListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}

	@Override
	public void pushsNotRetrieved()
	{
		// A failed load only stops the active indicator, and the rows already shown stay
		// unchanged.
		if (mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
		}
		else if (mSwipeLayout.isLoadingMore())
		{
			mSwipeLayout.setLoadingMore(false);
		}
	}

	public ArrayList<GBPush> getmListItems()
	{
		return mPushsList;
	}

	@Override
	public void onRefresh()
	{
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		// A refresh must start from the first page again, otherwise it would fetch whatever page
		// the last load-more left in mPage.
		mPage = 1;
		loadPushs(false, false);
	}

	@Override
	public void onLoadMore()
	{
		loadPushs(true, false);
	}
	
	private void loadPushs(boolean isLoadMore, boolean showOverlay)
	{
		DataManager.instance().getPushs(this, mSectionId, mPage, isLoadMore, showOverlay, true, true);
	}

	@Override
	protected boolean isCoverTransition()
	{
		return Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
	}
	
	@Override
	protected boolean isNavbarCollapsed()
	{
		return true;
	}
}
