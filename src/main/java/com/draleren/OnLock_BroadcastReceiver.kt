/*
 * Turns system broadcasts into calls on the static state of OnLock_Service and
 * ClockWidgetProvider. A screen-on branches on whether the keyguard is showing, then resets cached
 * drawing values, restarts callbacks and re-arms the shake sensor. Screen-off marks the screen
 * off, redraws the widgets and stops scheduled updates and the sensor. Battery broadcasts cache
 * level, charging state and temperature, redrawing the clock bitmaps when a setting asks.
 * lastUpdateTime lives on the receiver instance, so its throttle spans only broadcasts delivered
 * to that instance.
 */
package com.draleren

import android.app.KeyguardManager
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.view.View

class OnLock_BroadcastReceiver : BroadcastReceiver() {
    /**
     * Time of the last temperature-driven redraw check; starting at 0 lets the first temperature
     * change pass the 5-second gate.
     */
    private var lastUpdateTime: Long = 0

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action ?: return) {
            Intent.ACTION_SCREEN_ON -> {
                val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    // Only an offsetTwo of 1 keeps the widget layout visible and skips the
                    // settings reload below.
                    if (draleren.offsetTwo != 1) {
                        OnLock_Service.getWidgetLayout()?.setVisibility(View.INVISIBLE)
                    }
                    OnLock_Service.setKeyguardActive(true)
                    if (draleren.settings.alarmText.length > 0 && draleren.offsetTwo != 1) {
                        // Current settings are saved before the lockscreen settings are loaded, so
                        // in-memory values are persisted before being replaced; both branches end
                        // in the same hideOverlays call.
                        draleren.saveSettings(context)
                        draleren.settingsLoaded = false
                        draleren.loadSavedLockscreenSettings(context)
                        OnLock_Service.startObserving(context)
                        OnLock_Service.startSensors(context)
                        OnLock_Service.hideOverlays(context, false)
                    } else {
                        OnLock_Service.hideOverlays(context, false)
                    }
                } else {
                    // The keyguard went away by itself: the lock screen's overlay goes with it.
                    OnLock_Service.hideOverlays(context, true)
                }
                ClockWidgetProvider.setScreenOn(true)
                // Both cached values are set to -1 on every screen-on, before the callbacks
                // restart.
                OnLock_Service.setLastMinute(-1)
                OnLock_Service.setBitmapScaleY(-1)
                OnLock_Service.restartCallbacks(context)
                if (draleren.settings.useSensor && OnLock_Service.sensorManager != null) {
                    // Unregistering first keeps a single registration when two screen-ons arrive
                    // without a screen-off between them.
                    OnLock_Service.sensorManager?.unregisterListener(OnLock_Service.shakeListener)
                    OnLock_Service.sensorManager?.registerListener(
                        OnLock_Service.shakeListener,
                        OnLock_Service.sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL
                    )
                }
            }

            Intent.ACTION_USER_PRESENT -> OnLock_Service.hideOverlays(context, true)

            Intent.ACTION_SCREEN_OFF -> {
                ClockWidgetProvider.setScreenOn(false)
                // Widgets are redrawn after screenOn is cleared, so they render in the screen-off
                // state.
                ClockWidgetProvider.updateWidgets(context, AppWidgetManager.getInstance(context))
                OnLock_Service.removeScheduledUpdate(context)
                if (OnLock_Service.sensorManager != null) {
                    OnLock_Service.sensorManager?.unregisterListener(OnLock_Service.shakeListener)
                }
            }

            Intent.ACTION_BATTERY_CHANGED -> {
                // A missing level reads as 0. For example, a stored 58 and a new 57 stores 57 and,
                // with redrawOnBattery, reloads the bitmaps.
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                if (OnLock_Service.getLastBatteryLevel() != level.toLong()) {
                    OnLock_Service.setLastBatteryLevel(level.toLong())
                    if (draleren.settings.redrawOnBattery) OnLock_Service.reloadClockBitmaps()
                }

                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // FULL counts as charging; a missing status (-1) counts as not charging.
                val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                // Only a change between charging and not charging reaches setDeviceCharging and the
                // redraw.
                if (OnLock_Service.isDeviceCharging() != isCharging) {
                    OnLock_Service.setDeviceCharging(isCharging)
                    if (draleren.settings.redrawOnBattery) OnLock_Service.reloadClockBitmaps()
                }

                // Each new temperature is stored even when the gate blocks the redraw. With
                // changes at t=0, 3000 and 6000 ms, redraws happen at 0 and 6000 only, so the 3000
                // value is not drawn until a later change passes.
                val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                if (OnLock_Service.getLastTemperature() != temperature.toLong()) {
                    OnLock_Service.setLastTemperature(temperature.toLong())
                    val now = System.currentTimeMillis()
                    // Redraw on temperature changes at most every 5 seconds
                    if (now - lastUpdateTime > 5000) {
                        lastUpdateTime = now
                        if (draleren.settings.redrawOnTemperature) OnLock_Service.reloadClockBitmaps()
                    }
                }
            }
        }
    }
}
