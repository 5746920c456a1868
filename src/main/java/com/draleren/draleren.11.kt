package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import java.io.File
import l0.h_2

/**
 * Suppresses the lint warning for an activity class not declared in the manifest.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    private var labelRow:LabelView? = null
    private var bitmapB: Bitmap? = null
    private var dayPanel2:KeyButton? = null
    private var seekBarJ2:SeekBar?=null
    private var cellSize2 = 0
    private var anchor = 0
    private var centerX = 0
    private var centerY = 0
    private var backgroundAlpha  = 0
    private var pickerI2:PickerView? = null
    private var colorLayout: KeyButton? = null
    private var backPanel:KeyButton? = null
    private var buttonLayout: KeyButton? = null
    private var backgroundBitmap: Bitmap? = null
    private val label = ""
    private val padding = 0
    private var buttonThemeAlt: ThemedEditText? = null
    private var analogDateSetting: KeyButton? = null
    private var adView2: h_2? = null
    private var colorPanel: KeyButton? = null
    private var alarmControl: KeyButton? = null
    private var backButton: KeyButton? = null
    private var brightnessPanel: KeyButton? = null
    private var fontsLabel: LabelView? = null
    private var analogBitmap: Bitmap? = null
    private var dayXLabel: KeyButton? = null
    private var background: Bitmap? = null
    private var buttonTheme: ThemedEditText? = null
    private var storagePanel: KeyButton? = null
    private var keyD0: KeyButton? = null
    private var analogPosYSetting: KeyButton? = null

    class ThemedEditText(context: Context) {
        val editText: EditText = EditText(context)

        init {
            applyStyle()
            // Every instance is added to the shared list returned by getItemListeners, so it stays
            // reachable from there after creation.
            getItemListeners().add(this)
        }

        fun applyStyle() {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            editText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            val colorValues = settings.colorValues
            // Picks black text when the three summed entries average above 128 (a sum above 384),
            // otherwise white. For example, 200 + 200 + 0 = 400 gives black, and 100 + 100 + 100 =
            // 300 gives white.
            val textColor = if ((colorValues[17] + colorValues[18] + colorValues[19]) > 384) Color.BLACK else Color.WHITE
            editText.setTextColor(textColor)
        }
    }

    private fun addEntry(index: Int, title: String) {
        val fileButton = KeyButton(this)
        val icon = ImageView(this)
        val titleLabel = LabelView(this).apply {
            setTextSize2(20f)
            label.gravity = Gravity.LEFT
            label.text = title
        }

        // The icon drawable depends only on whether the entry is a directory under the export dir.
        val fileType = if (File(getExportDir(this).path + "//" + title + "//").isDirectory) "folder" else "file"
        icon.setBackgroundResource(getDrawableId(this, fileType))

        fileButton.body.addView(
            icon,
            createLayoutParams(unitSize, 0, (OnLock_Service.alarmTimestamp * 0.15f).toInt())
        )
        fileButton.addLabel(
            titleLabel,
            createLayoutParams(unitSize, 0, (OnLock_Service.alarmTimestamp * 0.55f).toInt())
        )
        // The container id carries the entry index for the click handler. -1 means "go to the
        // parent directory"; any other value indexes the theme-name list.
        fileButton.container.id = index
        fileButton.container.setOnClickListener(
            OnClickListener { v: View ->
                val action = v.getId()

                // 安全获取 targetPath
                val (targetPath, targetFile) = try {
                    when (action) {
                        -1 -> {
                            val path = getExportDir(this).path
                            // Cuts off the last path segment, so "/a/b" opens "/a". A separator at
                            // position 0 or none at all means there is no parent to go to.
                            val lastSeparator = path.lastIndexOf("/")
                            if (lastSeparator <= 0) return@OnClickListener // 异常情况直接返回
                            val basePart = path.substring(0, lastSeparator)
                            basePart to File(basePart + "//")
                        }

                        else -> {
                            val themes = getThemeNames(this)!!
                            // Only the upper bound is checked here. A negative id other than -1
                            // throws on indexing and is swallowed by the catch below.
                            if (action >= themes.size) return@OnClickListener // 索引越界保护
                            val themeName = getThemeNames(this)!![action]
                            themeName to File(getExportDir(this).path + "//" + themeName + "//")
                        }
                    }
                } catch (e: Exception) {
                    return@OnClickListener
                }

                // 检查目录有效性
                if (targetFile.isDirectory && targetFile.exists()) {
                    try {
                        setDownloadDir(this, targetFile)

                        refreshPreview(this)
                        callRestoreEntries(this)
                        // 更新UI提示

                        when (getAttemptCount(this)) {

                            // The branch values are evaluated in order and the first match wins.
                            // If getAppId or getMinLevel returns one of the literal codes, the
                            // earlier branch takes it.
                            1006, 1007, 1008, 1009, getAppId(this) -> {
                                getTitleCell(this)!!.label.text =
                                    localizeText(this, "_1MBorlessPNGJPGGIFfiles") + "\n" +
                                            getExportDir(this).path
                            }

                            getMinLevel(this), 1010 -> {
                                getTitleCell(this)!!.label.text =
                                    localizeText(this, "ImportConfigOld") + "\n" + getExportDir(this).path
                            }

                            1002 -> {
                                getTitleCell(this)!!.label.text =
                                    ".ttf .otf Fonts Files\n" + getExportDir(this).path
                            }

                            else -> {
                                getTitleCell(this)!!.label.text =
                                    localizeText(this, "ExportConfig") + "\n" + getExportDir(this).path
                            }
                        }
                    } catch (e: Exception) {
                        // A failure here is logged; the already-changed download directory is
                        // kept.
                        e.printStackTrace()
                    }
                } else if (targetFile.isFile) {


                    // A picked file is handled according to the current getAttemptCount code.
                    // Codes with no branch ignore the file.
                    when (getAttemptCount(this)) {
                        getMaxLevel(this) -> {
                            // Takes the last dot-separated segment as the extension. Trailing
                            // empty segments are dropped first, so "a.png." yields "png". A name
                            // with no dot yields the whole name.
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            if (isValidName(this, extension)) {
                                // Strips only the final extension from the entry title, not from a
                                // full path. For example, "my.theme.png" becomes "my.theme".
                                val nameWithoutExt = targetPath.replace(Regex("[.][^.]+$"), "")
                                getDisplayField(this)!!.editText.setText(nameWithoutExt)
                            }
                        }

                        getAppId(this), 1006, 1007, 1008, 1009 -> {
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            // The match ignores case and uses endsWith, so "PNG" and "xjpg" both
                            // pass.
                            if (extension.endsWith("png", true) || extension.endsWith(
                                    "jpg",
                                    true
                                ) || extension.endsWith("gif", true)
                            ) {
                                // Each code copies the file to its own fixed name in filesDir, so
                                // a new import overwrites the previous one. Settings keep the
                                // original file name, not the copied one.
                                if (getAttemptCount(this) == 1006) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okdial1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setDialImage(-1, targetFile.getName())
                                        reloadBitmapB(this)
                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // If getDialog returns null, the !! throws into the catch
                                        // below. The toast has already shown by then, but mode is
                                        // not incremented.
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getAttemptCount(this) == 1007) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(),
                                        "okhours1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setHoursImage(targetFile.getName())

                                        reloadBackground(this)
                                        // The running service is refreshed only while it holds an
                                        // app context.
                                        if (OnLock_Service.appContext != null) {
                                            OnLock_Service.applyAppContext(OnLock_Service.appContext)
                                        }

                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getAttemptCount(this) == 1008) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okminutes1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setMinutesImage(targetFile.getName())
                                        reloadBackground(this)
                                        if (OnLock_Service.appContext != null) {
                                            OnLock_Service.applyAppContext(OnLock_Service.appContext)
                                        }
                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getAttemptCount(this) == 1009) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okseconds1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setSecondsImage(targetFile.getName())
                                        reloadBackground(this)
                                        if (OnLock_Service.appContext != null) {
                                            OnLock_Service.applyAppContext(OnLock_Service.appContext)
                                        }
                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getAttemptCount(this) == getAppId(this)) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okbg1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setBackgroundImage(targetFile.getName())
                                        refreshDisplay(this)
                                        showToastStatic(
                                            this,
                                            localizeText(this, "Importsucceeded")
                                        )
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                }
                            }
                        }

                        1010 -> {
                            val fileName = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            // Accepts only files whose extension equals getPrefKey exactly, with
                            // no case folding.
                            if (fileName == getPrefKey(this)) {
                                val destFile = File(
                                    v.getContext().filesDir.toString(),
                                    "settings_lockscreen.xml"
                                )
                                try {
                                    // The copy comes first, so the settings calls below read the
                                    // newly written file.
                                    copyBackgroundFile(this, targetFile, destFile)
                                    settings.setLockscreenFile(targetPath)
                                    val nameWithoutExt = targetPath.replace(Regex("[.][^.]+$"), "")
                                    applyFont(this, nameWithoutExt)
                                    reapplySettings(this, true)
                                    showToastStatic(this, localizeText(this, "Importsucceeded"))
                                    // Here mode is incremented before the dialogs are dismissed,
                                    // so a null dialog still leaves the counter advanced.
                                    mode = mode + 1
                                    val dialog = getDialog(this)!!
                                    dialog.dismiss()
                                    // Both the file dialog and the info dialog must be non-null; a
                                    // null one throws and is only logged.
                                    val dialog2 = getInfoDialog(this)!!
                                    dialog2.dismiss()
                                } catch (ignored: Exception) {
                                    ignored.printStackTrace()
                                }
                            }
                        }

                        getMinLevel(this) -> {
                            val fileName = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            if (fileName == getPrefKey(this)) {
                                val destFile = File(
                                    v.getContext().filesDir.toString(), "settings.xml"
                                )
                                try {
                                    // Unlike the 1010 branch, this path does not change mode or
                                    // reapply settings.
                                    copyBackgroundFile(this, targetFile, destFile)
                                    val nameWithoutExt = targetPath.replace(Regex("[.][^.]+$"), "")
                                    showMessage(this, nameWithoutExt)
                                    val dialog = getDialog(this)!!
                                    dialog.dismiss()
                                } catch (ignored: Exception) {
                                    ignored.printStackTrace()
                                }
                            }
                        }

                        1002 -> {
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            if (extension.endsWith("ttf", true) || extension.endsWith(
                                    "otf",
                                    true
                                )
                            ) {
                                val destFile = File(
                                    v.getContext().filesDir.toString(), "okfont1.ttf"
                                )
                                try {
                                    copyBackgroundFile(this, targetFile, destFile)
                                    settings.setFontFile(-1, targetFile.getName())
                                    // Flags the new font as ready only after the copy and the
                                    // settings update succeed.
                                    setReady(true)
                                    showToastStatic(this, localizeText(this, "Importsucceeded"))
                                    val dialog = getDialog(this)!!
                                    dialog.dismiss()
                                } catch (ignored: Exception) {
                                    ignored.printStackTrace()
                                }
                            }
                        }
                    }
                }
            })
        // The row goes into storagePanel, which must already be set; a null storagePanel throws
        // here.
        storagePanel!!.addChildNotClickable(
            fileButton,
            createLayoutParams(unitSize, 0, (OnLock_Service.alarmTimestamp * 0.7f).toInt()),
            false
        )

        // The theme is reapplied after every added entry.
        applyTheme()
    }

    companion object {
        var pickerValueH: Int = 0
        /**
         * These views live in static fields and outlive the activity that created them.
         */
        @SuppressLint("StaticFieldLeak")
        private var activeKey: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        private lateinit var borderColorPreview: ImageView
        @SuppressLint("StaticFieldLeak")
        private var rootRow: KeyButton? = null
        /**
         * Shared across instances and advanced after each successful image or lockscreen import.
         */
        private var mode = 0

        /**
         * getWidgetList returns this very list, so changes by callers alter the shared state.
         */
        private val bitmapSlots = ArrayList<DialLayer>()

        /**
         * A default value that other code can change; entry rows read its current value when they
         * are built.
         */
        private var unitSize = 150

        fun refreshEntries(activity: draleren) {
            activity.updateSecondPicker()
        }

        val rootRow1: KeyButton?
            get() = rootRow

        fun getWidgetList(): ArrayList<DialLayer> {
            return bitmapSlots
        }

        fun getCellSize2(activity: draleren): Int {
            return activity.cellSize2
        }
    }
}
