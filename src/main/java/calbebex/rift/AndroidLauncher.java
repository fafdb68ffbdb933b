/*
 * Android entry activity. onCreate puts the platform services into the RiftGame singleton before
 * initialize hands the game to libGDX. The activity itself serves as the device services, the
 * sharing target and the logger. Purchases go through a BillingManager, which sees activity
 * results first and is disposed with the activity. Ads keeps a hide flag. Images is a content
 * provider that serves shared images from the app's assets.
 */
package calbebex.rift;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import com.appodeal.ads.Appodeal;
import com.flurry.android.FlurryAgent;

import app.core.InterstitialAds;
import app.core.Logger;
import app.core.DeviceServices;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The phone start: runs the game and hands it the platform services (purchases, Play Games, sharing,
 * ads and the device services that this activity gives itself).
 */
public class AndroidLauncher extends AndroidApplication implements DeviceServices, Logger {
    /**
     * The provider authority that shareImage builds its content URIs from.
     */
    static final String IMAGES = "calbebex.rift.images";

    BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RiftGame game = RiftGame.getInstance();
        billingManager = new BillingManager(this);
        game.store = billingManager;
        game.gameServices = new PlayGames();
        game.sharing = this;
        game.ads = new Ads();
        game.setDeviceServices(this);
        // The ad SDK is started for interstitials before the game begins, so the ad object can
        // show them once play starts.
        Appodeal.initialize(this, "rift", Appodeal.INTERSTITIAL);
        initialize(game, new AndroidApplicationConfiguration());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the result first. The superclass sees it only when there is no billing
        // helper or the helper does not claim the request.
        if (billingManager.billingHelper == null
                || !billingManager.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billingManager.dispose();
        super.onDestroy();
    }

    @Override
    public long getMemoryClass() {
        // The per-app heap limit that ActivityManager reports for this device.
        return ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
    }

    // Nothing on this platform grants premium status.
    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public void openRateLink() {
        // A view intent for the store page of this app's own package name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    @Override
    public void sendFeedback() {
        // A mailto URI with no address is picked up by mail apps, and the recipient is left blank.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), null));
    }

    /**
     * Nothing on this platform needs doing on pause or resume.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void logEvent(String eventName) {
        // Each game event is passed by name to the analytics agent.
        FlurryAgent.logEvent(eventName);
    }

    @Override
    public void shareImage(String path) {
        // The stream URI names this app's Images provider: the IMAGES authority followed by the
        // asset path. openAssetFile therefore receives a slash followed by the path. The read
        // grant lets the receiving app open the URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + IMAGES + "/" + path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, null));
    }

    /**
     * Interstitial ads, through the ad SDK's entry point.
     */
    class Ads implements InterstitialAds {
        /**
         * Set by hideAds and never cleared, so once ads are hidden every later show returns early.
         */
        private boolean hidden;

        @Override
        public boolean isReady() {
            // Ready only while the ad SDK reports an interstitial loaded.
            return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
        }

        @Override
        public void showFirstLevel() {
            show();
        }

        @Override
        public void showLevel() {
            show();
        }

        @Override
        public void showScenario() {
            show();
        }

        @Override
        public void onGameResumed() {
        }

        @Override
        public void hideAds() {
            hidden = true;
        }

        private void show() {
            if (hidden) {
                return;
            }
            // The SDK call is posted to the Android UI thread instead of running on the thread
            // that called show.
            runOnUiThread(() -> Appodeal.show(AndroidLauncher.this, Appodeal.INTERSTITIAL));
        }
    }

    /**
     * Hands the shared images to other apps straight from the assets (images are stored uncompressed).
     */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                return getContext().getAssets().openFd(uri.getPath().substring(1));
            } catch (IOException e) {
                throw new FileNotFoundException(uri.getPath());
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every file is reported as JPEG, the same type shareImage sets.
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The provider only opens files, so query, insert, delete and update all do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
