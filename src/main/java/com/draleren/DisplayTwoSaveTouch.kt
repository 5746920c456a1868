/*
 * On release, if handleKeyTouch returns false, copies the right panel label's text to the
 * clipboard. rightPanel must be set by then, and the listener always returns false.
 */
package com.draleren

import android.view.MotionEvent
import android.view.View

internal object DisplayTwoSaveTouch : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    val action = event.action
    if (!OnLock_Service.handleKeyTouch(action, event, v, 1) &&
      action == MotionEvent.ACTION_UP
    ) {
      OnLock_Service.copyToClipboard(OnLock_Service.rightPanel!!.label.text.toString())
    }
    return false
  }
}
