package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class PrivacyPolicyFragment : PolicyBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to the activity lifecycle, not the fragment's view, so it keeps
        // firing while the activity lives and each onViewCreated adds another one.
        ClassicAppInfoStoreManagement.stateLiveData.observe(requireActivity()){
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
