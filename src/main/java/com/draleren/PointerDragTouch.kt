package com.draleren

import android.view.MotionEvent
import android.view.View

/**
 * Moves update a stored position. UP and CANCEL reset the widget. No event is ever consumed.
 */
internal object PointerDragTouch : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_MOVE -> {
        val app = draleren
        // With the position locked, move events change nothing.
        if (app.PREFS.isPositionLocked()) {
          return false
        }
        val rawX = event.rawX
        val rawY = event.rawY
        val lService = OnLock_Service.EMPTY_CALLBACK
        var xp: Float
        var yp: Float
        // Stretch the finger position away from the screen centre so the widget can reach the edges
        if (app.PREFS.isExtendedDrag()) {
          xp = if (rawX > lService.alarmTimestamp / 2)
            rawX + lService.alarmTimestamp / 2 * lService.dragFactorX * (rawX - lService.alarmTimestamp / 2) / (
              lService.alarmTimestamp / 2)
          else
            rawX - lService.dragFactorX * 200f * (lService.alarmTimestamp / 2 - rawX) / (
              lService.alarmTimestamp / 2)
          yp = if (rawY > lService.dialStyle / 2)
            rawY + lService.dialStyle / 2 * lService.dragFactorY * (rawY - lService.dialStyle / 2) / (
              lService.dialStyle / 2)
          else
            rawY - lService.dragFactorY * 200f * (lService.dialStyle / 2 - rawY) / (
              lService.dialStyle / 2)
        } else {
          // The offset is zero at the centre and grows toward the edges. With alarmTimestamp 1000,
          // dragFactorX 1 and rawX 750, xp is 750 + 50·250/500 = 775.
          xp = if (rawX > lService.alarmTimestamp / 2)
            rawX + lService.dragFactorX * 50f * (rawX - lService.alarmTimestamp / 2) / (
              lService.alarmTimestamp / 2)
          else
            rawX - lService.dragFactorX * 200f * (lService.alarmTimestamp / 2 - rawX) / (
              lService.alarmTimestamp / 2)
          yp = if (rawY > lService.dialStyle / 2)
            rawY + lService.dragFactorY * 100f * (rawY - lService.dialStyle / 2) / (
              lService.dialStyle / 2)
          else
            rawY - lService.dragFactorY * 200f * (lService.dialStyle / 2 - rawY) / (
              lService.dialStyle / 2)
        }

        // Clamping keeps each stored coordinate within 0..200 after scaling.
        if (xp > lService.alarmTimestamp) xp = lService.alarmTimestamp.toFloat() else if (xp < 0) xp = 0f
        if (yp > lService.dialStyle) yp = lService.dialStyle.toFloat() else if (yp < 0) yp = 0f

        // Background editing takes priority and returns before any other target is written.
        if (app.PREFS.isBgEditMode()) {
          // Scales to 0..200 and truncates, so xp 775 of 1000 gives 155.
          app.PREFS.setBgX((xp / lService.alarmTimestamp * 200f).toInt())
          app.PREFS.setBgY((yp / lService.dialStyle * 200f).toInt())
          app.valueSeven = app.levelFive + 1
          app.valueEight = app.levelSix + 1
          return false
        }
        // Only one target is written, in order: clock edit, chargeEditMode 1, landscape position,
        // hint in keyguard mode, then default.
        if (app.PREFS.isClockEditMode()) {
          app.PREFS.setClockX((xp / lService.alarmTimestamp * 200f).toInt())
          app.PREFS.setClockY((yp / lService.dialStyle * 200f).toInt())
        } else if (OnLock_Service.chargeEditMode == 1) {
          app.PREFS.setChargeX((xp / lService.alarmTimestamp * 200f).toInt())
          app.PREFS.setChargeY((yp / lService.dialStyle * 200f).toInt())
        } else if (app.settings.saveLandscapePosition && lService.isLandscape(v.context)) {
          app.settings.landPosX = (xp / lService.alarmTimestamp * 200f).toInt()
          app.settings.landPosY = (yp / lService.dialStyle * 200f).toInt()
        } else if (app.PREFS.isHintEnabled() && lService.isKeyguardMode) {
          app.PREFS.setHintX((xp / lService.alarmTimestamp * 200f).toInt())
          app.PREFS.setHintY((yp / lService.dialStyle * 200f).toInt())
        } else {
          app.PREFS.setDefaultX((xp / lService.alarmTimestamp * 200f).toInt())
          app.PREFS.setDefaultY((yp / lService.dialStyle * 200f).toInt())
        }
        app.valueThree = app.levelOne + 1
        app.valueFour = app.levelTwo + 1
        return false
      }

      // CANCEL also resets, so an interrupted drag ends the same way as a release.
      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> {
        val lService = OnLock_Service.EMPTY_CALLBACK
        lService.resetWidget(v.context)
        // Saved now, so the revive alarm's reload of settings.xml keeps the new position.
        draleren.saveSettings(v.context)
        return false
      }

      else -> return false
    }
  }
}
