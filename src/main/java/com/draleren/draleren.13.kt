package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

/**
 * Silences the lint check that flags an Activity missing from the manifest.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    private var basePanel: KeyButton? = null
    private var auxPanel: KeyButton? = null
    private var buttonPanelB: KeyButton? = null
    private var keyB1: KeyButton? = null
    private var colorLayout: KeyButton? = null
    private var keyC1: KeyButton? = null
    private var keyD0: KeyButton? = null
    private var footerPanel2: KeyButton? = null
    private var digitPanel: KeyButton? = null
    private var alarmPanel: KeyButton? = null
    private var adRow: KeyButton? = null
    private var alwaysClockSetting: KeyButton? = null
    private var anglePanelA: KeyButton? = null
    private var analogDateSetting: KeyButton? = null
    private var gridPanel: KeyButton? = null
    private var colorConfig: KeyButton? = null
    private var backupColors: KeyButton? = null
    private var buttonRowCell: KeyButton? = null
    private var keyI1: KeyButton? = null
    /**
     * Stays at 0 until assigned and is read from outside through insert.
     */
    private var gridTop: Int = 0
    private var dayofweekSetting: KeyButton? = null
    private var buttonJ1: KeyButton? = null
    private var keyColorSetting: KeyButton? = null
    private var buttonK1: KeyButton? = null
    private var fnTextRow: KeyButton? = null
    private var keyL1: KeyButton? = null
    private var backgroundRow: KeyButton? = null
    private var customTextSetting: KeyButton? = null
    private var cancelButton: KeyButton? = null
    private var buttonN1: KeyButton? = null
    private var keyO0: KeyButton? = null
    private var customText2Setting: KeyButton? = null
    private var keyP0: KeyButton? = null
    private var buttonP1: KeyButton? = null
    private var keyPanelQ0: KeyButton? = null
    private var customFontSetting: KeyButton? = null
    private var dayOfWeekRow: KeyButton? = null
    private var buttonR1: KeyButton? = null
    private var autoHideSetting: KeyButton? = null
    private var buttonS1: KeyButton? = null
    private var dbclkSetting: KeyButton? = null
    private var customSecondsSetting: KeyButton? = null
    private var batterySetting: KeyButton? = null
    private var alarmPicker: KeyButton? = null
    private var dayPicker: KeyButton? = null
    private var keyPanelV1: KeyButton? = null
    private var handsWidgetA: KeyButton? = null
    private var handsWidgetB: KeyButton? = null
    private var calendarPanel: KeyButton? = null
    private var buttonX1: KeyButton? = null
    private var analogPosXSetting: KeyButton? = null
    private var buttonY1: KeyButton? = null
    private var analogPosYSetting: KeyButton? = null
    private var batteryLabel: KeyButton? = null
    private var keyPanelA1: KeyButton? = null
    private var viewA2: KeyButton? = null
    private var alarmControl: KeyButton? = null
    private var viewB2: KeyButton? = null
    private var borderSizeSetting: KeyButton? = null
    private var buttonC2: KeyButton? = null
    private var keyPanelD1: KeyButton? = null
    private var keyPanelD2: KeyButton? = null
    private var keyPanelE1: KeyButton? = null
    private var keyPanelE2: KeyButton? = null
    private var keyPanelF1b: KeyButton? = null
    private var keyPanelF2: KeyButton? = null
    private var rightIcon: ImageView? = null
    private var clockTotalSizeSetting: KeyButton? = null
    private var keyPanelG2: KeyButton? = null
    private var colorSlots: KeyButton? = null
    /**
     * Stays at 0 until assigned and is read from outside through forward.
     */
    private var colorIndex: Int = 0
    private var dateControl: KeyButton? = null
    private var buttonH2Alt: KeyButton? = null
    private var colorDialog2: AlertDialog? = null
    private var dateXSetting: KeyButton? = null
    private var keyPanelI2: KeyButton? = null
    private var colorModel: KeyButton? = null
    private var buttonJ2: KeyButton? = null
    private var dayPanel2: KeyButton? = null
    private var keyPanelK2b: KeyButton? = null
    private var viewL1: KeyButton? = null
    private var viewL2: KeyButton? = null
    private var viewM1: KeyButton? = null
    private var buttonM2: KeyButton? = null
    private var ampmPanel: KeyButton? = null
    private var viewN2: KeyButton? = null
    private var edgeHeightSetting: KeyButton? = null
    private var viewO2: KeyButton? = null
    private var buttonSizeRow: KeyButton? = null
    private var buttonP2: KeyButton? = null
    private var buttonQ1: KeyButton? = null
    private var viewQ2: KeyButton? = null
    private var buttonRow: KeyButton? = null
    private var fontSize1Setting: KeyButton? = null
    private var advancedSectionRow: KeyButton? = null
    private var dayPicker2: ValuePicker? = null
    private var fontSize3Setting: KeyButton? = null
    private var progressSeekBar: SeekBar? = null
    private var handsThicknessSetting: KeyButton? = null
    private var pickerValueKey: KeyButton? = null
    private var handsLengthSetting: KeyButton? = null
    private var alarmDialog: KeyButton? = null
    private var cellRow: KeyButton? = null
    private var keyPanelY1b: KeyButton? = null
    private var horizontalRow: KeyButton? = null

    /**
     * Every KeyButton panel except digitPanel, colorSlots and pickerValueKey is set to GONE, so it
     * takes no layout space. rightIcon, dayPicker2 and progressSeekBar are left as they are.
     * Fields not yet assigned are skipped through the safe call, so this can run before the views
     * are bound.
     */
    private fun hideAllViews() {
        basePanel?.setVisibility(View.GONE)
        advancedSectionRow?.setVisibility(View.GONE)
        alarmDialog?.setVisibility(View.GONE)
        customTextSetting?.setVisibility(View.GONE)
        buttonN1?.setVisibility(View.GONE)
        customText2Setting?.setVisibility(View.GONE)
        customFontSetting?.setVisibility(View.GONE)
        buttonR1?.setVisibility(View.GONE)
        buttonS1?.setVisibility(View.GONE)
        customSecondsSetting?.setVisibility(View.GONE)
        alarmPicker?.setVisibility(View.GONE)
        keyPanelV1?.setVisibility(View.GONE)
        buttonX1?.setVisibility(View.GONE)
        buttonY1?.setVisibility(View.GONE)
        batteryLabel?.setVisibility(View.GONE)
        buttonC2?.setVisibility(View.GONE)
        handsThicknessSetting?.setVisibility(View.GONE)
        fontSize3Setting?.setVisibility(View.GONE)
        handsLengthSetting?.setVisibility(View.GONE)
        viewA2?.setVisibility(View.GONE)
        viewB2?.setVisibility(View.GONE)
        horizontalRow?.setVisibility(View.GONE)
        auxPanel?.setVisibility(View.GONE)
        viewM1?.setVisibility(View.GONE)
        ampmPanel?.setVisibility(View.GONE)
        keyC1?.setVisibility(View.GONE)
        buttonSizeRow?.setVisibility(View.GONE)
        gridPanel?.setVisibility(View.GONE)
        backupColors?.setVisibility(View.GONE)
        keyI1?.setVisibility(View.GONE)
        buttonJ1?.setVisibility(View.GONE)
        buttonK1?.setVisibility(View.GONE)
        keyL1?.setVisibility(View.GONE)
        keyPanelF2?.setVisibility(View.GONE)
        keyPanelG2?.setVisibility(View.GONE)
        buttonH2Alt?.setVisibility(View.GONE)
        keyPanelI2?.setVisibility(View.GONE)
        buttonJ2?.setVisibility(View.GONE)
        keyPanelK2b?.setVisibility(View.GONE)
        anglePanelA?.setVisibility(View.GONE)
        edgeHeightSetting?.setVisibility(View.GONE)
        viewL1?.setVisibility(View.GONE)
        dateXSetting?.setVisibility(View.GONE)
        colorModel?.setVisibility(View.GONE)
        dayPanel2?.setVisibility(View.GONE)
        keyPanelY1b?.setVisibility(View.GONE)
        colorConfig?.setVisibility(View.GONE)
        buttonRowCell?.setVisibility(View.GONE)
        dayofweekSetting?.setVisibility(View.GONE)
        keyColorSetting?.setVisibility(View.GONE)
        fnTextRow?.setVisibility(View.GONE)
        backgroundRow?.setVisibility(View.GONE)
        cancelButton?.setVisibility(View.GONE)
        keyO0?.setVisibility(View.GONE)
        keyP0?.setVisibility(View.GONE)
        keyPanelQ0?.setVisibility(View.GONE)
        dayOfWeekRow?.setVisibility(View.GONE)
        autoHideSetting?.setVisibility(View.GONE)
        dbclkSetting?.setVisibility(View.GONE)
        batterySetting?.setVisibility(View.GONE)
        dayPicker?.setVisibility(View.GONE)
        handsWidgetA?.setVisibility(View.GONE)
        calendarPanel?.setVisibility(View.GONE)
        analogPosYSetting?.setVisibility(View.GONE)
        keyPanelA1?.setVisibility(View.GONE)
        colorLayout?.setVisibility(View.GONE)
        keyD0?.setVisibility(View.GONE)
        alarmPanel?.setVisibility(View.GONE)
        alwaysClockSetting?.setVisibility(View.GONE)
        analogDateSetting?.setVisibility(View.GONE)
        buttonPanelB?.setVisibility(View.GONE)
        alarmControl?.setVisibility(View.GONE)
        keyPanelD2?.setVisibility(View.GONE)
        keyPanelE2?.setVisibility(View.GONE)
        borderSizeSetting?.setVisibility(View.GONE)
        keyPanelD1?.setVisibility(View.GONE)
        keyPanelF1b?.setVisibility(View.GONE)
        clockTotalSizeSetting?.setVisibility(View.GONE)
        buttonQ1?.setVisibility(View.GONE)
        buttonRow?.setVisibility(View.GONE)
        fontSize1Setting?.setVisibility(View.GONE)
        cellRow?.setVisibility(View.GONE)
        viewL2?.setVisibility(View.GONE)
        buttonM2?.setVisibility(View.GONE)
        viewN2?.setVisibility(View.GONE)
        viewO2?.setVisibility(View.GONE)
        footerPanel2?.setVisibility(View.GONE)
        buttonP2?.setVisibility(View.GONE)
        viewQ2?.setVisibility(View.GONE)
        analogPosXSetting?.setVisibility(View.GONE)
        keyB1?.setVisibility(View.GONE)
        adRow?.setVisibility(View.GONE)
        keyPanelE1?.setVisibility(View.GONE)
        dateControl?.setVisibility(View.GONE)
        handsWidgetB?.setVisibility(View.GONE)
        buttonP1?.setVisibility(View.GONE)
    }

    /**
     * Pushes the current settings value into dayPicker2 and progressSeekBar, then positions
     * pickerValueKey by whether that value is zero. It ends by raising both shared flags so the
     * change is picked up afterwards.
     */
    private fun syncPickerAndSeekBar() {
        // With no dayPicker2 the method does nothing, and neither bitmapInvalid nor pickerDirty is
        // raised.
        val localDayPicker2 = dayPicker2 ?: return
        localDayPicker2.setValue(settings.factory())
        // When dayPicker2 is set, progressSeekBar and pickerValueKey must be too; either being
        // null throws here, after dayPicker2 has already been updated.
        val localProgressSeekBar = progressSeekBar!!
        // The progress is written only when it differs from the value already shown.
        if (localProgressSeekBar.getProgress() != settings.factory()) {
            localProgressSeekBar.progress = settings.factory()
        }
        val localPickerValueKey = pickerValueKey!!
        // A zero value gets a different position from every other value, negatives included.
        if (settings.factory() == 0) {
            localPickerValueKey.setPosition(25, 0)
        } else {
            localPickerValueKey.setPosition(24, 0)
        }
        bitmapInvalid = true
        pickerDirty = true
    }

    companion object {
        /**
         * Companion properties belong to the class, not to an activity instance, so these flags,
         * offset and settings are shared by every draleren and outlive any one of them.
         */
        private var pickerDirty: Boolean = false
        private var bitmapInvalid: Boolean = false
        private var offset: Int = 0
        private var brightnessLevel: Int = 0
        /**
         * A single Settings2 instance is created with the class and read by every instance through
         * factory().
         */
        private val settings: Settings2 = Settings2()
        /**
         * Lets outside code run the private syncOffsetPicker on the given instance.
         */
        fun method(me: draleren) {
            me.syncOffsetPicker()
        }

        /**
         * Gives code outside the class read access to the private digitPanel; the result is null
         * until that field is assigned.
         */
        fun constructor(me: draleren): KeyButton? {
            return me.digitPanel
        }

        /**
         * Returns the private colorIndex, which is 0 until it is assigned.
         */
        fun forward(me: draleren): Int {
            return me.colorIndex
        }

        /**
         * Returns the private gridTop, which is 0 until it is assigned.
         */
        fun insert(me: draleren): Int {
            return me.gridTop
        }

        /**
         * Writes the shared offset for every instance at once; no range check is applied.
         */
        fun setter(value: Int) {
            offset = value
        }
    }
}
