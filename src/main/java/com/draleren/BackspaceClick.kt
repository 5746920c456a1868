/*
 * Click listener that sends the backspace key label to onCalculatorKey.
 */
package com.draleren

import android.view.View

internal object BackspaceClick : View.OnClickListener {
    override fun onClick(view: View?) {
        OnLock_Service.onCalculatorKey("⌫")
    }
}
