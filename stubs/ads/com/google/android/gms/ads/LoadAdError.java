// Stand-in for the ads SDK, which no registry here serves: just what the app calls. No ad ever loads.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
