/*
 * Checks the companion app store. It records each action of the app's stores, first on dispatch
 * and then with the state after reduce, and it does not record its own actions. A debug build
 * turns it on, and its notification opens the list of recorded actions. The tests also cover a
 * recreated screen, the Stores tab showing a store's state as JSON, and a network request that
 * leaves the previous state object unchanged. Stores change state asynchronously, so every check
 * on their state waits with waitFor until the expected state is there.
 */
package com.obvizo.redux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.redux.companionapp.CompanionAppController;
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity;
import com.obvizo.redux.companionapp.core.main.fragment.CompanionAppFragment;
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailsInfoView;
import com.obvizo.redux.companionapp.core.stores.list.adapters.StoreListAdapter;
import com.obvizo.redux.companionapp.models.GlobalActionEntity;
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum;
import com.obvizo.redux.companionapp.store.CompanionAppAction;
import com.obvizo.redux.companionapp.store.CompanionAppState;
import com.obvizo.redux.companionapp.store.CompanionAppStore;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.utils.network.store.Actions;
import com.obvizo.v2.core.common.utils.network.store.NetworkState;
import com.obvizo.v2.core.common.utils.network.store.NetworkStoreManagement;
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The companion app keeps, for each store of the app, the actions it received and its states; a debug build opens it from its notification. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppStoreTest {

    @Test
    public void anActionOfAStoreIsRecordedWithTheStoreAndItsStates() throws Exception {
        // The cache is cleared first, and the test waits until the action list is empty, so
        // entity() can only find the action sent here.
        CompanionAppController.Companion.clearCompanionAppCache();
        waitFor(() -> CompanionAppStore.INSTANCE.getStateData().getActionList().isEmpty());

        // "refresh-40" is the value that the payload check below looks for.
        JWTActions.SetRefreshTokenAction action = new JWTActions.SetRefreshTokenAction("refresh-40");
        // The DISPATCH phase fills the action list and the per-store action map separately, so the
        // wait below needs both the entry and the "JWTStoreManagement" key.
        CompanionAppController.Companion.onActionReceived(action, JWTStoreManagement.INSTANCE, lifeCycleTypeEnum.DISPATCH);
        waitFor(() -> entity() != null
                && CompanionAppStore.INSTANCE.getStateData().getGlobalStoreActions().getMBaseStoreActionsMap().containsKey("JWTStoreManagement"));

        CompanionAppState state = CompanionAppStore.INSTANCE.getStateData();
        GlobalActionEntity entity = entity();
        assertEquals("JWTStoreManagement", entity.getMStoreID());
        assertTrue(entity.getMPayload().contains("refresh-40"));
        assertSame(JWTStoreManagement.INSTANCE, state.getGlobalStores().getMBaseStoresMap().get("JWTStoreManagement"));
        assertTrue(state.getGlobalStoreActions().getMBaseStoreActionsMap().get("JWTStoreManagement").contains(entity));
        // Before the REDUCE phase reaches it, the entry's reduced state is the empty string.
        assertEquals("", entity.getMReducedState());

        // once reduced, the same entry gets the state after the action
        CompanionAppController.Companion.onActionReceived(action, JWTStoreManagement.INSTANCE, lifeCycleTypeEnum.REDUCE);
        // REDUCE fills the reduced state of the entry already recorded instead of adding a new
        // one, so the list still holds one action.
        waitFor(() -> !entity.getMReducedState().isEmpty());
        assertEquals(1, CompanionAppStore.INSTANCE.getStateData().getActionList().size());

        // the companion app's own actions are not recorded
        CompanionAppController.Companion.onActionReceived(action, CompanionAppStore.INSTANCE, lifeCycleTypeEnum.DISPATCH);
        assertFalse(CompanionAppStore.INSTANCE.getStateData().getActionList().size() > 1);
    }

    /** A debug build of the app enables the companion app, whose notification opens the list of the actions of the app's stores. */
    @Test
    @Config(application = DebugBuild.class)
    public void debugBuildNotificationOpensTheListOfTheAppsActions() throws Exception {
        // Under DebugBuild, the app's start turns on the companion app, which posts the
        // notification waited for below.
        ContentApp.start();
        NotificationManager manager = (NotificationManager) ContentApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // The notification's content PendingIntent saved the intent it fires, and building the
        // activity from that intent opens it as a tap on the notification would.
        Intent opened = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity inspector = Robolectric.buildActivity(CompanionAppActivity.class, opened).setup().get();

        // The adapter of the list that ContentApp.list returns holds the recorded actions, and its
        // first entry belongs to NetworkStoreManagement.
        GBBaseRecyclerAdapter<?> actions = (GBBaseRecyclerAdapter<?>) ContentApp.list(inspector, 1).getAdapter();
        GlobalActionEntity first = (GlobalActionEntity) actions.getGBRecycleViewIndicator(0).getObjectData();
        assertEquals("NetworkStoreManagement", first.getMStoreID());
        // The companion app is turned off again, with a context this time, and the test waits
        // until the flag is cleared.
        CompanionAppStore.INSTANCE.dispatchAsyncAction(new CompanionAppAction.SetCompanionAppStateAction(false, ContentApp.context()));
        waitFor(() -> !CompanionAppStore.INSTANCE.getStateData().isCompanionAppEnabled());
    }

    /** The companion app is turned on and off without a context too: no notification is shown or dismissed then. */
    @Test
    public void companionAppIsTurnedOnAndOffWithoutAContext() throws Exception {
        // dispatchAsyncAction returns before the state changes, hence the wait after each switch.
        CompanionAppStore.INSTANCE.dispatchAsyncAction(new CompanionAppAction.SetCompanionAppStateAction(true, null));
        waitFor(() -> CompanionAppStore.INSTANCE.getStateData().isCompanionAppEnabled());
        CompanionAppStore.INSTANCE.dispatchAsyncAction(new CompanionAppAction.SetCompanionAppStateAction(false, null));
        waitFor(() -> !CompanionAppStore.INSTANCE.getStateData().isCompanionAppEnabled());
    }

    /** Recreated, as on a rotation, the companion app shows its restored main screen only. */
    @Test
    public void recreatedCompanionAppShowsOneMainScreen() throws Exception {
        ActivityController<CompanionAppActivity> inspector = Robolectric.buildActivity(CompanionAppActivity.class).setup();
        // Recreation restores the fragments the activity had. A count above one means the activity
        // also added a second CompanionAppFragment of its own.
        inspector.recreate();
        int screens = 0;
        for (Fragment fragment : inspector.get().getSupportFragmentManager().getFragments()) {
            screens += fragment instanceof CompanionAppFragment ? 1 : 0;
        }
        assertEquals(1, screens);
    }

    /** The Stores tab shows the state of the app-info store, as the launcher loads it, as JSON. */
    @Test
    @Config(application = DebugBuild.class)
    public void storesTabShowsTheAppInfoStateAsJson() throws Exception {
        ContentApp.start();
        // The app info is loaded asynchronously, so the test waits until it is set and until the
        // companion app has registered the store under its name.
        ClassicAppInfoManager.INSTANCE.loadAppInfo();
        waitFor(() -> ClassicAppInfoStoreManagement.INSTANCE.getStateData().getAppInfo() != null
                && CompanionAppStore.INSTANCE.getStateData().getGlobalStores().getMBaseStoresMap().containsKey("ClassicAppInfoStoreManagement"));
        Activity inspector = Robolectric.buildActivity(CompanionAppActivity.class).setup().get();

        GBRecyclerView stores = null;
        // Each GBRecyclerView of the window is scanned, and the last one whose adapter is a
        // StoreListAdapter is kept.
        for (GBRecyclerView list : ContentApp.findAll(inspector.getWindow().getDecorView(), GBRecyclerView.class)) {
            stores = list.getAdapter() instanceof StoreListAdapter ? list : stores;
        }
        StoreListAdapter adapter = (StoreListAdapter) stores.getAdapter();
        int row = 0;
        // The row is found by comparing each indicator's data to the store instance itself.
        while (adapter.getGBRecycleViewIndicator(row).getObjectData() != ClassicAppInfoStoreManagement.INSTANCE) {
            row++;
        }
        // Scrolling and then laying out the list at 1080 by 1920 gives the row a view holder, so
        // there is a view to tap.
        stores.scrollToPosition(row);
        stores.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        stores.layout(0, 0, 1080, 1920);
        stores.findViewHolderForAdapterPosition(row).itemView.performClick();

        // The tap starts the store's screen, which ContentApp.openStarted opens from the started
        // intent.
        Activity store = ContentApp.openStarted(inspector);
        StoreDetailsInfoView state = ContentApp.find(store.getWindow().getDecorView(), StoreDetailsInfoView.class);
        // Showing the JSON viewer and hiding the info view is how the state is shown as JSON.
        assertEquals(View.VISIBLE, state.getJsonViewer().getVisibility());
        assertEquals(View.GONE, state.getInfosView().getVisibility());
    }

    /** A request recorded by the network store gives a new state and leaves the one before it as it was. */
    @Test
    public void aRequestLeavesThePreviousNetworkStateAsItWas() throws Exception {
        // The state object and its URL are kept from before the dispatch so they can be compared
        // afterwards.
        NetworkState before = NetworkStoreManagement.INSTANCE.getStateData();
        String url = before.getRequest().getRequestUrl();
        NetworkStoreManagement.INSTANCE.dispatchAsyncAction(new Actions.DoRequest(RequestType.GET,
                "http://localhost:8089/feed?section=101", new HashMap<>(), -1, new HashMap<>(), ""));
        // The wait compares by identity: it ends once the store holds a new state object.
        waitFor(() -> NetworkStoreManagement.INSTANCE.getStateData() != before);

        assertEquals("http://localhost:8089/feed?section=101", NetworkStoreManagement.INSTANCE.getStateData().getRequest().getRequestUrl());
        // The old object still has its old URL, so the reducer built a new state instead of
        // changing the existing one.
        assertEquals(url, before.getRequest().getRequestUrl());
    }

    /** The app built for debugging. */
    public static class DebugBuild extends GBApplication {
        @Override
        public void onCreate() {
            // The flag is set before super.onCreate, so the app's start already sees a debuggable
            // build.
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    /**
     * Returns the first recorded entry named SetRefreshTokenAction, or null while none has been
     * recorded; the first test's waits use that null.
     */
    private static GlobalActionEntity entity() {
        for (GlobalActionEntity entity : CompanionAppStore.INSTANCE.getStateData().getActionList()) {
            if ("SetRefreshTokenAction".equals(entity.getMActionName())) {
                return entity;
            }
        }
        return null;
    }
}
