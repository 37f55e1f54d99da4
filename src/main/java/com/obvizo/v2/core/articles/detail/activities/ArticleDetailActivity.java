/*
 * Abstract swipe-through article detail screen. onCreate reads the section id and starting index
 * from the intent, treats the inherited item list as articles, and resolves the text size and the
 * section's content template. newFragment builds one fragment per article, choosing its type from
 * the article's own template or the section's. Toolbar clicks change the font size, toggle
 * favorites, share, or open comments; font changes are pushed into every live fragment and saved
 * to shared preferences so later screens start at the same size.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {
    private static final String TAG = ArticleDetailActivity.class.getSimpleName();
    protected List<GBArticle> mArticles;
    private SharedPreferences mSharedPreferences;
    protected int mArticleTextSize;
    protected CommonToolbarItem mLastFontItem;
    protected GBAdBannerContainerView mAdView;
    /**
     * Extra bottom padding handed to every fragment's webview; it stays 0 unless a subclass
     * changes it.
     */
    protected int mWebviewAdditionnalPaddingBottom = 0;
    /**
     * Section-level template; it is UNKNOWN only until onCreate resolves it.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;
    protected int mSelectedIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras must be present; a missing selectedItem reads as 0.
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        // The inherited item list is reused as articles through an unchecked double cast, so both
        // fields refer to the same list object.
        mArticles = (List<GBArticle>) (List<?>)mItems;

        //GETTING fontsize
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        // A value of -1 means no size has been saved yet; the section setting is used instead,
        // with 0 falling back to 18, and the result is stored at once with a synchronous commit.
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mArticleTextSize == -1)
        {
            mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            mArticleTextSize = (mArticleTextSize != 0) ? mArticleTextSize : 18;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mArticleTextSize);
            editor.commit();
        }


        // An UNKNOWN section template is replaced by the default that Utils chooses for the
        // section.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId) ;
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN)
            mContentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);

        mViewModel.setSelectedItemIndex(mSelectedIndex);
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    protected Fragment newFragment(int position) {
        Fragment fragment = null;

        // Positions outside the list yield null.
        if (position < mArticles.size() && position > -1) {
            // Manage the exception of cached models without contentTemplate
            SettingsConstants.ContentTemplateType contentTemplate = Utils.isStringValid(mArticles.get(position).getContentTemplate()) ? getArticleContentTemplateType(mArticles.get(position).getContentTemplate()) : mContentTemplateType;
            // A template on the article that Utils.isStringValid accepts wins over the section
            // template. For example, an article marked GBArticleContentTemplateTypeBanner in a
            // BANNER_NO_NAVBAR section gets the no-navbar fragment. CLASSIC and any other value go
            // to the default branch and get the classic fragment.
            switch (contentTemplate) {
                case BANNER:
                    fragment = ArticleDetailBannerFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, null, position );
                    break;
                case BANNER_INFOS:
                    fragment = ArticleDetailBannerInfosFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, position );
                    break;
                case BANNER_NO_NAVBAR:
                    fragment = ArticleDetailBannerNoNavbarFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, position );
                    break;
                default:
                    GBLog.w(TAG,"Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    fragment = ArticleDetailClassicFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, position );
                    break;
            }
        }

        return fragment;


    }

    @Override
    protected int nbFragments() {
        // Zero when the article list was never set.
        return mArticles != null ? mArticles.size() : 0;
    }


    /**
     * Handle buttons clicks in the toolbar
     */
    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Nothing happens for an empty list; otherwise the action applies to the article on the
        // current pager page.
        if (!mArticles.isEmpty()) {
            GBArticle current = mArticles.get(mPager.getCurrentItem());
            switch (item.getType()) {
                // Update text size
                case FONT_MINUS:
                    // Re-enables whichever font button was pressed last, so a button disabled at a
                    // limit comes back once the opposite button is used.
                    if (mLastFontItem != null)
                        mLastFontItem.setEnabled(true);
                    mLastFontItem = item;

                    // Text size steps by 3 and is clamped to 12..25. From 18, minus gives 15, then
                    // 12 and disables minus; plus then gives 15 and re-enables minus.
                    mArticleTextSize -= 3;
                    if (mArticleTextSize <= 12) {
                        mArticleTextSize = 12;
                        item.setEnabled(false);
                    } else {
                        item.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("article_font", "Decreased", current.getTitle());
                    setFontSizeInFragments();
                    GBLog.d(TAG, "New font size is " + mArticleTextSize);
                    break;

                case FONT_PLUS:
                    if (mLastFontItem != null)
                        mLastFontItem.setEnabled(true);
                    mLastFontItem = item;

                    mArticleTextSize += 3;
                    // From 18, plus gives 21, then 24, then 27 clamped to 25 with the button
                    // disabled.
                    if (mArticleTextSize >= 25) {
                        mArticleTextSize = 25;
                        item.setEnabled(false);
                    } else {
                        item.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("article_font", "Increased", current.getTitle());
                    setFontSizeInFragments();
                    GBLog.d(TAG, "New font size is " + mArticleTextSize);
                    break;

                case FAVORITE:
                    // The button's selected state decides between add and delete; afterwards it is
                    // reset from DataManager so it shows what was actually stored. Only additions
                    // are tracked in stats.
                    if (item.isSelected()) {
                        DataManager.instance().deleteFavorite(current);
                    } else {
                        DataManager.instance().addFavorite(current, mSectionId);
                        StatsManager.getInstance().trackItemFavorite(current, mSectionId, current.getThumbnail());
                    }
                    item.setSelected(DataManager.instance().isFavorite(current));
                    break;

                case SHARE:
                    IntentUtils.share(this,
                            current.getTitle(),
                            current.getUrl(),
                            current.getId(),
                            mSectionId);
                    break;

                case COMMENT:
                    // Disqus threads use the article's Disqus URL when valid and its normal URL
                    // otherwise; without Disqus, the built-in comment list gets the article's
                    // comment and post URLs.
                    if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                        DisqusCommentsActivity.startActivity(this, mSectionId,
                                Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                                Utils.isStringValid(current.getDisqusUrl()) ?
                                        current.getDisqusUrl() : current.getUrl(),
                                        current.getTitle(),
                                        current.getDisqusIdentifier());
                    } else {
                        CommentListActivity.startActivity(this, mSectionId,
                                current.getCommentsUrl(),
                                current.getCommentsPostUrl(),
                                current.getId(),
                                current.getTitle());
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Change the fontsize in all opened fragments and save it
     */
    private void setFontSizeInFragments() {
        // mFragList holds weak references by key, and cleared references are skipped. Classic
        // fragments are recognized by type; every other live fragment is handled as
        // ArticleDetailBannerFragment.
        for (int i = 0; i < mFragList.size(); i++) {
            int key = mFragList.keyAt(i);
            WeakReference<Fragment> fragRef = mFragList.get(key);

            if (fragRef != null && fragRef.get() != null) {
                if( fragRef.get() instanceof ArticleDetailClassicFragment) {
                    ArticleDetailClassicFragment articleFrag = (ArticleDetailClassicFragment) fragRef.get();
                    articleFrag.updateFontSize(mArticleTextSize);
                } else {
                    ArticleDetailBannerFragment articleFrag = (ArticleDetailBannerFragment) fragRef.get();
                    articleFrag.updateFontSize(mArticleTextSize);
                }

            }
        }

        // Saving here makes the new size the starting size for the next onCreate.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mArticleTextSize);
        editor.commit();
    }


    public int getmArticleTextSize() {
        return mArticleTextSize;
    }


    public void onScroll(float scrollX, float scrollY) {
        // Forwards the offsets to the navbar with scrollY first, scrollX second and 0 last.
        mNavbar.notifyScrollChanged((int) scrollY, (int) scrollX, 0);
    }


    public void manageNavbarCustomization() {

        // The back button is always added; transparency depends only on the section template, not
        // on the article's.
        addBackButtonToNavbar();
        // If navbar transparency should be enabled
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR) {
            mNavbar.setNavbarTransparent();
        }

    }

    /**
     * Maps an article's template string to a type. The banner string becomes BANNER_NO_NAVBAR when
     * the section uses that template and BANNER otherwise, the banner-infos string gives
     * BANNER_INFOS, and any other string gives CLASSIC.
     */
    private SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
        try {

            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                // If navbar transparency is enabled
                return (mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR) ? SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR : SettingsConstants.ContentTemplateType.BANNER;

            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                return  SettingsConstants.ContentTemplateType.BANNER_INFOS;

            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG,"ContentTemplate type impossible to get " + contentTemplate);
        }

        return SettingsConstants.ContentTemplateType.CLASSIC;
    }


    public void handleAdDisplay() {
        // Does nothing without an ad view. The flag passed is true only when the current article
        // is a full version and ads are not disabled for the user.
        if(mAdView == null)
            return;
        // Display ads in banner, depending on the full version condition
        mAdView.refreshAdBanner(mSectionId, mArticles.get(mPager.getCurrentItem()).isFullVersion() && ! GBApiUserHelper.INSTANCE.isAdsDisabledForUser() );

    }

    @Override
    protected void refreshContent() {
        // Re-reads the inherited list so mArticles follows reloaded content.
        mArticles = (List<GBArticle>) (List<?>) mItems;
    }
    
}
