/*
 * Builds one section's settings screen as a vertical list of cells: an optional distance-unit
 * toggle, an optional consent entry, a separator, and two cache actions. The section id comes in
 * through the fragment arguments. onCreate reads it, and onCreateView then uses it for every
 * section-specific color, font, icon and flag lookup. The distance unit is kept as a boolean in
 * shared preferences: onResume loads it into the cell, and the cell's click listener writes the
 * new choice. The cache cells call app-wide managers and confirm with a toast.
 */
package com.obvizo.v2.classicV3.core.settings.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.settings.views.SettingsListDistanceUnitCell
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.searchv4.data.RecentSearchManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class SettingsListV3Fragment : Fragment(){

  /**
   * Stays null when the section hides the distance option, so onResume and the distance listener
   * then do nothing.
   */
  private var distanceUnitCell: SettingsListDistanceUnitCell? = null
  /**
   * Set in onCreate before onCreateView reads it; falls back to an empty string when there are no
   * arguments or the key is absent.
   */
  private lateinit var mSectionId: String
  private val LAYOUT_ID = R.layout.settingsv3_fragment

  companion object {
    /**
     * The id is stored under the same key that onCreate reads back. Because it travels in the
     * arguments Bundle, it is still there when the system recreates the fragment.
     */
    fun newInstance(sectionId: String): SettingsListV3Fragment {
      var fragment = SettingsListV3Fragment()

      val bundle = Bundle()
      bundle.putString("EXTRA_SECTION_ID", sectionId)

      fragment.arguments = bundle

      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val bundle = this.arguments
    mSectionId = bundle?.getString("EXTRA_SECTION_ID") ?: ""
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view: View? = inflater.inflate(LAYOUT_ID, container, false)
    // Cells are appended in the order of the code below, which sets their order on screen; if the
    // container is missing, every addView is skipped.
    var mainContainer = view?.findViewById<LinearLayout>(R.id.settings_list_main_container)

    //Navbar Auto-hiding view
    if (activity is SettingsListV3Activity){
      // Only runs when the fragment is hosted by SettingsListV3Activity. The top padding equals
      // the navbar height, so the first cell starts below the navbar rather than under it.
      val navbar = (activity as SettingsListV3Activity).mNavbar
      val scrollView = view?.findViewById<ObservableScrollView>(R.id.settings_v3_scroll_view)
      val builder = NavbarScrollHelper.Builder(navbar).setScrollView(scrollView)
      mainContainer?.setPadding(0, navbar.navBarHeight, 0, 0)
      builder.setAnimThreshold(0)
      builder.build()
    }

    //Configuration global colors & fonts
    val backgroundColor = Settings.getGbsettingsSectionsAppsettingsListbackgroundcolor(mSectionId)
    view?.setBackgroundColor(backgroundColor)
    val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
    val separatorColor = Settings.getGbsettingsSeparatorcolor()
    val titlesFont = Settings.getGbsettingsSectionsAppsettingsTitlefont(mSectionId)

    //layout params
    val wrapLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    //setup Distance unit
    val hasDistanceUnit = Settings.getGbsettingsSectionsShowDistance(mSectionId)
    // Initializes the cell from the section's icon and colors; its starting unit is set later, in
    // onResume.
    if (hasDistanceUnit){
      val distanceUnitOptionsColor = Settings.getGbsettingsSectionsAppsettingsOptionselectedcolor(mSectionId)
      distanceUnitCell = SettingsListDistanceUnitCell(requireContext())
      distanceUnitCell?.initCellUI(Settings.getGbsettingsSectionsAppsettingsDistanceicon(mSectionId),Languages.getProfileV3SettingsDistanceUnits(),titlesFont, backgroundColor,isRtl)
      distanceUnitCell?.initDistanceUnit(distanceUnitOptionsColor, distanceUnitListener())
      mainContainer?.addView(distanceUnitCell, wrapLayoutParams)
    }

    //Configuration Consent Manager
    val isConsentEnabled = Settings.getGbsettingsTcFormEnabled() && Utils.isStringValid(Settings.getGbsettingsConsentAppId())
    // Requires both the form flag and a valid consent app id; if either is missing, no consent
    // cell is added.
    if (isConsentEnabled) {
      val consentCell = SettingsListV3Cell(requireContext())
      consentCell.initCellUI(Settings.getGbsettingsSectionsAppsettingsConsenticon(mSectionId), Languages.getProfileV3SettingsConsent(), titlesFont, backgroundColor, isRtl)
      consentCell.setOnClickListener(consentListener())
      mainContainer?.addView(consentCell, wrapLayoutParams)
    }

    //Separator
    if (hasDistanceUnit || isConsentEnabled) {
      addSeparator(mainContainer, separatorColor)
    }

    //setup cache clear
    val cacheClearCell = SettingsListV3Cell(requireContext())
    cacheClearCell.initCellUI(Settings.getGbsettingsSectionsAppsettingsClearcacheicon(mSectionId),Languages.getProfileV3SettingsCacheClear(), titlesFont, backgroundColor, isRtl)
    cacheClearCell.setOnClickListener(clearCacheListener())
    mainContainer?.addView(cacheClearCell, wrapLayoutParams)

    //setup cache delete
    val cacheDeleteCell = SettingsListV3Cell(requireContext())
    cacheDeleteCell.initCellUI(Settings.getGbsettingsSectionsAppsettingsDeletecacheicon(mSectionId), Languages.getProfileV3SettingsCacheDelete(), titlesFont, backgroundColor, isRtl)
    cacheDeleteCell.setOnClickListener(deleteCacheListener())
    mainContainer?.addView(cacheDeleteCell, wrapLayoutParams)

    // May be null if inflation yields no view, which matches the nullable return type.
    return view
  }

  override fun onResume() {
    super.onResume()

    // Runs after onCreateView, so the cell exists if the section shows it. The preference is read
    // again on every resume, and Utils.useMilesByDefault() is used when nothing has been stored
    // yet. For example, no stored key and a miles default gives MILES.
    distanceUnitCell?.run {
      if (GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
              .getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault()))
        distanceUnit = SettingsListDistanceUnitCell.DistanceUnit.MILES
      else
        distanceUnit = SettingsListDistanceUnitCell.DistanceUnit.KILOMETERS
    }
  }

  /**
   * The top margin is dropped only when isLast is true, and the bottom margin is always set. The
   * single caller uses the default, so both margins apply.
   */
  private fun addSeparator(view: ViewGroup?, color: Int, isLast: Boolean = false){
    val height = resources.getDimensionPixelSize(R.dimen.settings_list_separator_height)
    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)

    val margin =  resources.getDimensionPixelSize(R.dimen.settings_list_separator_top_bottom_margin)
    if (!isLast){
      params.topMargin = margin
    }
    params.bottomMargin = margin

    val separator = GBSeparator(requireContext())
    separator.setColor(color)
    view?.addView(separator, params)
  }

  private fun distanceUnitListener(): View.OnClickListener {
    return View.OnClickListener {
      // Saves whatever unit nextUnitValue returns; if it returns null, nothing is written.
      distanceUnitCell?.nextUnitValue()?.let {
        when(it){
          SettingsListDistanceUnitCell.DistanceUnit.KILOMETERS ->{
            setKilometersAsPreference()
          }
          SettingsListDistanceUnitCell.DistanceUnit.MILES ->{
            setMilesAsPreference()
          }
        }
      }
    }
  }

  //TCFv2 consent click
  private fun consentListener(): View.OnClickListener {
    return View.OnClickListener {
      // The tap does nothing if the ads module is inactive or the fragment is no longer attached
      // to an activity.
      if (AdsModuleManager.getInstance().isModuleActivated()){
        activity?.let {
          AdsModuleManager.getInstance().bridgeImplementation.tcfv2PopupManager.initTcfv2Popup(it, true)
        }
      }
    }
  }

  private fun clearCacheListener(): View.OnClickListener {
    // Each cache is cleared in turn on the click thread. The commerce cache is cleared only when
    // that module is activated, and the toast appears after all clears have been called.
    return View.OnClickListener {
      //Clear recent search
      RecentSearchManager.getInstance().cleanCache()
      //Clear items
      DataManager.instance().clearItemsCache()
      //Clear plugin
      DataManager.instance().clearPluginCache()
      //Clear web view cache
      CustomWebViewClient.clearCache()
      //Clear app info cache
      ClassicAppInfoManager.clearCache()
      //Clear Commerce module cache
      if (GBCommerceModuleManager.getInstance().isModuleActivated())
        GBCommerceModuleManager.getInstance().bridgeImplementation.clearCache()

      // Notify via a toast
      Toast.makeText(activity,Languages.getCacheFilesHaveBeenRemoved(),Toast.LENGTH_SHORT).show()
    }
  }

  private fun deleteCacheListener(): View.OnClickListener {
    // This action removes no files. It only zeroes the settings timestamp and shows a toast.
    return View.OnClickListener {
      //Reset the settings timestamp so the app updates
      DataManager.instance().settingsTimestamp = 0

      // Notify via a toast
      Toast.makeText(activity,Languages.getYourAppWillUpdate(),Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Uses the same preference file and key that onResume reads, so the next resume shows MILES.
   * commit writes synchronously on the click thread.
   */
  private fun setMilesAsPreference() {
    val pref = GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE)
    val editor = pref.edit()
    editor.putBoolean("favorite_distance_unit_is_miles", true)
    editor.commit()
  }

  /**
   * Mirrors setMilesAsPreference but stores false, which onResume maps to KILOMETERS.
   */
  private fun setKilometersAsPreference() {
    val pref = GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE)
    val editor = pref.edit()
    editor.putBoolean("favorite_distance_unit_is_miles", false)
    editor.commit()
  }

}
