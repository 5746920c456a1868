/*
 * Click listener that sends the Unicode minus sign, not a hyphen, to onCalculatorKey.
 */
package com.draleren

import android.view.View

internal object MinusClick : View.OnClickListener {
    override fun onClick(view: View?) {
        OnLock_Service.onCalculatorKey("−")
    }
}
