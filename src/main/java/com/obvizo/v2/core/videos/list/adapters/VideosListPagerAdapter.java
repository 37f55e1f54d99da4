/*
 * Supplies a ViewPager with one list fragment per subsection of a video section and picks the
 * fragment class from the template type. Fragments are cached in a sparse array of weak
 * references, so a fragment that is still alive is reused and one that has been collected is
 * created again. Each getItem call also publishes the requested position through LiveData.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicUneFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridUneFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListSlideshowFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListVisuelsFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.lang.ref.WeakReference;

public class VideosListPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = VideosListPagerAdapter.class.getSimpleName();

    /**
     * Holds the pager position passed to getItem, before it is remapped to -1.
     */
    protected MutableLiveData<Integer> mCreatedFragmentIndexLiveData;

    /**
     * Keyed by subsection index, or by -1 when there are no subsections; weak references let
     * collected fragments drop out of the cache.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    private int mSubsectionsCount;
    private String mSectionId;
    private boolean hasSubsections = false;
    private SettingsConstants.TemplateType mTemplateType;

    public VideosListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm);
        mTemplateType = templateType;
        mSectionId = sectionId;
        // Enabled with 4 subsections gives 4 pages; disabled with 4, or enabled with 0, gives 1
        // page.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 0 || !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        // True exactly when the page-count fallback above does not apply.
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;
        mCreatedFragmentIndexLiveData = new MutableLiveData<>();
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

    @Override
    public Fragment getItem(int fileIndex) {

        // LiveData.setValue must run on the main thread; observers receive the pager position even
        // when the key below becomes -1.
        mCreatedFragmentIndexLiveData.setValue(fileIndex);

        Fragment result;

        // Without subsections the single page uses -1 both as cache key and as the fragment's
        // index.
        if (!hasSubsections) {
            fileIndex = -1;
        }

        //Check if a fragment is already instantiated and in memory for this subsection
        if (mFragList.get(fileIndex) != null && mFragList.get(fileIndex).get() != null) {
            result = mFragList.get(fileIndex).get();
        } else {

            //No fragment existing : let's create a new one
            result = createVideoFragment(mSectionId, fileIndex, mTemplateType);
            mFragList.put(fileIndex, new WeakReference<>(result));
        }
        return result;
    }

    /**
     * Each VIDEO_ constant and its ARTICLE_ twin map to the same fragment, so
     * ARTICLE_LIST_SLIDESHOW gives VideosListSlideshowFragment; any other value logs a warning and
     * uses the classic fragment. A null templateType throws NullPointerException in the switch.
     */
    private Fragment createVideoFragment(final String sectionId, final int index, final SettingsConstants.TemplateType templateType) {
        AbsBaseListFragment f;
        switch (templateType) {
            case VIDEO_LIST_CLASSIC:
            case ARTICLE_LIST_CLASSIC:
                f = VideosListClassicFragment.newInstance(sectionId, index);
                break;
            case VIDEO_LIST_CLASSIC_UNE:
            case ARTICLE_LIST_CLASSIC_UNE:
                f = VideosListClassicUneFragment.newInstance(sectionId, index);
                break;
            case VIDEO_LIST_GRID_CLASSIC:
            case ARTICLE_LIST_GRID_CLASSIC:
                f = VideosListGridFragment.newInstance(sectionId, index);
                break;
            case VIDEO_LIST_VISUELS:
            case ARTICLE_LIST_VISUELS:
                f = VideosListVisuelsFragment.newInstance(sectionId, index);
                break;
            case VIDEO_LIST_SLIDESHOW:
            case ARTICLE_LIST_SLIDESHOW:
                f = VideosListSlideshowFragment.newInstance(sectionId, index);
                break;
            case VIDEO_LIST_UNEGRID:
            case ARTICLE_LIST_UNEGRID:
                f = VideosListGridUneFragment.newInstance(sectionId, index);
                break;
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
                f = VideosListClassicFragment.newInstance(sectionId, index);
                break;
        }
        return f;
    }

    /**
     * Exposed as read-only LiveData so callers can observe but not post.
     */
    public LiveData<Integer> getCreatedFragmentIndexLiveData() {
        return mCreatedFragmentIndexLiveData;
    }
}
