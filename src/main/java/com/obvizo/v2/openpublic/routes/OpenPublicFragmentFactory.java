package com.obvizo.v2.openpublic.routes;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragments of the sections that OpenPublicConfigs says are overridden. With no section
 * overridden in this app, the default fragment stays.
 */
public class OpenPublicFragmentFactory {

    public static Fragment createOverrideFragment(String sectionId, int subsectionIndex, SettingsConstants.ModuleType moduleType, SettingsConstants.TemplateType template, Fragment defaultFragment) {
        return defaultFragment;
    }
}
