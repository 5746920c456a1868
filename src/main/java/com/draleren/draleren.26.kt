package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Toast
import java.util.ArrayList

@SuppressLint("Registered")
class draleren : Activity() {

    /**
     * Fields in the companion object are shared by every instance of this activity and stay
     * reachable after any one instance is gone, so whatever view or key is stored here stays in
     * memory until it is replaced or cleared.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var backgroundView: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var activeKey: KeyButton? = null
        private var dialogTheme = 3
    }

    private var lockDelay: Int = 0
    private var basePanel: KeyButton? = null
    private var auxPanel: KeyButton? = null
    private var brightnessBar: SeekBar? = null
    private var bottomPanel: KeyButton? = null
    private var lockTimeout: Int = 0
    private var buttonPanel: KeyButton? = null
    private var firstKeyEmitter: KeyButton? = null
    private var footerPanel: KeyButton? = null
    private var colorLayout: KeyButton? = null
    private var centerX: Int = 0
    private var dayPanel: KeyButton? = null
    private var footerPanel2: KeyButton? = null
    private var ampmPicker: PickerView? = null
    private var alarmPanel: KeyButton? = null
    private var centerY: Int = 0
    private var adRow: KeyButton? = null
    private var analogXLabel: KeyButton? = null
    private var edgeSeekBar: SeekBar? = null
    private var backgroundAlpha: Int = 0
    private var alwaysClockSetting: KeyButton? = null
    private var anglePanelA: KeyButton? = null
    private var analogDateSetting: KeyButton? = null
    private var angle: Int = 0
    private var gridPanel: KeyButton? = null
    private var colorConfig: KeyButton? = null
    private var edgePicker: PickerView? = null
    private var cornerRadius: Int = 0
    private var backupColors: KeyButton? = null
    private var buttonRowCell: KeyButton? = null
    private var borderSeekBar: SeekBar? = null
    private var anchor: Int = 0
    private var dayofweekSetting: KeyButton? = null
    private var keyColorSetting: KeyButton? = null
    private var backPanel: KeyButton? = null
    private var gridWidth: Int = 0
    private var fnTextRow: KeyButton? = null
    private var buttonLayout: KeyButton? = null
    private var hourPicker: PickerView? = null
    private var gridTop: Int = 0
    private var backgroundRow: KeyButton? = null
    private var customTextSetting: KeyButton? = null
    private var sizeSeekBar: SeekBar? = null
    private var buttonGap: Int = 0
    private var backButton: KeyButton? = null
    private var cancelButton: KeyButton? = null
    private var dateSizeLabel: KeyButton? = null
    private var gridMargin: Int = 0
    private var customText2Setting: KeyButton? = null
    private var brightnessPanel: KeyButton? = null
    private var colorPanel: KeyButton? = null
    private var anchorY: Int = 0
    private var customFontSetting: KeyButton? = null
    private var dayOfWeekRow: KeyButton? = null
    private var dayXLabel: KeyButton? = null
    private var count: Int = 0
    private var autoHideSetting: KeyButton? = null
    private var dbclkSetting: KeyButton? = null
    private var customSecondsSetting: KeyButton? = null
    private var cellSize: Int = 0
    private var batterySetting: KeyButton? = null
    private var alarmPicker: KeyButton? = null
    private var animationPanel: KeyButton? = null
    private var pageIndex: Int = 0
    private var dayPicker: KeyButton? = null
    private var handsWidgetA: KeyButton? = null
    private var handsWidgetB: KeyButton? = null
    private var displayColor: Int = 0
    private var calendarPanel: KeyButton? = null
    private var backgroundPicker: KeyButton? = null
    private var analogPosXSetting: KeyButton? = null
    private var padTop: Int = 0
    private var analogPosYSetting: KeyButton? = null
    private var batteryLabel: KeyButton? = null
    private var contentPanel: KeyButton? = null
    private var borderWidth: Int = 0
    private var alarmControl: KeyButton? = null
    private var dialogBody: KeyButton? = null
    private var minutePicker: PickerView? = null
    private var toast: Toast? = null
    private var borderSizeSetting: KeyButton? = null
    private var anglePanelB: KeyButton? = null
    private var textSizeBar: SeekBar? = null
    private var columnIndex: Int = 0
    private var clockTotalSizeSetting: KeyButton? = null
    private var colorSlots: KeyButton? = null
    private var dateControl: KeyButton? = null
    private var anchorX: Int = 0
    private var dateXSetting: KeyButton? = null
    private var colorModel: KeyButton? = null
    private var secondPicker: PickerView? = null
    private var hourValue: Int = 0
    private var dayPanel2: KeyButton? = null
    private var alarmDialog: KeyButton? = null
    private var opacityBar: SeekBar? = null
    private var analogTransparencySetting: KeyButton? = null
    private var contentRow: KeyButton? = null
    private var buttonSizeRow: KeyButton? = null
    private var buttonRow: KeyButton? = null
    private var scrollView: ScrollView? = null
    private var fontSize1Setting: KeyButton? = null
    private var advancedSectionRow: KeyButton? = null
    private var dayNumberPicker: PickerView? = null
    private var previewImage: ImageView? = null
    private var keyPanel: KeyButton? = null
    private var actionKey: KeyButton? = null
    private var offsetSeekBar: SeekBar? = null
    private var clearKey: KeyButton? = null
    private var currentItem: ListItem? = null
    private var deleteKey: KeyButton? = null
    private var equalsKey: KeyButton? = null
    private var memoryKey: KeyButton? = null
    private var percentKey: KeyButton? = null
    private var angleSeekBar: SeekBar? = null
    private var mainLayout: LayoutHolder? = null
    private var signKey: KeyButton? = null
    private var selectedItem: ListItem? = null
    private var leftIcon: ImageView? = null
    private var rightIcon: ImageView? = null
    private var dotKey: KeyButton? = null
    private var zeroKey: KeyButton? = null
    private var currentValue: Int = 0
    private var menuKey: KeyButton? = null
    private var settingsKey: KeyButton? = null
    private var dialog: AlertDialog? = null
    private var headerPanel: KeyButton? = null
    private var inputField: EditText? = null
    private var titleRow: KeyButton? = null
    private var previewPanel: KeyButton? = null
    private var sliderPanel: KeyButton? = null
    private var pickerPanel: KeyButton? = null
    private var sideLayout: LayoutHolder? = null
    private var toolbarRow: KeyButton? = null
    private var baseBitmap: Bitmap? = null
    private var overlayBitmap: Bitmap? = null
    private var buttonBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    private var analogBitmap: Bitmap? = null
    private var scaledBitmap: Bitmap? = null
    private var dialogFlags: Int = 0
    private var previewBitmap: Bitmap? = null
    private var colorDialog: AlertDialog? = null
    private var inputDialog: AlertDialog? = null
    private var cellSize2: Int = 0
    private var colorIndex: Int = 0
    private var statusRow: KeyButton? = null
    private var hintLabel: KeyButton? = null
    private var rowIndex: Int = 0
    private var timeLabel: KeyButton? = null
    private val label: String
    private val padding: Int
    private val cachedNames: ArrayList<String>

    /**
     * Holds the calculator settings with their defaults. Each setX only assigns the field and has
     * no other effect. Each updateX also calls setHasBeenShown(true), and some go on to refresh
     * the lock screen, bump a level counter or call setPendingValue(mode + 1).
     */
    class Settings2 {
        private var tintIndex = 0
        private var lockOn = false
        private var soundFlag = false
        private var permissionPending = false
        private var showHint = false
        private var autoHide = false
        private var sizeScale = 0
        private var indicatorSize = 0
        private var colorTop = 0
        private var clickOn = false
        private var reverseOn = false
        private var outlineOn = false
        private var italicOn = false
        private var boldOn = false
        private var wrapEnabled = false
        private var colorDirty = false
        private var hintFlag = false
        private var longPressOn = false
        private var dotOn = false
        private var vibrateOn = false
        private var rotation = 0
        private var lockedFlag = false
        private var strokeWidth = 0
        private var orientation = 0
        private var hasStorage = false
        private var fileIndex = 0
        private var shortcutOn = false
        private var selectedTheme = 0
        private var textSizeBInverted = false
        private var overlayFlag = false
        private var shadowOn = false
        private var marginPx = 0
        private var pickerEnabled = false
        private var glowOn = false
        private var permissionFlag = false
        private var primaryEnabled = true
        private var secondaryEnabled = true
        private var timeFormat = "a h:mm ss"
        private var inputOne = ""
        private var inputTwo = ""
        private var hourLabel = "default1hour"
        private var minuteLabel = "default1minutes"
        private var secondLabel = "default1seconds"
        private var inputFour = ""
        private var inputThree = ""
        private var password = ""
        private var lockscreenFile = ""
        private var dateStyle = 2
        private var layoutStyle = 1
        private var textSizeA = 24
        private var textSizeB = 24
        private var opacity = 100
        private var padding = 15
        private var radius = 65
        private var columns = 4
        private var rowCount = 6
        private var gap = 30
        private var spacing = 2
        private var colorRed = 200
        private var colorMax = 255
        private var colorMid = 136
        private var colorLow = 116
        private var colorDepth = 100
        private var colorHigh = 205
        private var colorAccent = 116
        private var hourOffset = 100
        private var widthPercent = 100
        private var offsetX = 100
        private var displayAlpha = 200
        private var buttonAlpha = 200
        private var lightness = 100
        private var colorOffset = 100
        private var barWidth = 200
        private var barHeight = 200
        private var thumbSize = 200
        private var thumbOffset = 100
        private var labelSize = 76
        private var labelOffset = 95
        private var lightMode = true
        private var smoothOn = true
        private var autoFit = true
        private var darkMode = true
        private var flagDefault = true

        // The new value is stored and marked as shown before the lock screen is refreshed, so the
        // refresh runs after lockOn already holds the new value.
        fun updateLockOn(value: Boolean) {
            lockOn = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isDotOn() = dotOn

        fun getColorOffset() = colorOffset

        // Assigns only, with no shown flag and no lock screen refresh, unlike updateLockOn.
        fun setLockOn(value: Boolean) {
            lockOn = value
        }

        fun setLockscreenFile(value: String) {
            lockscreenFile = value
        }

        // Bumps the pending value by one from the current mode after storing the flag.
        fun updateOverlayFlag(value: Boolean, context: Context) {
            setHasBeenShown(true)
            overlayFlag = value
            setPendingValue(mode + 1)
        }

        fun isShortcutOn() = shortcutOn

        fun getBarWidth() = barWidth

        fun setLockedFlag(value: Boolean) {
            lockedFlag = value
        }

        fun setPassword(value: String) {
            password = value
        }

        fun updateHourLabel(sCustomHour: String) {
            hourLabel = sCustomHour
            setHasBeenShown(true)
        }

        fun isPickerEnabled() = pickerEnabled

        fun getBarHeight() = barHeight

        fun setOverlayFlag(value: Boolean) {
            overlayFlag = value
        }

        fun setLayoutStyle(value: Int) {
            layoutStyle = value
        }

        fun updateMinuteLabel(sCustomMinutes: String) {
            minuteLabel = sCustomMinutes
            setHasBeenShown(true)
        }

        fun getHasStorage() = hasStorage

        fun getColorTop() = colorTop

        fun setDateStyle(value: Int) {
            dateStyle = value
        }

        fun updateSecondLabel(sCustomSeconds: String) {
            secondLabel = sCustomSeconds
            setHasBeenShown(true)
        }

        fun isAutoFit() = autoFit

        fun getSizeScale() = sizeScale

        fun setDisplayAlpha(value: Int) {
            displayAlpha = value
        }

        // updateDisplayAlpha, updateThumbSize and updateBarWidth all increment levelOne, so
        // levelOne grows once per call to any of them, not once per distinct value.
        fun updateDisplayAlpha(value: Int) {
            displayAlpha = value
            setHasBeenShown(true)
            levelOne++
        }

        fun isClickOn() = clickOn

        fun getTintIndex() = tintIndex

        fun setButtonAlpha(value: Int) {
            buttonAlpha = value
        }

        // updateButtonAlpha, updateThumbOffset and updateBarHeight all increment levelTwo, so
        // levelTwo counts calls to any of them.
        fun updateButtonAlpha(value: Int) {
            buttonAlpha = value
            setHasBeenShown(true)
            levelTwo++
        }

        fun isSecondaryEnabled() = secondaryEnabled

        fun getStrokeWidth() = strokeWidth

        fun setFileIndex(value: Int) {
            fileIndex = value
        }

        // The file name is stored in inputTwo alongside fileIndex, so the two are updated together
        // here but can drift apart through setFileIndex.
        fun updateFileIndex(value: Int, sFileName: String) {
            fileIndex = value
            inputTwo = sFileName
            setHasBeenShown(true)
        }

        fun isAutoHide() = autoHide

        fun getPalette() = palette

        fun setColorRed(value: Int) {
            colorRed = value
        }

        fun updateColorRed(value: Int) {
            colorRed = value
            setHasBeenShown(true)
        }

        fun isShowHint() = showHint

        fun getColumns() = columns

        fun setRadius(value: Int) {
            radius = value
        }

        fun updateRadius(value: Int) {
            radius = value
            setHasBeenShown(true)
        }

        fun isPrimaryEnabled() = primaryEnabled

        fun getLabelSize() = labelSize

        fun setSpacing(value: Int) {
            spacing = value
        }

        fun updateSpacing(value: Int) {
            spacing = value
            setHasBeenShown(true)
        }

        fun isOutlineOn() = outlineOn

        fun getIndicatorSize() = indicatorSize

        fun setPadding(value: Int) {
            padding = value
        }

        fun updatePadding(value: Int) {
            var clamped = value
            // keep the padding within 0..120
            if (clamped > 120) {
                clamped = 120
            } else if (clamped < 0) {
                clamped = 0
            }
            // Out-of-range input is clamped, not rejected. For example 150 is stored as 120 and -5
            // as 0.
            padding = clamped
            // Unlike most updaters, a padding change also bumps the pending value.
            setPendingValue(mode + 1)
            setHasBeenShown(true)
        }

        fun isReverseOn() = reverseOn

        fun getRotation() = rotation

        fun setMarginPx(value: Int) {
            marginPx = value
        }

        fun updateMarginPx(value: Int) {
            var clamped = value
            // keep the margin within 0..120
            if (clamped > 120) {
                clamped = 120
            } else if (clamped < 0) {
                clamped = 0
            }
            // As with padding, 150 is stored as 120 and -5 as 0.
            marginPx = clamped
            // This reads marginPx from settings, not from this instance's field. flagDefault on
            // settings is set true when settings.marginPx is 0 or below, and false otherwise.
            if (settings.marginPx <= 0) {
                settings.updateFlagDefault(true)
            } else {
                settings.updateFlagDefault(false)
            }
            setHasBeenShown(true)
        }

        fun isFlagDefault() = flagDefault

        fun getTimeFormat() = timeFormat

        fun setLabelOffset(value: Int) {
            labelOffset = value
        }

        fun updateLabelOffset(value: Int) {
            labelOffset = value
            setHasBeenShown(true)
        }

        fun isBoldOn() = boldOn

        fun getInputOne() = inputOne

        fun setHourOffset(value: Int) {
            hourOffset = value
        }

        fun updateHourOffset(value: Int) {
            hourOffset = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isDarkMode() = darkMode

        fun getInputTwo() = inputTwo

        fun setColorHigh(value: Int) {
            colorHigh = value
        }

        fun updateColorHigh(value: Int) {
            colorHigh = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isLightMode() = lightMode

        fun getInputThree() = inputThree

        fun setColorAccent(value: Int) {
            colorAccent = value
        }

        fun updateColorAccent(value: Int) {
            colorAccent = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isLongPressOn() = longPressOn

        fun getInputFour() = inputFour

        fun setColorDepth(value: Int) {
            colorDepth = value
        }

        fun updateColorDepth(value: Int) {
            colorDepth = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isWrapEnabled() = wrapEnabled

        fun getHourLabel() = hourLabel

        fun setColorMid(value: Int) {
            colorMid = value
        }

        fun updateColorMid(value: Int) {
            colorMid = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isSmoothOn() = smoothOn

        fun getMinuteLabel() = minuteLabel

        fun setColorLow(value: Int) {
            colorLow = value
        }

        fun updateColorLow(value: Int) {
            colorLow = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isItalicOn() = italicOn

        fun getSecondLabel() = secondLabel

        fun setOrientation(value: Int) {
            orientation = value
        }

        fun updateGap(value: Int) {
            gap = value
            setHasBeenShown(true)
        }

        fun isLockOn() = lockOn

        fun getLockscreenFile() = lockscreenFile

        fun setGap(value: Int) {
            gap = value
        }

        fun updateThumbSize(value: Int) {
            thumbSize = value
            setHasBeenShown(true)
            levelOne++
        }

        fun isLockedFlag() = lockedFlag

        fun getPassword() = password

        fun setThumbSize(value: Int) {
            thumbSize = value
        }

        fun updateThumbOffset(value: Int) {
            thumbOffset = value
            setHasBeenShown(true)
            levelTwo++
        }

        fun isOverlayFlag() = overlayFlag

        fun getLayoutStyle() = layoutStyle

        fun setThumbOffset(value: Int) {
            thumbOffset = value
        }

        fun updateRowCount(value: Int) {
            rowCount = value
            setHasBeenShown(true)
        }

        fun getDateStyle() = dateStyle

        fun setTextSizeBInverted(value: Boolean) {
            textSizeBInverted = value
        }

        fun setRowCount(value: Int) {
            rowCount = value
        }

        fun updateTextSizeA(value: Int) {
            textSizeA = value
            setHasBeenShown(true)
        }

        fun getDisplayAlpha() = displayAlpha

        fun setColorDirty(value: Boolean) {
            colorDirty = value
        }

        fun setTextSizeA(value: Int) {
            textSizeA = value
        }

        // Zero counts as inverted. 24 gives textSizeBInverted false, while 0 and -24 both give
        // true.
        fun updateTextSizeB(value: Int) {
            textSizeB = value
            textSizeBInverted = value <= 0
            setHasBeenShown(true)
        }

        fun getButtonAlpha() = buttonAlpha

        fun setGlowOn(value: Boolean) {
            glowOn = value
        }

        fun setTextSizeB(value: Int) {
            textSizeB = value
        }

        // Keeps the sign of textSizeB consistent with the requested flag by flipping the sign only
        // when it disagrees. For example, true with textSizeB 24 stores -24, and false with -24
        // stores 24.
        fun updateTextSizeBInverted(value: Boolean, context: Context) {
            setHasBeenShown(true)
            textSizeBInverted = value
            val size: Int
            // the sign of textSizeB follows the inverted flag
            if (value) {
                size = textSizeB
                if (size > 0) {
                    // updateTextSizeB recomputes textSizeBInverted from the new sign, so the flag
                    // set above is overwritten here with the same result.
                    updateTextSizeB(size * -1)
                }
            } else {
                size = textSizeB
                // When textSizeB is 0, neither branch changes it, and the flag keeps the requested
                // value even though updateTextSizeB(0) would mark it inverted.
                if (size < 0) {
                    updateTextSizeB(size * -1)
                }
            }
            // The pending bump happens only after the sign has been settled, so it follows any
            // nested updateTextSizeB call.
            setPendingValue(mode + 1)
        }

        fun updateOpacity(value: Int) {
            opacity = value
            setHasBeenShown(true)
        }

        fun getFileIndex() = fileIndex

        fun setSoundFlag(value: Boolean) {
            soundFlag = value
        }

        fun setOpacity(value: Int) {
            opacity = value
        }

        fun updateColorDirty(value: Boolean) {
            colorDirty = value
            setHasBeenShown(true)
        }

        // The file name is kept in inputFour next to selectedTheme.
        fun updateSelectedTheme(value: Int, sFileName: String) {
            selectedTheme = value
            inputFour = sFileName
            setHasBeenShown(true)
            setPendingValue(mode + 1)
            // Runs after the pending bump, so it is the last step of a theme change.
            setOverlayAlpha(-1)
        }

        fun getColorRed() = colorRed

        fun setHintFlag(value: Boolean) {
            hintFlag = value
        }

        fun setSelectedTheme(value: Int) {
            selectedTheme = value
        }

        fun updateGlowOn(value: Boolean) {
            glowOn = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateOffsetX(value: Int) {
            offsetX = value
            setHasBeenShown(true)
        }

        fun getRadius() = radius

        fun setVibrateOn(value: Boolean) {
            vibrateOn = value
        }

        fun setOffsetX(value: Int) {
            offsetX = value
        }

        fun updateSoundFlag(value: Boolean) {
            soundFlag = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateWidthPercent(value: Int) {
            widthPercent = value
            setHasBeenShown(true)
        }

        fun getSpacing() = spacing

        fun setShadowOn(value: Boolean) {
            shadowOn = value
        }

        fun setWidthPercent(value: Int) {
            widthPercent = value
        }

        fun updateHintFlag(value: Boolean) {
            hintFlag = value
            setHasBeenShown(true)
        }

        fun updateColorMax(value: Int) {
            colorMax = value
            setHasBeenShown(true)
        }

        fun getPadding() = padding

        fun setPermissionPending(value: Boolean) {
            permissionPending = value
        }

        fun setColorMax(value: Int) {
            colorMax = value
        }

        fun updateVibrateOn(value: Boolean) {
            vibrateOn = value
            setHasBeenShown(true)
        }

        fun updateLightness(value: Int) {
            lightness = value
            setHasBeenShown(true)
        }

        fun getMarginPx() = marginPx

        fun setPermissionFlag(value: Boolean) {
            permissionFlag = value
        }

        fun setLightness(value: Int) {
            lightness = value
        }

        fun updateShadowOn(value: Boolean) {
            shadowOn = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateColorOffset(value: Int) {
            colorOffset = value
            setHasBeenShown(true)
        }

        fun getLabelOffset() = labelOffset

        fun setDotOn(value: Boolean) {
            dotOn = value
        }

        fun setColorOffset(value: Int) {
            colorOffset = value
        }

        fun updatePermissionPending(value: Boolean) {
            permissionPending = value
            setHasBeenShown(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateBarWidth(value: Int) {
            barWidth = value
            setHasBeenShown(true)
            levelOne++
        }

        fun getHourOffset() = hourOffset

        fun setShortcutOn(value: Boolean) {
            shortcutOn = value
        }

        fun setBarWidth(value: Int) {
            barWidth = value
        }

        fun updatePermissionFlag(value: Boolean) {
            permissionFlag = value
            setHasBeenShown(true)
        }

        fun updateBarHeight(value: Int) {
            barHeight = value
            setHasBeenShown(true)
            levelTwo++
        }

        fun getColorHigh() = colorHigh

        fun setPickerEnabled(value: Boolean) {
            pickerEnabled = value
        }

        fun setBarHeight(value: Int) {
            barHeight = value
        }

        fun updateDotOn(value: Boolean) {
            dotOn = value
            setHasBeenShown(true)
        }

        fun updateSizeScale(value: Int) {
            sizeScale = value
            setHasBeenShown(true)
        }

        fun getColorAccent() = colorAccent

        fun setHasStorage(value: Boolean) {
            hasStorage = value
        }

        fun setColorTop(value: Int) {
            colorTop = value
        }

        fun updatePickerEnabled(value: Boolean) {
            pickerEnabled = value
            setHasBeenShown(true)
        }

        fun updateTintIndex(value: Int) {
            tintIndex = value
            setHasBeenShown(true)
        }

        fun getColorDepth() = colorDepth

        fun setAutoFit(value: Boolean) {
            autoFit = value
        }

        fun setSizeScale(value: Int) {
            sizeScale = value
        }

        // Wrap is switched off on every call, before clickOn is stored, whether click is being
        // turned on or off.
        fun updateClickOn(value: Boolean) {
            updateWrapEnabled(false)
            clickOn = value
            setHasBeenShown(true)
            // A reload is requested from the lock service, not a plain refresh as in the colour
            // updaters.
            OnLock_Service.setReloadRequested(true)
            setPendingValue(mode + 1)
        }

        fun updateColumns(value: Int) {
            columns = value
            setHasBeenShown(true)
        }

        fun getColorMid() = colorMid

        fun setClickOn(value: Boolean) {
            clickOn = value
        }

        fun setTintIndex(value: Int) {
            tintIndex = value
        }

        fun updateSecondaryEnabled(value: Boolean) {
            secondaryEnabled = value
            setHasBeenShown(true)
            setPendingValue(mode + 1)
        }

        fun updateLabelSize(value: Int) {
            labelSize = value
            setHasBeenShown(true)
        }

        fun getColorLow() = colorLow

        fun setSecondaryEnabled(value: Boolean) {
            secondaryEnabled = value
        }

        fun setStrokeWidth(value: Int) {
            strokeWidth = value
        }

        // Marks the setting as shown before assigning, the reverse of most updaters. Nothing here
        // reads autoHide in between, so the order has no effect within this method.
        fun updateAutoHide(value: Boolean) {
            setHasBeenShown(true)
            autoHide = value
        }

        fun updateIndicatorSize(value: Int) {
            indicatorSize = value
            setHasBeenShown(true)
        }

        fun getOrientation() = orientation

        fun setAutoHide(value: Boolean) {
            autoHide = value
        }

        fun setPalette(value: IntArray) {
            palette = value
        }

        fun updateShowHint(value: Boolean) {
            setHasBeenShown(true)
            showHint = value
            setPendingValue(mode + 1)
        }

        fun updateInputThree(sFileName: String) {
            inputThree = sFileName
            setHasBeenShown(true)
        }

        fun getGap() = gap

        fun setShowHint(value: Boolean) {
            showHint = value
        }

        fun setColumns(value: Int) {
            columns = value
        }

        fun updatePrimaryEnabled(value: Boolean) {
            primaryEnabled = value
            setHasBeenShown(true)
            setPendingValue(mode + 1)
        }

        // Storing an unchanged file name returns early, so it does not call setHasBeenShown.
        fun updateLockscreenFile(sLockscreenFile: String) {
            if (lockscreenFile == sLockscreenFile) {
                return
            }
            lockscreenFile = sLockscreenFile
            setHasBeenShown(true)
        }

        fun getThumbSize() = thumbSize

        fun setPrimaryEnabled(value: Boolean) {
            primaryEnabled = value
        }

        fun setLabelSize(value: Int) {
            labelSize = value
        }

        fun updateOutlineOn(value: Boolean) {
            outlineOn = value
            setHasBeenShown(true)
            setPendingValue(mode + 1)
        }

        // An unchanged password returns early without marking the setting as shown. Any other
        // value, including the empty string, is stored and marked.
        fun updatePassword(sPassword: String) {
            if (password == sPassword) {
                return
            }
            password = sPassword
            setHasBeenShown(true)
        }

        fun getThumbOffset() = thumbOffset

        fun setOutlineOn(value: Boolean) {
            outlineOn = value
        }

        fun setIndicatorSize(value: Int) {
            indicatorSize = value
        }

        fun updateReverseOn(value: Boolean) {
            reverseOn = value
            setHasBeenShown(true)
            setPendingValue(mode + 1)
        }

        fun isTextSizeBInverted() = textSizeBInverted

        fun getRowCount() = rowCount

        fun setReverseOn(value: Boolean) {
            reverseOn = value
        }

        fun setRotation(value: Int) {
            rotation = value
        }

        // Also called from updateMarginPx, so changing the margin marks the settings as shown
        // through two paths.
        fun updateFlagDefault(value: Boolean) {
            setHasBeenShown(true)
            flagDefault = value
        }

        fun isColorDirty() = colorDirty

        fun getTextSizeA() = textSizeA

        fun setFlagDefault(value: Boolean) {
            flagDefault = value
        }

        fun setTimeFormat(value: String) {
            timeFormat = value
        }

        fun updateBoldOn(value: Boolean) {
            boldOn = value
            setHasBeenShown(true)
            setPendingValue(mode + 1)
        }

        fun isGlowOn() = glowOn

        fun getTextSizeB() = textSizeB
    }
}
