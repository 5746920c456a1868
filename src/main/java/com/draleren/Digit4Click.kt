package com.draleren

import android.view.View

internal object Digit4Click : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "4" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("4")
    }
}
