package com.obvizo.v2.modules.commerce.interfaces;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.data.commerce.models.GBBagVariant;

import java.util.List;

/**
 * The user's bag, as the navigation shows it.
 */
public interface ICommerceBagModule {

    LiveData<List<GBBagVariant>> getLiveBagListVariants();

    int getBagVariantsCount();
}
