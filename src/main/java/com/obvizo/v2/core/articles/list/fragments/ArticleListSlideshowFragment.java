/*
 * Shows a section's articles as a slideshow list and opens the tapped article in a detail
 * activity. The parent list fragment builds the view and calls generateAdapter, and the adapter
 * gets this fragment as its click listener so slideshow cells report taps to onClickItem.
 * onCreateView applies only the section's top and bottom margins. onClickItem chooses the detail
 * activity from the section's detail template, collects the ids of all non-ad items, and sends the
 * tapped index shifted to match that ad-free list.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticleListSlideshowRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class ArticleListSlideshowFragment extends ArticleBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener{

    public static ArticleListSlideshowFragment newInstance(String sectionId, int subsectionIndex){

        ArticleListSlideshowFragment f = new ArticleListSlideshowFragment();

        f.createBundle(sectionId, subsectionIndex);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) super.onCreateView(inflater, viewGroup, savedInstanceState);

        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // Left and right margins are fixed at 0; the last flag is true only when content should
        // not start under the navbar.
        setTemplateMargins(0, marginTop, 0, marginBottom, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));

        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(final Context context, final String sectionId) {
        // Passing this as the listener routes cell taps to onClickItem.
        return new ArticleListSlideshowRecyclerAdapter(context, sectionId, this);
    }

    @Override
    public void onClickItem(final int position) {

        // A negative position starts no activity.
        if (position < 0){
            return;
        }

        Intent i;
        final SettingsConstants.TemplateType detailType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

        // Rows after the native ad slot move back by one so the index matches the ids list, which
        // has no ad entry. Example: ad at index 2, tap at 5 gives selectedItem 4; tap at 1 stays
        // 1.
        int positionAdjusted = position;
        if (mGBNativeAd != null && position > mGBNativeAd.getIndex()){
                positionAdjusted = position - 1;
        }

        // The three toolbar templates each map to their own activity; any other value, null
        // included, falls back to the classic detail activity.
        if (detailType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            i = new Intent(getActivity(),ArticleDetailToolbarUpActivity.class);
        } else if (detailType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            i = new Intent(getActivity(),ArticleDetailToolbarSwipeActivity.class);
        } else if (detailType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            i = new Intent(getActivity(),ArticleDetailToolbarAndroidActivity.class);
        } else {
            i = new Intent(getActivity(),ArticleDetailClassicActivity.class);
        }

        // Items of type "facebooknativead" are left out, which is why positionAdjusted is shifted
        // past the ad.
        final ArrayList<String> ids = new ArrayList<>();
        for (final GBItem item : getmItemsList()){
        	if (!item.getType().equals("facebooknativead")){
                ids.add(item.getId());
            }
        }

        // "sectionIndex" carries the section id string, not a number.
        i.putStringArrayListExtra("items_ids", ids);
        i.putExtra("subsectionIndex", mSubsectionIndex);
        i.putExtra("selectedItem", positionAdjusted);
        i.putExtra("sectionIndex", mSectionId);

        final Activity activity = getActivity();
        activity.startActivity(i);
        // The section's forward transition is applied right after startActivity.
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);

    }
}
