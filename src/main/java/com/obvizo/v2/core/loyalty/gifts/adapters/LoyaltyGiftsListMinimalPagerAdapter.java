/*
 * Builds one LoyaltyGiftDetailsFragment per gift and hands them to a ViewPager in list order.
 * setListGiftsData replaces the whole set and notifies the pager. Because getItemPosition returns
 * POSITION_NONE for every page, the pager drops its old pages and asks getItem again.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One gift detail page per gift of the user, in the order of the list.
 */
public class LoyaltyGiftsListMinimalPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mListFragments = new ArrayList<>();

    public LoyaltyGiftsListMinimalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListGiftsData(String sectionId, List<GBGiftDetail> gifts, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType openedType,
                                 LoyaltyGiftDetailsFragment.OnGiftDetailListener listener) {
        // Clearing comes first, so a null list leaves the pager empty.
        mListFragments.clear();
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                // Each page gets its gift, the gift id as text, the opened type and its own index
                // in the list.
                LoyaltyGiftDetailsFragment fragment = LoyaltyGiftDetailsFragment.newInstance(sectionId, gifts.get(i), false,
                        String.valueOf(gifts.get(i).getId()), openedType, i);
                fragment.setOnGiftDetailListener(listener);
                mListFragments.add(fragment);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment rather than creating one; position must be below
        // getCount().
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt when the list changes.
        return POSITION_NONE;
    }
}
