// Stand-in for Google Play services' ad listener; the stand-in InterstitialAd never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
