/*
 * Shows a section's child items through NodeListVisuelsAdapter in a ListView and handles taps
 * itself. It reads the section id of the tapped row from the row view's tag, then either starts a
 * click-to-call link or opens HomeRootActivity for that child. The color-mode flag goes into the
 * arguments in newInstance, and onCreate restores it (from saved state when present) before
 * onCreateView passes it to the adapter. The bottom padding from settings is stored once, so inset
 * changes can recompute the bottom padding from it.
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
import com.obvizo.v2.core.nodes.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A simple {@link SimpleNavbarFragment} subclass.
 */
public class NodeListVisuelsFragment extends SimpleNavbarFragment {

    private ListView visualList;
    /**
     * Kept as a field, although only onCreateView uses it here.
     */
    private NodeListVisuelsAdapter listViewAdapter;
    private int marginBottom;
    private boolean mIsColorMode;

    public NodeListVisuelsFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionId Section identifier.
     * @return A new instance of fragment NodeListVisuelsFragment.
     */
    public static NodeListVisuelsFragment newInstance(String sectionId, boolean isColorMode)
    {
        NodeListVisuelsFragment fragment = new NodeListVisuelsFragment();
        // The section id goes into the base class's bundle, and the flag is stored under the
        // "isColorMode" key that recoverBundle reads back.
        Bundle args = fragment.createBundle(sectionId, -1);
        args.putBoolean("isColorMode", isColorMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // With a null bundle the flag keeps its current value, and a missing key yields false.
        if(bundle != null){
            mIsColorMode = bundle.getBoolean("isColorMode", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recovery has to happen here, before onCreateView, because the adapter constructor reads
        // mSectionId and mIsColorMode.
        if (savedInstanceState != null) {
            recoverBundle(savedInstanceState);
        } else {
            recoverBundle(getArguments());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The shared list layout is attached to the base class's content container, which makes
        // items_list reachable from the root view.
        inflater.inflate(R.layout.common_listview, getContentView(), true);
        visualList = view.findViewById(R.id.items_list);
        UiUtils.reinitListView(visualList);

        // The adapter gets the activity as its context and this fragment, along with the section
        // id and color flag.
        listViewAdapter = new NodeListVisuelsAdapter(getActivity(), this.mSectionId, this, mIsColorMode);
        visualList.setAdapter(listViewAdapter);
        attachNavbarToScroll(visualList);

        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Stored so onScreenStateChanged can rebuild the bottom padding from the settings value
        // plus the current inset, instead of adding insets on top of each other.
        marginBottom = bottom;
        visualList.setPadding(0, top, 0, bottom);

        visualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                // The child section id comes from the tapped row's tag, cast to String. The
                // adapter's row views must carry it there, or the cast fails.
                String childSectionId = (String) view.getTag();
                SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(childSectionId);

                // CLICKTO children go to GBLinksManager. Any other type opens HomeRootActivity
                // with the child id under "sectionId" and plays the lateral forward transition.
                if (sectionType == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), childSectionId);
                } else {
                    Intent i = new Intent(getActivity(), HomeRootActivity.class);
                    i.putExtra("sectionId", childSectionId);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            }
        });

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // Relies on visualList already being set, so this must not run before onCreateView.
        super.onScreenStateChanged(screenState);
        // Side padding is reset to zero, the top margin set in onCreateView is kept, and the
        // bottom follows the insets.
        visualList.setPadding(0, visualList.getPaddingTop(), 0,
                marginBottom + InsetsManager.INSTANCE.getInsetValue(mSectionId));
    }
}
