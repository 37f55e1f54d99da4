/*
 * Hosts a ViewPager of article lists for one section, inflating the shared pager layout into the
 * content container that the parent navbar fragment provides. The template type travels through
 * the fragment arguments: newInstance stores it, recoverBundle reads it back into mTemplateType,
 * and onCreateView hands it with the section id to ArticlesListPagerAdapter. Each time the adapter
 * reports a newly created page index, the navbar's scroll offset for that subsection is reset to
 * zero.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = ArticleListPagerFragment.class.getSimpleName();

    /**
     * Set only by recoverBundle and passed unchanged to the pager adapter, so it stays null if the
     * argument is missing or cannot be cast.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public static ArticleListPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType){
        ArticleListPagerFragment f = new ArticleListPagerFragment();

        // The template type goes under "templateType", the key recoverBundle reads back.
        Bundle args = f.createBundle(sectionId, subsectionIndex);
        args.putSerializable("templateType", templateType);
        f.setArguments(args);

        return f;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);

        // A failed cast is only logged at debug level and leaves mTemplateType as it was.
        if (args != null){
            try{
                mTemplateType = (SettingsConstants.TemplateType)args.getSerializable("templateType");
            }catch (Exception e){
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, viewGroup, savedInstanceState);

        GBLog.i(TAG, "onCreateView");

        // attachToRoot is true, so the pager layout is added straight into the parent's content
        // view.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        // findViewById searches from the parent's view, which now contains the layout inflated
        // above.
        setPager((ViewPager) view.findViewById(R.id.multicat_pager));

        // mTemplateType is whatever recoverBundle set before this point, or null.
        GBFragmentStatePagerAdapter adapter = new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);

        initPagerBehaviour();

        // Observed with this fragment as lifecycle owner; each emitted subsection index resets
        // that subsection's navbar scroll offset to 0.
        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(final Integer subsectionIndex) {
                mNavbar.updateSubsectionScrolledY(subsectionIndex,0);
            }
        });

        return view;

    }

}
