/*
 * Shared base for horizontally paged article lists. A tap opens the detail activity chosen by the
 * section's detail template and sends the article ids, the tapped position and a page-return flag.
 * The activity is started for a result with request code 555. When it returns a page number as its
 * result code, the recycler scrolls to that page and the pager dots follow.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;

public abstract class ArticleBaseListHorizontalFragment extends AbsBaseListHorizontalFragment {


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int listPosition) {
		// Index of the tapped object in the items list, or -1 if indexOf does not find it.
		int selectedPosition = getmItemsList().indexOf(indicator.getObjectData());

		Intent intent = null;
		// The three toolbar templates map to their activities; every other value, null included,
		// falls back to the classic detail activity.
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

		// Ids of non-null items in list order, leaving out items typed "facebooknativead".
		ArrayList<String> itemsIdList = new ArrayList<String>();
		for (GBItem item : getmItemsList()) {
			if (item != null) {
				if(!item.getType().equals("facebooknativead")) {
					itemsIdList.add(item.getId());
				}
			}
		}

		intent.putStringArrayListExtra("items_ids", itemsIdList);
		intent.putExtra("subsectionIndex", mSubsectionIndex);

		intent.putExtra("selectedItem", selectedPosition);
		intent.putExtra("sectionIndex", mSectionId);
		// Extra sent only by this horizontal base, alongside the same keys the vertical base uses.
		intent.putExtra("pageNumberReturn", true);

		FragmentActivity activity = getActivity();
		// Started through the fragment rather than the activity, so the result comes back to this
		// fragment's onActivityResult under request code 555.
		startActivityForResult(intent, 555);
		NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns the page to scroll back to as result code; -555 stands for the first page
		if (requestCode == 555 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
			int pageToGo = 0;
			if (resultCode == -555) {
				pageToGo = 0;
			} else {
				pageToGo = resultCode;
			}
			// Scroll first, then select the same page on the dots so the indicator matches the
			// visible page.
			getRecyclerView().scrollToPosition(pageToGo);
			getRecyclerPagerIndicatorDots().selectOnDotPageSelected(pageToGo);
		}
	}
}
