// Stand-in for the ad service's banner view: it shows nothing and loads nothing; it only lets the
// settings screen lay out its ad row.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

class AdView(context: Context) : View(context) {
    private var adSize: AdSize = AdSize(0, 50)
    private var adUnitId = ""

    fun setAdSize(size: AdSize) { adSize = size }
    fun getAdSize(): AdSize = adSize
    fun setAdUnitId(id: String) { adUnitId = id }
    fun loadAd(request: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

object MobileAds {
    /**
     * This stub does nothing, while the real MobileAds.initialize starts the ads SDK's
     * initialization.
     */
    fun initialize(context: Context) {}
}

/** A banner size in dp; the stand-in's adaptive banner is the given width and 50 dp high. */
class AdSize(val width: Int, val height: Int) {
    fun getHeightInPixels(context: Context): Int = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        @JvmStatic fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}
