/*
 * Reuses the bottom bar classic link indicator for other-menu links, always in floating tab bar
 * mode; link!! makes a null link throw NullPointerException at construction.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBottomClassicLinkIndicator

class FloatingTabBarBottomOtherMenuIndicator(link: FloatingTabBarBrowsingElementClassicLink?) : FloatingTabBarBottomClassicLinkIndicator(link!!, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
