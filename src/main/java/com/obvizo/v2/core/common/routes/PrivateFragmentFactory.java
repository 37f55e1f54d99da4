/*
 * Picks the fragment for a section: the caller's default is returned unless OpenPublicConfigs
 * marks the section as overridden, in which case OpenPublicFragmentFactory supplies it. A
 * SimpleMulticatListFragment that comes back without a section id then gets the caller's section
 * id and subsection index.
 */
package com.obvizo.v2.core.common.routes;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.openpublic.routes.OpenPublicConfigs;
import com.obvizo.v2.openpublic.routes.OpenPublicFragmentFactory;

public class PrivateFragmentFactory {
	public static Fragment createFinalFragment(String sectionId, int subsectionIndex, SettingsConstants.ModuleType moduleType, SettingsConstants.TemplateType template, Fragment defaultFragment) {
		Fragment newFragment = defaultFragment;
		
		if (OpenPublicConfigs.isSectionOverridden(sectionId)) {
			newFragment = OpenPublicFragmentFactory.createOverrideFragment(sectionId, subsectionIndex, moduleType, template, defaultFragment);
			
			if (newFragment instanceof SimpleMulticatListFragment) {
				SimpleMulticatListFragment fragment = (SimpleMulticatListFragment)newFragment;
				
				// Ids are filled in only when the fragment has none, so values the override
				// factory already set are kept.
				if (! Utils.isStringNonNull(fragment.getSectionId())) {
					fragment.setSectionId(sectionId);
					fragment.setSubsectionIndex(subsectionIndex);
				}
			}
		}
		
		return newFragment;
	}
}
