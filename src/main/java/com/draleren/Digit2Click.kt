package com.draleren

import android.view.View

internal object Digit2Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "2" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("2")
    }
}
