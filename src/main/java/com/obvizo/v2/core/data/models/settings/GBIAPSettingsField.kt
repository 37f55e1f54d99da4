/*
 * Declares an empty settings model class with no members or behavior.
 */
package com.obvizo.v2.core.data.models.settings

class GBIAPSettingsField
