/*
 * Acts as a bridge that page scripts in a WebView call when a gallery picture is tapped. It finds
 * the tapped picture's position among the known pictures and opens OpenPhotoGalleryActivity with
 * the whole picture list and the picture's on-screen geometry. The constructor stores three
 * things: the host activity, the picture map keyed by id, and the fragment that hosts the WebView.
 * The single bridge method moves onto the UI thread and then picks the Intent extras by the
 * fragment's runtime class, reading that fragment's own scroll, offset and padding getters. The
 * map's insertion order sets both the list order and the index that is sent.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OpenPhotoJavascriptInterface {

    public final static String TAG = "OpenPhotoJavascriptInterface";

    public final static String JAVASCRIPT_INTERFACE_NAME = "GalleryPicture";

    /**
     * Pictures keyed by the id a script passes as idName. Being a LinkedHashMap, it iterates in
     * insertion order, so the list sent to the gallery and the clickedIndex both follow the order
     * in which entries were put.
     */
    public LinkedHashMap<String, GBPhotoGalleryContent> mContentList;

    /**
     * Used both to post the work to the UI thread and as the Context that starts the gallery
     * activity.
     */
    public Activity mActivity;

    /**
     * The runtime class of this fragment alone decides which branch builds the Intent, and so
     * which extras are sent and which getters supply scroll and padding values. When it is null,
     * no instanceof test matches and the generic last branch runs.
     */
    public Fragment mFrag;
    public LinkedHashMap<String,String> mList;
    public LinkedHashMap<String,String> mLargeImageList;


    /**
     * Only references are stored and nothing is copied. Changes made later to the map passed in
     * are therefore seen the next time a picture is tapped.
     */
    public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String,GBPhotoGalleryContent> imageList, Fragment frag) {
        this.mActivity = activity;
        this.mContentList = imageList;
        this.mFrag = frag;
    }

    /**
     * Returns the same map instance held in mContentList, so callers share and can change it.
     */
    public LinkedHashMap<String, GBPhotoGalleryContent> getmList() {
        return mContentList;
    }

    /**
     * The annotation exposes this method to WebView scripts, and the WebView calls it on a
     * background thread, not the UI thread. idName must be a key of mContentList; the other
     * arguments are layout values measured by the page and forwarded mostly unchanged.
     */
    @JavascriptInterface
    public void showDetailGalleryImage(final String idName,final boolean isHeader,final int imgOffsetTop,final int imageHeight,final int imageMarginLeft, final int imageMarginRight) {
        // startActivity and the fragment getters read below must run on the UI thread, so the
        // whole body is posted there. The arguments are final so the Runnable can capture them.
        mActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                List<GBPhotoGalleryContent> itemList;
                int index = 0;
                // The values are copied into an ArrayList in map order. A real ArrayList is needed
                // because putParcelableArrayListExtra takes an ArrayList, and the list is cast to
                // one below.
                if(mContentList != null){ itemList = new ArrayList<>(mContentList.values());
                }else{
                    itemList = null;
                }

                // The tapped picture is matched by image URL, not by id, and the last match wins;
                // when nothing matches, index stays 0. Example: with entries a->u1, b->u2 and
                // c->u2, tapping "b" gives index 2, because c shares b's URL and comes later.
                for(int i=0;i<itemList.size();i++){
                    if(itemList.get(i).getImageUrl().equals(mContentList.get(idName).getImageUrl())){
                        index = i;
                    }
                }

                // The branches are tested from top to bottom and the first instanceof match wins.
                // For an article banner, isHeader is passed on as received and webViewTop comes
                // from the fragment's web view scroll position.
                if(mFrag instanceof ArticleDetailBannerFragment) {
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((ArticleDetailBannerFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList",(ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop",imgOffsetTop)
                            .putExtra("isHeader",isHeader)
                            .putExtra("fragClass",ArticleDetailBannerFragment.class.getSimpleName())
                            .putExtra("webViewTop",((ArticleDetailBannerFragment) mFrag).getWebViewScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));

                } else if(mFrag instanceof ArticleDetailClassicFragment) {
                    // A classic article always sends isHeader as false, whatever the script
                    // passed. Its other extras match the banner branch.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((ArticleDetailClassicFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList"
                                    , (ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", ArticleDetailClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((ArticleDetailClassicFragment) mFrag).getWebViewScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));

                } else if(mFrag instanceof EventDetailClassicFragment) {
                    // webViewTop is the fragment's web view top plus the section's top margin from
                    // Settings; for example, 120 plus a margin of 16 sends 136. The header flag
                    // goes under the key "isCover" here, not "isHeader", and the scroll position
                    // and the web view's left and right padding are added.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((EventDetailClassicFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList"
                                    , (ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailClassicFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft",imageMarginLeft)
                            .putExtra("webViewTop", ((EventDetailClassicFragment) mFrag).getWebViewTop()+ Settings.getGbsettingsSectionsMarginTop(((EventDetailClassicFragment) mFrag).getSectionId(),true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll",((EventDetailClassicFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isCover",isHeader)
                            .putExtra("webViewPaddingLeft",((EventDetailClassicFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight",((EventDetailClassicFragment) mFrag).getPaddingRightOfWebView()));

                }else if(mFrag instanceof EventDetailBannerFragment) {
                    // An event banner sends the same extras as the classic event branch, except
                    // that the header flag uses the key "isHeader".
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((EventDetailBannerFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList"
                                    , (ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailBannerFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft",imageMarginLeft)
                            .putExtra("webViewTop", ((EventDetailBannerFragment) mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((EventDetailBannerFragment) mFrag).getSectionId(),true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll",((EventDetailBannerFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isHeader",isHeader)
                            .putExtra("webViewPaddingLeft",((EventDetailBannerFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight",((EventDetailBannerFragment) mFrag).getPaddingRightOfWebView()));

                } else if(mFrag instanceof EventDetailCoverFragment) {
                    // An event cover builds exactly the extras of the event banner, read from its
                    // own getters.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((EventDetailCoverFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList"
                                    , (ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailCoverFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft",imageMarginLeft)
                            .putExtra("webViewTop", ((EventDetailCoverFragment) mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((EventDetailCoverFragment) mFrag).getSectionId(),true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll",((EventDetailCoverFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isHeader",isHeader)
                            .putExtra("webViewPaddingLeft",((EventDetailCoverFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight",((EventDetailCoverFragment) mFrag).getPaddingRightOfWebView()));

                } else if(mFrag instanceof BaseSoundDetailFragment && (((BaseSoundDetailFragment)mFrag).getSound().getOriginalThumbnail() == null || index != 0)) {
                    // This branch is taken for a sound fragment when the sound has no original
                    // thumbnail or the tapped picture is not the first one. It sends
                    // web-view-based geometry and no header flag.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((BaseSoundDetailFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList"
                                    , (ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", BaseSoundDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft",imageMarginLeft)
                            .putExtra("webViewTop", ((BaseSoundDetailFragment) mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((BaseSoundDetailFragment) mFrag).getSectionId(),true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll",((BaseSoundDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight",imageMarginRight));

                }else if(mFrag instanceof BaseSoundDetailFragment) {
                // This branch is reached only for a sound fragment whose original thumbnail is set
                // and whose tapped index is 0, so that first picture is handled as the header. The
                // offset, margins and webViewTop are sent as 0 and isHeader is forced to true. The
                // value received in imageMarginLeft is passed on under the key "realWidth".
                mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                        .putExtra("clickedIndex", index)
                        .putExtra("sectionID", ((BaseSoundDetailFragment) mFrag).getSectionId())
                        .putParcelableArrayListExtra("itemList"
                                , (ArrayList<? extends Parcelable>) itemList)
                        .putExtra("offsetTop", 0)
                        .putExtra("fragClass", BaseSoundDetailFragment.class.getSimpleName())
                        .putExtra("imageMarginLeft",0)
                        .putExtra("webViewTop", 0)
                        .putExtra("imageHeight", imageHeight)
                        .putExtra("scroll",((BaseSoundDetailFragment) mFrag).getScrollViewScrollY())
                        .putExtra("imageMarginRight",0)
                        .putExtra("isHeader",true)
                        .putExtra("realWidth",imageMarginLeft));

            }else if(mFrag instanceof VideoDetailBannerFragment){
                    // A video banner always sends isHeader as false, and webViewTop comes from the
                    // fragment's getScrollY rather than from a web view getter.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((VideoDetailBannerFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList",(ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", VideoDetailBannerFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((VideoDetailBannerFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));

                }  else if(mFrag instanceof VideoDetailClassicFragment) {
                    // A video classic fragment sends the same extras as the video banner, read
                    // from its own getters.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((VideoDetailClassicFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList",(ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", VideoDetailClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((VideoDetailClassicFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));

                } else if(mFrag instanceof MapsDetailFragment){
                    // A map detail sends web view top plus section margin, the scroll position and
                    // isHeader as received. Unlike the event branches, it sends no padding extras.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((MapsDetailFragment)mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList"
                                    ,(ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", MapsDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft",imageMarginLeft)
                            .putExtra("webViewTop", ((MapsDetailFragment)mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((MapsDetailFragment)mFrag).getSectionId(),true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll",((MapsDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isHeader",isHeader));

                }else if(mFrag instanceof AboutListClassicFragment){
                    // An about classic list sends the same shape of extras as the video branches:
                    // isHeader false and webViewTop from getScrollY.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putExtra("sectionID", ((AboutListClassicFragment)mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList"
                                    ,(ArrayList<? extends Parcelable>) itemList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", AboutListClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((AboutListClassicFragment)mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));

                }else if(mFrag instanceof AboutListImageFragment){
               // An about image list sends the same shape of extras as the map branch: web view
               // top plus section margin, scroll and isHeader as received.
               mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                       .putExtra("clickedIndex", index)
                       .putExtra("sectionID", ((AboutListImageFragment)mFrag).getSectionId())
                       .putParcelableArrayListExtra("itemList"
                               ,(ArrayList<? extends Parcelable>) itemList)
                       .putExtra("offsetTop", imgOffsetTop)
                       .putExtra("fragClass", AboutListImageFragment.class.getSimpleName())
                       .putExtra("imageMarginLeft",imageMarginLeft)
                       .putExtra("webViewTop", ((AboutListImageFragment) mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((AboutListImageFragment)mFrag).getSectionId(),true))
                       .putExtra("imageHeight", imageHeight)
                       .putExtra("scroll",((AboutListImageFragment) mFrag).getScrollViewScrollY())
                       .putExtra("imageMarginRight", imageMarginRight)
                       .putExtra("isHeader",isHeader));

            }else{
                    // The fallback, which also covers a null fragment, sends only the index, list,
                    // offset and height. It sends no sectionID, margins or scroll values, and sets
                    // fragClass to "unknown".
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", index)
                            .putParcelableArrayListExtra("itemList"
                                    ,(ArrayList<? extends Parcelable>) itemList )
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("fragClass", "unknown"));
                }
            }
        });
    }
}
