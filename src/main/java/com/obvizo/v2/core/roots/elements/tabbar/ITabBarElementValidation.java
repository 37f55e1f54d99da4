package com.obvizo.v2.core.roots.elements.tabbar;

/**
 * A tab bar element that is shown either in the bar or in the fullscreen "others" menu.
 */
public interface ITabBarElementValidation {

    boolean isOnFullscreenMenu();

    void setOnFullscreenMenu(boolean onFullscreenMenu);
}
