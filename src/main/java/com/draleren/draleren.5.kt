package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast

@SuppressLint("Registered")
class draleren : Activity() {
	// row shown on every page except the main one
	private var backItem: KeyButton? = null
	private var page1Item3: KeyButton? = null
	private var lastPage = 0
	private var page4Item2: KeyButton? = null
	private var scrollOffset = 0
	private var page4Item3: KeyButton? = null
	private var page0Item5: KeyButton? = null
	private var page4Item4: KeyButton? = null
	private var page0Item6: KeyButton? = null
	private var dialogType = 0
	private var page7Item2: KeyButton? = null
	private var detailPanel: KeyButton? = null
	private var primaryPicker: PickerView? = null
	private var optionPanel: KeyButton? = null
	private var colorIndex = 0
	private var page4Item5: KeyButton? = null
	private var page4Item7: KeyButton? = null
	private var primarySeekBar: SeekBar? = null
	private var choicePanel: KeyButton? = null
	private var hourValue = 0
	private var page3Item10: KeyButton? = null
	private var page4Item8: KeyButton? = null
	private var primaryPanel: KeyButton? = null
	private var togglePanel: KeyButton? = null
	private var minuteValue = 0

	// shown on the main page and on page 8
	private var commonItem1: KeyButton? = null
	private var page7Item3: KeyButton? = null
	private var secondaryPicker: PickerView? = null
	private var switchPanel: KeyButton? = null
	private var styleIndex = 0
	private var page8Item2: KeyButton? = null
	private var page7Item4: KeyButton? = null
	private var secondarySeekBar: SeekBar? = null
	private var brightnessPicker: PickerView? = null
	private var fontIndex = 0
	private var page8Item3: KeyButton? = null
	private var page4Item9: KeyButton? = null
	private var secondaryPanel: KeyButton? = null
	private var brightnessSeekBar: SeekBar? = null
	private var sizeIndex = 0
	private var page8Item4: KeyButton? = null
	private var page6Item1: KeyButton? = null
	private var footerPanel: KeyButton? = null
	private var brightnessPanel: KeyButton? = null
	private var alphaValue = 0
	private var commonItem2: KeyButton? = null
	private var page0Item2: KeyButton? = null
	private var page3Item17: KeyButton? = null
	private var page8Item1: KeyButton? = null
	private var offsetX = 0
	private var page3Item18: KeyButton? = null
	private var page4Item10: KeyButton? = null
	private var offsetY = 0
	private var page3Item2: KeyButton? = null
	private var page6Item5: KeyButton? = null
	private var widthValue = 0
	private var page3Item3: KeyButton? = null
	private var page4Item11: KeyButton? = null
	private var heightValue = 0
	private var page3Item4: KeyButton? = null
	private var page4Item12: KeyButton? = null
	private var secondValue = 0
	private var page3Item5: KeyButton? = null
	private var page4Item14: KeyButton? = null
	private var toast: Toast? = null
	private var page3Item6: KeyButton? = null
	private var page6Item3: KeyButton? = null

	// page currently shown by showPage
	private var currentPage = 0
	private var page3Item7: KeyButton? = null
	private var page6Item4: KeyButton? = null
	private var page3Item13: KeyButton? = null
	private var page4Item15: KeyButton? = null
	private var selectedItem = 0
	private var page3Item14: KeyButton? = null
	private var page7Item1: KeyButton? = null
	private var page3Item15: KeyButton? = null
	private var page4Item16: KeyButton? = null
	private var page3Item16: KeyButton? = null
	private var page6Item2: KeyButton? = null
	private var volumePicker: PickerView? = null
	private var page3Item11: KeyButton? = null
	private var volumeSeekBar: SeekBar? = null
	private var page3Item12: KeyButton? = null
	private var volumePanel: KeyButton? = null
	private var headerPanel: KeyButton? = null
	private var titlePanel: KeyButton? = null
	private var page1Item1: KeyButton? = null
	private var page3Item27: KeyButton? = null
	private var page3Item19: KeyButton? = null
	private var page4Item19: KeyButton? = null
	private var page3Item20: KeyButton? = null
	private var page4Item6: KeyButton? = null
	private var page3Item21: KeyButton? = null
	private var page4Item13: KeyButton? = null
	private var page3Item22: KeyButton? = null
	private var page4Item18: KeyButton? = null
	private var page3Item23: KeyButton? = null
	private var page3Item24: KeyButton? = null
	private var page3Item25: KeyButton? = null
	private var page3Item8: KeyButton? = null
	private var page3Item26: KeyButton? = null
	private var contrastPicker: PickerView? = null
	private var page3Item1: KeyButton? = null
	private var contrastSeekBar: SeekBar? = null
	private var page0Item4: KeyButton? = null
	private var contrastPanel: KeyButton? = null
	private var page3Item28: KeyButton? = null
	private var page0Item1: KeyButton? = null
	private var lastClickTime: Long = 0
	private var previousPage = 0
	private var dialog: AlertDialog? = null
	private var page0Item3: KeyButton? = null
	private var contentPanel: KeyButton? = null
	private var page4Item1: KeyButton? = null
	private var page4Item17: KeyButton? = null
	private var listPanel: KeyButton? = null
	private var page1Item4: KeyButton? = null

	// shown on page 3 only when the device language is not English
	private var nonEnglishItem: KeyButton? = null
	private var page3Item9: KeyButton? = null
	private var page1Item2: KeyButton? = null
	private val label: String
	private val maxValue: Int
	private val padding: Int
	private val margin: Int

	// Hides everything, then makes the rows of the given page visible.
	private fun showPage(page: Int) {
		// currentPage is stored before the switch, so a page with no branch (5, or anything above
		// 8) still becomes current and is left with every row hidden.
		currentPage = page
		// Clearing first means rows of the previous page never stay visible next to the new one.
		hideAllViews()
		when (currentPage) {
			0 -> {
				applySettings(false)
				page0Item1!!.setViewVisibility(0)
				page0Item2!!.setViewVisibility(0)
				page0Item3!!.setViewVisibility(0)
				page0Item4!!.setViewVisibility(0)
				commonItem1!!.setViewVisibility(0)
				commonItem2!!.setViewVisibility(0)
				page0Item5!!.setViewVisibility(0)
				page0Item6!!.setViewVisibility(0)
			}

			1 -> {
				// When the build call returns true, everything is hidden again. This page's rows
				// are made visible only after this block, so the second hide cannot undo them.
				if (setupLayout()) {
					hideAllViews()
				}
				backItem!!.setViewVisibility(0)
				page1Item1!!.setViewVisibility(0)
				page1Item2!!.setViewVisibility(0)
				page1Item3!!.setViewVisibility(0)
				page1Item4!!.setViewVisibility(0)
			}

			2 -> {
				backItem!!.setViewVisibility(0)
			}

			3 -> {
				// Same pattern as page 1, plus applySettings(false) again, because the first call
				// ran before hideAllViews.
				if (buildSettingsViews()) {
					hideAllViews()
					applySettings(false)
				}
				backItem!!.setViewVisibility(0)
				page3Item1!!.setViewVisibility(0)
				page3Item2!!.setViewVisibility(0)
				page3Item3!!.setViewVisibility(0)
				page3Item4!!.setViewVisibility(0)
				page3Item5!!.setViewVisibility(0)
				page3Item6!!.setViewVisibility(0)
				page3Item7!!.setViewVisibility(0)
				page3Item8!!.setViewVisibility(0)
				page3Item9!!.setViewVisibility(0)
				page3Item10!!.setViewVisibility(0)
				page3Item11!!.setViewVisibility(0)
				page3Item12!!.setViewVisibility(0)
				page3Item13!!.setViewVisibility(0)
				page3Item14!!.setViewVisibility(0)
				page3Item15!!.setViewVisibility(0)
				page3Item16!!.setViewVisibility(0)
				page3Item17!!.setViewVisibility(0)
				page3Item18!!.setViewVisibility(0)
				page3Item19!!.setViewVisibility(0)
				page3Item20!!.setViewVisibility(0)
				page3Item21!!.setViewVisibility(0)
				page3Item22!!.setViewVisibility(0)
				page3Item23!!.setViewVisibility(0)
				page3Item24!!.setViewVisibility(0)
				page3Item25!!.setViewVisibility(0)
				page3Item26!!.setViewVisibility(0)
				page3Item27!!.setViewVisibility(0)
				page3Item28!!.setViewVisibility(0)
				// isO3Language is the three-letter ISO 639-2 code, so en_US, en_GB and every other
				// English region all give "eng" and keep nonEnglishItem hidden.
				val locale = resources.configuration.locale
				if (locale.isO3Language != "eng") {
					nonEnglishItem!!.setViewVisibility(0)
				}
			}

			4 -> {
				if (buildSettingsViews()) {
					hideAllViews()
					applySettings(false)
				}
				backItem!!.setViewVisibility(0)
				page4Item1!!.setViewVisibility(0)
				page4Item2!!.setViewVisibility(0)
				page4Item3!!.setViewVisibility(0)
				page4Item4!!.setViewVisibility(0)
				page4Item5!!.setViewVisibility(0)
				page4Item6!!.setViewVisibility(0)
				page4Item7!!.setViewVisibility(0)
				page4Item8!!.setViewVisibility(0)
				page4Item9!!.setViewVisibility(0)
				page4Item10!!.setViewVisibility(0)
				page4Item11!!.setViewVisibility(0)
				page4Item12!!.setViewVisibility(0)
				page4Item13!!.setViewVisibility(0)
				page4Item14!!.setViewVisibility(0)
				page4Item15!!.setViewVisibility(0)
				page4Item16!!.setViewVisibility(0)
				page4Item17!!.setViewVisibility(0)
				page4Item18!!.setViewVisibility(0)
				page4Item19!!.setViewVisibility(0)
			}

			6 -> {
				if (buildSettingsViews()) {
					hideAllViews()
					applySettings(false)
				}
				backItem!!.setViewVisibility(0)
				page6Item1!!.setViewVisibility(0)
				page6Item2!!.setViewVisibility(0)
				page6Item3!!.setViewVisibility(0)
				page6Item4!!.setViewVisibility(0)
				page6Item5!!.setViewVisibility(0)
			}

			7 -> {
				if (buildSettingsViews()) {
					hideAllViews()
					applySettings(false)
				}
				backItem!!.setViewVisibility(0)
				page7Item1!!.setViewVisibility(0)
				page7Item2!!.setViewVisibility(0)
				page7Item3!!.setViewVisibility(0)
				page7Item4!!.setViewVisibility(0)
			}

			8 -> {
				// Page 8 reuses commonItem1 and commonItem2 from the main page. Unlike pages 3 to
				// 7, it does not call applySettings after rebuilding.
				if (buildSettingsLayout()) {
					hideAllViews()
				}
				backItem!!.setViewVisibility(0)
				page8Item1!!.setViewVisibility(0)
				commonItem1!!.setViewVisibility(0)
				commonItem2!!.setViewVisibility(0)
				page8Item2!!.setViewVisibility(0)
				page8Item3!!.setViewVisibility(0)
				page8Item4!!.setViewVisibility(0)
			}

			else -> return
		}
	}

	// Centers the slider between two transparent spacers.
	private fun createSliderRow(
		sliderWidget: SeekBar,
		rowPx: Int,
		panelSizePx: Int,
		paddingPx: Int
	): KeyButton {
		val sliderElement: KeyButton = KeyButton(this)
		sliderElement.setOrientation(1)

		val leftSpacer: KeyButton = KeyButton(this)
		leftSpacer.makeTransparent()
		sliderElement.addChild(
			leftSpacer,
			createLayoutParams((rowPx - panelSizePx) / 2, 0, paddingPx)
		)

		sliderElement.getBody().addView(
			sliderWidget,
			createLayoutParams(panelSizePx, 0, paddingPx)
		)

		val rightSpacer: KeyButton = KeyButton(this)
		rightSpacer.makeTransparent()
		sliderElement.addChild(
			rightSpacer,
			createLayoutParams((rowPx - panelSizePx) / 2, 0, paddingPx)
		)
		return sliderElement
	}

	private fun showToast(text: String) {
		// Cancelling the previous toast stops rapid calls from queuing messages one after another;
		// only the latest text shows.
		if (this.toast != null) {
			this.toast!!.cancel()
		}

		this.toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
		this.toast!!.show()
	}

	private fun updateOverlayPermission(overlay: Boolean) {
		if (overlay) {
			// The toggle state is set before the permission check, so it reads as on even while
			// the request is pending or throttled.
			overlaySetting!!.setPosition(24, 0)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !Settings.canDrawOverlays(this)
			) {
				// Throttle repeated permission requests
				if (System.currentTimeMillis() - lastOverlayRequestTime < 10000) return
				lastOverlayRequestTime = System.currentTimeMillis()

				// 6 is the request code the settings result is delivered under, so the result
				// handler must use the same value.
				startActivityForResult(
					Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:$packageName")
					), 6
				)
				ClockWidgetProvider.setPermissionPending(this, true)

				// Returning here skips the refresh and counter updates until overlay is requested
				// again with the permission already granted.
				return
			}
		} else {
			overlaySetting!!.setPosition(25, 0)
		}

		// The service refresh runs only while OnLock_Service.appContext is set, but both counters
		// below are bumped either way.
		if (OnLock_Service.appContext != null) {
			OnLock_Service.refreshOverlay(OnLock_Service.appContext!!)
		}
		OnLock_Service.overlayChangeCount = OnLock_Service.overlayChangeCount + 1
		OnLock_Service.settingsChangeCount = OnLock_Service.settingsChangeCount + 1
	}

	private fun syncBrightnessPicker() {
		// A null picker means the settings views were never built. The seek bar and panel are then
		// assumed to exist too, since they are used with !!.
		if (brightnessPicker == null) return

		brightnessPicker!!.setValue(settings.brightnessLevel)
		// setProgress runs only when the value differs, so a change that came from the seek bar
		// itself is not written back to it.
		if (brightnessSeekBar!!.getProgress() != settings.brightnessLevel) {
			brightnessSeekBar!!.setProgress(settings.brightnessLevel)
		}
		// Only exactly 0 selects the off state here, while volume and contrast treat any value at
		// or below 0 as off.
		if (settings.brightnessLevel == 0) {
			brightnessPanel!!.setPosition(25, 0)
		} else {
			brightnessPanel!!.setPosition(24, 0)
		}

		settingsDirty = true
		serviceDirty = true
	}

	private fun syncVolumePicker() {
		if (volumePicker == null) return

		volumePicker!!.setValue(settings.volumeLevel)
		if (volumeSeekBar!!.getProgress() != settings.volumeLevel) {
			volumeSeekBar!!.setProgress(settings.volumeLevel)
		}

		if (settings.volumeLevel <= 0) {
			volumePanel!!.setPosition(25, 0)
		} else {
			volumePanel!!.setPosition(24, 0)
		}

		// Unlike brightness and contrast, a volume change sets settingsDirty but not serviceDirty.
		settingsDirty = true
	}

	private fun syncContrastPicker() {
		if (contrastPicker == null) return

		contrastPicker!!.setValue(settings.contrastLevel)
		if (contrastSeekBar!!.getProgress() != settings.contrastLevel) {
			contrastSeekBar!!.setProgress(settings.contrastLevel)
		}
		if (settings.contrastLevel <= 0) {
			contrastPanel!!.setPosition(25, 0)
		} else {
			contrastPanel!!.setPosition(24, 0)
		}

		settingsDirty = true
		serviceDirty = true
	}

	companion object {
		/**
		 * Companion state is shared by every instance and outlives the activity. The views held
		 * here stay referenced after the activity is destroyed, until they are replaced.
		 */
		private var serviceDirty = false
		private var restartPending = false

		@SuppressLint("StaticFieldLeak")
		private var backgroundIcon: ImageView? = null

		@SuppressLint("StaticFieldLeak")
		private var dialColorIcon: ImageView? = null
		private var dialColor = 0

		@SuppressLint("StaticFieldLeak")
		private var handsColorIcon: ImageView? = null
		private var handsColor = 0

		@SuppressLint("StaticFieldLeak")
		private var horizontalsColorIcon: ImageView? = null
		private var horizontalsColor = 0

		@SuppressLint("StaticFieldLeak")
		private var textColorIcon: ImageView? = null
		private var textColor = 0

		@SuppressLint("StaticFieldLeak")
		private var buttonColorIcon: ImageView? = null
		private var buttonColor = 0

		@SuppressLint("StaticFieldLeak")
		private var edgeColorIcon: ImageView? = null

		@SuppressLint("StaticFieldLeak")
		private var overlaySetting: KeyButton? = null

		@SuppressLint("StaticFieldLeak")
		private var bgTexturePreview: ImageView? = null

		@SuppressLint("StaticFieldLeak")
		private var activeRow: LabelView? = null
		private var lastOverlayRequestTime: Long = 0
		private var settingsDirty = false
		private var bgStyle = 0

		@SuppressLint("StaticFieldLeak")
		private var backgroundColorIcon: ImageView? = null
		private var bgOpacity = 0
		private var bgTextureFit = 0
		private var bgTextureIndex = 0
		private var bgGravity = 0
		private var dialStyle = 0
		private var handsStyle = 0
		private var activePicker: PickerView? = null

		@SuppressLint("StaticFieldLeak")
		private var activeSeekBar: SeekBar? = null

		@SuppressLint("StaticFieldLeak")
		private var activePanel: KeyButton? = null
		private val settings = Settings2()
		private val rows = ArrayList<LabelView>()
		/**
		 * Both start at -1, outside any valid index of rows.
		 */
		private var selectedIndex = -1
		private var pendingSlot = -1
	}
}
