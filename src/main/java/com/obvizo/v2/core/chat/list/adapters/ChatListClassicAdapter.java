/*
 * Backs a list of chat conversations in which each row is a swipeable cell. The constructor reads
 * one section's styling settings once and hands them to every new cell. getView reuses cells and
 * rebinds each one with its conversation and any stored swipe state, keyed by conversation id.
 * Cells report back through onCellSwipeChange and isTouchEventAllowed, so the adapter tracks which
 * single cell is open and closes it when another cell is touched. While a drag is flagged,
 * updateListItems drops incoming lists.
 */
package com.obvizo.v2.core.chat.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.list.views.ChatListClassicCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatListClassicAdapter extends BaseAdapter implements ChatListClassicCell.OnMessageCellSwipe {

    /**
     * Handed unchanged to every cell created in getView; the adapter itself never calls these
     * methods.
     */
    public interface OnMessageClickedListener {
        void onMessageClicked(int position);
        void onDeleteClicked(int position, View viewToDelete);
        void onMarkAsRead(int position);
        void onBlockUserClicked(int position);
        void onSwipeStateChange(boolean isSwipeInProgress);
    }

    private String mSectionId;
    private List<GBChatConversation> items;
    /**
     * Set from outside through setIsListItemDragging; while true, updateListItems throws away the
     * list it receives instead of queueing it.
     */
    private boolean isListItemDragging = false;
    /**
     * Keyed by conversation id rather than position, so a cell's swipe state follows its
     * conversation when views are recycled or rows shift.
     */
    private Map<Integer, ChatListClassicCell.MessageListCellState> mMapCellStates;
    /**
     * State of the cell last reported open, or null when no cell is known to be open.
     */
    private ChatListClassicCell.MessageListCellState mCurrentCellOpened;
    private OnMessageClickedListener mClickListener;
    private Typeface mNameTypeface;
    private int mNameSize;
    private int mNameColor;
    private Typeface mMessageTypeface;
    private int mMessageSize;
    private int mMessageColor;
    private Typeface mDateTypeface;
    private int mDateSize;
    private int mDateColor;
    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;
    private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private SettingsConstants.TemplateType mTemplateType;
    private int mActionButtonOneBackgroundColor;
    private int mActionButtonTwoBackgroundColor;
    private int mActionButtonThreeBackgroundColor;
    private int mActionButtonIconOneColor;

    /**
     * Styling fields are assigned only here, so a settings change takes effect only in a new
     * adapter. The list is stored as given, without the null-user filtering done in
     * updateListItems.
     */
    public ChatListClassicAdapter(String sectionId,  List<GBChatConversation> items, OnMessageClickedListener listener){
        mSectionId = sectionId;
        mMapCellStates = new HashMap<>();
        mClickListener = listener;

        mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(mSectionId));
        mNameSize = Settings.getGbsettingsSectionsNamefontSize(mSectionId);
        mNameColor = Settings.getGbsettingsSectionsNamefontColor(mSectionId);

        mMessageTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(mSectionId));
        mMessageSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        mMessageColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);

        mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId));
        mDateSize = Settings.getGbsettingsSectionsInfosfontSize(mSectionId);
        mDateColor = Settings.getGbsettingsSectionsInfosfontColor(mSectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // A transparent value is treated as unset: the colour falls back to the list background,
        // then the section background, then white.
        if (mCellBackgroundColor == Color.TRANSPARENT){
            mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        }
        if (mCellBackgroundColor == Color.TRANSPARENT){
            mCellBackgroundColor = Color.WHITE;
        }

        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(mSectionId);
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(mSectionId);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);

        mActionButtonOneBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(mSectionId);

        mActionButtonTwoBackgroundColor =  Settings.getGbsettingsSectionsActionButtonSecondbackgroundcolor(mSectionId);
        // Unset secondary buttons are derived from the first button colour, at 0.7 opacity for the
        // second and 0.4 for the third.
        if (mActionButtonTwoBackgroundColor == Color.TRANSPARENT){
            mActionButtonTwoBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor,0.7F);
        }

        mActionButtonThreeBackgroundColor =  Settings.getGbsettingsSectionsActionButtonThirdbackgroundcolor(mSectionId);
        if (mActionButtonThreeBackgroundColor == Color.TRANSPARENT){
            mActionButtonThreeBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor,0.4F);
        }

        mActionButtonIconOneColor = Settings.getGbsettingsSectionsActionIconcolor(mSectionId);

        this.items =items;
        this.notifyDataSetChanged();
    }

    /**
     * Stable ids hold only because getItemId returns the conversation id rather than the position.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The passed list is edited in place, so the caller's own list also loses conversations whose
     * other user is null. A null list is accepted and makes getCount return 0.
     */
    public void updateListItems(List<GBChatConversation> list){
        if (!isListItemDragging()){

            // Remove conversation with null 'friend'
            if (list != null) {
                Iterator<GBChatConversation> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getOtherUser() == null) {
                        iterator.remove();
                    }
                }
            }

            this.items = list;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes from the held list, which may be the caller's list, and returns that same list.
     * Position must be in range. Any stored swipe state for the removed conversation stays in the
     * map.
     */
    public List<GBChatConversation> removeItem(int position){
        items.remove(position);
        this.notifyDataSetChanged();
        return items;
    }

    public boolean isListItemDragging() {
        return isListItemDragging;
    }

    public void setIsListItemDragging(boolean isListItemDragging) {
        this.isListItemDragging = isListItemDragging;
    }

    @Override
    public int getCount() {
        // A null or empty list both count as zero rows.
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows read their conversation from items directly in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Needs a non-null list and a position in range, since items is read directly.
        return  items.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // We have only one type
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the styling and swipe listener from its first setup, so only
        // refresh runs on each bind. The state passed to refresh is null for a conversation that
        // has never been swiped.
        View vi = convertView;
        if (convertView == null) {
            // Initialisation
            vi = new ChatListClassicCell(parent.getContext());
            ((ChatListClassicCell) vi).initUI(
                    mClickListener,
                    mNameTypeface,
                    mNameSize,
                    mNameColor,
                    mMessageTypeface,
                    mMessageSize,
                    mMessageColor,
                    mDateTypeface,
                    mDateSize,
                    mDateColor,
                    mCellBackgroundColor,
                    mCesureOffset,
                    mBorderColor,
                    mDividerType,
                    mDividerColor,
                    mSectionId,
                    mTemplateType,
                    mActionButtonOneBackgroundColor,
                    mActionButtonTwoBackgroundColor,
                    mActionButtonThreeBackgroundColor,
                    mActionButtonIconOneColor);
            ((ChatListClassicCell) vi).setOnMessageCellSwipe(this);
        }
        // Get item
        final GBChatConversation item = items.get(position);

        ((ChatListClassicCell) vi).refresh(
                position,
                item,
                mDefaultIcon,
                mMapCellStates.get(item.getId()));
        ((ChatListClassicCell) vi).showDivider(true);
        return vi;
    }

    @Override
    public void onCellSwipeChange(boolean isOpened, boolean isDragging, GBChatConversation chatConversation) {
        // The first report for a conversation always creates and records its state. Later reports
        // that repeat the current open value are dropped. For example, open followed by open again
        // returns early on the second call.
        ChatListClassicCell.MessageListCellState cellState =  mMapCellStates.get(chatConversation.getId());
        if (cellState == null) {
            cellState = new ChatListClassicCell.MessageListCellState(chatConversation);
            mMapCellStates.put(chatConversation.getId(), cellState);
        }
        else {
            // Prevent spam
            if (cellState.isCellOpened() == isOpened){
                return;
            }
        }

        // isDragging is stored as the animation flag, so a state set mid-drag is marked as
        // animating.
        cellState.setIsOnAnim(isDragging);
        cellState.setIsCellOpened(isOpened);

        // The last cell to report open becomes current. A close report clears current even when it
        // comes from a different cell than the one recorded.
        if (isOpened){
            mCurrentCellOpened = cellState;
        }
        else {
            mCurrentCellOpened = null;
        }

    }

    @Override
    public boolean isTouchEventAllowed(MotionEvent event, GBChatConversation chatConversation) {

        // With no open cell recorded, every touch is allowed.
        if (mCurrentCellOpened == null){
            return true;
        }

        // A touch on another conversation while one cell is open marks that cell as closing,
        // clears it, and rebinds all rows so its refresh sees the new state. It then returns false
        // to refuse the touch. For example, with A open, a touch on B is refused and A closes; the
        // next touch on B returns true. These state changes bypass onCellSwipeChange.
        if (mCurrentCellOpened.getGbChatConversation().getId() != chatConversation.getId() && mCurrentCellOpened.isCellOpened()){
            mCurrentCellOpened.setIsOnAnim(true);
            mCurrentCellOpened.setIsCellOpened(false);
            mCurrentCellOpened = null;
            this.notifyDataSetChanged();
            return false;
        }

        // Touches on the open cell itself, or while the recorded cell is no longer marked open,
        // pass through.
        return true;
    }
}
