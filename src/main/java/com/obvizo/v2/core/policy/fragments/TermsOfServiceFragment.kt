/*
 * Shows the terms-of-service title and text on the shared policy base fragment, refilling both
 * whenever the app-info store's live state changes. newInstance builds the argument bundle with
 * createBundle and adds the force-title flag to it before attaching it.
 */
package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class TermsOfServiceFragment : PolicyBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the fragment view as owner, so this ends with the fragment view; a recreated
        // view registers a fresh observer.
        ClassicAppInfoStoreManagement.stateLiveData.observe(viewLifecycleOwner){
            // Null states are skipped; a state without appInfo still passes null title and text on
            // and then calls refreshData.
            it?.let { appInfoState ->
                setTitle(appInfoState.appInfo?.termsOfServicesTitle)
                setTextContent(appInfoState.appInfo?.termsOfServices)
                refreshData()
            }
        }
    }

    companion object {
        fun newInstance(sectionId: String, forceSectionTitle: Boolean): TermsOfServiceFragment {
            val tosFragment = TermsOfServiceFragment()
            val args: Bundle = tosFragment.createBundle(sectionId, -1)
            args.putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
            tosFragment.setArguments(args)
            return tosFragment
        }
    }
}
