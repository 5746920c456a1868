/*
 * Robolectric tests tap the launcher activity's settings rows and dialogs, then check what each
 * one stores in the shared draleren.settings and how the screen follows. The helpers find views by
 * exact text, climb to the row a touch would reach, click it, and idle the main looper so that
 * posted work such as showing a dialog runs. latest() and dialogRoot() then reach the dialog that
 * the click opened. The colour dialogs open only with the overlay permission, which tests grant
 * through ShadowSettings before tapping, or grant afterwards to check the permission request.
 */
package com.draleren

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsDialogsTest {
    /**
     * Each test builds and resumes its own activity, while the settings object stays the same
     * static one for all of them.
     */
    private fun start(): draleren = Robolectric.buildActivity(draleren::class.java).setup().get()

    /**
     * Flattens the view tree depth-first, with each parent listed before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The row that shows [text]: the nearest clickable view around it, the one a touch would reach. */
    private fun row(root: View, text: String): View {
        // first throws if no shown TextView has exactly this text; isShown passes over labels on
        // pages that are hidden.
        var v: View? = views(root).first { it is TextView && it.text.toString() == text && it.isShown }
        // Both flags are required, so a view that has a listener but is not clickable is skipped.
        while (v != null && !(v.isClickable && v.hasOnClickListeners())) v = v.parent as? View
        return v!!
    }

    private fun tap(root: View, text: String) {
        row(root, text).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * A missing id fails here on the !! rather than returning null to the caller.
     */
    private fun <T : View> AlertDialog.v(id: Int): T = findViewById<T>(id)!!

    /**
     * This is the last AlertDialog created. It is null when none was shown, which the permission
     * test relies on.
     */
    private fun latest(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    /** The launcher activity on its "Advanced features" page. */
    private fun advanced(): draleren = start().also { tap(it.window.decorView, "Advanced features") }

    private fun dialogRoot(): View = latest().window!!.decorView

    private fun press(which: Int) {
        latest().getButton(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun colourDialogStoresTheColourAndRecolours() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = start()
        // Each palette slot holds four entries in the order alpha, red, green, blue, so slot 16
        // starts at index 64 and slot 17 at index 68.
        for ((row, slot) in listOf("Button color" to 16, "Background color" to 17)) {
            tap(activity.window.decorView, row)
            val d = latest()
            val a = d.v<SeekBar>(R.id.widgetcolor_seekbar_a)
            val r = d.v<SeekBar>(R.id.widgetcolor_seekbar_r)
            val g = d.v<SeekBar>(R.id.widgetcolor_seekbar_g)
            val b = d.v<SeekBar>(R.id.widgetcolor_seekbar_b)
            val p = draleren.settings.palette
            // The four seekbars open on the ARGB values stored in that slot.
            assertEquals(p.slice(slot * 4 until slot * 4 + 4), listOf(a.progress, r.progress, g.progress, b.progress))
            // Six hex digits set red, green and blue: 0x10 is 16, 0x20 is 32 and 0x30 is 48.
            d.v<EditText>(R.id.widgetcolorargbtext).setText("#102030")
            assertEquals(listOf(16, 32, 48), listOf(r.progress, g.progress, b.progress))
            assertEquals(32, d.v<NumberPicker>(R.id.widgetcolor_seekbar_value_g).value)
            val pickerB = d.v<NumberPicker>(R.id.widgetcolor_seekbar_value_b)
            pickerB.value = 9
            // Setting a NumberPicker's value in code does not call its listener, so the change
            // from 48 to 9 is delivered by hand.
            shadowOf(pickerB).onValueChangeListener.onValueChange(pickerB, 48, 9)
            assertEquals(9, b.progress)
            // The text follows with two hex digits per channel, so 9 is written as "09".
            assertEquals("#102009", d.v<EditText>(R.id.widgetcolorargbtext).text.toString())
            d.v<View>(R.id.widgetcolor0).performClick()
            // The first preset swatch sets red 255, green 215 and blue 0.
            assertEquals(listOf(255, 215, 0), listOf(r.progress, g.progress, b.progress))
            assertEquals(215, d.v<NumberPicker>(R.id.widgetcolor_seekbar_value_g).value)
            // Compared in upper case so the hex letter case does not matter.
            assertEquals("#FFD700", d.v<EditText>(R.id.widgetcolorargbtext).text.toString().uppercase())
            // Alpha differs by slot, 184 for slot 16 and 183 for slot 17, so a value saved into
            // the wrong slot would show up.
            a.progress = 200 - slot
            press(DialogInterface.BUTTON_POSITIVE)
            assertEquals(listOf(200 - slot, 255, 215, 0), draleren.settings.palette.slice(slot * 4 until slot * 4 + 4))
            // The row's swatch is its first ImageView, and its GradientDrawable must carry the
            // stored ARGB.
            val swatch = views(row(activity.window.decorView, row)).first { it is ImageView }
            assertEquals(Color.argb(200 - slot, 255, 215, 0), (swatch.background as GradientDrawable).color!!.defaultColor)
        }
    }

    @Test
    fun colourSwatchesFollowTheColourChosenOnTheKeyboardPage() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = start()
        val screen = activity.window.decorView
        tap(screen, "Keyboard color")
        tap(screen, "Button color")
        latest().v<EditText>(R.id.widgetcolorargbtext).setText("#A0B0C0")
        press(DialogInterface.BUTTON_POSITIVE)
        // Indexes 65 to 67 are the red, green and blue of slot 16; alpha is not checked.
        assertEquals(listOf(0xA0, 0xB0, 0xC0), draleren.settings.palette.slice(16 * 4 + 1 until 16 * 4 + 4))
        fun swatch() = views(row(screen, "Button color")).first { it is ImageView }.background
            .let { if (it is GradientDrawable) it.color!!.defaultColor else (it as android.graphics.drawable.ColorDrawable).color } and 0xFFFFFF
        assertEquals(0xA0B0C0, swatch())
        repeat(2) { tap(screen, "OK") }  // through the Advanced page back to the main page
        assertEquals(0xA0B0C0, swatch())
    }

    @Test
    fun colourDialogWaitsForTheOverlayPermission() {
        val activity = start()
        tap(activity.window.decorView, "Background color")
        // Without the permission no dialog appears. Instead the overlay-permission settings screen
        // is started with request code 1.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to 1, request.intent.action to request.requestCode)
        ShadowSettings.setCanDrawOverlays(true)
        // Once the permission is granted and the result is delivered, the dialog opens showing the
        // green of slot 17.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(draleren.settings.palette[17 * 4 + 2], latest().v<SeekBar>(R.id.widgetcolor_seekbar_g).progress)
    }

    @Test
    fun resetRestoresTheDefaultsAfterItsConfirmation() {
        val activity = start()
        val s = draleren.settings
        s.palette[64] = 7; s.lockType = 2; s.styleIndex = 0; s.setHourLabel("mine"); s.setBottomFormat("H")
        tap(activity.window.decorView, "Revert to initial state")
        // The negative button closes the confirmation without changing any setting.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(7, 2, 0, "mine", "H"), listOf(s.palette[64], s.lockType, s.styleIndex, s.getHourImageName(), s.getBottomFormat()))
        tap(activity.window.decorView, "Revert to initial state")
        assertEquals("Reset settings", shadowOf(latest()).title.toString())
        press(DialogInterface.BUTTON_POSITIVE)
        // After confirming, the whole palette equals that of a freshly constructed Settings2.
        assertEquals(draleren.Settings2().palette.toList(), s.palette.toList())
        // styleIndex was set to 0 and must come back as 2, while lockType returns to 0.
        assertEquals(listOf(0, 2, "default1hour", "a h:mm ss"), listOf(s.lockType, s.styleIndex, s.getHourImageName(), s.getBottomFormat()))
        assertEquals("The settings have been reset.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun formatDialogStoresTheTopAndBottomPatterns() {
        val activity = advanced()
        val s = draleren.settings
        for ((row, preset) in listOf("Top" to "hh:mm ss", "Bottom" to "yyyy MM dd(E)")) {
            tap(activity.window.decorView, row)
            // The dialog shows the name of the row that opened it.
            assertTrue(views(dialogRoot()).any { it is TextView && it.text.toString() == row })
            tap(dialogRoot(), preset)
            tap(dialogRoot(), "OK")
            assertEquals(preset, if (row == "Top") s.getTopFormat() else s.getBottomFormat())
        }
    }

    @Test
    fun formatRowsShowTheirOwnFormat() {
        val activity = advanced()
        val s = draleren.settings
        for ((row, format) in listOf("Top" to s.getTopFormat(), "Bottom" to s.getBottomFormat()))
            assertTrue("$row: $format", views(row(activity.window.decorView, row)).any { it is TextView && it.text.toString() == format })
    }

    @Test
    fun formatDialogPreviewsTheTypedFormat() {
        val activity = advanced()
        tap(activity.window.decorView, "Top")
        views(dialogRoot()).filterIsInstance<EditText>().single().setText("'now' yyyy")
        // The typed format is previewed through the looper, so 200 ms is run before the preview is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        // Quoted text such as 'now' is literal in SimpleDateFormat, so this gives "now " followed
        // by the year, in the default locale.
        val expected = java.text.SimpleDateFormat("'now' yyyy").format(System.currentTimeMillis())
        assertTrue(views(dialogRoot()).any { it is TextView && it !is EditText && it.text.toString() == expected })
    }

    @Test
    fun formatDialogOkDrawsThePreviewAtOnce() {
        val activity = advanced()
        tap(activity.window.decorView, "Top")
        tap(dialogRoot(), "hh:mm ss")
        // Sleeps until 10 ms past the next whole second. At a remainder of 234 ms it sleeps 776
        // ms, ending at x010.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000)  // the tick draws the preview's text once a second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        tap(dialogRoot(), "OK")
        val text = listOf(R.id.widgettextTime, R.id.widgettextDate).map { activity.findViewById<ImageView>(it)!!.drawable }
        // OK alone must leave both text views holding bitmaps, without waiting for another tick.
        assertTrue(text.all { it is android.graphics.drawable.BitmapDrawable && it.bitmap != null })
    }

    @Test
    fun aDestroyedActivityLeavesNoEditFieldOrLabelInTheSharedThemeLists() {
        val controller = Robolectric.buildActivity(draleren::class.java).setup()
        val activity = controller.get()
        tap(activity.window.decorView, "Advanced features")
        tap(activity.window.decorView, "Top")
        // Opening the Top dialog registers item listeners whose edit field belongs to this
        // activity.
        assertTrue(draleren.getItemListeners().any { it.editText.context === activity })
        controller.pause().stop().destroy()
        // After destroy, neither static list keeps a view whose context is the destroyed activity.
        assertFalse(draleren.getItemListeners().any { it.editText.context === activity })
        assertFalse(draleren.getControlHandlers().any { it.getLabel().context === activity })
    }

    @Test
    fun clockFaceDialogSetsTheDialAndTheDefaultHands() {
        val activity = advanced()
        val s = draleren.settings
        tap(activity.window.decorView, "Analog clock")   // the header of page 3
        tap(activity.window.decorView, "Analog clock")   // page 3's first row: the clock face
        tap(dialogRoot(), "Black")
        // Black sets dial type 1 with the name "black", and White sets type 0 with "white".
        assertEquals(1 to "black", s.getDialType() to s.getDialName())
        tap(dialogRoot(), "White")
        assertEquals(0 to "white", s.getDialType() to s.getDialName())
        tap(dialogRoot(), "Import default hands 2")
        // Default hands 2 clears all three hand image names, and hands 1 sets the default1 names.
        assertEquals(listOf("", "", ""), listOf(s.getHourImageName(), s.getMinuteImageName(), s.getSecondImageName()))
        tap(dialogRoot(), "Import default hands 1")
        assertEquals(listOf("default1hour", "default1minutes", "default1seconds"), listOf(s.getHourImageName(), s.getMinuteImageName(), s.getSecondImageName()))
        tap(dialogRoot(), "OK")
        assertFalse(latest().isShowing)
    }

    @Test
    fun aDialogChangeHandsTheMoveLockToTheOverlayOnTheNextTick() {
        val activity = advanced()
        // The service is built from the start intent the activity issued, so the overlay layout
        // exists to inspect.
        Robolectric.buildService(OnLock_Service::class.java, shadowOf(activity.application).nextStartedService).create()
        // Picks the overlay's ImageViews that hold a bitmap loaded from the lock or unlock
        // drawable.
        val lockIcons = views(OnLock_Service.getWidgetLayout()!!).filterIsInstance<ImageView>()
            .filter { (it.drawable as? BitmapDrawable)?.bitmap != null && shadowOf(it.drawable).createdFromResId in listOf(R.drawable.lockbt, R.drawable.unlockbt) }
        // The flag is flipped directly, so only the dialog's change can carry the new state to the
        // overlay.
        draleren.settings.isMoveLock = !draleren.settings.isMoveLock
        tap(activity.window.decorView, "Analog clock")
        tap(activity.window.decorView, "Analog clock")
        tap(dialogRoot(), "Black")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val shown = if (draleren.settings.isMoveLock) R.drawable.lockbt else R.drawable.unlockbt
        // The check needs at least one lock icon, and every one of them must show the drawable for
        // the new value.
        assertTrue(lockIcons.isNotEmpty() && lockIcons.all { shadowOf(it.drawable).createdFromResId == shown })
    }

    @Test
    fun fontDialogStoresTheFontIndexAndName() {
        val activity = advanced()
        val s = draleren.settings
        tap(activity.window.decorView, "Fonts")
        // The order 2, 3, 1 makes each pick change both the index and the name.
        for ((label, index) in listOf("Serif" to 2, "BebasNeue" to 3, "Default bold" to 1)) {
            tap(dialogRoot(), label)
            assertEquals(index to label, s.getFontStyle() to s.getCustomFont())
        }
        tap(dialogRoot(), "OK")
        assertFalse(latest().isShowing)
    }

    @Test
    fun theBebasNeueFontDrawsThePreviewText() {
        val activity = advanced()
        tap(activity.window.decorView, "Fonts")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val previews = views(dialogRoot()).filterIsInstance<ImageView>().filter { it.drawable != null }  // its top and bottom line
        tap(dialogRoot(), "BebasNeue")
        Thread.sleep(1010 - System.currentTimeMillis() % 1000)  // the previews redraw their text when the second changes
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertEquals(listOf(true, true), previews.map { (it.drawable as android.graphics.drawable.BitmapDrawable).bitmap != null })
    }

    @Test
    fun lockMethodDialogAndPasswordKeypad() {
        val activity = advanced()
        val s = draleren.settings
        s.lockType = 0
        tap(activity.window.decorView, "Lock screen")
        // clickOnItem picks a list entry by position, and that position becomes lockType. Picking
        // entry 2 opens the password keypad.
        shadowOf(latest()).clickOnItem(1)
        assertEquals(1, s.lockType)
        shadowOf(latest()).clickOnItem(2)
        assertEquals(2, s.lockType)
        assertTrue(views(dialogRoot()).any { it is TextView && it.text.toString() == "Password" })
        // The erase key removes the last digit, so 7, 1, 9, erase, 0 gives "710".
        for (key in listOf("7", "1", "9", "\u232B", "0")) tap(dialogRoot(), key)
        tap(dialogRoot(), "OK")
        assertEquals("710", s.getPassword())
        assertFalse(latest().isShowing)
    }

    @Test
    fun emptyPasswordIsRefused() {
        val activity = advanced()
        draleren.settings.setPassword("42")
        tap(activity.window.decorView, "Lock screen")
        shadowOf(latest()).clickOnItem(2)
        // OK with no digits typed shows a toast, keeps the old password and leaves the dialog
        // open.
        tap(dialogRoot(), "OK")
        assertEquals("Password too short", ShadowToast.getTextOfLatestToast())
        assertEquals("42", draleren.settings.getPassword())
        assertTrue(latest().isShowing)
    }

    @Test
    fun clockStyleDialogStoresTheStyle() {
        val activity = advanced()
        tap(activity.window.decorView, "Choose style")
        // The order 0, 2, 1 makes every pick differ from the one before it.
        for (which in listOf(0, 2, 1)) {
            shadowOf(latest()).clickOnItem(which)
            assertEquals(which, draleren.settings.styleIndex)
        }
    }

    @Test
    fun textureDialogStoresTheTexture() {
        val activity = advanced()
        tap(activity.window.decorView, "Background texture")
        tap(dialogRoot(), "1")
        assertEquals("1", draleren.settings.backgroundTexture)
        tap(dialogRoot(), "None")
        // "None" stores an empty texture name.
        assertEquals("", draleren.settings.backgroundTexture)
    }

    @Test
    fun lockScreenFileDialogFallsBackToTheDefault() {
        val activity = advanced()
        draleren.settings.lockFile = "mine.xml"
        tap(activity.window.decorView, "Lock screen (File name)")
        tap(dialogRoot(), "Default")
        // "Default" clears lockFile to an empty name and closes the dialog.
        assertEquals("", draleren.settings.lockFile)
        assertFalse(latest().isShowing)
    }
}
