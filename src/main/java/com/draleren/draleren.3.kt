package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

/**
 * Lint's check for an Activity missing from the manifest is suppressed here.
 */
@SuppressLint("Registered")
class draleren: Activity() {

	/**
	 * These references live in the companion, so they outlive any single Activity instance.
	 * buttonColorIcon and backgroundColorIcon are replaced each time the settings view is built.
	 */
	companion object {
		private var dimLevel = 0
		@SuppressLint("StaticFieldLeak")
		private var buttonColorIcon : ImageView? = null
		@SuppressLint("StaticFieldLeak")
		private var backgroundColorIcon : ImageView? = null
		@SuppressLint("StaticFieldLeak")
		private var keyboardPanel : KeyButton? = null
		@SuppressLint("StaticFieldLeak")
		private var backPanel : KeyButton? = null
		@SuppressLint("StaticFieldLeak")
		private var titleLabel : LabelView? = null
		@SuppressLint("StaticFieldLeak")
		private var statusLabel : LabelView? = null
		private val labelViews = ArrayList<LabelView>()
		private val settingEntries = ArrayList<SettingEntry>()
		private var currentStyle = 3
		private var unitSize = 150
	}

	private var basePanel : KeyButton? = null
	private var anchor = 0
	private var alarmControl : KeyButton? = null
	private var colorIndex = 0
	private var borderSizeSetting : KeyButton? = null
	private var centerY = 0
	private var analogPosYSetting : KeyButton? = null
	private var adRow : KeyButton? = null
	private var offsetPanel : KeyButton? = null
	private var lockTimeout = 0
	private var cellSize = 0
	private var dimnessSlider : KeyButton? = null
	private var buttonColorRow : KeyButton? = null
	private var sizePicker : ValuePicker? = null
	private var sizeSeekBar : SeekBar? = null
	private var fontSize3Setting : KeyButton? = null
	private var backgroundColorRow : KeyButton? = null
	private var footerPanel2 : KeyButton? = null
	private var keysSpacing = 0
	private var analogLabels : KeyButton? = null
	private var onOffValue : KeyButton? = null
	private var switchBottomValue : KeyButton? = null
	private var counter = 0
	private var adView : AdView? = null
	private var backupColors : KeyButton? = null
	private var buttonSizeRow : KeyButton? = null
	private var alarmPanel : KeyButton? = null
	private var moveRow : KeyButton? = null
	private var labelRow : LabelView? = null
	private var handsThicknessSetting : KeyButton? = null
	private var analogTransparencySetting : KeyButton? = null
	private var mode = 0
	private var contentRow : KeyButton? = null
	private val labelRowText : String = ""
	private val padding : Int = 0

	class BitmapSlot {
		var fillPaint : Paint? = null
		var strokePaint : Paint? = null
		var canvas : Canvas? = null
		var bitmap: Bitmap? = null
		var width = 0
		var height = 0
		var offsetX : Int = 0
		var offsetY : Int = 0
	}

	@SuppressLint("ObsoleteSdkInt", "InflateParams")
	private fun buildSettingsView(rebuild: Boolean){
		val scrollView = ScrollView(this)
		val metrics = resources.displayMetrics
		// Screen size and scale are written onto the shared OnLock_Service object, so other code
		// reading it sees the current display.
		val screen = OnLock_Service
		screen.screenWidth = metrics.widthPixels
		screen.screenHeight = metrics.heightPixels
		// Scale factors are measured against a 1440×2560 reference screen. A 1080×1920 display
		// gives 0.75 on both axes.
		screen.scaleX = screen.screenWidth / 1440.0f
		screen.scaleY = screen.screenHeight / 2560.0f
		val cornerRadius = screen.screenHeight/5
		// unitSize is one eighth of the screen height and is the base row height for every
		// settings row. A height of 2560 gives 320.
		unitSize = screen.screenHeight/8
		analogTransparencySetting = KeyButton(this)
		analogTransparencySetting!!.makeTransparent()
		contentRow = KeyButton(this)
		contentRow!!.makeTransparent()
		analogTransparencySetting!!.setOrientation(1)
		contentRow!!.setOrientation(1)
		basePanel = KeyButton(this)
		basePanel!!.makeTransparent()
		val virtualKeyboard2 = KeyButton(this)
		virtualKeyboard2.setPosition(4, 1)
		// The platform's own localized OK string is used, so no app string resource is needed.
		virtualKeyboard2.label.setText(resources.getString(android.R.string.ok))
		virtualKeyboard2.setOrientation(1)
		contentRow!!.addChildNotClickable(basePanel!!,createLayoutParams(unitSize,0,screen.screenWidth),false)
		basePanel!!.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				// Tapping the header toggles between modes. From 1 or 4 it goes back to 0, and
				// from any other mode it opens 4.
				val mode= mode
				applyMode(if (mode==1 ||mode==4) 0 else 4)
				}
			})
		basePanel!!.addChildNotClickable(virtualKeyboard2,createLayoutParams(unitSize,0,screen.screenWidth),true)
		scrollView.addView(analogTransparencySetting!!.container,createLayoutParams(unitSize,1,screen.screenWidth))
		scrollView.setBackgroundResource(getDrawableId( this, "transparent"))
		contentRow!!.body.addView(scrollView,createLayoutParams(0,7,0))
		footerPanel2 = KeyButton(this)
		footerPanel2!!.makeTransparent()
		analogTransparencySetting!!.addChildNotClickable(footerPanel2!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		val backgroundRow3 = KeyButton(this)
		backgroundRow3.makeTransparent()
		val backgroundRow = KeyButton(this)
		backgroundRow.setPosition(2, -1)
		val backgroundRow2 = KeyButton(this)
		labelRow = LabelView(this)
		backPanel = KeyButton(this)
		backgroundRow2.makeTransparent()
		val appNameText = getStringResource("app_name")
		
		// Title size thresholds: more than 30 characters gets 16sp, 21 to 30 gets 23sp, and 20 or
		// fewer gets 21sp.
		if (appNameText.length > 30) {
			labelRow!!.textSize = 16f
		}else
			if (appNameText.length > 20) {
				labelRow!!.textSize = 23f
			} else {
				labelRow!!.textSize = 21f
			}
		labelRow!!.label.setText(appNameText)
		labelRow!!.label.setMaxLines(2)
		labelRow!!.label.setGravity(17)
		backgroundRow2.addChild(backPanel!!,createLayoutParams(unitSize/2,0,unitSize/2))
		backgroundRow3.setOrientation(1)
		backgroundRow3.addLabel(labelRow!!,createLayoutParams(unitSize/2,1,screen.screenWidth))
		backgroundRow3.addChildNotClickable(backgroundRow2,createLayoutParams(unitSize/2,1,screen.screenWidth),true)
		val backgroundRow4 = KeyButton(this)
		backgroundRow4.makeTransparent()
		// The three footer columns are unitSize/2, screenWidth - unitSize and unitSize/2 wide,
		// which adds up to exactly screenWidth. With a width of 1440 and unitSize 320 that gives
		// 160 + 1120 + 160.
		footerPanel2!!.addChild(backgroundRow4,createLayoutParams(unitSize,1,unitSize/2))
		footerPanel2!!.addChild(backgroundRow3,createLayoutParams(unitSize,1,screen.screenWidth-unitSize))
		footerPanel2!!.addChild(backgroundRow,createLayoutParams(unitSize,1,unitSize/2))
		labelRow!!.label.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				val companion = draleren.Companion
				// Each tap flips accessibilityPrompted to the opposite of the current
				// isPermissionPending() result. The brightness and position below are then worked
				// out from the state after that flip.
				if (companion.settings.isPermissionPending()) {
					companion.settings.accessibilityPrompted = false
				} else {
					companion.settings.accessibilityPrompted = true
				}
				// Dark title text on a light background, light text on a dark one
				val bgBrightness = (companion.settings.rgbValues()[17]+companion.settings.rgbValues()[18] + companion.settings.rgbValues()[19])
				if (bgBrightness > 384) {
					labelRow!!.label.setTextColor(Color.rgb(0, 0, 0))
				} else {
					labelRow!!.label.setTextColor(Color.rgb(255, 255, 255))
				}
				val isAccessibilityEnabled = companion.settings.isPermissionPending()
				// The state is read again after the flip so that tertiaryControl's position (24 or
				// 25) matches the value just set.
				companion.tertiaryControl!!.setPosition(if (isAccessibilityEnabled) 24 else 25, 0)
			}
		})
		// This handler is identical to the title label's, so tapping the back panel or the title
		// has the same effect.
		backPanel!!.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				val companion = draleren.Companion
				if (companion.settings.isPermissionPending()) {
					companion.settings.accessibilityPrompted = false
				} else {
					companion.settings.accessibilityPrompted = true
				}
				val bgBrightness = (companion.settings.rgbValues()[17]+companion.settings.rgbValues()[18] + companion.settings.rgbValues()[19])
				if (bgBrightness > 384) {
					labelRow!!.label.setTextColor(Color.rgb(0, 0, 0))
				} else {
					labelRow!!.label.setTextColor(Color.rgb(255, 255, 255))
				}
				val isAccessibilityEnabled = companion.settings.isPermissionPending()
				companion.tertiaryControl!!.setPosition(if (isAccessibilityEnabled) 24 else 25, 0)
			}
		})
		backgroundRow.container.setOnClickListener(object: OnClickListener {
			override fun onClick(anchorView: View) {
					val context = anchorView.context
					val wrapper= ContextThemeWrapper(context,R.style.PopupMenu)
					val popup=PopupMenu(wrapper, anchorView)
					
					popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
					popup.menu
					
					popup.setOnMenuItemClickListener(object:PopupMenu.OnMenuItemClickListener{
						override fun onMenuItemClick(item:MenuItem): Boolean {
							when (item.itemId) {
								R.id.menu_ExportConfig -> {
									// importOldVersion is set before onCreateDialog so the dialog
									// sees which format to use. Export and the plain import both
									// clear it.
									importOldVersion = false
									this@draleren.onCreateDialog(exportDialogId)
									return true
								}
								R.id.menu_ImportConfig -> {
									importOldVersion = false
									this@draleren.onCreateDialog(importDialogId)
									return true
								}
								R.id.menu_ImportConfigOldversion -> {
									importOldVersion = true
									this@draleren.onCreateDialog(importDialogId)
									return true
								}
								else ->
									return false
							}
						}
					})
					popup.show()
			}
		})
		val buttonColorText = LabelView(this)
		val buttonColorString = getStringResource("Buttoncolor")
		// Label size depends on string length, so longer translations get smaller text.
		buttonColorText.textSize = textSizeFor(buttonColorString.length).toFloat()
		buttonColorText.label.setText(buttonColorString)
		buttonColorText.label.setGravity(17)
		buttonColorIcon = ImageView(this)
		val backgroundColorText = LabelView(this)
		val backgroundColorString = getStringResource("Backgroundcolor")
		backgroundColorText.textSize = textSizeFor(backgroundColorString.length).toFloat()
		backgroundColorText.label.setText(backgroundColorString)
		backgroundColorText.label.setGravity(17)
		backgroundColorIcon = ImageView(this)
		buttonColorRow = KeyButton(this)
		backgroundColorRow = KeyButton(this)
		val buttonColorContainer = KeyButton(this)
		val backgroundColorContainer = KeyButton(this)
		buttonColorRow!!.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				// Tapping the row opens the colour picker for entry 16. The background row below
				// uses entry 17.
				openColorPicker(16)
			}
		})
		backgroundColorRow!!.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				openColorPicker(17)
			}
		})
		buttonColorContainer.setOrientation(1)
		buttonColorContainer.addLabel(buttonColorText,createLayoutParams(unitSize/2,1,screen.screenWidth))
		val buttonColorHolder = buttonColorContainer.body
		buttonColorHolder.addView(buttonColorIcon!!,createLayoutParams(unitSize/2,1,unitSize/2))
		backgroundColorContainer.setOrientation(1)
		backgroundColorContainer.addLabel(backgroundColorText,createLayoutParams(unitSize/2,1,screen.screenWidth))
		val backgroundColorHolder = backgroundColorContainer.body
		backgroundColorHolder.addView(backgroundColorIcon!!,createLayoutParams(unitSize/2,1,unitSize/2))
		buttonColorRow!!.addChildNotClickable(buttonColorContainer,createLayoutParams(unitSize,1,screen.screenWidth),true)
		backgroundColorRow!!.addChildNotClickable(backgroundColorContainer,createLayoutParams(unitSize,1,screen.screenWidth),true)
		analogTransparencySetting!!.addChildNotClickable(buttonColorRow!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		analogTransparencySetting!!.addChildNotClickable(backgroundColorRow!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		val alwaysClockLabel = LabelView(this)
		alwaysClockLabel.textSize = 20f
		alwaysClockLabel.label.setText(getStringResource("Move"))
		alwaysClockLabel.label.setGravity(17)
		moveRow = KeyButton(this)
		val alwaysClockSetting = KeyButton(this)
		alwaysClockSetting.addLabel(alwaysClockLabel,createLayoutParams(unitSize,1,screen.screenWidth))
		alwaysClockSetting.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				applyMode(1)
			}
		})
		moveRow!!.addChildNotClickable(alwaysClockSetting,createLayoutParams(unitSize,1,screen.screenWidth),false)
		analogTransparencySetting!!.addChildNotClickable(moveRow!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		
		val advancedLabel = LabelView(this)
		val advancedString2 = getStringResource("Advancedfeatures")
		advancedLabel.textSize = textSizeFor(advancedString2.length).toFloat()
		advancedLabel.label.setText(advancedString2)
		advancedLabel.label.setGravity(17)
		alarmPanel = KeyButton(this)
		alarmPanel!!.makeTransparent()
		val advancedSectionRow = KeyButton(this)
		advancedSectionRow.addLabel(advancedLabel,createLayoutParams(unitSize,1,screen.screenWidth))
		advancedSectionRow.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				applyMode(4)
			}
		})
		alarmPanel!!.addChildNotClickable(advancedSectionRow,createLayoutParams(unitSize,1,screen.screenWidth),false)
		analogTransparencySetting!!.addChildNotClickable(alarmPanel!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		val handsThicknessLabel = LabelView(this)
		handsThicknessLabel.textSize = 20f
		handsThicknessLabel.label.setText(getStringResource("keyboardcolor"))
		handsThicknessLabel.label.setGravity(17)
		handsThicknessSetting = KeyButton(this)
		val keyboardColorButton = KeyButton(this)
		keyboardColorButton.addLabel(handsThicknessLabel,createLayoutParams(unitSize,1,screen.screenWidth))
		keyboardColorButton.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				applyMode(8)
			}
		})
		handsThicknessSetting!!.addChildNotClickable(keyboardColorButton,createLayoutParams(unitSize,1,screen.screenWidth),false)
		analogTransparencySetting!!.addChildNotClickable(
			handsThicknessSetting!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		buttonSizeRow = KeyButton(this)
		buttonSizeRow!!.makeTransparent()
		val buttonSizeColumn = KeyButton(this)
		val buttonSizeText = LabelView(this)
		sizeSeekBar = SeekBar(this)
		val picker = ValuePicker(this)
		sizePicker = picker
		
		// The picker range 0 to 120 matches the seek bar maximum set below. Wrapping is off, so
		// the value stops at either end instead of jumping from 120 back to 0.
		sizePicker!!.setWrapSelectorWheel(false)
		sizePicker!!.setMaxValue(120)
		sizePicker!!.setMinValue(0)
		onPickerChanged(sizePicker!!, -16777216)
		sizePicker!!.setOnValueChangedListener(NumberPicker.OnValueChangeListener { _, _, _ -> })
		fontSize3Setting = KeyButton(this)
		buttonSizeColumn.makeTransparent()
		val buttonSizeString = getStringResource("buttonsize")
		buttonSizeText.textSize = textSizeFor(buttonSizeString.length).toFloat()
		buttonSizeText.label.setText(buttonSizeString)
		buttonSizeText.label.setGravity(17)
		buttonSizeRow!!.setOrientation(1)
		buttonSizeRow!!.addLabel(buttonSizeText,createLayoutParams(unitSize/2,1,screen.screenWidth))
		buttonSizeRow!!.addChildNotClickable(buttonSizeColumn, createLayoutParams(unitSize, 1, screen.screenWidth), true)
		fontSize3Setting!!.container.setOnClickListener(OnClickListener { })
		sizeSeekBar!!.setMax(120)
		sizeSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: SeekBar) {
			}
		})
		// The thumb is 45% of a row height, so unitSize 320 gives 144.
		val thumbSize: Int = (unitSize*0.45f).toInt()
		// The slider takes the width left after one unitSize for the button on its left and one
		// for the picker on its right. With width 1440 and unitSize 320 that is 800.
		val sliderWidth = screen.screenWidth-(unitSize*2)
		buttonSizeColumn.addChild(fontSize3Setting!!, createLayoutParams(unitSize, 1, unitSize))
		buttonSizeColumn.addChild(createSliderRow(sizeSeekBar!!,unitSize,thumbSize,sliderWidth), createLayoutParams(unitSize, 1, sliderWidth))
		buttonSizeColumn.body.addView(sizePicker!!,createLayoutParams(unitSize,1,unitSize))
		// This row is 1.5 units tall: half a unit for the label and a full unit for the button,
		// slider and picker.
		analogTransparencySetting!!.addChildNotClickable(buttonSizeRow!!,createLayoutParams((unitSize.toDouble()*1.5).toInt(),1,screen.screenWidth),false)
		val borderSizeText = KeyButton(this)
		val letterSizeText = LabelView(this)
		val borderString = getStringResource("Reverttoinitialstate")
		// Strings longer than 25 characters drop to 16sp so they fit the one-unit row.
		if (borderString.length>25) {
			letterSizeText.textSize = 16f
		}
		else {
			letterSizeText.textSize = 20f
		}
		letterSizeText.label.setText(borderString)
		letterSizeText.label.setGravity(17)
		borderSizeSetting = KeyButton(this)
		borderSizeSetting!!.makeTransparent()
		analogTransparencySetting!!.addChildNotClickable(borderSizeSetting!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		
		borderSizeSetting!!.addChildNotClickable(borderSizeText,createLayoutParams(unitSize,1,screen.screenWidth),false)
		borderSizeText.setOrientation(1)
		borderSizeText.addLabel(letterSizeText,createLayoutParams(unitSize,1,screen.screenWidth))
		borderSizeText.container.setOnClickListener(object : OnClickListener {
			override fun onClick(view:View) {
				// On API 11 and above the user confirms the reset in a themed dialog. Below that
				// the reset runs at once without asking.
				if (Build.VERSION.SDK_INT>=11) {
					val builder = AlertDialog.Builder(this@draleren,dialogTheme())
					builder.setTitle(getStringResource("Resetsettings"))
					builder.setNegativeButton(resources.getString(android.R.string.cancel), DialogInterface.OnClickListener { _, _ -> })
					builder.setPositiveButton(resources.getString(android.R.string.ok), object : DialogInterface.OnClickListener {
						override fun onClick(dialog:DialogInterface, which:Int) {
							// After resetDefaults the flags are set and pendingValue is
							// incremented. The else branch below does the same, so both paths
							// leave the same state.
							this@draleren.resetDefaults()
							hasBeenShown = true
							pendingValue = pendingValue + 1
							ready = true
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(this@draleren, getStringResource("Thesettingshavebeenreset"), 0).show()
						}
					  })
					builder.show()
				} else {
					this@draleren.resetDefaults()
					hasBeenShown = true
					pendingValue = pendingValue + 1
					ready = true
				}
			}
		})
		adRow = KeyButton(this)
		adRow!!.makeTransparent()
		MobileAds.initialize(this)
		adView = AdView(this)
		adView!!.setAdSize(bannerAdSize())
		adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
		val adViewLayout = AdRequest.Builder().build()
		adView!!.loadAd(adViewLayout)
		// The ad row is sized from the banner's own pixel height, so the row fits whatever size
		// bannerAdSize() returns.
		val adSizeInPixels = adView!!.getAdSize().getHeightInPixels(this)
		adRow!!.body.addView(adView)
		contentRow!!.addChildNotClickable(adRow!!,createLayoutParams(adSizeInPixels,0,screen.screenWidth),true)
		// These run only after every row above exists, because theme and colour swatches are
		// applied to views built here.
		setupContent()
		handleLaunchIntent()
		applyTheme()
		applyColorSwatches()
    }
}
