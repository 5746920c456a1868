// Stand-in: the ad banner type under another name the code uses (see stubs/ads).
package l0

typealias h_2 = com.google.android.gms.ads.AdView
