package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.Xml
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.StringWriter
import java.net.URLEncoder
import org.xmlpull.v1.XmlPullParserFactory

// The companion object writes the settings out as XML, reads them back from the settings files,
// saves them to disk and notifies the clock widget.
@SuppressLint("Registered")
class draleren  : Activity(){
	private var backgroundAlpha = 0
	private var padTop = 0
	private var toast: Toast? = null
	private var brightnessBar: SeekBar? = null
	private var leftIcon: ImageView? = null
	private val label = ""

	companion object {
		private var dialogTheme = 3

		@Throws(IOException::class)
		private fun serializeSettings(): String {
			var str: String
			val newSerializer = Xml.newSerializer()
			val stringWriter = StringWriter()
			newSerializer.setOutput(stringWriter)
			// The declared encoding must match the bytes written in saveSettingsFile, which
			// encodes the string as UTF-8.
			newSerializer.startDocument("UTF-8", true)
			newSerializer.startTag(null as String?, "settings")
			newSerializer.startTag(null as String?, "widget_bg_a")
			// Indices 0 to 15 are read by fixed position, so getSettingValues() must hold at least
			// sixteen entries or this throws IndexOutOfBoundsException before anything is
			// returned.
			str = getSettings().getSettingValues()[0].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_bg_a")
			newSerializer.startTag(null as String?, "widget_bg_r")
			str = getSettings().getSettingValues()[1].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_bg_r")
			newSerializer.startTag(null as String?, "widget_bg_g")
			str = getSettings().getSettingValues()[2].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_bg_g")
			newSerializer.startTag(null as String?, "widget_bg_b")
			str = getSettings().getSettingValues()[3].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_bg_b")
			newSerializer.startTag(null as String?, "widget_text_a")
			str = getSettings().getSettingValues()[4].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_text_a")
			newSerializer.startTag(null as String?, "widget_text_r")
			str = getSettings().getSettingValues()[5].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_text_r")
			newSerializer.startTag(null as String?, "widget_text_g")
			str = getSettings().getSettingValues()[6].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_text_g")
			newSerializer.startTag(null as String?, "widget_text_b")
			str = getSettings().getSettingValues()[7].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "widget_text_b")
			newSerializer.startTag(null as String?, "bt_bg_a")
			str = getSettings().getSettingValues()[8].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_bg_a")
			newSerializer.startTag(null as String?, "bt_bg_r")
			str = getSettings().getSettingValues()[9].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_bg_r")
			newSerializer.startTag(null as String?, "bt_bg_g")
			str = getSettings().getSettingValues()[10].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_bg_g")
			newSerializer.startTag(null as String?, "bt_bg_b")
			str = getSettings().getSettingValues()[11].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_bg_b")
			newSerializer.startTag(null as String?, "bt_text_a")
			str = getSettings().getSettingValues()[12].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_text_a")
			newSerializer.startTag(null as String?, "bt_text_r")
			str = getSettings().getSettingValues()[13].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_text_r")
			newSerializer.startTag(null as String?, "bt_text_g")
			str = getSettings().getSettingValues()[14].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_text_g")
			newSerializer.startTag(null as String?, "bt_text_b")
			str = getSettings().getSettingValues()[15].toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "bt_text_b")
			// Entries from index 16 on take their index as part of the tag name, for example index
			// 20 becomes m_nSettings20. Inserting or removing an entry renames every later tag. If
			// there are exactly sixteen values this loop writes nothing.
			for (i in 16 until getSettings().getSettingValues().size) {
				newSerializer.startTag(null as String?, "m_nSettings$i")
				str = getSettings().getSettingValues()[i].toString()
				newSerializer.text(str)
				newSerializer.endTag(null as String?, "m_nSettings$i")
			}
			newSerializer.startTag(null as String?, "clockstyle")
			str = getSettings().getClockStyle().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "clockstyle")
			newSerializer.startTag(null as String?, "secondshow")
			str = getSettings().getSecondShow().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "secondshow")
			newSerializer.startTag(null as String?, "m_nVolumetype")
			str = getSettings().getVolumeType().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nVolumetype")
			newSerializer.startTag(null as String?, "m_nRotationDir")
			str = getSettings().getRotationDir().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nRotationDir")
			newSerializer.startTag(null as String?, "m_nDayofweek")
			str = getSettings().getDayOfWeek().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nDayofweek")
			newSerializer.startTag(null as String?, "m_sCustom")
			if (getSettings().getCustomText().isEmpty()) {
				// An empty value is written as the two-character marker backslash-e, so the
				// element is never empty. An encoded non-empty value cannot equal the marker,
				// because URLEncoder turns a backslash into %5C.
				str = "\\e"
				newSerializer.text(str)
			} else {
				// URLEncoder writes a space as '+' and other reserved characters as %XX, so "a
				// b&c" is stored as "a+b%26c". Reading it back needs form decoding, not plain
				// percent decoding.
				str = URLEncoder.encode(getSettings().getCustomText(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustom")
			newSerializer.startTag(null as String?, "m_sCustom1")
			if (getSettings().getCustomText1().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomText1(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustom1")
			newSerializer.startTag(null as String?, "m_sCustom2")
			if (getSettings().getCustomText2().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomText2(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustom2")
			newSerializer.startTag(null as String?, "m_sCustomFont")
			if (getSettings().getCustomFont().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomFont(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustomFont")
			newSerializer.startTag(null as String?, "m_sCustomBg")
			if (getSettings().getCustomBg().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomBg(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustomBg")
			newSerializer.startTag(null as String?, "m_sPassword")
			if (getSettings().getPassword().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				// The password goes through the same empty marker and form encoding as the other
				// text fields.
				str = URLEncoder.encode(getSettings().getPassword(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sPassword")
			newSerializer.startTag(null as String?, "m_sLockscreenFile")
			if (getSettings().getLockscreenFile().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getLockscreenFile(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sLockscreenFile")
			newSerializer.startTag(null as String?, "m_nAnalogStyle")
			str = getSettings().getAnalogStyle().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nAnalogStyle")
			newSerializer.startTag(null as String?, "m_sCustomHours")
			if (getSettings().getCustomHours().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomHours(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustomHours")
			newSerializer.startTag(null as String?, "m_sCustomMinutes")
			if (getSettings().getCustomMinutes().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomMinutes(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustomMinutes")
			newSerializer.startTag(null as String?, "m_sCustomSeconds")
			if (getSettings().getCustomSeconds().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomSeconds(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null as String?, "m_sCustomSeconds")
			newSerializer.startTag(null as String?, "m_nFontStyle")
			str = getSettings().getFontStyle().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nFontStyle")
			newSerializer.startTag(null as String?, "m_nFontSize1")
			str = getSettings().getFontSize1().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nFontSize1")
			newSerializer.startTag(null as String?, "m_nFontSize2")
			str = getSettings().getFontSize2().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nFontSize2")
			newSerializer.startTag(null as String?, "m_nFontSize3")
			str = getSettings().getFontSize3().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nFontSize3")
			newSerializer.startTag(null as String?, "m_nBorderSize")
			str = getSettings().getBorderSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nBorderSize")
			newSerializer.startTag(null as String?, "m_nOLEDSize")
			str = getSettings().getOledSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nOLEDSize")
			newSerializer.startTag(null as String?, "m_nStatusSize")
			str = getSettings().getStatusSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nStatusSize")
			newSerializer.startTag(null as String?, "m_nEdgeWidth")
			str = getSettings().getEdgeWidth().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nEdgeWidth")
			newSerializer.startTag(null as String?, "m_nEdgeHeight")
			str = getSettings().getEdgeHeight().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nEdgeHeight")
			newSerializer.startTag(null as String?, "m_nButtonSpacing")
			str = getSettings().getButtonSpacing().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nButtonSpacing")
			newSerializer.startTag(null as String?, "m_nLongclkHide")
			str = getSettings().getLongclkHide().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nLongclkHide")
			newSerializer.startTag(null as String?, "m_nClockSize")
			str = getSettings().getClockSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nClockSize")
			newSerializer.startTag(null as String?, "m_nClockBtSize")
			str = getSettings().getClockBtSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nClockBtSize")
			newSerializer.startTag(null as String?, "m_nAnalogTransparency")
			str = getSettings().getAnalogTransparency().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nAnalogTransparency")
			newSerializer.startTag(null as String?, "m_nHandsTransparency")
			str = getSettings().getHandsTransparency().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nHandsTransparency")
			newSerializer.startTag(null as String?, "m_nDAYX")
			str = getSettings().getDAYX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nDAYX")
			newSerializer.startTag(null as String?, "m_nDAYY")
			str = getSettings().getDAYY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nDAYY")
			newSerializer.startTag(null as String?, "m_nDAYSIZE")
			str = getSettings().getDAYSIZE().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nDAYSIZE")
			newSerializer.startTag(null as String?, "m_nDATEX")
			str = getSettings().getDATEX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nDATEX")
			newSerializer.startTag(null as String?, "m_nDATEY")
			str = getSettings().getDATEY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nDATEY")
			newSerializer.startTag(null as String?, "m_nDATESIZE")
			str = getSettings().getDATESIZE().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nDATESIZE")
			newSerializer.startTag(null as String?, "m_nHandsThickness")
			str = getSettings().getHandsThickness().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nHandsThickness")
			newSerializer.startTag(null as String?, "m_nHandsLength")
			str = getSettings().getHandsLength().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nHandsLength")
			newSerializer.startTag(null as String?, "m_bQuartz")
			str = getSettings().getQuartz().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bQuartz")
			newSerializer.startTag(null as String?, "m_b1line")
			str = getSettings().getOneLine().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_b1line")
			newSerializer.startTag(null as String?, "m_bUpsidedown")
			str = getSettings().getUpsideDown().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bUpsidedown")
			newSerializer.startTag(null as String?, "m_bOnColorHands")
			str = getSettings().getOnColorHands().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnColorHands")
			newSerializer.startTag(null as String?, "m_bOnColorDial")
			str = getSettings().getOnColorDial().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnColorDial")
			newSerializer.startTag(null as String?, "m_bOnX")
			str = getSettings().getOnX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnX")
			newSerializer.startTag(null as String?, "m_bEnglish")
			str = getSettings().getEnglish().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bEnglish")
			newSerializer.startTag(null as String?, "m_bMoveLock")
			str = getSettings().getMoveLock().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bMoveLock")
			newSerializer.startTag(null as String?, "m_bBattery")
			str = getSettings().getBattery().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bBattery")
			newSerializer.startTag(null as String?, "m_bHidelandscape")
			str = getSettings().getHidelandscape().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bHidelandscape")
			newSerializer.startTag(null as String?, "m_bShowVolume")
			str = getSettings().getShowVolume().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bShowVolume")
			newSerializer.startTag(null as String?, "m_bBatteryTemperature")
			str = getSettings().getBatteryTemperature().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bBatteryTemperature")
			newSerializer.startTag(null as String?, "m_bFahrenhiet")
			str = getSettings().getFahrenhiet().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bFahrenhiet")
			newSerializer.startTag(null as String?, "m_nTimePosX")
			str = getSettings().getTimePosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nTimePosX")
			newSerializer.startTag(null as String?, "m_nTimePosY")
			str = getSettings().getTimePosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nTimePosY")
			newSerializer.startTag(null as String?, "m_nAnalogPosX")
			str = getSettings().getAnalogPosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nAnalogPosX")
			newSerializer.startTag(null as String?, "m_nAnalogPosY")
			str = getSettings().getAnalogPosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nAnalogPosY")
			newSerializer.startTag(null as String?, "m_nKeyboardPosX")
			str = getSettings().getKeyboardPosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nKeyboardPosX")
			newSerializer.startTag(null as String?, "m_nKeyboardPosY")
			str = getSettings().getKeyboardPosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nKeyboardPosY")
			newSerializer.startTag(null as String?, "m_nLandPosX")
			str = getSettings().getLandPosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nLandPosX")
			newSerializer.startTag(null as String?, "m_nLandPosY")
			str = getSettings().getLandPosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nLandPosY")
			newSerializer.startTag(null as String?, "m_nEdgePosX")
			str = getSettings().getEdgePosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nEdgePosX")
			newSerializer.startTag(null as String?, "m_nEdgePosY")
			str = getSettings().getEdgePosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nEdgePosY")
			newSerializer.startTag(null as String?, "m_nClockTotalSize")
			str = getSettings().getTotalClockSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nClockTotalSize")
			newSerializer.startTag(null as String?, "m_nLockscreenType")
			str = getSettings().getLockscreenType().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_nLockscreenType")
			newSerializer.startTag(null as String?, "m_bOnAlwaysClock")
			str = getSettings().getOnAlwaysClock().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnAlwaysClock")
			newSerializer.startTag(null as String?, "m_bOnDayofweek")
			str = getSettings().getOnDayofweek().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnDayofweek")
			newSerializer.startTag(null as String?, "m_bOnAnalogDate")
			str = getSettings().getOnAnalogDate().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnAnalogDate")
			newSerializer.startTag(null as String?, "m_bOnShakeOn")
			str = getSettings().getOnShakeOn().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnShakeOn")
			newSerializer.startTag(null as String?, "m_bOnKeyColorOn")
			str = getSettings().getOnKeyColorOn().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnKeyColorOn")
			newSerializer.startTag(null as String?, "m_bShowVol")
			str = getSettings().getShowVol().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bShowVol")
			newSerializer.startTag(null as String?, "m_bOnlyHome")
			str = getSettings().getOnlyHome().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bOnlyHome")
			newSerializer.startTag(null as String?, "m_bShowEdge")
			str = getSettings().getShowEdge().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bShowEdge")
			newSerializer.startTag(null as String?, "m_bAutoHide")
			str = getSettings().getAutoHide().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bAutoHide")
			newSerializer.startTag(null as String?, "m_bDbclk")
			str = getSettings().getDbclk().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bDbclk")
			newSerializer.startTag(null as String?, "m_bScreenText")
			str = getSettings().getScreenText().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bScreenText")
			newSerializer.startTag(null as String?, "m_bShortNumber")
			str = getSettings().getShortNumber().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bShortNumber")
			newSerializer.startTag(null as String?, "m_bLandPos")
			str = getSettings().getOnLandPos().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bLandPos")
			newSerializer.startTag(null as String?, "m_bShowSystemVol")
			str = getSettings().getShowSystemVol().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bShowSystemVol")
			newSerializer.startTag(null as String?, "m_bEdgebar")
			str = getSettings().getEdgebar().toString()
			newSerializer.text(str)
			newSerializer.endTag(null as String?, "m_bEdgebar")
			newSerializer.endTag(null as String?, "settings")
			newSerializer.endDocument()
			// Flush before reading the writer, so buffered output from the serializer is included
			// in the returned string.
			newSerializer.flush()
			str = stringWriter.toString()
			return str
		}

		/**
		 * Recolours both the selected value's EditText and the wheel paint, which is reached by
		 * reflection on the private field mSelectorWheelPaint. A null picker is ignored.
		 */
		private fun setPickerTextColor(picker: NumberPicker?, color: Int) {
			if (picker == null) return
			val childCount = picker.childCount
			for (i in 0 until childCount) {
				val child = picker.getChildAt(i)
				// Only an EditText child triggers the recolour. The method returns after the first
				// one that succeeds.
				if (child is EditText) {
					try {
						val selectorWheelPaintField =
							picker.javaClass.getDeclaredField("mSelectorWheelPaint")
						selectorWheelPaintField.isAccessible = true
						(selectorWheelPaintField.get(picker) as Paint).color = color
						child.setTextColor(color)
						// Invalidate so the wheel is redrawn with the new paint colour.
						picker.invalidate()
						return
					} catch (noe: NoSuchFieldException) {
					} catch (iae: IllegalAccessException) {
					} catch (ie: IllegalArgumentException) {
					}

				}
			}
		}

		/**
		 * Returns true only when settings.xml exists, is non-empty and parses without throwing. A
		 * missing file or a parse error is logged and reported as false.
		 */
		private fun loadSettings(context: Context): Boolean {
			try {
				val fis = context.openFileInput("settings.xml")
				// A zero-length file is treated as no settings and is never handed to the parser.
				if ( fis.channel.size() == 0L) return false
				val factory = XmlPullParserFactory.newInstance()
				val parser = factory.newPullParser()
				// Namespace processing is off, so elements are seen by their plain tag names, as
				// written by serializeSettings with a null namespace.
				parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
				// A null encoding lets the parser take the encoding from the XML declaration.
				parser.setInput(fis, null)
				parseSettings(parser)
				return true
			} catch (e: Exception) {
				e.printStackTrace()
				return false
			}

		}

		/**
		 * Same rules as loadSettings, but for settings_lockscreen.xml, parsed by parseSettingsXml
		 * instead of parseSettings.
		 */
		private fun loadLockscreenSettings(context: Context): Boolean {
			try {
				val fis = context.openFileInput("settings_lockscreen.xml")
				if ( fis.channel.size() == 0L) return false
				val factory = XmlPullParserFactory.newInstance()
				val parser = factory.newPullParser()
				parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
				parser.setInput(fis, null)
				parseSettingsXml(parser)
				return true
			} catch (e: Exception) {
				e.printStackTrace()
				return false
			}

		}

		/**
		 * Writes the serialized settings to directory/fileName. When the picker is not in sync,
		 * the write only happens if force is true.
		 */
		private fun saveSettingsFile(directory: String, fileName: String, force: Boolean) {
			if (!isPickerSynced()) {
				if (!force) return
			}
			try {
				// Write to local storage
				val file = File(directory, fileName)
				if (!file.exists()) {
					file.createNewFile()
				}
				// Opening the stream truncates any earlier content before serializeSettings runs.
				// If serialization throws, the file is left empty, and the loaders report an empty
				// file as not loaded.
				val fos = FileOutputStream(file)
				// Encoded as UTF-8 to match the encoding declared in the document header.
				fos.write(serializeSettings().toByteArray(Charsets.UTF_8))
				fos.flush()
				fos.close()
			} catch (e: Exception) {
				e.printStackTrace()
				// On any failure the method returns here, so setHasBeenShown(false) runs only
				// after a complete write.
				return
			}

			setHasBeenShown(false)
		}

		/**
		 * Sends an explicit APPWIDGET_UPDATE broadcast to ClockWidgetProvider, carrying every
		 * widget id currently placed for that provider. Any exception is swallowed, and in that
		 * case no refresh is requested.
		 */
		private fun notifyWidgetUpdate(context: Context) {
			try {
				val intent = Intent(context, ClockWidgetProvider::class.java)
				intent.action = "android.appwidget.action.APPWIDGET_UPDATE"
				intent.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_IDS,
					AppWidgetManager.getInstance(context)
						.getAppWidgetIds(ComponentName(context, ClockWidgetProvider::class.java))
				)
				// Set before sendBroadcast, so the flag is already true when the provider receives
				// the broadcast.
				ClockWidgetProvider.Companion.forceUpdate = true
				context.sendBroadcast(intent)
			} catch (ignored: Exception) {
			}

		}
	}
}
