/*
 * Builds the cover header for a Twitter list section: profile picture, user name, tweet, follower
 * and following counts, a follow button and an optional banner background with an overlay effect.
 * Each constructor inflates the same layout into this view; initUI then looks up the children,
 * styles them from its arguments and from section settings, and stores the spacing and banner
 * container views. setTopMargin and the getters only work after initUI has assigned those fields.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListBannerCoverCell extends RelativeLayout {

    private static final String TAG = TwitterListBannerCoverCell.class.getSimpleName();
    /**
     * Set in initUI; null until then.
     */
    private GBButtonIcon followButton;
    private FrameLayout topViewSpacing;
    /**
     * Holds the personal info block; assigned in initUI and used by setTopMargin and
     * getPersonalInfoContainer.
     */
    private RelativeLayout viewBannerContainer;

    public TwitterListBannerCoverCell(Context context) {
        super(context);
        // Inflating with attachToRoot true puts the layout's views directly under this
        // RelativeLayout, so findViewById in initUI can reach them.
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public void initUI(Context context, int position, String imageProfileUrl, float cornerRadius, String userName, int textColor,
                       Typeface titleTypeface, int titleTextSize, String tweetsNb, String followersNb, String followingsNb,
                       int iconsColor, Typeface metaTypeFace, int metaTextSize, int headerTextColor, int headerBackgroundColor,
                       int descriptionTextColor, int descriptionBackgroundColor, Typeface descriptionTypeface, String authorAccount,
                       String authorName, final GBSettingsButton followButtonParams, String sectionId, GBTwitterPageInfos pageInfos) {

        // Four values come from section settings rather than arguments: whether to show the banner
        // image, the cell background colour, the overlay effect and whether blur is enabled.
        boolean loadOnlyDetailImage = Settings.getGbsettingsSectionsShowBannerBackgroundImage(sectionId);
        int detailBackgroundColor = Settings.getGbsettingsSectionsBannerBackgroundColor(sectionId);
        SettingsConstants.EffectImage effectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
        boolean blurEnabled = Settings.getGbsettingsSectionsBlurEnabled(sectionId);

        RoundedImageView imageProfile = ((RoundedImageView)findViewById(R.id.profile_pic));
        TextView userNameView = ((TextView)this.findViewById(R.id.user_name));
        TextView tweetsNbView = ((TextView)this.findViewById(R.id.tweets_nb));
        TextView tweetsTxtView = ((TextView)this.findViewById(R.id.tweets_str));
        TextView followersNbView = ((TextView)this.findViewById(R.id.followers_nb));
        TextView followersTxtView = ((TextView)this.findViewById(R.id.followers_str));
        TextView followingNbView = ((TextView)this.findViewById(R.id.following_nb));
        TextView followingTxtView = ((TextView)this.findViewById(R.id.following_str));
        ImageView imageBackground = (ImageView)this.findViewById(R.id.image_background);
        View imageEffect = (View) this.findViewById(R.id.view_overlay_effect);

        topViewSpacing = (FrameLayout) findViewById(R.id.layout_top_spacing);
        viewBannerContainer = (RelativeLayout) findViewById(R.id.twitter_banner_container);
        // The whole cell is painted with the section's banner background colour, which shows
        // through when the background image is hidden.
        this.setBackgroundColor(detailBackgroundColor);

        followButton = (GBButtonIcon) findViewById(R.id.follow_button);
        int iconH = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(followButton);
        followButton.setText(Languages.getFollow());
        // Styles the follow button at level 1 with the "twitter" icon, sized by the small button
        // icon height dimension.
        helper.styleButtonWithLevelAndIcon(1, followButtonParams, "twitter", iconH);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow URL is built from the author name and account at click time and
                // opened through an action view intent.
                String url = TwitterSharer.getFollowUrlForActionView(authorName, authorAccount);
                IntentUtils.doActionView(getContext(),url);
            }
        });

        userNameView.setText(userName);
        userNameView.setTextSize(titleTextSize);
        userNameView.setTextColor(textColor);
        userNameView.setTypeface(titleTypeface);

        tweetsNbView.setText(tweetsNb);
        // Counts are drawn 5 units larger than their labels; with metaTextSize 12 the numbers use
        // 17 and the words use 12. setTextSize with a plain number uses scaled pixel units.
        tweetsNbView.setTextSize(metaTextSize + 5);
        tweetsNbView.setTextColor(iconsColor);
        tweetsNbView.setTypeface(metaTypeFace);

        tweetsTxtView.setText(Languages.getTweetsString());
        tweetsTxtView.setTextSize(metaTextSize);
        tweetsTxtView.setTextColor(iconsColor);
        tweetsTxtView.setTypeface(metaTypeFace);

        followersNbView.setText(followersNb);
        followersNbView.setTextSize(metaTextSize + 5);
        followersNbView.setTextColor(iconsColor);
        followersNbView.setTypeface(metaTypeFace);

        followersTxtView.setText(Languages.getFollowers());
        followersTxtView.setTextSize(metaTextSize);
        followersTxtView.setTextColor(iconsColor);
        followersTxtView.setTypeface(metaTypeFace);

        followingNbView.setText(followingsNb);
        followingNbView.setTextColor(iconsColor);
        followingNbView.setTextSize(metaTextSize + 5);
        followingNbView.setTypeface(metaTypeFace);

        followingTxtView.setText(Languages.getFollowing());
        followingTxtView.setTextSize(metaTextSize);
        followingTxtView.setTextColor(iconsColor);
        followingTxtView.setTypeface(metaTypeFace);

        imageProfile.setImageRadius(cornerRadius);
        // The profile picture gets the given corner radius first and is loaded with no fallback
        // bitmap.
        DataManager.instance().loadItemImage(imageProfileUrl, imageProfile, null);
        int bannerPadding = getResources().getDimensionPixelSize(R.dimen.twitter_banner_padding_cover);
        // Padding goes on the left, top and right only; the bottom of the banner container is left
        // at 0.
        viewBannerContainer.setPadding(bannerPadding, bannerPadding, bannerPadding, 0);
        // When the banner background setting is on, the background view is shown but the banner
        // image is only requested if pageInfos is non-null, so a null pageInfos leaves it visible
        // with no image loaded. Otherwise the background view is removed from layout.
        if (loadOnlyDetailImage) {
            imageBackground.setVisibility(View.VISIBLE);
            if (pageInfos != null)
                DataManager.instance().loadItemImage(pageInfos.getBannerImage(), imageBackground, null, false, true, blurEnabled);
        } else imageBackground.setVisibility(GONE);

        // OPACITY tints the overlay with a colour, GRADIENT uses the gradient drawable, and any
        // other value clears and hides the overlay. effectImage must not be null, as switching on
        // a null enum throws NullPointerException.
        switch (effectImage) {
            case OPACITY:
                imageEffect.setBackgroundColor(getResources().getColor(R.color.overlay_effect_opacity_color));
                imageEffect.setVisibility(View.VISIBLE);
                break;
            case GRADIENT:
                imageEffect.setBackgroundResource(R.drawable.twitter_list_photo_cover_gradient);
                imageEffect.setVisibility(View.VISIBLE);
                break;
            default:
                imageEffect.setBackground(null);
                imageEffect.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns null if initUI has not been called.
     */
    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }

    public void setTopMargin(int margin) {
        // Casts to RelativeLayout.LayoutParams, so the banner container's parent must be a
        // RelativeLayout and initUI must already have set the container.
        RelativeLayout.LayoutParams params = (LayoutParams) getPersonalInfoContainer().getLayoutParams();
        params.topMargin = margin;
        getPersonalInfoContainer().setLayoutParams(params);
    }

    public View getPersonalInfoContainer() {
        return viewBannerContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
