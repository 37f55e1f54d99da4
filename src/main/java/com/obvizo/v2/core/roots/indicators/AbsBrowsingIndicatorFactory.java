/*
 * Builds, for the browsing mode given at construction, the indicator lists of the header, body,
 * footer and root elements that ElementsFactoryManager holds for that mode. Each public getter
 * fetches one element list and passes it through parseElementsToIndicators, which asks the
 * subclass's parseElementToIndicator for each element. The mode is the only state and decides
 * which element lists are read.
 */
package com.obvizo.v2.core.roots.indicators;

import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the elements of one browsing mode into the indicators that draw them; an element the mode
 * cannot draw, or that must not be displayed, gets none.
 */
public abstract class AbsBrowsingIndicatorFactory {

    /**
     * Passed to the manager on every getter call and readable by subclasses.
     */
    protected GBBrowsingModeType mBrowsingModeType;

    public AbsBrowsingIndicatorFactory(GBBrowsingModeType browsingModeType) {
        mBrowsingModeType = browsingModeType;
    }

    /**
     * @return the indicator of the element, null when this mode has none for it
     */
    protected abstract GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem elementItem);

    /**
     * Returns a new list on each call, in input order with dropped elements left out; for example,
     * [valid link, null, hidden element, link the mode cannot draw] yields only the first link's
     * indicator. An empty list gives an empty list, and the list itself must not be null because
     * the for-each loop dereferences it.
     */
    private List<GBBaseBrowsingElementIndicator> parseElementsToIndicators(List<GBBaseBrowsingElementItem> elements) {
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
        for (GBBaseBrowsingElementItem element : elements) {
            // Null and hidden elements are filtered here, so subclasses never receive null.
            if (element != null && element.isValidToDisplay()) {
                GBBaseBrowsingElementIndicator indicator = parseElementToIndicator(element);
                if (indicator != null) {
                    indicators.add(indicator);
                }
            }
        }
        return indicators;
    }

    public List<GBBaseBrowsingElementIndicator> getHeaderListIndicators() {
        return parseElementsToIndicators(ElementsFactoryManager.getInstance().getHeaderListElements(mBrowsingModeType));
    }

    public List<GBBaseBrowsingElementIndicator> getBodyListIndicators() {
        return parseElementsToIndicators(ElementsFactoryManager.getInstance().getBodyListElements(mBrowsingModeType));
    }

    public List<GBBaseBrowsingElementIndicator> getFooterListIndicators() {
        return parseElementsToIndicators(ElementsFactoryManager.getInstance().getFooterListElements(mBrowsingModeType));
    }

    public List<GBBaseBrowsingElementIndicator> getRootListIndicators() {
        return parseElementsToIndicators(ElementsFactoryManager.getInstance().getRootListElements(mBrowsingModeType));
    }
}
