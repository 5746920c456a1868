/*
 * Renders the launcher activity and the overlay its service adds into PNG files under target/,
 * using Robolectric with native graphics. The activity is built and set up, then its decor view is
 * measured, laid out and drawn into a bitmap the size of the screen, and texts lists what is
 * visible on it. The service the activity asked to start is then created and started, the shadow
 * keyguard is made locked, and a screen-on broadcast is sent. The main looper is drained before
 * the overlay is read through OnLock_Service's static accessor.
 */
package com.draleren

import android.graphics.Bitmap
import android.app.KeyguardManager
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: does the host's part of launching the app, as Android starts a launcher
 * activity, then saves a PNG of the screen under target/ and prints the texts shown; then runs the
 * overlay service the activity started and saves a PNG of its overlay.
 * Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(draleren::class.java).setup().get()
        val root = activity.window.decorView
        val width = activity.resources.displayMetrics.widthPixels
        val height = activity.resources.displayMetrics.heightPixels
        // A view that was never measured and laid out draws at zero size; with the qualifiers,
        // 360dp by 640dp at xhdpi (2x) gives 720 by 1280 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
        texts(root).forEach { println(it) }
        // The service the activity started, run as the host runs it, then a screen-on over the locked keyguard.
        Robolectric.buildService(OnLock_Service::class.java, shadowOf(activity.application).nextStartedService).create().startCommand(0, 0)
        // Both flags are set before the broadcast, so the receiver already sees a locked device
        // when it runs.
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).apply { setKeyguardLocked(true); setInRestrictedInputMode(true) }
        activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        // Robolectric queues the broadcast on the main looper, so the receiver only runs once the
        // looper is idled, before the overlay is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test with a NullPointerException if no overlay was created.
        val overlay = OnLock_Service.getWidgetLayout()!!
        // The overlay is drawn at its own laid-out size, and a zero width or height makes
        // createBitmap throw.
        val picture = Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)
        // The dark background makes transparent parts of the overlay stand out in the PNG.
        picture.eraseColor(Color.DKGRAY)
        overlay.draw(Canvas(picture))
        File("target/overlay.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/overlay.png")
    }

    /**
     * Walks the tree depth-first in child order. An INVISIBLE or GONE view drops its whole
     * subtree, and blank texts are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
