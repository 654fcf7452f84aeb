/*
 * Limits interstitial ads using a click count and a last-click timestamp kept in private
 * SharedPreferences. shouldShowAd allows an ad while fewer than two clicks are recorded, or once
 * ten minutes have passed since the last recorded click. incrementAdClickCount records a click
 * only when that check passes, and handleInterstitialAdClick asks every registered AdCallback to
 * show the ad under the same check. The stored count is never reset, so after two clicks each
 * further click must wait out the cooldown.
 */
package com.selmedex.moneybutton.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AdClickManager {

    private static final String PREF_NAME = "AdPrefs";
    private static final String PREF_KEY_CLICK_COUNT = "ClickCount";
    private static final String PREF_KEY_LAST_CLICK_TIME = "LastClickTime";
    private static final int MAX_CLICKS = 2;
    /**
     * That is 600000 ms.
     */
    private static final long COOLDOWN_DURATION = 10 * 60 * 1000; // 10 minutes

    private Context context;
    private List<AdCallback> adCallbacks;

    public AdClickManager(Context context) {
        this.context = context;
        this.adCallbacks = new ArrayList<>();
    }

    public void addAdCallback(AdCallback callback) {
        adCallbacks.add(callback);
    }

    public void removeAdCallback(AdCallback callback) {
        adCallbacks.remove(callback);
    }

    public boolean shouldShowAd() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int clickCount = sharedPreferences.getInt(PREF_KEY_CLICK_COUNT, 0);
        // A missing timestamp reads as 0, far outside the cooldown, so a fresh install passes
        // either way.
        long lastClickTime = sharedPreferences.getLong(PREF_KEY_LAST_CLICK_TIME, 0);

        // Check if click count is less than max allowed clicks or if outside the cooldown period
        return clickCount < MAX_CLICKS || !isWithinCooldownPeriod(lastClickTime);
    }

    public void incrementAdClickCount() {
        if (shouldShowAd()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            int clickCount = sharedPreferences.getInt(PREF_KEY_CLICK_COUNT, 0);
            saveClickCount(clickCount + 1);
            saveLastClickTime(System.currentTimeMillis());
        }
    }

    public void handleInterstitialAdClick() {
        if (shouldShowAd()) {
            // Logic to show interstitial ad if needed
            for (AdCallback callback : adCallbacks) {
                // Callbacks run in registration order on the calling thread.
                callback.showInterstitialAd();
            }
        }
    }

    private boolean isWithinCooldownPeriod(long lastClickTime) {
        // The bound is inclusive: a gap of exactly 600000 ms still counts as cooling down.
        return (System.currentTimeMillis() - lastClickTime) <= COOLDOWN_DURATION;
    }

    private void saveClickCount(int clickCount) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_KEY_CLICK_COUNT, clickCount);
        editor.apply();
    }

    private void saveLastClickTime(long timestamp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREF_KEY_LAST_CLICK_TIME, timestamp);
        editor.apply();
    }

    // Interface for callback
    public interface AdCallback {
        void showInterstitialAd();
    }
}
