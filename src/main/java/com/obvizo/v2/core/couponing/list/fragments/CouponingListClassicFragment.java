/*
 * A classic-template version of the coupon list that puts the section's configured margins around
 * the list. newInstance stores the section and subsection in the arguments, and onCreateView
 * applies the margins after the base view is built.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.data.Settings;

public class CouponingListClassicFragment extends CouponingListBaseFragment {

    public static SimpleMulticatListFragment newInstance(String sectionId, int subsectionIndex) {
        CouponingListClassicFragment f = new CouponingListClassicFragment();
        f.createBundle(sectionId, subsectionIndex);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are recovered before the base view is built, because the base onCreateView
        // reads the section id for its settings.
        recoverBundle(savedInstanceState);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // Adds the resource's extra bottom padding for lists shown with a floating button on top
        // of the configured bottom margin.
        marginBottom += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);

        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

        return view;
    }
}
