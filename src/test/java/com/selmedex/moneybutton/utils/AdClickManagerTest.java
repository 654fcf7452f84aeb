/*
 * Robolectric tests for AdClickManager's ad gate. Each test seeds the click count and last click
 * time straight into the AdPrefs preferences, calls the manager, then checks its answer, the
 * stored values or which callbacks ran.
 */
package com.selmedex.moneybutton.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClickManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE);
    private final AdClickManager manager = new AdClickManager(context);

    private void storeClicks(int clickCount, long lastClickTime) {
        // commit writes synchronously, so the manager sees these values on its next call.
        prefs.edit().putInt("ClickCount", clickCount).putLong("LastClickTime", lastClickTime).commit();
    }

    @Test
    public void adGateOpensBelowTwoClicksAndAfterTheCooldown() {
        storeClicks(1, System.currentTimeMillis());
        assertTrue(manager.shouldShowAd());
        storeClicks(2, System.currentTimeMillis());
        assertFalse(manager.shouldShowAd());
        // Eleven minutes back is past the cooldown, so two clicks no longer close the gate.
        storeClicks(2, System.currentTimeMillis() - 11 * 60 * 1000);
        assertTrue(manager.shouldShowAd());
    }

    @Test
    public void clickIsRecordedOnlyWhileTheGateIsOpen() {
        long before = System.currentTimeMillis();
        // With nothing stored the gate is open, so the count goes from 0 to 1 and the time is
        // stamped.
        manager.incrementAdClickCount();
        assertEquals(1, prefs.getInt("ClickCount", 0));
        assertTrue(prefs.getLong("LastClickTime", 0) >= before);

        long lastClickTime = System.currentTimeMillis() - 60 * 1000;
        storeClicks(2, lastClickTime);
        // Two recent clicks close the gate, so neither count nor timestamp changes.
        manager.incrementAdClickCount();
        assertEquals(2, prefs.getInt("ClickCount", 0));
        assertEquals(lastClickTime, prefs.getLong("LastClickTime", 0));
    }

    @Test
    public void adIsShownToRegisteredCallbacksWhileTheGateIsOpen() {
        // Slot 0 counts the kept callback and slot 1 the removed one.
        int[] calls = new int[2];
        AdClickManager.AdCallback removed = () -> calls[1]++;
        manager.addAdCallback(() -> calls[0]++);
        manager.addAdCallback(removed);
        manager.removeAdCallback(removed);

        manager.handleInterstitialAdClick();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        // Showing the ad notifies callbacks without recording a click.
        assertFalse(prefs.contains("ClickCount"));

        storeClicks(2, System.currentTimeMillis());
        // Gate closed, so no callback runs.
        manager.handleInterstitialAdClick();
        assertEquals(1, calls[0]);
    }
}
