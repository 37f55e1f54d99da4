/*
 * Shows the comments of one item on a screen that slides up from the bottom, with pull-to-refresh,
 * paging, an empty-state panel and a round button that opens the posting screen. startActivity
 * packs the URLs and item data as extras, and onCreate reads them back and styles every view from
 * the section's Settings. onResume, onRefresh, onLoadMore and a successful post ask DataManager
 * for comments, with this activity as the listener. The results come back through itemsRetrieved
 * or itemsNotRetrieved, which update the shared mComments list and switch between the list and the
 * empty panel. A CommentViewModel's report status is observed so that a dialog shows the outcome
 * of a report, and onStart and onStop pair a global counter around stats tracking.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.standard.adapters.CommentListClassicRecyclerAdapter;
import com.obvizo.v2.core.comments.standard.manager.ReportState;
import com.obvizo.v2.core.comments.standard.viewmodel.CommentViewModel;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBComment;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as both the DataManager items listener and the swipe layout's callbacks, so every load
 * result and every user-driven reload passes through this class.
 */
public class CommentListActivity extends GBNavbarActivity implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks  {

	private String commentsUrl;
	private String postCommentUrl;
	private String itemId;
	private String itemTitle;
	/**
	 * Accumulated comments across pages, handed whole to the adapter after each result. It starts
	 * empty, so the first onResume shows the empty panel until a result arrives.
	 */
	private List<GBComment> mComments = new ArrayList<>(0);
	private RelativeLayout mEmptyContainer;
	private GBRecyclerView mCommentsList;
	private CommentListClassicRecyclerAdapter mCommentListClassicRecyclerAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * URL of the following page from the last result; null turns load-more off, and onLoadMore
	 * requests it directly.
	 */
	protected String nextPage;
	private CommentViewModel mCommentViewModel;

	/**
	 * The extra keys written here must match the ones onCreate reads; the slide-up animation is
	 * reversed by the slide-down used when closing.
	 */
	public static void startActivity(Activity currentActivity, String sectionId, String commentsUrl, String postCommentUrl, String itemId, String itemTitle){
		Intent intent = new Intent(currentActivity, CommentListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("commentsUrl", commentsUrl);
		intent.putExtra("postCommentUrl", postCommentUrl);
		intent.putExtra("itemId", itemId);
		intent.putExtra("itemTitle", itemTitle);
		currentActivity.startActivity(intent);
		currentActivity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		
		// Reads back the extras under the same keys that startActivity and
		// startCommentPostActivity write.
		commentsUrl = bundle.getString("commentsUrl");
		postCommentUrl = bundle.getString("postCommentUrl");
		itemId = bundle.getString("itemId");
		itemTitle = bundle.getString("itemTitle");
		
        // Inflates the screen layout into the base activity's content container rather than
        // replacing the whole view.
        getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);
        
        // init navbar
        mNavBar.setTitle(Languages.getCommentsTitle(), true);
		
        // Close left button
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Closing uses the same slide-down exit as onBackPressed, so both ways out look
                // the same.
                finish();
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);						
			}
        });
        
        // Init UI
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The nav bar height is added to the top margin so that content begins below the bar.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavBar.getNavBarHeight();
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Set the nocontent view layout
        mEmptyContainer = (RelativeLayout) findViewById(R.id.comments_empty);			
		// The same translucent background is applied to the empty panel and to the content
		// container.
		int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionCommentsListbackgroundopacity(mSectionId));
		mEmptyContainer.setBackgroundColor(backgroundColor);

 		// Set margins value
 		RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) mEmptyContainer.getLayoutParams();
 		// The empty panel adds the collapsed navbar height on top of marginTop, which already
 		// includes the nav bar height; e.g. a setting of 10 with both heights at 56 gives a top
 		// margin of 122.
 		listParams.setMargins(marginLeft, NavbarUtils.getCollapsedNavbarHeight(mSectionId) + marginTop, marginRight, marginBottom);
 		mEmptyContainer.setLayoutParams(listParams);
		
		ImageView noContentImage = (ImageView)findViewById(R.id.comment_nocontent_image);
		
		GBSettingsImage gbSettingsImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
		// A valid configured placeholder is drawn tinted with the date font colour; otherwise the
		// built-in vector is tinted with that same colour, so both paths match the comment text.
		if(gbSettingsImage.isValid()) {
			noContentImage.setImageBitmap(UiUtils.generateSettingsImageBitmap(gbSettingsImage, Settings.getGbsettingsSectionCommentsDatefont(mSectionId).getColor()));
		} else {
			noContentImage.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.comments_nocontent));
			noContentImage.setColorFilter(Settings.getGbsettingsSectionCommentsDatefont(mSectionId).getColor());
		}
		
		GBTextView noContentTextView = (GBTextView)findViewById(R.id.comment_nocontent_title);
        noContentTextView.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
        noContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimensionPixelSize(R.dimen.comments_empty_title_textsize));        
        noContentTextView.setText(Languages.getNoComments());
		
        GBTextView noContentMessageTextView = (GBTextView)findViewById(R.id.comment_nocontent_message);
        noContentMessageTextView.setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
        noContentMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimensionPixelSize(R.dimen.comments_empty_message_textsize));        
        noContentMessageTextView.setText(Languages.getFirstToComment());
        
        // Set background color
        mContent.setBackgroundColor(backgroundColor);
        
        ImageButton postCommentButton = (ImageButton) findViewById(R.id.new_comment_button);
        // Set the background for the button
        ShapeDrawable drawable = new ShapeDrawable();
        OvalShape shape = new OvalShape();
        drawable.setShape(shape);
        // An oval shape filled with the post bar colour makes the button round.
        drawable.getPaint().setColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
        
        postCommentButton.setBackground(drawable);
        
        // Set the icon for the button
        StateListDrawable stateListDrawable = new StateListDrawable(); 
        Bitmap btnWriteCommentImageBitmap = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.write_button));
        Bitmap coloredBitmap = UiUtils.createColoredBitmap(btnWriteCommentImageBitmap, Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId));
        Drawable result = new BitmapDrawable(getResources(), coloredBitmap);
        
        // An empty state array matches every state, so the tinted icon is shown pressed or not.
        stateListDrawable.addState(new int[]{}, result);
        postCommentButton.setImageDrawable(stateListDrawable);
        postCommentButton.setContentDescription(Languages.getCommentPostTitle());
        
        // Posting is offered only when a usable post URL was passed; otherwise the button is
        // removed from the layout entirely.
        if (Utils.isStringValid(postCommentUrl)) {
        	postCommentButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Write comment
					startCommentPostActivity(postCommentUrl, itemId, itemTitle, mSectionId, 0);
				}
			});
        } else {
        	postCommentButton.setVisibility(View.GONE);
        }
               
        // Apply parameters to the views
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mCommentsList = (GBRecyclerView) findViewById(R.id.list);
        UiUtils.reinitRecyclerView(mCommentsList);

        // Side margins go on the swipe layout, while the top and bottom margins are applied as
        // list padding.
        mSwipeLayout.setPadding(marginLeft, 0, marginRight, 0);
        mCommentsList.setPadding(0, marginTop, 0, marginBottom);
        
        mCommentListClassicRecyclerAdapter = new CommentListClassicRecyclerAdapter(this, mSectionId);
        mCommentsList.setGBAdapter(mCommentListClassicRecyclerAdapter);
        
        // Links the nav bar to the list's scrolling with a zero animation threshold.
        new NavbarScrollHelper.Builder(mNavBar)
                .setRecycler(mCommentsList)
				.setAnimThreshold(0).build();

		// The view model is scoped to this activity, so report status survives configuration
		// changes while the activity lives.
		mCommentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);

		mCommentViewModel.getCommentReportStatus().observe(this, new Observer<ReportState>() {
			@Override
			public void onChanged(ReportState reportState) {
				// Only a finished report, whether it succeeded or failed, shows a dialog; any
				// other state is ignored.
				switch (reportState.getReportState()){
					case SUCCESS:
					case ERROR:
						buildReportConfirmationAlertDialog(reportState.getMessage());
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Displays a message dialog giving feedback to the comment report request
	 * */
	private void buildReportConfirmationAlertDialog(String alertMessage) {
		// Shows the report result message with a single OK button that just dismisses the dialog.
		new AlertDialog.Builder(this).setMessage(alertMessage)
				.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						paramDialogInterface.dismiss();
					}
				}).show();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Reloads only after a post screen started with code 0 returns RESULT_OK; a cancelled post
    	// leaves the list as it was.
    	if (requestCode == 0) {
    		if (resultCode == RESULT_OK) {
    			// Refresh the comment list
    	        DataManager.instance().getComments(this, commentsUrl, true);	    			
    		}
    	}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    
	/**
	 * Starts stats tracking when the activity becomes visible
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The increment is paired with the decrement in onStop, and tracking stops there only when
		// the counter is back to zero.
		GBApplication.incrementCounter();
		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}
	
	
	@Override
	public void onResume() {
        // Refreshing is set before the request so that itemsRetrieved takes its refresh branch and
        // clears the old list before appending.
        mSwipeLayout.setRefreshing(true);        
		StatsManager.getInstance().trackPageViewForSectionId(mSectionId); 
        DataManager.instance().getComments(this, commentsUrl, false);
        
        // Set the visibility of the list or container
        mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(!mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		FacebookManager.getInstance().activateInstallTracker(this);
		super.onResume();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);		
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
	
	/**
	 * Returning true keeps the nav bar collapsed on this screen.
	 */
	@Override
	public boolean isNavbarCollapsed() {	    
		return true;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		// The branch order decides whether old comments are kept. A refresh clears them, a
		// load-more keeps them and appends, and an untriggered result clears them unless it is
		// marked as load-more. For example, 20 shown comments plus a 10-item next page gives 30.
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			mComments.clear();
		} else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else if(!itemsContainer.isLoadMore) {
			mComments.clear();
		}
		
		nextPage = itemsContainer.nextPage;
		// Load-more stays enabled only while the server returns a next page URL.
		mSwipeLayout.setLoadMoreEnabled(nextPage != null);				
       	
       	// The items arrive untyped and are double-cast to comments without any element check.
       	mComments.addAll((Collection<? extends GBComment>) (Collection) itemsContainer.items);
       	// The adapter receives the complete accumulated list each time, not just the new page.
       	mCommentListClassicRecyclerAdapter.addListData(mComments, true);
		// Set the visibility of the list or container
        mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(!mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void itemsNotRetrieved() {
		// A failure only stops whichever spinner is running, and the current list and its
		// visibility stay unchanged.
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onRefresh() {		
        DataManager.instance().getComments(this, commentsUrl, true);
	}

	@Override
	public void onLoadMore() {
		// Uses the stored next-page URL in place of commentsUrl, so it depends on the last
		// successful result.
		DataManager.instance().getComments(this, nextPage, true);
	}

	/**
	 * The request code passed here comes back in onActivityResult, and only 0 triggers a reload of
	 * the list.
	 */
	public void startCommentPostActivity(String url, String itemId, String itemTitle, String sectionId, int requestCode) {
        Intent intent = new Intent(this, CommentPostActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("postCommentUrl", url);
        intent.putExtra("itemId", itemId);			
        intent.putExtra("itemTitle", itemTitle);			
		
        startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}	
}
