package com.obvizo.v2.modules.commerce.interfaces;

/**
 * Commerce widgets of the commerce module.
 */
public interface ICommerceWidgetsModule {
}
