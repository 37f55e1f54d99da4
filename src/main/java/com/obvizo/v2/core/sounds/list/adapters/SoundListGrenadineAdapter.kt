/*
 * Feeds a one-column linear recycler list of sounds. addListData turns each batch into one
 * indicator per sound, and every indicator shares one playlist built from the whole batch. It also
 * keeps its own copy of the sounds. Indicators fetch a per-position click listener from
 * getOnCellClickListener, which uses that copy to open the sound detail screen, so a tap relies on
 * addListData having run first.
 */
package com.obvizo.v2.core.sounds.list.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.list.indicators.SoundListGrenadineIndicator
import com.obvizo.v2.data.SettingsConstants

class SoundListGrenadineAdapter(context : Context, sectionId: String?,
                                     private val subsectionIndex: Int) : GBBaseRecyclerAdapter<GBSound?>(context, sectionId) {

    /**
     * Cleared and refilled on each non-null addListData call, so detail navigation sees only the
     * last batch, with positions matching that batch's order.
     */
    private var mListData = ArrayList<GBSound>()

    override fun addListData(items: MutableList<GBSound?>?, isFromCache: Boolean) {
        var indicatorsList: MutableList<GBRecyclerViewIndicator<out View?, *, *>> = ArrayList()
        items?.let {
            // Built once per batch and shared by every indicator, which later hands it to the
            // player together with its own sound id.
            val playlist = GBSoundDataParser.parseListGBSoundToPlaylist(it as List<GBSound>).toMutableList()

            for (item in it) {
                indicatorsList.add(SoundListGrenadineIndicator(item, playlist, subsectionIndex))
            }

            mListData.clear()
            mListData.addAll(it as MutableList<GBSound>)
        }
        // When items is null the indicator list is empty and mListData keeps its previous
        // contents.
        addGBListIndicators(indicatorsList as MutableList<GBRecyclerViewIndicator<*, *, *>>, isFromCache)
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    fun getOnCellClickListener(position: Int) : View.OnClickListener {
        return View.OnClickListener {
            // A negative position opens nothing; any other position indexes into mListData as it
            // stands when the tap happens, not when the listener was made.
            if (position >= 0) {

                val intent = NavigationAndDetailsFactory.createSoundDetailIntent(mSectionId, mListData, position, mContext,
                    SettingsConstants.Service.PODCAST, subsectionIndex)
                mContext.startActivity(intent)
                if (mContext != null) {
                    NavigationAnimationUtils.overrideForwardAnimation(mContext as Activity, mSectionId)
                }
            }
        }
    }
}
