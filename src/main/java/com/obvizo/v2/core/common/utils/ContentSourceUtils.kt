/*
 * Chooses the content source settings for a section, or for one of its subsections, where
 * subSectionId -1 means the section itself. For a classic V3 user with a currently valid token,
 * the authenticated source is tried first and returned if valid. Otherwise, the regular content
 * source is read.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object ContentSourceUtils {

    fun getContentSource(sectionId: String, subSectionId: Int): GBContentSource {
        if (GBApiUserHelper.isClassicV3() && GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid()) {
            var authContentSourceObject =
                if (subSectionId == -1) {
                    Settings.getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId)
                } else {
                    Settings.getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(sectionId, subSectionId)
                }

            // A null or invalid authenticated source is not returned; control falls through to the
            // regular source below.
            authContentSourceObject?.let {
                if (it.isValid()) {
                    return it
                }
            }
        }

        return if (subSectionId == -1) {
            Settings.getGbsettingsSectionsContentsourceObject(sectionId)
        } else {
            Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subSectionId)
        }
    }

}
