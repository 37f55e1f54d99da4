/*
 * Custom RelativeLayout that inflates the transversal player music layout into itself and exposes
 * its title text view. All three constructors do the same inflation and lookup, so the view is
 * ready however it is created, in code or from XML.
 */
package com.obvizo.v2.core.common.music.ui.transversal.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBTextView

class TransversalPlayerSoundTitleView: RelativeLayout {

    /**
     * Set in every constructor right after inflation, so it is non-null once construction ends;
     * other classes can read it but not replace it.
     */
    var titleView: GBTextView
        private set

    constructor(context: Context?) : super(context) {
        // attachToRoot is true, so the layout's views become children of this view; the
        // findViewById on the next line depends on that.
        LayoutInflater.from(context).inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }

    fun initUI(uiParams: TransversalPlayerMusicViewUIParams){
    }

    class TransversalPlayerMusicViewUIParams: CommonListCellBaseUIParameters() {
        /**
         * Runs the base parameter generation for blocId, then returns this same instance typed as
         * the subclass, so callers need no cast.
         */
        override fun generateParameters(blocId: String?): TransversalPlayerMusicViewUIParams {
            super.generateParameters(blocId)
            return this
        }

    }
}
