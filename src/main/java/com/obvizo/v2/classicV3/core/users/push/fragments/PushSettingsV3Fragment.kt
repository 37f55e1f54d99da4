/*
 * Shows the user's push notification settings for one section, grouped by category, lets them
 * toggle each one and sends the result back. onViewCreated binds and styles the views, builds the
 * navbar and then asks DataManager for the settings. DataManager answers through onSettingsLoaded
 * or onError. A successful load fills mSettingsList with one PushSettingsV3Cell per row and
 * enables the save button. Saving reads every cell's switch and hands the ids to PushV3Manager,
 * whose onSucess callback closes the activity.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPushSetting
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class PushSettingsV3Fragment : SimpleNavbarFragment(), IDataManager.PushSettingsCallback {

    private val LAYOUT_ID = R.layout.push_settings_v3_fragment

    private var mSaveButton : CommonNavbarButton? = null
    private lateinit var mTitle : GBTextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mSettingsContainer: GBRelativeLayout
    private lateinit var mSettingsList: LinearLayout


    /**
     * Cells grouped by category name, appended in the order generatePushSettingsCell creates them;
     * a category's list must exist before cells can be recorded under it.
     */
    private val mSettingsCells = HashMap<String, ArrayList<PushSettingsV3Cell>>()

    companion object {
        fun newInstance(sectionId: String):PushSettingsV3Fragment {
            val fragment = PushSettingsV3Fragment()
            val arguments = Bundle()
            arguments.putString("sectionId", sectionId)
            fragment.arguments = arguments
            return fragment
        }
    }

    init {
        recoverBundle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is attached to the contentView supplied by the base class, and the base view
        // is returned so the navbar wrapper stays the root.
        inflater.inflate(LAYOUT_ID, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        mScrollView = view.findViewById(R.id.push_v3_settings_scrollview)
        mSettingsContainer = view.findViewById(R.id.push_v3_settings_container)
        mTitle = view.findViewById(R.id.push_v3_settings_title)
        mProgressBar = view.findViewById(R.id.push_v3_settings_loader)
        mSettingsList = view.findViewById(R.id.push_v3_settings_list)

        mSettingsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId))
        // The top padding equals the navbar height, so the first rows start below the navbar
        // instead of under it.
        mSettingsContainer.setPadding(0, mNavbar.navBarHeight, 0, 0)

        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsPushSettingsListbackgroundcolor(mSectionId))

        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTextfont(mSectionId))
        mTitle.setText(Languages.getProfileV3PushSettingsSubtitle())

        setupNavbar()
        attachNavbarToScroll(mScrollView)

        displayPushSettings()
    }

    override fun isNavbarCollapsed(): Boolean = true

    /**
     * Decides both which close button is built and how closing behaves.
     */
    override fun isCoverTransition(): Boolean {
        return Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER
    }

    override fun isDragEnabled(): Boolean = false

    fun setupNavbar() {
        showMenuButton(false)
        showHomeButton(false)
        showBackButton(false)
        mNavbar.removeRightButtons()
        // Cover transitions get a back-style button that closes with a swipe animation; otherwise
        // a close button finishes the activity.
        val closeButton = if (isCoverTransition()) {
            CommonNavbarButton.createDetailsBackButton(context, mSectionId)
        } else {
            CommonNavbarButton.createCloseButton(context, mSectionId)
        }
        closeButton.contentDescription = Languages.getAccessibilityProfileV3PushSettingsClose()
        mNavbar.addLeftButton(closeButton) {
            if (isCoverTransition()) {
                finishWithSwipeAnimation()
            } else {
                requireActivity().finish()
            }
        }
        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true)

        mSaveButton = CommonNavbarButton(activity).apply {
            initUI(Languages.getProfileV3PushSettingsSave(),
                NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId),
                null
            )
        }
        // Stays disabled until onSettingsLoaded gets a non-empty map, so an error or empty result
        // leaves nothing to save.
        mSaveButton?.isEnabled = false
        mNavbar.addRightButton(mSaveButton) {
            val pushSettingsEnable = ArrayList<String>()
            val pushSettingsDisable = ArrayList<String>()
            // Walks the list's children in display order. Header cells have no mPushId and are
            // skipped by the let, and every other cell lands in exactly one list. Example: a on, b
            // off and a header give enable [a] and disable [b].
            for (i in 0 until mSettingsList.childCount) {
                val child = mSettingsList.getChildAt(i)
                if (mSettingsList.getChildAt(i) != null && child is PushSettingsV3Cell) {
                    child.mPushId?.let { id ->
                        if (child.isSwitchEnabled) {
                            pushSettingsEnable.add(id)
                        } else {
                            pushSettingsDisable.add(id)
                        }
                    }
                }
            }
            // This fragment is the callback: success finishes the activity, and failure hides the
            // loader and shows a toast.
            PushV3Manager.sendPushSettings(this, pushSettingsEnable, pushSettingsDisable)
        }
    }

    fun displayPushSettings() {
        // When offline, no request is made and the generic error title is shown through the same
        // onError path.
        if (GBNetworkManager.isNetworkAvailable()) {
            DataManager.instance().loadProfilePushSettings(this)
        }
        else {
            onError(Languages.getErrorTitle())
        }
    }

    override fun onSucess() {
        requireActivity().finish()
    }

    override fun onError(error: String?) {
        mProgressBar.visibility = View.GONE
        Toast.makeText(activity, error, Toast.LENGTH_SHORT ).show()
    }

    override fun onSettingsLoaded(settings: Map<String, List<GBPushSetting>>) {
        val mutableSettings = settings as MutableMap<String, List<GBPushSetting>>
        if(mutableSettings.isNotEmpty()) {
            // Treated as mutable ArrayLists because removeAt below deletes the main entry from a
            // category's list.
            val orderedSettings = GBProfileUtils.orderPushSettingsAlphabetically(mutableSettings) as MutableMap<String, ArrayList<GBPushSetting>>

            for (category in orderedSettings.keys) {
                val categoryData = orderedSettings[category]

                // Creates the category's list before any cell is generated, so
                // generatePushSettingsCell can record its cells.
                if (!mSettingsCells.containsKey(category)) {
                    mSettingsCells[category] = ArrayList()
                }

                categoryData!!

                // With one entry that has a subSectionId, a switchless header row carrying the
                // category comes first, then the switched row. Without a subSectionId, the single
                // entry is the category's own switched row.
                if (categoryData.size == 1) {
                    val categories = categoryData[0]
                    val subSectionId = categories.subSectionId
                    if(subSectionId != null) {
                        generatePushSettingsCell(null, category, null, false, false)
                        generatePushSettingsCell(categories.id, category, subSectionId, true, categories.isEnabled)
                    } else {
                        generatePushSettingsCell(categories.id, category, null, true, categories.isEnabled)
                    }
                } else {
                    // The first entry without a subSectionId becomes the category's main switched
                    // row. It is removed so the loop below does not repeat it. Example: [A(none),
                    // B(x), C(y)] gives rows A, B, C; if every entry has a subSectionId, a
                    // switchless header comes first instead.
                    val index = categoryData.indexOfFirst { it.subSectionId == null }
                    if (index != -1) {
                        val mainCell = categoryData[index]
                        generatePushSettingsCell(mainCell.id, category, null, true, mainCell.isEnabled)
                        categoryData.removeAt(index)
                    } else {
                        generatePushSettingsCell(null, category, null, false, false)
                    }
                    for (element in categoryData) {
                        generatePushSettingsCell(element.id, category, element.subSectionId, true, element.isEnabled)
                    }
                }
            }
        }
        else {
            // An empty map only hides the loader: the list stays hidden and saving stays disabled.
            mProgressBar.visibility = View.GONE
            return
        }

        // Only reached after at least one category was turned into rows.
        mProgressBar.visibility = View.GONE
        mSettingsList.visibility = View.VISIBLE
        mSaveButton?.isEnabled = true
    }

    /**
     * A null id with isSwitchVisible false makes a header row, which the save handler ignores.
     * Rows appear in call order, and the cell is recorded only when its category's list already
     * exists.
     */
    fun generatePushSettingsCell(id: String?, category: String?, subSectionId: String?, isSwitchVisible: Boolean, isEnabled: Boolean) {
        val cell = PushSettingsV3Cell(requireContext())
        cell.initUI(mSectionId, id, category, subSectionId, isSwitchVisible, isEnabled)
        mSettingsCells[category]?.add(cell)
        mSettingsList.addView(cell)
    }
}
