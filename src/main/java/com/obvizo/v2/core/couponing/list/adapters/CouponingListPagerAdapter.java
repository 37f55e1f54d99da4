/*
 * Supplies the coupon list pages of a sectioned pager, one fragment per subsection. The base
 * adapter calls createFragmentTemplate with the template type, and this class picks the visual or
 * the classic list fragment. It then hands that fragment the navbar it received from the parent.
 * Unknown template types fall back to the classic list.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListVisualFragment;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = CouponingListPagerAdapter.class.getSimpleName();

    /**
     * Navbar of the hosting pager fragment, given to every list fragment this adapter creates.
     */
    private CommonNavbar commonNavbar;


    public CouponingListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, CommonNavbar parentNavbar) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.COUPONING);
        this.commonNavbar = parentNavbar;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType currentTemplateType, int position) {
        SimpleMulticatListFragment fragment = null;
        // COUPONING_LIST_VISUAL and COUPONING_LIST_CLASSIC each map to their own fragment. Any
        // other type logs a warning and builds the classic fragment. In every branch the fragment
        // receives the parent navbar before it is returned.
        switch (currentTemplateType) {
            case COUPONING_LIST_VISUAL:
                fragment = CouponingListVisualFragment.newInstance(sectionId, subsectionIndex);
                ((CouponingListVisualFragment) fragment).setNavbar(commonNavbar);
                break;
            case COUPONING_LIST_CLASSIC:
                fragment = CouponingListClassicFragment.newInstance(sectionId, subsectionIndex);
                ((CouponingListClassicFragment) fragment).setNavbar(commonNavbar);
                break;
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId
                        + ". Fallback on classic template.");
                fragment = CouponingListClassicFragment.newInstance(sectionId, subsectionIndex);
                ((CouponingListClassicFragment) fragment).setNavbar(commonNavbar);

        }
        return fragment;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        // An IllegalStateException raised while removing a page is printed and swallowed, so a
        // failed page teardown does not stop the pager.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
