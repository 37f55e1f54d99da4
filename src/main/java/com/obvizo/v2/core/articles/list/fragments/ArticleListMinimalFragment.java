/*
 * Horizontal paged article list whose display mode is passed in through the fragment arguments.
 * The mode is restored in recoverBundle and handed to the minimal recycler adapter. It also
 * decides whether section margins apply. The view step shows or hides the pager dots from section
 * settings. The view-created step sets list and dot margins by mode and category template.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalRecyclerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

public class ArticleListMinimalFragment extends ArticleBaseListHorizontalFragment {

    private static final String TAG = ArticleListMinimalFragment.class.getSimpleName();

    /**
     * Arguments key under which the minimal mode is serialized.
     */
    private static final String MINIMAL_MODE_KEY = "MinimalMode";
    /**
     * Stays null if the arguments lack the key or the stored value cannot be cast.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public static ArticleListMinimalFragment newInstance(String sectionId, int subsectionIndex, CommonConstants.MinimalMode minimalMode) {
        ArticleListMinimalFragment f = new ArticleListMinimalFragment();
        // createBundle fills the arguments first; the mode is then added to the same bundle, which
        // is set again as the arguments.
        f.createBundle(sectionId, subsectionIndex);
        Bundle args = f.createOrGetBundle();
        args.putSerializable(MINIMAL_MODE_KEY, minimalMode);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if(bundle != null) {
            // A failed cast is only logged at debug level, and mMinimalMode keeps its earlier
            // value.
            try {
                mMinimalMode = (CommonConstants.MinimalMode) bundle.getSerializable(MINIMAL_MODE_KEY);
            }catch(Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // With the pager setting on, dots use the section's on colour, background colour and
        // background opacity; otherwise they are disabled.
        if (Settings.getGbsettingsSectionsMinimalShowpager(mSectionId)) {
            enablePagerIndicator(Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId), Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId));
        } else {
            disablePagerIndicator();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only PICTURE mode uses the section margins; any other mode, including null, falls to the
        // zero-margin branch below.
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

            // With tag or label categories, the tag padding is added to top, and the inset is
            // added to bottom only when bottom is positive. Example: top 10 and padding 24 give
            // 34; a bottom of 0 stays 0.
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS) {
                setTemplateMargins(0,
                        top + CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId),
                        0,
                        bottom > 0 ? bottom + InsetsManager.INSTANCE.getInsetValue(mSectionId, true, false, false, false) : bottom,
                        false);
            } else {
                // The last flag is the inverse of shouldContentStartUnderNavbar for this section.
                setTemplateMargins(0, top, 0, bottom, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
            }

            // The list gets zero left and right margins here, while the section's left and right
            // margins go to the indicator dots.
            setIndicatorDotsMargins(left, 0, right, bottom);
        } else {
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS) {
                // Tag and label categories still get the tag top padding as top margin; all other
                // sides are zero.
                setTemplateMargins(0,
                        CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId),
                        0,
                        0,
                        false);
            } else {
                setTemplateMargins(0, 0, 0, 0, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
            }
        }
    }

        /**
         * Three-argument overload with adapter configs; the restored minimal mode is passed to the
         * adapter.
         */
        @Override
        protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
            return new ArticlesListMinimalRecyclerAdapter(context, configs, sectionId, mMinimalMode);
        }


}
