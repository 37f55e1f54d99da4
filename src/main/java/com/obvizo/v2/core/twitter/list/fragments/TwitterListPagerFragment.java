/*
 * Builds the pager screen of a Twitter section. newInstance stores the section id, index and
 * template type in the fragment's arguments, and recoverBundle reads the template type back into
 * mTemplateType. onCreateView inflates the pager layout into the content view and gives the pager
 * an adapter built from the section id and that template type. Each time the adapter reports a
 * created subsection fragment, the navbar's scroll for that index is reset.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pager screen of a Twitter section: one tweets list per subsection, all using the template type
 * given at creation.
 */
public class TwitterListPagerFragment extends SimpleNavbarPagerFragment {
    private TwitterListPagerAdapter adapter;

    private SettingsConstants.TemplateType mTemplateType;
    
    private static final String TAG = TwitterListPagerFragment.class.getSimpleName();
	
	public static TwitterListPagerFragment newInstance(String sectionId, int index, SettingsConstants.TemplateType templateType) {

		TwitterListPagerFragment fragment = new TwitterListPagerFragment();
		Bundle args = fragment.createBundle(sectionId, index);
		args.putSerializable("templateType", templateType);
		fragment.setArguments(args);
		
		return fragment;
	}

    @Override
    protected  void recoverBundle(Bundle args){
        super.recoverBundle(args);
        if(args != null){
            try {
                // A missing key gives null; a value of another type throws the cast exception,
                // which is caught and logged at debug level, leaving mTemplateType as it was.
                mTemplateType  = (SettingsConstants.TemplateType) args.getSerializable("templateType");
            }catch (Exception e){
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is added inside the content view, which is part of the superclass view, so
        // the pager can be found from view below.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));

        adapter = new TwitterListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);

        initPagerBehaviour();

        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer currentIndex) {
               // The index is the subsection whose fragment was just created; its scroll position
               // in the navbar starts at 0.
               mNavbar.updateSubsectionScrolledY(currentIndex, 0);
            }
        });
        
    	return view;
    }

}
