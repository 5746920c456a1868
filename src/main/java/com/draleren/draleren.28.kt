package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.usage.UsageEvents
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.SeekBar
import java.net.URLDecoder
import org.xmlpull.v1.XmlPullParser

/**
 * The companion state below is static, so it outlives any single instance of this activity and is
 * shared by all of them.
 */
@SuppressLint("Registered") class draleren : Activity() {
    companion object {
        private var savedIndex = 0
        private var savedValue = 0
        private var savedOffset = 0
        /**
         * Shared across every instance for the life of the process, and not bound to one
         * activity's lifetime.
         */
        val controlHandlers = ArrayList<LabelView>()
        private var defaultMode = 3

        /**
         * Below API 21 this always returns false. A null event also gives false, and only
         * ACTIVITY_RESUMED counts as foreground.
         */
        private fun isForegroundEvent(event: UsageEvents.Event?): Boolean {
            if (Build.VERSION.SDK_INT < 21) return false
            if (event == null) return false
            return (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED)
        }

        /**
         * Applies each setting when its closing tag is reached, using the most recent text seen.
         * It returns at once if isOptionTwo() holds. Any exception stops parsing, but settings
         * applied before the failure stay applied.
         */
        private fun parseSettings(parser: XmlPullParser) {
            if (isOptionTwo()) return

            // Runs before parsing starts, so it is set even when parsing later fails.
            setValueTwo(0)
            try {
                var eventType: Int
                var name: String
                // Text is not cleared between elements. A tag with no text of its own gets the
                // previous text, including whitespace between tags. An empty first tag gets "",
                // which makes toInt() throw.
                var text = ""

                // Starts from the parser's current event, so a freshly opened parser begins at
                // START_DOCUMENT and reads the whole file.
                eventType = parser.eventType

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    val i: Int

                    when (eventType) {
                        // toBoolean() on this text is true only for "true" in any case; anything
                        // else, "1" included, gives false.
                        XmlPullParser.TEXT -> text = parser.text
                        XmlPullParser.END_TAG -> {
                            // Keys are matched only on closing tags, so nesting does not matter
                            // and only the innermost text before the close is used.
                            name = parser.name
                            when (name) {
                                "settings" -> {}
                                "secondshow" -> (getSettings().setSecondShow(text.toInt()))
                                "m_nEdgePosX" -> (getSettings().setEdgePosX(text.toInt()))
                                "m_nEdgePosY" -> (getSettings().setEdgePosY(text.toInt()))
                                "m_nEdgeWidth" -> (getSettings().setEdgeWidth(text.toInt()))
                                "m_nEdgeHeight" -> (getSettings().setEdgeHeight(text.toInt()))
                                "m_bBattery" -> (getSettings().setBattery(text.toBoolean()))
                                "m_bAutoHide" -> (getSettings().setAutoHide(text.toBoolean()))
                                "clockstyle" -> (getSettings().setClockStyle(text.toInt()))
                                "m_bHidelandscape" -> getSettings().setHideLandscape(text.toBoolean())
                                "m_bEdgebar" -> (getSettings().setEdgebar(text.toBoolean()))
                                "m_nBorderSize" -> (getSettings().setBorderSize(text.toInt()))
                                // "\\e" stands for an empty string, other text is URL-encoded
                                "m_sCustom1" -> if (text == "\\e") (getSettings().setCustom1("")) else getSettings().setCustom1(
                                    URLDecoder.decode(
                                        text,
                                        "UTF-8"
                                    )
                                )
                                "m_sCustom2" -> if (text == "\\e") (getSettings().setCustom2("")) else getSettings().setCustom2(
                                    URLDecoder.decode(
                                        text,
                                        "UTF-8"
                                    )
                                )
                                "m_sCustom" -> if (text == "\\e") (getSettings().setCustom("")) else getSettings().setCustom(
                                    URLDecoder.decode(text, "UTF-8")
                                )
                                "m_sPassword" -> if (text == "\\e") (getSettings().setPassword("")) else getSettings().setPassword(
                                    URLDecoder.decode(text, "UTF-8")
                                )
                                "m_sCustomSeconds" -> if (text == "\\e") (getSettings().setCustomSeconds("")) else getSettings().setCustomSeconds(
                                    URLDecoder.decode(text, "UTF-8")
                                )
                                "m_sCustomMinutes" -> if (text == "\\e") (getSettings().setCustomMinutes("")) else getSettings().setCustomMinutes(
                                    URLDecoder.decode(text, "UTF-8")
                                )
                                "m_sCustomHours" -> if (text == "\\e") (getSettings().setCustomHours("")) else getSettings().setCustomHours(
                                    URLDecoder.decode(text, "UTF-8")
                                )
                                "m_sLockscreenFile" -> if (text == "\\e") (getSettings().setLockscreenFile("")) else getSettings().setLockscreenFile(
                                    URLDecoder.decode(text, "UTF-8")
                                )
                                "m_sCustomFont" -> if (text == "\\e") (getSettings().setCustomFont("")) else (getSettings().setCustomFont(
                                    URLDecoder.decode(text, "UTF-8")
                                ))
                                "m_bDbclk" -> (getSettings().setDoubleClick(text.toBoolean()))
                                "m_nOLEDSize" -> (getSettings().setOledSize(text.toInt()))
                                "m_nDayofweek" -> (getSettings().setDayOfWeek(text.toInt()))
                                "m_nClockSize" -> (getSettings().setClockSize(text.toInt()))
                                "m_nDAYSIZE" -> (getSettings().setDaySize(text.toInt()))
                                "m_nStatusSize" -> (getSettings().setStatusSize(text.toInt()))
                                "m_nDATESIZE" -> getSettings().setDateSize(text.toInt())
                                "m_nFontStyle" -> (getSettings().setFontStyle(text.toInt()))
                                "m_nAnalogStyle" -> (getSettings().setAnalogStyle(text.toInt()))
                                "m_nAnalogTransparency" -> (getSettings().setAnalogTransparency(text.toInt()))
                                "m_nDATEX" -> (getSettings().setDateX(text.toInt()))
                                "m_nAnalogPosX" -> (getSettings().setAnalogPosX(text.toInt()))
                                "m_nDATEY" -> (getSettings().setDateY(text.toInt()))
                                "m_nAnalogPosY" -> (getSettings().setAnalogPosY(text.toInt()))
                                "m_nDAYX" -> getSettings().setDayX(text.toInt())
                                "m_nDAYY" -> (getSettings().setDayY(text.toInt()))
                                "m_nClockTotalSize" -> (getSettings().setClockTotalSize(text.toInt()))
                                "m_nLandPosY" ->
                                    getSettings().setLandPosY(text.toInt())
                                "m_nLongclkHide" ->
                                    getSettings().setLongClickHide(text.toInt())
                                "m_nLandPosX" ->
                                    getSettings().setLandPosX(text.toInt())
                                "m_nKeyboardPosX" ->
                                    getSettings().setKeyboardPosX(text.toInt())
                                "m_nKeyboardPosY" ->
                                    getSettings().setKeyboardPosY(text.toInt())
                                "m_nLockscreenType" ->
                                    getSettings().setLockscreenType(text.toInt())
                                "m_nClockBtSize" ->
                                    getSettings().setClockButtonSize(text.toInt())
                                "m_nButtonSpacing" ->
                                    getSettings().setButtonSpacing(text.toInt())
                                "m_nFontSize1" ->
                                    getSettings().setFontSize1(text.toInt())
                                "m_nFontSize2" ->
                                    getSettings().setFontSize2(text.toInt())
                                "m_nFontSize3" ->
                                    getSettings().setFontSize3(text.toInt())
                                "m_nVolumetype" ->
                                    getSettings().setVolumeType(text.toInt())
                                "m_bScreenText" ->
                                    getSettings().setScreenText(text.toBoolean())
                                "m_bShortNumber" ->
                                    getSettings().setShortNumber(text.toBoolean())
                                "m_bShowVolume" ->
                                    getSettings().setShowVolume(text.toBoolean())
                                "m_bOnlyHome" ->
                                    getSettings().setOnlyHome(text.toBoolean())
                                "m_bBatteryTemperature" ->
                                    getSettings().setBatteryTemperature(text.toBoolean())
                                "m_b1line" ->
                                    getSettings().setOneLine(text.toBoolean())
                                "m_bFahrenhiet" ->
                                    getSettings().setFahrenheit(text.toBoolean())
                                "m_bQuartz" ->
                                    getSettings().setQuartz(text.toBoolean())
                                "m_bEnglish" ->
                                    getSettings().setEnglish(text.toBoolean())
                                "m_bLandPos" ->
                                    getSettings().setLandPos(text.toBoolean())
                                "m_bUpsidedown" ->
                                    getSettings().setUpsideDown(text.toBoolean())
                                "m_bMoveLock" ->
                                    getSettings().setMoveLock(text.toBoolean())
                                "m_bShowEdge" ->
                                    getSettings().setShowEdge(text.toBoolean())
                                "m_bShowVol" ->
                                    getSettings().setShowVol(text.toBoolean())
                                "m_bShowSystemVol" ->
                                    getSettings().setShowSystemVol(text.toBoolean())
                                "m_nRotationDir" -> {
                                    // The stored value is taken as is, with no range check here.
                                    i = text.toInt()
                                    getSettings().setRotationDir(i)
                                }
                                "m_bOnColorDial" ->
                                    getSettings().setColorDialOn(text.toBoolean())
                                "m_bOnAnalogDate" ->
                                    getSettings().setAnalogDateOn(text.toBoolean())
                                "m_bOnColorHands" ->
                                    getSettings().setColorHandsOn(text.toBoolean())
                                "m_bOnDayofweek" ->
                                    getSettings().setDayOfWeekOn(text.toBoolean())
                                "m_nHandsThickness" ->
                                    getSettings().setHandsThickness(text.toInt())
                                "m_nHandsLength" ->
                                    getSettings().setHandsLength(text.toInt())
                                "m_nHandsTransparency" ->
                                    getSettings().setHandsTransparency(text.toInt())
                                "m_nTimePosX" ->
                                    getSettings().setTimePosX(text.toInt())
                                "m_nTimePosY" ->
                                    getSettings().setTimePosY(text.toInt())
                                "m_bOnAlwaysClock" ->
                                    getSettings().setAlwaysClockOn(text.toBoolean())
                                "m_bRotate" -> {
                                    // The text of this tag is ignored and the direction is always
                                    // 1. If both this tag and m_nRotationDir appear, the one that
                                    // closes later wins.
                                    i = 1
                                    getSettings().setRotationDir(i)
                                }
                                "m_bOnKeyColorOn" ->
                                    getSettings().setKeyColorOn(text.toBoolean())
                                "m_bOnShakeOn" ->
                                    getSettings().setShakeOn(text.toBoolean())
                                "m_bOnX" ->
                                    getSettings().setXOn(text.toBoolean())

                                "widget_bg_a" -> getSettings().getSettingValues()[0] = text.toInt()
                                "widget_bg_r" -> getSettings().getSettingValues()[1] = text.toInt()
                                "widget_bg_g" -> getSettings().getSettingValues()[2] = text.toInt()
                                "widget_bg_b" -> getSettings().getSettingValues()[3] = text.toInt()
                                "widget_text_a" -> getSettings().getSettingValues()[4] = text.toInt()
                                "widget_text_r" -> getSettings().getSettingValues()[5] = text.toInt()
                                "widget_text_g" -> getSettings().getSettingValues()[6] = text.toInt()
                                "widget_text_b" -> getSettings().getSettingValues()[7] = text.toInt()
                                "bt_bg_a" -> getSettings().getSettingValues()[8] = text.toInt()
                                "bt_bg_r" -> getSettings().getSettingValues()[9] = text.toInt()
                                "bt_bg_g" -> getSettings().getSettingValues()[10] = text.toInt()
                                "bt_bg_b" -> getSettings().getSettingValues()[11] = text.toInt()
                                "bt_text_a" -> getSettings().getSettingValues()[12] = text.toInt()
                                "bt_text_r" -> getSettings().getSettingValues()[13] = text.toInt()
                                "bt_text_g" -> getSettings().getSettingValues()[14] = text.toInt()
                                "bt_text_b" -> getSettings().getSettingValues()[15] = text.toInt()
                                else -> {
                                    // Values from index 16 on are stored as "m_nSettings<index>"
                                    var j = 16
                                    // Only indices from 16 up to the array size are matched. For
                                    // example, "m_nSettings20" writes index 20 when the array has
                                    // more than 20 entries. "m_nSettings3", or an index past the
                                    // end, is skipped without error, and so is any other unknown
                                    // tag.
                                    val j2 = getSettings().getSettingValues().size
                                    while (j < j2) {
                                        if (name == ("m_nSettings$j")) {
                                            getSettings().getSettingValues()[j] =
                                                text.toInt()
                                            // Names are unique per index, so the search stops at
                                            // the first match.
                                            break
                                        }
                                        j++
                                    }
                                }
                            }
                        }
                    }
                    // next() skips comments and processing instructions, so they never reach the
                    // TEXT branch.
                    eventType = parser.next()
                }
            } catch (e: Exception) {
                // Covers bad numbers from toInt(), malformed escapes from URLDecoder, and XML or
                // I/O errors. The two flag updates below are skipped.
                e.printStackTrace()
                return
            }
            // Reached only after END_DOCUMENT, so these mark a complete parse.
            hasBeenShown = false
            setFlagTwo(true)
        }
    }

    private var padTop = 0
    private var anchorX = 0
    private var cornerRadius = 0
    private var backgroundAlpha = 0
    private var padRight = 0
    private var seekBar: SeekBar? = null
    private var sizeSeekBar: SeekBar? = null
    private var edgeSeekBar: SeekBar? = null
    private var brightnessBar: SeekBar? = null
    private var brightnessBar3: SeekBar? = null
    private var brightnessBar4: SeekBar? = null
    private var alphaSeekBar: SeekBar? = null
    private var spacingSeekBar: SeekBar? = null
    private var angleSeekBar: SeekBar? = null
    private var offsetSeekBar: SeekBar? = null
    private var scrollView: ScrollView? = null
    private var ampmPicker: PickerView? = null
    private var edgePosXPicker: PickerView? = null
    private var clockPicker: PickerView? = null
    private var hourPicker: PickerView? = null
    private var minutePicker: PickerView? = null
    private var secondPicker: PickerView? = null
    private var dayPicker2: PickerView? = null
    private var dayYPicker: PickerView? = null
    private var backgroundPicker: KeyButton? = null
    private var backButton: KeyButton? = null
    private var bottomPanel: KeyButton? = null
    private var footerPanel: KeyButton? = null
    private var backPanel: KeyButton? = null
    private var styleButton: KeyButton? = null
    private var brightnessPanel: KeyButton? = null
    private var anglePanelB: KeyButton? = null
    private var offsetPanel: KeyButton? = null
    private var fontButton: KeyButton? = null
    private var sizeButton: KeyButton? = null
    private var dayPanel: KeyButton? = null
    private var positionButton: KeyButton? = null
    private var resetButton: KeyButton? = null
    private var okButton: KeyButton? = null
    private var cancelButton: KeyButton? = null
    private var backupColors: KeyButton? = null
    private var colorSlots: KeyButton? = null
    private var applyButton: KeyButton? = null
    private var animationPanel: KeyButton? = null
    private var buttonLayout: KeyButton? = null
    private var dayXLabel: KeyButton? = null
    private var analogXLabel: KeyButton? = null
    private var previewButton: KeyButton? = null
    private var dateSizeLabel: KeyButton? = null
    private var batteryLabel: KeyButton? = null
    private var colorPanel: KeyButton? = null
    private var amPanel: KeyButton? = null

    /**
     * Wraps an EditText styled from the current settings. Every instance adds itself to
     * itemListeners when built.
     */
    class ThemedEditText(context: Context) {
        val editText: EditText = EditText(context)

        init {
            applyStyle()
            itemListeners.add(this)
        }

        fun applyStyle() {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 20dp.
            editText.setTextSize(1, 20f)
            // Dark text on a light background, light text otherwise
            if ((getSettings().getSettingValues()[17] + getSettings().getSettingValues()[18] + getSettings().getSettingValues()[19]) > 384) {
                // Gravity 19 is CENTER_VERTICAL | LEFT. It is the same in both branches; only the
                // text colour depends on the sum.
                editText.gravity = 19
                editText.setTextColor(Color.BLACK)
            } else {
                editText.gravity = 19
                editText.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * NumberPicker builds its inner EditText through addView, so styling it as it is attached
     * catches that child whichever overload adds it.
     */
    inner class PickerView(context: Context) : NumberPicker(context) {
        private fun applyAdaptiveTextStyle(view: View) {
            // Children that are not an EditText, such as the increment buttons, are left unstyled.
            val text = view as? EditText ?: return

            text.setTextSize(21f)
            // Same rule as ThemedEditText. For example, values 200, 200 and 0 sum to 400, which is
            // over 384, so the text is black (-16777216); a sum of 384 or less gives white (-1).
            val hsvSum = getSettings().getSettingValues()[17] + getSettings().getSettingValues()[18] + getSettings().getSettingValues()[19]
            text.setTextColor(if (hsvSum > 384) -16777216 else -1)
        }

        override fun addView(child: View) {
            super.addView(child)
            applyAdaptiveTextStyle(child)
        }

        override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
            super.addView(child, index, params)
            applyAdaptiveTextStyle(child)
        }

        override fun addView(child: View, params: ViewGroup.LayoutParams) {
            super.addView(child, params)
            applyAdaptiveTextStyle(child)
        }
    }

    /**
     * Always uses black text, whatever the settings.
     */
    inner class DarkNumberPicker(context: Context) : NumberPicker(context) {
        private fun applyDarkText(view: View) {
            val text = view as? EditText ?: return

            text.setTextSize(21f)
            text.setTextColor(-16777216)
        }

        override fun addView(child: View) {
            super.addView(child)
            applyDarkText(child)
        }

        override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
            super.addView(child, index, params)
            applyDarkText(child)
        }

        override fun addView(child: View, params: ViewGroup.LayoutParams) {
            super.addView(child, params)
            applyDarkText(child)
        }
    }

    /**
     * Always uses white text, whatever the settings.
     */
    inner class LightNumberPicker(context: Context) : NumberPicker(context) {
        private fun applyLightText(view: View) {
            val text = view as? EditText ?: return

            text.setTextSize(21f)
            text.setTextColor(-1)
        }

        override fun addView(child: View) {
            super.addView(child)
            applyLightText(child)
        }

        override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
            super.addView(child, index, params)
            applyLightText(child)
        }

        override fun addView(child: View, params: ViewGroup.LayoutParams) {
            super.addView(child, params)
            applyLightText(child)
        }
    }

    /**
     * Holds a dark-text and a light-text picker that are always set together, so either can be
     * shown with the same state.
     */
    inner class PickerPair(context: Context) {
        var darkPicker: DarkNumberPicker? = null
        var lightPicker: LightNumberPicker? = null

        init {
            // If construction fails, the pickers may stay null. Each later call then throws on !!
            // inside its own try and does nothing.
            try {
                darkPicker = DarkNumberPicker(context)
                lightPicker = LightNumberPicker(context)
                updateVisibility()
            } catch (e: Exception) {
            }
        }

        // Shows the dark-text picker on light backgrounds and the light-text one otherwise
        private fun updateVisibility() {
            try {
                val hsvSum = getSettings().getSettingValues()[17] + getSettings().getSettingValues()[18] + getSettings().getSettingValues()[19]
                // For example, a sum of 370 shows the dark-text picker, and a sum of 364 shows the
                // light-text one.
                if (hsvSum > 364) {
                    // Visibility 0 is VISIBLE and 8 is GONE, so the hidden picker takes no layout
                    // space.
                    darkPicker!!.visibility = 0
                    lightPicker!!.visibility = 8
                } else {
                    darkPicker!!.visibility = 8
                    lightPicker!!.visibility = 0
                }
            } catch (e: Exception) {
            }
        }

        /**
         * NumberPicker keeps its value within the range, so call this before setPickerValues to
         * avoid clipping to an older maximum.
         */
        fun setMaxValues(maxValue: Int) {
            try {
                darkPicker!!.setMaxValue(maxValue)
                lightPicker!!.setMaxValue(maxValue)
            } catch (e: Exception) {
            }
        }

        /**
         * If darkPicker is null, the exception skips lightPicker as well.
         */
        fun setPickerValues(value: Int) {
            try {
                darkPicker!!.value = value
                lightPicker!!.value = value
            } catch (e: Exception) {
            }
        }

        /**
         * With wrapping off, scrolling stops at the minimum and maximum instead of cycling around.
         */
        fun disableWrapSelector() {
            try {
                darkPicker!!.setWrapSelectorWheel(false)
                lightPicker!!.setWrapSelectorWheel(false)
            } catch (e: Exception) {
            }
        }
    }
}
