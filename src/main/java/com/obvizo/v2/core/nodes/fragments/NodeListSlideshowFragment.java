/*
 * Shows a section's entries as swipeable pages in a ViewPager filled by NodeListSlideshowAdapter,
 * with an optional dots indicator below. Margins from the section settings become padding of the
 * content container. When there is any side margin, the pager is clipped to the section's
 * configured shape. A tap on the pager turns the current page index into a target section id from
 * the section's targets array. That id goes to the click-to-call handler for CLICKTO sections and
 * to HomeRootActivity otherwise. The navbar is reported as always collapsed.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.nodes.adapters.NodeListSlideshowAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class NodeListSlideshowFragment extends SimpleNavbarFragment {

    private static final String TAG = NodeListSlideshowFragment.class.getSimpleName();

    private ViewPager nodePager;
    private ViewPagerIndicatorDots pagerIndicatorDots;
    private NodeListSlideshowAdapter pagerAdapter;

    public NodeListSlideshowFragment() {
        super();
        // No arguments are attached during construction, so this sees null; onCreate performs the
        // real restore.
        recoverBundle(getArguments());
    }

    public static NodeListSlideshowFragment newInstance(String sectionId) {
        NodeListSlideshowFragment fragment = new NodeListSlideshowFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        // Adds nothing of its own; only the base fields are restored.
        super.recoverBundle(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the original arguments and is applied before super.onCreate runs.
        recoverBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.node_list_slideshow, getContentView(), true);

        String sectionTemplate = Settings.getGbsettingsSectionsTemplateString(mSectionId);

        nodePager = (ViewPager) view.findViewById(R.id.view_pager_items);
        pagerIndicatorDots = (ViewPagerIndicatorDots) view.findViewById(R.id.node_list_slideshow_dots);

        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The configured top margin is applied as top padding of the content container, together
        // with the other three sides.
        getContentView().setPadding(paddingLeft, topMargin, paddingRight, paddingBottom);
        // Clipping is turned on only when a side margin exists; for example, left 0 and right 12
        // still clip the pager to the section's shape on all four corners.
        if (paddingLeft > 0 || paddingRight > 0) {
            nodePager.setClipToOutline(true);
            nodePager.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(Settings.getGbsettingsSectionsShape(mSectionId)), true, true, true, true));
        }

        // Place the pager below the navbar
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0 || (!NavbarUtils.isNavbarTransparent(mSectionId) && topMargin > 0)) {
            // Reached when the navbar template value is nonzero, or the navbar is opaque and the
            // top margin is positive; the pager is then pushed down by mUnderNavbarHeight.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nodePager.getLayoutParams();
            layoutParams.topMargin = mUnderNavbarHeight;
            nodePager.setLayoutParams(layoutParams);
        }

        // The adapter is built from the section id, its template string and this fragment.
        pagerAdapter = new NodeListSlideshowAdapter(mSectionId, sectionTemplate, this);
        pagerAdapter.setOnPagerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page index is used directly as an index into the section's targets
                // array, so page order must match that array; an index past its end throws.
                String sectionId = Settings.getGbsettingsSectionsTargets(mSectionId)[nodePager.getCurrentItem()];

                if(Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
                } else {
                    Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                    intent.putExtra("sectionId", sectionId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            }
        });

        nodePager.setAdapter(pagerAdapter);

        // The indicator is made visible only when the template asks for it, and only then is it
        // tied to the pager and given its colors.
        if (Settings.getGbsettingsSectionsTemplatetokenShowpager(mSectionId, sectionTemplate)) {
            pagerIndicatorDots.setVisibility(View.VISIBLE);
            pagerIndicatorDots.setViewPager(nodePager, Settings.getGbsettingsSectionsTemplatetokenPagerOncolor(mSectionId, sectionTemplate));
            pagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsTemplatetokenPagerBackgroundcolor(mSectionId, sectionTemplate), Settings.getGbsettingsSectionsTemplatetokenPagerBackgroundopacity(mSectionId, sectionTemplate));
        }

        return view;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // The navbar is always reported as collapsed for this screen, whatever the scroll
        // position.
        return true;
    }
}
