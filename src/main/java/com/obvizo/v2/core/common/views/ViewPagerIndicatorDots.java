/*
 * Drives a dot indicator from a ViewPager. The pager's adapter supplies the item count and current
 * item, and a data-set observer rebuilds the dots when the adapter's data changes. Page-scroll
 * callbacks become from/to dot transitions with a progress value. setViewPager attaches a pager; a
 * pager without an adapter is not stored until one is set, so scroll callbacks only arrive once a
 * pager with an adapter is held.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * This classe manage the indicator dots of a ViewPager.
 */

public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots implements ViewPager.OnPageChangeListener {
    private static final String TAG = ViewPagerIndicatorDots.class.getSimpleName();

    private enum ScrollSwipeDirection {
        SWIPE_TO_RIGHT,
        SWIPE_TO_LEFT,
        NONE
    }

	/**
	 * Direction inferred on earlier scroll callbacks, which keeps one swipe's direction stable
	 * while its offset moves.
	 */
	private ScrollSwipeDirection lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
	/**
	 * Offset from the previous scroll callback, compared with the new one to tell whether a swipe
	 * keeps heading the same way.
	 */
	private float lastPositiongOffset = 0f;

    private ViewPager mViewPager;
    private DataSetObserver mAdapterDataObserver;

    public ViewPagerIndicatorDots(Context context) {
		super(context);
	}

	public ViewPagerIndicatorDots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initUI(Context context) {
		super.initUI(context);

        // One observer kept for the view's lifetime; each data change notified by the attached
        // adapter rebuilds the dots container.
        mAdapterDataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                updateUIDotsContainer();
            }
        };
	}

    @Override
    protected int getTotalItems() {
        int totalItems = 0;

        // Returns 0 when no pager or adapter is attached, so callers get an empty count rather
        // than an exception.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            totalItems = mViewPager.getAdapter().getCount();
        }
        else {
            GBLog.e(TAG, "Trying to get the total items but the RecyclerView is null!");
        }

        return totalItems;
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        int visibleItemPosition = -1;

        if (mViewPager != null) {
            visibleItemPosition = mViewPager.getCurrentItem();
        }

        return visibleItemPosition;
    }

    /**
     * Set a viewpager that this indicator dot should follow.
     * @param viewPager : The viewpager tied to the dots
     * @param pageColor : The page color of this viewpager
     */
	public void setViewPager(final ViewPager viewPager, final int pageColor) {
        // Detach from the previous pager first so its scroll events stop reaching these dots.
        if(mViewPager != null){
            mViewPager.removeOnPageChangeListener(this);
        }

        if (viewPager != null) {
            if(viewPager.getAdapter() != null){
                this.mViewPager = viewPager;
                this.mViewPager.addOnPageChangeListener(ViewPagerIndicatorDots.this);
                try{
                    // DataSetObservable throws IllegalStateException when the same observer is
                    // registered twice, as when setViewPager is called again with the same
                    // adapter; that case is logged and ignored.
                    this.mViewPager.getAdapter().registerDataSetObserver(mAdapterDataObserver);
                }catch (Exception e){
                    GBLog.e(TAG, "Adapater already register");
                }
            }
            else{
                // A one-shot listener calls setViewPager again once an adapter is set, then
                // removes itself.
                viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {

                    @Override
                    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                        setViewPager(viewPager, pageColor);
                        viewPager.removeOnAdapterChangeListener(this);
                    }
                });
            }
        } else {
            this.mViewPager = null;
        }
        // Colors are applied on every path, including a null pager or one still waiting for its
        // adapter.
        setupDotsColors(pageColor);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// An offset of 0 means the pager rests on a page, so no transition is reported, but the
		// offset is still recorded below.
		if(positionOffset > 0f){
			// Rightward (toward position+1) when the reported page is the current one and no left
			// swipe is in progress, or the offset keeps growing in a right swipe; leftward when
			// the reported page lies before the current one, or the offset keeps shrinking in a
			// left swipe. Example: current item 3, dragging back reports position 2 with offset
			// 0.7, so the dots go from 3 to 2 with progress 1-0.7=0.3.
			if((position == mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_LEFT) 
			|| (lastPositiongOffset < positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_RIGHT)){
				selectOnDotPageSelected(position, position + 1, positionOffset);
				this.lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_RIGHT;
			}else if((position < mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_RIGHT) 
			|| (lastPositiongOffset > positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_LEFT)){
				selectOnDotPageSelected(position+1, position, 1f-positionOffset);
				this.lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_LEFT;
			}else{
				this.lastScrollSwipeDirection = ScrollSwipeDirection.NONE;	
			}
		}
		lastPositiongOffset = positionOffset;
	}
	
	@Override
	public void onPageSelected(int position) {
		selectOnDotPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		//Do nothing
	}
}
