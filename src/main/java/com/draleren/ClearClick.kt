package com.draleren

import android.view.View

internal object ClearClick : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "C" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("C")
    }
}
