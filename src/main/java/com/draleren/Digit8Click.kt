package com.draleren

import android.view.View

internal object Digit8Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "8" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("8")
    }
}
