package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList

import ads.AdBannerView

@SuppressLint("Registered")
class draleren : Activity() {

    private var delay = 0
    private var timeTimeout = 0
    private var contentPanel: KeyButton? = null
    private var cancelButton: KeyButton? = null
    private var cellSize = 0
    private var analogPosYSetting: KeyButton? = null
    private var anchor = 0
    private var alwaysClockSetting: KeyButton? = null
    private var buttonLayout: KeyButton? = null
    private var timeRow: KeyButton? = null
    private var backPanel: KeyButton? = null
    private var colorPanel: KeyButton? = null
    private var brightnessPanel: KeyButton? = null
    private var toastCounter = 0
    private var customSecondsSetting: KeyButton? = null
    private var doneButton: KeyButton? = null
    private var toast: Toast? = null
    private var libButton: KeyButton? = null
    private var borderWidth = 0
    private var tapSizeSetting: KeyButton? = null
    private var exportButton: KeyButton? = null
    private var mainPanel: KeyButton? = null
    private var colorIndex = 0
    private var storagePanel: KeyButton? = null
    private var titleCellD: LabelView? = null
    private var adView2: AdBannerView? = null
    private var buttonThemeAlt: ThemedEditText? = null
    private var downloadFileNames: Array<String?>? = null
    private var cachedBitmap: Bitmap? = null
    private var downloadDir: File? = null
    private var edgeHeightSetting: KeyButton? = null
    private var dimmed = false
    private var deferredHandler: Handler? = null
    private var position = 0
    private var dialog: AlertDialog? = null
    private var footerPanelB: KeyButton? = null
    private var dialogFlags = 0
    private var pageIndex = 0
    private val label: String
    private val valueOne: Int
    private val maxID: Int
    private val stringValue: Int
    private val cachedNames = ArrayList<String>()
    private var attemptCount = 0
    private var permissionPending = false

    /** Collects the settings file and the custom images in use, then packs them into [sFileName]. */
    @Throws(IOException::class)
    fun exportConfig(sFileName: String) {
        val list = ArrayList<String>()
        val file = File(filesDir.toString(), "settings.xml")
        if (file.exists()) {
            list.add(file.absolutePath)
        }
        // Each custom image is included only while its matching setting is non-empty.
        if (settings.customBackground.length > 0) {
            val image = File(filesDir.toString(), "okbg1.png")
            if (image.exists()) {
                list.add(image.absolutePath)
            }
        }
        if (settings.customHours.length > 0) {
            val image = File(filesDir.toString(), "okhours1.png")
            if (image.exists() && image.exists()) {
                list.add(image.absolutePath)
            }
        }
        if (settings.customMinutes.length > 0) {
            val image = File(filesDir.toString(), "okminutes1.png")
            if (image.exists() && image.exists()) {
                list.add(image.absolutePath)
            }
        }
        if (settings.customSeconds.length > 0) {
            val image = File(filesDir.toString(), "okseconds1.png")
            if (image.exists() && image.exists()) {
                list.add(image.absolutePath)
            }
        }
        // The dial image is included for any dialType other than 0 or 1.
        if (settings.dialType != 0 && settings.dialType != 1) {
            val image = File(filesDir.toString(), "okdial1.png")
            if (image.exists() && image.exists()) {
                list.add(image.absolutePath)
            }
        }
        zipFiles(list, sFileName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        val uri = data?.data
        when (requestCode) {
            // Request codes 6 and 1 return from the overlay permission screen, so the grant is
            // checked again rather than assumed. resultCode is ignored.
            6 -> { if (Build.VERSION.SDK_INT >= 23 && android.provider.Settings.canDrawOverlays(this)) importCount++ }
            1 -> { if (Build.VERSION.SDK_INT >= 23 && android.provider.Settings.canDrawOverlays(this)) showColorDialog(colorIndex) }
            // When no document is picked, the uri is null and nothing is imported or exported.
            42 -> { if (uri != null) importImage(uri) }
            43 -> { if (uri != null) exportFileToUri(uri) }
        }
    }

    /**
     * super is never called, so back never finishes this activity.
     */
    override fun onBackPressed() {
        if (!settings.isOverlayEnabled && !settings.isLockScreenEnabled) {
            // While dialogFlags is non-zero, back does nothing.
            if (dialogFlags == 0)
                // borderWidth acts as the screen mode here. Mode 0 saves and sends the task back,
                // modes 1 and 4 return to 0, and any other mode returns to 4.
                when (borderWidth) {
                    0 -> { saveSettings(this); moveTaskToBack(true) }
                    1, 4 -> applyMode(0)
                    else -> applyMode(4)
                }
        } else
            OnLock_Service.EMPTY_CALLBACK.let { if (it.appContext != null) it.resetWidget(it.appContext!!) }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // borderWidth is saved before the rebuild and written back after it, so the mode shown
        // before rotation is applied again.
        val saved = borderWidth
        buildSettingsView(resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT)
        mainPanel = null; edgeHeightSetting = null; borderWidth = saved
        applyMode(saved)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cachedNames.add(label)
        // Locale-based time and date defaults are set only when isWide is false. loadSettings runs
        // afterwards, so stored values override them.
        if (!Companion.isWide) {
            try {
                val df = android.text.format.DateFormat.getDateFormat(this)
                // A non-SimpleDateFormat result throws here and is caught, which leaves the
                // existing formats in place.
                val datePattern = (df as SimpleDateFormat).toLocalizedPattern()
                settings.isTimeFormat = "a h:mm ss"
                settings.dateFormat = "$datePattern EEE"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loadSettings(this)

        // requestWindowFeature has effect only before content is added, so it must precede
        // buildSettingsView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        buildSettingsView(resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT)
        deferredHandler = Handler()
    }

    override fun onCreateDialog(id: Int): Dialog? {
        // The id is kept so that the permission callback and the OK handler can tell which dialog
        // is open.
        attemptCount = id
        // On API 21+ the system document picker replaces the built-in file dialog
        if (!dimmed && Build.VERSION.SDK_INT >= 21) {
            val i = when (id) {
                valueOne, 1010, 1002 -> android.content.Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    addCategory("android.intent.category.OPENABLE"); type = "*/*"
                }
                1006, 1007, 1008, 1009, stringValue -> android.content.Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    addCategory("android.intent.category.OPENABLE"); type = "image/*"
                }
                else -> android.content.Intent("android.intent.action.CREATE_DOCUMENT").apply {
                    addCategory("android.intent.category.OPENABLE"); type = "*/*"
                    putExtra("android.intent.extra.TITLE", getStringResource("app_name") + ".zip")
                }
            }
            // Request code 42 means open-a-file and routes the result to importImage, and 43 means
            // create-a-file and routes to exportFileToUri. This id list must stay identical to the
            // id sets in the two open-document branches above.
            startActivityForResult(i, if (id == valueOne || id == 1010 || id == 1002 || id == 1006 || id == 1007 || id == 1008 || id == 1009 || id == stringValue) 42 else 43)
            return null
        }
        if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
            // The pending flag is snapshotted and cleared while the permission request is in
            // flight. It is restored after a grant in onRequestPermissionsResult.
            permissionPending = settings.isPermissionPending
            if (permissionPending) settings.isPermissionPending = false
            // The settings screen is used only when the system asks for a rationale. Otherwise
            // both storage permissions are requested with code 0.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 5 has no branch in onActivityResult, so coming back from the app
                // details screen does not reopen the dialog.
                startActivityForResult(
                    android.content.Intent().apply {
                        action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        addCategory(android.content.Intent.CATEGORY_DEFAULT)
                        data = android.net.Uri.parse("package:" + packageName)
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }, 5
                )
            } else requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return null
        }
        // Every id except maxID and valueOne sets the pending flag before the file dialog is
        // built.
        if (id != maxID && id != valueOne) settings.isPermissionPending = true

        // Listing happens in the shared download folder on external storage, which is only reached
        // after the permission check above passes.
        downloadDir = File(Environment.getExternalStorageDirectory().absolutePath.toString() + "//download//")
        ensureDirAndListFiles()
        val builder = AlertDialog.Builder(this, dialogTheme)

        val cell = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.VERTICAL) }
        titleCellD = LabelView(this)
        cell.addLabel(titleCellD!!, Companion.createLayoutParams(unitSize, LinearLayout.VERTICAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.7).toInt()))
        val inner = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.VERTICAL) }
        storagePanel = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.VERTICAL) }
        val sv = ScrollView(this)
        sv.addView(storagePanel!!.container, Companion.createLayoutParams(0, LinearLayout.VERTICAL, OnLock_Service.EMPTY_CALLBACK.alarmTimestamp))
        inner.body.addView(sv, Companion.createLayoutParams(0, LinearLayout.VERTICAL, OnLock_Service.EMPTY_CALLBACK.alarmTimestamp))
        when (attemptCount) {
            1006, 1007, 1008, 1009, stringValue -> titleCellD!!.label.text = getStringResource(
                "_1MBorlessPNGJPGGIFfiles"
            ) + "\n" + getExportDir(this).path
            valueOne, 1010 -> titleCellD!!.label.text = getStringResource(
                "ImportConfigOld"
            ) + "\n" + getExportDir(this).path
            1002 -> titleCellD!!.label.text = ".ttf .otf Fonts Files\n" + getExportDir(this).path
            else -> titleCellD!!.label.text = getStringResource("ExportConfig") + "\n" + getExportDir(this).path
        }
        builder.setCustomTitle(cell.container)
        builder.setView(inner.container)

        if (attemptCount == maxID) {
            val editRow = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.HORIZONTAL) }
            val tagLabel = LabelView(this).apply { setTextSize2(16.0f); label.text = getStringResource("FileName") }
            buttonThemeAlt =
                ThemedEditText(this)
            buttonThemeAlt!!.editText.setText("backup")
            // The receiver is qualified because inside this apply block, label would resolve to
            // the LabelView's own label, not the activity's extension string.
            val extLabel = LabelView(this).apply { label.text = ".${this@draleren.label}" }
            editRow.addLabel(tagLabel, Companion.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.3).toInt()))
            editRow.body.addView(buttonThemeAlt!!.editText, Companion.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.3).toInt()))
            editRow.addLabel(extLabel, Companion.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.15).toInt()))
            inner.addChildNotClickable(editRow, Companion.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.HORIZONTAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.75).toInt()), true)

            val btnRow = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.HORIZONTAL) }
            val okBtn = KeyButton(this).apply { setPosition(1, 1) }
            val cancelBtn = KeyButton(this).apply { setPosition(1, 1) }
            okBtn.label.setText(android.R.string.ok)
            cancelBtn.label.setText(android.R.string.cancel)
            val spacer = KeyButton(this).apply { makeTransparent() }
            btnRow.addChild(cancelBtn, Companion.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.3).toInt()))
            btnRow.body.addView(spacer.container, Companion.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.01).toInt()))
            btnRow.addChild(okBtn, Companion.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.3).toInt()))
            inner.addChildNotClickable(btnRow, Companion.createLayoutParams(unitSize, LinearLayout.HORIZONTAL, (OnLock_Service.EMPTY_CALLBACK.alarmTimestamp * 0.7).toInt()), true)
            okBtn.container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (attemptCount == maxID) {
                        // With an empty name the tap is ignored and the dialog stays open.
                        if (buttonThemeAlt!!.editText.text.length == 0) return
                        // Example: entering "backup" with label "zip" gives "<export
                        // dir>//backup.zip".
                        val fullPath = getExportDir(this@draleren).path + "//" + buttonThemeAlt!!.editText.text.toString() + "." + label
                        // An existing file needs confirmation. Cancel closes only the
                        // confirmation, and the export dialog stays open.
                        if (File(fullPath).exists()) {
                            val confirm = AlertDialog.Builder(this@draleren, dialogTheme)
                            confirm.setTitle(getStringResource("Doyouwanttooverwriteit"))
                            confirm.setNegativeButton(resources.getString(android.R.string.cancel), DialogInterface.OnClickListener { _, _ -> })
                            confirm.setPositiveButton(resources.getString(android.R.string.ok), object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, which: Int) { refreshAll(); dialog!!.dismiss() }
                            })
                            confirm.show()
                        } else { refreshAll(); dialog!!.dismiss() }
                    }
                }
            })
            cancelBtn.container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) { dialog!!.dismiss() }
            })
        }
        // Without a file list the dialog is created and returned but not shown, and restoreEntries
        // is skipped.
        if (downloadFileNames == null) { dialog = builder.create(); return dialog }
        restoreEntries()
        dialog = builder.show()
        Companion.applyTheme()
        return dialog
    }

    override fun onDestroy() {
        // The ad view is destroyed before super.onDestroy while the activity is still intact.
        adView2?.destroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        if (intent != null) { setIntent(intent); handleLaunchIntent() }
    }

    override fun onPause() { adView2?.pause(); super.onPause() }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != 0) return
        try {
            // Indexes 0 and 1 follow the order of the two permissions requested in onCreateDialog.
            // An empty result array throws, which is caught, so nothing reopens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // This reopens the same dialog id that was stored in attemptCount before the
                // permission request went out.
                onCreateDialog(attemptCount)
                if (permissionPending) settings.isPermissionPending = true
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onResume() {
        super.onResume()
        adView2?.resume()
        // The flag is cleared before the footer is changed, so this happens at most once each time
        // the hint flag is set.
        if (Build.VERSION.SDK_INT >= 21 && !hasUsageAccess(this) && settings.isVersionHintShown) {
            settings.isVersionHintShown = false
            footerPanelB?.setPosition(25, 0)
        }
    }

    override fun onStart() { super.onStart(); runDeferredUpdate() }
    /**
     * The deferred update is cancelled before settings are saved, and onStart starts it again.
     */
    override fun onStop() { cancelDeferredUpdate(); saveSettings(this); super.onStop() }

    class Settings2 {
        var secondInterval = 0
        var zoomLevel = 0
        var vibrationDuration = 0
        var headUpSecond = 0
        var headUpHour = 0
        var headUpMinute = 0
        var touchIntervalSeconds = 0
        var dialType = 0
        var positionX = 0
        var positionY = 0
        var autoDisplay = 2
        var lockBackground = 1
        var width1 = 24
        var width2 = 24
        var transparency = 100
        var unlockDigits = 15

        var isSoundEnabled = false
        var isVibrationEnabled = false
        var isClickSoundEnabled = false
        var isClockAutoStart = true
        var isExportOnInstallEnabled = false
        var isPermissionPending = false
        var isRemoteSettingsEnabled = false
        var isOverlayEnabled = false
        var isDimEnabled = false
        var isBootCompletedEnabled = false
        var isBlinkEnabled = false
        var isAutoRestartEnabled = false
        var isAutoRestartOnLockEnabled = false
        var isLockScreenEnabled = false
        var isFadeOutEnabled = false
        var isRoundCornerEnabled = false
        var isShowBorderEnabled = false
        var isAllowMoveEnabled = false
        var isVibrateOnMoveEnabled = false
        var isSnapAnimationEnabled = false
        var headUpFullthemes = false
        var isVerticalEnabled = false
        var isAllowTouchEnabled = false
        var isAnalogHeadUpEnabled = false
        var isAutoOpenAppEnabled = false
        var writeFileHint = true
        var isVersionHintShown = false

        var isTimeFormat = "a h:mm ss"
        var dateFormat = ""
        var dateDividerTime = ""
        var handleSkinHour = "default1hour"
        var handleSkinMinute = "default1minutes"
        var handleSkinSecond = "default1seconds"
        var customBackground = ""
        var customHours = ""
        var customMinutes = ""
        var customSeconds = ""

        /**
         * This is a flat list read in groups of four. It holds 23 groups, 92 entries, and indexes
         * such as 17 to 19 depend on this exact order.
         */
        var colorValues = intArrayOf(
            0, 0, 0, 0,
            255, 255, 255, 255,
            255, 150, 150, 150,
            255, 255, 0, 0,
            255, 230, 230, 230,
            255, 0, 0, 0,
            255, 0, 0, 0,
            255, 255, 215, 0,
            255, 0, 0, 0,
            255, 255, 0, 0,
            255, 255, 255, 255,
            255, 180, 180, 180,
            255, 0, 0, 0,
            255, 255, 255, 255,
            255, 180, 180, 180,
            255, 0, 0, 0,
            255, 0, 0, 0,
            255, 255, 255, 255,
            255, 255, 255, 255,
            150, 5, 74, 74,
            255, 0, 125, 184,
            255, 255, 255, 255,
            255, 255, 255, 255
        )
    }

    companion object {
        private var isWide = false
        @SuppressLint("StaticFieldLeak")
        private var backgroundLabel: LabelView? = null
        private var importCount = 0
        @SuppressLint("StaticFieldLeak")
        private var exportView: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var fnRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var dateRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var alignSplit: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var alignRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var backupView: LabelView? = null
        private val settings: Settings2 = Settings2()
        private var dialogTheme = 3
        private var unitSize = 150
    }

    class BitmapSlot {
        var bitmap: Bitmap? = null
        var canvas: Canvas? = null
        var fillPaint: Paint? = null
        var strokePaint: Paint? = null
        var width = 0
        var height = 0
        var offsetX = 0
        var offsetY = 0
    }

    class ThemedEditText(context: Context) {
        val editText: EditText = EditText(context)

        init {
            applyStyle()
            // Every instance adds itself to itemListeners on construction, so the list holds a
            // reference to each one created.
            itemListeners.add(this)
        }

        /**
         * This can be run again to pick up changed color values, and it sets text size in sp (unit
         * 1) to 20.
         */
        fun applyStyle() {
            editText.setTextSize(1, 20f)
            editText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            // Dark text on a light theme, light text otherwise
            val totalBrightness = settings.colorValues[17] + settings.colorValues[18] + settings.colorValues[19]
            editText.setTextColor(if (totalBrightness > 384) Color.BLACK else Color.WHITE)
        }
    }

}
