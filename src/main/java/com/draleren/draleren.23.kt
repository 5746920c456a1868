package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.SeekBar

@SuppressLint("Registered")
class draleren: Activity() {
	companion object {
		val settings = Settings2()
		/**
		 * Passed to AlertDialog.Builder as the dialog theme.
		 */
		var dialogTheme: Int = 3
		private var alpha: Int = 0

		@SuppressLint("StaticFieldLeak")
		private var labelView: LabelView? = null

		@SuppressLint("StaticFieldLeak")
		private var keyview: KeyButton? = null
	}

	private var colorDialog2: AlertDialog? = null
	private var inputField: EditText? = null
	private var colorIndex = 0
	private var bitmapB: Bitmap? = null
	private var rowIndex = 0
	private var columnIndex = 0
	private var itemHeight = 0
	private var itemWidth = 0
	private var pageIndex = 0
	private var mainLabel: LabelView? = null
	private var subLabel: LabelView? = null
	private var topLabel: LabelView? = null
	private var bottomLabel: LabelView? = null
	private var leftLabel: LabelView? = null
	private var rightLabel: LabelView? = null
	private var viewState: ViewState? = null
	private var dialogConfig: DialogConfig? = null
	private val padding = 0

	@SuppressLint("InflateParams")
	private fun showColorDialog(state: Int) {
		// The OK handler reads colorIndex when it runs, so it must stay equal to the slot this
		// dialog was opened for.
		colorIndex = state
		val sdkInt = Build.VERSION.SDK_INT
		// On API 23 and later, without overlay permission, the user is sent to the system overlay
		// settings and no dialog is built. The requested slot is still stored in colorIndex, but
		// nothing reopens the dialog here.
		if (sdkInt >= 23 && !Settings.canDrawOverlays(this)) {
			val intent = Intent(
				Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + this.packageName)
			)
			this.startActivityForResult(intent, 1)
			ClockWidgetProvider.requestOverlayPermission(this, true)
			return
		}
		val builder =
			AlertDialog.Builder(this, dialogTheme)
		val layoutInflater = layoutInflater
		builder.setView(layoutInflater.inflate(R.layout.settings_2_1, null))
		builder.setOnCancelListener { dialog -> dialog.dismiss() }
		builder.setPositiveButton(
			resources.getString(android.R.string.ok),
			object : DialogInterface.OnClickListener {
				override fun onClick(dialog: DialogInterface, id: Int) {
					// The sliders are read only when OK is pressed. Cancel and back just dismiss,
					// so colorValues is untouched unless the user confirms.
					val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
					val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
					val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
					val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
					// Each colour slot takes four consecutive entries in colorValues, in the order
					// alpha, red, green, blue. Slot n starts at n * 4, so slot 7 uses entries 28
					// to 31.
					settings.colorValues[colorIndex * 4] = LL.progress
					settings.colorValues[colorIndex * 4 + 1] = LR.progress
					settings.colorValues[colorIndex * 4 + 2] = LG.progress
					settings.colorValues[colorIndex * 4 + 3] = LB.progress
					setHasBeenShown(true)
					setReady(true)
					if (colorIndex == 7 && settings.colorsEnabled) {
						// Entries 29, 30 and 31 are red, green and blue of slot 7 (7 * 4 + 1 to 7
						// * 4 + 3). Alpha, at entry 28, is ignored here.
						val r = settings.colorValues[29]
						val g = settings.colorValues[30]
						val b = settings.colorValues[31]
						if (settings.dialType == 1 || settings.dialType == 2) {
							// The channel sum ranges from 0 to 765. Above 362 the name at position
							// 0 is set to "White", otherwise position 1 gets "Black". For example,
							// 120 + 120 + 120 = 360 picks "Black".
							if (r + g + b > 362) settings.setColorName(
								0,
								localizeText(
									this@draleren,
									"White"
								)
							) else settings.setColorName(
								1,
								localizeText(
									this@draleren,
									"Black"
								)
							)
						}
						applyCurrentColors(this@draleren)
						setPendingValue(getMode() + 1)
					} else if (colorIndex == 16 || colorIndex == 17 || colorIndex == 20 ||
						colorIndex == 21 || colorIndex == 22
					) {
						// These slots only bump the pending value. Slot 7 does the same after its
						// own recolouring.
						setPendingValue(getMode() + 1)
					} else if (colorIndex == 18) {
						ClockWidgetProvider.setUpdatesPaused(true)
						// appContext may be null, in which case the notification reset is skipped
						// but updates stay paused.
						if (OnLock_Service.appContext != null) {
							val context = OnLock_Service.appContext!!
							OnLock_Service.resetNotification(
								context, -2
							)
						}
					} else if (colorIndex == 19) {
						if (OnLock_Service.appContext != null) {
							// The last click time is set 2000 ms before now, and only when
							// appContext is set.
							OnLock_Service.setLastClickTime(
								System.currentTimeMillis() - 2000
							)
						}
					}
					// applyTheme runs after every confirmed change, whatever the slot.
					applyTheme()
				}
			})
		builder.setNegativeButton(
			resources.getString(android.R.string.cancel)
		) { dialog, _ -> dialog.dismiss() }
		// Slots 4 and 8 to 15 get no title. Slots 1 and 3 share the same title string.
		if (colorIndex == 0) builder.setTitle(getStringResource("backgroundcolor"))
		if (colorIndex == 1) builder.setTitle(getStringResource("textcolor"))
		if (colorIndex == 2) builder.setTitle(getStringResource("OKbuttoncolor"))
		if (colorIndex == 3) builder.setTitle(getStringResource("textcolor"))
		if (colorIndex == 5) builder.setTitle(getStringResource("Textbordercolor"))
		if (colorIndex == 6) builder.setTitle(getStringResource("Clockneedlecolor"))
		if (colorIndex == 7) builder.setTitle(getStringResource("Clockdialcolor"))
		if (colorIndex == 16) builder.setTitle(getStringResource("Buttoncolor"))
		if (colorIndex == 17) builder.setTitle(getStringResource("Backgroundcolor"))
		if (colorIndex == 18) builder.setTitle(getStringResource("StatusBgColor"))
		if (colorIndex == 19) builder.setTitle(getStringResource("EdgeColor"))
		if (colorIndex == 20) builder.setTitle(getStringResource("fncolor"))
		if (colorIndex == 21) builder.setTitle(getStringResource("keytextcolor"))
		if (colorIndex == 22) builder.setTitle(getStringResource("fntextcolor"))
		colorDialog2 = builder.show()
		colorDialog2!!.setOnShowListener(object : DialogInterface.OnShowListener {
			override fun onShow(dialog: DialogInterface) {
				colorDialog2!!.getButton(DialogInterface.BUTTON_POSITIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
				colorDialog2!!.getButton(DialogInterface.BUTTON_NEGATIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
			}
		})
		// Views inside the dialog are looked up only after show(), once the inflated layout is
		// attached to it.
		inputField = colorDialog2!!.findViewById<View>(R.id.widgetcolorargbtext) as EditText
		// A complete "#RRGGBB" entry is copied into the sliders, pickers and preview
		inputField!!.addTextChangedListener(object : TextWatcher {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// Parsing waits for exactly seven characters. Shorter or longer text leaves the
				// controls as they are, and text that fails to parse is dropped silently by the
				// empty catch.
				if (s.length == 7) {
					try {
						val parseColor = Color.parseColor(s.toString())
						var red = parseColor shr 16 and 0xff
						var green = parseColor shr 8 and 0xff
						var blue = parseColor and 0xff
						if (red > 255) red = 255
						if (green > 255) green = 255
						if (blue > 255) blue = 255
						if (red < 0) red = 0
						if (green < 0) green = 0
						if (blue < 0) blue = 0
						val la = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
						val lr = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
						val lg = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
						val lb = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
						// The hex text carries no alpha, so the current alpha slider value is kept
						// for the preview and the alpha picker.
						val alpha = la.progress
						lr.progress = red
						lg.progress = green
						lb.progress = blue
						val Line = colorDialog2!!.findViewById<View>(R.id.widgetcolorLayout) as LinearLayout
						Line.setBackgroundColor(Color.argb(alpha, red, green, blue))
						val pickerA =
							colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_a) as NumberPicker
						val pickerR =
							colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_r) as NumberPicker
						val pickerG =
							colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_g) as NumberPicker
						val pickerB =
							colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_b) as NumberPicker
						pickerA.value = alpha
						pickerR.value = red
						pickerG.value = green
						pickerB.value = blue
						// White text is used when the sum is at most 576 and alpha is at least
						// 100. For example, 200 + 200 + 200 = 600 gives black text, and any alpha
						// under 100 also gives black.
						if (red + green + blue <= 576 && alpha >= 100) {
							inputField!!.setTextColor(Color.WHITE)
						} else {
							inputField!!.setTextColor(Color.BLACK)
						}
					} catch (e: Exception) {
					}
				}
			}

			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun afterTextChanged(s: Editable) {}
		})
		val pickerA = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_a) as NumberPicker
		val pickerR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_r) as NumberPicker
		val pickerG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_g) as NumberPicker
		val pickerB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_value_b) as NumberPicker
		// Without wrapping, scrolling past 255 or below 0 stops at the end instead of jumping to
		// the other end.
		pickerA.setWrapSelectorWheel(false)
		pickerR.setWrapSelectorWheel(false)
		pickerG.setWrapSelectorWheel(false)
		pickerB.setWrapSelectorWheel(false)
		setupPicker(pickerA, Color.BLACK)
		setupPicker(pickerR, Color.RED)
		setupPicker(pickerG, Color.GREEN)
		setupPicker(pickerB, Color.BLUE)
		// Pickers push their value into the matching slider. The text field feeds both sliders and
		// pickers directly.
		pickerA.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
			override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
				val dLA =
					(colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar)
				dLA.progress = newVal
			}
		})
		pickerR.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
			override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
				val LR =
					(colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar)
				LR.progress = newVal
			}
		})
		pickerG.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
			override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
				val LG =
					(colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar)
				LG.progress = newVal
			}
		})
		pickerB.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
			override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
				val LB =
					(colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar)
				LB.progress = newVal
			}
		})
		val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
		// max is raised to 255 before progress is set. SeekBar's default max is 100, and a
		// progress set against that limit would be clamped.
		LL.max = 255
		// Sliders start from the slot's stored values, read with the same colorIndex * 4 layout
		// the OK handler writes to.
		LL.progress = settings.colorValues[colorIndex * 4]
		val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
		LR.max = 255
		LR.progress = settings.colorValues[colorIndex * 4 + 1]
		val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
		LG.max = 255
		LG.progress = settings.colorValues[colorIndex * 4 + 2]
		val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
		LB.max = 255
		LB.progress = settings.colorValues[colorIndex * 4 + 3]
		// The alpha slider gets a neutral tint. Red, green and blue get tints equal to Color.RED,
		// Color.GREEN and Color.BLUE, the same colours passed to setupPicker for their pickers.
		LL.progressDrawable.setColorFilter(-8421505, PorterDuff.Mode.SRC_IN)
		// SeekBar.getThumb needs API 16 (JELLY_BEAN), so older devices keep the default thumb
		// colour.
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			LL.thumb.setColorFilter(-8421505, PorterDuff.Mode.SRC_IN)
		}
		LR.progressDrawable.setColorFilter(-65536, PorterDuff.Mode.SRC_IN)
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			LR.thumb.setColorFilter(-65536, PorterDuff.Mode.SRC_IN)
		}
		LG.progressDrawable.setColorFilter(-16711936, PorterDuff.Mode.SRC_IN)
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			LG.thumb.setColorFilter(-16711936, PorterDuff.Mode.SRC_IN)
		}
		LB.progressDrawable.setColorFilter(-16776961, PorterDuff.Mode.SRC_IN)
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			LB.thumb.setColorFilter(-16776961, PorterDuff.Mode.SRC_IN)
		}
		refreshColorPreview()
		// Every slider change, whether from touch, picker, hex text or swatch, goes through
		// updateAnglePickerFor.
		LL.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		LR.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		LG.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		LB.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})

		// Preset colour swatches: each sets red, green and blue, alpha is left as it is
		val ASB0 = colorDialog2!!.findViewById<View>(R.id.widgetcolor0) as? ImageView
		ASB0!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
				val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				// Setting progress already fires the slider listeners. The explicit call after the
				// three values runs once more with all of them in place.
				LR.progress = 255
				LG.progress = 215
				LB.progress = 0
				updateAnglePickerFor(this@draleren)
			}
		})
		val ASB1 = colorDialog2!!.findViewById<View>(R.id.widgetcolor1) as? ImageView
		ASB1!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
				val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				LR.progress = 0
				LG.progress = 0
				LB.progress = 0
				updateAnglePickerFor(this@draleren)
			}
		})
		val ASB2 = colorDialog2!!.findViewById<View>(R.id.widgetcolor2) as? ImageView
		ASB2!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
				val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				LR.progress = 255
				LG.progress = 255
				LB.progress = 255
				updateAnglePickerFor(this@draleren)
			}
		})
		val ASB3 = colorDialog2!!.findViewById<View>(R.id.widgetcolor3) as? ImageView
		ASB3!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
				val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				LR.progress = 128
				LG.progress = 255
				LB.progress = 0
				updateAnglePickerFor(this@draleren)
			}
		})
		val ASB4 = colorDialog2!!.findViewById<View>(R.id.widgetcolor4) as? ImageView
		ASB4!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
				val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				LR.progress = 75
				LG.progress = 153
				LB.progress = 227
				updateAnglePickerFor(this@draleren)
			}
		})
		val ASB5 = colorDialog2!!.findViewById<View>(R.id.widgetcolor5) as? ImageView
		ASB5!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
				val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				LR.progress = 128
				LG.progress = 128
				LB.progress = 192
				updateAnglePickerFor(this@draleren)
			}
		})
		val ASB6 = colorDialog2!!.findViewById<View>(R.id.widgetcolor6) as? ImageView
		ASB6!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val LL = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
				val LR = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val LG = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val LB = colorDialog2!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				LR.progress = 128
				LG.progress = 0
				LB.progress = 255
				updateAnglePickerFor(this@draleren)
			}
		})
	}

}
