/*
 * Click listener that sends the multiplication sign label to onCalculatorKey.
 */
package com.draleren

import android.view.View

internal object MultiplyClick : View.OnClickListener {
    override fun onClick(view: View?) {
        OnLock_Service.onCalculatorKey("×")
    }
}
