/*
 * Shows the chat conversation list for one section. It first fills the adapter from the cached
 * conversations, then asks GBChatApiManager for pages of 40 conversations; each response goes
 * through getInfoUsers, which attaches cached user details and requests the missing ones. A
 * Handler schedules repeated reloads of every row loaded so far while the fragment is started. A
 * missing or failed chat token triggers at most three token requests in a row. Swiping a row can
 * delete, block or mark it read: a deletion fades the row out and slides the remaining rows into
 * place.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the listener for chat list responses, for row actions from the adapter and for touches
 * on the list and the swipe layout.
 */
public class ChatListClassicFragment extends SimpleNavbarListFragment implements GBChatApiManager.GBChatListApiListener, ChatListClassicAdapter.OnMessageClickedListener, View.OnTouchListener {

    private static final String TAG = ChatListClassicFragment.class.getSimpleName();
    /**
     * Set from onSwipeStateChange; onTouch returns it so the list consumes its own touches while a
     * row is being swiped.
     */
    private boolean isListItemDragging = false;
    private boolean isCoverAnimation = false;

    private View emptyView;
    private ListView messagesList;
    private ProgressBar progressBar;
    ImageButton new_message_button;
    /**
     * Replaced by each response or row action; the indexes the adapter passes to the click
     * callbacks are read from this list.
     */
    private List<GBChatConversation> listItems;
    private ChatListClassicAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    private int number_tries = 0; // 3 tries to get a new token and then move on
    /**
     * Full reloads request page 1 with a size of mCurrentPage * 40, so after two load-mores
     * (mCurrentPage = 3) a reload asks for 120 conversations.
     */
    private int mCurrentPage = 1; // clicked in load more 1 2 3 4 etc

    private Handler mHandler = new Handler();
    /**
     * Clears the pending marker first so that the reload's success can schedule the next refresh
     * through prepareNextRefresh.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            removeNextRefresh();
            getAllMessagesInTheScreen();
        }
    };
    /**
     * Computed once in onCreateView; when true, only forced refreshes are scheduled.
     */
    private boolean isNotifEnabled = false;
    /**
     * True only between onStart and onStop; prepareNextRefresh schedules nothing while it is
     * false.
     */
    private boolean mIsStarted = false;

    boolean is_block_user = false;
    /**
     * Holds the row index while blockUserAsync is running; it is reset to -1 after a successful
     * block.
     */
    int position_to_block = -1;

    public static ChatListClassicFragment newInstance(String sectionId, int subSectionIndex) {
        return newInstance(sectionId, subSectionIndex, false);
    }

    /**
     * Stores the cover flag in the arguments under "isCoverAnimation", which recoverBundle reads
     * back.
     */
    public static ChatListClassicFragment newInstance(String sectionId, int subSectionIndex, boolean isCoverAnimation) {
        ChatListClassicFragment fragment = new ChatListClassicFragment();
        Bundle bundle = fragment.createBundle(sectionId, subSectionIndex);
        bundle.putBoolean("isCoverAnimation", isCoverAnimation);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // With no bundle the flag keeps its default of false.
        if (bundle != null) {
            isCoverAnimation = bundle.getBoolean("isCoverAnimation", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.chat_list_fragment, getContentView(), true);
        mSwipeLayout = (SwipeRefreshLayout) result.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        messagesList = (ListView) result.findViewById(R.id.list);
        UiUtils.reinitListView(messagesList);
        // Top padding equal to the navbar height keeps the first row clear of the navbar; with
        // clipToPadding off, rows still scroll underneath it.
        messagesList.setPadding(0, mUnderNavbarHeight, 0,
                getActivity().getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset));
        messagesList.setClipToPadding(false);
        messagesList.invalidate();
        // Pull-to-refresh is turned off; more rows are loaded only through onLoadMore.
        mSwipeLayout.setRefreshEnabled(false);
        isNotifEnabled = isNotificationsEnabled();

        emptyView = result.findViewById(R.id.empty_chat_list);
        emptyView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        ImageView noMessageIcon = (ImageView) emptyView.findViewById(R.id.no_message_icon);
        GBSettingsImage placholderImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
        // A valid placeholder image from the settings is drawn in the section name colour;
        // otherwise the built-in icon is tinted with that colour using MULTIPLY.
        if (placholderImage.isValid()) {
            noMessageIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(placholderImage,
                    Settings.getGbsettingsSectionsNamefontColor(mSectionId)));
        } else {
            noMessageIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.chat_list_no_message_icon));
            noMessageIcon.setColorFilter(Settings.getGbsettingsSectionsNamefontColor(mSectionId), PorterDuff.Mode.MULTIPLY);
        }

        TextView noMessageName = (TextView) emptyView.findViewById(R.id.no_message_textview);
        noMessageName.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
        noMessageName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
        noMessageName.setText(Languages.getNoMessageYet());

        TextView noMessageText = (TextView) emptyView.findViewById(R.id.no_message_compose_textview);
        noMessageText.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
        noMessageText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));
        noMessageText.setText(Languages.getComposeNow());

        progressBar = (ProgressBar) result.findViewById(R.id.progress_bar_chat);
        // The spinner serves as the empty view until the first response arrives, and is then
        // replaced by the no-messages view.
        messagesList.setEmptyView(progressBar);
        messagesList.setOnTouchListener(this);
        mSwipeLayout.setOnTouchListener(this);

        listItems = GBChatApiManager.instance().initConversationsCache();
        mAdapter = new ChatListClassicAdapter(mSectionId, listItems, this);
        // Because isForced is true, this call only fills users from the cache and never starts a
        // user request.
        getInfoUsers(listItems, true);

        attachNavbarToScroll(messagesList);
        messagesList.setAdapter(mAdapter);

        // The first page is fetched right away; onStart later also triggers a full reload.
        getMessagesByPage(1);

        new_message_button = (ImageButton) result.findViewById(R.id.new_message_button);
        new_message_button.setContentDescription(Languages.getAccessibilityChatCreateConversationButton());
        // The layout background is cast to GradientDrawable; when the gradient setting is enabled
        // it is replaced by a generated oval, otherwise it is recoloured and the icon tinted.
        GradientDrawable bgButtonShape = (GradientDrawable) new_message_button.getBackground();
        GBSettingsGradient composerColorGradient = Settings.getGbsettingsSectionswritingButtonBackgroundColorGradient(mSectionId);
        if (composerColorGradient.isEnabled()) {
            new_message_button.setBackground(composerColorGradient.generateOvalDrawable());
        } else {
            bgButtonShape.setColor(Settings.getGbsettingsSectionsWritingButtonbackgroundcolor(mSectionId));
            UiUtils.setTintDrawable(new_message_button.getDrawable(), Settings.getGbsettingsSectionsWritingIconcolor(mSectionId));
        }

        new_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the new-message screen a new list built from the cached chat users.
                ChatNewMessageActivity.startActivity(getActivity(), mSectionId,
                        new ArrayList(GBChatApiManager.instance().getChatListUsersCache().values()));
            }
        });

        int navEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId);
        // Any navbar effect value other than 2 turns the navbar effect off for this screen.
        if (navEffect != 2) {
            mNavbar.forceDisableEffect();
        }

        return result;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);

        // The list's bottom padding is the fixed inset plus the section's current inset.
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset);
        int insetNewValue = bottomPadding + InsetsManager.INSTANCE.getInsetValue(mSectionId);
        messagesList.setPadding(messagesList.getPaddingLeft(),
                messagesList.getPaddingTop(),
                messagesList.getPaddingRight(),
                insetNewValue
        );

        // The button sits 10dp above the section inset; for example, with a density of 2 and an
        // inset of 48px the margin is 20 + 48 = 68px.
        int bottomMargin = GBUiUtils.INSTANCE.convertDpToPixel(10, getContext()) + InsetsManager.INSTANCE.getInsetValue(mSectionId);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) new_message_button.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        new_message_button.setLayoutParams(lp);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
    }

    @Override
    public void itemsNotRetrieved() {
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before the reload so that its response can schedule the next refresh.
        mIsStarted = true;

        getAllMessagesInTheScreen();
    }

    @Override
    public void onStop() {
        // Clearing the flag before removing callbacks means a response arriving after onStop
        // cannot schedule a new refresh.
        mIsStarted = false;
        removeNextRefresh();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        GBLog.d(TAG, "destroying view " + mSubsectionIndex);
        super.onDestroyView();
    }

    /**
     * Requests one page of 40; the last argument is true only for page 1. Without a token it
     * requests one in pagination mode, so the retry reloads mCurrentPage.
     */
    private void getMessagesByPage(int page) {
        if (GBChatApiManager.instance().getChatToken() != null) {
            GBChatApiManager.instance().getOpenChatListAsync(page, 40, this, page == 1);
        } else {
            getNewToken(true);
        }
    }

    /**
     * Reloads everything already shown in a single request starting at page 1, so a refresh keeps
     * the rows from earlier load-mores.
     */
    private void getAllMessagesInTheScreen() {
        if (GBChatApiManager.instance().getChatToken() != null) {
            GBChatApiManager.instance().getOpenChatListAsync(1, mCurrentPage * 40, this, true);
        } else {
            getNewToken(false);
        }
    }

    /**
     * Joins ids with "/", e.g. ["12", "45"] becomes "12/45".
     */
    private String getInfosFromUsers(List<String> userList) {
        return TextUtils.join("/", userList);
    }

    /**
     * Only conversations with a numeric other-user id and no user set are handled. Cache hits are
     * attached directly; misses are collected and requested only when isForced is false. A
     * non-empty list also becomes listItems and is pushed to the adapter; an empty list leaves the
     * adapter unchanged.
     */
    private void getInfoUsers(List<GBChatConversation> conversationList, boolean isForced) {

        List<String> userStrings = new ArrayList<>();
        Map<String, GBUserChat> usersMap = GBChatApiManager.instance().getChatListUsersCache(!isForced);

        for (GBChatConversation conv : conversationList) {
            if (StringUtils.isNumeric(conv.getOtherUserId()) && conv.getOtherUser() == null) {
                if (usersMap.containsKey(conv.getOtherUserId())) {
                    conv.setUser(usersMap.get(conv.getOtherUserId()));
                } else {
                    userStrings.add(conv.getOtherUserId());
                }
            }
        }

        if (!isForced && userStrings.size() > 0) {
            String infosFromUsers = getInfosFromUsers(userStrings);

            GBChatApiManager.instance().getInfoChatUsersListAsync(infosFromUsers, this);
        }

        if (conversationList.size() > 0) {
            GBLog.e("update_conversations", "1  update conversations :   " + conversationList.toString());

            listItems = conversationList;
            mAdapter.updateListItems(conversationList);
        }

    }

    @Override
    public void onRequestSuccess(List<GBChatConversation> conversationList) {
        // When this response answers a load-more and has as many items as the list already shown,
        // there is nothing new; e.g. 40 shown and 40 returned turns load-more off.
        if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);

            if (conversationList.size() == listItems.size()) {
                mSwipeLayout.setLoadMoreEnabled(false);
            }
        }

        listItems = conversationList;

        // A non-empty list reaches the adapter through getInfoUsers. An empty list is shown
        // directly, the spinner is hidden and the no-messages view takes over.
        if (conversationList != null && !conversationList.isEmpty()) {
            getInfoUsers(listItems, false);
        } else {
            mAdapter.updateListItems(conversationList);
            progressBar.setVisibility(View.GONE);
            messagesList.setEmptyView(emptyView);
        }

        // The refresh is not forced, so it is skipped when push notifications are enabled.
        prepareNextRefresh(false);
    }

    @Override
    public void onRequestFailed() {
        // Any pending refresh is cancelled. The token retry uses pagination only if a load-more
        // was in progress, so that page is requested again.
        removeNextRefresh();

        if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);

            getNewToken(true);
        } else {
            getNewToken(false);
        }
    }

    @Override
    public void onUserListDownload(Map<String, GBUserChat> userList) {
        // The userList argument is not used; the list is rebuilt from the conversations cache and
        // the adapter is refreshed.
        listItems = GBChatApiManager.instance().initConversationsCache();
        mAdapter.updateListItems(listItems);
        messagesList.setEmptyView(emptyView);
    }

    /**
     * A failed token request calls this method again, so the counter goes 1, 2, 3 and the fourth
     * call takes the else branch. A successful token request resumes the same kind of load (one
     * page or a full reload) that led here.
     */
    public void getNewToken(final boolean usePagination) {

        // Up to 3 token attempts in a row. The counter resets when a token request succeeds or the limit is reached.
        // Once the limit is reached or the user is logged out, the empty view is shown and a
        // forced refresh retries later anyway.
        if (GBApiUserManager.instance().isLoggedIn() && number_tries < 3) {
            number_tries++;
            GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    String token = GBChatApiManager.instance().getChatToken();
                    number_tries = 0;
                    if (token != null) {
                        if (usePagination) {
                            getMessagesByPage(mCurrentPage);
                        } else {
                            getAllMessagesInTheScreen();
                        }
                    }
                }

                @Override
                public void onRequestFailed() {
                    getNewToken(usePagination);
                }
            });
        } else {
            if (messagesList != null)
                messagesList.setEmptyView(emptyView);
            number_tries = 0;
            // Forced, so a retry is scheduled even when push notifications are enabled.
            prepareNextRefresh(true);
        }
    }

    private void prepareNextRefresh(boolean force) {
        // Message 1234 marks a refresh as pending, so a second call cannot queue a second
        // runnable; removeNextRefresh clears both the marker and the runnable.
        if (mIsStarted && (force || !isNotifEnabled) && !mHandler.hasMessages(1234)) {

            mHandler.sendEmptyMessage(1234);
            mHandler.postDelayed(mRunnable, Settings.getGbsettingsSectionsOpenChatListRefreshDelay(mSectionId));
        }
    }

    private void removeNextRefresh() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True only when chat push is enabled in the settings and a device token is stored in the
     * stats preferences; a missing key reads as "".
     */
    private boolean isNotificationsEnabled() {
        String deviceToken = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", "");
        boolean gbsettingsChatpushenabled = Settings.getGbsettingsChatpushenabled();

        return (gbsettingsChatpushenabled && !deviceToken.contentEquals(""));
    }

    @Override
    public void onMessageClicked(int index) {
        // Negative indexes are ignored, and blacklisted conversations do not open.
        if (index < 0) {
            return;
        }

        GBChatConversation itemClicked = listItems.get(index);

        if (!itemClicked.isBlacklisted()) {
            // An unread conversation is marked read through the manager and the rows are redrawn
            // before the detail screen opens.
            if (!listItems.get(index).isLastMessageRead()) {
                GBChatApiManager.instance().processMessageRead(listItems.get(index));
                mAdapter.updateListItems(listItems);
            }

            ChatDetailActivity.startActivity(getActivity(), mSectionId, itemClicked);
        }
    }

    @Override
    public void onDeleteClicked(final int index, View viewToDelete) {
        // The periodic reload is cancelled so it cannot replace the list during the delete
        // request; both outcomes schedule it again.
        removeNextRefresh();

        String idToDelete = listItems.get(index).getOtherUserId();

        if (Utils.isStringValid(idToDelete)) {
            final View finalViewToDelete = viewToDelete;

            GBChatApiManager.instance().deleteConversation(idToDelete, new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    // The row fades and the list shrinks only after the server confirms the
                    // deletion.
                    animateDeletion(finalViewToDelete, index);
                    messagesList.setEmptyView(emptyView);

                    prepareNextRefresh(false);
                }

                @Override
                public void onRequestFailed() {
                    Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    messagesList.setEmptyView(emptyView);
                    prepareNextRefresh(false);
                }
            });
        }
    }

    @Override
    public void onMarkAsRead(int index) {

        // After marking the conversation read, the first page of its one-to-one messages is
        // requested; both listeners are empty, so the messages are not used here.
        String idConversation = listItems.get(index).getOtherUserId();
        if (!listItems.get(index).isLastMessageRead()) {
            GBChatApiManager.instance().processMessageRead(listItems.get(index));
            mAdapter.updateListItems(listItems);
        }

        GBChatApiManager.instance().getOneToOneMessageAsync(GBChatApiRequestUtils.getOneToOneFirstPageUrl(idConversation),
                idConversation, new GBChatApiManager.GBChatOne2OneApiListener() {

                    @Override
                    public void onRequestSuccess(List<GBChatMessage> items, String myId, String usersIds, boolean successPing) {
                    }

                    @Override
                    public void onRequestFailed(List<GBChatMessage> items, boolean successPing) {

                    }
                },
                false, new ArrayList<>());
    }


    @Override
    public void onBlockUserClicked(int index) {
        // The periodic reload is cancelled during the block request and is scheduled again only on
        // success.
        removeNextRefresh();
        String idToBlock = listItems.get(index).getOtherUserId();
        GBLog.d(TAG, "onBlockUserClicked user: " + idToBlock);

        if (Utils.isStringValid(idToBlock) && getActivity() != null) {
            is_block_user = true;
            position_to_block = index;

            GBChatApiManager.instance().blockUserAsync(idToBlock, new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    // The manager returns the updated list for the blocked row, and that list
                    // replaces listItems.
                    listItems = GBChatApiManager.instance().processBlockedUser(position_to_block, listItems);
                    mAdapter.updateListItems(listItems);

                    GBLog.d(TAG, " onBlockUserClicked sucesso ");
                    is_block_user = false;
                    position_to_block = -1;
                    prepareNextRefresh(false);
                }

                @Override
                public void onRequestFailed() {
                    GBLog.d(TAG, " onBlockUserClicked fail ");
                    // A failure fetches a new token and reloads the whole list; the block itself
                    // is not retried.
                    getNewToken(false);
                }
            });

        }
    }

    @Override
    public void onSwipeStateChange(boolean isDragging) {
        isListItemDragging = isDragging;
        mAdapter.setIsListItemDragging(isListItemDragging);
        // While a row is dragged, the swipe layout is told not to intercept the gesture.
        mSwipeLayout.requestDisallowInterceptTouchEvent(isListItemDragging);
    }

    private void animateDeletion(View viewToDelete, final int positionIndexInContent) {

        // The list stays disabled from the start of the fade until the rows below finish moving,
        // so no other row can be tapped mid-animation.
        messagesList.setEnabled(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(150);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            final View viewList = viewToDelete;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateOtherViews(messagesList, viewList, positionIndexInContent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewToDelete.startAnimation(alphaAnimation);

    }

    /**
     * Records each visible row's top by item id, removes the item from the adapter, and on the
     * next pre-draw slides every row whose top changed from its old position back to its new one.
     * For example, a row that moves from top 300 to 180 gets delta 120 and animates from a
     * translation of 120 to 0.
     */
    private void animateOtherViews(final ListView listview, final View deletedView, final int viewToDelete) {
        final int firstVisiblePosition = listview.getFirstVisiblePosition();
        final Map<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
        for (int i = 0; i < listview.getChildCount(); ++i) {
            View child = listview.getChildAt(i);
            int position = firstVisiblePosition + i;
            long itemId = mAdapter.getItemId(position);
            if (child != deletedView) {
                mItemIdTopMap.put(itemId, child.getTop());
            }
        }

        final ViewTreeObserver observer = listview.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {

                // The listener removes itself at once, so the animation runs for one frame's
                // layout only.
                observer.removeOnPreDrawListener(this);
                boolean firstAnimation = true;
                int firstVisiblePosition = listview.getFirstVisiblePosition();
                for (int i = 0; i < listview.getChildCount(); ++i) {
                    final View child = listview.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = mAdapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();
                    if (startTop == null) {
                        // Rows that were not visible before have no recorded top; they start one
                        // row plus divider below their new top, or above it for the first child.
                        startTop = top + (i > 0 ? child.getHeight() + listview.getDividerHeight() : -(
                                child
                                        .getHeight() + listview.getDividerHeight()));
                    }
                    int delta = startTop - top;
                    if (delta != 0) {
                        Runnable endAction = null;

                        // Only the first moving row re-enables the list. If no row moves, the list
                        // is re-enabled after the loop.
                        if (firstAnimation) {
                            endAction = new Runnable() {
                                @Override
                                public void run() {
                                    messagesList.setEnabled(true);
                                }
                            };
                            firstAnimation = false;
                        }

                        moveView(child, 0, 0, delta, 0, endAction);
                    }
                }
                if (firstAnimation) {
                    messagesList.setEnabled(true);
                }
                mItemIdTopMap.clear();
                // Returning true lets the frame draw with the rows already shifted to their
                // starting offsets.
                return true;
            }

        });

        // The item is removed after the listener is registered, so the pre-draw sees the layout
        // without it; the adapter returns the new list.
        listItems = mAdapter.removeItem(viewToDelete);

    }


    /**
     * The animation uses ObjectAnimators on translation; the ViewPropertyAnimator only has its
     * duration set. The end action is attached to the X animator when there is one and then
     * cleared, so it runs once; callers here pass equal X values, so only Y moves.
     */
    private void moveView(View view, final float fromX, final float toX, float fromY, float toY, Runnable endAction) {
        final ViewPropertyAnimator animation = view.animate();
        animation.setDuration(150);

        if (fromX != toX) {
            final ObjectAnimator transX;

            transX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX);

            transX.setDuration(150);
            transX.start();
            setAnimatorEndAction(transX, endAction);
            endAction = null;
        }

        if (fromY != toY) {
            final ObjectAnimator transY;

            transY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);

            transY.setDuration(150);
            transY.start();
            setAnimatorEndAction(transY, endAction);
        }

    }

    private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
        if (endAction != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        removeNextRefresh();
        getMessagesByPage(++mCurrentPage);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only the list's own touches are consumed, and only while a row is dragged; the swipe
        // layout's touches are never consumed here.
        if (view == messagesList) {
            return isListItemDragging;
        } else {
            return false;
        }

    }

    /**
     * Any chat notification broadcast reloads only the first page.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMessagesByPage(1);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and unregistered in onPause, so each registration
        // is paired with exactly one removal.
        getActivity().registerReceiver(mMessageReceiver, new IntentFilter("gb_chat_notification_broadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected boolean isCoverTransition() {
        return isCoverAnimation;
    }
}
