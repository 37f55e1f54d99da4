/*
 * Marks whether a tab bar element is shown in the fullscreen menu.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

interface IFloatingTabBarElementValidation {

    var isOnFullscreenMenu: Boolean

}
