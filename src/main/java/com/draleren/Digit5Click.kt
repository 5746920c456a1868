package com.draleren

import android.view.View

internal object Digit5Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "5" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("5")
    }
}
