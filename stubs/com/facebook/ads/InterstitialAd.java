// Stand-in for the Audience Network SDK, which is not rebuilt here: every load succeeds at once,
// reported to the listener on the main thread as the service does when an ad arrives, and show()
// reports the ad displayed. Nothing is fetched or drawn, so destroy() has nothing to release.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public void show() {
        listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
    }

    public static class LoadConfig {
        private InterstitialAdListener listener;
    }

    public static class LoadConfigBuilder {
        private final LoadConfig config = new LoadConfig();

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return config;
        }
    }
}
