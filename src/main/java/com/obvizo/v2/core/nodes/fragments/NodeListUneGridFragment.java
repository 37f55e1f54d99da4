/*
 * Shows a section's child items as a list whose rows come from NodeListUneGridAdapter, and sends a
 * tapped item either to a click-to-call link or to a new HomeRootActivity for that section.
 * newInstance puts the section id and the color-mode flag into the arguments, and onCreate reads
 * them back through recoverBundle before onCreateView builds the adapter. The fragment is also the
 * adapter's NodeGridUneListener, so taps arrive in onClickItem with the target section id. The
 * bottom padding from settings is kept in marginBottom, so onScreenStateChanged can add the
 * current inset to that base value.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridFragment extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

    private ListView gridList;
    private int marginBottom;
    private boolean mIsColorMode;

    public NodeListUneGridFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionId Section identifier.
     * @return A new instance of fragment NodeListUneGridFragment.
     */
    public static NodeListUneGridFragment newInstance(String sectionId, boolean isColorMode)
    {
        NodeListUneGridFragment fragment = new NodeListUneGridFragment();
        // The base class builds the bundle with the section id, and the color flag is added under
        // the same "isColorMode" key that recoverBundle reads.
        Bundle args = fragment.createBundle(sectionId, -1);
        args.putBoolean("isColorMode", isColorMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // A null bundle leaves mIsColorMode as it is, and a bundle without the key gives false.
        if(bundle != null){
            mIsColorMode = bundle.getBoolean("isColorMode", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is used when there is some, and the original arguments otherwise. Either way
        // mSectionId and mIsColorMode are set before onCreateView builds the adapter.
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
        // The list layout is attached to the base class's content container, so the lookup on the
        // returned root view finds items_list.
        inflater.inflate(R.layout.common_listview, getContentView(), true);

        // ###############################
        // Listview
        // ###############################
        gridList = view.findViewById(R.id.items_list);
        attachNavbarToScroll(gridList);
        UiUtils.reinitListView(gridList);

        // The fragment is passed in again as the NodeGridUneListener, so cell taps come back
        // through onClickItem.
        NodeListUneGridAdapter nodeListUneGridAdapter = new NodeListUneGridAdapter(this, this.mSectionId, this, mIsColorMode);
        gridList.setAdapter(nodeListUneGridAdapter);

        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Keeping the base value stops insets from piling up. With a bottom of 16 and an inset of
        // 48, every later call sets 64, not 64 and then 112.
        marginBottom = bottom;
        gridList.setPadding(0, top, 0, bottom);

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // Only the bottom padding is recomputed, and the other three sides keep their current
        // values. gridList must already exist, which means onCreateView has run.
        gridList.setPadding(gridList.getPaddingLeft(), gridList.getPaddingTop(), gridList.getPaddingRight(),
                marginBottom + InsetsManager.INSTANCE.getInsetValue(mSectionId));
    }

    // ####################################
    // Adapter callback
    // ####################################

    @Override
    public void onClickItem(String targetSectionId)
    {
        // CLICKTO sections go to GBLinksManager with the current activity. Every other type opens
        // HomeRootActivity for that section with the lateral forward animation.
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(targetSectionId);

        if (sectionType == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), targetSectionId);
        } else {
            Intent i = new Intent(getActivity(), HomeRootActivity.class);
            i.putExtra("sectionId", targetSectionId);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }
}
