// The ad banner that the settings screen keeps in `adView2`: the stand-in AdView, which shows and loads
// nothing, under the names the code uses.
package ads

typealias BannerView = com.google.android.gms.ads.AdView
typealias AdBannerView = com.google.android.gms.ads.AdView
