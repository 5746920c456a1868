package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

/**
 * This activity builds the settings screen. Its state sits in the companion so that it is shared
 * across instances.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    /**
     * Companion fields are static. Views stored here are shared by every instance of this activity
     * and outlive the one that created them.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var digitalYSeek: SeekBar? = null
        @SuppressLint("StaticFieldLeak")
        private var digitalYButton: Panel? = null
        private var storedMode = 0
        @SuppressLint("StaticFieldLeak")
        private var topBar: Panel? = null
        @SuppressLint("StaticFieldLeak")
        private var bgColorSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var hourHandSwatch: ImageView? = null
        private var digitalXInitCount = 0
        private var digitalYInitCount = 0
        @SuppressLint("StaticFieldLeak")
        private var textColorSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var moveDigitalToggle: Panel? = null
        @SuppressLint("StaticFieldLeak")
        private var keyTextColorSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var edgeColorSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var statusBgSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var okButtonColorSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var styleValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var secondsValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var soundValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var rotationValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var lockscreenValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var lockscreenFileValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var topFormatValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var bottomFormatValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var clockFaceValue: Label? = null
        @SuppressLint("StaticFieldLeak")
        private var fontValue: Label? = null
        private var storedLevel = 0
        @SuppressLint("StaticFieldLeak")
        private var textureValue: Label? = null
        private var storedIndex = 0
        @SuppressLint("StaticFieldLeak")
        private var weekdayStyleValue: Label? = null
        private var storedCount = 0
        @SuppressLint("StaticFieldLeak")
        private var textBorderColorSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var dialColorSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var weekdayPanel: Panel? = null
        @SuppressLint("StaticFieldLeak")
        private var datePanel: Panel? = null
        @SuppressLint("StaticFieldLeak")
        private var minuteHandSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var secondHandSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var weekdayBgSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var weekdayBorderSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var weekdayTextSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var dateBgSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var dateBorderSwatch: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var dateTextSwatch: ImageView? = null
        private var digitalXPicker: ValuePicker? = null
        @SuppressLint("StaticFieldLeak")
        private var digitalXSeek: SeekBar? = null
        @SuppressLint("StaticFieldLeak")
        private var digitalXButton: Panel? = null
        private var digitalYPicker: ValuePicker? = null
        /**
         * One settings object for the whole process. Every handler on this screen reads and writes
         * this instance.
         */
        val settings = CalcSettings()
        private val valueLabels = ArrayList<Label>()
        private var defaultCount = 3
        /**
         * All row sizes on this screen derive from this value: rowHeight / 2 for labels, swatches
         * and toggles, and rowHeight * 1.5 for slider sections.
         */
        private var rowHeight = 150
    }

    private var pendingValue = 0
    private var extraRow: Panel? = null
    private var topSizeSeek: SeekBar? = null
    private var shortNumberToggle: Panel? = null
    private var savedValue = 0
    private var bgColorSection: Panel? = null
    private var weekdayStyleSection: Panel? = null
    private var topSizeButton: Panel? = null
    private var saveLandscapeToggle: Panel? = null
    private var textColorSection: Panel? = null
    private var fontAdjustSection: Panel? = null
    private var bottomSizePicker: ValuePicker? = null
    private var edgeBarToggle: Panel? = null
    private var okButtonColorSection: Panel? = null
    private var bottomSizeSeek: SeekBar? = null
    private var systemVolumeToggle: Panel? = null
    private var lastValue = 0
    private var keyTextColorSection: Panel? = null
    private var bottomSizeButton: Panel? = null
    private var hideLandToggle: Panel? = null
    private var edgeColorSection: Panel? = null
    private var textBorderWidthSection: Panel? = null
    private var sizePicker: ValuePicker? = null
    private var needleColorToggle: Panel? = null
    private var baseValue = 0
    private var statusBgSection: Panel? = null
    private var oledSection: Panel? = null
    private var sizeSeek: SeekBar? = null
    private var dialColorToggle: Panel? = null
    private var offsetValue = 0
    private var hourHandSection: Panel? = null
    private var statusSection: Panel? = null
    private var sizeButton: Panel? = null
    private var oneLineToggle: Panel? = null
    private var limitValue = 0
    private var backupRow: Panel? = null
    private var edgeWidthSection: Panel? = null
    private var upsideDownToggle: Panel? = null
    private var stepValue = 0
    private var hiddenRow: Panel? = null
    private var edgeHeightSection: Panel? = null
    private var dialAlphaPicker: ValuePicker? = null
    private var buttonSpacingSection: Panel? = null
    private var dialAlphaSeek: SeekBar? = null
    private var markValue = 0
    private var spareRow: Panel? = null
    private var longClickHideSection: Panel? = null
    private var quartzToggle: Panel? = null
    private var dialAlphaButton: Panel? = null
    private var reserveRow: Panel? = null
    private var standbyRow: Panel? = null
    private var englishToggle: Panel? = null
    private var handsAlphaPicker: ValuePicker? = null
    private var minuteHandSection: Panel? = null
    private var idleRow: Panel? = null
    private var handsAlphaSeek: SeekBar? = null
    private var secondHandSection: Panel? = null
    private var shakeSection: Panel? = null
    private var batteryToggle: Panel? = null
    private var handsAlphaButton: Panel? = null
    private var weekdayBgSection: Panel? = null
    private var onlyHomeSection: Panel? = null
    private var mediaVolumeToggle: Panel? = null
    private var weekdayXPickers: PickerPair? = null
    private var weekdayBorderSection: Panel? = null
    private var showVolumeSection: Panel? = null
    private var batteryTempToggle: Panel? = null
    private var weekdayXSeek: SeekBar? = null
    private var modeValue = 0
    private var weekdayTextSection: Panel? = null
    private var overallSizePicker: ValuePicker? = null

    /**
     * Builds every settings row once and appends the rows to settingsList. It returns false
     * without doing anything if the rows already exist.
     */
    private fun buildSettingsViews(): Boolean {
        // sizeSection is the first view this method creates. A non-null value means the views were
        // already built, so the method returns false without adding a second copy of every row to
        // settingsList.
        if (sizeSection != null) {
            return false
        }
        // These two sizes are shared by every slider row. With the default rowHeight of 150,
        // thumbSize is (150*0.45).toInt() = 67. On a 1080-wide screen, seekWidth is 1080 - 300 =
        // 780. Each slider row is then a 150 button, a 780 seek bar and a 150 picker, which
        // exactly fills the screen width.
        val thumbSize = (rowHeight * 0.45f).toInt()
        val seekWidth = OnLock_Service.screenWidth - rowHeight * 2
        // This must stay the first assignment, because the guard above uses it as the marker that
        // building has started.
        sizeSection = Panel(this)
        val sizeControls = Panel(this)
        val sizeLabel = Label(this)
        sizeSeek = SeekBar(this)
        sizePicker = ValuePicker(this)
        // The size picker and its seek bar both run from 0 to 120.
        sizePicker!!.setWrapSelectorWheel(false)
        sizePicker!!.setMaxValue(120)
        sizePicker!!.setMinValue(0)
        // -16777216 is 0xFF000000, opaque black in Android's ARGB int form. Every picker on this
        // screen uses it.
        setPickerTextColor(sizePicker!!, -16777216)
        sizePicker!!.setOnValueChangedListener(SizePickerListener)
        sizeButton = Panel(this)
        sizeControls.clearStyle()
        val sizeText = localized("size")
        sizeLabel.setTextSize(textSizeFor(sizeText.length))
        sizeLabel.textView().setText(sizeText)
        // Gravity 17 is Gravity.CENTER, which centres the text on both axes. All labels on this
        // screen use it.
        sizeLabel.textView().setGravity(17)
        sizeSection!!.clearStyle()
        sizeSection!!.setDirection(1)
        sizeSection!!.addLabel(sizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        sizeSection!!.addPanel(sizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        sizeButton!!.frame().setOnClickListener(SizeButtonListener)
        sizeSeek!!.setMax(120)
        sizeSeek!!.setOnSeekBarChangeListener(SizeSeekListener())
        sizeControls.addInline(sizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        sizeControls.addInline(wrapSeekBar(sizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        sizeControls.layout().addView(sizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        // Slider sections are one and a half rows tall because they stack a half-height label
        // (rowHeight / 2) above a full-height control row (rowHeight). With 150 that is 75 + 150 =
        // 225, the same value that (150 * 1.5).toInt() gives.
        settingsList!!.addPanel(sizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        weekdayBgSection = Panel(this)
        weekdayBorderSection = Panel(this)
        weekdayTextSection = Panel(this)
        dateBgSection = Panel(this)
        dateBorderSection = Panel(this)
        dateTextSection = Panel(this)
        val weekdayBgLabel = Label(this)
        val weekdayBgText = localized("dayoftheweek") + " " + localized("Backgroundcolor")
        weekdayBgLabel.setTextSize(textSizeFor(weekdayBgText.length))
        weekdayBgLabel.textView().setText(weekdayBgText)
        weekdayBgLabel.textView().setGravity(17)
        weekdayBgSwatch = ImageView(this)
        val weekdayBorderLabel = Label(this)
        val weekdayBorderText = localized("dayoftheweek") + " " + localized("Bordercolor")
        weekdayBorderLabel.setTextSize(textSizeFor(weekdayBorderText.length))
        weekdayBorderLabel.textView().setText(weekdayBorderText)
        weekdayBorderLabel.textView().setGravity(17)
        weekdayBorderSwatch = ImageView(this)
        val weekdayTextLabel = Label(this)
        val weekdayTextText = localized("dayoftheweek") + " " + localized("textcolor")
        weekdayTextLabel.setTextSize(textSizeFor(weekdayTextText.length))
        weekdayTextLabel.textView().setText(weekdayTextText)
        weekdayTextLabel.textView().setGravity(17)
        weekdayTextSwatch = ImageView(this)
        val dateBgLabel = Label(this)
        val dateBgText = localized("Date") + " " + localized("Backgroundcolor")
        dateBgLabel.setTextSize(textSizeFor(dateBgText.length))
        dateBgLabel.textView().setText(dateBgText)
        dateBgLabel.textView().setGravity(17)
        dateBgSwatch = ImageView(this)
        val dateBorderLabel = Label(this)
        val dateBorderText = localized("Date") + " " + localized("Bordercolor")
        dateBorderLabel.setTextSize(textSizeFor(dateBorderText.length))
        dateBorderLabel.textView().setText(dateBorderText)
        dateBorderLabel.textView().setGravity(17)
        dateBorderSwatch = ImageView(this)
        val dateTextLabel = Label(this)
        val dateTextText = localized("Date") + " " + localized("textcolor")
        dateTextLabel.setTextSize(textSizeFor(dateTextText.length))
        dateTextLabel.textView().setText(dateTextText)
        dateTextLabel.textView().setGravity(17)
        dateTextSwatch = ImageView(this)
        val weekdayBgRow = Panel(this)
        val weekdayBorderRow = Panel(this)
        val weekdayTextRow = Panel(this)
        val dateBgRow = Panel(this)
        val dateBorderRow = Panel(this)
        val dateTextRow = Panel(this)
        weekdayBgRow.setDirection(1)
        weekdayBgRow.addLabel(weekdayBgLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayBgRow.layout().addView(weekdayBgSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        weekdayBorderRow.setDirection(1)
        weekdayBorderRow.addLabel(weekdayBorderLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayBorderRow.layout().addView(weekdayBorderSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        weekdayTextRow.setDirection(1)
        weekdayTextRow.addLabel(weekdayTextLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayTextRow.layout().addView(weekdayTextSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateBgRow.setDirection(1)
        dateBgRow.addLabel(dateBgLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateBgRow.layout().addView(dateBgSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateBorderRow.setDirection(1)
        dateBorderRow.addLabel(dateBorderLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateBorderRow.layout().addView(dateBorderSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateTextRow.setDirection(1)
        dateTextRow.addLabel(dateTextLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateTextRow.layout().addView(dateTextSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        // Each section passes its own id to showColorPicker. The ids 10 to 15 here and those in
        // the later block (1 to 9, 18, 19) must stay distinct, because the id alone tells the
        // picker which colour is being edited.
        weekdayBgSection!!.frame().setOnClickListener { showColorPicker(10) }
        weekdayBorderSection!!.frame().setOnClickListener { showColorPicker(11) }
        weekdayTextSection!!.frame().setOnClickListener { showColorPicker(12) }
        dateBgSection!!.frame().setOnClickListener { showColorPicker(13) }
        dateBorderSection!!.frame().setOnClickListener { showColorPicker(14) }
        dateTextSection!!.frame().setOnClickListener { showColorPicker(15) }
        weekdayBgSection!!.addPanel(weekdayBgRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayBorderSection!!.addPanel(weekdayBorderRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayTextSection!!.addPanel(weekdayTextRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateBgSection!!.addPanel(dateBgRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateBorderSection!!.addPanel(dateBorderRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateTextSection!!.addPanel(dateTextRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        settingsList!!.addPanel(weekdayBgSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayBorderSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayTextSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateBgSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateBorderSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateTextSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        topBar = Panel(this)
        topBar!!.clearStyle()
        bgColorSection = Panel(this)
        textColorSection = Panel(this)
        hourHandSection = Panel(this)
        minuteHandSection = Panel(this)
        secondHandSection = Panel(this)
        dialColorSection = Panel(this)
        weekdaySection = Panel(this)
        dateSection = Panel(this)
        dialColorToggleSection = Panel(this)
        textBorderColorSection = Panel(this)
        okButtonColorSection = Panel(this)
        keyTextColorSection = Panel(this)
        edgeColorSection = Panel(this)
        statusBgSection = Panel(this)
        styleSection = Panel(this)
        secondsSection = Panel(this)
        soundSection = Panel(this)
        rotationSection = Panel(this)
        topFormatSection = Panel(this)
        bottomFormatSection = Panel(this)
        clockFaceSection = Panel(this)
        fontSection = Panel(this)
        topSizeSection = Panel(this)
        bottomSizeSection = Panel(this)
        val textureSection = Panel(this)
        quartzSection = Panel(this)
        oneLineSection = Panel(this)
        upsideDownSection = Panel(this)
        analogSection = Panel(this)
        englishSection = Panel(this)
        needleColorSection = Panel(this)
        digitalXSection = Panel(this)
        digitalYSection = Panel(this)
        val overallSizeSection = Panel(this)
        weekdayStyleSection = Panel(this)
        fontAdjustSection = Panel(this)
        textBorderWidthSection = Panel(this)
        oledSection = Panel(this)
        statusSection = Panel(this)
        edgeWidthSection = Panel(this)
        edgeHeightSection = Panel(this)
        buttonSpacingSection = Panel(this)
        longClickHideSection = Panel(this)
        shakeSection = Panel(this)
        showVolumeSection = Panel(this)
        autoHideSection = Panel(this)
        muteSection = Panel(this)
        screenTextSection = Panel(this)
        shortNumberSection = Panel(this)
        saveLandscapeSection = Panel(this)
        systemVolumeSection = Panel(this)
        hideLandSection = Panel(this)
        moveDigitalSection = Panel(this)
        dialAlphaSection = Panel(this)
        handsAlphaSection = Panel(this)
        weekdayXSection = Panel(this)
        weekdayYSection = Panel(this)
        weekdaySizeSection = Panel(this)
        dateXSection = Panel(this)
        dateYSection = Panel(this)
        dateSizeSection = Panel(this)
        handsWidthSection = Panel(this)
        handsLengthSection = Panel(this)
        batterySection = Panel(this)
        mediaVolumeSection = Panel(this)
        batteryTempSection = Panel(this)
        fahrenheitSection = Panel(this)
        lockscreenSection = Panel(this)
        lockscreenFileSection = Panel(this)
        topSizeSection!!.clearStyle()
        bottomSizeSection!!.clearStyle()
        fontAdjustSection!!.clearStyle()
        textBorderWidthSection!!.clearStyle()
        oledSection!!.clearStyle()
        statusSection!!.clearStyle()
        edgeWidthSection!!.clearStyle()
        edgeHeightSection!!.clearStyle()
        buttonSpacingSection!!.clearStyle()
        longClickHideSection!!.clearStyle()
        digitalXSection!!.clearStyle()
        digitalYSection!!.clearStyle()
        overallSizeSection.clearStyle()
        shakeSection!!.clearStyle()
        showVolumeSection!!.clearStyle()
        autoHideSection!!.clearStyle()
        muteSection!!.clearStyle()
        screenTextSection!!.clearStyle()
        shortNumberSection!!.clearStyle()
        saveLandscapeSection!!.clearStyle()
        systemVolumeSection!!.clearStyle()
        hideLandSection!!.clearStyle()
        moveDigitalSection!!.clearStyle()
        dialAlphaSection!!.clearStyle()
        handsAlphaSection!!.clearStyle()
        weekdayXSection!!.clearStyle()
        weekdayYSection!!.clearStyle()
        weekdaySizeSection!!.clearStyle()
        dateXSection!!.clearStyle()
        dateYSection!!.clearStyle()
        dateSizeSection!!.clearStyle()
        handsWidthSection!!.clearStyle()
        handsLengthSection!!.clearStyle()
        batterySection!!.clearStyle()
        mediaVolumeSection!!.clearStyle()
        batteryTempSection!!.clearStyle()
        fahrenheitSection!!.clearStyle()
        lockscreenSection!!.clearStyle()
        lockscreenFileSection!!.clearStyle()
        topBarStart = Panel(this)
        topBarStart!!.setIcon(1, 2)
        topBarEnd = Panel(this)
        topBarEnd!!.setIcon(1, 2)
        val bgColorRow = Panel(this)
        val textColorRow = Panel(this)
        val hourHandRow = Panel(this)
        val minuteHandRow = Panel(this)
        val secondHandRow = Panel(this)
        val textBorderColorRow = Panel(this)
        val okButtonColorRow = Panel(this)
        val keyTextColorRow = Panel(this)
        val edgeColorRow = Panel(this)
        val statusBgRow = Panel(this)
        val styleRow = Panel(this)
        val secondsRow = Panel(this)
        val soundRow = Panel(this)
        val rotationRow = Panel(this)
        val topFormatRow = Panel(this)
        val bottomFormatRow = Panel(this)
        val clockFaceRow = Panel(this)
        val fontRow = Panel(this)
        val textureRow = Panel(this)
        val quartzRow = Panel(this)
        val oneLineRow = Panel(this)
        val upsideDownRow = Panel(this)
        val analogRow = Panel(this)
        val batteryRow = Panel(this)
        val mediaVolumeRow = Panel(this)
        val batteryTempRow = Panel(this)
        val fahrenheitRow = Panel(this)
        val englishRow = Panel(this)
        val lockscreenRow = Panel(this)
        val lockscreenFileRow = Panel(this)
        val needleColorRow = Panel(this)
        val dialColorRow = Panel(this)
        val weekdayRow = Panel(this)
        val dateRow = Panel(this)
        val dialColorToggleRow = Panel(this)
        val weekdayStyleRow = Panel(this)
        // The ids are not in screen order. Each one is tied to its section, so reordering these
        // lines is harmless, but swapping the numbers would edit the wrong colour.
        bgColorSection!!.frame().setOnClickListener { showColorPicker(4) }
        hourHandSection!!.frame().setOnClickListener { showColorPicker(6) }
        minuteHandSection!!.frame().setOnClickListener { showColorPicker(8) }
        secondHandSection!!.frame().setOnClickListener { showColorPicker(9) }
        dialColorSection!!.frame().setOnClickListener { showColorPicker(7) }
        textColorSection!!.frame().setOnClickListener { showColorPicker(1) }
        textBorderColorSection!!.frame().setOnClickListener { showColorPicker(5) }
        okButtonColorSection!!.frame().setOnClickListener { showColorPicker(2) }
        keyTextColorSection!!.frame().setOnClickListener { showColorPicker(3) }
        edgeColorSection!!.frame().setOnClickListener { showColorPicker(19) }
        statusBgSection!!.frame().setOnClickListener { showColorPicker(18) }
        styleSection!!.frame().setOnClickListener { showStyleDialog() }
        secondsSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Hide"), localized("analogclock"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Showseconds"))
            builder.setSingleChoiceItems(items, settings.secondsMode) { _, which ->
                if (settings.secondsMode != which) {
                    settings.secondsMode = which
                    if (settings.secondsMode == 0) {
                        // findViewById can return null for the seconds hand, and casting null to
                        // ImageView throws. The catch keeps the new mode stored and lets the
                        // refresh below run even then.
                        try {
                            (findViewById<View>(R.id.imghands_seconds) as ImageView).setImageBitmap(null)
                            if (clockPreview != null) {
                                (clockPreview!!.layout().findViewById<View>(R.id.imghands_seconds) as ImageView).setImageBitmap(null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    refreshPreview(true)
                    saveNeeded = true
                    redrawNeeded = true
                    // -1 is a value no clock second can take, so it cannot match the current
                    // second.
                    lastSecond = -1
                }
            }
            // The choice is already applied when an item is tapped, in the listener above. The
            // positive button only adds a way to leave the dialog. The same holds for the sound,
            // rotation and weekday dialogs.
            builder.setPositiveButton(resources.getString(android.R.string.ok), SecondsOkListener)
            builder.show()
        }
        soundSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Music"), localized("Phone"), localized("Ringtone"), localized("Alarm"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Sound"))
            builder.setSingleChoiceItems(items, settings.soundStream) { _, which ->
                if (settings.soundStream != which) {
                    settings.soundStream = which
                    saveNeeded = true
                    if (OnLock_Service.serviceContext != null) {
                        OnLock_Service.refreshOverlay(OnLock_Service.serviceContext!!, false)
                    }
                    // The keys are in the same order as the items array above, so the label shows
                    // the name of the chosen stream.
                    val key = when (settings.soundStream) {
                        0 -> "Music"
                        1 -> "Phone"
                        2 -> "Ringtone"
                        3 -> "Alarm"
                        else -> return@setSingleChoiceItems
                    }
                    soundValue!!.textView().setText(localized(key))
                }
            }
            builder.setPositiveButton(resources.getString(android.R.string.ok), SoundOkListener)
            builder.show()
        }
        rotationSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Top"), localized("Left"), localized("Right"), localized("Bottom"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Rotationbutton"))
            builder.setSingleChoiceItems(items, settings.rotationButtonPosition) { _, which ->
                if (settings.rotationButtonPosition != which) {
                    settings.rotationButtonPosition = which
                    // layoutVersion is bumped so that anything comparing against the old value
                    // sees a layout change. Only the rotation and hide-in-landscape settings on
                    // this screen bump it.
                    layoutVersion += 1
                    saveNeeded = true
                    refreshPreview(true)
                }
            }
            builder.setPositiveButton(resources.getString(android.R.string.ok), RotationOkListener)
            builder.show()
        }
        topFormatSection!!.frame().setOnClickListener { showLineFormatDialog(0) }
        bottomFormatSection!!.frame().setOnClickListener { showLineFormatDialog(1) }
        clockFaceSection!!.frame().setOnClickListener { showClockFaceDialog() }
        fontSection!!.frame().setOnClickListener { showFontDialog() }
        textureSection.frame().setOnClickListener { showTextureDialog() }
        weekdayStyleSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Short"), localized("Long"), localized("none"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Dayoftheweek"))
            builder.setSingleChoiceItems(items, settings.weekdayStyle) { _, which ->
                if (settings.weekdayStyle != which) {
                    settings.weekdayStyle = which
                    val style = settings.weekdayStyle
                    // The choice indices follow the items array above: 0 is Short, 1 is Long and 2
                    // is none. Short and Long rewrite runs of the letter E in topLineFormat first
                    // and move on to bottomLineFormat only when the top line gives no match. Any
                    // other index is stored but leaves both formats untouched.
                    if (style != 0) {
                        if (style != 1) {
                            if (style == 2) {
                                // Style 2 strips every uppercase E from both lines, whatever the
                                // run length or its position in the pattern. For example, "EEE
                                // HH:mm" becomes " HH:mm" here, and the trim below then deals only
                                // with trailing spaces, not leading ones.
                                settings.topLineFormat = Regex("E").replace(settings.topLineFormat, "")
                                settings.bottomLineFormat = Regex("E").replace(settings.bottomLineFormat, "")
                            }
                        } else if (settings.topLineFormat.contains("EEEEE")) {
                            settings.topLineFormat = settings.topLineFormat.replace("EEEEE", "EEEE")
                        } else if (!settings.topLineFormat.contains("EEEE")) {
                            if (settings.topLineFormat.contains("EEE")) {
                                settings.topLineFormat = settings.topLineFormat.replace("EEE", "EEEE")
                            } else if (settings.topLineFormat.contains("EE")) {
                                settings.topLineFormat = settings.topLineFormat.replace("EE", "EEEE")
                            } else if (!settings.topLineFormat.contains("E")) {
                                // Reached only when the top line has no E at all. The bottom line
                                // then goes through the same longest-first chain as the top line:
                                // five Es become four, three or two Es become four, and a lone E
                                // run becomes four.
                                if (settings.bottomLineFormat.contains("EEEEE")) {
                                    settings.bottomLineFormat = settings.bottomLineFormat.replace("EEEEE", "EEEE")
                                } else if (!settings.bottomLineFormat.contains("EEEE")) {
                                    if (settings.bottomLineFormat.contains("EEE")) {
                                        settings.bottomLineFormat = settings.bottomLineFormat.replace("EEE", "EEEE")
                                    } else if (settings.bottomLineFormat.contains("EE")) {
                                        settings.bottomLineFormat = settings.bottomLineFormat.replace("EE", "EEEE")
                                    } else if (!settings.bottomLineFormat.contains("E")) {
                                        if (!settings.bottomLineFormat.contains("EEEE")) {
                                            // Only a bottom line with no E at all gets a new
                                            // four-letter run, with a separating space. For
                                            // example, "MM/dd" becomes "MM/dd EEEE". The
                                            // contains("EEEE") test in front of it always passes
                                            // on this path, because a string with no E cannot
                                            // contain "EEEE".
                                            settings.bottomLineFormat = settings.bottomLineFormat + " EEEE"
                                        }
                                    } else {
                                        settings.bottomLineFormat = settings.bottomLineFormat.replace("E", "EEEE")
                                    }
                                }
                            } else {
                                // The top line holds only single Es at this point, because the
                                // longer runs were tested above. Every one of them becomes four.
                                // For example, "E HH:mm" becomes "EEEE HH:mm", and "E d E" becomes
                                // "EEEE d EEEE".
                                settings.topLineFormat = settings.topLineFormat.replace("E", "EEEE")
                            }
                        }
                    } else if (!settings.topLineFormat.contains("EEEE")) {
                        if (settings.bottomLineFormat.contains("EEEE")) {
                            settings.bottomLineFormat = settings.bottomLineFormat.replace("EEEE", "EEE")
                        } else if (!settings.bottomLineFormat.contains("E")) {
                            // Appended with a leading space so the new field does not join the
                            // last token. For example, "MM/dd" becomes "MM/dd E". This runs only
                            // when neither line has "EEEE" and the bottom line has no E at all.
                            settings.bottomLineFormat = settings.bottomLineFormat + " E"
                        }
                    } else {
                        // Every four-letter run in the top line becomes three. For example, "EEEE
                        // d" becomes "EEE d". The bottom line is not checked in this case, so it
                        // keeps whatever weekday run it already has.
                        settings.topLineFormat = settings.topLineFormat.replace("EEEE", "EEE")
                    }
                    // drop trailing whitespace left by the edits above
                    settings.topLineFormat = Regex("\\s+$").replace(settings.topLineFormat, "")
                    settings.bottomLineFormat = Regex("\\s+$").replace(settings.bottomLineFormat, "")
                    // The preview is redrawn and saving is flagged only after both lines have been
                    // rewritten and trimmed. A partial format is therefore never rendered or
                    // marked for saving.
                    refreshPreview(true)
                    saveNeeded = true
                }
            }
            builder.setPositiveButton(resources.getString(android.R.string.ok), WeekdayStyleOkListener)
            builder.show()
        }
        val bgColorLabel = Label(this)
        val bgColorText = localized("backgroundcolor")
        bgColorLabel.setTextSize(textSizeFor(bgColorText.length))
        bgColorLabel.textView().setText(bgColorText)
        bgColorLabel.textView().setGravity(17)
        bgColorSwatch = ImageView(this)
        val hourHandLabel = Label(this)
        val hourHandText = localized("Hourhandcolor")
        hourHandLabel.setTextSize(textSizeFor(hourHandText.length))
        hourHandLabel.textView().setText(hourHandText)
        hourHandLabel.textView().setGravity(17)
        hourHandSwatch = ImageView(this)
        val minuteHandLabel = Label(this)
        val minuteHandText = localized("Minutehandcolor")
        minuteHandLabel.setTextSize(textSizeFor(minuteHandText.length))
        minuteHandLabel.textView().setText(minuteHandText)
        minuteHandLabel.textView().setGravity(17)
        minuteHandSwatch = ImageView(this)
        val secondHandLabel = Label(this)
        val secondHandText = localized("Secondhandcolor")
        secondHandLabel.setTextSize(textSizeFor(secondHandText.length))
        secondHandLabel.textView().setText(secondHandText)
        secondHandLabel.textView().setGravity(17)
        secondHandSwatch = ImageView(this)
        val dialColorLabel = Label(this)
        val dialColorText = localized("Clockdialcolor")
        dialColorLabel.setTextSize(textSizeFor(dialColorText.length))
        dialColorLabel.textView().setText(dialColorText)
        dialColorLabel.textView().setGravity(17)
        dialColorSwatch = ImageView(this)
        val weekdayLabel = Label(this)
        val weekdayText = localized("dayoftheweek")
        weekdayLabel.setTextSize(textSizeFor(weekdayText.length))
        weekdayLabel.textView().setText(weekdayText)
        weekdayLabel.textView().setGravity(17)
        weekdayPanel = Panel(this)
        val dateLabel = Label(this)
        val dateText = localized("Date")
        dateLabel.setTextSize(textSizeFor(dateText.length))
        dateLabel.textView().setText(dateText)
        dateLabel.textView().setGravity(17)
        datePanel = Panel(this)
        val textColorLabel = Label(this)
        val textColorText = localized("textcolor")
        textColorLabel.setTextSize(textSizeFor(textColorText.length))
        textColorLabel.textView().setText(textColorText)
        textColorLabel.textView().setGravity(17)
        textColorSwatch = ImageView(this)
        val textBorderColorLabel = Label(this)
        val textBorderColorText = localized("Textbordercolor")
        textBorderColorLabel.setTextSize(textSizeFor(textBorderColorText.length))
        textBorderColorLabel.textView().setText(textBorderColorText)
        textBorderColorLabel.textView().setGravity(17)
        textBorderColorSwatch = ImageView(this)
        val okButtonColorLabel = Label(this)
        val okButtonColorText = localized("OKbuttoncolor")
        okButtonColorLabel.setTextSize(textSizeFor(okButtonColorText.length))
        okButtonColorLabel.textView().setText(okButtonColorText)
        okButtonColorLabel.textView().setGravity(17)
        okButtonColorSwatch = ImageView(this)
        val keyTextColorLabel = Label(this)
        // This label uses the same "textcolor" key as the main text colour row. The two rows
        // differ only in their colour picker ids, 3 and 1.
        val keyTextColorText = localized("textcolor")
        keyTextColorLabel.setTextSize(textSizeFor(keyTextColorText.length))
        keyTextColorLabel.textView().setText(keyTextColorText)
        keyTextColorLabel.textView().setGravity(17)
        keyTextColorSwatch = ImageView(this)
        val edgeColorLabel = Label(this)
        val edgeColorText = localized("EdgeColor")
        edgeColorLabel.setTextSize(textSizeFor(edgeColorText.length))
        edgeColorLabel.textView().setText(edgeColorText)
        edgeColorLabel.textView().setGravity(17)
        edgeColorSwatch = ImageView(this)
        val statusBgLabel = Label(this)
        val statusBgText = localized("StatusBgColor")
        statusBgLabel.setTextSize(textSizeFor(statusBgText.length))
        statusBgLabel.textView().setText(statusBgText)
        statusBgLabel.textView().setGravity(17)
        statusBgSwatch = ImageView(this)
        val textureLabel = Label(this)
        val textureText = localized("bgtexture")
        textureLabel.setTextSize(textSizeFor(textureText.length))
        textureLabel.textView().setText(textureText)
        textureLabel.textView().setGravity(17)
        textureValue = Label(this)
        val quartzLabel = Label(this)
        quartzLabel.setTextSize(20.0f)
        quartzLabel.textView().setText(localized("analogclock") + " QUARTZ")
        quartzLabel.textView().setGravity(17)
        quartzToggle = Panel(this)
        // Only the flag and the icon change. The English, battery, media-volume, temperature and
        // Fahrenheit toggles below behave the same way. Icon 24 marks the on state and 25 the off
        // state throughout this screen.
        quartzToggle!!.frame().setOnClickListener {
            val enabled = !settings.showQuartz
            settings.showQuartz = enabled
            quartzToggle!!.setIcon(if (settings.showQuartz) 24 else 25, 0)
        }
        val oneLineLabel = Label(this)
        oneLineLabel.setTextSize(20.0f)
        oneLineLabel.textView().setText(localized("Oneline"))
        oneLineLabel.textView().setGravity(17)
        oneLineToggle = Panel(this)
        // The stored one-line value is re-applied through the setter, with this activity as
        // context, before the toggle's click handler is attached.
        settings.setOneLine(settings.oneLine, this)
        // The setter receives the clicked view's context rather than the activity reference.
        oneLineToggle!!.frame().setOnClickListener { arg0 ->
            val enabled = !settings.oneLine
            settings.setOneLine(enabled, arg0.context)
            oneLineToggle!!.setIcon(if (settings.oneLine) 24 else 25, 0)
        }
        val upsideDownLabel = Label(this)
        upsideDownLabel.setTextSize(20.0f)
        upsideDownLabel.textView().setText(localized("Upsidedown"))
        upsideDownLabel.textView().setGravity(17)
        upsideDownToggle = Panel(this)
        upsideDownToggle!!.frame().setOnClickListener { arg0 ->
            val enabled = !settings.upsideDown
            settings.setUpsideDown(enabled, arg0.context)
            upsideDownToggle!!.setIcon(if (settings.upsideDown) 24 else 25, 0)
        }
        // The upside-down icon is set from the stored value at build time.
        upsideDownToggle!!.setIcon(if (settings.upsideDown) 24 else 25, 0)
        val analogLabel = Label(this)
        analogLabel.setTextSize(20.0f)
        analogLabel.textView().setText(localized("analogclock"))
        analogLabel.textView().setGravity(17)
        val englishLabel = Label(this)
        englishLabel.setTextSize(20.0f)
        englishLabel.textView().setText(localized("English"))
        englishLabel.textView().setGravity(17)
        englishToggle = Panel(this)
        englishToggle!!.frame().setOnClickListener {
            val enabled = !settings.useEnglish
            settings.useEnglish = enabled
            englishToggle!!.setIcon(if (settings.useEnglish) 24 else 25, 0)
        }
        val batteryLabel = Label(this)
        batteryLabel.setTextSize(20.0f)
        batteryLabel.textView().setText(localized("Battery"))
        batteryLabel.textView().setGravity(17)
        batteryToggle = Panel(this)
        batteryToggle!!.frame().setOnClickListener {
            val enabled = !settings.showBattery
            settings.showBattery = enabled
            batteryToggle!!.setIcon(if (settings.showBattery) 24 else 25, 0)
        }
        val mediaVolumeLabel = Label(this)
        mediaVolumeLabel.setTextSize(20.0f)
        mediaVolumeLabel.textView().setText(localized("MediaVolume"))
        mediaVolumeLabel.textView().setGravity(17)
        mediaVolumeToggle = Panel(this)
        mediaVolumeToggle!!.frame().setOnClickListener {
            val enabled = !settings.showMediaVolume
            settings.showMediaVolume = enabled
            mediaVolumeToggle!!.setIcon(if (settings.showMediaVolume) 24 else 25, 0)
        }
        val batteryTempLabel = Label(this)
        batteryTempLabel.setTextSize(20.0f)
        batteryTempLabel.textView().setText(localized("BatteryTemparature"))
        batteryTempLabel.textView().setGravity(17)
        batteryTempToggle = Panel(this)
        batteryTempToggle!!.frame().setOnClickListener {
            val enabled = !settings.showBatteryTemperature
            settings.showBatteryTemperature = enabled
            batteryTempToggle!!.setIcon(if (settings.showBatteryTemperature) 24 else 25, 0)
        }
        val fahrenheitLabel = Label(this)
        fahrenheitLabel.setTextSize(20.0f)
        // The degree-Fahrenheit sign is set as a literal and not passed through localized.
        fahrenheitLabel.textView().setText("\u00b0F")
        fahrenheitLabel.textView().setGravity(17)
        fahrenheitToggle = Panel(this)
        fahrenheitToggle!!.frame().setOnClickListener {
            val enabled = !settings.useFahrenheit
            settings.useFahrenheit = enabled
            fahrenheitToggle!!.setIcon(if (settings.useFahrenheit) 24 else 25, 0)
        }
        val needleColorLabel = Label(this)
        val needleColorText = localized("Clockneedlecolor")
        needleColorLabel.setTextSize(textSizeFor(needleColorText.length))
        needleColorLabel.textView().setText(needleColorText)
        needleColorLabel.textView().setGravity(17)
        needleColorToggle = Panel(this)
        needleColorToggle!!.frame().setOnClickListener {
            val enabled = !settings.customNeedleColor
            settings.customNeedleColor = enabled
            needleColorToggle!!.setIcon(if (settings.customNeedleColor) 24 else 25, 0)
        }
        val dialColorToggleLabel = Label(this)
        val dialColorToggleText = localized("Clockdialcolor")
        dialColorToggleLabel.setTextSize(textSizeFor(dialColorToggleText.length))
        dialColorToggleLabel.textView().setText(dialColorToggleText)
        dialColorToggleLabel.textView().setGravity(17)
        dialColorToggle = Panel(this)
        dialColorToggle!!.frame().setOnClickListener {
            val enabled = !settings.customDialColor
            settings.customDialColor = enabled
            dialColorToggle!!.setIcon(if (settings.customDialColor) 24 else 25, 0)
            // Slots 29, 30 and 31 of settings.colors are read as red, green and blue. They are
            // read after customDialColor has been flipped, whichever way it went, so the text
            // preset below can change on both enabling and disabling.
            val red = settings.colors[29]
            val green = settings.colors[30]
            val blue = settings.colors[31]
            // The text colour preset is adjusted only for clockStyle 1 or 2. For every other
            // style, tapping this toggle changes the dial flag and dial colours but leaves the
            // text colour alone.
            if (settings.clockStyle == 1 || settings.clockStyle == 2) {
                // bright dial gets white text, dark dial gets black text
                val sum = red + green + blue
                // The sum of three channels runs from 0 to 765, and 362 sits just below the
                // midpoint of 382. For example, 200+200+200=600 takes the first preset, while
                // 100+100+100=300 takes the second. A sum of exactly 362 still counts as the lower
                // side.
                if (sum > 362) {
                    settings.setTextColorPreset(0, localized("White"))
                } else {
                    settings.setTextColorPreset(1, localized("Black"))
                }
            }
            // applyDialColors runs before the version counter is bumped. Anything that compares
            // dialColorVersion therefore sees the new number only once the colours have already
            // been applied.
            applyDialColors()
            dialColorVersion++
        }
        weekdayPanel!!.frame().setOnClickListener(WeekdayPanelListener)
        datePanel!!.frame().setOnClickListener(DatePanelListener)
        val weekdayStyleLabel = Label(this)
        weekdayStyleLabel.setTextSize(20.0f)
        weekdayStyleLabel.textView().setText(localized("Dayoftheweek"))
        weekdayStyleLabel.textView().setGravity(17)
        weekdayStyleValue = Label(this)
        val styleLabel = Label(this)
        val styleText = localized("Choosestyle")
        styleLabel.setTextSize(textSizeFor(styleText.length))
        styleLabel.textView().setText(styleText)
        styleLabel.textView().setGravity(17)
        styleValue = Label(this)
        val secondsLabel = Label(this)
        val secondsText = localized("Showseconds")
        secondsLabel.setTextSize(textSizeFor(secondsText.length))
        secondsLabel.textView().setText(secondsText)
        secondsLabel.textView().setGravity(17)
        secondsValue = Label(this)
        val soundLabel = Label(this)
        val soundText = localized("Sound")
        soundLabel.setTextSize(textSizeFor(soundText.length))
        soundLabel.textView().setText(soundText)
        soundLabel.textView().setGravity(17)
        soundValue = Label(this)
        val rotationLabel = Label(this)
        val rotationText = localized("Rotationbutton")
        rotationLabel.setTextSize(textSizeFor(rotationText.length))
        rotationLabel.textView().setText(rotationText)
        rotationLabel.textView().setGravity(17)
        rotationValue = Label(this)
        val topFormatLabel = Label(this)
        val topFormatText = localized("Top")
        topFormatLabel.setTextSize(textSizeFor(topFormatText.length))
        topFormatLabel.textView().setText(topFormatText)
        topFormatLabel.textView().setGravity(17)
        topFormatValue = Label(this)
        val bottomFormatLabel = Label(this)
        val bottomFormatText = localized("Bottom")
        bottomFormatLabel.setTextSize(textSizeFor(bottomFormatText.length))
        bottomFormatLabel.textView().setText(bottomFormatText)
        bottomFormatLabel.textView().setGravity(17)
        bottomFormatValue = Label(this)
        val clockFaceLabel = Label(this)
        val clockFaceText = localized("analogclock")
        clockFaceLabel.setTextSize(textSizeFor(clockFaceText.length))
        clockFaceLabel.textView().setText(clockFaceText)
        clockFaceLabel.textView().setGravity(17)
        clockFaceValue = Label(this)
        val fontLabel = Label(this)
        val fontText = localized("Fonts")
        fontLabel.setTextSize(textSizeFor(fontText.length))
        fontLabel.textView().setText(fontText)
        fontLabel.textView().setGravity(17)
        fontValue = Label(this)
        val topSizeLabel = Label(this)
        val topSizeControls = Panel(this)
        topSizeSeek = SeekBar(this)
        topSizePicker = ValuePicker(this)
        topSizePicker!!.setWrapSelectorWheel(false)
        topSizePicker!!.setMaxValue(200)
        topSizePicker!!.setMinValue(0)
        topSizePicker!!.setOnValueChangedListener(TopSizePickerListener)
        setPickerTextColor(topSizePicker!!, -16777216)
        topSizeButton = Panel(this)
        topSizeControls.clearStyle()
        val topSizeText = localized("Top") + " " + localized("size")
        topSizeLabel.setTextSize(textSizeFor(topSizeText.length))
        topSizeLabel.textView().setText(topSizeText)
        topSizeLabel.textView().setGravity(17)
        topSizeSection!!.setDirection(1)
        topSizeSection!!.addLabel(topSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        topSizeSection!!.addPanel(topSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        topSizeButton!!.frame().setOnClickListener(TopSizeButtonListener)
        topSizeSeek!!.setMax(200)
        topSizeSeek!!.setOnSeekBarChangeListener(TopSizeSeekListener())
        val bottomSizeControls = Panel(this)
        val bottomSizeLabel = Label(this)
        bottomSizeSeek = SeekBar(this)
        bottomSizePicker = ValuePicker(this)
        bottomSizePicker!!.setWrapSelectorWheel(false)
        bottomSizePicker!!.setMaxValue(200)
        bottomSizePicker!!.setMinValue(0)
        setPickerTextColor(bottomSizePicker!!, -16777216)
        bottomSizePicker!!.setOnValueChangedListener(BottomSizePickerListener)
        bottomSizeButton = Panel(this)
        bottomSizeControls.clearStyle()
        val bottomSizeText = localized("Bottom") + " " + localized("size")
        bottomSizeLabel.setTextSize(textSizeFor(bottomSizeText.length))
        bottomSizeLabel.textView().setText(bottomSizeText)
        bottomSizeLabel.textView().setGravity(17)
        bottomSizeSection!!.setDirection(1)
        bottomSizeSection!!.addLabel(bottomSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bottomSizeSection!!.addPanel(bottomSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        // A length of zero or below counts as empty.
        settings.bottomEmpty = settings.bottomLength <= 0
        bottomSizeButton!!.frame().setOnClickListener(BottomSizeButtonListener)
        bottomSizeSeek!!.setMax(200)
        bottomSizeSeek!!.setOnSeekBarChangeListener(BottomSizeSeekListener())
        val fontAdjustControls = Panel(this)
        val fontAdjustLabel = Label(this)
        fontAdjustSeek = SeekBar(this)
        fontAdjustPicker = ValuePicker(this)
        fontAdjustPicker!!.setWrapSelectorWheel(false)
        fontAdjustPicker!!.setMaxValue(200)
        fontAdjustPicker!!.setMinValue(0)
        setPickerTextColor(fontAdjustPicker!!, -16777216)
        fontAdjustPicker!!.setOnValueChangedListener(FontAdjustPickerListener)
        fontAdjustButton = Panel(this)
        fontAdjustControls.clearStyle()
        fontAdjustLabel.setTextSize(21.0f)
        fontAdjustLabel.textView().setText(localized("Fontadjustment"))
        fontAdjustLabel.textView().setGravity(17)
        fontAdjustSection!!.setDirection(1)
        fontAdjustSection!!.addLabel(fontAdjustLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fontAdjustSection!!.addPanel(fontAdjustControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        fontAdjustButton!!.frame().setOnClickListener(FontAdjustButtonListener)
        fontAdjustSeek!!.setMax(200)
        fontAdjustSeek!!.setOnSeekBarChangeListener(FontAdjustSeekListener())
        val borderWidthControls = Panel(this)
        val borderWidthLabel = Label(this)
        borderWidthSeek = SeekBar(this)
        borderWidthPicker = ValuePicker(this)
        borderWidthPicker!!.setWrapSelectorWheel(false)
        borderWidthPicker!!.setMaxValue(200)
        borderWidthPicker!!.setMinValue(0)
        setPickerTextColor(borderWidthPicker!!, -16777216)
        borderWidthPicker!!.setOnValueChangedListener(BorderWidthPickerListener)
        borderWidthButton = Panel(this)
        borderWidthControls.clearStyle()
        borderWidthLabel.setTextSize(21.0f)
        borderWidthLabel.textView().setText(localized("Textborderthickness"))
        borderWidthLabel.textView().setGravity(17)
        textBorderWidthSection!!.setDirection(1)
        textBorderWidthSection!!.addLabel(borderWidthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textBorderWidthSection!!.addPanel(borderWidthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        borderWidthButton!!.frame().setOnClickListener(BorderWidthButtonListener)
        borderWidthSeek!!.setMax(200)
        borderWidthSeek!!.setOnSeekBarChangeListener(BorderWidthSeekListener())
        val oledControls = Panel(this)
        val oledLabel = Label(this)
        oledSeek = SeekBar(this)
        oledPicker = ValuePicker(this)
        oledPicker!!.setWrapSelectorWheel(false)
        // The OLED picker and seek bar share the range 0 to 10. Status uses 0 to 7, spacing 0 to
        // 10 and long-click hiding 0 to 30. Each picker and its seek bar must keep the same
        // bounds.
        oledPicker!!.setMaxValue(10)
        oledPicker!!.setMinValue(0)
        setPickerTextColor(oledPicker!!, -16777216)
        oledPicker!!.setOnValueChangedListener(OledPickerListener)
        oledButton = Panel(this)
        oledControls.clearStyle()
        oledLabel.setTextSize(21.0f)
        oledLabel.textView().setText(localized("OLED"))
        oledLabel.textView().setGravity(17)
        oledSection!!.setDirection(1)
        oledSection!!.addLabel(oledLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        oledSection!!.addPanel(oledControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        oledButton!!.frame().setOnClickListener(OledButtonListener)
        oledSeek!!.setMax(10)
        oledSeek!!.setOnSeekBarChangeListener(OledSeekListener())
        val statusControls = Panel(this)
        val statusLabel = Label(this)
        statusSeek = SeekBar(this)
        statusPicker = ValuePicker(this)
        statusPicker!!.setWrapSelectorWheel(false)
        statusPicker!!.setMaxValue(7)
        statusPicker!!.setMinValue(0)
        setPickerTextColor(statusPicker!!, -16777216)
        statusPicker!!.setOnValueChangedListener(StatusPickerListener)
        statusButton = Panel(this)
        statusControls.clearStyle()
        statusLabel.setTextSize(21.0f)
        statusLabel.textView().setText(localized("Status"))
        statusLabel.textView().setGravity(17)
        statusSection!!.setDirection(1)
        statusSection!!.addLabel(statusLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        statusSection!!.addPanel(statusControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        statusButton!!.frame().setOnClickListener(StatusButtonListener)
        statusSeek!!.setMax(7)
        statusSeek!!.setOnSeekBarChangeListener(StatusSeekListener())
        val edgeWidthControls = Panel(this)
        val edgeWidthLabel = Label(this)
        edgeWidthSeek = SeekBar(this)
        edgeWidthPicker = ValuePicker(this)
        edgeWidthPicker!!.setWrapSelectorWheel(false)
        edgeWidthPicker!!.setMaxValue(200)
        edgeWidthPicker!!.setMinValue(0)
        setPickerTextColor(edgeWidthPicker!!, -16777216)
        edgeWidthPicker!!.setOnValueChangedListener(EdgeWidthPickerListener)
        edgeWidthButton = Panel(this)
        edgeWidthControls.clearStyle()
        edgeWidthLabel.setTextSize(21.0f)
        edgeWidthLabel.textView().setText(localized("EdgeWidth"))
        edgeWidthLabel.textView().setGravity(17)
        edgeWidthSection!!.setDirection(1)
        edgeWidthSection!!.addLabel(edgeWidthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeWidthSection!!.addPanel(edgeWidthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        edgeWidthButton!!.frame().setOnClickListener(EdgeWidthButtonListener)
        edgeWidthSeek!!.setMax(200)
        edgeWidthSeek!!.setOnSeekBarChangeListener(EdgeWidthSeekListener())
        val edgeHeightControls = Panel(this)
        val edgeHeightLabel = Label(this)
        edgeHeightSeek = SeekBar(this)
        edgeHeightPicker = ValuePicker(this)
        edgeHeightPicker!!.setWrapSelectorWheel(false)
        edgeHeightPicker!!.setMaxValue(200)
        edgeHeightPicker!!.setMinValue(0)
        setPickerTextColor(edgeHeightPicker!!, -16777216)
        edgeHeightPicker!!.setOnValueChangedListener(EdgeHeightPickerListener)
        edgeHeightButton = Panel(this)
        edgeHeightControls.clearStyle()
        edgeHeightLabel.setTextSize(21.0f)
        edgeHeightLabel.textView().setText(localized("EdgeHeight"))
        edgeHeightLabel.textView().setGravity(17)
        edgeHeightSection!!.setDirection(1)
        edgeHeightSection!!.addLabel(edgeHeightLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeHeightSection!!.addPanel(edgeHeightControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        edgeHeightButton!!.frame().setOnClickListener(EdgeHeightButtonListener)
        edgeHeightSeek!!.setMax(200)
        edgeHeightSeek!!.setOnSeekBarChangeListener(EdgeHeightSeekListener())
        val spacingControls = Panel(this)
        val spacingLabel = Label(this)
        spacingSeek = SeekBar(this)
        spacingPicker = ValuePicker(this)
        spacingPicker!!.setWrapSelectorWheel(false)
        spacingPicker!!.setMaxValue(10)
        spacingPicker!!.setMinValue(0)
        setPickerTextColor(spacingPicker!!, -16777216)
        spacingPicker!!.setOnValueChangedListener(SpacingPickerListener)
        spacingButton = Panel(this)
        spacingControls.clearStyle()
        spacingLabel.setTextSize(21.0f)
        spacingLabel.textView().setText(localized("Buttonspacing"))
        spacingLabel.textView().setGravity(17)
        buttonSpacingSection!!.setDirection(1)
        buttonSpacingSection!!.addLabel(spacingLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        buttonSpacingSection!!.addPanel(spacingControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        spacingButton!!.frame().setOnClickListener(SpacingButtonListener)
        spacingSeek!!.setMax(10)
        spacingSeek!!.setOnSeekBarChangeListener(SpacingSeekListener())
        val longClickControls = Panel(this)
        val longClickLabel = Label(this)
        longClickSeek = SeekBar(this)
        longClickPicker = ValuePicker(this)
        longClickPicker!!.setWrapSelectorWheel(false)
        longClickPicker!!.setMaxValue(30)
        longClickPicker!!.setMinValue(0)
        setPickerTextColor(longClickPicker!!, -16777216)
        longClickPicker!!.setOnValueChangedListener(LongClickPickerListener)
        longClickButton = Panel(this)
        longClickControls.clearStyle()
        longClickLabel.setTextSize(21.0f)
        longClickLabel.textView().setText(localized("LongclkHide"))
        longClickLabel.textView().setGravity(17)
        longClickHideSection!!.setDirection(1)
        longClickHideSection!!.addLabel(longClickLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        longClickHideSection!!.addPanel(longClickControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        longClickButton!!.frame().setOnClickListener(LongClickButtonListener)
        longClickSeek!!.setMax(30)
        longClickSeek!!.setOnSeekBarChangeListener(LongClickSeekListener())
        val dialAlphaControls = Panel(this)
        val dialAlphaLabel = Label(this)
        dialAlphaSeek = SeekBar(this)
        dialAlphaPicker = ValuePicker(this)
        dialAlphaPicker!!.setWrapSelectorWheel(false)
        // The alpha pickers and seek bars run from 0 to 255, the range of an 8-bit alpha channel.
        dialAlphaPicker!!.setMaxValue(255)
        dialAlphaPicker!!.setMinValue(0)
        setPickerTextColor(dialAlphaPicker!!, -16777216)
        dialAlphaPicker!!.setOnValueChangedListener(DialAlphaPickerListener)
        dialAlphaButton = Panel(this)
        dialAlphaControls.clearStyle()
        val dialAlphaText = localized("Clockdial") + " " + localized("transparency")
        dialAlphaLabel.setTextSize(textSizeFor(dialAlphaText.length))
        dialAlphaLabel.textView().setText(dialAlphaText)
        dialAlphaLabel.textView().setGravity(17)
        dialAlphaSection!!.setDirection(1)
        dialAlphaSection!!.addLabel(dialAlphaLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dialAlphaSection!!.addPanel(dialAlphaControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dialAlphaButton!!.frame().setOnClickListener(DialAlphaButtonListener)
        dialAlphaSeek!!.setMax(255)
        dialAlphaSeek!!.setOnSeekBarChangeListener(DialAlphaSeekListener())
        val handsAlphaControls = Panel(this)
        val handsAlphaLabel = Label(this)
        handsAlphaSeek = SeekBar(this)
        handsAlphaPicker = ValuePicker(this)
        handsAlphaPicker!!.setWrapSelectorWheel(false)
        handsAlphaPicker!!.setMaxValue(255)
        handsAlphaPicker!!.setMinValue(0)
        setPickerTextColor(handsAlphaPicker!!, -16777216)
        handsAlphaPicker!!.setOnValueChangedListener(HandsAlphaPickerListener)
        handsAlphaButton = Panel(this)
        handsAlphaControls.clearStyle()
        val handsAlphaText = localized("Clockhands") + " " + localized("transparency")
        handsAlphaLabel.setTextSize(textSizeFor(handsAlphaText.length))
        handsAlphaLabel.textView().setText(handsAlphaText)
        handsAlphaLabel.textView().setGravity(17)
        handsAlphaSection!!.setDirection(1)
        handsAlphaSection!!.addLabel(handsAlphaLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        handsAlphaSection!!.addPanel(handsAlphaControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        handsAlphaButton!!.frame().setOnClickListener(HandsAlphaButtonListener)
        handsAlphaSeek!!.setMax(255)
        handsAlphaSeek!!.setOnSeekBarChangeListener(HandsAlphaSeekListener())
        val weekdayXControls = Panel(this)
        val weekdayXLabel = Label(this)
        weekdayXSeek = SeekBar(this)
        // A failure while creating or configuring the pair is swallowed. The seek bar and button
        // of this section are still built, and the matching addView block further down is guarded
        // in the same way. A broken pair therefore leaves the section without pickers instead of
        // aborting the whole screen.
        try {
            weekdayXPickers = PickerPair(this)
            weekdayXPickers!!.setup()
            weekdayXPickers!!.setMax(255)
            weekdayXPickers!!.firstPicker()!!.setOnValueChangedListener(WeekdayXFirstPickerListener)
            weekdayXPickers!!.secondPicker()!!.setOnValueChangedListener(WeekdayXSecondPickerListener)
        } catch (e: Exception) {
        }
        weekdayXButton = Panel(this)
        weekdayXControls.clearStyle()
        val weekdayXText = localized("dayoftheweek") + " " + localized("Horizontalposition")
        weekdayXLabel.setTextSize(textSizeFor(weekdayXText.length))
        weekdayXLabel.textView().setText(weekdayXText)
        weekdayXLabel.textView().setGravity(17)
        weekdayXSection!!.setDirection(1)
        weekdayXSection!!.addLabel(weekdayXLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayXSection!!.addPanel(weekdayXControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayXButton!!.frame().setOnClickListener(WeekdayXButtonListener)
        weekdayXSeek!!.setMax(255)
        weekdayXSeek!!.setOnSeekBarChangeListener(WeekdayXSeekListener())
        val weekdayYControls = Panel(this)
        val weekdayYLabel = Label(this)
        weekdayYSeek = SeekBar(this)
        try {
            weekdayYPickers = PickerPair(this)
            weekdayYPickers!!.setup()
            weekdayYPickers!!.setMax(255)
            weekdayYPickers!!.firstPicker()!!.setOnValueChangedListener(WeekdayYFirstPickerListener)
            weekdayYPickers!!.secondPicker()!!.setOnValueChangedListener(WeekdayYSecondPickerListener)
        } catch (e: Exception) {
        }
        weekdayYButton = Panel(this)
        weekdayYControls.clearStyle()
        val weekdayYText = localized("dayoftheweek") + " " + localized("Verticalposition")
        weekdayYLabel.setTextSize(textSizeFor(weekdayYText.length))
        weekdayYLabel.textView().setText(weekdayYText)
        weekdayYLabel.textView().setGravity(17)
        weekdayYSection!!.setDirection(1)
        weekdayYSection!!.addLabel(weekdayYLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayYSection!!.addPanel(weekdayYControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayYButton!!.frame().setOnClickListener(WeekdayYButtonListener)
        weekdayYSeek!!.setMax(255)
        weekdayYSeek!!.setOnSeekBarChangeListener(WeekdayYSeekListener())
        val weekdaySizeControls = Panel(this)
        val weekdaySizeLabel = Label(this)
        weekdaySizeSeek = SeekBar(this)
        try {
            weekdaySizePickers = PickerPair(this)
            weekdaySizePickers!!.setup()
            // The size pairs and their seek bars use 0 to 1020, while the position pairs use 0 to
            // 255. The pair maximum and the seek bar maximum are set separately, so each section
            // has to keep both in step by hand.
            weekdaySizePickers!!.setMax(1020)
            weekdaySizePickers!!.firstPicker()!!.setOnValueChangedListener(WeekdaySizeFirstPickerListener)
            weekdaySizePickers!!.secondPicker()!!.setOnValueChangedListener(WeekdaySizeSecondPickerListener)
        } catch (e: Exception) {
        }
        weekdaySizeButton = Panel(this)
        weekdaySizeControls.clearStyle()
        val weekdaySizeText = localized("dayoftheweek") + " " + localized("size")
        weekdaySizeLabel.setTextSize(textSizeFor(weekdaySizeText.length))
        weekdaySizeLabel.textView().setText(weekdaySizeText)
        weekdaySizeLabel.textView().setGravity(17)
        weekdaySizeSection!!.setDirection(1)
        weekdaySizeSection!!.addLabel(weekdaySizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdaySizeSection!!.addPanel(weekdaySizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdaySizeButton!!.frame().setOnClickListener(WeekdaySizeButtonListener)
        weekdaySizeSeek!!.setMax(1020)
        weekdaySizeSeek!!.setOnSeekBarChangeListener(WeekdaySizeSeekListener())
        val dateXControls = Panel(this)
        val dateXLabel = Label(this)
        dateXSeek = SeekBar(this)
        try {
            dateXPickers = PickerPair(this)
            dateXPickers!!.setup()
            dateXPickers!!.setMax(255)
            dateXPickers!!.firstPicker()!!.setOnValueChangedListener(DateXFirstPickerListener)
            dateXPickers!!.secondPicker()!!.setOnValueChangedListener(DateXSecondPickerListener)
        } catch (e: Exception) {
        }
        dateXButton = Panel(this)
        dateXControls.clearStyle()
        val dateXText = localized("Date") + " " + localized("Horizontalposition")
        dateXLabel.setTextSize(textSizeFor(dateXText.length))
        dateXLabel.textView().setText(dateXText)
        dateXLabel.textView().setGravity(17)
        dateXSection!!.setDirection(1)
        dateXSection!!.addLabel(dateXLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateXSection!!.addPanel(dateXControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateXButton!!.frame().setOnClickListener(DateXButtonListener)
        dateXSeek!!.setMax(255)
        dateXSeek!!.setOnSeekBarChangeListener(DateXSeekListener())
        val dateYControls = Panel(this)
        val dateYLabel = Label(this)
        dateYSeek = SeekBar(this)
        try {
            dateYPickers = PickerPair(this)
            dateYPickers!!.setup()
            dateYPickers!!.setMax(255)
            dateYPickers!!.firstPicker()!!.setOnValueChangedListener(DateYFirstPickerListener)
            dateYPickers!!.secondPicker()!!.setOnValueChangedListener(DateYSecondPickerListener)
        } catch (e: Exception) {
        }
        dateYButton = Panel(this)
        dateYControls.clearStyle()
        val dateYText = localized("Date") + " " + localized("Verticalposition")
        dateYLabel.setTextSize(textSizeFor(dateYText.length))
        dateYLabel.textView().setText(dateYText)
        dateYLabel.textView().setGravity(17)
        dateYSection!!.setDirection(1)
        dateYSection!!.addLabel(dateYLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateYSection!!.addPanel(dateYControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateYButton!!.frame().setOnClickListener(DateYButtonListener)
        dateYSeek!!.setMax(255)
        dateYSeek!!.setOnSeekBarChangeListener(DateYSeekListener())
        val dateSizeControls = Panel(this)
        val dateSizeLabel = Label(this)
        dateSizeSeek = SeekBar(this)
        try {
            dateSizePickers = PickerPair(this)
            dateSizePickers!!.setup()
            dateSizePickers!!.setMax(1020)
            dateSizePickers!!.firstPicker()!!.setOnValueChangedListener(DateSizeFirstPickerListener)
            dateSizePickers!!.secondPicker()!!.setOnValueChangedListener(DateSizeSecondPickerListener)
        } catch (e: Exception) {
        }
        dateSizeButton = Panel(this)
        dateSizeControls.clearStyle()
        val dateSizeText = localized("Date") + " " + localized("size")
        dateSizeLabel.setTextSize(textSizeFor(dateSizeText.length))
        dateSizeLabel.textView().setText(dateSizeText)
        dateSizeLabel.textView().setGravity(17)
        dateSizeSection!!.setDirection(1)
        dateSizeSection!!.addLabel(dateSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateSizeSection!!.addPanel(dateSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateSizeButton!!.frame().setOnClickListener(DateSizeButtonListener)
        dateSizeSeek!!.setMax(1020)
        dateSizeSeek!!.setOnSeekBarChangeListener(DateSizeSeekListener())
        val handsWidthControls = Panel(this)
        val handsWidthLabel = Label(this)
        handsWidthSeek = SeekBar(this)
        handsWidthPicker = ValuePicker(this)
        handsWidthPicker!!.setWrapSelectorWheel(false)
        handsWidthPicker!!.setMaxValue(255)
        handsWidthPicker!!.setMinValue(0)
        setPickerTextColor(handsWidthPicker!!, -16777216)
        handsWidthPicker!!.setOnValueChangedListener(HandsWidthPickerListener)
        handsWidthButton = Panel(this)
        handsWidthControls.clearStyle()
        val handsWidthText = localized("Clockhands") + " " + localized("thickness")
        handsWidthLabel.setTextSize(textSizeFor(handsWidthText.length))
        handsWidthLabel.textView().setText(handsWidthText)
        handsWidthLabel.textView().setGravity(17)
        handsWidthSection!!.setDirection(1)
        handsWidthSection!!.addLabel(handsWidthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        handsWidthSection!!.addPanel(handsWidthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        handsWidthButton!!.frame().setOnClickListener(HandsWidthButtonListener)
        handsWidthSeek!!.setMax(255)
        handsWidthSeek!!.setOnSeekBarChangeListener(HandsWidthSeekListener())
        val handsLengthControls = Panel(this)
        val handsLengthLabel = Label(this)
        handsLengthSeek = SeekBar(this)
        handsLengthPicker = ValuePicker(this)
        handsLengthPicker!!.setWrapSelectorWheel(false)
        handsLengthPicker!!.setMaxValue(255)
        handsLengthPicker!!.setMinValue(0)
        setPickerTextColor(handsLengthPicker!!, -16777216)
        handsLengthPicker!!.setOnValueChangedListener(HandsLengthPickerListener)
        handsLengthButton = Panel(this)
        handsLengthControls.clearStyle()
        val handsLengthText = localized("Clockhands") + " " + localized("Length")
        handsLengthLabel.setTextSize(textSizeFor(handsLengthText.length))
        handsLengthLabel.textView().setText(handsLengthText)
        handsLengthLabel.textView().setGravity(17)
        handsLengthSection!!.setDirection(1)
        handsLengthSection!!.addLabel(handsLengthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        handsLengthSection!!.addPanel(handsLengthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        handsLengthButton!!.frame().setOnClickListener(HandsLengthButtonListener)
        handsLengthSeek!!.setMax(255)
        handsLengthSeek!!.setOnSeekBarChangeListener(HandsLengthSeekListener())
        val digitalXControls = Panel(this)
        val digitalXLabel = Label(this)
        digitalXSeek = SeekBar(this)
        digitalXPicker = ValuePicker(this)
        digitalXPicker!!.setWrapSelectorWheel(false)
        digitalXPicker!!.setMaxValue(255)
        digitalXPicker!!.setMinValue(0)
        setPickerTextColor(digitalXPicker!!, -16777216)
        digitalXPicker!!.setOnValueChangedListener(DigitalXPickerListener)
        digitalXButton = Panel(this)
        digitalXControls.clearStyle()
        val digitalXText = localized("Digital") + " " + localized("Horizontalposition")
        digitalXLabel.setTextSize(textSizeFor(digitalXText.length))
        digitalXLabel.textView().setText(digitalXText)
        digitalXLabel.textView().setGravity(17)
        weekdayStyleRow.setDirection(1)
        weekdayStyleRow.addLabel(weekdayStyleLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayStyleRow.addLabel(weekdayStyleValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        digitalXSection!!.setDirection(1)
        digitalXSection!!.addLabel(digitalXLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        digitalXSection!!.addPanel(digitalXControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        digitalXControls.addInline(digitalXButton!!, layoutParams(rowHeight, 1, rowHeight))
        // This width expression equals seekWidth.
        digitalXControls.addInline(wrapSeekBar(digitalXSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, OnLock_Service.screenWidth - rowHeight * 2))
        digitalXControls.layout().addView(digitalXPicker!!, layoutParams(rowHeight, 1, rowHeight))
        digitalXButton!!.frame().setOnClickListener(DigitalXButtonListener)
        digitalXSeek!!.setMax(200)
        // The counter is held in the companion, so it keeps counting across activity instances for
        // as long as the process lives.
        digitalXInitCount++
        digitalXSeek!!.setOnSeekBarChangeListener(DigitalXSeekListener())
        val digitalYControls = Panel(this)
        val digitalYLabel = Label(this)
        digitalYSeek = SeekBar(this)
        digitalYPicker = ValuePicker(this)
        digitalYPicker!!.setWrapSelectorWheel(false)
        digitalYPicker!!.setMaxValue(255)
        digitalYPicker!!.setMinValue(0)
        setPickerTextColor(digitalYPicker!!, -16777216)
        digitalYPicker!!.setOnValueChangedListener(DigitalYPickerListener)
        digitalYButton = Panel(this)
        digitalYControls.clearStyle()
        val digitalYText = localized("Digital") + " " + localized("Verticalposition")
        digitalYLabel.setTextSize(textSizeFor(digitalYText.length))
        digitalYLabel.textView().setText(digitalYText)
        digitalYLabel.textView().setGravity(17)
        digitalYSection!!.setDirection(1)
        digitalYSection!!.addLabel(digitalYLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        digitalYSection!!.addPanel(digitalYControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        digitalYControls.addInline(digitalYButton!!, layoutParams(rowHeight, 1, rowHeight))
        digitalYControls.addInline(wrapSeekBar(digitalYSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, OnLock_Service.screenWidth - rowHeight * 2))
        digitalYControls.layout().addView(digitalYPicker!!, layoutParams(rowHeight, 1, rowHeight))
        digitalYButton!!.frame().setOnClickListener(DigitalYButtonListener)
        digitalYSeek!!.setMax(200)
        digitalYInitCount++
        digitalYSeek!!.setOnSeekBarChangeListener(DigitalYSeekListener())
        val overallSizeControls = Panel(this)
        val overallSizeLabel = Label(this)
        overallSizeSeek = SeekBar(this)
        overallSizePicker = ValuePicker(this)
        overallSizePicker!!.setWrapSelectorWheel(false)
        overallSizePicker!!.setMaxValue(255)
        overallSizePicker!!.setMinValue(0)
        setPickerTextColor(overallSizePicker!!, -16777216)
        overallSizePicker!!.setOnValueChangedListener(OverallSizePickerListener)
        overallSizeButton = Panel(this)
        overallSizeControls.clearStyle()
        val overallSizeText = localized("Overallsize")
        overallSizeLabel.setTextSize(textSizeFor(overallSizeText.length))
        overallSizeLabel.textView().setText(overallSizeText)
        overallSizeLabel.textView().setGravity(17)
        overallSizeSection.setDirection(1)
        overallSizeSection.addLabel(overallSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        overallSizeSection.addPanel(overallSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        overallSizeControls.addInline(overallSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        overallSizeControls.addInline(wrapSeekBar(overallSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, OnLock_Service.screenWidth - rowHeight * 2))
        overallSizeControls.layout().addView(overallSizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        overallSizeButton!!.frame().setOnClickListener(OverallSizeButtonListener)
        overallSizeSeek!!.setMax(200)
        overallSizeSeek!!.setOnSeekBarChangeListener(OverallSizeSeekListener())
        val shakeControls = Panel(this)
        val shakeLabel = Label(this)
        shakeToggle = Panel(this)
        shakeControls.clearStyle()
        val shakeText = localized("shakeon")
        shakeLabel.setTextSize(textSizeFor(shakeText.length))
        shakeLabel.textView().setText(shakeText)
        shakeLabel.textView().setGravity(17)
        shakeSection!!.setDirection(1)
        shakeSection!!.addLabel(shakeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        shakeSection!!.addPanel(shakeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        shakeToggle!!.frame().setOnClickListener {
            val enabled = settings.shakeEnabled
            if (enabled) {
                settings.shakeEnabled = false
                shakeToggle!!.setIcon(25, 0)
                // The sensor is touched only while the service has both its manager and its
                // listener. Without them, only the stored flag and the icon change here.
                if (OnLock_Service.sensorManager != null && OnLock_Service.shakeListener != null) {
                    OnLock_Service.sensorManager!!.unregisterListener(OnLock_Service.shakeListener)
                }
            } else {
                settings.shakeEnabled = true
                shakeToggle!!.setIcon(24, 0)
                if (OnLock_Service.sensorManager != null && OnLock_Service.shakeListener != null) {
                    // The listener is unregistered before it is registered again, so repeated
                    // enabling never leaves the same listener attached more than once.
                    OnLock_Service.sensorManager!!.unregisterListener(OnLock_Service.shakeListener)
                    // Sensor type 1 is Sensor.TYPE_ACCELEROMETER, and rate 3 is
                    // SensorManager.SENSOR_DELAY_NORMAL.
                    OnLock_Service.sensorManager!!.registerListener(OnLock_Service.shakeListener, OnLock_Service.sensorManager!!.getDefaultSensor(1), 3)
                }
            }
        }
        val showVolumeControls = Panel(this)
        val showVolumeLabel = Label(this)
        showVolumeToggle = Panel(this)
        showVolumeControls.clearStyle()
        val showVolumeText = localized("ShowVol")
        showVolumeLabel.setTextSize(textSizeFor(showVolumeText.length))
        showVolumeLabel.textView().setText(showVolumeText)
        showVolumeLabel.textView().setGravity(17)
        showVolumeSection!!.setDirection(1)
        showVolumeSection!!.addLabel(showVolumeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        showVolumeSection!!.addPanel(showVolumeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // The overlay is refreshed only while the service has a context. Without one, only the
        // flag and the icon change.
        showVolumeToggle!!.frame().setOnClickListener {
            if (settings.showVolume) {
                settings.showVolume = false
                showVolumeToggle!!.setIcon(25, 0)
            } else {
                settings.showVolume = true
                showVolumeToggle!!.setIcon(24, 0)
            }
            if (OnLock_Service.serviceContext != null) {
                OnLock_Service.refreshOverlay(OnLock_Service.serviceContext!!, false)
            }
        }
        val autoHideControls = Panel(this)
        val autoHideLabel = Label(this)
        autoHideToggle = Panel(this)
        autoHideControls.clearStyle()
        val autoHideText = localized("Hidebuttonautomatically")
        autoHideLabel.setTextSize(textSizeFor(autoHideText.length))
        autoHideLabel.textView().setText(autoHideText)
        autoHideLabel.textView().setGravity(17)
        autoHideSection!!.setDirection(1)
        autoHideSection!!.addLabel(autoHideLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        autoHideSection!!.addPanel(autoHideControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        autoHideToggle!!.frame().setOnClickListener {
            if (settings.autoHideButton) {
                settings.autoHideButton = false
                // Zero clears the idle timestamp once auto-hide is switched off.
                OnLock_Service.lastActivityTime = 0L
                // If the button was hidden at the moment auto-hide is turned off, it is shown
                // again here. Nothing else would bring it back once hiding stops being automatic.
                if (!settings.buttonShown) {
                    settings.buttonShown = true
                    OnLock_Service.showButton(settings.buttonShown, false)
                }
                autoHideToggle!!.setIcon(25, 0)
            } else {
                settings.autoHideButton = true
                // Backdated by 3000 ms, so the idle timer starts as if the last activity had
                // happened three seconds ago rather than right now.
                OnLock_Service.lastActivityTime = System.currentTimeMillis() - 3000
                autoHideToggle!!.setIcon(24, 0)
            }
        }
        val muteControls = Panel(this)
        val muteLabel = Label(this)
        muteToggle = Panel(this)
        muteControls.clearStyle()
        val muteText = localized("Mutedoubleclicked")
        muteLabel.setTextSize(textSizeFor(muteText.length))
        muteLabel.textView().setText(muteText)
        muteLabel.textView().setGravity(17)
        muteSection!!.setDirection(1)
        muteSection!!.addLabel(muteLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        muteSection!!.addPanel(muteControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // Like the screen-text, short-number, save-landscape and system-volume toggles below, this
        // flips a flag and its icon only. It does not set saveNeeded or refresh anything.
        muteToggle!!.frame().setOnClickListener {
            if (settings.muteOnDoubleClick) {
                settings.muteOnDoubleClick = false
                muteToggle!!.setIcon(25, 0)
            } else {
                settings.muteOnDoubleClick = true
                muteToggle!!.setIcon(24, 0)
            }
        }
        val screenTextControls = Panel(this)
        val screenTextLabel = Label(this)
        screenTextToggle = Panel(this)
        screenTextControls.clearStyle()
        val screenTextText = localized("ScreenText")
        screenTextLabel.setTextSize(textSizeFor(screenTextText.length))
        screenTextLabel.textView().setText(screenTextText)
        screenTextLabel.textView().setGravity(17)
        screenTextSection!!.setDirection(1)
        screenTextSection!!.addLabel(screenTextLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        screenTextSection!!.addPanel(screenTextControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        screenTextToggle!!.frame().setOnClickListener {
            if (settings.screenText) {
                settings.screenText = false
                screenTextToggle!!.setIcon(25, 0)
            } else {
                settings.screenText = true
                screenTextToggle!!.setIcon(24, 0)
            }
        }
        val shortNumberControls = Panel(this)
        val shortNumberLabel = Label(this)
        shortNumberToggle = Panel(this)
        shortNumberControls.clearStyle()
        val shortNumberText = localized("ShortNumber")
        shortNumberLabel.setTextSize(textSizeFor(shortNumberText.length))
        shortNumberLabel.textView().setText(shortNumberText)
        shortNumberLabel.textView().setGravity(17)
        shortNumberSection!!.setDirection(1)
        shortNumberSection!!.addLabel(shortNumberLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        shortNumberSection!!.addPanel(shortNumberControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        shortNumberToggle!!.frame().setOnClickListener {
            if (settings.shortNumber) {
                settings.shortNumber = false
                shortNumberToggle!!.setIcon(25, 0)
            } else {
                settings.shortNumber = true
                shortNumberToggle!!.setIcon(24, 0)
            }
        }
        val saveLandscapeControls = Panel(this)
        val saveLandscapeLabel = Label(this)
        saveLandscapeToggle = Panel(this)
        saveLandscapeControls.clearStyle()
        val saveLandscapeText = localized("Savelandscapeposition")
        saveLandscapeLabel.setTextSize(textSizeFor(saveLandscapeText.length))
        saveLandscapeLabel.textView().setText(saveLandscapeText)
        saveLandscapeLabel.textView().setGravity(17)
        saveLandscapeSection!!.setDirection(1)
        saveLandscapeSection!!.addLabel(saveLandscapeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        saveLandscapeSection!!.addPanel(saveLandscapeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        saveLandscapeToggle!!.frame().setOnClickListener {
            if (settings.saveLandscapePosition) {
                settings.saveLandscapePosition = false
                saveLandscapeToggle!!.setIcon(25, 0)
            } else {
                settings.saveLandscapePosition = true
                saveLandscapeToggle!!.setIcon(24, 0)
            }
        }
        val systemVolumeControls = Panel(this)
        val systemVolumeLabel = Label(this)
        systemVolumeToggle = Panel(this)
        systemVolumeControls.clearStyle()
        val systemVolumeText = localized("Showsystemvolume")
        systemVolumeLabel.setTextSize(textSizeFor(systemVolumeText.length))
        systemVolumeLabel.textView().setText(systemVolumeText)
        systemVolumeLabel.textView().setGravity(17)
        systemVolumeSection!!.setDirection(1)
        systemVolumeSection!!.addLabel(systemVolumeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        systemVolumeSection!!.addPanel(systemVolumeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        systemVolumeToggle!!.frame().setOnClickListener {
            if (settings.showSystemVolume) {
                settings.showSystemVolume = false
                systemVolumeToggle!!.setIcon(25, 0)
            } else {
                settings.showSystemVolume = true
                systemVolumeToggle!!.setIcon(24, 0)
            }
        }
        val hideLandControls = Panel(this)
        val hideLandLabel = Label(this)
        hideLandToggle = Panel(this)
        hideLandControls.clearStyle()
        val hideLandText = localized("HideLand")
        hideLandLabel.setTextSize(textSizeFor(hideLandText.length))
        hideLandLabel.textView().setText(hideLandText)
        hideLandLabel.textView().setGravity(17)
        hideLandSection!!.setDirection(1)
        hideLandSection!!.addLabel(hideLandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        hideLandSection!!.addPanel(hideLandControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        hideLandToggle!!.frame().setOnClickListener {
            val enabled = !settings.hideInLandscape
            settings.hideInLandscape = enabled
            hideLandToggle!!.setIcon(if (settings.hideInLandscape) 24 else 25, 0)
            // Unlike the other plain toggles, this one also bumps layoutVersion, since it changes
            // when the view is shown.
            layoutVersion += 1
        }
        val moveDigitalControls = Panel(this)
        val moveDigitalLabel = Label(this)
        moveDigitalToggle = Panel(this)
        moveDigitalControls.clearStyle()
        val moveDigitalText = localized("Move") + "(" + localized("Digital") + ")"
        moveDigitalLabel.setTextSize(textSizeFor(moveDigitalText.length))
        moveDigitalLabel.textView().setText(moveDigitalText)
        moveDigitalLabel.textView().setGravity(17)
        moveDigitalSection!!.setDirection(1)
        moveDigitalSection!!.addLabel(moveDigitalLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        moveDigitalSection!!.addPanel(moveDigitalControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        moveDigitalToggle!!.frame().setOnClickListener(MoveDigitalListener)
        topBarStart!!.setDirection(1)
        // Gravity 16 is Gravity.CENTER_VERTICAL.
        topBarStart!!.layout().setGravity(16)
        topBarEnd!!.setDirection(1)
        topBarEnd!!.layout().setGravity(16)
        bgColorRow.setDirection(1)
        bgColorRow.addLabel(bgColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bgColorRow.layout().addView(bgColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        textColorRow.setDirection(1)
        textColorRow.addLabel(textColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textColorRow.layout().addView(textColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        okButtonColorRow.setDirection(1)
        okButtonColorRow.addLabel(okButtonColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        okButtonColorRow.layout().addView(okButtonColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        keyTextColorRow.setDirection(1)
        keyTextColorRow.addLabel(keyTextColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        keyTextColorRow.layout().addView(keyTextColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        edgeColorRow.setDirection(1)
        edgeColorRow.addLabel(edgeColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeColorRow.layout().addView(edgeColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        statusBgRow.setDirection(1)
        statusBgRow.addLabel(statusBgLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        statusBgRow.layout().addView(statusBgSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        styleRow.setDirection(1)
        styleRow.addLabel(styleLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        styleRow.addLabel(styleValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        secondsRow.setDirection(1)
        secondsRow.addLabel(secondsLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        secondsRow.addLabel(secondsValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        soundRow.setDirection(1)
        soundRow.addLabel(soundLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        soundRow.addLabel(soundValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        rotationRow.setDirection(1)
        rotationRow.addLabel(rotationLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        rotationRow.addLabel(rotationValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        topFormatRow.setDirection(1)
        topFormatRow.addLabel(topFormatLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        topFormatRow.addLabel(topFormatValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bottomFormatRow.setDirection(1)
        bottomFormatRow.addLabel(bottomFormatLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bottomFormatRow.addLabel(bottomFormatValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        clockFaceRow.setDirection(1)
        clockFaceRow.addLabel(clockFaceLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        clockFaceRow.addLabel(clockFaceValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fontRow.setDirection(1)
        fontRow.addLabel(fontLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fontRow.addLabel(fontValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        // Every slider row is assembled in the same order: button, wrapped seek bar, then picker.
        // This gives rowHeight + seekWidth + rowHeight = screenWidth. A change to rowHeight or to
        // this order shifts all three controls in every such row.
        topSizeControls.addInline(topSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        topSizeControls.addInline(wrapSeekBar(topSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        topSizeControls.layout().addView(topSizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        bottomSizeControls.addInline(bottomSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        bottomSizeControls.addInline(wrapSeekBar(bottomSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        bottomSizeControls.layout().addView(bottomSizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        hourHandRow.setDirection(1)
        hourHandRow.addLabel(hourHandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        hourHandRow.layout().addView(hourHandSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        minuteHandRow.setDirection(1)
        minuteHandRow.addLabel(minuteHandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        minuteHandRow.layout().addView(minuteHandSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        secondHandRow.setDirection(1)
        secondHandRow.addLabel(secondHandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        secondHandRow.layout().addView(secondHandSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dialColorRow.setDirection(1)
        dialColorRow.addLabel(dialColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dialColorRow.layout().addView(dialColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        weekdayRow.setDirection(1)
        weekdayRow.addLabel(weekdayLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayRow.addInline(weekdayPanel!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateRow.setDirection(1)
        dateRow.addLabel(dateLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateRow.addInline(datePanel!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        textBorderColorRow.setDirection(1)
        textBorderColorRow.addLabel(textBorderColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textBorderColorRow.layout().addView(textBorderColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        fontAdjustControls.addInline(fontAdjustButton!!, layoutParams(rowHeight, 1, rowHeight))
        fontAdjustControls.addInline(wrapSeekBar(fontAdjustSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        fontAdjustControls.layout().addView(fontAdjustPicker!!, layoutParams(rowHeight, 1, rowHeight))
        borderWidthControls.addInline(borderWidthButton!!, layoutParams(rowHeight, 1, rowHeight))
        borderWidthControls.addInline(wrapSeekBar(borderWidthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        borderWidthControls.layout().addView(borderWidthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        oledControls.addInline(oledButton!!, layoutParams(rowHeight, 1, rowHeight))
        oledControls.addInline(wrapSeekBar(oledSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        oledControls.layout().addView(oledPicker!!, layoutParams(rowHeight, 1, rowHeight))
        statusControls.addInline(statusButton!!, layoutParams(rowHeight, 1, rowHeight))
        statusControls.addInline(wrapSeekBar(statusSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        statusControls.layout().addView(statusPicker!!, layoutParams(rowHeight, 1, rowHeight))
        edgeWidthControls.addInline(edgeWidthButton!!, layoutParams(rowHeight, 1, rowHeight))
        edgeWidthControls.addInline(wrapSeekBar(edgeWidthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        edgeWidthControls.layout().addView(edgeWidthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        edgeHeightControls.addInline(edgeHeightButton!!, layoutParams(rowHeight, 1, rowHeight))
        edgeHeightControls.addInline(wrapSeekBar(edgeHeightSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        edgeHeightControls.layout().addView(edgeHeightPicker!!, layoutParams(rowHeight, 1, rowHeight))
        spacingControls.addInline(spacingButton!!, layoutParams(rowHeight, 1, rowHeight))
        spacingControls.addInline(wrapSeekBar(spacingSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        spacingControls.layout().addView(spacingPicker!!, layoutParams(rowHeight, 1, rowHeight))
        longClickControls.addInline(longClickButton!!, layoutParams(rowHeight, 1, rowHeight))
        longClickControls.addInline(wrapSeekBar(longClickSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        longClickControls.layout().addView(longClickPicker!!, layoutParams(rowHeight, 1, rowHeight))
        dialAlphaControls.addInline(dialAlphaButton!!, layoutParams(rowHeight, 1, rowHeight))
        dialAlphaControls.addInline(wrapSeekBar(dialAlphaSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        dialAlphaControls.layout().addView(dialAlphaPicker!!, layoutParams(rowHeight, 1, rowHeight))
        handsAlphaControls.addInline(handsAlphaButton!!, layoutParams(rowHeight, 1, rowHeight))
        handsAlphaControls.addInline(wrapSeekBar(handsAlphaSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        handsAlphaControls.layout().addView(handsAlphaPicker!!, layoutParams(rowHeight, 1, rowHeight))
        weekdayXControls.addInline(weekdayXButton!!, layoutParams(rowHeight, 1, rowHeight))
        weekdayXControls.addInline(wrapSeekBar(weekdayXSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        // Guarded like the construction above. If the pair is null or half built, this throws, and
        // the row keeps only its button and seek bar. The same pattern repeats for every
        // PickerPair section below.
        try {
            weekdayXControls.layout().addView(weekdayXPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            weekdayXControls.layout().addView(weekdayXPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        weekdayYControls.addInline(weekdayYButton!!, layoutParams(rowHeight, 1, rowHeight))
        weekdayYControls.addInline(wrapSeekBar(weekdayYSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            weekdayYControls.layout().addView(weekdayYPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            weekdayYControls.layout().addView(weekdayYPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        weekdaySizeControls.addInline(weekdaySizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        weekdaySizeControls.addInline(wrapSeekBar(weekdaySizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            weekdaySizeControls.layout().addView(weekdaySizePickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            weekdaySizeControls.layout().addView(weekdaySizePickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        dateXControls.addInline(dateXButton!!, layoutParams(rowHeight, 1, rowHeight))
        dateXControls.addInline(wrapSeekBar(dateXSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            dateXControls.layout().addView(dateXPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            dateXControls.layout().addView(dateXPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        dateYControls.addInline(dateYButton!!, layoutParams(rowHeight, 1, rowHeight))
        dateYControls.addInline(wrapSeekBar(dateYSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            dateYControls.layout().addView(dateYPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            dateYControls.layout().addView(dateYPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        dateSizeControls.addInline(dateSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        dateSizeControls.addInline(wrapSeekBar(dateSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            dateSizeControls.layout().addView(dateSizePickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            dateSizeControls.layout().addView(dateSizePickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        handsWidthControls.addInline(handsWidthButton!!, layoutParams(rowHeight, 1, rowHeight))
        handsWidthControls.addInline(wrapSeekBar(handsWidthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        handsWidthControls.layout().addView(handsWidthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        handsLengthControls.addInline(handsLengthButton!!, layoutParams(rowHeight, 1, rowHeight))
        handsLengthControls.addInline(wrapSeekBar(handsLengthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        handsLengthControls.layout().addView(handsLengthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        // toggles are centred between two empty spacer panels
        val shakeStart = Panel(this)
        val shakeEnd = Panel(this)
        shakeStart.clearStyle()
        shakeEnd.clearStyle()
        // Each toggle is centred by two blank spacers, each (screenWidth - rowHeight / 2) / 2
        // wide. With 1080 and 150 that is (1080 - 75) / 2 = 502 per side plus a 75-wide toggle,
        // giving 1079. Integer division can leave one unit unused.
        shakeControls.addPanel(shakeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        shakeControls.addInline(shakeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        shakeControls.addPanel(shakeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val showVolumeStart = Panel(this)
        val showVolumeEnd = Panel(this)
        showVolumeStart.clearStyle()
        showVolumeEnd.clearStyle()
        showVolumeControls.addPanel(showVolumeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        showVolumeControls.addInline(showVolumeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        showVolumeControls.addPanel(showVolumeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        // Each header calls toggleSection with its own number: 6 for this header, 7 for the edge
        // bar and 3 for the analog row.
        showHideHeader = Panel(this)
        showHideHeader!!.title().setText(localized("Showandhide"))
        showHideHeader!!.frame().setOnClickListener { toggleSection(6) }
        settingsList!!.addPanel(showHideHeader!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        edgeBarHeader = Panel(this)
        val edgeBarControls = Panel(this)
        val edgeBarLabel = Label(this)
        edgeBarToggle = Panel(this)
        edgeBarControls.clearStyle()
        val edgeBarText = localized("EdgeBar")
        edgeBarLabel.setTextSize(textSizeFor(edgeBarText.length))
        edgeBarLabel.textView().setText(edgeBarText)
        edgeBarLabel.textView().setGravity(17)
        edgeBarSection = Panel(this)
        edgeBarSection!!.setDirection(1)
        edgeBarSection!!.addLabel(edgeBarLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeBarSection!!.addPanel(edgeBarControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // The edge bar is applied to the service immediately in both directions, unlike most
        // toggles here, which only store their flag.
        edgeBarToggle!!.frame().setOnClickListener {
            if (settings.edgeBar) {
                settings.edgeBar = false
                edgeBarToggle!!.setIcon(25, 0)
                OnLock_Service.setEdgeBar(false)
            } else {
                settings.edgeBar = true
                edgeBarToggle!!.setIcon(24, 0)
                OnLock_Service.setEdgeBar(true)
            }
        }
        val edgeBarStart = Panel(this)
        val edgeBarEnd = Panel(this)
        edgeBarStart.clearStyle()
        edgeBarEnd.clearStyle()
        edgeBarControls.addPanel(edgeBarStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        edgeBarControls.addInline(edgeBarToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        edgeBarControls.addPanel(edgeBarEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        settingsList!!.addPanel(edgeBarSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        edgeBarHeader!!.title().setText(localized("EdgeBar"))
        edgeBarHeader!!.frame().setOnClickListener { toggleSection(7) }
        settingsList!!.addPanel(edgeBarHeader!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        val autoHideStart = Panel(this)
        val autoHideEnd = Panel(this)
        autoHideStart.clearStyle()
        autoHideEnd.clearStyle()
        autoHideControls.addPanel(autoHideStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        autoHideControls.addInline(autoHideToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        autoHideControls.addPanel(autoHideEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val muteStart = Panel(this)
        val muteEnd = Panel(this)
        muteStart.clearStyle()
        muteEnd.clearStyle()
        muteControls.addPanel(muteStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        muteControls.addInline(muteToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        muteControls.addPanel(muteEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val screenTextStart = Panel(this)
        val screenTextEnd = Panel(this)
        screenTextStart.clearStyle()
        screenTextEnd.clearStyle()
        screenTextControls.addPanel(screenTextStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        screenTextControls.addInline(screenTextToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        screenTextControls.addPanel(screenTextEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val shortNumberStart = Panel(this)
        val shortNumberEnd = Panel(this)
        shortNumberStart.clearStyle()
        shortNumberEnd.clearStyle()
        shortNumberControls.addPanel(shortNumberStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        shortNumberControls.addInline(shortNumberToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        shortNumberControls.addPanel(shortNumberEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val saveLandscapeStart = Panel(this)
        val saveLandscapeEnd = Panel(this)
        saveLandscapeStart.clearStyle()
        saveLandscapeEnd.clearStyle()
        saveLandscapeControls.addPanel(saveLandscapeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        saveLandscapeControls.addInline(saveLandscapeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        saveLandscapeControls.addPanel(saveLandscapeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val systemVolumeStart = Panel(this)
        val systemVolumeEnd = Panel(this)
        systemVolumeStart.clearStyle()
        systemVolumeEnd.clearStyle()
        systemVolumeControls.addPanel(systemVolumeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        systemVolumeControls.addInline(systemVolumeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        systemVolumeControls.addPanel(systemVolumeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val hideLandStart = Panel(this)
        val hideLandEnd = Panel(this)
        hideLandStart.clearStyle()
        hideLandEnd.clearStyle()
        hideLandControls.addPanel(hideLandStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        hideLandControls.addInline(hideLandToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        hideLandControls.addPanel(hideLandEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val moveDigitalStart = Panel(this)
        val moveDigitalEnd = Panel(this)
        moveDigitalStart.clearStyle()
        moveDigitalEnd.clearStyle()
        moveDigitalControls.addPanel(moveDigitalStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        moveDigitalControls.addInline(moveDigitalToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        moveDigitalControls.addPanel(moveDigitalEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        textureRow.setDirection(1)
        textureRow.addLabel(textureLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textureRow.addLabel(textureValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        quartzRow.setDirection(1)
        quartzRow.addLabel(quartzLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        quartzRow.addInline(quartzToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dialColorToggleRow.setDirection(1)
        dialColorToggleRow.addLabel(dialColorToggleLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dialColorToggleRow.addInline(dialColorToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        oneLineRow.setDirection(1)
        oneLineRow.addLabel(oneLineLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        oneLineRow.addInline(oneLineToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        upsideDownRow.setDirection(1)
        upsideDownRow.addLabel(upsideDownLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        upsideDownRow.addInline(upsideDownToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        analogRow.setDirection(1)
        // This row acts as a header. Its label takes the full rowHeight, and a tap calls
        // toggleSection(3) instead of changing a setting.
        analogRow.addLabel(analogLabel, layoutParams(rowHeight, 1, OnLock_Service.screenWidth))
        analogRow.frame().setOnClickListener { toggleSection(3) }
        val lockscreenLabel = Label(this)
        val lockscreenText = localized("Lockscreen")
        lockscreenLabel.setTextSize(textSizeFor(lockscreenText.length))
        lockscreenLabel.textView().setText(lockscreenText)
        lockscreenLabel.textView().setGravity(17)
        lockscreenValue = Label(this)
        lockscreenRow.setDirection(1)
        lockscreenRow.addLabel(lockscreenLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        lockscreenRow.addLabel(lockscreenValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        val lockscreenFileLabel = Label(this)
        val lockscreenFileText = localized("Lockscreen") + " (" + localized("FileName") + ")"
        lockscreenFileLabel.setTextSize(textSizeFor(lockscreenFileText.length))
        lockscreenFileLabel.textView().setText(lockscreenFileText)
        lockscreenFileLabel.textView().setGravity(17)
        lockscreenFileValue = Label(this)
        lockscreenFileRow.setDirection(1)
        lockscreenFileRow.addLabel(lockscreenFileLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        lockscreenFileRow.addLabel(lockscreenFileValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        englishRow.setDirection(1)
        englishRow.addLabel(englishLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        englishRow.addInline(englishToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        batteryRow.setDirection(1)
        batteryRow.addLabel(batteryLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        batteryRow.addInline(batteryToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        mediaVolumeRow.setDirection(1)
        mediaVolumeRow.addLabel(mediaVolumeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        mediaVolumeRow.addInline(mediaVolumeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        batteryTempRow.setDirection(1)
        batteryTempRow.addLabel(batteryTempLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        batteryTempRow.addInline(batteryTempToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        fahrenheitRow.setDirection(1)
        fahrenheitRow.addLabel(fahrenheitLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fahrenheitRow.addInline(fahrenheitToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        needleColorRow.setDirection(1)
        needleColorRow.addLabel(needleColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        needleColorRow.addInline(needleColorToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        // The top bar is twice rowHeight tall. Its end panel is a square of that size.
        topBar!!.addPanel(topBarStart!!, layoutParams(rowHeight * 2, 0, OnLock_Service.screenWidth), true)
        topBar!!.addPanel(topBarEnd!!, layoutParams(rowHeight * 2, 0, rowHeight * 2), true)
        bgColorSection!!.addPanel(bgColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        hourHandSection!!.addPanel(hourHandRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        minuteHandSection!!.addPanel(minuteHandRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        secondHandSection!!.addPanel(secondHandRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dialColorSection!!.addPanel(dialColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdaySection!!.addPanel(weekdayRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateSection!!.addPanel(dateRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        textColorSection!!.addPanel(textColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        okButtonColorSection!!.addPanel(okButtonColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        keyTextColorSection!!.addPanel(keyTextColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        edgeColorSection!!.addPanel(edgeColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        statusBgSection!!.addPanel(statusBgRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        textBorderColorSection!!.addPanel(textBorderColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        styleSection!!.addPanel(styleRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        secondsSection!!.addPanel(secondsRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        soundSection!!.addPanel(soundRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        topFormatSection!!.addPanel(topFormatRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        bottomFormatSection!!.addPanel(bottomFormatRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        clockFaceSection!!.addPanel(clockFaceRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        fontSection!!.addPanel(fontRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        textureSection.addPanel(textureRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        quartzSection!!.addPanel(quartzRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        oneLineSection!!.addPanel(oneLineRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        upsideDownSection!!.addPanel(upsideDownRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dialColorToggleSection!!.addPanel(dialColorToggleRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        rotationSection!!.addPanel(rotationRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        analogSection!!.addPanel(analogRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        englishSection!!.addPanel(englishRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        batterySection!!.addPanel(batteryRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        mediaVolumeSection!!.addPanel(mediaVolumeRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        batteryTempSection!!.addPanel(batteryTempRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        fahrenheitSection!!.addPanel(fahrenheitRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        needleColorSection!!.addPanel(needleColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayStyleSection!!.addPanel(weekdayStyleRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        lockscreenSection!!.addPanel(lockscreenRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        lockscreenFileSection!!.addPanel(lockscreenFileRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        lockscreenSection!!.frame().setOnClickListener { chooseLockscreen() }
        lockscreenFileSection!!.frame().setOnClickListener { chooseLockscreenFile() }
        settingsList!!.addPanel(moveDigitalSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(handsAlphaSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(digitalXSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        edgeBarSection!!.clearStyle()
        settingsList!!.addPanel(digitalYSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(topSizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(bottomSizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(fontAdjustSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(fontSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(topFormatSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(bottomFormatSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(clockFaceSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(needleColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(hourHandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(screenTextSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(shortNumberSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(saveLandscapeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(longClickHideSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(edgeColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(edgeWidthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(edgeHeightSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(hideLandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(shakeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(minuteHandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(secondHandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dialColorToggleSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dialColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdaySection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(handsWidthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(handsLengthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(textColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(okButtonColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(bgColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(keyTextColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(textBorderColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(textBorderWidthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(analogSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(statusBgSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(statusSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(oledSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dialAlphaSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayXSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayYSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdaySizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateXSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateYSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateSizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(styleSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(secondsSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        // API 26 is Android 8.0. Below it the lockscreen row is built and given a click listener
        // but never added to the list. The file-name row further down is always added.
        if (Build.VERSION.SDK_INT >= 26) {
            settingsList!!.addPanel(lockscreenSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        }
        settingsList!!.addPanel(lockscreenFileSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(quartzSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(oneLineSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(upsideDownSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(englishSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(batterySection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(mediaVolumeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(batteryTempSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(fahrenheitSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayStyleSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        val onlyHomeControls = Panel(this)
        val onlyHomeLabel = Label(this)
        onlyHomeToggle = Panel(this)
        onlyHomeControls.clearStyle()
        val onlyHomeText = localized("OnlyHome")
        onlyHomeLabel.setTextSize(textSizeFor(onlyHomeText.length))
        onlyHomeLabel.textView().setText(onlyHomeText)
        onlyHomeLabel.textView().setGravity(17)
        onlyHomeSection = Panel(this)
        onlyHomeSection!!.clearStyle()
        onlyHomeSection!!.setDirection(1)
        onlyHomeSection!!.addLabel(onlyHomeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        onlyHomeSection!!.addPanel(onlyHomeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // Flipping the flag and flipping OnLock_Service.onlyHomeActive are kept apart. When the
        // service state already matches, the handler returns early, and updateCount is bumped only
        // when onlyHomeActive actually changes.
        onlyHomeToggle!!.frame().setOnClickListener { arg0 ->
            if (settings.onlyOnHome) {
                settings.onlyOnHome = false
                onlyHomeToggle!!.setIcon(25, 0)
                // The service is already inactive here, so the handler returns without bumping
                // updateCount.
                if (!OnLock_Service.onlyHomeActive) {
                    return@setOnClickListener
                }
                OnLock_Service.onlyHomeActive = false
            } else {
                // usage access is needed to tell whether the home screen is showing
                if (!hasUsageAccess(arg0.context) && Build.VERSION.SDK_INT >= 21) {
                    // "android.settings.USAGE_ACCESS_SETTINGS" is the action string of
                    // Settings.ACTION_USAGE_ACCESS_SETTINGS. hasUsageAccess is evaluated before
                    // the SDK test, so it is called on every API level. The settings screen is
                    // opened only on API 21 and above.
                    startActivity(Intent("android.settings.USAGE_ACCESS_SETTINGS"))
                    ClockWidgetProvider.setUsageAccessRequested(arg0.context, true)
                }
                // The option is switched on even when usage access has not been granted yet.
                // Opening the settings screen above does not wait for the user's answer.
                settings.onlyOnHome = true
                onlyHomeToggle!!.setIcon(24, 0)
                if (OnLock_Service.onlyHomeActive) {
                    return@setOnClickListener
                }
                OnLock_Service.onlyHomeActive = true
            }
            // Reached only when onlyHomeActive was changed just above. Both early returns skip
            // this bump.
            OnLock_Service.updateCount = OnLock_Service.updateCount + 1
        }
        val onlyHomeStart = Panel(this)
        val onlyHomeEnd = Panel(this)
        onlyHomeStart.clearStyle()
        onlyHomeEnd.clearStyle()
        onlyHomeControls.addPanel(onlyHomeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        onlyHomeControls.addInline(onlyHomeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        onlyHomeControls.addPanel(onlyHomeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        settingsList!!.addPanel(onlyHomeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        // The icon is set from the stored flag, because no click has happened yet. 24 means on and
        // 25 means off.
        if (settings.onlyOnHome) {
            onlyHomeToggle?.setIcon(24, 0)
        } else {
            onlyHomeToggle?.setIcon(25, 0)
        }
        // These two calls come last, so every field assigned above is already non-null when they
        // run.
        applyChanges()
        loadValues()
        // true reports that the views were built in this call, and false (from the guard) that
        // they already existed.
        return true
    }
}
