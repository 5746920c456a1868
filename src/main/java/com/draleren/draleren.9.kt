package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.SeekBar
import java.io.File
import java.io.FilenameFilter
import java.io.OutputStream
import java.io.PrintStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Locale

@SuppressLint("Registered")
class draleren : Activity() {
	
//member fields

	private var areaW = 0
	private var areaH = 0
	private var edgePosXPicker: WheelPicker? = null
	private var brightnessBar3: SeekBar? = null
	private var analogPosXSetting: KeyButton? = null
	private var areaStartX = 0
	private var handsWidgetA: KeyButton? = null
	private var areaStartY = 0
	private var handsWidgetB: KeyButton? = null
	private var handsWidgetC: KeyButton? = null
	private var pickerSwitch: ValuePicker? = null
	private var clockPanel: KeyButton? = null
	private var secondSeekBar: SeekBar? = null
	private var backPanel: KeyButton? = null
	private var firstPickerRow: KeyButton? = null
	private var secondSlider: ValuePicker? = null
	private var handsSeekBar: SeekBar? = null
	private var analogOffsetX = 0
	private var customTextSetting: KeyButton? = null
	private var textButton: KeyButton? = null
	private var fontSize1Setting: KeyButton? = null
	private var secondSliderPicker: KeyButton? = null
	private var analogOffsetY = 0
	private var calendarPanel: KeyButton? = null
	private var backgroundPicker: KeyButton? = null
	private var edgePosYPicker: WheelPicker? = null
	private var analogPosXPicker: ValuePicker? = null
	private var borderWidth = 0
	private var dateRow: KeyButton? = null
	private var customDateSetting: KeyButton? = null
	private var brightnessBar4: SeekBar? = null
	private var contrastBar: SeekBar? = null
	private var alarmPicker: KeyButton? = null
	private var dayPicker: KeyButton? = null
	private var colorDialog: KeyButton? = null
	private var alarmDialog: KeyButton? = null
	private var batterySetting: KeyButton? = null
	private var scrollView: ScrollView? = null
	private var advancedSectionRow: KeyButton? = null
	private var backgroundLabel: KeyButton? = null
	private var handsPickerY: WheelPicker? = null
	private var analogPosYPicker: ValuePicker? = null
	private var previewImage: ImageView? = null
	private var dateFormatInput: ThemedEditText? = null
	private var dateFormatPreview: Row? = null
	private var timeImage: ImageView? = null
	private var dateImage: ImageView? = null
	private var inputField: EditText? = null
	private var thirdPicker: WheelPicker? = null
	private var pickerSeekBar: SeekBar? = null
	private var offsetPanel: KeyButton? = null
	private var themeNames: Array<String>? = null
	private var cachedBitmap: Bitmap? = null
	private var dayXLabel: KeyButton? = null
	private var cornerRadius = 0
	private var animationPanel: KeyButton? = null
	private var deferredHandler: Handler? = null
	private var hourValue = 0
	private var edgeHeightSetting: KeyButton? = null
	private var keyPanel: KeyButton? = null
	private val fileNames = ArrayList<String>()
	private val deferredUpdate: ClockRunnable = ClockRunnable(this)

	class ThemedEditText(context: Context) {
		val editText: EditText = EditText(context)

		init {
			applyStyle()
			// The instance is added only after applyStyle has run, so every entry in itemListeners
			// is already styled.
			itemListeners.add(this)
		}

		fun applyStyle() {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
			// 19 is Gravity.CENTER_VERTICAL (16) | Gravity.LEFT (3).
			editText.gravity = 19
			// Indices 17, 18 and 19 of colorValues() are summed. 384 is 3 × 128, so the text turns
			// black only when their average is above 128. For example, 200 + 200 + 0 = 400 gives
			// black.
			val manager = themeManager
			// Dark text on bright theme colours, light text otherwise
			editText.setTextColor(
				if (manager.currentTheme().colorValues()[17] + manager.currentTheme().colorValues()[18] + manager.currentTheme().colorValues()[19] > 384) Color.BLACK
				else Color.WHITE
			)
		}
	}

	/**
	 * NumberPicker adds its internal EditText itself, so all three addView overloads are
	 * overridden; whichever path adds it, the text becomes 21 sp and black.
	 */
	inner class BlackTextNumberPicker(context: Context) : NumberPicker(context) {

		private fun styleChild(view: View) {
			if (view is EditText) {
				view.setTextSize(21.0f)
				view.setTextColor(Color.BLACK)
			}
		}

		override fun addView(child: View) {
			super.addView(child)
			styleChild(child)
		}

		override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
			super.addView(child, index, params)
			styleChild(child)
		}

		override fun addView(child: View, params: ViewGroup.LayoutParams) {
			super.addView(child, params)
			styleChild(child)
		}
	}

	/**
	 * Same as BlackTextNumberPicker except that the internal EditText is made white.
	 */
	inner class WhiteTextNumberPicker(context: Context) : NumberPicker(context) {

		private fun styleChild(view: View) {
			if (view is EditText) {
				view.setTextSize(21.0f)
				view.setTextColor(Color.WHITE)
			}
		}

		override fun addView(child: View) {
			super.addView(child)
			styleChild(child)
		}

		override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
			super.addView(child, index, params)
			styleChild(child)
		}

		override fun addView(child: View, params: ViewGroup.LayoutParams) {
			super.addView(child, params)
			styleChild(child)
		}
	}

	private fun exportFileToUri(uri: Uri) {
		val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
		cursor?.use { n_1 ->
			if (n_1.moveToFirst()) {
				val columnIndex = n_1.getColumnIndex("_display_name")
				// A missing _display_name column yields an empty name, so the lookup below targets
				// the export dir itself.
				val displayName: String = if (columnIndex >= 0) {
					n_1.getString(columnIndex)
				} else {
					""
				}
				val outputStream: OutputStream? = contentResolver.openOutputStream(uri)
				val printStream = PrintStream(outputStream)
				handleExportName(displayName)
				val importedFile = File(getExportDir(this).path.toString(), displayName)
				// If no file with that name exists in the export dir, nothing is written, but the
				// stream is still flushed and closed.
				if (importedFile.exists()) {
					printStream.write(importedFile.readBytes())
					showToast(localize("Exportsuccessful"))
				}
				printStream.flush()
				printStream.close()
			}
		}
	}

	private fun syncFirstSlider() {
		val a9 = pickerSwitch ?: return
		a9.setPickerValues(firstSliderLevel)
		// Progress is written only when it differs, so a value that came from this bar is not
		// pushed back into it.
		if (secondSeekBar!!.progress != firstSliderLevel) {
			secondSeekBar!!.progress = firstSliderLevel
		}
		// Indicator 25 marks level zero and 24 marks any other level.
		if (firstSliderLevel == 0) {
			firstPickerRow!!.setIndicator(25, 0)
		} else {
			firstPickerRow!!.setIndicator(24, 0)
		}
		// Both flags are raised so the picker and the bitmap are redrawn.
		bitmapInvalid = true
		pickerDirty = true
	}

	/**
	 * Exact, case-sensitive match; an empty list gives false.
	 */
	private fun containsFileName(name: String): Boolean {
		val size = fileNames.size
		var found = false
		for (i in 0 until size) {
			if (name == fileNames[i]) {
				found = true
				break
			}
		}
		return found
	}

	private fun syncSecondSlider() {
		val a9 = secondSlider ?: return
		a9.setPickerValues(secondSliderLevel)
		if (handsSeekBar!!.progress != secondSliderLevel) {
			handsSeekBar!!.progress = secondSliderLevel
		}
		if (secondSliderLevel == 0) {
			secondSliderPicker!!.setIndicator(25, 0)
		} else {
			secondSliderPicker!!.setIndicator(24, 0)
		}
		bitmapInvalid = true
		pickerDirty = true
	}

	private fun listPickerFiles() {
		if (getImportDir(this).exists()) {
			// Accepts directories and the file types that fit the current picker mode
			val filter = FilenameFilter { dir, filename ->
				val f = File(dir, filename)
				// The first matching branch wins. Images must be .png, .jpg or .gif and under 1
				// MiB (1048576 = 1024 × 1024). In mode 1002 only .ttf and .otf pass. Any other
				// mode accepts every entry. In every mode, directories pass.
				when (save) {
					1006, 1007, 1008, 1009, appId -> {
						if ((filename.lowercase(Locale.getDefault()).endsWith(".png".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".jpg".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".gif".lowercase(Locale.getDefault()))) &&
							f.length() < 1048576
						) {
							true
						} else f.isDirectory
					}

					minLevel, 1010 -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$prefKey") || f.isDirectory
					}

					maxLevel -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$prefKey") || f.isDirectory
					}

					else -> {
						if (save == 1002) {
							if (filename.lowercase(Locale.getDefault()).endsWith(".ttf".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
									.endsWith(".otf".lowercase(Locale.getDefault())) || f.isDirectory
							) {
								true
							} else {
								false
							}
						} else {
							true
						}
					}
				}
			}
			themeNames = getImportDir(this).list(filter)
		} else {
			// An absent folder gives an empty array, so the sort below still runs.
			themeNames = arrayOf()
		}
		Arrays.sort(themeNames!!)
	}

	@SuppressLint("SimpleDateFormat")
	private fun updateDateFormatPreview() {
		try {
			if (dateFormatPreview == null || dateFormatInput == null) {
				return
			}
			val currentMillis = System.currentTimeMillis()
			// An invalid pattern makes SimpleDateFormat throw, and the catch below leaves the
			// preview showing its previous text.
			val format: SimpleDateFormat = if (useEnglishLocale) {
				val pattern = dateFormatInput!!.editText.text.toString()
				SimpleDateFormat(pattern, Locale.ENGLISH)
			} else {
				val pattern = dateFormatInput!!.editText.text.toString()
				SimpleDateFormat(pattern)
			}
			val text = format.format(currentMillis)
			// The text size is chosen from the formatted length, so longer output gets a size
			// suited to it.
			dateFormatPreview!!.applyTextSize(textSizeFor(text.length))
			dateFormatPreview!!.textView().setText(text)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private fun createDirAndListPickerFiles() {
		try {
			// A failed mkdirs is ignored here. If the folder still does not exist, the listing
			// becomes empty.
			getImportDir(this).mkdirs()
		} catch (e: SecurityException) {
			// Without the folder the listing below stays empty
		}
		if (getImportDir(this).exists()) {
			// Accepts directories and the file types that fit the current picker mode
			val filter = FilenameFilter { dir, filename ->
				val f = File(dir, filename)
				when (save) {
					1006, 1007, 1008, 1009, appId -> {
						if ((filename.lowercase(Locale.getDefault()).endsWith(".png".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".jpg".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".gif".lowercase(Locale.getDefault()))) &&
							f.length() < 1048576
						) {
							true
						} else f.isDirectory
					}

					minLevel, 1010 -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$prefKey") || f.isDirectory
					}

					maxLevel -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$prefKey") || f.isDirectory
					}

					else -> {
						if (save == 1002) {
							if (filename.lowercase(Locale.getDefault()).endsWith(".ttf".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
									.endsWith(".otf".lowercase(Locale.getDefault())) || f.isDirectory
							) {
								true
							} else {
								false
							}
						} else {
							true
						}
					}
				}
			}
			themeNames = getImportDir(this).list(filter)
		} else {
			themeNames = arrayOf()
		}
		Arrays.sort(themeNames!!)
	}

	@SuppressLint("SimpleDateFormat")
	private fun updateClockImages() {
		try {
			if (timeImage == null || dateImage == null) return
			val currentMillis = System.currentTimeMillis()

			val calendar = Calendar.getInstance().apply {
				timeInMillis = currentMillis
			}
			val seconds = calendar[Calendar.SECOND]

			// Redraw only once per second
			if (previousSecond == seconds) return
			previousSecond = seconds

			val leftPattern = timePattern

			val rightPattern = datePattern

			val leftText   = (if (useEnglishLocale) SimpleDateFormat(leftPattern, Locale.ENGLISH)   else SimpleDateFormat(leftPattern)).format(currentMillis)
			val rightText  = (if (useEnglishLocale) SimpleDateFormat(rightPattern, Locale.ENGLISH)  else SimpleDateFormat(rightPattern)).format(currentMillis)

			// -16777216 is 0xFF000000, which is opaque black.
			timeImage!!.setImageBitmap(renderText(this, leftText, timeTextSize, -16777216, 2))
			dateImage!!.setImageBitmap(renderText(this, rightText, dateTextSize, -16777216, 3))
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private fun runDeferredUpdateNow() {
		// Runs the update immediately on the calling thread instead of posting it.
		deferredUpdate.run()
	}

	private fun syncThirdPicker() {
		val k3: NumberPicker = thirdPicker ?: return
		k3.value = thirdPickerLevel
		if (pickerSeekBar!!.progress != thirdPickerLevel) {
			pickerSeekBar!!.progress = thirdPickerLevel
		}
		// Negative levels get the same indicator as zero. Unlike the two slider syncs, this one
		// sets only bitmapInvalid.
		if (thirdPickerLevel <= 0) {
			offsetPanel!!.setIndicator(25, 0)
		} else {
			offsetPanel!!.setIndicator(24, 0)
		}
		bitmapInvalid = true
	}

	private fun cancelDeferredUpdate() {
		// Does nothing if no handler has been set. Otherwise it drops any pending post of
		// deferredUpdate.
		val handler = deferredHandler
		if (handler != null) {
			handler.removeCallbacks(deferredUpdate)
		}
	}

	/**
	 * These fields are shared by every instance and outlive any single activity. The view
	 * references keep their views alive until they are set back to null.
	 */
	companion object {
		private var pickerDirty = false
		private var layoutDirty = false
		@SuppressLint("StaticFieldLeak")
		private var overlayImage: ImageView? = null
		@SuppressLint("StaticFieldLeak")
		private var previewOverlay: ImageView? = null
		private var themeDirty = false
		@SuppressLint("StaticFieldLeak")
		private var clockRow: Row? = null
		@SuppressLint("StaticFieldLeak")
		private var calendarRow: Row? = null
		private var bitmapInvalid = false
		@SuppressLint("StaticFieldLeak")
		private var upperDialogRow: Row? = null
		private var minuteCache = 0
		@SuppressLint("StaticFieldLeak")
		private var lowerDialogRow: Row? = null
		private var secondCache = 0
		@SuppressLint("StaticFieldLeak")
		private var dialogOverlayRow: Row? = null
		private var dayCache = 0
		@SuppressLint("StaticFieldLeak")
		private var footerRow: Row? = null
		private var tickCache = 0
		private var hourCache = 0
		private var secondSliderCache = 0
		private var thirdSliderCache = 0
		private var firstSliderCache = 0
		/**
		 * Starts at -1, which no Calendar.SECOND value matches, so the first updateClockImages
		 * call always draws.
		 */
		private var previousSecond = -1
	}
}
