/*
 * Inflates its layout into itself in either constructor; initUI then looks up the children and
 * styles them from the settings of the given section. Call initUI before the refresh methods,
 * since they use the bullet view it looks up. The bullet starts hidden and shows only when
 * refreshUIWithBullet or refreshBulletUIText supplies a count or text. Its background shape
 * follows the type chosen in initUI.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Row of the profile's account part (saved coupons, club card, gifts, messages, pushes): an
 * icon, a title and a bullet on the side with a count or a short text.
 */
public class ProfileAccountCell extends GBLinearLayout {

    /**
     * Shape of the bullet's background: an oval, or a rectangle whose corner radius comes from a
     * dimension resource.
     */
    public enum BulletBgType {
        CIRCLE,
        RECTANGLE_ROUNDED
    }

    private ImageView mIcon;
    private GBTextView mTitle;
    private GBTextView mBullet;
    /**
     * Stays CIRCLE when the four-argument initUI is used.
     */
    private BulletBgType mBulletBgType = BulletBgType.CIRCLE;

    public ProfileAccountCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.profile_account_cell, this, true);
    }

    public ProfileAccountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_account_cell, this, true);
    }

    /**
     * Same as the five-argument form, with a circular bullet.
     */
    public void initUI(Activity activity, String sectionId, String title, int iconResId) {
        initUI(activity, sectionId, title, iconResId, BulletBgType.CIRCLE);
    }

    public void initUI(Activity activity, String sectionId, String title, int iconResId, BulletBgType bulletBgType) {
        // Must be set before refreshBulletUIColores runs below, which reads it to pick the shape.
        mBulletBgType = bulletBgType;
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));
        setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId));

        // These lookups need the layout inflated by the constructor.
        mIcon = findViewById(R.id.profile_account_cell_icon);
        mTitle = findViewById(R.id.profile_account_cell_title);
        mBullet = findViewById(R.id.profile_account_cell_bullet);
        findViewById(R.id.profile_account_cell_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));

        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId));
        mTitle.setText(title);
        mIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(iconResId));
        mIcon.setColorFilter(Settings.getGbsettingsSectionsActionbuttoncolor(sectionId), PorterDuff.Mode.SRC_IN);

        // The bullet gets the section's action-button colour as background and the list background
        // colour as text, the reverse of the row.
        refreshBulletUIColores(Settings.getGbsettingsSectionsActionbuttoncolor(sectionId), Settings.getGbsettingsSectionsListbackgroundcolor(sectionId));
        // Hidden until a count or text is supplied.
        mBullet.setVisibility(GONE);
    }

    /**
     * Shows the count in the bullet; no bullet for 0.
     */
    public void refreshUIWithBullet(int count) {
        // For example, 3 shows "3"; 0 or a negative count passes null, which hides the bullet.
        refreshBulletUIText(count > 0 ? String.valueOf(count) : null);
    }

    /**
     * Shows the text in the bullet; no bullet without text.
     */
    public void refreshBulletUIText(String text) {
        mBullet.setText(text);
        // The text is set even when hidden, so an earlier value is replaced.
        mBullet.setVisibility(Utils.isStringValid(text) ? VISIBLE : GONE);
    }

    public void refreshBulletUIColores(int backgroundColor, int fontColor) {
        // A new drawable is built on each call from the current type and the given colour.
        GradientDrawable background = mBulletBgType == BulletBgType.RECTANGLE_ROUNDED
                ? UiUtils.createRectangleBackground(backgroundColor, getResources().getDimensionPixelSize(R.dimen.profile_account_cell_bullet_radius))
                : UiUtils.createOvalBackground(backgroundColor);
        mBullet.setBackground(background);
        mBullet.setTextColor(fontColor);
    }
}
