package com.draleren

import android.view.MotionEvent
import android.view.View

internal object DisplayOneSaveTouch : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    val action: Int = event.getAction()
    val lService = OnLock_Service.EMPTY_CALLBACK
    if (!lService.handleKeyTouch(action, event, v, 1) &&
      action == MotionEvent.ACTION_UP
    ) {
      // Copies on ACTION_UP only. leftPanel must be set by then, because !! throws on null.
      val strDisplayOne: String = OnLock_Service.leftPanel!!.label.text.toString()
      lService.copyToClipboard(strDisplayOne)
    }
    return false
  }
}
