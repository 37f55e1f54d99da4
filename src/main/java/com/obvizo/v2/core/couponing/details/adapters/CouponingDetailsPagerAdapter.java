/*
 * Backs a pager of coupon detail pages with two lists that share indexes: one fragment per coupon,
 * and the coupon data itself. setListCoupons rebuilds both lists, picking each page's fragment
 * type from the section's detail template. getItem, getItemData and getPostionOfCouponId then read
 * by position. getItemPosition returns POSITION_NONE, so after each rebuild the pager drops and
 * recreates every page.
 */
package com.obvizo.v2.core.couponing.details.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailBannerFragment;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailMinimalFragment;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.List;

public class CouponingDetailsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Index j here is the page for the coupon at index j of mListItemsData.
	 */
	private List<Fragment> mListFragments = new ArrayList<>();

	private List<GBCoupon> mListItemsData = new ArrayList<GBCoupon>();

	/** Default Constructor. */
	public CouponingDetailsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// Any index at or past the fragment count gives null instead of throwing.
		if( i  < getCount() ){
			return mListFragments.get(i);
		}else{
			return null;
		}
	}

	@Override
	public int getCount() {
		return mListFragments.size();
	}

	public GBCoupon getItemData( int i ){
		if( i < mListItemsData.size() ){
			return mListItemsData.get(i);
		}
		return null;
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Get the position of an item by its ID
	 * ---------------------------------------------------------------------------------------------
	 * @param couponId - the ID of the requested item
	 * @return - the position or -1 if the item is not present in the adaptater 
	 */
	public int getPostionOfCouponId( String couponId ){
		if( getCount() > 0 ){
			if( Utils.isStringNonNull(couponId)){
				for( int i = 0; i < mListItemsData.size(); i++ ){
					// Matching is done on text, so the coupon id is turned into a String first;
					// for example, an id of 42 matches "42".
					if( String.valueOf(mListItemsData.get(i).getId()).equals(couponId) ){
						return i;
					}
				}
			}
		}
		return -1;
	}

	public void setListCoupons(final Activity activity, String simpleItemIdCookie, List<GBCoupon> listCouponData) {
		mListFragments.clear();
		// Both lists are reset before the null check, so a null cookie or null list leaves the
		// pager empty rather than showing old coupons.
		mListItemsData = new ArrayList<GBCoupon>();
		if ((simpleItemIdCookie != null) && (listCouponData != null)) {
			mListItemsData = listCouponData;
			for (int j = 0; j < listCouponData.size(); j++) {
				GBCoupon coupon = listCouponData.get(j);

				// The template depends only on the cookie, so every page gets the same fragment
				// type; any template type not handled below shows a NotFoundFragment.
				SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(simpleItemIdCookie);

				switch (templateType) {
				case COUPONING_DETAIL_BANNER:
                    mListFragments.add(CouponingDetailBannerFragment.newInstance(activity, simpleItemIdCookie, coupon, j));
					break;
                case COUPONING_DETAIL_MINIMAL:
                	mListFragments.add(CouponingDetailMinimalFragment.newInstance(activity, CouponingDetailMinimalFragment.CouponingMinimalType.DETAIL_MINIMAL, simpleItemIdCookie, coupon, j));
                    break;
				default:
					mListFragments.add(new NotFoundFragment());
					break;
				}
			}
		}
		if (!activity.isFinishing()) {
			notifyDataSetChanged();
		}
	}

	@Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// An IllegalStateException raised by the superclass while removing a page is printed and
		// swallowed instead of crashing.
		try {
			super.destroyItem(container, position, object);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
