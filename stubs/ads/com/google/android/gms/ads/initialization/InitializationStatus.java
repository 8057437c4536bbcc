// Stand-in for the ads SDK, which no registry here serves: just what the app calls. No ad ever loads.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
