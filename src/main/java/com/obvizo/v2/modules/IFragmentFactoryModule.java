package com.obvizo.v2.modules;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Builds the fragments of the sections a module handles.
 */
public interface IFragmentFactoryModule {

    SimpleNavbarFragment buildFragment(SettingsConstants.ModuleType type, String sectionId, SettingsConstants.TemplateType templateType, int position);
}
