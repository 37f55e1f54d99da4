/*
 * Builds the navbar fragment for a section. buildFragment first reads the section's service from
 * Settings, then dispatches on module type: PROFILE_ADVANCED goes to the profile builder and TOS
 * to the policy builder. Any other module type, or a null one, yields null.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory

class GBClassicV3FragmentFactory: IClassicV3FragmentFactory {

    override fun buildFragment(
        moduleType: SettingsConstants.ModuleType?,
        sectionId: String,
        template: SettingsConstants.TemplateType?,
    ): SimpleNavbarFragment? {
        val service = Settings.getGbsettingsSectionsService(sectionId)

        return when (moduleType) {
            SettingsConstants.ModuleType.PROFILE_ADVANCED -> createProfileAdvancedFragment(sectionId = sectionId, template = template)
            SettingsConstants.ModuleType.TOS -> createTOSFragment(sectionId, service)
            else -> null
        }
    }

    fun createProfileAdvancedFragment(sectionId: String, template: SettingsConstants.TemplateType?) : SimpleNavbarFragment{
        // Both branches build the same ProfileListAdvancedFragment, so a null or unknown template
        // still gets that fragment for sectionId.
        return when(template) {
            SettingsConstants.TemplateType.PROFILE_ADVANCED_CLASSIC -> ProfileListAdvancedFragment().newInstance(sectionId)
            else -> ProfileListAdvancedFragment().newInstance(sectionId)
        }
    }

    /**
     * Here the section's service picks the page. CLASSIC_TOS gives terms of service and
     * CLASSIC_PRIVACY gives the privacy policy, both with false as the second argument; any other
     * service returns null.
     */
    fun createTOSFragment(sectionId: String, service: SettingsConstants.Service): SimpleNavbarFragment? {
        return when(service) {
            SettingsConstants.Service.CLASSIC_TOS -> TermsOfServiceFragment.newInstance(sectionId,false)
            SettingsConstants.Service.CLASSIC_PRIVACY -> PrivacyPolicyFragment.newInstance(sectionId,false)
            else -> null
        }
    }
}
