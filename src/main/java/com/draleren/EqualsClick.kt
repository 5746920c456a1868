package com.draleren

import android.view.View

internal object EqualsClick : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends the literal key label "=" to onCalculatorKey.
        OnLock_Service.onCalculatorKey("=")
    }
}
