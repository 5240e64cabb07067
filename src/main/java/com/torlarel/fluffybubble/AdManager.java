/*
 * Wraps the Google Mobile Ads SDK for one activity: one banner taken from the activity's layout
 * and one interstitial held between loading and showing. The constructor runs initAds, which sets
 * child-directed tagging and a G content rating, starts the SDK, and then loads both ads. The
 * interstitialAd field is shared by the load callback and the show path, and null means no ad is
 * ready. The host activity forwards its pause, resume and destroy events to the banner methods.
 * Status toasts appear only when MainActivity.DEBUG is set.
 */
package com.torlarel.fluffybubble;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdManager {

    private AdView bannerAd = null; //AdMob views
    Activity activity;

    /**
     * Set in onAdLoaded and cleared to null after a dismiss, a failed show or a failed load, so a
     * non-null value always refers to an ad that has not been shown yet.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Loading starts at once, so the activity must already have a content view containing
     * R.id.adView; Settings calls setContentView before it builds this object.
     */
    public AdManager(Activity activity) {
        this.activity = activity;
        initAds();
    }

    /**
     * When no ad is ready, this starts a fresh load and shows nothing this time; a later call can
     * then use the loaded ad.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            showToast("Show Interstitial ad", Toast.LENGTH_SHORT);
            interstitialAd.show(activity);
        } else {
            showToast("Interstitial ad not loaded, load again", Toast.LENGTH_SHORT);
            loadInterstitial();
        }
    }

    /**
     * Posted to the UI thread so that SDK callbacks and background callers can use it. Any
     * exception from posting is swallowed.
     */
    private void showToast(final CharSequence msg, final int duration) {
        if (MainActivity.DEBUG) {
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, msg, duration).show();
                    }
                });

            } catch (Exception e) {
            }
        }
    }

    public void hideBanner() {
        if (bannerAd != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        bannerAd.setEnabled(false);
                        bannerAd.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * The request configuration is applied before loadBanner and loadInterstitial below, so both
     * requests carry the child-directed tag and the content rating.
     */
    public void initAds() {
        //Tag the ad request
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            // The listener is empty, and the loads below are issued without waiting for
            // initialization to complete.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadBanner();
        loadInterstitial();
    }

    public void loadBanner() {
        // bannerAd is looked up again on every call, so this needs the layout that contains
        // R.id.adView.
        bannerAd = activity.findViewById(R.id.adView);
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        bannerAd.loadAd(adRequest);
    }

    public void loadInterstitial() {
        // Request an interstitial ad.
        Bundle extras = new Bundle();
        // Uses the same AdMob extras as the banner request.
        extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // The load is asynchronous, and interstitialAd keeps its old value until one of the
        // callbacks below fires.
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                showToast("Interstitial onAdLoaded()", Toast.LENGTH_SHORT);
                // Each loaded ad gets its own full-screen callback, which clears the shared
                // reference once the ad can no longer be shown.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        showToast("The ad was dismissed", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        showToast("The ad failed to show", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        showToast("The Interstitial ad was shown", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;

                // The domain, the numeric code and the message are combined into one string. Only
                // the debug toast depends on DEBUG; the AppUtils log line is written in every
                // case.
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());

                showToast("onAdFailedToLoad() with error: " + error, Toast.LENGTH_LONG);
                AppUtils.getInstance().log("onAdFailedToLoad() with error: " + error);
            }
        });
    }

    /**
     * Like pauseBanner and resumeBanner, this does nothing if loadBanner has not yet assigned
     * bannerAd.
     */
    public void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    public void pauseBanner() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    public void resumeBanner() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Runs on the UI thread. The banner is hidden only when an interstitial is ready, so on the
     * reload path the banner stays visible.
     */
    public void showInterstitialIfReady() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(interstitialAd != null){
                        hideBanner();
                    }
                    showInterstitial();
                }
            });
        } catch (Exception e) {
        }
    }
}
