package com.draleren

import android.view.View

internal object Digit7Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "7" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("7")
    }
}
