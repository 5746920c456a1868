/*
 * Moves a stored widget position as the finger drags, unless PREFS says the position is locked.
 * Each ACTION_MOVE pushes the raw screen point away from the centre, clamps it to the screen,
 * scales it to 0–200 of the screen size and writes it to exactly one target: the background,
 * clock, charge, landscape, hint or default position. On release or cancel the widget is reset and
 * the settings are saved. Every path returns false, so the view's own touch handling still runs.
 */
package com.draleren

import android.view.MotionEvent
import android.view.View

internal object PointerDragTouch : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_MOVE -> {
        // While the position is locked, moves are ignored and nothing is stored for that event.
        if (draleren.PREFS.isPositionLocked()) {
          return false
        }
        val rawX = event.rawX
        val rawY = event.rawY
        var xp: Float
        var yp: Float
        // Stretch the finger position away from the screen centre so the widget can reach the edges
        if (draleren.PREFS.isExtendedDrag()) {
          // Extended mode scales the outward push by half the screen size: with width 1000,
          // dragFactorX 1 and rawX 750, xp is 750 + 500·250/500 = 1000. Left of the centre it
          // matches normal mode, so rawX 250 gives 250 − 200·250/500 = 150.
          xp = if (rawX > OnLock_Service.screenWidth / 2)
            rawX + OnLock_Service.screenWidth / 2 * OnLock_Service.dragFactorX * (rawX - OnLock_Service.screenWidth / 2) / (
              OnLock_Service.screenWidth / 2)
          else
            rawX - OnLock_Service.dragFactorX * 200f * (OnLock_Service.screenWidth / 2 - rawX) / (
              OnLock_Service.screenWidth / 2)
          // With height 2000, dragFactorY 1 and rawY 1500, yp is 1500 + 1000·500/1000 = 2000.
          yp = if (rawY > OnLock_Service.screenHeight / 2)
            rawY + OnLock_Service.screenHeight / 2 * OnLock_Service.dragFactorY * (rawY - OnLock_Service.screenHeight / 2) / (
              OnLock_Service.screenHeight / 2)
          else
            rawY - OnLock_Service.dragFactorY * 200f * (OnLock_Service.screenHeight / 2 - rawY) / (
              OnLock_Service.screenHeight / 2)
        } else {
          // The offset is zero at the centre and grows toward the edges. With a screen width of 1000,
          // dragFactorX 1 and rawX 750, xp is 750 + 50·250/500 = 775.
          xp = if (rawX > OnLock_Service.screenWidth / 2)
            rawX + OnLock_Service.dragFactorX * 50f * (rawX - OnLock_Service.screenWidth / 2) / (
              OnLock_Service.screenWidth / 2)
          else
            rawX - OnLock_Service.dragFactorX * 200f * (OnLock_Service.screenWidth / 2 - rawX) / (
              OnLock_Service.screenWidth / 2)
          // Below the centre the vertical push uses 100 rather than 50, so rawY 1500 on a screen
          // 2000 high with dragFactorY 1 gives 1550.
          yp = if (rawY > OnLock_Service.screenHeight / 2)
            rawY + OnLock_Service.dragFactorY * 100f * (rawY - OnLock_Service.screenHeight / 2) / (
              OnLock_Service.screenHeight / 2)
          else
            rawY - OnLock_Service.dragFactorY * 200f * (OnLock_Service.screenHeight / 2 - rawY) / (
              OnLock_Service.screenHeight / 2)
        }

        // Clamping keeps every scaled value below within 0 to 200, and any push past an edge stops
        // at that edge.
        if (xp > OnLock_Service.screenWidth) xp = OnLock_Service.screenWidth.toFloat() else if (xp < 0) xp = 0f
        if (yp > OnLock_Service.screenHeight) yp = OnLock_Service.screenHeight.toFloat() else if (yp < 0) yp = 0f

        if (draleren.PREFS.isBgEditMode()) {
          // Positions are stored as screen fractions times 200, truncated to Int: xp 775 on a
          // width of 1000 gives 155.
          draleren.PREFS.setBgX((xp / OnLock_Service.screenWidth * 200f).toInt())
          draleren.PREFS.setBgY((yp / OnLock_Service.screenHeight * 200f).toInt())
          draleren.valueSeven = draleren.levelFive + 1
          draleren.valueEight = draleren.levelSix + 1
          // Returning here means no other target and neither valueThree nor valueFour change while
          // in background edit mode.
          return false
        }
        // Only one target is written, in order: clock edit, chargeEditMode 1, landscape position,
        // hint in keyguard mode, then default.
        if (draleren.PREFS.isClockEditMode()) {
          draleren.PREFS.setClockX((xp / OnLock_Service.screenWidth * 200f).toInt())
          draleren.PREFS.setClockY((yp / OnLock_Service.screenHeight * 200f).toInt())
        } else if (OnLock_Service.chargeEditMode == 1) {
          draleren.PREFS.setChargeX((xp / OnLock_Service.screenWidth * 200f).toInt())
          draleren.PREFS.setChargeY((yp / OnLock_Service.screenHeight * 200f).toInt())
        } else if (draleren.settings.saveLandscapePosition && OnLock_Service.isLandscape(v.context)) {
          draleren.settings.landPosX = (xp / OnLock_Service.screenWidth * 200f).toInt()
          draleren.settings.landPosY = (yp / OnLock_Service.screenHeight * 200f).toInt()
        } else if (draleren.PREFS.isHintEnabled() && OnLock_Service.isKeyguardMode) {
          draleren.PREFS.setHintX((xp / OnLock_Service.screenWidth * 200f).toInt())
          draleren.PREFS.setHintY((yp / OnLock_Service.screenHeight * 200f).toInt())
        } else {
          draleren.PREFS.setDefaultX((xp / OnLock_Service.screenWidth * 200f).toInt())
          draleren.PREFS.setDefaultY((yp / OnLock_Service.screenHeight * 200f).toInt())
        }
        // Set after whichever of the five non-background targets was written.
        draleren.valueThree = draleren.levelOne + 1
        draleren.valueFour = draleren.levelTwo + 1
        return false
      }

      // A cancelled gesture is saved like a release, so it keeps the last position written by
      // ACTION_MOVE.
      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> {
        OnLock_Service.resetWidget(v.context)
        // Saved now, so the revive alarm's reload of settings.xml keeps the new position.
        draleren.saveSettings(v.context)
        return false
      }

      else -> return false
    }
  }
}
