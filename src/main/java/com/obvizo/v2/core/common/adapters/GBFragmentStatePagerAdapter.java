/*
 * Base pager adapter for a section that shows one page per enabled subsection, or a single page
 * when subsections are off or their count is zero. Pages are built on demand in getItem: a
 * subclass supplies a template fragment, and PrivateFragmentFactory turns it into the final
 * fragment using the section, subsection and module type. Built fragments are cached by weak
 * reference, and each requested position is published through a LiveData.
 */
package com.obvizo.v2.core.common.adapters;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.routes.PrivateFragmentFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public abstract class GBFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak references let the fragment manager release fragments; a cleared entry is built again
     * on the next request.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    protected int mSubsectionsCount;
    protected String mSectionId;
    protected SettingsConstants.TemplateType mTemplateType;
    protected SettingsConstants.ModuleType mModuleType;

    protected MutableLiveData<Integer> mCreatedFragmentIndexLiveData;

    protected boolean hasSubsections = false;

    public GBFragmentStatePagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, SettingsConstants.ModuleType moduleType) {
        super(fm);
        mModuleType = moduleType;
        mTemplateType = templateType;
        mSectionId = sectionId;
        // Example: with subsections enabled and a count of 3 there are 3 pages; with a count of 0,
        // or with subsections disabled, there is 1 page.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 0 ||
                !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;

        mCreatedFragmentIndexLiveData = new MutableLiveData<>();
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Published before the lookup, so observers see every requested position, including ones
        // served from the cache; setValue requires the main thread, which is where the pager calls
        // getItem.
        mCreatedFragmentIndexLiveData.setValue(position);
        // Without subsections, -1 is passed on as the subsection index.
        int index = hasSubsections ? position : -1;
        if (mFragList.get(index) == null || mFragList.get(index).get() == null) {
            Fragment fragment = createFinalFragment(mSectionId, index, mTemplateType, position);
            mFragList.put(position, new WeakReference<>(fragment));
            return fragment;
        } else {
            return mFragList.get(index).get();
        }
    }

    public abstract Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int position);

    /**
     * Declared final so every subclass page goes through the factory wrapping step.
     */
    protected final Fragment createFinalFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int position) {
        Fragment templateFragment = createFragmentTemplate(sectionId, subsectionIndex, templateType, position);
        return PrivateFragmentFactory.createFinalFragment(sectionId, subsectionIndex, mModuleType, templateType, templateFragment);
    }

    public LiveData<Integer> getCreatedFragmentIndexLiveData() {
        return mCreatedFragmentIndexLiveData;
    }
}
