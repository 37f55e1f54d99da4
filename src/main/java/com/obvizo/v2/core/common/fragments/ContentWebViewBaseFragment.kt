/*
 * Base for fragments that show a web view. loadWV runs in onStart only when no saved state has
 * been recorded since the view was created. onSaveInstanceState records the bundle and
 * onDestroyView clears it, so a fragment restarted with its view intact does not reload, but a new
 * view does. pageParams reads a link scheme from the host activity's intent extras.
 */
package com.obvizo.v2.core.common.fragments

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.obvizo.v2.core.data.links.GBLinkScheme

import java.util.HashMap

abstract class ContentWebViewBaseFragment : Fragment() {
    private var savedInstanceState: Bundle? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this.savedInstanceState = outState
    }

    protected abstract fun loadWV()

    override fun onStart() {
        if (this.savedInstanceState == null) {
            this.loadWV()
        }
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.savedInstanceState = null
    }

    protected val pageParams: Map<String, Any>
        get() {
            val activity: Activity? = activity
            // activity!! throws if the fragment is not attached. An empty map is returned when
            // there are no extras, no link or no extra path params.
            val extras: Bundle? = activity!!.intent.extras
            if (extras != null) {
                val link: GBLinkScheme? =
                    extras.get("EXTRA_LINK_SCHEME") as GBLinkScheme?
                if (link != null && link.hasExtraPathParams()) {
                    return link.getqFullparams()
                }
            }
            return HashMap()
        }
}
