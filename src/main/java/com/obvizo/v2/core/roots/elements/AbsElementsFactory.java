package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the menu elements of one browsing mode from its settings, once, and keeps them until
 * resetData.
 * <p>
 * "root.&lt;mode&gt;.elementsOrder" gives the element ids in menu order and "root.&lt;mode&gt;.elements"
 * the element nodes by id. An element node names its type ("type", GBMenuElementType...) and its
 * place in the menu ("location": "header", "body" or "footer", "body" by default). The tab bar modes
 * have no header, body or footer: all their elements are root elements.
 */
public abstract class AbsElementsFactory {

    private static final String TAG = AbsElementsFactory.class.getSimpleName();

    protected GBBrowsingModeType mBrowsingModeType;

    protected List<GBBaseBrowsingElementItem> mListHeaderElements = new ArrayList<>();
    protected List<GBBaseBrowsingElementItem> mListBodyElements = new ArrayList<>();
    protected List<GBBaseBrowsingElementItem> mListFooterElements = new ArrayList<>();
    protected List<GBBaseBrowsingElementItem> mListRootElements = new ArrayList<>();

    private boolean mDataLoaded = false;

    public AbsElementsFactory(GBBrowsingModeType browsingModeType) {
        mBrowsingModeType = browsingModeType;
    }

    /**
     * @return the element of this mode for the node, null when the mode has no element of this type
     */
    protected abstract GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType itemType, String elementId);

    /**
     * Forgets the elements: the next call of a getter builds them again from the settings.
     */
    public void resetData() {
        mListHeaderElements.clear();
        mListBodyElements.clear();
        mListFooterElements.clear();
        mListRootElements.clear();
        mDataLoaded = false;
    }

    private void loadData() {
        if (mDataLoaded) {
            return;
        }
        mDataLoaded = true;

        boolean tabBarMode = mBrowsingModeType == GBBrowsingModeType.BROWSING_MODE_TABBAR
                || mBrowsingModeType == GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR;

        for (JsonNode orderNode : BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(mBrowsingModeType)) {
            String elementId = orderNode == null ? null : orderNode.asText(null);
            if (!Utils.isStringValid(elementId)) {
                continue;
            }
            JsonNode elementNode = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(mBrowsingModeType, elementId);
            if (elementNode == null) {
                GBLog.w(TAG, "No element " + elementId + " for " + mBrowsingModeType);
                continue;
            }
            GBBaseBrowsingElementItem.ElementItemType itemType = GBBaseBrowsingElementItem.ElementItemType.getElementItemType(Settings.getString(elementNode, "type", null));
            GBBaseBrowsingElementItem element = parseJsonNodeToElement(elementNode, itemType, elementId);
            if (element == null) {
                continue;
            }

            if (tabBarMode) {
                element.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
                mListRootElements.add(element);
            } else {
                String location = Settings.getString(elementNode, "location", "body");
                if ("header".equals(location)) {
                    element.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER);
                    mListHeaderElements.add(element);
                } else if ("footer".equals(location)) {
                    element.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER);
                    mListFooterElements.add(element);
                } else {
                    element.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.BODY);
                    mListBodyElements.add(element);
                }
            }
        }
    }

    public List<GBBaseBrowsingElementItem> getHeaderListElements() {
        loadData();
        return mListHeaderElements;
    }

    public List<GBBaseBrowsingElementItem> getBodyListElements() {
        loadData();
        return mListBodyElements;
    }

    public List<GBBaseBrowsingElementItem> getFooterListElements() {
        loadData();
        return mListFooterElements;
    }

    public List<GBBaseBrowsingElementItem> getRootListElements() {
        loadData();
        return mListRootElements;
    }

    private List<GBBaseBrowsingElementItem> getAllElements() {
        List<GBBaseBrowsingElementItem> elements = new ArrayList<>(getHeaderListElements());
        elements.addAll(getBodyListElements());
        elements.addAll(getFooterListElements());
        elements.addAll(getRootListElements());
        return elements;
    }

    /**
     * The first element whose link opens the section, null when there is none.
     */
    public GBBaseBrowsingElementItem findElementBySectionId(String sectionId) {
        if (Utils.isStringValid(sectionId)) {
            for (GBBaseBrowsingElementItem element : getAllElements()) {
                if (sectionId.equals(element.getSectionId())) {
                    return element;
                }
            }
        }
        return null;
    }

    public GBBaseBrowsingElementItem findElementByElementId(String elementId) {
        if (Utils.isStringValid(elementId)) {
            for (GBBaseBrowsingElementItem element : getAllElements()) {
                if (elementId.equals(element.getElementId())) {
                    return element;
                }
            }
        }
        return null;
    }
}
