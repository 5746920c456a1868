/*
 * Draws the current time into every placed home-screen widget as bitmaps sent through RemoteViews,
 * and keeps them current with a main-looper Handler that fires at each minute boundary. All state
 * sits in the companion object, so every provider instance and every other caller share it.
 * drawnMinute skips a second draw in the same minute, forceUpdate overrides that skip, cleared
 * blocks scheduled redraws, and screenOn decides whether the next tick is posted. onUpdate,
 * minuteTick and clearWidget(false) all end in updateWidgets, which draws the hands and text with
 * the settings' colours and formats and then resets those flags. clearWidget(true) hides the
 * layout and stops the tick until a later updateWidgets.
 */
package com.draleren

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import java.io.File
import java.util.Calendar

/**
 * The home-screen clock widget. It draws the current time on the analog dial and as text, and
 * redraws itself at each minute while the screen is on.
 */
class ClockWidgetProvider : AppWidgetProvider() {
    companion object {
        /**
         * Set before an explicit update broadcast, so the next update redraws even within the
         * same minute.
         */
        var forceUpdate: Boolean = false

        /**
         * Written only by setScreenOn; while false, scheduleUpdate can still draw but posts no
         * next tick.
         */
        private var screenOn: Boolean = true

        /** Set by clearWidget; scheduled redraws stay off until a widget update is asked for. */
        private var cleared: Boolean = false
        private var permissionPending: Boolean = false
        private var usageAccessRequested: Boolean = false
        private var notificationEnabled: Boolean = false

        /** The minute last drawn, -1 before the first draw. */
        private var drawnMinute: Int = -1
        /**
         * minuteTick takes no arguments, so the context for the next tick is kept here; it is set
         * only when a tick is posted, so it is null until the first scheduling.
         */
        private var tickContext: Context? = null
        /**
         * Built on first use and bound to the main looper, so ticks run on the main thread
         * whichever thread first scheduled them.
         */
        private val tickHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * Calls scheduleUpdate with now true, which draws and posts this same Runnable again, so
         * the minute ticks form a chain that only scheduleUpdate's checks end.
         */
        private val minuteTick = Runnable { tickContext?.let { scheduleUpdate(it, true) } }

        /** PendingIntent flags for broadcasts; API 31+ requires a mutability flag. */
        fun getBroadcastFlags(): Int {
            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
            // with the new intent's.
            return if (Build.VERSION.SDK_INT >= 31) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        }

        /** PendingIntent flags for activities, the same as for broadcasts. */
        fun getActivityFlags(): Int = getBroadcastFlags()

        /**
         * With now true, redraws the widgets unless this minute is already drawn (forceUpdate
         * overrides that). While the screen is on and widgets are placed, the next redraw is
         * then scheduled at the start of the next minute. Nothing happens while the widget is
         * cleared.
         */
        fun scheduleUpdate(context: Context, now: Boolean) {
            // The application context is what ends up in tickContext, which outlives this call.
            val appContext = context.applicationContext ?: context
            val appWidgetManager = AppWidgetManager.getInstance(appContext) ?: return
            // Removing first leaves at most one tick pending however often this is called, and a
            // cleared widget returns with no tick left.
            tickHandler.removeCallbacks(minuteTick)
            if (cleared) {
                return
            }
            // currentMinute counts whole minutes since the epoch, so calls at 12:00:01 and
            // 12:00:59 give the same value and the second one skips the draw unless forceUpdate is
            // set.
            if (now && (forceUpdate || drawnMinute != currentMinute())) {
                updateWidgets(appContext, appWidgetManager)
            }
            // The ids are read on every call, so once the last widget is removed no further tick
            // is posted and the chain ends.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(appContext, ClockWidgetProvider::class.java))
            if (screenOn && ids != null && ids.isNotEmpty()) {
                tickContext = appContext
                // The delay runs to the next whole minute: with currentTimeMillis % 60000 = 45300,
                // the tick comes 14700 ms later, just after the minute changes.
                tickHandler.postDelayed(minuteTick, 60000L - System.currentTimeMillis() % 60000L)
            }
        }

        /** Screen off stops the minute redraws; screen on redraws and starts them again. */
        fun setScreenOn(on: Boolean) {
            screenOn = on
            if (!on) {
                tickHandler.removeCallbacks(minuteTick)
            } else {
                // Does nothing until a tick has been scheduled at least once, because tickContext
                // is still null then.
                tickContext?.let { scheduleUpdate(it, true) }
            }
        }

        /** Draws the current time into every placed widget. */
        fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager) {
            // A single Calendar read, so the hands, the time and the date all show the same
            // instant.
            val calendar = Calendar.getInstance()
            val views = RemoteViews(context.packageName, R.layout.widget_layout_analogdigital)
            // Hosts reapply an update onto the views they already show, so undo a clearWidget.
            views.setViewVisibility(R.id.widgetlayout, View.VISIBLE)
            // HOUR is 0..11 and the minutes add a fraction, so the hour hand moves between marks:
            // at 3:30 it is 3 + 30/60 = 3.5, times 30 gives 105 degrees.
            val hour = calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) / 60f
            // When the hand decodes to null, no bitmap is set for that view in this update.
            rotatedHand(context, "okhours1.png", R.drawable.okhours_hands, hour * 30f)?.let {
                views.setImageViewBitmap(R.id.imghands_hour, it)
            }
            // 6 degrees per minute with no seconds fraction, so the minute hand jumps once a
            // minute: 45 minutes gives 270 degrees.
            rotatedHand(context, "okminutes1.png", R.drawable.okminutes_hands, calendar.get(Calendar.MINUTE) * 6f)?.let {
                views.setImageViewBitmap(R.id.imghands_minutes, it)
            }
            // The widget is redrawn once a minute, so a seconds hand would stand still.
            views.setViewVisibility(R.id.imghands_seconds, View.GONE)
            // Turns the text sizes into pixels: at density 2 the time is drawn at 56 px and the
            // date at 28 px.
            val density = context.resources.displayMetrics.density
            // The widget's colours: slot 0 is its background, slot 1 its text; the top and bottom lines take the settings' formats.
            val c = draleren.settings.colors
            // The colours are four ints per slot in alpha, red, green, blue order, so slot 0 is
            // indices 0..3 and slot 1 is indices 4..7.
            views.setInt(R.id.widgetlayoutbg, "setBackgroundColor", Color.argb(c[0], c[1], c[2], c[3]))
            val time = DateFormat.format(draleren.settings.timeFormat, calendar).toString()
            val date = DateFormat.format(draleren.settings.dateFormat, calendar).toString()
            views.setImageViewBitmap(R.id.widgettextTime, textBitmap(time, 28f * density, Color.argb(c[4], c[5], c[6], c[7])))
            views.setImageViewBitmap(R.id.widgettextDate, textBitmap(date, 14f * density, Color.argb(c[4], c[5], c[6], c[7])))
            // The time and date are pictures; their descriptions carry the text.
            views.setContentDescription(R.id.widgettextTime, time)
            views.setContentDescription(R.id.widgettextDate, date)
            // Each update uses a freshly built RemoteViews sent to all placed ids at once, so
            // every widget shows the same picture.
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(ComponentName(context, ClockWidgetProvider::class.java)), views)
            // Recorded after the push; scheduleUpdate compares against this value to skip a second
            // draw in the same minute.
            drawnMinute = currentMinute()
            forceUpdate = false
            // Clearing the flag here lets the next scheduleUpdate post ticks again; updateWidgets
            // itself posts no tick.
            cleared = false
        }

        fun refreshAll(context: Context, appWidgetManager: AppWidgetManager) {
            updateWidgets(context, appWidgetManager)
        }

        fun updateWidget(context: Context) {
            // Without an AppWidgetManager nothing is drawn.
            updateWidgets(context, AppWidgetManager.getInstance(context) ?: return)
        }

        /** With clear true the widget shows nothing; with false it is drawn again. */
        fun clearWidget(context: Context, clear: Boolean) {
            val appWidgetManager = AppWidgetManager.getInstance(context) ?: return
            if (!clear) {
                updateWidgets(context, appWidgetManager)
                return
            }
            // Set before the tick is removed and the views are hidden, so a scheduleUpdate or
            // onUpdate arriving afterwards keeps the widget blank.
            cleared = true
            tickHandler.removeCallbacks(minuteTick)
            // A new RemoteViews that only changes the root's visibility, so the host keeps its
            // drawn bitmaps but shows nothing.
            val views = RemoteViews(context.packageName, R.layout.widget_layout_analogdigital)
            views.setViewVisibility(R.id.widgetlayout, View.INVISIBLE)
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(ComponentName(context, ClockWidgetProvider::class.java)), views)
        }

        /** A pending refresh makes the next update redraw even within the same minute. */
        fun setRefreshPending(pending: Boolean) {
            forceUpdate = pending
        }

        /** Remembers that the overlay permission screen was opened. */
        fun setPermissionPending(context: Context, pending: Boolean) {
            permissionPending = pending
        }

        /** Remembers that the usage access screen was opened. */
        fun setUsageAccessRequested(context: Context, requested: Boolean) {
            usageAccessRequested = requested
        }

        fun setNotification(context: Context, enabled: Boolean) {
            notificationEnabled = enabled
        }

        /**
         * Minutes since the epoch as an Int; the Int range holds about 2.1 billion minutes,
         * thousands of years, so the conversion does not wrap.
         */
        private fun currentMinute(): Int = (System.currentTimeMillis() / 60000L).toInt()

        /** The imported hand, else the hand drawable (drawn at 12 o'clock), turned clockwise by degrees about its centre. */
        private fun rotatedHand(context: Context, file: String, drawableId: Int, degrees: Float): Bitmap? {
            // A file of this name in the app's files directory takes precedence over the built-in
            // drawable.
            val custom = File(context.filesDir, file)
            val hand = (if (custom.exists()) BitmapFactory.decodeFile(custom.path)
                else BitmapFactory.decodeResource(context.resources, drawableId)) ?: return null
            // The output has the hand's own size, so any part of the hand that turns past the
            // bitmap's edges at some angle is cut off.
            val rotated = Bitmap.createBitmap(hand.width, hand.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(rotated)
            // The canvas is turned before drawing, so the unrotated bitmap lands rotated; in
            // Android's y-down coordinates, positive degrees turn clockwise.
            canvas.rotate(degrees, hand.width / 2f, hand.height / 2f)
            // Bitmap filtering smooths the pixels that the rotation resamples.
            canvas.drawBitmap(hand, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
            return rotated
        }

        /** Text in the given colour with a dark shadow, so it reads on any wallpaper. */
        private fun textBitmap(text: String, textSize: Float, color: Int): Bitmap {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            paint.textSize = textSize
            // The shadow blur is a tenth of the text size: 56 px text gets a 5.6 px shadow.
            paint.setShadowLayer(textSize / 10f, 0f, 0f, Color.BLACK)
            // The padding leaves room for the shadow on every side: 56 px text gets 11 px.
            val padding = (textSize / 5f).toInt()
            val metrics = paint.fontMetrics
            // createBitmap throws for a zero size, so width and height are at least 1 even for
            // empty text with no padding.
            val width = Math.max(1, Math.ceil(paint.measureText(text).toDouble()).toInt() + 2 * padding)
            val height = Math.max(1, Math.ceil((metrics.descent - metrics.ascent).toDouble()).toInt() + 2 * padding)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // ascent is negative, so a baseline at padding - ascent puts the top of the tallest
            // glyphs exactly at the padding.
            Canvas(bitmap).drawText(text, padding.toFloat(), padding - metrics.ascent, paint)
            return bitmap
        }
    }

    /**
     * While cleared, a system update is answered by hiding again, so the host keeps nothing
     * visible. Otherwise the widget is drawn and the tick chain is started with now false, because
     * it was just drawn.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        if (cleared) {
            clearWidget(context, true)
            return
        }
        updateWidgets(context, appWidgetManager)
        scheduleUpdate(context, false)
    }
}
