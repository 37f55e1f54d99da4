package com.obvizo.v2.core.forms

import androidx.lifecycle.MutableLiveData

// Holds the current form data and the "form sent" state shared across screens
object FormFieldsDataManager  {
    /**
     * Shared, process-wide holder that is null until a form is prepared. Every reader must handle
     * the null case.
     */
    var mCurrentFormData: GBFormData? = null

    /**
     * Starts with no value, so observers receive nothing until a value is first posted.
     */
    val mFormSentLiveData = MutableLiveData<Boolean>()
}
