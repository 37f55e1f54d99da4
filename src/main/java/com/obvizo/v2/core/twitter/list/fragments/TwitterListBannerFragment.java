/*
 * Shows the tweets of a Twitter section as a one-column list with an account cover pinned above
 * it. onCreateView adds a hidden cover cell to the content view. Each time items arrive,
 * itemsRetrieved takes the first GBTwitter in the loaded list and passes it to initCover, along
 * with the container's page infos when they are GBTwitterPageInfos. initCover fills the cover,
 * shows it and, after the next layout pass, moves the list down by the cover's measured height.
 * The adapter turns each tweet into a banner indicator, and a tap opens the tweet detail screen
 * over the whole item list.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListBannerIndicator;
import com.obvizo.v2.core.twitter.list.views.TwitterListBannerCoverCell;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Tweets of a Twitter section under a cover showing the account (profile template): its picture,
 * its name, the banner of the account (page infos) and a button to follow it on Twitter. The
 * account is the author of the tweets loaded.
 */
public class TwitterListBannerFragment extends AbsBaseListFragment {

    private TwitterListBannerCoverCell mCoverCell;

    public static TwitterListBannerFragment newInstance(String sectionId, int subsectionIndex) {
        TwitterListBannerFragment fragment = new TwitterListBannerFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The top margin is passed as 0 here, unlike the other tweet templates, because the list's
        // top offset is set later from the cover's height.
        setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), 0,
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), false);

        // The cover sits on top of the list, which starts under it once the cover is measured.
        mCoverCell = new TwitterListBannerCoverCell(getActivity());
        // The cover stays hidden until initCover has a tweet to fill it from, so an empty feed, or
        // one without any GBTwitter, never shows a blank cover.
        mCoverCell.setVisibility(View.GONE);
        getContentView().addView(mCoverCell, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        super.itemsRetrieved(itemsContainer);
        GBTwitter accountTweet = null;
        // Only the first tweet of the whole loaded list feeds the cover; items of other types are
        // skipped, and the break stops at the first match.
        for (GBItem item : getmItemsList()) {
            if (item instanceof GBTwitter) {
                accountTweet = (GBTwitter) item;
                break;
            }
        }
        // mCoverCell is set only in onCreateView, so items that arrive before the view exists
        // leave the cover alone; infos of any other type reach initCover as null.
        if (mCoverCell != null && accountTweet != null) {
            initCover(accountTweet, itemsContainer.infos instanceof GBTwitterPageInfos ? (GBTwitterPageInfos) itemsContainer.infos : null);
        }
    }

    private void initCover(GBTwitter accountTweet, GBTwitterPageInfos pageInfos) {
        GBSettingsFont titleFont = Settings.getGbsettingsSectionsBannertitlefont(mSectionId);
        GBSettingsFont subtitleFont = Settings.getGbsettingsSectionsBannersubtitlefont(mSectionId);
        GBSettingsFont infosFont = Settings.getGbsettingsSectionsBannerinfosfont(mSectionId);
        GBSettingsFont textFont = Settings.getGbsettingsSectionsBannerTextFont(mSectionId);
        DataManager dataManager = DataManager.instance();

        // The feed gives no counts for the account: the counters stay empty.
        mCoverCell.initUI(getActivity(), 0, accountTweet.getLargeThumbnail(), Settings.getGbsettingsSectionsProfilepicradius(mSectionId),
                accountTweet.getAuthor(), titleFont.getColor(), dataManager.getTypeface(titleFont.getUrlFont()), titleFont.getSize(),
                "", "", "",
                infosFont.getColor(), dataManager.getTypeface(infosFont.getUrlFont()), infosFont.getSize(),
                subtitleFont.getColor(), Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId),
                textFont.getColor(), Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId), dataManager.getTypeface(textFont.getUrlFont()),
                accountTweet.getAuthorAccount(), accountTweet.getAuthor(),
                Settings.getGbsettingsSectionsFollowlevel1button(mSectionId), mSectionId, pageInfos);
        // Places the cover below the navbar area, while the list's offset is taken from the
        // cover's height.
        mCoverCell.setTopMargin(mUnderNavbarHeight);
        mCoverCell.setVisibility(View.VISIBLE);
        // The height is only known after layout, which is why the list margin waits for this
        // callback; for example, a cover laid out at 420 px puts the list's top at 420 px.
        mCoverCell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so each initCover sets the margin
                // once rather than on every later layout pass, and repeated itemsRetrieved calls
                // do not pile up listeners.
                mCoverCell.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setRecyclerViewTopMargin(mCoverCell.getHeight(), false);
            }
        });
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position) {
        Activity activity = getActivity();
        // Nothing happens when the fragment has no activity, or when the tapped cell does not hold
        // a tweet.
        if (activity == null || !(recyclerViewIndicator.getObjectData() instanceof GBTwitter)) {
            return;
        }
        // The adapter position is not used because the adapter drops non-tweet items, so positions
        // can differ from indexes in the item list; indexOf finds the tweet's place in the full
        // list that the detail screen receives.
        int index = getmItemsList().indexOf(recyclerViewIndicator.getObjectData());
        activity.startActivity(NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getmItemsList(), index, activity));
        // The transition override follows startActivity so that it applies to the screen just
        // launched.
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
            @Override
            public void addListData(List<Object> items, boolean clear) {
                // Only GBTwitter items become cells; anything else in the list is silently
                // dropped.
                List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
                for (Object o : items) {
                    if (o instanceof GBTwitter) {
                        indicators.add(new TwitterListBannerIndicator((GBTwitter) o));
                    }
                }
                // The clear flag is passed through, so a refresh replaces the rows and a next page
                // appends to them.
                addGBListIndicators(indicators, clear);
            }

            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }

            @Override
            public int getGBColumnsCount() {
                return 1;
            }
        };
    }
}
