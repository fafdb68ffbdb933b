/*
 * Plugs the InMobi interstitial SDK into the mediation layer as an AdNetworkAdapter. getNetwork
 * builds one shared AdNetwork. requestAd reads the account and placement ids for a stored request,
 * sets targeting on InMobiSdk and starts a load. showAd later shows that same interstitial once
 * the SDK reports it ready. Load, display and dismissal outcomes arrive through
 * InMobiInterstitialListener. The interstitial and the shown flag are static, so every instance
 * shares them and each new request replaces the previous ad.
 */
package com.appodeal.ads.mediation;

import android.app.Activity;
import android.location.Location;
import android.os.Build;

import com.appodeal.ads.AdEventReporter;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.AdRequestStore;
import com.appodeal.ads.AdStatus;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class InMobiAdapter extends AdNetworkAdapter {

    /**
     * Created once by getNetwork and passed to each listener and failure report; it stays null
     * until getNetwork has run.
     */
    private static AdNetwork network;

    private static String getNetworkName() {
        return "inmobi";
    }

    private static String[] getActivityClasses() {
        return new String[]{
                "com.inmobi.rendering.InMobiAdActivity",
        };
    }

    private static String[] getSdkClasses() {
        return new String[]{
                "com.inmobi.ads.InMobiInterstitial",
        };
    }

    public static AdNetwork getNetwork() {
        if (network == null) {
            // When AdUtils.hasClasses rejects the SDK class names, the adapter is left null, so
            // the AdNetwork is still registered by name and activity classes but has no adapter.
            InMobiAdapter networkAdapter = AdUtils.hasClasses(getSdkClasses()) ? new InMobiAdapter() : null;

            network = new AdNetwork(getNetworkName(), getActivityClasses(), networkAdapter);
        }

        return network;
    }

    public static AdStatus status = AdStatus.NOT_AVAILABLE;

    private static InMobiInterstitial interstitial;

    /**
     * Static, so the flag written by setShown is shared by every InMobiAdapter instance.
     */
    private static boolean shown = false;

    @Override
    public void showAd(Activity elementActivity, int index) {
        // If the SDK does not report the ad as ready, nothing is shown and nothing is reported.
        if (interstitial.isReady()) {
            interstitial.show();
        }
    }

    @Override
    public void requestAd(final Activity elementActivity, final int index, final int elementId)
    throws JSONException {
        // Check for correct SDK version
        // Below API level 14, the load is reported as failed at once and no InMobi call is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdEventReporter.reportLoadFailed(index, elementId, network);
            return;
        }

        // Both ids come from the request stored at index; getString throws JSONException if a key
        // is missing, and requestAd passes it on to its caller.
        String accountId = AdRequestStore.requests.get(index).params.getString("acc_id");
        String placementId = AdRequestStore.requests.get(index).params.getString("placement_id");

        InMobiSdk.init(elementActivity, accountId);

        // placementId must be a decimal number; Long.parseLong runs outside the try below, so a
        // bad value throws NumberFormatException before any load starts.
        interstitial = new InMobiInterstitial(elementActivity, Long.parseLong(placementId),
                new InMobiInterstitialListener(network, index, elementId));

        // Targeting is best effort: any exception here is reported through Appodeal.reportError,
        // and the load below still runs.
        try {
            final Location location = AdUtils.getLocation(elementActivity);
            if (location != null) {
                InMobiSdk.setLocation(location);
            }

            UserSettings userSettings = Appodeal.getUserSettings(elementActivity);
            if (userSettings.getAge() != null) {
                InMobiSdk.setAge(userSettings.getAge());
            }

            if (userSettings.getInterests() != null) {
                InMobiSdk.setInterests(userSettings.getInterests());
            }

            // Genders other than FEMALE and MALE leave the InMobi gender unset.
            if (userSettings.getGender() == UserSettings.Gender.FEMALE) {
                InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
            } else if (userSettings.getGender() == UserSettings.Gender.MALE) {
                InMobiSdk.setGender(InMobiSdk.Gender.MALE);
            }

            // Occupation maps onto InMobi education levels, e.g. UNIVERSITY becomes
            // COLLEGE_OR_GRADUATE; any other value sets no education.
            if (userSettings.getOccupation() == UserSettings.Occupation.SCHOOL) {
                InMobiSdk.setEducation(InMobiSdk.Education.HIGH_SCHOOL_OR_LESS);
            } else if (userSettings.getOccupation() == UserSettings.Occupation.UNIVERSITY) {
                InMobiSdk.setEducation(InMobiSdk.Education.COLLEGE_OR_GRADUATE);
            } else if (userSettings.getOccupation() == UserSettings.Occupation.WORK) {
                InMobiSdk.setEducation(InMobiSdk.Education.POST_GRADUATE_OR_ABOVE);
            }

            // The tp and tp-ver extras tag the request with a fixed partner string and the
            // Appodeal SDK version.
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("tp", "c_appodeal");
            requestParams.put("tp-ver", Appodeal.getVersion());

            interstitial.setExtras(requestParams);
        } catch (Exception exception) {
            Appodeal.reportError(exception);
        }

        interstitial.load();
    }

    @Override
    public void setShown(boolean shown) {
        InMobiAdapter.shown = shown;
    }

    @Override
    public boolean isShown() {
        return shown;
    }
}
