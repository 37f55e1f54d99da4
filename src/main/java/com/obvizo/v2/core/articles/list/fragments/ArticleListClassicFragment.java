/*
 * Classic vertical article list. It inherits ad insertion and detail navigation from the article
 * base list, applies the section's four configured margins after the base view is built, and
 * supplies the classic recycler adapter.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicFragment extends ArticleBaseListFragment {

    @SuppressWarnings("unused")
    private static final String TAG = ArticleListClassicFragment.class.getSimpleName();

    /**
     * The section id and subsection index go into the arguments through createBundle, so they
     * survive fragment re-creation.
     */
    public static ArticleListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        ArticleListClassicFragment f = new ArticleListClassicFragment();
        f.createBundle(sectionId, subsectionIndex);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Argument order is left, top, right, bottom, unlike the order in which the values were
        // read above.
        setTemplateMargins(left, top, right, bottom, true);

        return view;
    }

    /**
     * Supplies the classic row adapter for the base list to use.
     */
    @Override
    protected GBBaseRecyclerAdapter<Object> generateAdapter(Context context, String sectionId) {
        return new ArticleListClassicRecyclerAdapter(context, sectionId);
    }

}
