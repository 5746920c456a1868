/*
 * Runs the lock-screen overlay as a long-lived service whose state and helpers all live in the
 * companion object. onCreate records the instance and its context, reads the screen size,
 * registers for screen, battery and user-present broadcasts, and builds the overlay window through
 * showOverlay. A main-looper Runnable redraws the clock each second, or every 50 ms, through
 * draleren's preview routines. Keyguard state, the stored positions and the touch handlers decide
 * visibility and placement through hideOverlays and resetWidget. The calculator keeps its entry,
 * its pending operand and its operator, changes them in onCalculatorKey and writes them to the two
 * LabelView panels. onDestroy removes the tick, edge bar, sensor listener, receiver and window.
 */
package com.draleren

import android.app.KeyguardManager
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.Sensor
import android.media.AudioManager
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.math.BigDecimal
import java.math.MathContext

/**
 * The lock-screen overlay service. Its state lives in the companion, because the settings
 * activity, the receivers and the overlay's listener objects reach it statically
 * (`OnLock_Service.x`). The settings activity starts it;
 * it then shows one overlay window with the clock, the calculator's two displays and its keypad.
 */
class OnLock_Service : Service() {
    companion object {
        // ---- Screen size --------------------------------------------------------------------

        /**
         * Screen width and height in px. They start from the system display metrics so they are
         * never 0, and onCreate refills them from the app context. The settings activity also
         * writes them directly.
         */
        @JvmField
        var screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels

        @JvmField
        var screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels

        /** Screen size relative to a 1440×2560 reference screen. */
        var scaleX: Float = screenWidth / 1440.0f
        /**
         * Set once when the class initialises and then only by readScreenMetrics; a direct write
         * to screenWidth or screenHeight leaves both factors unchanged. Example: 1080×1920 gives
         * 0.75 and 0.75.
         */
        var scaleY: Float = screenHeight / 2560.0f

        /**
         * screenWidth(), getScreenWidth(), screenWidthPx and getScreenWidthPx() all return the
         * same field.
         */
        fun screenWidth(): Int = screenWidth

        fun screenHeight(): Int = screenHeight

        fun getScreenWidth(): Int = screenWidth

        /** The screen width in px (same value as screenWidth). */
        val screenWidthPx: Int
            /**
             * The property's default JVM getter would be getScreenWidthPx, which clashes with the
             * function below, so it gets another name.
             */
            @JvmName("screenWidthPxValue") get() = screenWidth

        fun getScreenWidthPx(): Int = screenWidth

        /** Text-size divisor for the labels: the display density (the labels' own example: 1400 px high, scale 2). */
        fun getScaleFactor(): Float = Resources.getSystem().displayMetrics.density

        /** Horizontal and vertical drag amplification factors used by PointerDragTouch. */
        val dragFactorX: Float = 1f
        /**
         * Both factors are 1, so a drag moves the overlay one pixel per pixel of finger travel.
         */
        val dragFactorY: Float = 1f

        /**
         * Recomputes the scale factors together with the size: a 1440×2560 screen gives exactly
         * 1.0 and 1.0.
         */
        private fun readScreenMetrics(metrics: DisplayMetrics) {
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
            scaleX = screenWidth / 1440.0f
            scaleY = screenHeight / 2560.0f
        }

        // ---- The running service ------------------------------------------------------------

        /** The running service instance, null while it is not running. */
        var service: OnLock_Service? = null

        /** The application context of the running service, null while it is not running. */
        @JvmField
        var appContext: Context? = null

        fun appContext(): Context? = appContext

        fun getAppContext(): Context? = appContext

        /**
         * Returns the same context as appContext; it is null whenever the service is not running.
         */
        val serviceContext: Context?
            get() = appContext

        // ---- Flags and revision counters shared with the settings activity ------------------

        /** Position-editing mode; 1 while the charge-screen position is being edited. */
        @JvmField
        var chargeEditMode: Int = 0

        fun getChargeEditMode(): Int = chargeEditMode

        /** True while the overlay is shown on the lock screen. */
        var isKeyguardMode: Boolean = false

        /** Time of the last user activity, 0 when auto-hide is off. */
        var lastActivityTime: Long = 0L
        var onlyHomeActive: Boolean = false
        var autoRefresh: Boolean = false
        var isWidgetEnabled: Boolean = false

        /** -1 means unknown, so the next keyguard check counts as a change. */
        var lastKeyguardWasLocked: Int = -1
        var updateCount: Int = 0
        var overlayChangeCount: Int = 0
        var settingsChangeCount: Int = 0
        var updateBlurOverlay: Int = 0
        var layoutClockWidget: Int = 0
        var lastAppliedLayoutKey: Int = 0
        var digitWidgetH: Int = 0

        // ---- Overlay state ------------------------------------------------------------------

        /** The overlay's root view; null until the overlay is built. */
        private var widgetRoot: View? = null

        /** The overlay's clock, the line under it, its window parameters and its two lock icons. */
        private var clockFace: View? = null
        private var statusLine: TextView? = null
        private var overlayParams: WindowManager.LayoutParams? = null
        private var lockIcons: List<ImageView> = emptyList()

        /**
         * Built on first use on the main looper, so clockTick and the long-click re-show run on
         * the main thread.
         */
        private val tickHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

        /** Redraws the overlay every second while it exists. */
        private val clockTick: Runnable = object : Runnable {
            override fun run() {
                // Without a clock face the Runnable returns without posting again, so the chain
                // ends until restartCallbacks posts it.
                clockFace ?: return
                drawClock()
                // With Hide button automatically on, the button hides once no touch or shake came for BUTTON_IDLE_TIME.
                if (draleren.settings.autoHideButton && buttonVisible && System.currentTimeMillis() - lastActivityTime > BUTTON_IDLE_TIME) {
                    draleren.settings.buttonShown = false
                    showButton(false, true)
                }
                // With QUARTZ off the second hand sweeps, so the clock is redrawn often.
                tickHandler.postDelayed(this, if (draleren.settings.showQuartz) 1000L - System.currentTimeMillis() % 1000L else 50L)
            }
        }

        /** -1 forces the next draw to redo the minute and the cached bitmaps. */
        private var drawnMinute: Int = -1
        /**
         * Used as a flag: -1 makes the next drawClock reload the hands and dial, and drawClock
         * sets it to 1 afterwards.
         */
        private var bitmapScale: Int = -1
        private var powerSaving: Boolean = false
        private var overlaysHidden: Boolean = false
        private var lockApplied: Boolean = false
        private var lockTime: Long = 0L
        /**
         * Time of the last single touch on the clock, reset to 0 after a double touch.
         */
        private var clickTime: Long = 0L
        private var reloadRequested: Boolean = false
        private var buttonVisible: Boolean = true
        /**
         * With auto-hide on, a button left for more than 5000 ms without a touch or shake is
         * hidden by clockTick.
         */
        private const val BUTTON_IDLE_TIME = 5000L

        /** The bar at the screen edge, null while the edge bar is off. */
        private var edgeBar: View? = null

        fun getWidgetLayout(): View? = widgetRoot

        /** Called on each revive alarm: while the service runs, the alarm is armed again. */
        fun setPowerSaving(enabled: Boolean) {
            powerSaving = enabled
            appContext?.let { AlarmReceiver.scheduleRevive(it) }
        }

        fun setKeyguardActive(active: Boolean) {
            isKeyguardMode = active
        }

        fun setLastMinute(minute: Int) {
            drawnMinute = minute
        }

        fun setBitmapScaleY(scale: Int) {
            bitmapScale = scale
        }

        /** Redraws the overlay clock now. */
        fun redrawClock() {
            drawnMinute = -1
            // Draws synchronously; before showOverlay sets clockFace it does nothing.
            drawClock()
        }

        /** Drops the cached bitmaps so the whole clock is redrawn. */
        fun reloadClockBitmaps() {
            // -1 makes drawClock read the hands and dial again before drawing.
            bitmapScale = -1
            redrawClock()
        }

        /**
         * Draws the clock with the settings preview's routines, so it looks as the preview does, then
         * the line under it: with those options on, the battery level, temperature and volumes.
         */
        private fun drawClock() {
            val face = clockFace ?: return
            val context = face.context
            val settings = draleren.settings
            // reloadClockBitmaps and the screen-on broadcast set bitmapScale to -1: the hands and the dial are read again.
            if (bitmapScale == -1) {
                // The hand bitmaps are loaded before the dial background is applied, and the flag
                // is set to 1 only afterwards, so this reload runs once per request.
                draleren.loadHandBitmaps(context)
                draleren.applyDialBackground(context, face, null)
                bitmapScale = 1
            }
            draleren.updateClock(context, face, null)
            val status = ArrayList<String>()
            // The level stays -1 until it is first set, so no battery entry appears before that.
            // Example: level 57 while charging gives "57%" followed by a space and the charging
            // mark.
            if (settings.showBattery && getLastBatteryLevel() >= 0) {
                status.add(getLastBatteryLevel().toString() + "%" + if (isDeviceCharging()) " \u26A1" else "")
            }
            if (settings.showBatteryTemperature && getLastTemperature() != Long.MIN_VALUE) {
                // Tenths of a degree: 315 gives 31.5 °C, or 31.5 × 9 / 5 + 32 = 88.7 °F.
                val celsius = getLastTemperature() / 10f
                status.add(if (settings.useFahrenheit) "%.1f\u00B0F".format(celsius * 9 / 5 + 32) else "%.1f\u00B0C".format(celsius))
            }
            val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Either option adds the music-stream volume, and only once when both are on.
            if (settings.showVolume || settings.showMediaVolume) {
                status.add("\u266A" + audio.getStreamVolume(AudioManager.STREAM_MUSIC))
            }
            if (settings.showSystemVolume) {
                status.add("\u2699" + audio.getStreamVolume(AudioManager.STREAM_SYSTEM))
            }
            // Entries are joined with two spaces; when every option is off, the line is empty.
            statusLine?.text = status.joinToString("  ")
        }

        /** Restarts the per-second redraw of the overlay. */
        fun restartCallbacks(context: Context) {
            // Removing first keeps a single chain running, and post runs the first redraw at once.
            tickHandler.removeCallbacks(clockTick)
            tickHandler.post(clockTick)
        }

        /** Stops the per-second redraw while the screen is off. */
        fun removeScheduledUpdate(context: Context) {
            tickHandler.removeCallbacks(clockTick)
        }

        fun startObserving(context: Context) {
            // Reads the keyguard before the tick starts, so isKeyguardMode is current from the
            // first redraw.
            onKeyguardChanged(context)
            restartCallbacks(context)
        }

        /** Makes the sensor manager available; callers register shakeListener when shake is on. */
        fun startSensors(context: Context) {
            if (sensorManager == null) {
                // Only looked up when not yet set; onCreate also sets it.
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
            }
        }

        /** With "Hide in landscape" on, the overlay also stays hidden while the screen is landscape. */
        fun hideOverlays(context: Context, hide: Boolean) {
            overlaysHidden = hide
            // && binds tighter than ||, so the overlay is hidden when asked to, or when landscape
            // hiding is on and the screen is landscape.
            widgetRoot?.visibility = if (hide || draleren.settings.hideInLandscape && isLandscape(context)) View.INVISIBLE else View.VISIBLE
            if (!hide) {
                // The key colours are applied again on each show, so changed colour settings take
                // effect.
                colorKeys()
            }
        }

        /** The keypad's keys, coloured when shown. */
        private var keyViews: List<TextView> = emptyList()

        /**
         * With the Keyboard color switch on, the keys' text, the Fn keys and their text take the
         * Keyboard color page's slots 21, 20 and 22; with it off, the overlay's own white on the keycaps.
         */
        private fun colorKeys() {
            val c = draleren.settings.colorValues
            // Slot i is four ints from i*4 in alpha, red, green, blue order: slot 21 is indices
            // 84..87.
            val slot = { i: Int -> Color.argb(c[i * 4], c[i * 4 + 1], c[i * 4 + 2], c[i * 4 + 3]) }
            for (key in keyViews) {
                // The same rule that chose the key's keycap in showOverlay: any label not starting
                // with a digit, other than ".", is a function key.
                val fn = !key.text[0].isDigit() && key.text.toString() != "."
                key.setTextColor(if (!draleren.settings.isOnKeyColorOn) Color.WHITE else slot(if (fn) 22 else 21))
                // A null tint leaves the keycap drawable's own colours.
                key.backgroundTintList = if (draleren.settings.isOnKeyColorOn && fn) ColorStateList.valueOf(slot(20)) else null
            }
        }

        fun isLandscape(context: Context): Boolean = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        /**
         * A touch on the clock leaves the lock screen by the method the settings choose: lock
         * method 0 on one touch, 1 on a second touch within 500 ms. With "Mute when double-clicked"
         * on, such a second touch mutes the media volume, or restores it when muted.
         */
        private fun onClockClick(context: Context) {
            val now = System.currentTimeMillis()
            // A second touch counts only within 500 ms of the recorded one: touches at t and t+300
            // ms make the second one a double.
            val second = now - clickTime < 500
            // && binds tighter than ||, so method 0 hides on any touch, and method 1 only on the
            // second touch of a double.
            if (draleren.settings.lockType == 0 || draleren.settings.lockType == 1 && second) {
                hideOverlays(context, true)
            }
            if (draleren.settings.muteOnDoubleClick && second) {
                val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val muted = audio.isStreamMute(AudioManager.STREAM_MUSIC)
                // Toggles the mute on the music stream; flags 0 shows no volume UI.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, if (muted) AudioManager.ADJUST_UNMUTE else AudioManager.ADJUST_MUTE, 0)
            }
            // After a double the time is reset to 0, so a third quick touch counts as a new first
            // touch rather than another double.
            clickTime = if (second) 0L else now
        }

        /**
         * A long click on the clock hides the overlay for the "Long click to hide" value in
         * seconds; it comes back then if the keyguard is still locked. 0 turns this off.
         */
        private fun onClockLongClick(context: Context): Boolean {
            val seconds = draleren.settings.longclkHide
            if (seconds > 0) {
                hideOverlays(context, true)
                // The delayed re-check is a separate Runnable that clearing clockTick does not
                // remove; it reads the keyguard again and shows the overlay only if still locked.
                tickHandler.postDelayed({
                    onKeyguardChanged(context)
                    if (isKeyguardMode) hideOverlays(context, false)
                }, seconds * 1000L)
            }
            // Returning false when the option is 0 leaves the long press unconsumed, so the view
            // still delivers the click when the finger is lifted.
            return seconds > 0
        }

        fun onKeyguardChanged(context: Context) {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            isKeyguardMode = keyguardManager?.isKeyguardLocked == true
            redrawClock()
        }

        /**
         * Re-lays out the overlay, e.g. after a drag moved it: the window is centred on the stored
         * position (0..200 of the screen) that the drag writes in the current mode.
         */
        fun resetWidget(context: Context) {
            val root = widgetRoot
            val params = overlayParams
            if (root != null && params != null) {
                val s = draleren.settings
                // The first matching case wins: clock editing, then charge editing, then the
                // landscape position, then the hint position while locked, then the default.
                val position = when {
                    draleren.PREFS.isClockEditMode() -> intArrayOf(s.clockPosX, s.clockPosY)
                    chargeEditMode == 1 -> intArrayOf(s.chargePosX, s.chargePosY)
                    s.saveLandscapePosition && isLandscape(context) -> intArrayOf(s.landPosX, s.landPosY)
                    draleren.PREFS.isHintEnabled() && isKeyguardMode -> intArrayOf(s.hintPosX, s.hintPosY)
                    else -> intArrayOf(s.defaultPosX, s.defaultPosY)
                }
                // Positions run 0..200 across the screen and the window is centred on them. On a
                // 1080 px screen with an 810 px window, position 100 gives 540 - 405 = 135, kept
                // within 0..270.
                params.x = (position[0] * screenWidth / 200 - params.width / 2).coerceIn(0, Math.max(0, screenWidth - params.width))
                // params.height is WRAP_CONTENT, so the measured height is used for centring and
                // clamping instead.
                params.y = (position[1] * screenHeight / 200 - root.measuredHeight / 2).coerceIn(0, Math.max(0, screenHeight - root.measuredHeight))
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // overlayParams is set only after addView succeeded, so the window exists when
                // this runs.
                windowManager.updateViewLayout(root, params)
            }
            widgetRoot?.requestLayout()
            redrawClock()
        }

        fun reloadConstraints(context: Context) {
            resetWidget(context)
        }

        fun alignViewToWidget(context: Context) {
            resetWidget(context)
        }

        /**
         * With relayout false, only the bitmaps are reloaded and the clock redrawn.
         */
        fun refreshOverlay(context: Context, relayout: Boolean = true) {
            if (relayout) {
                widgetRoot?.requestLayout()
            }
            reloadClockBitmaps()
        }

        fun resetOverlays(context: Context, relayout: Boolean) {
            refreshOverlay(context, relayout)
        }

        /** Redraws with the newly imported hands, dial or background. */
        fun refreshDisplay(context: Context?) {
            // A null context changes nothing.
            if (context != null) {
                reloadClockBitmaps()
            }
        }

        fun applyAppContext(context: Context?) {
            refreshDisplay(context)
        }

        fun updateHands(context: Context?) {
            refreshDisplay(context)
        }

        fun refreshWidgetState(context: Context) {
            refreshDisplay(context)
        }

        fun refreshLockScreen() {
            reloadClockBitmaps()
        }

        fun setReloadRequested(requested: Boolean) {
            reloadRequested = requested
            // A true request reloads the bitmaps at once; false only stores the flag.
            if (requested) {
                reloadClockBitmaps()
            }
        }

        /** Applies the lock state to the overlay. */
        fun updateLockState(locked: Boolean, fromUser: Boolean) {
            lockApplied = locked
            // Both icons, the badge beside the clock and the key on the keypad, always show the
            // same lock state.
            lockIcons.forEach { it.setImageResource(if (locked) R.drawable.lockbt else R.drawable.unlockbt) }
            redrawClock()
        }

        fun applyLockSetting(locked: Boolean, fromUser: Boolean) {
            updateLockState(locked, fromUser)
        }

        /** Remembers when the overlay was locked. */
        fun setLockTime(time: Long) {
            lockTime = time
        }

        fun setLastClickTime(time: Long) {
            clickTime = time
        }

        /** Shows or hides the overlay's button, the lock icon beside the clock. */
        fun showButton(shown: Boolean, animate: Boolean) {
            buttonVisible = shown
            // Only the first icon, the badge, is hidden; the keypad's lock key stays visible.
            lockIcons.firstOrNull()?.visibility = if (shown) View.VISIBLE else View.INVISIBLE
        }

        /** A touch or a shake: with auto-hide on, the idle time starts again and a hidden button comes back. */
        private fun onUserActivity() {
            // With auto-hide off, touches and shakes change nothing here and lastActivityTime
            // stays 0.
            if (draleren.settings.autoHideButton) {
                lastActivityTime = System.currentTimeMillis()
                draleren.settings.buttonShown = true
                showButton(true, true)
            }
        }

        /**
         * Shows or hides the bar at the side edge nearer its stored position (0..200 of the screen), in the edge
         * colour (slot 19), its width and height given in 200ths of the screen.
         */
        fun setEdgeBar(enabled: Boolean) {
            val context = appContext ?: return
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The old bar is always removed first, so there is at most one bar and each call
            // builds it again.
            edgeBar?.let { windowManager.removeView(it) }
            edgeBar = null
            // Without an overlay window no bar is added, even when enabled; the bar reuses the
            // overlay's window type.
            val type = overlayParams?.type ?: return
            if (!enabled) {
                return
            }
            val s = draleren.settings
            val c = s.colors
            val bar = View(context)
            // Slot 19 is indices 76..79.
            bar.setBackgroundColor(Color.argb(c[76], c[77], c[78], c[79]))
            @Suppress("DEPRECATION")
            val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            // Sizes are in 200ths of the screen: edgeWidth 4 on a 1080 px screen gives 4 × 1080 /
            // 200 = 21 px.
            val params = WindowManager.LayoutParams(s.edgeWidth * screenWidth / 200, s.edgeHeight * screenHeight / 200, type, flags, PixelFormat.TRANSLUCENT)
            params.gravity = Gravity.TOP or Gravity.START
            // Stored x below 100 puts the bar on the left edge, otherwise on the right edge.
            params.x = if (s.edgePosX < 100) 0 else screenWidth - params.width
            // Centred on the stored y and kept fully on screen.
            params.y = (s.edgePosY * screenHeight / 200 - params.height / 2).coerceIn(0, Math.max(0, screenHeight - params.height))
            windowManager.addView(bar, params)
            edgeBar = bar
        }

        /** The service posts no notification yet, so there is nothing to reset. */
        fun resetNotification(context: Context, mode: Int) {
        }

        // ---- Battery ------------------------------------------------------------------------

        private var batteryLevel: Long = -1L
        /** Long.MIN_VALUE until the first battery broadcast: any other value is a temperature. */
        private var batteryTemperature: Long = Long.MIN_VALUE
        private var charging: Boolean = false

        /**
         * -1 until a level is set.
         */
        fun getLastBatteryLevel(): Long = batteryLevel

        fun setLastBatteryLevel(level: Long) {
            batteryLevel = level
        }

        /** Battery temperature in tenths of a degree Celsius. */
        fun getLastTemperature(): Long = batteryTemperature

        fun setLastTemperature(temperature: Long) {
            batteryTemperature = temperature
        }

        /** Whether the device is charging. */
        fun isDeviceCharging(): Boolean = charging

        /** Records whether the device is charging. */
        fun setDeviceCharging(isCharging: Boolean) {
            charging = isCharging
        }

        // ---- Shake sensor -------------------------------------------------------------------

        @JvmField
        var sensorManager: SensorManager? = null

        /**
         * Time of the last counted shake, used to space shakes at least 500 ms apart.
         */
        private var lastShakeTime: Long = 0L

        /** Counts a shake of more than about 2.5 g as user activity and redraws the clock. */
        val shakeListener: SensorEventListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                if (event.sensor.type != Sensor.TYPE_ACCELEROMETER || event.values.size < 3) {
                    return
                }
                // Dividing by standard gravity gives g units; at rest the vector's length is about
                // 1.
                val x = event.values[0] / SensorManager.GRAVITY_EARTH
                val y = event.values[1] / SensorManager.GRAVITY_EARTH
                val z = event.values[2] / SensorManager.GRAVITY_EARTH
                val now = System.currentTimeMillis()
                // At most one shake every 500 ms.
                if (x * x + y * y + z * z > 2.5f * 2.5f && now - lastShakeTime > 500) {
                    lastShakeTime = now
                    onUserActivity()
                    redrawClock()
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            }
        }

        // ---- Keys and clipboard -------------------------------------------------------------

        /**
         * Press feedback for an overlay key. With feedback 1 the key dims while pressed and gives
         * a haptic tap. Returns true when the finger is released outside the key, so the caller
         * skips the key's action.
         */
        fun handleKeyTouch(action: Int, event: MotionEvent, v: View, feedback: Int): Boolean {
            when (action) {
                // With any feedback other than 1, there is no dimming or tap, but ACTION_UP still
                // reports a release outside the key.
                MotionEvent.ACTION_DOWN -> if (feedback == 1) {
                    v.alpha = 0.6f
                    v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                }

                MotionEvent.ACTION_UP -> {
                    if (feedback == 1) {
                        v.alpha = 1f
                    }
                    // Outside means past any edge: on a 100 px wide key, a release at x = 120
                    // returns true.
                    return event.x < 0 || event.y < 0 || event.x > v.width || event.y > v.height
                }

                MotionEvent.ACTION_CANCEL -> if (feedback == 1) {
                    v.alpha = 1f
                }
            }
            return false
        }

        fun copyToClipboard(text: String) {
            val context = appContext ?: return
            // The clip gets an empty label and holds only the plain text.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
            clipboard.setPrimaryClip(ClipData.newPlainText("", text))
        }

        // ---- Calculator ---------------------------------------------------------------------

        /** The calculator's two displays: the pending operation and the entry or result. */
        var leftPanel: draleren.LabelView? = null
            set(value) {
                // Setting a panel writes the current display texts into it at once.
                field = value
                showCalculator()
            }
        var rightPanel: draleren.LabelView? = null
            set(value) {
                field = value
                showCalculator()
            }

        /**
         * The left operand and the pending operator; both are null when no operation is pending.
         */
        private var calcOperand: Double? = null
        private var calcOperator: String? = null
        private var calcEntry: String = "0"

        /** The next digit replaces the entry instead of extending it. */
        private var calcReplace: Boolean = true

        /** The entry was typed or edited since the last operator or "=". */
        private var calcEntered: Boolean = false
        /**
         * The most recent digits typed, never longer than the password.
         */
        private var typedDigits: String = ""
        private var displayOne: String = ""
        private var displayTwo: String = "0"

        /**
         * Calculator input from the overlay keys: "0".."9", ".", "+", "−" (U+2212),
         * "×" (U+00D7), "÷" (U+00F7), "=", "±" (U+00B1), "C" and "⌫" (U+232B). Other labels are
         * ignored.
         */
        fun onCalculatorKey(key: String) {
            when (key) {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" -> {
                    // A leading zero is replaced rather than extended: "0" then 5 gives "5", and
                    // "-0" then 5 gives "-5".
                    if (calcReplace) {
                        calcEntry = key
                        calcReplace = false
                    } else if (calcEntry == "0" || calcEntry == "-0") {
                        calcEntry = calcEntry.dropLast(1) + key
                    } else if (calcEntry.count { it.isDigit() } < 15) {
                        calcEntry += key
                    }
                    calcEntered = true
                    // Lock method 2: the last digits typed are the password.
                    typedDigits = (typedDigits + key).takeLast(draleren.settings.password.length)
                    if (draleren.settings.lockType == 2 && typedDigits == draleren.settings.password) {
                        appContext?.let { hideOverlays(it, true) }
                    }
                }

                "." -> {
                    // After an operator or a result, a point starts a new entry as "0.".
                    if (calcReplace) {
                        calcEntry = "0."
                        calcReplace = false
                    } else if (!calcEntry.contains('.')) {
                        calcEntry += "."
                    }
                    calcEntered = true
                }

                "\u00B1" -> {
                    // ± on "0" leaves it unchanged and on "-0" gives "0". Applied to a result, it
                    // flips the sign and marks it as entered, while the next digit still replaces
                    // it.
                    if (calcEntry.startsWith("-")) {
                        calcEntry = calcEntry.substring(1)
                    } else if (calcEntry != "0") {
                        calcEntry = "-$calcEntry"
                    }
                    calcEntered = true
                }

                "\u232B" -> {
                    // A result cannot be edited, only replaced.
                    if (!calcReplace) {
                        calcEntry = calcEntry.dropLast(1)
                        // Deleting from "-5" would leave "-", so the entry falls back to "0".
                        if (calcEntry.isEmpty() || calcEntry == "-") {
                            calcEntry = "0"
                        }
                    }
                }

                "C" -> clearCalculator()

                "+", "\u2212", "\u00D7", "\u00F7" -> {
                    val operator = calcOperator
                    val operand = calcOperand
                    // On the first operator, the entry becomes the left operand.
                    if (operator == null || operand == null) {
                        calcOperand = entryValue()
                    } else if (calcEntered) {
                        val result = calculate(operand, operator, entryValue())
                        if (result == null) {
                            showError()
                            return
                        }
                        calcOperand = result
                    }
                    calcOperator = key
                    // calcOperand is non-null here, set either just above or by an earlier
                    // operator.
                    calcEntry = formatNumber(calcOperand!!)
                    calcReplace = true
                    calcEntered = false
                    // Example: 5 then × shows "5 ×" on the first display.
                    displayOne = calcEntry + " " + key
                }

                "=" -> {
                    val operator = calcOperator
                    val operand = calcOperand
                    if (operator != null && operand != null) {
                        // Example: 7 ÷ 2 = shows "7 ÷ 2 =" and the entry becomes "3.5". With no
                        // pending operation, "=" only marks the entry as final.
                        val result = calculate(operand, operator, entryValue())
                        if (result == null) {
                            showError()
                            return
                        }
                        // The right operand appears as typed, so an entry of "2." shows as "2.".
                        displayOne = formatNumber(operand) + " " + operator + " " + calcEntry + " ="
                        calcEntry = formatNumber(result)
                        calcOperand = null
                        calcOperator = null
                    }
                    calcReplace = true
                    calcEntered = false
                }

                else -> return
            }
            // Every handled key ends here; unknown labels returned earlier without touching the
            // displays.
            displayTwo = calcEntry
            showCalculator()
        }

        /**
         * Neither displayTwo nor typedDigits is reset here; the "C" path shows the new entry "0"
         * at the end of onCalculatorKey.
         */
        private fun clearCalculator() {
            calcOperand = null
            calcOperator = null
            calcEntry = "0"
            calcReplace = true
            calcEntered = false
            displayOne = ""
        }

        /** Division by zero or an overflow: the state is cleared and "Error" is shown. */
        private fun showError() {
            clearCalculator()
            displayTwo = "Error"
            showCalculator()
        }

        /**
         * An entry that does not parse counts as 0.
         */
        private fun entryValue(): Double = calcEntry.toDoubleOrNull() ?: 0.0

        private fun calculate(a: Double, operator: String, b: Double): Double? {
            // Only the four operator keys reach this, so any label other than +, − and × divides.
            val result = when (operator) {
                "+" -> a + b
                "\u2212" -> a - b
                "\u00D7" -> a * b
                else -> if (b == 0.0) return null else a / b
            }
            // An overflow such as 1e300 × 1e300 gives Infinity, which returns null, so the caller
            // shows "Error".
            return if (result.isNaN() || result.isInfinite()) null else result
        }

        /** Whole numbers without ".0"; others rounded to 12 significant digits. */
        private fun formatNumber(value: Double): String {
            // Whole values below 1e15 print as integers: 12.0 gives "12".
            if (value == Math.rint(value) && Math.abs(value) < 1e15) {
                return value.toLong().toString()
            }
            // BigDecimal keeps the double's exact binary value, and rounding to 12 significant
            // digits hides its tail: 0.1 + 0.2 gives "0.3", and 1 ÷ 3 gives "0.333333333333".
            val rounded = BigDecimal(value).round(MathContext(12)).stripTrailingZeros()
            // Values of 1e15 or more keep exponent notation, such as "1E+15", so the display stays
            // short.
            return if (Math.abs(value) >= 1e15) rounded.toString() else rounded.toPlainString()
        }

        private fun showCalculator() {
            // A panel that is not set is skipped.
            leftPanel?.label?.text = displayOne
            rightPanel?.label?.text = displayTwo
        }
    }

    /** Screen on/off and battery changes, registered while the service runs. */
    private val screenReceiver = OnLock_BroadcastReceiver()

    /**
     * The service does not support binding; it only runs as a started service.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The instance and context are recorded first, so the companion's helpers called during
        // showOverlay can reach them.
        service = this
        appContext = applicationContext
        // Replaces the startup values from the system resources with this app context's metrics.
        readScreenMetrics(applicationContext.resources.displayMetrics)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so its current value is delivered as soon
        // as the receiver is registered.
        registerReceiver(screenReceiver, filter)
        // Runs last, so the screen size, sensor manager and receiver are ready when the overlay is
        // built.
        showOverlay()
    }

    /** Each start arms the revive alarm (it checks the always-on setting) and the shake sensor. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AlarmReceiver.scheduleRevive(this)
        // Unregistering first keeps repeated starts from registering the listener twice, and
        // turning shake off takes effect on the next start.
        sensorManager?.unregisterListener(shakeListener)
        if (draleren.settings.useSensor) {
            sensorManager?.registerListener(
                shakeListener, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        // START_STICKY makes the system recreate the service after killing it, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    /**
     * Adds the overlay window: the clock (dragged to move the overlay, with a lock icon), the
     * calculator's two displays and its keypad of 19 keys and the lock key. It is shown only
     * while the keyguard is locked; the screen-on broadcast shows it again.
     */
    private fun showOverlay() {
        val density = resources.displayMetrics.density
        // Three quarters of the shorter side: 1080×1920 gives an 810 px wide overlay in either
        // orientation.
        val width = Math.min(screenWidth, screenHeight) * 3 / 4
        val root = object : LinearLayout(this) {
            // Every touch anywhere in the overlay counts as user activity before it reaches the
            // child views.
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                onUserActivity()
                return super.dispatchTouchEvent(event)
            }
        }
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL

        val clockRow = LinearLayout(this)
        clockRow.gravity = Gravity.CENTER_VERTICAL
        // The settings preview's clock layout; the battery line goes under it.
        val face = LayoutInflater.from(this).inflate(R.layout.widget_layout_analogdigital, null) as LinearLayout
        // The time and date images are as wide as the screen with their text at the left: shown unscaled, cut at the right.
        (face.findViewById<View>(R.id.widgettextTime) as ImageView).scaleType = ImageView.ScaleType.MATRIX
        (face.findViewById<View>(R.id.widgettextDate) as ImageView).scaleType = ImageView.ScaleType.MATRIX
        val status = TextView(this)
        status.setTextColor(Color.WHITE)
        status.setShadowLayer(3f, 0f, 0f, Color.BLACK)
        status.gravity = Gravity.CENTER_HORIZONTAL
        face.addView(status, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        face.isClickable = true
        face.setOnTouchListener(PointerDragTouch)
        face.setOnClickListener { onClockClick(it.context) }
        face.setOnLongClickListener { onClockLongClick(it.context) }
        clockRow.addView(face, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val lockBadge = ImageView(this)
        lockBadge.setOnTouchListener(ToggleModeTouch)
        lockBadge.isClickable = true
        // The badge is a 40 dp square beside the clock, which takes the rest of the row.
        clockRow.addView(lockBadge, LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()))
        root.addView(clockRow)

        val displays = LinearLayout(this)
        val one = draleren.LabelView(this)
        val two = draleren.LabelView(this)
        // Each display gets its own touch listener; both share the row equally at 48 dp high.
        for ((panel, listener) in listOf(one to DisplayOneSaveTouch, two to DisplayTwoSaveTouch)) {
            val label = panel.label
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            label.setTextColor(Color.WHITE)
            label.setShadowLayer(3f, 0f, 0f, Color.BLACK)
            label.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            label.isClickable = true
            label.setOnTouchListener(listener)
            displays.addView(label, LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f))
        }
        root.addView(displays, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Assigning through the setters writes the current calculator state into the new panels.
        leftPanel = one
        rightPanel = two

        // The 13 touch-feedback listeners are alike; the 19 keys take them in turn.
        val feedback = listOf(
            KeyTouchFeedback1, KeyTouchFeedback2, KeyTouchFeedback3, KeyTouchFeedback4, KeyTouchFeedback5,
            KeyTouchFeedback6, KeyTouchFeedback7, KeyTouchFeedback8, KeyTouchFeedback9, KeyTouchFeedback10,
            KeyTouchFeedback11, KeyTouchFeedback12, KeyTouchFeedback13
        )
        val keys = listOf(
            "C" to ClearClick, "\u232B" to BackspaceClick, "\u00B1" to PlusMinusClick, "\u00F7" to DivideClick,
            "7" to Digit7Click, "8" to Digit8Click, "9" to Digit9Click, "\u00D7" to MultiplyClick,
            "4" to Digit4Click, "5" to Digit5Click, "6" to Digit6Click, "\u2212" to MinusClick,
            "1" to Digit1Click, "2" to Digit2Click, "3" to Digit3Click, "+" to PlusClick,
            "0" to Digit0Click, "." to DotClick, "=" to EqualsClick
        )
        var row = LinearLayout(this)
        keyViews = emptyList()
        // A new row starts every 4 keys: 19 keys make 5 rows, and the last row holds "0", "." and
        // "=".
        for ((i, key) in keys.withIndex()) {
            if (i % 4 == 0) {
                row = LinearLayout(this)
                root.addView(row, LinearLayout.LayoutParams(width, (52 * density).toInt()))
            }
            val button = TextView(this)
            button.text = key.first
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            button.setTextColor(Color.WHITE)
            button.gravity = Gravity.CENTER
            button.setBackgroundResource(if (key.first[0].isDigit() || key.first == ".") R.drawable.keycap else R.drawable.keycapfn)
            button.setOnClickListener(key.second)
            // Index modulo 13: keys 13..18 reuse listeners 0..5, so six listener objects each
            // serve two keys.
            button.setOnTouchListener(feedback[i % feedback.size])
            row.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            // keyViews is emptied above and refilled here, so it holds only this overlay's keys.
            keyViews += button
        }
        val lockKey = ImageView(this)
        lockKey.scaleType = ImageView.ScaleType.CENTER_INSIDE
        lockKey.setBackgroundResource(R.drawable.keycapfn)
        lockKey.isClickable = true
        lockKey.setOnTouchListener(ToggleModeTouchFeedback)
        // The lock key fills the fourth cell of the last row.
        row.addView(lockKey, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))

        widgetRoot = root
        clockFace = face
        statusLine = status
        // The layout is new: the first draw, from updateLockState below, reads the hands and the dial into it and
        // draws its time and date at once, not at the next second.
        draleren.setLastSecondValue(-1)
        bitmapScale = -1
        lockIcons = listOf(lockBadge, lockKey)
        updateLockState(draleren.PREFS.isLocked(), false)
        startObserving(this)
        // The overlay starts visible only while the keyguard is locked.
        hideOverlays(this, !isKeyguardMode)

        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        @Suppress("DEPRECATION")
        val params = WindowManager.LayoutParams(
            width, ViewGroup.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
        // Top-start gravity makes x and y offsets from the top-left corner, as resetWidget
        // computes them.
        params.gravity = Gravity.TOP or Gravity.START
        // Measured now, so the first placement knows its height before the first layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        try {
            // Without the overlay permission the window is refused; the service runs on without it.
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(root, params)
            // Set only after addView succeeded; resetWidget, setEdgeBar and onDestroy check it
            // before touching the window.
            overlayParams = params
            resetWidget(this)
            showButton(buttonVisible, false)
            setEdgeBar(draleren.settings.edgeBar)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** A turn of the screen re-reads its size, hides or shows the overlay and places it at this orientation's position. */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        readScreenMetrics(resources.displayMetrics)
        // Reapplying the current hidden flag checks the landscape rule again for the new
        // orientation.
        hideOverlays(this, overlaysHidden)
        resetWidget(this)
    }

    override fun onDestroy() {
        removeScheduledUpdate(this)
        // Runs before appContext is cleared below, because setEdgeBar needs it to reach the
        // WindowManager.
        setEdgeBar(false)
        sensorManager?.unregisterListener(shakeListener)
        unregisterReceiver(screenReceiver)
        // The window is removed only if it was added.
        if (overlayParams != null) {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(widgetRoot)
            overlayParams = null
        }
        // Drops the control handlers whose label was created with this service's context, so none
        // stays tied to it.
        draleren.getControlHandlers().removeAll { it.getLabel().context === this }
        // Only the instance that is recorded clears the references, so a newer running instance
        // keeps its own.
        if (service === this) {
            service = null
            appContext = null
        }
        super.onDestroy()
    }
}
