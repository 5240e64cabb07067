// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what AdManager calls.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the SDK's interface, which declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}
