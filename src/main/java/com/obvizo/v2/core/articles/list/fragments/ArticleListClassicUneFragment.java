/*
 * Shows a section's articles in the base article list fragment, with
 * ArticleListClassicUneRecyclerAdapter supplied as its adapter. newInstance stores the section id
 * and the subsection index through createBundle. Once the base view exists, onCreateView applies
 * the section's four template margins to it.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicUneRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Article list, one per row, the first article shown as the headline.
 */
public class ArticleListClassicUneFragment extends ArticleBaseListFragment {

    @SuppressWarnings("unused")
    private static final String TAG = ArticleListClassicUneFragment.class.getSimpleName();

    /**
     * Creating the fragment through this factory keeps the section and subsection in the bundle,
     * so they survive recreation.
     */
    public static ArticleListClassicUneFragment newInstance(String sectionId, int subsectionIndex) {
        ArticleListClassicUneFragment f = new ArticleListClassicUneFragment();
        f.createBundle(sectionId, subsectionIndex);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The margins are set only after the base view is built, so they apply to a template that
        // already exists.
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The margins are read in top, bottom, right, left order but passed to setTemplateMargins
        // as left, top, right, bottom.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        setTemplateMargins(left, top, right, bottom, true);

        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter<Object> generateAdapter(Context context, String sectionId) {
        // This adapter choice is the only thing that sets this list's layout apart from its
        // sibling fragments.
        return new ArticleListClassicUneRecyclerAdapter(context, sectionId);
    }

}
