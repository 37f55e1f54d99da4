/*
 * A chat row for a message sent by the current user. It styles itself like the received cell and
 * adds an error bullet and tap-to-resend. initUI applies the section styling and stores the
 * template and resend listener. refreshUI fills in a message and, when the message is flagged in
 * error, shows the bullet and makes the whole cell report that message to the listener on tap.
 * initUI must run before refreshUI, because refreshUI uses the fields it sets.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicSentMessageCell extends GBRelativeLayout
{
    private TextView mDateSeparator;
    private RoundedImageView mProfileIcon;
    private TextView mMessage;
    private TextView mMessageDate;
    private TextView mErrorBullet;

    private SettingsConstants.TemplateType mTemplateType;
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendMessageListener;


    public ChatDetailClassicSentMessageCell(Context context)
    {
        super(context);
        // Each constructor inflates the sent-message layout into this cell, so initUI can look up
        // its children.
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public void initUI(String sectionId,
                       Typeface mMessageTypefaceSen,
                       int mMessageSizeSen,
                       int mMessageColorSen,
                       Typeface mDateTypefaceSen,
                       int mDateSizeSen,
                       int mDateColor,
                       Typeface mDateSeparatorTypeface,
                       int mDateSeparatorSize,
                       int mDateSeparatorColor,
                       int cellBackgroundColorSen,
                       SettingsConstants.TemplateType templateType,
                       GBChatApiManager.GBChatOne2OneResendMessageClickListener resendMessageClickListener)
    {
        Resources res = getResources();
        res.getDimensionPixelOffset(R.dimen.common_padding);
        boolean rtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        setIsRtl(rtl);

        mTemplateType = templateType;
        // May be null; the click handler checks for null at tap time, so a missing listener makes
        // taps do nothing.
        mResendMessageListener = resendMessageClickListener;

        mDateSeparator = (TextView) findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);


        LinearLayout messagetextViewLayout = (LinearLayout) findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message_textView);
        mMessageDate = (TextView) findViewById(R.id.message_date_textview);
        mErrorBullet = (TextView) findViewById(R.id.error_bullet);

        // Sets the accessibility description of the bullet that marks a message to resend.
        mErrorBullet.setContentDescription(Languages.getAccessibilityChatResentMessageButton());

        mMessage.setTextColor(mMessageColorSen);
        mMessage.setTypeface(mMessageTypefaceSen);
        mMessage.setTextSize(mMessageSizeSen);
        // The date colour comes from the section's sender info colour that the adapter reads.
        mMessageDate.setTextColor(mDateColor);
        mMessageDate.setTypeface(mDateTypefaceSen);
        mMessageDate.setTextSize(mDateSizeSen);
        mDateSeparator.setTextColor(mDateSeparatorColor);
        mDateSeparator.setTypeface(mDateSeparatorTypeface);
        mDateSeparator.setTextSize(mDateSeparatorSize);


        // The bullet is an oval filled with a fixed colour, with white text.
        GradientDrawable background = UiUtils.createOvalBackground(Color.parseColor("#c0392b"));
        mErrorBullet.setBackground(background);
        mErrorBullet.setTextColor(Color.WHITE);

        // The square template gives the bubble 0dp corners; other templates give 3dp.
        messagetextViewLayout.setBackground((mTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE) ? UiUtils.createRectangleBackground(cellBackgroundColorSen, UiUtils.convertDpToPixel(0, getContext())) : UiUtils.createRectangleBackground(cellBackgroundColorSen, UiUtils.convertDpToPixel(3, getContext())));

        switch (mTemplateType)
        {
            case CHAT_DETAIL_NO_PIC:
            {
                mProfileIcon.setVisibility(View.GONE);
                // The no-picture template also drops the icon container's minimum width to 0, so
                // the hidden avatar leaves no empty column.
                ViewGroup parent = (ViewGroup)findViewById(R.id.layoutChatMessageSentIconContainer);
                parent.setMinimumWidth(0);
                break;
            }
            case CHAT_DETAIL_SQUARE:
            {
                // The square template passes radius 0, while rounded and any other template pass
                // 1.0.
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

    public void refreshUI(final GBChatMessage chatMessage, String myProfileUlr, boolean displayImage, boolean showDateSeparator,
                          Bitmap mDefaultIcon)
    {

        mMessageDate.setText(chatMessage.getDateMsg());
        mMessage.setText(chatMessage.getMessage());
        // In the no-picture template the avatar stays GONE from initUI, because this block is
        // skipped.
        if(mTemplateType!= SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC)
        {
            if (displayImage)
            {
                mProfileIcon.setVisibility(VISIBLE);
                DataManager.instance().loadItemImage(myProfileUlr, mProfileIcon, mDefaultIcon);
            } else
            {
                // Unlike the received cell, a hidden avatar here uses GONE, so it takes no room in
                // the row.
                mProfileIcon.setVisibility(View.GONE);
            }
        }

        if (showDateSeparator)
        {
            mDateSeparator.setVisibility(VISIBLE);
            mDateSeparator.setText(chatMessage.getTimeSeparator());
        }
        else
        {
            mDateSeparator.setVisibility(GONE);
        }

        // The listener goes on the whole cell, not only the bullet. It captures this refresh's
        // chatMessage, so a tap reports the message shown when the listener was set.
        if(chatMessage.isMessageInError())
        {
            mErrorBullet.setVisibility(View.VISIBLE);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mResendMessageListener != null)
                    {
                        mResendMessageListener.onErrorMessageClicked(chatMessage);
                    }
                }
            });
        }
        else
        {
            mErrorBullet.setVisibility(View.GONE);
            // Clearing the listener removes one set by an earlier refresh of the same cell, so a
            // message that is not in error cannot start a resend.
            setOnClickListener(null);
        }
    }
}
