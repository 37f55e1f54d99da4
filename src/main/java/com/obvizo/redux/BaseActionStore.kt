/*
 * Base for actions: null constructor arguments fall back to defaults, and a null actionName
 * becomes the simple name of the concrete subclass, since javaClass is resolved at runtime.
 */
package com.obvizo.redux

abstract class BaseActionStore(
    actionName: String? = null,
    hasSideEffect: Boolean? = false,
    canListenExternally: Boolean? = false,
    isCompanionAppCacheable: Boolean? = true,
    forceCompanionCacheFullPayload: Boolean? = false
) {
    val actionName = actionName ?: javaClass.simpleName
    val hasSideEffect = hasSideEffect ?: false
    val canListenExternally = canListenExternally ?: false
    val isCompanionAppCacheable = isCompanionAppCacheable ?: true
    val forceCompanionCacheFullPayload = forceCompanionCacheFullPayload ?: false
}
