/*
 * Draws one conversation row and handles the horizontal swipe that uncovers its actions behind a
 * sliding foreground view. initUI looks up the child views and applies styles, so it must run
 * before refresh or touch handling. refresh fills the row for a position and moves it to the open
 * or closed state kept in MessageListCellState. Touches past the system touch slop are taken from
 * the children; the foreground then follows the finger between closed and the width of the
 * actions. On release it snaps to the nearer state and reports through OnMessageCellSwipe, while
 * taps and action clicks go to the adapter's click listener with the current position.
 */
package com.obvizo.v2.core.chat.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Row of the conversations list: the other user's picture and name, the last message and its
 * date, a bullet while unread. Swiping the row to the side shows its three actions: mark as read,
 * block the user and delete the conversation.
 */
public class ChatListClassicCell extends GBRelativeLayout {

    /**
     * Swipe state of a conversation's row, kept by the adapter while rows are recycled.
     */
    public static class MessageListCellState {
        private final GBChatConversation mGbChatConversation;
        /**
         * Whether the row should show its actions; refresh opens or closes the row from it.
         */
        private boolean mIsCellOpened;
        private boolean mIsOnAnim;

        public MessageListCellState(GBChatConversation chatConversation) {
            mGbChatConversation = chatConversation;
        }

        public GBChatConversation getGbChatConversation() {
            return mGbChatConversation;
        }

        public boolean isCellOpened() {
            return mIsCellOpened;
        }

        public void setIsCellOpened(boolean isCellOpened) {
            mIsCellOpened = isCellOpened;
        }

        /**
         * True when the row must move to its state with an animation at its next refresh.
         */
        public boolean isOnAnim() {
            return mIsOnAnim;
        }

        public void setIsOnAnim(boolean isOnAnim) {
            mIsOnAnim = isOnAnim;
        }
    }

    public interface OnMessageCellSwipe {
        /**
         * Called from this class with isDragging always false, after a drag is released or a tap
         * closes an open row.
         */
        void onCellSwipeChange(boolean isOpened, boolean isDragging, GBChatConversation chatConversation);

        /**
         * False when the touch must not start anything on this row (another row is open).
         */
        boolean isTouchEventAllowed(MotionEvent event, GBChatConversation chatConversation);
    }

    /**
     * Duration in milliseconds of the open and close animations.
     */
    private static final int ANIMATION_DURATION = 150;

    /**
     * The layer that slides. mActionsContainer lies behind it, and its width sets how far the row
     * opens.
     */
    private View mForeground;
    private View mActionsContainer;
    private RoundedImageView mIcon;
    private TextView mName;
    private TextView mMessage;
    private TextView mDate;
    private View mUnreadBullet;
    private ImageView mDivider;

    private ChatListClassicAdapter.OnMessageClickedListener mClickListener;
    private OnMessageCellSwipe mOnMessageCellSwipe;
    private GBChatConversation mConversation;
    /**
     * Set on each refresh and passed to every click listener callback, so an action refers to the
     * row's current position.
     */
    private int mPosition;
    /**
     * Longest last-message text shown, in characters; zero or less turns the cut off.
     */
    private int mCesureOffset;
    private boolean mIsRtl;

    /**
     * X of the down event, reset to the current x when a drag starts, so the drag delta begins at
     * zero.
     */
    private float mDownX;
    /**
     * Foreground translation when the gesture or drag began; the delta is added to it.
     */
    private float mStartTranslation;
    private boolean mIsDragging;
    /**
     * Set only by openCell and closeCell. A tap on an open row closes it instead of opening the
     * conversation.
     */
    private boolean mIsOpened;

    public ChatListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, this, true);
    }

    public ChatListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, this, true);
    }

    public void initUI(ChatListClassicAdapter.OnMessageClickedListener clickListener,
                       Typeface nameTypeface, int nameSize, int nameColor,
                       Typeface messageTypeface, int messageSize, int messageColor,
                       Typeface dateTypeface, int dateSize, int dateColor,
                       int cellBackgroundColor, int cesureOffset, int borderColor,
                       SettingsConstants.SeparatorType dividerType, int dividerColor,
                       String sectionId, SettingsConstants.TemplateType templateType,
                       int actionOneBackgroundColor, int actionTwoBackgroundColor, int actionThreeBackgroundColor,
                       int actionIconColor) {
        mClickListener = clickListener;
        mCesureOffset = cesureOffset;
        // The RTL setting also sets which way the row opens in getOpenedTranslation.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        setIsRtl(mIsRtl);

        mForeground = findViewById(R.id.chat_list_cell_foreground);
        mActionsContainer = findViewById(R.id.chat_list_cell_actions);
        mIcon = findViewById(R.id.user_icon_round);
        mName = findViewById(R.id.chat_list_cell_name);
        mMessage = findViewById(R.id.chat_list_cell_message);
        mDate = findViewById(R.id.chat_list_cell_date);
        mUnreadBullet = findViewById(R.id.chat_list_cell_unread_bullet);
        mDivider = findViewById(R.id.chat_list_cell_divider);

        mForeground.setBackgroundColor(cellBackgroundColor);
        setBackgroundColor(borderColor);

        mName.setTypeface(nameTypeface);
        mName.setTextSize(nameSize);
        mName.setTextColor(nameColor);
        mMessage.setTypeface(messageTypeface);
        mMessage.setTextSize(messageSize);
        mMessage.setTextColor(messageColor);
        mDate.setTypeface(dateTypeface);
        mDate.setTextSize(dateSize);
        mDate.setTextColor(dateColor);
        // The unread bullet is an oval in the name color.
        mUnreadBullet.setBackground(UiUtils.createOvalBackground(nameColor));

        mDivider.setImageDrawable(UiUtils.getListSeparator(getContext(), dividerType, dividerColor));

        // Square template: radius 0. No-picture template: the icon is hidden, and refresh then
        // skips loading it. Any other template: radius 1.0.
        switch (templateType) {
            case CHAT_LIST_SQUARE:
                mIcon.setImageRadius(0.0f);
                break;
            case CHAT_LIST_NO_PIC:
                mIcon.setVisibility(GONE);
                break;
            default:
                mIcon.setImageRadius(1.0f);
                break;
        }

        TextView markAsRead = findViewById(R.id.chat_list_cell_action_read);
        TextView block = findViewById(R.id.chat_list_cell_action_block);
        TextView delete = findViewById(R.id.chat_list_cell_action_delete);
        // The first action color goes to delete, the second to block, the third to mark as read.
        initAction(markAsRead, Languages.getLanguageByKey("MarkAsRead", "Mark as read"), actionThreeBackgroundColor, actionIconColor);
        initAction(block, Languages.getLanguageByKey("BlockUser", "Block"), actionTwoBackgroundColor, actionIconColor);
        initAction(delete, Languages.getLanguageByKey("Delete", "Delete"), actionOneBackgroundColor, actionIconColor);

        markAsRead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action closes the row with animation before notifying the listener; delete
                // also passes this cell.
                closeCell(true);
                mClickListener.onMarkAsRead(mPosition);
            }
        });
        block.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCell(true);
                mClickListener.onBlockUserClicked(mPosition);
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCell(true);
                mClickListener.onDeleteClicked(mPosition, ChatListClassicCell.this);
            }
        });
    }

    private void initAction(TextView action, String title, int backgroundColor, int textColor) {
        action.setText(title);
        action.setBackgroundColor(backgroundColor);
        action.setTextColor(textColor);
    }

    public void setOnMessageCellSwipe(OnMessageCellSwipe onMessageCellSwipe) {
        mOnMessageCellSwipe = onMessageCellSwipe;
    }

    public void refresh(int position, GBChatConversation conversation, Bitmap defaultIcon, MessageListCellState cellState) {
        mPosition = position;
        mConversation = conversation;

        // Without another user, the name is emptied and the default bitmap is set directly, even
        // on a hidden icon.
        if (conversation.getOtherUser() != null) {
            mName.setText(conversation.getOtherUser().getName());
            if (mIcon.getVisibility() != GONE) {
                DataManager.instance().loadItemImage(conversation.getOtherUser().getUrlPhoto(), mIcon, defaultIcon);
            }
        } else {
            mName.setText("");
            mIcon.setImageBitmap(defaultIcon);
        }

        GBChatMessage lastMessage = conversation.getLastMessage();
        String text = lastMessage != null ? lastMessage.getMessage() : "";
        // With an offset of 10, a 25-character message shows its first 10 characters followed by
        // an ellipsis; a shorter one is shown whole.
        if (mCesureOffset > 0 && text.length() > mCesureOffset) {
            text = text.substring(0, mCesureOffset) + "…";
        }
        mMessage.setText(text);
        if (lastMessage != null && lastMessage.getDate() != null) {
            // Messages from today show getDateMsg; older ones show getTimeSeparator.
            mDate.setText(DateUtils.isToday(lastMessage.getDate().getTime()) ? lastMessage.getDateMsg() : lastMessage.getTimeSeparator());
        } else {
            mDate.setText("");
        }
        // INVISIBLE rather than GONE keeps the bullet's space, so the layout does not shift when
        // it is read.
        mUnreadBullet.setVisibility(conversation.isLastMessageRead() ? INVISIBLE : VISIBLE);
        setAlpha(conversation.isBlacklisted() ? 0.5f : 1f);

        // The row takes the state the adapter kept for its conversation.
        boolean opened = cellState != null && cellState.isCellOpened();
        boolean animate = cellState != null && cellState.isOnAnim();
        if (cellState != null) {
            cellState.setIsOnAnim(false);
        }
        if (opened) {
            openCell(animate);
        } else {
            closeCell(animate);
        }
    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }

    // ====================================================================================================
    // region SWIPE
    // ====================================================================================================

    /**
     * Translation of the row when its actions show: to the left (to the right in RTL).
     */
    private float getOpenedTranslation() {
        // Before layout the width is 0, so opening then leaves the foreground at 0.
        int width = mActionsContainer.getWidth();
        return mIsRtl ? width : -width;
    }

    private void openCell(boolean animate) {
        mIsOpened = true;
        moveForeground(getOpenedTranslation(), animate);
    }

    private void closeCell(boolean animate) {
        mIsOpened = false;
        moveForeground(0, animate);
    }

    private void moveForeground(float translation, boolean animate) {
        // Cancels any running slide so that two moves do not compete.
        mForeground.animate().cancel();
        if (animate) {
            mForeground.animate().translationX(translation).setDuration(ANIMATION_DURATION).start();
        } else {
            mForeground.setTranslationX(translation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Horizontal moves are taken from the children, so a swipe started on the row works.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mIsDragging = false;
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a conversation or a swipe listener, the default view handling applies.
        if (mConversation == null || mOnMessageCellSwipe == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mOnMessageCellSwipe.isTouchEventAllowed(event, mConversation)) {
                    // Returning false on the down event means the row gets no more events of this
                    // gesture.
                    return false;
                }
                mDownX = event.getX();
                mStartTranslation = mForeground.getTranslationX();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float delta = event.getX() - mDownX;
                // A drag starts once the move passes the slop and the listener still allows it.
                // The x and start translation are reset, so the row does not jump by the slop
                // distance.
                if (!mIsDragging && Math.abs(delta) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (!mOnMessageCellSwipe.isTouchEventAllowed(event, mConversation)) {
                        return false;
                    }
                    mIsDragging = true;
                    mStartTranslation = mForeground.getTranslationX();
                    mDownX = event.getX();
                    delta = 0;
                    mClickListener.onSwipeStateChange(true);
                }
                if (mIsDragging) {
                    float opened = getOpenedTranslation();
                    float translation = mStartTranslation + delta;
                    // The row moves between closed (0) and fully opened, not further.
                    translation = opened < 0 ? Math.max(opened, Math.min(0, translation)) : Math.min(opened, Math.max(0, translation));
                    mForeground.setTranslationX(translation);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    mClickListener.onSwipeStateChange(false);
                    // Past half of the actions' width the row opens, else it closes.
                    boolean open = Math.abs(mForeground.getTranslationX()) > Math.abs(getOpenedTranslation()) / 2;
                    if (open) {
                        openCell(true);
                    } else {
                        closeCell(true);
                    }
                    mOnMessageCellSwipe.onCellSwipeChange(open, false, mConversation);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mIsOpened) {
                        closeCell(true);
                        mOnMessageCellSwipe.onCellSwipeChange(false, false, mConversation);
                    } else {
                        performClick();
                        mClickListener.onMessageClicked(mPosition);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // endregion
}
