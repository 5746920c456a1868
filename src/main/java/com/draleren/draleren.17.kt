package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.SeekBar
import java.io.File
import java.io.IOException

@SuppressLint("Registered")
class draleren : Activity() {
    private var verticalPanel: KeyButton? = null
    private var offsetSeekBar: SeekBar? = null
    private var hoursPanel: KeyButton? = null
    private var textSize = 0
    private var hourValue = 0
    private var minuteValue = 0
    private var minutePanel: KeyButton? = null
    private var minuteAlpha = 0
    private var dateSizeLabel: KeyButton? = null
    private var secondsPanel: KeyButton? = null
    private var displayColor = 0
    private var lastLevel = 0
    private var alarmPanel: KeyButton? = null
    private var positionPanel: KeyButton? = null
    private var formatPanel: KeyButton? = null
    private var anchorX = 0
    private var anchorY = 0
    private var batteryPanel: KeyButton? = null
    private var movePanel: KeyButton? = null
    private var colorDialog2: AlertDialog? = null
    private var inputField: EditText? = null
    private var themeEntry: ThemeEntry? = null
    private var handsPanel: KeyButton? = null
    private var ampmPanel: KeyButton? = null
    private var fileNames: Array<String>? = null
    private var clock1Panel: KeyButton? = null
    private var downloadFile: File? = null
    private var background: Bitmap? = null
    private var clock2Panel: KeyButton? = null
    private var hoursAngleSeekBar: SeekBar? = null
    private var internalFile: File? = null
    private var scrollPosition = 0
    private var borderWidth = 0
    private var dialPanel: KeyButton? = null
    private var analogTransparencySetting: KeyButton? = null
    private var anchor = 0
    private var horizontalPanel: KeyButton? = null
    private val label: String
    private val padding: Int

    // Builds the move, horizontal and vertical position panels once; returns false if they already exist.
    private fun setupLayout(): Boolean {
        // This guard makes the build run once per instance. The companion fields it assigns are
        // shared by every instance, so a second instance's call replaces the views an earlier one
        // stored there.
        if (movePanel != null) return false

        movePanel = KeyButton(this)
        movePanel!!.makeTransparent()
        val clickArea = KeyButton(this)
        val clickLabel = LabelView(this)
        analogPanel = KeyButton(this)

        clickArea.makeTransparent()

        val clickText = getStringResource("Move")
        clickLabel.setTextSize2(textSizeFor(clickText.length))
        clickLabel.label.text = clickText
        clickLabel.label.gravity = Gravity.CENTER

        movePanel!!.orientation = LinearLayout.VERTICAL
        movePanel!!.addLabel(
            clickLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth())
        )
        movePanel!!.addChildNotClickable(
            clickArea,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth()),
            true
        )

        analogPanel!!.container.setOnClickListener {
            callOnAnalogClick()
        }
        val key1 = KeyButton(this)
        val key2 = KeyButton(this)
        key1.makeTransparent()
        key2.makeTransparent()
        // The two spacers each get half of the width left after unitSize / 2, which centres
        // analogPanel. With unitSize 150 and a 1080 screen that is (1080 - 75) / 2 = 502 each, and
        // integer division drops the odd pixel.
        clickArea.addChildNotClickable(
            key1,
            createLayoutParams(
                unitSize / 2,
                1, (OnLock_Service.screenWidth() - unitSize / 2) / 2
            ), true
        )
        clickArea.addChild(
            analogPanel!!,
            createLayoutParams(
                unitSize / 2,
                1, unitSize / 2
            )
        )
        clickArea.addChildNotClickable(
            key2,
            createLayoutParams(
                unitSize / 2,
                1, (OnLock_Service.screenWidth() - unitSize / 2) / 2
            ), true
        )

        horizontalPanel = KeyButton(this)
        horizontalPanel!!.makeTransparent()
        val key3 = KeyButton(this)
        val backColor3 = LabelView(this)
        backgroundSeekBar = SeekBar(this)
        numberPicker = PickerView(this)
        // The picker range 0..200 must match the seek bar max set below. A picker change writes
        // into the seek bar, and that runs callOnBSStatusChanged through its listener.
        numberPicker!!.wrapSelectorWheel = false
        numberPicker!!.maxValue = 200
        numberPicker!!.minValue = 0
        setPickerTextColor(numberPicker!!, Color.BLACK)
        numberPicker!!.setOnValueChangedListener { _, _, newVal ->
            backgroundSeekBar!!.progress = newVal
        }
        currentLayout = KeyButton(this)
        key3.makeTransparent()
        val backgroundText = getStringResource("Horizontalposition")
        backColor3.setTextSize2(textSizeFor(backgroundText.length))
        backColor3.label.text = backgroundText
        backColor3.label.gravity = Gravity.CENTER
        horizontalPanel!!.orientation = LinearLayout.VERTICAL
        horizontalPanel!!.addLabel(
            backColor3,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth())
        )

        horizontalPanel!!.addChildNotClickable(
            key3,
            createLayoutParams(unitSize, 1, OnLock_Service.screenWidth()),
            true
        )
        key3.addChild(
            currentLayout!!,
            createLayoutParams(
                unitSize,
                1, unitSize
            )
        )

        // The slider is 45% of a unit, so 150 gives 67 after truncation. The row keeps one unit on
        // each side for currentLayout and the picker: 150 + 780 + 150 = 1080 on a 1080 screen.
        val sliderSize = (unitSize * 0.45f).toInt()
        val sliderWidth = OnLock_Service.screenWidth() - unitSize * 2
        key3.addChild(
            createSliderRow(
                backgroundSeekBar!!, unitSize, sliderSize,
                sliderWidth
            ), createLayoutParams(
                unitSize,
                1, OnLock_Service.screenWidth() - unitSize * 2
            )
        )
        key3.layout.addView(
            numberPicker!!,
            createLayoutParams(
                unitSize,
                1, unitSize
            )
        )
        currentLayout!!.container.setOnClickListener {
            callOnPickerClick()
        }

        backgroundSeekBar!!.max = 200
        fontSize++
        backgroundSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekbar: SeekBar,
                progress: Int, fromUser: Boolean
            ) {
                callOnBSStatusChanged(seekbar, progress)
            }

            // fontSize takes the bar position at both the start and the end of a drag. Progress
            // changes in between go only to callOnBSStatusChanged.
            override fun onStartTrackingTouch(seekbar: SeekBar) {
                fontSize = seekbar.progress
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
                fontSize = seekbar.progress
            }
        })
        // analogTransparencySetting must already be set before this runs, because both position
        // panels and the dial row are attached to it here and the !! throws otherwise.
        analogTransparencySetting!!.addChildNotClickable(
            horizontalPanel!!,
            createLayoutParams(
                (unitSize * 1.5).toInt(), 1,
                OnLock_Service.screenWidth()
            ), false
        )

        verticalPanel = KeyButton(this)
        verticalPanel!!.makeTransparent()
        val auxPanel = KeyButton(this)
        val hand2Panel = LabelView(this)
        brightnessSeekBar = SeekBar(this)
        keyPicker = PickerView(this)
        // This is the same 0..200 pairing as the horizontal picker, here driving brightnessSeekBar
        // and callOnBSStatusChanged2.
        keyPicker!!.wrapSelectorWheel = false
        keyPicker!!.maxValue = 200
        keyPicker!!.minValue = 0
        setPickerTextColor(keyPicker!!, Color.BLACK)
        keyPicker!!.setOnValueChangedListener { _, _, newVal ->
            brightnessSeekBar!!.progress = newVal
        }
        verticalLayout = KeyButton(this)
        auxPanel.makeTransparent()
        val foregroundText = getStringResource("Verticalposition")
        hand2Panel.setTextSize2(textSizeFor(foregroundText.length))
        hand2Panel.label.text = foregroundText
        hand2Panel.label.gravity = Gravity.CENTER
        verticalPanel!!.orientation = LinearLayout.VERTICAL
        verticalPanel!!.addLabel(
            hand2Panel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth())
        )
        verticalPanel!!.addChildNotClickable(
            auxPanel, createLayoutParams(unitSize, 1, OnLock_Service.screenWidth()),
            true
        )
        auxPanel.addChild(
            verticalLayout!!,
            createLayoutParams(unitSize, 1, unitSize)
        )
        auxPanel.addChild(
            createSliderRow(
                brightnessSeekBar!!, unitSize, sliderSize,
                sliderWidth
            ),
            createLayoutParams(
                unitSize, 1,
                OnLock_Service.screenWidth() - unitSize * 2
            )
        )
        auxPanel.layout.addView(
            keyPicker!!,
            createLayoutParams(
                unitSize,
                1, unitSize
            )
        )
        verticalLayout!!.container.setOnClickListener {
            callOnPickerClick3()
        }

        brightnessSeekBar!!.max = 200
        keyAlpha++
        brightnessSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekbar: SeekBar,
                progress: Int, fromUser: Boolean
            ) {
                callOnBSStatusChanged2(seekbar, progress)
            }

            // keyAlpha takes the bar position at the start and the end of a drag.
            override fun onStartTrackingTouch(seekbar: SeekBar) {
                keyAlpha = seekbar.progress
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
                keyAlpha = seekbar.progress
            }
        })

        analogTransparencySetting!!.addChildNotClickable(
            verticalPanel!!,
            createLayoutParams(
                (unitSize * 1.5).toInt(), 1,
                OnLock_Service.screenWidth()
            ), false
        )

        dialPanel = KeyButton(this)
        dialPanel!!.makeTransparent()
        dateSizeLabel = KeyButton(this)

        dateSizeLabel!!.container.setOnClickListener {
            settings.inputFour = !settings.vibrateOn
            if (settings.vibrateOn) seekBarTheme(this@draleren)!!.setPosition(36, 0)
            else seekBarTheme(this@draleren)!!.setPosition(37, 0)
        }

        val buttonP1 = KeyButton(this)
        buttonP1.makeTransparent()

        // The two children span exactly one screen width: unitSize for dateSizeLabel plus
        // screenWidth() - unitSize for the spacer.
        dialPanel!!.addChild(
            dateSizeLabel!!,
            createLayoutParams(
                unitSize,
                0, unitSize
            )
        )
        // The spacer is not clickable through a listener here, so only dateSizeLabel in this row
        // reacts to taps.
        dialPanel!!.addChild(
            buttonP1,
            createLayoutParams(
                unitSize,
                0, OnLock_Service.screenWidth() - unitSize
            )
        )

        analogTransparencySetting!!.addChild(
            dialPanel!!,
            createLayoutParams(unitSize, 1, OnLock_Service.screenWidth())
        )

        // Theme and swatch colours are applied last, once every panel built above exists.
        applyTheme()
        applyColorSwatches()

        return true
    }

    /**
     * Refreshes the colour preview from the four ARGB seek bars. colorDialog2 must be showing with
     * these view ids, and inputField must be set, or the !! and casts throw.
     */
    private fun updateColorPreview() {
        val bg = colorDialog2!!.findViewById<View>(R.id.widgetcolorLayout) as LinearLayout
        val sbA = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
        val sbR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
        val sbG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
        val sbB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar

        val a = sbA.progress
        val r = sbR.progress
        val g = sbG.progress
        val b = sbB.progress

        // The seek bar progress values go straight into Color.argb, so each bar is expected to
        // stay within 0..255.
        bg.setBackgroundColor(Color.argb(a, r, g, b))

        val nA = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_a) as NumberPicker
        val nR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_r) as NumberPicker
        val nG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_g) as NumberPicker
        val nB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_b) as NumberPicker

        // The range is set before the value because NumberPicker clamps a value to its current min
        // and max, so a channel above an older, smaller max would otherwise be cut.
        nA.minValue = 0; nA.maxValue = 255
        nR.minValue = 0; nR.maxValue = 255
        nG.minValue = 0; nG.maxValue = 255
        nB.minValue = 0; nB.maxValue = 255

        nA.value = a
        nR.value = r
        nG.value = g
        nB.value = b

        // Masking with 0xFFFFFF drops the alpha byte, so the hex field shows RGB only. For
        // example, r 255, g 128, b 0 gives "#FF8000" whatever the alpha bar says.
        val hex = String.format("#%06X", (0xFFFFFF and Color.rgb(sbR.progress, sbG.progress, sbB.progress)))
        val hexText = inputField!!
        hexText.setText(hex)
        // White text on dark, mostly opaque colours; black otherwise
        val textColor = if ((r + g + b <= 192 * 3) && (a >= 100)) Color.WHITE else Color.BLACK
        hexText.setTextColor(textColor)
    }

    // Copies the exported images of a theme into internal storage for the parts the theme settings use.
    private fun importThemeImages(dir: String, name: String) {
        if (themeSettings.backgroundImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okbg1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okbg1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.hoursImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okhours1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okhours1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.minutesImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okminutes1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okminutes1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.secondsImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okseconds1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okseconds1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.dialType != 0 && themeSettings.dialType != 1) {
            val file = File(dir, "alwaysclock_" + name + "_okdial1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okdial1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Copies all exported images of a theme into internal storage as the lock screen images.
    private fun importLockscreenImages(name: String) {
        val bgFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okbg1.png")
        if (bgFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okbg1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(bgFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val hoursFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okhours1.png")
        if (hoursFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okhours1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(hoursFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val minutesFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okminutes1.png")
        if (minutesFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okminutes1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(minutesFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val secondsFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okseconds1.png")
        if (secondsFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okseconds1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(secondsFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val dialFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okdial1.png")
        if (dialFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okdial1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(dialFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * These values live as long as the process and outlive any single activity instance. The views
     * here keep a reference to the activity that created them.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var buttonColorIcon: ImageView? = null
        private var dialStyle = 0
        private var handsStyle = 0
        private var fontSize = 0
        private var keyAlpha = 0

        @SuppressLint("StaticFieldLeak")
        private var analogPanel: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch13: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var fontSizeLabel: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var fnRow: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var formatLabel: LabelView? = null
        private var hourRotation = 0
        private var columnCount = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch14: ImageView? = null
        private var dialOffsetX = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch15: ImageView? = null
        private var numberPicker: PickerView? = null

        @SuppressLint("StaticFieldLeak")
        private var backgroundSeekBar: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        private var currentLayout: KeyButton? = null
        private var keyPicker: PickerView? = null

        @SuppressLint("StaticFieldLeak")
        private var brightnessSeekBar: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        private var verticalLayout: KeyButton? = null
        private val themeSettings = ThemeSettings()
        private val controlHandlers = ArrayList<LabelView>()
        /**
         * This is the base unit for every row height and width in setupLayout; halves and
         * multiples of it make up the panels.
         */
        private var unitSize = 150
    }
}
