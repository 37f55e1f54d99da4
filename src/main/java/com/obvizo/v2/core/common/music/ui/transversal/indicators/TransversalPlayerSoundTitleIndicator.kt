/*
 * Binds one PlayerSound to a title cell in the transversal player. The cell is created, then
 * initialized from UI parameters built for a section id. On each refresh it gets its width, title
 * text, text color and an optional click handler. The title, color and click setting are read from
 * section settings keyed by uiParameters.mSectionId, and the sound's stream type also decides the
 * title and color. A click opens the section only when shouldOpenSection finds no sound or live
 * screen among the foreground activity's fragments.
 */
package com.obvizo.v2.core.common.music.ui.transversal.indicators

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class TransversalPlayerSoundTitleIndicator(dataObject: PlayerSound, private val cellWidthLiveData: LiveData<Int>) :
    GBRecyclerViewIndicator<TransversalPlayerSoundTitleView, PlayerSound, TransversalPlayerMusicViewUIParams>(dataObject) {
    override fun getViewCell(context: Context?, parent: ViewGroup?): TransversalPlayerSoundTitleView {
        return TransversalPlayerSoundTitleView(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
        uiParameters: TransversalPlayerMusicViewUIParams
    ) {
        gbRecyclerViewHolder.getView().initUI(uiParameters)
    }

    override fun refreshCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: TransversalPlayerMusicViewUIParams,
        position: Int,
        pOffset: Int
    ) {
        // When the LiveData holds no value yet, the view's current width is left as it is.
        cellWidthLiveData.value?.let {
            gbRecyclerViewHolder.getView().titleView.setWidth(it)
        }
        // A stream type other than SOUND, in a section whose service is not LIVEPLUS, takes the
        // section's live title. A SOUND stream, or any LIVEPLUS section, takes the sound's own
        // title. In both branches an invalid title falls back to the section title.
        val title: String?
        if (objectData.soundStreamType !== SoundStreamType.SOUND &&
            Settings.getGbsettingsSectionsService(uiParameters.mSectionId) !== SettingsConstants.Service.LIVEPLUS
        ) {
            title = Settings.getGbsettingsSectionsLivetitle(uiParameters.mSectionId)

            if (!Utils.isStringValid(title)) {
                gbRecyclerViewHolder.getView().titleView.setText(Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId))
            } else {
                gbRecyclerViewHolder.getView().titleView.setText(title)
            }
        } else {
            title = objectData.title
            if (!Utils.isStringValid(title)) {
                gbRecyclerViewHolder.getView().titleView.setText(Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId))
            } else {
                gbRecyclerViewHolder.getView().titleView.setText(title)
            }
        }

        // Only SOUND and LIVE streams set a color here; any other type keeps whatever text color
        // the view already has.
        if (objectData.soundStreamType === SoundStreamType.SOUND) {
            gbRecyclerViewHolder.getView().titleView.setTextColor(
                Settings.getGbsettingsSectionDetailPlayertintcolor(
                    uiParameters.mSectionId
                )
            )
        } else if (objectData.soundStreamType === SoundStreamType.LIVE) {
            gbRecyclerViewHolder.getView().titleView.setTextColor(
                Settings.getGbsettingsSectionsMiniplayertintcolor(
                    uiParameters.mSectionId
                )
            )
        }
        // The click handler is set only when this section setting is enabled.
        val clicktosection =
            Settings.getGbsettingsSectionsMiniPlayerEnableclicktosection(uiParameters.mSectionId)
        if (clicktosection) {
            // The foreground activity and the fragment check are both looked up at click time, not
            // when the cell is bound.
            gbRecyclerViewHolder.getView().titleView.setOnClickListener {
                if (shouldOpenSection()) {
                    GBLinkNavigationController.openSectionNavigation(
                        GBApplication.getForegroundActivity(),
                        uiParameters.mSectionId
                    )
                }
            }
        }

    }

    /**
     * A new parameters object is built from the section id on every call.
     */
    override fun getUIParameters(sectionId: String?): TransversalPlayerMusicViewUIParams? {
        return TransversalPlayerMusicViewUIParams().generateParameters(sectionId)
    }

    /**
     * Don't open the section when a sound or live screen is already displayed
     */
    private fun shouldOpenSection(): Boolean {
        // A null or non-FragmentActivity foreground activity skips the loop, so the method returns
        // true.
        val foregroundActivity = GBApplication.getForegroundActivity()
        if (foregroundActivity is FragmentActivity) {
            foregroundActivity.supportFragmentManager.fragments.forEach {
                // Only fragments attached directly to supportFragmentManager are checked; their
                // child fragments are not. Any single match stops the loop.
                if (it != null && (it is SoundBaseListFragment || it is SoundListPagerFragment || it is BaseSoundDetailFragment || it is LiveClassicFragment)) {
                    return false
                }
            }
        }
        return true
    }

}
