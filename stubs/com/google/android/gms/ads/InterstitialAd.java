// Stands in for the ad network's interstitial (Google Mobile Ads, which no registry here serves): a
// plain stand-in that shows no ad, reaches no network and logs each show.
package com.google.android.gms.ads;

import android.util.Log;

/**
 * The real class is built with a Context; this one takes none.
 */
public class InterstitialAd {
  public void show() {
    Log.i("InterstitialAd", "show");
  }
}
