package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class PrivacyPolicyFragment : PolicyBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to the fragment's view lifecycle, so it is removed when the
        // view is destroyed and each onViewCreated adds a fresh one.
        ClassicAppInfoStoreManagement.stateLiveData.observe(viewLifecycleOwner){
            // A null state is skipped, which leaves the title and text as they were.
            it?.let { appInfoState ->
                setTitle(appInfoState.appInfo?.privacyPolicyTitle)
                setTextContent(appInfoState.appInfo?.privacyPolicy)
                // Runs after both setters so the refresh sees the new title and text.
                refreshData()
            }
        }
    }

    companion object {
        fun  newInstance(sectionId: String, forceSectionTitle: Boolean): PrivacyPolicyFragment {
            val privacyPolicyFragment = PrivacyPolicyFragment()

            // The -1 goes to createBundle in place of a real position.
            val args: Bundle = privacyPolicyFragment.createBundle(sectionId, -1)
            args.putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
            privacyPolicyFragment.setArguments(args)
            return privacyPolicyFragment
        }
    }
}
