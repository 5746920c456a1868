// Stand-in for the ad banner that the settings screen keeps in `adView2`: an ad service is not
// rebuilt, so it is the stand-in AdView under the names the code uses.
package ads

typealias BannerView = com.google.android.gms.ads.AdView
typealias AdBannerView = com.google.android.gms.ads.AdView
