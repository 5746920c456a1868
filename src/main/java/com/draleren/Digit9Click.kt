package com.draleren

import android.view.View

internal object Digit9Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "9" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("9")
    }
}
