/*
 * Builds a horizontal toolbar of navbar actions for one section and gathers the overflow actions
 * into a bottom-sheet menu. initUI must be called first, because it stores the section id that
 * createActionButtons uses to read the ordered element ids. In classic V3 mode, initUI also
 * rebuilds the buttons whenever the app info LiveData changes. createActionButtons clears and
 * refills both the child views and mActionSheetElements. The "more" button's click later hands
 * that list to openActionSheet, which turns each element into a cell that opens its link and
 * closes the dialog.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBBottomSheetDialog;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBClassicAppInfo;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.util.ArrayList;
import java.util.List;

public class NavigationToolbar extends LinearLayout {
    /********************************/
    /************ DATA **************/
    /********************************/
    private String mSectionId;

    // Input data
    private List<GBNavbarElement> mActionSheetElements = new ArrayList<>();
    /**
     * Ids allowed into the toolbar, compared ignoring case by isElementIdWhiteList; an empty list
     * lets every id through.
     */
    private List<String> mActionSheetElementsWhitelist = new ArrayList<>();

    /********************************/
    /************ Building **********/
    /********************************/
    public NavigationToolbar(Context context) {
        super(context);
        // Buttons sit side by side, taking only the width they need while filling the parent's
        // height.
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /********************************/
    /****** DATA BIND ********/
    /********************************/
    public void initUI(String sectionId){
        mSectionId = sectionId;
        createActionButtons();

        // The casts assume the selector store is a ClassicAppInfoStoreSelector and the context a
        // LifecycleOwner. Every new app info value rebuilds the buttons, so whether
        // restore-purchase appears follows the latest in-app purchase flag.
        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getAppInfoLiveData().observe((LifecycleOwner) getContext(), new Observer<GBClassicAppInfo>() {
                @Override
                public void onChanged(GBClassicAppInfo gbClassicInit) {
                    createActionButtons();
                }
            });
        }
    }
    /********************************/
    /******** PUBLIC METHODS ********/
    /********************************/
    public void createActionButtons() {
        // The overflow list and the views are both reset first, so a second call, such as the one
        // from the app info observer, replaces the buttons instead of appending to them.
        mActionSheetElements.clear();
        removeAllViews();

        String[] elementIds = NavbarSettings.getGbsettingsSectionsNavbarElementsOrder(mSectionId);
        int nbNavElements = elementIds.length;
        int elementIndex = 0;
        addSpecificButtons();
        for (String elementId : elementIds) {
            elementIndex++;
            // The number of views already in the toolbar decides where the element goes. With zero
            // it becomes the first button. With one it becomes the second button or brings in the
            // "more" button. With two or more it joins the action sheet. So this loop puts at most
            // two views in the toolbar.
            int nbDisplayedNavElements = getChildCount();
            // If element is in white list
            if (isElementIdWhiteList(elementId)) {
                GBNavbarElement.ElementType elementType = GBNavbarElement.ElementType.NAVBAR;
                // The type tags the element for the action sheet when isActionSheetElement says it
                // will not stay a plain toolbar button.
                if (isActionSheetElement(nbDisplayedNavElements, nbNavElements)) {
                    elementType = GBNavbarElement.ElementType.ACTION_SHEET;
                }
                // Get element data
                GBNavbarElement element = new GBNavbarElement(NavbarSettings.getGbsettingsSectionNavbarElements(mSectionId, elementId), mSectionId, elementType);

                // Don't display restore button if In app purchases is all off
                if (element.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_RESTORE_PURCHASE
                        && (((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getStateData().getAppInfo() == null
                        || !((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getStateData().getAppInfo().getInAppPurchaseEnabled())) {
                    // The restore-purchase action is dropped when no app info is loaded yet or
                    // in-app purchases are off. elementIndex has already advanced, so the dropped
                    // element still counts toward the last-button check below.
                    continue;
                }

                // Change section of home type to Home link navigation type
                if (element.getLinkNavigation() != null
                        && element.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                        && Utils.isStringValid(element.getLinkNavigation().getSectionid())
                        && Settings.getGbsettingsSectionsType(element.getLinkNavigation().getSectionid()) == SettingsConstants.ModuleType.HOME) {
                    // A section link whose target section has the HOME module type is retyped as a
                    // home link before the button is built.
                    element.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_HOME);
                }

                if (nbDisplayedNavElements < 1) {
                    addActionToToolbar(element, false);
                } else if (nbDisplayedNavElements == 1) {
                    // With two ids, the second is added directly, giving two plain buttons. With
                    // three ids, the second brings in the "more" button and itself moves into the
                    // action sheet, where the third follows.
                    if (elementIndex == elementIds.length) { // If its the last button
                        addActionToToolbar(element, false);
                    } else { // otherwise we need to create the other button that will trigger the action sheet
                        GBNavbarElement actionSheetElement = GBElementGenerator.generateNavbarOtherElement(mSectionId);
                        addActionToToolbar(actionSheetElement, true);
                        mActionSheetElements.add(element);
                    }
                } else {
                    mActionSheetElements.add(element);
                }
            }

        }
    }
    /********************************/
    /********* PRIVATE METHODS ******/
    /********************************/

    private void addActionToToolbar(GBNavbarElement element, boolean isOtherButton) {
        // generateActionView can return null. Then nothing is added and getChildCount does not
        // grow, so the next element is placed as if this one were absent.
        GBToolbarActionView actionView = GBToolbarActionView.generateActionView(getContext(), element);
        if (actionView != null) {
            actionView.initElementView(mSectionId, element);
            if (isOtherButton) {
                // The "more" button gets its accessibility label and a listener that builds the
                // sheet from mActionSheetElements at click time, so the sheet reflects the latest
                // rebuild.
                actionView.mImageView.setContentDescription(Languages.getAccessibilityNavbarMoreButton());
                actionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActionSheet();
                    }
                });
            }
            addViewToToolbar(actionView);
        }
    }

    private void addViewToToolbar(View view) {
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Every button gets the same right margin, read from the navbar title-image top-margin
        // dimension.
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        addView(view, lp);
    }

    private View generateBottomSheetView(GBNavbarElement element) {
        GBBottomSheetCell actionView = GBBottomSheetCell.generateActionView(getContext(), element);
        // A null cell means no cell type exists for the element, and openActionSheet then leaves
        // that element out of the sheet.
        if (actionView != null) {
            actionView.iniUI(element);
            return actionView;
        }
        return null;
    }

    private View generateBottomSheetCancelButton() {
        GBNavbarElement element = GBElementGenerator.generateActionSheetCancelElement(mSectionId);
        GBBottomSheetCell actionView = GBBottomSheetCell.generateActionView(getContext(), element);
        actionView.iniUICancelButton(element);
        return actionView;
    }

    private void openActionSheet() {
        View actionSheetCancelView = generateBottomSheetCancelButton();
        List<View> actionSheetElementViews = new ArrayList<>();

        final GBBottomSheetDialog dialog = new GBBottomSheetDialog(getContext());
        for (final GBNavbarElement element :
                mActionSheetElements) {
            View actionView = generateBottomSheetView(element);
            if (actionView != null) {
                actionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each cell opens its own element's link and then dismisses the dialog
                        // captured by this listener.
                        GBLinkNavigationController.openLinkNavigation(v.getContext(), element.getLinkNavigation(), false);
                        dialog.dismiss();
                    }
                });
                actionSheetElementViews.add(actionView);
            }
        }
        actionSheetCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog receives the element cells in list order and the cancel view separately, then
        // is shown.
        dialog.initUI(actionSheetElementViews, actionSheetCancelView);
        dialog.show();
    }

    private void addSpecificButtons() {
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(mSectionId);
        // Both USERLIST and every other section type break without adding a view, so the child
        // count still starts at zero.
        switch (sectionType) {
        case USERLIST:
            break;
        default:
            break;
        }
    }

    /**
     * Checks if the navbar element is in the whitelist array
     *
     * @param elementId id of the navbar element to check
     * @return whether the element passed is in the whitelist array
     */
    public boolean isElementIdWhiteList(String elementId) {
        // A null or empty whitelist accepts every id. Otherwise the id must equal an entry
        // ignoring case, so ids that differ only in letter case match.
        if (mActionSheetElementsWhitelist != null && !mActionSheetElementsWhitelist.isEmpty()) { // If we want a whitelist
            for (String element : mActionSheetElementsWhitelist) {
                if (elementId.equalsIgnoreCase(element)) {
                    return true;
                }
            }
            return false;
        }
        return true; // if empty return true
    }

    /**
     * Every navigation element that is behind the others label is a button behind a hamburger icon
     *
     * @param nbNavElementsDisplayed number of elements already displayed in the toolbar
     * @param nbNavElements total number of navbar elements
     * @return whether the action view needs to open an action sheet
     */
    private boolean isActionSheetElement(int nbNavElementsDisplayed, int nbNavElements) {
        // True once at least one view is displayed, except when one view is displayed and there
        // are two ids in total, where the second element stays a plain button. For example, (0, 3)
        // and (1, 2) give false, while (1, 3) and (2, 5) give true.
        return nbNavElementsDisplayed >= 1 && !(nbNavElementsDisplayed == 1 && nbNavElementsDisplayed == nbNavElements - 1);
    }
}
