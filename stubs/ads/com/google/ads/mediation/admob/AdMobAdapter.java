// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what AdManager calls.
package com.google.ads.mediation.admob;

/** Names the network that a request's extras are for. */
public class AdMobAdapter {
}
