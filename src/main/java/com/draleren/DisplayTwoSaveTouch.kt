package com.draleren

import android.view.MotionEvent
import android.view.View

internal object DisplayTwoSaveTouch : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    val action: Int = event.getAction()
    val lService = OnLock_Service.EMPTY_CALLBACK
    if (!lService.handleKeyTouch(action, event, v, 1) &&
      action == MotionEvent.ACTION_UP
    ) {
      // Copies on ACTION_UP only. rightPanel must be set by then, because !! throws on null.
      val strDisplayTwo: String = OnLock_Service.rightPanel!!.label.text.toString()
      lService.copyToClipboard(strDisplayTwo)
    }
    return false
  }
}
