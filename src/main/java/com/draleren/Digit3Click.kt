package com.draleren

import android.view.View

internal object Digit3Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "3" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("3")
    }
}
