/*
 * Splits a flat list of indicators into pages of fixed-size grids for a ViewPager.
 * refreshIndicators stores the list and its size, getCount turns that size into a page count, and
 * instantiateItem builds one GridLayout per page, filling it row by row from the matching slice of
 * the list. Cells past the last indicator get empty-view indicators, so every page keeps the full
 * grid shape. Cell sizes come from the container's measured size, so pages built before it is
 * measured get zero-sized cells.
 */
package com.obvizo.v2.core.roots.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEmptyViewIndicator;

import java.util.List;

public class OldGridPagerAdapter extends PagerAdapter {

	private List<GBBaseBrowsingElementIndicator> mIndicators;
	/**
	 * Size of the last list given to refreshIndicators; it stays 0 until then, so getCount returns
	 * 0 and no page reads mIndicators.
	 */
	private int mNbElements = 0;
	private int mNbIconsPerPage;

	public OldGridPagerAdapter(int nbIconsPerPage) {
		super();
		mNbIconsPerPage = nbIconsPerPage;
	}

	public void refreshIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
		mNbElements = indicators.size();
		mIndicators = indicators;
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts: 10 elements at 4 per page gives 2.5, so 3
		// pages. The double cast keeps integer division from dropping the remainder.
		return (int)Math.ceil(mNbElements / (double)mNbIconsPerPage);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridLayout layout = new GridLayout(container.getContext());
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setColumnCount(getNbColumns());
		layout.setRowCount(getNbLines());
		layout.setAlignmentMode(GridLayout.ALIGN_MARGINS);
		
		// Index of this page's first indicator: page 2 with 4 per page starts at 8.
		int currentIteration = position * mNbIconsPerPage;
		
		for (int i=0 ; i<getNbLines() ; ++i) {
			for (int j=0 ; j<getNbColumns() ; ++j) {
				GBBaseBrowsingElementIndicator indicator;
				if (currentIteration < mNbElements) {
					indicator = mIndicators.get(currentIteration);
				}
				else {
					/* Classe servant à gérer les positions pour quand il n'y a pas d'elements :
					 * Dans ce cas on met une vue vide */
					indicator = new OldGridBrowsingEmptyViewIndicator();
				}

				GridLayout.LayoutParams lparams = new GridLayout.LayoutParams();
				// Splits the container evenly by integer division, so leftover pixels go unused.
				lparams.height = container.getMeasuredHeight() / getNbLines();
				lparams.width = container.getMeasuredWidth() / getNbColumns();
				lparams.setGravity(Gravity.CENTER);
				lparams.columnSpec = GridLayout.spec(j);
				lparams.rowSpec = GridLayout.spec(i);

				View view = indicator.getStaticView(layout.getContext());
				indicator.refreshStaticView(layout.getContext());
				view.setLayoutParams(lparams);

				layout.addView(view);
				
				++currentIteration;
			}
		}
				
		container.addView(layout);
		return layout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * 9 icons per page gives 3 columns; any other value gives 2.
	 */
	private int getNbColumns() {
		if (mNbIconsPerPage == 9)
			return 3;
		return 2;
	}
	
	/**
	 * 4 icons per page gives 2 rows; any other value gives 3, so 6 gives a 2 by 3 grid.
	 */
	private int getNbLines() {
		if (mNbIconsPerPage == 4) 
			return 2;
		return 3;
	}

}
