/*
 * Wraps the loyalty HTTP API for the punch card, punches, the club card and gifts, and keeps the
 * latest answers in fields of one shared instance. Each public call may first answer the listener
 * from those fields with isFromCache true, right away on the caller's thread. It then starts a
 * LoyaltyRequest, an AsyncTask that makes the HTTP call off the main thread, parses the JSON
 * through an overridable hook and reports on the main thread with isFromCache false. The parsing
 * hooks write the cache fields under the manager's lock. Punches that give a gift, and redeems,
 * clear the gift list cache, so no cached list is answered until a fresh one is loaded.
 */
package com.obvizo.v2.core.loyalty.data;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the loyalty API: the user's punch card and punches, club card and gifts. Answers are
 * kept in memory, so a screen can show the last known state (answered with isFromCache true)
 * before the fresh one. A 410 answer means the loyalty add-on is turned off for the app.
 */
public class LoyaltyManager {

    private static final String TAG = LoyaltyManager.class.getSimpleName();

    /**
     * Every request path is appended to this root; for example, "/punchcard/" gives the punch card
     * details URL.
     */
    private static final String LOYALTY_API_BASE_URL = "https://api.backend.example/loyaltyapi";

    /**
     * Passed back with every callback, so one listener can serve several calls and tell their
     * answers apart.
     */
    public enum GBLoyaltyApiRequestType {
        GET_PUNCHCARD_DETAILS,
        DO_PUNCH,
        GET_USERCLUBCARD_DETAILS,
        GET_USERREWARD_LIST,
        GET_USERREWARD_DETAILS,
        DO_USERREWARD_REDEEM
    }

    /**
     * Cached answers arrive synchronously, before the request starts; network answers arrive
     * later, from onPostExecute. An answer with an "items" array goes to onRequestListSuccess, and
     * any other success goes to onRequestSuccess.
     */
    public interface GBLoyaltyApiListener {
        void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache);

        void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean isFromCache);

        void onRequestFailed(GBLoyaltyApiRequestType requestType, String message);
    }

    private static LoyaltyManager mInstance;

    private GBPunchCard mPunchCardCache;
    /**
     * Copied from the "punches" field of the last stored card, and 0 when that field is absent or
     * after clearCache.
     */
    private int mPunchesCache = 0;
    private GBGiftDetail mLastPunchGift;
    private GBUserClubCard mUserClubCardCache;
    /**
     * The raw "clubcard" object of the last club card answer, kept so that fields can be read
     * straight from the JSON.
     */
    private JSONObject mClubCardJsonCache;
    /**
     * Holds only gifts whose isValidGeneration is true, unfiltered by availability; null means not
     * loaded yet or invalidated.
     */
    private List<GBGiftDetail> mUserRewardsCache;
    /**
     * Rewritten by every request that gets an HTTP result: true after a 410 and false after any
     * other status.
     */
    private boolean mIsAddonDeactivated = false;

    private LoyaltyManager() {
    }

    /**
     * Creates the single manager lazily; the method is synchronized, so two threads calling at the
     * same time get the same object.
     */
    public static synchronized LoyaltyManager instance() {
        if (mInstance == null) {
            mInstance = new LoyaltyManager();
        }
        return mInstance;
    }

    // ====================================================================================================
    // region CACHE
    // ====================================================================================================

    public boolean isAddonDeactivated() {
        return mIsAddonDeactivated;
    }

    /**
     * Resets every cached answer but leaves the add-on flag as it is; the context is not used.
     */
    public synchronized void clearCache(Context context) {
        mPunchCardCache = null;
        mPunchesCache = 0;
        mLastPunchGift = null;
        mUserClubCardCache = null;
        mClubCardJsonCache = null;
        mUserRewardsCache = null;
    }

    /**
     * Punches on the card since it was last filled.
     */
    public int getPunchesCache() {
        return mPunchesCache;
    }

    /**
     * The gift the last punch gave (the card was full), else null.
     */
    public GBGiftDetail getLastPunchGift() {
        return mLastPunchGift;
    }

    public GBUserClubCard getUserClubCardDetailsCache() {
        return mUserClubCardCache;
    }

    /**
     * The name printed on the club card; null when unknown.
     */
    public String getUserCurrentClubCardMemberNameCache() {
        // Reads from the raw club card JSON, not from the parsed model.
        return mClubCardJsonCache != null ? mClubCardJsonCache.optString("member_name", null) : null;
    }

    /**
     * The club card's own fields ("title", "number", "member_name", colours); null when unknown.
     */
    public JSONObject getUserClubCardJsonCache() {
        return mClubCardJsonCache;
    }

    /**
     * Number of gifts still to redeem, as last loaded.
     */
    public int getUserRewardsListNumberCache() {
        // Filters a fresh copy on each call; for example, 5 cached gifts of which 2 are redeemed
        // give 3. The result is 0 while the list is unloaded or invalidated.
        return mUserRewardsCache != null ? filterAvailable(mUserRewardsCache).size() : 0;
    }

    // endregion
    // ====================================================================================================
    // region PUNCH CARD
    // ====================================================================================================

    /**
     * @param createEmptyCard a user without a card gets one (and its welcome gift)
     */
    public void getPunchCardDetails(Context context, final GBLoyaltyApiListener listener, boolean createEmptyCard) {
        // A cached card is answered here, and the request still runs, so the listener can get two
        // successes: the cached one, then the fresh one.
        if (mPunchCardCache != null && listener != null) {
            listener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, mPunchCardCache, true);
        }
        // A GET call; storePunchCard replaces the cached card with the fresh one before the
        // listener hears of it.
        new LoyaltyRequest(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, "/punchcard/", LoyaltyApiUtils.getHttpParamsPunchcardDetails(createEmptyCard), false, listener) {
            @Override
            GBBaseModel parseItem(JSONObject item) {
                return storePunchCard(item);
            }
        }.execute();
    }

    /**
     * One punch, checked by the way the card's reward validates it: the position of the device for
     * a manual check-in, the beacon of the reward for an automatic one.
     */
    public void doPunch(Context context, final GBLoyaltyApiListener listener) {
        // These default parameters are used when there is no cached card, no reward, or a reward
        // that needs no check-in data.
        Map<String, String> params = LoyaltyApiUtils.getHttpParamsDoPunchRequest();
        GBReward reward = mPunchCardCache != null ? mPunchCardCache.getGBReward() : null;
        if (reward != null && reward.getValidationType() == GBReward.GBRewardValidationType.MANUAL_CHECK_IN_VALIDATION) {
            // When no location is known, both coordinates are passed as null.
            Location location = GBGeolocManager.getInstance().getLastLocation();
            params = LoyaltyApiUtils.getHttpParamsDoPunchManualCheckInRequest(location != null ? String.valueOf(location.getLongitude()) : null,
                    location != null ? String.valueOf(location.getLatitude()) : null);
        } else if (reward != null && reward.getValidationType() == GBReward.GBRewardValidationType.AUTO_CHECK_IN_VALIDATION) {
            // The auto check-in parameters are built from the whole cached card.
            params = LoyaltyApiUtils.getHttpParamsDoPunchAutoCheckInRequest(mPunchCardCache);
        }
        // Sent as a POST; the updated card comes back as "item" and replaces the cache.
        new LoyaltyRequest(GBLoyaltyApiRequestType.DO_PUNCH, "/punch/", params, true, listener) {
            @Override
            GBBaseModel parseItem(JSONObject item) {
                return storePunchCard(item);
            }

            @Override
            void onAnswer(JSONObject json) {
                synchronized (LoyaltyManager.this) {
                    mLastPunchGift = json.optJSONObject("gift") != null ? new GBGiftDetail(json.optJSONObject("gift")) : null;
                    // A new gift is to be loaded with the list.
                    if (mLastPunchGift != null) {
                        mUserRewardsCache = null;
                    }
                }
            }
        }.execute();
    }

    /**
     * Shared by the details call and the punch call. For example, an item with "punches":3 sets
     * mPunchesCache to 3, and an item without that field sets it to 0.
     */
    private synchronized GBPunchCard storePunchCard(JSONObject item) {
        mPunchCardCache = new GBPunchCard(item);
        mPunchesCache = item.optInt("punches", 0);
        return mPunchCardCache;
    }

    // endregion
    // ====================================================================================================
    // region CLUB CARD
    // ====================================================================================================

    public void getUserClubCardDetails(Context context, final GBLoyaltyApiListener listener, boolean withCache) {
        // Unlike the punch card, the cached club card is answered only when withCache is true.
        if (withCache && mUserClubCardCache != null && listener != null) {
            listener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USERCLUBCARD_DETAILS, mUserClubCardCache, true);
        }
        new LoyaltyRequest(GBLoyaltyApiRequestType.GET_USERCLUBCARD_DETAILS, "/clubcard/", LoyaltyApiUtils.getHttpParamsUserClubCardDetails(), false, listener) {
            @Override
            GBBaseModel parseItem(JSONObject item) {
                synchronized (LoyaltyManager.this) {
                    // The model and the raw "clubcard" JSON are written together under the lock,
                    // so both come from the same answer.
                    mUserClubCardCache = new GBUserClubCard(item);
                    mClubCardJsonCache = item.optJSONObject("clubcard");
                    return mUserClubCardCache;
                }
            }
        }.execute();
    }

    // endregion
    // ====================================================================================================
    // region GIFTS
    // ====================================================================================================

    public void getUserRewardList(Context context, GBLoyaltyApiListener listener, boolean withCache, boolean onlyAvailable) {
        // Passes refresh as true, so this overload always loads the list again.
        getUserRewardList(context, listener, withCache, onlyAvailable, true);
    }

    /**
     * The user's gifts.
     *
     * @param withCache     the last known list is answered first
     * @param onlyAvailable only the gifts still to redeem (not redeemed, not expired, in their
     *                      happy hours)
     * @param refresh       the list is loaded again (else only the cache answers)
     */
    public void getUserRewardList(Context context, final GBLoyaltyApiListener listener, boolean withCache, final boolean onlyAvailable, boolean refresh) {
        // The listener gets a new list, filtered when onlyAvailable is set, so changing it does
        // not touch the cache.
        if (withCache && mUserRewardsCache != null && listener != null) {
            listener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST,
                    new ArrayList<GBBaseModel>(onlyAvailable ? filterAvailable(mUserRewardsCache) : mUserRewardsCache), true);
        }
        // With refresh false and no cached list, the listener gets no callback at all.
        if (!refresh) {
            return;
        }
        new LoyaltyRequest(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, "/rewards/", LoyaltyApiUtils.getHttpParamsUserRewardList(), false, listener) {
            @Override
            List<GBBaseModel> parseItems(JSONArray items) {
                List<GBGiftDetail> gifts = new ArrayList<>();
                // A null "items" array gives an empty list. Gifts that fail isValidGeneration are
                // left out of both the cache and the answer.
                for (int i = 0; items != null && i < items.length(); i++) {
                    GBGiftDetail gift = new GBGiftDetail(items.optJSONObject(i));
                    if (gift.isValidGeneration()) {
                        gifts.add(gift);
                    }
                }
                // The cache keeps the unfiltered valid gifts, so later calls can serve both the
                // full view and the available view.
                synchronized (LoyaltyManager.this) {
                    mUserRewardsCache = gifts;
                }
                // For example, 4 valid gifts of which 1 is expired give 3 gifts when onlyAvailable
                // is true and 4 when it is false.
                return new ArrayList<GBBaseModel>(onlyAvailable ? filterAvailable(gifts) : gifts);
            }
        }.execute();
    }

    public void getUserRewardDetails(Context context, final GBLoyaltyApiListener listener, String giftId) {
        // A GET call that neither reads nor writes any cache.
        new LoyaltyRequest(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, "/reward/", LoyaltyApiUtils.getHttpParamsUserRewardDetails(giftId), false, listener) {
            @Override
            GBBaseModel parseItem(JSONObject item) {
                return new GBGiftDetail(item);
            }
        }.execute();
    }

    public void doUserRewardRedeem(Context context, final GBLoyaltyApiListener listener, GBGiftDetail giftDetail) {
        // Sent as a POST with the gift id as text; getId runs on the caller's thread, so
        // giftDetail must not be null.
        new LoyaltyRequest(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, "/reward/redeem/",
                LoyaltyApiUtils.getHttpParamsDoUserRewardRedeemRequest(String.valueOf(giftDetail.getId())), true, listener) {
            @Override
            GBBaseModel parseItem(JSONObject item) {
                synchronized (LoyaltyManager.this) {
                    // The list changed: it is loaded again next time.
                    mUserRewardsCache = null;
                }
                return new GBGiftDetail(item);
            }
        }.execute();
    }

    /**
     * Keeps the order of the input and returns a new list; it serves both the cached answers and
     * the count.
     */
    private static List<GBGiftDetail> filterAvailable(List<GBGiftDetail> gifts) {
        List<GBGiftDetail> available = new ArrayList<>();
        for (GBGiftDetail gift : gifts) {
            if (gift.isGiftValid()) {
                available.add(gift);
            }
        }
        return available;
    }

    // endregion
    // ====================================================================================================
    // region REQUEST
    // ====================================================================================================

    /**
     * One call of the API: {"stat":"ok","item":{...}} or {"stat":"ok","items":[...]}. The listener
     * gets the parsed model, or a message on failure.
     */
    private abstract class LoyaltyRequest extends AsyncTask<Void, Void, Boolean> {

        private final GBLoyaltyApiRequestType mType;
        private final String mPath;
        private final Map<String, String> mParams;
        private final boolean mIsPost;
        private final GBLoyaltyApiListener mListener;

        /**
         * These three fields are set in doInBackground and read in onPostExecute; AsyncTask runs
         * the second after the first has finished.
         */
        private GBBaseModel mModel;
        private List<GBBaseModel> mList;
        private String mMessage;

        LoyaltyRequest(GBLoyaltyApiRequestType type, String path, Map<String, String> params, boolean isPost, GBLoyaltyApiListener listener) {
            mType = type;
            mPath = path;
            mParams = params;
            mIsPost = isPost;
            mListener = listener;
        }

        /**
         * Returns null unless overridden, so an answer of the other shape reaches onRequestSuccess
         * with a null model.
         */
        GBBaseModel parseItem(JSONObject item) {
            return null;
        }

        List<GBBaseModel> parseItems(JSONArray items) {
            return null;
        }

        /**
         * Hook for the whole successful answer; it runs before parseItem or parseItems.
         */
        void onAnswer(JSONObject json) {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String url = LOYALTY_API_BASE_URL + mPath;
                HttpResult result = mIsPost ? GBNetworkManager.instance().post(url, mParams) : GBNetworkManager.instance().get(url, mParams);
                // Recorded before any other check, so a 410 sets the flag even though the call
                // then fails.
                mIsAddonDeactivated = result.is410();
                String body = Utils.getTextFromStream(result.getDownloadStream());
                // An empty body becomes {}, which has no "stat" and so counts as a failure.
                JSONObject json = Utils.isStringValid(body) ? new JSONObject(body) : new JSONObject();
                // A non-2xx status or a "stat" other than "ok" both fail. The server's "message"
                // is preferred over the generic text.
                if (!result.is2XX() || !"ok".equals(json.optString("stat"))) {
                    mMessage = json.optString("message", Languages.getSomethingWrongHappened());
                    return false;
                }
                onAnswer(json);
                // The presence of "items" alone picks the list path; if "items" is not an array,
                // parseItems gets null.
                if (json.has("items")) {
                    mList = parseItems(json.optJSONArray("items"));
                } else {
                    // A missing "item" is replaced by {}, so parseItem never gets null.
                    mModel = parseItem(json.optJSONObject("item") != null ? json.optJSONObject("item") : new JSONObject());
                }
                return true;
            } catch (Exception e) {
                // Any exception, from the network, the stream or the JSON, becomes the generic
                // message and a failure.
                GBLog.e(TAG, "error on loyalty request " + mType, e);
                mMessage = Languages.getSomethingWrongHappened();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Without a listener, the background work, including cache writes, still took place;
            // only the callback is skipped.
            if (mListener == null) {
                return;
            }
            if (!success) {
                mListener.onRequestFailed(mType, mMessage);
            } else if (mList != null) {
                mListener.onRequestListSuccess(mType, mList, false);
            } else {
                mListener.onRequestSuccess(mType, mModel, false);
            }
        }
    }

    // endregion
}
