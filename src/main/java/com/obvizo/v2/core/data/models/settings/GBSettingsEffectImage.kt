/*
 * Groups an image effect's type code with its opacity and gradient settings. Both sub-objects
 * start as default instances. Only a non-null node replaces them with objects built from its
 * "opacity" and "gradient" children, and reads "type" through Settings.getImageEffect.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsEffectImage : Serializable {

    var type   = 0
    var opacity: GBSettingsOpacity
    var gradient: GBSettingsGradient

    constructor(){
        opacity = GBSettingsOpacity()
        gradient = GBSettingsGradient()
    }

    constructor(node: JsonNode?){

        // Assigned before the null check so both non-null properties are initialized even when no
        // node is given.
        this.opacity  = GBSettingsOpacity()
        this.gradient = GBSettingsGradient()

        if (node != null) {

            this.type = Settings.getImageEffect(node,"type")
            this.opacity = GBSettingsOpacity(Settings.getObject(node, "opacity"))
            this.gradient = GBSettingsGradient(Settings.getObject(node, "gradient"))
        }
    }

}
