/*
 * A chat row for a message from the other user, inflated from the received-message layout into
 * itself. initUI sets the RTL flag and padding, looks up the child views, and applies fonts,
 * sizes, colours, the bubble background and the avatar shape once. refreshUI then fills in the
 * text, avatar and date separator for one message. initUI has to run first, because refreshUI uses
 * the view fields and the template type it stores.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicReceivedMessageCell extends GBRelativeLayout
{
    private TextView mDateSeparator;
    private RoundedImageView mProfileIcon;
    private TextView mMessage;
    private TextView mMessageDate;

    private SettingsConstants.TemplateType mTemplateType;

    public ChatDetailClassicReceivedMessageCell(Context context)
    {
        super(context);
        // Each constructor inflates the same layout with attach set to true, so the layout's views
        // become children of this cell and findViewById in initUI can find them.
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    public void initUI(String sectionId,
                       Typeface messageTypefaceRec,
                       int messageSizeRec,
                       int messageColorRec,
                       Typeface dateTypefaceRec,
                       int dateSizeRec, int dateColorRec,
                       Typeface dateSeparatorTypeface,
                       int dateSeparatorSize,
                       int dateSeparatorColor,
                       int cellBackgroundColorRec,
                       SettingsConstants.TemplateType templateType)
    {
        Resources res = getResources();
        // One padding dimension is applied on all four sides of the cell.
        int padding = res.getDimensionPixelOffset(R.dimen.common_padding);
        boolean rtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        setIsRtl(rtl);
        setPadding(padding, padding, padding, padding);

        mTemplateType = templateType;

        mDateSeparator = (TextView) findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);

        LinearLayout messagetextViewLayout = (LinearLayout) findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message_textView);
        mMessageDate = (TextView) findViewById(R.id.message_date_textview);

        mMessage.setTextColor(messageColorRec);
        mMessage.setTypeface(messageTypefaceRec);
        mMessage.setTextSize(messageSizeRec);
        mMessageDate.setTextColor(dateColorRec);
        mMessageDate.setTypeface(dateTypefaceRec);
        mMessageDate.setTextSize(dateSizeRec);
        mDateSeparator.setTextColor(dateSeparatorColor);
        mDateSeparator.setTypeface(dateSeparatorTypeface);
        mDateSeparator.setTextSize(dateSeparatorSize);

        // The square template gives the bubble 0dp corners; every other template gives 3dp.
        messagetextViewLayout.setBackground((mTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE) ? UiUtils.createRectangleBackground(cellBackgroundColorRec, UiUtils.convertDpToPixel(0, getContext())) : UiUtils.createRectangleBackground(cellBackgroundColorRec, UiUtils.convertDpToPixel(3, getContext())));

        // The no-picture template hides the avatar here for good, since refreshUI never touches
        // the avatar for that template. The square template passes radius 0, and rounded or any
        // other template passes 1.0.
        switch (mTemplateType)
        {
            case CHAT_DETAIL_NO_PIC:
            {
                mProfileIcon.setVisibility(View.GONE);
                break;
            }
            case CHAT_DETAIL_SQUARE:
            {
                mProfileIcon.setImageRadius(0.0f);
                break;
            }
            case CHAT_DETAIL_ROUNDED:
            {
                mProfileIcon.setImageRadius(1.0f);
                break;
            }
            default:{
                mProfileIcon.setImageRadius(1.0f);
            }
        }
    }

    public void refreshUI(GBChatMessage chatMessage, String profileUrl, boolean displayImage, boolean showDateSeparator, Bitmap mDefaultIcon)
    {
        mMessageDate.setText(chatMessage.getDateMsg());
        mMessage.setText(chatMessage.getMessage());

        // For templates with a picture, displayImage comes from the adapter's grouping rule.
        if(mTemplateType!= SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC)
        {
            if(displayImage)
            {
                mProfileIcon.setVisibility(VISIBLE);
                // The loader is handed the default icon bitmap together with the profile URL and
                // target view.
                DataManager.instance().loadItemImage(profileUrl, mProfileIcon,mDefaultIcon);
            }
            else
            {
                // INVISIBLE keeps the avatar's space, so grouped messages without a picture stay
                // lined up with the one that has it.
                mProfileIcon.setVisibility(INVISIBLE);
            }
        }

        // The separator shows the message's own time separator text; GONE removes it from the
        // layout entirely.
        if (showDateSeparator)
        {
            mDateSeparator.setVisibility(VISIBLE);
            mDateSeparator.setText(chatMessage.getTimeSeparator());
        }
        else
        {
            mDateSeparator.setVisibility(GONE);
        }
    }
}
