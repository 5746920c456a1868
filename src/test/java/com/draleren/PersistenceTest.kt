/*
 * Robolectric tests check three things about the launcher activity. It writes its settings to
 * settings.xml in filesDir when it is paused and stopped, and reads them back when it starts
 * again. Under the keyguard, a screen-on broadcast reads a lock-screen theme file into the
 * settings. While the screen is shown, a 100 ms tick redraws the preview, and it stops when the
 * screen is left. All tests share the static draleren.settings, so each one first copies a fresh
 * Settings2 over it, and the XML is handled as flat <tag>value</tag> pairs found by one regex.
 */
package com.draleren

import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PersistenceTest {
    /**
     * The \1 back-reference makes the closing tag repeat the opening name, and the value may hold
     * no '<', so only leaf elements match.
     */
    private val element = Regex("<(\\w+)>([^<]*)</\\1>")
    /**
     * Pairs come back in document order with duplicates kept, so later comparisons by index depend
     * on the writer's order.
     */
    private fun values(xml: String) = element.findAll(xml).map { it.groupValues[1] to it.groupValues[2] }.toList()

    // Gives every element a value of its own that differs from the one it had
    private fun changeEveryValue(xml: String): String {
        // n counts the elements seen so far, so each numeric value is moved by a different amount.
        var n = 0
        return element.replace(xml) { m ->
            val (tag, v) = m.destructured
            n++
            val nv = when { v == "true" -> "false"; v == "false" -> "true"; v.toIntOrNull() != null -> (v.toInt() + 2 * n).toString(); v == "\\e" -> "ok$n"; else -> "$v+ss" }
            "<$tag>$nv</$tag>"
        }
    }

    /**
     * Copies every declared field, private ones included, from a new Settings2 into the existing
     * object. The draleren.settings reference therefore stays the same, and a local s taken before
     * a later activity loads still sees what that activity reads.
     */
    private fun resetSettings() {
        val fresh = draleren.Settings2()
        for (f in draleren.Settings2::class.java.declaredFields) { f.isAccessible = true; f.set(draleren.settings, f.get(fresh)) }
    }

    @Test
    fun leavingTheScreenWritesSettingsXmlAndOpeningItReadsItBack() {
        resetSettings()
        // setup() drives the activity through create, start and resume, so it has loaded its
        // settings before the test changes them.
        val first = Robolectric.buildActivity(draleren::class.java).setup()
        val s = draleren.settings
        s.updatePassword("12 34"); s.fontSize1 = 31; s.isBattery = true; s.colors[4] = 99
        first.pause().stop()
        val file = File(first.get().filesDir, "settings.xml")
        val saved = file.readText()
        // The space in the password is written as '+', and colors[4] appears under widget_text_a.
        for (e in listOf("<m_sPassword>12+34</m_sPassword>", "<m_nFontSize1>31</m_nFontSize1>", "<m_bBattery>true</m_bBattery>", "<widget_text_a>99</widget_text_a>"))
            assertTrue(e, saved.contains(e))

        // Every tag written is read back into the setting written under it: reading and saving again gives the same values
        val changed = changeEveryValue(saved)
        // expected is the reference both for what the second activity reads and for what it saves
        // again.
        val expected = values(changed)
        file.writeText(changed)
        resetSettings()
        val second = Robolectric.buildActivity(draleren::class.java).setup()
        // The password "12+34" became "12+34+ss" and reads back as "12 34 ss", so each '+' turns
        // into a space on reading. isBattery was written as true, so the flipped value reads back
        // as "false".
        assertEquals(listOf("12 34 ss", expected.toMap()["m_nFontSize1"], "false", expected.toMap()["widget_text_a"]), listOf(s.password, "${s.fontSize1}", "${s.isBattery}", "${s.colors[4]}"))
        // Set before each save in this test, so the stop writes out the values just read.
        draleren.setSettingsChanged(true)
        second.pause().stop()
        val resaved = values(file.readText())
        // Collects every expected pair that is missing or different at the same index. An empty
        // list means every tag, value and position survived the round trip.
        assertEquals(emptyList<Any>(), expected.filterIndexed { i, e -> resaved.getOrNull(i) != e })

        // A lock-screen theme (settings_lockscreen.xml) is read at screen-on under the keyguard: each tag it reads lands in its own setting
        val theme = changeEveryValue(file.readText())
        File(first.get().filesDir, "settings_lockscreen.xml").writeText(theme)
        s.updateLockscreenFile("/sdcard/download/theme.aoc")
        // Puts the shadow keyguard into restricted input mode, so the screen-on handling sees a
        // locked device.
        shadowOf(first.get().getSystemService(KeyguardManager::class.java)).setinRestrictedInputMode(true)
        // The intent is handed straight to a new receiver instance rather than sent as a
        // broadcast.
        OnLock_BroadcastReceiver().onReceive(first.get(), Intent(Intent.ACTION_SCREEN_ON))
        draleren.setSettingsChanged(true)
        draleren.saveSettings(first.get())
        val before = resaved.toMap()
        val lock = values(theme).toMap()
        // Keeps only the tags whose saved value moved away from the earlier save.
        // m_sLockscreenFile is left out because the test set it directly just above.
        val read = values(file.readText()).filter { (t, v) -> v != before[t] && t != "m_sLockscreenFile" }
        assertEquals(92 + 60, read.size)  // the 92 colours and the 60 other tags the theme reader reads
        // Each tag that changed must carry the theme's value for that same tag, so no value was
        // read into the wrong setting.
        assertEquals(emptyList<Any>(), read.filter { (t, v) -> v != lock[t] })
    }

    /**
     * Searches depth-first for the first TextView with exactly this text, then climbs through the
     * parents to the first one with a click listener. If nothing matches, the !! throws.
     */
    private fun tap(a: draleren, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var v = find(a.window.decorView)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    @Test
    fun whileTheScreenIsShownTheTickLoopDrawsThePreviewEvery100ms() {
        resetSettings()
        // With secondShow at 0 the seconds hand is expected to stay undrawn until the setting
        // becomes 1.
        draleren.settings.secondShow = 0
        val c = Robolectric.buildActivity(draleren::class.java).setup()
        val a = c.get()
        // idleFor moves the main looper's clock forward and runs whatever falls due, including the
        // tick.
        val looper = shadowOf(Looper.getMainLooper())
        tap(a, "Advanced features")  // the clock settings list, headed by the preview
        looper.idleFor(Duration.ofMillis(100))
        // drawn by the tick (renderText / drawLayer), not left as the layout had it
        fun drawn(id: Int) = a.findViewById<ImageView>(id)!!.drawable?.let { shadowOf(it).createdFromResId == -1 } ?: false
        val views = listOf(R.id.widgettextTime, R.id.widgettextDate, R.id.imghands_hour, R.id.imghands_minutes, R.id.imghands_seconds)
        assertEquals(listOf(true, true, true, true, false), views.map(::drawn))
        draleren.settings.secondShow = 1
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(drawn(R.id.imghands_seconds))
        // the tick posts itself again 100 ms ahead; leaving the screen stops it
        val ahead = (1..3).map { looper.idleFor(Duration.ofMillis(100)); looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() }
        // Three equal gaps show that the tick reposts itself with a fixed delay.
        assertEquals(1, ahead.toSet().size)
        assertTrue(ahead[0] in 1..100)
        c.pause().stop()
        looper.idleFor(Duration.ofMillis(500))
        // After stop, 500 ms passes with nothing left queued, so the tick did not post itself
        // again.
        assertTrue(looper.isIdle)
    }
}
