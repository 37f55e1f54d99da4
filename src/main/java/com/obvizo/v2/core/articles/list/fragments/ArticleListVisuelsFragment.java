/*
 * Shows a section's articles through ArticlesListVisuelsRecyclerAdapter, with all four template
 * margins taken from the section settings. The parent list fragment builds the view and obtains
 * its adapter through generateAdapter.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListVisuelsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class ArticleListVisuelsFragment extends ArticleBaseListFragment {

    static final String TAG = ArticleListGridFragment.class.getSimpleName();

    public static ArticleListVisuelsFragment newInstance(String sectionId, int subsectionIndex){

        ArticleListVisuelsFragment f = new ArticleListVisuelsFragment();

        f.createBundle(sectionId, subsectionIndex);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) super.onCreateView(inflater, viewGroup, savedInstanceState);

        // All four sides come from the section settings, unlike the slideshow list, which keeps
        // left and right at 0.
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // The last flag is always true here, whatever the navbar setting.
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter<Object> generateAdapter(Context context, String sectionId){
        // The adapter needs only the context and section id; no click listener is passed.
        return new ArticlesListVisuelsRecyclerAdapter(context, sectionId);
    }

}
