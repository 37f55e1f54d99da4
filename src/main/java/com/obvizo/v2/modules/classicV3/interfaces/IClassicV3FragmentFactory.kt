/*
 * Contract for building a navbar fragment from a module type, technical name and template type.
 * Both types and the result are nullable.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.TemplateType

interface IClassicV3FragmentFactory {
    fun buildFragment(
        moduleType: ModuleType?,
        technicalName: String,
        templateType: TemplateType?
    ): SimpleNavbarFragment?
}
