/*
 * Base for selectors, each keeping a private reference to its store.
 */
package com.obvizo.redux

abstract class BaseStoreSelector (private val store: BaseStoreManagement<*, *>) {}
