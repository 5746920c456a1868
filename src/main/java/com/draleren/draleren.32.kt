package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.util.Xml
import android.widget.SeekBar
import java.io.File
import java.io.FileOutputStream
import java.io.StringWriter
import java.net.URLEncoder
import org.xmlpull.v1.XmlSerializer

/**
 * This suppresses the lint warning that this Activity subclass is not declared in the manifest.
 */
@SuppressLint("Registered")
class draleren : Activity() {

    /**
     * A lateinit field read before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var auxPanel: KeyButton
    private lateinit var ampmPanel: KeyButton
    private lateinit var dayOfWeekRow: KeyButton
    private lateinit var colorConfig: KeyButton
    private lateinit var shortcutPanel: KeyButton
    private lateinit var colorLayout: KeyButton
    private lateinit var memoryRow: KeyButton
    private lateinit var cellRow: KeyButton
    private var backgroundAlpha = 0
    private lateinit var adRow: KeyButton
    private lateinit var alwaysClockSetting: KeyButton
    private lateinit var anglePanelA: KeyButton
    private lateinit var analogDateSetting: KeyButton
    private lateinit var gridPanel: KeyButton
    private val label: String = ""
    private lateinit var buttonRowCell: KeyButton
    private lateinit var modePanel: KeyButton
    private lateinit var dayofweekSetting: KeyButton
    private lateinit var resetButton: KeyButton
    private lateinit var keyColorSetting: KeyButton
    private lateinit var applyButton: KeyButton
    private lateinit var fnTextRow: KeyButton
    private lateinit var previewPanel: KeyButton
    private lateinit var backgroundRow: KeyButton
    private lateinit var customTextSetting: KeyButton
    private lateinit var cancelButton: KeyButton
    private lateinit var menuButton: KeyButton
    private lateinit var optionRow: KeyButton
    private lateinit var customText2Setting: KeyButton
    private lateinit var toggleRow: KeyButton
    private lateinit var confirmButton: KeyButton
    private lateinit var extraPanel: KeyButton
    private lateinit var customFontSetting: KeyButton
    private lateinit var moveButton: KeyButton
    private lateinit var autoHideSetting: KeyButton
    private lateinit var saveButton: KeyButton
    private lateinit var dbclkSetting: KeyButton
    private lateinit var customSecondsSetting: KeyButton
    private lateinit var batterySetting: KeyButton
    private lateinit var alarmPicker: KeyButton
    private lateinit var volumePanel: KeyButton
    private lateinit var handsWidgetA: KeyButton
    private lateinit var handsWidgetB: KeyButton
    private lateinit var brightnessBar4: SeekBar
    private lateinit var calendarPanel: KeyButton
    private lateinit var analogPosXSetting: KeyButton
    private lateinit var analogPosYSetting: KeyButton
    private lateinit var analogBitmap: Bitmap
    private lateinit var overlayBitmap: Bitmap
    private lateinit var previewBitmap: Bitmap
    private lateinit var dialog: AlertDialog
    private lateinit var dialogB: AlertDialog
    private var dialogFlags: Int = 0
    private lateinit var alarmDialog: KeyButton
    private lateinit var contentRow: KeyButton
    private lateinit var analogTransparencySetting: KeyButton
    private lateinit var alarmControl: KeyButton
    private lateinit var borderSizeSetting: KeyButton
    private lateinit var clockTotalSizeSetting: KeyButton
    private lateinit var dateControl: KeyButton
    private lateinit var dateXSetting: KeyButton
    private lateinit var colorModel: KeyButton
    private lateinit var dayPanel2: KeyButton
    private lateinit var edgeHeightSetting: KeyButton
    private lateinit var buttonSizeRow: KeyButton
    private lateinit var helpButton: KeyButton
    private lateinit var buttonRow: KeyButton
    private lateinit var fontSize1Setting: KeyButton
    private lateinit var advancedSectionRow: KeyButton
    private lateinit var fontSize3Setting: KeyButton
    private lateinit var handsThicknessSetting: KeyButton
    private lateinit var handsLengthSetting: KeyButton
    private lateinit var headerRow: KeyButton
    private lateinit var footerRow: KeyButton
    private lateinit var statusRow: KeyButton

    companion object {
        private var dialogTheme = 3

        // Writes the current settings as XML to settings.xml in the app's files directory.
        fun saveSettings(context: Context) {
            // When this check fails, nothing is written, the existing file is left untouched and
            // no widget update is sent.
            if (!isPickerSynced()) {
                return
            }
            try {
                // filesDir is the app's private internal storage, so no storage permission is
                // needed for this file.
                val f = File(context.filesDir, "settings.xml")
                if (!f.exists()) {
                    f.createNewFile()
                }
                // Opening without append truncates any existing file, so each save replaces the
                // whole content instead of adding to it.
                val fos = FileOutputStream(f)
                val serializer: XmlSerializer = Xml.newSerializer()
                val writer = StringWriter()
                serializer.setOutput(writer)
                // The second argument marks the document as standalone in the XML declaration.
                serializer.startDocument("UTF-8", true)
                serializer.startTag(null, "settings")
                serializer.startTag(null, "widget_bg_a")
                // The sixteen fixed color tags follow index order in groups of four: alpha, red,
                // green, blue. The groups are widget background, widget text, button background
                // and button text.
                serializer.text(settings.colors[0].toString())
                serializer.endTag(null, "widget_bg_a")
                serializer.startTag(null, "widget_bg_r")
                serializer.text(settings.colors[1].toString())
                serializer.endTag(null, "widget_bg_r")
                serializer.startTag(null, "widget_bg_g")
                serializer.text(settings.colors[2].toString())
                serializer.endTag(null, "widget_bg_g")
                serializer.startTag(null, "widget_bg_b")
                serializer.text(settings.colors[3].toString())
                serializer.endTag(null, "widget_bg_b")
                serializer.startTag(null, "widget_text_a")
                serializer.text(settings.colors[4].toString())
                serializer.endTag(null, "widget_text_a")
                serializer.startTag(null, "widget_text_r")
                serializer.text(settings.colors[5].toString())
                serializer.endTag(null, "widget_text_r")
                serializer.startTag(null, "widget_text_g")
                serializer.text(settings.colors[6].toString())
                serializer.endTag(null, "widget_text_g")
                serializer.startTag(null, "widget_text_b")
                serializer.text(settings.colors[7].toString())
                serializer.endTag(null, "widget_text_b")
                serializer.startTag(null, "bt_bg_a")
                serializer.text(settings.colors[8].toString())
                serializer.endTag(null, "bt_bg_a")
                serializer.startTag(null, "bt_bg_r")
                serializer.text(settings.colors[9].toString())
                serializer.endTag(null, "bt_bg_r")
                serializer.startTag(null, "bt_bg_g")
                serializer.text(settings.colors[10].toString())
                serializer.endTag(null, "bt_bg_g")
                serializer.startTag(null, "bt_bg_b")
                serializer.text(settings.colors[11].toString())
                serializer.endTag(null, "bt_bg_b")
                serializer.startTag(null, "bt_text_a")
                serializer.text(settings.colors[12].toString())
                serializer.endTag(null, "bt_text_a")
                serializer.startTag(null, "bt_text_r")
                serializer.text(settings.colors[13].toString())
                serializer.endTag(null, "bt_text_r")
                serializer.startTag(null, "bt_text_g")
                serializer.text(settings.colors[14].toString())
                serializer.endTag(null, "bt_text_g")
                serializer.startTag(null, "bt_text_b")
                serializer.text(settings.colors[15].toString())
                serializer.endTag(null, "bt_text_b")
                // Indices 0 to 15 get the fixed tag names above, and anything past them is written
                // under a generic name built from its index. A colors array of 20 entries adds
                // m_nSettings16 through m_nSettings19, and one of exactly 16 adds none. With fewer
                // than 16 entries an index above throws, which lands in the catch and skips the
                // widget update.
                for (index in 16 until settings.colors.size) {
                    serializer.startTag(null, "m_nSettings$index")
                    serializer.text(settings.colors[index].toString())
                    serializer.endTag(null, "m_nSettings$index")
                }
                serializer.startTag(null, "clockstyle")
                // Numbers are stored in their toString form, so the reader must parse the same
                // decimal text.
                serializer.text(settings.clockStyle.toString())
                serializer.endTag(null, "clockstyle")
                serializer.startTag(null, "secondshow")
                serializer.text(settings.secondShow.toString())
                serializer.endTag(null, "secondshow")
                serializer.startTag(null, "m_nVolumetype")
                serializer.text(settings.volumeType.toString())
                serializer.endTag(null, "m_nVolumetype")
                serializer.startTag(null, "m_nRotationDir")
                serializer.text(settings.rotationDir.toString())
                serializer.endTag(null, "m_nRotationDir")
                serializer.startTag(null, "m_nDayofweek")
                serializer.text(settings.dayOfWeek.toString())
                serializer.endTag(null, "m_nDayofweek")
                // Empty strings are stored as the "\e" marker, others URL-encoded
                serializer.startTag(null, "m_sCustom")
                // The marker is two characters, a backslash followed by "e". URLEncoder turns a
                // backslash into %5C, so no encoded non-empty value can equal the marker. Encoding
                // also maps a space to "+", so "a b" is stored as "a+b" and must be URL-decoded
                // when read back.
                if (settings.customText.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.customText, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustom")
                serializer.startTag(null, "m_sCustom1")
                if (settings.customText1.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.customText1, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustom1")
                serializer.startTag(null, "m_sCustom2")
                if (settings.customText2.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.customText2, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustom2")
                serializer.startTag(null, "m_sCustomFont")
                if (settings.customFont.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.customFont, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustomFont")
                serializer.startTag(null, "m_sCustomBg")
                if (settings.backgroundName.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.backgroundName, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustomBg")
                serializer.startTag(null, "m_sPassword")
                if (settings.password.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.password, "UTF-8"))
                }
                serializer.endTag(null, "m_sPassword")
                serializer.startTag(null, "m_sLockscreenFile")
                if (settings.lockscreenFile.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.lockscreenFile, "UTF-8"))
                }
                serializer.endTag(null, "m_sLockscreenFile")
                serializer.startTag(null, "m_nAnalogStyle")
                // m_nAnalogStyle carries dialType. The tag name is part of the stored format.
                serializer.text(settings.dialType.toString())
                serializer.endTag(null, "m_nAnalogStyle")
                serializer.startTag(null, "m_sCustomHours")
                if (settings.hourImageName.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.hourImageName, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustomHours")
                serializer.startTag(null, "m_sCustomMinutes")
                if (settings.minuteImageName.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.minuteImageName, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustomMinutes")
                serializer.startTag(null, "m_sCustomSeconds")
                if (settings.secondImageName.isEmpty()) {
                    serializer.text("\\e")
                } else {
                    serializer.text(URLEncoder.encode(settings.secondImageName, "UTF-8"))
                }
                serializer.endTag(null, "m_sCustomSeconds")
                serializer.startTag(null, "m_nFontStyle")
                // m_nFontStyle carries fontSize, not a style value. Keep the tag name as is,
                // because it is what the stored file is keyed on.
                serializer.text(settings.fontSize.toString())
                serializer.endTag(null, "m_nFontStyle")
                serializer.startTag(null, "m_nFontSize1")
                serializer.text(settings.fontSize1.toString())
                serializer.endTag(null, "m_nFontSize1")
                serializer.startTag(null, "m_nFontSize2")
                serializer.text(settings.fontSize2.toString())
                serializer.endTag(null, "m_nFontSize2")
                serializer.startTag(null, "m_nFontSize3")
                // The tag name and the property differ here: m_nFontSize3 carries opacity. Tag
                // names are the stored format, so renaming the tag rather than the property stops
                // files already saved under this name from matching.
                serializer.text(settings.opacity.toString())
                serializer.endTag(null, "m_nFontSize3")
                serializer.startTag(null, "m_nBorderSize")
                serializer.text(settings.borderSize.toString())
                serializer.endTag(null, "m_nBorderSize")
                serializer.startTag(null, "m_nOLEDSize")
                serializer.text(settings.oledSize.toString())
                serializer.endTag(null, "m_nOLEDSize")
                serializer.startTag(null, "m_nStatusSize")
                serializer.text(settings.statusSize.toString())
                serializer.endTag(null, "m_nStatusSize")
                serializer.startTag(null, "m_nEdgeWidth")
                serializer.text(settings.edgeWidth.toString())
                serializer.endTag(null, "m_nEdgeWidth")
                serializer.startTag(null, "m_nEdgeHeight")
                serializer.text(settings.edgeHeight.toString())
                serializer.endTag(null, "m_nEdgeHeight")
                serializer.startTag(null, "m_nButtonSpacing")
                serializer.text(settings.buttonSpacing.toString())
                serializer.endTag(null, "m_nButtonSpacing")
                serializer.startTag(null, "m_nLongclkHide")
                serializer.text(settings.longclkHide.toString())
                serializer.endTag(null, "m_nLongclkHide")
                serializer.startTag(null, "m_nClockSize")
                serializer.text(settings.clockSize.toString())
                serializer.endTag(null, "m_nClockSize")
                serializer.startTag(null, "m_nClockBtSize")
                serializer.text(settings.clockBtSize.toString())
                serializer.endTag(null, "m_nClockBtSize")
                serializer.startTag(null, "m_nAnalogTransparency")
                serializer.text(settings.analogTransparency.toString())
                serializer.endTag(null, "m_nAnalogTransparency")
                serializer.startTag(null, "m_nHandsTransparency")
                serializer.text(settings.handsTransparency.toString())
                serializer.endTag(null, "m_nHandsTransparency")
                serializer.startTag(null, "m_nDAYX")
                serializer.text(settings.dayX.toString())
                serializer.endTag(null, "m_nDAYX")
                serializer.startTag(null, "m_nDAYY")
                serializer.text(settings.dayY.toString())
                serializer.endTag(null, "m_nDAYY")
                serializer.startTag(null, "m_nDAYSIZE")
                serializer.text(settings.daySize.toString())
                serializer.endTag(null, "m_nDAYSIZE")
                serializer.startTag(null, "m_nDATEX")
                serializer.text(settings.dateX.toString())
                serializer.endTag(null, "m_nDATEX")
                serializer.startTag(null, "m_nDATEY")
                serializer.text(settings.dateY.toString())
                serializer.endTag(null, "m_nDATEY")
                serializer.startTag(null, "m_nDATESIZE")
                serializer.text(settings.dateSize.toString())
                serializer.endTag(null, "m_nDATESIZE")
                serializer.startTag(null, "m_nHandsThickness")
                // m_nHandsThickness carries widthPercent. The tag name is part of the stored
                // format.
                serializer.text(settings.widthPercent.toString())
                serializer.endTag(null, "m_nHandsThickness")
                serializer.startTag(null, "m_nHandsLength")
                // m_nHandsLength carries offsetX. The tag name is part of the stored format.
                serializer.text(settings.offsetX.toString())
                serializer.endTag(null, "m_nHandsLength")
                serializer.startTag(null, "m_bQuartz")
                // Booleans are stored as "true" or "false" through toString.
                serializer.text(settings.isQuartz.toString())
                serializer.endTag(null, "m_bQuartz")
                serializer.startTag(null, "m_b1line")
                serializer.text(settings.isOneLine.toString())
                serializer.endTag(null, "m_b1line")
                serializer.startTag(null, "m_bUpsidedown")
                serializer.text(settings.isUpsidedown.toString())
                serializer.endTag(null, "m_bUpsidedown")
                serializer.startTag(null, "m_bOnColorHands")
                serializer.text(settings.isOnColorHands.toString())
                serializer.endTag(null, "m_bOnColorHands")
                serializer.startTag(null, "m_bOnColorDial")
                serializer.text(settings.isOnColorDial.toString())
                serializer.endTag(null, "m_bOnColorDial")
                serializer.startTag(null, "m_bOnX")
                serializer.text(settings.isOnX.toString())
                serializer.endTag(null, "m_bOnX")
                serializer.startTag(null, "m_bEnglish")
                // m_bEnglish carries isShadowOn. The tag name is part of the stored format, so it
                // stays as written.
                serializer.text(settings.isShadowOn.toString())
                serializer.endTag(null, "m_bEnglish")
                serializer.startTag(null, "m_bMoveLock")
                serializer.text(settings.isMoveLock.toString())
                serializer.endTag(null, "m_bMoveLock")
                serializer.startTag(null, "m_bBattery")
                serializer.text(settings.isBattery.toString())
                serializer.endTag(null, "m_bBattery")
                serializer.startTag(null, "m_bHidelandscape")
                serializer.text(settings.isHidelandscape.toString())
                serializer.endTag(null, "m_bHidelandscape")
                serializer.startTag(null, "m_bShowVolume")
                serializer.text(settings.isShowVolume.toString())
                serializer.endTag(null, "m_bShowVolume")
                serializer.startTag(null, "m_bBatteryTemperature")
                serializer.text(settings.isBatteryTemperature.toString())
                serializer.endTag(null, "m_bBatteryTemperature")
                serializer.startTag(null, "m_bFahrenhiet")
                serializer.text(settings.isFahrenhiet.toString())
                serializer.endTag(null, "m_bFahrenhiet")
                serializer.startTag(null, "m_nTimePosX")
                serializer.text(settings.timePosX.toString())
                serializer.endTag(null, "m_nTimePosX")
                serializer.startTag(null, "m_nTimePosY")
                serializer.text(settings.timePosY.toString())
                serializer.endTag(null, "m_nTimePosY")
                serializer.startTag(null, "m_nAnalogPosX")
                serializer.text(settings.analogPosX.toString())
                serializer.endTag(null, "m_nAnalogPosX")
                serializer.startTag(null, "m_nAnalogPosY")
                serializer.text(settings.analogPosY.toString())
                serializer.endTag(null, "m_nAnalogPosY")
                serializer.startTag(null, "m_nKeyboardPosX")
                serializer.text(settings.keyboardPosX.toString())
                serializer.endTag(null, "m_nKeyboardPosX")
                serializer.startTag(null, "m_nKeyboardPosY")
                serializer.text(settings.keyboardPosY.toString())
                serializer.endTag(null, "m_nKeyboardPosY")
                serializer.startTag(null, "m_nLandPosX")
                serializer.text(settings.landPosX.toString())
                serializer.endTag(null, "m_nLandPosX")
                serializer.startTag(null, "m_nLandPosY")
                serializer.text(settings.landPosY.toString())
                serializer.endTag(null, "m_nLandPosY")
                serializer.startTag(null, "m_nEdgePosX")
                serializer.text(settings.edgePosX.toString())
                serializer.endTag(null, "m_nEdgePosX")
                serializer.startTag(null, "m_nEdgePosY")
                serializer.text(settings.edgePosY.toString())
                serializer.endTag(null, "m_nEdgePosY")
                serializer.startTag(null, "m_nClockTotalSize")
                serializer.text(settings.clockTotalSize.toString())
                serializer.endTag(null, "m_nClockTotalSize")
                serializer.startTag(null, "m_nLockscreenType")
                serializer.text(settings.lockscreenType.toString())
                serializer.endTag(null, "m_nLockscreenType")
                serializer.startTag(null, "m_bOnAlwaysClock")
                serializer.text(settings.isOnAlwaysClock.toString())
                serializer.endTag(null, "m_bOnAlwaysClock")
                serializer.startTag(null, "m_bOnDayofweek")
                serializer.text(settings.isOnDayofweek.toString())
                serializer.endTag(null, "m_bOnDayofweek")
                serializer.startTag(null, "m_bOnAnalogDate")
                serializer.text(settings.isOnAnalogDate.toString())
                serializer.endTag(null, "m_bOnAnalogDate")
                serializer.startTag(null, "m_bOnShakeOn")
                serializer.text(settings.isOnShakeOn.toString())
                serializer.endTag(null, "m_bOnShakeOn")
                serializer.startTag(null, "m_bOnKeyColorOn")
                serializer.text(settings.isOnKeyColorOn.toString())
                serializer.endTag(null, "m_bOnKeyColorOn")
                serializer.startTag(null, "m_bShowVol")
                serializer.text(settings.isShowVol.toString())
                serializer.endTag(null, "m_bShowVol")
                serializer.startTag(null, "m_bOnlyHome")
                serializer.text(settings.isOnlyHome.toString())
                serializer.endTag(null, "m_bOnlyHome")
                serializer.startTag(null, "m_bShowEdge")
                serializer.text(settings.isShowEdge.toString())
                serializer.endTag(null, "m_bShowEdge")
                serializer.startTag(null, "m_bAutoHide")
                serializer.text(settings.isAutoHide.toString())
                serializer.endTag(null, "m_bAutoHide")
                serializer.startTag(null, "m_bDbclk")
                serializer.text(settings.isDbclk.toString())
                serializer.endTag(null, "m_bDbclk")
                serializer.startTag(null, "m_bScreenText")
                serializer.text(settings.isScreenText.toString())
                serializer.endTag(null, "m_bScreenText")
                serializer.startTag(null, "m_bShortNumber")
                serializer.text(settings.isShortNumber.toString())
                serializer.endTag(null, "m_bShortNumber")
                serializer.startTag(null, "m_bLandPos")
                serializer.text(settings.isLandPos.toString())
                serializer.endTag(null, "m_bLandPos")
                serializer.startTag(null, "m_bShowSystemVol")
                serializer.text(settings.isShowSystemVol.toString())
                serializer.endTag(null, "m_bShowSystemVol")
                serializer.startTag(null, "m_bEdgebar")
                serializer.text(settings.isEdgebar.toString())
                serializer.endTag(null, "m_bEdgebar")
                serializer.endTag(null, "settings")
                serializer.endDocument()
                serializer.flush()
                // The whole document is built in memory and written in one call. Encoding it as
                // UTF-8 bytes matches the encoding named in startDocument.
                val xml = writer.toString()
                fos.write(xml.toByteArray(Charsets.UTF_8))
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // This runs only after a successful write, and before the widget is notified.
            setHasBeenShown(false)
            notifyWidgetUpdate(context)
        }
    }
}
