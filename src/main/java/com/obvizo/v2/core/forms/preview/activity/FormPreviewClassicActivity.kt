/*
 * Hosts a FormsPreviewClassicFragment for one section and reads the section id from the intent
 * extra that startActivity sets. The form being previewed lives in the shared
 * FormFieldsDataManager.mCurrentFormData. onCreate calls finish when that data is absent, and
 * finish clears it, so the data must be set before the activity starts.
 */
package com.obvizo.v2.core.forms.preview.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.forms.FormFieldsDataManager
import com.obvizo.v2.core.forms.preview.fragment.FormsPreviewClassicFragment

class FormPreviewClassicActivity : FragmentActivity() {

    lateinit var mSectionId : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.form_preview_classic_activity)
        if (FormFieldsDataManager.mCurrentFormData == null)
            finish()
        // The elvis fallback keeps the non-null lateinit field assigned even when the extra is
        // missing.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""
        val fragment = FormsPreviewClassicFragment.newInstance(intent.getStringExtra(EXTRA_SECTION_ID))
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.preview_fragment_container, fragment)
                .commit()
    }

    override fun finish() {
        // The data is cleared before super.finish(), so the shared form data ends with this
        // preview.
        FormFieldsDataManager.mCurrentFormData = null
        super.finish()
    }

    companion object {
        /**
         * This is the one key that both startActivity and onCreate use for the section id.
         */
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context : Context, sectionId : String){
            val intent = Intent(context, FormPreviewClassicActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
        }

    }
}
