package com.draleren

import android.view.View

internal object Digit6Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "6" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("6")
    }
}
