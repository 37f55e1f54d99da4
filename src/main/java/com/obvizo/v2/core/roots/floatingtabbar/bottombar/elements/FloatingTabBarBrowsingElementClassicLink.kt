/*
 * Parses a floating tab bar link from its JSON node: the inherited title and bullet look, plus an
 * icon and an "overridable" set of background colours, a selected background image, and icon
 * textures and colours. isOnFullscreenMenu starts false, so the bar view draws the element in the
 * bar until something sets it.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.data.Settings

/**
 * Classic link element of the floating tab bar: its "icon" and, with "isOverride", its own
 * "overridable" colours, textures and backgrounds. It sits in the bar or in the fullscreen menu.
 */
open class FloatingTabBarBrowsingElementClassicLink(jsonNode: JsonNode?, elementId: String?, itemType: GBBaseBrowsingElementItem.ElementItemType) :
    GBBaseBrowsingElementClassicLink(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, itemType), IFloatingTabBarElementValidation {

    override var isOnFullscreenMenu: Boolean = false

    /**
     * Reads the same "isOverride" key as the inherited isOverridable, so isOverride() and
     * isOverridable() return the same value.
     */
    private val mIsOverride: Boolean = Settings.getBool(jsonNode, "isOverride", false)

    val icon: GBIconImage = GBIconImage(Settings.getObject(jsonNode, "icon"))

    val overridableSelectedBackgroundColor: Int
    val overridableBackgroundColor: Int
    val overridableSelectedBackgroundImage: GBSettingsImage?
    val overridableIconNormalTexture: GBIconImage
    val overridableIconSelectedTexture: GBIconImage
    val overridableIconNormalColor: Int
    val overridableIconSelectedColor: Int

    init {
        val nodeOverridable = Settings.getObject(jsonNode, "overridable")
        // Both background colours default to 0, a fully transparent ARGB int.
        overridableSelectedBackgroundColor = Settings.getColor(nodeOverridable, "selectedBackgroundColor", 0)
        overridableBackgroundColor = Settings.getColor(nodeOverridable, "backgroundColor", 0)
        overridableSelectedBackgroundImage = Settings.getSettingsImage(nodeOverridable, "selectedBackgroundImage")

        val nodeIcon = Settings.getObject(nodeOverridable, "icon")
        overridableIconNormalTexture = GBIconImage(Settings.getObject(nodeIcon, "normalTexture"))
        overridableIconSelectedTexture = GBIconImage(Settings.getObject(nodeIcon, "selectedTexture"))
        // Must be set before the next line, which falls back to it: with no "selectedColor", the
        // selected icon uses the normal colour.
        overridableIconNormalColor = Settings.getColor(nodeIcon, "normalColor", -0x1)
        overridableIconSelectedColor = Settings.getColor(nodeIcon, "selectedColor", overridableIconNormalColor)
    }

    fun isOverride(): Boolean {
        return mIsOverride
    }
}
