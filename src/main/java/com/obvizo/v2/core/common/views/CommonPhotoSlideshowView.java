/*
 * Shows a full-screen horizontal photo pager that opens with an overlay image sliding into place,
 * and closes the host activity when a photo is dragged away vertically. initUI must run first: it
 * builds the adapter, wires the indicator dots, fills the list once, selects the chosen URL and
 * loads it into the overlay. When that load ends, the overlay measures its screen position and
 * animates up, then the pager is revealed. Each page is a TouchImageView whose
 * OnTouchImplementation moves it by its top margin and fades it, then on release springs it back,
 * flings it out or finishes the activity.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.PhotoSlideshowActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import java.util.ArrayList;
import java.util.List;

public class CommonPhotoSlideshowView extends RelativeLayout {

    private static final String TAG = CommonPhotoSlideshowView.class.getSimpleName();
    private static final SettingsConstants.ThumbFormat THUMBNAIL_FORMAT = SettingsConstants.ThumbFormat.SQUARE;

    /**
     * Inflated into this view; it must hold the three ids looked up in initializeLayout.
     */
    private static int LAYOUT_ID = R.layout.common_photo_slideshow_layout;

    /**
     * Cast from getContext(), so this view must be created with an Activity context or the cast
     * throws ClassCastException.
     */
    public Activity mActivity;

    public GBRecyclerView mRecyclerView;
    public RecyclerPagerIndicatorDots mPagerIndicatorDots;
    public GBImageView mIVOverlayAnimatedImage;

    private ProductSlideshowAdapter mPagerAdapter;

    private PhotoSlideshowActivity.PhotoSlideshowInfos photoSlideshowInfos;
    /**
     * Guards updateSlideshowItems so list data is added only on the first call; later refreshes
     * keep the original items.
     */
    private boolean isInitialized;

    public CommonPhotoSlideshowView(Context context) {
        super(context);

        initializeLayout();
    }

    public CommonPhotoSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeLayout();
    }

    public CommonPhotoSlideshowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initializeLayout();
    }

    /**
     * Initialize and bind UI components
     */
    private void initializeLayout() {

        isInitialized = false;
        // attachToRoot is true, so the layout's children become children of this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        mRecyclerView = findViewById(R.id.cell_recyclerview);
        mPagerIndicatorDots = findViewById(R.id.layoutPagerIndicatorDotsContainer);
        mIVOverlayAnimatedImage = findViewById(R.id.iv_overlay_animated_image);
        mActivity = (Activity) getContext();
    }


    /**
     * Must run before refreshSlideShowContent or updateSlideshowItems, because mPagerAdapter stays
     * null until it is created here.
     */
    public void initUI(PhotoSlideshowActivity.PhotoSlideshowInfos photoSlideshowInfos) {

        this.photoSlideshowInfos = photoSlideshowInfos;

        mPagerAdapter = new ProductSlideshowAdapter(getContext(), photoSlideshowInfos.getSectionId());
        mRecyclerView.setGBAdapter(mPagerAdapter);
        mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
        mRecyclerView.setBackgroundColor(photoSlideshowInfos.getBackgroundColor());

        mPagerIndicatorDots.setRecyclerView(mRecyclerView, photoSlideshowInfos.getPagerOnColor());
        mPagerIndicatorDots.setBackgroundColor(photoSlideshowInfos.getPagerBackgroundColor(), photoSlideshowInfos.getPagerBackgroundOpacity());
        setBackgroundColor(photoSlideshowInfos.getBackgroundColor());
        // Runs last so the adapter and dots already exist when items are added and a page is
        // selected.
        refreshSlideShowContent(photoSlideshowInfos.getListUrls(), photoSlideshowInfos.getSelectedUrl());
    }

    /**
     * A null list is ignored entirely. The first URL matching selectedUrl, ignoring case, becomes
     * the current page. The overlay is loaded with selectedUrl whether or not it matched.
     */
    public void refreshSlideShowContent(List<String> imagesUrls, String selectedUrl) {
        if(imagesUrls != null) {
            updateSlideshowItems(imagesUrls);
            if(selectedUrl != null) {
                for(int i = 0 ; i < imagesUrls.size() ; i++) {
                    if(selectedUrl.equalsIgnoreCase(imagesUrls.get(i))) {
                        selectedSlideshowIndex(i);
                        break;
                    }
                }
            }

            // The pager stays hidden while the overlay animates; both the success and failure
            // callbacks start the animation, and that animation reveals the pager when it ends.
            mRecyclerView.setVisibility(View.GONE);

            GBImageLoader.Companion.init()
                    .url(selectedUrl)
                    .displayInto(mIVOverlayAnimatedImage)
                    .useCache()
                    .listener(new ImageFileListener() {
                        @Override
                        public void onImageFileLoadStarted() {
                        }

                        @Override
                        public void onImageFileLoadSuccess(GBImageResponse imageResponse) {
                            startOverlayImageAnimation();
                        }

                        @Override
                        public void onImageFileLoadFailed(GBImageResponse imageResponse) {
                            startOverlayImageAnimation();
                        }
                    }).loadImage();
        }
    }

    /**
     * Method to set the height of the overlay image as the original one when the slide show is launched
     * The method then launched the code responsible to animate the image up. You have to set the recyclerView still invisible to avoid the animation conflict
     */
    private void startOverlayImageAnimation() {
        // The overlay first takes the height of the image it is launched from. The pre-draw
        // listener then reads its on-screen position after layout.
        final android.view.ViewGroup.LayoutParams overlayLayoutParams = mIVOverlayAnimatedImage.getLayoutParams();
        overlayLayoutParams.height = photoSlideshowInfos.getImageOriginalHeight();
        mIVOverlayAnimatedImage.setLayoutParams(overlayLayoutParams);

        mRecyclerView.setVisibility(View.GONE);

        mIVOverlayAnimatedImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] locationOnScreen = new int[2];
                mIVOverlayAnimatedImage.getLocationOnScreen(locationOnScreen);

                // Starts offset by the gap between the launch position and the overlay's real
                // position. For example, a start position of 600 and an overlay at 200 on screen
                // means it begins 400px lower and slides to 0 over 400 ms.
                TranslateAnimation translate_anim = new TranslateAnimation(0, 0, photoSlideshowInfos.getImageYStarterPos() - locationOnScreen[1], 0);
                translate_anim.setDuration(400);

                final android.view.ViewGroup.LayoutParams overlayLayoutParams = mIVOverlayAnimatedImage.getLayoutParams();
                // The animation is built from the position measured at the original height; the
                // MATCH_PARENT height takes effect on the next layout pass.
                overlayLayoutParams.height = LayoutParams.MATCH_PARENT;
                mIVOverlayAnimatedImage.setLayoutParams(overlayLayoutParams);

                translate_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The overlay is hidden and the pager shown only after the slide, so the
                        // two images never animate together.
                        mIVOverlayAnimatedImage.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });

                mIVOverlayAnimatedImage.startAnimation(translate_anim);

                try {
                    // Removing the listener makes the animation start once per call; returning
                    // true lets this frame draw.
                    mIVOverlayAnimatedImage.getViewTreeObserver().removeOnPreDrawListener(this);
                } catch (Exception ex) {
                    GBLog.e(TAG, ex.getMessage(), ex);
                }
                return true;
            }
        });
    }

    /**
     * Adds with clearData true, but only on the first call; later calls do nothing.
     */
    public void updateSlideshowItems(List<String> newItems) {
        if(!isInitialized) {
            mPagerAdapter.addListData(newItems, true);
            isInitialized = true;
        }
    }

    /**
     * Skipped when the dots already show this position; otherwise the list jumps without smooth
     * scrolling and the dots follow.
     */
    public void selectedSlideshowIndex(int imagePosition) {
        if(imagePosition != mPagerIndicatorDots.getCurrentDotSelectionPosition()) {
            mRecyclerView.scrollToPosition(imagePosition);
            mPagerIndicatorDots.selectOnDotPageSelected(imagePosition);
        }
    }

    /**
     * A horizontal, single-column list of URL strings; addListData wraps each URL in a
     * SlideshowItemIndicator that builds and fills its cell.
     */
    private class ProductSlideshowAdapter extends GBBaseRecyclerAdapter<String> {

        public ProductSlideshowAdapter(Context context, String sectionId) {
            super(context, new GBBaseAdapterConfigs.Builder().
                            setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL).build(),
                    sectionId);
        }

        @Override
        public void addListData(List<String> newListData, boolean clearData) {
            List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
            for (String listItem : newListData) {
                indicators.add(new SlideshowItemIndicator(listItem));
            }
            addGBListIndicators(indicators, clearData);
        }

        @Override
        public GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }
    }

    /**
     * Cell for one URL: inflates the photo layout, sizes it and binds the image and touch
     * handling.
     */
    private class SlideshowItemIndicator extends GBRecyclerViewIndicator<RelativeLayout, String, CommonListCellBaseUIParameters> {

        public SlideshowItemIndicator(String extendableCellData) {
            super(extendableCellData);
        }

        @Override
        public RelativeLayout getViewCell(Context context, ViewGroup parent) {
            return (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.photo_slideshow_view, null, false);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<RelativeLayout> holder, CommonListCellBaseUIParameters uiParameters) {
            ViewGroup container = (ViewGroup) holder.getView().findViewById(R.id.container);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Each cell is exactly one screen wide, so under the pager effect one photo fills one
            // page.
            params.width = UiUtils.getScreenWidth(holder.getView().getContext());
            container.setLayoutParams(params);
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String object) {
            return new CommonListCellBaseUIParameters().generateParameters(object);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<RelativeLayout> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int pagePosition) {
            TouchImageView mPhotoView = (TouchImageView) holder.getView().findViewById(R.id.iv_photo);

            // The image is loaded again on every refresh, since a recycled cell may have held
            // another URL.
            GBImageLoader.Companion.init().url((String) getObjectData()).displayInto(mPhotoView).useCache().loadImage();
            // Click and long press only log here; vertical dragging is handled by the touch
            // listener below.
            mPhotoView.setListener(new TouchImageView.ImageTouchListener() {
                @Override
                public void setOnLongPress() {
                    GBLog.d(TAG, "onImageLongPress");
                }

                @Override
                public void setOnClick() {
                    GBLog.d(TAG, "onImageClick");
                }
            });

            // A new handler is made on each refresh, so drag and velocity state never carries over
            // from a previous binding.
            mPhotoView.setOnTouchListener(new OnTouchImplementation(mActivity, mPhotoView));
        }
    }

    /**
     * Drag-to-dismiss for one photo. _yDelta is the gap between finger and top margin at
     * touch-down, _averageVelocity is a running mean of vertical speed over _nbMesures moves, and
     * _alpha is the last fade applied.
     */
    private class OnTouchImplementation implements View.OnTouchListener {
        private VelocityTracker mVelocityTracker;
        private float _alpha;
        private int _yDelta, _averageVelocity, _nbMesures;
        private View targetView;

        private Activity mActivity;

        public OnTouchImplementation(Activity context, View targetView) {
            this.targetView = targetView;
            mActivity = context;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            boolean dispatchEventInParent = false;

            // Uses velocity computed on earlier moves: a mostly vertical gesture is kept away from
            // the horizontal pager. The tracker is null before the first ACTION_DOWN.
            if (mVelocityTracker != null) {
                dispatchEventInParent = Math.abs(mVelocityTracker.getYVelocity()) >
                        Math.abs(mVelocityTracker.getXVelocity()) ? true : false;
            }

            int nbImage = mRecyclerView.getAdapter().getItemCount();

            // With several fingers, a vertical drag or a single image, parents are asked not to
            // intercept, so the pager does not take the gesture.
            if (view.getParent() != null &&
                    (event.getPointerCount() > 1 || dispatchEventInParent || nbImage == 1)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                mRecyclerView.requestDisallowInterceptTouchEvent(true);
            }

            // Do not allow vertical swipe when image is zoom in mode
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                    view instanceof TouchImageView && ((TouchImageView) view).getCurrentZoom() == 1.0f) {
                // Raw screen Y is used because the view itself moves while dragging, which would
                // shift view-relative coordinates.
                final int Y = (int) event.getRawY();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Cancel springs back: the image slides from half its margin to 0 while alpha
                    // returns to 1, its params reset to MATCH_PARENT, and the averages reset for
                    // the next drag.
                    case MotionEvent.ACTION_CANCEL: {
                        view.setAlpha(1f);
                        AnimationSet s = new AnimationSet(false);
                        TranslateAnimation translate_anim = new TranslateAnimation(0, 0, layoutParams.topMargin / 2, 0);
                        translate_anim.setDuration(500);
                        s.addAnimation(translate_anim);
                        AlphaAnimation alpha = new AlphaAnimation(_alpha, 1f);
                        alpha.setDuration(500);
                        s.addAnimation(alpha);
                        view.startAnimation(s);
                        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        _nbMesures = 0;
                        _averageVelocity = 0;
                    }
                    break;
                    case MotionEvent.ACTION_DOWN:
                        // The tracker is obtained once and reused; clear() drops samples from the
                        // previous gesture.
                        if (mVelocityTracker == null) {
                            mVelocityTracker = VelocityTracker.obtain();
                        } else {
                            mVelocityTracker.clear();
                        }
                        mVelocityTracker.addMovement(event);
                        // Example: finger at 900 with margin 0 gives _yDelta 900; moving to 1000
                        // then sets the margin to 100.
                        _yDelta = Y - layoutParams.topMargin;
                        _alpha = 1f;
                        break;
                    case MotionEvent.ACTION_UP:
                        // && binds tighter than ||, so this holds when speed is at least 0.2
                        // screen heights per second in the same direction as the running average,
                        // or when the view is at least 30% of the pager height away. Example: with
                        // heightPixels 2000, a velocity of 500 px/s gives 0.25. The velocity comes
                        // from the last ACTION_MOVE computation.
                        if (!(Math.abs(mVelocityTracker.getYVelocity() / getResources().getDisplayMetrics().heightPixels) < .2f) &&
                                !(mVelocityTracker.getYVelocity() > 0 && _averageVelocity < 0) &&
                                !(mVelocityTracker.getYVelocity() < 0 && _averageVelocity > 0) ||
                                !(Math.abs(((float) view.getTop() / mRecyclerView.getHeight())) < .3f)) {
                            // Under 35% of the pager height away the photo is flung out with an
                            // animation. Further away, for example top 800 in a 2000px pager
                            // (0.4), the activity finishes at once.
                            if (Math.abs(((float) view.getTop() / mRecyclerView.getHeight())) < .35f) {
                                doFling(view);
                            } else {
                                mActivity.finish();
                                mActivity.overridePendingTransition(0, R.anim.fade_out);
                            }
                        } else {
                            // A slow or reversed release springs the photo back and fades it to
                            // full opacity.
                            view.setAlpha(1f);
                            AnimationSet s = new AnimationSet(false);
                            TranslateAnimation translate_anim = new TranslateAnimation(0, 0, layoutParams.topMargin / 2, 0);
                            translate_anim.setDuration(500);
                            s.addAnimation(translate_anim);
                            AlphaAnimation alpha = new AlphaAnimation(_alpha, 1f);
                            alpha.setDuration(500);
                            s.addAnimation(alpha);
                            view.startAnimation(s);
                            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        // Keeps the dragged margin when flinging or finishing, and applies the
                        // fresh MATCH_PARENT params after a spring-back.
                        view.setLayoutParams(layoutParams);
                        _nbMesures = 0;
                        _averageVelocity = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000);
                        // Incremental mean in px/s, using integer division. Example: mean 100
                        // after one move, new velocity 300, gives n = 2 and (100 + 300) / 2 = 200.
                        _averageVelocity = (int) (_averageVelocity * (++_nbMesures - 1) + mVelocityTracker.getYVelocity()) / _nbMesures;
                        // Fades with distance. A top of 500 in a 2000px pager gives alpha 0.75.
                        _alpha = 1f - Math.abs(((float) view.getTop() / mRecyclerView.getHeight()));
                        view.setAlpha(_alpha);
                        layoutParams.topMargin = Y - _yDelta;
                        view.setLayoutParams(layoutParams);
                        break;
                }
            }
            // Every event is consumed, whatever the orientation or zoom.
            return true;
        }

        /**
         * make view fluid
         *
         * @param view
         */
        public void doFling(final View view) {
            // Slides the photo from half its margin toward 1/2.3 of the pager height in the
            // release direction while fading to 0.4, then closes the activity.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            AnimationSet s = new AnimationSet(false);
            // velocity / |velocity| is +1 or -1. For example, a downward release in a 2300px pager
            // ends 1000px down.
            TranslateAnimation translate_anim = new TranslateAnimation(0, 0, layoutParams.topMargin / 2, mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity()) * mRecyclerView.getHeight() / 2.3f);

            // Without a measured average, the release direction of +1 or -1 stands in for it, so
            // the division below keeps a sign.
            if (_averageVelocity == 0) {
                _averageVelocity = Math.round(mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity()));
            }
            // Distance from half the margin to half the pager height, divided by average speed.
            // Example: height 2000, margin 400, average 20 gives (1000 - 200) / 20 = 40, so both
            // animations run 400 ms.
            int timeDelay = Math.round((_averageVelocity / Math.abs(_averageVelocity) * mRecyclerView.getHeight() / 2f - layoutParams.topMargin / 2) / _averageVelocity);
            s.setInterpolator(new DecelerateInterpolator(2));
            s.addAnimation(translate_anim);
            translate_anim.setDuration(Math.round(timeDelay * 10));
            AlphaAnimation alpha = new AlphaAnimation(_alpha, 0.4f);
            alpha.setDuration(Math.round(timeDelay * 10));
            s.addAnimation(alpha);

            s.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // View animations do not move the layout, so the photo is hidden before
                    // finishing or it would reappear at its margin. The exit uses fade_out and no
                    // enter animation.
                    view.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, R.anim.fade_out);
                }
            });

            view.startAnimation(s);

        }
    }
}
