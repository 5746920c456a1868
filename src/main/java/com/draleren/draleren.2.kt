package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SeekBar
import java.io.File
import java.util.ArrayList

import l0.h_2

/**
 * The companion holds view references, so they are shared by every instance and outlive the
 * activity that created them.
 */
@SuppressLint("Registered") class draleren : Activity() {
  companion object Accessors {
	@SuppressLint("StaticFieldLeak") private var seekBarGap: SeekBar? = null
	@SuppressLint("StaticFieldLeak") private var buttonBlue: KeyButton? = null
	private var cachedTheme = 0
	@SuppressLint("StaticFieldLeak") private var gapSetting: KeyButton? = null
	@SuppressLint("StaticFieldLeak") private var previewImage: ImageView? = null
	private var importing = false
	@SuppressLint("StaticFieldLeak") private var iconImage: ImageView? = null
	@SuppressLint("StaticFieldLeak") private var overlayImage: ImageView? = null
	private var selectedTheme = 0
	@SuppressLint("StaticFieldLeak") private var dialImage: ImageView? = null
	private var selectedColor = 0
	@SuppressLint("StaticFieldLeak") private var handImage: ImageView? = null
	private var selectedFont = 0
	@SuppressLint("StaticFieldLeak") private var badgeImage: ImageView? = null
	private var selectedStyle = 0
	@SuppressLint("StaticFieldLeak") private var frameImage: ImageView? = null
	private var selectedLayout = 0
	private var clockActive = false
	@SuppressLint("StaticFieldLeak") private var header: LabelView? = null
	private var exportSuccessCount = 0
	private var pendingPickerValue = 0
	private var selectedMode = 0
	private var selectedSize = 0
	private var selectedPanel = 0
	private var lightHolder: PickerView? = null
	@SuppressLint("StaticFieldLeak") private var seekBarLight: SeekBar? = null
	@SuppressLint("StaticFieldLeak") private var buttonLight: KeyButton? = null
	private var toggleHolder: PickerView? = null
	@SuppressLint("StaticFieldLeak") private var seekBarToggle: SeekBar? = null
	@SuppressLint("StaticFieldLeak") private var buttonToggle: KeyButton? = null
	private var dateXHolder: PickerView? = null
	@SuppressLint("StaticFieldLeak") private var seekBarDateX: SeekBar? = null
	@SuppressLint("StaticFieldLeak") private var dateXSetting: KeyButton? = null
	private var lastSecond = -1
	private var lastSecondTime = -1
  }

  private var selectedItem = 0
  private var alarmToggle: KeyButton? = null
  private var alarmWidget: KeyButton? = null
  private var lightSeekBar: SeekBar? = null
  private var alarmControl: KeyButton? = null
  private var previewRow: KeyButton? = null
  private var borderToggle: KeyButton? = null
  private var borderSizeSetting: KeyButton? = null
  private var redLevel = 0
  private var clockActiveToggle: KeyButton? = null
  private var clockRow: KeyButton? = null
  private var greenLevel = 0
  private var autoHideSetting: KeyButton? = null
  private var autoHideLabel: KeyButton? = null
  private var autoBgRow: KeyButton? = null
  private var batterySetting: KeyButton? = null
  private var batteryWidget: KeyButton? = null
  private var blueLevel = 0
  private var fnTextRow: KeyButton? = null
  private var backgroundRow: KeyButton? = null
  private var backgroundPicker: KeyButton? = null
  private var alphaLevel = 0
  private var buttonRow: KeyButton? = null
  private var buttonRowCell: KeyButton? = null
  private var gridTop = 0
  private var clockRow2: KeyButton? = null
  private var redSliderHolder: PickerView? = null
  private var gridLeft = 0
  private var fontSize2Setting: KeyButton? = null
  private var seekBarRed: SeekBar? = null
  private var gridWidth = 0
  private var textRow: KeyButton? = null
  private var buttonRed: KeyButton? = null
  private var gridHeight = 0
  private var secondStyleRow: KeyButton? = null
  private var greenSliderHolder: PickerView? = null
  private var centerX = 0
  private var dbclkSetting: KeyButton? = null
  private var dateSizeLabel: KeyButton? = null
  private var seekBarGreen: SeekBar? = null
  private var centerY = 0
  private var doubleClickWidget: KeyButton? = null
  private var buttonGreen: KeyButton? = null
  private var colorBarRow: KeyButton? = null
  private var pickerView: PickerPair? = null
  private var dateLabelRow: KeyButton? = null
  private var calendarPanel: KeyButton? = null
  private var colorSlider: KeyButton? = null
  private var colorWidget: KeyButton? = null
  private var radius = 0
  private var buttonAutoHide: KeyButton? = null
  private var blueSliderHolder: PickerView? = null
  private var buttonMainSwitch: KeyButton? = null
  private var dateControl: KeyButton? = null
  private var batteryControl: KeyButton? = null
  private var secondWidget: KeyButton? = null
  private var stylePicker: PickerPair? = null
  private var doubleClickControl: KeyButton? = null
  private var seekBarBlue: SeekBar? = null
  private var footerPanel2: KeyButton? = null
  private var footerPanel: KeyButton? = null
  private var buttonAlphaPick: KeyButton? = null
  private var colorConfig: KeyButton? = null
  private var sizePicker: PickerPair? = null
  private var alphaSeekBar: SeekBar? = null
  private var buttonAlpha: KeyButton? = null
  private var backupColors: KeyButton? = null
  private var fontSize1Setting: KeyButton? = null
  private var positionPicker: PickerPair? = null
  private var dbclkLock: KeyButton? = null
  private var batteryLock: KeyButton? = null
  private var alarmLock: KeyButton? = null
  private var doubleClickInput: KeyButton? = null
  private var adsView2: h_2? = null
  private var settingsPanel: SettingsPanel? = null
  private var themeNames: Array<String>? = null
  private var exportFile: File? = null
  private var hourSeekBar: SeekBar? = null
  private var importFile: File? = null
  private var dimmed = false
  private var minuteSeekBar: SeekBar? = null
  private var batteryInput: KeyButton? = null
  private var footerPanelB: KeyButton? = null
  private var angle = 0
  private var colorIndex = 0
  private var digitPanel: KeyButton? = null
  private val tag = "act"
  /**
   * The three request codes are distinct, so results for export, import and image picking can be
   * told apart.
   */
  private val exportRequestCode = 1000
  private val importRequestCode = 1001
  private val pickImageRequestCode = 1005
  private val cachedNames: ArrayList<String> = ArrayList()
  private var selectedRow = -1
  private var selectedColumn = -1
  private var lastColumn = -1
  private var refreshInterval = 1000
  private var autoStart = true

  /**
   * NumberPicker adds its EditText child internally. All three addView overloads are overridden so
   * the text becomes 21sp and white whichever overload is used.
   */
  inner class LightNumberPicker : NumberPicker {
	  constructor(context: Context) : super(context)
	  private fun applyLightText(child: View) { if (child is EditText) { child.textSize = 21f; child.setTextColor(Color.WHITE) } }
	  override fun addView(child: View) { super.addView(child); applyLightText(child) }
	  override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) { super.addView(child, index, params); applyLightText(child) };  override fun addView(child: View, params: ViewGroup.LayoutParams) { super.addView(child, params); applyLightText(child) }  }

  /**
   * Polling loop. Each block compares a revision counter with its applied copy and runs its
   * refresh once per change. The applied copy is written before the refresh runs, so a bump made
   * during the refresh is picked up on the next tick instead of being lost.
   */
  private val updateClockTick = object : Runnable {
	override fun run() {
	  try {
		if (pickerValue == 0) {
		  if (!settings.isPermissionPending) {
			// Pulse the label colour over a two-second cycle
			val elapsed = System.currentTimeMillis() - startTime
			val period: Long = 2000
			if (elapsed > period) {
			  startTime = System.currentTimeMillis()
			}
			val sinceStart = System.currentTimeMillis() - startTime
			// Triangle wave over the two-second period. It rises for the first second and falls
			// for the second. At 500 ms, pulse is 500*2 = 1000 and red is 127. At 1000 ms it is
			// 2000 and red is 255. At 1500 ms it is (2000-1500)*2 = 1000 and red is 127 again.
			var pulse = (if (sinceStart > 1000) period - sinceStart else sinceStart) * 2
			// Caps pulse at 2000, so the red channel never goes above 255.
			if (pulse > period) {
			  pulse = 2000L
			}
			// When the three levels sum above 384, the label pulses from black to red. Otherwise
			// it pulses from cyan to white.
			if (settings.colorLevels[17] + settings.colorLevels[18] + settings.colorLevels[19] > 384) {
			  labelRow!!.label.setTextColor(Color.rgb((255 * (pulse / 2000.0f)).toInt(), 0, 0))
			} else {
			  labelRow!!.label.setTextColor(Color.rgb((255 * (pulse / 2000.0f)).toInt(), 255, 255))
			}
		  }
		  // The flag is cleared before onClockChanged runs, so a change flagged during these calls
		  // triggers another pass on the next tick.
		  if (clockDirty) {
			clockDirty = false
			onClockChanged()
			if (OnLock_Service.appContext != null) {
			  OnLock_Service.resetOverlays(OnLock_Service.appContext!!, true)
			}
			ClockWidgetProvider.refreshAll(this@draleren, AppWidgetManager.getInstance(this@draleren))
		  }
		  updateDateText()
		  updateClockImages()
		  updateStatusIcons()
		  // Apply changes made elsewhere since the last tick
		  if (tickValue != appliedTickValue) {
			appliedTickValue = tickValue
			OnLock_Service.updateLockState(settings.lockEnabled, false)
			reloadClockLayout()
			reloadClockColors()
		  }
		  if (settingsRevision != appliedSettingsRevision) {
			appliedSettingsRevision = settingsRevision
			refreshSettings()
		  }
		  if (hourPickerRevision != appliedHourPickerRevision) {
			appliedHourPickerRevision = hourPickerRevision
			refreshHourPicker()
		  }
		  if (gapPickerRevision != appliedGapPickerRevision) {
			appliedGapPickerRevision = gapPickerRevision
			refreshGapPicker()
		  }
		  if (fourthPickerRevision != appliedFourthPickerRevision) {
			appliedFourthPickerRevision = fourthPickerRevision
			refreshFourthPicker()
		  }
		  if (changesRevision != appliedChangesRevision) {
			appliedChangesRevision = changesRevision
			commitChanges()
		  }
		  if (entriesRevision != appliedEntriesRevision) {
			appliedEntriesRevision = entriesRevision
			refreshEntries()
		  }
		  if (thirdPickerRevision != appliedThirdPickerRevision) {
			appliedThirdPickerRevision = thirdPickerRevision
			refreshThirdPicker()
		  }
		  if (brightnessPickerRevision != appliedBrightnessPickerRevision) {
			appliedBrightnessPickerRevision = brightnessPickerRevision
			syncBrightnessPicker()
		  }
		  if (modePickerRevision != appliedModePickerRevision) {
			appliedModePickerRevision = modePickerRevision
			refreshModePicker()
		  }
		  if (offsetPickerRevision != appliedOffsetPickerRevision) {
			appliedOffsetPickerRevision = offsetPickerRevision
			refreshOffsetPicker()
		  }
		  // There is no separate applied copy for this one; gridTop itself holds the last value
		  // that was applied.
		  if (gridTopRevision != gridTop) {
			gridTop = gridTopRevision
			refreshGridTop()
		  }
		  if (colorPickerRevision != appliedColorPickerRevision) {
			appliedColorPickerRevision = colorPickerRevision
			refreshColorPicker()
		  }
		  if (modeIndexRevision != appliedModeIndexRevision) {
			appliedModeIndexRevision = modeIndexRevision
			refreshModeIndex()
		  }
		  if (volumePickerRevision != appliedVolumePickerRevision) {
			appliedVolumePickerRevision = volumePickerRevision
			syncVolumePicker()
		  }
		  if (layoutRevision != appliedLayoutRevision) {
			appliedLayoutRevision = layoutRevision
			refreshLayout()
		  }
		  // The entries check has already run earlier in this tick. Bumping entriesRevision here
		  // makes refreshEntries run on the next tick, after the widget and overlay have been
		  // updated.
		  if (appliedPanelRevision != panelRevision) {
			appliedPanelRevision = panelRevision
			// The same isPermissionPending flag chooses between updating and clearing the widget,
			// and it is also passed to updateOverlay.
			if (!settings.isPermissionPending) {
			  ClockWidgetProvider.updateWidget(this@draleren)
			} else {
			  ClockWidgetProvider.clearWidget(this@draleren, true)
			}
			if (OnLock_Service.appContext != null) {
			  OnLock_Service.hideOverlays(OnLock_Service.appContext!!, true)
			}
			OnLock_Service.autoRefresh = true
			updateOverlay(settings.isPermissionPending)
			entriesRevision++
			if (header != null) {
			  header!!.label.text = settings.clockLabel
			}
		  }
		}
		// The blocks from here on run on every tick, whatever pickerValue is.
		if (appliedStyleRevision != styleRevision) {
		  appliedStyleRevision = styleRevision
		  applyStyle()
		}
		if (appliedColorRevision != colorRevision) {
		  appliedColorRevision = colorRevision
		  applyColors()
		}
		if (appliedSizeRevision != sizeRevision) {
		  appliedSizeRevision = sizeRevision
		  applySize()
		}
		if (appliedIconRevision != iconRevision) {
		  appliedIconRevision = iconRevision
		  if (lockButton != null) {
			if (settings.isPermissionPending) {
			  lockButton!!.setState(24, 0)
			} else {
			  lockButton!!.setState(25, 0)
			}
		  }
		}
		if (appliedPositionRevision != positionRevision) {
		  appliedPositionRevision = positionRevision
		  applyPosition()
		}
		if (fifthSliderRevision != appliedFifthSliderRevision) {
		  appliedFifthSliderRevision = fifthSliderRevision
		  runFifthSlider()
		}
		if (secondSliderSyncRevision != appliedSecondSliderSyncRevision) {
		  appliedSecondSliderSyncRevision = secondSliderSyncRevision
		  syncSecondSlider()
		}
		if (fourthSliderRevision != appliedFourthSliderRevision) {
		  appliedFourthSliderRevision = fourthSliderRevision
		  runFourthSlider()
		}
		if (secondSliderRevision != appliedSecondSliderRevision) {
		  appliedSecondSliderRevision = secondSliderRevision
		  runSecondSlider()
		}
		if (thirdSliderRevision != appliedThirdSliderRevision) {
		  appliedThirdSliderRevision = thirdSliderRevision
		  runThirdSlider()
		}
		// pendingPickerValue lives in the companion object, so every instance of this activity
		// reads and writes the same value.
		if (pendingPickerValue != appliedPendingPickerValue) {
		  appliedPendingPickerValue = pendingPickerValue
		  runFirstSlider()
		}
	  }
	  finally {
		// Poll again in 100 ms
		handler?.postDelayed(this, 100)
	  }
	}
  }

  /**
   * Runs after a backup has been imported. importing is cleared first, and the theme images are
   * restored before applyTheme and applyColorMatrix read the current state.
   */
  private fun finishImport(msg: String) {
	importing = false
	  ensureUsageAccess(this)
	  // Restore theme files from the imported backup
	  if (dimmed) {
		// Theme images are copied only when dimmed is set. msg is passed through unchanged.
		copyThemeImages(GetPath(this).path, msg)
	  }
	  clockActive = true
	  applyTheme()
	  applyColorMatrix()
	  loadSystemServices()
	  // Refresh the running lock-screen service
	  if (OnLock_Service.appContext != null) {
		// These calls are skipped when the lock-screen service has no appContext.
		OnLock_Service.reloadConstraints(OnLock_Service.appContext!!)
		OnLock_Service.alignViewToWidget(OnLock_Service.appContext!!)
		OnLock_Service.onKeyguardChanged(OnLock_Service.appContext!!)
	  }
  // Each value is set one past the value it is derived from, so the two are guaranteed to differ.
  // lastKeyguardWasLocked gets -1, which is set only here in the code shown.
  OnLock_Service.updateBlurOverlay = OnLock_Service.layoutClockWidget + 1
  OnLock_Service.lastAppliedLayoutKey= OnLock_Service.digitWidgetH + 1
  OnLock_Service.lastKeyguardWasLocked = -1
  OnLock_Service.isWidgetEnabled = true
		showToast(getStringResource("Importsucceeded"))
		exportSuccessCount++
  }
}
