/*
 * Click listener that sends the division sign label to onCalculatorKey.
 */
package com.draleren

import android.view.View

internal object DivideClick : View.OnClickListener {
    override fun onClick(view: View?) {
        OnLock_Service.onCalculatorKey("÷")
    }
}
