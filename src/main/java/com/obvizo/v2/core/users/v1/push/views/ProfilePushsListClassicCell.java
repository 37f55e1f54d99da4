/*
 * Displays a single push notification as a list row, with its message and formatted date. A
 * constructor inflates the row layout into the base cell's content area, and initUI must then run
 * once to find and style the two text views, because refresh writes into those views and fails
 * before they exist. setupLayoutDirection places the date on the right and the message to its
 * left, or mirrors this for right-to-left sections.
 */
package com.obvizo.v2.core.users.v1.push.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class ProfilePushsListClassicCell extends CommonCell2
{
	private static final String TAG = UsersListClassicCell.class.getSimpleName();

	protected TextView mDate;
	protected TextView mMessage;
	private String mSectionId;

	/**
	 * Each of the three constructors inflates the same row layout into mContent, so the cell works
	 * whether it is built from code or from XML.
	 */
	public ProfilePushsListClassicCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public ProfilePushsListClassicCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public ProfilePushsListClassicCell(Context context)
	{
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public void initUI(Typeface messageFont, int messageFontSize, int messageTextColor, Typeface dateFont, int dateFontSize, int dateTextColor, int sepColor, int selectedBGColor, SettingsConstants.SeparatorType sepType, int sepWidth, String sectionId)
	{
		super.initUI(selectedBGColor, sepType, sepWidth, sectionId, sepColor);
		
		mSectionId = sectionId;
		mMessage = (TextView) findViewById(R.id.push_message);
		mDate = (TextView) findViewById(R.id.push_date);
		
		mMessage.setTextColor(messageTextColor);
		mMessage.setTypeface(messageFont);
		mMessage.setTextSize(messageFontSize);
		mDate.setTextColor(dateTextColor);
		mDate.setTypeface(dateFont);
		mDate.setTextSize(13);

		// Runs after the views are looked up, since it changes their layout params.
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId));
	}

	/**
	 * Requires initUI to have run first, because it uses the text views found there.
	 */
	public void refresh(GBPush push)
	{
		mMessage.setText(push.getMessage());
		mDate.setText(push.getFormattedDate(GBApplication.getAppContext()));
		
	}

	private void setupLayoutDirection(boolean isRTL)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDate.getLayoutParams();
		// Each direction sets one alignment rule and clears the opposite one with 0, so the date
		// never keeps both parent-left and parent-right rules at once.
		lp.addRule((isRTL) ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule((isRTL) ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
		mDate.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) mMessage.getLayoutParams();
		// In left-to-right mode the message ends left of the date with a 24dp right margin, and in
		// right-to-left mode it starts right of the date with a 24dp left margin, so the gap stays
		// between the two texts.
		lp.addRule((isRTL) ?  RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.push_date);
		lp.addRule((!isRTL) ?  RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, 0);
		lp.leftMargin =  (isRTL) ? UiUtils.convertDpToPixel(24) : 0;
		lp.rightMargin = (!isRTL) ? UiUtils.convertDpToPixel(24) : 0;

		mMessage.setLayoutParams(lp);
		mMessage.setGravity( (isRTL) ? Gravity.RIGHT : Gravity.LEFT);
	}
}
