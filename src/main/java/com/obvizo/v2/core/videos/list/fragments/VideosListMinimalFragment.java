/*
 * Shows one section's videos in a horizontal list whose cells follow a given minimal mode, with an
 * optional dot pager indicator. The mode travels through the argument bundle. newInstance stores
 * it, recoverBundle reads it into mMinimalMode, and generateAdapter passes it to the adapter.
 * Tapping a cell opens the video detail screen for a result. onActivityResult then treats the
 * result code as the position to return to, and moves both the list and the dots there.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.videos.list.adapters.VideosListMinimalRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class VideosListMinimalFragment extends AbsBaseListHorizontalFragment {

    private static final String TAG = VideosListMinimalFragment.class.getSimpleName();

    /**
     * Null if the bundle holds no mode or the stored value fails the cast, which the catch in
     * recoverBundle only logs.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public static VideosListMinimalFragment newInstance(String sectionId, int currentPosition, CommonConstants.MinimalMode minimalMode) {
        VideosListMinimalFragment fragment = new VideosListMinimalFragment();
        Bundle bundle = fragment.createBundle(sectionId, currentPosition);
        bundle.putSerializable("MinimalMode", minimalMode);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if (bundle != null) {
            try {
                mMinimalMode = (CommonConstants.MinimalMode) bundle.getSerializable("MinimalMode");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // When the section turns the pager on, the indicator takes its on color, background color
        // and background opacity from the section settings. Otherwise it is turned off.
        if (Settings.getGbsettingsSectionsMinimalShowpager(mSectionId)) {
            enablePagerIndicator(Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId), Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId));
        } else {
            disablePagerIndicator();
        }

        return v;
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int position) {
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
        // The extra and request code 555 ask the detail screen to report a page back.
        // onActivityResult acts only on this request code.
        intent.putExtra("pageNumberReturn", true);
        getActivity().startActivityForResult(intent, 555);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        // mMinimalMode is passed as it stands here, so it is null if recoverBundle did not set it.
        return new VideosListMinimalRecyclerAdapter(context, configs, sectionId, mMinimalMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen returns the page to scroll back to as its result code
        if (requestCode == 555
                && resultCode != Activity.RESULT_OK
                && resultCode != Activity.RESULT_CANCELED) {

            // RESULT_OK is -1 and RESULT_CANCELED is 0, so neither can carry a position. Every
            // other code is taken as a position, and -555 is mapped to position 0. For example, a
            // result of 4 scrolls to item 4 and selects dot 4, while -555 scrolls to item 0 and
            // selects dot 0.
            int position = resultCode;

            if (position == -555)
                position = 0;

            // The list and the dot indicator move together, so the selected dot matches the
            // visible item.
            getRecyclerView().scrollToPosition(position);
            getRecyclerPagerIndicatorDots().selectOnDotPageSelected(position);
        }
    }
}
