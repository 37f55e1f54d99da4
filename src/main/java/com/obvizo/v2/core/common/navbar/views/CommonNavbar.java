/*
 * Base Android navbar view that inflates a subclass-supplied layout into itself and holds the
 * title, the left and right button containers, the background and the border. initUI picks the
 * navbar height from the template, lets the subclass build its UI, can install a NavigationToolbar
 * and tints the window status bar. Section settings looked up by mSectionId decide whether a logo
 * image or a text title is shown and which section or subsection title appears. Scroll
 * notifications drive an optional hide and show effect that animates the top margin inside a
 * FrameLayout parent and reports each finished move through a LiveData. It also remembers a scroll
 * offset for each subsection index.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.toolbar.NavigationToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Map;

public abstract class CommonNavbar extends RelativeLayout {

    private static final String TAG =  CommonNavbar.class.getSimpleName();

    protected ImageView mBackground;
    protected View mBottomBorder;

    protected LinearLayout mButtonsRightContainer;
    protected LinearLayout mButtonsLeftContainer;

    protected NavigationToolbar mNavigationToolbar;

    protected ImageView mCircleBandArrow;

    /**
     * Only stored and read through setIsVisible and getIsVisible; nothing here changes layout from
     * it.
     */
    protected boolean navBarIsVisible = true;

    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected boolean titleImageMode = false;
    protected int navbarHeight;
    /**
     * -1 means no subsection is selected, and it is also a valid key in the scroll map.
     */
    protected int mCurrentSubsecitonIndex = -1;
    protected String mSectionId;
    protected GBSettingsGradient gradientBackground;
    protected int backgroundColor;
    protected GBSettingsGradient gradientTitle;
    protected MutableLiveData<Boolean> mNavbarHeightChanged; //notifies observers when the navbar height has changed after an effect is applied

    /**
     * 0 disables scroll effects; notifyScrollChanged acts on 1 and 3, and setNavbarEffect reacts
     * to 2.
     */
    protected int mNavbarEffect = 0;
    /**
     * Guards so that a scroll event arriving while an animation runs does not start the same
     * animation again.
     */
    protected boolean isAppearing = false, isDisappearing = false;
    private Map<Integer, Integer> mMapSubsectionsScrolledY;
    /**
     * Only the show ValueAnimator is stored here, so animateDisparition can cancel it before
     * hiding.
     */
    Animator currentAnimator;

    // Opens the first section when the title or the logo is clicked
    protected View.OnClickListener onLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same listener may be attached to other views, so it acts only when the clicked
            // view is the title or the title image.
            if (view == mTitle || view == mTitleImage) {
                GBLinkNavigationController.openLinkFirstSection(getContext(), getContext() instanceof AbsRootBrowsingActivity);
            }
        }
    };

    public CommonNavbar(Context context) {
        super(context);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**************************************************************************************
     * INIT VIEWS
     **************************************************************************************/

    @SuppressLint("NewApi")
    protected void init(Context c) {
        // Inflating with attachToRoot true puts the layout's views under this view, so
        // inflateViews can look them up next; calling it first would find nothing. It runs from
        // the constructor, before any subclass field initializers.
        LayoutInflater inflater = LayoutInflater.from(c);
        inflater.inflate(getLayoutID(), this, true);

        inflateViews();
        mMapSubsectionsScrolledY = new HashMap<>();
        mNavbarHeightChanged = new MutableLiveData<>();
        // Starts at true, so an observer that subscribes later gets a value at once.
        mNavbarHeightChanged.setValue(true);
    }

    protected abstract void inflateViews();
    protected abstract int getLayoutID();

    public void initUI(String sectionId, int subsectionIndex, boolean showToolbar) {

        // The height is fixed here and used later as the distance the hide animation moves and as
        // a scroll threshold.
        navbarHeight = isCollapsed() ? NavbarUtils.getCollapsedNavbarHeight(getTemplate()) : NavbarUtils.getNavbarHeight(getTemplate());
        initNavbarUI(sectionId, subsectionIndex);

        // displayNavigationToolbar and setStatusBarColor read mSectionId at this point, after
        // initNavbarUI has run.
        if (showToolbar) displayNavigationToolbar();

        setStatusBarColor();
    }

    protected abstract int getTemplate();

    protected abstract void initNavbarUI(String sectionId, int subsectionIndex);

    protected void setNavbarEffect(int effectId) {
        mNavbarEffect = effectId;
        // Only effect 2 changes the background here: it applies the section's navbar opacity to
        // the background image alpha.
        if (effectId == 2)
            mBackground.setAlpha(NavbarSettings.getGbsettingsSectionsNavbarOpacity(mSectionId));
    }

    public abstract void refreshNavbarState(int navpagerstate);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch on the navbar, so touches do not reach the views
        // behind it.
        return true;
    }

    public void setIsVisible(boolean isVisible) {
        navBarIsVisible = isVisible;
    }

    public boolean getIsVisible() {
        return navBarIsVisible;
    }

    public abstract void setBackgroundOverlayColor(int color);

    public LiveData<Boolean> getNavbarHeightChangedLiveData() {
        return mNavbarHeightChanged;
    }

    /**
     * Add an new CommonNavbarButton in the Right side of the navbar
     * @param button CommonNavbarButton to add
     * @param listener clic listener associated with the CommonNavbarButton
     */
    public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
        mButtonsRightContainer.addView(button);
        notifyRightButtonShown();
        button.setOnClickListener(listener);
    }

    public abstract void notifyRightButtonShown();

    public void removeRightButtons() {
        mButtonsRightContainer.removeAllViews();
    }

    /**
     * Add an new CommonNavbarButton in the left side of the navbar
     * @param button CommonNavbarButton to add
     * @param listener clic listener associated with the CommonNavbarButton
     */

    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
        addLeftButton(button, listener, true);
    }

    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener, Boolean updateItemsState) {
        mButtonsLeftContainer.addView(button);
        // Boolean is boxed, so passing null here throws when it is unboxed.
        if (updateItemsState)
            notifyLeftButtonShown();
        button.setOnClickListener(listener);
    }

    public void addLeftView(View view) {
        mButtonsLeftContainer.addView(view);
    }

    public abstract void notifyLeftButtonShown();

    public void removeLeftButtons() {
        mButtonsLeftContainer.removeAllViews();
    }

    public void addToolbar(AbstractToolbar toolbar, boolean showTitle, boolean showImage) {
        // Unlike addRightButton, this does not call notifyRightButtonShown.
        mTitle.setVisibility(showTitle ? VISIBLE : GONE);
        mTitleImage.setVisibility(showImage ? VISIBLE : GONE);
        mButtonsRightContainer.addView(toolbar);
    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getTitleImage() {
        return mTitleImage;
    }

    public void setCurrentSubsecitonIndex(int index) {
        this.mCurrentSubsecitonIndex = index;
    }

    public void refreshNavbarTitle(String sectionId, int subsectionIndex) {
        refreshNavbarTitle(sectionId, subsectionIndex, true);
    }

    public void refreshNavbarTitle(String sectionId, int subsectionIndex, boolean keepInMemory) {

        // With keepInMemory false, the title changes but the stored index, used for the scroll
        // map, stays the same.
        if (keepInMemory) this.mCurrentSubsecitonIndex = subsectionIndex;

        GBLog.i(TAG, "refreshNavbarTitle");

        // In logo mode the title changes only when categories are shown on the navbar, subsections
        // are enabled, an index is given and there are at least two subsections; otherwise the
        // current title is left as it is.
        if(shouldDisplayLogoImage()) {
            // Logo or image mode
            SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            if (CategoryUtils.INSTANCE.displayCategoryOnNavbar(categoryTemplate)
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && subsectionIndex != -1
                    && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
                // Categories displayed
                if (!(this instanceof NavbarBig)) { //if the navbar is a big one, we don't display the categories in the navbar
                    switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) { //depending on what is the MODE for categories display on navbar, the logic is different
                        case LOGO_CATEGORIES:
                            boolean isFirstSubsection = (subsectionIndex == 0);
                            // With LOGO_CATEGORIES, subsection 0 shows the logo image and clears
                            // the text; subsection 2, for example, hides the image and shows
                            // getNavbarTitle(2), which is that subsection's title.
                            setTitleImageVisibility(isFirstSubsection);
                            // getNavbarTitle reads mSectionId, not the sectionId argument.
                            mTitle.setText(isFirstSubsection ? null : getNavbarTitle(subsectionIndex));
                            break;
                        case CATEGORIES_ONLY:
                            setTitleImageVisibility(false);
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                            break;
                    }
                }
            }
        } else {
            // In text mode the title comes from getNavbarTitle, which falls back to the section
            // title when categories do not apply.
            mTitle.setText(getNavbarTitle(subsectionIndex));
        }
    }

    protected void setTitleImageVisibility(boolean isVisible) {
        // The image and the text are always set to opposite visibility, so only one of them shows.
        mTitleImage.setVisibility(isVisible ? VISIBLE : GONE);
        mTitle.setVisibility(isVisible ? GONE : VISIBLE);
    }

    public ImageView getBackgroundImage() {
        return mBackground;
    }

    public int getNavBarHeight() {
        return navbarHeight;
    }

    public void setNavbarTransparent() {
        mTitle.setText("");
        mTitleImage.setImageDrawable(null);
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        mBackground.setImageDrawable(null);
        // INVISIBLE keeps the border's space in the layout and only hides it.
        mBottomBorder.setVisibility(View.INVISIBLE);
    }

    public boolean isNavbarTranslucent() {
        // Example: 0x80000000 has alpha 128, so the navbar counts as translucent; any color with
        // alpha 255 does not.
        return (Color.alpha(backgroundColor) < 255);
    }

    public void setLogoClickListener(OnClickListener logoClickListener) {
        // Only one view gets the listener, chosen by titleImageMode; cleanLogoClickListeners
        // clears both.
        if (titleImageMode)
            mTitleImage.setOnClickListener(logoClickListener);
        else
            mTitle.setOnClickListener(logoClickListener);
    }

    public void cleanLogoClickListeners() {

        if (mTitleImage != null)
            mTitleImage.setOnClickListener(null);

        if (mTitle != null)
            mTitle.setOnClickListener(null);
    }

    public void showCircleBandArrow(boolean isVisible) {
        if (isVisible) {
            Bitmap b = DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow);
            // The arrow bitmap is recolored to the navbar title font color each time it is shown.
            mCircleBandArrow.setImageBitmap(UiUtils.createColoredBitmap(b, NavbarSettings.getGbsettingsNavbarTitlefontColor()));
            mCircleBandArrow.setVisibility(View.VISIBLE);
        } else {
            mCircleBandArrow.setVisibility(View.GONE);
        }
    }

    public ImageView getCircleBandArrow() {
        return mCircleBandArrow;
    }

    private void showTitleText() {
        mTitle.setVisibility(View.VISIBLE);
        mTitleImage.setVisibility(View.GONE);
    }

    public void setTitle(String title, boolean shouldCenter) {
        mTitle.setText(title);
        // Forces text mode even when the section is set up to show a logo.
        showTitleText();

        if (shouldCenter)
            centerTitle();
    }

    protected abstract void centerTitle();

    protected void setNavbarTitle(int subsectionIndex) {
        String navbarTitle = getNavbarTitle(subsectionIndex);
        // An invalid title leaves the previous text in place instead of blanking it.
        if (Utils.isStringValid(navbarTitle)) {
            mTitle.setText(navbarTitle);
        }
    }

    protected String getNavbarTitle(int subsectionIndex) {
        String navbarTitle;
        SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        // The same four conditions as in refreshNavbarTitle decide whether category titles apply;
        // when they fail the section title is used.
        if (CategoryUtils.INSTANCE.displayCategoryOnNavbar(categoryTemplate)
                && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && subsectionIndex != -1
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(mSectionId)) {
                case LOGO_CATEGORIES:
                    // The enabled and count checks repeat the outer ones, so in effect index 0
                    // gives the section title and any index above 0 gives that subsection's title.
                    navbarTitle = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                            && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1
                            && subsectionIndex > 0
                            ? Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex)
                            : getNavbarSectionTitle();
                    break;
                case CATEGORIES_ONLY:
                    navbarTitle = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex);
                    break;
                default:
                    navbarTitle = getNavbarSectionTitle();
                    break;
            }
        } else {
            navbarTitle = getNavbarSectionTitle();
        }
        return navbarTitle;
    }

    protected String getNavbarSectionTitle() {
        // A dynamic title is the section's own title; otherwise it is the title set for the navbar
        // of that section.
        return (isNavbarTitleDynamic() ? Settings.getGbsettingsSectionsTitle(mSectionId) : NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId));
    }

    public LinearLayout getmButtonsRightContainer() {
        return mButtonsRightContainer;
    }

    private void displayNavigationToolbar() {
        // Clearing first removes any right buttons added before, so the toolbar is the only item
        // in the container.
        mButtonsRightContainer.removeAllViews();
        mNavigationToolbar = new NavigationToolbar(getContext());
        mNavigationToolbar.initUI(mSectionId);
        mButtonsRightContainer.addView(mNavigationToolbar);
        // The subclass hook runs only if the toolbar built at least one child.
        if (mNavigationToolbar.getChildCount() > 0)
            notifyRightButtonShown();
    }

    private void setStatusBarColor() {
        // Status bar coloring needs API 21 and an Activity context; other contexts leave the
        // status bar unchanged.
        if (Utils.hasLollipop_API21() && getContext() instanceof Activity) {
            int color = NavbarSettings.getGbsettingsSectionsStatusbarcolor(mSectionId);
            // -1 is treated as no color set; below API 23 that case leaves the system default.
            if (Utils.hasMarshmallow_API23() || color != -1) { // If OS version is at least API 23 force a color even if the GB theme is set to -1. If OS older, set system default.
                if (Utils.hasMarshmallow_API23()) {
                    // With no color set, the visibility flags are replaced by the light status bar
                    // flag alone; otherwise only that flag is cleared and the others are kept.
                    if (color == -1) {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                    }
                }
                // A fully transparent color (0) leaves the status bar color as it is, though the
                // light flag above has already been updated.
                if (color == Color.TRANSPARENT)
                    return;
                // The alpha is dropped, so 0x80FF0000 becomes opaque 0xFFFF0000; on API 23 with -1
                // the status bar becomes opaque white.
                color = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
                ((Activity) getContext()).getWindow().setStatusBarColor(color);
            }
        }
    }

    public boolean isCollapsed() {
        return (this instanceof NavbarCollapsed);
    }

    public NavigationToolbar getNavigationToolbar() {
        return mNavigationToolbar;
    }

    public void removeClickOnNavbarLogo() {
        if (mTitle != null)
            mTitle.setOnClickListener(null);
        if (mTitleImage != null)
            mTitleImage.setOnClickListener(null);
    }

    public void notifyScrollChanged(int scrollval, int oldscrollval, int estimatedScrollHeight) {
        // Effect ids other than 1 and 3 ignore scrolling.
        switch (mNavbarEffect) {
            case 3:
                applyResizingEffect(scrollval, estimatedScrollHeight);
                break;
            case 1:
                applyDisparitionEffect(scrollval, oldscrollval, estimatedScrollHeight);
                break;
        }
    }

    /**
     * Empty here; a subclass can override it for effect 3.
     */
    protected void applyResizingEffect(int scrollval, int estimatedScrollHeight) {}

    protected void applyDisparitionEffect(int scrollval, int oldscrollval, int estimatedScrollHeight) {
        // Throws ClassCastException unless the navbar sits in a FrameLayout, as setNavbarMarginTop
        // requires too.
        int margintop = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;

        final float scrollY = scrollval - oldscrollval;
        // The pixel delta is converted to dp so the 7 dp threshold means the same distance on
        // every screen density.
        final int pixelsY = (int)UiUtils.convertPixelsToDp(scrollY);
        // Hides only on a downward scroll of more than 7 dp while fully shown and not already
        // hiding, once the scroll passes both the navbar height and estimatedScrollHeight.
        if (pixelsY > 0 && !isDisappearing && margintop == 0 && pixelsY > 7 && scrollval > navbarHeight && scrollval > estimatedScrollHeight) { // 7dp is noise cut filter
            animateDisparition();
        } else if (pixelsY < 0 && !isAppearing && margintop < 0 && (pixelsY < -7 || scrollval < navbarHeight || scrollval < estimatedScrollHeight)) { // 7dp is noise cut filter
            animateApparition();
        }
    }


    protected void animateDisparition() {
        // Stops a show animation still running so the two do not move the margin at once.
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }

        // Create and start animation
        Animation animDisparition = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Goes from 0 to -navbarHeight; with a height of 120 px and interpolatedTime 0.5
                // the margin is -60. It always starts at 0, which matches the margintop == 0
                // condition in applyDisparitionEffect.
                int newTop = (int) ((-navbarHeight) * interpolatedTime);
                setNavbarMarginTop(newTop);
            }
        };
        animDisparition.setDuration(250);
        animDisparition.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAppearing = false;
                isDisappearing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDisappearing = false;
                // Sets the final margin exactly, whatever the last interpolated frame was.
                setNavbarMarginTop(-navbarHeight);
                mNavbarHeightChanged.setValue(true); //after the animation ends the view is entirely hidden, so the height change is notified
            }
        });
        startAnimation(animDisparition);
    }

    protected void animateApparition() {
        // Stops a hide Animation still running; isDisappearing is reset in onAnimationStart below.
        this.clearAnimation();

        int currentMarginTop = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
        // Starts from the current margin, so a show that interrupts a hide halfway, for example at
        // -60, animates from -60 to 0.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(currentMarginTop, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setNavbarMarginTop((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                currentAnimator = animator;
                isDisappearing = false;
                isAppearing = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAppearing = false;
                setNavbarMarginTop(0);
                currentAnimator = null;
                mNavbarHeightChanged.setValue(true); //after the animation ends the navbar has reached its maximum height, so the height change is notified
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    private void setNavbarMarginTop(int marginTop) {
        FrameLayout.LayoutParams navbarLayoutParams = ((FrameLayout.LayoutParams) getLayoutParams());
        navbarLayoutParams.topMargin = marginTop;
        // setLayoutParams is needed so the parent lays the view out again with the new margin.
        setLayoutParams(navbarLayoutParams);
    }

    protected boolean shouldDisplayLogoImage() { // Verify if the title or titleImage is displayed on navbar
        String strlogourl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);
        boolean shouldDisplayTitle = NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId);
        boolean isTitleDynamic = isNavbarTitleDynamic();
        // The logo shows only when the show-title setting is off, the title is not dynamic and a
        // valid image URL is set.
        return !shouldDisplayTitle && !isTitleDynamic && Utils.isStringValid(strlogourl);
    }

    protected boolean isNavbarTitleDynamic() {
        boolean isTitleDynamic = NavbarSettings.getGbsettingsSectionsNavbarTitleDynamic(mSectionId);
        boolean isTitleOfPushBrowsingSection = (mSectionId != null && (mSectionId.equals(BrowsingSettings.getRootFirstSectionSectionId()) || mSectionId.equals("other")));
        // The root first section and the section with id "other" never get a dynamic title,
        // whatever the setting says.
        return isTitleDynamic && !isTitleOfPushBrowsingSection; //the first section and the "other" section are never dynamic
    }

    protected boolean isNavbarDescriptionDynamic() {
        return NavbarSettings.getGbsettingsSectionsNavbarDescriptionDynamic(mSectionId);
    }

    public int getCurrentSubsectionIndex() {
        return mCurrentSubsecitonIndex;
    }
    /**
     * Keep this subsection scroll in memory
     */
    public void updateSubsectionScrolledY(int subsectionIndex, int scrollValue) {
        mMapSubsectionsScrolledY.put(subsectionIndex, scrollValue);
    }
    /**
     * Keep current subsection scroll in memory
     */
    public void updateCurrentSubsectionScrolledY(int scrollValue) {
        // The key is the current index, which may be -1 if no subsection has been selected.
        mMapSubsectionsScrolledY.put(getCurrentSubsectionIndex(), scrollValue);
    }

    public int getCurrentSubsectionScrollY() {
        // A missing entry is stored as 0 first, so the get below never unboxes null.
        if(!mMapSubsectionsScrolledY.containsKey(getCurrentSubsectionIndex()))
            updateCurrentSubsectionScrolledY(0);
        return mMapSubsectionsScrolledY.get(getCurrentSubsectionIndex());
    }

    public int getCurrentSubsectionScrollYForPosition(int posisition) {
        // Like getCurrentSubsectionScrollY, an unseen position is stored as 0, so the call always
        // returns a value.
        if (!mMapSubsectionsScrolledY.containsKey(posisition))
            updateSubsectionScrolledY(posisition, 0);

        if (mMapSubsectionsScrolledY != null && mMapSubsectionsScrolledY.get(posisition) != null)
            return mMapSubsectionsScrolledY.get(posisition);

        return 0;
    }

    public void forceDisableEffect() {
        // Later scroll events are ignored; a navbar already hidden keeps its negative margin.
        mNavbarEffect = 0;
    }
}
