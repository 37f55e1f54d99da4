/*
 * Commerce link-handling contract: resolves a link navigation with a Context, handles item,
 * section and product-details links that carry a GBLinkContextBundle, and opens terms and privacy
 * sections.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import android.content.Context;

import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBLinkNavigation;

public interface ICommerceLinksManagerModule {

    void processLinkNavigation(Context context, GBLinkNavigation navigation);

    void processItemByIdLink(GBLinkContextBundle briefPageInfos);

    void processSectionByTypeLink(GBLinkContextBundle briefPageInfos);

    void processProductDetails(String productId, String idSearch, GBLinkContextBundle briefPageInfos);

    void processTosSection(Context context);

    void processPrivacySection(Context context);

}
