/*
 * Robolectric tests of backing up and restoring settings and of importing dial, hand, texture and
 * font files. Each test drives the real activity by tapping whatever shown text it names. When the
 * app starts a document picker, the test answers it through a fake provider whose documents are
 * named after their URI. The test then checks the files written to filesDir, the fields of
 * draleren.settings, the latest toast and the preview bitmaps. Old-version and lock-screen imports
 * go through the app's own dialog that lists the download folder.
 */
package com.draleren

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Runs on the Robolectric runner with a fixed screen of 360 by 640 dp at xhdpi density.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackupTest {
    /** The document provider behind the picker: it names each document after its last path segment. */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf(uri.lastPathSegment)) }
        /**
         * Type, insert, delete and update do nothing here; the tests only need display names from
         * this provider.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * The controller is kept so that pick can pause, stop, restart and resume the activity around
     * a picker result.
     */
    private lateinit var controller: ActivityController<draleren>
    private lateinit var activity: draleren
    /**
     * A getter rather than a stored value, so each access reads draleren.settings again.
     */
    private val settings get() = draleren.settings
    /**
     * Folder that the old-version and lock-screen imports and the app's own file dialog list from.
     */
    private val download get() = File(Environment.getExternalStorageDirectory(), "download")
    /**
     * An 8 by 8 ARGB bitmap compressed to PNG once per test instance. The tests compare imported
     * files against these bytes, and the native-graphics test checks the width of 8.
     */
    private val png: ByteArray by lazy {
        ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Before
    fun start() {
        Robolectric.setupContentProvider(Docs::class.java, "docs")
        // setup() takes the activity through create, start and resume, so its views exist before
        // any tap.
        controller = Robolectric.buildActivity(draleren::class.java).setup()
        activity = controller.get()
        // Creates the download folder for tests that write into it;
        // aFirstExportCreatesTheDownloadFolder removes it again.
        download.mkdirs()
    }

    /**
     * Depth-first list of a view and all of its descendants, with the root first.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    /**
     * Only TextViews currently shown count, so texts on hidden pages are left out.
     */
    private fun texts(root: View) = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    private val screen get() = activity.window.decorView
    /**
     * The decor view of the most recently shown dialog. The !! throws if that dialog has no
     * window.
     */
    private val dialog get() = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps the row or button that shows [text]. */
    private fun tap(root: View, text: String) {
        // Throws NoSuchElementException when no shown TextView has exactly this text.
        var v: View = views(root).first { it is TextView && it.text.toString() == text && it.isShown }
        // Climbs from the label to the nearest ancestor that is clickable and has a click
        // listener, since rows often handle the click above their text. If none is found before
        // the root, the cast of a parent that is not a View throws.
        while (!(v.hasOnClickListeners() && v.isClickable)) v = v.parent as View
        v.performClick()
    }

    /** The main page's menu button (the key with code -1), then an item of its popup. */
    private fun menu(item: Int) {
        // Finds the menu key by its KeyButton tag with key code -1 rather than by any text.
        views(screen).first { (it.tag as? draleren.KeyButton)?.getKeyCode() == -1 }.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup is not tapped on screen; its click listener is called directly with the menu
        // item that has the given id.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    /** Answers the document picker the app started with the document [name], read from [input] or written to [output]. */
    private fun pick(name: String, input: ByteArray? = null, output: ByteArrayOutputStream? = null): Intent {
        // Takes the next activity the app started for a result, so each pick answers exactly one
        // picker. If nothing was started, reading started.intent throws.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Uri.encode keeps spaces and other characters in a single path segment, so Docs can give
        // back the exact name.
        val uri = Uri.parse("content://docs/" + Uri.encode(name))
        // The resolver serves these bytes when the app opens the URI for reading.
        if (input != null) shadowOf(activity.contentResolver).registerInputStream(uri, input.inputStream())
        // Bytes the app writes to the URI are collected in this stream, where the test can read
        // them afterwards.
        if (output != null) shadowOf(activity.contentResolver).registerOutputStream(uri, output)
        // The picker covers the app, which stops it (and saves settings.xml) until the result comes back.
        controller.pause().stop()
        // The original intent is passed back so Robolectric can find the request code that
        // startActivityForResult used.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        controller.restart().resume()
        // The picker intent is returned so a test can check its action and extras.
        return started.intent
    }

    /** The Advanced page shows the clock preview and the font and lock-screen rows. */
    private fun openAdvanced() = tap(screen, "Advanced features")

    /** Its "Analog clock" header opens the analog page, whose "Analog clock" row opens the clock-face dialog. */
    private fun openClockFace() {
        tap(screen, "Analog clock")
        tap(screen, "Analog clock")
    }

    /** What the image view [id] of the preview shows was drawn from the file [name]. */
    private fun previewShows(id: Int, name: String) =
        shadowOf((activity.findViewById<ImageView>(id)!!.drawable as BitmapDrawable).bitmap).description.contains("/$name")

    @Test
    fun exportResetImportKeepsSettingAndDial() {
        openAdvanced()
        tap(screen, "Fonts")
        // Choosing Serif gives fontStyle 2, which the import at the end must bring back.
        tap(dialog, "Serif")
        openClockFace()
        tap(dialog, "Import dial")
        pick("dial.png", input = png)
        // The imported dial is stored under the fixed name okdial1.png, whatever name was picked.
        assertTrue(File(activity.filesDir, "okdial1.png").exists())

        menu(R.id.menu_ExportConfig)
        val zip = ByteArrayOutputStream()
        val request = pick("Always On Clock.zip", output = zip)
        // Export asks for a new document through CREATE_DOCUMENT and suggests the zip name as its
        // title.
        assertEquals("android.intent.action.CREATE_DOCUMENT", request.action)
        assertEquals("Always On Clock.zip", request.getStringExtra("android.intent.extra.TITLE"))
        val entries = ZipInputStream(zip.toByteArray().inputStream()).use { z -> generateSequence { z.nextEntry?.name }.toList() }
        // The archive holds settings.xml first, then the dial image, and nothing else.
        assertEquals(listOf("settings.xml", "okdial1.png"), entries)

        repeat(2) { tap(screen, "OK") }  // back from the analog page to the Advanced page, then to the main page
        tap(screen, "Revert to initial state")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted to the main looper, so the reset has taken effect before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Deleting the dial image means its presence after the import can only come from the zip.
        File(activity.filesDir, "okdial1.png").delete()
        // After the reset the font style is back to 0, so the 2 asserted later must come from the
        // backup.
        assertEquals(0, settings.fontStyle)

        menu(R.id.menu_ImportConfig)
        pick("Always On Clock.zip", input = zip.toByteArray())
        assertEquals(2, settings.fontStyle)
        // -1 is the dial type these tests see whenever an imported image is the dial.
        assertEquals(-1, settings.getDialType())
        assertTrue(File(activity.filesDir, "okdial1.png").exists())
        assertEquals("Import succeeded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anImportedDialStaysAfterTheMainPage() {
        openAdvanced()
        openClockFace()
        tap(dialog, "Import dial")
        pick("my_dial.png", input = png)
        // Closes the clock-face dialog with OK before leaving the pages.
        tap(dialog, "OK")
        repeat(2) { tap(screen, "OK") }  // back to the Advanced page, then to the main page
        openAdvanced()
        // Lets 100 ms of the main looper pass, enough for a tick of the preview to redraw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Both the type and the picked name must survive leaving the page and coming back.
        assertEquals(-1 to "my_dial.png", settings.getDialType() to settings.getDialName())
        assertTrue(previewShows(R.id.imgdial, "okdial1.png"))
    }

    @Test
    fun aFirstExportCreatesTheDownloadFolder() {
        // With the folder gone, export still writes to the picked document and reports success.
        download.deleteRecursively()
        menu(R.id.menu_ExportConfig)
        val zip = ByteArrayOutputStream()
        pick("Always On Clock.zip", output = zip)
        assertEquals("Export successful", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFileThatIsNotAZipIsRefused() {
        menu(R.id.menu_ImportConfig)
        // Plain XML that is not a zip archive is refused with the "None" toast, even though it
        // holds a valid setting.
        pick("readme.txt", input = "<settings><m_nFontStyle>2</m_nFontStyle></settings>".toByteArray())
        assertEquals("None", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCutShortBackupLeavesTheSettingsFile() {
        val file = File(activity.filesDir, "settings.xml")
        file.writeText("<settings><m_nFontStyle>2</m_nFontStyle></settings>")
        // The changed flag is cleared before the pause in pick, and the file written above is then
        // checked to be unchanged at the end.
        draleren.setSettingsChanged(false)
        // Random bytes from a fixed seed do not compress, so the entry stays about 4 KB. Cutting
        // the archive at 2048 bytes therefore ends it inside that entry's data.
        val data = ByteArray(4096).also { java.util.Random(1).nextBytes(it) }
        val zip = ByteArrayOutputStream().also { ZipOutputStream(it).use { z -> z.putNextEntry(ZipEntry("settings.xml")); z.write(data) } }
        menu(R.id.menu_ImportConfig)
        pick("cut.zip", input = zip.toByteArray().copyOf(2048))
        assertEquals("None", ShadowToast.getTextOfLatestToast())
        // A failed import must leave the current settings file byte for byte as it was.
        assertEquals("<settings><m_nFontStyle>2</m_nFontStyle></settings>", file.readText())
    }

    @Test
    fun oldVersionAndLockScreenImportsReadTheExportFolder() {
        // The old-version and lock-screen imports read the download folder directly, so storage
        // permissions are granted first.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // An old version's export: the settings file <name>.zip with its theme images beside it.
        File(download, "old.zip").writeText("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><settings><m_nFontStyle>3</m_nFontStyle><m_nAnalogStyle>-1</m_nAnalogStyle></settings>")
        File(download, "alwaysclock_old_okdial1.png").writeBytes(png)
        File(download, "lock.zip").writeText("<settings></settings>")

        menu(R.id.menu_ImportConfigOldversion)
        // The app's own file dialog lists the download folder by file name, and tapping one
        // imports it.
        tap(dialog, "old.zip")
        assertEquals(3, settings.fontStyle)
        assertEquals(-1, settings.getDialType())
        // The image found beside the old settings file is copied into filesDir as okdial1.png,
        // with its bytes unchanged.
        assertTrue(File(activity.filesDir, "okdial1.png").readBytes().contentEquals(png))
        assertEquals("Import succeeded", ShadowToast.getTextOfLatestToast())

        openAdvanced()
        tap(screen, "Lock screen (File name)")
        tap(dialog, "Import config")
        tap(dialog, "lock.zip")
        // The lock-screen import copies the chosen file word for word into
        // settings_lockscreen.xml.
        assertEquals(File(download, "lock.zip").readText(), File(activity.filesDir, "settings_lockscreen.xml").readText())
    }

    @Test
    fun imageImportsEndInTheirFilesAndPreviews() {
        settings.secondShow = 1  // the preview draws the second hand only while seconds are shown
        openAdvanced()
        openClockFace()
        // Each triple holds the button to tap, the file name the app must store the image under,
        // and the preview ImageView that must show it.
        for ((button, name, id) in listOf(Triple("Import dial", "okdial1.png", R.id.imgdial), Triple("Import hour hand", "okhours1.png", R.id.imghands_hour),
                Triple("Import minute hand", "okminutes1.png", R.id.imghands_minutes), Triple("Import second hand", "okseconds1.png", R.id.imghands_seconds))) {
            tap(dialog, button)
            // The picked name is "my_" plus the stored name, so the names read back from settings
            // at the end prove they came from the picker.
            pick("my_$name", input = png)
            assertTrue(name, File(activity.filesDir, name).readBytes().contentEquals(png))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))  // a tick of the preview
            assertTrue("preview $name", previewShows(id, name))
        }
        assertEquals(listOf(-1, "my_okdial1.png", "my_okhours1.png", "my_okminutes1.png", "my_okseconds1.png"),
            listOf(settings.getDialType(), settings.getDialName(), settings.getHourImageName(), settings.getMinuteImageName(), settings.getSecondImageName()))

        // The back press leaves the clock-face dialog and the analog page and returns to Advanced
        // features.
        activity.onBackPressed()  // back to Advanced features, where the texture row is
        tap(screen, "Background texture")
        // The texture dialog is held here so that the checks after the import still look at it,
        // even if another dialog becomes the latest.
        val texture = dialog
        tap(texture, "Import texture")
        pick("paper.png", input = png)
        assertTrue(File(activity.filesDir, "okbg1.png").readBytes().contentEquals(png))
        assertEquals("paper.png", settings.getBackgroundName())
        // The texture dialog's own preview must show a bitmap decoded from okbg1.png.
        assertTrue("texture preview", views(texture).any { it is ImageView && it.drawable is BitmapDrawable && shadowOf((it.drawable as BitmapDrawable).bitmap).description.contains("/okbg1.png") })
        assertTrue("clock preview background", previewShows(R.id.widgetlayoutbg, "okbg1.png"))
        assertEquals("Import succeeded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun underNativeGraphicsAnImportedTextureIsReadAndShown() {
        openAdvanced()
        tap(screen, "Background texture")
        tap(dialog, "Import texture")
        pick("paper.png", input = png)
        assertEquals("Import succeeded", ShadowToast.getTextOfLatestToast())
        assertEquals(8, (activity.findViewById<ImageView>(R.id.widgetlayoutbg)!!.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // real pixels, to see the typeface the previews are drawn in
    fun fontImportEndsInItsFileAndPreviews() {
        // The font bytes are read from the test classpath, and the file stored by the app must
        // match them exactly.
        val font = javaClass.classLoader!!.getResourceAsStream("fonts/DancingScript-Regular.ttf")!!.readBytes()  // a font Robolectric ships
        // The previews redraw their text when the clock's second changes; with fixed text only the font can change them.
        settings.setTimeFormat("'10:08'")
        settings.setDateFormat("'1/2 Mon'")
        // Sleeps until 10 ms past the next whole second, then idles. For example, at 345 ms into a
        // second it sleeps 665 ms, landing at 10 ms into the next second.
        fun nextSecond() { Thread.sleep(1010 - System.currentTimeMillis() % 1000); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        openAdvanced()
        tap(screen, "Fonts")
        val fonts = dialog
        // the font dialog's two previews (top and bottom line) and the clock preview's two lines
        fun drawn() = (views(fonts).filterIsInstance<ImageView>().filter { it.drawable != null } + listOf(R.id.widgettextTime, R.id.widgettextDate).map { activity.findViewById<ImageView>(it)!! })
            .map { (it.drawable as BitmapDrawable).bitmap.copy(Bitmap.Config.ARGB_8888, false) }
        nextSecond()
        val before = drawn()
        tap(fonts, "Import font")
        pick("clock.ttf", input = font)
        assertTrue(File(activity.filesDir, "okfont1.ttf").readBytes().contentEquals(font))
        // fontStyle becomes -1 once a custom font file is in use.
        assertEquals(-1, settings.fontStyle)
        assertEquals("clock.ttf", settings.getCustomFont())
        assertEquals("Import succeeded", ShadowToast.getTextOfLatestToast())
        nextSecond()
        val after = drawn()
        // All four previews must differ from their earlier pixels. With the text fixed, only the
        // new typeface can cause that.
        assertEquals(listOf(false, false, false, false), after.indices.map { before[it].sameAs(after[it]) })
    }

    @Test
    fun refusedFilesGetTheCodesMessage() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(download, "face.png").writeBytes(png)
        File(download, "face.bmp").writeBytes(png)
        // big.png is exactly 1048576 bytes of zeros. face.bmp holds PNG data under a .bmp name.
        File(download, "big.png").writeBytes(ByteArray(1048576))
        // Choosing the old-version import switches the app to its own file dialog.
        menu(R.id.menu_ImportConfigOldversion)
        // The old-version choice opens the app's own file dialog; dismissing it leaves that mode
        // set for the dial import below.
        ShadowDialog.getLatestDialog().dismiss()
        openAdvanced()
        openClockFace()
        tap(dialog, "Import dial")
        val shown = texts(dialog)
        // The header of the file dialog states the size and type limits followed by the folder
        // path.
        assertTrue(shown.toString(), "1 MB or less PNG, JPG, GIF files\n" + download.path in shown)
        // Only face.png is listed: face.bmp is left out by its extension, and big.png is left out
        // at 1048576 bytes.
        assertEquals(listOf("face.png"), shown.filter { it.startsWith("face") || it.startsWith("big") })

        // A backup cut short is refused with the "none" message.
        val zip = ByteArrayOutputStream().also { ZipOutputStream(it).use { z -> z.putNextEntry(ZipEntry("settings.xml")); z.write(ByteArray(4096) { i -> i.toByte() }) } }
        menu(R.id.menu_ImportConfig)
        pick("broken.zip", input = zip.toByteArray().copyOf(60))
        assertEquals("None", ShadowToast.getTextOfLatestToast())
    }
}
