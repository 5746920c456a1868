/*
 * Drives the overlay service through whole user flows under Robolectric on a 360 x 640 dp xhdpi
 * screen, which is 720 x 1280 px. Most tests call startApp, which launches the settings activity
 * and then runs the service from the intent that activity queued, and keep the overlay root it
 * returns. Helpers fake touches, key presses, screen-on over a locked keyguard and rotations, then
 * idle the main looper so queued broadcasts and posts run before each assertion. Tests write the
 * options they rely on into draleren.settings before acting, and read results back from it and
 * from the service's companion.
 */
package com.draleren

import android.app.AlarmManager
import android.app.KeyguardManager
import android.appwidget.AppWidgetManager
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OverlayServiceTest {
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric
     * created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Launches the settings activity, then runs the service it started, as the host does. */
    private fun startApp(): View {
        Robolectric.buildActivity(draleren::class.java).setup()
        // nextStartedService is the intent the activity's setup queued; create() then
        // startCommand(0, 0) runs the service with it, after which the companion exposes the
        // overlay.
        Robolectric.buildService(OnLock_Service::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 0)
        return OnLock_Service.getWidgetLayout()!!
    }

    /**
     * Runs only the tasks already due on the main looper; tests that need delayed posts use
     * idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each pair is an action and one coordinate used for both x and y, relative to the view
     * receiving the event, with down and event time both set to now.
     */
    private fun touch(view: View, vararg steps: Pair<Int, Float>) {
        for ((action, at) in steps) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at, at, 0))
        }
    }

    /**
     * Lists the view and all its descendants in preorder, hidden ones included, so press and
     * lockKey lookups see views whatever their visibility.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Clicks the first view whose text equals each key, in order; a key with no matching view
     * throws NoSuchElementException.
     */
    private fun press(root: View, vararg keys: String) = keys.forEach { key ->
        views(root).first { it is TextView && it.text.toString() == key }.performClick()
    }

    /** The phone's screen-on over a locked keyguard. */
    private fun screenOnLocked(overlay: View): Int {
        // Both keyguard flags are set before the broadcast, and idle() delivers SCREEN_ON to the
        // service's receiver before the visibility is read.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).apply { setKeyguardLocked(true); setInRestrictedInputMode(true) }
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        return overlay.visibility
    }

    private fun tapClock(root: View) {
        // Down then up at (10, 10) on the clock makes one short tap; idle() lets anything the tap
        // posted run.
        touch(root.findViewById<View>(R.id.widgetlayout)!!, MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_UP to 10f)
        idle()
    }

    /** The phone turned to "land" or "port": the system hands the running service the new configuration. */
    private fun rotate(orientation: String) {
        // The "+" adds the orientation to the current qualifiers, so the screen becomes 1280 x 720
        // px in landscape; the test then hands the new configuration to the service itself.
        RuntimeEnvironment.setQualifiers("+$orientation")
        OnLock_Service.service!!.onConfigurationChanged(app.resources.configuration)
    }

    /** The line under the overlay's clock: battery, temperature and volumes. */
    private fun statusLine(root: View): String {
        val clock = root.findViewById<ViewGroup>(R.id.widgetlayout)!!
        // The status line is taken as the clock layout's last child; the cast throws if that child
        // is not a TextView.
        return (clock.getChildAt(clock.childCount - 1) as TextView).text.toString()
    }

    /** The bitmap an image of the clock shows. */
    private fun shown(root: View, id: Int): Bitmap? = (root.findViewById<ImageView>(id)!!.drawable as BitmapDrawable).bitmap

    @Test
    fun settingsActivityStartsTheService() {
        Robolectric.buildActivity(draleren::class.java).setup()
        // Only the started intent's class name is checked; the service itself is not run here.
        assertEquals(OnLock_Service::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun screenOnUnderLockedKeyguardShowsTheOverlay() {
        val overlay = startApp()
        // Before any screen-on event the overlay exists but is INVISIBLE.
        assertEquals(View.INVISIBLE, overlay.visibility)
        val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))
        keyguard.setKeyguardLocked(true)
        keyguard.setInRestrictedInputMode(true)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun keypadCalculatesOnTheDisplays() {
        val root = startApp()
        // C first clears the displays; 12 + 7 = then puts the result right and the expression with
        // its trailing "=" left.
        press(root, "C", "1", "2", "+", "7", "=")
        assertEquals("19", OnLock_Service.rightPanel!!.label.text.toString())
        assertEquals("12 + 7 =", OnLock_Service.leftPanel!!.label.text.toString())
        // After "=", typing 9 starts a new number rather than extending 19, so 9 x 3 gives 27.
        press(root, "9", "\u00D7", "3", "=")
        assertEquals("27", OnLock_Service.rightPanel!!.label.text.toString())
        // The erase key drops the last digit: 45 becomes 4.
        press(root, "4", "5", "\u232B")
        assertEquals("4", OnLock_Service.rightPanel!!.label.text.toString())
        press(root, "C")
        assertEquals("0", OnLock_Service.rightPanel!!.label.text.toString())
        assertEquals("", OnLock_Service.leftPanel!!.label.text.toString())
    }

    @Test
    fun touchingADisplayCopiesItsText() {
        val root = startApp()
        press(root, "C", "4", "2")
        // A tap at the label's own origin is enough to copy the right display's text to the
        // clipboard.
        touch(OnLock_Service.rightPanel!!.label, MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_UP to 0f)
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals("42", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun lockKeyFlipsTheLockedState() {
        val root = startApp()
        // The lock key is taken as the last ImageView in preorder.
        val lockKey = views(root).filterIsInstance<ImageView>().last()
        // The starting state is read from PREFS, while the flipped state is read from
        // settings.isMoveLock, so both must agree at the start.
        val locked = draleren.PREFS.isLocked()
        touch(lockKey, MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_UP to 0f)
        assertEquals(!locked, draleren.settings.isMoveLock)
        touch(lockKey, MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_UP to 0f)
        assertEquals(locked, draleren.settings.isMoveLock)
    }

    @Test
    fun lockKeyLeavingEditModeShowsTheLock() {
        // Unlocked before the service starts, then edit mode on, so the touch leaves edit mode;
        // the key must then show the lockbt image.
        draleren.settings.isMoveLock = false
        val lockKey = views(startApp()).filterIsInstance<ImageView>().last()
        draleren.settings.clockEditMode = true
        touch(lockKey, MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_UP to 0f)
        assertEquals(R.drawable.lockbt, shadowOf(lockKey.drawable).createdFromResId)
    }

    @Test
    fun edgeBarAndTheAutoHiddenButtonShowAndHide() {
        val overlay = startApp()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        val s = draleren.settings
        s.edgeWidth = 10
        s.edgeHeight = 40
        s.edgePosX = 200
        s.edgePosY = 100
        // Slot 19, the edge colour: red.
        intArrayOf(255, 255, 0, 0).copyInto(s.colors, 76)
        OnLock_Service.setEdgeBar(true)
        // The bar is the window most recently added to the window manager by setEdgeBar(true).
        val bar = windows.views.last()
        assertEquals(Color.RED, (bar.background as ColorDrawable).color)
        val params = bar.layoutParams as WindowManager.LayoutParams
        // The expected width, height, x and y are in px for the 720 x 1280 screen.
        assertEquals(listOf(36, 256, 720 - 36, 640 - 128), listOf(params.width, params.height, params.x, params.y))
        OnLock_Service.setEdgeBar(false)
        // Turning the bar off removes its window from the window manager.
        assertTrue(bar !in windows.views)
        // Hide button automatically, idle for long: the button hides; a touch brings it back.
        val button = (overlay.findViewById<View>(R.id.widgetlayout)!!.parent as ViewGroup).getChildAt(1)
        s.autoHideButton = true
        // Last activity is set a minute back, so the 2 s of looper time lets the delayed hide
        // check run and find the overlay idle.
        OnLock_Service.lastActivityTime = System.currentTimeMillis() - 60000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.INVISIBLE, button.visibility)
        // A down touch alone brings the button back, with no up needed.
        touch(overlay, MotionEvent.ACTION_DOWN to 0f)
        assertEquals(View.VISIBLE, button.visibility)
        // Reset so later tests do not start with the button auto-hiding.
        s.autoHideButton = false
    }

    @Test
    fun dragChangesTheStoredClockPositionAndItIsSaved() {
        val root = startApp()
        draleren.settings.isMoveLock = false
        // Settings live in the companion and outlast a test: no edit mode, so the drag moves the default position.
        draleren.settings.clockEditMode = false; draleren.settings.bgEditMode = false; draleren.settings.hintEnabled = false; draleren.settings.extendedDrag = false
        // The clock is the first view drawn by the overlay; the screen is 720 x 1280 px.
        val clock = root.findViewById<View>(R.id.widgetlayout)!!
        // Down, move and up all fall on one point, yet the stored position changes, so it follows
        // from where the touch lands on the screen.
        touch(clock, MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
        // x: 600 + 50 * 240 / 360 = 633.3 of 720 -> 175; y: 600 - 200 * 40 / 640 = 587.5 of 1280 -> 91
        assertEquals(175, draleren.settings.defaultPosX)
        assertEquals(91, draleren.settings.defaultPosY)
        // The drag also saves at once: settings.xml in filesDir holds the new x under m_nTimePosX.
        assertTrue(File(app.filesDir, "settings.xml").readText().contains("<m_nTimePosX>175</m_nTimePosX>"))
        // The revive alarm reloads settings.xml: the dragged position stays.
        app.sendBroadcast(Intent("com.draleren.revibeservice2").setPackage(app.packageName))
        idle()
        assertEquals(175, draleren.settings.defaultPosX)
    }

    @Test
    fun overlayStartsOnScreenAtItsStoredPosition() {
        draleren.settings.clockEditMode = false
        // Set before startApp so the overlay is laid out at this position when it is first added.
        draleren.settings.defaultPosY = 200
        val root = startApp()
        assertTrue(root.measuredHeight > 0)
        // With defaultPosY at 200, the expected y is the screen height minus the overlay's
        // measured height, so the overlay sits at the bottom edge and fully on screen.
        assertEquals(1280 - root.measuredHeight, (root.layoutParams as WindowManager.LayoutParams).y)
    }

    @Test
    fun startedOnALockedScreenTheClockTicks() {
        // Locked before the service starts, so ticking must begin without any screen-on broadcast.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val hand = startApp().findViewById<ImageView>(R.id.imghands_minutes)!!
        val drawn = hand.drawable
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After 2 s of looper time the minute hand holds a new drawable object, which shows a
        // redraw ran.
        assertNotSame(drawn, hand.drawable)
    }

    @Test
    fun temperatureBelowZeroIsShown() {
        draleren.settings.showBatteryTemperature = true
        draleren.settings.useFahrenheit = false
        val overlay = startApp()
        // Battery temperature arrives in tenths of a degree Celsius, so -45 must read as -4.5
        // degrees with its sign.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, -45))
        idle()
        assertTrue(statusLine(overlay).contains("-4.5\u00B0C"))
    }

    @Test
    fun batteryBroadcastUpdatesLevelAndCharging() {
        startApp()
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        idle()
        // The level is read back as a Long.
        assertEquals(57L, OnLock_Service.getLastBatteryLevel())
        assertTrue(OnLock_Service.isDeviceCharging())
    }

    @Test
    fun alwaysOnArmsTheReviveAlarmWhichUpdatesTheWidgetAndRearms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The widget's time image is kept so its content description can serve as a marker of
        // updates.
        val time = widgets.getViewFor(widgets.createWidget(ClockWidgetProvider::class.java, R.layout.widget_layout_analogdigital))
            .findViewById<ImageView>(R.id.widgettextTime)!!
        draleren.settings.setAlwaysClockOn(true)
        val start = System.currentTimeMillis()
        startApp()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        // The alarm must fall 30 s after some moment between just before and just after startApp.
        assertTrue(alarm.triggerAtTime in start + 30000..System.currentTimeMillis() + 30000)
        // The marker is cleared and forceUpdate set, so a set marker after the alarm proves the
        // alarm redrew the widget.
        time.contentDescription = null
        ClockWidgetProvider.forceUpdate = true
        alarms.fireAlarm(alarm)
        idle()
        assertTrue(time.contentDescription != null)
        // Exactly one alarm remains after firing, so the fired alarm was armed again.
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun reviveAlarmStartsTheStoppedServiceWhichRearms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        draleren.settings.setAlwaysClockOn(true)
        Robolectric.buildActivity(draleren::class.java).setup()
        // destroy() stops the service while its alarm stays scheduled; firing that alarm must
        // queue a new start of the service.
        Robolectric.buildService(OnLock_Service::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 0).destroy()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        idle()
        // The !! fails the test if the alarm queued no start; the restarted service must leave one
        // alarm, not two.
        Robolectric.buildService(OnLock_Service::class.java, shadowOf(app).nextStartedService!!).create().startCommand(0, 0)
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun widgetKeepsUpdatingAfterScreenOffAndOn() {
        // Always-on is off, so only the widget's own minute updates can set the marker.
        draleren.settings.setAlwaysClockOn(false)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val time = widgets.getViewFor(widgets.createWidget(ClockWidgetProvider::class.java, R.layout.widget_layout_analogdigital))
            .findViewById<ImageView>(R.id.widgettextTime)!!
        startApp()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        time.contentDescription = null
        ClockWidgetProvider.forceUpdate = true
        // 61 s of looper time crosses at least one minute boundary after the screen-off and
        // screen-on pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(time.contentDescription != null)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // real pixels, to see the text colour
    fun widgetShowsTheTimeInItsFormatsAndColours() {
        val s = draleren.settings
        // Quoted text in a date pattern is printed as is, so the widget shows top and bottom
        // whatever the time.
        s.timeFormat = "'top'"
        s.dateFormat = "'bottom'"
        // Slot 0, the widget's background: blue; slot 1, its text: red.
        intArrayOf(255, 0, 0, 255, 255, 255, 0, 0).copyInto(s.colors)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val view = widgets.getViewFor(widgets.createWidget(ClockWidgetProvider::class.java, R.layout.widget_layout_analogdigital))
        val time = view.findViewById<ImageView>(R.id.widgettextTime)!!
        assertEquals("top", time.contentDescription)
        assertEquals("bottom", view.findViewById<ImageView>(R.id.widgettextDate)!!.contentDescription)
        assertEquals(Color.BLUE, (view.findViewById<ImageView>(R.id.widgetlayoutbg)!!.background as ColorDrawable).color)
        val text = (time.drawable as BitmapDrawable).bitmap
        // Scans every pixel of the time bitmap for exact opaque red, with native graphics drawing
        // real text.
        assertTrue((0 until text.width).any { x -> (0 until text.height).any { y -> text.getPixel(x, y) == Color.RED } })
    }

    @Test
    fun oneTouchOnTheClockLeavesTheLockScreenUntilTheNextScreenOn() {
        val overlay = startApp()
        // lockType 0 is the mode where one touch on the clock leaves the lock screen.
        draleren.settings.lockType = 0
        assertEquals(View.VISIBLE, screenOnLocked(overlay))
        tapClock(overlay)
        assertEquals(View.INVISIBLE, overlay.visibility)
        // A new screen-on over the locked keyguard shows the overlay again.
        assertEquals(View.VISIBLE, screenOnLocked(overlay))
    }

    @Test
    fun twoQuickTouchesLeaveTheLockScreenOneDoesNot() {
        val overlay = startApp()
        draleren.settings.lockType = 1
        screenOnLocked(overlay)
        tapClock(overlay)
        // The first tap alone keeps the overlay shown under lockType 1.
        assertEquals(View.VISIBLE, overlay.visibility)
        tapClock(overlay)
        assertEquals(View.INVISIBLE, overlay.visibility)
    }

    @Test
    fun typingThePasswordOnTheKeypadLeavesTheLockScreen() {
        val overlay = startApp()
        draleren.settings.lockType = 2
        draleren.settings.password = "8306"
        screenOnLocked(overlay)
        tapClock(overlay)
        // The overlay stays while the typed digits are one short of the password; the last digit
        // hides it.
        press(overlay, "C", "8", "3", "0")
        assertEquals(View.VISIBLE, overlay.visibility)
        press(overlay, "6")
        assertEquals(View.INVISIBLE, overlay.visibility)
    }

    @Test
    fun aWrongPasswordLeavesTheLockScreenShownAndTheKeypadCalculating() {
        val overlay = startApp()
        draleren.settings.lockType = 2
        draleren.settings.password = "8306"
        screenOnLocked(overlay)
        // 8305 + 1 makes the display read 8306, the password, yet the overlay stays: a computed
        // result does not unlock.
        press(overlay, "C", "8", "3", "0", "5", "+", "1", "=")
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("8306", OnLock_Service.rightPanel!!.label.text.toString())
    }

    @Test
    fun theOverlayHidesWhenTheKeyguardGoesAwayByItself() {
        val overlay = startApp()
        screenOnLocked(overlay)
        // USER_PRESENT hides the overlay without any touch on it.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        idle()
        assertEquals(View.INVISIBLE, overlay.visibility)
        screenOnLocked(overlay)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).apply { setKeyguardLocked(false); setInRestrictedInputMode(false) }
        // A screen-on with the keyguard unlocked must not show the overlay again.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        assertEquals(View.INVISIBLE, overlay.visibility)
    }

    @Test
    fun hideInLandscapeHidesTheOverlayWhileLandscape() {
        val overlay = startApp()
        draleren.settings.hideInLandscape = true
        screenOnLocked(overlay)
        rotate("land")
        assertEquals(View.INVISIBLE, overlay.visibility)
        rotate("port")
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun withSaveLandscapePositionADragInLandscapeMovesTheLandscapePositionOnly() {
        val overlay = startApp()
        draleren.settings.isMoveLock = false
        draleren.settings.clockEditMode = false
        draleren.settings.hintEnabled = false
        draleren.settings.extendedDrag = false
        // Set before the drag, while defaultPosX is fixed at 100 so the test can see that it
        // stays.
        draleren.settings.saveLandscapePosition = true
        draleren.settings.defaultPosX = 100
        screenOnLocked(overlay)
        rotate("land")
        touch(overlay.findViewById<View>(R.id.widgetlayout)!!, MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 600f,
            MotionEvent.ACTION_UP to 600f)
        // The screen is 1280 x 720 px: x 600 - 200 * 40 / 640 = 587.5 -> 91; y 600 + 100 * 240 / 360 = 666.7 -> 185
        assertEquals(91, draleren.settings.landPosX)
        assertEquals(185, draleren.settings.landPosY)
        assertEquals(100, draleren.settings.defaultPosX)
        // Rotating away and back makes the service place the overlay again from the stored
        // landscape position.
        rotate("port")
        rotate("land")
        // Kotlin integer division: 91 * 1280 / 200 is 582, and 540 / 2 is 270, so x must be 312.
        assertEquals(91 * 1280 / 200 - 540 / 2, (overlay.layoutParams as WindowManager.LayoutParams).x)
    }

    @Test
    fun withMuteOnDoubleClickADoubleClickOnTheClockMutesTheMediaVolumeAndAnotherRestoresIt() {
        val overlay = startApp()
        // Password mode keeps single taps from unlocking, so the taps only count as clicks.
        draleren.settings.lockType = 2
        draleren.settings.muteOnDoubleClick = true
        screenOnLocked(overlay)
        val audio = app.getSystemService(AudioManager::class.java)!!
        // Two taps in a row make the double click that mutes media; the next two restore it.
        tapClock(overlay)
        tapClock(overlay)
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        tapClock(overlay)
        tapClock(overlay)
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun aLongClickOnTheClockHidesTheOverlayForTheLongClickSeconds() {
        val overlay = startApp()
        draleren.settings.longclkHide = 5
        screenOnLocked(overlay)
        val clock = overlay.findViewById<View>(R.id.widgetlayout)!!
        touch(clock, MotionEvent.ACTION_DOWN to 10f)
        // Holding the touch down for 1 s of looper time makes the up a long click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(clock, MotionEvent.ACTION_UP to 10f)
        assertEquals(View.INVISIBLE, overlay.visibility)
        // After longclkHide seconds the overlay shows again on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // real pixels, to see where the second hand stands
    fun theSecondHandJumpsWithQuartzOnAndSweepsWithItOff() {
        val overlay = startApp()
        // Redraws, then copies the seconds hand bitmap, so a later redraw cannot change the pixels
        // being compared.
        fun hand(): Bitmap {
            OnLock_Service.redrawClock()
            return shown(overlay, R.id.imghands_seconds)!!.copy(Bitmap.Config.ARGB_8888, false)
        }
        draleren.settings.showQuartz = true
        // Waits until 10 ms past the next whole second, so the next 300 ms stay within one second:
        // at 400 ms past a second it sleeps 610 ms.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000)
        val jumped = hand()
        Thread.sleep(300)
        // With quartz on, the hand stays put within a second.
        assertTrue(jumped.sameAs(hand()))
        draleren.settings.showQuartz = false
        val swept = hand()
        Thread.sleep(300)
        // With quartz off, the hand moves within 300 ms.
        assertFalse(swept.sameAs(hand()))
    }

    @Test
    fun theWeekdayAndTheDateShowOnTheDialWithTheirOptionsOn() {
        val overlay = startApp()
        draleren.settings.isOnDayofweek = true
        draleren.settings.isOnAnalogDate = false
        OnLock_Service.redrawClock()
        // The weekday's box is drawn on the dial; the date's is not.
        assertTrue(shown(overlay, R.id.imgday) != null && shown(overlay, R.id.imgdate) == null)
    }

    @Test
    fun theOverlaysClockShowsWhatTheSettingsPreviewShows() {
        val activity = Robolectric.buildActivity(draleren::class.java).setup().get()
        // An imported dial: the preview draws it in the dial colour and transparency.
        draleren.settings.dialType = -1
        // An 8 x 8 PNG in filesDir serves as the imported dial file.
        File(app.filesDir, "okdial1.png").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        var row: View = views(activity.window.decorView).first { it is TextView && it.text.toString() == "Advanced features" }
        // Climbs from the label to the nearest ancestor with a click listener, which is the row
        // itself.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // Lets the row's click and the preview it starts finish drawing before the service starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Runs the service from the intent the activity queued, as startApp does.
        Robolectric.buildService(OnLock_Service::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 0)
        val overlay = OnLock_Service.getWidgetLayout()!!
        for (id in listOf(R.id.imgdial, R.id.imghands_hour, R.id.imghands_minutes, R.id.imghands_seconds, R.id.widgettextTime, R.id.widgettextDate)) {
            // assertSame needs the very same Bitmap object in the preview and the overlay; the
            // message names the failing image's resource.
            assertSame(app.resources.getResourceEntryName(id), shown(activity.window.decorView, id), shown(overlay, id))
        }
    }

    @Test
    fun withKeyboardColorOnTheKeysTakeTheKeyboardColorPageColours() {
        val overlay = startApp()
        draleren.settings.setPickerOn(true)
        // Slots 20, 21 and 22: Fn button colour, key text colour, Fn text colour, as alpha, red, green, blue.
        intArrayOf(255, 10, 20, 30, 255, 40, 50, 60, 255, 70, 80, 90).copyInto(draleren.settings.colorValues, 80)
        screenOnLocked(overlay)
        // Looks up a key by its label; the cast fails if the matching view is not a TextView.
        val key = { label: String -> views(overlay).first { it is TextView && it.text.toString() == label } as TextView }
        assertEquals(Color.rgb(40, 50, 60), key("7").currentTextColor)
        assertEquals(Color.rgb(70, 80, 90), key("+").currentTextColor)
        // A function key's background tint takes the Fn button colour while its text takes the Fn
        // text colour.
        assertEquals(Color.rgb(10, 20, 30), key("+").backgroundTintList!!.defaultColor)
    }

    @Test
    fun showVolumeAndShowSystemVolumeShowTheLevelsOnTheBatteryLine() {
        val overlay = startApp()
        val audio = app.getSystemService(AudioManager::class.java)!!
        // Music volume 7 and system volume 3 give the numbers that must end the status line, each
        // after its own symbol.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0)
        draleren.settings.showVolume = true
        draleren.settings.showSystemVolume = true
        // A redraw is forced so the line is rebuilt with both options now on.
        OnLock_Service.redrawClock()
        assertTrue(statusLine(overlay).endsWith("\u266A7  \u26993"))
    }
}
