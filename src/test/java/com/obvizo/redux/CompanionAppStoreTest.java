package com.obvizo.redux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvizo.redux.companionapp.CompanionAppController;
import com.obvizo.redux.companionapp.models.GlobalActionEntity;
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum;
import com.obvizo.redux.companionapp.store.CompanionAppState;
import com.obvizo.redux.companionapp.store.CompanionAppStore;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The companion app keeps, for each store of the app, the actions it received and its states. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppStoreTest {

    @Test
    public void anActionOfAStoreIsRecordedWithTheStoreAndItsStates() throws Exception {
        CompanionAppController.Companion.clearCompanionAppCache();
        waitFor(() -> CompanionAppStore.INSTANCE.getStateData().getActionList().isEmpty());

        JWTActions.SetRefreshTokenAction action = new JWTActions.SetRefreshTokenAction("refresh-40");
        CompanionAppController.Companion.onActionReceived(action, JWTStoreManagement.INSTANCE, lifeCycleTypeEnum.DISPATCH);
        waitFor(() -> entity() != null
                && CompanionAppStore.INSTANCE.getStateData().getGlobalStoreActions().getMBaseStoreActionsMap().containsKey("JWTStoreManagement"));

        CompanionAppState state = CompanionAppStore.INSTANCE.getStateData();
        GlobalActionEntity entity = entity();
        assertEquals("JWTStoreManagement", entity.getMStoreID());
        assertTrue(entity.getMPayload().contains("refresh-40"));
        assertSame(JWTStoreManagement.INSTANCE, state.getGlobalStores().getMBaseStoresMap().get("JWTStoreManagement"));
        assertTrue(state.getGlobalStoreActions().getMBaseStoreActionsMap().get("JWTStoreManagement").contains(entity));
        assertEquals("", entity.getMReducedState());

        // once reduced, the same entry gets the state after the action
        CompanionAppController.Companion.onActionReceived(action, JWTStoreManagement.INSTANCE, lifeCycleTypeEnum.REDUCE);
        waitFor(() -> !entity.getMReducedState().isEmpty());
        assertEquals(1, CompanionAppStore.INSTANCE.getStateData().getActionList().size());

        // the companion app's own actions are not recorded
        CompanionAppController.Companion.onActionReceived(action, CompanionAppStore.INSTANCE, lifeCycleTypeEnum.DISPATCH);
        assertFalse(CompanionAppStore.INSTANCE.getStateData().getActionList().size() > 1);
    }

    private static GlobalActionEntity entity() {
        for (GlobalActionEntity entity : CompanionAppStore.INSTANCE.getStateData().getActionList()) {
            if ("SetRefreshTokenAction".equals(entity.getMActionName())) {
                return entity;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
