/*
 * Binds one sound to a recycled list cell. refreshCell fills the title, info lines and thumbnail,
 * wires the toolbar's comment and bookmark actions, and chooses between spacing and a separator.
 * It connects the cell content to the adapter's detail listener and the sound control to the
 * shared playlist. It also subscribes the cell to the player's state and position LiveData, so the
 * icon and timer follow playback. The adapter passed in must be a SoundListGrenadineAdapter,
 * because refreshCell casts it to get the click listener.
 */
package com.obvizo.v2.core.sounds.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell.SoundGrenadineCellUIParameters
import com.obvizo.v2.data.Settings
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import org.apache.commons.lang3.time.DurationFormatUtils

class SoundListGrenadineIndicator(sound: GBSound?, private val soundsList : MutableList<PlayerSound>, private val subsectionIndex: Int) : GBRecyclerViewIndicator<SoundListGrenadineCell, GBSound, SoundGrenadineCellUIParameters>(sound) {
    override fun getViewCell(context: Context?, parent: ViewGroup?): SoundListGrenadineCell {
        // A null context throws here.
        return SoundListGrenadineCell(context!!)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<SoundListGrenadineCell>,
        rvAdapter: GBBaseRecyclerAdapter<*>?,
        uiParams: SoundGrenadineCellUIParameters,
        position: Int,
        type: Int
    ) {

        val cell = viewHolder.view

        if (objectData.isAvailableForSubscription) {
            cell!!.mTitleView!!.configurePremiumItem(uiParams.mTitleFont.size, objectData.title)
        } else {
            cell!!.mTitleView!!.configurePremiumItem(objectData.title)
        }

        if (uiParams.mShowInfosBottom) {
            // The section's template has its tags replaced with this sound's values; an empty or
            // invalid result hides the view instead of leaving a blank line.
            val formatedInfosBottom = objectData.replaceTagsInString(Settings.getGbsettingsSectionsInfosBottomtemplate(uiParams.mSectionId))
            cell!!.mInfosBottomView!!.text = formatedInfosBottom
            cell!!.mInfosBottomView!!.visibility = if (Utils.isStringValid(formatedInfosBottom)) View.VISIBLE else View.GONE
        } else {
            cell!!.mInfosBottomView!!.visibility = View.GONE
        }

        if (uiParams.mShowInfosBottom2) {
            val formatedInfosBottom2 = objectData.replaceTagsInString(Settings.getGbsettingsSectionsInfosBottom2template(uiParams.mSectionId))
            cell!!.mInfosBottom2View!!.text = formatedInfosBottom2
            cell!!.mInfosBottom2View!!.visibility = if (Utils.isStringValid(formatedInfosBottom2)) View.VISIBLE else View.GONE
        } else {
            cell!!.mInfosBottom2View!!.visibility = View.GONE
        }

        // Rules are rebuilt on every bind because which views are visible depends on the sound
        // just bound.
        val limiterBuilder: TextLinesLimiterHandler.TextLinesLimiterBuilder =
            TextLinesLimiterHandler.TextLinesLimiterBuilder().setObservedView(cell)
        limiterBuilder.addRule(cell!!.mTitleView!!.titleView, 0, 3)

        // A hidden bottom info view gets no rule, so only visible text is limited.
        if (cell!!.mInfosBottomView!!.visibility != View.GONE) {
            limiterBuilder.addRule(cell!!.mInfosBottomView!!, 1, 3)
        }

        limiterBuilder.build()

        // The thumbnail shows only when enabled and the sound has a valid URL; a failed load later
        // hides the container, so no empty shadow frame stays.
        if (uiParams.mShowThumb && Utils.isStringValid(objectData.getXLargeThumbnailByDensity())) {
            cell!!.mThumbShadowContainer!!.visibility = View.VISIBLE
            val imageView: GBImageView? = cell!!.mThumbView!!
            DataManager.instance().loadItemImage(objectData.getXLargeThumbnailByDensity(),
                imageView, uiParams.mDefaultBitmap, true, true, false, object : DataManager.OnLoadItemImageListener {
                    override fun onImageLoadedSuccess() {
                    }

                    override fun onImageLoadedFailed() {
                        cell!!.mThumbShadowContainer!!.visibility = View.GONE
                    }
                })
        } else {
            cell!!.mThumbShadowContainer!!.visibility = View.GONE
        }

        if (uiParams.mShowToolbar) {
            val toolbar = cell!!.mToolbarView
            toolbar!!.visibility = View.VISIBLE

            toolbar.setCommentListener {
                // Comment screens are started from an Activity; with any other context the tap
                // does nothing.
                if (cell!!.mToolbarView!!.context is Activity) {
                    if (Settings.getGbsettingsSectionsDisqusenabled(uiParams.mSectionId)) {
                        // Falls back to the item's url when disqusUrl is not a valid string.
                        val url = if (Utils.isStringValid(objectData.disqusUrl)) objectData.disqusUrl else objectData.url
                        val shortname = Settings.getGbsettingsSectionsDisqusshortname(uiParams.mSectionId)
                        DisqusCommentsActivity.startActivity(cell!!.mToolbarView!!.context as Activity, uiParams.mSectionId,
                            shortname, url, objectData.title, objectData.getDisqusIdentifier())
                    } else {
                        CommentListActivity.startActivity(cell!!.mToolbarView!!.context as Activity,
                            uiParams.mSectionId, objectData.commentsUrl, objectData.commentsPostUrl, objectData.id, objectData.title)
                    }
                }
            }

            toolbar.setBookmarkListener {
                // Selected means currently a favorite, so a tap toggles it; the stats event is
                // sent only on add.
                if (it.isSelected) {
                    DataManager.instance().deleteFavorite(objectData)
                } else {
                    DataManager.instance().addFavorite(objectData, uiParams.mSectionId)
                    StatsManager.getInstance().trackItemFavorite(objectData, uiParams.mSectionId, objectData.getThumbnail())
                }
                // The state is reread from DataManager rather than flipped, so the button shows
                // what DataManager reports after the change.
                it.isSelected = DataManager.instance().isFavorite(objectData)
            }

            toolbar.setFavoriteSelected(DataManager.instance().isFavorite(objectData))
            // The comment button shows only for full-version sounds with comments enabled and a
            // valid comments URL.
            toolbar.showCommentButton(objectData.isFullVersion && objectData.isCommentsEnabled
                    && Utils.isStringValid(objectData.getCommentsUrl()),  objectData.getNbcomments())
        }

        if (uiParams.hasHorizontalMargins()) {
            cell!!.applyCellSpacing(position)
        } else {
            // Every cell except the last shows a separator: with 5 items, positions 0 to 3 show
            // one and position 4 does not.
            cell!!.showSeparator(position != rvAdapter!!.gbItemsCount - 1)
        }

        // The outer cell is made non-clickable so taps go to the content listener and the sound
        // control.
        cell!!.setOnClickListener(null)
        cell!!.isClickable = false

        val cellContent = cell.mCellContent!!
        // The listener captures the bind-time position; a different adapter type throws on this
        // cast.
        cellContent.setOnClickListener((rvAdapter as SoundListGrenadineAdapter).getOnCellClickListener(position))

        if (objectData.isFullVersion) {
            cell!!.mSoundControlView!!.setOnClickListener {
                // The playlist id joins section id and subsection index, so section "a" with index
                // 2 gives "a2", keeping subsections apart.
                GBSoundPlayerManager.playPlaylist(uiParams.mSectionId,
                    uiParams.mSectionId + subsectionIndex, soundsList, objectData.id)
            }
        } else {
            // Non-full sounds get no play action and a disabled control.
            cell!!.mSoundControlView!!.setOnClickListener(null)
        }

        cell!!.setSoundControlEnabled(objectData.isFullVersion)

        // Each bind replaces the observers the cell's previous bind added, so a recycled cell
        // follows only its current sound; the last ones live as long as the activity.
        cell.mPlayerStateObserver?.let { GBSoundPlayerManager.playerStateLiveData.removeObserver(it) }
        cell.mPlayerStateObserver = Observer<PlayerState> {
            it?.let {
                // Only the state for this sound's id shows its real status; any other playing
                // sound leaves this cell showing stopped.
                if (it.playingSoundId == objectData.id) {
                    cell!!.updateSoundControlIcon(it.status)
                } else {
                    cell!!.updateSoundControlIcon(PlayerStatus.STOPPED)
                }
            }
        }
        // The cast throws if the cell's context is not a LifecycleOwner.
        GBSoundPlayerManager.playerStateLiveData.observe(cell!!.context as LifecycleOwner, cell.mPlayerStateObserver!!)

        // Only the sound currently playing shows its elapsed time, the others show zero
        cell.mSoundPositionObserver?.let { GBSoundPlayerManager.getCurrentSoundPositionMillis().removeObserver(it) }
        cell.mSoundPositionObserver = Observer<Long> {
            it?.let {
                var positionMilis = if (GBSoundPlayerManager.getCurrentSoundPlaying()?.id == objectData.id) it else 0L
                // For example, 75000 ms is shown as 00:01:15.
                cell!!.mTimerView!!.text = DurationFormatUtils.formatDuration(positionMilis, "HH:mm:ss")
            }
        }
        GBSoundPlayerManager.getCurrentSoundPositionMillis().observe(cell!!.context as LifecycleOwner, cell.mSoundPositionObserver!!)
    }

    /**
     * Nothing is set up when uiParams or the view is null.
     */
    override fun initCell(viewHolder: GBRecyclerViewHolder<SoundListGrenadineCell>?, uiParams: SoundGrenadineCellUIParameters?) {
        uiParams?.also {
            viewHolder?.view?.initUI(it)
        }
    }

    override fun getUIParameters(sectionId: String?): SoundGrenadineCellUIParameters {
        var uiParams = SoundGrenadineCellUIParameters()
        // The object returned by generateParameters is the one used; a null sectionId throws here.
        uiParams = uiParams.generateParameters(sectionId!!)
        return uiParams
    }
}
