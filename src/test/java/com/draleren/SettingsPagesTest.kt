/*
 * Robolectric tests cover the settings pages inside the launcher activity. These include rows that
 * open sub-pages, tick-box toggles, and slider rows whose SeekBar, NumberPicker and setting stay
 * equal. They also check the write to settings.xml when the screen is left. The activity is built
 * as a property, so JUnit's new instance per test gives each test a freshly resumed one. s reads
 * the static settings on every access. Rows are found by label and clicked on the nearest
 * FrameLayout tagged with a draleren.KeyButton. A toggle is recognised by its first child's
 * background being the checko or checkx drawable.
 */
package com.draleren

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsPagesTest {
    private val activity = Robolectric.buildActivity(draleren::class.java).setup().get()
    private val s get() = draleren.settings
    private val root get() = activity.window.decorView

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    /**
     * A view counts as shown only if it and every ancestor up to the root are VISIBLE.
     */
    private fun shown(v: View) = generateSequence(v) { it.parent as? View }.all { it.visibility == View.VISIBLE }
    private fun labels(text: String) = all(root).filterIsInstance<TextView>().filter { it.text.toString() == text }
    private fun shownTexts() = all(root).filterIsInstance<TextView>().filter(::shown).map { it.text.toString() }
    // a row is tapped on the KeyButton frame that holds its label
    private fun tap(text: String) = (generateSequence(labels(text).first(::shown) as View) { it.parent as? View }.first { it is FrameLayout && it.tag is draleren.KeyButton && it.isClickable }).performClick()
    /**
     * Returns the resource id of the first child's background, which tells checko from checkx or
     * the lock icons apart.
     */
    private fun icon(v: View) = shadowOf((v as ViewGroup).getChildAt(0).background).createdFromResId
    private val ticks = listOf(R.drawable.checko, R.drawable.checkx)
    /**
     * Searches the parent of each matching label for a KeyButton frame showing a tick box, and
     * takes the first label that has one. It throws if no label has one.
     */
    private fun toggleOf(text: String) = labels(text).firstNotNullOf { l -> all(l.parent as View).firstOrNull { it is FrameLayout && it.tag is draleren.KeyButton && icon(it) in ticks } }

    @Test
    fun titleSwitchesTheSavedClockSettingWidgetAndIcon() {
        val looper = shadowOf(android.os.Looper.getMainLooper())
        val widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(activity))
        // A placed widget lets the test watch its layout's visibility follow the setting.
        val widget = widgets.createWidget(ClockWidgetProvider::class.java, R.layout.widget_layout_analogdigital)
        looper.idleFor(java.time.Duration.ofMillis(200))  // the tick box shows the setting from the first tick
        assertEquals(if (s.isOnAlwaysClock) R.drawable.checko else R.drawable.checkx, icon(toggleOf("Always On Clock")))
        repeat(2) {
            val before = s.isOnAlwaysClock
            // Clicking the label rather than the tick box still toggles the setting.
            labels("Always On Clock").first().performClick()
            looper.idleFor(java.time.Duration.ofMillis(200))
            assertEquals(!before, s.isOnAlwaysClock)
            assertEquals(if (!before) R.drawable.checko else R.drawable.checkx, icon(toggleOf("Always On Clock")))
            // When the setting is on the widget layout is INVISIBLE, and when off it is VISIBLE.
            assertEquals(if (!before) View.INVISIBLE else View.VISIBLE, widgets.getViewFor(widget)!!.findViewById<View>(R.id.widgetlayout)!!.visibility)
        }
        labels("Always On Clock").first().performClick()
        activity.onBackPressed()
        // A third click followed by back must write the final value into settings.xml.
        assertTrue("<m_bOnAlwaysClock>${s.isOnAlwaysClock}</m_bOnAlwaysClock>" in File(activity.filesDir, "settings.xml").readText())
    }

    @Test
    fun mainPageRowsOpenTheirPagesAndBackReturns() {
        // Each triple names the row to tap, a label the opened page must show, and a label shown
        // after OK. The Keyboard color page returns to the Advanced page, which needs one more OK.
        for ((row, page, back) in listOf(Triple("Move", "Vertical position", "Advanced features"), Triple("Advanced features", "Show and hide", "Advanced features"),
                Triple("Keyboard color", "Fn key text color", "Show and hide"))) {
            tap(row)
            assertTrue("$page in ${shownTexts()}", page in shownTexts())
            // An opened page replaces the main page, so "Move" disappears unless the Move page
            // itself is shown.
            assertTrue("Move" !in shownTexts() || row == "Move")
            tap(activity.getString(android.R.string.ok))
            assertTrue("$back in ${shownTexts()}", back in shownTexts())
            if (back == "Show and hide") tap(activity.getString(android.R.string.ok))
        }
        tap("Advanced features")
        // The preview counts as present when the dial view and all its ancestors are visible.
        val preview = { all(root).any { it.id == R.id.imgdial && shown(it) } }
        for (row in listOf("Size", "Text color", "OK button color", "Text border color", "Text border thickness", "Status background color", "Status", "OLED", "Background texture"))
            assertTrue("$row in ${shownTexts()}", row in shownTexts())
        assertTrue(preview())
        for ((header, rows) in listOf("Analog clock" to listOf("Hour hand color", "Analog clock QUARTZ", "One line", "Upside down", "Battery", "Media volume",
                "Battery temperature", "\u00b0F", "Clock needle color", "Clock dial color"), "Show and hide" to listOf("Shake on", "Show volume", "Hide button automatically",
                "Mute when double-clicked", "Screen text", "Short number", "Save landscape position", "Show system volume", "Hide in landscape", "Only on home screen",
                "Long click to hide"), "Edge bar" to listOf("Edge bar", "Edge color", "Edge width", "Edge height"))) {
            // Each header opens a sub-page that keeps the preview but hides the Advanced page's
            // Size row; OK brings Size back.
            tap(header)
            for (row in rows) assertTrue("$row in ${shownTexts()}", row in shownTexts())
            assertTrue(preview())
            assertTrue("Size" !in shownTexts())
            tap(activity.getString(android.R.string.ok))
            assertTrue("Size" in shownTexts())
        }
        // Back on the main page, the colour rows must open a dialog once overlays are allowed.
        tap(activity.getString(android.R.string.ok))
        ShadowSettings.setCanDrawOverlays(true)
        for (row in listOf("Button color", "Background color")) {
            tap(row)
            assertTrue(row, ShadowDialog.getLatestDialog()?.isShowing == true)
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun theClockPreviewGetsTheHeightOfItsContent() {
        tap("Advanced features")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val preview = activity.findViewById<View>(R.id.widgetlayout)!!
        val dial = activity.findViewById<View>(R.id.imgdial)!!
        // The dial must be over 100 px tall, and the preview layout at least as tall as the dial.
        assertTrue("${preview.height} < ${dial.height}", dial.height > 100 && preview.height >= dial.height)
    }

    @Test
    fun optionTogglesFlipTheirSettingAndIcon() {
        tap("Advanced features")
        val toggles = mapOf<String, () -> Boolean>("Analog clock QUARTZ" to { s.showQuartz }, "One line" to { s.oneLine }, "Upside down" to { s.upsideDown },
            "English" to { s.useEnglish }, "Battery" to { s.showBattery }, "Media volume" to { s.showMediaVolume }, "Battery temperature" to { s.showBatteryTemperature },
            "\u00b0F" to { s.useFahrenheit }, "Clock needle color" to { s.customNeedleColor }, "Clock dial color" to { s.customDialColor },
            "Day of the week" to { s.isOnDayofweek }, "Date" to { s.isOnAnalogDate }, "Shake on" to { s.shakeEnabled }, "Screen text" to { s.screenText },
            "Short number" to { s.shortNumber }, "Save landscape position" to { s.saveLandscapePosition }, "Hide in landscape" to { s.hideInLandscape },
            "Move(Digital)" to { !s.isMoveLock }, "Edge bar" to { s.edgeBar }, "Only on home screen" to { s.onlyOnHome })
        // Each toggle is clicked twice so both directions are checked. "Move(Digital)" is
        // inverted: its tick shows when isMoveLock is false.
        for ((label, setting) in toggles) repeat(2) {
            val before = setting()
            toggleOf(label).performClick()
            assertEquals(label, !before, setting())
            assertEquals(label, if (!before) R.drawable.checko else R.drawable.checkx, icon(toggleOf(label)))
        }
    }

    @Test
    fun resetRestoresTheTogglesAndThePagesShowIt() {
        tap("Advanced features")
        // The Status slider is found inside its label's parent and moved off its default.
        val status = all(labels("Status").first().parent as View).filterIsInstance<SeekBar>().single()
        status.progress = 7
        if (!s.upsideDown) toggleOf("Upside down").performClick()
        val flags = { listOf(s.isOnDayofweek, s.isOnlyHome, s.isEdgebar, s.isQuartz, s.isMoveLock, s.isBattery, s.isFahrenheit) }
        val defaults = listOf(false, true, true, false, false, false, true)
        // Each flag is set to the opposite of its default directly, so the reset has to change
        // every one of them.
        s.isOnDayofweek = true; s.isOnlyHome = false; s.isEdgebar = false; s.isQuartz = true; s.isMoveLock = true; s.isBattery = true; s.isFahrenheit = false
        tap(activity.getString(android.R.string.ok))
        tap("Revert to initial state")
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(defaults, flags())
        tap("Advanced features")
        // The same SeekBar, still in the view tree, must show the restored statusSize without the
        // page being rebuilt.
        assertEquals(s.statusSize, status.progress)
        assertEquals(if (s.upsideDown) R.drawable.checko else R.drawable.checkx, icon(toggleOf("Upside down")))
    }

    @Test
    fun movePageRowsMoveTheOverlayClock() {
        // A nonzero X and a zero Y are set before the Move page builds its rows.
        s.timePosX = 57
        s.timePosY = 0
        tap("Move")
        val locks = listOf(R.drawable.lockbt, R.drawable.unlockbt)
        // Exactly one lock icon is shown on the Move page, and it matches isMoveLock.
        assertEquals(listOf(if (s.isMoveLock) R.drawable.lockbt else R.drawable.unlockbt),
            all(root).filter { it is FrameLayout && it.tag is draleren.KeyButton && shown(it) && icon(it) in locks }.map(::icon))
        for ((label, setting) in listOf<Pair<String, () -> Int>>("Horizontal position" to { s.timePosX }, "Vertical position" to { s.timePosY })) {
            val views = all(labels(label).first(::shown).parent as View)
            val seek = views.filterIsInstance<SeekBar>().single()
            val picker = views.filterIsInstance<NumberPicker>().single()
            val button = views.first { it is FrameLayout && it.tag is draleren.KeyButton && it.isClickable }
            assertEquals(label, setting(), picker.value)
            // Progress set in code still reaches the setting and the picker.
            seek.progress = 160
            assertEquals(listOf(160, 160), listOf(setting(), picker.value))
            picker.value = 37
            shadowOf(picker).onValueChangeListener.onValueChange(picker, 160, 37)
            assertEquals(listOf(37, 37), listOf(setting(), seek.progress))
            button.performClick()
            // The first click on the row button zeroes the value and shows checkx.
            assertEquals(listOf(0, 0, R.drawable.checkx), listOf(setting(), picker.value, icon(button)))
            button.performClick()
            // The second click brings back 37 and checko, so the value from before zeroing is
            // kept.
            assertEquals(listOf(37, 37, R.drawable.checko), listOf(setting(), seek.progress, icon(button)))
        }
        tap(activity.getString(android.R.string.ok))
        tap("Keyboard color")
        // The Keyboard color tick box mirrors isPickerOn().
        assertEquals(if (s.isPickerOn()) R.drawable.checko else R.drawable.checkx, icon(toggleOf("Keyboard color")))
    }

    @Test
    fun buttonSizeRowStoresTheClockButtonSize() {
        // Climbs from the label to the first ancestor that contains a SeekBar, which is taken as
        // the row.
        val row = generateSequence(labels("Button size").first(::shown) as View) { it.parent as? View }.first { v -> all(v).any { it is SeekBar } }
        val seek = all(row).filterIsInstance<SeekBar>().single()
        val picker = all(row).filterIsInstance<NumberPicker>().single()
        seek.progress = 79
        assertEquals(listOf(79, 79), listOf(s.clockBtSize, picker.value))
        picker.value = 47
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 79, 47)
        assertEquals(listOf(47, 47), listOf(s.clockBtSize, seek.progress))
        // The change flag is cleared before the last slider move, and the file must still receive
        // 30 after back.
        draleren.setSettingsChanged(false)
        seek.progress = 30
        activity.onBackPressed()
        assertTrue("<m_nClockBtSize>30</m_nClockBtSize>" in File(activity.filesDir, "settings.xml").readText())
    }

    @Test
    fun optionTogglesAreWrittenToSettingsXmlOnLeaving() {
        tap("Advanced features")
        draleren.setSettingsChanged(false)
        toggleOf("Analog clock QUARTZ").performClick()
        toggleOf("Short number").performClick()
        activity.onBackPressed()
        // Back is pressed twice, leaving the Advanced page and then the main page.
        activity.onBackPressed()
        val xml = File(activity.filesDir, "settings.xml").readText()
        for (e in listOf("<m_bQuartz>${s.showQuartz}</m_bQuartz>", "<m_bShortNumber>${s.shortNumber}</m_bShortNumber>")) assertTrue(e, e in xml)
    }

    @Test
    fun sliderRowsKeepSliderPickerAndSettingEqual() {
        tap("Advanced features")
        val rows = listOf<Triple<String, String, () -> Int>>(Triple("Size", "m_nClockSize", { s.clockSize }), Triple("Top Size", "m_nFontSize1", { s.fontSize1 }),
            Triple("Bottom Size", "m_nFontSize2", { s.fontSize2 }), Triple("Font adjustment", "m_nFontSize3", { s.fontSize3 }),
            Triple("Text border thickness", "m_nBorderSize", { s.borderSize }), Triple("OLED", "m_nOLEDSize", { s.oledSize }), Triple("Status", "m_nStatusSize", { s.statusSize }),
            Triple("Edge width", "m_nEdgeWidth", { s.edgeWidth }), Triple("Edge height", "m_nEdgeHeight", { s.edgeHeight }), Triple("Long click to hide", "m_nLongclkHide", { s.longclkHide }),
            Triple("Clock dial Transparency", "m_nAnalogTransparency", { s.analogTransparency }), Triple("Clock hands Transparency", "m_nHandsTransparency", { s.handsTransparency }),
            Triple("Day of the week Horizontal position", "m_nDAYX", { s.dayX }), Triple("Day of the week Vertical position", "m_nDAYY", { s.dayY }),
            Triple("Day of the week Size", "m_nDAYSIZE", { s.daySize }), Triple("Date Horizontal position", "m_nDATEX", { s.dateX }),
            Triple("Date Vertical position", "m_nDATEY", { s.dateY }), Triple("Date Size", "m_nDATESIZE", { s.dateSize }),
            Triple("Clock hands Thickness", "m_nHandsThickness", { s.handsThickness }), Triple("Clock hands Length", "m_nHandsLength", { s.handsLength }),
            Triple("Digital Horizontal position", "m_nTimePosX", { s.timePosX }), Triple("Digital Vertical position", "m_nTimePosY", { s.timePosY }))
        for ((label, _, setting) in rows) {
            val views = all(labels(label).first().parent as View)
            val seek = views.filterIsInstance<SeekBar>().single()
            val pickers = views.filterIsInstance<NumberPicker>()
            // The slider is set to its max and to a third of it using integer division, so a max
            // of 100 gives 100 and then 33.
            for (v in listOf(seek.max, seek.max / 3)) {
                seek.progress = v
                assertEquals(label, v, setting())
                pickers.forEach { assertEquals(label, v, it.value) }
            }
            // The first picker is then set to its own max and to a quarter of it, with the
            // listener called by hand using the old value.
            for (v in listOf(pickers[0].maxValue, pickers[0].maxValue / 4)) {
                val old = pickers[0].value
                pickers[0].value = v
                shadowOf(pickers[0]).onValueChangeListener.onValueChange(pickers[0], old, v)
                assertEquals(label, v, seek.progress)
                assertEquals(label, v, setting())
            }
        }
        activity.onBackPressed()
        activity.onBackPressed()
        val xml = File(activity.filesDir, "settings.xml").readText()
        // Every row's tag must hold the final value of its setting after both backs.
        for ((label, tag, setting) in rows) assertTrue("$label: <$tag>${setting()}", "<$tag>${setting()}</$tag>" in xml)
    }
}
