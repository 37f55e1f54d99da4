/*
 * Shows the tweets of a Twitter section as a one-column linear list of classic cells. onCreateView
 * applies the section's four template margins. The adapter builds one classic indicator per tweet,
 * and a tapped tweet opens the detail screen with the full item list and the tweet's index in it.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListClassicIndicator;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Tweets of a Twitter section, one classic cell (author, text, date) per row; a tap opens the tweet.
 */
public class TwitterListClassicFragment extends AbsBaseListFragment {

    public static TwitterListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        TwitterListClassicFragment fragment = new TwitterListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // All four margins come from the section settings; the top margin is included because this
        // template has no cover above the list.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        setTemplateMargins(left, top, right, bottom, true);
        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position) {
        Activity activity = getActivity();
        // A detached fragment, with no activity, or a cell that does not hold a tweet, ignores the
        // tap.
        if (activity == null || !(recyclerViewIndicator.getObjectData() instanceof GBTwitter)) {
            return;
        }
        // The tweet's index is looked up in the item list instead of using the adapter position,
        // because addListData drops non-tweet items, so the two numbers can differ.
        int index = getmItemsList().indexOf(recyclerViewIndicator.getObjectData());
        activity.startActivity(NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getmItemsList(), index, activity));
        // The forward animation is set right after the launch so that it applies to that
        // transition.
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
            @Override
            public void addListData(List<Object> items, boolean clear) {
                // Each GBTwitter becomes one classic indicator; other item types get no row.
                List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
                for (Object o : items) {
                    if (o instanceof GBTwitter) {
                        indicators.add(new TwitterListClassicIndicator((GBTwitter) o));
                    }
                }
                // clear decides whether the new rows replace the current ones or are appended
                // after them.
                addGBListIndicators(indicators, clear);
            }

            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                // A linear layout with a column count of 1 gives one tweet per row.
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }

            @Override
            public int getGBColumnsCount() {
                return 1;
            }
        };
    }
}
