/*
 * Banner variant of the toolbar-up sound podcast detail activity, whose newFragment only defers to
 * the parent.
 */
package com.obvizo.v2.core.sounds.detail.activities

import androidx.fragment.app.Fragment

/**
 * Sound podcast detail activity
 */
class SoundPodcastDetailToolbarUpBannerActivity : SoundPodcastDetailToolbarUpActivity() {

    override fun newFragment(position: Int): Fragment {
        return super.newFragment(position)
    }
}
