/*
 * Hosts a ViewPager of video subsections for one section, on top of the navbar pager base class.
 * The template type travels through the argument bundle. newInstance stores it, recoverBundle
 * reads it into mTemplateType, and onCreateView hands it to VideosListPagerAdapter together with
 * the section id. The adapter then publishes the index of each subsection fragment it creates. The
 * fragment answers each index by resetting that subsection's scroll offset in the navbar to 0.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment for Videos List section that is using Multicat pagination
 */
public class VideoListPagerFragment extends SimpleNavbarPagerFragment {

	private static final String TAG = VideoListPagerFragment.class.getSimpleName();

    private VideosListPagerAdapter mAdapter;
    /**
     * Read back in recoverBundle and passed unchanged to the adapter in onCreateView.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public static VideoListPagerFragment newInstance(String sectionId, int currentPosition, SettingsConstants.TemplateType templateType) {
        VideoListPagerFragment fragment = new VideoListPagerFragment();
        Bundle bundle = fragment.createBundle(sectionId, currentPosition);
        bundle.putSerializable("templateType", templateType);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if (bundle != null) {
            try {
                // The cast throws if the stored value has another type. The catch only logs, so
                // mTemplateType stays as it was. A missing key yields null.
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is true, so the layout's views are added to the content view, and the pager
        // can then be found by searching from v.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        // Init Pager
        setPager((ViewPager) v.findViewById(R.id.multicat_pager));

        // The adapter gets whatever mTemplateType holds at this point, which is null if
        // recoverBundle has not set it.
        mAdapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(mAdapter);
        initPagerBehaviour();
        // The fragment itself is the lifecycle owner, so LiveData drops this observer once the
        // fragment is destroyed.
        mAdapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Update the navbar's scroll state for the newly created subsection fragment
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });

        return v;
    }
}
