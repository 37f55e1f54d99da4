/*
 * Passes browsing-element selections from whoever picks an item to any collector of
 * elementSelectedSharedFlow, emitting each item on a shared flow from the view model's coroutine
 * scope.
 */
package com.obvizo.v2.core.common.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class BrowsingModeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Default settings keep no replay and no extra buffer, so an item emitted while nobody
     * collects is dropped and late collectors never see it.
     */
    private val _elementSelectedSharedFlow = MutableSharedFlow<GBBaseBrowsingElementItem>()
    val elementSelectedSharedFlow: SharedFlow<GBBaseBrowsingElementItem> = _elementSelectedSharedFlow

    fun setElementSelected(gbBaseBrowsingElementItem: GBBaseBrowsingElementItem) {
        // emit is a suspend function, so it runs in a coroutine that is cancelled when the view
        // model is cleared.
        viewModelScope.launch {
            _elementSelectedSharedFlow.emit(gbBaseBrowsingElementItem)

        }
    }
}
