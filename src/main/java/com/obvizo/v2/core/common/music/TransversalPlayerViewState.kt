/*
 * Pairs a TransversalPlayerView with its visibility state and compares instances by both fields,
 * like a data class would.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.ui.TransversalPlayerView

class TransversalPlayerViewState(
    var viewState: ViewState,
    val transversalPlayerView: TransversalPlayerView
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TransversalPlayerViewState) return false

        if (viewState != other.viewState) return false
        if (transversalPlayerView != other.transversalPlayerView) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal states always hash alike: result
     * is 31 times the viewState hash plus the view hash.
     */
    override fun hashCode(): Int {
        var result = viewState.hashCode()
        result = 31 * result + transversalPlayerView.hashCode()
        return result
    }

    override fun toString(): String {
        return "TransversalPlayerViewState(viewState=$viewState, transversalPlayerView=$transversalPlayerView)"
    }

}
