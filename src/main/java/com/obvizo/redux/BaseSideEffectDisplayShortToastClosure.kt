/*
 * A suspending block that takes a CoroutineScope, ignores it, and shows the given message as a
 * short Toast on the given context.
 */
package com.obvizo.redux

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

internal class BaseSideEffectDisplayShortToastClosure(
    private val context: Context,
    private val message: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
