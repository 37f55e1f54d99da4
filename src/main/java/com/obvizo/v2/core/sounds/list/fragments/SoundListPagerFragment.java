/*
 * Hosts a view pager whose pages are sound list fragments for a section's subsections, chosen by
 * the template type given to the factory. The template type travels in the fragment arguments
 * under "templateType" and is read back into mTemplateType in recoverBundle. onCreateView hands
 * mTemplateType to the pager adapter. After that, each fragment index the adapter reports scrolls
 * the navbar to that subsection.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.adapters.SoundListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class SoundListPagerFragment extends SimpleNavbarPagerFragment {
    private static final String  TAG = SoundListPagerFragment.class.getSimpleName();

    private SoundListPagerAdapter mSoundListPagerAdapter;

    private SettingsConstants.TemplateType mTemplateType;

    //**********************************************************************************************
    // FACTORY
    //**********************************************************************************************

    public static SoundListPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        SoundListPagerFragment f = new SoundListPagerFragment();
        // createBundle returns the arguments bundle; the template type is added to it before it is
        // set as the arguments.
        Bundle args = f.createBundle(sectionId, subsectionIndex);
        args.putSerializable("templateType", templateType);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void recoverBundle(Bundle b) {
        super.recoverBundle(b);

        try {
            // Reads from getArguments() rather than the bundle b. Any exception is only logged at
            // debug level, and mTemplateType keeps its earlier value.
            mTemplateType = (SettingsConstants.TemplateType) getArguments().getSerializable("templateType");
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to get fragment from bundle");
        }
    }

    //**********************************************************************************************
    // FRAGMENT LIFE CYCLE
    //**********************************************************************************************


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The shared pager layout is attached to the base class content view, so the pager is then
        // found through the root view.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        // Init the pager
        setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));

        // Create the pager adapter
        mSoundListPagerAdapter = new SoundListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        // The adapter holds the child fragment manager, so the page fragments are nested in this
        // fragment.
        getPager().setAdapter(mSoundListPagerAdapter);

        initPagerBehaviour();

        // Each reported index scrolls the navbar to that subsection with a vertical offset of 0;
        // using this fragment as owner ties the updates to its lifecycle.
        mSoundListPagerAdapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // Update the scroll in the navbar
                mNavbar.updateSubsectionScrolledY(position, 0);
            }
        });

        return rootView;
    }
}
