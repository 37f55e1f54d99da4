/*
 * Shows a one-to-one conversation and keeps it current by loading its first page on resume, on a
 * matching chat push, and again after each reply, on a timer that runs only while the screen is
 * shown. The static starters pack the extras that onCreate reads back. One message list comes from
 * GBChatApiManager and is shared by the adapter and every get and post request. Scrolling to the
 * top asks for the older page held in nextPage. Requests made without a chat token lead to
 * getNewToken, which is capped at three tries until a token request succeeds; a message from the
 * new-message screen waits in mPendingMessage until that success.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one conversation with another user: the messages, refreshed every few seconds (or when
 * a chat push for this user arrives), and the bar to write a new one. A message that could not be
 * sent shows in error and is sent again on tap.
 */
public class ChatDetailActivity extends GBNavbarActivity implements
        GBChatApiManager.GBChatOne2OneApiListener,
        GBChatApiManager.GBChatApiSimpleListener,
        GBChatApiManager.GBChatOne2OneResendMessageClickListener {

    private static final String TAG = ChatDetailActivity.class.getSimpleName();

    /**
     * Comes from the "userId" extra, or from "exp" when that is not valid. It builds firstPage,
     * goes with every request, and is parsed as the notification id in cancelNotif.
     */
    protected String mOtherUserId;
    protected String mOtherUserName;
    protected String mOtherUserPicture;

    /**
     * Url of the conversation's first page (newest messages).
     */
    protected String firstPage;
    /**
     * Url of the next older page, null when all were loaded.
     */
    protected String nextPage;
    /**
     * Set false when a page reply carries no next url. Together with nextPage, it decides whether
     * the scroll listener may ask for an older page.
     */
    protected boolean hasMoreMessages = true;
    /**
     * True only between onResume and onPause. scheduleNextRefresh posts nothing while it is false,
     * so a reply arriving after onPause does not restart the polling.
     */
    protected boolean isDisplayingActivity = false;

    /**
     * Replaced in onCreate by the list from processMessagesInitialization. That same instance is
     * given to the adapter and passed to every get and post call.
     */
    private List<GBChatMessage> mMessages = new ArrayList<>();
    private ChatDetailAdapter mAdapter;
    private ListView mMessagesListView;
    private GBTextField mChatText;
    /**
     * Set by the scroll listener and cleared at the start of either reply callback. It stops a
     * second older-page request from starting, and it tells onRequestSuccess that the reply is an
     * older page.
     */
    private boolean mIsLoadingOlderPage = false;
    /**
     * Counts token requests since the last token success. getNewToken stops at three, and
     * onRequestSuccess() resets it to zero.
     */
    private int mNumberTries = 0;
    // The message of the new-message screen, sent once a token is obtained.
    private String mPendingMessage;

    private final Handler mHandler = new Handler();
    private Runnable mRefreshRunnable;

    /**
     * Registered in onResume and unregistered in onPause, so pushes are handled only while the
     * screen is shown.
     */
    private final BroadcastReceiver mChatNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateChatMessages(context, intent);
        }
    };

    // ====================================================================================================
    // region START
    // ====================================================================================================

    public static void startActivity(Activity activity, String sectionId, GBChatConversation conversation) {
        // The other user can be null. The id is still taken from the conversation, with an empty
        // name and a null picture.
        GBUserChat user = conversation.getOtherUser();
        startActivity(activity, sectionId, conversation.getOtherUserId(), user != null ? user.getName() : "",
                user != null ? user.getUrlPhoto() : null, null);
    }

    public static void startActivity(Activity activity, String sectionId, GBUser user) {
        startActivity(activity, sectionId, user.getUnformattedId(), user.getDisplayName(), user.getUrlPhoto(), null);
    }

    /**
     * Opens the conversation and sends the message at once.
     */
    public static void startActivity(Activity activity, String sectionId, String message, GBUserChat user) {
        startActivity(activity, sectionId, user.getUserId(), user.getName(), user.getUrlPhoto(), message);
    }

    /**
     * The extras keys here must match those read in onCreate. "newMessage" is true only when
     * Utils.isStringValid accepts the message.
     */
    private static void startActivity(Activity activity, String sectionId, String userId, String userName, String userPicture, String message) {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("userPic", userPicture);
        intent.putExtra("newMessage", Utils.isStringValid(message));
        intent.putExtra("message", message);
        activity.startActivity(intent);
        // Plays the forward animation; finish() plays the matching back animation.
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    // endregion
    // ====================================================================================================
    // region LIFECYCLE
    // ====================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The private starter always puts extras, so getExtras is not null for launches made
        // through it.
        Bundle extras = getIntent().getExtras();
        mOtherUserId = extras.getString("userId");
        // A notification without a known user still names the other user in "exp".
        if (!Utils.isStringValid(mOtherUserId)) {
            mOtherUserId = extras.getString("exp");
        }
        mOtherUserName = extras.getString("userName", "");
        mOtherUserPicture = extras.getString("userPic");

        // Inflates into the base activity's mContent. The top padding equals the collapsed navbar
        // height, which fits isNavbarCollapsed returning true.
        final View view = LayoutInflater.from(this).inflate(R.layout.chat_detail_activity, mContent, true);
        view.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
        ((GBLinearLayout) findViewById(R.id.chat_detail_container)).setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNavBar.setTitle(mOtherUserName, true);
        mNavBar.cleanLogoClickListeners();

        mMessagesListView = findViewById(R.id.chat_list_messages);
        mMessagesListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        mMessagesListView.setDividerHeight(0);
        mMessages = GBChatApiManager.instance().processMessagesInitialization(mOtherUserId);
        mAdapter = new ChatDetailAdapter(mSectionId, mMessages, mOtherUserPicture, this);
        mMessagesListView.setAdapter(mAdapter);
        // Selects the last row so that the newest message shows at the bottom.
        mMessagesListView.setSelection(mAdapter.getCount() - 1);
        // Older messages load when the top of the list is reached.
        mMessagesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An older page is requested only when the top row is visible, the list is not
                // empty, more pages exist, no older request is running and nextPage is valid.
                // nextPage stays null until the first reply sets it.
                if (firstVisibleItem == 0 && totalItemCount > 0 && hasMoreMessages && !mIsLoadingOlderPage && Utils.isStringValid(nextPage)) {
                    mIsLoadingOlderPage = true;
                    GBChatApiManager.instance().getOneToOneMessageAsync(nextPage, mOtherUserId, ChatDetailActivity.this, true, mMessages);
                }
            }
        });

        View postBar = findViewById(R.id.post_message_layout);
        postBar.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));

        mChatText = findViewById(R.id.message_edittext);
        GBSettingsField field = Settings.getGbsettingsSectionsDetailMessageField(mSectionId);
        field.setSize(GBUITextFieldDimension.FieldSize.SMALL);
        mChatText.setGBSettingsField(field, Settings.getGbsettingsSectionsIsrtl(mSectionId), true);
        mChatText.getSimpleEditText().setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
        mChatText.setHint(Languages.getYourMessage());
        mChatText.setHideHelperView(true);
        mChatText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN sends once per key press. Returning true consumes
                // the Enter key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    sendChatMessage();
                    return true;
                }
                return false;
            }
        });

        TextView buttonSend = findViewById(R.id.send_message_button);
        buttonSend.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        buttonSend.setText(Languages.getEnvoyer());
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });

        // Computed once the user id is final. onResume, which runs after onCreate, loads it, and
        // getOne2OneMessages compares against it.
        firstPage = GBChatApiRequestUtils.getOneToOneFirstPageUrl(mOtherUserId);
        initializeRunnable();

        // A message written in the new-message screen is sent once the conversation is open.
        if (extras.getBoolean("newMessage", false) && Utils.isStringValid(extras.getString("message"))) {
            if (GBChatApiManager.instance().getChatToken() != null) {
                postMessage(extras.getString("message"), null);
            } else {
                mPendingMessage = extras.getString("message");
                getNewToken();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isDisplayingActivity = true;
        registerReceiver(mChatNotificationReceiver, new IntentFilter("gb_chat_notification_broadcast"));
        // Clears this conversation's notification each time the screen comes back.
        cancelNotif(this);
        // Each resume restarts the loop: this load's reply calls scheduleNextRefresh.
        getOne2OneMessages(firstPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        isDisplayingActivity = false;
        // Removes every pending callback, which stops the refresh timer.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mChatNotificationReceiver);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    // endregion
    // ====================================================================================================
    // region MESSAGES
    // ====================================================================================================

    /**
     * (Re)creates the periodic refresh of the first page; it runs while the screen shows.
     */
    protected void initializeRunnable() {
        // Clears refreshes posted with an earlier runnable, since scheduleNextRefresh only removes
        // the current one.
        mHandler.removeCallbacksAndMessages(null);
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                getOne2OneMessages(firstPage);
            }
        };
    }

    private void scheduleNextRefresh() {
        // Removing before posting keeps at most one refresh pending, even when a push-triggered
        // reply and a timed reply both arrive.
        mHandler.removeCallbacks(mRefreshRunnable);
        if (isDisplayingActivity) {
            // The delay comes from section settings; postDelayed takes it in milliseconds.
            mHandler.postDelayed(mRefreshRunnable, Settings.getGbsettingsSectionsDetailRefreshDelay(mSectionId));
        }
    }

    /**
     * Without a chat token, a token is asked first; its success loads the first page.
     */
    protected void getOne2OneMessages(String resource) {
        if (GBChatApiManager.instance().getChatToken() != null) {
            // The older-page flag is true for any url other than firstPage. Every caller in this
            // class passes firstPage; older pages go through the scroll listener directly.
            GBChatApiManager.instance().getOneToOneMessageAsync(resource, mOtherUserId, this, !firstPage.equals(resource), mMessages);
        } else {
            getNewToken();
        }
    }

    /**
     * A chat push arrived: when it comes from this conversation's user, the first page is loaded
     * again and its notification removed.
     */
    protected void updateChatMessages(Context context, Intent intent) {
        // "exp" is read first and "userId" is the fallback. Only a sender equal to mOtherUserId
        // triggers a reload.
        String from = intent.getStringExtra("exp");
        if (from == null) {
            from = intent.getStringExtra("userId");
        }
        if (mOtherUserId != null && mOtherUserId.equals(from)) {
            cancelNotif(context);
            getOne2OneMessages(firstPage);
        }
    }

    /**
     * Removes the chat notification of this conversation (its id is the other user's id).
     */
    protected void cancelNotif(Context context) {
        if (context == null || mOtherUserId == null) {
            return;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id must parse as an int. A non-numeric id, or one beyond int range, throws
            // NumberFormatException, which is only logged. For example, "1234" cancels
            // notification 1234.
            notificationManager.cancel(Integer.parseInt(mOtherUserId));
        } catch (NumberFormatException e) {
            GBLog.d(TAG, "no notification for user " + mOtherUserId);
        }
    }

    private void sendChatMessage() {
        String text = mChatText.getText().toString();
        // Text that Utils.isStringValid rejects is ignored. The field is cleared before posting,
        // so the same text is not sent twice.
        if (!Utils.isStringValid(text)) {
            return;
        }
        mChatText.setText("");
        postMessage(text, null);
    }

    /**
     * Without a token the message fails (it then shows in error, to be sent again) and a token
     * is asked.
     */
    private void postMessage(String text, GBChatMessage messageInError) {
        // The post is attempted even without a token. messageInError is null for a new message, or
        // the failed message when it is resent.
        GBChatApiManager.instance().postOneToOneMessageAsync(mOtherUserId, text, messageInError, mMessages, this);
        if (GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        }
    }

    private void getNewToken() {
        // Runs only for a logged-in user and at most three times between successes. After three
        // failures in a row, onRequestFailed still calls this method, but it does nothing.
        if (GBApiUserManager.instance().isLoggedIn() && mNumberTries < 3) {
            mNumberTries++;
            GBChatApiManager.instance().generateAuthTokenAsync(this);
        }
    }

    @Override
    public void onErrorMessageClicked(GBChatMessage message) {
        // Passes the tapped message as messageInError, along with its text.
        postMessage(message.getMessage(), message);
    }

    /**
     * Token obtained.
     */
    @Override
    public void onRequestSuccess() {
        mNumberTries = 0;
        // The pending message is sent before the reload, then cleared so a later token success
        // does not send it again.
        if (mPendingMessage != null) {
            postMessage(mPendingMessage, null);
            mPendingMessage = null;
        }
        getOne2OneMessages(firstPage);
    }

    /**
     * No token.
     */
    @Override
    public void onRequestFailed() {
        getNewToken();
    }

    @Override
    public void onRequestSuccess(List<GBChatMessage> messages, String myId, String nextPageUrl, boolean changed) {
        // The flag is read before it is cleared, so the rest of the method knows which request
        // this reply answers.
        boolean olderPage = mIsLoadingOlderPage;
        mIsLoadingOlderPage = false;
        // The first page gives the next page only while nothing older was loaded.
        if (olderPage || (nextPage == null && hasMoreMessages)) {
            nextPage = nextPageUrl;
            hasMoreMessages = nextPageUrl != null;
        }
        mAdapter.updateListItems(messages, changed);
        // Jumps to the newest message only when a first-page reply changed the list; an older page
        // keeps the scroll position.
        if (changed && !olderPage) {
            mMessagesListView.setSelection(mAdapter.getCount() - 1);
        }
        // Every successful reply, first or older page, re-arms the timer.
        scheduleNextRefresh();
    }

    @Override
    public void onRequestFailed(List<GBChatMessage> messages, boolean changed) {
        mIsLoadingOlderPage = false;
        // The adapter gets the returned messages, always marked as changed.
        mAdapter.updateListItems(messages, true);
        // Without a token no refresh is scheduled here; loading continues from onRequestSuccess()
        // once a token is obtained.
        if (GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        } else {
            scheduleNextRefresh();
        }
    }

    // endregion
}
