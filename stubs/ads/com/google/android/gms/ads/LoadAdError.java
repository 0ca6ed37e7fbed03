// Stand-in for the ad network's load error (ads are not rebuilt): why no ad was loaded.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Gives only the message, where the library's error also describes its code and domain.
        return message;
    }
}
