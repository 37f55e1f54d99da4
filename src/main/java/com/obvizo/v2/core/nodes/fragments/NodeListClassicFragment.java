/*
 * Shows one section's entries as a scrolling list whose rows come from NodeListClassicAdapter,
 * over a background color taken from the section template. Tapping a row reads the target section
 * id from the row's tag. A CLICKTO section goes to the click-to-call link handler, and any other
 * section opens HomeRootActivity with a lateral animation. The color-mode flag travels in the
 * arguments bundle under "isColorMode" and is restored by recoverBundle before the view is built.
 * Screen inset changes later rewrite the list's bottom padding.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class NodeListClassicFragment extends SimpleNavbarFragment {

    private ListView listView;
    private boolean mIsColorMode;

    public NodeListClassicFragment() {
        super();
        // A freshly constructed fragment has no arguments attached yet, so this call sees null and
        // leaves mIsColorMode false; onCreate reads the flag again once arguments exist.
        recoverBundle(getArguments());
    }

    public static NodeListClassicFragment newInstance(String sectionId, boolean isColorMode) {
        NodeListClassicFragment nodeListClassicFragment = new NodeListClassicFragment();
        // The color flag is added to the same bundle the base class builds, then attached with
        // setArguments, so recoverBundle can read both back in onCreate.
        Bundle bundle = nodeListClassicFragment.createBundle(sectionId, -1);
        bundle.putBoolean("isColorMode", isColorMode);
        nodeListClassicFragment.setArguments(bundle);
        return nodeListClassicFragment;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        // A null bundle leaves the field unchanged, and a bundle without the key yields false.
        if (savedInstanceState != null) mIsColorMode = savedInstanceState.getBoolean("isColorMode", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the original arguments, and restoring happens before
        // super.onCreate so the fields are set when the base class runs.
        recoverBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot true into the base content container, which is why the list
        // is then looked up from the returned root view.
        inflater.inflate(R.layout.common_listview, getContentView(), true);
        listView = (ListView) view.findViewById(R.id.items_list);

        UiUtils.reinitListView(listView);

        String sectionTemplate = Settings.getGbsettingsSectionsTemplateString(mSectionId);

        int color = Settings.getGbsettingsSectionsTemplatetokenListbackgroundcolor(mSectionId, sectionTemplate);
        float opacity = Settings.getGbsettingsSectionsTemplatetokenListbackgroundopacity(mSectionId, sectionTemplate);
        // The template's opacity is folded into the color's alpha, so the list background can be
        // translucent.
        color = UiUtils.addOpacity(color, opacity);
        listView.setBackgroundColor(color);

        NodeListClassicAdapter adapter = new NodeListClassicAdapter(mSectionId, this, mIsColorMode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's tag is cast to String and used as the target section id; a tag of
                // another type would throw ClassCastException here.
                String itemSectionId = (String) view.getTag();
                if(Settings.getGbsettingsSectionsType(itemSectionId) == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), itemSectionId);
                } else {
                    Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                    intent.putExtra("sectionId", itemSectionId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            }
        });

        attachNavbarToScroll(listView);

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // All padding is replaced: top is reset to 0 and the bottom becomes the section's current
        // inset value.
        listView.setPadding(
                0,
                0,
                0,
                InsetsManager.INSTANCE.getInsetValue(mSectionId));
    }

    @Override
    protected void computeUnderNavbarHeight() {
        // Content here starts right under the navbar, so the under-navbar height is exactly the
        // navbar's height.
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }
}
