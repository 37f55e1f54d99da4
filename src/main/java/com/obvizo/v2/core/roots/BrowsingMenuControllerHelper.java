/*
 * Routes menu commands from any part of the app to the browsing activity through a broadcast
 * limited to the app's own package. The static send methods build an intent that carries the
 * action, the package, a serializable command type and optional bundle extras. An instance
 * registered with an activity receives that intent and dispatches the type to the activity's menu
 * methods. The instance holds the activity only between registerBroadcast and unregisterBroadcast,
 * and it ignores any broadcast that arrives while no activity is held.
 */
package com.obvizo.v2.core.roots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

/**
 * Menu Helper to toggle the menu of a browsing controller (like {@link AbsRootBrowsingActivity})
 *
 * Usage: 
	 * @example 
	 * For instance, the BrowsingMenuControllerHelper(s) on a fragment would like to request the "toggling view" of the Main Activity
	 * 1. In the fragment onCreate(), register (resp. unregister within the onDestroy) the broadcast with the current activity using the BrowsingMenuControllerHelper.registerBroadcast() (resp. unregisterBroadcast())
	 * 2. Then use one of the sendAction*() functions to "activate" the listener 
 **/
public class BrowsingMenuControllerHelper extends BroadcastReceiver {

	private final static String TAG = BrowsingMenuControllerHelper.class .getSimpleName();

	/**
	 * Actions used to control the view
	 **/
	public static final String ACTION_BROADCAST_MENU_CONTROLLER = BrowsingMenuControllerHelper.class .getName() + ".ACTION_BROADCAST_MENU_CONTROLLER";

	/**
	 * Constants used when sending a request from a fragment to the Main Activity
	 **/
	private static final String EXTRA_BROWSING_CONTROLLER_TYPE = BrowsingMenuControllerHelper.class .getName() + ".EXTRA_BROWSING_CONTROLLER_TYPE";
	/**
	 * The sender puts this key in the bundle and the receiver reads it back. The with-navigation
	 * flag instead uses a literal key, which must match in both sendSelectElementAction and
	 * onReceive.
	 */
	private static final String EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID = BrowsingMenuControllerHelper.class .getName() + ".EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID";

	/**
	 * Set by registerBroadcast and cleared by unregisterBroadcast. While it is null the receiver
	 * is inactive and onReceive does nothing.
	 */
	private AbsRootBrowsingActivity mAbsRootBrowsingActivity;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Acts only on this action and only while an activity is held, so stray or late broadcasts
		// are dropped.
		if (intent.getAction() != null && intent.getAction().equals(ACTION_BROADCAST_MENU_CONTROLLER) && mAbsRootBrowsingActivity != null) {
			// A missing type extra yields null, and the whole switch is then skipped.
			final BrowsingMenuControllerType type = (BrowsingMenuControllerType) intent.getSerializableExtra(EXTRA_BROWSING_CONTROLLER_TYPE);
			if (type != null) {
				switch (type) {
					case TOGGLE_VISIBILITY:
						mAbsRootBrowsingActivity.toggleMenu();
						break;
					case HIDE_MENU:
						mAbsRootBrowsingActivity.hideMenu();
						break;
					case SHOW_MENU:
						mAbsRootBrowsingActivity.showMenu();
						break;
					case REFRESH_UI:
						mAbsRootBrowsingActivity.refreshMenuElementsUI();
						break;
					case SELECT_ELEMENT: {
						final String elementId = intent.getStringExtra(EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID);
						// When the flag is absent, navigation defaults to true.
						final boolean withNavigation = intent.getBooleanExtra("EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID_WITHNAVIGATION", true);
						// The element is opened only when Utils.isStringNonNull accepts the id.
						if (Utils.isStringNonNull(elementId)) {
							mAbsRootBrowsingActivity.openElementByElementId(elementId, withNavigation);
						}
						break;
					}
					case SELECT_FIRST_ELEMENT: {
						// The first section is always opened with false.
						mAbsRootBrowsingActivity.openFirstSection(false);
						break;
					}
					case OPEN_SECTION: {
						// These keys must match the ones put in sendOpenSectionAction. Both values
						// are passed on without a null check.
						final String sectionId = intent.getStringExtra("sectionId");
						final String elemOriginKey = intent.getStringExtra("originKey");
						mAbsRootBrowsingActivity.switchMenuEntry(sectionId, elemOriginKey);
						break;
					}
					case UNKNOWN:
						GBLog.d(TAG, "Unknown Browsing Controller message");
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * A null activity is ignored. From API 33 (TIRAMISU) the receiver is registered as
	 * RECEIVER_NOT_EXPORTED, so it accepts only the app's own broadcasts; older versions use the
	 * two-argument call. Pair each call with unregisterBroadcast on the same instance.
	 */
	public void registerBroadcast(AbsRootBrowsingActivity activity) {
		if (activity != null) {
			mAbsRootBrowsingActivity = activity;
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_BROADCAST_MENU_CONTROLLER);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mAbsRootBrowsingActivity.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mAbsRootBrowsingActivity.registerReceiver(this, intentFilter);
			}
		}
	}

	/**
	 * Does nothing if the receiver is not registered. Clearing the reference stops a second call
	 * from unregistering again.
	 */
	public void unregisterBroadcast() {
		if (mAbsRootBrowsingActivity != null) {
			mAbsRootBrowsingActivity.unregisterReceiver(this);
			mAbsRootBrowsingActivity = null;
		}
	}

	/**
	 * True for five of the browsing modes, as read from BrowsingSettings.getRootType. Any other
	 * mode returns false.
	 */
	public static boolean hasBrowsingModeMenuButton() {
		GBBrowsingModeType type = BrowsingSettings.getRootType();
		return type == GBBrowsingModeType.BROWSING_MODE_SLATE || type == GBBrowsingModeType.BROWSING_MODE_SWIPE
				|| type == GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE || type == GBBrowsingModeType.BROWSING_MODE_MOSAIC
				|| type == GBBrowsingModeType.BROWSING_MODE_OLDGRID;
	}

	/**
	 * setPackage keeps delivery inside the app. Bundle entries are merged beside the type extra,
	 * and a null or empty bundle is skipped.
	 */
	private static void sendActionBroadcastMessage(final Context context, BrowsingMenuControllerType type, final Bundle bundle) {
		final Intent intent = new Intent(ACTION_BROADCAST_MENU_CONTROLLER);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_BROWSING_CONTROLLER_TYPE, type);

		if (bundle != null && !bundle.isEmpty()) {
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
	}

	public static void sendToggleMenuVisibilityAction(final Context context) {
		sendActionBroadcastMessage(context, BrowsingMenuControllerType.TOGGLE_VISIBILITY, null);
	}

	public static void sendOpenFirstSectionAction(final Context context) {
		sendActionBroadcastMessage(context, BrowsingMenuControllerType.SELECT_FIRST_ELEMENT, null);
	}

	/**
	 * Sends two separate broadcasts: first the section switch, then a hide-menu command.
	 */
	public static void sendOpenSectionAction(final Context context, final String sectionId, final String originKey) {
		final Bundle b = new Bundle();
		b.putString("sectionId", sectionId);
		b.putString("originKey", originKey);
		sendActionBroadcastMessage(context, BrowsingMenuControllerType.OPEN_SECTION, b);
		sendHideMenuAction(context);
	}

	public static void sendHideMenuAction(final Context context) {
		sendActionBroadcastMessage(context, BrowsingMenuControllerType.HIDE_MENU, null);
	}

	/**
	 * withNavigation reaches openElementByElementId on the receiving side, and the receiver treats
	 * an absent value as true.
	 */
	public static void sendSelectElementAction(final Context context, final String elementId, final boolean withNavigation) {
		final Bundle b = new Bundle();
		b.putString(EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID, elementId);
		b.putBoolean("EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID_WITHNAVIGATION", withNavigation);
		sendActionBroadcastMessage(context, BrowsingMenuControllerType.SELECT_ELEMENT, b);
	}

	public enum BrowsingMenuControllerType {
		/**
		 * Enum defined to manage the menu button
		 **/
		TOGGLE_VISIBILITY("TOGGLE_VISIBILITY"),
		/**
		 * Enum defined to manage the menu button
		 **/
		SHOW_MENU("SHOW_MENU"), HIDE_MENU("HIDE_MENU"),
		/**
		 * Enum defined to manage the menu
		 **/
		REFRESH_UI("REFRESH_UI"),
		/**
		 * Enum defined to ask for a selection of a page of the menu
		 **/
		SELECT_ELEMENT("SELECT_ELEMENT"), SELECT_FIRST_ELEMENT("SELECT_FIRST_ELEMENT"), OPEN_SECTION("OPEN_SECTION"), UNKNOWN("UNKNOWN");

		/**
		 * For every constant, this string equals the constant's own name.
		 */
		private String typeValue;

		BrowsingMenuControllerType(String typeValue) {
			this.typeValue = typeValue;
		}

		public String getTypeValue() {
			return typeValue;
		}

		/**
		 * Maps a string to its constant by case-sensitive equals. For example, "HIDE_MENU" gives
		 * HIDE_MENU, while "hide_menu" falls through every check to UNKNOWN.
		 */
		public static BrowsingMenuControllerType getBrowsingMenuControllerType(String typeValue) {
			if (Utils.isStringNonNull(typeValue)) {
				if (typeValue.equals(TOGGLE_VISIBILITY.getTypeValue()))
					return TOGGLE_VISIBILITY;
				if (typeValue.equals(SHOW_MENU.getTypeValue()))
					return SHOW_MENU;
				if (typeValue.equals(HIDE_MENU.getTypeValue()))
					return HIDE_MENU;
				if (typeValue.equals(REFRESH_UI.getTypeValue()))
					return REFRESH_UI;
				if (typeValue.equals(SELECT_ELEMENT.getTypeValue()))
					return SELECT_ELEMENT;
				if (typeValue.equals(SELECT_FIRST_ELEMENT.getTypeValue()))
					return SELECT_FIRST_ELEMENT;
				if (typeValue.equals(OPEN_SECTION.getTypeValue()))
					return OPEN_SECTION;
				return UNKNOWN;
			}else{
				// Reached when Utils.isStringNonNull rejects the input. The value is logged and
				// UNKNOWN is returned.
				GBLog.d(BrowsingMenuControllerType.class.getSimpleName(), "Failed on getting the Enum Type of " + typeValue);
				return UNKNOWN;
			}
		}
	}
}
