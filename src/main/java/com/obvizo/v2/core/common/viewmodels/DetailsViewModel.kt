/*
 * Holds the UI state of a details screen as LiveData: the selected item index, the vertical drag
 * layout's scroll state and drag type, and whether an ad is shown. Each value has a setter, and
 * the scroll-state and drag-type types come from VerticalDragLayout.
 */
package com.obvizo.v2.core.common.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout

class DetailsViewModel(application: Application) : AndroidViewModel(application) {

    private val adDisplayedMutableLiveData = MutableLiveData(false)
    private val adDisplayedLiveData: LiveData<Boolean> = adDisplayedMutableLiveData

    /**
     * Starts at 0, so observers get index 0 before anything is selected.
     */
    private val _selectedItemIndex = MutableLiveData(0)
    val selectedItemIndex: LiveData<Int>
        get() = _selectedItemIndex

    private val _viewScrollState = MutableLiveData(VerticalDragLayout.ViewScrollState.ON_TOP)
    val viewScrollState: LiveData<VerticalDragLayout.ViewScrollState>
        get() = _viewScrollState

    private val _dragType = MutableLiveData<VerticalDragLayout.DragType>(VerticalDragLayout.DragType.NoDrag)
    val dragType: LiveData<VerticalDragLayout.DragType>
        get() = _dragType

    /**
     * Uses setValue, so this and the other setters must run on the main thread.
     */
    fun setSelectedItemIndex(index : Int){
        _selectedItemIndex.value = index
    }

    fun setAdDisplayed(displayed: Boolean) {
        adDisplayedMutableLiveData.value = displayed
    }

    /**
     * Writes only on a real change, because LiveData notifies observers even when an equal value
     * is set again.
     */
    fun setScrollState(scrollState: VerticalDragLayout.ViewScrollState) {
        if(_viewScrollState.value != scrollState)
            _viewScrollState.value = scrollState
    }

    fun setDragType(dragType: VerticalDragLayout.DragType) {
        _dragType.value = dragType
    }
}
