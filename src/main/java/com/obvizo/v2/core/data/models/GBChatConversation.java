/*
 * Builds a chat conversation summary from a JSON item, works out whether its last message has been
 * read, and sorts conversations for a list. The JSON constructor takes the current user's
 * last-read message id from the "last-readed" object and compares it with the last message, which
 * is built by GBChatMessage. refreshLastReadByUserId and setAsRead recompute that read flag later.
 * The Parcel constructor and writeToParcel must keep the same field order. compareTo puts
 * conversations that are not blacklisted first, then those with a last message, then sorts by
 * last-message date and id in descending order.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @brief Chat conversation parsed from a JSON item
 *
 */
public class GBChatConversation implements Parcelable, Serializable, Comparable<GBChatConversation>
{
    private static final long serialVersionUID = 7705796849272755421L;
    private static final String TAG = GBChatConversation.class.getSimpleName();
    
    private String mOtherUser;
    /**
     * -1 means no read marker is known, and the read checks then treat messages from the other
     * user as unread.
     */
    private int mLastIdRead = -1;
    private int mId;
    private GBChatMessage mLastMessage;
    private boolean mIsBlackListed;
    /**
     * Starts as true, so a conversation whose "last_message" fails to parse counts as read.
     */
    private boolean mIsRead = true;
    private GBUserChat mUser = null;

    /**
     * mUser is not part of the parcel, so it is null here until setUser is called.
     */
    protected GBChatConversation(Parcel in) {
        mOtherUser = in.readString();
        mLastIdRead = in.readInt();
        mId = in.readInt();
        mLastMessage = in.readParcelable(GBChatMessage.class.getClassLoader());
        mIsBlackListed = in.readByte() != 0;
        mIsRead = in.readByte() != 0;
    }


    public GBChatConversation(JSONObject jsonObj)
    {
        mOtherUser = jsonObj.optString("other_user",null);
        JSONObject lastReadObj = jsonObj.optJSONObject("last-readed");
        // Any key that is neither the other user's id nor "hide_for" (both compared ignoring case)
        // is taken as the local user's marker; if several such keys exist, the last one iterated
        // wins, and a non-numeric value gives -1.
        if( lastReadObj != null ) {
            Iterator<String> keyIt = lastReadObj.keys();
            while( keyIt.hasNext() ) {
                String key = keyIt.next();
                if(!key.equalsIgnoreCase(mOtherUser)) {
                    if(!key.equalsIgnoreCase("hide_for"))
                        mLastIdRead = lastReadObj.optInt(key, -1);
                }
            }
        }

        mId = jsonObj.optInt("itemId");
        try {
            mLastMessage = new GBChatMessage(jsonObj.getJSONObject("last_message"),mOtherUser);
            // Read when the last message was not sent by the other user, or the marker has reached
            // it: a marker of 40 with last message id 42 from the other user gives unread, and a
            // marker of 42 gives read.
            mIsRead = !mOtherUser.equalsIgnoreCase( mLastMessage.getFrom() ) || ( mLastIdRead != -1 && mLastIdRead >= mLastMessage.getMsgID());
        } catch (JSONException e) {
            GBLog.e(TAG,"problem on gettting last message of conversation",e);
        }

    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mOtherUser);
        parcel.writeInt(mLastIdRead);
        parcel.writeInt(mId);
        parcel.writeParcelable(mLastMessage, flags);
        parcel.writeByte((byte) (mIsBlackListed ? 1 : 0));
        parcel.writeByte((byte) (mIsRead ? 1 : 0));
    }

    public boolean isLastMessageRead() {
        return mIsRead;
    }
    public void refreshLastReadByUserId(int last_read_id)
    {
        // The marker is compared with the given id, not with the last message id; mLastIdRead
        // itself is left unchanged.
        if(!mOtherUser.equalsIgnoreCase( mLastMessage.getFrom() ) || ( mLastIdRead != -1 && mLastIdRead >= last_read_id))
            mIsRead = true;
        else
            mIsRead=false;
    }

    public void setAsRead() {
        // Requires a parsed last message; moving the marker to its id keeps later read checks
        // consistent with the flag set here.
        mLastIdRead = mLastMessage.getMsgID();
        mIsRead= true;
    }

    public int getId() {
        return mId;
    }

    public String getOtherUserId() {
        return mOtherUser;
    }

    public GBChatMessage getLastMessage() {
        return mLastMessage;
    }

    public boolean isBlacklisted() {
        return mIsBlackListed;
    }

    public void setBlacklisted(boolean isBlacklisted) {
        mIsBlackListed = isBlacklisted;
    }

    @Override
    public int compareTo(GBChatConversation another) {
        // Boolean ordering puts false before true, so a blacklisted conversation sorts after a
        // normal one; two blacklisted conversations compare equal and are not sorted by date.
        if( another.isBlacklisted() || mIsBlackListed )
            return Boolean.valueOf(mIsBlackListed).compareTo(another.isBlacklisted());
        else if( another.getLastMessage() == null || mLastMessage == null )
            return Boolean.valueOf(mLastMessage == null).compareTo(another.getLastMessage() == null);
        else if( another.getLastMessage().getDate() != null && mLastMessage.getDate() != null && !another.getLastMessage().getDate().equals(mLastMessage.getDate()) )
            return another.getLastMessage().getDate().compareTo(mLastMessage.getDate());
       // Reached when either date is null or both dates are equal; the higher message id sorts
       // first.
       return NumberUtils.compare(another.getLastMessage().getMsgID(), mLastMessage.getMsgID());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBChatConversation> CREATOR = new Creator<GBChatConversation>() {
        @Override
        public GBChatConversation createFromParcel(Parcel in) {
            return new GBChatConversation(in);
        }

        @Override
        public GBChatConversation[] newArray(int size) {
            return new GBChatConversation[size];
        }
    };

    public GBUserChat getOtherUser() { return mUser; }

    public void setUser(GBUserChat user) { mUser = user; }
}
