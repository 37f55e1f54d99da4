/*
 * Shows the photos passed in the launching intent as a full-screen swipeable pager. It opens with
 * a translate-and-scale animation that starts roughly where the tapped image sat on the calling
 * screen. onCreate reads the start index and item list, builds the inner pager adapter, and takes
 * the animation's start offset and start scale from getTranslateVector and getScaleRatio. Both of
 * those branch on the caller's fragment class name passed as "fragClass". The adapter loads each
 * page's image, preferring the large URL, and turns a vertical drag of an unzoomed image in
 * portrait into a snap-back, a fling-off animation or closing the activity.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * Implements the pager page-change callbacks; only onPageSelected does anything, storing the index
 * that onSaveInstanceState writes out.
 */
public class OpenPhotoGalleryActivity extends Activity implements ViewPager.OnPageChangeListener
{
    /**
     * Tag for the velocity log line written when a drag ends.
     */
    public static final String TAG = "OpenPhotoGalleryActivity";

    /**
     * Simple names of the calling fragments; compared by equals against the "fragClass" extra to
     * choose the opening-animation formulas.
     */
    private static final String ARTICLE_DETAIL_BANNER_FRAGMENT = ArticleDetailBannerFragment.class.getSimpleName();
    private static final String ARTICLE_DETAIL_CLASSIC_FRAGMENT = ArticleDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_CLASSIC_FRAGMENT = EventDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_BANNER_FRAGMENT = EventDetailBannerFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_COVER_FRAGMENT = EventDetailCoverFragment.class.getSimpleName();
    private static final String SOUND_PODCAST_NEW_DETAIL_FRAGMENT = BaseSoundDetailFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_BANNER_FRAGMENT = VideoDetailBannerFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_CLASSIC_FRAGMENT = VideoDetailClassicFragment.class.getSimpleName();
    private static final String MAPS_DETAIL_FRAGMENT = MapsDetailFragment.class.getSimpleName();
    private static final String ABOUT_LIST_CLASSIC = AboutListClassicFragment.class.getSimpleName();
    private static final String ABOUT_LIST_IMAGE = AboutListImageFragment.class.getSimpleName();

    private PagerAdapter mAdapter;
    private ViewPager mPager;

    /**
     * Photo list from the intent's "itemList" extra; the adapter shares this same list.
     */
    private ArrayList<GBPhotoGalleryContent> mImages;
    /**
     * Page index written to the saved state under "index"; set from "clickedIndex" on first launch
     * or from saved state after recreation.
     */
    private int mSelectedIndex;
    private ImageButton mCloseButton;
    /**
     * Replaced in onCreate by the "fragClass" extra and must be set before getTranslateVector or
     * getScaleRatio runs, since both branch on it.
     */
    private String mFragClass = "";

    /***********************************************************************************************
     * LIFE CYCLE
     **********************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Passing zero for both animations suppresses the default window transition, so only the
        // custom opening animation below is seen.
        overridePendingTransition(0, 0);

        // Saved state wins over the intent, so after recreation the pager reopens on the saved
        // index rather than the originally tapped one; on first launch the intent must carry
        // extras.
        if (savedInstanceState != null)
            mSelectedIndex = savedInstanceState.getInt("index");
        else
            mSelectedIndex = getIntent().getExtras().getInt("clickedIndex");

        setContentView(R.layout.article_image_detail_gallery_activity);

        // The adapter's getCount calls size() on this list, so the extra must be present.
        mImages = getIntent().getParcelableArrayListExtra("itemList");

        mPager = (ViewPager) findViewById(R.id.article_image_detail_gallery_activity_pager);
        // mPager must already be assigned here, because the adapter copies it into its own pager
        // field when it is constructed.
        mAdapter = new ArticleImageDetailGalleryPagerAdapter(OpenPhotoGalleryActivity.this, mImages);
        mPager.setAdapter(mAdapter);
        // Set after setAdapter so the index refers to an existing page.
        mPager.setCurrentItem(mSelectedIndex);

        mFragClass = getIntent().getStringExtra("fragClass");

        //*** Init the Close Button ***/
        mCloseButton = (ImageButton) findViewById(R.id.article_image_detail_gallery_activity_button);

        // Loads the white close icon and makes a darkened copy of it for the pressed look.
        GBIcon icon = new GBIcon("close_big", Color.WHITE);
        Bitmap sourceImage = DataManager.instance().getSettingsIcon(icon);
        Bitmap coloredBitmap = UiUtils.createColoredBitmap(sourceImage, UiUtils.getDarkenColor(Color.WHITE));

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches; the not-pressed entry shows the
        // original icon, and the empty state set matches everything else (pressed), so it has to
        // be added last.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(sourceImage));
        drawable.addState(new int[]{}, new BitmapDrawable(coloredBitmap));
        mCloseButton.setImageDrawable(drawable);
        // Gives screen readers a localized label for the icon-only button.
        mCloseButton.setContentDescription(Languages.getAccessibilityNavigationCloseMenuButton());

        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The exit transition is overridden right after finish so the gallery fades out
                // instead of using the default window animation.
                OpenPhotoGalleryActivity.this.finish();
                OpenPhotoGalleryActivity.this.overridePendingTransition(0, R.anim.fade_out);
            }
        });

        //*** Opening animation management ***//
        if (!getIntent().getStringExtra("fragClass").equals("unknown"))
        {
            // Reached only when "fragClass" is not "unknown"; the extra must be present, and
            // "unknown" gets a plain fade-in instead of the zoom.
            int vector = getTranslateVector();
            float ratio = getScaleRatio();

            //** Translate and scale **//
            AnimationSet animSet = new AnimationSet(false);
            // Starts the pager vector pixels off its resting spot, negative meaning above, and
            // slides it back to zero.
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, vector, 0);
            // Grows the pager from ratio to full size around its centre, so it starts about as
            // wide as the image was in the caller.
            ScaleAnimation scaleAnim = new ScaleAnimation(ratio, 1, ratio, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);

            //** Background Alpha **/
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            // The backdrop fades in over 1000 ms, twice as long as the 500 ms zoom, so the image
            // settles before the background is fully opaque.
            alpha.setDuration(1000l);

            //*** Define the duration of the animations ***//
            animSet.setDuration(500l);
            if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
            {
                if (getIntent().getBooleanExtra("isHeader", false))
                {
                    animSet.setDuration(500l);
                    alpha.setDuration(1000l);
                }
            }

            // Backdrop and pager are animated separately so only the pager moves and scales while
            // the background only fades.
            findViewById(R.id.article_image_detail_gallery_activity_background).startAnimation(alpha);
            mPager.startAnimation(animSet);
        }
        else
            overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putInt("index", mSelectedIndex);
    }

    /***********************************************************************************************
     * ANIMATION RATIO METHODS
     **********************************************************************************************/
    public int getTranslateVector()
    {
        String sectionID = getIntent().getStringExtra("sectionID");

        // Each geometry extra defaults to 1 when missing; imageHeight and offsetTop are multiplied
        // by density in most branches, while webViewTop and scroll are used unscaled.
        int imageHeight = getIntent().getIntExtra("imageHeight", 1);
        int imageTop = getIntent().getIntExtra("webViewTop", 1);

        int marginTop = getIntent().getIntExtra("offsetTop", 1);

        // Default: the gap between the image's centre and the screen's centre. Example:
        // imageHeight 400 on a 1920 px screen gives 200 - 960 = -760, so the pager starts 760 px
        // above rest. Header images and unlisted fragments keep this value.
        int translateVector = imageHeight / 2 - UiUtils.getScreenDimensions(this).y / 2;

        if (mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            // The density is guarded against 0 so the dp-to-pixel conversion can never collapse
            // every dp term to zero.
            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            // Non-header banner images start from their on-screen centre, which is the dp height
            // and margin converted to pixels, minus the image's top offset less the app's top
            // margin, minus half the screen height.
            if (!getIntent().getBooleanExtra("isHeader", false))
                translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }
        else if (mFragClass.equals(ARTICLE_DETAIL_CLASSIC_FRAGMENT))     {
            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            // Example with density 2, imageHeight 200, offsetTop 10, webViewTop 300, a top margin
            // setting of 50 and screen 1920: 200 + 20 - 250 - 960 = -990.
            translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }
        else if (mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            // Event, sound, maps and about-image layouts scroll, so the image's on-screen top is
            // its offset within the content (webViewTop, added) minus the scroll position.
            int scrollY = getIntent().getIntExtra("scroll", 1);

            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            if (!getIntent().getBooleanExtra("isCover", false))
                translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale + imageTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
            else
                translateVector = Math.round(imageHeight / 2 + marginTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }
        else if (mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            int scrollY = getIntent().getIntExtra("scroll", 1);

            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            // A header banner keeps the default centre-to-centre vector from the start of this
            // method.
            if (!getIntent().getBooleanExtra("isHeader", false))
                translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale + imageTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }
        else if (mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            int scrollY = getIntent().getIntExtra("scroll", 1);

            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            if (!getIntent().getBooleanExtra("isHeader", false))
                translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale + imageTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }
        else if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
        {
            int scrollY = getIntent().getIntExtra("scroll", 1);

            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            // The sound layout always takes the scrolling formula, header or not; header images
            // differ only in getScaleRatio.
            translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale + imageTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
            boolean isHeader = getIntent().getBooleanExtra("isHeader", false);
        }
        else if (mFragClass.equals(VIDEO_DETAIL_BANNER_FRAGMENT))
        {
            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            // Video layouts use the non-scrolling formula, subtracting webViewTop as the article
            // layouts do.
            translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);

        }
        else if (mFragClass.equals(VIDEO_DETAIL_CLASSIC_FRAGMENT))
        {
            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);

        }
        else if (mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            int scrollY = getIntent().getIntExtra("scroll", 1);

            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            // Same scrolling formula as the event layouts, skipped for header images.
            if (!getIntent().getBooleanExtra("isHeader", false))
                translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale + imageTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }
        else if (mFragClass.equals(ABOUT_LIST_CLASSIC))   {
            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            // Classic about lists use the non-scrolling article formula with no header check.
            translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }
        else if (mFragClass.equals(ABOUT_LIST_IMAGE))   {
            int scrollY = getIntent().getIntExtra("scroll", 1);

            float scale = getResources().getDisplayMetrics().density;
            if (scale == 0)
                scale = 1;

            if (!getIntent().getBooleanExtra("isHeader", false))
                translateVector = Math.round(imageHeight * scale / 2 + marginTop * scale + imageTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
        }

        return translateVector;
    }

    public float getScaleRatio()
    {
        String sectionID = getIntent().getStringExtra("sectionID");
        // Density converts the dp image margins from the intent into pixels below.
        float scale = getResources().getDisplayMetrics().density;

        // Section side margins come from settings for the section named in the intent; three
        // layouts below zero them because their images span the section edge.
        int sectionMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);
        int sectionMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionID, true);

        int imageMarginLeft;
        int imageMarginRight;

        if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) || mFragClass.equals(MAPS_DETAIL_FRAGMENT) || mFragClass.equals(ABOUT_LIST_IMAGE))
            sectionMarginLeft = sectionMarginRight = 0;

        // The image's own side margins arrive in dp and default to 0.
        imageMarginLeft = Math.round(getIntent().getIntExtra("imageMarginLeft", 0) * scale);
        imageMarginRight = Math.round(getIntent().getIntExtra("imageMarginRight", 0) * scale);

        if (mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            // Classic event pages add the web view's side padding in pixels; cover images span the
            // full width, so all image margins are dropped.
            if (!getIntent().getBooleanExtra("isCover", false))
            {
                imageMarginLeft += getIntent().getIntExtra("webViewPaddingLeft", 0);
                imageMarginRight += getIntent().getIntExtra("webViewPaddingRight", 0);
            }
            else
                imageMarginLeft = imageMarginRight = 0;
        }

        int screenWidth = UiUtils.getScreenDimensions(this).x;
        float heightRatio;

        if (mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            // Header images in these layouts already span the screen, so they start unscaled at 1.
            if (getIntent().getBooleanExtra("isHeader", false))
                return 1f;
        }
        else if (mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            if (getIntent().getBooleanExtra("isHeader", false))
                return 1f;
        }
        else if (mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            if (getIntent().getBooleanExtra("isHeader", false))
                return 1f;
        }
        else if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
        {
            // A sound-page header starts at 0.6 of full size.
            if (getIntent().getBooleanExtra("isHeader", false))
                return 1f - 0.4f;
        }
        else if (mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            if (getIntent().getBooleanExtra("isHeader", false))
                return 1f;
        }
        else if (mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            if (getIntent().getBooleanExtra("isHeader", false))
                return 1f;
        }

        // Start scale is the share of screen width the image covered. Example: screen 1080, image
        // margins 16 dp each at density 2 (64 px) and section margins 20 px each give 1 - 104/1080
        // ≈ 0.904. The float cast keeps the division from truncating to 0.
        heightRatio = 1 - (imageMarginLeft + imageMarginRight + sectionMarginLeft + sectionMarginRight) / (float) screenWidth;
        return heightRatio;
    }

    /***********************************************************************************************
     * ON PAGE CHANGE LISTENER
     **********************************************************************************************/
    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageSelected(int position)
    {
        // Stored so onSaveInstanceState can restore this page after recreation.
        mSelectedIndex = position;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /***********************************************************************************************
     * VIEWPAGER ADAPTER
     **********************************************************************************************/
    public class ArticleImageDetailGalleryPagerAdapter extends PagerAdapter implements View.OnTouchListener
    {
        private Activity mActivity;
        private ArrayList<GBPhotoGalleryContent> mImagesList;
        private LayoutInflater inflater;

        /**
         * Number of move samples in the current drag; divisor of the running average and reset to
         * 0 on release.
         */
        private int _nbMesures;
        /**
         * Running mean of the vertical velocity in px/s over the current drag; its sign is the
         * drag direction used at release and by doFling.
         */
        private int _averageVelocity;
        /**
         * Distance between the finger's raw Y and the image's top margin at touch-down, kept so
         * the image follows the finger without jumping.
         */
        private int _yDelta;
        /**
         * Captured from the activity when the adapter is constructed, so the activity must assign
         * mPager first.
         */
        private ViewPager pager = mPager;
        /**
         * Obtained on the first touch-down and cleared on later ones, so one tracker is reused
         * across gestures.
         */
        private VelocityTracker mVelocityTracker = null;
        /**
         * Last alpha applied while dragging; start value of the snap-back and fling fades.
         */
        private float _alpha;

        public ArticleImageDetailGalleryPagerAdapter(Activity activity, ArrayList<GBPhotoGalleryContent> list)
        {
            mActivity = activity;
            mImagesList = list;
        }

        @Override
        public int getCount()
        {
            // Throws if the activity's list is null, so the intent must supply "itemList".
            return mImagesList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.article_image_detail_gallery_pager_cell, container, false);
            final TouchImageView imgDisplay = (TouchImageView) view.findViewById(R.id.article_image_detail_gallery_pager_cell_image);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_article_image);

            // The long-press and click callbacks are left empty, so taps on the image do nothing
            // here.
            imgDisplay.setListener(new TouchImageView.ImageTouchListener()
            {
                @Override
                public void setOnLongPress()
                {
                }

                @Override
                public void setOnClick()
                {
                }
            });

            // The adapter handles every touch on the image itself; see onTouch.
            imgDisplay.setOnTouchListener(this);

            // A valid large URL is tried first with a spinner; if it fails the spinner is hidden
            // and the normal URL is loaded. Without a large URL the normal one loads directly,
            // with no spinner.
            if (Utils.isStringValid(mImagesList.get(position).getLargeImageUrl()))
            {
                progressBar.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(mImagesList.get(position).getLargeImageUrl(), imgDisplay, null, true, true, false, new DataManager.OnLoadItemImageListener()
                {
                    @Override
                    public void onImageLoadedSuccess()
                    {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImageLoadedFailed()
                    {
                        progressBar.setVisibility(View.GONE);
                        showNormalImage(imgDisplay, position);
                    }
                });
            }
            else
            {
                showNormalImage(imgDisplay, position);
            }

            // The page view doubles as the pager's key object, which is why isViewFromObject
            // compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The cast requires the page layout's root view to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        private void showNormalImage(ImageView imgDisplay, int position)
        {
            DataManager.instance().loadItemImage(mImagesList.get(position).getImageUrl(), imgDisplay, null, true, true, false);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            // In landscape every touch is consumed and ignored, so drag-to-dismiss works only in
            // portrait.
            if (OpenPhotoGalleryActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                return true;

            if (view instanceof TouchImageView)
            {
                // Dragging only starts at zoom 1.0, so a zoomed image is not pulled away from the
                // pager.
                if (((TouchImageView) view).getCurrentZoom() == 1.0f)
                {
                    // Raw screen Y is used because the view moves during the drag, which would
                    // shift view-relative coordinates.
                    final int Y = (int) event.getRawY();
                    // Casting assumes the image's parent is a RelativeLayout; the drag works by
                    // changing this top margin.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                    switch (event.getAction() & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (mVelocityTracker == null)
                                mVelocityTracker = VelocityTracker.obtain();
                            else
                                mVelocityTracker.clear();

                            mVelocityTracker.addMovement(event);

                            // Example: touch-down at Y 800 with margin 0 gives a delta of 800; a
                            // move to Y 950 then sets the margin to 150.
                            _yDelta = Y - layoutParams.topMargin;
                            _alpha = 1.0f;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            mVelocityTracker.addMovement(event);
                            // Units of 1000 make the velocity pixels per second.
                            mVelocityTracker.computeCurrentVelocity(1000);
                            _nbMesures++;

                            // Incremental mean: avg_n = (avg_{n-1}·(n-1) + v)/n, truncated to int
                            // before the integer division. Example: average 100 after one sample
                            // plus a new 400 gives (100 + 400)/2 = 250.
                            _averageVelocity = (int) (_averageVelocity * (_nbMesures - 1) + mVelocityTracker.getYVelocity()) / _nbMesures;

                            //*** Modification of top of imageview ***//
                            view.setAlpha(_alpha = 1.0f - Math.abs(view.getTop() / (float) pager.getHeight()));
                            layoutParams.topMargin = Y - _yDelta;
                            view.setLayoutParams(layoutParams);
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            break;

                        case MotionEvent.ACTION_UP:
                            GBLog.e(TAG, "VELOCITY : " + mVelocityTracker.getYVelocity() + " Height : " + getResources().getDisplayMetrics().heightPixels);


                            // Release counts as hesitant when the speed is under 20% of the screen
                            // height per second (e.g. under 400 px/s on a 2000 px screen) or
                            // points against the drag's average direction.
                            if ((Math.abs(mVelocityTracker.getYVelocity() / getResources().getDisplayMetrics().heightPixels) < 0.2f) ||
                                    ((mVelocityTracker.getYVelocity() > 0) && (_averageVelocity < 0)) ||
                                    ((mVelocityTracker.getYVelocity() < 0) && (_averageVelocity > 0)))
                            {
                                // A hesitant release under 30% of the pager height snaps back;
                                // 30–35% flings off; beyond that the gallery closes at once.
                                if (Math.abs(view.getTop() / (float) mPager.getHeight()) < 0.3f)
                                {
                                    view.setAlpha(1f);

                                    AnimationSet animationSet = new AnimationSet(false);
                                    // Starts offset by half the current margin and slides back to
                                    // 0, while the MATCH_PARENT params set below clear the margin.
                                    TranslateAnimation trans = new TranslateAnimation(0, 0, layoutParams.topMargin / 2, 0);
                                    trans.setDuration(500l);
                                    animationSet.addAnimation(trans);

                                    AlphaAnimation alpha = new AlphaAnimation(_alpha, 1);
                                    alpha.setDuration(500l);
                                    animationSet.addAnimation(alpha);

                                    view.startAnimation(animationSet);
                                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                }
                                else if (Math.abs(view.getTop() / (float) mPager.getHeight()) < 0.35f)
                                {
                                    doFling(view);
                                }
                                else
                                {
                                    OpenPhotoGalleryActivity.this.finish();
                                    OpenPhotoGalleryActivity.this.overridePendingTransition(0, R.anim.fade_out);
                                }
                            }
                            else if (Math.abs(view.getTop() / (float) mPager.getHeight()) < 0.35f)
                            {
                                doFling(view);
                            }
                            else
                            {
                                OpenPhotoGalleryActivity.this.finish();
                                OpenPhotoGalleryActivity.this.overridePendingTransition(0, R.anim.fade_out);
                            }

                            // Applies the reset params after a snap-back, or reapplies the dragged
                            // margin before a fling or close.
                            view.setLayoutParams(layoutParams);

                            // Clears the per-drag average so the next gesture starts fresh.
                            _nbMesures = 0;
                            _averageVelocity = 0;
                            break;

                    }
                }
            }

            return true;
        }

        public void doFling(final View view)
        {
            // Slides the image from half its current margin to 1/2.3 of the pager height in the
            // direction of the current velocity, fading it to 0.4, then finishes the activity.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            AnimationSet animationSet = new AnimationSet(false);
            TranslateAnimation trans = new TranslateAnimation(0, 0, layoutParams.topMargin / 2, (mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity())) * pager.getHeight() / 2.3f);

            // Falls back to the sign of the current velocity; if that is also 0, 0/0 gives NaN and
            // Math.round returns 0, so the next check uses the drag direction from the margin
            // instead.
            if (_averageVelocity == 0)
                _averageVelocity = Math.round(mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity()));
            if (_averageVelocity == 0)
                _averageVelocity = layoutParams.topMargin < 0 ? -1 : 1;

            // Distance from half the margin to half the pager height divided by the average speed,
            // scaled by 10 below. Example: pager 1600, margin 400, average 40 gives (800 - 200)/40
            // = 15, so 150 ms.
            int duration = Math.round(((_averageVelocity / Math.abs(_averageVelocity)) * pager.getHeight() / 2.0f - layoutParams.topMargin / 2) / _averageVelocity);
            // Deceleration factor 2 makes the fling start fast and ease out.
            animationSet.setInterpolator(new DecelerateInterpolator(2));
            trans.setDuration(Math.round(10 * duration));
            animationSet.addAnimation(trans);

            AlphaAnimation alpha = new AlphaAnimation(_alpha, 0.4f);
            alpha.setDuration(Math.round(10 * duration));
            animationSet.addAnimation(alpha);

            animationSet.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Hiding the view first keeps it from snapping back to its laid-out position
                    // once the animation ends, before the activity fades out.
                    view.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    OpenPhotoGalleryActivity.this.overridePendingTransition(0, R.anim.fade_out);
                }
            });

            view.startAnimation(animationSet);
        }
    }
}
