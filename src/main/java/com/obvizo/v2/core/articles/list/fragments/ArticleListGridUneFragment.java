/*
 * Vertical article list using the grid "une" adapter. Unlike the classic and checkerboard lists,
 * it ignores the section margin settings and sets all four template margins to zero.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListGridUneRecyclerAdapter;

public class ArticleListGridUneFragment extends ArticleBaseListFragment {

    @SuppressWarnings("unused")
    private static final String TAG = ArticleListGridUneFragment.class.getSimpleName();


    /**
     * Only section id and subsection index are stored in the arguments; no other options are
     * taken.
     */
    public static ArticleListGridUneFragment newInstance(String sectionId, int subsectionIndex) {
        ArticleListGridUneFragment f = new ArticleListGridUneFragment();
        f.createBundle(sectionId, subsectionIndex);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fixed zero margins, whatever margins the section settings hold.
        setTemplateMargins(0, 0, 0, 0, true);

        return view;
    }

    /**
     * Supplies the grid "une" adapter that the base list fragment renders.
     */
    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new ArticleListGridUneRecyclerAdapter(context, sectionId);
    }

}
