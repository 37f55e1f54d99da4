/*
 * Lets the user pick a chat recipient from a searchable user list and start a one-to-one message
 * to that person. The screen starts in search mode, and chooseUser and cancelUser switch it
 * between that mode and a compose mode showing the conversation and post bar. Typing in the search
 * field queries the chat API one request at a time, keeping only the newest pending keyword.
 * Choosing a user shows the locally initialized messages and fetches the first page; a missing
 * chat token triggers token requests whose success fetches the page again. Sending hands the text
 * and recipient to ChatDetailActivity and closes this screen, and blocked users are filtered from
 * the passed-in list and from every search result.
 */
package com.obvizo.v2.core.chat.search.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.chat.search.adapters.MessagesUsersListAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * User Chat support Activity to chat directly with another user
 */
public class ChatNewMessageActivity extends GBNavbarActivity implements
        GBChatApiManager.GBChatApiSimpleListener,
        GBChatApiManager.GBChatOne2OneApiListener,
        GBChatApiManager.GBChatSearchApiListener
{

    private GBTextField searchText;

    /**
     * Users currently shown in the search list; replaced by filtered results after each successful
     * search.
     */
    ArrayList<GBUserChat> usersList = new ArrayList<GBUserChat>();
    /**
     * List restored whenever the search field becomes empty.
     */
    ArrayList<GBUserChat> originalUsersList = new ArrayList<GBUserChat>();

    /**
     * Chosen recipient; null means the screen is in search mode, and getOne2OneMessages() does
     * nothing while it is null.
     */
    private GBUserChat user_tosend = null;

    private MessagesUsersListAdapter adapter;
    private ChatDetailAdapter message_adapter;

    private ListView messagesListView;
    private ListView usersListView;
    private TextView nameHolder;

    private LinearLayout chose_user_layout;

    private TextView buttonSend;

    private View postBar;

    private String msg_txt;

    private GBTextField chatText;

    /**
     * Newest keyword typed while a search was in flight; launched when that search finishes.
     */
    String pendingTextSearch = "";
    /**
     * Keyword of the search in flight; empty means no search is running, which lets
     * launchSearchWithPendingKeyword start one.
     */
    String currentTextSearched = "";

    private String firstPage;

    /**
     * Consecutive token requests made by getNewToken; reset to zero by onRequestSuccess().
     */
    private int number_tries = 0;

    private List<GBChatMessage> messages = new ArrayList<GBChatMessage>();

    private List<String> blocked_users = new ArrayList<String>();

    /**
     * Passes the section and an optional preselected user list as extras; the list extra is
     * omitted when null, which onCreate turns into an empty list. The forward slide transition is
     * applied only when the context is an Activity.
     */
    public static void startActivity (final Context context, final String sectionId, final ArrayList<GBUserChat> users)
    {
        Intent intent = new Intent (context, ChatNewMessageActivity.class);
        intent.putExtra ("sectionId", sectionId);
        if (users!=null) {
            intent.putParcelableArrayListExtra ("user_list", users);
        }

        context.startActivity (intent);

        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.overridePendingTransition (R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }

    }

    @Override
    public void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Loaded before the list is filtered, because remove_blocked reads this field.
        blocked_users = GBChatApiManager.instance ().getBlockedUsers ();

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString ("sectionId");
        usersList = extras.getParcelableArrayList ("user_list");
        if (usersList == null) {
            usersList = new ArrayList<GBUserChat>();
        }

        // remove_blocked filters in place and returns its argument, so originalUsersList and
        // usersList name the same list object until a search result replaces usersList.
        originalUsersList = remove_blocked (usersList);
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.chat_new_message_activity, mContent, true);

        final GBLinearLayout mainFrame = (GBLinearLayout) findViewById(R.id.new_message_container);
        mainFrame.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));
        // The top padding matches the collapsed navbar height, since isNavbarCollapsed always
        // returns true.
        view.setPadding (0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);

        CommonNavbarButton button = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNavBar.setTitle (Languages.getNewMessage (), true);
        mNavBar.cleanLogoClickListeners ();

        messagesListView = (ListView) findViewById(R.id.chat_list_messages);
        usersListView = (ListView) findViewById(R.id.chat_list_new_users);

        // Background colors
        messagesListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        usersListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));

        this.postBar = this.findViewById(R.id.post_message_layout);
        int postBarBlockColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId));
        this.postBar.setBackgroundColor(postBarBlockColor);
        // The post bar stays hidden until a recipient is chosen.
        this.postBar.setVisibility(View.GONE);

        this.searchText = (GBTextField) this.findViewById(R.id.editText_search_user);
        this.searchText.setGBSettingsField(getSearchFieldSettings(), Settings.getGbsettingsSectionsIsrtl(mSectionId));
        this.searchText.getSimpleEditText().setTypeface(DataManager.instance()
                .getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        this.searchText.requestFocus();
        this.searchText.getBottomContainer().setVisibility(View.GONE);

        int cornerRadiusInDp = 3;
        int cornerRadiusInPx = UiUtils.convertDpToPixel(cornerRadiusInDp, this);
        this.chatText = (GBTextField) this.findViewById (R.id.message_edittext);
        GBSettingsField field = Settings.getGbsettingsSectionsDetailMessageField(mSectionId);
        field.setSize(GBUITextFieldDimension.FieldSize.SMALL);
        this.chatText.setGBSettingsField(field, Settings.getGbsettingsSectionsIsrtl(mSectionId), true);
        this.chatText.getSimpleEditText().setTypeface(DataManager.instance()
                .getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));

        chatText.setHint(Languages.getYourMessage());
        this.chatText.setHideHelperView(true);

        final TextView txtTo = (TextView) this.findViewById (R.id.text_to);
        txtTo.setTextSize(13.0f);
        txtTo.setTextColor (Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        txtTo.setTypeface (DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        txtTo.setText(Languages.getAt());

        chatText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down event sends, so one Enter press does not send twice; returning
                // true consumes the Enter key so no newline is inserted.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    sendChatMessage();
                    return(true);
                }
                return(false);
            }
        });

        this.nameHolder = (TextView) findViewById (R.id.name_holder);
        this.nameHolder.setTextColor (Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
        this.nameHolder.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId), cornerRadiusInPx));

        this.chose_user_layout = (LinearLayout) findViewById (R.id.layout_chose_user);
        Button cross_button = (GBButton) chose_user_layout.findViewById (R.id.cross_button);
        // a11y
        cross_button.setContentDescription(Languages.getAccessibilityChatRemoveRecipientButton());

        cross_button.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
        cross_button.setBackground(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId)));

        this.buttonSend = (TextView) findViewById (R.id.send_message_button);
        this.buttonSend.setTypeface(DataManager.instance()
                .getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        this.buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        this.buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        this.buttonSend.setText(Languages.getEnvoyer());

        this.buttonSend.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (final View v)
            {
                sendChatMessage();
            }
        });

        LinearLayout layToOrBalance = (LinearLayout) findViewById(R.id.lay_send_message_to);
        layToOrBalance.setMinimumHeight(chose_user_layout.getHeight());
        layToOrBalance.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));

        if( !this.blocked_users.isEmpty() ) {
            usersList = remove_blocked (usersList);
        }
        adapter = new MessagesUsersListAdapter(mSectionId, usersList);
        usersListView.setAdapter(adapter);
        usersListView.setDividerHeight(0);

        usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseUser(adapter.getUser(position));
            }
        });

        // Puts the UI into search mode; the View argument is not read, so null is accepted.
        cancelUser (null);

        this.searchText.getTextWatcherQueue().add(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Reads the whole field rather than the changed range: non-empty text queues a
                // search, empty text restores the unsearched list.
                pendingTextSearch = searchText.getText().toString();
                if (Utils.isStringValid(pendingTextSearch)) {
                    launchSearchWithPendingKeyword();
                } else {
                    adapter.updateListItems(originalUsersList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onAttachedToWindow ()
    {
        super.onAttachedToWindow();
    }

    /**
     * Starts from the section's name-field settings and, for the base state and the complete,
     * disabled and focus states, makes background and border transparent, clears the background
     * image and turns off gradient and shadow, so the search field shows only its text. The shape
     * is set sharp and the size small.
     */
    private GBSettingsField getSearchFieldSettings()
    {
        GBSettingsField fieldSettings = Settings.getGbsettingsSectionsDetailNameField(mSectionId);
        fieldSettings.getBackground().setColor(Color.TRANSPARENT);
        fieldSettings.getBackground().setImage(new GBSettingsImage());
        fieldSettings.getBackground().getGradient().setEnabled(false);
        fieldSettings.getBorder().setColor(Color.TRANSPARENT);
        fieldSettings.getShadow().setEnabled(false);

        fieldSettings.getComplete().getBackground().setColor(Color.TRANSPARENT);
        fieldSettings.getComplete().getBackground().setImage(new GBSettingsImage());
        fieldSettings.getComplete().getBackground().getGradient().setEnabled(false);
        fieldSettings.getComplete().getBorder().setColor(Color.TRANSPARENT);
        fieldSettings.getComplete().getShadow().setEnabled(false);

        fieldSettings.getDisabled().getBackground().setColor(Color.TRANSPARENT);
        fieldSettings.getDisabled().getBackground().setImage(new GBSettingsImage());
        fieldSettings.getDisabled().getBackground().getGradient().setEnabled(false);
        fieldSettings.getDisabled().getBorder().setColor(Color.TRANSPARENT);
        fieldSettings.getDisabled().getShadow().setEnabled(false);

        fieldSettings.getFocus().getBackground().setColor(Color.TRANSPARENT);
        fieldSettings.getFocus().getBackground().setImage(new GBSettingsImage());
        fieldSettings.getFocus().getBackground().getGradient().setEnabled(false);
        fieldSettings.getFocus().getBorder().setColor(Color.TRANSPARENT);
        fieldSettings.getFocus().getShadow().setEnabled(false);

        fieldSettings.getShape().setType(GBUIShape.ShapeType.SHARP);

        fieldSettings.setSize(GBUITextFieldDimension.FieldSize.SMALL);

        return fieldSettings;
    }


    // Removes the blocked users from the given list in place and returns that same list
    private ArrayList<GBUserChat> remove_blocked (ArrayList<GBUserChat> user_list) {
        if (!this.blocked_users.isEmpty() && !user_list.isEmpty()) {

            // The iterator's remove is used because removing through the list during a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<GBUserChat> iterator = user_list.iterator(); iterator.hasNext();) {
                GBUserChat user = iterator.next();
                // Matches on user ID using the blocked list's contains, so an entry matches only
                // on an equal ID string.
                if (this.blocked_users.contains(user.getUserId())) {
                    iterator.remove();
                }
            }

        }
        return user_list;
    }

    /**
     * Opens the chat detail with the typed message for the chosen user
     */
    private void sendChatMessage ()
    {
        msg_txt = chatText.getText().toString();
        // Nothing is sent or opened when Utils.isStringValid rejects the typed text.
        if (!Utils.isStringValid(msg_txt)) return;

        ChatDetailActivity.startActivity(this, mSectionId, msg_txt, this.user_tosend);
        // Calling super.finish bypasses this class's finish override, so the back transition is
        // not applied when leaving for the chat detail.
        super.finish ();
    }

    /**
     * With a token, fetches the page asynchronously with this activity as listener and the current
     * messages as the existing list. Without one, it requests a token; onRequestSuccess() then
     * rebuilds the first-page URL and calls this again.
     */
    private void getOne2OneMessages (String resource) {
        if (GBChatApiManager.instance ().getChatToken() != null) {
            GBChatApiManager.instance ().getOneToOneMessageAsync(resource, user_tosend.getUserId(), this, false, messages);
        } else {
            getNewToken();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish ()
    {
        super.finish ();
        // The back slide mirrors the forward slide set in startActivity.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * Token generation succeeded: the retry budget is reset and the first page is fetched for the
     * current recipient, if any.
     */
    @Override
    public void onRequestSuccess() {
        number_tries = 0;

        getOne2OneMessages();
    }

    @Override
    public void onRequestSuccess (List<GBChatMessage> new_messages, String last_mess, String new_link, boolean return_batch_num)
    {
        // if new messages, we need to scroll to the end of the list once everything is inserted
        messages = message_adapter.updateListItems (new_messages, return_batch_num);
        messagesListView.setSelection (message_adapter.getCount() - 1);
    }

    @Override
    public void onRequestFailed (List<GBChatMessage> oldMessages, boolean return_batch_num)
    {

        // A null token means the failure may come from authentication, so a new token is requested
        // and its success fetches again; otherwise the previously held messages are redisplayed.
        if (GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        } else {
            messages = message_adapter.updateListItems (oldMessages, return_batch_num);
        }
    }

    @Override
    public void onRequestFailed ()
    {

        // Only a missing token triggers a retry; any other failure is left as is.
        if (GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        }
    }

    /**
     * Requests a token only for a logged-in user and at most three times in a row. Example: three
     * failed attempts leave number_tries at 3, so a fourth call does nothing until a success
     * resets it.
     */
    public void getNewToken() {
        GBApiUserManager um = GBApiUserManager.instance();
        if (um.isLoggedIn()) {
            if (number_tries<3) {
                number_tries++;

                GBChatApiManager.instance().generateAuthTokenAsync(this);
            }
        }
    }

    /**
     * Switches to compose mode for the given user: loads the messages the chat manager has for
     * that user ID, shows them, swaps which views are visible, and then fetches the first page
     * from the API.
     */
    private void chooseUser (GBUserChat user) {
        user_tosend = user;
        chatText.requestFocus();
        List<GBChatMessage> messages_temp = GBChatApiManager.instance ().processMessagesInitialization(user_tosend.getUserId());
        messages = messages_temp;
        if (messages!=null) {
            // Sorting by the messages' natural order and then reversing puts them in descending
            // order; the null check covers the case where the manager has no messages for this
            // user.
            Collections.sort(messages);
            Collections.reverse(messages);
        }
        message_adapter = new ChatDetailAdapter (mSectionId, messages, user.getUrlPhoto(), null);
        messagesListView.setAdapter (message_adapter);
        searchText.setVisibility(View.GONE);
        usersListView.setVisibility(View.GONE);
        postBar.setVisibility(View.VISIBLE);
        chose_user_layout.setVisibility(View.VISIBLE);
        messagesListView.setVisibility(View.VISIBLE);
        // Scrolls to the last row so the view opens at the end of the conversation.
        messagesListView.setSelection (message_adapter.getCount() - 1);
        nameHolder.setText(user.getName());
        getOne2OneMessages();
    }

    /**
     * Stores the first-page URL for the recipient and fetches it; with no recipient chosen the
     * call is ignored.
     */
    public void getOne2OneMessages () {
        if (user_tosend!=null) {
            firstPage = GBChatApiRequestUtils.getOneToOneFirstPageUrl(user_tosend.getUserId());
            getOne2OneMessages(firstPage);
        }
    }

    /**
     * Returns to search mode: clears recipient and draft, shows the search field and list, and
     * hides the compose views.
     */
    public void cancelUser (View view) {
        user_tosend = null;
        chatText.setText("");
        searchText.setVisibility(View.VISIBLE);
        usersListView.setVisibility(View.VISIBLE);
        postBar.setVisibility(View.GONE);
        // Animates the recipient chip back to no horizontal offset so it is not left displaced
        // when shown again.
        chose_user_layout.animate().translationX(0);
        chose_user_layout.setVisibility(View.GONE);
        messagesListView.setVisibility(View.GONE);
        nameHolder.setText("");
        nameHolder.requestFocus();
    }

    @Override
    public void onSearchRequestFailed() {
        // Clearing the in-flight marker lets the next keystroke launch a new search.
        currentTextSearched = "";

        // Retry.
        if (GBChatApiManager.instance().getChatToken() == null) {
            getNewToken();
        }
    }

    @Override
    public void onSearchRequestSuccess(Map<String,GBUserChat> mapUsers)
    {
        // The search finished, so a new one may start; any keyword typed meanwhile is launched at
        // the end of this method.
        currentTextSearched = "";
        ArrayList<GBUserChat> userslist = new ArrayList<GBUserChat>();

        // Collects the map's values in the map's iteration order, so list order follows the map
        // implementation.
        for (Map.Entry<String, GBUserChat> entry : mapUsers.entrySet()) {
           userslist.add(entry.getValue());
        }

        usersList = remove_blocked (userslist);
        // Results are shown only if the field still has text, so a reply that arrives after the
        // field was cleared does not replace the restored original list.
        if (Utils.isStringValid(searchText.getText().toString())) {
            adapter.updateListItems(usersList);
        }

        launchSearchWithPendingKeyword();
    }

    /**
     * Allows one search at a time and keeps only the newest keyword. Example: typing "a" starts a
     * search; typing "ab" then "abc" before it returns leaves "abc" pending; when "a" returns,
     * "abc" is searched and "ab" never is.
     */
    private void launchSearchWithPendingKeyword() {
        if (Utils.isStringValid(pendingTextSearch) && !Utils.isStringValid(currentTextSearched)) {
            currentTextSearched = pendingTextSearch;
            pendingTextSearch = "";
            GBChatApiManager.instance().searchChatUsersListAsync(currentTextSearched, this);
        }
    }

    @Override
    public boolean isNavbarCollapsed() {
        // Always collapsed, which is why onCreate pads the content by the collapsed navbar height.
        return true;
    }

}
