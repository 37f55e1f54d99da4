/*
 * Builds one pager page from a GBPhoto. newInstance packs the section id and the photo into the
 * arguments, onCreate reads them back, and onCreateView binds the views, then loads the image,
 * fills the texts and applies the bar state. initTexts stores on the info container's tag whether
 * any text is shown, and refreshUI reads that tag, so refreshUI can only show the texts after
 * initTexts has run. Text visibility follows the navbar of the host activity, which getHostNavbar
 * finds among three host types. onClickImage flips that navbar and asks the host to refresh its
 * pages.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

/**
 * One page of the photo detail pager: the photo (zoomable) with its title and description below.
 * A tap on the photo hides the navbar, the texts and the ad banner, to see the photo alone; a
 * second tap brings them back. The host is the photo, search or bookmark detail activity.
 */
public class PhotoDetailFragment extends Fragment {

    /**
     * Tag for the log messages of this fragment.
     */
    private static final String TAG = PhotoDetailFragment.class.getSimpleName();

    /**
     * Argument keys shared by newInstance and onCreate; both must use the same strings.
     */
    private static final String SECTION_ID_KEY = "sectionId";
    private static final String PHOTO_KEY = "photo";

    /**
     * Filled from the arguments in onCreate. The section id chooses which Settings values apply
     * (fonts, text switches, background). The photo stays null when there are no arguments.
     */
    private String mSectionId;
    private GBPhoto mPhoto;

    private TouchImageView mImageView;
    private ProgressBar mProgressBar;
    private LinearLayout mInfosContainer;
    private GBTextView mTitleView;
    private GBTextView mDescriptionView;

    /**
     * Both values go into the fragment arguments, so a fragment recreated by the system still
     * reads the same section and photo in onCreate.
     */
    public static PhotoDetailFragment newInstance(String sectionId, GBPhoto photo) {
        PhotoDetailFragment f = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putString(SECTION_ID_KEY, sectionId);
        args.putParcelable(PHOTO_KEY, photo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields stay null, and onCreateView shows the empty page.
        if (args != null) {
            mSectionId = args.getString(SECTION_ID_KEY);
            mPhoto = args.getParcelable(PHOTO_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_detail_fragment, container, false);

        mImageView = view.findViewById(R.id.photo_detail_image);
        mProgressBar = view.findViewById(R.id.photo_detail_progress);
        mInfosContainer = view.findViewById(R.id.photo_detail_infos_container);
        mTitleView = view.findViewById(R.id.photo_detail_title);
        mDescriptionView = view.findViewById(R.id.photo_detail_description);

        // With no photo the spinner and the texts are hidden and the image stays empty. No touch
        // listener is set, so taps do nothing on this page.
        if (mPhoto == null) {
            GBLog.w(TAG, "No photo to display");
            mProgressBar.setVisibility(View.GONE);
            mInfosContainer.setVisibility(View.GONE);
            return view;
        }

        // A long press is ignored; only a single tap toggles the bars.
        mImageView.setListener(new TouchImageView.ImageTouchListener() {
            @Override
            public void setOnLongPress() {
            }

            @Override
            public void setOnClick() {
                onClickImage();
            }
        });

        // The order matters: initTexts sets the container tag that refreshUI reads. If refreshUI
        // ran first, it would find no TRUE tag and hide the texts.
        loadImage();
        initTexts();
        refreshUI();

        return view;
    }

    /**
     * The very large image first; when it fails (or there is none), the regular one.
     */
    private void loadImage() {
        final GBPhoto.GBPhotoImage large = mPhoto.getVerylargeImage();
        final GBPhoto.GBPhotoImage regular = mPhoto.getPhotoImage();
        // Example: if the large image has a valid URL "a", "a" is used. If the large image is null
        // or its URL is not valid, the regular image's URL is used, which may be null. If there is
        // no regular image, url is null.
        String url = large != null && Utils.isStringValid(large.getUrl()) ? large.getUrl() : (regular != null ? regular.getUrl() : null);
        // Nothing to load, so the spinner is hidden and the image stays blank.
        if (!Utils.isStringValid(url)) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Kept for the failure callback to compare with the regular URL.
        final String loadedUrl = url;
        DataManager.instance().loadItemImage(url, mImageView, null, false, true, false, new DataManager.OnLoadItemImageListener() {
            @Override
            public void onImageLoadedSuccess() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadedFailed() {
                mProgressBar.setVisibility(View.GONE);
                // The regular image is retried only when its URL is valid and differs from the one
                // that failed. When the regular URL was already the first choice, it is not loaded
                // twice. The retry has no listener, so a second failure is not handled.
                if (regular != null && Utils.isStringValid(regular.getUrl()) && !regular.getUrl().equals(loadedUrl)) {
                    DataManager.instance().loadItemImage(regular.getUrl(), mImageView, null, false, true, false);
                }
            }
        });
    }

    private void initTexts() {
        // Each text needs both the section switch and a valid text. For example, the title stays
        // hidden when titles are enabled but the photo's title fails Utils.isStringValid.
        boolean showTitle = Settings.getGbsettingsSectionDetailShowtitle(mSectionId) && Utils.isStringValid(mPhoto.getTitle());
        boolean showDescription = Settings.getGbsettingsSectionDetailShowdescription(mSectionId) && Utils.isStringValid(mPhoto.getContent());

        if (showTitle) {
            mTitleView.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));
            mTitleView.setText(mPhoto.getTitle());
        }
        mTitleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        if (showDescription) {
            mDescriptionView.setGBSettingsFont(Settings.getGbsettingsSectionDetailDescfont(mSectionId));
            mDescriptionView.setText(mPhoto.getContent());
        }
        mDescriptionView.setVisibility(showDescription ? View.VISIBLE : View.GONE);

        // The section's text background colour gets the section opacity through
        // UiUtils.addOpacity, and is applied even when both texts are hidden.
        int background = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId),
                Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));
        mInfosContainer.setBackgroundColor(background);
        // True when at least one text is shown. refreshUI hides the container for any other tag
        // value, false or null.
        mInfosContainer.setTag(showTitle || showDescription);
    }

    /**
     * Shows the texts when the host's navbar is shown, hides them when it is hidden, so that every
     * page of the pager follows the same state.
     */
    public void refreshUI() {
        // Covers a call before onCreateView (container still null) and a page whose tag is not
        // TRUE (no text, or initTexts not run).
        if (mInfosContainer == null || !Boolean.TRUE.equals(mInfosContainer.getTag())) {
            if (mInfosContainer != null) mInfosContainer.setVisibility(View.GONE);
            return;
        }
        CommonNavbar navbar = getHostNavbar();
        // With no host navbar, the bars count as visible and the texts stay shown.
        boolean barsVisible = navbar == null || navbar.getIsVisible();
        mInfosContainer.setVisibility(barsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the navbar, the texts and the ad banner, then lets the host refresh the pages next
     * to this one.
     */
    public void onClickImage() {
        // Outside the three known hosts there is no navbar, so the tap does nothing.
        CommonNavbar navbar = getHostNavbar();
        if (navbar == null) {
            return;
        }
        // The new state is the opposite of the current one. Both the flag and the view visibility
        // are set, so getIsVisible matches what is on screen.
        boolean show = !navbar.getIsVisible();
        navbar.setIsVisible(show);
        navbar.setVisibility(show ? View.VISIBLE : View.GONE);

        // Fades in when showing and out when hiding, over 300 ms. setFillAfter keeps the final
        // alpha, so the banner stays transparent after a fade out. Only PhotoDetailActivity
        // receives the animation; the other hosts only refresh.
        Animation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        Activity activity = getActivity();
        if (activity instanceof PhotoDetailActivity) {
            ((PhotoDetailActivity) activity).animAdBanner(animation);
            ((PhotoDetailActivity) activity).refreshUI();
        } else if (activity instanceof SearchDetailActivity) {
            ((SearchDetailActivity) activity).refreshUI();
        } else if (activity instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) activity).refreshUI();
        }
        // This page refreshes itself as well, after the host's refresh.
        refreshUI();
    }

    /**
     * Returns null for any other activity, and when the fragment is detached, because
     * getActivity() is then null and fails every instanceof test.
     */
    private CommonNavbar getHostNavbar() {
        Activity activity = getActivity();
        if (activity instanceof PhotoDetailActivity) {
            return ((PhotoDetailActivity) activity).getDetailPhotoNavbar();
        } else if (activity instanceof SearchDetailActivity) {
            return ((SearchDetailActivity) activity).getDetailPhotoNavbar();
        } else if (activity instanceof BookmarkDetailActivity) {
            return ((BookmarkDetailActivity) activity).getDetailPhotoNavbar();
        }
        return null;
    }
}
