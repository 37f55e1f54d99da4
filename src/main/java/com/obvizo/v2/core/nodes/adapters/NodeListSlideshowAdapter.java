/*
 * Supplies ViewPager pages for a section's slideshow, one page per target id in the section
 * settings. The constructor reads the section and template-token display settings once and fills
 * per-target arrays for title color, icon URL and background image URL, all indexed by page
 * position. instantiateItem builds a NodeListSlideshowCell from these cached values, attaches the
 * stored click listener and adds the cell to the container; destroyItem removes it again.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListSlideshowCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListSlideshowAdapter extends PagerAdapter {
    /**
     * Given to each cell only when that cell is created, so a listener set later reaches a page
     * only after the page is rebuilt.
     */
    public View.OnClickListener mListener;
    private String mSectionId;
    /**
     * Nothing shown ever assigns true, so every cell receives false for its icon flag.
     */
    private boolean mShowIcon = false;
    private boolean mShowTitle;

    private String[] mTargets;
    
    private Integer[] mCellTitleColor;
    private int mTitleColor;
    private int mTitleSize;
    private Typeface mTitleTypeface;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private String[] mIconsList;
    private SettingsConstants.EffectImage mEffectImage;
    
    private int mBandBackgroundColor;
    private float mBandBackgroundOpacity;
    private int mOverlayColor;
    private float mOverlayOpacity;

    private String[] mCellBackgroundImage;
    
    private SimpleNavbarFragment mFragment;

    public NodeListSlideshowAdapter(String sectionId, String token, SimpleNavbarFragment fragment) {
        mFragment = fragment;
        mSectionId = sectionId;

        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, token);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, token);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, token);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, token));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, token);
        mTitleColor = Settings.getGbsettingsSectionsTemplatetokenTitlefontColor(sectionId, token);
        mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, token);

        mBandBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenBandbackgroundcolor(mSectionId, token);
        mBandBackgroundOpacity = Settings.getGbsettingsSectionsTemplatetokenBandbackgroundopacity(mSectionId, token);
        mOverlayColor = Settings.getGbsettingsSectionsOverlaycolor(mSectionId);
        mOverlayOpacity = Settings.getGbsettingsSectionsOverlayOpacity(mSectionId);

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);

        // These arrays line up with mTargets: entry i belongs to the page at position i. With
        // three targets, the page at position 2 reads mTargets[2], mCellTitleColor[2],
        // mIconsList[2] and mCellBackgroundImage[2].
        mCellTitleColor = new Integer[mTargets.length];
        mIconsList = new String[mTargets.length];
        mCellBackgroundImage = new String[mTargets.length];
        
        for (int i = 0; i < mTargets.length; i++) {
            mIconsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, token, mTargets[i]);
            mCellTitleColor[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, token, mTargets[i]);
            mCellBackgroundImage[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, token, mTargets[i]);
        }
    }

    @Override
    public int getCount() {
        // A null target list yields zero pages instead of a NullPointerException.
        if (mTargets != null)
            return mTargets.length;
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cell view is itself the key object returned by instantiateItem, so identity
        // comparison is enough.
        return view == object;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages,
        // which picks up a listener or settings change.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NodeListSlideshowCell cell = new NodeListSlideshowCell(container.getContext());
        // initUI runs before instantiateCell and pairs the shared title style with this position's
        // own title color; position must stay below getCount or the array reads throw.
        cell.initUI(mSectionId, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mTitleTypeface, mCellTitleColor[position], mTitleSize, mEffectImage);
        
        cell.instantiateCell(mTargets[position], container.getContext(), mCellBackgroundImage[position], mIconsList[position], mBandBackgroundColor, mBandBackgroundOpacity);
        
        cell.setOnClickListener(mListener);
        
        // The pager expects the view to be in the container before it is returned.
        container.addView(cell);
        return cell;
    } 

    /**
     * Call this before pages are instantiated, or call notifyDataSetChanged afterwards so the
     * cells are rebuilt with the new listener.
     */
    public void setOnPagerListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
