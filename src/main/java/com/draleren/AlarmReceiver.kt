/*
 * Keeps a self-renewing wake-up going while alwaysClockSetting is on. scheduleRevive arms a
 * one-shot broadcast to this receiver 30 seconds ahead. onReceive reloads settings, schedules a
 * widget update, enables power saving and starts OnLock_Service. Each alarm fires once, so the
 * cycle lasts only while scheduleRevive keeps being called.
 */
package com.draleren

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class AlarmReceiver : BroadcastReceiver() {
    companion object {
        fun scheduleRevive(context: Context) {
            // Settings are reloaded before the check, so the flag comes from saved state rather
            // than from whatever is in memory.
            draleren.loadSavedSettings(context)

            if (!draleren.settings.alwaysClockSetting) {
                return
            }

            try {
                val intent = Intent(context, AlarmReceiver::class.java)
                intent.action = "com.draleren.revibeservice2"
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // Request code 584 with this same intent gives the same PendingIntent on each
                // call, so a new schedule replaces a pending alarm instead of adding another.
                val pendingIntent = PendingIntent.getBroadcast(
                    context, 584, intent, ClockWidgetProvider.getBroadcastFlags()
                )
                val time = System.currentTimeMillis() + 30000
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // AlarmClockInfo needs a show intent; this activity PendingIntent fills that
                    // role, while the broadcast one is what fires.
                    val pactivity = PendingIntent.getActivity(
                        context, 0, intent, ClockWidgetProvider.getActivityFlags()
                    )
                    alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(time, pactivity), pendingIntent)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // From KitKat on, plain set may be deferred, so setExact keeps the
                        // 30-second delay.
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                    }
                    val alarmChanged = Intent("android.intent.action.ALARM_CHANGED")
                    alarmChanged.putExtra("alarmSet", true)
                    context.sendBroadcast(alarmChanged)
                }
            } catch (e: Exception) {
                // A failure is printed and dropped: no alarm is set and the caller is not told.
                e.printStackTrace()
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.draleren.revibeservice2") {
            return
        }
        draleren.loadSavedSettings(context)
        ClockWidgetProvider.scheduleUpdate(context, true)
        OnLock_Service.setPowerSaving(true)
        // A stopped service runs again; its start sets the next alarm.
        if (draleren.settings.alwaysClockSetting) {
            context.startService(Intent(context, OnLock_Service::class.java))
        }
    }
}
