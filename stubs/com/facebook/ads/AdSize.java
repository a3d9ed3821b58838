// Stand-in for the Audience Network SDK, which is not rebuilt here: banner sizes, by height in dp.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
