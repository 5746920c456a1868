package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar

/**
 * Every dialog this activity builds stores its views in these fields, so each new dialog
 * overwrites those of the one before it.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    private var mLockDelay: Int = 0
    private var dayPanel: KeyButton? = null
    private var mainPanel: KeyButton? = null
    private var settingsPanel: KeyButton? = null
    private var mEdgeSeekBar: SeekBar? = null
    private var rowOffset: Int = 0
    private var mBumpSeekBar: SeekBar? = null
    private var colorPanel: KeyButton? = null
    private var analogPanel: KeyButton? = null
    private var currentValue: Int = 0
    private var padding: Int = 0
    private var alphaValue: Int = 0
    private var buttonX: KeyButton? = null
    private var datePanel: KeyButton? = null
    private var scrollView: ScrollView? = null
    private var previewImage: ImageView? = null
    private var fontPanel: KeyButton? = null
    private var contentPanel: KeyButton? = null
    private var fontsLabel: LabelView? = null
    private var dialogBody: KeyButton? = null
    private var firstImage: ImageView? = null
    private var secondImage: ImageView? = null
    private var hourValue: Int = 0
    private var builtDialog: AlertDialog? = null
    private var calendarPanel: KeyButton? = null
    private var titleCellD: LabelView? = null
    private var background: Bitmap? = null
    private var secondBitmap: Bitmap? = null
    private var borderWidth: Int = 0
    private var foregroundBitmap: Bitmap? = null
    private var timerPanel: KeyButton? = null
    private var dayPicker: PickerView? = null
    private var dialog: AlertDialog? = null
    private var footerPanel: KeyButton? = null
    private var nameLabel: LabelView? = null
    private var builded: AlertDialog? = null
    private var secondsPanel: KeyButton? = null
    private var textPanel: KeyButton? = null
    private var colorIndex: Int = 0
    private var backgroundAlpha: Int = 0
    private var handsPanel: KeyButton? = null
    private var firstValue: Int = 0
    private var mRowIndex: Int = 0
    private var mColumnIndex: Int = 0
    private val label: String
    private val dialogId: Int
    private val cachedNames: ArrayList<String>

    /**
     * Builds the lockscreen-file dialog from nested KeyButton rows. Each size is a fraction of
     * OnLock_Service.dialStyle (first argument) or OnLock_Service.alarmTimestamp (third argument).
     * For example, with alarmTimestamp at 1000, 0.65 gives 650 and 0.1 gives 100; toInt() drops
     * any fraction.
     */
    private fun showLockFileDialog() {
        val builder = AlertDialog.Builder(this)
        val okButton = KeyButton(this)
        val footerRow = KeyButton(this)
        footerRow.makeTransparent()
        okButton.label.setText(android.R.string.ok)
        okButton.setPosition(1, 1)

        ////////////////////////////// Title
        buttonX = KeyButton(this)
        buttonX!!.makeTransparent()
        buttonX!!.orientation = 1

        fontsLabel = LabelView(this)
        buttonX!!.addLabel(fontsLabel!!, Statics.createLayoutParams(unitPixels, 1, (OnLock_Service.alarmTimestamp * 0.7).toInt()))

        ////////////////////////////// Body
        dialogBody = KeyButton(this)
        dialogBody!!.orientation = 1
        dialogBody!!.makeTransparent()

        scrollView = ScrollView(this)
        // Make an inside view used as a "shell"

        contentPanel = KeyButton(this)
        contentPanel!!.makeTransparent()
        contentPanel!!.orientation = 1

        // A ScrollView takes only one direct child, so every row below goes into contentPanel
        // instead of into the ScrollView itself.
        scrollView!!.addView(contentPanel!!.container, Statics.createLayoutParams(0, 1, OnLock_Service.alarmTimestamp))

        // Icons
        val topSpacer = KeyButton(this)
        topSpacer.makeTransparent()
        KeyButton(this).makeTransparent()
        firstImage = ImageView(this)
        secondImage = ImageView(this)
        contentPanel!!.addChild(topSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.01).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.02).toInt()))
        val iconSpacer = KeyButton(this)
        iconSpacer.makeTransparent()
        contentPanel!!.addChild(iconSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.01).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.4).toInt()))
        dialogBody!!.body.addView(scrollView!!, Statics.createLayoutParams(0, 1, OnLock_Service.alarmTimestamp))

        ////////////////////////////// Footer
        val defaultRow = KeyButton(this)
        defaultRow.makeTransparent()
        defaultRow.orientation = 0

        val importRow = KeyButton(this)
        importRow.makeTransparent()
        val defaultButton = KeyButton(this)
        defaultButton.label.text = getStringResource("Default")
        defaultButton.setPosition(1, 1)
        val importButton = KeyButton(this)
        importButton.label.text = getStringResource("ImportConfig")
        importButton.setPosition(1, 1)
        val footerSpacer = KeyButton(this)
        footerSpacer.makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()

        // defaultRow, importRow and footerRow all use 0.65 of alarmTimestamp, so the three footer
        // buttons line up in one column.
        defaultRow.addChild(defaultButton, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 1, (OnLock_Service.alarmTimestamp * 0.65).toInt()))
        contentPanel!!.addChildNotClickable(footerSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.01).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.6).toInt()), true)
        contentPanel!!.addChildNotClickable(defaultRow, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.65).toInt()), true)
        val importSpacer = KeyButton(this)
        importSpacer.makeTransparent()
        contentPanel!!.addChild(importSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.01).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.65).toInt()))
        contentPanel!!.addChildNotClickable(importRow, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.65).toInt()), true)
        importRow.addChild(importButton, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.65).toInt()))
        val okSpacer = KeyButton(this)
        okSpacer.makeTransparent()
        contentPanel!!.addChild(okSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.02).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.65).toInt()))
        contentPanel!!.addChildNotClickable(footerRow, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.07).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.65).toInt()), true)

        // OK button centered between two spacers
        val bottomSpacer = KeyButton(this)
        val leftSpacer = KeyButton(this)
        val rightSpacer = KeyButton(this)
        // Spacer, button and spacer take 0.1 + 0.45 + 0.1 = 0.65 of alarmTimestamp. That equals
        // footerRow's own 0.65, so the OK button stays centred. Change the three together.
        footerRow.addChild(leftSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.07).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.1).toInt()))
        footerRow.addChild(okButton, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.07).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.45).toInt()))
        footerRow.addChild(rightSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.07).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.1).toInt()))
        bottomSpacer.makeTransparent()
        leftSpacer.makeTransparent()
        rightSpacer.makeTransparent()
        contentPanel!!.addChild(bottomSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.02).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()))

        defaultButton.container.setOnClickListener(View.OnClickListener { v ->
            settings.lockFile = ""
            reapplySettings(this@draleren, true)
            // The !! throws if getInfoDialog returns null, and the settings change above has
            // already been applied by then.
            getInfoDialog(this@draleren)!!.dismiss()
        })
        okButton.container.setOnClickListener(View.OnClickListener { v -> getInfoDialog(this@draleren)!!.dismiss() })
        // This opens dialog 1010 on top of the current one, which stays open.
        importButton.container.setOnClickListener(View.OnClickListener { v -> onCreateDialog(1010) })
        fontsLabel!!.label.text = getStringResource("Lockscreen") + " (" + getStringResource("FileName") + ")"
        builder.setCustomTitle(buttonX!!.container)
        builder.setView(dialogBody!!.container)
        // show() both creates and displays the dialog. applyTheme and the reset of selectedChoice
        // below run only after it is on screen.
        builtDialog = builder.show()
        Statics.applyTheme()
        selectedChoice = -1
        updateClockImages()
    }

    private fun showBackScreenDialog() {
        // The array order must match settings.lockType: index 0, 1 and 2 here are the stored
        // values. Index 2 is handled specially below.
        val binaryInputFiles = arrayOf(getStringResource("_1touch"), getStringResource("Touch2times"), getStringResource("password"))
        val builderS = AlertDialog.Builder(this, themeResId)
        builderS.setTitle(getStringResource("Lockscreen"))
        builderS.setSingleChoiceItems(binaryInputFiles, settings.lockType,
                DialogInterface.OnClickListener { di, which ->
                    if (Statics.settings.lockType != which) {
                        Statics.settings.lockType = which
                        if (Statics.settings.lockType == 2) {
                            // The !! throws if getErrorDialog returns null, and lockType has
                            // already been written by then.
                            getErrorDialog(this@draleren)!!.dismiss()
                            showSkinDialog()
                        }
                        reapplySettings(this@draleren, true)
                        setHasBeenShown(true)
                    } else {
                        if (Statics.settings.lockType == 2) {
                            getErrorDialog(this@draleren)!!.dismiss()
                            showSkinDialog()
                        }
                    }

                }
        )
        // The listener does nothing. The OK button just closes the dialog, because picking an item
        // does not close a single-choice dialog.
        builderS.setPositiveButton(resources.getString(android.R.string.ok),
                DialogInterface.OnClickListener { dialog, which -> })
        builded = builderS.show()

    }

    private fun showCalculator() {
        // The item order must match settings.styleIndex: 0 is digital, 1 is analog plus digital, 2
        // is analog.
        val binaryInputFiles = arrayOf(getStringResource("Digital"), getStringResource("analogclock") + "+" + getStringResource("Digital"), getStringResource("analogclock"))
        val builder = AlertDialog.Builder(this, themeResId)
        builder.setTitle(getStringResource("Choosestyle"))
        builder.setSingleChoiceItems(binaryInputFiles, settings.styleIndex,
                DialogInterface.OnClickListener { di, which ->
                    if (Statics.settings.styleIndex != which) {
                        Statics.settings.styleIndex = which
                        reapplySettings(this@draleren, true)
                        setHasBeenShown(true)
                        setReady(true)
                        Statics.setFlagOne(true)
                        Statics.setLevelOne(-1)
                    }
                }
        )
        builder.setPositiveButton(resources.getString(android.R.string.ok),
                DialogInterface.OnClickListener { dialog, which -> })
        // This dialog is not stored in a field, unlike the other dialogs built here.
        builder.show()
    }

    /**
     * Builds the background-texture dialog with the same title, body and scroll layout as
     * showLockFileDialog. It overwrites the same buttonX, fontsLabel, dialogBody, scrollView,
     * contentPanel and builtDialog fields.
     */
    private fun showTextureDialog() {
        val builder = AlertDialog.Builder(this)

        ////////////////////////////// Title
        buttonX = KeyButton(this)
        buttonX!!.makeTransparent()
        buttonX!!.orientation = 1

        fontsLabel = LabelView(this)
        buttonX!!.addLabel(fontsLabel!!, Statics.createLayoutParams(unitPixels, 1, (OnLock_Service.alarmTimestamp * 0.7).toInt()))

        ////////////////////////////// Body
        dialogBody = KeyButton(this)
        dialogBody!!.orientation = 1
        dialogBody!!.makeTransparent()

        scrollView = ScrollView(this)
        // Make an inside view used as a "shell"

        contentPanel = KeyButton(this)
        contentPanel!!.makeTransparent()
        contentPanel!!.orientation = 1

        scrollView!!.addView(contentPanel!!.container, Statics.createLayoutParams(0, 1, OnLock_Service.alarmTimestamp))

        previewImage = ImageView(this)
        contentPanel!!.body.addView(previewImage!!, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.12).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()))
        val KeyButton1 = KeyButton(this)
        KeyButton1.makeTransparent()
        contentPanel!!.addChild(KeyButton1, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.01).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()))
        dialogBody!!.body.addView(scrollView!!, Statics.createLayoutParams(0, 1, OnLock_Service.alarmTimestamp))

        ////////////////////////////// Footer
        val FooterRow1 = KeyButton(this)
        FooterRow1.makeTransparent()
        FooterRow1.orientation = 0

        val KeyButton3 = KeyButton(this)
        val KeyButton5 = KeyButton(this)
        KeyButton3.makeTransparent()
        KeyButton3.orientation = 0
        KeyButton5.makeTransparent()

        val KeyButton2 = KeyButton(this)
        KeyButton2.label.text = getStringResource("none")
        KeyButton2.setPosition(1, 1)
        val KeyButton4 = KeyButton(this)
        KeyButton4.label.text = "1"
        KeyButton4.setPosition(1, 1)
        val importButton = KeyButton(this)
        importButton.label.text = getStringResource("ImportTexture")
        importButton.setPosition(1, 1)
        val middleSpacer = KeyButton(this)
        middleSpacer.makeTransparent()
        KeyButton(this).makeTransparent()

        // Button, spacer and button take 0.39 + 0.02 + 0.39 = 0.8 of alarmTimestamp. That equals
        // FooterRow1's 0.8 width, so changing one width means changing the others.
        FooterRow1.addChild(KeyButton2, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 1, (OnLock_Service.alarmTimestamp * 0.39).toInt()))
        FooterRow1.addChild(middleSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 1, (OnLock_Service.alarmTimestamp * 0.02).toInt()))
        FooterRow1.addChild(KeyButton4, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 1, (OnLock_Service.alarmTimestamp * 0.39).toInt()))
        contentPanel!!.addChildNotClickable(FooterRow1, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()), true)
        val KeyButton6 = KeyButton(this)
        KeyButton6.makeTransparent()
        contentPanel!!.addChild(KeyButton6, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.01).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()))
        contentPanel!!.addChildNotClickable(KeyButton5, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()), true)
        KeyButton5.addChild(importButton, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.1).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()))
        val bottomSpacer = KeyButton(this)
        bottomSpacer.makeTransparent()
        contentPanel!!.addChild(bottomSpacer, Statics.createLayoutParams((OnLock_Service.dialStyle * 0.02).toInt(), 0, (OnLock_Service.alarmTimestamp * 0.8).toInt()))

        // Runs before the listeners are attached and before the dialog is shown.
        applyWidgetBackground()
        // Each texture button writes settings.backgroundTexture and then calls refreshDisplay, so
        // the display follows the choice without closing the dialog.
        KeyButton2.container.setOnClickListener(View.OnClickListener { v ->
            settings.backgroundTexture = ""

            refreshDisplay(this@draleren)
        })
        KeyButton4.container.setOnClickListener(View.OnClickListener { v ->
            settings.backgroundTexture = "1"
            refreshDisplay(this@draleren)
        })
        // The dialog id comes from getAppId rather than a fixed number like the 1010 used by the
        // lockscreen import.
        importButton.container.setOnClickListener(View.OnClickListener { v -> onCreateDialog(getAppId(this@draleren)) })
        fontsLabel!!.label.text = getStringResource("bgtexture")
        builder.setCustomTitle(buttonX!!.container)
        builder.setView(dialogBody!!.container)
        builtDialog = builder.show()
        Statics.applyTheme()
        selectedChoice = -1
    }

    /**
     * These accessors let other classes reach the activity's private fields and dialog builders.
     * Each one that takes an activity acts on that instance only.
     */
    companion object Statics {
        private var dialogFlags: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var swatchImage: ImageView? = null
        private var fontSizeValue: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var iconB: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var dialogAnchor: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        private var selectedIcon: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var labelRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var textRow: LabelView? = null
        private var stageCount: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var pickerRow: LabelView? = null
        private var rowTotal: Int = 0
        private var columnTotal: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var topPanel: KeyButton? = null
        private var centerPicker: PickerView? = null
        @SuppressLint("StaticFieldLeak")
        private var zoomBar: SeekBar? = null
        @SuppressLint("StaticFieldLeak")
        private var lastPanel: KeyButton? = null
        private var wheelPicker: PickerView? = null
        @SuppressLint("StaticFieldLeak")
        private var seekBarX: SeekBar? = null
        /**
         * One shared instance. settings and Statics.settings in the lambdas above refer to this
         * same object.
         */
        val settings = Settings2()
        private val rows = ArrayList<LabelView>()
        /**
         * Passed as the theme to the AlertDialog.Builder calls in showBackScreenDialog and
         * showCalculator. The custom-layout dialogs are built without it.
         */
        private var themeResId: Int = 3
        /**
         * Used as the first size argument of the title label in both custom dialogs.
         */
        private var unitPixels: Int = 150
        /**
         * -1 means no choice is selected. Both custom dialogs reset it to -1 right after showing.
         */
        private var selectedChoice: Int = -1

        fun restoreDefaults(a: draleren) {
            a.runtimeFallback()
        }

        fun getTopPanel(): KeyButton? {
            return topPanel
        }

        fun getSelectedIcon(): ImageView? {
            return selectedIcon
        }

        fun getDialogStageCount(): Int {
            return stageCount
        }

        fun localizeText(a: draleren, defaultString: String): String {
            return a.getStringResource(defaultString)
        }

        /**
         * Writes v into mLockDelay, not into any field named after a page.
         */
        fun setPageIndex(a: draleren, v: Int) {
            a.mLockDelay = v
        }

        fun applyLockChoice(a: draleren) {
            a.buildFontDialog()
        }

        fun getDialogAnchor(): KeyButton? {
            return dialogAnchor
        }

        fun getPrimaryPanel(a: draleren): KeyButton? {
            return a.dayPanel
        }

        fun getRowCount(): Int {
            return rowTotal
        }

        fun getTitleCell(a: draleren): LabelView? {
            return a.titleCellD
        }

        /**
         * Writes v into mRowIndex.
         */
        fun setYIndex(a: draleren, v: Int) {
            a.mRowIndex = v
        }

        fun applyStyle(a: draleren) {
            a.showSkinDialog()
        }

        fun getWheelPicker(): PickerView? {
            return wheelPicker
        }

        fun getSwatchImage(): ImageView? {
            return swatchImage
        }

        fun getColumnTotal(): Int {
            return columnTotal
        }

        fun isValidName(a: draleren, name: String): Boolean {
            return a.isInSavedList(name)
        }

        /**
         * Writes v into mColumnIndex, not into any field named after zoom.
         */
        fun setZoomLevel(a: draleren, v: Int) {
            a.mColumnIndex = v
        }

        fun openLockFileDialog(a: draleren) {
            a.showLockFileDialog()
        }

        fun getSeekBarX(): SeekBar? {
            return seekBarX
        }

        fun getIconB(): ImageView? {
            return iconB
        }

        fun getFontSize(): Int {
            return fontSizeValue
        }

        fun refreshPreview(a: draleren) {
            a.listPickerFiles()
        }

        /**
         * Writes v into firstValue.
         */
        fun setXIndex(a: draleren, v: Int) {
            a.firstValue = v
        }
    }
}
