// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what AdManager calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Loads on the main thread's next turn, with no network; shows as a full screen dialog. */
public class InterstitialAd {
    private FullScreenContentCallback callback;

    /**
     * The adUnitId and request are ignored and onAdFailedToLoad is never called, whereas the SDK
     * can fail a load.
     */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
