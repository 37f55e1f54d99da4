/*
 * Shows a single comment row with author, formatted date, body, an optional avatar and a report
 * link, and lets the user report the comment after confirming a dialog.
 * CommentsListCellUIParameters collects per-section styling from Settings. initUI applies that
 * styling, finds the child views and stores the section id and view model. refresh then fills the
 * views for each comment and records its id. initUI must run before refresh, because refresh
 * writes to the views initUI looks up, and the report action combines the state from both.
 */
package com.obvizo.v2.core.comments.standard.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.comments.standard.viewmodel.CommentViewModel;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBComment;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentListCell extends CommonCell2 {

    /**
     * Per-section comment styling; inherited fields read in initUI, such as the section id and RTL
     * flag, are left to the base class's generateParameters.
     */
    public static class CommentsListCellUIParameters extends CommonListCellBaseUIParameters {

        /**
         * Date line template; refresh replaces its [DATE] and [HOUR] placeholders.
         */
        public String mCommentPattern;
        public int mListBackgroundColor;
        public GBSettingsFont mAuthorFont;
        public GBSettingsFont mDateFont;
        public GBSettingsFont mTextFont;

        @Override
        public CommonListCellBaseUIParameters generateParameters(String sectionId) {
            // The base call runs first, so the mShowThumb value set below takes precedence over
            // anything it sets.
            super.generateParameters(sectionId);
            mCommentPattern = Settings.getGbsettingsSectionCommentsDate(sectionId);
            mListBackgroundColor = Settings.getGbsettingsSectionCommentsListbackgroundcolor(sectionId);

            float opacity = Settings.getGbsettingsSectionCommentsListbackgroundopacity(sectionId);

            // The configured opacity is folded into the background color here, so initUI applies a
            // single color value.
            mListBackgroundColor = UiUtils.addOpacity(mListBackgroundColor, opacity);

            mAuthorFont = Settings.getGbsettingsSectionCommentsAuthorfont(sectionId);
            mDateFont = Settings.getGbsettingsSectionCommentsDatefont(sectionId);
            mTextFont = Settings.getGbsettingsSectionCommentsTextfont(sectionId);

            mShowThumb = Settings.getGbsettingsSectionCommentsShowthumb(sectionId);

            // Returns itself so creation and generation can be chained, as the recycler indicator
            // does.
            return this;
        }
    }

    private GBRelativeLayout mView;
    private GBTextView mAuthor, mDate, mBody, mReport;
    private AuthorDefaultAvatarView mAuthorAvatar;

    /**
     * Id of the comment last bound by refresh, read when a report is confirmed, so in a recycled
     * cell it follows the comment currently shown.
     */
    private String mCommentId;
    private String mSectionId;

    /**
     * Activity-scoped view model set in initUI; it sends the report requests.
     */
    private CommentViewModel mCommentViewModel;

    /**
     * Each constructor inflates the comment layout into the cell_content container found in the
     * superclass's view; initUI later looks up its children there.
     */
    public CommentListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup contentContainer = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, contentContainer, true);
    }

    public CommentListCell(Context context) {
        super(context);
        ViewGroup contentContainer = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, contentContainer, true);
    }

    public CommentListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup contentContainer = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, contentContainer, true);
    }

    public void initUI(CommentsListCellUIParameters commentsListCellUIParameters) {

        super.initUI(commentsListCellUIParameters.mBorderColor, commentsListCellUIParameters.mDividerType, commentsListCellUIParameters.mDividerColor);

        mSectionId = commentsListCellUIParameters.mSectionId;

        // The context is cast to FragmentActivity, so the cell must be created with such an
        // activity; every cell in that activity gets the same view model instance.
        mCommentViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(CommentViewModel.class);

        mView = (GBRelativeLayout) findViewById(R.id.comment_rootView);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.comment_author_avatar);
        mAuthor = (GBTextView) findViewById(R.id.comment_author);
        mDate = (GBTextView) findViewById(R.id.comment_date);
        mBody = (GBTextView) findViewById(R.id.comment_body);
        mReport = (GBTextView) findViewById(R.id.report_text);

        mView.setIsRtl(commentsListCellUIParameters.mIsRtl);
        setBackgroundColor(commentsListCellUIParameters.mListBackgroundColor);
        mAuthor.setGBSettingsFont(commentsListCellUIParameters.mAuthorFont);
        mDate.setGBSettingsFont(commentsListCellUIParameters.mDateFont);
        mBody.setGBSettingsFont(commentsListCellUIParameters.mTextFont);
        // The report label takes the date font but with size 14, set on the object returned by
        // CloneGBSettinsFont rather than on mDateFont itself.
        GBSettingsFont reportFontParams = GBSettingsFont.CloneGBSettinsFont(commentsListCellUIParameters.mDateFont);
        reportFontParams.setSize(14);
        mReport.setGBSettingsFont(reportFontParams);
        mReport.setText(Languages.getCommentReportLabel());
        mReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buildReportAlertDialog();
            }
        });

        // Right alignment is applied only for RTL sections; otherwise the layout's own gravity is
        // kept.
        if (commentsListCellUIParameters.mIsRtl) {
            mAuthor.setGravity(Gravity.RIGHT);
            mDate.setGravity(Gravity.RIGHT);
            mBody.setGravity(Gravity.RIGHT);
            mReport.setGravity(Gravity.RIGHT);
        }

        // GONE rather than INVISIBLE, so the hidden avatar takes no space in the row.
        if (commentsListCellUIParameters.mShowThumb)
            mAuthorAvatar.setVisibility(VISIBLE);
        else
            mAuthorAvatar.setVisibility(GONE);

        Resources res = getResources();
        setCustomPadding(0, res.getDimensionPixelOffset(R.dimen.comment_cell_padding_top), 0, res.getDimensionPixelOffset(R.dimen.comment_cell_padding_bottom));

        showDivider(true);

    }

    /**
     * Called on each bind. For example, the pattern "[DATE] at [HOUR]" with a parseable date
     * becomes the short localized date, " at ", then the short time; if the date cannot be parsed,
     * both placeholders become empty strings.
     */
    public void refresh(GBComment data, CommentsListCellUIParameters parameters) {
        mAuthor.setText(data.getAuthor());
        mDate.setText(parameters.mCommentPattern
                .replace("[DATE]", formatDate(data.getDate(), true))
                .replace("[HOUR]", formatDate(data.getDate(), false)));
        mBody.setText(data.getContent());
        // The avatar is filled only when thumbnails are shown, which matches the visibility set in
        // initUI.
        if (parameters.mShowThumb)
            mAuthorAvatar.setAvatarUI(data.getAuthorAvatarUrl(), data.getAuthor());

        mCommentId = data.getUnformattedId();
    }

    /**
     * Removes every "Z" from the raw date, tries the formats in CommonConstants.FORMATERS, and
     * returns the default locale's short date or short time. A null string, a date that fails to
     * parse or any thrown exception all give the empty string instead of an error.
     */
    private String formatDate(String dateStr, boolean outputIsDate) {
        String result = "";

        try {
            Date date = Utils.parseDate(dateStr.replace("Z", ""), CommonConstants.FORMATERS);
            if (date != null) {
                result = outputIsDate ?
                        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date) :
                        DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Only the positive button sends a request. The section and comment ids are read when the
     * button is tapped, not when the dialog opens.
     */
    private void buildReportAlertDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(Languages.getCommentReportPopupTitle())
                .setMessage(Languages.getCommentReportPopupText())
                .setPositiveButton(Languages.getCommentReportPopupReport(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mCommentViewModel.sendReportRequest(mSectionId, mCommentId);
                            }
                        })
                .setNegativeButton(Languages.getGenericCancel(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
