package com.obvizo.v2.core.forms

import com.obvizo.v2.core.common.utils.network.GBFileToUpload

/**
 * To store data of the form
 */
class GBFormData(val fieldsContent: ArrayList<GBFormFieldData>?, val fieldsMap: Map<String, GBFileToUpload>, val jsonDataString: String)
