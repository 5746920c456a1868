/*
 * Checks under Robolectric that the launcher activity, once created, started and resumed by
 * setup(), shows each main page row label as visible text in its window.
 */
package com.draleren

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainPageTest {
    /**
     * Collects text depth first and drops a whole subtree when its root is not VISIBLE, so a label
     * inside a hidden or gone container does not count as shown.
     */
    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherActivityShowsItsMainPage() {
        val activity = Robolectric.buildActivity(draleren::class.java).setup().get()
        val texts = shownTexts(activity.window.decorView)
        for (row in listOf("Always On Clock", "Button color", "Background color", "Move", "Advanced features", "Keyboard color")) {
            assertTrue("$row in $texts", row in texts)
        }
    }
}
