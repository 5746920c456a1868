package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Toast
import java.net.URLDecoder
import org.xmlpull.v1.XmlPullParser

/**
 * Suppresses the lint warning for an Activity subclass that is not declared in the manifest.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    /**
     * These fields are lateinit. Reading any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backPanel: KeyButton
    private lateinit var backButton: KeyButton
    private lateinit var ampmPicker: PickerView
    private lateinit var settingSeekBar: SeekBar
    /**
     * cornerRadius, backgroundAlpha and anchorX are plain Ints that start at 0 until assigned.
     */
    private var cornerRadius = 0
    private var backgroundAlpha = 0
    private var anchorX = 0
    private lateinit var scrollView: ScrollView
    private lateinit var anglePanelB: KeyButton
    private lateinit var backupColors: KeyButton
    private lateinit var optionButton: KeyButton
    private lateinit var offsetPanel: KeyButton
    private lateinit var analogXLabel: KeyButton
    private lateinit var settingButton: KeyButton
    private lateinit var valuePicker: PickerView
    private lateinit var levelSeekBar: SeekBar
    private lateinit var buttonLayout: KeyButton
    private lateinit var edgePosXPicker: PickerView
    private lateinit var numberPicker: PickerView
    private lateinit var offsetSeekBar: SeekBar
    private lateinit var dayYPicker: PickerView
    private lateinit var actionButton: KeyButton
    private lateinit var brightnessPanel: KeyButton
    private lateinit var backgroundPicker: KeyButton
    private lateinit var animationPanel: KeyButton
    private lateinit var colorPanel: KeyButton
    private lateinit var toast: Toast
    private lateinit var seekBar: SeekBar
    private lateinit var valueSeekBar: SeekBar
    private lateinit var batteryLabel: KeyButton
    private lateinit var colorSlots: KeyButton
    private lateinit var dayPanel: KeyButton
    private lateinit var edgeSeekBar: SeekBar
    private lateinit var amPanel: KeyButton
    private lateinit var brightnessBar: SeekBar
    private lateinit var brightnessBar3: SeekBar
    private lateinit var extraButton: KeyButton
    private lateinit var anglePanel: SeekBar
    private lateinit var dayXLabel: KeyButton
    private lateinit var dateSizeLabel: KeyButton
    private lateinit var brightnessBar4: SeekBar
    private lateinit var optionPicker: PickerView

    companion object {
        private var dialogTheme = 3

        // Reads saved settings from XML; "\\e" marks an empty string, other strings are URL-encoded.
        private fun parseSettingsXml(parser: XmlPullParser) {
            // While isOptionTwo is set, this returns without reading the parser or changing any
            // setting.
            if (isOptionTwo) {
                return
            }
            // This is set before the try, so it stays 1 even when parsing fails below.
            valueTwo = 1
            try {
                var eventType = parser.eventType
                var text = ""
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        // Only the latest TEXT event is kept, so an end tag reads the last text
                        // seen before it. An element with no text of its own picks up whatever
                        // text came earlier, such as whitespace between tags.
                        XmlPullParser.TEXT -> text = parser.text
                        XmlPullParser.END_TAG -> {
                            // The text is captured before the tag name is matched, so every branch
                            // reads the same value.
                            val currentText = text
                            when (parser.name) {
                                "settings" -> {}
                                "m_bHidelandscape" -> {
                                    // String.toBoolean is true only for "true" in any letter case.
                                    // Every other text, including "1" or "", gives false without
                                    // throwing.
                                    settings2.hideLandscape = currentText.toBoolean()
                                }
                                "m_bEnglish" -> {
                                    settings2.isEnglish = currentText.toBoolean()
                                }
                                "m_bFahrenhiet" -> {
                                    settings2.isFahrenheit = currentText.toBoolean()
                                }
                                "m_bBattery" -> {
                                    settings2.isBattery = currentText.toBoolean()
                                }
                                "m_bUpsidedown" -> {
                                    settings2.isUpsideDown = currentText.toBoolean()
                                }
                                "m_bRotate" -> {
                                    // Sets rotation to 1 whenever this tag closes, ignoring its
                                    // text. m_nRotationDir writes the same field, so whichever of
                                    // the two tags closes later in the file decides the value.
                                    settings2.rotation = 1
                                }
                                "m_bQuartz" -> {
                                    settings2.isDarkModeQuiet = currentText.toBoolean()
                                }
                                "m_bShowVolume" -> {
                                    settings2.isShowVolume = currentText.toBoolean()
                                }
                                "m_b1line" -> {
                                    settings2.isOneLine = currentText.toBoolean()
                                }
                                "m_bBatteryTemperature" -> {
                                    settings2.setBatteryTemperature(currentText.toBoolean())
                                }
                                "secondshow" -> {
                                    // toInt throws NumberFormatException for text that is not a
                                    // plain integer, such as "12px" or " 5". That ends the whole
                                    // parse through the catch below.
                                    settings2.secondShow = currentText.toInt()
                                }
                                "clockstyle" -> {
                                    settings2.clockStyle = currentText.toInt()
                                }
                                "m_bOnX" -> {
                                    settings2.isOnX = currentText.toBoolean()
                                }
                                "m_bOnColorDial" -> {
                                    settings2.isOnColorDial = currentText.toBoolean()
                                }
                                "m_bOnColorHands" -> {
                                    settings2.isOnColorHands = currentText.toBoolean()
                                }
                                "m_nClockTotalSize" -> {
                                    settings2.clockTotalSize = currentText.toInt()
                                }
                                "m_nStatusSize" -> {
                                    settings2.statusSize = currentText.toInt()
                                }
                                "m_nEdgeWidth" -> {
                                    settings2.edgeWidth = currentText.toInt()
                                }
                                "m_nEdgeHeight" -> {
                                    settings2.edgeHeight = currentText.toInt()
                                }
                                "m_nBorderSize" -> {
                                    settings2.borderSize = currentText.toInt()
                                }
                                "m_nOLEDSize" -> {
                                    settings2.oledSize = currentText.toInt()
                                }
                                "m_nTimePosX" -> {
                                    settings2.timePosX = currentText.toInt()
                                }
                                "m_nDATEX" -> {
                                    settings2.dateX = currentText.toInt()
                                }
                                "m_nAnalogPosX" -> {
                                    settings2.analogPosX = currentText.toInt()
                                }
                                "m_nDayofweek" -> {
                                    settings2.dayOfWeek = currentText.toInt()
                                }
                                "m_nTimePosY" -> {
                                    settings2.timePosY = currentText.toInt()
                                }
                                "m_nDATEY" -> {
                                    settings2.dateY = currentText.toInt()
                                }
                                "m_nAnalogPosY" -> {
                                    settings2.analogPosY = currentText.toInt()
                                }
                                "m_nDAYX" -> {
                                    settings2.dayX = currentText.toInt()
                                }
                                "m_nEdgePosX" -> {
                                    settings2.edgePosX = currentText.toInt()
                                }
                                "m_nKeyboardPosX" -> {
                                    settings2.keyboardPosX = currentText.toInt()
                                }
                                "m_nLandPosX" -> {
                                    settings2.landPosX = currentText.toInt()
                                }
                                "m_nDAYY" -> {
                                    settings2.dayY = currentText.toInt()
                                }
                                "m_nEdgePosY" -> {
                                    settings2.edgePosY = currentText.toInt()
                                }
                                "m_nKeyboardPosY" -> {
                                    settings2.keyboardPosY = currentText.toInt()
                                }
                                "m_nLandPosY" -> {
                                    settings2.landPosY = currentText.toInt()
                                }
                                "m_nDAYSIZE" -> {
                                    settings2.daySize = currentText.toInt()
                                }
                                "m_nDATESIZE" -> {
                                    settings2.dateSize = currentText.toInt()
                                }
                                "m_nClockBtSize" -> {
                                    settings2.clockButtonSize = currentText.toInt()
                                }
                                "m_nLongclkHide" -> {
                                    settings2.longclickHide = currentText.toInt()
                                }
                                "m_nHandsTransparency" -> {
                                    settings2.handsTransparency = currentText.toInt()
                                }
                                "m_nAnalogTransparency" -> {
                                    settings2.analogTransparency = currentText.toInt()
                                }
                                "m_nVolumetype" -> {
                                    settings2.volumeType = currentText.toInt()
                                }
                                "m_nFontStyle" -> {
                                    settings2.fontStyle = currentText.toInt()
                                }
                                "m_nFontSize1" -> {
                                    settings2.fontSize1 = currentText.toInt()
                                }
                                "m_nFontSize2" -> {
                                    settings2.fontSize2 = currentText.toInt()
                                }
                                "m_nFontSize3" -> {
                                    settings2.fontSize3 = currentText.toInt()
                                }
                                "m_nButtonSpacing" -> {
                                    settings2.buttonSpacing = currentText.toInt()
                                }
                                "m_bMoveLock" -> {
                                    settings2.isMoveLock = currentText.toBoolean()
                                }
                                "m_nClockSize" -> {
                                    settings2.clockSize = currentText.toInt()
                                }
                                "m_nRotationDir" -> {
                                    settings2.rotation = currentText.toInt()
                                }
                                "m_nAnalogStyle" -> {
                                    settings2.analogStyle = currentText.toInt()
                                }
                                "m_nHandsLength" -> {
                                    settings2.handsLength = currentText.toInt()
                                }
                                "m_nHandsThickness" -> {
                                    settings2.handsThickness = currentText.toInt()
                                }
                                "widget_bg_a" -> {
                                    // Slots 0 to 15 hold four colour groups in order: widget
                                    // background, widget text, button background, button text.
                                    // Within each group of four, the order is alpha, red, green,
                                    // blue.
                                    settings2.getWidgetColors()[0] = currentText.toInt()
                                }
                                "widget_bg_r" -> {
                                    settings2.getWidgetColors()[1] = currentText.toInt()
                                }
                                "widget_bg_g" -> {
                                    settings2.getWidgetColors()[2] = currentText.toInt()
                                }
                                "widget_bg_b" -> {
                                    settings2.getWidgetColors()[3] = currentText.toInt()
                                }
                                "widget_text_a" -> {
                                    settings2.getWidgetColors()[4] = currentText.toInt()
                                }
                                "widget_text_r" -> {
                                    settings2.getWidgetColors()[5] = currentText.toInt()
                                }
                                "widget_text_g" -> {
                                    settings2.getWidgetColors()[6] = currentText.toInt()
                                }
                                "widget_text_b" -> {
                                    settings2.getWidgetColors()[7] = currentText.toInt()
                                }
                                "bt_bg_a" -> {
                                    settings2.getWidgetColors()[8] = currentText.toInt()
                                }
                                "bt_bg_r" -> {
                                    settings2.getWidgetColors()[9] = currentText.toInt()
                                }
                                "bt_bg_g" -> {
                                    settings2.getWidgetColors()[10] = currentText.toInt()
                                }
                                "bt_bg_b" -> {
                                    settings2.getWidgetColors()[11] = currentText.toInt()
                                }
                                "bt_text_a" -> {
                                    settings2.getWidgetColors()[12] = currentText.toInt()
                                }
                                "bt_text_r" -> {
                                    settings2.getWidgetColors()[13] = currentText.toInt()
                                }
                                "bt_text_g" -> {
                                    settings2.getWidgetColors()[14] = currentText.toInt()
                                }
                                "bt_text_b" -> {
                                    settings2.getWidgetColors()[15] = currentText.toInt()
                                }
                                "m_sCustom" -> {
                                    settings2.setTimeFormat(
                                        if (currentText != "\\e") {
                                            // URLDecoder turns "+" into a space and decodes %XX
                                            // escapes as UTF-8 bytes, so "a%20b+c" becomes "a b
                                            // c".
                                            URLDecoder.decode(currentText, "UTF-8")
                                        } else ""
                                    )
                                }
                                "m_sCustom1" -> {
                                    settings2.setDateFormat(
                                        if (currentText != "\\e") {
                                            URLDecoder.decode(currentText, "UTF-8")
                                        } else ""
                                    )
                                }
                                "m_sCustomSeconds" -> {
                                    settings2.setSecondLabel(
                                        if (currentText != "\\e") {
                                            URLDecoder.decode(currentText, "UTF-8")
                                        } else ""
                                    )
                                }
                                "m_sCustomMinutes" -> {
                                    settings2.setMinuteLabel(
                                        if (currentText != "\\e") {
                                            URLDecoder.decode(currentText, "UTF-8")
                                        } else ""
                                    )
                                }
                                "m_sCustomHours" -> {
                                    settings2.setHourLabel(
                                        if (currentText != "\\e") {
                                            URLDecoder.decode(currentText, "UTF-8")
                                        } else ""
                                    )
                                }
                                "m_sCustom2" -> {
                                    settings2.setInputTwo(
                                        if (currentText != "\\e") {
                                            URLDecoder.decode(currentText, "UTF-8")
                                        } else ""
                                    )
                                }
                                "m_sCustomFont" -> {
                                    settings2.setInputThree(
                                        if (currentText != "\\e") {
                                            URLDecoder.decode(currentText, "UTF-8")
                                        } else ""
                                    )
                                }
                                // Slots from index 16 on are stored as m_nSettings<index>
                                else -> for (i in 16 until settings2.getWidgetColors().size) {
                                    if (parser.name == "m_nSettings$i") {
                                        settings2.getWidgetColors()[i] = currentText.toInt()
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // next() advances to the following event, and the loop ends once it returns
                    // END_DOCUMENT.
                    eventType = parser.next()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // These two assignments are reached only when the whole document was read without an
            // exception.
            hasBeenShown = false
            flagTwo = true
        }

        private fun clearLists() {
            // Each slot's bitmap reference is dropped before the list is cleared. A slot still
            // held elsewhere then no longer keeps its bitmap reachable.
            for (i in callbackList.indices) {
                callbackList[i].bitmap = null
            }
            // After clearing, the list is empty but can be filled again. The same steps are
            // repeated for widgetList.
            callbackList.clear()
            for (i in widgetList.indices) {
                widgetList[i].bitmap = null
            }
            widgetList.clear()
        }

        /**
         * This reads settings2 on every access, so it always reflects the current lineStyle rather
         * than a stored copy.
         */
        private val lineMode: Int
            get() = settings2.lineStyle
    }

    /**
     * Holds one bitmap together with the canvas and paints used with it, plus its size and offset.
     * All numbers start at 0 and all references at null.
     */
    class BitmapSlot {
        var bitmap: Bitmap? = null
        var strokePaint: Paint? = null
        var fillPaint: Paint? = null
        var canvas: Canvas? = null
        var width = 0
        var height = 0
        var offsetX = 0
        var offsetY = 0
    }
}
