/*
 * Gives one shared access point to the menu element factories, one per browsing mode. The single
 * instance lazily builds a factory the first time a mode is asked for and caches it in a map, so
 * later calls for that mode reuse the same factory and its data. The list getters fall back to a
 * new empty list when a mode has no factory. The find and reset methods call the factory directly,
 * so they need a mode that maps to one.
 */
package com.obvizo.v2.core.roots.elements;

import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.ghost.GhostBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementsFactory;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementsFactoryManager {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ElementsFactoryManager instance = null;

    /**
     * Cache of factories already built, keyed by browsing mode; only non-null factories are
     * stored.
     */
    private Map<GBBrowsingModeType, AbsElementsFactory> mapFactories;

    private ElementsFactoryManager() {
        super();
        mapFactories = new HashMap<>();
    }

    public static ElementsFactoryManager getInstance() {
        if (instance == null) {
            instance = new ElementsFactoryManager();
        }
        return instance;
    }

    /**
     * Returns null for a null mode; otherwise returns the cached factory or builds it from the
     * switch and caches it.
     */
    private AbsElementsFactory getElementsFactoryByBrowsingModeType(GBBrowsingModeType gbBrowsingModeType) {
        AbsElementsFactory elementsFactory = null;
        if (gbBrowsingModeType != null) {
            elementsFactory = mapFactories.get(gbBrowsingModeType);
            if (elementsFactory == null) {
                switch (gbBrowsingModeType) {
                    case BROWSING_MODE_SWIPE:
                        elementsFactory = new SwipeBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_OLDGRID:
                        elementsFactory = new OldGridBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    // Mosaic has no factory, so the result stays null, nothing is cached, and the
                    // switch runs again on each request for this mode.
                    case BROWSING_MODE_MOSAIC:
                        break;
                    case BROWSING_MODE_LITTLE_SWIPE:
                        elementsFactory = new LittleSwipeBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_SLATE:
                        elementsFactory = new SlateBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_TABBAR:
                        elementsFactory = new TabBarBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_FLOATINGTABBAR:
                        elementsFactory = new FloatingTabBarBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_GHOST:
                        elementsFactory = new GhostBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    // Modes not listed above share the default factory type, but each mode gets
                    // its own instance in the cache.
                    default:
                        elementsFactory = new DefaultElementsFactory(gbBrowsingModeType);
                }
                // Keeps null results out of the map, so modes without a factory are looked up
                // again next time.
                if (elementsFactory != null) {
                    mapFactories.put(gbBrowsingModeType, elementsFactory);
                }
            }
        }
        return elementsFactory;
    }

    /**
     * With no factory for the mode, the caller gets a new empty list instead of null.
     */
    public List<GBBaseBrowsingElementItem> getHeaderListElements(GBBrowsingModeType gbBrowsingModeType) {
        List<GBBaseBrowsingElementItem> headerListElements = new ArrayList<>();
        AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementsFactory != null) {
            headerListElements = elementsFactory.getHeaderListElements();
        }
        return headerListElements;
    }

    /**
     * Same fallback as the header list: an empty list when the mode has no factory.
     */
    public List<GBBaseBrowsingElementItem> getBodyListElements(GBBrowsingModeType gbBrowsingModeType) {
        List<GBBaseBrowsingElementItem> bodyListElements = new ArrayList<>();
        AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementsFactory != null) {
            bodyListElements = elementsFactory.getBodyListElements();
        }
        return bodyListElements;
    }

    /**
     * Same fallback as the header list: an empty list when the mode has no factory.
     */
    public List<GBBaseBrowsingElementItem> getFooterListElements(GBBrowsingModeType gbBrowsingModeType) {
        List<GBBaseBrowsingElementItem> footerListElements = new ArrayList<>();
        AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementsFactory != null) {
            footerListElements = elementsFactory.getFooterListElements();
        }
        return footerListElements;
    }

    /**
     * Same fallback as the header list: an empty list when the mode has no factory.
     */
    public List<GBBaseBrowsingElementItem> getRootListElements(GBBrowsingModeType gbBrowsingModeType) {
        List<GBBaseBrowsingElementItem> rootListElements = new ArrayList<>();
        AbsElementsFactory elementsFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementsFactory != null) {
            rootListElements = elementsFactory.getRootListElements();
        }
        return rootListElements;
    }

    /**
     * No null check here, so the mode must resolve to a factory, which a null mode and mosaic do
     * not.
     */
    public GBBaseBrowsingElementItem findElementBySectionId(GBBrowsingModeType gbBrowsingModeType, String sectionId) {
        return getElementsFactoryByBrowsingModeType(gbBrowsingModeType).findElementBySectionId(sectionId);
    }

    public GBBaseBrowsingElementItem findElementByElementId(GBBrowsingModeType gbBrowsingModeType, String elementId) {
        return getElementsFactoryByBrowsingModeType(gbBrowsingModeType).findElementByElementId(elementId);
    }

    /**
     * Clears the data of the cached factory for this mode, so its next lists come from that
     * factory after its reset.
     */
    public void resetElements(GBBrowsingModeType gbBrowsingModeType) {
        getElementsFactoryByBrowsingModeType(gbBrowsingModeType).resetData();
    }

}
