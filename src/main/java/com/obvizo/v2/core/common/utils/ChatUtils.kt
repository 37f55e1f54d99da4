package com.obvizo.v2.core.common.utils

import android.graphics.Bitmap
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

object ChatUtils {

    /**
     * @return Bitmap used as message avatar when there is no existing avatar URL
     */
    fun getDefaultIcon(sectionId: String): Bitmap {
        // Falls back to the bundled placeholder when the section has no valid default thumbnail
        // URL.
        return if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))) {
            DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
        } else {
            DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder)
        }
    }

}
