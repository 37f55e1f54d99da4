package com.obvizo.v2.core.common.utils.ui;

/**
 * The enter and exit animations (anim resource ids, 0 for none) of an activity transition.
 */
public class NavigationAnimation {

    private int mEnterAnimation = 0;
    private int mExitAnimation = 0;

    public int getEnterAnimation() {
        return mEnterAnimation;
    }

    public void setEnterAnimation(int enterAnimation) {
        mEnterAnimation = enterAnimation;
    }

    public int getExitAnimation() {
        return mExitAnimation;
    }

    public void setExitAnimation(int exitAnimation) {
        mExitAnimation = exitAnimation;
    }
}
