/*
 * Applies a root menu's background for a given effect type and tells whether a section is
 * reachable from the current browsing mode's navigation elements. The background method first
 * shows or hides an optional image view. It then paints the container with a plain color or
 * gradient, the same at 90% opacity, or a blurred app background under a tinted overlay child. The
 * section check takes the root element list in tab-bar modes and the body list in other modes,
 * then scans it for a matching section id.
 */
package com.obvizo.v2.core.roots;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.BlurBuilderV2;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.List;

public class BrowsingUtils {

    /**
     * A null container makes the whole call a no-op, image included; a null effect type updates
     * only the image view and leaves the container background as it was. For example, OPACITY with
     * no enabled gradient sets the background color with its opacity reduced to 0.9 through
     * addOpacity.
     */
    public static void setMenuBackgroundEffect(
            Context context,
            ViewGroup backgroundContainer,
            ImageView imageView,
            int backgroundColor,
            String backgroundImagePath,
            GBSettingsGradient gradient,
            BrowsingSettings.BrowsingBgEffectType backgroundEffectType) {

        if (backgroundContainer == null) {
            return;
        }

        if (imageView != null) {
            // The image view is shown only for a valid path; otherwise it is set to GONE so it
            // takes no layout space.
            if (Utils.isStringValid(backgroundImagePath)) {
                imageView.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImagePath));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        if(backgroundEffectType != null) {
            switch (backgroundEffectType) {
                case NONE:
                    if(gradient != null && gradient.isEnabled()) {
                        backgroundContainer.setBackground(gradient.generateDrawable());
                    } else {
                        backgroundContainer.setBackgroundColor(backgroundColor);
                    }
                    break;
                case OPACITY:
                    if(gradient != null && gradient.isEnabled()) {
                        backgroundContainer.setBackground(gradient.generateDrawable());
                        // A gradient drawable has no single color to fade, so opacity is applied
                        // as view alpha, which also fades every child drawn inside the container.
                        backgroundContainer.setAlpha(0.9f);
                    } else {
                        backgroundContainer.setBackgroundColor(UiUtils.addOpacity(backgroundColor, 0.9f));
                    }
                    break;
                case BLUR:
                    // Only an Activity context gets the blur; any other context falls back to the
                    // same 90% opacity color used by OPACITY.
                    if (context instanceof Activity) {
                        ViewGroup overlayContainer = backgroundContainer.findViewById(R.id.root_menu_background_overlay_color);
                        // The overlay is looked up by its id first, so repeated calls reuse one
                        // overlay instead of stacking a new FrameLayout each time.
                        if(overlayContainer == null) {
                            overlayContainer = new FrameLayout(context);
                            overlayContainer.setId(R.id.root_menu_background_overlay_color);
                            backgroundContainer.addView(overlayContainer);
                            // addView assigns default layout params, which are then widened to
                            // MATCH_PARENT so the overlay covers the whole container.
                            ViewGroup.LayoutParams params = overlayContainer.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            overlayContainer.setLayoutParams(params);
                        }

                        // Set blurred background with opacity if needed
                        Bitmap bmpBg = BlurBuilderV2.getAppBackgroundBlurred(context, 25);
                        // The blurred bitmap becomes the container background, and the tint goes
                        // on the overlay so it is drawn over the blur rather than replacing it.
                        backgroundContainer.setBackground(new BitmapDrawable(context.getResources(), bmpBg));
                        if(gradient != null && gradient.isEnabled()) {
                            overlayContainer.setBackground(gradient.generateDrawable());
                            overlayContainer.setAlpha(0.9f);
                        } else {
                            overlayContainer.setBackgroundColor(UiUtils.addOpacity(backgroundColor, 0.9f));
                        }
                    } else {
                        backgroundContainer.setBackgroundColor(UiUtils.addOpacity(backgroundColor, 0.9f));
                    }
                    break;
            }
        }
    }

    /**
     * Returns false for an invalid id, a null list or no match. Items with no link navigation or
     * no valid section id are skipped, so an empty section id never matches.
     */
    public static boolean hasSectionOnNavigationElements(String sectionId) {
        if (Utils.isStringValid(sectionId)) {
            List<GBBaseBrowsingElementItem> itemList;
            // Tab bar and floating tab bar modes keep their navigation items in the root list; all
            // other modes use the body list.
            if (BrowsingSettings.getRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR || BrowsingSettings.getRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                itemList = ElementsFactoryManager.getInstance().getRootListElements(BrowsingSettings.getRootType());
            } else {
                itemList = ElementsFactoryManager.getInstance().getBodyListElements(BrowsingSettings.getRootType());
            }
            if (itemList != null) {
                for (GBBaseBrowsingElementItem elementItem : itemList) {
                    if (elementItem.getLinkNavigation() != null && Utils.isStringValid(elementItem.getLinkNavigation().getSectionid()) && elementItem.getLinkNavigation().getSectionid().equals(sectionId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
