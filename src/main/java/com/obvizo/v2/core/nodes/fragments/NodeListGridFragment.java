/*
 * Shows one section's entries through NodeListGridAdapter inside a ListView, drawn over a
 * background image or color taken from the section template. The fragment passes itself to the
 * adapter as its NodeGridUneListener, so taps on cells come back through onClickItem. That method
 * either hands a CLICKTO section to the click-to-call handler or opens HomeRootActivity for it.
 * The color-mode flag is carried in the arguments under "isColorMode" and restored in onCreate
 * before the view is built. The list's vertical padding is half the spacing between cells, and the
 * bottom side also grows by the screen inset.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class NodeListGridFragment extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

    private ListView listView;
    private boolean mIsColorMode;

    public NodeListGridFragment() {
        super();
        // No arguments are attached during construction, so this sees null; the flag is actually
        // restored in onCreate.
        recoverBundle(getArguments());
    }

    public static NodeListGridFragment newInstance(String sectionId, boolean isColorMode) {
        NodeListGridFragment fragment = new NodeListGridFragment();
        Bundle bundle = fragment.createBundle(sectionId, -1);
        bundle.putBoolean("isColorMode", isColorMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        // Missing key yields false; a null bundle leaves the current value.
        if (savedInstanceState != null) mIsColorMode = savedInstanceState.getBoolean("isColorMode", false);
    }

    @Override
    public void onCreate(Bundle outState) {
        // Prefers saved state over the original arguments and restores before super.onCreate so
        // the base class sees the recovered fields.
        recoverBundle(outState == null ? getArguments() : outState);
        super.onCreate(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.node_grid_fragment, getContentView(), true);


        String sectionTemplate = Settings.getGbsettingsSectionsTemplateString(mSectionId);

        String backgroundpath = Settings.getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(mSectionId, sectionTemplate);
        // The drawable is built from the template's effect image path together with its background
        // color.
        Drawable background = DataManager.getDefaultDrawable(backgroundpath, Settings.getGbsettingsSectionsTemplatetokenBackgroundcolor(mSectionId, sectionTemplate));
        ImageView backgroundImage = (ImageView) mRootView.findViewById(R.id.main_background);
        backgroundImage.setImageDrawable(background);


        listView = (ListView) view.findViewById(R.id.list);

        UiUtils.reinitListView(listView);

        // Half the between-cell spacing goes on each vertical edge; with a 16px spacing dimension
        // the list gets 8px top and 8px bottom.
        int padding = getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells) / 2;
        listView.setPadding(0, padding, 0, padding);

        // The fragment is passed twice: once as the hosting fragment and once as the listener that
        // receives onClickItem.
        NodeListGridAdapter adapter = new NodeListGridAdapter(this, mSectionId, this, mIsColorMode);
        listView.setAdapter(adapter);

        attachNavbarToScroll(listView);

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // The top padding is kept as set in onCreateView, and the bottom becomes half the cell
        // spacing plus the inset; for example, 16px spacing and a 24px inset give 8 + 24 = 32px.
        int padding = getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells) / 2 + InsetsManager.INSTANCE.getInsetValue(mSectionId);
        listView.setPadding(0, listView.getPaddingTop(), 0, padding);
    }

    @Override
    public void onClickItem(String sectionId) {
        if(Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
        } else {
            Intent intent = new Intent(getActivity(), HomeRootActivity.class);
            intent.putExtra("sectionId", sectionId);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }

    @Override
    protected void computeUnderNavbarHeight() {
        // Content starts right under the navbar, so the under-navbar height equals the navbar
        // height.
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }
}
