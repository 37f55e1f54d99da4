/*
 * Picks which article list fragment to build for each pager page. The base adapter receives the
 * section id, the template type and the ARTICLE module type, and calls createFragmentTemplate for
 * a page. Each fragment gets the same section id and subsection index. Only the template type
 * decides which fragment class is used.
 */
package com.obvizo.v2.core.articles.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.articles.list.fragments.ArticleListCheckerboardFragmentRecycler;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicUneFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGridFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGridUneFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListImmersiveFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshowFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListVisuelsFragment;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class ArticlesListPagerAdapter extends GBFragmentStatePagerAdapter {


    private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();


    /**
     * Always passes ModuleType.ARTICLE, so the base adapter treats every page of this pager as
     * article content.
     */
    public ArticlesListPagerAdapter(FragmentManager fragmentManager, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fragmentManager, sectionId, templateType, SettingsConstants.ModuleType.ARTICLE);
    }


    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int position) {

        Fragment f = null;

        switch (templateType) {

           case ARTICLE_LIST_CLASSIC:
               f = ArticleListClassicFragment.newInstance(sectionId, subsectionIndex);
               break;

           case ARTICLE_LIST_CLASSIC_UNE:
               f = ArticleListClassicUneFragment.newInstance(sectionId, subsectionIndex);
               break;

            case ARTICLE_LIST_GRID_CLASSIC:
               f = ArticleListGridFragment.newInstance(sectionId, subsectionIndex);
               break;

            case ARTICLE_LIST_VISUELS:
               f = ArticleListVisuelsFragment.newInstance(sectionId, subsectionIndex);
                break;

            case ARTICLE_LIST_SLIDESHOW:
               f = ArticleListSlideshowFragment.newInstance(sectionId, subsectionIndex);
				break;

            case ARTICLE_LIST_UNEGRID:
               f = ArticleListGridUneFragment.newInstance(sectionId, subsectionIndex);
                break;

            case ARTICLE_LIST_CHECKERBOARD:
               f = ArticleListCheckerboardFragmentRecycler.newInstance(sectionId, subsectionIndex);
                break;

            case ARTICLE_LIST_IMMERSIVE:
               // The immersive fragment's factory sits on its Kotlin companion object, so from
               // Java it is reached through Companion.
               f = ArticleListImmersiveFragment.Companion.newInstance(sectionId, subsectionIndex);
                break;

           // Any template type not listed above ends here, including detail or non-article types.
           // It logs a warning and falls back to the classic list, so no branch leaves f null.
           default:
               GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
               f = ArticleListClassicFragment.newInstance(sectionId, subsectionIndex);
               };
               return f;
    }
}
