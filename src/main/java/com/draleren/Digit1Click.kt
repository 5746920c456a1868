package com.draleren

import android.view.View

internal object Digit1Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "1" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("1")
    }
}
