/*
 * Vertical article list shown as a checkerboard. It reuses the ads and click handling of the
 * article base list, reads its four margins from the section settings, and supplies the
 * checkerboard recycler adapter.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListCheckerboardRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class ArticleListCheckerboardFragmentRecycler extends ArticleBaseListFragment{

    /**
     * Stores the section id and subsection index in the fragment arguments through createBundle
     * before the fragment is attached.
     */
    public static ArticleListCheckerboardFragmentRecycler newInstance(String sectionId, int subsectionIndex) {
        ArticleListCheckerboardFragmentRecycler f = new ArticleListCheckerboardFragmentRecycler();
        f.createBundle(sectionId, subsectionIndex);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The margins are read as top, bottom, right, left but passed to setTemplateMargins in
        // left, top, right, bottom order.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        setTemplateMargins(left, top, right, bottom, true);

        return v;
    }

        /**
         * Called by the base list fragment to obtain the adapter that renders this template's
         * rows.
         */
        @Override
        protected GBBaseRecyclerAdapter<Object> generateAdapter(Context context, String sectionId) {
            return new ArticleListCheckerboardRecyclerAdapter(context, sectionId);
        }
}
