/*
 * Shows a not-found page inside the navbar frame, with all colours, texts, fonts and the image
 * taken from Settings. The content container is pushed below the navbar by a top margin equal to
 * the navbar height. Depending on a setting, the page shows either the 404 image or a title and
 * subtitle, and both modes show the body text below.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class NotFoundFragment extends SimpleNavbarFragment {

    /**
     * @param sectionId The section id
     * @return An instance of the NotFoundFragment
     */
    public static NotFoundFragment newInstance(String sectionId) {
        NotFoundFragment notFoundFragment = new NotFoundFragment();
        // The fragment is configured only through this bundle, so create it with newInstance
        // rather than the constructor.
        notFoundFragment.createBundle(sectionId, -1);
        return notFoundFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.not_found_fragment, getContentView(), true);
        // disabling right navbar buttons
        mNavbar.removeRightButtons();
        LinearLayout linearLayoutNopage = view.findViewById(R.id.notfound_container);
        GBTextView gbTextViewTitle = view.findViewById(R.id.not_found_text_title);
        GBTextView gbTextViewSubtitle = view.findViewById(R.id.not_found_text_subtitle);
        GBTextView gbTextView = view.findViewById(R.id.not_found_text);
        ImageView imageView = view.findViewById(R.id.not_found_image);
        // New params replace those from the layout file: the container fills its parent and its
        // top margin is the navbar height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int navbarHeight = mNavbar.getNavBarHeight();
        lp.setMargins(0, navbarHeight, 0, 0);
        linearLayoutNopage.setLayoutParams(lp);

        // Padding top comes from a dimension resource, so the gap below the navbar varies with
        // screen configuration.
        linearLayoutNopage.setPadding(0, getResources().getDimensionPixelSize(R.dimen.notfound_page_container_paddingtop), 0, 0);
        linearLayoutNopage.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());
        // Each branch sets the visibility of all three views, so the result does not depend on
        // defaults in the layout file.
        if (Settings.getGbsettingsNotfoundShowimage404()) {
            // The image is looked up through DataManager by the URL held in Settings.
            Bitmap bitmap404 = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsNotfoundImage404Imageurl());
            imageView.setImageBitmap(bitmap404);

            gbTextViewTitle.setVisibility(View.GONE);
            gbTextViewSubtitle.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Sizes are given in pixels because getDimensionPixelSize has already converted them.
            // Passing sp would scale them a second time.
            gbTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_title_textsize));
            gbTextViewTitle.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            gbTextViewTitle.setText(Settings.getGbsettingsNotfoundTitle());

            gbTextViewSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_subtitle_textsize));
            gbTextViewSubtitle.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            gbTextViewSubtitle.setText(Settings.getGbsettingsNotfoundBaseline());

            gbTextViewTitle.setVisibility(View.VISIBLE);
            gbTextViewSubtitle.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

        // The body text is set outside the branch, so it appears in both image and text modes.
        gbTextView.setGBSettingsFont(Settings.getGbsettingsNotfoundTextFont());
        gbTextView.setText(Settings.getGbsettingsNotfoundText());

        return view;
    }

    /**
     * Reports the navbar as never collapsed on this page.
     */
    @Override
    protected boolean isNavbarCollapsed() {
        return false;
    }
}
