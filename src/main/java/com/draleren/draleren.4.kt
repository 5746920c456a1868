package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.SeekBar
import java.text.SimpleDateFormat

@SuppressLint("Registered")
class draleren : Activity() {
    private var lockDelay: Int = 0
    private var pageIndex: Int = 0
    private var lockTimeout: Int = 0
    private var centerX: Int = 0
    private var centerY: Int = 0
    private var angle: Int = 0
    private var rowIndex: Int = 0
    private var required: Int = 0
    private var editPosition: Int = 0
    private var editValue: Int = 0
    private var dialogFlags: Int = 0
    private val padding = 0
    private var dimmed: Boolean = false
    private var currentEditText: ThemedEditText? = null
    private var labelRow: LabelView? = null

    private var contentRow: KeyButton? = null
    private var brightnessPanel: KeyButton? = null
    private var calendarPanel: KeyButton? = null
    private var gridPanel: KeyButton? = null
    private var customText2Setting: KeyButton? = null
    private var customFontSetting: KeyButton? = null
    private var backgroundPicker: KeyButton? = null
    private var handsWidget: KeyButton? = null
    private var anglePanel: KeyButton? = null
    private var previewRow: KeyButton? = null
    private var dayXLabel: KeyButton? = null
    private var batteryLabel: KeyButton? = null
    private var alarmPicker: KeyButton? = null
    private var timeFormatRow: KeyButton? = null
    private var dateFormatRow: KeyButton? = null
    private var fontRow: KeyButton? = null
    private var fontColorRow: KeyButton? = null
    private var textSizeRow: KeyButton? = null
    private var hourHandRow: KeyButton? = null
    private var minuteHandRow: KeyButton? = null
    private var secondHandRow: KeyButton? = null
    private var dialRow: KeyButton? = null
    private var markerRow: KeyButton? = null
    private var shadowRow: KeyButton? = null
    private var borderRow: KeyButton? = null
    private var opacityRow: KeyButton? = null
    private var analogDigitalPanel: KeyButton? = null
    private var secondaryPanel: KeyButton? = null
    private var hourPicker: PickerView? = null
    private var edgePosXPicker: PickerView? = null
    private var edgePosXSeekBar: SeekBar? = null
    private var edgePosXPanel: KeyButton? = null
    private var dayYPicker: PickerView? = null
    private var dayYSeekBar: SeekBar? = null
    private var dayYPanel: KeyButton? = null
    private var edgePosYPicker: PickerView? = null
    private var edgePosYSeekBar: SeekBar? = null
    private var edgePosYPanel: KeyButton? = null
    private var dayXPicker: PickerView? = null
    private var dayXSeekBar: SeekBar? = null
    private var dayXPanel: KeyButton? = null
    private var lockScreenRow: KeyButton? = null
    private var soundRow: KeyButton? = null
    private var gestureRow: KeyButton? = null
    private var positionRow: KeyButton? = null
    private var languageRow: KeyButton? = null
    private var backupRow: KeyButton? = null
    private var restoreRow: KeyButton? = null
    private var widthPicker: PickerView? = null
    private var widthSeekBar: SeekBar? = null
    private var widthPanel: KeyButton? = null
    private var heightPicker: PickerView? = null
    private var heightSeekBar: SeekBar? = null
    private var heightPanel: KeyButton? = null
    private var sizePicker: PickerView? = null
    private var sizeSeekBar: SeekBar? = null
    private var brightnessBar: SeekBar? = null
    private var sizePanel: KeyButton? = null
    private var colorRow: KeyButton? = null
    private var keyRow: KeyButton? = null
    private var themeRow: KeyButton? = null
    private var angleSeekBar: SeekBar? = null
    private var opacitySeekBar: SeekBar? = null
    private var bottomPanel: KeyButton? = null
    private var amPanel: KeyButton? = null
    private var ampmPanel: KeyButton? = null
    private var widgetRow: KeyButton? = null
    private var batteryRow: KeyButton? = null
    private var alarmRow: KeyButton? = null
    private var calendarRow: KeyButton? = null

    @SuppressLint("InflateParams")
    private fun applySettings(refresh: Boolean) {
        // Every view used below is built elsewhere, so return until that has happened; without
        // this check the first `!!` would throw.
        if (this.analogDigitalPanel == null) {
            return
        }
        val inflater = this.layoutInflater
        // Both panels are emptied before inflating, so repeated calls replace the layout instead
        // of stacking a new copy each time.
        this.analogDigitalPanel!!.clearChildren()
        this.secondaryPanel!!.clearChildren()
        val analogDigitalLayout = inflater.inflate(R.layout.widget_layout_analogdigital, null) as LinearLayout
        this.analogDigitalPanel!!.getBody().addView(analogDigitalLayout)
        this.analogDigitalPanel!!.setVisibility(View.VISIBLE)
        this.secondaryPanel!!.setVisibility(View.GONE)
        val mode = settings.getClockMode()
        // None of these `when` blocks has an else branch, so an out-of-range value leaves the
        // label showing whatever it showed before.
        when (mode) {
            0 -> analogClockLabel!!.getLabel().setText(this.getStringResource("Digital"))
            1 -> analogClockLabel!!.getLabel().setText(this.getStringResource("analogclock") + "+" + this.getStringResource("Digital"))
            2 -> analogClockLabel!!.getLabel().setText(this.getStringResource("analogclock"))
        }
        val handMode = settings.getHandMode()
        when (handMode) {
            0 -> backgroundLabel!!.getLabel().setText(this.getStringResource("Hide"))
            1 -> backgroundLabel!!.getLabel().setText(this.getStringResource("analogclock"))
        }
        val soundSource = settings.getSoundSource()
        when (soundSource) {
            0 -> exportView!!.getLabel().setText(this.getStringResource("Music"))
            1 -> exportView!!.getLabel().setText(this.getStringResource("Phone"))
            2 -> exportView!!.getLabel().setText(this.getStringResource("Ringtone"))
            3 -> exportView!!.getLabel().setText(this.getStringResource("Alarm"))
        }
        val panelPosition = settings.getPanelPosition()
        // Stays empty for a position outside 0..3, so the text size is then chosen for a length of
        // 0.
        var positionLabel = ""
        when (panelPosition) {
            0 -> positionLabel = this.getStringResource("Top")
            1 -> positionLabel = this.getStringResource("Left")
            2 -> positionLabel = this.getStringResource("Right")
            3 -> positionLabel = this.getStringResource("Bottom")
        }
        // The size is picked from the label length before the text is set, so longer localized
        // words get a size suited to them.
        alignRow!!.setTextSize2(this.textSizeFor(positionLabel.length))
        alignRow!!.getLabel().setText(positionLabel)
        val gestureType = settings.getGestureType()
        when (gestureType) {
            0 -> inputRow!!.getLabel().setText(this.getStringResource("_1touch"))
            1 -> inputRow!!.getLabel().setText(this.getStringResource("Touch2times"))
            2 -> inputRow!!.getLabel().setText(this.getStringResource("password"))
        }
        lockScreenFileLabel!!.getLabel().setText(settings.getLockScreenFileName())
        // Derive the day-name style from the two date patterns.
        if (settings.getDateFormat().contains("EEEE") || settings.getDateFormatAlt().contains("EEEE")) {
            settings.setDayMode(1)
        } else if (settings.getDateFormat().contains("E") || settings.getDateFormatAlt().contains("E")) {
            settings.setDayMode(0)
        } else {
            settings.setDayMode(2)
        }
        val timeLabelMode = settings.getTimeLabelMode()
        when (timeLabelMode) {
            0 -> amPmRow!!.getLabel().setText(this.getStringResource("Short"))
            1 -> amPmRow!!.getLabel().setText(this.getStringResource("Long"))
            2 -> amPmRow!!.getLabel().setText(this.getStringResource("none"))
        }
        // Only 0 maps to White; every other dial type maps to Black.
        if (settings.getDialType() == 0) {
            settings.setInputTwo(this.getStringResource("White"))
        } else {
            settings.setInputTwo(this.getStringResource("Black"))
        }
        when (settings.getFontSize()) {
            0 -> settings.setInputThree(this.getStringResource("Default"))
            1 -> settings.setInputThree(this.getStringResource("default_bold"))
            2 -> settings.setInputThree(this.getStringResource("serif"))
            3 -> settings.setInputThree("BebasNeue")
        }
        backupView!!.getLabel().setText(settings.getDateFormat())
        colorDialog!!.getLabel().setText(settings.getDateFormatAlt())
        dateRow!!.getLabel().setText(settings.getCustomText())
        fontSizeLabel!!.getLabel().setText(settings.getFontText())
        // An empty name shows the localized "none" instead of a blank label.
        if (settings.getBackgroundName() == "") {
            fnRow!!.getLabel().setText(this.getStringResource("none"))
        } else {
            fnRow!!.getLabel().setText(settings.getBackgroundName())
        }
        // Passing false only updates the labels and stored strings; true also redraws the clock
        // and the widget.
        if (refresh) {
            importCount++
            this.updateScreenMetricsAndBackground()
            this.updateClock()
            this.loadHandBitmaps()
            val widget = OnLock_Service.EMPTY_CALLBACK
            // The widget is refreshed only when its service holds an app context, so the cast on
            // the next line never sees null.
            if (widget.getAppContext() != null) {
                widget.refreshWidgetState(OnLock_Service.EMPTY_CALLBACK.getAppContext() as Context)
            }
        }
    }

    private fun setupContent() {
        // The flags and mode are reset before the content view is attached, so the screen never
        // first appears in a previous dialog state.
        this.dialogFlags = 0
        this.applyMode(0)
        this.setContentView(this.contentRow!!.getContainer())
    }

    /**
     * Writes every setting back to its default, then rebuilds the screen from those values.
     */
    private fun loadDefaults() {
        // Default colour table, four components per colour.
        settings.setColorTable(intArrayOf(0, 0, 0, 0, 255, 255, 255, 255, 255, 150, 150, 150, 255, 255, 0, 0, 255, 230, 230, 230, 255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 215, 0, 255, 0, 0, 0, 255, 255, 0, 0, 255, 255, 255, 255, 255, 180, 180, 180, 255, 0, 0, 0, 255, 255, 255, 255, 255, 180, 180, 180, 255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 255, 150, 5, 74, 74, 255, 0, 125, 184, 255, 255, 255, 255, 255, 255, 255, 255))
        // Cleared first, so if the locale lookup below fails the time format stays empty instead
        // of keeping an old value.
        settings.setTimeFormat("")
        settings.setDateFormat("a h:mm ss")
        settings.setInputTwo("")
        settings.setHourLabel("default1hour")
        settings.setMinuteLabel("default1minutes")
        settings.setSecondLabel("default1seconds")
        settings.setInputThree(this.getStringResource("Default"))
        settings.setInputFour("")
        settings.setLabelOne("")
        settings.setLabelTwo("")
        settings.setStyleMode(2)
        settings.setShape(1)
        settings.setAlignment(0)
        settings.setPaddingTop(0)
        settings.setDayMode(0)
        settings.setLabelAlignment(0)
        settings.setRowHeight(0)
        settings.setNumberSize(24)
        settings.setNumberSize2(24)
        settings.setCenterSize(100)
        settings.setKeyAlpha(65)
        settings.setDialSize(0)
        settings.setHandLength(4)
        settings.setHandWidth(6)
        settings.setSecondHandLength(30)
        settings.setSecondaryAlpha(2)
        settings.setMarkerStyle(0)
        settings.setShadowLevel(0)
        settings.setShadowOffset(15)
        settings.setBorderAlpha(200)
        settings.setOpacityValue(255)
        settings.setWidthA(136)
        settings.setWidthB(116)
        settings.setHeightA(100)
        settings.setHeightB(205)
        settings.setHeightC(116)
        settings.setHeightD(100)
        settings.setButtonSize(100)
        settings.setPanelScale(100)
        settings.setScaleA(200)
        settings.setScaleB(200)
        settings.setScaleC(100)
        settings.setScaleD(100)
        settings.setScaleE(200)
        settings.setScaleF(200)
        settings.setScaleG(200)
        settings.setScaleH(100)
        settings.setPortXOffset(76)
        settings.setPortYOffset(0)
        settings.setLineAlpha(95)
        settings.setTextAlign(0)
        settings.setClockEnabled(true)
        settings.setFlagA(false)
        settings.setFlagB(false)
        settings.setFlagC(false)
        settings.setFlagD(false)
        settings.setFlagE(false)
        settings.setFlagF(true)
        settings.setFlagG(false)
        settings.setFlagH(false)
        settings.setFlagI(false)
        settings.setFlagJ(false)
        settings.setFlagK(false)
        settings.setFlagL(true)
        settings.setFlagM(false)
        settings.setFlagN(true)
        settings.setFlagO(false)
        settings.setFlagP(false)
        settings.setFlagQ(true)
        settings.setOverlayFlag(false, this)
        settings.setActivityFlag(false, this)
        settings.setFlagR(false)
        settings.setFlagS(false)
        settings.setFlagT(false)
        settings.setFlagU(false)
        settings.setFlagV(false)
        settings.setFlagW(false)
        settings.setFlagX(false)
        settings.setFlagY(false)
        settings.setFlagZ(false)
        settings.setFlagAA(true)
        try {
            // The cast throws when the platform returns a DateFormat that is not a
            // SimpleDateFormat; the catch then leaves the defaults written above.
            val dateFormat = android.text.format.DateFormat.getDateFormat(this) as SimpleDateFormat
            // Appends the short day name to the locale's date pattern, e.g. "M/d/yy" becomes
            // "M/d/yy EEE".
            settings.setTimeFormat(dateFormat.toLocalizedPattern() + " EEE")
            settings.setDateFormat("a h:mm ss")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Swatches are applied before applySettings, which reads the values just written. If the
        // views are not built yet, applySettings returns early and nothing is redrawn there.
        this.applyColorSwatches()
        this.applySettings(true)
        // Both flags are set before applyTheme so it treats the colours and bitmaps as changed.
        colorChanged = true
        bitmapInvalid = true
        applyTheme()
    }

    /**
     * These fields are shared by every instance of this activity and outlive its recreation, so
     * the views held here belong to whichever instance assigned them last.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var backgroundPanel: KeyButton? = null
        private var dialogMode: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var analogPanel: KeyButton? = null
        private var pickerDirty = false
        @SuppressLint("StaticFieldLeak")
        private var colorSwatch0: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var adWidget: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        private var activeWidget: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        private var analogClockLabel: LabelView? = null
        private var colorChanged = false
        @SuppressLint("StaticFieldLeak")
        private var backgroundLabel: LabelView? = null
        private var importCount: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var exportView: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var alignRow: LabelView? = null
        private var bitmapInvalid = false
        @SuppressLint("StaticFieldLeak")
        private var inputRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var lockScreenFileLabel: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var backupView: LabelView? = null
        private var hourValueCache: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var colorDialog: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var dateRow: LabelView? = null
        private var dayValueCache: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var fontSizeLabel: LabelView? = null
        private var firstSliderValue: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var fnRow: LabelView? = null
        private var secondSliderValue: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var amPmRow: LabelView? = null

        // Shared settings store.
        private val settings: Settings2 = Settings2()
        private val itemListeners: ArrayList<ThemedEditText> = ArrayList()
        private var dialogTheme: Int = 3
        /**
         * -1 lies outside every valid list index.
         */
        private var choiceIndex: Int = -1
    }

    /**
     * NumberPicker adds its inner EditText through addView while it is being built. All three
     * overloads are overridden so the text style is applied whichever one the framework calls.
     */
    inner class DarkNumberPicker(context: Context) : NumberPicker(context) {
        override fun addView(child: View) {
            super.addView(child)
            this.applyDarkText(child)
        }

        override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
            super.addView(child, index, params)
            this.applyDarkText(child)
        }

        override fun addView(child: View, params: ViewGroup.LayoutParams) {
            super.addView(child, params)
            this.applyDarkText(child)
        }

        private fun applyDarkText(view: View) {
            // Only the editable text child is restyled; the picker's other children keep their
            // default look.
            if (view is EditText) {
                val editText = view as EditText
                // setTextSize(float) is in scaled pixels, so this follows the user's font-size
                // setting.
                editText.setTextSize(21.0f)
                // -16777216 is 0xFF000000, opaque black in ARGB.
                editText.setTextColor(-16777216)
            }
        }
    }
}
