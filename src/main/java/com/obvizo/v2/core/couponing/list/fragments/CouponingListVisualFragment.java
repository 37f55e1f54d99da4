/*
 * Builds the visual coupon list screen on top of the shared couponing list fragment and changes
 * only how its content is placed. After the base view is built, the template gets a
 * section-specific top margin and extra bottom space, with no side margins.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.data.Settings;

public class CouponingListVisualFragment extends CouponingListBaseFragment
{
    private final static String TAG = CouponingListVisualFragment.class.getSimpleName();

    public static SimpleMulticatListFragment newInstance(String sectionId, int parentWidgetNumber)
    {
        CouponingListVisualFragment frag = new CouponingListVisualFragment();
        // The section id and parent widget number are stored in the fragment's argument bundle, so
        // they are there again when the fragment is recreated.
        frag.createBundle(sectionId, parentWidgetNumber);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The bundle is recovered before the base view is built and before mSectionId is read for
        // the top margin below.
        recoverBundle(savedInstanceState);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Margins run left, top, right, bottom: the top comes from the section settings and the
        // bottom from the list_with_floating_button_additional_bottom_padding dimension.
        setTemplateMargins(0,
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                0,
                getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding),
                true);
        return view;
    }

}
