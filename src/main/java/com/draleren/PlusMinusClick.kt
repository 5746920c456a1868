package com.draleren

import android.view.View

internal object PlusMinusClick : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends "±" as a single character string to onCalculatorKey.
        OnLock_Service.onCalculatorKey("±")
    }
}
