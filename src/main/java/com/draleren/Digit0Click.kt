package com.draleren

import android.view.View

internal object Digit0Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "0" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("0")
    }
}
