package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * The classic navbar: one bar with the buttons on both sides and the section's title (or logo) in
 * the middle, over the section's navbar background.
 */
public class NavbarClassic extends CommonNavbar {

    public NavbarClassic(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_template;
    }

    @Override
    protected void inflateViews() {
        mBackground = findViewById(R.id.navbar_template_background);
        mBottomBorder = findViewById(R.id.navbar_template_bottom_border);
        mButtonsLeftContainer = findViewById(R.id.navbar_template_buttons_left);
        mButtonsRightContainer = findViewById(R.id.navbar_template_buttons_right);
        mTitle = findViewById(R.id.navbar_template_title);
        mTitleImage = findViewById(R.id.navbar_template_title_image);
        mCircleBandArrow = findViewById(R.id.navbar_template_circleband_arrow);
    }

    @Override
    protected int getTemplate() {
        return 0;
    }

    @Override
    protected void initNavbarUI(String sectionId, int subsectionIndex) {
        mSectionId = sectionId;
        mCurrentSubsecitonIndex = subsectionIndex;
        // The whole navbar is navbarHeight high; the buttons bar keeps the small height at its top.
        // Its height is its own: its container wraps it, and its background and bottom border,
        // aligned on its bottom, would otherwise stretch it to the height of the screen.
        setMinimumHeight(navbarHeight);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navbarHeight));

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        mBackground.setBackground(UiUtils.getGradientOrColorDrawable(gradientBackground, backgroundColor));
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(sectionId);
        if (Utils.isStringValid(backgroundImage)) {
            mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImage));
        }
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(sectionId));

        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        titleImageMode = shouldDisplayLogoImage();
        if (titleImageMode) {
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId)));
        }
        setTitleImageVisibility(titleImageMode);
        refreshNavbarTitle(sectionId, subsectionIndex);
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

        setNavbarEffect(NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId));
        centerTitle();
    }

    /**
     * 0 for the navbar at rest; other states (a page under the bar) show the bar's full
     * background.
     */
    @Override
    public void refreshNavbarState(int navpagerstate) {
        mBackground.setAlpha(navpagerstate == 0 && mNavbarEffect == 2 ? NavbarSettings.getGbsettingsSectionsNavbarOpacity(mSectionId) : 1f);
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        mBackground.setColorFilter(color == Color.TRANSPARENT ? null : new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void notifyRightButtonShown() {
        centerTitle();
    }

    @Override
    public void notifyLeftButtonShown() {
        centerTitle();
    }

    /**
     * Keeps the title in the middle of the bar whatever the buttons on each side.
     */
    @Override
    protected void centerTitle() {
        mTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        int sides = Math.max(widthOf(mButtonsLeftContainer), widthOf(mButtonsRightContainer));
        params.setMarginStart(sides);
        params.setMarginEnd(sides);
        mTitle.setLayoutParams(params);
    }

    private static int widthOf(View view) {
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

}
