/*
 * Keeps one observable bottom-of-screen state per page id (transversal player, banner ad, extra
 * height) and computes how many pixels a page must reserve at its bottom. A page is registered
 * only when getScreenState is first called for its id; the ad and additional-height setters
 * silently do nothing for unregistered ids, while the player setter updates every registered page
 * at once. getInsetValue then sums a tab bar base, chosen by the foreground activity type, with
 * the visible player, the visible ad and the extra height. Keyboard visibility is kept apart in
 * its own LiveData.
 */
package com.obvizo.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.TemplateType

/**
 * Singleton qui propage l'état de la vue et de sa hauteur sur l'écran si on a des ads / player
 */
object InsetsManager {

    /**
     * Read once, when the object is first used, through getDimensionPixelSize, so every height
     * here and in OnScreenState is in pixels even where a field name ends in Dp.
     */
    private val BANNER_DEFAULT_HEIGHT=GBApplication.appResources.getDimensionPixelSize(R.dimen.ad_view_height)
    /**
     * The player reservation covers the player plus its duration bar.
     */
    private val TRANSVERSAL_PLAYER_DEFAULT_HEIGHT=GBApplication.appResources.getDimensionPixelSize(R.dimen.transversal_player_height)+GBApplication.appResources.getDimensionPixelSize(R.dimen.transversal_player_duration_bar_height)
    val TAB_BAR_MENU_DEFAULT_HEIGHT=GBApplication.appResources.getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)
    val FLOATING_TABBAR_DEFAULT_HEIGHT=GBApplication.appResources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)+GBApplication.appResources.getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)

    /**
     * Keyed by page id, and no method here removes an entry. Values are set through
     * LiveData.value, which must happen on the main thread.
     */
    private var mOnScreenState = HashMap<String,MutableLiveData<OnScreenState>>()
    private var mOnKeyboardVisibility = MutableLiveData(OnScreenVisibility.GONE)

    enum class OnScreenVisibility{
        VISIBLE,
        INVISIBLE,
        GONE
    }

    /**
     * Class qui stocke l'état et la hauteur du player, de la pub et de la hauteur additionnelle d'une page
     */
    data class OnScreenState(
        val transversalPlayerState : OnScreenVisibility = OnScreenVisibility.GONE,
        val bannerAdState : OnScreenVisibility = OnScreenVisibility.GONE,
        val transversalPlayerHeightDp : Int = TRANSVERSAL_PLAYER_DEFAULT_HEIGHT,
        val bannerAdHeightDp : Int = BANNER_DEFAULT_HEIGHT,
        val additionalHeight: Int = 0
    )

    /**
     * function à appeler pour modifier la visibilité de la pub
     */
    fun setAdBannerVisibility(pageId : String?,onScreenVisibility: OnScreenVisibility, height : Int?){
        /**
         * A null or empty id is ignored, and an unregistered id leaves everything unchanged
         * because of the safe calls.
         */
        if(pageId.isNullOrEmpty()) return
        val heightToPUt = height ?: BANNER_DEFAULT_HEIGHT
        /**
         * copy keeps the player fields and additionalHeight, so only the ad part of this page
         * changes.
         */
        mOnScreenState[pageId]?.value = mOnScreenState[pageId]?.value?.copy(bannerAdState = onScreenVisibility, bannerAdHeightDp = heightToPUt)
    }

    /**
     *  function à appeler pour modifier la visibilité du playerView
     */
    fun setTransversalPlayerVisibility(onScreenVisibility: OnScreenVisibility, height: Int? = null){
        val heightToPUt = height ?: TRANSVERSAL_PLAYER_DEFAULT_HEIGHT
        //update toutes les pages qui sont affichées
        mOnScreenState.keys.forEach { k ->
            if(mOnScreenState[k]?.value?.transversalPlayerState!= onScreenVisibility) {
                mOnScreenState[k]?.value = mOnScreenState[k]?.value?.copy(
                    transversalPlayerState = onScreenVisibility,
                    transversalPlayerHeightDp = heightToPUt
                )
            }
        }
    }

    fun setAdditionalHeight(pageId : String?, height : Int){
        if(pageId.isNullOrEmpty()) return
        // Replaces the extra height rather than adding to it; unregistered ids are a no-op.
        mOnScreenState[pageId]?.value = mOnScreenState[pageId]?.value?.copy(additionalHeight = height)
    }

    fun getInsetValue(pageId: String?): Int {
        return getInsetValue(pageId, true, true, true, true)
    }

    /**
     * Fonction qui permet de connaitre la hauteur totale à réserver en bas de la page
     */
    fun getInsetValue(pageId: String?, considerTabBarOrFloating : Boolean = true, considerTransversalPlayer : Boolean = true, considerAd : Boolean = true, considerAdditionalHeight : Boolean = true):Int{
        // Unregistered pages reserve nothing, even when a tab bar is on screen.
        if(pageId.isNullOrEmpty() || !mOnScreenState.containsKey(pageId)) return 0
        var originalValue = 0
        if(considerTabBarOrFloating) {
            val activity = GBApplication.foregroundActivity
            originalValue = when (activity) {
                is TabBarRootBrowsingActivity -> {
                    TAB_BAR_MENU_DEFAULT_HEIGHT
                }

                is FloatingTabBarRootBrowsingActivity -> {
                    // When neither player nor ad is visible, the floating bar's bottom margin is
                    // counted a second time. With a margin of 16 and a bar of 56, that gives 88
                    // instead of 72.
                    val playerState = mOnScreenState[pageId]?.value?.transversalPlayerState
                    if (playerState == OnScreenVisibility.VISIBLE) {
                        FLOATING_TABBAR_DEFAULT_HEIGHT
                    } else {
                        val adState = mOnScreenState[pageId]?.value?.bannerAdState
                        if(adState == OnScreenVisibility.VISIBLE){
                            FLOATING_TABBAR_DEFAULT_HEIGHT
                        } else {
                            FLOATING_TABBAR_DEFAULT_HEIGHT + GBApplication.appResources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
                        }
                    }
                }
                else -> 0
            }
        }
        if(considerTransversalPlayer){
            val transState = mOnScreenState[pageId]?.value?.transversalPlayerState
            if(transState == OnScreenVisibility.VISIBLE) {
                val transHeight = mOnScreenState[pageId]?.value?.transversalPlayerHeightDp
                transHeight?.let {
                    originalValue+=transHeight
                    // The extra margin depends on the stored root type setting, not on the
                    // foreground activity checked above.
                    if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                        originalValue += GBApplication.appResources.getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
                    }
                }
            }
        }
        if(considerAd){
            val adState = mOnScreenState[pageId]?.value?.bannerAdState
            if(adState == OnScreenVisibility.VISIBLE) {
                val adHeight = mOnScreenState[pageId]?.value?.bannerAdHeightDp
                adHeight?.let {
                    originalValue+=adHeight
                    // Same rule as for the player: the ad margin is added only in floating tab bar
                    // mode.
                    if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR){
                        originalValue += GBApplication.appResources.getDimensionPixelSize(R.dimen.ad_view_bottom_margin)
                    }
                }
            }
        }

        if(considerAdditionalHeight){
            // Added whatever the player and ad states are.
            mOnScreenState[pageId]?.value?.let{originalValue+=it.additionalHeight}
        }
        return originalValue
    }

    /**
     * fonction utilisée pour observer les changements de la hauteur
     */
    fun getScreenState(pageId: String?) : LiveData<OnScreenState> {
        // A null or empty id is stored under "". The setters and getInsetValue ignore such ids, so
        // this entry only follows setTransversalPlayerVisibility.
        val pagePropertyId = if(pageId.isNullOrEmpty()) "" else pageId
        if(mOnScreenState.containsKey(pagePropertyId)) {
            return mOnScreenState[pagePropertyId]!!
        }

        // A new page inherits the player state and height from the first key HashMap iteration
        // yields. Its ad state and extra height start at defaults, because several pages can be
        // visible at once.
        if(mOnScreenState.isNotEmpty()) {//on en a déjà une au moins partager j'update avec, mais on peut avoir plusieurs pages visibles en même temps
            val valueToPut = mOnScreenState[mOnScreenState.keys.first()]?.value
            if(valueToPut!=null) {
                mOnScreenState[pagePropertyId] = MutableLiveData(OnScreenState(transversalPlayerState = valueToPut.transversalPlayerState, transversalPlayerHeightDp = valueToPut.transversalPlayerHeightDp))
            } else {
                mOnScreenState[pagePropertyId] = MutableLiveData(OnScreenState())
            }
        } else {
            mOnScreenState[pagePropertyId] = MutableLiveData(OnScreenState())
        }
        return mOnScreenState[pagePropertyId]!!
    }

    /**
     * Templates for which shouldApplyInsetsOnTemplate returns false.
     */
    private val blackListedTemplates = arrayListOf(TemplateType.ARTICLE_LIST_IMMERSIVE, TemplateType.UNKNOWN)

    fun shouldApplyInsetsOnTemplate(template : TemplateType) : Boolean{
       return !blackListedTemplates.contains(template)
    }

    fun setOnKeyboardVisibility(visibility: OnScreenVisibility){
        // Skips equal values so observers are not notified again for an unchanged state.
        if(mOnKeyboardVisibility.value != visibility){
            mOnKeyboardVisibility.value = visibility
        }
    }

    fun getKeyboardVisibility() : LiveData<OnScreenVisibility>{
        return mOnKeyboardVisibility
    }

}
