// Stand-in: the ad banner type under the name one part of the code uses (see stubs/ads).
package l0

typealias h_2 = com.google.android.gms.ads.AdView
