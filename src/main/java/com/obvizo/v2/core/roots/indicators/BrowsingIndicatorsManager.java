/*
 * Chooses an indicator factory for a browsing mode and hands out the header, body, footer and root
 * indicator lists that factory builds. Each public method asks
 * getIndicatorFactoryByBrowsingModeType for a fresh factory and takes one list from it. For
 * header, body and footer lists it flags the final element as the last in its group, so cells can
 * treat the group end differently, such as the body separator in the little swipe classic link
 * indicator. A null or unmatched mode yields a new empty list rather than null, so callers can
 * iterate the result without checks.
 */
package com.obvizo.v2.core.roots.indicators;

import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBrowsingIndicatorFactory;

import java.util.ArrayList;
import java.util.List;

public class BrowsingIndicatorsManager
{

    /**
     * Builds a new factory on every call and passes the mode on to it; returns null for a null
     * mode and for any mode not matched by a case, which the public methods turn into empty lists.
     */
    private static AbsBrowsingIndicatorFactory getIndicatorFactoryByBrowsingModeType(GBBrowsingModeType browsingModeType)
    {

        if(browsingModeType != null)
        {
            switch (browsingModeType)
            {
                case BROWSING_MODE_SLATE:
                {
                    return new SlateBrowsingIndicatorFactory(browsingModeType);
                }
                case BROWSING_MODE_SWIPE:
                {
                    return new SwipeBrowsingIndicatorFactory(browsingModeType);
                }
                case BROWSING_MODE_TABBAR:
                {
                    return new TabBarBrowsingIndicatorFactory(browsingModeType);
                }
                case BROWSING_MODE_FLOATINGTABBAR:
                {
                    return new FloatingTabBarBrowsingIndicatorFactory(browsingModeType);
                }
                case BROWSING_MODE_OLDGRID:
                {
                    return new OldGridBrowsingIndicatorFactory(browsingModeType);
                }
                case BROWSING_MODE_LITTLE_SWIPE:
                {
                    return new LittleSwipeBrowsingIndicatorFactory(browsingModeType);
                }
            }
        }

        return null;
    }


    public static List<GBBaseBrowsingElementIndicator> getHeaderListIndicators(GBBrowsingModeType browsingModeType)
    {

        AbsBrowsingIndicatorFactory browsingModeIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);

        if(browsingModeIndicatorFactory != null)
        {
            List<GBBaseBrowsingElementIndicator> listOfHeaderIndicators =  browsingModeIndicatorFactory.getHeaderListIndicators();

            // Only the final element is flagged: for a list of three indicators, the one at index
            // 2 gets setTheLastInTheGroup(true). The other elements' flags are not touched here,
            // and an empty list is returned as is.
            if(!listOfHeaderIndicators.isEmpty())
            {
                listOfHeaderIndicators.get(listOfHeaderIndicators.size()-1).setTheLastInTheGroup(true);
            }

            return listOfHeaderIndicators;
        }

        // A newly created empty list is returned when no factory exists, never null.
        return new ArrayList<>();
    }

    public static List<GBBaseBrowsingElementIndicator> getBodyListIndicators(GBBrowsingModeType browsingModeType)
    {

        AbsBrowsingIndicatorFactory browsingModeIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);

        if(browsingModeIndicatorFactory != null)
        {
            List<GBBaseBrowsingElementIndicator> listOfBodyIndicators =  browsingModeIndicatorFactory.getBodyListIndicators();

            if(!listOfBodyIndicators.isEmpty())
            {
                listOfBodyIndicators.get(listOfBodyIndicators.size()-1).setTheLastInTheGroup(true);
            }

            return listOfBodyIndicators;
        }

        return new ArrayList<>();
    }

    public static List<GBBaseBrowsingElementIndicator> getFooterListIndicators(GBBrowsingModeType browsingModeType)
    {

        AbsBrowsingIndicatorFactory browsingModeIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);

        if(browsingModeIndicatorFactory != null)
        {
            List<GBBaseBrowsingElementIndicator> listOfFooterIndicators =  browsingModeIndicatorFactory.getFooterListIndicators();

            if(!listOfFooterIndicators.isEmpty())
            {
                listOfFooterIndicators.get(listOfFooterIndicators.size()-1).setTheLastInTheGroup(true);
            }

            return listOfFooterIndicators;
        }

        return new ArrayList<>();
    }

    /**
     * Unlike the other three lists, root indicators are returned straight from the factory with no
     * element flagged as last in its group.
     */
    public static List<GBBaseBrowsingElementIndicator> getRootListIndicators(GBBrowsingModeType browsingModeType)
    {

        AbsBrowsingIndicatorFactory browsingModeIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);

        if(browsingModeIndicatorFactory != null)
        {
            return browsingModeIndicatorFactory.getRootListIndicators();
        }

        return new ArrayList<>();
    }

}
