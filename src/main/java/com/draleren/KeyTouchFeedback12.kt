/*
 * Passes every touch to handleKeyTouch with 1 and returns false, so the view still handles it.
 */
package com.draleren

import android.view.MotionEvent
import android.view.View

internal object KeyTouchFeedback12 : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    OnLock_Service.handleKeyTouch(event.action, event, v, 1)
    return false
  }
}
