/*
 * Animates a view's layout height from its height at construction toward a target height, writing
 * each frame's height into the view's layout params and requesting a new layout.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BackAnimation extends Animation{

	View view;
	int originalHeight;
	int targetHeight;
	int extraHeight;
	boolean down;
	
	public BackAnimation(View v, int targetHeight, boolean down){
		view = v;
		this.targetHeight = targetHeight;
		this.down = down;
		originalHeight = view.getHeight();
		extraHeight = this.targetHeight - originalHeight;
		
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int newHeight;
		
		// Time 0 gives the start height and time 1 the target: going from 100 to 300, time 0.5
		// gives 300 - 200*0.5 = 200.
		newHeight = (int) (targetHeight - extraHeight*(1 -  interpolatedTime));
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	 
	}
	
}
