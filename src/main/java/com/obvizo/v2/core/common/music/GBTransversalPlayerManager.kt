/*
 * Keeps a shared mini player view attached to a placeholder in whichever screen is in front, and
 * detaches it from screens that are blacklisted or when playback is stopped or disabled for the
 * section. Lifecycle callbacks call onLifeCycleResume and the two destroyed methods. An observer
 * on the sound player's state shows the player again when playback restarts after a stop, and
 * clears everything when a stop comes on another playlist. Views sit in a pool where at most one
 * entry is VISIBLE and the rest are STANDBY. The first display after start or reset is animated;
 * later ones are not.
 */
package com.obvizo.v2.core.common.music

import android.app.Activity
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.obvizo.blockislandx.R
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.GBApplication
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView
import com.obvizo.v2.core.users.fragments.UserLoginFragment
import com.obvizo.v2.data.Settings

object GBTransversalPlayerManager {
    /**
     * The view id searched first in the activity's layout and then in the last visible fragment's
     * layout.
     */
    private val PLACE_HOLDER_ID = R.id.view_transversal_player_placeholder
    /**
     * Set back to true by the state observer on a stop with a new playlist, so the next display
     * slides in again.
     */
    private var isPlayerFirstTimeDisplayed = true
    /**
     * The pool of player views. updateTransversalPlayerViewStates keeps at most one VISIBLE entry,
     * and clearTransversalPlayerViewStates empties the pool.
     */
    private val views: ArrayList<TransversalPlayerViewState> = arrayListOf()

    /**
     * Matched with isInstance, so subclasses of these screens are excluded too.
     */
    private val blackListActivities = arrayListOf<Class<out GBNavbarActivity>>(
        ChatNewMessageActivity::class.java,
        ChatDetailActivity::class.java,
        CommentListActivity::class.java,
        CommentPostActivity::class.java,
        DisqusCommentsActivity::class.java
    )
    private val blackListFragments = arrayOf(
        UserLoginFragment::class.java
    )

    /**
     * Runs on first access to this object; the observer is never removed, and observeForever must
     * be called on the main thread.
     */
    init {
        GBSoundPlayerManager.playerStateLiveData
            .observeForever(onPlayerStateObserver())
    }

    fun setPlayerFirstTimeDisplayed(isPlayerFirstTimeDisplayed: Boolean) {
        this.isPlayerFirstTimeDisplayed = isPlayerFirstTimeDisplayed
    }

    ///////////////////////////// Observer /////////////////////////////

    private fun onPlayerStateObserver(): Observer<PlayerState> {
        return object : ObserverStateChanges<PlayerState>() {
            /**
             * The code treats value as the earlier state and newValue as the current one; a null
             * current state is ignored.
             */
            override fun onChanged(value: PlayerState?, newValue: PlayerState?) {
                if (newValue == null) return

                //When playback starts again after a stop, display the player in the
                //foreground activity if its placeholder is still empty
                if (value?.status == PlayerStatus.STOPPED && newValue.status == PlayerStatus.LOADING) {
                    if (GBApplication.getForegroundActivity() != null) {
                        val itContainer = getPlayerPlaceholderFromActivity(
                            GBApplication.getForegroundActivity()
                        )

                        // Only an empty placeholder gets the player, so a placeholder that already
                        // holds a view is not filled twice.
                        if (itContainer != null && itContainer.childCount <= 0) {
                            onLifeCycleResume(GBApplication.getForegroundActivity())
                        }
                    }
                }

                //When the player is stopped on another playlist, reset all player views
                if (newValue.status == PlayerStatus.STOPPED) {
                    // The playlist ids are compared with null allowed. For example, LOADING on
                    // playlist A followed by STOPPED on A keeps the views, while STOPPED on B
                    // after A resets the flag and removes every view.
                    if (!newValue.playlistId.equals(value?.playlistId)) {
                        setPlayerFirstTimeDisplayed(true)
                        clearTransversalPlayerViewStates()
                    }
                }
            }
        }
    }

    /**
     * The first call after a reset animates the placeholder and clears the flag, so only one
     * screen gets the slide-in.
     */
    fun onLifeCycleResume(activity: Activity) {
        if (!shouldDisplayPlayerInActivity(activity)) {
            return
        }
        val itContainer: ViewGroup? = getPlayerPlaceholderFromActivity(activity)

        if (isPlayerFirstTimeDisplayed) {
            isPlayerFirstTimeDisplayed = false
            displayPlayerPlaceholderAnimated(itContainer)
        } else {
            displayPlayerPlaceholder(itContainer)
        }
    }

    fun onActivityLifeCycleDestroyed(activity: Activity) {

        // Nothing is removed when the screen is blacklisted or playback is not shown, since the
        // player was not attached there in those cases.
        if (!checkActivityIsValid(activity) || !checkPlayerStatusIsValid()) {
            return
        }

        val playerContainer = getPlayerPlaceholderFromActivity(activity)
        playerContainer?.removeAllViews()
    }

    fun onFragmentLifeCycleDestroyed(fragment: Fragment) {
        // requireActivity throws if the fragment is no longer attached to an activity.
        if (!checkActivityIsValid(fragment.requireActivity()) || !checkPlayerStatusIsValid()) {
            return
        }

        val playerContainer =
            getPlaceholderFromFragments(fragment.requireActivity(), PLACE_HOLDER_ID)
        playerContainer?.removeAllViews()
    }

    /**
     * When the checks pass, this returns true unless the VISIBLE view already sits in this
     * placeholder. When the checks fail, the view is detached from this placeholder. For example,
     * with no VISIBLE view and no placeholder found, null equals null and the result is false.
     */
    fun shouldDisplayPlayerInActivity(activity: Activity): Boolean {
        val parent = getPlayerPlaceholderFromActivity(activity)
        val view = getTransversalPlayerVisibleView()
        return if (checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            view?.parent != parent
        } else {
            if (view != null && view.parent == parent) {
                removePlayerPlaceholder(view)
            }
            false
        }
    }

    /**
     * An id in the activity's own hierarchy wins. Otherwise the search falls back to fragments,
     * which covers screens whose placeholder is inside a fragment view.
     */
    private fun getPlayerPlaceholderFromActivity(activity: Activity): ViewGroup? {
        val itPlaceholder = activity.findViewById<ViewGroup>(PLACE_HOLDER_ID)

        if (itPlaceholder != null) {
            return itPlaceholder
        }
        return getPlaceholderFromFragments(activity, PLACE_HOLDER_ID)
    }

    /**
     * Looks the placeholder up in the last visible fragment of the activity.
     */
    private fun getPlaceholderFromFragments(activity: Activity, id: Int): ViewGroup? {
        return if (activity is FragmentActivity) {
            // Only top-level fragments of supportFragmentManager are searched. The last visible
            // one in list order is taken, and a fragment with no view yields null.
            activity.supportFragmentManager.fragments.lastOrNull {
                it != null && it.isVisible
            }?.view?.findViewById<ViewGroup>(id)
        } else null
    }

    /**
     * A view can have only one parent, so it must be detached before it is added to another
     * container.
     */
    private fun removePlayerPlaceholder(view: TransversalPlayerView) {
        val parent = view.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    private fun removePlayerPlaceholderAnimated(view: TransversalPlayerView) {
        val parent = view.parent
        if (parent != null && parent is ViewGroup) {
            val animation =
                AnimationUtils.loadAnimation(parent.context, R.anim.swipe_out_top_to_bottom)

            (view.parent as ViewGroup).startAnimation(animation)
            (view.parent as ViewGroup).removeView(view)
        }
    }

    /**
     * Adds the pooled view without animation. The inset height is passed only when the first track
     * of the current playlist is LIVE; otherwise the inset is set visible with no height.
     */
    private fun displayPlayerPlaceholder(container: ViewGroup?) {
        container?.addView(getTransversalPlayerStandbyView())

        val playerState = GBSoundPlayerManager.playerStateLiveData.value
        // getOrNull(0) gives no track on an empty playlist, as in the animated path.
        val track = playerState?.currentPlaylist?.value?.getOrNull(0)
        val playerSoundStreamType = track?.soundStreamType

        if (playerSoundStreamType == SoundStreamType.LIVE) {
            InsetsManager.setTransversalPlayerVisibility(
                InsetsManager.OnScreenVisibility.VISIBLE,
                GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height)
            )
        } else {
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE)
        }
    }

    private fun displayPlayerPlaceholderAnimated(container: ViewGroup?) {
        // With a null container, the animation is still loaded from a null context, and the other
        // container calls are skipped.
        val animation = AnimationUtils.loadAnimation(container?.context, R.anim.swipe_in_bottom_to_top)
        container?.addView(getTransversalPlayerStandbyView())
        container?.startAnimation(animation)

        val playerState = GBSoundPlayerManager.playerStateLiveData.value
        val track = playerState?.currentPlaylist?.value?.getOrNull(0)
        val playerSoundStreamType = track?.soundStreamType

        if (playerSoundStreamType == SoundStreamType.LIVE) {
            InsetsManager.setTransversalPlayerVisibility(
                InsetsManager.OnScreenVisibility.VISIBLE,
                GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height)
            )
        } else {
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE)
        }
    }

    private fun getTransversalPlayerVisibleView(): TransversalPlayerView? {
        return views.find { it.viewState == ViewState.VISIBLE }?.transversalPlayerView
    }

    /**
     * Reuses a STANDBY view by detaching it and marking it VISIBLE. With no STANDBY entry, a new
     * view is made. For example, if one VISIBLE view sits in screen A and screen B resumes, a
     * second view is created and the first becomes STANDBY; the two then alternate on later
     * resumes.
     */
    private fun getTransversalPlayerStandbyView(): TransversalPlayerView {
        return views.find { it.viewState == ViewState.STANDBY }?.let {
            removePlayerPlaceholder(it.transversalPlayerView)
            updateTransversalPlayerViewStates(it)
            it.transversalPlayerView
        } ?: generateTransversalPlayerViewState().transversalPlayerView
    }

    private fun updateTransversalPlayerViewStates(viewToActivate: TransversalPlayerViewState) {
        viewToActivate.viewState = ViewState.VISIBLE
        // Demotes every other entry, so the activated one is the only VISIBLE entry.
        views.filter { it != viewToActivate }.forEach { it.viewState = ViewState.STANDBY }
    }

    private fun generateTransversalPlayerViewState(): TransversalPlayerViewState {
        // Built with the application context, not an activity, so the pooled view can move between
        // activities.
        return TransversalPlayerView(GBApplication.getAppContext()).apply {
            this.initUI()
        }.let {
            TransversalPlayerViewState(
                ViewState.STANDBY, it
            )
        }.apply {
            // The entry is added as STANDBY and then promoted at once, so the caller gets the
            // VISIBLE view.
            this@GBTransversalPlayerManager.views.add(this)
            updateTransversalPlayerViewStates(this)
        }
    }

    fun clearTransversalPlayerViewStates() {
        // The VISIBLE view leaves with the slide-out animation, while standby views are detached
        // silently; each view's data is reset before the pool is emptied.
        views.forEach {
            if (it.viewState == ViewState.VISIBLE) {
                removePlayerPlaceholderAnimated(it.transversalPlayerView)
            } else {
                removePlayerPlaceholder(it.transversalPlayerView)
            }
            it.transversalPlayerView.resetData()
        }
        views.clear()

        InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.GONE)
    }

    ////////////////////////////// Utils //////////////////////////////
    /**
     * @param activity, used to retrieve necessary fragments.
     * @return Boolean, return true if neither the activity nor one of its fragments is
     * blacklisted
     * */
    private fun checkActivityIsValid(activity: Activity): Boolean {
        for (itActivity in blackListActivities) {
            if (itActivity.isInstance(activity)) {
                return false
            }
        }

        if (activity is FragmentActivity) {
            // Every top-level fragment is checked, visible or not; nested child fragments are not.
            for (itFragment in activity.supportFragmentManager.fragments) {
                if (itFragment != null) {
                    for (itClass in blackListFragments) {
                        if (itClass.isInstance(itFragment)) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * @return Boolean, return true if the player is not stopped and the mini player is
     * enabled for the playing section
     * */
    private fun checkPlayerStatusIsValid(): Boolean {
        // A missing state counts as not stopped, so the result then rests on the settings lookup
        // with a null section id.
        return GBSoundPlayerManager.playerStateLiveData.value?.status != PlayerStatus.STOPPED &&
                Settings.getGbsettingsSectionsMiniPlayerEnabled(
                    GBSoundPlayerManager.playerStateLiveData.value?.sectionId
                )
    }
}
