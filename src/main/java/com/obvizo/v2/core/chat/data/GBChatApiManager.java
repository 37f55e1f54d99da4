/*
 * Keeps five caches, each read and changed only while holding this instance's lock. Each request
 * builds its URL and parses the reply through readJson inside an AsyncTask. Cache updates happen
 * in synchronized blocks, and results go to listeners from onPostExecute. Getters return new
 * collections, but conversation objects are shared with the cache. generateAuthTokenAsync must
 * succeed before the other requests can be authorised. readJson blanks the token on a 401, and
 * flushChatCache empties everything at logout.
 */
package com.obvizo.v2.core.chat.data;

import android.content.Context;
import android.os.AsyncTask;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the one-to-one chat API. It keeps in memory the conversations of the logged user, the
 * users met in them and in searches, the messages of each conversation and the blocked users.
 * Every request runs in the background and answers its listener on the main thread. The chat
 * token ("X-User-Token") is kept in the stats preferences, where the request headers read it.
 */
public class GBChatApiManager {

    private static final String TAG = GBChatApiManager.class.getSimpleName();

    /**
     * Base of the chat endpoints built in this class; each path adds an action, the webzine id and
     * user ids.
     */
    private static final String CHAT_API_BASE_URL = "https://chat.service.example";
    /**
     * Preference key under which setChatToken writes the token and getChatToken reads it.
     */
    private static final String TOKEN_PREFERENCE = "X-User-Token";

    public interface GBChatApiSimpleListener {
        void onRequestSuccess();

        void onRequestFailed();
    }

    /**
     * getOpenChatListAsync answers with onRequestSuccess or onRequestFailed;
     * getInfoChatUsersListAsync answers with onUserListDownload or onRequestFailed.
     */
    public interface GBChatListApiListener {
        void onRequestSuccess(List<GBChatConversation> conversationList);

        void onRequestFailed();

        void onUserListDownload(Map<String, GBUserChat> userList);
    }

    public interface GBChatOne2OneApiListener {
        /**
         * @param messages the conversation, oldest first
         * @param myId     the logged user's id
         * @param nextPage the url of the older messages, null on the last page
         * @param changed  whether the list got new messages
         */
        void onRequestSuccess(List<GBChatMessage> messages, String myId, String nextPage, boolean changed);

        /**
         * Gets the same list object the screen passed; changed is true only when a message in
         * error was added to it.
         */
        void onRequestFailed(List<GBChatMessage> messages, boolean changed);
    }

    public interface GBChatSearchApiListener {
        void onSearchRequestSuccess(Map<String, GBUserChat> users);

        void onSearchRequestFailed();
    }

    /**
     * postOneToOneMessageAsync accepts such a message as messageInError and removes it from the
     * list before sending again.
     */
    public interface GBChatOne2OneResendMessageClickListener {
        void onErrorMessageClicked(GBChatMessage message);
    }

    /**
     * Created on the first call to instance(); because the getter is synchronized, concurrent
     * first calls share one object.
     */
    private static GBChatApiManager mInstance;

    /**
     * Conversations are sorted by their own ordering after each load or block. Each load removes
     * an older copy before adding, so the cache holds at most one conversation per other user.
     */
    private final List<GBChatConversation> mConversationsCache = new ArrayList<>();
    /**
     * Users met in conversations, by user id; putAll replaces an older copy of the same user with
     * the newer one.
     */
    private final Map<String, GBUserChat> mChatListUsers = new LinkedHashMap<>();
    /**
     * Users found by searches; getChatListUsersCache adds them after the conversation users, and
     * only for ids those users lack.
     */
    private final Map<String, GBUserChat> mSearchedUsers = new LinkedHashMap<>();
    /**
     * For each other user, a copy of the message list saved after the latest first page or sent
     * message.
     */
    private final Map<String, List<GBChatMessage>> mMessagesCache = new HashMap<>();
    /**
     * Replaced as a whole on each conversation load; blocking adds one id at a time without
     * duplicates.
     */
    private final List<String> mBlockedUsers = new ArrayList<>();

    private GBChatApiManager() {
    }

    public static synchronized GBChatApiManager instance() {
        if (mInstance == null) {
            mInstance = new GBChatApiManager();
        }
        return mInstance;
    }

    // ====================================================================================================
    // region TOKEN
    // ====================================================================================================

    /**
     * Null until a token was obtained for the logged user.
     */
    public String getChatToken() {
        // The stats preferences file name starts with the sandbox prefix, and MODE_PRIVATE keeps
        // it for this app.
        String token = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(TOKEN_PREFERENCE, null);
        return Utils.isStringValid(token) ? token : null;
    }

    private void setChatToken(String token) {
        // commit writes to disk before returning, unlike apply; it runs on background threads from
        // the requests and on the caller's thread from flushChatCache.
        GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(TOKEN_PREFERENCE, token).commit();
    }

    /**
     * Asks a token for the credentials of the logged user (last valid login and secret).
     */
    public void generateAuthTokenAsync(final GBChatApiSimpleListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Success needs a readJson result with a token that Utils.isStringValid
                    // accepts; any exception, including a network one, also ends as false.
                    HttpResult result = GBNetworkManager.instance().post(CHAT_API_BASE_URL + "/auth/" + Settings.getWebzineid() + "/",
                            GBChatApiRequestUtils.getChatApiAuthParams());
                    JSONObject json = readJson(result);
                    if (json != null && Utils.isStringValid(json.optString("token", null))) {
                        setChatToken(json.optString("token"));
                        return true;
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while getting a chat token", e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // A null listener is allowed here; the result is then dropped.
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onRequestSuccess();
                } else {
                    listener.onRequestFailed();
                }
            }
        }.execute();
    }

    // endregion
    // ====================================================================================================
    // region CONVERSATIONS
    // ====================================================================================================

    /**
     * A copy of the cached conversations, each with its other user when known.
     */
    public synchronized List<GBChatConversation> initConversationsCache() {
        // The list is new, but its conversations are the cached objects, so setUser also fills in
        // the cache entries.
        List<GBChatConversation> list = new ArrayList<>(mConversationsCache);
        for (GBChatConversation conversation : list) {
            // Users are filled in only for conversations that have none, and only from
            // conversation users, never from searched users.
            if (conversation.getOtherUser() == null && mChatListUsers.containsKey(conversation.getOtherUserId())) {
                conversation.setUser(mChatListUsers.get(conversation.getOtherUserId()));
            }
        }
        return list;
    }

    public Map<String, GBUserChat> getChatListUsersCache() {
        return getChatListUsersCache(true);
    }

    /**
     * @param withSearchedUsers also the users found by searches, not only those of the conversations
     */
    public synchronized Map<String, GBUserChat> getChatListUsersCache(boolean withSearchedUsers) {
        // Conversation users come first and win on a shared id. Example: chat users {1, 2} and
        // searched users {2, 3} give {1, 2, 3}, with user 2 taken from the chat list.
        Map<String, GBUserChat> users = new LinkedHashMap<>(mChatListUsers);
        if (withSearchedUsers) {
            for (Map.Entry<String, GBUserChat> entry : mSearchedUsers.entrySet()) {
                if (!users.containsKey(entry.getKey())) {
                    users.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return users;
    }

    public synchronized List<String> getBlockedUsers() {
        return new ArrayList<>(mBlockedUsers);
    }

    /**
     * Loads the conversations (with their users) and the blocked users. The listener gets all
     * the conversations loaded so far: page 1 replaces them, a later page adds to them.
     */
    public void getOpenChatListAsync(final int page, final int nbItems, final GBChatListApiListener listener, final boolean isFirstPage) {
        // The user id is read on the calling thread before the task starts, so the whole request
        // uses the id current at the call.
        final String userId = GBAppUser.instance().getUserId();
        new AsyncTask<Void, Void, List<GBChatConversation>>() {
            @Override
            protected List<GBChatConversation> doInBackground(Void... voids) {
                try {
                    // %s takes the endpoint name, so "conversations" and "blacklist" share the
                    // webzine and user path; page 2 with 20 items appends "2/20/" to the first.
                    String baseUrl = CHAT_API_BASE_URL + "/%s/" + Settings.getWebzineid() + "/" + userId + "/";
                    HttpResult result = GBNetworkManager.instance().post(String.format(baseUrl, "conversations") + page + "/" + nbItems + "/",
                            GBChatApiRequestUtils.getPostOpenChatListApiParams(userId), GBChatApiRequestUtils.getChatApiHeader(), -1);
                    JSONObject json = readJson(result);
                    if (json == null) {
                        return null;
                    }
                    // A failed blacklist request does not fail the load; it leaves the blocked
                    // list empty, and that empties mBlockedUsers below.
                    List<String> blocked = new ArrayList<>();
                    JSONObject blockedJson = readJson(GBNetworkManager.instance().get(String.format(baseUrl, "blacklist"), null,
                            GBChatApiRequestUtils.getChatApiHeader(), -1));
                    JSONArray blockedArray = blockedJson != null ? blockedJson.optJSONArray("items") : null;
                    for (int i = 0; blockedArray != null && i < blockedArray.length(); i++) {
                        blocked.add(blockedArray.optString(i));
                    }

                    List<GBChatConversation> conversations = new ArrayList<>();
                    JSONArray items = json.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        GBChatConversation conversation = new GBChatConversation(items.getJSONObject(i));
                        // Conversations without a last message are left out of the cache and of
                        // the result.
                        if (conversation.getLastMessage() != null) {
                            conversation.setBlacklisted(blocked.contains(conversation.getOtherUserId()));
                            conversations.add(conversation);
                        }
                    }
                    Map<String, GBUserChat> users = parseUsers(json.optJSONArray("users"));

                    // All cache changes for a page happen in one locked block, so readers never
                    // see a page that is only half applied.
                    synchronized (GBChatApiManager.this) {
                        mBlockedUsers.clear();
                        mBlockedUsers.addAll(blocked);
                        mChatListUsers.putAll(users);
                        // isFirstPage, not the page number, decides whether the cached
                        // conversations are reset.
                        if (isFirstPage) {
                            mConversationsCache.clear();
                        }
                        for (GBChatConversation conversation : conversations) {
                            // Any older copy of this conversation, from an earlier page or load,
                            // is removed first. removeConversation is synchronized on the same
                            // reentrant monitor, so calling it here is allowed.
                            removeConversation(conversation.getOtherUserId());
                            mConversationsCache.add(conversation);
                        }
                        Collections.sort(mConversationsCache);
                    }
                    // Runs after the lock is released and takes it again; the result is every
                    // cached conversation, not only this page.
                    return initConversationsCache();
                } catch (Exception e) {
                    GBLog.e(TAG, "error while loading the conversations", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<GBChatConversation> conversations) {
                if (listener == null) {
                    return;
                }
                // null covers every failure: a rejected reply, a parse error or an exception.
                if (conversations != null) {
                    listener.onRequestSuccess(conversations);
                } else {
                    listener.onRequestFailed();
                }
            }
        }.execute();
    }

    /**
     * Loads the users of the given ids, joined by "/" (e.g. "12/45/7"), into the chat list users.
     *
     * @return the number of users asked for
     */
    public int getInfoChatUsersListAsync(final String usersIds, final GBChatListApiListener listener) {
        final String userId = GBAppUser.instance().getUserId();
        new AsyncTask<Void, Void, Map<String, GBUserChat>>() {
            @Override
            protected Map<String, GBUserChat> doInBackground(Void... voids) {
                try {
                    // usersIds goes into the path as is, so "12/45/7" becomes three path segments.
                    HttpResult result = GBNetworkManager.instance().get(CHAT_API_BASE_URL + "/users/" + Settings.getWebzineid() + "/" + userId + "/" + usersIds + "/",
                            null, GBChatApiRequestUtils.getChatApiHeader(), -1);
                    JSONObject json = readJson(result);
                    if (json == null) {
                        return null;
                    }
                    Map<String, GBUserChat> users = parseUsers(json.optJSONArray("users"));
                    synchronized (GBChatApiManager.this) {
                        mChatListUsers.putAll(users);
                    }
                    return users;
                } catch (Exception e) {
                    GBLog.e(TAG, "error while loading chat users", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Map<String, GBUserChat> users) {
                if (listener == null) {
                    return;
                }
                if (users != null) {
                    listener.onUserListDownload(users);
                } else {
                    listener.onRequestFailed();
                }
            }
        }.execute();
        // Counted on the caller's thread right away, before the request ends. "12/45/7" gives 3,
        // and "12/45/" gives 2 because split drops trailing empty strings.
        return usersIds.split("/").length;
    }

    /**
     * Users whose name matches the keyword, from the users search of the app.
     */
    public void searchChatUsersListAsync(final String keyword, final GBChatSearchApiListener listener) {
        final String myId = GBAppUser.instance().getUserId();
        new AsyncTask<Void, Void, Map<String, GBUserChat>>() {
            @Override
            protected Map<String, GBUserChat> doInBackground(Void... voids) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("keywords", keyword);
                    // The chat section's search URL is used after the [GEOLOC] marker is removed;
                    // the keyword is sent as the "keywords" parameter.
                    String url = Settings.getGbsettingsSectionsSearchurl(Settings.getChatSectionId()).replace("[GEOLOC]", "");
                    JSONObject json = readJson(GBNetworkManager.instance().get(url, params, GBChatApiRequestUtils.getChatApiHeader(), -1));
                    if (json == null) {
                        return null;
                    }
                    Map<String, GBUserChat> users = parseUsers(json.optJSONArray("users"));
                    // One does not chat with oneself.
                    users.remove(myId);
                    synchronized (GBChatApiManager.this) {
                        // Results are added and never replace earlier ones, so users from earlier
                        // searches stay cached.
                        mSearchedUsers.putAll(users);
                    }
                    return users;
                } catch (Exception e) {
                    GBLog.e(TAG, "error while searching chat users", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Map<String, GBUserChat> users) {
                if (users != null) {
                    listener.onSearchRequestSuccess(users);
                } else {
                    listener.onSearchRequestFailed();
                }
            }
        }.execute();
    }

    /**
     * Hides the conversation with the other user until a new message comes.
     */
    public void deleteConversation(final String otherUserId, final GBChatApiSimpleListener listener) {
        // The other user's id is sent with the open chat list params helper; on success the local
        // conversation is removed under the lock.
        postSimpleRequest("hide", GBChatApiRequestUtils.getPostOpenChatListApiParams(otherUserId), new Runnable() {
            @Override
            public void run() {
                removeConversation(otherUserId);
            }
        }, listener);
    }

    /**
     * The other user can no longer write to the logged user.
     */
    public void blockUserAsync(final String otherUserId, final GBChatApiSimpleListener listener) {
        postSimpleRequest("blacklist", GBChatApiRequestUtils.postBlacklistParam(otherUserId), new Runnable() {
            @Override
            public void run() {
                // This runs inside postSimpleRequest's locked block; the contains check keeps the
                // id from being listed twice.
                if (!mBlockedUsers.contains(otherUserId)) {
                    mBlockedUsers.add(otherUserId);
                }
            }
        }, listener);
    }

    /**
     * Marks the conversation at the position as blocked and sorts the list again (blocked ones
     * last).
     */
    public synchronized List<GBChatConversation> processBlockedUser(int position, List<GBChatConversation> conversations) {
        // A null list or a position out of range changes nothing, and the list is returned as
        // given.
        if (conversations != null && position >= 0 && position < conversations.size()) {
            GBChatConversation conversation = conversations.get(position);
            conversation.setBlacklisted(true);
            if (!mBlockedUsers.contains(conversation.getOtherUserId())) {
                mBlockedUsers.add(conversation.getOtherUserId());
            }
            // Cached copies are matched by the other user's id, because the screen's list and the
            // cache may hold different objects.
            for (GBChatConversation cached : mConversationsCache) {
                if (cached.getOtherUserId().equals(conversation.getOtherUserId())) {
                    cached.setBlacklisted(true);
                }
            }
            Collections.sort(mConversationsCache);
            Collections.sort(conversations);
        }
        return conversations;
    }

    /**
     * The last message of the conversation counts as read, here and in the cache.
     */
    public synchronized void processMessageRead(GBChatConversation conversation) {
        // With no last message there is nothing to mark, and the cache is left unchanged.
        if (conversation.getLastMessage() == null) {
            return;
        }
        conversation.setAsRead();
        for (GBChatConversation cached : mConversationsCache) {
            // The identity check skips the object already marked when the caller passed a cached
            // conversation.
            if (cached != conversation && cached.getOtherUserId().equals(conversation.getOtherUserId())) {
                cached.setAsRead();
            }
        }
    }

    // endregion
    // ====================================================================================================
    // region MESSAGES
    // ====================================================================================================

    /**
     * The cached messages with the other user, oldest first; an empty list when none.
     */
    public synchronized List<GBChatMessage> processMessagesInitialization(String otherUserId) {
        List<GBChatMessage> cached = mMessagesCache.get(otherUserId);
        // A copy, so the screen can change the returned list without touching the cache.
        return cached != null ? new ArrayList<>(cached) : new ArrayList<GBChatMessage>();
    }

    /**
     * Loads one page of the conversation into the given list (which the screen shows), oldest
     * first. Reading the conversation also tells the server it was read.
     *
     * @param isOlderPage the url is a next page of older messages (a first page otherwise)
     */
    public void getOneToOneMessageAsync(final String url, final String otherUserId, final GBChatOne2OneApiListener listener,
                                        final boolean isOlderPage, final List<GBChatMessage> messages) {
        new AsyncTask<Void, Void, Boolean>() {
            // AsyncTask makes fields set in doInBackground visible in onPostExecute, so these
            // carry the page from the worker thread to the main thread.
            private List<GBChatMessage> mReceived;
            private String mNextPage;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    JSONObject json = readJson(GBNetworkManager.instance().get(url, null, GBChatApiRequestUtils.getChatApiHeader(), -1));
                    if (json == null) {
                        return false;
                    }
                    mReceived = new ArrayList<>();
                    JSONArray items = json.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        mReceived.add(new GBChatMessage(items.getJSONObject(i), otherUserId));
                    }
                    // A JSON null or a missing key gives null, which marks the last page.
                    mNextPage = json.isNull("next_page") ? null : json.optString("next_page", null);
                    return true;
                } catch (Exception e) {
                    GBLog.e(TAG, "error while loading messages", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (!success) {
                    if (listener != null) {
                        listener.onRequestFailed(messages, false);
                    }
                    return;
                }
                // Merging runs on the main thread and changes the caller's list in place; that
                // same object is then passed to the listener.
                boolean changed = mergeMessages(messages, mReceived);
                // The cache is refreshed by first pages only, so it holds the latest messages.
                if (!isOlderPage) {
                    synchronized (GBChatApiManager.this) {
                        // A copy is stored, so later edits on the screen do not change the cache
                        // until the next first page.
                        mMessagesCache.put(otherUserId, new ArrayList<>(messages));
                    }
                }
                if (listener != null) {
                    listener.onRequestSuccess(messages, GBAppUser.instance().getUserId(), mNextPage, changed);
                }
            }
        }.execute();
    }

    /**
     * Sends a message to the other user. On success the stored message (with its id) replaces the
     * one in error, if any, in the list; on failure the message is added in error.
     */
    public void postOneToOneMessageAsync(final String otherUserId, final String text, final GBChatMessage messageInError,
                                         final List<GBChatMessage> messages, final GBChatOne2OneApiListener listener) {
        new AsyncTask<Void, Void, GBChatMessage>() {
            @Override
            protected GBChatMessage doInBackground(Void... voids) {
                try {
                    String url = CHAT_API_BASE_URL + "/oneToOne/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/" + otherUserId + "/";
                    JSONObject json = readJson(GBNetworkManager.instance().post(url, GBChatApiRequestUtils.postChatMessageParams(text),
                            GBChatApiRequestUtils.getChatApiHeader(), -1));
                    if (json != null && json.optJSONObject("item") != null) {
                        return new GBChatMessage(json.getJSONObject("item"), otherUserId);
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while sending a message", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(GBChatMessage sent) {
                // The old failed copy is removed whether or not this send succeeds; on failure a
                // new failed copy is added.
                if (messageInError != null) {
                    messages.remove(messageInError);
                }
                if (sent == null) {
                    // Without an id the message shows in error, and a tap sends it again.
                    try {
                        // The local message is built from a JSON holding only the sender and the
                        // text.
                        JSONObject json = new JSONObject();
                        json.put("from", GBAppUser.instance().getUserId());
                        json.put("message", text);
                        messages.add(new GBChatMessage(json, otherUserId));
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while keeping a message in error", e);
                    }
                    // changed is true here as well, because the list gained the message in error.
                    listener.onRequestFailed(messages, true);
                    return;
                }
                // The sent message, with its server id, is merged like any received message; no
                // next page is passed, since this is not a page load.
                mergeMessages(messages, Collections.singletonList(sent));
                synchronized (GBChatApiManager.this) {
                    mMessagesCache.put(otherUserId, new ArrayList<>(messages));
                }
                listener.onRequestSuccess(messages, GBAppUser.instance().getUserId(), null, true);
            }
        }.execute();
    }

    // endregion
    // ====================================================================================================
    // region CACHE
    // ====================================================================================================

    /**
     * Forgets everything of the logged user, token included (at logout).
     */
    public synchronized void flushChatCache() {
        // Also overwrites the token with an empty string instead of removing its preference entry.
        mConversationsCache.clear();
        mChatListUsers.clear();
        mSearchedUsers.clear();
        mMessagesCache.clear();
        mBlockedUsers.clear();
        setChatToken("");
    }

    // endregion
    // ====================================================================================================
    // region HELPERS
    // ====================================================================================================

    /**
     * Adds the received messages that the list lacks (same id), keeping the ones in error at the
     * end, and sorts it oldest first.
     *
     * @return whether the list changed
     */
    private static boolean mergeMessages(List<GBChatMessage> messages, List<GBChatMessage> received) {
        // Messages in error are set aside and put back after the delivered ones, in their previous
        // order. Received messages are matched against delivered ones by msg id, which also drops
        // duplicates inside the received list itself. Example: ids 1 and 2 plus one message in
        // error, with 2 and 3 received, give 1, 2, 3, then the message in error, with changed
        // true. Delivered messages are sorted by GBChatMessage's own ordering and then reversed.
        boolean changed = false;
        List<GBChatMessage> inError = new ArrayList<>();
        List<GBChatMessage> delivered = new ArrayList<>();
        for (GBChatMessage message : messages) {
            if (message.isMessageInError()) {
                inError.add(message);
            } else {
                delivered.add(message);
            }
        }
        for (GBChatMessage message : received) {
            boolean known = false;
            for (GBChatMessage existing : delivered) {
                known |= existing.getMsgID() == message.getMsgID();
            }
            if (!known) {
                delivered.add(message);
                changed = true;
            }
        }
        Collections.sort(delivered);
        Collections.reverse(delivered);
        messages.clear();
        messages.addAll(delivered);
        messages.addAll(inError);
        return changed;
    }

    /**
     * The URL is the base, then the action, webzine id and user id. Any reply that readJson
     * accepts counts as success, and onSuccess runs under the lock before the main thread hears of
     * it.
     */
    private void postSimpleRequest(final String action, final Map<String, String> params, final Runnable onSuccess, final GBChatApiSimpleListener listener) {
        final String userId = GBAppUser.instance().getUserId();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    JSONObject json = readJson(GBNetworkManager.instance().post(CHAT_API_BASE_URL + "/" + action + "/" + Settings.getWebzineid() + "/" + userId + "/",
                            params, GBChatApiRequestUtils.getChatApiHeader(), -1));
                    if (json != null) {
                        synchronized (GBChatApiManager.this) {
                            onSuccess.run();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error on chat request " + action, e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    listener.onRequestSuccess();
                } else {
                    listener.onRequestFailed();
                }
            }
        }.execute();
    }

    private synchronized void removeConversation(String otherUserId) {
        // The loop runs backwards, so removing an entry does not skip the one after it.
        for (int i = mConversationsCache.size() - 1; i >= 0; i--) {
            if (mConversationsCache.get(i).getOtherUserId().equals(otherUserId)) {
                mConversationsCache.remove(i);
            }
        }
    }

    /**
     * Keyed by user id; a later entry with the same id replaces an earlier one. Entries that are
     * not objects are skipped, and a null array gives an empty map.
     */
    private static Map<String, GBUserChat> parseUsers(JSONArray usersArray) {
        Map<String, GBUserChat> users = new LinkedHashMap<>();
        for (int i = 0; usersArray != null && i < usersArray.length(); i++) {
            JSONObject userJson = usersArray.optJSONObject(i);
            if (userJson != null) {
                GBUserChat user = new GBUserChat(userJson);
                users.put(user.getUserId(), user);
            }
        }
        return users;
    }

    /**
     * The JSON answer of a 2XX reply whose "stat" is "ok", else null. A 401 means the token is no
     * longer valid: it is forgotten, so that the screens ask a new one.
     */
    private JSONObject readJson(HttpResult result) {
        if (result == null) {
            return null;
        }
        // 401 is checked before the 2XX test, so the token is blanked on the background thread
        // before the request is reported as failed.
        if (result.getHTTPCode() == 401) {
            setChatToken("");
            return null;
        }
        if (!result.is2XX()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
            // A "stat" other than "ok" gives null, which every caller here treats as a failed
            // request.
            return "ok".equals(json.optString("stat")) ? json : null;
        } catch (Exception e) {
            GBLog.e(TAG, "chat answer is not JSON", e);
            return null;
        }
    }

    // endregion
}
