/*
 * Shared base for vertical article lists. On resume it creates or refreshes the native ads manager
 * for the section, with this fragment as listener. When the manager reports an ad with a valid
 * index, the ad is stored and re-inserted into the list at that index on every adapter update. A
 * tap on a cell opens the detail activity chosen by the section's detail template, passing all
 * article ids and the tapped position.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleBaseListFragment extends AbsBaseListFragment implements AdsManagerListener {

	@SuppressWarnings("unused")
	private static final String TAG = ArticleBaseListFragment.class.getSimpleName();

	/**
	 * Created lazily on the first resume where ads are allowed; each later such resume only
	 * refreshes it.
	 */
	protected IAdsBannerManager bannerManager;
	/**
	 * The last ad reported with a non-negative index. It stays set and is re-inserted by every
	 * onUpdateAdapterData call.
	 */
	protected GBNativeAd mGBNativeAd;

	@Override
	public void onResume() {
		super.onResume();

		// Ads are only set up when the section does not disable them and the ads module is
		// activated. Otherwise bannerManager keeps whatever value it had.
		if (!Settings.getGbsettingsSectionsAdsDisabled(mSectionId) && AdsModuleManager.getInstance().isModuleActivated()) {
			if (bannerManager == null) {
				// This fragment is passed as the listener, so the manager's onAdExists/onAdFailed
				// callbacks arrive here.
				this.bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildFacebookNativeAdsManager(getActivity(), this);
			} else {
				bannerManager.refreshBanner(getActivity());
			}
		}
	}

	@Override
	public void onAdFailed() {
	}

	@Override
	public void onAdExists(GBNativeAd ad) {
		// Ads with a negative index are ignored and leave any earlier stored ad in place.
		if (ad != null && ad.getIndex() >= 0) {
			this.mGBNativeAd = ad;
			// Works on a new list, so the ad insertion in onUpdateAdapterData edits this copy and
			// not the list returned by getmItemsList.
			List<Object> listItems = new ArrayList<Object>(getmItemsList());
			onUpdateAdapterData(listItems);
		}
	}

	@Override
	public void onCloseAd() {
	}

	@Override
	public void onAdExists(View view) {
	}


	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int listPosition) { 
		// Position of the tapped object in the full items list; indexOf gives -1 if it is not
		// there.
		int selectedPosition = getmItemsList().indexOf(indicator.getObjectData());

		Intent intent = null;
		// Only the three toolbar templates get their own activity. Any other value, including
		// null, opens the classic detail activity.
		SettingsConstants.TemplateType detailTpl = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

		if (detailTpl == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
			intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
		} else if (detailTpl == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
			intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
		} else if (detailTpl == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
			intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
		} else {
			intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
		}

		// Collects ids in list order, skipping null items and items whose type is
		// "facebooknativead".
		ArrayList<String> itemsIdList = new ArrayList<String>();
		for (GBItem item : getmItemsList()) {
			if (item != null) {
				if(!item.getType().equals("facebooknativead")) {
					itemsIdList.add(item.getId());
				}
			}
		}

		// The detail activity reads the extras under these keys; "sectionIndex" carries the
		// section id string.
		intent.putStringArrayListExtra("items_ids", itemsIdList);
		intent.putExtra("subsectionIndex", mSubsectionIndex);

		intent.putExtra("selectedItem", selectedPosition);
		intent.putExtra("sectionIndex", mSectionId);

		Activity activity = getActivity();
		activity.startActivity(intent);
		// Applied right after startActivity so the forward transition of this section is used for
		// the new screen.
		NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);

	}


	@Override
	protected void onUpdateAdapterData(List<Object> listItems) {
		if(mGBNativeAd!= null){
			if(listItems.contains(mGBNativeAd)){
				listItems.remove(mGBNativeAd);
			}
			if(listItems.size() < mGBNativeAd.getIndex() + 1){
				listItems.add(mGBNativeAd);
			} else{
				listItems.add(mGBNativeAd.getIndex(), mGBNativeAd);
			}
		}

		super.onUpdateAdapterData(listItems);
	}
}
