/*
 * Shows one conversation as a list of message bubbles. The constructor reads every style value for
 * the section once and passes them to each new cell. For each row, the message's incoming flag
 * chooses a received or sent cell. Comparing with the previous message decides whether the time
 * separator shows, and comparing with the next message decides whether the avatar shows. The
 * message list is held by reference, so rows read the caller's list as it stands when they are
 * drawn. The listener given at construction reaches only sent cells, which use it to report taps
 * on failed messages.
 */
package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter
{
    private Typeface mMessageTypefaceRec;
    private Typeface mMessageTypefaceSen;
    private Typeface mDateTypefaceRec;
    private Typeface mDateTypefaceSen;
    private Typeface mDateSeparatorTypeface;

    private int mMessageSizeRec;
    private int mMessageColorRec;
    private int mMessageSizeSen;
    private int mMessageColorSen;
    private int mDateSizeRec;
    private int mDateColorRec;
    private int mDateSizeSen;
    private int mDateColorSen;
    private int mDateSeparatorSize;
    private int mDateSeparatorColor;
    private int mCellBackgroundColorRec;
    private int mCellBackgroundColorSen;

    private int mCesureOffset;
    private int mBorderColor;


    private SettingsConstants.TemplateType mTemplateType;

    /**
     * A null list gives zero rows in getCount, but getView and showPicture expect a non-null list.
     */
    private List<GBChatMessage> items = null;

    private String mSectionId;

    private String other_user_urlpic;

    private Bitmap mDefaultIcon;

    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendListener;

    public ChatDetailAdapter(String sectionId, List<GBChatMessage> listItems, String other_user_profile_picture, GBChatApiManager.GBChatOne2OneResendMessageClickListener listener)
    {
        mSectionId = sectionId;
        other_user_urlpic=other_user_profile_picture;
        mResendListener = listener;
        // Message style
        mMessageTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(mSectionId));
        mMessageSizeRec = Settings.getGbsettingsSectionsDetailRecipientTextFontSize(mSectionId);
        mMessageColorRec = Settings.getGbsettingsSectionsDetailRecipientTextFontColor(mSectionId);
        mMessageTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(mSectionId));
        mMessageSizeSen = Settings.getGbsettingsSectionsDetailSenderTextFontSize(mSectionId);
        mMessageColorSen = Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId);
        // The message dates reuse the message font URLs for their typefaces and use a fixed size
        // of 11 rather than a section setting.
        mDateTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(mSectionId));
        mDateSizeRec = 11;
        mDateColorRec = Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(mSectionId);
        mDateTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(mSectionId));
        mDateSizeSen = 11;
        mDateColorSen = Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(mSectionId);
        mDateSeparatorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailDatefontUrl(mSectionId));
        mDateSeparatorSize = Settings.getGbsettingsSectionDetailDatefontSize(mSectionId);
        mDateSeparatorColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);
        mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(mSectionId);
        // The section's opacity setting is folded into the background colour here, so each cell
        // receives a single colour value.
        mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec, Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(mSectionId));
        mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId);
        mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen, Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(mSectionId));

        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(sectionId);
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(mSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mTemplateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

        // Not copied, so changes the caller makes to this list show up on the next redraw.
        this.items = listItems;
    }

    /**
     * Asks for a redraw only when listItems is non-null and reset is true. Rows keep reading the
     * list held since construction, and that list is what is returned.
     */
    public List<GBChatMessage> updateListItems(List<GBChatMessage> listItems, boolean reset)
    {
        if (listItems != null && reset)
        {
            notifyDataSetChanged();
        }
        return items;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // No row is selectable through the list; a failed sent message takes taps through its own
        // click listener instead.
        return false;
    }

    @Override
    public int getCount()
    {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Incoming messages give 1 and sent messages give 0. getView picks the cell class from
        // this same value, so its casts always match.
        return (items.get(position).isIncomingMessage()) ? 1 : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A new cell is created and styled on each call.
        View cellView = null;

        final GBChatMessage message = items.get(position);
        boolean isIncoming = getItemViewType(position) == 1;
        boolean showTimeSeparator = true;
        // The first row always shows its separator. Any later row shows it only when its separator
        // text differs, ignoring case, from the row before. For example, separators "Today",
        // "today" and "Monday" show it on rows 0 and 2 only.
        if (position > 0)
        {
            final GBChatMessage previousmessage = items.get(position - 1);
            showTimeSeparator = !previousmessage.getTimeSeparator().equalsIgnoreCase(message.getTimeSeparator());
        }

        if (isIncoming)
        {
            // initReceivedCell must come before refresh, because refreshUI uses the child views
            // that initUI looks up.
            cellView = initReceivedCell(parent.getContext());
            refreshReceivedCell((ChatDetailClassicReceivedMessageCell) cellView, message, showTimeSeparator, position);
        }
        else
        {
            cellView = initSentCell(parent.getContext());
            refreshSentCell((ChatDetailClassicSentMessageCell) cellView, message, showTimeSeparator, position);
        }

        return cellView;

    }

    private View initSentCell(Context context)
    {
        ChatDetailClassicSentMessageCell cell = new ChatDetailClassicSentMessageCell(context);
        cell.initUI(mSectionId,
                mMessageTypefaceSen,
                mMessageSizeSen,
                mMessageColorSen,
                mDateTypefaceSen,
                mDateSizeSen,
                mDateColorSen,
                mDateSeparatorTypeface,
                mDateSeparatorSize,
                mDateSeparatorColor,
                mCellBackgroundColorSen,
                mTemplateType, mResendListener);
        return cell;
    }

    private View initReceivedCell(Context context)
    {
        ChatDetailClassicReceivedMessageCell cell = new ChatDetailClassicReceivedMessageCell(context);
        cell.initUI(mSectionId,
                mMessageTypefaceRec,
                mMessageSizeRec,
                mMessageColorRec,
                mDateTypefaceRec,
                mDateSizeRec,
                mDateColorRec,
                mDateSeparatorTypeface,
                mDateSeparatorSize,
                mDateSeparatorColor,
                mCellBackgroundColorRec,
                mTemplateType);
        return cell;
    }

    private void refreshSentCell(ChatDetailClassicSentMessageCell cell, GBChatMessage chatMessage, boolean showTimeSeparator, int position)
    {
        // Sent cells show the current user's own profile picture, while received cells use the
        // other user's picture URL given at construction.
        cell.refreshUI(chatMessage,
                GBAppUser.instance().getClassicUser().getProfilePictureUrl(),
                showPicture(chatMessage, position),
                showTimeSeparator,
                mDefaultIcon);
    }

    private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell cell, GBChatMessage chatMessage, boolean showTimeSeparator, int position)
    {
        cell.refreshUI(chatMessage,
                other_user_urlpic,
                showPicture(chatMessage, position),
                showTimeSeparator,
                mDefaultIcon);
    }

    // The picture is shown only on the last message of a group from the same side and time separator
    private boolean showPicture(GBChatMessage currentMessage, int position)
    {
        boolean isShown = true;
        // From here, position indexes the next message, so the bound check is what lets the last
        // row keep isShown true.
        position++;
        if (position < items.size())
        {
            final GBChatMessage nextmessage = items.get(position);
            if (currentMessage.isIncomingMessage())
            {
                if(nextmessage.isIncomingMessage() && nextmessage.getTimeSeparator().equalsIgnoreCase(currentMessage.getTimeSeparator()))
                {
                    isShown = false;
                }
            }
            else
            {
                if(nextmessage.isIncomingMessage() || !nextmessage.getTimeSeparator().equalsIgnoreCase(currentMessage.getTimeSeparator()))
                {
                    isShown = true;
                }
                else
                {
                    isShown = false;
                }
            }
        }
        return isShown;
    }
}
