/*
 * On release, when handleKeyTouch (called with 0) returns false, switches the lock state. Leaving
 * clock edit mode always locks. Otherwise the stored locked flag flips, updateLockState receives
 * the new value, and a switch to locked also records the current time through setLockTime.
 */
package com.draleren

import android.view.MotionEvent
import android.view.View

internal object ToggleModeTouch : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        // Acts only on ACTION_UP, and only when handleKeyTouch returns false.
        if (!OnLock_Service.handleKeyTouch(action, event, v, 0) && action == MotionEvent.ACTION_UP) {
            if (draleren.PREFS.isClockEditMode()) {
                draleren.PREFS.setClockEditMode(false)
                draleren.PREFS.setLocked(true)
                OnLock_Service.updateLockState(true, true)
            } else {
                // isLocked is read again after setLocked, so updateLockState and the time check
                // both see the flipped value.
                draleren.PREFS.setLocked(!draleren.PREFS.isLocked())
                OnLock_Service.updateLockState(draleren.PREFS.isLocked(), true)
                if (draleren.PREFS.isLocked()) {
                    OnLock_Service.setLockTime(System.currentTimeMillis())
                }
            }
        }
        return false
    }
}
