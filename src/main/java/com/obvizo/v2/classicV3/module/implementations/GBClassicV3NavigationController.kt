/*
 * Opens the classic V3 push history and push settings screens by handing the context and section
 * ID to each activity's startActivity helper.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3NavigationController

class GBClassicV3NavigationController : IClassicV3NavigationController {
    override fun openPushHistoryActivity(context: Context, sectionId: String) {
        PushListV3Activity.startActivity(context, sectionId)
    }
    /**
     * Same pattern as push history, with PushSettingsV3Activity as the target.
     */
    override fun openPushSettingsActivity(context: Context, sectionId: String) {
        PushSettingsV3Activity.startActivity(context, sectionId)
    }
}
