package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Toast
import java.io.File
import java.util.ArrayList
import android.appwidget.AppWidgetManager
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.content.DialogInterface
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View.OnClickListener
import android.widget.PopupMenu
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.TypedValue
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import java.util.Locale
import android.database.Cursor
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import com.google.android.gms.ads.AdSize
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar
import java.io.FilenameFilter
import java.io.OutputStream
import java.io.PrintStream
import java.util.Arrays
import android.content.pm.PackageManager
import android.text.InputType
import android.text.Editable
import android.text.TextWatcher
import android.os.Environment
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import android.app.usage.UsageEvents
import java.net.URLDecoder
import org.xmlpull.v1.XmlPullParser
import android.content.ComponentName
import android.util.Xml
import java.io.StringWriter
import java.net.URLEncoder
import org.xmlpull.v1.XmlPullParserFactory
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.os.Process
import android.util.LongSparseArray
import org.xmlpull.v1.XmlSerializer
import android.graphics.drawable.GradientDrawable

/**
 * Silences the lint check for an Activity subclass that is not declared in the manifest. It does
 * not register the activity.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    companion object Statics {

        /**
         * Created once per process, when the companion is first used. ThemedEditText.applyTheme
         * reads its colors entries 17 to 19, so colors must hold at least 20 entries before any
         * ThemedEditText is built.
         */
        @JvmField val settings = Settings2()

        private val callbacks = ArrayList<StateChange>()

        /**
         * Held in the companion, so any slot added here keeps its bitmap's pixel memory alive
         * across activity instances until the slot is removed.
         */
        private val bitmapSlots = ArrayList<BitmapSlot>()

        private val keyButtons = ArrayList<KeyButton>()

        /**
         * Filled by the ThemedEditText constructor. This list lives in the companion and so
         * outlives any single activity instance. Each entry keeps its EditText, and the Context
         * that EditText was built with, reachable until the entry is removed.
         */
        private val editFields = ArrayList<ThemedEditText>()

        var lastRenderedSlot: Int = 3

        var staticOption1: Int = 0

        var staticFlag1: Boolean = false

        var staticFlag2: Boolean = false

        var selectedColor: Int = -1

        var staticOption2: Int = 0

        var staticOption3: Int = 0

        var staticOption4: Int = 0

        var staticOption5: Int = 0

        var staticOption6: Int = 0

        /**
         * This annotation and the matching ones below only silence the lint warning about views in
         * static fields. A view stored here still keeps its Activity reachable until the field is
         * set to null or replaced.
         */
        @SuppressLint("StaticFieldLeak")
        var staticKey1: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        var staticKey2: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        var staticKey3: KeyButton? = null

        var displayColor: Int = -1

        var staticOption7: Int = 150

        var staticFlag3: Boolean = false

        var staticOption8: Int = 0

        var staticTime: Long = 0L

        var staticFlag4: Boolean = false

        var staticOption9: Int = 0

        var staticOption10: Int = 0

        var staticOption11: Int = 0

        var staticOption12: Int = 0

        var staticOption13: Int = 0

        var staticOption14: Int = 0

        var staticOption15: Int = 0

        var staticOption16: Int = 0

        var staticOption17: Int = 0

        var staticOption18: Int = 0

        var staticOption19: Int = 0

        var staticOption20: Int = 0

        var staticOption21: Int = 0

        var staticOption22: Int = 0

        var staticOption23: Int = 0

        var staticOption24: Int = 0

        var staticOption25: Int = 0

        var staticOption26: Int = 0

        var staticOption27: Int = 0

        var staticOption28: Int = 0

        var staticOption29: Int = 0

        var staticPicker1: ValuePicker? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerBar1: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerKey1: KeyButton? = null

        var staticPicker2: ValuePicker? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerBar2: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerKey2: KeyButton? = null

        var staticPicker3: ValuePicker? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerBar3: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerKey3: KeyButton? = null

        var staticPicker4: ValuePicker? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerBar4: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        var staticPickerKey4: KeyButton? = null

        var hedderbitmap: Int = -1

        @SuppressLint("StaticFieldLeak")
        var staticKey4: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        var image1: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image2: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image3: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image4: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image5: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image6: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image7: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image8: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image9: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image10: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image11: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image12: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay1: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay2: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay3: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay4: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay5: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay6: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay7: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay8: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay9: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay10: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay11: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var staticDisplay12: DisplayView? = null

        @SuppressLint("StaticFieldLeak")
        var image13: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image14: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var staticKey5: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        var staticKey6: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        var image15: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image16: ImageView? = null

        /**
         * Bitmaps held in the companion are not tied to a Context. Their pixel memory stays
         * allocated across activity instances until these fields are cleared.
         */
        var staticBitmap1: Bitmap? = null

        var staticBitmap2: Bitmap? = null

        @SuppressLint("StaticFieldLeak")
        var image17: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image18: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image19: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image20: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image21: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var image22: ImageView? = null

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

	/**
	 * These hold the timeTextSize, dateTextSize and opacity used for the last text render, so a
	 * change to any of them forces a redraw.
	 */
	private var lastTimeTextSize = -1

	private var lastDateTextSize = -1

	private var lastTextOpacity = -1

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

        @SuppressLint("StaticFieldLeak")
        private var backgroundPanel: KeyButton? = null

        private var dialogMode: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var analogPanel: KeyButton? = null

        private var pickerDirty = false

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch0: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var adWidget: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var activeWidget: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var analogClockLabel: LabelView? = null

        private var colorChanged = false

        @SuppressLint("StaticFieldLeak")
        private var backgroundLabel: LabelView? = null

        private var importCount: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var exportView: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var alignRow: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var inputRow: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var lockScreenFileLabel: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var backupView: LabelView? = null

        private var hourValueCache: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorDialog: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var dateRow: LabelView? = null

        private var dayValueCache: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var fontSizeLabel: LabelView? = null

        private var firstSliderValue: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var fnRow: LabelView? = null

        private var secondSliderValue: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var amPmRow: LabelView? = null

        private val itemListeners: ArrayList<ThemedEditText> = ArrayList()

        /**
         * -1 lies outside every valid list index.
         */
        private var choiceIndex: Int = -1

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

		private val rows = ArrayList<LabelView>()

		/**
		 * Both start at -1, outside any valid index of rows.
		 */
		private var selectedIndex = -1

		private var pendingSlot = -1

        fun updateLeft(calcActivity: draleren) {
            calcActivity.refreshLeftControls()
        }

        fun updateRight(calcActivity: draleren) {
            calcActivity.refreshSettingsViews()
        }

        fun getInfoDialog(calcActivity: draleren) =
            calcActivity.builtDialog

        private var pendingValue = 0

        fun setPendingValue(value: Int) {
            pendingValue = value
        }

        private var pendingScale = 0

        fun getPendingScale() = pendingScale

        private var pendingOffset = 0

        fun setPendingOffset(value: Int) {
            pendingOffset = value
        }

        private var offset = 0

        fun getOffset() = offset

        @SuppressLint("StaticFieldLeak")
        private var backgroundView: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        var displayView: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        var colorPeriodButton: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var statusView: KeyButton? = null

        fun getCloseButton(calcActivity: draleren) = calcActivity.closeButton

        fun getBackgroundView() = backgroundView

        fun getLockTypeDialog(calcActivity: draleren) =
            calcActivity.lockTypeChooser

        var bitmapInvalid = true

        @SuppressLint("StaticFieldLeak")
        private var clockView: ImageView? = null

        private var dayHandBitmap: Bitmap? = null

        private var dateHandBitmap: Bitmap? = null

        /**
         * Companion state is shared by every instance of this activity and outlives any single
         * one.
         */

        /**
         * JvmStatic exposes this as a static method to Java callers.
         */
        @JvmStatic
        fun refreshFromStatic(activity: draleren) {
            activity.updateClock()
        }

        /**
         * -1 never equals a SECOND value (0..59), so the first updateClock call always renders the
         * text.
         */
        private var lastSecondValue: Int = -1

        private var refreshDelay: Int = 150

        private var savedMode: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var pinnedRow: KeyButton? = null

        private var importPending: Boolean = false

        private var displayWidth: Int = 0

        private var displayHeight: Int = 0

        private var previewWidth: Int = 0

        private var previewHeight: Int = 0

        private var colorIndex: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var bgImage: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var overlayRow: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var hourHandImage: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var minuteHandImage: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var hourPreview: PreviewPanel? = null

        private var adsLoaded: Boolean = false

        @SuppressLint("StaticFieldLeak")
        private var minutePreview: PreviewPanel? = null

        @SuppressLint("StaticFieldLeak")
        private var secondPreview: PreviewPanel? = null

        private var lastUpdateTime: Long = 0

        @SuppressLint("StaticFieldLeak")
        private var dialPreview: PreviewPanel? = null

        private var scrollPosition: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var secondHandImage: ImageView? = null

        private var hourColor: Int = 0

        private var hourAlpha: Int = 0

        private var minuteAlpha: Int = 0

        private var minuteColor: Int = 0

        private var secondAlpha: Int = 0

        private var secondColor: Int = 0

		private var layoutDirty = false

		@SuppressLint("StaticFieldLeak")
		private var previewOverlay: ImageView? = null

		private var themeDirty = false

		@SuppressLint("StaticFieldLeak")
		private var clockRow: Row? = null

		@SuppressLint("StaticFieldLeak")
		private var calendarRow: Row? = null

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

        private var minuteValueCache = 0

        @SuppressLint("StaticFieldLeak")
        private var currentPanel: Panel? = null

        private var dialOffsetX = 0

        fun setPickedIndex(value: Int) { minuteValueCache = value }

        fun getScrollOffset(activity: draleren) = activity.scrollOffset

        fun callRestoreEntries(activity: draleren) = activity.restoreEntries()

        fun getMainPanel(activity: draleren) = activity.keyPanel

        fun getButtonTheme(activity: draleren) = activity.dialogTextField

        fun commitChanges(activity: draleren) = activity.updateFirstPicker()

        fun getCurrentPanel() = currentPanel

        fun getCallbacks() = callbacks

        fun getRowIndex(activity: draleren) = activity.rowIndex

        fun setSelectedValue(value: Int) { dialOffsetX = value }

        var pickerValueH: Int = 0

        /**
         * These views live in static fields and outlive the activity that created them.
         */
        @SuppressLint("StaticFieldLeak")
        private var activeKey: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private lateinit var borderColorPreview: ImageView

        @SuppressLint("StaticFieldLeak")
        private var rootRow: KeyButton? = null

        /**
         * Shared across instances and advanced after each successful image or lockscreen import.
         */
        private var mode = 0

        fun refreshEntries(activity: draleren) {
            activity.updateSecondPicker()
        }

        val rootRow1: KeyButton?
            get() = rootRow

        fun getWidgetList(): ArrayList<DialLayer> {
            return bitmapSlots
        }

        fun getCellSize2(activity: draleren): Int {
            return activity.cellSize2
        }

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch3: ImageView? = null

        private var startLevel: Int = 0

        private var startContrast: Int = 0

        private var startBrightness: Int = 0

        private var contrastLevel: Int = 0

        private var brightnessLevel: Int = 0

        private var selectedLevel: Int = 0

        private val keyEmitters = ArrayList<KeyButton>()

        fun updateSelectedLevel(i: Int) {
            selectedLevel = i
        }

        fun updateContrastLevel(f: Int) {
            contrastLevel = f
        }

        fun updateBrightnessLevel(f: Int) {
            brightnessLevel = f
        }

        fun updatePendingSlot(f: Int) {
            pendingSlot = f
        }

        fun updatePendingOffset(i: Int) {
            pendingOffset = i
        }

        /**
         * These refresh calls let code outside the class trigger the private picker updates on a
         * given instance.
         */
        fun refreshThirdPicker(listener: draleren) {
            listener.updateThirdPicker()
        }

        fun refreshFourthPicker(listener: draleren) {
            listener.updateFourthPicker()
        }

        fun refreshFifthPicker(listener: draleren) {
            listener.updateFifthPicker()
        }

        fun refreshSixthPicker(listener: draleren) {
            listener.updateSixthPicker()
        }

        fun getSharedImage(): ImageView? {
            return colorSwatch3
        }

        /**
         * The shared list itself is returned, so changes made by a caller are seen by every other
         * user.
         */
        fun getItemListeners(): ArrayList<ButtonTheme> {
            return itemListeners
        }

        fun getSecondValue(l: draleren): Int {
            return l.secondValue
        }

        fun getFirstValue(l: draleren): Int {
            return l.firstValue
        }

        fun getControlHandlers(): ArrayList<DisplayView> {
            return controlHandlers
        }

        fun getKeyEmitters(): ArrayList<KeyButton> {
            return keyEmitters
        }

        fun getCurrentValue(listener: draleren): Int {
            return listener.currentValue
        }

        fun getKeyEmitterB(l: draleren): KeyButton? {
            return l.keyEmitterB
        }

        fun getKeyEmitterQ(l: draleren): KeyButton? {
            return l.keyEmitterQ
        }

        fun  getLevel(l: draleren): Int {
            return l.level
        }

        fun getKeyEmitterX(l: draleren): KeyButton? {
            return l.keyEmitterX
        }

        fun getKeyEmitterY(l: draleren): KeyButton? {
            return l.keyEmitterY
        }

        /**
         * Lets outside code run the private syncOffsetPicker on the given instance.
         */
        fun callSyncOffsetPicker(me: draleren) {
            me.syncOffsetPicker()
        }

        /**
         * Gives code outside the class read access to the private digitPanel; the result is null
         * until that field is assigned.
         */
        fun getDigitPanel(me: draleren): KeyButton? {
            return me.digitPanel
        }

        /**
         * Returns the private colorIndex, which is 0 until it is assigned.
         */
        fun getColorIndex(me: draleren): Int {
            return me.colorIndex
        }

        /**
         * Returns the private appliedGridTopRevision, which is 0 until it is assigned.
         */
        fun getAppliedGridTopRevision(me: draleren): Int {
            return me.appliedGridTopRevision
        }

        /**
         * Writes the shared offset for every instance at once; no range check is applied.
         */
        fun setOffset(value: Int) {
            offset = value
        }

        @SuppressLint("StaticFieldLeak")
        private var digitalYSeek: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        private var digitalYButton: Panel? = null

        private var storedMode = 0

        @SuppressLint("StaticFieldLeak")
        private var topBar: Panel? = null

        @SuppressLint("StaticFieldLeak")
        private var bgColorSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var hourHandSwatch: ImageView? = null

        private var digitalXInitCount = 0

        private var digitalYInitCount = 0

        @SuppressLint("StaticFieldLeak")
        private var textColorSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var moveDigitalToggle: Panel? = null

        @SuppressLint("StaticFieldLeak")
        private var keyTextColorSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var edgeColorSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var statusBgSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var okButtonColorSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var styleValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var secondsValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var soundValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var rotationValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var lockscreenValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var lockscreenFileValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var topFormatValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var bottomFormatValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var clockFaceValue: Label? = null

        @SuppressLint("StaticFieldLeak")
        private var fontValue: Label? = null

        private var storedLevel = 0

        @SuppressLint("StaticFieldLeak")
        private var textureValue: Label? = null

        private var storedIndex = 0

        @SuppressLint("StaticFieldLeak")
        private var weekdayStyleValue: Label? = null

        private var storedCount = 0

        @SuppressLint("StaticFieldLeak")
        private var textBorderColorSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var dialColorSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var weekdayPanel: Panel? = null

        @SuppressLint("StaticFieldLeak")
        private var datePanel: Panel? = null

        @SuppressLint("StaticFieldLeak")
        private var minuteHandSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var secondHandSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var weekdayBgSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var weekdayBorderSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var weekdayTextSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var dateBgSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var dateBorderSwatch: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var dateTextSwatch: ImageView? = null

        private var digitalXPicker: ValuePicker? = null

        @SuppressLint("StaticFieldLeak")
        private var digitalXSeek: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        private var digitalXButton: Panel? = null

        private var digitalYPicker: ValuePicker? = null

        private val valueLabels = ArrayList<Label>()

        private var defaultCount = 3

        /**
         * All row sizes on this screen derive from this value: rowHeight / 2 for labels, swatches
         * and toggles, and rowHeight * 1.5 for slider sections.
         */
        private var rowHeight = 150

        @SuppressLint("StaticFieldLeak")
        private var thumbnailImage: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var labelRow: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var titleRow: LabelView? = null

        private var savedPosition = 0

        @SuppressLint("StaticFieldLeak")
        private var valueRow: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var infoRow: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var backgroundRow: LabelView? = null

        private var savedColor = 0

        private var savedSize = 0

        private var savedStyle = 0

        private var savedOffset = 0

        private var savedAlpha = 0

        /**
         * The refresh counters are plain Int and only ever incremented, so after Int.MAX_VALUE
         * increments one wraps to Int.MIN_VALUE. Readers should compare for change, not for size.
         */
        private var refreshCount1: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch6: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch16: ImageView? = null

        private var refreshCount12: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch20: ImageView? = null

        private var refreshCount13: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch21: ImageView? = null

        private var refreshCount14: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch22: ImageView? = null

        private var refreshCount15: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch17: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch1: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var optionSwitch14: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var optionSwitch15: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch19: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var optionSwitch13: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch18: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch2: ImageView? = null

        private var refreshCount2: Int = 0

        private var refreshCount3: Int = 0

        private var refreshCount4: Int = 0

        private var refreshCount5: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var overlayView: OverlayView? = null

        private var refreshCount6: Int = 0

        private var refreshCount7: Int = 0

        private var refreshCount8: Int = 0

        private var refreshCount9: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch5: ImageView? = null

        private var refreshCount10: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch7: ImageView? = null

        private var refreshCount11: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var optionSwitch10: KeyButton? = null

        private var refreshCount16: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var optionSwitch11: KeyButton? = null

        private var refreshCount17: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch8: ImageView? = null

        private var refreshCount18: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch9: ImageView? = null

        private var refreshCount19: Int = 0

        private var refreshCount20: Int = 0

        private var refreshCount21: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch10: ImageView? = null

        private var refreshCount22: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch11: ImageView? = null

        private var refreshCount23: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch12: ImageView? = null

        private var refreshCount24: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch13: ImageView? = null

        private var refreshCount25: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch14: ImageView? = null

        private var refreshCount26: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var colorSwatch15: ImageView? = null

        private var fontSize = 0

        private var keyAlpha = 0

        @SuppressLint("StaticFieldLeak")
        private var formatLabel: LabelView? = null

        private var hourRotation = 0

        private var columnCount = 0

        private var numberPicker: PickerView? = null

        @SuppressLint("StaticFieldLeak")
        private var backgroundSeekBar: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        private var currentLayout: KeyButton? = null

        private var keyPicker: PickerView? = null

        @SuppressLint("StaticFieldLeak")
        private var brightnessSeekBar: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        private var verticalLayout: KeyButton? = null

        private val themeSettings: Settings2 get() = settings

        private var backgroundAlpha = 0

        @SuppressLint("StaticFieldLeak") private var bgColorPreview: ImageView? = null

        private var panelCount: Int = 0

        private var horizontalPicker: ValuePicker? = null

        private var displayStep = 0

        @SuppressLint("StaticFieldLeak")
        private var fontsEntry: LabelView? = null

        private var sharedPicker: ValuePicker? = null

        @SuppressLint("StaticFieldLeak")
        private var sharedSeekBar: SeekBar? = null

        private var defaultSize: Int = 150

        private var selectedChoice = -1

        fun setModeIndex2(activity: draleren,modeIndex:Int){activity.showFormatDialog(modeIndex)}

        @SuppressLint("StaticFieldLeak")
        private lateinit var horizontalSeekBar:SeekBar

        fun getVolumeSeekBar(): SeekBar {
            return horizontalSeekBar
        }

        fun getMode(): Int { return importCount }

        /**
         * Gives outside callers read access to the per-instance openDialogId without making the
         * field public.
         */
        fun getOpenDialogId(activity:draleren):Int{return activity.openDialogId}

        fun setPressedKey(activity:draleren,key:Int){activity.count=key}

        private var dialogFlags: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var swatchImage: ImageView? = null

        private var fontSizeValue: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var iconB: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var dialogAnchor: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var selectedIcon: ImageView? = null

        @SuppressLint("StaticFieldLeak")
        private var textRow: LabelView? = null

        private var stageCount: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var pickerRow: LabelView? = null

        private var rowTotal: Int = 0

        private var columnTotal: Int = 0

        @SuppressLint("StaticFieldLeak")
        private var topPanel: KeyButton? = null

        private var centerPicker: PickerView? = null

        @SuppressLint("StaticFieldLeak")
        private var zoomBar: SeekBar? = null

        @SuppressLint("StaticFieldLeak")
        private var lastPanel: KeyButton? = null

        private var wheelPicker: PickerView? = null

        @SuppressLint("StaticFieldLeak")
        private var seekBarX: SeekBar? = null

        /**
         * Passed as the theme to the AlertDialog.Builder calls in showBackScreenDialog and
         * showCalculator. The custom-layout dialogs are built without it.
         */
        private var themeResId: Int = 3

        /**
         * Used as the first size argument of the title label in both custom dialogs.
         */
        private var unitPixels: Int = 150

        fun restoreDefaults(a: draleren) {
            a.runtimeFallback()
        }

        fun getTopPanel(): KeyButton? {
            return topPanel
        }

        fun getSelectedIcon(): ImageView? {
            return selectedIcon
        }

        fun getDialogStageCount(): Int {
            return stageCount
        }

        fun localizeText(a: draleren, defaultString: String): String {
            return a.getStringResource(defaultString)
        }

        /**
         * Writes v into mLockDelay, not into any field named after a page.
         */
        fun setLockDelay(a: draleren, v: Int) {
            a.mLockDelay = v
        }

        fun applyLockChoice(a: draleren) {
            a.buildFontDialog()
        }

        fun getDialogAnchor(): KeyButton? {
            return dialogAnchor
        }

        fun getPrimaryPanel(a: draleren): KeyButton? {
            return a.dayPanel
        }

        fun getRowCount(): Int {
            return rowTotal
        }

        fun getTitleCell(a: draleren): LabelView? {
            return a.fileDialogTitle
        }

        /**
         * Writes v into mRowIndex.
         */
        fun setRowIndex(a: draleren, v: Int) {
            a.mRowIndex = v
        }

        fun applyStyle(a: draleren) {
            a.showSkinDialog()
        }

        fun getWheelPicker(): PickerView? {
            return wheelPicker
        }

        fun getSwatchImage(): ImageView? {
            return swatchImage
        }

        fun getColumnTotal(): Int {
            return columnTotal
        }

        fun isValidName(a: draleren, name: String): Boolean {
            return a.isInSavedList(name)
        }

        /**
         * Writes v into mColumnIndex, not into any field named after zoom.
         */
        fun setColumnIndex(a: draleren, v: Int) {
            a.mColumnIndex = v
        }

        fun openLockFileDialog(a: draleren) {
            a.showLockFileDialog()
        }

        fun getSeekBarX(): SeekBar? {
            return seekBarX
        }

        fun getIconB(): ImageView? {
            return iconB
        }

        fun getFontSize(): Int {
            return fontSizeValue
        }

        fun callListPickerFiles(a: draleren) {
            a.listPickerFiles()
        }

        /**
         * Writes v into firstValue.
         */
        fun setFirstValue(a: draleren, v: Int) {
            a.firstValue = v
        }

		/**
		 * Passed to AlertDialog.Builder as the dialog theme.
		 */
		var dialogTheme: Int = 3

		private var alpha: Int = 0

		@SuppressLint("StaticFieldLeak")
		private var labelView: LabelView? = null

		@SuppressLint("StaticFieldLeak")
		private var keyview: KeyButton? = null

        private var bgSetting = 0

        private lateinit var pickerView2 : PickerView

        @SuppressLint("StaticFieldLeak")
        private lateinit var brightnessBar2 : SeekBar

        @SuppressLint("StaticFieldLeak") private lateinit var settingsRow : KeyButton

        @SuppressLint("StaticFieldLeak") private lateinit var alphaBar : SeekBar

        fun getSettingsRow(): KeyButton {return settingsRow}

        fun getKeyAlpha(): Int{return keyAlpha}

        fun updateKeyboard(m : draleren) { m.showStyleDialog()}

        fun getPickerView(): PickerView {return pickerView2}

        fun setPickerDirty(visible : Boolean) { pickerDirty = visible}

        fun getPanelCount(): Int{return panelCount}

        fun getBrightnessBar(): SeekBar {return brightnessBar2}

        private val primaryImage get() = colorSwatch0
        private val imageView get() = colorSwatch1
        private val secondaryImage get() = colorSwatch2
        private val centralImage get() = colorSwatch3
        private val iconRightTop get() = colorSwatch5
        private val iconLeft get() = colorSwatch6
        private val preview1View get() = colorSwatch8
        private val preview2View get() = colorSwatch9
        private val topImage get() = colorSwatch10
        private val previewImage2 get() = colorSwatch11
        private val logoView get() = colorSwatch12
        private val hoursImage get() = colorSwatch13
        private val minutesImage get() = colorSwatch14
        private val bottomImage get() = colorSwatch15
        private val iconCenter get() = colorSwatch18
        private val hourIcon get() = colorSwatch20
        private val keyTextIcon get() = colorSwatch21

        fun getDialAlpha(): Int{return bgSetting}

        fun setLastSecondValue(position : Int){ lastSecondValue = position}

        private var isWide = false

        @SuppressLint("StaticFieldLeak")
        private var alignSplit: LabelView? = null

        private var savedIndex = 0

        private var savedValue = 0

        /**
         * Shared across every instance for the life of the process, and not bound to one
         * activity's lifetime.
         */
        private val controlHandlers = ArrayList<LabelView>()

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
                                "m_sCustomBg" -> if (text == "\\e") (getSettings().setInputFour(""))
                                    else getSettings().setInputFour(URLDecoder.decode(text, "UTF-8"))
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
                                in Prefs.TAGS -> Prefs.readTag(name, text)
                                else -> {
                                    // Values from index 16 on are stored as "m_nSettings<index>"
                                    var j = 16
                                    // Only indices from 16 up to the array size are matched. For
                                    // example, "m_nSettings20" writes index 20 when the array has
                                    // more than 20 entries. "m_nSettings3", or an index past the
                                    // end, is skipped without error, and so is any other unknown
                                    // tag.
                                    val settingValueCount = getSettings().getSettingValues().size
                                    while (j < settingValueCount) {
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
            settingsChanged = false
            setSettingsLoaded(true)
        }

        // Reads saved settings from XML; "\\e" marks an empty string, other strings are URL-encoded.
        private fun parseSettingsXml(parser: XmlPullParser) {
            // While isOptionTwo is set, this returns without reading the parser or changing any
            // setting.
            if (isOptionTwo()) {
                return
            }
            // This is set before the try, so it stays 1 even when parsing fails below.
            setValueTwo(1)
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
            settingsChanged = false
            settingsLoaded = true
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

		@Throws(IOException::class)
		private fun serializeSettings(): String {
			var str: String
			val newSerializer = Xml.newSerializer()
			val stringWriter = StringWriter()
			newSerializer.setOutput(stringWriter)
			// The declared encoding must match the bytes written in saveSettingsFile, which
			// encodes the string as UTF-8.
			newSerializer.startDocument("UTF-8", true)
			newSerializer.startTag(null, "settings")
			newSerializer.startTag(null, "widget_bg_a")
			// Indices 0 to 15 are read by fixed position, so getSettingValues() must hold at least
			// sixteen entries or this throws IndexOutOfBoundsException before anything is
			// returned.
			str = getSettings().getSettingValues()[0].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_bg_a")
			newSerializer.startTag(null, "widget_bg_r")
			str = getSettings().getSettingValues()[1].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_bg_r")
			newSerializer.startTag(null, "widget_bg_g")
			str = getSettings().getSettingValues()[2].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_bg_g")
			newSerializer.startTag(null, "widget_bg_b")
			str = getSettings().getSettingValues()[3].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_bg_b")
			newSerializer.startTag(null, "widget_text_a")
			str = getSettings().getSettingValues()[4].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_text_a")
			newSerializer.startTag(null, "widget_text_r")
			str = getSettings().getSettingValues()[5].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_text_r")
			newSerializer.startTag(null, "widget_text_g")
			str = getSettings().getSettingValues()[6].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_text_g")
			newSerializer.startTag(null, "widget_text_b")
			str = getSettings().getSettingValues()[7].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "widget_text_b")
			newSerializer.startTag(null, "bt_bg_a")
			str = getSettings().getSettingValues()[8].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_bg_a")
			newSerializer.startTag(null, "bt_bg_r")
			str = getSettings().getSettingValues()[9].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_bg_r")
			newSerializer.startTag(null, "bt_bg_g")
			str = getSettings().getSettingValues()[10].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_bg_g")
			newSerializer.startTag(null, "bt_bg_b")
			str = getSettings().getSettingValues()[11].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_bg_b")
			newSerializer.startTag(null, "bt_text_a")
			str = getSettings().getSettingValues()[12].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_text_a")
			newSerializer.startTag(null, "bt_text_r")
			str = getSettings().getSettingValues()[13].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_text_r")
			newSerializer.startTag(null, "bt_text_g")
			str = getSettings().getSettingValues()[14].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_text_g")
			newSerializer.startTag(null, "bt_text_b")
			str = getSettings().getSettingValues()[15].toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "bt_text_b")
			// Entries from index 16 on take their index as part of the tag name, for example index
			// 20 becomes m_nSettings20. Inserting or removing an entry renames every later tag. If
			// there are exactly sixteen values this loop writes nothing.
			for (i in 16 until getSettings().getSettingValues().size) {
				newSerializer.startTag(null, "m_nSettings$i")
				str = getSettings().getSettingValues()[i].toString()
				newSerializer.text(str)
				newSerializer.endTag(null, "m_nSettings$i")
			}
			newSerializer.startTag(null, "clockstyle")
			str = getSettings().getClockStyle().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "clockstyle")
			newSerializer.startTag(null, "secondshow")
			str = getSettings().getSecondShow().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "secondshow")
			newSerializer.startTag(null, "m_nVolumetype")
			str = getSettings().getVolumeType().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nVolumetype")
			newSerializer.startTag(null, "m_nRotationDir")
			str = getSettings().getRotationDir().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nRotationDir")
			newSerializer.startTag(null, "m_nDayofweek")
			str = getSettings().getDayOfWeek().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nDayofweek")
			newSerializer.startTag(null, "m_sCustom")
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
			newSerializer.endTag(null, "m_sCustom")
			newSerializer.startTag(null, "m_sCustom1")
			if (getSettings().getCustomText1().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomText1(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sCustom1")
			newSerializer.startTag(null, "m_sCustom2")
			if (getSettings().getCustomText2().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomText2(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sCustom2")
			newSerializer.startTag(null, "m_sCustomFont")
			if (getSettings().getCustomFont().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomFont(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sCustomFont")
			newSerializer.startTag(null, "m_sCustomBg")
			if (getSettings().getCustomBg().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomBg(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sCustomBg")
			newSerializer.startTag(null, "m_sPassword")
			if (getSettings().getPassword().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				// The password goes through the same empty marker and form encoding as the other
				// text fields.
				str = URLEncoder.encode(getSettings().getPassword(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sPassword")
			newSerializer.startTag(null, "m_sLockscreenFile")
			if (getSettings().getLockscreenFile().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getLockscreenFile(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sLockscreenFile")
			newSerializer.startTag(null, "m_nAnalogStyle")
			str = getSettings().getAnalogStyle().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nAnalogStyle")
			newSerializer.startTag(null, "m_sCustomHours")
			if (getSettings().getCustomHours().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomHours(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sCustomHours")
			newSerializer.startTag(null, "m_sCustomMinutes")
			if (getSettings().getCustomMinutes().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomMinutes(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sCustomMinutes")
			newSerializer.startTag(null, "m_sCustomSeconds")
			if (getSettings().getCustomSeconds().isEmpty()) {
				str = "\\e"
				newSerializer.text(str)
			} else {
				str = URLEncoder.encode(getSettings().getCustomSeconds(), "UTF-8")
				newSerializer.text(str)
			}
			newSerializer.endTag(null, "m_sCustomSeconds")
			newSerializer.startTag(null, "m_nFontStyle")
			str = getSettings().getFontStyle().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nFontStyle")
			newSerializer.startTag(null, "m_nFontSize1")
			str = getSettings().getFontSize1().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nFontSize1")
			newSerializer.startTag(null, "m_nFontSize2")
			str = getSettings().getFontSize2().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nFontSize2")
			newSerializer.startTag(null, "m_nFontSize3")
			str = getSettings().getFontSize3().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nFontSize3")
			newSerializer.startTag(null, "m_nBorderSize")
			str = getSettings().getBorderSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nBorderSize")
			newSerializer.startTag(null, "m_nOLEDSize")
			str = getSettings().getOledSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nOLEDSize")
			newSerializer.startTag(null, "m_nStatusSize")
			str = getSettings().getStatusSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nStatusSize")
			newSerializer.startTag(null, "m_nEdgeWidth")
			str = getSettings().getEdgeWidth().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nEdgeWidth")
			newSerializer.startTag(null, "m_nEdgeHeight")
			str = getSettings().getEdgeHeight().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nEdgeHeight")
			newSerializer.startTag(null, "m_nButtonSpacing")
			str = getSettings().getButtonSpacing().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nButtonSpacing")
			newSerializer.startTag(null, "m_nLongclkHide")
			str = getSettings().getLongclkHide().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nLongclkHide")
			newSerializer.startTag(null, "m_nClockSize")
			str = getSettings().getClockSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nClockSize")
			newSerializer.startTag(null, "m_nClockBtSize")
			str = getSettings().getClockBtSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nClockBtSize")
			newSerializer.startTag(null, "m_nAnalogTransparency")
			str = getSettings().getAnalogTransparency().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nAnalogTransparency")
			newSerializer.startTag(null, "m_nHandsTransparency")
			str = getSettings().getHandsTransparency().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nHandsTransparency")
			newSerializer.startTag(null, "m_nDAYX")
			str = getSettings().getDAYX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nDAYX")
			newSerializer.startTag(null, "m_nDAYY")
			str = getSettings().getDAYY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nDAYY")
			newSerializer.startTag(null, "m_nDAYSIZE")
			str = getSettings().getDAYSIZE().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nDAYSIZE")
			newSerializer.startTag(null, "m_nDATEX")
			str = getSettings().getDATEX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nDATEX")
			newSerializer.startTag(null, "m_nDATEY")
			str = getSettings().getDATEY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nDATEY")
			newSerializer.startTag(null, "m_nDATESIZE")
			str = getSettings().getDATESIZE().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nDATESIZE")
			newSerializer.startTag(null, "m_nHandsThickness")
			str = getSettings().getHandsThickness().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nHandsThickness")
			newSerializer.startTag(null, "m_nHandsLength")
			str = getSettings().getHandsLength().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nHandsLength")
			newSerializer.startTag(null, "m_bQuartz")
			str = getSettings().getQuartz().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bQuartz")
			newSerializer.startTag(null, "m_b1line")
			str = getSettings().getOneLine().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_b1line")
			newSerializer.startTag(null, "m_bUpsidedown")
			str = getSettings().getUpsideDown().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bUpsidedown")
			newSerializer.startTag(null, "m_bOnColorHands")
			str = getSettings().getOnColorHands().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnColorHands")
			newSerializer.startTag(null, "m_bOnColorDial")
			str = getSettings().getOnColorDial().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnColorDial")
			newSerializer.startTag(null, "m_bOnX")
			str = getSettings().getOnX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnX")
			newSerializer.startTag(null, "m_bEnglish")
			str = getSettings().getEnglish().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bEnglish")
			newSerializer.startTag(null, "m_bMoveLock")
			str = getSettings().getMoveLock().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bMoveLock")
			newSerializer.startTag(null, "m_bBattery")
			str = getSettings().getBattery().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bBattery")
			newSerializer.startTag(null, "m_bHidelandscape")
			str = getSettings().getHidelandscape().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bHidelandscape")
			newSerializer.startTag(null, "m_bShowVolume")
			str = getSettings().getShowVolume().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bShowVolume")
			newSerializer.startTag(null, "m_bBatteryTemperature")
			str = getSettings().getBatteryTemperature().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bBatteryTemperature")
			newSerializer.startTag(null, "m_bFahrenhiet")
			str = getSettings().getFahrenhiet().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bFahrenhiet")
			newSerializer.startTag(null, "m_nTimePosX")
			str = getSettings().getTimePosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nTimePosX")
			newSerializer.startTag(null, "m_nTimePosY")
			str = getSettings().getTimePosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nTimePosY")
			newSerializer.startTag(null, "m_nAnalogPosX")
			str = getSettings().getAnalogPosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nAnalogPosX")
			newSerializer.startTag(null, "m_nAnalogPosY")
			str = getSettings().getAnalogPosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nAnalogPosY")
			newSerializer.startTag(null, "m_nKeyboardPosX")
			str = getSettings().getKeyboardPosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nKeyboardPosX")
			newSerializer.startTag(null, "m_nKeyboardPosY")
			str = getSettings().getKeyboardPosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nKeyboardPosY")
			newSerializer.startTag(null, "m_nLandPosX")
			str = getSettings().getLandPosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nLandPosX")
			newSerializer.startTag(null, "m_nLandPosY")
			str = getSettings().getLandPosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nLandPosY")
			newSerializer.startTag(null, "m_nEdgePosX")
			str = getSettings().getEdgePosX().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nEdgePosX")
			newSerializer.startTag(null, "m_nEdgePosY")
			str = getSettings().getEdgePosY().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nEdgePosY")
			newSerializer.startTag(null, "m_nClockTotalSize")
			str = getSettings().getTotalClockSize().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nClockTotalSize")
			newSerializer.startTag(null, "m_nLockscreenType")
			str = getSettings().getLockscreenType().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_nLockscreenType")
			newSerializer.startTag(null, "m_bOnAlwaysClock")
			str = getSettings().getOnAlwaysClock().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnAlwaysClock")
			newSerializer.startTag(null, "m_bOnDayofweek")
			str = getSettings().getOnDayofweek().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnDayofweek")
			newSerializer.startTag(null, "m_bOnAnalogDate")
			str = getSettings().getOnAnalogDate().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnAnalogDate")
			newSerializer.startTag(null, "m_bOnShakeOn")
			str = getSettings().getOnShakeOn().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnShakeOn")
			newSerializer.startTag(null, "m_bOnKeyColorOn")
			str = getSettings().getOnKeyColorOn().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnKeyColorOn")
			newSerializer.startTag(null, "m_bShowVol")
			str = getSettings().getShowVol().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bShowVol")
			newSerializer.startTag(null, "m_bOnlyHome")
			str = getSettings().getOnlyHome().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bOnlyHome")
			newSerializer.startTag(null, "m_bShowEdge")
			str = getSettings().getShowEdge().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bShowEdge")
			newSerializer.startTag(null, "m_bAutoHide")
			str = getSettings().getAutoHide().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bAutoHide")
			newSerializer.startTag(null, "m_bDbclk")
			str = getSettings().getDbclk().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bDbclk")
			newSerializer.startTag(null, "m_bScreenText")
			str = getSettings().getScreenText().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bScreenText")
			newSerializer.startTag(null, "m_bShortNumber")
			str = getSettings().getShortNumber().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bShortNumber")
			newSerializer.startTag(null, "m_bLandPos")
			str = getSettings().getOnLandPos().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bLandPos")
			newSerializer.startTag(null, "m_bShowSystemVol")
			str = getSettings().getShowSystemVol().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bShowSystemVol")
			newSerializer.startTag(null, "m_bEdgebar")
			str = getSettings().getEdgebar().toString()
			newSerializer.text(str)
			newSerializer.endTag(null, "m_bEdgebar")
			Prefs.writeTags(newSerializer)
			newSerializer.endTag(null, "settings")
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
			if (!isSettingsChanged()) {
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
				// On any failure the method returns here, so setSettingsChanged(false) runs only
				// after a complete write.
				return
			}

			setSettingsChanged(false)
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

        // Companion state is shared by every instance of this activity for the life of the
        // process.
        private var currentIndex: Int = 0

        private var isEnabled: Boolean = false

        private var isVisible: Boolean = false

        private var isActive: Boolean = false

        private var currentMode: Int = 0

        private var currentLevel: Int = 0

        private var currentOffset: Int = 0

        private var currentPosition: Int = 0

        private val items = ArrayList<Item>()

        private val panels = ArrayList<Panel>()

        private val icons = ArrayList<IconView>()

        private var interval: Int = 150

        // Shows the stored value on the picker, the seek bar and the icon (25 for zero, 24 otherwise).
        private fun syncSecondVolumeControl() {
            if (draleren.pickerView != null) {
                draleren.pickerView!!.value = getSettings().volumeThree
            }
            if (draleren.seekBarX != null) {
                draleren.seekBarX!!.progress = getSettings().volumeThree
            }
            if (draleren.settingsRow != null) {
                draleren.settingsRow!!.setPosition(if (getSettings().volumeThree == 0) 25 else 24, 0)
            }
            draleren.isReady = true
        }

        // Mirrors volumeFour onto its picker, seek bar and panel; views not yet created are
        // skipped, and the panel position is 25 for zero, 24 otherwise.
        private fun syncThirdVolumeControl() {
            if (draleren.volumeFourPicker != null) {
                draleren.volumeFourPicker!!.value = getSettings().volumeFour
            }
            if (draleren.brightnessBar != null) {
                draleren.brightnessBar!!.progress = getSettings().volumeFour
            }
            if (draleren.auxPanel != null) {
                draleren.auxPanel!!.setPosition(if (getSettings().volumeFour == 0) 25 else 24, 0)
            }
            // Set even when every view was null, so it marks that a sync ran, not that a view
            // changed.
            draleren.isReady = true
        }

        // Mirrors volumeTwo onto its picker, seek bar and panel in the same way, with the same 25
        // or 24 position rule.
        private fun syncFirstVolumeControl() {
            if (draleren.numberPicker != null) {
                draleren.numberPicker!!.value = getSettings().volumeTwo
            }
            if (draleren.brightnessSeekBar != null) {
                draleren.brightnessSeekBar!!.progress = getSettings().volumeTwo
            }
            if (draleren.brightnessPanel != null) {
                draleren.brightnessPanel!!.setPosition(if (getSettings().volumeTwo == 0) 25 else 24, 0)
            }
            draleren.isReady = true
        }

        // Mirrors volumeOne onto its picker, seek bar and panel in the same way, with the same 25
        // or 24 position rule.
        private fun syncFourthVolumeControl() {
            if (draleren.numberPicker2 != null) {
                draleren.numberPicker2!!.value = getSettings().volumeOne
            }
            if (draleren.volumeSeekBar != null) {
                draleren.volumeSeekBar!!.progress = getSettings().volumeOne
            }
            if (draleren.topPanel != null) {
                draleren.topPanel!!.setPosition(if (getSettings().volumeOne == 0) 25 else 24, 0)
            }
            draleren.isReady = true
        }

        fun createLayoutParams(height: Int, weight: Int, width: Int): LinearLayout.LayoutParams {
            // Zero height starts from wrap-content in both directions, any other height from
            // match-parent width.
            val parameters = if (height == 0) LinearLayout.LayoutParams(-2, -2) else LinearLayout.LayoutParams(-1, height)
            parameters.setMargins(0, 0, 0, 0)
            parameters.weight = weight.toFloat()
            // A non-positive width falls back to the drag threshold from OnLock_Service.
            if (width > 0) {
                parameters.width = width
            } else {
                parameters.width = OnLock_Service.screenWidth
            }
            // The height argument is written as given, after the constructor chose its defaults.
            parameters.height = height
            return parameters
        }

        fun hasUsageAccess(context: Context): Boolean {
            // Below API 21 the usage-stats app-op is not checked and access is reported as
            // granted.
            if (Build.VERSION.SDK_INT < 21) {
                return true
            }
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // From API 29 the unsafe variant takes the place of the deprecated checkOpNoThrow;
            // both return a mode instead of throwing.
            val mode = if (Build.VERSION.SDK_INT >= 29) {
                appOps.unsafeCheckOpNoThrow("android:get_usage_stats", Process.myUid(), context.packageName)
            } else {
                appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.packageName)
            }
            // Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode report no access.
            return mode == AppOpsManager.MODE_ALLOWED
        }

        // Only loads settings; it neither checks nor requests usage access.
        public fun loadSavedSettings(context: Context) {
            draleren.loadSettings(context)
        }

        public fun loadSavedLockscreenSettings(context: Context?) {
            // Throws on a null context.
            draleren.loadLockscreenSettings(context!!)
        }

        fun getStringByName(context: Context, aString: String): String {
            val packageName = context.packageName
            val resId = context.resources.getIdentifier(aString, "string", packageName)
            // getIdentifier returns 0 when no string resource has that name, so a missing name
            // yields an empty result instead of an exception.
            return if (resId <= 0) {
                ""
            } else {
                context.resources.getString(resId)
            }
        }

        public fun getDefaultLauncherPackage(context: Context): String {
            val packageManager: PackageManager = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // Resolves the home activity among default-category matches; throws if nothing
            // resolves.
            return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.packageName
        }

        // Returns the package of the latest matching usage event within the last five minutes.
        fun getForegroundPackage(context: Context): String? {
            // Below API 21 there is no UsageStatsManager, so the top of the running-task list is
            // read instead.
            if (Build.VERSION.SDK_INT < 21) {
                val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Throws if the task list is empty or the top task has no activity.
                return activityManager.getRunningTasks(1)[0].topActivity!!.packageName
            }
            val usageStatsManager: UsageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            val time = java.lang.System.currentTimeMillis()
            // The window is 300000 ms, the five minutes before now; older events are not read.
            val events: UsageEvents = usageStatsManager.queryEvents(time - 300000L, time)
            // Keyed by event timestamp, so two matching events with the same timestamp keep only
            // the later-read package.
            val packageName = LongSparseArray<String>()
            // Stays 0 when no event passes R, so the lookup below falls back to its default.
            var timeStamp = 0L
            while (events.hasNextEvent()) {
                // A fresh Event each pass, so the object stored from an earlier pass is never
                // refilled by getNextEvent.
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                if (isForegroundEvent(event)) {
                    packageName.put(event.timeStamp, event.packageName)
                    if (event.timeStamp > timeStamp) {
                        timeStamp = event.timeStamp
                    }
                }
            }
            // Returns the default passed here when nothing matched in the window.
            return packageName.get(timeStamp, "")
        }

        public fun getDrawableId(context: Context, sDrawableName: String): Int {
            // Returns 0 when no drawable has that name; callers must check before using the id.
            return context.resources.getIdentifier(sDrawableName, "drawable", context.packageName)
        }

        fun setFlagOne(value: Boolean) {
            draleren.keyboardVisible = value
        }

        fun setSettingsLoaded(value: Boolean) {
            draleren.pendingFlag = value
        }

        fun setValueTwo(value: Int) {
            draleren.pendingMode = value
        }

        fun setValueOne(value: Int) {
            draleren.visibleCount = value
        }

        fun setValueThree(value: Int) {
            draleren.minuteStyle = value
        }

        fun setValueFour(value: Int) {
            draleren.secondStyle = value
        }

        fun setValueFive(value: Int) {
            draleren.bgSetting = value
        }

        fun setValueSix(value: Int) {
            draleren.pendingSize = value
        }

        fun setValueSeven(value: Int) {
            draleren.horizontalValue = value
        }

        fun setValueEight(value: Int) {
            draleren.verticalValue = value
        }

        fun setLevelOne(value: Int) {
            draleren.selectedIndex = value
        }

        fun getPrimaryControl(): IconView? {
            return draleren.dialogAnchor
        }

        fun getSecondaryControl(): IconView? {
            return draleren.analogPanel
        }

        fun getTertiaryControl(): IconView? {
            return draleren.digitalPanel
        }

        fun isOptionOne(): Boolean {
            return draleren.isSliderSyncedFirst
        }

        fun isOptionTwo(): Boolean {
            return draleren.isSliderSyncedSecond
        }

        fun getSettings(): Settings2 {
            return draleren.settings
        }

        fun getOffsetTwo(): Int {
            return draleren.noSelection
        }

        fun getOffsetOne(): Int {
            return draleren.defaultSlot
        }

        fun getLevelOne(): Int {
            return draleren.fontSize
        }

        fun getLevelTwo(): Int {
            return draleren.keyAlpha
        }

        fun getLevelThree(): Int {
            return draleren.dialAlpha
        }

        fun getLevelSix(): Int {
            return draleren.handsStyle
        }

        fun getLevelFour(): Int {
            return draleren.hourStyle
        }

        fun getLevelFive(): Int {
            return draleren.dialStyle
        }

        // Every save goes through serializeSettings: settings.xml here, the exported settings file in callSavePreference.
        fun saveSettings(context: Context) {
            if (!isSettingsChanged()) return
            saveSettingsFile(context.filesDir.path, "settings.xml", false)
            // saveSettingsFile clears the flag only after a complete write; only then is the widget told.
            if (!isSettingsChanged()) notifyWidgetUpdate(context)
        }

        // Writes the current settings as XML to settings.xml in the app's files directory.
        private fun saveSettingsInline(context: Context) {
            // When this check fails, nothing is written, the existing file is left untouched and
            // no widget update is sent.
            if (!isSettingsChanged()) {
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
            setSettingsChanged(false)
            notifyWidgetUpdate(context)
        }

        /**
         * Repaints every registered key, control, field, swatch and label from
         * settings.colorValues. It reads indices 0..91, so the array must hold at least 23 ARGB
         * groups of four.
         */
        fun applyTheme() {
            for (i in keyEmitters.indices) {
                // Selected keys keep their current background and label colors. Only unselected
                // keys are repainted here.
                if (!keyEmitters[i].isSelected) {
                    // Keys with rowIndex 1 take entry 2 (indices 8..11). Keys with rowIndex 0 take
                    // entry 4 (indices 16..19). Keys with any other rowIndex get no background
                    // from this loop.
                    if (keyEmitters[i].rowIndex == 1) {
                        keyEmitters[i].setBackgroundColor2(
                            Color.argb(
                                settings.colorValues[8],
                                settings.colorValues[9],
                                settings.colorValues[10],
                                settings.colorValues[11]
                            )
                        )
                    } else if (keyEmitters[i].rowIndex == 0) {
                        keyEmitters[i].setBackgroundColor2(
                            Color.argb(
                                settings.colorValues[16],
                                settings.colorValues[17],
                                settings.colorValues[18],
                                settings.colorValues[19]
                            )
                        )
                    }
                }
            }

            // This is the same test ThemedEditText.applyStyle uses. It keeps controls and edit
            // fields agreeing on black or white text for the entry-4 background.
            if (settings.colorValues[17] + settings.colorValues[18] + settings.colorValues[19] > 384) {
                for (i in controlHandlers.indices) {
                    controlHandlers[i].getLabel().setTextColor(Color.BLACK)
                }
                for (i in itemListeners.indices) {
                    itemListeners[i].getEditText().setTextColor(Color.BLACK)
                }
                setValueOne(5)
            } else {
                for (i in controlHandlers.indices) {
                    controlHandlers[i].getLabel().setTextColor(Color.WHITE)
                }
                for (i in itemListeners.indices) {
                    itemListeners[i].getEditText().setTextColor(Color.WHITE)
                }
                setValueOne(4)
            }

            // Label text for rowIndex 1 keys is decided by entry 2's RGB. That is the same entry
            // that just colored their background.
            if (settings.colorValues[9] + settings.colorValues[10] + settings.colorValues[11] > 384) {
                for (i in keyEmitters.indices) {
                    if (!keyEmitters[i].isSelected && keyEmitters[i].rowIndex == 1) {
                        keyEmitters[i].getLabel().setTextColor(Color.BLACK)
                    }
                }
            } else {
                for (i in keyEmitters.indices) {
                    if (!keyEmitters[i].isSelected && keyEmitters[i].rowIndex == 1) {
                        keyEmitters[i].getLabel().setTextColor(Color.WHITE)
                    }
                }
            }
            for (i in keyEmitters.indices) {
                if (!keyEmitters[i].isSelected) {
                    keyEmitters[i].applyBackground()
                }
            }

            // Each swatch uses four consecutive ARGB entries of colorValues
            for (i in 0..22) {
                // A fresh drawable is made on each pass so that no two swatches share one.
                // Example: i = 5 reads indices 20..23.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.setColor(
                    Color.argb(
                        settings.colorValues[i * 4],
                        settings.colorValues[(i * 4) + 1],
                        settings.colorValues[(i * 4) + 2],
                        settings.colorValues[(i * 4) + 3]
                    )
                )
                // The border contrasts with the swatch's own RGB. A light swatch gets a black edge
                // and a dark one a white edge, so the swatch stays visible against either
                // background.
                if (settings.colorValues[(i * 4) + 1] + settings.colorValues[(i * 4) + 2] + settings.colorValues[(i * 4) + 3] > 384) {
                    gradientDrawable.setStroke(1, Color.BLACK)
                } else {
                    gradientDrawable.setStroke(1, Color.WHITE)
                }
                when (i) {
                    0 -> primaryImage?.setBackgroundDrawable(gradientDrawable)
                    1 -> imageView?.setBackgroundDrawable(gradientDrawable)
                    2 -> secondaryImage?.setBackgroundDrawable(gradientDrawable)
                    3 -> centralImage?.setBackgroundDrawable(gradientDrawable)
                    5 -> iconRightTop?.setBackgroundDrawable(gradientDrawable)
                    6 -> iconLeft?.setBackgroundDrawable(gradientDrawable)
                    7 -> bgImage?.setBackgroundDrawable(gradientDrawable)
                    8 -> preview1View?.setBackgroundDrawable(gradientDrawable)
                    9 -> preview2View?.setBackgroundDrawable(gradientDrawable)
                    10 -> topImage?.setBackgroundDrawable(gradientDrawable)
                    11 -> previewImage2?.setBackgroundDrawable(gradientDrawable)
                    12 -> logoView?.setBackgroundDrawable(gradientDrawable)
                    13 -> hoursImage?.setBackgroundDrawable(gradientDrawable)
                    14 -> minutesImage?.setBackgroundDrawable(gradientDrawable)
                    15 -> bottomImage?.setBackgroundDrawable(gradientDrawable)
                    16 -> previewImage?.setBackgroundDrawable(gradientDrawable)
                    17 -> colorSwatch17?.setBackgroundDrawable(gradientDrawable)
                    18 -> iconCenter?.setBackgroundDrawable(gradientDrawable)
                    19 -> selectedIcon?.setBackgroundDrawable(gradientDrawable)
                    20 -> hourIcon?.setBackgroundDrawable(gradientDrawable)
                    21 -> keyTextIcon?.setBackgroundDrawable(gradientDrawable)
                    22 -> iconB?.setBackgroundDrawable(gradientDrawable)

                }
            }
            val color1 = settings.colorValues[1]
            val color2 = settings.colorValues[2]
            val color3 = settings.colorValues[3]
            // This offset is 255 minus the alpha of entry 0, so a lower alpha gives a bigger
            // shift. Example: alpha 200 gives an offset of 55.
            val darkCopy = 255 - settings.colorValues[0]

            // Darken on a light background, lighten otherwise, clamped to 0..255
            if (settings.colorValues[5] + settings.colorValues[6] + settings.colorValues[7] > 384) {
                // Example: RGB (100, 150, 250) with an offset of 55 becomes (45, 95, 195).
                // Negative results are clamped to 0 so Color.argb gets an in-range channel.
                val r = color1 - darkCopy
                val g = color2 - darkCopy
                val b = color3 - darkCopy
                // The alpha is fixed at 255, so entry 0's alpha only sets the size of the shift
                // and never the opacity.
                activeWidget?.setBackgroundColor2(
                    Color.argb(
                        255,
                        if (r < 0) 0 else r,
                        if (g < 0) 0 else g,
                        if (b < 0) 0 else b
                    )
                )
            } else {
                // Example: RGB (100, 150, 250) with an offset of 55 becomes (155, 205, 305), and
                // the blue channel is clamped to 255. Clamping each channel separately can shift
                // the hue.
                val r = color1 + darkCopy
                val g = color2 + darkCopy
                val b = color3 + darkCopy
                activeWidget?.setBackgroundColor2(
                    Color.argb(
                        255,
                        if (r > 255) 255 else r,
                        if (g > 255) 255 else g,
                        if (b > 255) 255 else b
                    )
                )
            }

            // All of these labels take entry 3 (indices 12..15), including its alpha. Any label
            // that is null is skipped.
            dialHolderOne?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            dialHolderTwo?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            preferredRow?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            alignRow?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            secondsHolder?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            settingsHolder?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            dialogOverlay?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            clockPanel?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            hoursPanePanel?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            labelRow?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            upperDialog?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )
            lowerDialog?.getLabel()?.setTextColor(
                Color.argb(
                    settings.colorValues[12],
                    settings.colorValues[13],
                    settings.colorValues[14],
                    settings.colorValues[15]
                )
            )

        }

        // The "settings changed, not saved" flag: set when a setting changes, cleared after a complete save.
        private var settingsChanged = false
        fun setSettingsChanged(v: Boolean) { settingsChanged = v }
        fun isSettingsChanged() = settingsChanged
        // settingsLoaded is set while settings.xml is read and by setSettingsLoaded (as pendingFlag), and cleared by OnLock_BroadcastReceiver.
        @JvmField var settingsLoaded = false

        private var pendingFlag: Boolean
            get() = settingsLoaded
            set(value) { settingsLoaded = value }

        // Settings2's counters, which PointerDragTouch reads as draleren.levelOne / draleren.levelTwo.
        @get:JvmName("levelOneValue") @set:JvmName("levelOneSet") var levelOne: Int
            get() = fontSize
            set(value) { fontSize = value }

        @get:JvmName("levelTwoValue") @set:JvmName("levelTwoSet") var levelTwo: Int
            get() = keyAlpha
            set(value) { keyAlpha = value }

        private var overlayAlpha = 0
        fun setOverlayAlpha(v: Int) { overlayAlpha = v }
        // The fields the setters above (setValueOne, setValueTwo, ...) write.
        private var keyboardVisible = false
        private var pendingMode = 0
        private var pendingSize = 0

        // setValueOne's value: the dialogs' AlertDialog theme (4 or 5)
        private var visibleCount: Int
            get() = dialogTheme
            set(value) { dialogTheme = value }

        private var minuteStyle = 0
        private var secondStyle = 0
        private var horizontalValue = 0
        private var verticalValue = 0
        private var isSliderSyncedFirst = false
        private var isSliderSyncedSecond = false
        private var noSelection = 0
        private var defaultSlot = 0
        private var dialAlpha = 0
        private var hourStyle = 0
        private var digitalPanel: KeyButton? = null
        private var pickerView: PickerView? = null
        private var volumeFourPicker: PickerView? = null
        private var numberPicker2: PickerView? = null
        private var brightnessBar: SeekBar? = null
        private var volumeSeekBar: SeekBar? = null
        private var auxPanel: KeyButton? = null
        private var brightnessPanel: KeyButton? = null
        // the lists clearLists empties
        private val callbackList get() = callbacks
        @get:JvmName("widgetListField") private val widgetList get() = bitmapSlots
        // used from the nested KeyButton
        private fun getDrawable(ctx: Context, name: String) = getDrawableId(ctx, name)
        // A row acts through its touch listener and the click listeners set on it later, so this shared one has nothing to do.
        private val KeyClickListener = View.OnClickListener { }
        // labels applyTheme recolours; nothing assigns them, so they stay null
        private var dialHolderOne: LabelView? = null
        private var dialHolderTwo: LabelView? = null
        private var preferredRow: LabelView? = null
        private var secondsHolder: LabelView? = null
        private var settingsHolder: LabelView? = null
        private var dialogOverlay: LabelView? = null
        private var clockPanel: LabelView? = null
        private var hoursPanePanel: LabelView? = null
        private var upperDialog: LabelView? = null
        private var lowerDialog: LabelView? = null

        // The counters the overlay's drag listener raises (valueN = levelN + 1), under the names their setters and getters use.
        @get:JvmName("valueThreeValue") @set:JvmName("valueThreeSet") var valueThree: Int
            get() = minuteStyle
            set(value) { minuteStyle = value }

        @get:JvmName("valueFourValue") @set:JvmName("valueFourSet") var valueFour: Int
            get() = secondStyle
            set(value) { secondStyle = value }

        @get:JvmName("valueSevenValue") @set:JvmName("valueSevenSet") var valueSeven: Int
            get() = horizontalValue
            set(value) { horizontalValue = value }

        @get:JvmName("valueEightValue") @set:JvmName("valueEightSet") var valueEight: Int
            get() = verticalValue
            set(value) { verticalValue = value }

        @get:JvmName("levelFiveValue") val levelFive: Int get() = dialStyle
        @get:JvmName("levelSixValue") val levelSix: Int get() = handsStyle
        @get:JvmName("offsetTwoValue") val offsetTwo: Int get() = noSelection

        val settings2: Settings2 get() = settings
        fun settings(): Settings2 = settings
        fun colorChannels(): IntArray = settings.palette

        @JvmField val PREFS = Prefs

        // The ready flag is bitmapInvalid, the redraw flag the tick reads as clockDirty.
        @get:JvmName("isReadyFlag") @set:JvmName("setReadyFlag") var isReady: Boolean
            get() = bitmapInvalid
            set(value) { bitmapInvalid = value }

        fun setReady(value: Boolean) { isReady = value }
        @JvmField var tertiaryControl: KeyButton? = null
        fun getThemeNames(a: draleren) = a.themeNames
        fun setDownloadDir(a: draleren, dir: File) { a.downloadDir = dir }
        fun getPickImageRequestCode(a: draleren) = a.pickImageRequestCode
        fun getImportRequestCode(a: draleren) = a.importRequestCode
        fun getExportRequestCode(a: draleren) = a.exportRequestCode
        fun getBackupExtension(a: draleren) = a.backupExtension
        fun getBackupNameField(a: draleren) = a.exportNameField
        fun getDialog(a: draleren) = a.dialog
        fun copyBackgroundFile(a: draleren, source: File, target: File) = a.copyFile(source, target)
        fun reloadBitmapB(a: draleren) = a.applyDialBackground()
        fun reloadBackground(a: draleren) = a.loadHandBitmaps() // called right after the hour, minute and second hand images are copied
        fun refreshDisplay(a: draleren) = a.applyBackground()
        fun showToastStatic(a: draleren, text: String) = a.showToast(text)
        fun showMessage(a: draleren, msg: String) = a.finishImport(msg)
        fun applyFont(a: draleren, name: String) = a.importLockscreenImages(name) // runs after settings_lockscreen.xml is copied
        fun reapplySettings(a: draleren, refresh: Boolean) = a.applySettings(refresh)

        private var whiteDialBitmap: Bitmap? = null

        private var minuteHandBitmap: Bitmap? = null

        private var secondHandBitmap: Bitmap? = null

        private var hourHandBitmap: Bitmap? = null

        private var blackDialBitmap: Bitmap? = null

        private var blackDialOverlayBitmap: Bitmap? = null

        private var whiteDialOverlayBitmap: Bitmap? = null

        /**
         * Draws text into a bitmap cached per cacheKey and returns that shared bitmap, which the
         * next call with the same key clears and redraws. Returns null if the entry cannot be built.
         */
        private fun renderText(ctx: Context, text: String, textSize: Float, color: Int, cacheKey: Int): Bitmap? {
            var text = text
            // A non-positive size draws nothing, and the size is floored to 1 so the dimension maths
            // below stays positive.
            if (textSize <= 0) {
                text = ""
            }
            val textSize2 = if (textSize > 0) textSize else 1f
            var entry: TextBitmapEntry? = null
            // Lookup is linear by key. The first match wins, so size, font and colours are fixed when
            // the entry is first built and later calls with the same key reuse them.
            for (i in callbacks.indices) {
                if (callbacks[i].cacheKey == cacheKey) {
                    entry = callbacks[i]
                    break
                }
            }
            if (entry == null) {
                entry = TextBitmapEntry()
                try {
                    entry.cacheKey = cacheKey
                    entry.width = OnLock_Service.screenWidth
                    // Unit 1 is dip. The height is textSize plus opacity minus 100, e.g. 40 + 100 -
                    // 100 = 40dp, which is 80px at density 2.0. A result of zero or less makes
                    // createBitmap throw, and that is caught below.
                    entry.height = (TypedValue.applyDimension(
                        1,
                        textSize2 + settings.opacity - 100,
                        ctx.resources.displayMetrics
                    ) * 1.0).toInt()
                    entry.bitmap = Bitmap.createBitmap(
                        entry.width,
                        entry.height,
                        Bitmap.Config.ARGB_4444
                    )
                    entry.canvas = Canvas(entry.bitmap!!)
                    entry.fillPaint = Paint()
                    entry.strokePaint = Paint()
                    entry.typeface = when (settings.fontSize) {
                        0 -> Typeface.DEFAULT
                        1 -> Typeface.DEFAULT_BOLD
                        2 -> Typeface.SERIF
                        3 -> Typeface.createFromAsset(ctx.assets, "fonts/BebasNeue.otf")
                        else -> Typeface.createFromFile(File(ctx.filesDir.toString(), "okfont1.ttf"))
                    }
                    // Returns before registering, so a failed font leaves no cache entry and the next
                    // call tries again.
                    if (entry.typeface == null) {
                        return null
                    }
                    val textSizePx = TypedValue.applyDimension(
                        1,
                        textSize2,
                        ctx.resources.displayMetrics
                    ).toInt()
                    entry.fillPaint!!.isAntiAlias = true
                    entry.fillPaint!!.isSubpixelText = true
                    entry.fillPaint!!.typeface = entry.typeface
                    entry.fillPaint!!.style = Paint.Style.FILL
                    entry.fillPaint!!.color = color
                    entry.fillPaint!!.textSize = textSizePx.toFloat()
                    entry.fillPaint!!.textAlign = Paint.Align.LEFT
                    entry.strokePaint!!.isAntiAlias = true
                    entry.strokePaint!!.isSubpixelText = true
                    entry.strokePaint!!.typeface = entry.typeface
                    entry.strokePaint!!.style = Paint.Style.FILL
                    // Outline width is borderSize scaled down by 25, e.g. 50 gives 2px.
                    entry.strokePaint!!.strokeWidth = settings.borderSize / 25f
                    // Color.argb order: slots 20..23 hold alpha, red, green and blue.
                    entry.strokePaint!!.color = Color.argb(
                        settings.colorArray.get(20),
                        settings.colorArray.get(21),
                        settings.colorArray.get(22), settings.colorArray.get(23)
                    )
                    entry.strokePaint!!.textSize = textSizePx.toFloat()
                    entry.strokePaint!!.textAlign = Paint.Align.LEFT
                    // Only fully built entries are registered. Any exception above returns null with
                    // nothing cached.
                    registerCallback(entry)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }
            // Catches a registered entry that lacks canvas or paints. The shared flag is set so the
            // next pass rebuilds.
            if (entry.canvas == null || entry.fillPaint == null || entry.strokePaint == null) {
                bitmapInvalid = true
                return null
            }
            // The bitmap is reused, so the previous text must be wiped first.
            entry.canvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
            val backgroundName = settings.backgroundName
            if (backgroundName != "" && backgroundName != "1") {
                val bitmapFile = File(ctx.filesDir.toString(), "okbg1.png")
                if (bitmapFile.exists()) {
                    val bitmap = BitmapFactory.decodeFile(bitmapFile.absolutePath)
                    entry.canvas!!.drawBitmap(bitmap, 0f, 0f, entry.fillPaint)
                }
            }
            entry.canvas!!.drawText(
                text,
                0f,
                (entry.height.toDouble() * 0.9).toInt().toFloat(),
                entry.fillPaint!!
            )
            return entry.bitmap
        }

        /**
         * Keeps one entry per cacheKey: a match loses its bitmap and is removed, and the new entry goes
         * last. A null callback throws.
         */
        private fun registerCallback(callback: TextBitmapEntry?) {
            var i = 0
            while (i < callbacks.size) {
                if (callbacks[i].cacheKey == callback!!.cacheKey) {
                    callbacks[i].bitmap = null
                    callbacks.remove(callbacks[i])
                    break
                }
                i++
            }
            callbacks.add(callback!!)
        }

        /**
         * Keeps one slot per slotKey, replacing any match and appending the new slot last. Null is
         * ignored, and any exception is swallowed, leaving the list as it stood.
         */
        private fun registerBitmapSlot(slot: BitmapSlot?) {
            if (slot == null) return
            var i = 0
            try {
                while (i < bitmapSlots.size) {
                    if (bitmapSlots[i].slotKey == slot.slotKey) {
                        bitmapSlots[i].bitmap = null
                        bitmapSlots.remove(bitmapSlots[i])
                        break
                    }
                    i++
                }
                bitmapSlots.add(slot)
            } catch (_: Exception) {
            }
        }

        // Draws one layer: 0 hour hand, 1 minute hand, 2 second hand, 3 dial, 4 weekday box, 5 day-of-month box
        @SuppressLint("SimpleDateFormat")
        private fun drawLayer(context: Context, rotationDegrees: Float, layerIndex: Int, slotKey: Int): Bitmap? {
            // Reuse the cached slot for this layer and key, if there is one
            var bitmapSlot = bitmapSlots.find { slot -> slot.layerIndex == layerIndex && slot.slotKey == slotKey }

            // Each source image is decoded once and kept in a field, so later calls skip the decode.
            if (blackDialBitmap == null) {
                blackDialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blackdial)
            }

            if (blackDialOverlayBitmap == null) {
                blackDialOverlayBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blackdial_t)
            }

            if (whiteDialBitmap == null) {
                whiteDialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.whitedial)
            }

            if (whiteDialOverlayBitmap == null) {
                whiteDialOverlayBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.whitedial_t)
            }

            if (hourHandBitmap == null) {
                hourHandBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.okhours_hands)
            }

            if (minuteHandBitmap == null) {
                minuteHandBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.okminutes_hands)
            }

            if (secondHandBitmap == null) {
                secondHandBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.okseconds_hands)
            }

            // Every new slot takes the white dial's size, so all layers share one size and origin and
            // can be stacked without offsets.
            if (bitmapSlot == null) {
                try {
                    bitmapSlot = BitmapSlot()

                    bitmapSlot!!.layerIndex = layerIndex

                    bitmapSlot!!.slotKey = slotKey

                    bitmapSlot!!.width = whiteDialBitmap!!.width

                    bitmapSlot!!.height = whiteDialBitmap!!.height

                    // ARGB_4444 uses half the memory of ARGB_8888, at the cost of coarser color and
                    // alpha steps.
                    bitmapSlot!!.bitmap = Bitmap.createBitmap(bitmapSlot!!.width, bitmapSlot!!.height, Bitmap.Config.ARGB_4444)

                    bitmapSlot!!.canvas = Canvas(bitmapSlot!!.bitmap!!)

                    bitmapSlot!!.fillPaint = Paint()
                    // Once registered, the slot is found by the lookup above on the next call with the
                    // same key.
                    registerBitmapSlot(bitmapSlot!!)

                    bitmapSlot!!.strokePaint = Paint()
                    val strokePaint = bitmapSlot!!.strokePaint
                    strokePaint!!.setAlpha(settings.dialAlpha)

                    // Tint the dial with the configured color
                    val porterDuffColorFilter = PorterDuffColorFilter(Color.argb(settings.colorTable[28], settings.colorTable[29], settings.colorTable[30], settings.colorTable[31]), PorterDuff.Mode.SRC_IN)
                    // colorTable entries 28, 29, 30 and 31 feed Color.argb as alpha, red, green and
                    // blue; SRC_IN keeps the dial's own shape and replaces its color.
                    val strokePaint2 = bitmapSlot!!.strokePaint
                    strokePaint2!!.setColorFilter(porterDuffColorFilter)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Callers get null when the slot cannot be built and must handle it.
                    return null
                }
            }

            // The slot canvas is reused, so it is cleared to transparent first; otherwise the previous
            // hand angle would remain visible.
            bitmapSlot!!.canvas!!.drawColor(0, PorterDuff.Mode.CLEAR)

            val matrix = Matrix()

            // layerIndex selects the layer, not a pixel offset.
            when (layerIndex) {
                0 -> {
                    // This centers the hand in the slot: a 400x400 slot and a 40x300 hand give
                    // handLeft 180 and handTop 50.
                    val handLeft = bitmapSlot.width / 2 - hourHandBitmap!!.width / 2

                    val handTop = bitmapSlot.height / 2 - hourHandBitmap!!.height / 2

                    // The rotation is set first about the hand's own center, then translated; swapping
                    // the order would move the pivot away from the hand.
                    matrix.setRotate(rotationDegrees, (hourHandBitmap!!.width / 2).toFloat(), (hourHandBitmap!!.height / 2).toFloat())

                    matrix.postTranslate(handLeft.toFloat(), handTop.toFloat())

                    bitmapSlot.canvas!!.drawBitmap(hourHandBitmap!!, matrix, Paint())
                }
                1 -> {
                    val handLeft = (bitmapSlot.width) / 2 - (minuteHandBitmap!!.width) / 2

                    val handTop = bitmapSlot.height / 2 - minuteHandBitmap!!.height / 2

                    matrix.setRotate(rotationDegrees, (minuteHandBitmap!!.width / 2).toFloat(), (minuteHandBitmap!!.height / 2).toFloat())

                    matrix.postTranslate(handLeft.toFloat(), handTop.toFloat())

                    bitmapSlot.canvas!!.drawBitmap(minuteHandBitmap!!, matrix, Paint())
                }
                2 -> {
                    val handLeft = (bitmapSlot.width) / 2 - (secondHandBitmap!!.width) / 2

                    val handTop = bitmapSlot.height / 2 - secondHandBitmap!!.height / 2

                    matrix.setRotate(rotationDegrees, (secondHandBitmap!!.width / 2).toFloat(), (secondHandBitmap!!.height / 2).toFloat())

                    matrix.postTranslate(handLeft.toFloat(), handTop.toFloat())

                    bitmapSlot.canvas!!.drawBitmap(secondHandBitmap!!, matrix, Paint())
                }
                3 -> {
                    // A zero translation leaves the matrix unchanged, so the dial is drawn at the slot
                    // origin at full size.
                    matrix.postTranslate(0.toFloat(), 0.toFloat())

                    // In custom mode the base image is drawn tinted through strokePaint, and the
                    // overlay is drawn on top with fillPaint.
                    if (settings.isCustomDial) {
                        when (settings.dialType) {
                            0 -> {
                                bitmapSlot.canvas!!.drawBitmap(whiteDialBitmap!!, matrix, bitmapSlot.strokePaint)
                                bitmapSlot.canvas!!.drawBitmap(whiteDialOverlayBitmap!!, matrix, bitmapSlot.fillPaint)
                            }
                            1, 2 -> {
                                // blackDialBitmap is normally already decoded at the top; if that decode
                                // returned null, the white dial is used instead.
                                if (blackDialBitmap == null) {
                                    blackDialBitmap = BitmapFactory.decodeResource(
                                        context.resources,
                                        R.drawable.whitedial
                                    )
                                }
                                if (blackDialOverlayBitmap == null) {
                                    blackDialOverlayBitmap = BitmapFactory.decodeResource(
                                        context.resources,
                                        R.drawable.whitedial_t
                                    )
                                }
                                bitmapSlot.canvas!!.drawBitmap(blackDialBitmap!!, matrix, bitmapSlot.strokePaint)
                                bitmapSlot.canvas!!.drawBitmap(blackDialOverlayBitmap!!, matrix, bitmapSlot.fillPaint)
                            }
                            else -> {
                                // Dial image from the app's files, scaled to the built-in dial size
                                try {
                                    // A fixed file name in the app's files directory; if it is
                                    // missing, the built-in white dial is drawn.
                                    val file = File(context.getFilesDir().toString(), "okdial1.png")
                                    if (file.exists()) {
                                        val dialBitmap = BitmapFactory.decodeFile(file.absolutePath)

                                        // If the file cannot be decoded, decodeFile returns null and
                                        // the catch below leaves the layer empty; a 400-wide dial and
                                        // an 800-wide file give a ratio of 0.5.
                                        val widthRatio: Float = whiteDialBitmap!!.width / dialBitmap.width.toFloat()
                                        val heightRatio: Float = whiteDialBitmap!!.height / dialBitmap.height.toFloat()
                                        matrix.postScale(widthRatio, heightRatio)
                                        bitmapSlot.canvas!!.drawBitmap(dialBitmap, matrix, bitmapSlot.strokePaint)
                                    } else {
                                        bitmapSlot.canvas!!.drawBitmap(whiteDialBitmap!!, matrix, bitmapSlot.strokePaint)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {
                        // Paints belong to the slot and persist across calls, so this alpha stays on
                        // fillPaint until it is changed.
                        bitmapSlot.fillPaint!!.setAlpha(settings.dialAlpha)

                        when (settings.dialType) {
                            0 -> {
                                bitmapSlot.canvas!!.drawBitmap(whiteDialBitmap!!, matrix, bitmapSlot.fillPaint)
                            }
                            1, 2 -> {
                                if (blackDialBitmap == null) {
                                    blackDialBitmap = BitmapFactory.decodeResource(
                                        context.resources,
                                        R.drawable.whitedial
                                    )
                                }
                                bitmapSlot.canvas!!.drawBitmap(blackDialBitmap!!, matrix, bitmapSlot.fillPaint)
                            }
                            else -> {
                                // Dial image from the app's files, scaled to the built-in dial size
                                try {
                                    var path: String = context.filesDir.toString()
                                    val file = File(path, "okdial1.png")

                                    if (file.exists()) {
                                        val backBitmap = BitmapFactory.decodeFile(file.absolutePath)

                                        val widthRatio: Float =
                                            whiteDialBitmap!!.width / backBitmap.width.toFloat()
                                        val heightRatio: Float =
                                            whiteDialBitmap!!.height / backBitmap.height.toFloat()
                                        matrix.postScale(widthRatio, heightRatio)
                                        bitmapSlot.canvas!!.drawBitmap(backBitmap, matrix, bitmapSlot.fillPaint)
                                    } else {
                                        bitmapSlot.canvas!!.drawBitmap(whiteDialBitmap!!, matrix, bitmapSlot.fillPaint)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
                4 -> {
                    // Weekday box
                    val dayText: String
                    // Settings values run from 0 to 255 and act as fractions; unit 1 is dip, so 255
                    // gives 20dp, and 128 gives about 10dp, or about 20px at density 2.
                    val dayBoxScale = settings.daySize / 255.0f
                    val dayTextSizePx = TypedValue.applyDimension(1, 20 * dayBoxScale, context.resources.displayMetrics).toInt()
                    bitmapSlot.fillPaint!!.textSize = dayTextSizePx.toFloat()
                    // The box position is a fraction of the slot: hourX 128 on a 400-wide slot gives a
                    // left edge of about 200.
                    val scaledLeft = (settings.dayX / 255.0f) * bitmapSlot.bitmap!!.width
                    val boxLeft = scaledLeft.toInt()
                    val scaledTop = (settings.dayY / 255.0f) * bitmapSlot.bitmap!!.height
                    val boxTop = scaledTop.toInt()
                    // With isShadowOn set, English day names are used; otherwise the default locale
                    // applies.
                    val weekdayName = (if (settings.isShadowOn) SimpleDateFormat("EEE", Locale.ENGLISH) else SimpleDateFormat("EEE")).format(System.currentTimeMillis())
                    // Names shorter than three characters get a leading space.
                    if (weekdayName.length < 3) {
                        dayText = " $weekdayName"
                    } else {
                        dayText = weekdayName
                    }
                    val path = Path()
                    // dayHandBitmap must be set before this layer is drawn, since this code is outside
                    // the try block.
                    path.addRect(RectF(boxLeft.toFloat(), boxTop.toFloat(), (boxLeft + dayHandBitmap!!.width * dayBoxScale).toFloat(), (boxTop + dayHandBitmap!!.height * dayBoxScale).toFloat()), Path.Direction.CCW)

                    // colorTable 40 to 43 set the box fill, 44 to 47 the border, and 48 to 51 the
                    // text.
                    bitmapSlot.fillPaint!!.color = Color.argb(settings.colorTable[40], settings.colorTable[41], settings.colorTable[42], settings.colorTable[43])
                    bitmapSlot.canvas!!.drawPath(path, bitmapSlot.fillPaint!!)
                    bitmapSlot.fillPaint!!.strokeWidth = 1.0f
                    bitmapSlot.fillPaint!!.color = Color.argb(settings.colorTable[44], settings.colorTable[45], settings.colorTable[46], settings.colorTable[47])
                    bitmapSlot.fillPaint!!.strokeWidth = 2.0f
                    bitmapSlot.fillPaint!!.style = Paint.Style.STROKE
                    bitmapSlot.canvas!!.drawPath(path, bitmapSlot.fillPaint!!)
                    // The style is reset to FILL because the paint persists and the next call fills
                    // the box first.
                    bitmapSlot.fillPaint!!.style = Paint.Style.FILL
                    bitmapSlot.fillPaint!!.color = Color.argb(settings.colorTable[48], settings.colorTable[49], settings.colorTable[50], settings.colorTable[51])
                    // The text starts 46% across the box, with its baseline 80% down.
                    bitmapSlot.canvas!!.drawText(dayText, (boxLeft + dayHandBitmap!!.width.toDouble() * dayBoxScale * 0.46).toFloat(), (boxTop + dayHandBitmap!!.height.toDouble() * dayBoxScale * 0.8).toFloat(), bitmapSlot.fillPaint!!)
                }
                5 -> {
                    // Day-of-month box
                    val dateBoxScale = (settings.dateSize / 255.0f)
                    val dateTextSizePx = TypedValue.applyDimension(1, 20 * dateBoxScale, context.resources.displayMetrics).toInt()
                    bitmapSlot.fillPaint!!.textSize = dateTextSizePx.toFloat()
                    val dayX = (settings.dateX / 255.0f) * bitmapSlot.bitmap!!.width
                    val boxLeft = dayX.toInt()
                    val dayY = (settings.dateY / 255.0f) * bitmapSlot.bitmap!!.height
                    val boxTop = dayY.toInt()
                    // The day of month has no padding, so it is one or two digits.
                    val day = (if (settings.isShadowOn) SimpleDateFormat("d", Locale.ENGLISH) else SimpleDateFormat("d")).format(System.currentTimeMillis())

                    val path = Path()
                    // colorTable 52 to 55 set the box fill, 56 to 59 the border, and 60 to 63 the
                    // text.
                    path.addRect(RectF(boxLeft.toFloat(), boxTop.toFloat(), (boxLeft + dateHandBitmap!!.width * dateBoxScale), (boxTop + dateHandBitmap!!.height * dateBoxScale)), Path.Direction.CCW)

                    bitmapSlot.fillPaint!!.color = Color.argb(settings.colorTable[52], settings.colorTable[53], settings.colorTable[54], settings.colorTable[55])
                    bitmapSlot.canvas!!.drawPath(path, bitmapSlot.fillPaint!!)
                    bitmapSlot.fillPaint!!.strokeWidth = 1.0f
                    bitmapSlot.fillPaint!!.color = Color.argb(settings.colorTable[56], settings.colorTable[57], settings.colorTable[58], settings.colorTable[59])
                    bitmapSlot.fillPaint!!.strokeWidth = 2.0f
                    bitmapSlot.fillPaint!!.style = Paint.Style.STROKE
                    bitmapSlot.canvas!!.drawPath(path, bitmapSlot.fillPaint!!)
                    bitmapSlot.fillPaint!!.style = Paint.Style.FILL
                    bitmapSlot.fillPaint!!.color = Color.argb(settings.colorTable[60], settings.colorTable[61], settings.colorTable[62], settings.colorTable[63])
                    // The text starts at the middle of the box width, with its baseline 80% down.
                    bitmapSlot.canvas!!.drawText(day, (boxLeft + dateHandBitmap!!.width.toDouble() * dateBoxScale * 0.5).toFloat(), (boxTop + dateHandBitmap!!.height.toDouble() * dateBoxScale * 0.8).toFloat(), bitmapSlot.fillPaint!!)
                }
                else -> {}
            }

            // The same bitmap is returned on every call for this key, and the next call overwrites it.
            return bitmapSlot.bitmap
        }

        /**
         * Called on each refresh tick. Hand images are redrawn every time; the time and date text only
         * when the second or a text setting changed. Any failure, including a view that is missing or
         * of the wrong type, is logged and the tick is skipped.
         * The clock's views are found under root, the settings page's hands preview under preview.
         */
        @SuppressLint("SimpleDateFormat")
        internal fun updateClock(context: Context, root: View, preview: View?) {
            val nowMillis = System.currentTimeMillis()
            val timeFormatString = settings.timeFormat
            val dateString = settings.dateFormat
            try {
                val cal = Calendar.getInstance()
                cal.timeInMillis = nowMillis

                // HOUR is the 12-hour field (0..11), so the hour hand needs no modulo.
                val clockHour = cal.get(Calendar.HOUR)
                val clockMinute = cal.get(Calendar.MINUTE)
                val clockSecond = cal.get(Calendar.SECOND)
                // Each fraction adds the smaller unit so the hands sweep instead of jumping. For
                // example, at 30 s 500 ms secondFraction is 30/60 + 0.5/60 = 0.5083.
                // With QUARTZ on the milliseconds are left out, so the second hand jumps.
                val secondFraction = clockSecond.toFloat() / 60f + (if (settings.showQuartz) 0 else cal.get(Calendar.MILLISECOND)).toFloat() / 1000f / 60f
                val minuteFraction = clockMinute.toFloat() / 60f + secondFraction / 60f
                // At 3:30:00 this is 3/12 + 0.5/12 = 0.2917, which gives an hour angle of 105 degrees.
                val hourFraction = clockHour.toFloat() / 12f + minuteFraction / 12f

                // Without this layout the hand views below are absent, so nothing is drawn.
                if (root.findViewById<View>(R.id.widgetlayout) == null) return

                var imageView = root.findViewById<View>(R.id.imghands_hour) as ImageView
                val hourAngle = hourFraction * 360f
                // The last argument is 0..2 for the main widget and 3..5 for the preview, so the two
                // sets of hands never share a number.
                imageView.setImageBitmap(drawLayer(context, hourAngle, 0, 0))

                imageView = root.findViewById<View>(R.id.imghands_minutes) as ImageView
                val minuteAngle = minuteFraction * 360f
                imageView.setImageBitmap(drawLayer(context, minuteAngle, 1, 1))

                // The seconds hand is drawn only when secondsMode is 1. Otherwise its view keeps
                // whatever it last showed.
                if (settings.secondsMode == 1) {
                    imageView = root.findViewById<View>(R.id.imghands_seconds) as ImageView
                    imageView.setImageBitmap(drawLayer(context, secondFraction * 360f, 2, 2))
                }

                // The preview exists only while its panel is built. It gets the same angles as the
                // main widget.
                if (preview != null) {
                    var view = preview.findViewById<View>(R.id.imghands_hour) as ImageView
                    view.setImageBitmap(drawLayer(context, hourAngle, 0, 3))

                    view = preview.findViewById<View>(R.id.imghands_minutes) as ImageView
                    view.setImageBitmap(drawLayer(context, minuteAngle, 1, 4))

                    if (settings.secondsMode == 1) {
                        view = preview.findViewById<View>(R.id.imghands_seconds) as ImageView
                        view.setImageBitmap(drawLayer(context, secondFraction * 360f, 2, 5))
                    }
                }

                // Redraw the text only when the second or a text setting changed
                if (clockSecond != lastSecondValue || lastTimeTextSize != settings.timeTextSize || lastDateTextSize != settings.dateTextSize || lastTextOpacity != settings.opacity) {
                    lastSecondValue = clockSecond
                    lastTimeTextSize = settings.timeTextSize
                    lastDateTextSize = settings.dateTextSize
                    lastTextOpacity = settings.opacity

                    // With isShadowOn the text is formatted in English whatever the device locale.
                    // Otherwise the default locale is used.
                    val simpleDateFormat = if (settings.isShadowOn) SimpleDateFormat(timeFormatString, Locale.ENGLISH) else SimpleDateFormat(timeFormatString)
                    var t = simpleDateFormat.format(nowMillis)

                    val imageViewTime: ImageView
                    val imageViewDate: ImageView
                    // The views are swapped rather than the layout, so the time is drawn into the date
                    // view's place and the date appears first.
                    if (settings.isDateFirst) {
                        imageViewDate = root.findViewById<View>(R.id.widgettextTime) as ImageView
                        imageViewTime = root.findViewById<View>(R.id.widgettextDate) as ImageView
                    } else {
                        imageViewTime = root.findViewById<View>(R.id.widgettextTime) as ImageView
                        imageViewDate = root.findViewById<View>(R.id.widgettextDate) as ImageView
                    }

                    // values[4..7] are passed as alpha, red, green and blue, in Color.argb order. Time
                    // and date share this colour.
                    imageViewTime.setImageBitmap(renderText(context, t, settings.timeTextSize.toFloat(), Color.argb(settings.values[4], settings.values[5], settings.values[6], settings.values[7]), 0))

                    val sdf = if (settings.isShadowOn) SimpleDateFormat(dateString, Locale.ENGLISH) else SimpleDateFormat(dateString)
                    t = sdf.format(nowMillis)

                    imageViewDate.setImageBitmap(renderText(context, t, settings.dateTextSize.toFloat(), Color.argb(settings.values[4], settings.values[5], settings.values[6], settings.values[7]), 1))
                }
                // The weekday and the day of the month in their boxes on the dial, when those options are on.
                (root.findViewById<View>(R.id.imgday) as ImageView).setImageBitmap(if (settings.isOnDayofweek) drawLayer(context, 0f, 4, 8) else null)
                (root.findViewById<View>(R.id.imgdate) as ImageView).setImageBitmap(if (settings.isOnAnalogDate) drawLayer(context, 0f, 5, 9) else null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Loads the bitmaps for the clock hands (custom or default).
         */
        internal fun loadHandBitmaps(context: Context) {
            // Hours hand
            if (settings.getHourImageName().isEmpty()) {
                // An empty name uses the built-in hand. A non-empty name loads the fixed file
                // okhours1.png and falls back to the built-in hand when the file is missing.
                hourHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okhours_hands)
            } else {
                try {
                    var file: File = File(context.filesDir.toString(), "okhours1.png")
                    if (file.exists()) {

                        // Null when the file cannot be decoded.
                        hourHandBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    } else {
                        hourHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okhours_hands)
                    }
                } catch (e: Exception) {
                    // On an exception the previous bitmap is kept.
                    e.printStackTrace()
                }
            }

            // Minutes hand
            if (settings.getMinuteImageName().isEmpty()) {
                minuteHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okminutes_hands)
            } else {
                try {
                    var file: File = File(context.filesDir.toString(), "okminutes1.png")
                    if (file.exists()) {
                        minuteHandBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    } else {
                        minuteHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okminutes_hands)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // Seconds hand
            if (settings.getSecondImageName().isEmpty()) {
                secondHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okseconds_hands)
            } else {
                try {

                    var file: File = File(context.filesDir.toString(), "okseconds1.png")
                    if (file.exists()) {

                        secondHandBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    } else {
                        secondHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okseconds_hands)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // Day hand (fixed)


            dayHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okday_hands)

            // Date hand (fixed)


            dateHandBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.okdate_hands)
        }

        /**
         * Applies the dial image to the dial under root and to the dial dialog's.
         */
        internal fun applyDialBackground(context: Context, root: View, dialDialog: KeyButton?) {
            // Style 0 gives the white dial, 1 and 2 the black dial, and any other value uses
            // okdial1.png, falling back to the white dial when that file is missing.
            val dialStyle = settings.getDialStyle()
            var dialDrawable = "whitedial"
            if (dialStyle != 0) {
                if (dialStyle != 1 && dialStyle != 2) {
                    // Custom dial
                    try {
                        val file = File(context.filesDir.toString(), "okdial1.png")
                        if (file.exists()) {
                            // Custom background
                            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                            val imageView = root.findViewById<View>(R.id.imgdial) as? ImageView
                            if (imageView != null) {
                                imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                                imageView.setImageResource(android.R.color.transparent)
                                imageView.setImageBitmap(bitmap)
                                // The drawLayer result replaces the file bitmap set on the line above,
                                // so the layer output is what stays shown.
                                imageView.setImageBitmap(drawLayer(context, 0f, 3, 6))
                            }
                            // Same for the dialog's dial, if there is one
                            if (dialDialog != null) {
                                val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                                if (dlgImageView != null) {
                                    dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                                    dlgImageView.setImageResource(android.R.color.transparent)
                                    // The dialog's dial uses the same call as the main dial except for
                                    // the last argument, 7 instead of 6.
                                    dlgImageView.setImageBitmap(drawLayer(context, 0f, 3, 7))
                                }
                            }
                        } else {
                            // Default background
                            val imageView = root.findViewById<View>(R.id.imgdial) as? ImageView
                            if (imageView != null) {
                                imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                                imageView.setImageResource(android.R.color.transparent)
                                imageView.setBackgroundResource(getDrawableId(context, "whitedial"))
                            }
                            // Default background for the dialog's dial, if there is one
                            if (dialDialog != null) {
                                val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                                if (dlgImageView != null) {
                                    dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                                    dlgImageView.setImageResource(android.R.color.transparent)
                                    dlgImageView.setBackgroundResource(getDrawableId(context, "whitedial"))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while loading the custom dial is only logged, and the views may
                        // stay cleared.
                        e.printStackTrace()
                    }
                } else {
                    // Black dial for modes 1 and 2
                    val imageView = root.findViewById<View>(R.id.imgdial) as? ImageView
                    // Set here so the dialog's dial below gets the same black drawable; every other
                    // branch leaves it as "whitedial".
                    dialDrawable = "blackdial"
                    if (imageView != null) {
                        imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                        imageView.setImageResource(android.R.color.transparent)
                        imageView.setBackgroundResource(getDrawableId(context, "blackdial"))
                    }
                    if (dialDialog != null) {
                        val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                        if (dlgImageView != null) {
                            dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                            dlgImageView.setImageResource(android.R.color.transparent)
                            dlgImageView.setBackgroundResource(getDrawableId(context, dialDrawable))
                        }
                    }
                }
            } else {
                // White dial for mode 0
                val imageView = root.findViewById<View>(R.id.imgdial) as? ImageView
                if (imageView != null) {
                    imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                    imageView.setImageResource(android.R.color.transparent)
                    imageView.setBackgroundResource(getDrawableId(context, "whitedial"))
                }
                if (dialDialog != null) {
                    val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                    if (dlgImageView != null) {
                        dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                        dlgImageView.setImageResource(android.R.color.transparent)
                        dlgImageView.setBackgroundResource(getDrawableId(context, dialDrawable))
                    }
                }
            }
        }
    }

    /**
     * Groups a bitmap with its drawing canvas, fill and stroke paints, size and offsets. Every
     * field starts at 0 or null, so a new slot has no bitmap, canvas or paints until they are
     * assigned.
     */
    class BitmapSlot {
        var width: Int = 0
        var height: Int = 0
        var slotKey: Int = 0
        var layerIndex: Int = 0
        var canvas: Canvas? = null
        var fillPaint: Paint? = null
        var strokePaint: Paint? = null
        var bitmap: Bitmap? = null
    }

    class ThemedEditText(context: Context) {
        /**
         * Built from the Context passed in, so the wrapper holds that Context for as long as the
         * wrapper itself is referenced.
         */
        val editText: EditText = EditText(context)

        init {
            applyTheme()
            // Each instance adds itself to the shared editFields list only after applyTheme has
            // run, so every entry in that list is already themed. The activity's onDestroy removes
            // the entries built on it.
            itemListeners.add(this)
        }

        /**
         * Sets a 20 dp text size, left-aligned and vertically centred gravity, and a text colour
         * chosen from settings.colors entries 17 to 19. The three entries are added up and
         * compared with 384, which is three times 128. For 200, 200 and 0 the sum is 400, so the
         * text is -16777216 (0xFF000000, opaque black). For 100, 100 and 100 the sum is 300, so it
         * is -1 (0xFFFFFFFF, opaque white). A sum of exactly 384 also gives white.
         */
        fun applyTheme() {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size scales with screen density
            // instead of being raw pixels.
            editText.setTextSize(1, 20.0f)
            // 19 is Gravity.CENTER_VERTICAL (16) combined with Gravity.LEFT (3).
            editText.gravity = 19
            // Dark text on a light background, light text on a dark one
            editText.setTextColor(
                if (settings.colors[17] + settings.colors[18] + settings.colors[19] > 384) -16777216 else -1
            )
        }
        @JvmName("editTextView") fun getEditText(): EditText = editText   // JvmName: the property editText has that getter
    }

    val name: String = ""

    val width = 0

    val Height: Int = 0

    private val baseSize: Int = 0

    private var key1: KeyButton? = null

    private val labels = ArrayList<String>()

    private var option1: Int = 0

    private var option2: Int = 0

    private var option3: Int = 0

    private var option4: Int = 0

    private var option5: Int = 0

    private var option6: Int = 0

    private var option7: Int = 0

    private var option8: Int = 0

    private var option9: Int = 0

    private var option10: Int = 0

    private var option11: Int = 0

    private var option12: Int = 0

    private var option13: Int = 0

    private var option14: Int = 0

    private var option15: Int = 0

    private var option16: Int = 0

    private var option17: Int = 0

    private var option18: Int = 0

    private var option19: Int = 0

    private var option20: Int = 0

    private var option21: Int = 0

    private var option22: Int = 0

    private var option23: Int = 0

    private var option24: Int = 0

    private var option25: Int = 0

    private var option26: Int = 0

    private var option27: Int = 0

    var toast: Toast? = null

    private var option28: Int = 0

    private var option29: Int = 0

    private var option30: Int = 0

    private var key2: KeyButton? = null

    private var scrollView: ScrollView? = null

    var previewImage: ImageView? = null

    private var key3: KeyButton? = null

    private var display1: DisplayView? = null

    private var key4: KeyButton? = null

    private var editField1: ThemedEditText? = null

    private var display2: DisplayView? = null

    var leftIcon: ImageView? = null

    var rightIcon: ImageView? = null

    private var option31: Int = 0

    var dialog: AlertDialog? = null

    var inputField: EditText? = null

    private var key5: KeyButton? = null

    private var display3: DisplayView? = null

    private var editField2: ThemedEditText? = null

    private var bitmap1: Bitmap? = null

    private var bitmap2: Bitmap? = null

    private var bitmap3: Bitmap? = null

    private var bitmap4: Bitmap? = null

    private var bitmap5: Bitmap? = null

    private var bitmap6: Bitmap? = null

    private var bitmap7: Bitmap? = null

    private var dialog2: AlertDialog? = null

    private var dialog3: AlertDialog? = null

    private var option32: Int = 0

    private var key6: KeyButton? = null

    private var key7: KeyButton? = null

    private var key8: KeyButton? = null

    private var key9: KeyButton? = null

    private var key10: KeyButton? = null

    private var key11: KeyButton? = null

    private var key12: KeyButton? = null

    private var key13: KeyButton? = null

    private var key14: KeyButton? = null

    private var key15: KeyButton? = null

    private var key16: KeyButton? = null

    private var key17: KeyButton? = null

    private var key18: KeyButton? = null

    private var key19: KeyButton? = null

    private var key20: KeyButton? = null

    private var key21: KeyButton? = null

    private var key22: KeyButton? = null

    private var key23: KeyButton? = null

    private var key24: KeyButton? = null

    private var key25: KeyButton? = null

    private var key26: KeyButton? = null

    private var key27: KeyButton? = null

    private var key28: KeyButton? = null

    private var key29: KeyButton? = null

    private var key30: KeyButton? = null

    private var key31: KeyButton? = null

    private var key32: KeyButton? = null

    private var key33: KeyButton? = null

    private var key34: KeyButton? = null

    private var key35: KeyButton? = null

    private var key36: KeyButton? = null

    private var key37: KeyButton? = null

    private var key38: KeyButton? = null

    private var key39: KeyButton? = null

    private var key40: KeyButton? = null

    private var key41: KeyButton? = null

    private var key42: KeyButton? = null

    private var key43: KeyButton? = null

    private var key44: KeyButton? = null

    private var key45: KeyButton? = null

    private var key46: KeyButton? = null

    private var key47: KeyButton? = null

    private var key48: KeyButton? = null

    private var key49: KeyButton? = null

    private var key50: KeyButton? = null

    private var key51: KeyButton? = null

    private var key52: KeyButton? = null

    private var key53: KeyButton? = null

    private var key54: KeyButton? = null

    private var key55: KeyButton? = null

    private var key56: KeyButton? = null

    private var key57: KeyButton? = null

    private var key58: KeyButton? = null

    private var key59: KeyButton? = null

    private var key60: KeyButton? = null

    private var key61: KeyButton? = null

    private var key62: KeyButton? = null

    private var key63: KeyButton? = null

    private var key64: KeyButton? = null

    private var key65: KeyButton? = null

    private var key66: KeyButton? = null

    private var key67: KeyButton? = null

    private var key68: KeyButton? = null

    private var key69: KeyButton? = null

    private var key70: KeyButton? = null

    private var key71: KeyButton? = null

    private var key72: KeyButton? = null

    private var key73: KeyButton? = null

    private var key74: KeyButton? = null

    private var key75: KeyButton? = null

    private var key76: KeyButton? = null

    private var key77: KeyButton? = null

    private var key78: KeyButton? = null

    private var key79: KeyButton? = null

    private var key80: KeyButton? = null

    private var key81: KeyButton? = null

    private var key82: KeyButton? = null

    private var key83: KeyButton? = null

    private var key84: KeyButton? = null

    private var key85: KeyButton? = null

    private var key86: KeyButton? = null

    private var key87: KeyButton? = null

    private var key88: KeyButton? = null

    private var key89: KeyButton? = null

    private var key90: KeyButton? = null

    private var key91: KeyButton? = null

    private var key92: KeyButton? = null

    private var key93: KeyButton? = null

    private var key94: KeyButton? = null

    private var key95: KeyButton? = null

    private var key96: KeyButton? = null

    private var key97: KeyButton? = null

    private var key98: KeyButton? = null

    private var key99: KeyButton? = null

    private var key100: KeyButton? = null

    private var key101: KeyButton? = null

    private var key102: KeyButton? = null

    private var key103: KeyButton? = null

    private var key104: KeyButton? = null

    private var key105: KeyButton? = null

    private var picker1: ValuePicker? = null

    private var pickerBar1: SeekBar? = null

    private var pickerKey1: KeyButton? = null

    private var picker2: ValuePicker? = null

    private var pickerBar2: SeekBar? = null

    private var pickerKey2: KeyButton? = null

    private var picker3: ValuePicker? = null

    private var pickerBar3: SeekBar? = null

    private var pickerKey3: KeyButton? = null

    private var picker4: ValuePicker? = null

    private var pickerBar4: SeekBar? = null

    private var pickerKey4: KeyButton? = null

    private var picker5: ValuePicker? = null

    private var pickerBar5: SeekBar? = null

    private var pickerKey5: KeyButton? = null

    private var picker6: ValuePicker? = null

    private var pickerBar6: SeekBar? = null

    private var pickerKey6: KeyButton? = null

    private var key106: KeyButton? = null

    private var key107: KeyButton? = null

    private var key108: KeyButton? = null

    private var key109: KeyButton? = null

    private var key110: KeyButton? = null

    private var key111: KeyButton? = null

    private var key112: KeyButton? = null

    private var picker7: ValuePicker? = null

    private var pickerBar7: SeekBar? = null

    private var pickerKey7: KeyButton? = null

    private var picker8: ValuePicker? = null

    private var pickerBar8: SeekBar? = null

    private var pickerKey8: KeyButton? = null

    private var picker9: ValuePicker? = null

    private var pickerBar9: SeekBar? = null

    private var pickerKey9: KeyButton? = null

    private var picker10: ValuePicker? = null

    private var pickerBar10: SeekBar? = null

    private var pickerKey10: KeyButton? = null

    private var picker11: ValuePicker? = null

    private var pickerBar11: SeekBar? = null

    private var pickerKey11: KeyButton? = null

    private var picker12: ValuePicker? = null

    private var pickerBar12: SeekBar? = null

    private var pickerKey12: KeyButton? = null

    private var picker13: ValuePicker? = null

    private var pickerBar13: SeekBar? = null

    private var pickerKey13: KeyButton? = null

    private var picker14: ValuePicker? = null

    private var pickerBar14: SeekBar? = null

    private var pickerKey14: KeyButton? = null

    private var picker15: ValuePicker? = null

    private var pickerBar15: SeekBar? = null

    private var pickerKey15: KeyButton? = null

    private var key113: KeyButton? = null

    private var key114: KeyButton? = null

    private var key115: KeyButton? = null

    private var key116: KeyButton? = null

    private var key117: KeyButton? = null

    private var key118: KeyButton? = null

    private var key119: KeyButton? = null

    private var key120: KeyButton? = null

    private var key121: KeyButton? = null

    private var key122: KeyButton? = null

    private var key123: KeyButton? = null

    private var key124: KeyButton? = null

    private var key125: KeyButton? = null

    private var key126: KeyButton? = null

    private var key127: KeyButton? = null

    private var key128: KeyButton? = null

    private var picker16: ValuePicker? = null

    private var pickerBar16: SeekBar? = null

    private var pickerKey16: KeyButton? = null

    private var picker17: ValuePicker? = null

    private var pickerBar17: SeekBar? = null

    private var pickerKey17: KeyButton? = null

    private var slider1: ProgressBinder? = null

    private var sliderBar1: SeekBar? = null

    private var sliderKey1: KeyButton? = null

    private var slider2: ProgressBinder? = null

    private var sliderBar2: SeekBar? = null

    private var sliderKey2: KeyButton? = null

    private var slider3: ProgressBinder? = null

    private var sliderBar3: SeekBar? = null

    private var sliderKey3: KeyButton? = null

    private var slider4: ProgressBinder? = null

    private var sliderBar4: SeekBar? = null

    private var sliderKey4: KeyButton? = null

    private var slider5: ProgressBinder? = null

    private var sliderBar5: SeekBar? = null

    private var sliderKey5: KeyButton? = null

    private var slider6: ProgressBinder? = null

    private var sliderBar6: SeekBar? = null

    private var sliderKey6: KeyButton? = null

    private var dialog4: AlertDialog? = null

    private var option33: Int = 0

    private var option34: Int = 0

    private var option35: Int = 0

    var adView2: AdView? = null

    var themeNames: Array<String>? = null

    var hoursfile: File? = null

    private var secondFile: File? = null

    private var option36: Int = 0

    private var flag1: Boolean = false

    private var flag2: Boolean = false

    var handler: Handler?
        get() = deferredHandler
        set(value) { deferredHandler = value }

    private var timestamp: Long = 0L

    private var display4: DisplayView? = null

    /**
     * The companion holds view references, so they are shared by every instance and outlive the
     * activity that created them.
     */

  private var selectedItem = 0

  private var alarmToggle: KeyButton? = null

  private var alarmWidget: KeyButton? = null

  private var lightSeekBar: SeekBar? = null

  private var alarmControl: KeyButton? = null

  private var previewRow: KeyButton? = null

  private var borderToggle: KeyButton? = null

  private var resetRow: KeyButton? = null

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

  private var appliedGridTopRevision = 0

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

  private var moveLockButton: KeyButton? = null

  private var seekBarGreen: SeekBar? = null

  private var centerY = 0

  private var doubleClickWidget: KeyButton? = null

  private var buttonGreen: KeyButton? = null

  private var colorBarRow: KeyButton? = null

  private var pickerView: PickerPair? = null

  private var dateLabelRow: KeyButton? = null

  private var calendarPanel: KeyButton? = null

  private var colorSlider: PickerPair? = null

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

  private var titleBar: KeyButton? = null

  private var footerPanel: KeyButton? = null

  private var buttonAlphaPick: KeyButton? = null

  private var colorConfig: KeyButton? = null

  private var sizePicker: ValuePicker? = null

  private var alphaSeekBar: SeekBar? = null

  private var buttonAlpha: KeyButton? = null

  private var backupColors: KeyButton? = null

  private var fontSize1Setting: KeyButton? = null

  private var positionPicker: PickerPair? = null

  private var dbclkLock: KeyButton? = null

  private var batteryLock: KeyButton? = null

  private var alarmLock: KeyButton? = null

  private var doubleClickInput: KeyButton? = null

  private var adsView2: AdView? = null

  private var settingsPanel: SettingsPanel? = null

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
		  // There is no separate applied copy for this one; appliedGridTopRevision itself holds the last value
		  // that was applied.
		  if (gridTopRevision != appliedGridTopRevision) {
			appliedGridTopRevision = gridTopRevision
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
	  loadSavedSettings(this)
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

	private var basePanel : KeyButton? = null

	private var anchor = 0

	private var analogPosYSetting : KeyButton? = null

	private var adRow : KeyButton? = null

	private var offsetPanel : KeyButton? = null

	private var lockTimeout = 0

	private var cellSize = 0

	private var dimnessSlider : KeyButton? = null

	private var buttonColorRow : KeyButton? = null

	private var sizeSeekBar : SeekBar? = null
	private var buttonSizePicker: ValuePicker? = null

	private var buttonSizeButton : KeyButton? = null

	private var backgroundColorRow : KeyButton? = null

	private var keysSpacing = 0

	private var analogLabels : KeyButton? = null

	private var onOffValue : KeyButton? = null

	private var switchBottomValue : KeyButton? = null

	private var counter = 0

	private var adView : AdView? = null

	private var buttonSizeRow : KeyButton? = null

	private var advancedSectionPanel : KeyButton? = null

	private var moveRow : KeyButton? = null

	private var labelRow : LabelView? = null

	private var keyboardColorRow : KeyButton? = null

	private var analogTransparencySetting : KeyButton? = null

	private var mode = 0

	private var contentRow : KeyButton? = null

	private val labelRowText : String = ""

	private val padding : Int = 0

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
		val okKeyButton = KeyButton(this)
		okKeyButton.setPosition(4, 1)
		// The platform's own localized OK string is used, so no app string resource is needed.
		okKeyButton.label.setText(resources.getString(android.R.string.ok))
		okKeyButton.setOrientation(1)
		contentRow!!.addChildNotClickable(basePanel!!,createLayoutParams(unitSize,0,screen.screenWidth),false)
		basePanel!!.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				// Tapping the header toggles between modes. From 1 or 4 it goes back to 0, and
				// from any other mode it opens 4.
				val mode= currentPage
				applyMode(if (mode==1 ||mode==4) 0 else 4)
				}
			})
		basePanel!!.addChildNotClickable(okKeyButton,createLayoutParams(unitSize,0,screen.screenWidth),true)
		scrollView.addView(analogTransparencySetting!!.container,createLayoutParams(unitSize,1,screen.screenWidth))
		scrollView.setBackgroundResource(getDrawableId( this, "transparent"))
		contentRow!!.body.addView(scrollView,createLayoutParams(0,7,0))
		titleBar = KeyButton(this)
		titleBar!!.makeTransparent()
		analogTransparencySetting!!.addChildNotClickable(titleBar!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		val titleColumn = KeyButton(this)
		titleColumn.makeTransparent()
		val settingsMenuButton = KeyButton(this)
		settingsMenuButton.setPosition(2, -1)
		val backPanelHolder = KeyButton(this)
		labelRow = LabelView(this)
		backPanel = KeyButton(this)
		backPanelHolder.makeTransparent()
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
		backPanelHolder.addChild(backPanel!!,createLayoutParams(unitSize/2,0,unitSize/2))
		titleColumn.setOrientation(1)
		titleColumn.addLabel(labelRow!!,createLayoutParams(unitSize/2,1,screen.screenWidth))
		titleColumn.addChildNotClickable(backPanelHolder,createLayoutParams(unitSize/2,1,screen.screenWidth),true)
		val titleLeftSpacer = KeyButton(this)
		titleLeftSpacer.makeTransparent()
		// The three footer columns are unitSize/2, screenWidth - unitSize and unitSize/2 wide,
		// which adds up to exactly screenWidth. With a width of 1440 and unitSize 320 that gives
		// 160 + 1120 + 160.
		titleBar!!.addChild(titleLeftSpacer,createLayoutParams(unitSize,1,unitSize/2))
		titleBar!!.addChild(titleColumn,createLayoutParams(unitSize,1,screen.screenWidth-unitSize))
		titleBar!!.addChild(settingsMenuButton,createLayoutParams(unitSize,1,unitSize/2))
		labelRow!!.label.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				val companion = draleren.Statics
				// Each tap flips accessibilityPrompted to the opposite of the current
				// isPermissionPending() result. The brightness and position below are then worked
				// out from the state after that flip.
				if (companion.settings.isPermissionPending()) {
					companion.settings.accessibilityPrompted = false
				} else {
					companion.settings.accessibilityPrompted = true
				}
				saveNeeded = true
				panelRevision++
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
				val companion = draleren.Statics
				if (companion.settings.isPermissionPending()) {
					companion.settings.accessibilityPrompted = false
				} else {
					companion.settings.accessibilityPrompted = true
				}
				saveNeeded = true
				panelRevision++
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
		settingsMenuButton.container.setOnClickListener(object: OnClickListener {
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
		// the swatches refreshSettingsViews and applyTheme paint
		colorSwatch16 = buttonColorIcon
		colorSwatch17 = backgroundColorIcon
		Statics.previewImage = buttonColorIcon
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
		val moveRowLabel = LabelView(this)
		moveRowLabel.textSize = 20f
		moveRowLabel.label.setText(getStringResource("Move"))
		moveRowLabel.label.setGravity(17)
		moveRow = KeyButton(this)
		val moveRowButton = KeyButton(this)
		moveRowButton.addLabel(moveRowLabel,createLayoutParams(unitSize,1,screen.screenWidth))
		moveRowButton.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				applyMode(1)
			}
		})
		moveRow!!.addChildNotClickable(moveRowButton,createLayoutParams(unitSize,1,screen.screenWidth),false)
		analogTransparencySetting!!.addChildNotClickable(moveRow!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		
		val advancedLabel = LabelView(this)
		val advancedString2 = getStringResource("Advancedfeatures")
		advancedLabel.textSize = textSizeFor(advancedString2.length).toFloat()
		advancedLabel.label.setText(advancedString2)
		advancedLabel.label.setGravity(17)
		advancedSectionPanel = KeyButton(this)
		advancedSectionPanel!!.makeTransparent()
		val advancedSectionRow = KeyButton(this)
		advancedSectionRow.addLabel(advancedLabel,createLayoutParams(unitSize,1,screen.screenWidth))
		advancedSectionRow.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				applyMode(4)
			}
		})
		advancedSectionPanel!!.addChildNotClickable(advancedSectionRow,createLayoutParams(unitSize,1,screen.screenWidth),false)
		analogTransparencySetting!!.addChildNotClickable(advancedSectionPanel!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		val keyboardColorLabel = LabelView(this)
		keyboardColorLabel.textSize = 20f
		keyboardColorLabel.label.setText(getStringResource("keyboardcolor"))
		keyboardColorLabel.label.setGravity(17)
		keyboardColorRow = KeyButton(this)
		val keyboardColorButton = KeyButton(this)
		keyboardColorButton.addLabel(keyboardColorLabel,createLayoutParams(unitSize,1,screen.screenWidth))
		keyboardColorButton.container.setOnClickListener(object: OnClickListener {
			override fun onClick(view: View) {
				applyMode(8)
			}
		})
		keyboardColorRow!!.addChildNotClickable(keyboardColorButton,createLayoutParams(unitSize,1,screen.screenWidth),false)
		analogTransparencySetting!!.addChildNotClickable(
			keyboardColorRow!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		buttonSizeRow = KeyButton(this)
		buttonSizeRow!!.makeTransparent()
		val buttonSizeColumn = KeyButton(this)
		val buttonSizeText = LabelView(this)
		sizeSeekBar = SeekBar(this)
		val picker = ValuePicker(this)
		sizePicker = picker
		buttonSizePicker = picker
		
		// The picker range 0 to 120 matches the seek bar maximum set below. Wrapping is off, so
		// the value stops at either end instead of jumping from 120 back to 0.
		sizePicker!!.setWrapSelectorWheel(false)
		sizePicker!!.setMaxValue(120)
		sizePicker!!.setMinValue(0)
		onPickerChanged(sizePicker!!, -16777216)
		sizePicker!!.setOnValueChangedListener(NumberPicker.OnValueChangeListener { _, _, value -> onSliderPicked(24, value) })
		buttonSizeButton = KeyButton(this)
		buttonSizeColumn.makeTransparent()
		val buttonSizeString = getStringResource("buttonsize")
		buttonSizeText.textSize = textSizeFor(buttonSizeString.length).toFloat()
		buttonSizeText.label.setText(buttonSizeString)
		buttonSizeText.label.setGravity(17)
		buttonSizeRow!!.setOrientation(1)
		buttonSizeRow!!.addLabel(buttonSizeText,createLayoutParams(unitSize/2,1,screen.screenWidth))
		buttonSizeRow!!.addChildNotClickable(buttonSizeColumn, createLayoutParams(unitSize, 1, screen.screenWidth), true)
		buttonSizeButton!!.container.setOnClickListener(OnClickListener { onSliderButton(24) })
		sizeSeekBar!!.setMax(120)
		syncSlider(24)
		sizeSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				onSliderMoved(24, progress)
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
		buttonSizeColumn.addChild(buttonSizeButton!!, createLayoutParams(unitSize, 1, unitSize))
		buttonSizeColumn.addChild(createSliderRow(sizeSeekBar!!,unitSize,thumbSize,sliderWidth), createLayoutParams(unitSize, 1, sliderWidth))
		buttonSizeColumn.body.addView(sizePicker!!,createLayoutParams(unitSize,1,unitSize))
		// This row is 1.5 units tall: half a unit for the label and a full unit for the button,
		// slider and picker.
		analogTransparencySetting!!.addChildNotClickable(buttonSizeRow!!,createLayoutParams((unitSize.toDouble()*1.5).toInt(),1,screen.screenWidth),false)
		val resetSettingsButton = KeyButton(this)
		val resetLabel = LabelView(this)
		val resetString = getStringResource("Reverttoinitialstate")
		// Strings longer than 25 characters drop to 16sp so they fit the one-unit row.
		if (resetString.length>25) {
			resetLabel.textSize = 16f
		}
		else {
			resetLabel.textSize = 20f
		}
		resetLabel.label.setText(resetString)
		resetLabel.label.setGravity(17)
		resetRow = KeyButton(this)
		resetRow!!.makeTransparent()
		analogTransparencySetting!!.addChildNotClickable(resetRow!!,createLayoutParams(unitSize,1,screen.screenWidth),false)
		
		resetRow!!.addChildNotClickable(resetSettingsButton,createLayoutParams(unitSize,1,screen.screenWidth),false)
		resetSettingsButton.setOrientation(1)
		resetSettingsButton.addLabel(resetLabel,createLayoutParams(unitSize,1,screen.screenWidth))
		resetSettingsButton.container.setOnClickListener(object : OnClickListener {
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
							settingsChanged = true
							pendingValue = pendingValue + 1
							ready = true
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(this@draleren, getStringResource("Thesettingshavebeenreset"), 0).show()
						}
					  })
					builder.show()
				} else {
					this@draleren.resetDefaults()
					settingsChanged = true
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
		val adRequest = AdRequest.Builder().build()
		adView!!.loadAd(adRequest)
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

    private var lockDelay: Int = 0

    private var pageIndex: Int = 0

    private var rowIndex: Int = 0

    private var required: Int = 0

    private var editPosition: Int = 0

    private var editValue: Int = 0

    private var dialogFlags: Int = 0

    private var currentEditText: ThemedEditText? = null

    private var brightnessPanel: KeyButton? = null

    private var gridPanel: KeyButton? = null

    private var customText2Setting: KeyButton? = null

    private var customFontSetting: KeyButton? = null

    private var handsWidget: KeyButton? = null

    private var anglePanel: KeyButton? = null

    private var dayXLabel: KeyButton? = null

    private var batteryLabel: KeyButton? = null

    private var alarmPicker: KeyButton? = null

    private var timeFormatRow: KeyButton? = null

    private var dateFormatRow: KeyButton? = null

    private var fontRow: KeyButton? = null

    private var fontColorRow: KeyButton? = null

    private var textSizeRow: KeyButton? = null

    private var hourHandRow: KeyButton? = null

    private var minuteHandRow: KeyButton? = null

    private var secondHandRow: KeyButton? = null

    private var dialRow: KeyButton? = null

    private var markerRow: KeyButton? = null

    private var shadowRow: KeyButton? = null

    private var borderRow: KeyButton? = null

    private var opacityRow: KeyButton? = null

    private var analogDigitalPanel: KeyButton? = null

    private var secondaryPanel: KeyButton? = null

    private var hourPicker: PickerView? = null

    private var edgePosXPicker: PickerView? = null

    private var edgePosXSeekBar: SeekBar? = null

    private var edgePosXPanel: KeyButton? = null

    private var dayYPicker: PickerView? = null

    private var dayYSeekBar: SeekBar? = null

    private var dayYPanel: KeyButton? = null

    private var edgePosYPicker: PickerView? = null

    private var edgePosYSeekBar: SeekBar? = null

    private var edgePosYPanel: KeyButton? = null

    private var dayXPicker: PickerView? = null

    private var dayXSeekBar: SeekBar? = null

    private var dayXPanel: KeyButton? = null

    private var lockScreenRow: KeyButton? = null

    private var soundRow: KeyButton? = null

    private var gestureRow: KeyButton? = null

    private var positionRow: KeyButton? = null

    private var languageRow: KeyButton? = null

    private var backupRow: KeyButton? = null

    private var restoreRow: KeyButton? = null

    private var widthPicker: PickerView? = null

    private var widthSeekBar: SeekBar? = null

    private var widthPanel: KeyButton? = null

    private var heightPicker: PickerView? = null

    private var heightSeekBar: SeekBar? = null

    private var heightPanel: KeyButton? = null

    private var brightnessBar: SeekBar? = null

    private var sizePanel: KeyButton? = null

    private var colorRow: KeyButton? = null

    private var keyRow: KeyButton? = null

    private var themeRow: KeyButton? = null

    private var angleSeekBar: SeekBar? = null

    private var opacitySeekBar: SeekBar? = null

    private var bottomPanel: KeyButton? = null

    private var amPanel: KeyButton? = null

    private var ampmPanel: KeyButton? = null

    private var widgetRow: KeyButton? = null

    private var batteryRow: KeyButton? = null

    private var alarmRow: KeyButton? = null

    private var calendarRow: KeyButton? = null

    @SuppressLint("InflateParams")
    private fun applySettings(refresh: Boolean) {
        // Every view used below is built elsewhere, so return until that has happened; without
        // this check the first `!!` would throw.
        if (this.analogDigitalPanel == null) {
            return
        }
        val inflater = this.layoutInflater
        // Both panels are emptied before inflating, so repeated calls replace the layout instead
        // of stacking a new copy each time.
        this.analogDigitalPanel!!.clearChildren()
        this.secondaryPanel!!.clearChildren()
        val analogDigitalLayout = inflater.inflate(R.layout.widget_layout_analogdigital, null) as LinearLayout
        this.analogDigitalPanel!!.getBody().addView(analogDigitalLayout)
        this.analogDigitalPanel!!.setVisibility(View.VISIBLE)
        this.secondaryPanel!!.setVisibility(View.GONE)
        val mode = settings.getClockMode()
        // None of these `when` blocks has an else branch, so an out-of-range value leaves the
        // label showing whatever it showed before.
        when (mode) {
            0 -> analogClockLabel!!.getLabel().setText(this.getStringResource("Digital"))
            1 -> analogClockLabel!!.getLabel().setText(this.getStringResource("analogclock") + "+" + this.getStringResource("Digital"))
            2 -> analogClockLabel!!.getLabel().setText(this.getStringResource("analogclock"))
        }
        val handMode = settings.getHandMode()
        when (handMode) {
            0 -> backgroundLabel!!.getLabel().setText(this.getStringResource("Hide"))
            1 -> backgroundLabel!!.getLabel().setText(this.getStringResource("analogclock"))
        }
        val soundSource = settings.getSoundSource()
        when (soundSource) {
            0 -> exportView!!.getLabel().setText(this.getStringResource("Music"))
            1 -> exportView!!.getLabel().setText(this.getStringResource("Phone"))
            2 -> exportView!!.getLabel().setText(this.getStringResource("Ringtone"))
            3 -> exportView!!.getLabel().setText(this.getStringResource("Alarm"))
        }
        val panelPosition = settings.getPanelPosition()
        // Stays empty for a position outside 0..3, so the text size is then chosen for a length of
        // 0.
        var positionLabel = ""
        when (panelPosition) {
            0 -> positionLabel = this.getStringResource("Top")
            1 -> positionLabel = this.getStringResource("Left")
            2 -> positionLabel = this.getStringResource("Right")
            3 -> positionLabel = this.getStringResource("Bottom")
        }
        // The size is picked from the label length before the text is set, so longer localized
        // words get a size suited to them.
        alignRow!!.setTextSize2(this.textSizeFor(positionLabel.length))
        alignRow!!.getLabel().setText(positionLabel)
        val gestureType = settings.getGestureType()
        when (gestureType) {
            0 -> inputRow!!.getLabel().setText(this.getStringResource("_1touch"))
            1 -> inputRow!!.getLabel().setText(this.getStringResource("Touch2times"))
            2 -> inputRow!!.getLabel().setText(this.getStringResource("password"))
        }
        lockScreenFileLabel!!.getLabel().setText(settings.getLockScreenFileName())
        // Derive the day-name style from the two date patterns.
        if (settings.getDateFormat().contains("EEEE") || settings.getDateFormatAlt().contains("EEEE")) {
            settings.setDayMode(1)
        } else if (settings.getDateFormat().contains("E") || settings.getDateFormatAlt().contains("E")) {
            settings.setDayMode(0)
        } else {
            settings.setDayMode(2)
        }
        val timeLabelMode = settings.getTimeLabelMode()
        when (timeLabelMode) {
            0 -> amPmRow!!.getLabel().setText(this.getStringResource("Short"))
            1 -> amPmRow!!.getLabel().setText(this.getStringResource("Long"))
            2 -> amPmRow!!.getLabel().setText(this.getStringResource("none"))
        }
        // 0 maps to White and the built-in types above it to Black; an imported dial keeps its name
        // and is drawn again into the freshly inflated layout.
        if (settings.getDialType() == 0) {
            settings.setInputTwo(this.getStringResource("White"))
        } else if (settings.getDialType() > 0) {
            settings.setInputTwo(this.getStringResource("Black"))
        } else {
            applyDialBackground()
        }
        when (settings.getFontSize()) {
            0 -> settings.setInputThree(this.getStringResource("Default"))
            1 -> settings.setInputThree(this.getStringResource("default_bold"))
            2 -> settings.setInputThree(this.getStringResource("serif"))
            3 -> settings.setInputThree("BebasNeue")
        }
        backupView!!.getLabel().setText(settings.getDateFormat())
        colorDialog!!.getLabel().setText(settings.getDateFormatAlt())
        dateRow!!.getLabel().setText(settings.getCustomText2())
        fontSizeLabel!!.getLabel().setText(settings.getFontText())
        // An empty name shows the localized "none" instead of a blank label.
        if (settings.getBackgroundName() == "") {
            fnRow!!.getLabel().setText(this.getStringResource("none"))
        } else {
            fnRow!!.getLabel().setText(settings.getBackgroundName())
        }
        // Passing false only updates the labels and stored strings; true also redraws the clock
        // and the widget.
        if (refresh) {
            importCount++
            this.updateScreenMetricsAndBackground()
            lastSecondValue = -1   // the layout was inflated afresh: its time and date are drawn now, not at the next second
            this.updateClock()
            this.loadHandBitmaps()
            val widget = OnLock_Service
            // The widget is refreshed only when its service holds an app context, so the cast on
            // the next line never sees null.
            if (widget.getAppContext() != null) {
                widget.refreshWidgetState(OnLock_Service.getAppContext() as Context)
            }
        }
    }

    private fun setupContent() {
        // The flags and mode are reset before the content view is attached, so the screen never
        // first appears in a previous dialog state.
        this.dialogFlags = 0
        this.applyMode(0)
        this.setContentView(this.contentRow!!.getContainer())
    }

    /**
     * Writes every setting back to its default, then rebuilds the screen from those values.
     */
    private fun loadDefaults() {
        // Default colour table, four components per colour.
        settings.setColorTable(intArrayOf(0, 0, 0, 0, 255, 255, 255, 255, 255, 150, 150, 150, 255, 255, 0, 0, 255, 230, 230, 230, 255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 215, 0, 255, 0, 0, 0, 255, 255, 0, 0, 255, 255, 255, 255, 255, 180, 180, 180, 255, 0, 0, 0, 255, 255, 255, 255, 255, 180, 180, 180, 255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 255, 150, 5, 74, 74, 255, 0, 125, 184, 255, 255, 255, 255, 255, 255, 255, 255))
        // Cleared first, so if the locale lookup below fails the time format stays empty instead
        // of keeping an old value.
        settings.setTimeFormat("")
        settings.setDateFormat("a h:mm ss")
        settings.setInputTwo("")
        settings.setHourLabel("default1hour")
        settings.setMinuteLabel("default1minutes")
        settings.setSecondLabel("default1seconds")
        settings.setInputThree(this.getStringResource("Default"))
        settings.setInputFour("")
        settings.setLabelOne("")
        settings.setLabelTwo("")
        settings.setStyleMode(2)
        settings.setShape(1)
        settings.setAlignment(0)
        settings.setPaddingTop(0)
        settings.setDayMode(0)
        settings.setLabelAlignment(0)
        settings.setRowHeight(0)
        settings.setNumberSize(24)
        settings.setNumberSize2(24)
        settings.setCenterSize(100)
        settings.setKeyAlpha(65)
        settings.setDialSize(0)
        settings.setHandLength(4)
        settings.setHandWidth(6)
        settings.setSecondHandLength(30)
        settings.setSecondaryAlpha(2)
        settings.setMarkerStyle(0)
        settings.setShadowLevel(0)
        settings.setShadowOffset(15)
        settings.setBorderAlpha(200)
        settings.setOpacityValue(255)
        settings.setWidthA(136)
        settings.setWidthB(116)
        settings.setHeightA(100)
        settings.setHeightB(205)
        settings.setHeightC(116)
        settings.setHeightD(100)
        settings.setButtonSize(100)
        settings.setPanelScale(100)
        settings.setScaleA(200)
        settings.setScaleB(200)
        settings.setScaleC(100)
        settings.setScaleD(100)
        settings.setScaleE(200)
        settings.setScaleF(200)
        settings.setScaleG(200)
        settings.setScaleH(100)
        settings.setPortXOffset(76)
        settings.setPortYOffset(0)
        settings.setLineAlpha(95)
        settings.setTextAlign(0)
        settings.setClockEnabled(true)
        settings.setFlagA(false)
        settings.setFlagB(false)
        settings.setFlagC(false)
        settings.setFlagD(false)
        settings.setFlagE(false)
        settings.setFlagF(true)
        settings.setFlagG(false)
        settings.setFlagH(false)
        settings.setFlagI(false)
        settings.setFlagJ(false)
        settings.setFlagK(false)
        settings.setFlagL(true)
        settings.setFlagM(false)
        settings.setFlagN(true)
        settings.setFlagO(false)
        settings.setFlagP(false)
        settings.setFlagQ(true)
        settings.setOverlayFlag(false, this)
        settings.setActivityFlag(false, this)
        settings.setFlagR(false)
        settings.setFlagS(false)
        settings.setFlagT(false)
        settings.setFlagU(false)
        settings.setFlagV(false)
        settings.setFlagW(false)
        settings.setFlagX(false)
        settings.setFlagY(false)
        settings.setFlagZ(false)
        settings.setFlagAA(true)
        try {
            // The cast throws when the platform returns a DateFormat that is not a
            // SimpleDateFormat; the catch then leaves the defaults written above.
            val dateFormat = android.text.format.DateFormat.getDateFormat(this) as SimpleDateFormat
            // Appends the short day name to the locale's date pattern, e.g. "M/d/yy" becomes
            // "M/d/yy EEE".
            settings.setTimeFormat(dateFormat.toLocalizedPattern() + " EEE")
            settings.setDateFormat("a h:mm ss")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Swatches are applied before applySettings, which reads the values just written. If the
        // views are not built yet, applySettings returns early and nothing is redrawn there.
        this.applyColorSwatches()
        this.applySettings(true)
        // Both flags are set before applyTheme so it treats the colours and bitmaps as changed.
        colorChanged = true
        bitmapInvalid = true
        applyTheme()
    }

    /**
     * NumberPicker adds its inner EditText through addView while it is being built. All three
     * overloads are overridden so the text style is applied whichever one the framework calls.
     */
    inner class DarkNumberPicker(context: Context) : NumberPicker(context) {
        override fun addView(child: View) {
            super.addView(child)
            this.applyDarkText(child)
        }

        override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
            super.addView(child, index, params)
            this.applyDarkText(child)
        }

        override fun addView(child: View, params: ViewGroup.LayoutParams) {
            super.addView(child, params)
            this.applyDarkText(child)
        }

        private fun applyDarkText(view: View) {
            // Only the editable text child is restyled; the picker's other children keep their
            // default look.
            if (view is EditText) {
                val editText = view
                // setTextSize(float) is in scaled pixels, so this follows the user's font-size
                // setting.
                editText.setTextSize(21.0f)
                // -16777216 is 0xFF000000, opaque black in ARGB.
                editText.setTextColor(-16777216)
            }
        }
    }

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

	private var brightnessSeekBar: SeekBar? = null

	private var sizeIndex = 0

	private var page8Item4: KeyButton? = null

	private var page6Item1: KeyButton? = null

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

	private var page3Item6: KeyButton? = null

	private var page6Item3: KeyButton? = null

	// page currently shown by showPage
	private var currentPage = 0

	private var page3Item7: KeyButton? = null

	private var page6Item4: KeyButton? = null

	private var page3Item13: KeyButton? = null

	private var page4Item15: KeyButton? = null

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

	private val backupExtension: String = "zip"

	// the texture row, a local of buildSettingsViews, shown on page 4
	private var textureItem: KeyButton? = null

	// The rows each page shows, under the names the page builders give them.
	private fun bindPageItems() {
		backItem = basePanel
		page0Item1 = titleBar
		page0Item2 = moveRow
		page0Item3 = advancedSectionPanel
		page0Item4 = keyboardColorRow
		commonItem1 = buttonColorRow
		commonItem2 = backgroundColorRow
		page0Item5 = buttonSizeRow
		page0Item6 = resetRow
		tertiaryControl = backPanel   // the tick box under the title, with the title's handler
		overlaySetting = backPanel
		// page 1: setupLayout; page 8: buildSettingsLayout, whose colour rows are commonItem1/2 above
		page1Item1 = movePanel
		page1Item2 = horizontalPanel
		page1Item3 = verticalPanel
		page1Item4 = moveLockRow
		page8Item1 = keyColorRow
		page8Item2 = fnColorRow
		page8Item3 = keyColorSetting
		page8Item4 = fnTextRow
		// pages 3, 4, 6, 7: buildSettingsViews; 4 is "Advanced features" with the headers of 3 (analog clock), 6 (show and hide), 7 (edge bar)
		page4Item1 = analogSection
		page4Item2 = showHideHeader
		page4Item3 = edgeBarHeader
		page4Item4 = styleSection
		page4Item5 = sizeSection
		page4Item6 = topSizeSection
		page4Item7 = bottomSizeSection
		page4Item8 = fontAdjustSection
		page4Item9 = fontSection
		page4Item10 = topFormatSection
		page4Item11 = bottomFormatSection
		page4Item12 = textColorSection
		page4Item13 = bgColorSection
		page4Item14 = weekdayStyleSection
		page4Item15 = digitalXSection
		page4Item16 = digitalYSection
		page4Item17 = moveDigitalSection
		page4Item18 = lockscreenSection
		page4Item19 = lockscreenFileSection
		page3Item1 = analogSection
		page3Item2 = clockFaceSection
		page3Item3 = secondsSection
		page3Item4 = quartzSection
		page3Item5 = dialColorToggleSection
		page3Item6 = dialColorSection
		page3Item7 = dialAlphaSection
		page3Item8 = needleColorSection
		page3Item9 = hourHandSection
		page3Item10 = minuteHandSection
		page3Item11 = secondHandSection
		page3Item12 = handsAlphaSection
		page3Item13 = handsWidthSection
		page3Item14 = handsLengthSection
		page3Item15 = weekdaySection
		page3Item16 = weekdayXSection
		page3Item17 = weekdayYSection
		page3Item18 = weekdaySizeSection
		page3Item19 = weekdayBgSection
		page3Item20 = weekdayBorderSection
		page3Item21 = weekdayTextSection
		page3Item22 = dateSection
		page3Item23 = dateXSection
		page3Item24 = dateYSection
		page3Item25 = dateSizeSection
		page3Item26 = dateBgSection
		page3Item27 = dateBorderSection
		page3Item28 = dateTextSection
		nonEnglishItem = englishSection
		page6Item1 = shakeSection
		page6Item2 = showVolumeSection
		page6Item3 = autoHideSection
		page6Item4 = muteSection
		page6Item5 = screenTextSection
		page7Item1 = edgeBarSection
		page7Item2 = edgeColorSection
		page7Item3 = edgeWidthSection
		page7Item4 = edgeHeightSection
	}

	// Hides everything, then makes the rows of the given page visible.
	private fun showPage(page: Int) {
		// currentPage is stored before the switch, so a page with no branch (5, or anything above
		// 8) still becomes current and is left with every row hidden.
		currentPage = page
		borderWidth = page   // onBackPressed reads the page as borderWidth
		// Clearing first means rows of the previous page never stay visible next to the new one.
		hideAllViews()
		bindPageItems()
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
				bindPageItems()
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
				bindPageItems()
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
				// the rest of the analog-clock toggles and the clock preview that heads settingsList
				listOf(oneLineSection, upsideDownSection, batterySection, mediaVolumeSection, batteryTempSection, fahrenheitSection, analogDigitalPanel)
					.forEach { it?.setViewVisibility(0) }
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
				bindPageItems()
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
				// the overlay's colour rows and general sliders, the texture row, and the clock preview
				listOf(okButtonColorSection, keyTextColorSection, textBorderColorSection, textBorderWidthSection, statusBgSection, statusSection, oledSection,
					textureItem, analogDigitalPanel).forEach { it?.setViewVisibility(0) }
			}

			6 -> {
				if (buildSettingsViews()) {
					hideAllViews()
					applySettings(false)
				}
				bindPageItems()
				backItem!!.setViewVisibility(0)
				page6Item1!!.setViewVisibility(0)
				page6Item2!!.setViewVisibility(0)
				page6Item3!!.setViewVisibility(0)
				page6Item4!!.setViewVisibility(0)
				page6Item5!!.setViewVisibility(0)
				// the rest of the "Show and hide" behaviour toggles, long click to hide, and the clock preview
				listOf(shortNumberSection, saveLandscapeSection, systemVolumeSection, hideLandSection, onlyHomeSection, longClickHideSection, analogDigitalPanel)
					.forEach { it?.setViewVisibility(0) }
			}

			7 -> {
				if (buildSettingsViews()) {
					hideAllViews()
					applySettings(false)
				}
				bindPageItems()
				backItem!!.setViewVisibility(0)
				page7Item1!!.setViewVisibility(0)
				page7Item2!!.setViewVisibility(0)
				page7Item3!!.setViewVisibility(0)
				page7Item4!!.setViewVisibility(0)
				analogDigitalPanel?.setViewVisibility(0)
			}

			8 -> {
				// Page 8 reuses commonItem1 and commonItem2 from the main page. Unlike pages 3 to
				// 7, it does not call applySettings after rebuilding.
				if (buildSettingsLayout()) {
					hideAllViews()
				}
				bindPageItems()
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
		sliderHeightPx: Int,
		sliderWidthPx: Int
	): KeyButton {
		val sliderElement: KeyButton = KeyButton(this)
		sliderElement.setOrientation(1)

		val upperSpacer: KeyButton = KeyButton(this)
		upperSpacer.makeTransparent()
		sliderElement.addChild(
			upperSpacer,
			createLayoutParams((rowPx - sliderHeightPx) / 2, 0, sliderWidthPx)
		)

		sliderElement.getBody().addView(
			sliderWidget,
			createLayoutParams(sliderHeightPx, 0, sliderWidthPx)
		)

		val lowerSpacer: KeyButton = KeyButton(this)
		lowerSpacer.makeTransparent()
		sliderElement.addChild(
			lowerSpacer,
			createLayoutParams((rowPx - sliderHeightPx) / 2, 0, sliderWidthPx)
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

    private var secondLevelPicker: PickerView? = null

    private var secondLevelSeekBar: SeekBar? = null

    private var handsRadiusSetting: KeyButton? = null

    private var secondLevelButton: KeyButton? = null

    private var closeButton: KeyButton? = null

    private var firstLevelPicker: PickerView? = null

    private var firstLevelSeekBar: SeekBar? = null

    private var backPanel: KeyButton? = null

    private var buttonOffsetY = 0

    private var colorLabel3: KeyButton? = null

    private var colorHex3: KeyButton? = null

    private var textBorderSetting: KeyButton? = null

    private var thirdLevelPicker: PickerView? = null

    private var buttonCount = 0

    private var timeSizeLabel: KeyButton? = null

    private var thirdLevelSeekBar: SeekBar? = null

    private var buttonCellHeight = 0

    private var timeFormatButton: KeyButton? = null

    private var timeLabel: KeyButton? = null

    private var dateLabel: KeyButton? = null

    private var builtDialog: AlertDialog? = null

    private var lockTypeChooser: AlertDialog? = null

    private var timeColorSetting: KeyButton? = null

    private val formula = ""

    private fun refreshRightControls() {
        // Views may not be built yet; the check also keeps the !! below from failing.
        if (firstLevelPicker == null) return
        firstLevelPicker!!.setValue(settings.firstLevel)
        // Progress is written only when it differs, so a value that came from the seek bar is not
        // written back to it.
        if (firstLevelSeekBar!!.progress != settings.firstLevel) firstLevelSeekBar!!.progress = settings.firstLevel
        backPanel!!.setPosition(if (settings.firstLevel <= 0) 25 else 24, 0)
        // These flags live in the companion object and are shared by every instance. They make the
        // next draw rebuild.
        bitmapInvalid = true
        pickerDirty = true
    }

    private fun refreshLeftControls() {
        if (secondLevelPicker == null) return
        secondLevelPicker!!.setValue(settings.secondLevel)
        if (secondLevelSeekBar!!.progress != settings.secondLevel) secondLevelSeekBar!!.progress =
            settings.secondLevel
        secondLevelButton!!.setPosition(if (settings.secondLevel <= 0) 25 else 24, 0)
        bitmapInvalid = true
        pickerDirty = true
    }


    private var colorModel: KeyButton? = null

    private var alarmDialog: KeyButton? = null

    private var animationPanel: KeyButton? = null

    private var dateXSetting: KeyButton? = null

    private var bronzeSetting: KeyButton? = null

    private var selectorSlider: KeyButton? = null

    private var clockTotalSizeSetting: KeyButton? = null

    private var brightnessBar3: SeekBar? = null

    private var currentMode: Int = 0

    private var currentLevel: Int = 0

    private var currentStep: Int = 0

    private val ok2: String = ""

    /**
     * Runs only when dayYPicker exists; the picker and brightnessBar3 are both set from
     * pickerValue.
     */
    private fun updateFifthPicker() {
        dayYPicker?.let { picker ->
            picker.value = settings.pickerValue
            // brightnessBar3 and animationPanel must be non-null whenever dayYPicker is.
            brightnessBar3!!.progress = settings.pickerValue
            animationPanel!!.setPosition(if (settings.pickerValue == 0) {
                25
            } else {
                24
            }, 0)
            // This is raised after the controls take the new value.
            bitmapInvalid = true
        }
    }


    private var padTop: Int = 0

    private var borderWidth: Int = 0

    private var displayColor: Int = 0

    private var backgroundAlpha: Int = 0

    private var customText1Key: KeyButton? = null

    private var fontFamilyKey: KeyButton? = null

    private var showLunarSetting: KeyButton? = null

    private var marginSpinner: KeyButton? = null

    private var buttonLock: KeyButton? = null

    private var recentThemesRow: KeyButton? = null

    private var displayAmPmLabel: KeyButton? = null

    private var adBannerFrame: KeyButton? = null

    private var hourlyVibrateKey: KeyButton? = null

    private var dolphin: KeyButton? = null

    private var locationCase: KeyButton? = null

    private var enableAdCheckBox: KeyButton? = null

    private var showBatteryLevelSetting: KeyButton? = null

    private var emKardSetting: KeyButton? = null

    private var theAutoWallpaperOnPanel: KeyButton? = null

    private var activeWidget: KeyButton? = null

    private var secondsPanel: KeyButton? = null

    private var firstPickerRow: KeyButton? = null

    private var dayOfWeekRow: KeyButton? = null

    private var dayPanel2: KeyButton? = null

    private var colorPanel: KeyButton? = null

    private var displayAmAlt: KeyButton? = null

    private var displayPmAlt: KeyButton? = null

    private var handsWidgetA: KeyButton? = null

    private var handsWidgetB: KeyButton? = null

    private var seeMoreRow: KeyButton? = null

    private var zoomTodayKey: KeyButton? = null

    private var handsPreview: KeyButton? = null

    private var pickerPanel: PickerView? = null

    private var brightnessSlider: PickerPair? = null

    private var opacitySlider: PickerPair? = null

    private var secondSeekBar: SeekBar? = null

    private var handsSeekBar: SeekBar? = null

    private var thirdBar: SeekBar? = null

    private var thirdWidget: KeyButton? = null

    private var secondSliderA: PickerPair? = null

    private var secondBar: SeekBar? = null

    private var secondWidgetB: KeyButton? = null

    private var handsSlider: PickerPair? = null

    private var contrastBar: SeekBar? = null

    private var handsWidgetC: KeyButton? = null

    private var colorBar: SeekBar? = null

    private var exportNameField: ThemedEditText? = null

    private val settingsRequestCode: Int = importRequestCode

    private val backgroundRequestCode: Int = pickImageRequestCode

    private val pickRequestCode get() = openDialogId

    /**
     * The target is truncated by FileOutputStream before copying. A null source throws at the !!
     * before anything is opened.
     */
    @Throws(IOException::class)
    private fun copyFile(source: File?, target: File) {
        val input = FileInputStream(source!!)
        val output = FileOutputStream(target)
        val buf = ByteArray(1024)
        while (true) {
            val bytesRead = input.read(buf)
            // read returns -1 at end of stream, and this check also stops on 0.
            if (bytesRead <= 0) {
                break
            }
            output.write(buf, 0, bytesRead)
        }
        input.close()
        output.close()
    }

    /** Draws this screen's clock preview; the overlay's clock is drawn by the same routine. */
    private fun updateClock() = updateClock(this, window.decorView, handsPreview?.getBody())

    /**
     * The pattern is the same in the other apply*Slider methods. It does nothing until the slider
     * panel has been built. A value of 0 selects position 25 and any other value selects 24.
     */
    private fun applySecondSlider() {
        if (colorSlider == null) return
        colorSlider!!.setPickerValues(settings.secondSliderValue)
        // Progress is written only when it differs, so a value that came from this bar is not
        // written back to it.
        if (colorBar!!.progress != settings.secondSliderValue) {
            colorBar!!.progress = settings.secondSliderValue
        }
        if (settings.secondSliderValue == 0) {
            colorWidget!!.setPosition(25, 0)
        } else {
            colorWidget!!.setPosition(24, 0)
        }
        // Both flags are raised after every apply, even when the value did not change.
        bitmapInvalid = true
        pickerDirty = true
    }

    private fun getAdSize(): AdSize {
        val manager: WindowManager = windowManager
        val defaultDisplay: Display = manager.defaultDisplay
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        val density = metrics.density
        // The banner width is in dp, not pixels. For example, 1080 px at density 2.75 gives 392
        // dp.
        val adWidth = (metrics.widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun applyThirdSlider() {
        if (secondSliderA == null) return
        secondSliderA!!.setPickerValues(settings.thirdSliderValue)
        if (secondBar!!.progress != settings.thirdSliderValue) {
            secondBar!!.progress = settings.thirdSliderValue
        }
        if (settings.thirdSliderValue == 0) {
            secondWidgetB!!.setPosition(25, 0)
        } else {
            secondWidgetB!!.setPosition(24, 0)
        }
        bitmapInvalid = true
        pickerDirty = true
    }

    /**
     * The string is looked up by name at run time. getIdentifier returns 0 for an unknown name,
     * and then "" is returned.
     */
    private fun getStringResource(name: String): String {
        val context = this
        val res = context.resources
        val resId = res.getIdentifier(name, "string", context.packageName)
        return if (resId > 0) res.getString(resId) else ""
    }

    private fun applyFourthSlider() {
        if (handsSlider == null) return
        handsSlider!!.setPickerValues(settings.fourthSliderValue)

        if (contrastBar!!.progress != settings.fourthSliderValue) {
            contrastBar!!.progress = settings.fourthSliderValue
        }
        if (settings.fourthSliderValue == 0) {
            handsWidgetC!!.setPosition(25, 0)
        } else {
            handsWidgetC!!.setPosition(24, 0)
        }
        bitmapInvalid = true
        pickerDirty = true
    }

    // Copies the picked file into app storage according to the pending pick request
    private fun importFromUri(uri: Uri) {
        // A null cursor or an empty result skips the import entirely.
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                // "_display_name" is the standard openable display-name column. If the provider
                // lacks it, an empty name is saved.
                val columnIndex = it.getColumnIndex("_display_name")
                val displayName = if (columnIndex >= 0) it.getString(columnIndex) else ""
                val stream: InputStream? = contentResolver.openInputStream(uri)
                // pickRequestCode decides the destination. A code matching no branch ignores the
                // picked content. The 1006..1009 branches are tested before backgroundRequestCode
                // and settingsRequestCode, so a clash would go to the earlier branch.
                when (pickRequestCode) {
                    1006 -> {
                        // Fixed file names mean each import replaces the previous one of its kind.
                        val file = File(filesDir.toString(), "okdial1.png")
                        try {
                            // A null stream throws here and is caught below. Only this dial branch
                            // shows the error to the user; the other file branches only log it.
                            file.copyInputStreamToFile(stream!!)
                            settings.saveDialName(-1, displayName)
                            reloadDial()
                            Toast.makeText(this, getStringResource("Importsucceeded"), Toast.LENGTH_SHORT).show()
                            importCount++
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showMessage(e.toString())
                        }
                    }
                    1007 -> {
                        val file = File(filesDir.toString(), "okhours1.png")
                        try {
                            file.copyInputStreamToFile(stream!!)
                            settings.saveHourHandName(displayName)
                            reloadHands()
                            // The running lock-screen service is refreshed only when it exists, so
                            // the new hand also appears there.
                            if (OnLock_Service.service != null) {
                                OnLock_Service.updateHands(OnLock_Service.service)
                            }
                            Toast.makeText(this, getStringResource("Importsucceeded"), Toast.LENGTH_SHORT).show()
                            importCount++
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    1008 -> {
                        val file = File(filesDir.toString(), "okminutes1.png")
                        try {
                            file.copyInputStreamToFile(stream!!)
                            settings.saveMinuteHandName(displayName)
                            reloadHands()
                            if (OnLock_Service.service != null) {
                                OnLock_Service.updateHands(OnLock_Service.service)
                            }
                            Toast.makeText(this, getStringResource("Importsucceeded"), Toast.LENGTH_SHORT).show()
                            importCount++
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    1009 -> {
                        val file = File(filesDir.toString(), "okseconds1.png")
                        try {
                            file.copyInputStreamToFile(stream!!)
                            settings.saveSecondHandName(displayName)
                            reloadHands()
                            if (OnLock_Service.service != null) {
                                OnLock_Service.updateHands(OnLock_Service.service)
                            }
                            Toast.makeText(this, getStringResource("Importsucceeded"), Toast.LENGTH_SHORT).show()
                            importCount++
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    backgroundRequestCode -> {
                        val file = File(filesDir.toString(), "okbg1.png")
                        try {
                            file.copyInputStreamToFile(stream!!)
                            settings.saveBackgroundName(displayName)
                            reloadBackground()
                            showMessage(getStringResource("Importsucceeded"))
                            importCount++
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    settingsRequestCode -> {
                        // Settings are read from a second stream on the same uri, not from the
                        // stream opened above.
                        val settingsStream = contentResolver.openInputStream(uri)
                        if (!importSettings(settingsStream!!)) {
                            showMessage(getStringResource("none"))
                        } else {
                            // importPending is cleared only when importSettings reports success.
                            importPending = false
                            reloadSettings("")
                        }
                    }
                    // The font and lock-screen file dialogs also route their picks here (request
                    // code 42); each is stored as the in-app file browser stores it.
                    1002 -> {
                        val file = File(filesDir.toString(), "okfont1.ttf")
                        try {
                            file.copyInputStreamToFile(stream!!)
                            settings.setFontFile(-1, displayName)
                            setReady(true)
                            showMessage(getStringResource("Importsucceeded"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    1010 -> {
                        val file = File(filesDir.toString(), "settings_lockscreen.xml")
                        try {
                            file.copyInputStreamToFile(stream!!)
                            settings.setLockscreenFile(displayName)
                            applyFont(this, displayName.replace(Regex("[.][^.]+$"), ""))
                            reapplySettings(this, true)
                            showMessage(getStringResource("Importsucceeded"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    private fun applyFifthSlider() {
        if (pickerView == null) return
        pickerView!!.setPickerValues(settings.firstSliderValue)
        if (thirdBar!!.progress != settings.firstSliderValue) {
            thirdBar!!.progress = settings.firstSliderValue
        }
        if (settings.firstSliderValue == 0) {
            thirdWidget!!.setPosition(25, 0)
        } else {
            thirdWidget!!.setPosition(24, 0)
        }
        bitmapInvalid = true
        pickerDirty = true
    }


	private var areaW = 0

	private var areaH = 0

	private var analogPosXSetting: KeyButton? = null

	private var areaStartX = 0

	private var areaStartY = 0

	private var pickerSwitch: PickerPair? = null

	private var clockPanel: KeyButton? = null

	private var secondSlider: PickerPair? = null

	private var analogOffsetX = 0

	private var customTextSetting: KeyButton? = null

	private var textButton: KeyButton? = null

	private var secondSliderPicker: KeyButton? = null

	private var analogOffsetY = 0

	private var analogPosXPicker: ValuePicker? = null

	private var customDateSetting: KeyButton? = null

	private var brightnessBar4: SeekBar? = null

	private var dayPicker: KeyButton? = null

	private var advancedSectionRow: KeyButton? = null

	private var handsPickerY: WheelPicker? = null

	private var analogPosYPicker: ValuePicker? = null

	private var dateFormatInput: ThemedEditText? = null

	private var dateFormatPreview: Row? = null

	private var timeImage: ImageView? = null

	private var dateImage: ImageView? = null

	private var thirdPicker: WheelPicker? = null

	private var pickerSeekBar: SeekBar? = null

	private var cachedBitmap: Bitmap? = null

	private var cornerRadius = 0

	private var deferredHandler: Handler? = null

	private var edgeHeightSetting: KeyButton? = null

	private var keyPanel: KeyButton? = null

	private val fileNames = ArrayList<String>()

	private val deferredUpdate: Runnable = updateClockTick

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
		cursor?.use { uriCursor ->
			if (uriCursor.moveToFirst()) {
				val columnIndex = uriCursor.getColumnIndex("_display_name")
				// A missing _display_name column yields an empty name, so the lookup below targets
				// the export dir itself.
				val displayName: String = if (columnIndex >= 0) {
					uriCursor.getString(columnIndex)
				} else {
					""
				}
				val outputStream: OutputStream? = contentResolver.openOutputStream(uri)
				val printStream = PrintStream(outputStream)
				handleExportName(displayName)
				val exportedFile = File(getExportDir(this).path, displayName)
				// If no file with that name exists in the export dir, nothing is written, but the
				// stream is still flushed and closed.
				if (exportedFile.exists()) {
					printStream.write(exportedFile.readBytes())
					showToast(localize("Exportsuccessful"))
				}
				printStream.flush()
				printStream.close()
			}
		}
	}

	private fun syncFirstSlider() {
		val pickerPair = pickerSwitch ?: return
		pickerPair.setPickerValues(firstSliderLevel)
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
		val pickerPair = secondSlider ?: return
		pickerPair.setPickerValues(secondSliderLevel)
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
				when (openDialogId) {
					1006, 1007, 1008, 1009, pickImageRequestCode -> {
						if ((filename.lowercase(Locale.getDefault()).endsWith(".png".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".jpg".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".gif".lowercase(Locale.getDefault()))) &&
							f.length() < 1048576
						) {
							true
						} else f.isDirectory
					}

					importRequestCode, 1010 -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$backupExtension") || f.isDirectory
					}

					exportRequestCode -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$backupExtension") || f.isDirectory
					}

					else -> {
						if (openDialogId == 1002) {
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
				when (openDialogId) {
					1006, 1007, 1008, 1009, pickImageRequestCode -> {
						if ((filename.lowercase(Locale.getDefault()).endsWith(".png".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".jpg".lowercase(Locale.getDefault())) || filename.lowercase(Locale.getDefault())
								.endsWith(".gif".lowercase(Locale.getDefault()))) &&
							f.length() < 1048576
						) {
							true
						} else f.isDirectory
					}

					importRequestCode, 1010 -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$backupExtension") || f.isDirectory
					}

					exportRequestCode -> {
						filename.lowercase(Locale.getDefault()).endsWith(".$backupExtension") || f.isDirectory
					}

					else -> {
						if (openDialogId == 1002) {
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
		val pickerWheel: NumberPicker = thirdPicker ?: return
		pickerWheel.value = thirdPickerLevel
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

    private var seekBar: SeekBar? = null

    private lateinit var dialogTitleLabel: Row

    private var dialogBody: Panel? = null

    private var dialogTextField: ThemedEditText? = null

    private var pickerWidget: ValuePicker? = null

    private var seekBar2: SeekBar? = null

    private var toggleKey: Panel? = null

    private var storagePanel: Panel? = null

    private fun syncPickers() {
        // Does nothing until the picker exists. Once it does, seekBar2 and toggleKey must also be
        // set, or the !! calls throw.
        if (pickerWidget == null) return

        val theme = settings
        pickerWidget!!.setValue(theme.pickerValue())
        if (seekBar2!!.progress != theme.pickerValue()) {
            seekBar2!!.progress = theme.pickerValue()
        }

        // Position 24 when the value is positive, and 25 for zero or below.
        toggleKey!!.setPosition(
            if (theme.pickerValue() > 0) 24 else 25,
            0
        )
        bitmapInvalid = true
    }


    private fun restoreEntries() {
        // Rebuilds the list from empty. The parent entry takes index -1, ahead of theme entries
        // indexed from 0.
        storagePanel!!.clearChildren()
        // Offer a parent entry unless already at the top directory
        if (getExportDir(this).path != getExternalFilesDir(null)!!.absolutePath.toString()) {
            addEntry(-1, "..//")
        }
        val names = themeNames!!
        for (i in names.indices) {
            addEntry(i, names[i])
        }
    }


    private var seekBarJ2:SeekBar?=null

    private var cellSize2 = 0

    private var pickerI2:PickerView? = null

    private var colorLayout: KeyButton? = null

    private var buttonLayout: KeyButton? = null

    private var analogDateSetting: KeyButton? = null

    private var backButton: KeyButton? = null

    private var keyD0: KeyButton? = null

    private fun addEntry(index: Int, title: String) {
        val fileButton = KeyButton(this)
        val icon = ImageView(this)
        val titleLabel = LabelView(this).apply {
            setTextSize2(20f)
            label.gravity = Gravity.LEFT
            label.text = title
        }

        // The icon drawable depends only on whether the entry is a directory under the export dir.
        val fileType = if (File(getExportDir(this).path + "//" + title + "//").isDirectory) "folder" else "file"
        icon.setBackgroundResource(getDrawableId(this, fileType))

        fileButton.body.addView(
            icon,
            createLayoutParams(unitSize, 0, (OnLock_Service.screenWidthPx * 0.15f).toInt())
        )
        fileButton.addLabel(
            titleLabel,
            createLayoutParams(unitSize, 0, (OnLock_Service.screenWidthPx * 0.55f).toInt())
        )
        // The container id carries the entry index for the click handler. -1 means "go to the
        // parent directory"; any other value indexes the theme-name list.
        fileButton.container.id = index
        fileButton.container.setOnClickListener(
            OnClickListener { v: View ->
                val action = v.getId()

                // Resolve the tapped entry to a path and file; any failure ignores the tap.
                val (targetPath, targetFile) = try {
                    when (action) {
                        -1 -> {
                            val path = getExportDir(this).path
                            // Cuts off the last path segment, so "/a/b" opens "/a". A separator at
                            // position 0 or none at all means there is no parent to go to.
                            val lastSeparator = path.lastIndexOf("/")
                            if (lastSeparator <= 0) return@OnClickListener
                            val parentPath = path.substring(0, lastSeparator)
                            parentPath to File(parentPath + "//")
                        }

                        else -> {
                            val themes = getThemeNames(this)!!
                            // Only the upper bound is checked here. A negative id other than -1
                            // throws on indexing and is swallowed by the catch below.
                            if (action >= themes.size) return@OnClickListener
                            val themeName = getThemeNames(this)!![action]
                            themeName to File(getExportDir(this).path + "//" + themeName + "//")
                        }
                    }
                } catch (e: Exception) {
                    return@OnClickListener
                }

                // A directory is opened; a file is handled by the current picker mode.
                if (targetFile.isDirectory && targetFile.exists()) {
                    try {
                        setDownloadDir(this, targetFile)

                        callListPickerFiles(this)
                        callRestoreEntries(this)
                        // The title shows the accepted file types and the current folder.

                        when (getOpenDialogId(this)) {

                            // The branch values are evaluated in order and the first match wins.
                            // If getPickImageRequestCode or getImportRequestCode returns one of the literal codes, the
                            // earlier branch takes it.
                            1006, 1007, 1008, 1009, getPickImageRequestCode(this) -> {
                                getTitleCell(this)!!.label.text =
                                    localizeText(this, "_1MBorlessPNGJPGGIFfiles") + "\n" +
                                            getExportDir(this).path
                            }

                            getImportRequestCode(this), 1010 -> {
                                getTitleCell(this)!!.label.text =
                                    localizeText(this, "ImportConfigOld") + "\n" + getExportDir(this).path
                            }

                            1002 -> {
                                getTitleCell(this)!!.label.text =
                                    ".ttf .otf Fonts Files\n" + getExportDir(this).path
                            }

                            else -> {
                                getTitleCell(this)!!.label.text =
                                    localizeText(this, "ExportConfig") + "\n" + getExportDir(this).path
                            }
                        }
                    } catch (e: Exception) {
                        // A failure here is logged; the already-changed download directory is
                        // kept.
                        e.printStackTrace()
                    }
                } else if (targetFile.isFile) {


                    // A picked file is handled according to the current getOpenDialogId code.
                    // Codes with no branch ignore the file.
                    when (getOpenDialogId(this)) {
                        getExportRequestCode(this) -> {
                            // Takes the last dot-separated segment as the extension. Trailing
                            // empty segments are dropped first, so "a.png." yields "png". A name
                            // with no dot yields the whole name.
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            if (isValidName(this, extension)) {
                                // Strips only the final extension from the entry title, not from a
                                // full path. For example, "my.theme.png" becomes "my.theme".
                                val nameWithoutExt = targetPath.replace(Regex("[.][^.]+$"), "")
                                getBackupNameField(this)!!.editText.setText(nameWithoutExt)
                            }
                        }

                        getPickImageRequestCode(this), 1006, 1007, 1008, 1009 -> {
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            // The match ignores case and uses endsWith, so "PNG" and "xjpg" both
                            // pass.
                            if (extension.endsWith("png", true) || extension.endsWith(
                                    "jpg",
                                    true
                                ) || extension.endsWith("gif", true)
                            ) {
                                // Each code copies the file to its own fixed name in filesDir, so
                                // a new import overwrites the previous one. Settings keep the
                                // original file name, not the copied one.
                                if (getOpenDialogId(this) == 1006) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okdial1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setDialImage(-1, targetFile.getName())
                                        reloadBitmapB(this)
                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // If getDialog returns null, the !! throws into the catch
                                        // below. The toast has already shown by then, but mode is
                                        // not incremented.
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getOpenDialogId(this) == 1007) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(),
                                        "okhours1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setHoursImage(targetFile.getName())

                                        reloadBackground(this)
                                        // The running service is refreshed only while it holds an
                                        // app context.
                                        if (OnLock_Service.appContext != null) {
                                            OnLock_Service.applyAppContext(OnLock_Service.appContext)
                                        }

                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getOpenDialogId(this) == 1008) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okminutes1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setMinutesImage(targetFile.getName())
                                        reloadBackground(this)
                                        if (OnLock_Service.appContext != null) {
                                            OnLock_Service.applyAppContext(OnLock_Service.appContext)
                                        }
                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getOpenDialogId(this) == 1009) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okseconds1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setSecondsImage(targetFile.getName())
                                        reloadBackground(this)
                                        if (OnLock_Service.appContext != null) {
                                            OnLock_Service.applyAppContext(OnLock_Service.appContext)
                                        }
                                        Toast.makeText(
                                            v.getContext(),
                                            localizeText(
                                                this,
                                                "Importsucceeded"
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                } else if (getOpenDialogId(this) == getPickImageRequestCode(this)) {
                                    val destFile = File(
                                        v.getContext().filesDir.toString(), "okbg1.png"
                                    )
                                    try {
                                        copyBackgroundFile(this, targetFile, destFile)
                                        settings.setBackgroundImage(targetFile.getName())
                                        refreshDisplay(this)
                                        showToastStatic(
                                            this,
                                            localizeText(this, "Importsucceeded")
                                        )
                                        val dialog = getDialog(this)!!
                                        dialog.dismiss()
                                        mode = mode + 1
                                    } catch (ignored: Exception) {
                                        ignored.printStackTrace()
                                    }
                                }
                            }
                        }

                        1010 -> {
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            // Accepts only files whose extension equals getBackupExtension exactly, with
                            // no case folding.
                            if (extension == getBackupExtension(this)) {
                                val destFile = File(
                                    v.getContext().filesDir.toString(),
                                    "settings_lockscreen.xml"
                                )
                                try {
                                    // The copy comes first, so the settings calls below read the
                                    // newly written file.
                                    copyBackgroundFile(this, targetFile, destFile)
                                    settings.setLockscreenFile(targetPath)
                                    val nameWithoutExt = targetPath.replace(Regex("[.][^.]+$"), "")
                                    applyFont(this, nameWithoutExt)
                                    reapplySettings(this, true)
                                    showToastStatic(this, localizeText(this, "Importsucceeded"))
                                    // Here mode is incremented before the dialogs are dismissed,
                                    // so a null dialog still leaves the counter advanced.
                                    mode = mode + 1
                                    val dialog = getDialog(this)!!
                                    dialog.dismiss()
                                    // Both the file dialog and the info dialog must be non-null; a
                                    // null one throws and is only logged.
                                    val dialog2 = getInfoDialog(this)!!
                                    dialog2.dismiss()
                                } catch (ignored: Exception) {
                                    ignored.printStackTrace()
                                }
                            }
                        }

                        getImportRequestCode(this) -> {
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            if (extension == getBackupExtension(this)) {
                                val destFile = File(
                                    v.getContext().filesDir.toString(), "settings.xml"
                                )
                                try {
                                    // Unlike the 1010 branch, this path does not change mode or
                                    // reapply settings.
                                    copyBackgroundFile(this, targetFile, destFile)
                                    val nameWithoutExt = targetPath.replace(Regex("[.][^.]+$"), "")
                                    showMessage(this, nameWithoutExt)
                                    val dialog = getDialog(this)!!
                                    dialog.dismiss()
                                } catch (ignored: Exception) {
                                    ignored.printStackTrace()
                                }
                            }
                        }

                        1002 -> {
                            val extension = targetFile.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.last()
                            if (extension.endsWith("ttf", true) || extension.endsWith(
                                    "otf",
                                    true
                                )
                            ) {
                                val destFile = File(
                                    v.getContext().filesDir.toString(), "okfont1.ttf"
                                )
                                try {
                                    copyBackgroundFile(this, targetFile, destFile)
                                    settings.setFontFile(-1, targetFile.getName())
                                    // Flags the new font as ready only after the copy and the
                                    // settings update succeed.
                                    setReady(true)
                                    showToastStatic(this, localizeText(this, "Importsucceeded"))
                                    val dialog = getDialog(this)!!
                                    dialog.dismiss()
                                } catch (ignored: Exception) {
                                    ignored.printStackTrace()
                                }
                            }
                        }
                    }
                }
            })
        // The row goes into storagePanel, which must already be set; a null storagePanel throws
        // here.
        storagePanel!!.addChildNotClickable(
            fileButton,
            createLayoutParams(unitSize, 0, (OnLock_Service.screenWidthPx * 0.7f).toInt()),
            false
        )

        // The theme is reapplied after every added entry.
        applyTheme()
    }

    private var firstKeyEmitter: KeyButton? = null

    private var ampmPicker: ValuePicker? = null

    private var edgeSeekBar: SeekBar? = null

    private var analogXLabel: KeyButton? = null

    private var weekdayRow: DisplayView? = null

    private var accessibilityView: ImageView? = null

    private var settingsSwitch: ImageView? = null

    private var keyEmitterQ: KeyButton? = null

    private var handsLengthSetting: KeyButton? = null

    private var secondaryKeyEmitter: KeyButton? = null

    private var auxiliaryKeyEmitter: KeyButton? = null

    private var fourthPicker: ValuePicker? = null

    private var fourthSeekBar: SeekBar? = null

    private var keyEmitterX: KeyButton? = null

    private var fourthKeyEmitter: KeyButton? = null

    private var keyEmitterY: KeyButton? = null

    private var keyEmitterB: KeyButton? = null

    private var clockPicker: ValuePicker? = null

    private var level: Int = 0

    private var offset: Int = 0

    private var firstValue: Int = 0

    private var currentValue: Int = 0

    /**
     * True when either the calling process or this one holds write access to external storage.
     */
    private fun hasStoragePermission(): Boolean {
        return checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
    }

    private fun updateFirstPicker() {
        // Returns early until the pickers exist; the other picker updates do the same.
        val clockPicker = this.clockPicker ?: return
        val i = settings.firstPickerValue()
        clockPicker.value = i
        // The bar is written only when it differs, so an update started by the bar does not set
        // the same progress again.
        if (brightnessBar!!.progress != i) {
            brightnessBar!!.progress = i
        }
        (if (i == 0) firstKeyEmitter!!.setPosition(25, 0) else  firstKeyEmitter!!.setPosition(24, 0))
        // Every picker update sets this shared flag, so the bitmap is redrawn after any setting
        // changes.
        bitmapInvalid = true
    }

    private fun updateSecondPicker() {
        val ampmPicker = this.ampmPicker ?: return
        val i = settings.secondPickerValue()
        ampmPicker.value = i
        if (edgeSeekBar!!.progress != i) {
            edgeSeekBar!!.progress = i
        }
        // Unlike the first and fourth pickers, negative values also take position 25 here.
        if (i <= 0) {
            analogXLabel!!.setPosition(25, 0)
        } else {
            analogXLabel!!.setPosition(24, 0)
        }
        (if (settings.isSecondPickerEnabled()) closeButton!!.setPosition(24, 0) else closeButton!!.setPosition(25, 0))
        bitmapInvalid = true
    }

    private fun updateThirdPicker() {
        val edgePosXPicker = this.edgePosXPicker ?: return
        val i = settings.thirdPickerValue()
        edgePosXPicker.value = i
        if (brightnessBar4!!.progress != i) {
            brightnessBar4!!.progress = i
        }
        // Always position 24, whatever the value.
        backgroundPicker!!.setPosition(24, 0)
        bitmapInvalid = true
    }

    private fun updateFourthPicker() {
        val fourthPicker = this.fourthPicker ?: return
        val i = settings.fourthPickerValue()
        fourthPicker.value = i
        if (fourthSeekBar!!.progress != i) {
            fourthSeekBar!!.progress = i
        }
        (if (i == 0) fourthKeyEmitter!!.setPosition(25, 0) else fourthKeyEmitter!!.setPosition(24, 0))
        bitmapInvalid = true
        // Only the fourth picker also sets this flag.
        pickerDirty = true
    }

    private fun textSizeFor(i: Int): Int {
        // Values above 20 get the smaller size, so 21 gives 16 and 20 gives 20.
        return if (i > 20) 16 else 20
    }

    private var auxPanel: KeyButton? = null

    private var buttonPanelB: KeyButton? = null

    private var keyB1: KeyButton? = null

    private var keyC1: KeyButton? = null

    private var alwaysClockSetting: KeyButton? = null

    private var anglePanelA: KeyButton? = null

    private var keyI1: KeyButton? = null

    private var fnColorRow: KeyButton? = null

    private var buttonJ1: KeyButton? = null

    private var keyColorSetting: KeyButton? = null

    private var buttonK1: KeyButton? = null

    private var keyL1: KeyButton? = null

    private var cancelButton: KeyButton? = null

    private var keyColorRow: KeyButton? = null

    private var keyO0: KeyButton? = null

    private var keyP0: KeyButton? = null

    private var buttonP1: KeyButton? = null

    private var keyPanelQ0: KeyButton? = null

    private var buttonR1: KeyButton? = null

    private var buttonS1: KeyButton? = null

    private var customSecondsSetting: KeyButton? = null

    private var keyPanelV1: KeyButton? = null

    private var buttonX1: KeyButton? = null

    private var buttonY1: KeyButton? = null

    private var keyPanelA1: KeyButton? = null

    private var viewA2: KeyButton? = null

    private var viewB2: KeyButton? = null

    private var buttonC2: KeyButton? = null

    private var keyPanelD1: KeyButton? = null

    private var keyPanelD2: KeyButton? = null

    private var keyPanelE1: KeyButton? = null

    private var keyPanelE2: KeyButton? = null

    private var keyPanelF1b: KeyButton? = null

    private var keyPanelF2: KeyButton? = null

    private var keyPanelG2: KeyButton? = null

    private var colorSlots: KeyButton? = null

    private var buttonH2Alt: KeyButton? = null

    private var colorPickerDialog: AlertDialog? = null

    private var keyPanelI2: KeyButton? = null

    private var buttonJ2: KeyButton? = null

    private var keyPanelK2b: KeyButton? = null

    private var viewL1: KeyButton? = null

    private var viewL2: KeyButton? = null

    private var viewM1: KeyButton? = null

    private var buttonM2: KeyButton? = null

    private var viewN2: KeyButton? = null

    private var viewO2: KeyButton? = null

    private var buttonP2: KeyButton? = null

    private var buttonQ1: KeyButton? = null

    private var viewQ2: KeyButton? = null

    private var dayPicker2: ValuePicker? = null

    private var progressSeekBar: SeekBar? = null

    private var pickerValueKey: KeyButton? = null

    private var cellRow: KeyButton? = null

    private var keyPanelY1b: KeyButton? = null

    private var horizontalRow: KeyButton? = null

    /**
     * Every KeyButton panel except digitPanel, colorSlots and pickerValueKey is set to GONE, so it
     * takes no layout space. rightIcon, dayPicker2 and progressSeekBar are left as they are.
     * Fields not yet assigned are skipped through the safe call, so this can run before the views
     * are bound.
     */
    private fun hideAllViews() {
        // the rows the builders add under their own names
        settingsList?.layout()?.let { list -> for (i in 0 until list.childCount) list.getChildAt(i).visibility = View.GONE }
        basePanel?.setVisibility(View.GONE)
        advancedSectionRow?.setVisibility(View.GONE)
        alarmDialog?.setVisibility(View.GONE)
        customTextSetting?.setVisibility(View.GONE)
        keyColorRow?.setVisibility(View.GONE)
        customText2Setting?.setVisibility(View.GONE)
        customFontSetting?.setVisibility(View.GONE)
        buttonR1?.setVisibility(View.GONE)
        buttonS1?.setVisibility(View.GONE)
        customSecondsSetting?.setVisibility(View.GONE)
        alarmPicker?.setVisibility(View.GONE)
        keyPanelV1?.setVisibility(View.GONE)
        buttonX1?.setVisibility(View.GONE)
        buttonY1?.setVisibility(View.GONE)
        batteryLabel?.setVisibility(View.GONE)
        buttonC2?.setVisibility(View.GONE)
        keyboardColorRow?.setVisibility(View.GONE)
        buttonSizeButton?.setVisibility(View.GONE)
        handsLengthSetting?.setVisibility(View.GONE)
        viewA2?.setVisibility(View.GONE)
        viewB2?.setVisibility(View.GONE)
        horizontalRow?.setVisibility(View.GONE)
        auxPanel?.setVisibility(View.GONE)
        viewM1?.setVisibility(View.GONE)
        ampmPanel?.setVisibility(View.GONE)
        keyC1?.setVisibility(View.GONE)
        buttonSizeRow?.setVisibility(View.GONE)
        gridPanel?.setVisibility(View.GONE)
        backupColors?.setVisibility(View.GONE)
        keyI1?.setVisibility(View.GONE)
        buttonJ1?.setVisibility(View.GONE)
        buttonK1?.setVisibility(View.GONE)
        keyL1?.setVisibility(View.GONE)
        keyPanelF2?.setVisibility(View.GONE)
        keyPanelG2?.setVisibility(View.GONE)
        buttonH2Alt?.setVisibility(View.GONE)
        keyPanelI2?.setVisibility(View.GONE)
        buttonJ2?.setVisibility(View.GONE)
        keyPanelK2b?.setVisibility(View.GONE)
        anglePanelA?.setVisibility(View.GONE)
        edgeHeightSetting?.setVisibility(View.GONE)
        viewL1?.setVisibility(View.GONE)
        dateXSetting?.setVisibility(View.GONE)
        colorModel?.setVisibility(View.GONE)
        dayPanel2?.setVisibility(View.GONE)
        keyPanelY1b?.setVisibility(View.GONE)
        colorConfig?.setVisibility(View.GONE)
        buttonRowCell?.setVisibility(View.GONE)
        fnColorRow?.setVisibility(View.GONE)
        keyColorSetting?.setVisibility(View.GONE)
        fnTextRow?.setVisibility(View.GONE)
        backgroundRow?.setVisibility(View.GONE)
        cancelButton?.setVisibility(View.GONE)
        keyO0?.setVisibility(View.GONE)
        keyP0?.setVisibility(View.GONE)
        keyPanelQ0?.setVisibility(View.GONE)
        dayOfWeekRow?.setVisibility(View.GONE)
        autoHideSetting?.setVisibility(View.GONE)
        dbclkSetting?.setVisibility(View.GONE)
        batterySetting?.setVisibility(View.GONE)
        dayPicker?.setVisibility(View.GONE)
        handsWidgetA?.setVisibility(View.GONE)
        calendarPanel?.setVisibility(View.GONE)
        analogPosYSetting?.setVisibility(View.GONE)
        keyPanelA1?.setVisibility(View.GONE)
        colorLayout?.setVisibility(View.GONE)
        keyD0?.setVisibility(View.GONE)
        advancedSectionPanel?.setVisibility(View.GONE)
        alwaysClockSetting?.setVisibility(View.GONE)
        analogDateSetting?.setVisibility(View.GONE)
        buttonPanelB?.setVisibility(View.GONE)
        alarmControl?.setVisibility(View.GONE)
        keyPanelD2?.setVisibility(View.GONE)
        keyPanelE2?.setVisibility(View.GONE)
        resetRow?.setVisibility(View.GONE)
        keyPanelD1?.setVisibility(View.GONE)
        keyPanelF1b?.setVisibility(View.GONE)
        clockTotalSizeSetting?.setVisibility(View.GONE)
        buttonQ1?.setVisibility(View.GONE)
        buttonRow?.setVisibility(View.GONE)
        fontSize1Setting?.setVisibility(View.GONE)
        cellRow?.setVisibility(View.GONE)
        viewL2?.setVisibility(View.GONE)
        buttonM2?.setVisibility(View.GONE)
        viewN2?.setVisibility(View.GONE)
        viewO2?.setVisibility(View.GONE)
        titleBar?.setVisibility(View.GONE)
        buttonP2?.setVisibility(View.GONE)
        viewQ2?.setVisibility(View.GONE)
        analogPosXSetting?.setVisibility(View.GONE)
        keyB1?.setVisibility(View.GONE)
        adRow?.setVisibility(View.GONE)
        keyPanelE1?.setVisibility(View.GONE)
        dateControl?.setVisibility(View.GONE)
        handsWidgetB?.setVisibility(View.GONE)
        buttonP1?.setVisibility(View.GONE)
    }

    /**
     * Pushes the current settings value into dayPicker2 and progressSeekBar, then positions
     * pickerValueKey by whether that value is zero. It ends by raising both shared flags so the
     * change is picked up afterwards.
     */
    private fun syncPickerAndSeekBar() {
        // With no dayPicker2 the method does nothing, and neither bitmapInvalid nor pickerDirty is
        // raised.
        val localDayPicker2 = dayPicker2 ?: return
        localDayPicker2.setValue(settings.factory())
        // When dayPicker2 is set, progressSeekBar and pickerValueKey must be too; either being
        // null throws here, after dayPicker2 has already been updated.
        val localProgressSeekBar = progressSeekBar!!
        // The progress is written only when it differs from the value already shown.
        if (localProgressSeekBar.getProgress() != settings.factory()) {
            localProgressSeekBar.progress = settings.factory()
        }
        val localPickerValueKey = pickerValueKey!!
        // A zero value gets a different position from every other value, negatives included.
        if (settings.factory() == 0) {
            localPickerValueKey.setPosition(25, 0)
        } else {
            localPickerValueKey.setPosition(24, 0)
        }
        bitmapInvalid = true
        pickerDirty = true
    }

    private var pendingValue = 0

    private var extraRow: Panel? = null

    private var topSizeSeek: SeekBar? = null

    private var shortNumberToggle: Panel? = null

    private var savedValue = 0

    private var bgColorSection: Panel? = null

    private var weekdayStyleSection: Panel? = null

    private var topSizeButton: Panel? = null

    private var saveLandscapeToggle: Panel? = null

    private var textColorSection: Panel? = null

    private var fontAdjustSection: Panel? = null

    private var bottomSizePicker: ValuePicker? = null

    private var edgeBarToggle: Panel? = null

    private var okButtonColorSection: Panel? = null

    private var bottomSizeSeek: SeekBar? = null

    private var systemVolumeToggle: Panel? = null

    private var lastValue = 0

    private var keyTextColorSection: Panel? = null

    private var bottomSizeButton: Panel? = null

    private var hideLandToggle: Panel? = null

    private var edgeColorSection: Panel? = null

    private var textBorderWidthSection: Panel? = null

    private var needleColorToggle: Panel? = null

    private var baseValue = 0

    private var statusBgSection: Panel? = null

    private var oledSection: Panel? = null

    private var sizeSeek: SeekBar? = null

    private var dialColorToggle: Panel? = null

    private var offsetValue = 0

    private var hourHandSection: Panel? = null

    private var statusSection: Panel? = null

    private var sizeButton: Panel? = null

    private var oneLineToggle: Panel? = null

    private var limitValue = 0

    private var edgeWidthSection: Panel? = null

    private var upsideDownToggle: Panel? = null

    private var stepValue = 0

    private var hiddenRow: Panel? = null

    private var edgeHeightSection: Panel? = null

    private var dialAlphaPicker: ValuePicker? = null

    private var buttonSpacingSection: Panel? = null

    private var dialAlphaSeek: SeekBar? = null

    private var markValue = 0

    private var spareRow: Panel? = null

    private var longClickHideSection: Panel? = null

    private var quartzToggle: Panel? = null

    private var dialAlphaButton: Panel? = null

    private var reserveRow: Panel? = null

    private var standbyRow: Panel? = null

    private var englishToggle: Panel? = null

    private var handsAlphaPicker: ValuePicker? = null

    private var minuteHandSection: Panel? = null

    private var idleRow: Panel? = null

    private var handsAlphaSeek: SeekBar? = null

    private var secondHandSection: Panel? = null

    private var shakeSection: Panel? = null

    private var batteryToggle: Panel? = null

    private var handsAlphaButton: Panel? = null

    private var weekdayBgSection: Panel? = null

    private var onlyHomeSection: Panel? = null

    private var mediaVolumeToggle: Panel? = null

    private var weekdayXPickers: PickerPair? = null

    private var weekdayBorderSection: Panel? = null

    private var showVolumeSection: Panel? = null

    private var batteryTempToggle: Panel? = null

    private var weekdayXSeek: SeekBar? = null

    private var modeValue = 0

    private var weekdayTextSection: Panel? = null

    private var overallSizePicker: ValuePicker? = null

    /**
     * Builds every settings row once and appends the rows to settingsList. It returns false
     * without doing anything if the rows already exist.
     */
    private fun buildSettingsViews(): Boolean {
        // sizeSection is the first view this method creates. A non-null value means the views were
        // already built, so the method returns false without adding a second copy of every row to
        // settingsList.
        if (sizeSection != null) {
            return false
        }
        // These two sizes are shared by every slider row. With the default rowHeight of 150,
        // thumbSize is (150*0.45).toInt() = 67. On a 1080-wide screen, seekWidth is 1080 - 300 =
        // 780. Each slider row is then a 150 button, a 780 seek bar and a 150 picker, which
        // exactly fills the screen width.
        val thumbSize = (rowHeight * 0.45f).toInt()
        val seekWidth = OnLock_Service.screenWidth - rowHeight * 2
        // This must stay the first assignment, because the guard above uses it as the marker that
        // building has started.
        sizeSection = Panel(this)
        val sizeControls = Panel(this)
        val sizeLabel = Label(this)
        sizeSeek = SeekBar(this)
        sizePicker = ValuePicker(this)
        // The size picker and its seek bar both run from 0 to 120.
        sizePicker!!.setWrapSelectorWheel(false)
        sizePicker!!.setMaxValue(120)
        sizePicker!!.setMinValue(0)
        // -16777216 is 0xFF000000, opaque black in Android's ARGB int form. Every picker on this
        // screen uses it.
        setPickerTextColor(sizePicker!!, -16777216)
        sizePicker!!.setOnValueChangedListener(SizePickerListener)
        sizeButton = Panel(this)
        sizeControls.clearStyle()
        val sizeText = localized("size")
        sizeLabel.setTextSize(textSizeFor(sizeText.length))
        sizeLabel.textView().setText(sizeText)
        // Gravity 17 is Gravity.CENTER, which centres the text on both axes. All labels on this
        // screen use it.
        sizeLabel.textView().setGravity(17)
        sizeSection!!.clearStyle()
        sizeSection!!.setDirection(1)
        sizeSection!!.addLabel(sizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        sizeSection!!.addPanel(sizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        sizeButton!!.frame().setOnClickListener(SizeButtonListener)
        sizeSeek!!.setMax(120)
        sizeSeek!!.setOnSeekBarChangeListener(SizeSeekListener())
        sizeControls.addInline(sizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        sizeControls.addInline(wrapSeekBar(sizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        sizeControls.layout().addView(sizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        // The clock preview heads the list: applySettings inflates the widget layout into it, and updateClock draws it on every tick
        analogDigitalPanel = Panel(this)
        secondaryPanel = Panel(this)
        settingsList!!.addPanel(analogDigitalPanel!!, layoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, OnLock_Service.screenWidth), false)
        // Slider sections are one and a half rows tall because they stack a half-height label
        // (rowHeight / 2) above a full-height control row (rowHeight). With 150 that is 75 + 150 =
        // 225, the same value that (150 * 1.5).toInt() gives.
        settingsList!!.addPanel(sizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        weekdayBgSection = Panel(this)
        weekdayBorderSection = Panel(this)
        weekdayTextSection = Panel(this)
        dateBgSection = Panel(this)
        dateBorderSection = Panel(this)
        dateTextSection = Panel(this)
        val weekdayBgLabel = Label(this)
        val weekdayBgText = localized("dayoftheweek") + " " + localized("Backgroundcolor")
        weekdayBgLabel.setTextSize(textSizeFor(weekdayBgText.length))
        weekdayBgLabel.textView().setText(weekdayBgText)
        weekdayBgLabel.textView().setGravity(17)
        weekdayBgSwatch = ImageView(this)
        val weekdayBorderLabel = Label(this)
        val weekdayBorderText = localized("dayoftheweek") + " " + localized("Bordercolor")
        weekdayBorderLabel.setTextSize(textSizeFor(weekdayBorderText.length))
        weekdayBorderLabel.textView().setText(weekdayBorderText)
        weekdayBorderLabel.textView().setGravity(17)
        weekdayBorderSwatch = ImageView(this)
        val weekdayTextLabel = Label(this)
        val weekdayTextText = localized("dayoftheweek") + " " + localized("textcolor")
        weekdayTextLabel.setTextSize(textSizeFor(weekdayTextText.length))
        weekdayTextLabel.textView().setText(weekdayTextText)
        weekdayTextLabel.textView().setGravity(17)
        weekdayTextSwatch = ImageView(this)
        val dateBgLabel = Label(this)
        val dateBgText = localized("Date") + " " + localized("Backgroundcolor")
        dateBgLabel.setTextSize(textSizeFor(dateBgText.length))
        dateBgLabel.textView().setText(dateBgText)
        dateBgLabel.textView().setGravity(17)
        dateBgSwatch = ImageView(this)
        val dateBorderLabel = Label(this)
        val dateBorderText = localized("Date") + " " + localized("Bordercolor")
        dateBorderLabel.setTextSize(textSizeFor(dateBorderText.length))
        dateBorderLabel.textView().setText(dateBorderText)
        dateBorderLabel.textView().setGravity(17)
        dateBorderSwatch = ImageView(this)
        val dateTextLabel = Label(this)
        val dateTextText = localized("Date") + " " + localized("textcolor")
        dateTextLabel.setTextSize(textSizeFor(dateTextText.length))
        dateTextLabel.textView().setText(dateTextText)
        dateTextLabel.textView().setGravity(17)
        dateTextSwatch = ImageView(this)
        val weekdayBgRow = Panel(this)
        val weekdayBorderRow = Panel(this)
        val weekdayTextRow = Panel(this)
        val dateBgRow = Panel(this)
        val dateBorderRow = Panel(this)
        val dateTextRow = Panel(this)
        weekdayBgRow.setDirection(1)
        weekdayBgRow.addLabel(weekdayBgLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayBgRow.layout().addView(weekdayBgSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        weekdayBorderRow.setDirection(1)
        weekdayBorderRow.addLabel(weekdayBorderLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayBorderRow.layout().addView(weekdayBorderSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        weekdayTextRow.setDirection(1)
        weekdayTextRow.addLabel(weekdayTextLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayTextRow.layout().addView(weekdayTextSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateBgRow.setDirection(1)
        dateBgRow.addLabel(dateBgLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateBgRow.layout().addView(dateBgSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateBorderRow.setDirection(1)
        dateBorderRow.addLabel(dateBorderLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateBorderRow.layout().addView(dateBorderSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateTextRow.setDirection(1)
        dateTextRow.addLabel(dateTextLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateTextRow.layout().addView(dateTextSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        // Each section passes its own id to showColorPicker. The ids 10 to 15 here and those in
        // the later block (1 to 9, 18, 19) must stay distinct, because the id alone tells the
        // picker which colour is being edited.
        weekdayBgSection!!.frame().setOnClickListener { showColorPicker(10) }
        weekdayBorderSection!!.frame().setOnClickListener { showColorPicker(11) }
        weekdayTextSection!!.frame().setOnClickListener { showColorPicker(12) }
        dateBgSection!!.frame().setOnClickListener { showColorPicker(13) }
        dateBorderSection!!.frame().setOnClickListener { showColorPicker(14) }
        dateTextSection!!.frame().setOnClickListener { showColorPicker(15) }
        weekdayBgSection!!.addPanel(weekdayBgRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayBorderSection!!.addPanel(weekdayBorderRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayTextSection!!.addPanel(weekdayTextRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateBgSection!!.addPanel(dateBgRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateBorderSection!!.addPanel(dateBorderRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateTextSection!!.addPanel(dateTextRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        settingsList!!.addPanel(weekdayBgSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayBorderSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayTextSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateBgSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateBorderSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateTextSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        topBar = Panel(this)
        topBar!!.clearStyle()
        bgColorSection = Panel(this)
        textColorSection = Panel(this)
        hourHandSection = Panel(this)
        minuteHandSection = Panel(this)
        secondHandSection = Panel(this)
        dialColorSection = Panel(this)
        weekdaySection = Panel(this)
        dateSection = Panel(this)
        dialColorToggleSection = Panel(this)
        textBorderColorSection = Panel(this)
        okButtonColorSection = Panel(this)
        keyTextColorSection = Panel(this)
        edgeColorSection = Panel(this)
        statusBgSection = Panel(this)
        styleSection = Panel(this)
        secondsSection = Panel(this)
        soundSection = Panel(this)
        rotationSection = Panel(this)
        topFormatSection = Panel(this)
        bottomFormatSection = Panel(this)
        clockFaceSection = Panel(this)
        fontSection = Panel(this)
        topSizeSection = Panel(this)
        bottomSizeSection = Panel(this)
        val textureSection = Panel(this)
        quartzSection = Panel(this)
        oneLineSection = Panel(this)
        upsideDownSection = Panel(this)
        analogSection = Panel(this)
        englishSection = Panel(this)
        needleColorSection = Panel(this)
        digitalXSection = Panel(this)
        digitalYSection = Panel(this)
        val overallSizeSection = Panel(this)
        weekdayStyleSection = Panel(this)
        fontAdjustSection = Panel(this)
        textBorderWidthSection = Panel(this)
        oledSection = Panel(this)
        statusSection = Panel(this)
        edgeWidthSection = Panel(this)
        edgeHeightSection = Panel(this)
        buttonSpacingSection = Panel(this)
        longClickHideSection = Panel(this)
        shakeSection = Panel(this)
        showVolumeSection = Panel(this)
        autoHideSection = Panel(this)
        muteSection = Panel(this)
        screenTextSection = Panel(this)
        shortNumberSection = Panel(this)
        saveLandscapeSection = Panel(this)
        systemVolumeSection = Panel(this)
        hideLandSection = Panel(this)
        moveDigitalSection = Panel(this)
        dialAlphaSection = Panel(this)
        handsAlphaSection = Panel(this)
        weekdayXSection = Panel(this)
        weekdayYSection = Panel(this)
        weekdaySizeSection = Panel(this)
        dateXSection = Panel(this)
        dateYSection = Panel(this)
        dateSizeSection = Panel(this)
        handsWidthSection = Panel(this)
        handsLengthSection = Panel(this)
        batterySection = Panel(this)
        mediaVolumeSection = Panel(this)
        batteryTempSection = Panel(this)
        fahrenheitSection = Panel(this)
        lockscreenSection = Panel(this)
        lockscreenFileSection = Panel(this)
        topSizeSection!!.clearStyle()
        bottomSizeSection!!.clearStyle()
        fontAdjustSection!!.clearStyle()
        textBorderWidthSection!!.clearStyle()
        oledSection!!.clearStyle()
        statusSection!!.clearStyle()
        edgeWidthSection!!.clearStyle()
        edgeHeightSection!!.clearStyle()
        buttonSpacingSection!!.clearStyle()
        longClickHideSection!!.clearStyle()
        digitalXSection!!.clearStyle()
        digitalYSection!!.clearStyle()
        overallSizeSection.clearStyle()
        shakeSection!!.clearStyle()
        showVolumeSection!!.clearStyle()
        autoHideSection!!.clearStyle()
        muteSection!!.clearStyle()
        screenTextSection!!.clearStyle()
        shortNumberSection!!.clearStyle()
        saveLandscapeSection!!.clearStyle()
        systemVolumeSection!!.clearStyle()
        hideLandSection!!.clearStyle()
        moveDigitalSection!!.clearStyle()
        dialAlphaSection!!.clearStyle()
        handsAlphaSection!!.clearStyle()
        weekdayXSection!!.clearStyle()
        weekdayYSection!!.clearStyle()
        weekdaySizeSection!!.clearStyle()
        dateXSection!!.clearStyle()
        dateYSection!!.clearStyle()
        dateSizeSection!!.clearStyle()
        handsWidthSection!!.clearStyle()
        handsLengthSection!!.clearStyle()
        batterySection!!.clearStyle()
        mediaVolumeSection!!.clearStyle()
        batteryTempSection!!.clearStyle()
        fahrenheitSection!!.clearStyle()
        lockscreenSection!!.clearStyle()
        lockscreenFileSection!!.clearStyle()
        topBarStart = Panel(this)
        topBarStart!!.setIcon(1, 2)
        topBarEnd = Panel(this)
        topBarEnd!!.setIcon(1, 2)
        val bgColorRow = Panel(this)
        val textColorRow = Panel(this)
        val hourHandRow = Panel(this)
        val minuteHandRow = Panel(this)
        val secondHandRow = Panel(this)
        val textBorderColorRow = Panel(this)
        val okButtonColorRow = Panel(this)
        val keyTextColorRow = Panel(this)
        val edgeColorRow = Panel(this)
        val statusBgRow = Panel(this)
        val styleRow = Panel(this)
        val secondsRow = Panel(this)
        val soundRow = Panel(this)
        val rotationRow = Panel(this)
        val topFormatRow = Panel(this)
        val bottomFormatRow = Panel(this)
        val clockFaceRow = Panel(this)
        val fontRow = Panel(this)
        val textureRow = Panel(this)
        val quartzRow = Panel(this)
        val oneLineRow = Panel(this)
        val upsideDownRow = Panel(this)
        val analogRow = Panel(this)
        val batteryRow = Panel(this)
        val mediaVolumeRow = Panel(this)
        val batteryTempRow = Panel(this)
        val fahrenheitRow = Panel(this)
        val englishRow = Panel(this)
        val lockscreenRow = Panel(this)
        val lockscreenFileRow = Panel(this)
        val needleColorRow = Panel(this)
        val dialColorRow = Panel(this)
        val weekdayRow = Panel(this)
        val dateRow = Panel(this)
        val dialColorToggleRow = Panel(this)
        val weekdayStyleRow = Panel(this)
        // The ids are not in screen order. Each one is tied to its section, so reordering these
        // lines is harmless, but swapping the numbers would edit the wrong colour.
        bgColorSection!!.frame().setOnClickListener { showColorPicker(4) }
        hourHandSection!!.frame().setOnClickListener { showColorPicker(6) }
        minuteHandSection!!.frame().setOnClickListener { showColorPicker(8) }
        secondHandSection!!.frame().setOnClickListener { showColorPicker(9) }
        dialColorSection!!.frame().setOnClickListener { showColorPicker(7) }
        textColorSection!!.frame().setOnClickListener { showColorPicker(1) }
        textBorderColorSection!!.frame().setOnClickListener { showColorPicker(5) }
        okButtonColorSection!!.frame().setOnClickListener { showColorPicker(2) }
        keyTextColorSection!!.frame().setOnClickListener { showColorPicker(3) }
        edgeColorSection!!.frame().setOnClickListener { showColorPicker(19) }
        statusBgSection!!.frame().setOnClickListener { showColorPicker(18) }
        styleSection!!.frame().setOnClickListener { showStyleDialog() }
        secondsSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Hide"), localized("analogclock"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Showseconds"))
            builder.setSingleChoiceItems(items, settings.secondsMode) { _, which ->
                if (settings.secondsMode != which) {
                    settings.secondsMode = which
                    if (settings.secondsMode == 0) {
                        // findViewById can return null for the seconds hand, and casting null to
                        // ImageView throws. The catch keeps the new mode stored and lets the
                        // refresh below run even then.
                        try {
                            (findViewById<View>(R.id.imghands_seconds) as ImageView).setImageBitmap(null)
                            if (clockPreview != null) {
                                (clockPreview!!.layout().findViewById<View>(R.id.imghands_seconds) as ImageView).setImageBitmap(null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    refreshPreview(true)
                    saveNeeded = true
                    redrawNeeded = true
                    // -1 is a value no clock second can take, so it cannot match the current
                    // second.
                    lastTimeTextSize = -1
                }
            }
            // The choice is already applied when an item is tapped, in the listener above. The
            // positive button only adds a way to leave the dialog. The same holds for the sound,
            // rotation and weekday dialogs.
            builder.setPositiveButton(resources.getString(android.R.string.ok), SecondsOkListener)
            builder.show()
        }
        soundSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Music"), localized("Phone"), localized("Ringtone"), localized("Alarm"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Sound"))
            builder.setSingleChoiceItems(items, settings.soundStream) { _, which ->
                if (settings.soundStream != which) {
                    settings.soundStream = which
                    saveNeeded = true
                    if (OnLock_Service.serviceContext != null) {
                        OnLock_Service.refreshOverlay(OnLock_Service.serviceContext!!, false)
                    }
                    // The keys are in the same order as the items array above, so the label shows
                    // the name of the chosen stream.
                    val key = when (settings.soundStream) {
                        0 -> "Music"
                        1 -> "Phone"
                        2 -> "Ringtone"
                        3 -> "Alarm"
                        else -> return@setSingleChoiceItems
                    }
                    soundValue!!.textView().setText(localized(key))
                }
            }
            builder.setPositiveButton(resources.getString(android.R.string.ok), SoundOkListener)
            builder.show()
        }
        rotationSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Top"), localized("Left"), localized("Right"), localized("Bottom"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Rotationbutton"))
            builder.setSingleChoiceItems(items, settings.rotationButtonPosition) { _, which ->
                if (settings.rotationButtonPosition != which) {
                    settings.rotationButtonPosition = which
                    // layoutVersion is bumped so that anything comparing against the old value
                    // sees a layout change. Only the rotation and hide-in-landscape settings on
                    // this screen bump it.
                    layoutVersion += 1
                    saveNeeded = true
                    refreshPreview(true)
                }
            }
            builder.setPositiveButton(resources.getString(android.R.string.ok), RotationOkListener)
            builder.show()
        }
        topFormatSection!!.frame().setOnClickListener { showLineFormatDialog(0) }
        bottomFormatSection!!.frame().setOnClickListener { showLineFormatDialog(1) }
        clockFaceSection!!.frame().setOnClickListener { showClockFaceDialog() }
        fontSection!!.frame().setOnClickListener { showFontDialog() }
        textureSection.frame().setOnClickListener { showTextureDialog() }
        weekdayStyleSection!!.frame().setOnClickListener {
            val items = arrayOf(localized("Short"), localized("Long"), localized("none"))
            val builder = AlertDialog.Builder(this, dialogTheme())
            builder.setTitle(localized("Dayoftheweek"))
            builder.setSingleChoiceItems(items, settings.weekdayStyle) { _, which ->
                if (settings.weekdayStyle != which) {
                    settings.weekdayStyle = which
                    val style = settings.weekdayStyle
                    // The choice indices follow the items array above: 0 is Short, 1 is Long and 2
                    // is none. Short and Long rewrite runs of the letter E in topLineFormat first
                    // and move on to bottomLineFormat only when the top line gives no match. Any
                    // other index is stored but leaves both formats untouched.
                    if (style != 0) {
                        if (style != 1) {
                            if (style == 2) {
                                // Style 2 strips every uppercase E from both lines, whatever the
                                // run length or its position in the pattern. For example, "EEE
                                // HH:mm" becomes " HH:mm" here, and the trim below then deals only
                                // with trailing spaces, not leading ones.
                                settings.topLineFormat = Regex("E").replace(settings.topLineFormat, "")
                                settings.bottomLineFormat = Regex("E").replace(settings.bottomLineFormat, "")
                            }
                        } else if (settings.topLineFormat.contains("EEEEE")) {
                            settings.topLineFormat = settings.topLineFormat.replace("EEEEE", "EEEE")
                        } else if (!settings.topLineFormat.contains("EEEE")) {
                            if (settings.topLineFormat.contains("EEE")) {
                                settings.topLineFormat = settings.topLineFormat.replace("EEE", "EEEE")
                            } else if (settings.topLineFormat.contains("EE")) {
                                settings.topLineFormat = settings.topLineFormat.replace("EE", "EEEE")
                            } else if (!settings.topLineFormat.contains("E")) {
                                // Reached only when the top line has no E at all. The bottom line
                                // then goes through the same longest-first chain as the top line:
                                // five Es become four, three or two Es become four, and a lone E
                                // run becomes four.
                                if (settings.bottomLineFormat.contains("EEEEE")) {
                                    settings.bottomLineFormat = settings.bottomLineFormat.replace("EEEEE", "EEEE")
                                } else if (!settings.bottomLineFormat.contains("EEEE")) {
                                    if (settings.bottomLineFormat.contains("EEE")) {
                                        settings.bottomLineFormat = settings.bottomLineFormat.replace("EEE", "EEEE")
                                    } else if (settings.bottomLineFormat.contains("EE")) {
                                        settings.bottomLineFormat = settings.bottomLineFormat.replace("EE", "EEEE")
                                    } else if (!settings.bottomLineFormat.contains("E")) {
                                        if (!settings.bottomLineFormat.contains("EEEE")) {
                                            // Only a bottom line with no E at all gets a new
                                            // four-letter run, with a separating space. For
                                            // example, "MM/dd" becomes "MM/dd EEEE". The
                                            // contains("EEEE") test in front of it always passes
                                            // on this path, because a string with no E cannot
                                            // contain "EEEE".
                                            settings.bottomLineFormat = settings.bottomLineFormat + " EEEE"
                                        }
                                    } else {
                                        settings.bottomLineFormat = settings.bottomLineFormat.replace("E", "EEEE")
                                    }
                                }
                            } else {
                                // The top line holds only single Es at this point, because the
                                // longer runs were tested above. Every one of them becomes four.
                                // For example, "E HH:mm" becomes "EEEE HH:mm", and "E d E" becomes
                                // "EEEE d EEEE".
                                settings.topLineFormat = settings.topLineFormat.replace("E", "EEEE")
                            }
                        }
                    } else if (!settings.topLineFormat.contains("EEEE")) {
                        if (settings.bottomLineFormat.contains("EEEE")) {
                            settings.bottomLineFormat = settings.bottomLineFormat.replace("EEEE", "EEE")
                        } else if (!settings.bottomLineFormat.contains("E")) {
                            // Appended with a leading space so the new field does not join the
                            // last token. For example, "MM/dd" becomes "MM/dd E". This runs only
                            // when neither line has "EEEE" and the bottom line has no E at all.
                            settings.bottomLineFormat = settings.bottomLineFormat + " E"
                        }
                    } else {
                        // Every four-letter run in the top line becomes three. For example, "EEEE
                        // d" becomes "EEE d". The bottom line is not checked in this case, so it
                        // keeps whatever weekday run it already has.
                        settings.topLineFormat = settings.topLineFormat.replace("EEEE", "EEE")
                    }
                    // drop trailing whitespace left by the edits above
                    settings.topLineFormat = Regex("\\s+$").replace(settings.topLineFormat, "")
                    settings.bottomLineFormat = Regex("\\s+$").replace(settings.bottomLineFormat, "")
                    // The preview is redrawn and saving is flagged only after both lines have been
                    // rewritten and trimmed. A partial format is therefore never rendered or
                    // marked for saving.
                    refreshPreview(true)
                    saveNeeded = true
                }
            }
            builder.setPositiveButton(resources.getString(android.R.string.ok), WeekdayStyleOkListener)
            builder.show()
        }
        val bgColorLabel = Label(this)
        val bgColorText = localized("backgroundcolor")
        bgColorLabel.setTextSize(textSizeFor(bgColorText.length))
        bgColorLabel.textView().setText(bgColorText)
        bgColorLabel.textView().setGravity(17)
        bgColorSwatch = ImageView(this)
        val hourHandLabel = Label(this)
        val hourHandText = localized("Hourhandcolor")
        hourHandLabel.setTextSize(textSizeFor(hourHandText.length))
        hourHandLabel.textView().setText(hourHandText)
        hourHandLabel.textView().setGravity(17)
        hourHandSwatch = ImageView(this)
        val minuteHandLabel = Label(this)
        val minuteHandText = localized("Minutehandcolor")
        minuteHandLabel.setTextSize(textSizeFor(minuteHandText.length))
        minuteHandLabel.textView().setText(minuteHandText)
        minuteHandLabel.textView().setGravity(17)
        minuteHandSwatch = ImageView(this)
        val secondHandLabel = Label(this)
        val secondHandText = localized("Secondhandcolor")
        secondHandLabel.setTextSize(textSizeFor(secondHandText.length))
        secondHandLabel.textView().setText(secondHandText)
        secondHandLabel.textView().setGravity(17)
        secondHandSwatch = ImageView(this)
        val dialColorLabel = Label(this)
        val dialColorText = localized("Clockdialcolor")
        dialColorLabel.setTextSize(textSizeFor(dialColorText.length))
        dialColorLabel.textView().setText(dialColorText)
        dialColorLabel.textView().setGravity(17)
        dialColorSwatch = ImageView(this)
        val weekdayLabel = Label(this)
        val weekdayText = localized("dayoftheweek")
        weekdayLabel.setTextSize(textSizeFor(weekdayText.length))
        weekdayLabel.textView().setText(weekdayText)
        weekdayLabel.textView().setGravity(17)
        weekdayPanel = Panel(this)
        val dateLabel = Label(this)
        val dateText = localized("Date")
        dateLabel.setTextSize(textSizeFor(dateText.length))
        dateLabel.textView().setText(dateText)
        dateLabel.textView().setGravity(17)
        datePanel = Panel(this)
        val textColorLabel = Label(this)
        val textColorText = localized("textcolor")
        textColorLabel.setTextSize(textSizeFor(textColorText.length))
        textColorLabel.textView().setText(textColorText)
        textColorLabel.textView().setGravity(17)
        textColorSwatch = ImageView(this)
        val textBorderColorLabel = Label(this)
        val textBorderColorText = localized("Textbordercolor")
        textBorderColorLabel.setTextSize(textSizeFor(textBorderColorText.length))
        textBorderColorLabel.textView().setText(textBorderColorText)
        textBorderColorLabel.textView().setGravity(17)
        textBorderColorSwatch = ImageView(this)
        val okButtonColorLabel = Label(this)
        val okButtonColorText = localized("OKbuttoncolor")
        okButtonColorLabel.setTextSize(textSizeFor(okButtonColorText.length))
        okButtonColorLabel.textView().setText(okButtonColorText)
        okButtonColorLabel.textView().setGravity(17)
        okButtonColorSwatch = ImageView(this)
        val keyTextColorLabel = Label(this)
        // This label uses the same "textcolor" key as the main text colour row. The two rows
        // differ only in their colour picker ids, 3 and 1.
        val keyTextColorText = localized("textcolor")
        keyTextColorLabel.setTextSize(textSizeFor(keyTextColorText.length))
        keyTextColorLabel.textView().setText(keyTextColorText)
        keyTextColorLabel.textView().setGravity(17)
        keyTextColorSwatch = ImageView(this)
        val edgeColorLabel = Label(this)
        val edgeColorText = localized("EdgeColor")
        edgeColorLabel.setTextSize(textSizeFor(edgeColorText.length))
        edgeColorLabel.textView().setText(edgeColorText)
        edgeColorLabel.textView().setGravity(17)
        edgeColorSwatch = ImageView(this)
        val statusBgLabel = Label(this)
        val statusBgText = localized("StatusBgColor")
        statusBgLabel.setTextSize(textSizeFor(statusBgText.length))
        statusBgLabel.textView().setText(statusBgText)
        statusBgLabel.textView().setGravity(17)
        statusBgSwatch = ImageView(this)
        // the swatches refreshSettingsViews and applyTheme paint, slot n = the row that opens showColorPicker(n)
        colorSwatch1 = textColorSwatch
        colorSwatch2 = okButtonColorSwatch
        colorSwatch3 = keyTextColorSwatch
        colorSwatch5 = textBorderColorSwatch
        colorSwatch6 = hourHandSwatch
        colorSwatch7 = dialColorSwatch
        bgImage = dialColorSwatch
        colorSwatch8 = minuteHandSwatch
        colorSwatch9 = secondHandSwatch
        colorSwatch10 = weekdayBgSwatch
        colorSwatch11 = weekdayBorderSwatch
        colorSwatch12 = weekdayTextSwatch
        colorSwatch13 = dateBgSwatch
        colorSwatch14 = dateBorderSwatch
        colorSwatch15 = dateTextSwatch
        colorSwatch18 = statusBgSwatch
        colorSwatch19 = edgeColorSwatch
        selectedIcon = edgeColorSwatch
        val textureLabel = Label(this)
        val textureText = localized("bgtexture")
        textureLabel.setTextSize(textSizeFor(textureText.length))
        textureLabel.textView().setText(textureText)
        textureLabel.textView().setGravity(17)
        textureValue = Label(this)
        val quartzLabel = Label(this)
        quartzLabel.setTextSize(20.0f)
        quartzLabel.textView().setText(localized("analogclock") + " QUARTZ")
        quartzLabel.textView().setGravity(17)
        quartzToggle = Panel(this)
        // Only the flag, the icon and saveNeeded change. The English, battery, media-volume, temperature and
        // Fahrenheit toggles below behave the same way. Icon 24 marks the on state and 25 the off
        // state throughout this screen.
        quartzToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.showQuartz
            settings.showQuartz = enabled
            quartzToggle!!.setIcon(if (settings.showQuartz) 24 else 25, 0)
        }
        val oneLineLabel = Label(this)
        oneLineLabel.setTextSize(20.0f)
        oneLineLabel.textView().setText(localized("Oneline"))
        oneLineLabel.textView().setGravity(17)
        oneLineToggle = Panel(this)
        // The stored one-line value is re-applied through the setter, with this activity as
        // context, before the toggle's click handler is attached.
        settings.setOneLine(settings.oneLine, this)
        // The setter receives the clicked view's context rather than the activity reference.
        oneLineToggle!!.frame().setOnClickListener { arg0 ->
            val enabled = !settings.oneLine
            settings.setOneLine(enabled, arg0.context)
            oneLineToggle!!.setIcon(if (settings.oneLine) 24 else 25, 0)
        }
        val upsideDownLabel = Label(this)
        upsideDownLabel.setTextSize(20.0f)
        upsideDownLabel.textView().setText(localized("Upsidedown"))
        upsideDownLabel.textView().setGravity(17)
        upsideDownToggle = Panel(this)
        upsideDownToggle!!.frame().setOnClickListener { arg0 ->
            val enabled = !settings.upsideDown
            settings.setUpsideDown(enabled, arg0.context)
            upsideDownToggle!!.setIcon(if (settings.upsideDown) 24 else 25, 0)
        }
        // The upside-down icon is set from the stored value at build time.
        upsideDownToggle!!.setIcon(if (settings.upsideDown) 24 else 25, 0)
        val analogLabel = Label(this)
        analogLabel.setTextSize(20.0f)
        analogLabel.textView().setText(localized("analogclock"))
        analogLabel.textView().setGravity(17)
        val englishLabel = Label(this)
        englishLabel.setTextSize(20.0f)
        englishLabel.textView().setText(localized("English"))
        englishLabel.textView().setGravity(17)
        englishToggle = Panel(this)
        englishToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.useEnglish
            settings.useEnglish = enabled
            englishToggle!!.setIcon(if (settings.useEnglish) 24 else 25, 0)
        }
        val batteryLabel = Label(this)
        batteryLabel.setTextSize(20.0f)
        batteryLabel.textView().setText(localized("Battery"))
        batteryLabel.textView().setGravity(17)
        batteryToggle = Panel(this)
        batteryToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.showBattery
            settings.showBattery = enabled
            batteryToggle!!.setIcon(if (settings.showBattery) 24 else 25, 0)
        }
        val mediaVolumeLabel = Label(this)
        mediaVolumeLabel.setTextSize(20.0f)
        mediaVolumeLabel.textView().setText(localized("MediaVolume"))
        mediaVolumeLabel.textView().setGravity(17)
        mediaVolumeToggle = Panel(this)
        mediaVolumeToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.showMediaVolume
            settings.showMediaVolume = enabled
            mediaVolumeToggle!!.setIcon(if (settings.showMediaVolume) 24 else 25, 0)
        }
        val batteryTempLabel = Label(this)
        batteryTempLabel.setTextSize(20.0f)
        batteryTempLabel.textView().setText(localized("BatteryTemparature"))
        batteryTempLabel.textView().setGravity(17)
        batteryTempToggle = Panel(this)
        batteryTempToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.showBatteryTemperature
            settings.showBatteryTemperature = enabled
            batteryTempToggle!!.setIcon(if (settings.showBatteryTemperature) 24 else 25, 0)
        }
        val fahrenheitLabel = Label(this)
        fahrenheitLabel.setTextSize(20.0f)
        // The degree-Fahrenheit sign is set as a literal and not passed through localized.
        fahrenheitLabel.textView().setText("\u00b0F")
        fahrenheitLabel.textView().setGravity(17)
        fahrenheitToggle = Panel(this)
        fahrenheitToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.useFahrenheit
            settings.useFahrenheit = enabled
            fahrenheitToggle!!.setIcon(if (settings.useFahrenheit) 24 else 25, 0)
        }
        val needleColorLabel = Label(this)
        val needleColorText = localized("Clockneedlecolor")
        needleColorLabel.setTextSize(textSizeFor(needleColorText.length))
        needleColorLabel.textView().setText(needleColorText)
        needleColorLabel.textView().setGravity(17)
        needleColorToggle = Panel(this)
        needleColorToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.customNeedleColor
            settings.customNeedleColor = enabled
            needleColorToggle!!.setIcon(if (settings.customNeedleColor) 24 else 25, 0)
        }
        val dialColorToggleLabel = Label(this)
        val dialColorToggleText = localized("Clockdialcolor")
        dialColorToggleLabel.setTextSize(textSizeFor(dialColorToggleText.length))
        dialColorToggleLabel.textView().setText(dialColorToggleText)
        dialColorToggleLabel.textView().setGravity(17)
        dialColorToggle = Panel(this)
        dialColorToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.customDialColor
            settings.customDialColor = enabled
            dialColorToggle!!.setIcon(if (settings.customDialColor) 24 else 25, 0)
            // Slots 29, 30 and 31 of settings.colors are read as red, green and blue. They are
            // read after customDialColor has been flipped, whichever way it went, so the text
            // preset below can change on both enabling and disabling.
            val red = settings.colors[29]
            val green = settings.colors[30]
            val blue = settings.colors[31]
            // The text colour preset is adjusted only for clockStyle 1 or 2. For every other
            // style, tapping this toggle changes the dial flag and dial colours but leaves the
            // text colour alone.
            if (settings.clockStyle == 1 || settings.clockStyle == 2) {
                // bright dial gets white text, dark dial gets black text
                val sum = red + green + blue
                // The sum of three channels runs from 0 to 765, and 362 sits just below the
                // midpoint of 382. For example, 200+200+200=600 takes the first preset, while
                // 100+100+100=300 takes the second. A sum of exactly 362 still counts as the lower
                // side.
                if (sum > 362) {
                    settings.setTextColorPreset(0, localized("White"))
                } else {
                    settings.setTextColorPreset(1, localized("Black"))
                }
            }
            // applyDialColors runs before the version counter is bumped. Anything that compares
            // dialColorVersion therefore sees the new number only once the colours have already
            // been applied.
            applyDialColors()
            dialColorVersion++
        }
        weekdayPanel!!.frame().setOnClickListener(WeekdayPanelListener)
        datePanel!!.frame().setOnClickListener(DatePanelListener)
        val weekdayStyleLabel = Label(this)
        weekdayStyleLabel.setTextSize(20.0f)
        weekdayStyleLabel.textView().setText(localized("Dayoftheweek"))
        weekdayStyleLabel.textView().setGravity(17)
        weekdayStyleValue = Label(this)
        val styleLabel = Label(this)
        val styleText = localized("Choosestyle")
        styleLabel.setTextSize(textSizeFor(styleText.length))
        styleLabel.textView().setText(styleText)
        styleLabel.textView().setGravity(17)
        styleValue = Label(this)
        val secondsLabel = Label(this)
        val secondsText = localized("Showseconds")
        secondsLabel.setTextSize(textSizeFor(secondsText.length))
        secondsLabel.textView().setText(secondsText)
        secondsLabel.textView().setGravity(17)
        secondsValue = Label(this)
        val soundLabel = Label(this)
        val soundText = localized("Sound")
        soundLabel.setTextSize(textSizeFor(soundText.length))
        soundLabel.textView().setText(soundText)
        soundLabel.textView().setGravity(17)
        soundValue = Label(this)
        val rotationLabel = Label(this)
        val rotationText = localized("Rotationbutton")
        rotationLabel.setTextSize(textSizeFor(rotationText.length))
        rotationLabel.textView().setText(rotationText)
        rotationLabel.textView().setGravity(17)
        rotationValue = Label(this)
        val topFormatLabel = Label(this)
        val topFormatText = localized("Top")
        topFormatLabel.setTextSize(textSizeFor(topFormatText.length))
        topFormatLabel.textView().setText(topFormatText)
        topFormatLabel.textView().setGravity(17)
        topFormatValue = Label(this)
        val bottomFormatLabel = Label(this)
        val bottomFormatText = localized("Bottom")
        bottomFormatLabel.setTextSize(textSizeFor(bottomFormatText.length))
        bottomFormatLabel.textView().setText(bottomFormatText)
        bottomFormatLabel.textView().setGravity(17)
        bottomFormatValue = Label(this)
        val clockFaceLabel = Label(this)
        val clockFaceText = localized("analogclock")
        clockFaceLabel.setTextSize(textSizeFor(clockFaceText.length))
        clockFaceLabel.textView().setText(clockFaceText)
        clockFaceLabel.textView().setGravity(17)
        clockFaceValue = Label(this)
        val fontLabel = Label(this)
        val fontText = localized("Fonts")
        fontLabel.setTextSize(textSizeFor(fontText.length))
        fontLabel.textView().setText(fontText)
        fontLabel.textView().setGravity(17)
        fontValue = Label(this)
        val topSizeLabel = Label(this)
        val topSizeControls = Panel(this)
        topSizeSeek = SeekBar(this)
        topSizePicker = ValuePicker(this)
        topSizePicker!!.setWrapSelectorWheel(false)
        topSizePicker!!.setMaxValue(200)
        topSizePicker!!.setMinValue(0)
        topSizePicker!!.setOnValueChangedListener(TopSizePickerListener)
        setPickerTextColor(topSizePicker!!, -16777216)
        topSizeButton = Panel(this)
        topSizeControls.clearStyle()
        val topSizeText = localized("Top") + " " + localized("size")
        topSizeLabel.setTextSize(textSizeFor(topSizeText.length))
        topSizeLabel.textView().setText(topSizeText)
        topSizeLabel.textView().setGravity(17)
        topSizeSection!!.setDirection(1)
        topSizeSection!!.addLabel(topSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        topSizeSection!!.addPanel(topSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        topSizeButton!!.frame().setOnClickListener(TopSizeButtonListener)
        topSizeSeek!!.setMax(200)
        topSizeSeek!!.setOnSeekBarChangeListener(TopSizeSeekListener())
        val bottomSizeControls = Panel(this)
        val bottomSizeLabel = Label(this)
        bottomSizeSeek = SeekBar(this)
        bottomSizePicker = ValuePicker(this)
        bottomSizePicker!!.setWrapSelectorWheel(false)
        bottomSizePicker!!.setMaxValue(200)
        bottomSizePicker!!.setMinValue(0)
        setPickerTextColor(bottomSizePicker!!, -16777216)
        bottomSizePicker!!.setOnValueChangedListener(BottomSizePickerListener)
        bottomSizeButton = Panel(this)
        bottomSizeControls.clearStyle()
        val bottomSizeText = localized("Bottom") + " " + localized("size")
        bottomSizeLabel.setTextSize(textSizeFor(bottomSizeText.length))
        bottomSizeLabel.textView().setText(bottomSizeText)
        bottomSizeLabel.textView().setGravity(17)
        bottomSizeSection!!.setDirection(1)
        bottomSizeSection!!.addLabel(bottomSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bottomSizeSection!!.addPanel(bottomSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        // A length of zero or below counts as empty.
        settings.bottomEmpty = settings.bottomLength <= 0
        bottomSizeButton!!.frame().setOnClickListener(BottomSizeButtonListener)
        bottomSizeSeek!!.setMax(200)
        bottomSizeSeek!!.setOnSeekBarChangeListener(BottomSizeSeekListener())
        val fontAdjustControls = Panel(this)
        val fontAdjustLabel = Label(this)
        fontAdjustSeek = SeekBar(this)
        fontAdjustPicker = ValuePicker(this)
        fontAdjustPicker!!.setWrapSelectorWheel(false)
        fontAdjustPicker!!.setMaxValue(200)
        fontAdjustPicker!!.setMinValue(0)
        setPickerTextColor(fontAdjustPicker!!, -16777216)
        fontAdjustPicker!!.setOnValueChangedListener(FontAdjustPickerListener)
        fontAdjustButton = Panel(this)
        fontAdjustControls.clearStyle()
        fontAdjustLabel.setTextSize(21.0f)
        fontAdjustLabel.textView().setText(localized("Fontadjustment"))
        fontAdjustLabel.textView().setGravity(17)
        fontAdjustSection!!.setDirection(1)
        fontAdjustSection!!.addLabel(fontAdjustLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fontAdjustSection!!.addPanel(fontAdjustControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        fontAdjustButton!!.frame().setOnClickListener(FontAdjustButtonListener)
        fontAdjustSeek!!.setMax(200)
        fontAdjustSeek!!.setOnSeekBarChangeListener(FontAdjustSeekListener())
        val borderWidthControls = Panel(this)
        val borderWidthLabel = Label(this)
        borderWidthSeek = SeekBar(this)
        borderWidthPicker = ValuePicker(this)
        borderWidthPicker!!.setWrapSelectorWheel(false)
        borderWidthPicker!!.setMaxValue(200)
        borderWidthPicker!!.setMinValue(0)
        setPickerTextColor(borderWidthPicker!!, -16777216)
        borderWidthPicker!!.setOnValueChangedListener(BorderWidthPickerListener)
        borderWidthButton = Panel(this)
        borderWidthControls.clearStyle()
        borderWidthLabel.setTextSize(21.0f)
        borderWidthLabel.textView().setText(localized("Textborderthickness"))
        borderWidthLabel.textView().setGravity(17)
        textBorderWidthSection!!.setDirection(1)
        textBorderWidthSection!!.addLabel(borderWidthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textBorderWidthSection!!.addPanel(borderWidthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        borderWidthButton!!.frame().setOnClickListener(BorderWidthButtonListener)
        borderWidthSeek!!.setMax(200)
        borderWidthSeek!!.setOnSeekBarChangeListener(BorderWidthSeekListener())
        val oledControls = Panel(this)
        val oledLabel = Label(this)
        oledSeek = SeekBar(this)
        oledPicker = ValuePicker(this)
        oledPicker!!.setWrapSelectorWheel(false)
        // The OLED picker and seek bar share the range 0 to 10. Status uses 0 to 7, spacing 0 to
        // 10 and long-click hiding 0 to 30. Each picker and its seek bar must keep the same
        // bounds.
        oledPicker!!.setMaxValue(10)
        oledPicker!!.setMinValue(0)
        setPickerTextColor(oledPicker!!, -16777216)
        oledPicker!!.setOnValueChangedListener(OledPickerListener)
        oledButton = Panel(this)
        oledControls.clearStyle()
        oledLabel.setTextSize(21.0f)
        oledLabel.textView().setText(localized("OLED"))
        oledLabel.textView().setGravity(17)
        oledSection!!.setDirection(1)
        oledSection!!.addLabel(oledLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        oledSection!!.addPanel(oledControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        oledButton!!.frame().setOnClickListener(OledButtonListener)
        oledSeek!!.setMax(10)
        oledSeek!!.setOnSeekBarChangeListener(OledSeekListener())
        val statusControls = Panel(this)
        val statusLabel = Label(this)
        statusSeek = SeekBar(this)
        statusPicker = ValuePicker(this)
        statusPicker!!.setWrapSelectorWheel(false)
        statusPicker!!.setMaxValue(7)
        statusPicker!!.setMinValue(0)
        setPickerTextColor(statusPicker!!, -16777216)
        statusPicker!!.setOnValueChangedListener(StatusPickerListener)
        statusButton = Panel(this)
        statusControls.clearStyle()
        statusLabel.setTextSize(21.0f)
        statusLabel.textView().setText(localized("Status"))
        statusLabel.textView().setGravity(17)
        statusSection!!.setDirection(1)
        statusSection!!.addLabel(statusLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        statusSection!!.addPanel(statusControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        statusButton!!.frame().setOnClickListener(StatusButtonListener)
        statusSeek!!.setMax(7)
        statusSeek!!.setOnSeekBarChangeListener(StatusSeekListener())
        val edgeWidthControls = Panel(this)
        val edgeWidthLabel = Label(this)
        edgeWidthSeek = SeekBar(this)
        edgeWidthPicker = ValuePicker(this)
        edgeWidthPicker!!.setWrapSelectorWheel(false)
        edgeWidthPicker!!.setMaxValue(200)
        edgeWidthPicker!!.setMinValue(0)
        setPickerTextColor(edgeWidthPicker!!, -16777216)
        edgeWidthPicker!!.setOnValueChangedListener(EdgeWidthPickerListener)
        edgeWidthButton = Panel(this)
        edgeWidthControls.clearStyle()
        edgeWidthLabel.setTextSize(21.0f)
        edgeWidthLabel.textView().setText(localized("EdgeWidth"))
        edgeWidthLabel.textView().setGravity(17)
        edgeWidthSection!!.setDirection(1)
        edgeWidthSection!!.addLabel(edgeWidthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeWidthSection!!.addPanel(edgeWidthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        edgeWidthButton!!.frame().setOnClickListener(EdgeWidthButtonListener)
        edgeWidthSeek!!.setMax(200)
        edgeWidthSeek!!.setOnSeekBarChangeListener(EdgeWidthSeekListener())
        val edgeHeightControls = Panel(this)
        val edgeHeightLabel = Label(this)
        edgeHeightSeek = SeekBar(this)
        edgeHeightPicker = ValuePicker(this)
        edgeHeightPicker!!.setWrapSelectorWheel(false)
        edgeHeightPicker!!.setMaxValue(200)
        edgeHeightPicker!!.setMinValue(0)
        setPickerTextColor(edgeHeightPicker!!, -16777216)
        edgeHeightPicker!!.setOnValueChangedListener(EdgeHeightPickerListener)
        edgeHeightButton = Panel(this)
        edgeHeightControls.clearStyle()
        edgeHeightLabel.setTextSize(21.0f)
        edgeHeightLabel.textView().setText(localized("EdgeHeight"))
        edgeHeightLabel.textView().setGravity(17)
        edgeHeightSection!!.setDirection(1)
        edgeHeightSection!!.addLabel(edgeHeightLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeHeightSection!!.addPanel(edgeHeightControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        edgeHeightButton!!.frame().setOnClickListener(EdgeHeightButtonListener)
        edgeHeightSeek!!.setMax(200)
        edgeHeightSeek!!.setOnSeekBarChangeListener(EdgeHeightSeekListener())
        val spacingControls = Panel(this)
        val spacingLabel = Label(this)
        spacingSeek = SeekBar(this)
        spacingPicker = ValuePicker(this)
        spacingPicker!!.setWrapSelectorWheel(false)
        spacingPicker!!.setMaxValue(10)
        spacingPicker!!.setMinValue(0)
        setPickerTextColor(spacingPicker!!, -16777216)
        spacingPicker!!.setOnValueChangedListener(SpacingPickerListener)
        spacingButton = Panel(this)
        spacingControls.clearStyle()
        spacingLabel.setTextSize(21.0f)
        spacingLabel.textView().setText(localized("Buttonspacing"))
        spacingLabel.textView().setGravity(17)
        buttonSpacingSection!!.setDirection(1)
        buttonSpacingSection!!.addLabel(spacingLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        buttonSpacingSection!!.addPanel(spacingControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        spacingButton!!.frame().setOnClickListener(SpacingButtonListener)
        spacingSeek!!.setMax(10)
        spacingSeek!!.setOnSeekBarChangeListener(SpacingSeekListener())
        val longClickControls = Panel(this)
        val longClickLabel = Label(this)
        longClickSeek = SeekBar(this)
        longClickPicker = ValuePicker(this)
        longClickPicker!!.setWrapSelectorWheel(false)
        longClickPicker!!.setMaxValue(30)
        longClickPicker!!.setMinValue(0)
        setPickerTextColor(longClickPicker!!, -16777216)
        longClickPicker!!.setOnValueChangedListener(LongClickPickerListener)
        longClickButton = Panel(this)
        longClickControls.clearStyle()
        longClickLabel.setTextSize(21.0f)
        longClickLabel.textView().setText(localized("LongclkHide"))
        longClickLabel.textView().setGravity(17)
        longClickHideSection!!.setDirection(1)
        longClickHideSection!!.addLabel(longClickLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        longClickHideSection!!.addPanel(longClickControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        longClickButton!!.frame().setOnClickListener(LongClickButtonListener)
        longClickSeek!!.setMax(30)
        longClickSeek!!.setOnSeekBarChangeListener(LongClickSeekListener())
        val dialAlphaControls = Panel(this)
        val dialAlphaLabel = Label(this)
        dialAlphaSeek = SeekBar(this)
        dialAlphaPicker = ValuePicker(this)
        dialAlphaPicker!!.setWrapSelectorWheel(false)
        // The alpha pickers and seek bars run from 0 to 255, the range of an 8-bit alpha channel.
        dialAlphaPicker!!.setMaxValue(255)
        dialAlphaPicker!!.setMinValue(0)
        setPickerTextColor(dialAlphaPicker!!, -16777216)
        dialAlphaPicker!!.setOnValueChangedListener(DialAlphaPickerListener)
        dialAlphaButton = Panel(this)
        dialAlphaControls.clearStyle()
        val dialAlphaText = localized("Clockdial") + " " + localized("transparency")
        dialAlphaLabel.setTextSize(textSizeFor(dialAlphaText.length))
        dialAlphaLabel.textView().setText(dialAlphaText)
        dialAlphaLabel.textView().setGravity(17)
        dialAlphaSection!!.setDirection(1)
        dialAlphaSection!!.addLabel(dialAlphaLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dialAlphaSection!!.addPanel(dialAlphaControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dialAlphaButton!!.frame().setOnClickListener(DialAlphaButtonListener)
        dialAlphaSeek!!.setMax(255)
        dialAlphaSeek!!.setOnSeekBarChangeListener(DialAlphaSeekListener())
        val handsAlphaControls = Panel(this)
        val handsAlphaLabel = Label(this)
        handsAlphaSeek = SeekBar(this)
        handsAlphaPicker = ValuePicker(this)
        handsAlphaPicker!!.setWrapSelectorWheel(false)
        handsAlphaPicker!!.setMaxValue(255)
        handsAlphaPicker!!.setMinValue(0)
        setPickerTextColor(handsAlphaPicker!!, -16777216)
        handsAlphaPicker!!.setOnValueChangedListener(HandsAlphaPickerListener)
        handsAlphaButton = Panel(this)
        handsAlphaControls.clearStyle()
        val handsAlphaText = localized("Clockhands") + " " + localized("transparency")
        handsAlphaLabel.setTextSize(textSizeFor(handsAlphaText.length))
        handsAlphaLabel.textView().setText(handsAlphaText)
        handsAlphaLabel.textView().setGravity(17)
        handsAlphaSection!!.setDirection(1)
        handsAlphaSection!!.addLabel(handsAlphaLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        handsAlphaSection!!.addPanel(handsAlphaControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        handsAlphaButton!!.frame().setOnClickListener(HandsAlphaButtonListener)
        handsAlphaSeek!!.setMax(255)
        handsAlphaSeek!!.setOnSeekBarChangeListener(HandsAlphaSeekListener())
        val weekdayXControls = Panel(this)
        val weekdayXLabel = Label(this)
        weekdayXSeek = SeekBar(this)
        // A failure while creating or configuring the pair is swallowed. The seek bar and button
        // of this section are still built, and the matching addView block further down is guarded
        // in the same way. A broken pair therefore leaves the section without pickers instead of
        // aborting the whole screen.
        try {
            weekdayXPickers = PickerPair(this)
            weekdayXPickers!!.setup()
            weekdayXPickers!!.setMax(255)
            weekdayXPickers!!.firstPicker()!!.setOnValueChangedListener(WeekdayXFirstPickerListener)
            weekdayXPickers!!.secondPicker()!!.setOnValueChangedListener(WeekdayXSecondPickerListener)
        } catch (e: Exception) {
        }
        weekdayXButton = Panel(this)
        weekdayXControls.clearStyle()
        val weekdayXText = localized("dayoftheweek") + " " + localized("Horizontalposition")
        weekdayXLabel.setTextSize(textSizeFor(weekdayXText.length))
        weekdayXLabel.textView().setText(weekdayXText)
        weekdayXLabel.textView().setGravity(17)
        weekdayXSection!!.setDirection(1)
        weekdayXSection!!.addLabel(weekdayXLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayXSection!!.addPanel(weekdayXControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayXButton!!.frame().setOnClickListener(WeekdayXButtonListener)
        weekdayXSeek!!.setMax(255)
        weekdayXSeek!!.setOnSeekBarChangeListener(WeekdayXSeekListener())
        val weekdayYControls = Panel(this)
        val weekdayYLabel = Label(this)
        weekdayYSeek = SeekBar(this)
        try {
            weekdayYPickers = PickerPair(this)
            weekdayYPickers!!.setup()
            weekdayYPickers!!.setMax(255)
            weekdayYPickers!!.firstPicker()!!.setOnValueChangedListener(WeekdayYFirstPickerListener)
            weekdayYPickers!!.secondPicker()!!.setOnValueChangedListener(WeekdayYSecondPickerListener)
        } catch (e: Exception) {
        }
        weekdayYButton = Panel(this)
        weekdayYControls.clearStyle()
        val weekdayYText = localized("dayoftheweek") + " " + localized("Verticalposition")
        weekdayYLabel.setTextSize(textSizeFor(weekdayYText.length))
        weekdayYLabel.textView().setText(weekdayYText)
        weekdayYLabel.textView().setGravity(17)
        weekdayYSection!!.setDirection(1)
        weekdayYSection!!.addLabel(weekdayYLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayYSection!!.addPanel(weekdayYControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayYButton!!.frame().setOnClickListener(WeekdayYButtonListener)
        weekdayYSeek!!.setMax(255)
        weekdayYSeek!!.setOnSeekBarChangeListener(WeekdayYSeekListener())
        val weekdaySizeControls = Panel(this)
        val weekdaySizeLabel = Label(this)
        weekdaySizeSeek = SeekBar(this)
        try {
            weekdaySizePickers = PickerPair(this)
            weekdaySizePickers!!.setup()
            // The size pairs and their seek bars use 0 to 1020, while the position pairs use 0 to
            // 255. The pair maximum and the seek bar maximum are set separately, so each section
            // has to keep both in step by hand.
            weekdaySizePickers!!.setMax(1020)
            weekdaySizePickers!!.firstPicker()!!.setOnValueChangedListener(WeekdaySizeFirstPickerListener)
            weekdaySizePickers!!.secondPicker()!!.setOnValueChangedListener(WeekdaySizeSecondPickerListener)
        } catch (e: Exception) {
        }
        weekdaySizeButton = Panel(this)
        weekdaySizeControls.clearStyle()
        val weekdaySizeText = localized("dayoftheweek") + " " + localized("size")
        weekdaySizeLabel.setTextSize(textSizeFor(weekdaySizeText.length))
        weekdaySizeLabel.textView().setText(weekdaySizeText)
        weekdaySizeLabel.textView().setGravity(17)
        weekdaySizeSection!!.setDirection(1)
        weekdaySizeSection!!.addLabel(weekdaySizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdaySizeSection!!.addPanel(weekdaySizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdaySizeButton!!.frame().setOnClickListener(WeekdaySizeButtonListener)
        weekdaySizeSeek!!.setMax(1020)
        weekdaySizeSeek!!.setOnSeekBarChangeListener(WeekdaySizeSeekListener())
        val dateXControls = Panel(this)
        val dateXLabel = Label(this)
        dateXSeek = SeekBar(this)
        try {
            dateXPickers = PickerPair(this)
            dateXPickers!!.setup()
            dateXPickers!!.setMax(255)
            dateXPickers!!.firstPicker()!!.setOnValueChangedListener(DateXFirstPickerListener)
            dateXPickers!!.secondPicker()!!.setOnValueChangedListener(DateXSecondPickerListener)
        } catch (e: Exception) {
        }
        dateXButton = Panel(this)
        dateXControls.clearStyle()
        val dateXText = localized("Date") + " " + localized("Horizontalposition")
        dateXLabel.setTextSize(textSizeFor(dateXText.length))
        dateXLabel.textView().setText(dateXText)
        dateXLabel.textView().setGravity(17)
        dateXSection!!.setDirection(1)
        dateXSection!!.addLabel(dateXLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateXSection!!.addPanel(dateXControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateXButton!!.frame().setOnClickListener(DateXButtonListener)
        dateXSeek!!.setMax(255)
        dateXSeek!!.setOnSeekBarChangeListener(DateXSeekListener())
        val dateYControls = Panel(this)
        val dateYLabel = Label(this)
        dateYSeek = SeekBar(this)
        try {
            dateYPickers = PickerPair(this)
            dateYPickers!!.setup()
            dateYPickers!!.setMax(255)
            dateYPickers!!.firstPicker()!!.setOnValueChangedListener(DateYFirstPickerListener)
            dateYPickers!!.secondPicker()!!.setOnValueChangedListener(DateYSecondPickerListener)
        } catch (e: Exception) {
        }
        dateYButton = Panel(this)
        dateYControls.clearStyle()
        val dateYText = localized("Date") + " " + localized("Verticalposition")
        dateYLabel.setTextSize(textSizeFor(dateYText.length))
        dateYLabel.textView().setText(dateYText)
        dateYLabel.textView().setGravity(17)
        dateYSection!!.setDirection(1)
        dateYSection!!.addLabel(dateYLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateYSection!!.addPanel(dateYControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateYButton!!.frame().setOnClickListener(DateYButtonListener)
        dateYSeek!!.setMax(255)
        dateYSeek!!.setOnSeekBarChangeListener(DateYSeekListener())
        val dateSizeControls = Panel(this)
        val dateSizeLabel = Label(this)
        dateSizeSeek = SeekBar(this)
        try {
            dateSizePickers = PickerPair(this)
            dateSizePickers!!.setup()
            dateSizePickers!!.setMax(1020)
            dateSizePickers!!.firstPicker()!!.setOnValueChangedListener(DateSizeFirstPickerListener)
            dateSizePickers!!.secondPicker()!!.setOnValueChangedListener(DateSizeSecondPickerListener)
        } catch (e: Exception) {
        }
        dateSizeButton = Panel(this)
        dateSizeControls.clearStyle()
        val dateSizeText = localized("Date") + " " + localized("size")
        dateSizeLabel.setTextSize(textSizeFor(dateSizeText.length))
        dateSizeLabel.textView().setText(dateSizeText)
        dateSizeLabel.textView().setGravity(17)
        dateSizeSection!!.setDirection(1)
        dateSizeSection!!.addLabel(dateSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateSizeSection!!.addPanel(dateSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateSizeButton!!.frame().setOnClickListener(DateSizeButtonListener)
        dateSizeSeek!!.setMax(1020)
        dateSizeSeek!!.setOnSeekBarChangeListener(DateSizeSeekListener())
        val handsWidthControls = Panel(this)
        val handsWidthLabel = Label(this)
        handsWidthSeek = SeekBar(this)
        handsWidthPicker = ValuePicker(this)
        handsWidthPicker!!.setWrapSelectorWheel(false)
        handsWidthPicker!!.setMaxValue(255)
        handsWidthPicker!!.setMinValue(0)
        setPickerTextColor(handsWidthPicker!!, -16777216)
        handsWidthPicker!!.setOnValueChangedListener(HandsWidthPickerListener)
        handsWidthButton = Panel(this)
        handsWidthControls.clearStyle()
        val handsWidthText = localized("Clockhands") + " " + localized("thickness")
        handsWidthLabel.setTextSize(textSizeFor(handsWidthText.length))
        handsWidthLabel.textView().setText(handsWidthText)
        handsWidthLabel.textView().setGravity(17)
        handsWidthSection!!.setDirection(1)
        handsWidthSection!!.addLabel(handsWidthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        handsWidthSection!!.addPanel(handsWidthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        handsWidthButton!!.frame().setOnClickListener(HandsWidthButtonListener)
        handsWidthSeek!!.setMax(255)
        handsWidthSeek!!.setOnSeekBarChangeListener(HandsWidthSeekListener())
        val handsLengthControls = Panel(this)
        val handsLengthLabel = Label(this)
        handsLengthSeek = SeekBar(this)
        handsLengthPicker = ValuePicker(this)
        handsLengthPicker!!.setWrapSelectorWheel(false)
        handsLengthPicker!!.setMaxValue(255)
        handsLengthPicker!!.setMinValue(0)
        setPickerTextColor(handsLengthPicker!!, -16777216)
        handsLengthPicker!!.setOnValueChangedListener(HandsLengthPickerListener)
        handsLengthButton = Panel(this)
        handsLengthControls.clearStyle()
        val handsLengthText = localized("Clockhands") + " " + localized("Length")
        handsLengthLabel.setTextSize(textSizeFor(handsLengthText.length))
        handsLengthLabel.textView().setText(handsLengthText)
        handsLengthLabel.textView().setGravity(17)
        handsLengthSection!!.setDirection(1)
        handsLengthSection!!.addLabel(handsLengthLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        handsLengthSection!!.addPanel(handsLengthControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        handsLengthButton!!.frame().setOnClickListener(HandsLengthButtonListener)
        handsLengthSeek!!.setMax(255)
        handsLengthSeek!!.setOnSeekBarChangeListener(HandsLengthSeekListener())
        val digitalXControls = Panel(this)
        val digitalXLabel = Label(this)
        digitalXSeek = SeekBar(this)
        digitalXPicker = ValuePicker(this)
        digitalXPicker!!.setWrapSelectorWheel(false)
        digitalXPicker!!.setMaxValue(200)
        digitalXPicker!!.setMinValue(0)
        setPickerTextColor(digitalXPicker!!, -16777216)
        digitalXPicker!!.setOnValueChangedListener(DigitalXPickerListener)
        digitalXButton = Panel(this)
        digitalXControls.clearStyle()
        val digitalXText = localized("Digital") + " " + localized("Horizontalposition")
        digitalXLabel.setTextSize(textSizeFor(digitalXText.length))
        digitalXLabel.textView().setText(digitalXText)
        digitalXLabel.textView().setGravity(17)
        weekdayStyleRow.setDirection(1)
        weekdayStyleRow.addLabel(weekdayStyleLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayStyleRow.addLabel(weekdayStyleValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        digitalXSection!!.setDirection(1)
        digitalXSection!!.addLabel(digitalXLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        digitalXSection!!.addPanel(digitalXControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        digitalXControls.addInline(digitalXButton!!, layoutParams(rowHeight, 1, rowHeight))
        // This width expression equals seekWidth.
        digitalXControls.addInline(wrapSeekBar(digitalXSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, OnLock_Service.screenWidth - rowHeight * 2))
        digitalXControls.layout().addView(digitalXPicker!!, layoutParams(rowHeight, 1, rowHeight))
        digitalXButton!!.frame().setOnClickListener(DigitalXButtonListener)
        digitalXSeek!!.setMax(200)
        // The counter is held in the companion, so it keeps counting across activity instances for
        // as long as the process lives.
        digitalXInitCount++
        digitalXSeek!!.setOnSeekBarChangeListener(DigitalXSeekListener())
        val digitalYControls = Panel(this)
        val digitalYLabel = Label(this)
        digitalYSeek = SeekBar(this)
        digitalYPicker = ValuePicker(this)
        digitalYPicker!!.setWrapSelectorWheel(false)
        digitalYPicker!!.setMaxValue(200)
        digitalYPicker!!.setMinValue(0)
        setPickerTextColor(digitalYPicker!!, -16777216)
        digitalYPicker!!.setOnValueChangedListener(DigitalYPickerListener)
        digitalYButton = Panel(this)
        digitalYControls.clearStyle()
        val digitalYText = localized("Digital") + " " + localized("Verticalposition")
        digitalYLabel.setTextSize(textSizeFor(digitalYText.length))
        digitalYLabel.textView().setText(digitalYText)
        digitalYLabel.textView().setGravity(17)
        digitalYSection!!.setDirection(1)
        digitalYSection!!.addLabel(digitalYLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        digitalYSection!!.addPanel(digitalYControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        digitalYControls.addInline(digitalYButton!!, layoutParams(rowHeight, 1, rowHeight))
        digitalYControls.addInline(wrapSeekBar(digitalYSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, OnLock_Service.screenWidth - rowHeight * 2))
        digitalYControls.layout().addView(digitalYPicker!!, layoutParams(rowHeight, 1, rowHeight))
        digitalYButton!!.frame().setOnClickListener(DigitalYButtonListener)
        digitalYSeek!!.setMax(200)
        digitalYInitCount++
        digitalYSeek!!.setOnSeekBarChangeListener(DigitalYSeekListener())
        val overallSizeControls = Panel(this)
        val overallSizeLabel = Label(this)
        overallSizeSeek = SeekBar(this)
        overallSizePicker = ValuePicker(this)
        overallSizePicker!!.setWrapSelectorWheel(false)
        overallSizePicker!!.setMaxValue(255)
        overallSizePicker!!.setMinValue(0)
        setPickerTextColor(overallSizePicker!!, -16777216)
        overallSizePicker!!.setOnValueChangedListener(OverallSizePickerListener)
        overallSizeButton = Panel(this)
        overallSizeControls.clearStyle()
        val overallSizeText = localized("Overallsize")
        overallSizeLabel.setTextSize(textSizeFor(overallSizeText.length))
        overallSizeLabel.textView().setText(overallSizeText)
        overallSizeLabel.textView().setGravity(17)
        overallSizeSection.setDirection(1)
        overallSizeSection.addLabel(overallSizeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        overallSizeSection.addPanel(overallSizeControls, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        overallSizeControls.addInline(overallSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        overallSizeControls.addInline(wrapSeekBar(overallSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, OnLock_Service.screenWidth - rowHeight * 2))
        overallSizeControls.layout().addView(overallSizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        overallSizeButton!!.frame().setOnClickListener(OverallSizeButtonListener)
        overallSizeSeek!!.setMax(200)
        overallSizeSeek!!.setOnSeekBarChangeListener(OverallSizeSeekListener())
        val shakeControls = Panel(this)
        val shakeLabel = Label(this)
        shakeToggle = Panel(this)
        shakeControls.clearStyle()
        val shakeText = localized("shakeon")
        shakeLabel.setTextSize(textSizeFor(shakeText.length))
        shakeLabel.textView().setText(shakeText)
        shakeLabel.textView().setGravity(17)
        shakeSection!!.setDirection(1)
        shakeSection!!.addLabel(shakeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        shakeSection!!.addPanel(shakeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        shakeToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = settings.shakeEnabled
            if (enabled) {
                settings.shakeEnabled = false
                shakeToggle!!.setIcon(25, 0)
                // The sensor is touched only while the service has both its manager and its
                // listener. Without them, only the stored flag and the icon change here.
                if (OnLock_Service.sensorManager != null && OnLock_Service.shakeListener != null) {
                    OnLock_Service.sensorManager!!.unregisterListener(OnLock_Service.shakeListener)
                }
            } else {
                settings.shakeEnabled = true
                shakeToggle!!.setIcon(24, 0)
                if (OnLock_Service.sensorManager != null && OnLock_Service.shakeListener != null) {
                    // The listener is unregistered before it is registered again, so repeated
                    // enabling never leaves the same listener attached more than once.
                    OnLock_Service.sensorManager!!.unregisterListener(OnLock_Service.shakeListener)
                    // Sensor type 1 is Sensor.TYPE_ACCELEROMETER, and rate 3 is
                    // SensorManager.SENSOR_DELAY_NORMAL.
                    OnLock_Service.sensorManager!!.registerListener(OnLock_Service.shakeListener, OnLock_Service.sensorManager!!.getDefaultSensor(1), 3)
                }
            }
        }
        val showVolumeControls = Panel(this)
        val showVolumeLabel = Label(this)
        showVolumeToggle = Panel(this)
        showVolumeControls.clearStyle()
        val showVolumeText = localized("ShowVol")
        showVolumeLabel.setTextSize(textSizeFor(showVolumeText.length))
        showVolumeLabel.textView().setText(showVolumeText)
        showVolumeLabel.textView().setGravity(17)
        showVolumeSection!!.setDirection(1)
        showVolumeSection!!.addLabel(showVolumeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        showVolumeSection!!.addPanel(showVolumeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // The overlay is refreshed only while the service has a context. Without one, only the
        // flag and the icon change.
        showVolumeToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.showVolume) {
                settings.showVolume = false
                showVolumeToggle!!.setIcon(25, 0)
            } else {
                settings.showVolume = true
                showVolumeToggle!!.setIcon(24, 0)
            }
            if (OnLock_Service.serviceContext != null) {
                OnLock_Service.refreshOverlay(OnLock_Service.serviceContext!!, false)
            }
        }
        val autoHideControls = Panel(this)
        val autoHideLabel = Label(this)
        autoHideToggle = Panel(this)
        autoHideControls.clearStyle()
        val autoHideText = localized("Hidebuttonautomatically")
        autoHideLabel.setTextSize(textSizeFor(autoHideText.length))
        autoHideLabel.textView().setText(autoHideText)
        autoHideLabel.textView().setGravity(17)
        autoHideSection!!.setDirection(1)
        autoHideSection!!.addLabel(autoHideLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        autoHideSection!!.addPanel(autoHideControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        autoHideToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.autoHideButton) {
                settings.autoHideButton = false
                // Zero clears the idle timestamp once auto-hide is switched off.
                OnLock_Service.lastActivityTime = 0L
                // If the button was hidden at the moment auto-hide is turned off, it is shown
                // again here. Nothing else would bring it back once hiding stops being automatic.
                if (!settings.buttonShown) {
                    settings.buttonShown = true
                    OnLock_Service.showButton(settings.buttonShown, false)
                }
                autoHideToggle!!.setIcon(25, 0)
            } else {
                settings.autoHideButton = true
                // Backdated by 3000 ms, so the idle timer starts as if the last activity had
                // happened three seconds ago rather than right now.
                OnLock_Service.lastActivityTime = System.currentTimeMillis() - 3000
                autoHideToggle!!.setIcon(24, 0)
            }
        }
        val muteControls = Panel(this)
        val muteLabel = Label(this)
        muteToggle = Panel(this)
        muteControls.clearStyle()
        val muteText = localized("Mutedoubleclicked")
        muteLabel.setTextSize(textSizeFor(muteText.length))
        muteLabel.textView().setText(muteText)
        muteLabel.textView().setGravity(17)
        muteSection!!.setDirection(1)
        muteSection!!.addLabel(muteLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        muteSection!!.addPanel(muteControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // Like the screen-text, short-number, save-landscape and system-volume toggles below, this
        // flips a flag, its icon and saveNeeded only. It does not refresh anything.
        muteToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.muteOnDoubleClick) {
                settings.muteOnDoubleClick = false
                muteToggle!!.setIcon(25, 0)
            } else {
                settings.muteOnDoubleClick = true
                muteToggle!!.setIcon(24, 0)
            }
        }
        val screenTextControls = Panel(this)
        val screenTextLabel = Label(this)
        screenTextToggle = Panel(this)
        screenTextControls.clearStyle()
        val screenTextText = localized("ScreenText")
        screenTextLabel.setTextSize(textSizeFor(screenTextText.length))
        screenTextLabel.textView().setText(screenTextText)
        screenTextLabel.textView().setGravity(17)
        screenTextSection!!.setDirection(1)
        screenTextSection!!.addLabel(screenTextLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        screenTextSection!!.addPanel(screenTextControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        screenTextToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.screenText) {
                settings.screenText = false
                screenTextToggle!!.setIcon(25, 0)
            } else {
                settings.screenText = true
                screenTextToggle!!.setIcon(24, 0)
            }
        }
        val shortNumberControls = Panel(this)
        val shortNumberLabel = Label(this)
        shortNumberToggle = Panel(this)
        shortNumberControls.clearStyle()
        val shortNumberText = localized("ShortNumber")
        shortNumberLabel.setTextSize(textSizeFor(shortNumberText.length))
        shortNumberLabel.textView().setText(shortNumberText)
        shortNumberLabel.textView().setGravity(17)
        shortNumberSection!!.setDirection(1)
        shortNumberSection!!.addLabel(shortNumberLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        shortNumberSection!!.addPanel(shortNumberControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        shortNumberToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.shortNumber) {
                settings.shortNumber = false
                shortNumberToggle!!.setIcon(25, 0)
            } else {
                settings.shortNumber = true
                shortNumberToggle!!.setIcon(24, 0)
            }
        }
        val saveLandscapeControls = Panel(this)
        val saveLandscapeLabel = Label(this)
        saveLandscapeToggle = Panel(this)
        saveLandscapeControls.clearStyle()
        val saveLandscapeText = localized("Savelandscapeposition")
        saveLandscapeLabel.setTextSize(textSizeFor(saveLandscapeText.length))
        saveLandscapeLabel.textView().setText(saveLandscapeText)
        saveLandscapeLabel.textView().setGravity(17)
        saveLandscapeSection!!.setDirection(1)
        saveLandscapeSection!!.addLabel(saveLandscapeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        saveLandscapeSection!!.addPanel(saveLandscapeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        saveLandscapeToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.saveLandscapePosition) {
                settings.saveLandscapePosition = false
                saveLandscapeToggle!!.setIcon(25, 0)
            } else {
                settings.saveLandscapePosition = true
                saveLandscapeToggle!!.setIcon(24, 0)
            }
        }
        val systemVolumeControls = Panel(this)
        val systemVolumeLabel = Label(this)
        systemVolumeToggle = Panel(this)
        systemVolumeControls.clearStyle()
        val systemVolumeText = localized("Showsystemvolume")
        systemVolumeLabel.setTextSize(textSizeFor(systemVolumeText.length))
        systemVolumeLabel.textView().setText(systemVolumeText)
        systemVolumeLabel.textView().setGravity(17)
        systemVolumeSection!!.setDirection(1)
        systemVolumeSection!!.addLabel(systemVolumeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        systemVolumeSection!!.addPanel(systemVolumeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        systemVolumeToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.showSystemVolume) {
                settings.showSystemVolume = false
                systemVolumeToggle!!.setIcon(25, 0)
            } else {
                settings.showSystemVolume = true
                systemVolumeToggle!!.setIcon(24, 0)
            }
        }
        val hideLandControls = Panel(this)
        val hideLandLabel = Label(this)
        hideLandToggle = Panel(this)
        hideLandControls.clearStyle()
        val hideLandText = localized("HideLand")
        hideLandLabel.setTextSize(textSizeFor(hideLandText.length))
        hideLandLabel.textView().setText(hideLandText)
        hideLandLabel.textView().setGravity(17)
        hideLandSection!!.setDirection(1)
        hideLandSection!!.addLabel(hideLandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        hideLandSection!!.addPanel(hideLandControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        hideLandToggle!!.frame().setOnClickListener {
            saveNeeded = true
            val enabled = !settings.hideInLandscape
            settings.hideInLandscape = enabled
            hideLandToggle!!.setIcon(if (settings.hideInLandscape) 24 else 25, 0)
            // Unlike the other plain toggles, this one also bumps layoutVersion, since it changes
            // when the view is shown.
            layoutVersion += 1
        }
        val moveDigitalControls = Panel(this)
        val moveDigitalLabel = Label(this)
        moveDigitalToggle = Panel(this)
        moveDigitalControls.clearStyle()
        val moveDigitalText = localized("Move") + "(" + localized("Digital") + ")"
        moveDigitalLabel.setTextSize(textSizeFor(moveDigitalText.length))
        moveDigitalLabel.textView().setText(moveDigitalText)
        moveDigitalLabel.textView().setGravity(17)
        moveDigitalSection!!.setDirection(1)
        moveDigitalSection!!.addLabel(moveDigitalLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        moveDigitalSection!!.addPanel(moveDigitalControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        moveDigitalToggle!!.frame().setOnClickListener(MoveDigitalListener)
        topBarStart!!.setDirection(1)
        // Gravity 16 is Gravity.CENTER_VERTICAL.
        topBarStart!!.layout().setGravity(16)
        topBarEnd!!.setDirection(1)
        topBarEnd!!.layout().setGravity(16)
        bgColorRow.setDirection(1)
        bgColorRow.addLabel(bgColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bgColorRow.layout().addView(bgColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        textColorRow.setDirection(1)
        textColorRow.addLabel(textColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textColorRow.layout().addView(textColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        okButtonColorRow.setDirection(1)
        okButtonColorRow.addLabel(okButtonColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        okButtonColorRow.layout().addView(okButtonColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        keyTextColorRow.setDirection(1)
        keyTextColorRow.addLabel(keyTextColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        keyTextColorRow.layout().addView(keyTextColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        edgeColorRow.setDirection(1)
        edgeColorRow.addLabel(edgeColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeColorRow.layout().addView(edgeColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        statusBgRow.setDirection(1)
        statusBgRow.addLabel(statusBgLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        statusBgRow.layout().addView(statusBgSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        styleRow.setDirection(1)
        styleRow.addLabel(styleLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        styleRow.addLabel(styleValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        secondsRow.setDirection(1)
        secondsRow.addLabel(secondsLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        secondsRow.addLabel(secondsValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        soundRow.setDirection(1)
        soundRow.addLabel(soundLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        soundRow.addLabel(soundValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        rotationRow.setDirection(1)
        rotationRow.addLabel(rotationLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        rotationRow.addLabel(rotationValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        topFormatRow.setDirection(1)
        topFormatRow.addLabel(topFormatLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        topFormatRow.addLabel(topFormatValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bottomFormatRow.setDirection(1)
        bottomFormatRow.addLabel(bottomFormatLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        bottomFormatRow.addLabel(bottomFormatValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        clockFaceRow.setDirection(1)
        clockFaceRow.addLabel(clockFaceLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        clockFaceRow.addLabel(clockFaceValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fontRow.setDirection(1)
        fontRow.addLabel(fontLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fontRow.addLabel(fontValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        // Every slider row is assembled in the same order: button, wrapped seek bar, then picker.
        // This gives rowHeight + seekWidth + rowHeight = screenWidth. A change to rowHeight or to
        // this order shifts all three controls in every such row.
        topSizeControls.addInline(topSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        topSizeControls.addInline(wrapSeekBar(topSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        topSizeControls.layout().addView(topSizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        bottomSizeControls.addInline(bottomSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        bottomSizeControls.addInline(wrapSeekBar(bottomSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        bottomSizeControls.layout().addView(bottomSizePicker!!, layoutParams(rowHeight, 1, rowHeight))
        hourHandRow.setDirection(1)
        hourHandRow.addLabel(hourHandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        hourHandRow.layout().addView(hourHandSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        minuteHandRow.setDirection(1)
        minuteHandRow.addLabel(minuteHandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        minuteHandRow.layout().addView(minuteHandSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        secondHandRow.setDirection(1)
        secondHandRow.addLabel(secondHandLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        secondHandRow.layout().addView(secondHandSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dialColorRow.setDirection(1)
        dialColorRow.addLabel(dialColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dialColorRow.layout().addView(dialColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        weekdayRow.setDirection(1)
        weekdayRow.addLabel(weekdayLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        weekdayRow.addInline(weekdayPanel!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dateRow.setDirection(1)
        dateRow.addLabel(dateLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dateRow.addInline(datePanel!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        textBorderColorRow.setDirection(1)
        textBorderColorRow.addLabel(textBorderColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textBorderColorRow.layout().addView(textBorderColorSwatch!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        fontAdjustControls.addInline(fontAdjustButton!!, layoutParams(rowHeight, 1, rowHeight))
        fontAdjustControls.addInline(wrapSeekBar(fontAdjustSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        fontAdjustControls.layout().addView(fontAdjustPicker!!, layoutParams(rowHeight, 1, rowHeight))
        borderWidthControls.addInline(borderWidthButton!!, layoutParams(rowHeight, 1, rowHeight))
        borderWidthControls.addInline(wrapSeekBar(borderWidthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        borderWidthControls.layout().addView(borderWidthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        oledControls.addInline(oledButton!!, layoutParams(rowHeight, 1, rowHeight))
        oledControls.addInline(wrapSeekBar(oledSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        oledControls.layout().addView(oledPicker!!, layoutParams(rowHeight, 1, rowHeight))
        statusControls.addInline(statusButton!!, layoutParams(rowHeight, 1, rowHeight))
        statusControls.addInline(wrapSeekBar(statusSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        statusControls.layout().addView(statusPicker!!, layoutParams(rowHeight, 1, rowHeight))
        edgeWidthControls.addInline(edgeWidthButton!!, layoutParams(rowHeight, 1, rowHeight))
        edgeWidthControls.addInline(wrapSeekBar(edgeWidthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        edgeWidthControls.layout().addView(edgeWidthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        edgeHeightControls.addInline(edgeHeightButton!!, layoutParams(rowHeight, 1, rowHeight))
        edgeHeightControls.addInline(wrapSeekBar(edgeHeightSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        edgeHeightControls.layout().addView(edgeHeightPicker!!, layoutParams(rowHeight, 1, rowHeight))
        spacingControls.addInline(spacingButton!!, layoutParams(rowHeight, 1, rowHeight))
        spacingControls.addInline(wrapSeekBar(spacingSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        spacingControls.layout().addView(spacingPicker!!, layoutParams(rowHeight, 1, rowHeight))
        longClickControls.addInline(longClickButton!!, layoutParams(rowHeight, 1, rowHeight))
        longClickControls.addInline(wrapSeekBar(longClickSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        longClickControls.layout().addView(longClickPicker!!, layoutParams(rowHeight, 1, rowHeight))
        dialAlphaControls.addInline(dialAlphaButton!!, layoutParams(rowHeight, 1, rowHeight))
        dialAlphaControls.addInline(wrapSeekBar(dialAlphaSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        dialAlphaControls.layout().addView(dialAlphaPicker!!, layoutParams(rowHeight, 1, rowHeight))
        handsAlphaControls.addInline(handsAlphaButton!!, layoutParams(rowHeight, 1, rowHeight))
        handsAlphaControls.addInline(wrapSeekBar(handsAlphaSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        handsAlphaControls.layout().addView(handsAlphaPicker!!, layoutParams(rowHeight, 1, rowHeight))
        weekdayXControls.addInline(weekdayXButton!!, layoutParams(rowHeight, 1, rowHeight))
        weekdayXControls.addInline(wrapSeekBar(weekdayXSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        // Guarded like the construction above. If the pair is null or half built, this throws, and
        // the row keeps only its button and seek bar. The same pattern repeats for every
        // PickerPair section below.
        try {
            weekdayXControls.layout().addView(weekdayXPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            weekdayXControls.layout().addView(weekdayXPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        weekdayYControls.addInline(weekdayYButton!!, layoutParams(rowHeight, 1, rowHeight))
        weekdayYControls.addInline(wrapSeekBar(weekdayYSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            weekdayYControls.layout().addView(weekdayYPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            weekdayYControls.layout().addView(weekdayYPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        weekdaySizeControls.addInline(weekdaySizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        weekdaySizeControls.addInline(wrapSeekBar(weekdaySizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            weekdaySizeControls.layout().addView(weekdaySizePickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            weekdaySizeControls.layout().addView(weekdaySizePickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        dateXControls.addInline(dateXButton!!, layoutParams(rowHeight, 1, rowHeight))
        dateXControls.addInline(wrapSeekBar(dateXSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            dateXControls.layout().addView(dateXPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            dateXControls.layout().addView(dateXPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        dateYControls.addInline(dateYButton!!, layoutParams(rowHeight, 1, rowHeight))
        dateYControls.addInline(wrapSeekBar(dateYSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            dateYControls.layout().addView(dateYPickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            dateYControls.layout().addView(dateYPickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        dateSizeControls.addInline(dateSizeButton!!, layoutParams(rowHeight, 1, rowHeight))
        dateSizeControls.addInline(wrapSeekBar(dateSizeSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        try {
            dateSizeControls.layout().addView(dateSizePickers!!.firstPicker(), layoutParams(rowHeight, 1, rowHeight))
            dateSizeControls.layout().addView(dateSizePickers!!.secondPicker(), layoutParams(rowHeight, 1, rowHeight))
        } catch (e: Exception) {
        }
        handsWidthControls.addInline(handsWidthButton!!, layoutParams(rowHeight, 1, rowHeight))
        handsWidthControls.addInline(wrapSeekBar(handsWidthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        handsWidthControls.layout().addView(handsWidthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        handsLengthControls.addInline(handsLengthButton!!, layoutParams(rowHeight, 1, rowHeight))
        handsLengthControls.addInline(wrapSeekBar(handsLengthSeek!!, rowHeight, thumbSize, seekWidth), layoutParams(rowHeight, 1, seekWidth))
        handsLengthControls.layout().addView(handsLengthPicker!!, layoutParams(rowHeight, 1, rowHeight))
        // toggles are centred between two empty spacer panels
        val shakeStart = Panel(this)
        val shakeEnd = Panel(this)
        shakeStart.clearStyle()
        shakeEnd.clearStyle()
        // Each toggle is centred by two blank spacers, each (screenWidth - rowHeight / 2) / 2
        // wide. With 1080 and 150 that is (1080 - 75) / 2 = 502 per side plus a 75-wide toggle,
        // giving 1079. Integer division can leave one unit unused.
        shakeControls.addPanel(shakeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        shakeControls.addInline(shakeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        shakeControls.addPanel(shakeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val showVolumeStart = Panel(this)
        val showVolumeEnd = Panel(this)
        showVolumeStart.clearStyle()
        showVolumeEnd.clearStyle()
        showVolumeControls.addPanel(showVolumeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        showVolumeControls.addInline(showVolumeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        showVolumeControls.addPanel(showVolumeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        // Each header calls toggleSection with its own number: 6 for this header, 7 for the edge
        // bar and 3 for the analog row.
        showHideHeader = Panel(this)
        showHideHeader!!.title().setText(localized("Showandhide"))
        showHideHeader!!.frame().setOnClickListener { toggleSection(6) }
        settingsList!!.addPanel(showHideHeader!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        edgeBarHeader = Panel(this)
        val edgeBarControls = Panel(this)
        val edgeBarLabel = Label(this)
        edgeBarToggle = Panel(this)
        edgeBarControls.clearStyle()
        val edgeBarText = localized("EdgeBar")
        edgeBarLabel.setTextSize(textSizeFor(edgeBarText.length))
        edgeBarLabel.textView().setText(edgeBarText)
        edgeBarLabel.textView().setGravity(17)
        edgeBarSection = Panel(this)
        edgeBarSection!!.setDirection(1)
        edgeBarSection!!.addLabel(edgeBarLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        edgeBarSection!!.addPanel(edgeBarControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // The edge bar is applied to the service immediately in both directions, unlike most
        // toggles here, which only store their flag.
        edgeBarToggle!!.frame().setOnClickListener {
            saveNeeded = true
            if (settings.edgeBar) {
                settings.edgeBar = false
                edgeBarToggle!!.setIcon(25, 0)
                OnLock_Service.setEdgeBar(false)
            } else {
                settings.edgeBar = true
                edgeBarToggle!!.setIcon(24, 0)
                OnLock_Service.setEdgeBar(true)
            }
        }
        val edgeBarStart = Panel(this)
        val edgeBarEnd = Panel(this)
        edgeBarStart.clearStyle()
        edgeBarEnd.clearStyle()
        edgeBarControls.addPanel(edgeBarStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        edgeBarControls.addInline(edgeBarToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        edgeBarControls.addPanel(edgeBarEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        settingsList!!.addPanel(edgeBarSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        edgeBarHeader!!.title().setText(localized("EdgeBar"))
        edgeBarHeader!!.frame().setOnClickListener { toggleSection(7) }
        settingsList!!.addPanel(edgeBarHeader!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        val autoHideStart = Panel(this)
        val autoHideEnd = Panel(this)
        autoHideStart.clearStyle()
        autoHideEnd.clearStyle()
        autoHideControls.addPanel(autoHideStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        autoHideControls.addInline(autoHideToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        autoHideControls.addPanel(autoHideEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val muteStart = Panel(this)
        val muteEnd = Panel(this)
        muteStart.clearStyle()
        muteEnd.clearStyle()
        muteControls.addPanel(muteStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        muteControls.addInline(muteToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        muteControls.addPanel(muteEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val screenTextStart = Panel(this)
        val screenTextEnd = Panel(this)
        screenTextStart.clearStyle()
        screenTextEnd.clearStyle()
        screenTextControls.addPanel(screenTextStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        screenTextControls.addInline(screenTextToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        screenTextControls.addPanel(screenTextEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val shortNumberStart = Panel(this)
        val shortNumberEnd = Panel(this)
        shortNumberStart.clearStyle()
        shortNumberEnd.clearStyle()
        shortNumberControls.addPanel(shortNumberStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        shortNumberControls.addInline(shortNumberToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        shortNumberControls.addPanel(shortNumberEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val saveLandscapeStart = Panel(this)
        val saveLandscapeEnd = Panel(this)
        saveLandscapeStart.clearStyle()
        saveLandscapeEnd.clearStyle()
        saveLandscapeControls.addPanel(saveLandscapeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        saveLandscapeControls.addInline(saveLandscapeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        saveLandscapeControls.addPanel(saveLandscapeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val systemVolumeStart = Panel(this)
        val systemVolumeEnd = Panel(this)
        systemVolumeStart.clearStyle()
        systemVolumeEnd.clearStyle()
        systemVolumeControls.addPanel(systemVolumeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        systemVolumeControls.addInline(systemVolumeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        systemVolumeControls.addPanel(systemVolumeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val hideLandStart = Panel(this)
        val hideLandEnd = Panel(this)
        hideLandStart.clearStyle()
        hideLandEnd.clearStyle()
        hideLandControls.addPanel(hideLandStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        hideLandControls.addInline(hideLandToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        hideLandControls.addPanel(hideLandEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        val moveDigitalStart = Panel(this)
        val moveDigitalEnd = Panel(this)
        moveDigitalStart.clearStyle()
        moveDigitalEnd.clearStyle()
        moveDigitalControls.addPanel(moveDigitalStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        moveDigitalControls.addInline(moveDigitalToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        moveDigitalControls.addPanel(moveDigitalEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        textureRow.setDirection(1)
        textureRow.addLabel(textureLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        textureRow.addLabel(textureValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        quartzRow.setDirection(1)
        quartzRow.addLabel(quartzLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        quartzRow.addInline(quartzToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        dialColorToggleRow.setDirection(1)
        dialColorToggleRow.addLabel(dialColorToggleLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        dialColorToggleRow.addInline(dialColorToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        oneLineRow.setDirection(1)
        oneLineRow.addLabel(oneLineLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        oneLineRow.addInline(oneLineToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        upsideDownRow.setDirection(1)
        upsideDownRow.addLabel(upsideDownLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        upsideDownRow.addInline(upsideDownToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        analogRow.setDirection(1)
        // This row acts as a header. Its label takes the full rowHeight, and a tap calls
        // toggleSection(3) instead of changing a setting.
        analogRow.addLabel(analogLabel, layoutParams(rowHeight, 1, OnLock_Service.screenWidth))
        analogRow.frame().setOnClickListener { toggleSection(3) }
        val lockscreenLabel = Label(this)
        val lockscreenText = localized("Lockscreen")
        lockscreenLabel.setTextSize(textSizeFor(lockscreenText.length))
        lockscreenLabel.textView().setText(lockscreenText)
        lockscreenLabel.textView().setGravity(17)
        lockscreenValue = Label(this)
        lockscreenRow.setDirection(1)
        lockscreenRow.addLabel(lockscreenLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        lockscreenRow.addLabel(lockscreenValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        val lockscreenFileLabel = Label(this)
        val lockscreenFileText = localized("Lockscreen") + " (" + localized("FileName") + ")"
        lockscreenFileLabel.setTextSize(textSizeFor(lockscreenFileText.length))
        lockscreenFileLabel.textView().setText(lockscreenFileText)
        lockscreenFileLabel.textView().setGravity(17)
        lockscreenFileValue = Label(this)
        lockscreenFileRow.setDirection(1)
        lockscreenFileRow.addLabel(lockscreenFileLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        lockscreenFileRow.addLabel(lockscreenFileValue!!, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        englishRow.setDirection(1)
        englishRow.addLabel(englishLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        englishRow.addInline(englishToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        batteryRow.setDirection(1)
        batteryRow.addLabel(batteryLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        batteryRow.addInline(batteryToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        mediaVolumeRow.setDirection(1)
        mediaVolumeRow.addLabel(mediaVolumeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        mediaVolumeRow.addInline(mediaVolumeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        batteryTempRow.setDirection(1)
        batteryTempRow.addLabel(batteryTempLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        batteryTempRow.addInline(batteryTempToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        fahrenheitRow.setDirection(1)
        fahrenheitRow.addLabel(fahrenheitLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        fahrenheitRow.addInline(fahrenheitToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        needleColorRow.setDirection(1)
        needleColorRow.addLabel(needleColorLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        needleColorRow.addInline(needleColorToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        // The top bar is twice rowHeight tall. Its end panel is a square of that size.
        topBar!!.addPanel(topBarStart!!, layoutParams(rowHeight * 2, 0, OnLock_Service.screenWidth), true)
        topBar!!.addPanel(topBarEnd!!, layoutParams(rowHeight * 2, 0, rowHeight * 2), true)
        bgColorSection!!.addPanel(bgColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        hourHandSection!!.addPanel(hourHandRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        minuteHandSection!!.addPanel(minuteHandRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        secondHandSection!!.addPanel(secondHandRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dialColorSection!!.addPanel(dialColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdaySection!!.addPanel(weekdayRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dateSection!!.addPanel(dateRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        textColorSection!!.addPanel(textColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        okButtonColorSection!!.addPanel(okButtonColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        keyTextColorSection!!.addPanel(keyTextColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        edgeColorSection!!.addPanel(edgeColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        statusBgSection!!.addPanel(statusBgRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        textBorderColorSection!!.addPanel(textBorderColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        styleSection!!.addPanel(styleRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        secondsSection!!.addPanel(secondsRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        soundSection!!.addPanel(soundRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        topFormatSection!!.addPanel(topFormatRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        bottomFormatSection!!.addPanel(bottomFormatRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        clockFaceSection!!.addPanel(clockFaceRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        fontSection!!.addPanel(fontRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        textureSection.addPanel(textureRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        quartzSection!!.addPanel(quartzRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        oneLineSection!!.addPanel(oneLineRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        upsideDownSection!!.addPanel(upsideDownRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        dialColorToggleSection!!.addPanel(dialColorToggleRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        rotationSection!!.addPanel(rotationRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        analogSection!!.addPanel(analogRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        englishSection!!.addPanel(englishRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        batterySection!!.addPanel(batteryRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        mediaVolumeSection!!.addPanel(mediaVolumeRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        batteryTempSection!!.addPanel(batteryTempRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        fahrenheitSection!!.addPanel(fahrenheitRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        needleColorSection!!.addPanel(needleColorRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        weekdayStyleSection!!.addPanel(weekdayStyleRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        lockscreenSection!!.addPanel(lockscreenRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        lockscreenFileSection!!.addPanel(lockscreenFileRow, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), true)
        lockscreenSection!!.frame().setOnClickListener { chooseLockscreen() }
        lockscreenFileSection!!.frame().setOnClickListener { chooseLockscreenFile() }
        settingsList!!.addPanel(moveDigitalSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(handsAlphaSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(digitalXSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        edgeBarSection!!.clearStyle()
        settingsList!!.addPanel(digitalYSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(topSizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(bottomSizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(fontAdjustSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(fontSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(topFormatSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(bottomFormatSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(clockFaceSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(needleColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(hourHandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(screenTextSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(shortNumberSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(saveLandscapeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(longClickHideSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(edgeColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(edgeWidthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(edgeHeightSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(hideLandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(shakeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(showVolumeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(autoHideSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(muteSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(systemVolumeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(minuteHandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(secondHandSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dialColorToggleSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dialColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdaySection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(handsWidthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(handsLengthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(textColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(okButtonColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(bgColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(textureSection, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        textureItem = textureSection
        settingsList!!.addPanel(keyTextColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(textBorderColorSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(textBorderWidthSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(analogSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(statusBgSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(statusSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(oledSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dialAlphaSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayXSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayYSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdaySizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateXSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateYSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(dateSizeSection!!, layoutParams((rowHeight * 1.5).toInt(), 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(styleSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(secondsSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        // API 26 is Android 8.0. Below it the lockscreen row is built and given a click listener
        // but never added to the list. The file-name row further down is always added.
        if (Build.VERSION.SDK_INT >= 26) {
            settingsList!!.addPanel(lockscreenSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        }
        settingsList!!.addPanel(lockscreenFileSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(quartzSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(oneLineSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(upsideDownSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(englishSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(batterySection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(mediaVolumeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(batteryTempSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(fahrenheitSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        settingsList!!.addPanel(weekdayStyleSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        val onlyHomeControls = Panel(this)
        val onlyHomeLabel = Label(this)
        onlyHomeToggle = Panel(this)
        onlyHomeControls.clearStyle()
        val onlyHomeText = localized("OnlyHome")
        onlyHomeLabel.setTextSize(textSizeFor(onlyHomeText.length))
        onlyHomeLabel.textView().setText(onlyHomeText)
        onlyHomeLabel.textView().setGravity(17)
        onlyHomeSection = Panel(this)
        onlyHomeSection!!.clearStyle()
        onlyHomeSection!!.setDirection(1)
        onlyHomeSection!!.addLabel(onlyHomeLabel, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth))
        onlyHomeSection!!.addPanel(onlyHomeControls, layoutParams(rowHeight / 2, 1, OnLock_Service.screenWidth), true)
        // Flipping the flag and flipping OnLock_Service.onlyHomeActive are kept apart. When the
        // service state already matches, the handler returns early, and updateCount is bumped only
        // when onlyHomeActive actually changes.
        onlyHomeToggle!!.frame().setOnClickListener { arg0 ->
            saveNeeded = true
            if (settings.onlyOnHome) {
                settings.onlyOnHome = false
                onlyHomeToggle!!.setIcon(25, 0)
                // The service is already inactive here, so the handler returns without bumping
                // updateCount.
                if (!OnLock_Service.onlyHomeActive) {
                    return@setOnClickListener
                }
                OnLock_Service.onlyHomeActive = false
            } else {
                // usage access is needed to tell whether the home screen is showing
                if (!hasUsageAccess(arg0.context) && Build.VERSION.SDK_INT >= 21) {
                    // "android.settings.USAGE_ACCESS_SETTINGS" is the action string of
                    // Settings.ACTION_USAGE_ACCESS_SETTINGS. hasUsageAccess is evaluated before
                    // the SDK test, so it is called on every API level. The settings screen is
                    // opened only on API 21 and above.
                    startActivity(Intent("android.settings.USAGE_ACCESS_SETTINGS"))
                    ClockWidgetProvider.setUsageAccessRequested(arg0.context, true)
                }
                // The option is switched on even when usage access has not been granted yet.
                // Opening the settings screen above does not wait for the user's answer.
                settings.onlyOnHome = true
                onlyHomeToggle!!.setIcon(24, 0)
                if (OnLock_Service.onlyHomeActive) {
                    return@setOnClickListener
                }
                OnLock_Service.onlyHomeActive = true
            }
            // Reached only when onlyHomeActive was changed just above. Both early returns skip
            // this bump.
            OnLock_Service.updateCount = OnLock_Service.updateCount + 1
        }
        val onlyHomeStart = Panel(this)
        val onlyHomeEnd = Panel(this)
        onlyHomeStart.clearStyle()
        onlyHomeEnd.clearStyle()
        onlyHomeControls.addPanel(onlyHomeStart, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        onlyHomeControls.addInline(onlyHomeToggle!!, layoutParams(rowHeight / 2, 1, rowHeight / 2))
        onlyHomeControls.addPanel(onlyHomeEnd, layoutParams(rowHeight / 2, 1, (OnLock_Service.screenWidth - rowHeight / 2) / 2), true)
        settingsList!!.addPanel(onlyHomeSection!!, layoutParams(rowHeight, 1, OnLock_Service.screenWidth), false)
        // The icon is set from the stored flag, because no click has happened yet. 24 means on and
        // 25 means off.
        if (settings.onlyOnHome) {
            onlyHomeToggle?.setIcon(24, 0)
        } else {
            onlyHomeToggle?.setIcon(25, 0)
        }
        // applySettings writes these value labels under its own names
        analogClockLabel = styleValue
        backgroundLabel = secondsValue
        exportView = soundValue
        alignRow = rotationValue
        inputRow = lockscreenValue
        lockScreenFileLabel = lockscreenFileValue
        amPmRow = weekdayStyleValue
        backupView = bottomFormatValue
        colorDialog = topFormatValue
        Statics.dateRow = clockFaceValue
        fontSizeLabel = fontValue
        fnRow = textureValue
        // These two calls come last, so every field assigned above is already non-null when they
        // run.
        applyChanges()
        loadValues()
        // true reports that the views were built in this call, and false (from the guard) that
        // they already existed.
        return true
    }

    private var currentIndex = 0

    private var startValue = 0

    private var endValue = 0

    private var minValue = 0

    private var hourButton: KeyButton? = null

    private var minuteButton: KeyButton? = null

    private var secondButton: KeyButton? = null

    private var modePicker: PickerView? = null

    private var dialButton: KeyButton? = null

    private val backgroundPreview get() = previewImage

    private var anglePicker: PickerView? = null

    private var angleButton: KeyButton? = null

    private var speedPicker: PickerView? = null

    private var speedSeekBar: SeekBar? = null

    private var backgroundButton: KeyButton? = null

    private var dayButton: KeyButton? = null

    private var alertDialog: AlertDialog? = null

    private var dateButton: KeyButton? = null

    private var colorButton: KeyButton? = null

    private var extraButton: KeyButton? = null

    private var resetButton: KeyButton? = null

    private var dialDialog: KeyButton? = null

    private var offsetPicker: PickerView? = null

    private var offsetSeekBar: SeekBar? = null

    private var offsetButton: KeyButton? = null

    private var lastToastTimeLong: Long = 0

    private var clickCount = 0

    private var lastProgress = 0

    /**
     * Syncs the mode picker, its seek bar and its button with the stored value.
     */
    private fun syncModePicker() {
        // Does nothing until the picker exists. After that, the seek bar and the button must exist
        // too, or the !! calls throw.
        val picker = modePicker ?: return
        picker.setValue(settings.colorMax)
        // The progress is written only when it differs from the stored value.
        if (alphaSeekBar!!.progress != settings.colorMax) {
            alphaSeekBar!!.progress = settings.colorMax
        }
        // Position 25 is chosen only when colorMax is exactly 0. The offset, angle and speed
        // pickers use <= 0 instead.
        alarmWidget!!.setPosition(if (settings.colorMax == 0) 25 else 24, 0)
        // Both flags live in the companion object, so every instance of this activity sees them.
        bitmapInvalid = true
        pickerDirty = true
    }

    /**
     * Clears the background preview and the widget background, then shows the saved
     * background image unless the background setting is empty or "1".
     */
    private fun applyBackground() {
        val preview = backgroundPreview
        if (preview != null) {
            // Both views are cleared first, so with "1", an empty name or no saved file they stay
            // transparent.
            preview.setBackgroundColor(Color.argb(0, 0, 0, 0))
            preview.setImageResource(android.R.color.transparent)
        }
        val widgetBackground = findViewById<View>(R.id.widgetlayoutbg) as? ImageView
        if (widgetBackground != null) {
            widgetBackground.setBackgroundColor(Color.argb(0, 0, 0, 0))
            widgetBackground.setImageResource(android.R.color.transparent)
        }
        // The raw name is shown first. An empty name is then replaced by the "none" string.
        textureValue!!.getLabel().setText(settings.getBackgroundName())
        when (settings.getBackgroundName()) {
            "1" -> return
            "" -> {
                textureValue!!.getLabel().setText(getStringResource("none"))
                return
            }
        }
        // The file name is fixed; the background name only decides whether a file is loaded.
        val file = File(filesDir.toString(), "okbg1.png")
        if (file.exists()) {
            // BitmapFactory returns null for an unreadable file, which leaves both views without
            // an image.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            backgroundPreview?.setImageBitmap(bitmap)
            // When the file exists, R.id.widgetlayoutbg must be an ImageView, or this throws.
            widgetBackground!!.setImageBitmap(bitmap)
        }
    }

    private fun syncOffsetPicker() {
        val picker = offsetPicker ?: return
        picker.setValue(settings.getOffset())
        if (offsetSeekBar!!.progress != settings.getOffset()) {
            offsetSeekBar!!.progress = settings.getOffset()
        }
        offsetButton!!.setPosition(if (settings.getOffset() <= 0) 25 else 24, 0)
    }

    /**
     * Applies the dial image and updates the dial label.
     */
    private fun applyDialBackground() {
        applyDialBackground(this, window.decorView, dialDialog)
        // Dial label
        dateRow?.getLabel()?.setText(settings.getDialName())
    }

    /**
     * Keeps angle picker, seek bar and button in sync with the stored value; marks the bitmap for redraw.
     */
    private fun syncAnglePicker() {
        val picker = anglePicker ?: return
        picker.setValue(settings.getAngle())
        if (angleSeekBar!!.progress != settings.getAngle()) {
            angleSeekBar!!.progress = settings.getAngle()
        }
        angleButton!!.setPosition(if (settings.getAngle() <= 0) 25 else 24, 0)
        // Unlike syncModePicker, this marks only the bitmap for redraw, not the picker.
        bitmapInvalid = true
    }

    private fun loadHandBitmaps() {
        loadHandBitmaps(this)
        // Reloading the hands also reapplies the dial.
        applyDialBackground()
    }

    private fun syncSpeedPicker() {
        val picker = speedPicker ?: return
        picker.setValue(settings.getSpeed())
        if (speedSeekBar!!.progress != settings.getSpeed()) {
            speedSeekBar!!.progress = settings.getSpeed()
        }
        colorSlots!!.setPosition(if (settings.getSpeed() <= 0) 25 else 24, 0)
        // Only when the lock service has a context: the widget refresh flag is set before the
        // notification is reset.
        val lockService = OnLock_Service
        if (lockService.getAppContext() != null) {
            ClockWidgetProvider.setRefreshPending(true)
            lockService.resetNotification(lockService.getAppContext()!!, -2)
        }
    }

    private var keyButton1: KeyButton? = null

    private var optionSwitch22: KeyButton? = null

    private var keyButton2: KeyButton? = null

    private var optionSwitch23: KeyButton? = null

    private var keyButton3: KeyButton? = null

    private var optionSwitch26: KeyButton? = null

    private var keyButton4: KeyButton? = null

    private var optionSwitch24: KeyButton? = null

    private var optionSwitch25: KeyButton? = null

    private var keyButton5: KeyButton? = null

    private var optionSwitch8: KeyButton? = null

    private var keyButton6: KeyButton? = null

    private var optionSwitch9: KeyButton? = null

    private var keyButton7: KeyButton? = null

    private var keyButton8: KeyButton? = null

    private var stateFlags: Int = 0

    private var keyButton9: KeyButton? = null

    private var optionSwitch12: KeyButton? = null

    private var keyButton10: KeyButton? = null

    private var keyButton11: KeyButton? = null

    private var keyButton12: KeyButton? = null

    private var optionSwitch1: KeyButton? = null

    private var keyButton13: KeyButton? = null

    private var optionSwitch2: KeyButton? = null

    private val optionSwitch3: KeyButton? get() = moveLockButton   // the Move page's lock

    private var keyButton14: KeyButton? = null

    private var optionSwitch4: KeyButton? = null

    private var keyButton15: KeyButton? = null

    private var optionSwitch5: KeyButton? = null

    private var keyButton16: KeyButton? = null

    private var optionSwitch6: KeyButton? = null

    private var optionSwitch7: KeyButton? = null

    private var keyButton17: KeyButton? = null

    private var keyButton18: KeyButton? = null

    private var keyButton19: KeyButton? = null

    private var keyButton20: KeyButton? = null

    /**
     * Both bitmaps belong to this instance and start out null, so any use of them has to allow for
     * that.
     */
    private var previewBitmap: Bitmap? = null

    private var optionSwitch17: KeyButton? = null

    private var optionSwitch16: KeyButton? = null

    private var secondDialog: AlertDialog? = null

    private var selectedIndex: Int = 0

    private var optionSwitch18: KeyButton? = null

    private var keyButton21: KeyButton? = null

    private var optionSwitch19: KeyButton? = null

    private var keyButton22: KeyButton? = null

    private var optionSwitch20: KeyButton? = null

    private var keyButton23: KeyButton? = null

    private var optionSwitch21: KeyButton? = null

    // Applies the stored ARGB colors to the swatches and the stored flags to the option switches.
    private fun refreshSettingsViews() {
        // Swatch N reads four consecutive entries starting at 4 * N, in alpha, red, green, blue
        // order. For example, colorSwatch6 reads indices 24 to 27 and colorSwatch22 reads 88 to
        // 91, so colorChannels() must hold at least 92 entries.
        colorSwatch0?.setBackgroundColor(Color.argb(colorChannels()[0], colorChannels()[1], colorChannels()[2], colorChannels()[3]))
        // Color.argb packs each channel with shifts and ORs and does not clamp, so an entry
        // outside 0..255 spills into the neighbouring channels instead of saturating.
        colorSwatch6?.setBackgroundColor(Color.argb(colorChannels()[24], colorChannels()[25], colorChannels()[26], colorChannels()[27]))
        // colorChannels() is called again for every channel, so the four values of one swatch can
        // come from different calls if the stored colors change during the refresh.
        colorSwatch16?.setBackgroundColor(Color.argb(colorChannels()[64], colorChannels()[65], colorChannels()[66], colorChannels()[67]))
        colorSwatch20?.setBackgroundColor(Color.argb(colorChannels()[80], colorChannels()[81], colorChannels()[82], colorChannels()[83]))
        colorSwatch21?.setBackgroundColor(Color.argb(colorChannels()[84], colorChannels()[85], colorChannels()[86], colorChannels()[87]))
        colorSwatch22?.setBackgroundColor(Color.argb(colorChannels()[88], colorChannels()[89], colorChannels()[90], colorChannels()[91]))
        colorSwatch17?.setBackgroundColor(Color.argb(colorChannels()[68], colorChannels()[69], colorChannels()[70], colorChannels()[71]))
        colorSwatch8?.setBackgroundColor(Color.argb(colorChannels()[32], colorChannels()[33], colorChannels()[34], colorChannels()[35]))
        colorSwatch9?.setBackgroundColor(Color.argb(colorChannels()[36], colorChannels()[37], colorChannels()[38], colorChannels()[39]))
        colorSwatch10?.setBackgroundColor(Color.argb(colorChannels()[40], colorChannels()[41], colorChannels()[42], colorChannels()[43]))
        colorSwatch11?.setBackgroundColor(Color.argb(colorChannels()[44], colorChannels()[45], colorChannels()[46], colorChannels()[47]))
        colorSwatch12?.setBackgroundColor(Color.argb(colorChannels()[48], colorChannels()[49], colorChannels()[50], colorChannels()[51]))
        colorSwatch13?.setBackgroundColor(Color.argb(colorChannels()[52], colorChannels()[53], colorChannels()[54], colorChannels()[55]))
        colorSwatch14?.setBackgroundColor(Color.argb(colorChannels()[56], colorChannels()[57], colorChannels()[58], colorChannels()[59]))
        colorSwatch15?.setBackgroundColor(Color.argb(colorChannels()[60], colorChannels()[61], colorChannels()[62], colorChannels()[63]))
        colorSwatch7?.setBackgroundColor(Color.argb(colorChannels()[28], colorChannels()[29], colorChannels()[30], colorChannels()[31]))
        colorSwatch1?.setBackgroundColor(Color.argb(colorChannels()[4], colorChannels()[5], colorChannels()[6], colorChannels()[7]))
        colorSwatch5?.setBackgroundColor(Color.argb(colorChannels()[20], colorChannels()[21], colorChannels()[22], colorChannels()[23]))
        colorSwatch2?.setBackgroundColor(Color.argb(colorChannels()[8], colorChannels()[9], colorChannels()[10], colorChannels()[11]))
        colorSwatch3?.setBackgroundColor(Color.argb(colorChannels()[12], colorChannels()[13], colorChannels()[14], colorChannels()[15]))
        colorSwatch19?.setBackgroundColor(Color.argb(colorChannels()[76], colorChannels()[77], colorChannels()[78], colorChannels()[79]))
        colorSwatch18?.setBackgroundColor(Color.argb(colorChannels()[72], colorChannels()[73], colorChannels()[74], colorChannels()[75]))

        // Icon 24 marks an enabled option, 25 a disabled one.
        if (isOption1Enabled()) {
            // The `?.` calls make this safe to run before the switches are assigned; any switch
            // still null simply keeps its current icon.
            optionSwitch1?.setIcon(24, 0)
        } else {
            optionSwitch1?.setIcon(25, 0)
        }
        if (isOption2Enabled()) {
            optionSwitch2?.setIcon(24, 0)
        } else {
            optionSwitch2?.setIcon(25, 0)
        }
        if (isMoveLocked()) {
            // This switch uses icons 36 and 37 rather than the 24 and 25 pair used by the others,
            // so shared icon changes have to be made here separately.
            optionSwitch3?.setIcon(36, 0)
        } else {
            optionSwitch3?.setIcon(37, 0)
        }
        if (isOption4Enabled()) {
            optionSwitch4?.setIcon(24, 0)
        } else {
            optionSwitch4?.setIcon(25, 0)
        }
        if (isOption5Enabled()) {
            optionSwitch5?.setIcon(24, 0)
        } else {
            optionSwitch5?.setIcon(25, 0)
        }
        if (isOption6Enabled()) {
            optionSwitch6?.setIcon(24, 0)
        } else {
            optionSwitch6?.setIcon(25, 0)
        }
        if (isOption7Enabled()) {
            optionSwitch7?.setIcon(24, 0)
        } else {
            optionSwitch7?.setIcon(25, 0)
        }
        if (isOption8Enabled()) {
            optionSwitch8?.setIcon(24, 0)
        } else {
            optionSwitch8?.setIcon(25, 0)
        }
        if (isOption9Enabled()) {
            optionSwitch9?.setIcon(24, 0)
        } else {
            optionSwitch9?.setIcon(25, 0)
        }
        // The lock setting is pushed to OnLock_Service on every refresh, even when nothing
        // changed, so applyLockSetting must tolerate repeated calls with the same value. It runs
        // after switches 1 to 9 are updated and before 10 to 26.
        OnLock_Service.applyLockSetting(isLockScreenEnabled(), false)
        if (isOption10Enabled()) {
            optionSwitch10?.setIcon(24, 0)
        } else {
            optionSwitch10?.setIcon(25, 0)
        }
        if (isOption11Enabled()) {
            optionSwitch11?.setIcon(24, 0)
        } else {
            optionSwitch11?.setIcon(25, 0)
        }
        if (isOption12Enabled()) {
            optionSwitch12?.setIcon(24, 0)
        } else {
            optionSwitch12?.setIcon(25, 0)
        }
        // Bump every refresh counter so dependent views redraw.
        refreshCount1++
        refreshCount2++
        refreshCount3++
        refreshCount4++
        refreshCount5++
        refreshCount6++
        refreshCount7++
        refreshCount8++
        refreshCount9++
        refreshCount10++
        refreshCount11++
        refreshCount12++
        refreshCount13++
        refreshCount14++
        refreshCount15++
        refreshCount16++
        refreshCount17++
        refreshCount18++
        refreshCount19++
        refreshCount20++
        refreshCount21++
        refreshCount22++
        refreshCount23++
        refreshCount24++
        refreshCount25++
        refreshCount26++
        if (isOption13Enabled()) {
            // The counters above are already bumped when this point is reached, so anything they
            // trigger sees switches 1 to 12 updated and 13 to 26 still showing their previous
            // icons.
            optionSwitch13?.setIcon(24, 0)
        } else {
            optionSwitch13?.setIcon(25, 0)
        }
        if (isOption14Enabled()) {
            optionSwitch14?.setIcon(24, 0)
        } else {
            optionSwitch14?.setIcon(25, 0)
        }
        if (isOption15Enabled()) {
            optionSwitch15?.setIcon(24, 0)
        } else {
            optionSwitch15?.setIcon(25, 0)
        }
        if (isOption16Enabled()) {
            optionSwitch16?.setIcon(24, 0)
        } else {
            optionSwitch16?.setIcon(25, 0)
        }
        if (isOption17Enabled()) {
            optionSwitch17?.setIcon(24, 0)
        } else {
            optionSwitch17?.setIcon(25, 0)
        }
        if (isOption18Enabled()) {
            optionSwitch18?.setIcon(24, 0)
        } else {
            optionSwitch18?.setIcon(25, 0)
        }
        if (isOption19Enabled()) {
            optionSwitch19?.setIcon(24, 0)
        } else {
            optionSwitch19?.setIcon(25, 0)
        }
        if (isOption20Enabled()) {
            optionSwitch20?.setIcon(24, 0)
        } else {
            optionSwitch20?.setIcon(25, 0)
        }
        if (isOption21Enabled()) {
            optionSwitch21?.setIcon(24, 0)
        } else {
            optionSwitch21?.setIcon(25, 0)
        }
        if (isOption22Enabled()) {
            optionSwitch22?.setIcon(24, 0)
        } else {
            optionSwitch22?.setIcon(25, 0)
        }
        if (isOption23Enabled()) {
            optionSwitch23?.setIcon(24, 0)
        } else {
            optionSwitch23?.setIcon(25, 0)
        }
        if (isOption24Enabled()) {
            optionSwitch24?.setIcon(24, 0)
        } else {
            optionSwitch24?.setIcon(25, 0)
        }
        if (isOption25Enabled()) {
            optionSwitch25?.setIcon(24, 0)
        } else {
            optionSwitch25?.setIcon(25, 0)
        }
        if (isOption26Enabled()) {
            optionSwitch26?.setIcon(24, 0)
        } else {
            optionSwitch26?.setIcon(25, 0)
        }
    }

    private var verticalPanel: KeyButton? = null

    private var hoursPanel: KeyButton? = null

    private var textSize = 0

    private var minutePanel: KeyButton? = null

    private var minuteAlpha = 0

    private var lastLevel = 0

    private var positionPanel: KeyButton? = null

    private var formatPanel: KeyButton? = null

    private var anchorX = 0

    private var anchorY = 0

    private var batteryPanel: KeyButton? = null

    private var movePanel: KeyButton? = null

    private var themeEntry: ThemeEntry? = null

    private var handsPanel: KeyButton? = null

    private var clock1Panel: KeyButton? = null

    private var downloadFile: File? = null

    private var clock2Panel: KeyButton? = null

    private var hoursAngleSeekBar: SeekBar? = null

    private var internalFile: File? = null

    private var scrollPosition = 0

    private var moveLockRow: KeyButton? = null

    private var horizontalPanel: KeyButton? = null

    // Builds the move, horizontal and vertical position panels once; returns false if they already exist.
    private fun setupLayout(): Boolean {
        // This guard makes the build run once per instance. The companion fields it assigns are
        // shared by every instance, so a second instance's call replaces the views an earlier one
        // stored there.
        if (movePanel != null) return false

        movePanel = KeyButton(this)
        movePanel!!.makeTransparent()
        val moveControls = KeyButton(this)
        val moveLabel = LabelView(this)
        analogPanel = KeyButton(this)

        moveControls.makeTransparent()

        val moveText = getStringResource("Move")
        moveLabel.setTextSize2(textSizeFor(moveText.length))
        moveLabel.label.text = moveText
        moveLabel.label.gravity = Gravity.CENTER

        movePanel!!.orientation = LinearLayout.VERTICAL
        movePanel!!.addLabel(
            moveLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth())
        )
        movePanel!!.addChildNotClickable(
            moveControls,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth()),
            true
        )

        analogPanel!!.container.setOnClickListener {
            callOnAnalogClick()
        }
        val moveStart = KeyButton(this)
        val moveEnd = KeyButton(this)
        moveStart.makeTransparent()
        moveEnd.makeTransparent()
        // The two spacers each get half of the width left after unitSize / 2, which centres
        // analogPanel. With unitSize 150 and a 1080 screen that is (1080 - 75) / 2 = 502 each, and
        // integer division drops the odd pixel.
        moveControls.addChildNotClickable(
            moveStart,
            createLayoutParams(
                unitSize / 2,
                1, (OnLock_Service.screenWidth() - unitSize / 2) / 2
            ), true
        )
        moveControls.addChild(
            analogPanel!!,
            createLayoutParams(
                unitSize / 2,
                1, unitSize / 2
            )
        )
        moveControls.addChildNotClickable(
            moveEnd,
            createLayoutParams(
                unitSize / 2,
                1, (OnLock_Service.screenWidth() - unitSize / 2) / 2
            ), true
        )

        horizontalPanel = KeyButton(this)
        horizontalPanel!!.makeTransparent()
        val horizontalControls = KeyButton(this)
        val horizontalLabel = LabelView(this)
        backgroundSeekBar = SeekBar(this)
        numberPicker = PickerView(this)
        // The picker range 0..200 must match the seek bar max set below. A picker change writes
        // into the seek bar, and that runs callOnBSStatusChanged through its listener.
        numberPicker!!.wrapSelectorWheel = false
        numberPicker!!.maxValue = 200
        numberPicker!!.minValue = 0
        setPickerTextColor(numberPicker!!, Color.BLACK)
        numberPicker!!.setOnValueChangedListener { _, _, newVal ->
            backgroundSeekBar!!.progress = newVal
        }
        currentLayout = KeyButton(this)
        horizontalControls.makeTransparent()
        val horizontalText = getStringResource("Horizontalposition")
        horizontalLabel.setTextSize2(textSizeFor(horizontalText.length))
        horizontalLabel.label.text = horizontalText
        horizontalLabel.label.gravity = Gravity.CENTER
        horizontalPanel!!.orientation = LinearLayout.VERTICAL
        horizontalPanel!!.addLabel(
            horizontalLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth())
        )

        horizontalPanel!!.addChildNotClickable(
            horizontalControls,
            createLayoutParams(unitSize, 1, OnLock_Service.screenWidth()),
            true
        )
        horizontalControls.addChild(
            currentLayout!!,
            createLayoutParams(
                unitSize,
                1, unitSize
            )
        )

        // The slider is 45% of a unit, so 150 gives 67 after truncation. The row keeps one unit on
        // each side for currentLayout and the picker: 150 + 780 + 150 = 1080 on a 1080 screen.
        val sliderSize = (unitSize * 0.45f).toInt()
        val sliderWidth = OnLock_Service.screenWidth() - unitSize * 2
        horizontalControls.addChild(
            createSliderRow(
                backgroundSeekBar!!, unitSize, sliderSize,
                sliderWidth
            ), createLayoutParams(
                unitSize,
                1, OnLock_Service.screenWidth() - unitSize * 2
            )
        )
        horizontalControls.layout.addView(
            numberPicker!!,
            createLayoutParams(
                unitSize,
                1, unitSize
            )
        )
        currentLayout!!.container.setOnClickListener {
            callOnPickerClick()
        }

        backgroundSeekBar!!.max = 200
        fontSize++
        backgroundSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekbar: SeekBar,
                progress: Int, fromUser: Boolean
            ) {
                callOnBSStatusChanged(seekbar, progress)
            }

            // fontSize takes the bar position at both the start and the end of a drag. Progress
            // changes in between go only to callOnBSStatusChanged.
            override fun onStartTrackingTouch(seekbar: SeekBar) {
                fontSize = seekbar.progress
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
                fontSize = seekbar.progress
            }
        })
        // analogTransparencySetting must already be set before this runs, because both position
        // panels and the dial row are attached to it here and the !! throws otherwise.
        analogTransparencySetting!!.addChildNotClickable(
            horizontalPanel!!,
            createLayoutParams(
                (unitSize * 1.5).toInt(), 1,
                OnLock_Service.screenWidth()
            ), false
        )

        verticalPanel = KeyButton(this)
        verticalPanel!!.makeTransparent()
        val verticalControls = KeyButton(this)
        val verticalLabel = LabelView(this)
        brightnessSeekBar = SeekBar(this)
        keyPicker = PickerView(this)
        // This is the same 0..200 pairing as the horizontal picker, here driving brightnessSeekBar
        // and callOnBSStatusChanged2.
        keyPicker!!.wrapSelectorWheel = false
        keyPicker!!.maxValue = 200
        keyPicker!!.minValue = 0
        setPickerTextColor(keyPicker!!, Color.BLACK)
        keyPicker!!.setOnValueChangedListener { _, _, newVal ->
            brightnessSeekBar!!.progress = newVal
        }
        verticalLayout = KeyButton(this)
        verticalControls.makeTransparent()
        val verticalText = getStringResource("Verticalposition")
        verticalLabel.setTextSize2(textSizeFor(verticalText.length))
        verticalLabel.label.text = verticalText
        verticalLabel.label.gravity = Gravity.CENTER
        verticalPanel!!.orientation = LinearLayout.VERTICAL
        verticalPanel!!.addLabel(
            verticalLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.screenWidth())
        )
        verticalPanel!!.addChildNotClickable(
            verticalControls, createLayoutParams(unitSize, 1, OnLock_Service.screenWidth()),
            true
        )
        verticalControls.addChild(
            verticalLayout!!,
            createLayoutParams(unitSize, 1, unitSize)
        )
        verticalControls.addChild(
            createSliderRow(
                brightnessSeekBar!!, unitSize, sliderSize,
                sliderWidth
            ),
            createLayoutParams(
                unitSize, 1,
                OnLock_Service.screenWidth() - unitSize * 2
            )
        )
        verticalControls.layout.addView(
            keyPicker!!,
            createLayoutParams(
                unitSize,
                1, unitSize
            )
        )
        verticalLayout!!.container.setOnClickListener {
            callOnPickerClick3()
        }

        brightnessSeekBar!!.max = 200
        keyAlpha++
        brightnessSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekbar: SeekBar,
                progress: Int, fromUser: Boolean
            ) {
                callOnBSStatusChanged2(seekbar, progress)
            }

            // keyAlpha takes the bar position at the start and the end of a drag.
            override fun onStartTrackingTouch(seekbar: SeekBar) {
                keyAlpha = seekbar.progress
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
                keyAlpha = seekbar.progress
            }
        })

        analogTransparencySetting!!.addChildNotClickable(
            verticalPanel!!,
            createLayoutParams(
                (unitSize * 1.5).toInt(), 1,
                OnLock_Service.screenWidth()
            ), false
        )

        moveLockRow = KeyButton(this)
        moveLockRow!!.makeTransparent()
        moveLockButton = KeyButton(this)

        moveLockButton!!.container.setOnClickListener {
            settings.isMoveLock = !settings.isMoveLock
            saveNeeded = true
            if (settings.isMoveLock) seekBarTheme(this@draleren)!!.setPosition(36, 0)
            else seekBarTheme(this@draleren)!!.setPosition(37, 0)
        }

        val moveLockSpacer = KeyButton(this)
        moveLockSpacer.makeTransparent()

        // The two children span exactly one screen width: unitSize for moveLockButton plus
        // screenWidth() - unitSize for the spacer.
        moveLockRow!!.addChild(
            moveLockButton!!,
            createLayoutParams(
                unitSize,
                0, unitSize
            )
        )
        // The spacer is not clickable through a listener here, so only moveLockButton in this row
        // reacts to taps.
        moveLockRow!!.addChild(
            moveLockSpacer,
            createLayoutParams(
                unitSize,
                0, OnLock_Service.screenWidth() - unitSize
            )
        )

        analogTransparencySetting!!.addChild(
            moveLockRow!!,
            createLayoutParams(unitSize, 1, OnLock_Service.screenWidth())
        )

        syncMoveRows()
        // Theme and swatch colours are applied last, once every panel built above exists.
        applyTheme()
        applyColorSwatches()

        return true
    }

    /**
     * Refreshes the colour preview from the four ARGB seek bars. colorPickerDialog must be showing with
     * these view ids, and inputField must be set, or the !! and casts throw.
     */
    private fun updateColorPreview() {
        val bg = colorPickerDialog!!.findViewById<View>(R.id.widgetcolorLayout) as LinearLayout
        val sbA = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
        val sbR = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
        val sbG = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
        val sbB = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar

        val a = sbA.progress
        val r = sbR.progress
        val g = sbG.progress
        val b = sbB.progress

        // The seek bar progress values go straight into Color.argb, so each bar is expected to
        // stay within 0..255.
        bg.setBackgroundColor(Color.argb(a, r, g, b))

        val nA = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_a) as NumberPicker
        val nR = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_r) as NumberPicker
        val nG = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_g) as NumberPicker
        val nB = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_b) as NumberPicker

        // The range is set before the value because NumberPicker clamps a value to its current min
        // and max, so a channel above an older, smaller max would otherwise be cut.
        nA.minValue = 0; nA.maxValue = 255
        nR.minValue = 0; nR.maxValue = 255
        nG.minValue = 0; nG.maxValue = 255
        nB.minValue = 0; nB.maxValue = 255

        nA.value = a
        nR.value = r
        nG.value = g
        nB.value = b

        // Masking with 0xFFFFFF drops the alpha byte, so the hex field shows RGB only. For
        // example, r 255, g 128, b 0 gives "#FF8000" whatever the alpha bar says.
        val hex = String.format("#%06X", (0xFFFFFF and Color.rgb(sbR.progress, sbG.progress, sbB.progress)))
        val hexText = inputField!!
        hexText.setText(hex)
        // White text on dark, mostly opaque colours; black otherwise
        val textColor = if ((r + g + b <= 192 * 3) && (a >= 100)) Color.WHITE else Color.BLACK
        hexText.setTextColor(textColor)
    }

    // Copies the exported images of a theme into internal storage for the parts the theme settings use.
    private fun importThemeImages(dir: String, name: String) {
        if (themeSettings.backgroundImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okbg1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okbg1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.hoursImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okhours1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okhours1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.minutesImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okminutes1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okminutes1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.secondsImage.isNotEmpty()) {
            val file = File(dir, "alwaysclock_" + name + "_okseconds1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okseconds1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (themeSettings.dialType != 0 && themeSettings.dialType != 1) {
            val file = File(dir, "alwaysclock_" + name + "_okdial1.png")
            if (file.exists()) {
                try {
                    val target = File(filesDir.toString(), "okdial1.png")
                    if (!target.exists()) {
                        target.createNewFile()
                    }
                    copyFile(file, target)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Copies all exported images of a theme into internal storage as the lock screen images.
    private fun importLockscreenImages(name: String) {
        val bgFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okbg1.png")
        if (bgFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okbg1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(bgFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val hoursFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okhours1.png")
        if (hoursFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okhours1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(hoursFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val minutesFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okminutes1.png")
        if (minutesFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okminutes1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(minutesFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val secondsFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okseconds1.png")
        if (secondsFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okseconds1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(secondsFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val dialFile = File(getExportDir(this).path, "alwaysclock_" + name + "_okdial1.png")
        if (dialFile.exists()) {
            try {
                val target = File(filesDir.toString(), "okdial1_lockscreen.png")
                if (!target.exists()) {
                    target.createNewFile()
                }
                copyFile(dialFile, target)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private var dailySetting: KeyButton? = null

    private var buttonPanel: KeyButton? = null

    private var displayStep = 0

    // 0: top format, 1: bottom format
    private var formatLineIndex = 0

    private var bodyLabel: LabelView? = null

    /** Shows the dialog for editing the top (type 0) or bottom (type 1) format pattern. */
    private fun showFormatDialog(type: Int) {
        // Stored in a field rather than kept local because the title, the row labels and every
        // click handler below branch on it. Values other than 0 and 1 leave the title and editor
        // empty.
        formatLineIndex = type
        val builder = AlertDialog.Builder(this)
        val cell = KeyButton(this)
        titlePanel = cell
        cell.makeTransparent()
        cell.setOrientation(LinearLayout.VERTICAL)
        val titleLabel = LabelView(this)
        dialogTitleLabel = titleLabel
        cell.addLabel(
            titleLabel,
            createLayoutParams(
                unitSize, LinearLayout.VERTICAL,
                (OnLock_Service.getScreenWidthPx() * 0.6).toInt()
            )
        )
        val contentCell = KeyButton(this)
        contentPanel = contentCell
        contentCell.setOrientation(LinearLayout.VERTICAL)
        contentCell.makeTransparent()
        val sView = ScrollView(this)
        scrollView = sView
        val scrollBody = KeyButton(this)
        analogPosYSetting = scrollBody
        scrollBody.makeTransparent()
        scrollBody.setOrientation(LinearLayout.VERTICAL)
        // scrollBody is placed inside the ScrollView, and the body label and both option rows are added
        // to scrollBody, so those rows scroll while the format field and the button row stay fixed.
        sView.addView(
            scrollBody.getContainer(),
            createLayoutParams(
                0, LinearLayout.VERTICAL,
                OnLock_Service.getScreenWidthPx()
            )
        )
        val previewLabel = LabelView(this)
        bodyLabel = previewLabel
        dateFormatPreview = previewLabel
        previewLabel.setTextSize2(21f)
        val labelCell = bodyLabel!!
        labelCell.getLabel().setTextColor(
            Color.argb(
                settings.getColors()[12],
                settings.getColors()[13],
                settings.getColors()[14],
                settings.getColors()[15]
            )
        )
        analogPosYSetting!!.addLabel(
            bodyLabel!!,
            createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.HORIZONTAL, (OnLock_Service.getScreenWidthPx() * 0.6).toInt()
            )
        )
        contentPanel!!.getBody().addView(
            scrollView!!, createLayoutParams(
                0, LinearLayout.VERTICAL,
                OnLock_Service.getScreenWidthPx()
            )
        )
        val formatRow = KeyButton(this)
        formatRow.makeTransparent()
        val formatLabel = LabelView(this)
        formatLabel.setTextSize2(14f)
        formatLabel.getLabel().text = getStringResource("Dateformat")
        val formatEditor = ThemedEditText(this)
        dialogTextField = formatEditor
        dateFormatInput = formatEditor
        if (formatLineIndex == 0) {
            formatEditor.getEditText().setText(settings.getTopFormat())
        } else if (formatLineIndex == 1) {
            formatEditor.getEditText().setText(settings.getBottomFormat())
        }
        // One line only, since the value is a single format pattern.
        dialogTextField!!.getEditText().setMaxLines(1)
        dialogTextField!!.getEditText().setTextSize(17F)
        formatRow.addLabel(
            formatLabel, createLayoutParams(
                unitSize, LinearLayout.VERTICAL,
                (OnLock_Service.getScreenWidthPx() * 0.15).toInt()
            )
        )
        formatRow.getBody().addView(
            dialogTextField!!.getEditText(), createLayoutParams(
                (unitSize * 0.7).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.45).toInt()
            )
        )
        contentPanel!!.addChildNotClickable(
            formatRow, createLayoutParams(
                unitSize,
                LinearLayout.HORIZONTAL, (OnLock_Service.getScreenWidthPx() * 0.6).toInt()
            ), true
        )
        val upperRow = KeyButton(this)
        upperRow.makeTransparent()
        upperRow.setOrientation(LinearLayout.HORIZONTAL)
        val firstUpperOption = KeyButton(this)
        firstUpperOption.setPosition(1, 1)
        val secondUpperOption = KeyButton(this)
        secondUpperOption.setPosition(1, 1)
        val thirdUpperOption = KeyButton(this)
        thirdUpperOption.setPosition(1, 1)
        val fourthUpperOption = KeyButton(this)
        fourthUpperOption.setPosition(1, 1)
        val lowerRow = KeyButton(this)
        lowerRow.makeTransparent()
        lowerRow.setOrientation(LinearLayout.HORIZONTAL)
        val firstLowerOption = KeyButton(this)
        firstLowerOption.setPosition(1, 1)
        val secondLowerOption = KeyButton(this)
        secondLowerOption.setPosition(1, 1)
        val thirdLowerOption = KeyButton(this)
        thirdLowerOption.setPosition(1, 1)
        val fourthLowerOption = KeyButton(this)
        fourthLowerOption.setPosition(1, 1)
        // All eight preset buttons use the same 12 sp label size so the longer patterns fit in the
        // narrow cells.
        firstUpperOption.setLabelSize(12F)
        secondUpperOption.setLabelSize(12F)
        thirdUpperOption.setLabelSize(12F)
        fourthUpperOption.setLabelSize(12F)
        firstLowerOption.setLabelSize(12F)
        secondLowerOption.setLabelSize(12F)
        thirdLowerOption.setLabelSize(12F)
        fourthLowerOption.setLabelSize(12F)
        // For type 0 the upper row offers date patterns and the lower row time patterns; type 1
        // swaps the rows. The click handlers further down mirror this swap, so a label and the
        // pattern its handler writes must be changed together.
        if (formatLineIndex == 0) {
            firstLowerOption.getLabel().text = "a h:mm ss"
            secondLowerOption.getLabel().text = "hh:mm ss"
            thirdLowerOption.getLabel().text = "H:m s"
            fourthLowerOption.getLabel().text = "H:mm ss"
            // toLocalizedPattern gives the device's short date pattern in localized pattern
            // letters; " EEE" adds the abbreviated weekday after it.
            val format =
                android.text.format.DateFormat.getDateFormat(this) as SimpleDateFormat
            val localizedPattern = format.toLocalizedPattern()
            firstUpperOption.getLabel().text = "$localizedPattern EEE"
            secondUpperOption.getLabel().text = "yyyy MM dd(E)"
            thirdUpperOption.getLabel().text = "yyyy-MM-dd EEE a"
            fourthUpperOption.getLabel().text = "dd/MM/yyyy EEE"
        } else if (formatLineIndex == 1) {
            val format =
                android.text.format.DateFormat.getDateFormat(this) as SimpleDateFormat
            val localizedPattern = format.toLocalizedPattern()
            firstLowerOption.getLabel().text = "$localizedPattern EEE"
            secondLowerOption.getLabel().text = "yyyy MM dd(E)"
            thirdLowerOption.getLabel().text = "yyyy-MM-dd EEE a"
            fourthLowerOption.getLabel().text = "dd/MM/yyyy EEE"
            firstUpperOption.getLabel().text = "a h:mm ss"
            secondUpperOption.getLabel().text = "hh:mm ss"
            thirdUpperOption.getLabel().text = "H:m s"
            fourthUpperOption.getLabel().text = "H:mm ss"
        }

        val upperGapAfterFirst = KeyButton(this)
        upperGapAfterFirst.makeTransparent()
        val upperGapAfterSecond = KeyButton(this)
        upperGapAfterSecond.makeTransparent()
        val upperGapAfterThird = KeyButton(this)
        upperGapAfterThird.makeTransparent()
        val lowerGapAfterFirst = KeyButton(this)
        lowerGapAfterFirst.makeTransparent()
        val lowerGapAfterSecond = KeyButton(this)
        lowerGapAfterSecond.makeTransparent()
        val lowerGapAfterThird = KeyButton(this)
        lowerGapAfterThird.makeTransparent()
        val rowGap = KeyButton(this)
        rowGap.makeTransparent()
        val upperStartSpace = KeyButton(this)
        upperStartSpace.makeTransparent()
        val upperEndSpace = KeyButton(this)
        upperEndSpace.makeTransparent()
        val lowerStartSpace = KeyButton(this)
        lowerStartSpace.makeTransparent()
        val lowerEndSpace = KeyButton(this)
        lowerEndSpace.makeTransparent()

        upperRow.addChild(
            upperStartSpace, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        // Option cells get 0.1 of getScreenWidthPx() and the spacer cells around them 0.01, so
        // each spacer is a tenth the size of an option in this value.
        upperRow.addChild(
            firstUpperOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperGapAfterFirst, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        upperRow.addChild(
            secondUpperOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperGapAfterSecond, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        upperRow.addChild(
            thirdUpperOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperGapAfterThird, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        upperRow.addChild(
            fourthUpperOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperEndSpace, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )

        lowerRow.addChild(
            lowerStartSpace, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            firstLowerOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerGapAfterFirst, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            secondLowerOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerGapAfterSecond, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            thirdLowerOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerGapAfterThird, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            fourthLowerOption, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerEndSpace, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        analogPosYSetting!!.addChildNotClickable(
            upperRow, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.HORIZONTAL,
                (OnLock_Service.getScreenWidthPx() * 0.6).toInt()
            ), true
        )

        // rowGap uses 0.02 of the screen height against 0.1 for each option row, making the gap a
        // fifth of a row's size in that value.
        analogPosYSetting!!.addChild(
            rowGap, createLayoutParams(
                (OnLock_Service.screenHeight * 0.02).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.6).toInt()
            )
        )

        analogPosYSetting!!.addChildNotClickable(
            lowerRow, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.HORIZONTAL,
                (OnLock_Service.getScreenWidthPx() * 0.6).toInt()
            ), true
        )
        // Handlers read formatLineIndex when clicked, not when created, and write the same pattern the
        // button's label shows for that type. They only fill the editor; nothing is saved until
        // OK.
        firstUpperOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 1) {
                dialogTextField!!.getEditText().setText("a h:mm ss")
            } else {
                if (formatLineIndex == 0) {
                    // The locale pattern is rebuilt at click time from the view's context, so it
                    // follows the locale in effect then. The cast throws ClassCastException if the
                    // platform returns a DateFormat that is not a SimpleDateFormat.
                    val format =
                        android.text.format.DateFormat.getDateFormat(v.context) as SimpleDateFormat
                    val localizedPattern = format.toLocalizedPattern()
                    dialogTextField!!.getEditText().setText("$localizedPattern EEE")
                }
            }
            runUpdateDateText(this)
        }
        secondUpperOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 1) {
                dialogTextField!!.getEditText().setText("hh:mm ss")
            } else {
                if (formatLineIndex == 0) {
                    dialogTextField!!.getEditText().setText("yyyy MM dd(E)")
                }
            }
            runUpdateDateText(this)
        }
        thirdUpperOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 1) {
                dialogTextField!!.getEditText().setText("H:m s")
            } else {
                if (formatLineIndex == 0) {
                    dialogTextField!!.getEditText().setText("yyyy-MM-dd EEE a")
                }
            }
            runUpdateDateText(this)
        }
        fourthUpperOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 1) {
                dialogTextField!!.getEditText().setText("H:mm ss")
            } else {
                if (formatLineIndex == 0) {
                    dialogTextField!!.getEditText().setText("dd/MM/yyyy EEE")
                }
            }
            runUpdateDateText(this)
        }

        firstLowerOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 0) {
                dialogTextField!!.getEditText().setText("a h:mm ss")
            } else {
                if (formatLineIndex == 1) {
                    val format =
                        android.text.format.DateFormat.getDateFormat(v.context) as SimpleDateFormat
                    val localizedPattern = format.toLocalizedPattern()
                    dialogTextField!!.getEditText().setText("$localizedPattern EEE")

                    runUpdateDateText(this)
                }
            }
        }
        secondLowerOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 0) {
                dialogTextField!!.getEditText().setText("hh:mm ss")
            } else {
                if (formatLineIndex == 1) {
                    dialogTextField!!.getEditText().setText("yyyy MM dd(E)")
                }
            }
            runUpdateDateText(this)
        }
        thirdLowerOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 0) {
                dialogTextField!!.getEditText().setText("H:m s")
            } else {
                if (formatLineIndex == 1) {
                    dialogTextField!!.getEditText().setText("yyyy-MM-dd EEE a")
                }
            }
            runUpdateDateText(this)
        }
        fourthLowerOption.getContainer().setOnClickListener { v ->
            if (formatLineIndex == 0) {
                dialogTextField!!.getEditText().setText("H:mm ss")
            } else {
                if (formatLineIndex == 1) {
                    dialogTextField!!.getEditText().setText("dd/MM/yyyy EEE")
                }
            }
            runUpdateDateText(this)
        }

        val buttonRow = KeyButton(this)
        buttonRow.makeTransparent()
        buttonRow.setOrientation(LinearLayout.HORIZONTAL)
        val okButton = KeyButton(this)
        okButton.setPosition(1, 1)
        val cancelButton = KeyButton(this)
        cancelButton.setPosition(1, 1)
        // Uses the platform's own OK and Cancel strings, so they follow the device language.
        okButton.getLabel().setText(android.R.string.ok)
        cancelButton.getLabel().setText(android.R.string.cancel)
        val buttonGap = KeyButton(this)
        buttonGap.makeTransparent()
        val buttonRowStart = KeyButton(this)
        buttonRowStart.makeTransparent()
        val buttonRowEnd = KeyButton(this)
        buttonRowEnd.makeTransparent()
        buttonRow.addChild(
            buttonRowStart, createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        // Cancel is added before OK, so Cancel is on the left and OK on the right.
        buttonRow.addChild(
            cancelButton, createLayoutParams(
                (unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.getScreenWidthPx() * 0.15).toInt()
            )
        )
        buttonRow.getBody()
            .addView(
                buttonGap.getContainer(), createLayoutParams(
                    (unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                    (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
                )
            )
        buttonRow.addChild(
            okButton, createLayoutParams(
                (unitSize * 0.7).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.15).toInt()
            )
        )
        buttonRow.addChild(
            buttonRowEnd,
            createLayoutParams(
                (OnLock_Service.screenHeight * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getScreenWidthPx() * 0.01).toInt()
            )
        )
        contentPanel!!.addChildNotClickable(
            buttonRow, createLayoutParams(
                unitSize,
                LinearLayout.HORIZONTAL, (OnLock_Service.getScreenWidthPx() * 0.7).toInt()
            ), true
        )
        // The edited text is stored in the slot chosen by formatLineIndex before reapplySettings runs,
        // so the reapplied settings already contain the new pattern. Any other formatLineIndex stores
        // nothing but still runs the remaining steps.
        okButton.getContainer().setOnClickListener {
            if (formatLineIndex == 0) {
                settings.setTopFormat(
                    dialogTextField!!.getEditText().text.toString()
                )
            } else {
                if (formatLineIndex == 1) {
                    settings.setBottomFormat(
                        dialogTextField!!.getEditText().text.toString()
                    )
                }
            }
            reapplySettings(this, true)
            setSettingsChanged(true)
            setReady(true)
            setLevelOne(-1)
            dialog!!.dismiss()
            // OK and Cancel both end by setting the pending value to getMode() + 1, so the caller
            // sees the same step whether or not the edit was kept.
            setPendingValue(getMode() + 1)
        }
        // Cancel only dismisses; the text in the editor is dropped and settings are left as they
        // were.
        cancelButton.getContainer().setOnClickListener {
            dialog!!.dismiss()
            setPendingValue(getMode() + 1)
        }
        // Sets the dialog title to Top or Bottom and reloads the stored pattern into the editor.
        if (formatLineIndex == 0) {
            dialogTitleLabel!!.getLabel().setText(getStringResource("Top"))
            dialogTextField!!.getEditText().setText(settings.getTopFormat())
        } else {
            if (formatLineIndex == 1) {
                dialogTitleLabel!!.getLabel().setText(getStringResource("Bottom"))
                dialogTextField!!.getEditText().setText(settings.getBottomFormat())
            }
        }

        builder.setCustomTitle(titlePanel!!.getContainer())
        builder.setView(contentPanel!!.getContainer())
        // dialog is assigned here, and the OK and Cancel handlers dereference it with !!, so it
        // must be set before either button can be clicked. applyTheme and updateDateText run only
        // after the dialog is showing.
        dialog = builder.show()
        applyTheme()
        updateDateText()
    }

    private var displayWidth: Int = 0

    private var displayHeight: Int = 0

    private var clockSize: Int = 0

    private var selectedHour: Int = 0

    private var clockLeft: Int = 0

    private var selectedMinute: Int = 0


    private var rowWidth: Int = 0

    private var analogTitleBar: KeyButton? = null

    private var contentScrollView: ScrollView? = null

    private var hourPanel: KeyButton? = null

    private var titleLabel: LabelView? = null

    private var clockTop: Int = 0

    private var analogClockDialog: AlertDialog? = null

    private var clockView: ClockView? = null

    private var dialBitmap: Bitmap? = null

    private var secondPanel: KeyButton? = null

    private var handBitmap: Bitmap? = null

    private var dialogOpen: Boolean = false

    private var requestedCount: Int = 0

    // Builds and shows the analog clock settings dialog (colors, default hands, imports).
    private fun showColorPickerDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val closeButton: KeyButton = KeyButton(this)
        val buttonRow: KeyButton = KeyButton(this)
        buttonRow.applyPlainStyle()
        closeButton.textView().setText(android.R.string.ok)
        closeButton.applyButtonStyle(1, 1)

        analogTitleBar = KeyButton(this)
        analogTitleBar!!.applyPlainStyle()
        analogTitleBar!!.setOrientation(1)
        titleLabel = LabelView(this)
        // The title's first size comes from unitSize, 150 at start, and its width is 70% of screen
        // width.
        analogTitleBar!!.addLabel(titleLabel!!, createLayoutParams(unitSize, 1, (OnLock_Service.screenWidth() * 0.7).toInt()))

        dialogBody = KeyButton(this)
        dialogBody!!.setOrientation(1)
        dialogBody!!.applyPlainStyle()

        contentScrollView = ScrollView(this)

        contentPanel = KeyButton(this)
        contentPanel!!.applyPlainStyle()
        contentPanel!!.setOrientation(1)
        // The scroll content takes the full screen width, and the inner rows are each given 0.8 of
        // it.
        contentScrollView!!.addView(contentPanel!!.view(), createLayoutParams(0, 1, OnLock_Service.screenWidth()))

        val topSpacer: KeyButton = KeyButton(this)
        topSpacer.applyPlainStyle()
        // Children of contentPanel appear in the order they are added: top spacer, color row
        // spacer, color row, import column, OK row, bottom spacer.
        contentPanel!!.addChildWithFlag(topSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()), true)

        val layout: LinearLayout = dialogBody!!.layout()
        layout.addView(contentScrollView!!, createLayoutParams(0, 1, OnLock_Service.screenWidth()))

        val colorRow: KeyButton = KeyButton(this)
        val importColumn: KeyButton = KeyButton(this)
        importColumn.applyPlainStyle()
        importColumn.setOrientation(1)
        colorRow.applyPlainStyle()
        val whiteButton: KeyButton = KeyButton(this)
        whiteButton.textView().setText(this.keystoreAlgorithmLabel("White"))
        whiteButton.applyButtonStyle(1, 1)
        val blackButton: KeyButton = KeyButton(this)
        blackButton.textView().setText(this.keystoreAlgorithmLabel("Black"))
        blackButton.applyButtonStyle(1, 1)
        val defaultHandsRow: KeyButton = KeyButton(this)
        val defaultHands1Button: KeyButton = KeyButton(this)
        // setTextSize(float) takes scale-independent pixels, so the two default-hands labels are
        // drawn at 14sp. No other button sets a size here.
        defaultHands1Button.textView().setTextSize(14f)
        defaultHands1Button.textView().setText(this.keystoreAlgorithmLabel("ImportDefaultHands") + " 1")
        defaultHands1Button.applyButtonStyle(1, 1)
        val defaultHandsSpacer: KeyButton = KeyButton(this)
        defaultHandsSpacer.applyPlainStyle()
        val defaultHands2Button: KeyButton = KeyButton(this)
        defaultHands2Button.textView().setTextSize(14f)
        defaultHands2Button.textView().setText(this.keystoreAlgorithmLabel("ImportDefaultHands") + " 2")
        defaultHands2Button.applyButtonStyle(1, 1)
        val dialButton: KeyButton = KeyButton(this)
        dialButton.textView().setText(this.keystoreAlgorithmLabel("ImportDial"))
        dialButton.applyButtonStyle(1, 1)
        val hoursButton: KeyButton = KeyButton(this)
        hoursButton.textView().setText(this.keystoreAlgorithmLabel("ImportHoursHands"))
        hoursButton.applyButtonStyle(1, 1)
        val minutesButton: KeyButton = KeyButton(this)
        minutesButton.textView().setText(this.keystoreAlgorithmLabel("ImportMinutesHands"))
        minutesButton.applyButtonStyle(1, 1)
        val secondsButton: KeyButton = KeyButton(this)
        secondsButton.textView().setText(this.keystoreAlgorithmLabel("ImportSecondsHands"))
        secondsButton.applyButtonStyle(1, 1)
        val colorSpacer: KeyButton = KeyButton(this)
        colorSpacer.applyPlainStyle()
        val colorTopSpacer: KeyButton = KeyButton(this)
        colorTopSpacer.applyPlainStyle()

        // The row spans 0.8 of screen width: 0.39 + 0.02 + 0.39. Each size is truncated by toInt()
        // on its own, so on a 1080-pixel width the parts are 421 + 21 + 421 = 863 against 864 for
        // the row.
        colorRow.addChild(whiteButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 1, (OnLock_Service.screenWidth() * 0.39).toInt()))
        colorRow.addChild(colorSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 1, (OnLock_Service.screenWidth() * 0.02).toInt()))
        colorRow.addChild(blackButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 1, (OnLock_Service.screenWidth() * 0.39).toInt()))
        contentPanel!!.addChild(colorTopSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        contentPanel!!.addChild(colorRow, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        // The import column's children total 0.42 of screen height: five buttons or button rows at
        // 0.07, five gaps at 0.01 and a 0.02 tail.
        contentPanel!!.addChild(importColumn, createLayoutParams((OnLock_Service.screenHeight() * 0.52).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        contentPanel!!.addChildWithFlag(buttonRow, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()), true)

        val bottomSpacer: KeyButton = KeyButton(this)
        val buttonLeftSpacer: KeyButton = KeyButton(this)
        val buttonRightSpacer: KeyButton = KeyButton(this)
        // The OK button sits between two 0.2 spacers, so 0.2 + 0.4 + 0.2 fills the 0.8 row. The
        // row was attached to contentPanel above, and adding children afterwards still works
        // because layout happens when the dialog is shown.
        buttonRow.addChild(buttonLeftSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.2).toInt()))
        buttonRow.addChild(closeButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.4).toInt()))
        buttonRow.addChild(buttonRightSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.2).toInt()))
        bottomSpacer.applyPlainStyle()
        buttonLeftSpacer.applyPlainStyle()
        buttonRightSpacer.applyPlainStyle()
        contentPanel!!.addChild(bottomSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.02).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))

        val dialTopSpacer: KeyButton = KeyButton(this)
        dialTopSpacer.applyPlainStyle()
        importColumn.addChild(dialTopSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(dialButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val dialRow: KeyButton = KeyButton(this)
        dialRow.applyPlainStyle()
        importColumn.addChild(dialRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        defaultHandsRow.addChild(defaultHands1Button, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.39).toInt()))
        defaultHandsRow.addChild(defaultHandsSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.02).toInt()))
        defaultHandsRow.addChild(defaultHands2Button, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.39).toInt()))
        importColumn.addChild(defaultHandsRow, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val hoursRow: KeyButton = KeyButton(this)
        hoursRow.applyPlainStyle()
        importColumn.addChild(hoursRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(hoursButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val minutesRow: KeyButton = KeyButton(this)
        minutesRow.applyPlainStyle()
        importColumn.addChild(minutesRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(minutesButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val secondsRow: KeyButton = KeyButton(this)
        secondsRow.applyPlainStyle()
        importColumn.addChild(secondsRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(secondsButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val secondsRightSpacer: KeyButton = KeyButton(this)
        secondsRightSpacer.applyPlainStyle()
        importColumn.addChild(secondsRightSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.02).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))

        whiteButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Index and name go as a pair, 0 with "white" and 1 with "black". The choice is
                // stored before applyColorChoice runs, and each change sets the pending value to
                // one above getMode().
                settings().setColorChoice(0, "white")
                applyColorChoice()
                setPendingValue(getMode() + 1)
                return
            }
        })
        blackButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                settings().setColorChoice(1, "black")
                applyColorChoice()
                setPendingValue(getMode() + 1)
                return
            }
        })
        defaultHands1Button.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // All three hands are rewritten together, so the hour, minute and second names
                // come from the same set before loadHandBitmaps reloads them.
                settings().setHourText("default1hour")
                settings().setMinuteText("default1minutes")
                settings().setSecondText("default1seconds")
                loadHandBitmaps()
                // The display refresh is skipped when the service has no app context; the bitmaps
                // are still reloaded just above.
                if (OnLock_Service.appContext() != null) {
                    OnLock_Service.refreshDisplay(OnLock_Service.appContext())
                }
                setPendingValue(getMode() + 1)
                return
            }
        })
        defaultHands2Button.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // This follows the same sequence as the first default set, but writes empty
                // strings for all three hands.
                settings().setHourText("")
                settings().setMinuteText("")
                settings().setSecondText("")
                loadHandBitmaps()
                if (OnLock_Service.appContext() != null) {
                    OnLock_Service.refreshDisplay(OnLock_Service.appContext())
                }
                setPendingValue(getMode() + 1)
                return
            }
        })
        dialButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Ids 1006 to 1009 pair one to one with the dial, hours, minutes and seconds
                // import buttons.
                onCreateDialog(1006)
                return
            }
        })
        hoursButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onCreateDialog(1007)
                return
            }
        })
        minutesButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onCreateDialog(1008)
                return
            }
        })
        secondsButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onCreateDialog(1009)
                return
            }
        })
        closeButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Clicks reach this listener only once the dialog is showing, and by then
                // analogClockDialog holds the dialog returned by builder.show() below.
                analogClockDialog!!.dismiss()
                return
            }
        })

        titleLabel!!.textView().setText(this.keystoreAlgorithmLabel("analogclock"))
        builder.setCustomTitle(analogTitleBar!!.view())

        builder.setView(dialogBody!!.view())
        // Keep the returned dialog, because the close button dismisses through this field. Each
        // call replaces it, along with analogTitleBar, titleLabel, dialogBody, contentScrollView and
        // contentPanel.
        analogClockDialog = builder.show()
        // These steps run only after the dialog is on screen. State and hand bitmaps are loaded
        // for the dialog as shown, and the service display is refreshed under the same context
        // check the buttons use.
        refreshState()
        loadHandBitmaps()
        if (OnLock_Service.appContext() != null) {
            OnLock_Service.refreshDisplay(OnLock_Service.appContext())
        }
        return
    }

    /**
     * Shared across every instance of this activity, so views stored in the companion outlive the
     * activity that created them.
     */

    private var frameCount: Int = 0

    private var rowCount = 0

    private var dialogTitleBar: KeyButton? = null

    private var previewPanel: KeyButton? = null

    private var contentLayout: KeyButton? = null

    private var pendingProgress = 0

    private val pendingColor: String = ""

    private val path: Int = 0

    private val outputPath = ArrayList<String>()

    /**
     * Shows the font selection dialog with available font options.
     */
    private fun buildFontDialog() {
        val dialog = AlertDialog.Builder(this)
        val okButton = KeyButton(this)
        val footerActions = KeyButton(this)
        footerActions.makeTransparent()
        okButton.label.setText(android.R.string.ok)
        okButton.setPosition(1, 1)

        dialogTitleBar = KeyButton(this)
        dialogTitleBar!!.makeTransparent()
        dialogTitleBar!!.setOrientation(1)
        dialogTitleLabel = LabelView(this)
        // The title width scales with screenWidthPx. For example, 1000 * 0.7 gives 700, and the
        // first argument is the shared defaultSize of 150.
        dialogTitleBar!!.addLabel(dialogTitleLabel!!, createLayoutParams(
            defaultSize, 1,
            (OnLock_Service.screenWidthPx * 0.7).toInt()
        ))

        dialogBody = KeyButton(this)
        dialogBody!!.setOrientation(1)
        dialogBody!!.makeTransparent()

        scrollView = ScrollView(this)
        contentLayout = KeyButton(this)
        contentLayout!!.makeTransparent()
        contentLayout!!.setOrientation(1)
        // Every later row goes into contentLayout, so the whole font list scrolls inside this
        // view.
        scrollView!!.addView(contentLayout!!.container, createLayoutParams(
            0, 1,
            OnLock_Service.screenWidthPx
        ))

        val firstRow = KeyButton(this).apply { makeTransparent() }
        val secondRow = KeyButton(this).apply { makeTransparent() }

        leftIcon = ImageView(this)
        rightIcon = ImageView(this)
        // updateClockImages draws the top and bottom lines into these two previews
        timeImage = leftIcon
        dateImage = rightIcon

        // firstRow and secondRow are thin transparent spacers framing the two icons, each 2% of
        // screenWidthPx wide.
        contentLayout!!.addChild(firstRow, createLayoutParams(
            (OnLock_Service.screenHeight * 0.01).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.02).toInt()
        ))
        // The icons are added to the body view directly rather than through addChild.
        contentLayout!!.getBody().addView(leftIcon, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.58).toInt()
        ))
        contentLayout!!.getBody().addView(rightIcon, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.58).toInt()
        ))
        contentLayout!!.addChild(secondRow, createLayoutParams(
            (OnLock_Service.screenHeight * 0.01).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.02).toInt()
        ))
        val thirdRow = KeyButton(this).apply { makeTransparent() }
        contentLayout!!.addChild(thirdRow, createLayoutParams(
            (OnLock_Service.screenHeight * 0.01).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.4).toInt()
        ))

        dialogBody!!.getBody().addView(scrollView!!, createLayoutParams(
            0, 1, OnLock_Service.screenWidthPx
        ))

        // fontRow and bebasRow each hold two font buttons side by side, with a narrow spacer
        // between them.
        val fontRow = KeyButton(this).apply {
            makeTransparent()
            setOrientation(0)
        }
        val bebasRow = KeyButton(this)
        val importFontRow = KeyButton(this)
        importFontRow.makeTransparent()
        bebasRow.makeTransparent()
        bebasRow.setOrientation(0)

        val defaultButton = KeyButton(this).apply {
            label.setText(getStringResource("Default"))
            setPosition(1, 1)
        }
        val defaultBold = KeyButton(this).apply {
            label.setText(getStringResource("default_bold"))
            setPosition(1, 1)
        }
        val serifButton = KeyButton(this).apply {
            label.setText(getStringResource("serif"))
            setPosition(1, 1)
        }
        val bebasNeueButton = KeyButton(this).apply {
            label.setText("BebasNeue")
            setPosition(1, 1)
        }
        val customFontButton = KeyButton(this).apply {
            label.setText(getStringResource("ImportFont"))
            setPosition(1, 1)
        }
        val spaceView1 = KeyButton(this).apply { makeTransparent() }
        val spaceView0 = KeyButton(this).apply { makeTransparent() }
        val spaceView7 = KeyButton(this).apply { makeTransparent() }
        val spaceView = KeyButton(this).apply { makeTransparent() }
        val spaceView2 = KeyButton(this).apply { makeTransparent() }
        val spaceView4 = KeyButton(this).apply { makeTransparent() }
        val spaceView5 = KeyButton(this).apply { makeTransparent() }
        val spaceView6 = KeyButton(this).apply { makeTransparent() }
        val spaceView8 = KeyButton(this).apply { makeTransparent() }

        // Row sizes use screenHeight for the first argument and screenWidthPx for the third. For
        // example, with screenWidthPx 1000, two buttons at 320 plus a 20 spacer fill 660 of the
        // width.
        fontRow.addChild(defaultButton, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 1,
            (OnLock_Service.screenWidthPx * 0.32).toInt()
        ))
        fontRow.addChild(spaceView1, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 1,
            (OnLock_Service.screenWidthPx * 0.02).toInt()
        ))
        fontRow.addChild(defaultBold, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 1,
            (OnLock_Service.screenWidthPx * 0.32).toInt()
        ))
        bebasRow.addChild(serifButton, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 1,
            (OnLock_Service.screenWidthPx * 0.32).toInt()
        ))
        bebasRow.addChild(spaceView0, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 1,
            (OnLock_Service.screenWidthPx * 0.02).toInt()
        ))
        bebasRow.addChild(bebasNeueButton, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 1,
            (OnLock_Service.screenWidthPx * 0.32).toInt()
        ))
        // The row containers are added as not clickable so that taps reach the buttons inside
        // them.
        contentLayout!!.addChildNotClickable(fontRow, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.65).toInt()
        ), true)
        contentLayout!!.addChildNotClickable(spaceView7, createLayoutParams(
            (OnLock_Service.screenHeight * 0.01).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.6).toInt()
        ), true)
        contentLayout!!.addChildNotClickable(bebasRow, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.65).toInt()
        ), true)
        val nestedLayout = KeyButton(this).apply { makeTransparent() }
        contentLayout!!.addChild(nestedLayout, createLayoutParams(
            (OnLock_Service.screenHeight * 0.01).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.65).toInt()
        ))
        contentLayout!!.addChildNotClickable(importFontRow, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.65).toInt()
        ), true)
        // importFontRow gets no orientation call, unlike fontRow and bebasRow, and holds only the
        // import button.
        importFontRow.addChild(customFontButton, createLayoutParams(
            (OnLock_Service.screenHeight * 0.1).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.65).toInt()
        ))
        val spaceGap = KeyButton(this).apply { makeTransparent() }
        contentLayout!!.addChild(spaceGap, createLayoutParams(
            (OnLock_Service.screenHeight * 0.02).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.65).toInt()
        ))
        // The OK button sits between two 10% spacers. For example, with screenWidthPx 1000 the
        // widths are 100, 450 and 100.
        contentLayout!!.addChildNotClickable(footerActions, createLayoutParams(
            (OnLock_Service.screenHeight * 0.07).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.65).toInt()
        ), true)

        val spaceView3 = KeyButton(this)
        val spaceView9 = KeyButton(this)
        val spaceView10 = KeyButton(this)
        footerActions.addChild(spaceView9, createLayoutParams(
            (OnLock_Service.screenHeight * 0.07).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.1).toInt()
        ))
        footerActions.addChild(okButton, createLayoutParams(
            (OnLock_Service.screenHeight * 0.07).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.45).toInt()
        ))
        footerActions.addChild(spaceView10, createLayoutParams(
            (OnLock_Service.screenHeight * 0.07).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.1).toInt()
        ))
        // The spacers are made transparent after being added to footerActions; only the order of
        // these calls differs from the other spacers.
        spaceView3.makeTransparent()
        spaceView9.makeTransparent()
        spaceView10.makeTransparent()
        contentLayout!!.addChild(spaceView3, createLayoutParams(
            (OnLock_Service.screenHeight * 0.02).toInt(), 0,
            (OnLock_Service.screenWidthPx * 0.8).toInt()
        ))

        // The numbers passed to setFontEntry follow button order: 0 Default, 1 default_bold, 2
        // serif, 3 BebasNeue. Keep them in step with the labels when adding or reordering fonts.
        defaultButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getSettings().setFontEntry(0, localizeText(this@draleren, "Default"))
                setReady(true)
            }
        })

        defaultBold.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getSettings().setFontEntry(1, localizeText(this@draleren, "default_bold"))
                setReady(true)
            }
        })

        serifButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getSettings().setFontEntry(2, localizeText(this@draleren, "serif"))
                setReady(true)
            }
        })

        // BebasNeue is stored under its literal name rather than through localizeText, matching
        // its unlocalized button label.
        bebasNeueButton.container.setOnClickListener(View.OnClickListener {
            getSettings().setFontEntry(3, "BebasNeue")
            setReady(true)
        })

        // getInfoDialog must return a dialog here; the !! throws NullPointerException when it
        // returns null.
        okButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = getInfoDialog(this@draleren)
                dialog!!.dismiss()
            }
        })

        // Calls onCreateDialog directly with id 1002 rather than through showDialog, so the
        // returned dialog is whatever that method itself shows.
        customFontButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@draleren.onCreateDialog(1002)
            }
        })

        // The title text is set before the dialog is shown, so it is in place on first display.
        dialogTitleLabel!!.label.setText(getStringResource("Fonts"))
        dialog.setCustomTitle(dialogTitleBar!!.container)
        dialog.setView(dialogBody!!.container)
        // show() both builds and displays the dialog, so builtDialog is only assigned once the
        // dialog is on screen and before applyTheme runs.
        builtDialog = dialog.show()
        applyTheme()

        // selectedChoice is shared by all instances and is reset to -1 each time this dialog
        // opens.
        selectedChoice = -1
        updateClockImages()
    }

    private lateinit var keyButton: KeyButton

    private var count: Int=0

    private var settingsModified=false

    private var openDialogId=0

    private var secondBitmap: Bitmap? =null

    /**
     * Builds and shows the password dialog. It has a custom title, a masked, read-only field
     * filled only by the on-screen keypad, and a Cancel/OK row. The shown dialog is kept in the
     * dialog field.
     */
    private fun showPasswordDialog() {
        val builder = AlertDialog.Builder(this, dialogTheme)
        val titleViewForDialog = KeyButton(this)
        titleViewForDialog.makeTransparent()
        titleViewForDialog.setOrientation(LinearLayout.VERTICAL)
        val titleViewForDialogTv = LabelView(this)
        // toInt() truncates toward zero. Example: the 0.6 factor turns 999 into 599, and the 0.01
        // spacer factors used below give 0 whenever getScreenWidthPx() is under 100.
        titleViewForDialog.addLabel(titleViewForDialogTv, createLayoutParams(unitSize, 1, ( OnLock_Service.getScreenWidthPx() * 0.6).toInt()))

        val layout = KeyButton(this)
        layout.setOrientation(LinearLayout.VERTICAL)
        layout.makeTransparent()
        val scrollView = ScrollView(this)
        val layout0 = KeyButton(this)
        layout0.makeTransparent()
        layout0.setOrientation(LinearLayout.VERTICAL)
        scrollView.addView(layout0.getContainer(), createLayoutParams(0, 1, OnLock_Service.getScreenWidthPx()))
        val layout0a = KeyButton(this)
        layout0a.makeTransparent()
        layout0a.setOrientation(LinearLayout.HORIZONTAL)

        // Each call replaces dialogTextField with a new instance, so a repeated call leaves the
        // earlier field unreferenced from here.
        dialogTextField = ThemedEditText(this)
        val plainTextView=dialogTextField!!.getEditText()
        // The password variation shows the typed digits as dots.
        plainTextView.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        // Disabled so the field cannot be focused or typed into directly. setText still works,
        // which is how the keypad handlers fill it.
        plainTextView.isEnabled=false
        plainTextView.setMaxLines(5)
        // This overrides the 20dip size set by applyStyle. The textSize property is in sp units,
        // not dip.
        plainTextView.textSize=17f
        layout0a.getBody().addView(plainTextView, createLayoutParams(unitSize/2, 1, ( OnLock_Service.getScreenWidthPx() * 0.6).toInt()))
        layout.addChildNotClickable(layout0a, createLayoutParams(unitSize/2, 0, ( OnLock_Service.getScreenWidthPx() * 0.6).toInt()),true)

        val layout1=KeyButton(this)
        layout1.makeTransparent()
        layout1.setOrientation(LinearLayout.HORIZONTAL)
        val okButton = KeyButton(this)
        okButton.setPosition(1,1)
        val cancelButton = KeyButton(this)
        cancelButton.setPosition(1,1)
        val okTv = okButton.getLabel()
        val cancelTv = cancelButton.getLabel()
        okTv.setText(android.R.string.ok)
        cancelTv.setText(android.R.string.cancel)
        val layout1a0=KeyButton(this)
        val layout1b0=KeyButton(this)
        val layout1c0=KeyButton(this)
        layout1a0.makeTransparent()
        layout1b0.makeTransparent()
        layout1c0.makeTransparent()
        // Children are laid out left to right in insertion order: spacer, Cancel, spacer, OK,
        // spacer. Reordering these calls swaps the buttons.
        layout1.addChild(layout1b0,createLayoutParams((OnLock_Service.screenHeight*0.1).toInt(),1,(OnLock_Service.getScreenWidthPx()*0.01).toInt()))
        layout1.addChild(cancelButton, createLayoutParams((unitSize*0.7).toInt(), 1,  (OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        layout1.getBody().addView(layout1a0.getContainer(), createLayoutParams((unitSize*0.7).toInt(), 1,  (OnLock_Service.getScreenWidthPx()*0.01).toInt()))
        layout1.addChild(okButton, createLayoutParams((unitSize*0.7).toInt(), 1,  (OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        layout1.addChild(layout1c0,createLayoutParams((OnLock_Service.screenHeight*0.1).toInt(),1,(OnLock_Service.getScreenWidthPx()*0.01).toInt()))

        val layout2=KeyButton(this)
        layout2.makeTransparent()
        // Vertical order inside the dialog body: spacer, scrolling keypad, spacer, button row.
        layout.addChild(layout2,createLayoutParams((OnLock_Service.screenHeight*0.02).toInt(),0,OnLock_Service.getScreenWidthPx()))
        layout.getBody().addView(scrollView, createLayoutParams(0, 1, OnLock_Service.getScreenWidthPx() ))
        val layout3=KeyButton(this)
        layout3.makeTransparent()
        layout.addChild(layout3,createLayoutParams((OnLock_Service.screenHeight*0.02).toInt(),0,OnLock_Service.getScreenWidthPx()))
        layout.addChildNotClickable(layout1,createLayoutParams(unitSize,0,(OnLock_Service.getScreenWidthPx()*0.7).toInt()),true)


        // numeric key pad: four rows of keys, each key followed by a transparent spacer
        val keyRow789=KeyButton(this)
        keyRow789.makeTransparent()
        val digit7Key=KeyButton(this)
        digit7Key.getLabel().setText("7")
        digit7Key.setPosition(1,1)
        val digit8Key=KeyButton(this)
        digit8Key.getLabel().setText("8")
        digit8Key.setPosition(1,1)
        val digit9Key=KeyButton(this)
        digit9Key.getLabel().setText("9")
        digit9Key.setPosition(1,1)
        val digit4Key=KeyButton(this)
        digit4Key.getLabel().setText("4")
        digit4Key.setPosition(1,1)
        val digit5Key=KeyButton(this)
        digit5Key.getLabel().setText("5")
        digit5Key.setPosition(1,1)
        val keyRow456=KeyButton(this)
        keyRow456.makeTransparent()
        val keyRow123=KeyButton(this)
        keyRow123.makeTransparent()
        val keyRow0=KeyButton(this)
        keyRow0.makeTransparent()
        val digit6Key=KeyButton(this)
        digit6Key.getLabel().setText("6")
        digit6Key.setPosition(1,1)
        val digit1Key=KeyButton(this)
        digit1Key.getLabel().setText("1")
        digit1Key.setPosition(1,1)
        val digit2Key=KeyButton(this)
        digit2Key.getLabel().setText("2")
        digit2Key.setPosition(1,1)
        val digit3Key=KeyButton(this)
        digit3Key.getLabel().setText("3")
        digit3Key.setPosition(1,1)
        val digit0Key=KeyButton(this)
        digit0Key.getLabel().setText("0")
        digit0Key.setPosition(1,1)
        val backspaceKey=KeyButton(this)
        backspaceKey.getLabel().setText("\u232B")
        backspaceKey.setPosition(1,1)
        val l0a=KeyButton(this)
        l0a.makeTransparent()
        val l1a=KeyButton(this)
        l1a.makeTransparent()
        val l2a=KeyButton(this)
        l2a.makeTransparent()
        val l1ab=KeyButton(this)
        l1ab.makeTransparent()
        val l2ab=KeyButton(this)
        l2ab.makeTransparent()
        val l3a=KeyButton(this)
        l3a.makeTransparent()
        val l1ba=KeyButton(this)
        l1ba.makeTransparent()
        val l2ba=KeyButton(this)
        l2ba.makeTransparent()
        val l3b=KeyButton(this)
        l3b.makeTransparent()
        val l1bb=KeyButton(this)
        l1bb.makeTransparent()
        val l2bb=KeyButton(this)
        l2bb.makeTransparent()
        val l3bb=KeyButton(this)
        l3bb.makeTransparent()
        val l3bc=KeyButton(this)
        l3bc.makeTransparent()
        // Each row alternates a key with a narrow spacer and ends with a trailing spacer, which
        // keeps the four rows the same width.
        keyRow789.addChild(digit7Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow789.addChild(l1a,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()))
        keyRow789.addChild(digit8Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow789.addChild(l2a,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()))
        keyRow789.addChild(digit9Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow789.addChild(l3a,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()))
        keyRow456.addChild(digit4Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow456.addChild(l1ab,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        keyRow456.addChild(digit5Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow456.addChild(l2ab,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        keyRow456.addChild(digit6Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow456.addChild(l3b,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        keyRow123.addChild(digit1Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow123.addChild(l1ba,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        keyRow123.addChild(digit2Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow123.addChild(l2ba,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        keyRow123.addChild(digit3Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow123.addChild(l3bb,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        keyRow0.addChild(digit0Key,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow0.addChild(l1bb,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        keyRow0.addChild(backspaceKey,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.15).toInt()))
        keyRow0.addChild(l3bc,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(),0,(OnLock_Service.getScreenWidthPx()*0.01).toInt()) )
        val l51=KeyButton(this)
        l51.makeTransparent()

        // Rows are stacked top to bottom as 7-8-9, 4-5-6, 1-2-3, then 0 and backspace, with a
        // spacer between rows. The keypad sits inside the ScrollView so it can scroll when the
        // dialog is short.
        layout0.addChildNotClickable(keyRow789, createLayoutParams((OnLock_Service.getScreenWidthPx()*0.15).toInt(), 0,  (OnLock_Service.getScreenWidthPx()*0.76).toInt()),true)
        layout0.addChild(l0a,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.02).toInt(),1,(OnLock_Service.getScreenWidthPx()*0.76).toInt()))
        layout0.addChildNotClickable(keyRow456, createLayoutParams( (OnLock_Service.getScreenWidthPx()*0.15).toInt(), 0,  (OnLock_Service.getScreenWidthPx()*0.76).toInt()),true)
        layout0.addChild(l2bb,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.02).toInt(),1,(OnLock_Service.getScreenWidthPx()*0.76).toInt()))
        layout0.addChildNotClickable(keyRow123, createLayoutParams( (OnLock_Service.getScreenWidthPx()*0.15).toInt(), 0,  (OnLock_Service.getScreenWidthPx()*0.76).toInt()),true)
        layout0.addChild(l51,createLayoutParams((OnLock_Service.getScreenWidthPx()*0.02).toInt(),1,(OnLock_Service.getScreenWidthPx()*0.76).toInt()))
        layout0.addChildNotClickable(keyRow0, createLayoutParams( (OnLock_Service.getScreenWidthPx()*0.15).toInt(), 0,  (OnLock_Service.getScreenWidthPx()*0.76).toInt()),true)

        // Each digit key appends its digit by rewriting the whole text. Nothing here limits the
        // number of digits; setMaxLines(5) only limits the height of the field.
        digit7Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"7")
            }
        })
        digit8Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"8")
            }
        })
        digit9Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"9")
            }
        })
        digit4Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"4")
            }
        })
        digit5Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"5")
            }
        })
        digit6Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"6")
            }
        })
        digit1Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"1")
            }
        })
        digit2Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"2")
            }
        })
        digit3Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"3")
            }
        })
        digit0Key.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"0")
            }
        })
        // Backspace removes the last character. On an empty field it does nothing, because the
        // length check prevents substring(0, -1) from throwing.
        backspaceKey.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var text=getThemedEditText(this@draleren)!!.getEditText().getText().toString()
                if (text.length>0){
                    text=text.substring(0,text.length-1)
                    getThemedEditText(this@draleren)!!.getEditText().setText(text)
                }
            }
        })
        // An empty entry only shows a toast and leaves the dialog open. Otherwise the password is
        // stored, reapplySettings runs, and the dialog is dismissed last.
        okButton.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val enteredPassword = getThemedEditText(this@draleren)!!.getEditText().getText().toString()
                if (enteredPassword.length==0){
                    showToastStatic(this@draleren,localizeText(this@draleren,"Passwordtooshort"))
                } else {
                    getSettings().setPassword(getThemedEditText(this@draleren)!!.getEditText().getText().toString())
                    reapplySettings(this@draleren,true)
                    // The !! throws if getDialog returns null, so this click must only arrive
                    // while the dialog is shown.
                    getDialog(this@draleren)!!.dismiss()
                }
            }
        })

        // Cancel closes the dialog without storing anything typed, then calls refreshLayout2.
        cancelButton.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getDialog(this@draleren)!!.dismiss()
                refreshLayout2(this@draleren)
            }
        })

        titleViewForDialogTv.getLabel().setText(getStringResource("password"))
        builder.setCustomTitle(titleViewForDialog.getContainer())

        builder.setView(layout.getContainer())
        // show() both creates and displays the dialog. applyTheme runs after it, once the dialog
        // exists.
        dialog=builder.show()
        applyTheme()
    }

    /**
     * Every dialog this activity builds stores its views in these fields, so each new dialog
     * overwrites those of the one before it.
     */

    private var mLockDelay: Int = 0

    private var dayPanel: KeyButton? = null

    private var mainPanel: KeyButton? = null

    private var mEdgeSeekBar: SeekBar? = null

    private var rowOffset: Int = 0

    private var mBumpSeekBar: SeekBar? = null

    private var analogPanel: KeyButton? = null

    private var datePanel: KeyButton? = null

    private var fontPanel: KeyButton? = null

    private var firstImage: ImageView? = null

    private var secondImage: ImageView? = null

    private var fileDialogTitle: LabelView? = null

    private var foregroundBitmap: Bitmap? = null

    private var timerPanel: KeyButton? = null

    private var nameLabel: LabelView? = null

    private var lockTypeDialog: AlertDialog? = null

    private var textPanel: KeyButton? = null

    private var mRowIndex: Int = 0

    private var mColumnIndex: Int = 0

    /**
     * Builds the lockscreen-file dialog from nested KeyButton rows. Each size is a fraction of
     * OnLock_Service.screenHeight (first argument) or OnLock_Service.screenWidthPx (third argument).
     * For example, with screenWidthPx at 1000, 0.65 gives 650 and 0.1 gives 100; toInt() drops
     * any fraction.
     */
    private fun showLockFileDialog() {
        val builder = AlertDialog.Builder(this)
        val okButton = KeyButton(this)
        val footerRow = KeyButton(this)
        footerRow.makeTransparent()
        okButton.label.setText(android.R.string.ok)
        okButton.setPosition(1, 1)

        ////////////////////////////// Title
        dialogTitleBar = KeyButton(this)
        dialogTitleBar!!.makeTransparent()
        dialogTitleBar!!.orientation = 1

        dialogTitleLabel = LabelView(this)
        dialogTitleBar!!.addLabel(dialogTitleLabel!!, Statics.createLayoutParams(unitPixels, 1, (OnLock_Service.screenWidthPx * 0.7).toInt()))

        ////////////////////////////// Body
        dialogBody = KeyButton(this)
        dialogBody!!.orientation = 1
        dialogBody!!.makeTransparent()

        scrollView = ScrollView(this)
        // Make an inside view used as a "shell"

        contentPanel = KeyButton(this)
        contentPanel!!.makeTransparent()
        contentPanel!!.orientation = 1

        // A ScrollView takes only one direct child, so every row below goes into contentPanel
        // instead of into the ScrollView itself.
        scrollView!!.addView(contentPanel!!.container, Statics.createLayoutParams(0, 1, OnLock_Service.screenWidthPx))

        // Icons
        val topSpacer = KeyButton(this)
        topSpacer.makeTransparent()
        KeyButton(this).makeTransparent()
        firstImage = ImageView(this)
        secondImage = ImageView(this)
        contentPanel!!.addChild(topSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.01).toInt(), 0, (OnLock_Service.screenWidthPx * 0.02).toInt()))
        val iconSpacer = KeyButton(this)
        iconSpacer.makeTransparent()
        contentPanel!!.addChild(iconSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.01).toInt(), 0, (OnLock_Service.screenWidthPx * 0.4).toInt()))
        dialogBody!!.body.addView(scrollView!!, Statics.createLayoutParams(0, 1, OnLock_Service.screenWidthPx))

        ////////////////////////////// Footer
        val defaultRow = KeyButton(this)
        defaultRow.makeTransparent()
        defaultRow.orientation = 0

        val importRow = KeyButton(this)
        importRow.makeTransparent()
        val defaultButton = KeyButton(this)
        defaultButton.label.text = getStringResource("Default")
        defaultButton.setPosition(1, 1)
        val importButton = KeyButton(this)
        importButton.label.text = getStringResource("ImportConfig")
        importButton.setPosition(1, 1)
        val footerSpacer = KeyButton(this)
        footerSpacer.makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()
        KeyButton(this).makeTransparent()

        // defaultRow, importRow and footerRow all use 0.65 of screenWidthPx, so the three footer
        // buttons line up in one column.
        defaultRow.addChild(defaultButton, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 1, (OnLock_Service.screenWidthPx * 0.65).toInt()))
        contentPanel!!.addChildNotClickable(footerSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.01).toInt(), 0, (OnLock_Service.screenWidthPx * 0.6).toInt()), true)
        contentPanel!!.addChildNotClickable(defaultRow, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 0, (OnLock_Service.screenWidthPx * 0.65).toInt()), true)
        val importSpacer = KeyButton(this)
        importSpacer.makeTransparent()
        contentPanel!!.addChild(importSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.01).toInt(), 0, (OnLock_Service.screenWidthPx * 0.65).toInt()))
        contentPanel!!.addChildNotClickable(importRow, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 0, (OnLock_Service.screenWidthPx * 0.65).toInt()), true)
        importRow.addChild(importButton, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 0, (OnLock_Service.screenWidthPx * 0.65).toInt()))
        val okSpacer = KeyButton(this)
        okSpacer.makeTransparent()
        contentPanel!!.addChild(okSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.02).toInt(), 0, (OnLock_Service.screenWidthPx * 0.65).toInt()))
        contentPanel!!.addChildNotClickable(footerRow, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.07).toInt(), 0, (OnLock_Service.screenWidthPx * 0.65).toInt()), true)

        // OK button centered between two spacers
        val bottomSpacer = KeyButton(this)
        val leftSpacer = KeyButton(this)
        val rightSpacer = KeyButton(this)
        // Spacer, button and spacer take 0.1 + 0.45 + 0.1 = 0.65 of screenWidthPx. That equals
        // footerRow's own 0.65, so the OK button stays centred. Change the three together.
        footerRow.addChild(leftSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.07).toInt(), 0, (OnLock_Service.screenWidthPx * 0.1).toInt()))
        footerRow.addChild(okButton, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.07).toInt(), 0, (OnLock_Service.screenWidthPx * 0.45).toInt()))
        footerRow.addChild(rightSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.07).toInt(), 0, (OnLock_Service.screenWidthPx * 0.1).toInt()))
        bottomSpacer.makeTransparent()
        leftSpacer.makeTransparent()
        rightSpacer.makeTransparent()
        contentPanel!!.addChild(bottomSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.02).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()))

        defaultButton.container.setOnClickListener(View.OnClickListener { v ->
            settings.lockFile = ""
            reapplySettings(this@draleren, true)
            // The !! throws if getInfoDialog returns null, and the settings change above has
            // already been applied by then.
            getInfoDialog(this@draleren)!!.dismiss()
        })
        okButton.container.setOnClickListener(View.OnClickListener { v -> getInfoDialog(this@draleren)!!.dismiss() })
        // This opens dialog 1010 on top of the current one, which stays open.
        importButton.container.setOnClickListener(View.OnClickListener { v -> onCreateDialog(1010) })
        dialogTitleLabel!!.label.text = getStringResource("Lockscreen") + " (" + getStringResource("FileName") + ")"
        builder.setCustomTitle(dialogTitleBar!!.container)
        builder.setView(dialogBody!!.container)
        // show() both creates and displays the dialog. applyTheme and the reset of selectedChoice
        // below run only after it is on screen.
        builtDialog = builder.show()
        Statics.applyTheme()
        selectedChoice = -1
        updateClockImages()
    }

    private fun showBackScreenDialog() {
        // The array order must match settings.lockType: index 0, 1 and 2 here are the stored
        // values. Index 2 is handled specially below.
        val choiceLabels = arrayOf(getStringResource("_1touch"), getStringResource("Touch2times"), getStringResource("password"))
        val builderS = AlertDialog.Builder(this, themeResId)
        builderS.setTitle(getStringResource("Lockscreen"))
        builderS.setSingleChoiceItems(choiceLabels, settings.lockType,
                DialogInterface.OnClickListener { di, which ->
                    if (Statics.settings.lockType != which) {
                        Statics.settings.lockType = which
                        if (Statics.settings.lockType == 2) {
                            // The !! throws if getLockTypeDialog returns null, and lockType has
                            // already been written by then.
                            getLockTypeDialog(this@draleren)!!.dismiss()
                            showSkinDialog()
                        }
                        reapplySettings(this@draleren, true)
                        setSettingsChanged(true)
                    } else {
                        if (Statics.settings.lockType == 2) {
                            getLockTypeDialog(this@draleren)!!.dismiss()
                            showSkinDialog()
                        }
                    }

                }
        )
        // The listener does nothing. The OK button just closes the dialog, because picking an item
        // does not close a single-choice dialog.
        builderS.setPositiveButton(resources.getString(android.R.string.ok),
                DialogInterface.OnClickListener { dialog, which -> })
        lockTypeDialog = builderS.show()
        lockTypeChooser = lockTypeDialog   // getLockTypeDialog reads lockTypeChooser: it is this chooser, closed before the password dialog opens

    }

    private fun showCalculator() {
        // The item order must match settings.styleIndex: 0 is digital, 1 is analog plus digital, 2
        // is analog.
        val choiceLabels = arrayOf(getStringResource("Digital"), getStringResource("analogclock") + "+" + getStringResource("Digital"), getStringResource("analogclock"))
        val builder = AlertDialog.Builder(this, themeResId)
        builder.setTitle(getStringResource("Choosestyle"))
        builder.setSingleChoiceItems(choiceLabels, settings.styleIndex,
                DialogInterface.OnClickListener { di, which ->
                    if (Statics.settings.styleIndex != which) {
                        Statics.settings.styleIndex = which
                        reapplySettings(this@draleren, true)
                        setSettingsChanged(true)
                        setReady(true)
                        Statics.setFlagOne(true)
                        Statics.setLevelOne(-1)
                    }
                }
        )
        builder.setPositiveButton(resources.getString(android.R.string.ok),
                DialogInterface.OnClickListener { dialog, which -> })
        // This dialog is not stored in a field, unlike the other dialogs built here.
        builder.show()
    }

    /**
     * Builds the background-texture dialog with the same title, body and scroll layout as
     * showLockFileDialog. It overwrites the same dialogTitleBar, dialogTitleLabel, dialogBody, scrollView,
     * contentPanel and builtDialog fields.
     */
    private fun showTextureDialog() {
        val builder = AlertDialog.Builder(this)

        ////////////////////////////// Title
        dialogTitleBar = KeyButton(this)
        dialogTitleBar!!.makeTransparent()
        dialogTitleBar!!.orientation = 1

        dialogTitleLabel = LabelView(this)
        dialogTitleBar!!.addLabel(dialogTitleLabel!!, Statics.createLayoutParams(unitPixels, 1, (OnLock_Service.screenWidthPx * 0.7).toInt()))

        ////////////////////////////// Body
        dialogBody = KeyButton(this)
        dialogBody!!.orientation = 1
        dialogBody!!.makeTransparent()

        scrollView = ScrollView(this)
        // Make an inside view used as a "shell"

        contentPanel = KeyButton(this)
        contentPanel!!.makeTransparent()
        contentPanel!!.orientation = 1

        scrollView!!.addView(contentPanel!!.container, Statics.createLayoutParams(0, 1, OnLock_Service.screenWidthPx))

        previewImage = ImageView(this)
        contentPanel!!.body.addView(previewImage!!, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.12).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()))
        val previewSpacer = KeyButton(this)
        previewSpacer.makeTransparent()
        contentPanel!!.addChild(previewSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.01).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()))
        dialogBody!!.body.addView(scrollView!!, Statics.createLayoutParams(0, 1, OnLock_Service.screenWidthPx))

        ////////////////////////////// Footer
        val textureChoiceRow = KeyButton(this)
        textureChoiceRow.makeTransparent()
        textureChoiceRow.orientation = 0

        val KeyButton3 = KeyButton(this)
        val textureImportRow = KeyButton(this)
        KeyButton3.makeTransparent()
        KeyButton3.orientation = 0
        textureImportRow.makeTransparent()

        val noTextureButton = KeyButton(this)
        noTextureButton.label.text = getStringResource("none")
        noTextureButton.setPosition(1, 1)
        val texture1Button = KeyButton(this)
        texture1Button.label.text = "1"
        texture1Button.setPosition(1, 1)
        val importButton = KeyButton(this)
        importButton.label.text = getStringResource("ImportTexture")
        importButton.setPosition(1, 1)
        val middleSpacer = KeyButton(this)
        middleSpacer.makeTransparent()
        KeyButton(this).makeTransparent()

        // Button, spacer and button take 0.39 + 0.02 + 0.39 = 0.8 of screenWidthPx. That equals
        // textureChoiceRow's 0.8 width, so changing one width means changing the others.
        textureChoiceRow.addChild(noTextureButton, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 1, (OnLock_Service.screenWidthPx * 0.39).toInt()))
        textureChoiceRow.addChild(middleSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 1, (OnLock_Service.screenWidthPx * 0.02).toInt()))
        textureChoiceRow.addChild(texture1Button, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 1, (OnLock_Service.screenWidthPx * 0.39).toInt()))
        contentPanel!!.addChildNotClickable(textureChoiceRow, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()), true)
        val importRowSpacer = KeyButton(this)
        importRowSpacer.makeTransparent()
        contentPanel!!.addChild(importRowSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.01).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()))
        contentPanel!!.addChildNotClickable(textureImportRow, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()), true)
        textureImportRow.addChild(importButton, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.1).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()))
        val bottomSpacer = KeyButton(this)
        bottomSpacer.makeTransparent()
        contentPanel!!.addChild(bottomSpacer, Statics.createLayoutParams((OnLock_Service.screenHeight * 0.02).toInt(), 0, (OnLock_Service.screenWidthPx * 0.8).toInt()))

        // Runs before the listeners are attached and before the dialog is shown.
        applyWidgetBackground()
        // Each texture button writes settings.backgroundTexture and then calls refreshDisplay, so
        // the display follows the choice without closing the dialog.
        noTextureButton.container.setOnClickListener(View.OnClickListener { v ->
            settings.backgroundTexture = ""

            refreshDisplay(this@draleren)
        })
        texture1Button.container.setOnClickListener(View.OnClickListener { v ->
            settings.backgroundTexture = "1"
            refreshDisplay(this@draleren)
        })
        // The dialog id comes from getPickImageRequestCode rather than a fixed number like the 1010 used by the
        // lockscreen import.
        importButton.container.setOnClickListener(View.OnClickListener { v -> onCreateDialog(getPickImageRequestCode(this@draleren)) })
        dialogTitleLabel!!.label.text = getStringResource("bgtexture")
        builder.setCustomTitle(dialogTitleBar!!.container)
        builder.setView(dialogBody!!.container)
        builtDialog = builder.show()
        Statics.applyTheme()
        selectedChoice = -1
    }

	private var itemHeight = 0

	private var itemWidth = 0

	private var mainLabel: LabelView? = null

	private var subLabel: LabelView? = null

	private var topLabel: LabelView? = null

	private var bottomLabel: LabelView? = null

	private var leftLabel: LabelView? = null

	private var rightLabel: LabelView? = null

	private var viewState: ViewState? = null

	private var dialogConfig: DialogConfig? = null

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
			ClockWidgetProvider.setPermissionPending(this, true)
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
					val alphaSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
					val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
					val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
					val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
					// Each colour slot takes four consecutive entries in colorValues, in the order
					// alpha, red, green, blue. Slot n starts at n * 4, so slot 7 uses entries 28
					// to 31.
					settings.colorValues[colorIndex * 4] = alphaSlider.progress
					settings.colorValues[colorIndex * 4 + 1] = redSlider.progress
					settings.colorValues[colorIndex * 4 + 2] = greenSlider.progress
					settings.colorValues[colorIndex * 4 + 3] = blueSlider.progress
					setSettingsChanged(true)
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
						ClockWidgetProvider.setRefreshPending(true)
						// appContext may be null, in which case the notification reset is skipped
						// but the next widget update still redraws.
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
		colorPickerDialog = builder.show()
		colorPickerDialog!!.setOnShowListener(object : DialogInterface.OnShowListener {
			override fun onShow(dialog: DialogInterface) {
				colorPickerDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
				colorPickerDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
			}
		})
		// Views inside the dialog are looked up only after show(), once the inflated layout is
		// attached to it.
		inputField = colorPickerDialog!!.findViewById<View>(R.id.widgetcolorargbtext) as EditText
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
						val alphaSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
						val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
						val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
						val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
						// The hex text carries no alpha, so the current alpha slider value is kept
						// for the preview and the alpha picker.
						val alpha = alphaSlider.progress
						redSlider.progress = red
						greenSlider.progress = green
						blueSlider.progress = blue
						val colorPreview = colorPickerDialog!!.findViewById<View>(R.id.widgetcolorLayout) as LinearLayout
						colorPreview.setBackgroundColor(Color.argb(alpha, red, green, blue))
						val pickerA =
							colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_a) as NumberPicker
						val pickerR =
							colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_r) as NumberPicker
						val pickerG =
							colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_g) as NumberPicker
						val pickerB =
							colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_b) as NumberPicker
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
		val pickerA = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_a) as NumberPicker
		val pickerR = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_r) as NumberPicker
		val pickerG = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_g) as NumberPicker
		val pickerB = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_value_b) as NumberPicker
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
				val alphaSlider =
					(colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar)
				alphaSlider.progress = newVal
			}
		})
		pickerR.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
			override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
				val redSlider =
					(colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar)
				redSlider.progress = newVal
			}
		})
		pickerG.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
			override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
				val greenSlider =
					(colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar)
				greenSlider.progress = newVal
			}
		})
		pickerB.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
			override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
				val blueSlider =
					(colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar)
				blueSlider.progress = newVal
			}
		})
		val alphaSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_a) as SeekBar
		// max is raised to 255 before progress is set. SeekBar's default max is 100, and a
		// progress set against that limit would be clamped.
		alphaSlider.max = 255
		// Sliders start from the slot's stored values, read with the same colorIndex * 4 layout
		// the OK handler writes to.
		alphaSlider.progress = settings.colorValues[colorIndex * 4]
		val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
		redSlider.max = 255
		redSlider.progress = settings.colorValues[colorIndex * 4 + 1]
		val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
		greenSlider.max = 255
		greenSlider.progress = settings.colorValues[colorIndex * 4 + 2]
		val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
		blueSlider.max = 255
		blueSlider.progress = settings.colorValues[colorIndex * 4 + 3]
		// The alpha slider gets a neutral tint. Red, green and blue get tints equal to Color.RED,
		// Color.GREEN and Color.BLUE, the same colours passed to setupPicker for their pickers.
		alphaSlider.progressDrawable.setColorFilter(-8421505, PorterDuff.Mode.SRC_IN)
		// SeekBar.getThumb needs API 16 (JELLY_BEAN), so older devices keep the default thumb
		// colour.
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			alphaSlider.thumb.setColorFilter(-8421505, PorterDuff.Mode.SRC_IN)
		}
		redSlider.progressDrawable.setColorFilter(-65536, PorterDuff.Mode.SRC_IN)
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			redSlider.thumb.setColorFilter(-65536, PorterDuff.Mode.SRC_IN)
		}
		greenSlider.progressDrawable.setColorFilter(-16711936, PorterDuff.Mode.SRC_IN)
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			greenSlider.thumb.setColorFilter(-16711936, PorterDuff.Mode.SRC_IN)
		}
		blueSlider.progressDrawable.setColorFilter(-16776961, PorterDuff.Mode.SRC_IN)
		if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			blueSlider.thumb.setColorFilter(-16776961, PorterDuff.Mode.SRC_IN)
		}
		refreshColorPreview()
		// Every slider change, whether from touch, picker, hex text or swatch, goes through
		// updateAnglePickerFor.
		alphaSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		redSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		greenSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		blueSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				updateAnglePickerFor(this@draleren)
			}

			override fun onStartTrackingTouch(sb: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})

		// Preset colour swatches: each sets red, green and blue, alpha is left as it is
		val presetSwatch0 = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor0) as? ImageView
		presetSwatch0!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				// Setting progress already fires the slider listeners. The explicit call after the
				// three values runs once more with all of them in place.
				redSlider.progress = 255
				greenSlider.progress = 215
				blueSlider.progress = 0
				updateAnglePickerFor(this@draleren)
			}
		})
		val presetSwatch1 = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor1) as? ImageView
		presetSwatch1!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				redSlider.progress = 0
				greenSlider.progress = 0
				blueSlider.progress = 0
				updateAnglePickerFor(this@draleren)
			}
		})
		val presetSwatch2 = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor2) as? ImageView
		presetSwatch2!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				redSlider.progress = 255
				greenSlider.progress = 255
				blueSlider.progress = 255
				updateAnglePickerFor(this@draleren)
			}
		})
		val presetSwatch3 = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor3) as? ImageView
		presetSwatch3!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				redSlider.progress = 128
				greenSlider.progress = 255
				blueSlider.progress = 0
				updateAnglePickerFor(this@draleren)
			}
		})
		val presetSwatch4 = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor4) as? ImageView
		presetSwatch4!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				redSlider.progress = 75
				greenSlider.progress = 153
				blueSlider.progress = 227
				updateAnglePickerFor(this@draleren)
			}
		})
		val presetSwatch5 = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor5) as? ImageView
		presetSwatch5!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				redSlider.progress = 128
				greenSlider.progress = 128
				blueSlider.progress = 192
				updateAnglePickerFor(this@draleren)
			}
		})
		val presetSwatch6 = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor6) as? ImageView
		presetSwatch6!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val redSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_r) as SeekBar
				val greenSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_g) as SeekBar
				val blueSlider = colorPickerDialog!!.findViewById<View>(R.id.widgetcolor_seekbar_b) as SeekBar
				redSlider.progress = 128
				greenSlider.progress = 0
				blueSlider.progress = 255
				updateAnglePickerFor(this@draleren)
			}
		})
	}

    private lateinit var buttonCancel : KeyButton

    private lateinit var keyColorToggle : KeyButton

    private var panelState = 0

    private var buttonGap = 0

    private var downloadDir : File? = null

    private var appFilesDir : File? = null

    private fun exportThemeImages() {
        //Theme name entered by the user
        val exportThemeName = exportNameField!!.editText.text.toString()
        callSavePreference(getExportDir(this).path, exportNameField!!.editText.text.toString() + "." + backupExtension, true)

        //Export background texture data if any
        var lengthName = settings.getBackgroundName().length
        if (lengthName> 0) {
            var sourceFile = File(getFilesDir().toString(), "okbg1.png")
            if (sourceFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_" + exportThemeName + "_okbg1.png")
                    if (!fileCopy.exists())
                        // An earlier export with the same theme name is reused as the target
                        // instead of being created again.
                        fileCopy.createNewFile()
                    copyFile(sourceFile, fileCopy)
                } catch (e: IOException) {
                    // A failed copy is only logged. The remaining images are still exported, and
                    // the success message is still shown.
                    e.printStackTrace()
                }
        }
        lengthName = settings.getHourImageName().length
        if (lengthName> 0) {
            var sourceFile = File(getFilesDir().toString(), "okhours1.png")
            if (sourceFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_" + exportThemeName + "_okhours1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(sourceFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }
        lengthName = settings.getMinuteImageName().length
        if (lengthName> 0) {
            var sourceFile = File(getFilesDir().toString(), "okminutes1.png")
            if (sourceFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_"+exportThemeName+"_okminutes1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(sourceFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }
        lengthName = settings.getSecondImageName().length
        if (lengthName> 0) {
            var sourceFile = File(getFilesDir().toString(), "okseconds1.png")
            if (sourceFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_"+exportThemeName+"_okseconds1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(sourceFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }
        // The dial image is copied for every dial type except 0 and 1.
        if (settings.getDialType() != 0 && settings.getDialType()!=1) {
            var sourceFile = File(getFilesDir().toString(), "okdial1.png")
            if (sourceFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_"+exportThemeName+"_okdial1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(sourceFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }

        //Inform user
        showToast(getStringResource("Exportsuccessful"))
    }

    private fun handleLaunchIntent()
    {
        //Leave if no intent is stored
        var intent = getIntent()?:return

        //Leave if the intent carries no extras
        if (intent.extras == null) return
        // The null check above ensures extras is present here.
        var thisBundle = intent.extras!!

        //Set up notification for widget
        if (thisBundle.getBoolean("addNotification", false))
            // The flag defaults to false, so an intent without it leaves the notification
            // untouched.
            ClockWidgetProvider.setNotification(this, true)

        //Obtain preference unique id
        var id = thisBundle.getString("Uniqid")
    }

    /**
     * use closes both streams even when copyTo throws, including the input stream passed in by the
     * caller.
     */
    fun File.copyInputStreamToFile(inputStream: InputStream) {
        inputStream.use { input ->
            this.outputStream().use { fileOut ->
                input.copyTo(fileOut)
            }
        }
    }

    /**
     * Extracts every entry of the archive into the internal files folder. It returns false on any
     * exception, and nothing is written until the last entry has been read. It returns true only
     * when the archive held entries.
     */
    fun unzipBackup(fis : InputStream): Boolean {
        val targetDirectory = getFilesDir().toString() + "/"
        try {
            val zis = ZipInputStream(BufferedInputStream(fis))
            val buffer = ByteArray(1024)
            // Resolved target folder, entries must stay inside it
            val targetCanonical = File(targetDirectory).canonicalPath + "/"
            val entries = ArrayList<Pair<File, ByteArray>>()
            while (true) {
                val ze = zis.nextEntry ?: break

                val fileName = ze.name
                if (ze.isDirectory) {
                    File(targetDirectory + fileName).mkdirs()
                    continue
                }
                val newFile = File(targetDirectory, fileName)
                val canonicalPath = newFile.canonicalPath
                // An entry whose resolved path leaves the target folder, such as ../x, is skipped
                // without writing anything; closeEntry below still reads past its data, so the
                // next entry lines up.
                if (canonicalPath.startsWith(targetCanonical)) {
                    val fos = java.io.ByteArrayOutputStream()
                    // Copies the current entry in chunks of up to 1024 bytes. read gives -1 at the
                    // end of this entry, not the end of the archive.
                    while (true) {
                        val count = zis.read(buffer)
                        if (count == -1) break
                        fos.write(buffer, 0, count)
                    }
                    entries.add(newFile to fos.toByteArray())
                }
                zis.closeEntry()
            }
            // Closing the zip stream also closes fis and the buffered stream wrapped around it.
            zis.close()
            for ((file, bytes) in entries) file.writeBytes(bytes)
            return entries.isNotEmpty()
        } catch (e: Exception) {
            return false
        }
    }

    fun zipFiles(_files : ArrayList<String>, zipFileName : String) {
        val dest = getExportDir(this).path.toString()
        val zipFile = File(dest, zipFileName)
        // FileOutputStream truncates an existing file of this name, so an earlier archive is
        // replaced rather than appended to. The folder is made first: a fresh install has none.
        zipFile.parentFile?.mkdirs()
        if (!zipFile.exists()) zipFile.createNewFile()
        val fileOutputStream = FileOutputStream(zipFile)
        val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
        val zipOutputStream = ZipOutputStream(bufferedOutputStream)
        val data = ByteArray(1024)
        for (i in 0 until _files.size) {
            val fi = FileInputStream(_files[i])
            val origin = BufferedInputStream(fi, 1024)
            // The entry name drops everything up to and including the last '/'. For example,
            // /data/x/a.png becomes a.png, so unzipBackup restores it straight into filesDir. A
            // path with no '/' keeps its full name, since lastIndexOf gives -1.
            val zipEntry = ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1))
            var entryAdded = true
            try {
                // putNextEntry throws for a name already added, such as two paths that shorten to
                // the same entry name. The file's bytes are then left out, but its input stream is
                // still closed.
                zipOutputStream.putNextEntry(zipEntry)
            } catch (e: Exception)
            {
                // Skip the content of an entry that could not be added
                entryAdded = false
            }
            if (entryAdded) {
                var count: Int
                while (origin.read(data, 0, 1024).also { count = it } != -1) {
                    zipOutputStream.write(data, 0, count)
                }
            }
            origin.close()
        }
        // Closing writes the archive's central directory; the archive is not readable until this
        // call completes.
        zipOutputStream.close()
    }

    fun getExportDir(context: Context): File
    {
        if (downloadDir == null) {
            val absoluteFile =
                    Environment.getExternalStorageDirectory()
            val rootpath = absoluteFile.absolutePath.toString()
            // File collapses the doubled slashes, so this resolves to <root>/download. The value
            // is cached on the instance after the first call.
            downloadDir = File("$rootpath//download//")
        }
        return downloadDir!!
    }

    fun getAppFilesDir(context: Context): File
    {
        if (appFilesDir == null) {
            val absoluteFile = context.getExternalFilesDir(null)
            // getExternalFilesDir gives null when shared storage is unavailable, and the !! then
            // throws.
            val rootpath = absoluteFile!!.absolutePath.toString()
            appFilesDir = File("$rootpath//")
        }
        return appFilesDir!!
    }

    fun buildSettingsLayout() : Boolean {
        //Prevents from building same layout again
        if (fnColorRow != null) return false
        val analogTransparencySetting = this.analogTransparencySetting!!

        //Create button
        val keyColorRow = KeyButton(this)
        this.keyColorRow = keyColorRow
        keyColorRow.makeTransparent()

        //Create background and box elements

        var largeContainer = KeyButton(this)

        var colorLabelR = LabelView(this)
        keyColorToggle = KeyButton(this)

        largeContainer.makeTransparent()

        var txt = getStringResource("keyboardcolor")
        colorLabelR.setTextSize2(textSizeFor(txt.length).toFloat())
        colorLabelR.label.setText(txt)
        colorLabelR.label.setGravity(Gravity.CENTER)
        keyColorRow.setOrientation(LinearLayout.VERTICAL)
        keyColorRow.addLabel(colorLabelR, createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth()))
        keyColorRow.addChildNotClickable(
            largeContainer,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth()),
            true
        )

        keyColorToggle.getContainer().setOnClickListener {
            // Each click flips the setting and sets the position that matches the new state, so
            // the two stay in step.
            if (settings.isPickerOn()) {settings.setPickerOn(false); keyColorToggle.setPosition(25,0); }
            else {settings.setPickerOn(true); keyColorToggle.setPosition(24,0); }
        }
        keyColorToggle.setPosition(if (settings.isPickerOn()) 24 else 25, 0)
        var swatchLeftSpacer = KeyButton(this)
        var swatchRightSpacer = KeyButton(this)
        swatchLeftSpacer.makeTransparent()
        swatchRightSpacer.makeTransparent()
        // The third arguments of the two spacers and the swatch add up to about the screen width.
        // With a width of 1080 and unitSize 150, that is 75 + 2 * 502 = 1079, one short because of
        // integer division.
        largeContainer.addChildNotClickable(swatchLeftSpacer, createLayoutParams(unitSize / 2, 1, (OnLock_Service.getScreenWidth()-(unitSize/2))/2), true)
        largeContainer.addChild(
            keyColorToggle,
            createLayoutParams(unitSize / 2, 1, unitSize/2)
        )
        largeContainer.addChildNotClickable(swatchRightSpacer, createLayoutParams(unitSize / 2, 1, (OnLock_Service.getScreenWidth()-(unitSize/2))/2), true)
        analogTransparencySetting.addChildNotClickable( keyColorRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()), false)


        //Create color input  -- Button color
        colorLabelR = LabelView(this)
        txt = getStringResource("Buttoncolor")
        colorLabelR.setTextSize2(textSizeFor(txt.length).toFloat())
        colorLabelR.label.setText(txt)
        colorLabelR.label.setGravity(Gravity.CENTER)
        val buttonColorIcon = ImageView(this)
        val buttonRowCell = KeyButton(this)
        this.buttonRowCell = buttonRowCell
        var tempLabelRow = KeyButton(this)
        // Each color row passes its own index to setPickerColor: 16, 17, 20, 21 and 22 in this
        // method.
        buttonRowCell.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,16)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            colorLabelR,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(buttonColorIcon, createLayoutParams(unitSize/2, 1, unitSize/2))
        buttonRowCell.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(
            buttonRowCell,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false
        )

        //Create color input  -- background
        var colorLabelBack = LabelView(this)
        txt = getStringResource("Backgroundcolor")
        colorLabelBack.setTextSize2(textSizeFor(txt.length).toFloat())
        colorLabelBack.label.setText(txt)
        colorLabelBack.label.setGravity(Gravity.CENTER)
        val backgroundColorIcon = ImageView(this)
        val backgroundRow = KeyButton(this)
        this.backgroundRow = backgroundRow
        tempLabelRow = KeyButton(this)
        backgroundRow.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,17)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            colorLabelBack,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(backgroundColorIcon, createLayoutParams(unitSize/2, 1, unitSize/2))
        backgroundRow.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(backgroundRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)


        //Create color input  -- FN button color
        var fnColorLabel = LabelView(this)
        txt = getStringResource("fncolor")
        fnColorLabel.setTextSize2(textSizeFor(txt.length).toFloat())
        fnColorLabel.label.setText(txt)
        fnColorLabel.label.setGravity(Gravity.CENTER)
        colorSwatch20 = ImageView(this)
        val fnColorRow = KeyButton(this)
        this.fnColorRow = fnColorRow
        tempLabelRow = KeyButton(this)
        fnColorRow.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,20)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            fnColorLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(colorSwatch20, createLayoutParams(unitSize/2, 1, unitSize/2))
        fnColorRow.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(fnColorRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)


        //Create color input  -- key text color
        var keyColorLabel = LabelView(this)
        txt = getStringResource("keytextcolor")
        keyColorLabel.setTextSize2(textSizeFor(txt.length).toFloat())
        keyColorLabel.label.setText(txt)
        keyColorLabel.label.setGravity(Gravity.CENTER)
        colorSwatch21 = ImageView(this)
        val keyColorSetting = KeyButton(this)
        this.keyColorSetting = keyColorSetting
        tempLabelRow = KeyButton(this)
        keyColorSetting.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,21)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            keyColorLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(colorSwatch21, createLayoutParams(unitSize/2, 1, unitSize/2))
        keyColorSetting.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(keyColorSetting,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)


        //Create color input  -- FN text color
        var fnTextLabel = LabelView(this)
        txt = getStringResource("fntextcolor")
        fnTextLabel.setTextSize2(textSizeFor(txt.length).toFloat())
        fnTextLabel.label.setText(txt)
        fnTextLabel.label.setGravity(Gravity.CENTER)
        colorSwatch22 = ImageView(this)
        iconB = colorSwatch22   // the slot-22 swatch applyTheme paints
        val fnTextRow = KeyButton(this)
        this.fnTextRow = fnTextRow
        tempLabelRow = KeyButton(this)
        fnTextRow.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,22)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            fnTextLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(colorSwatch22, createLayoutParams(unitSize/2, 1, unitSize/2))
        fnTextRow.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(fnTextRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)


        // Called last, so these calls run only after every swatch and icon view above has been
        // created.
        applyTheme()
        applyColorSwatches()


        return true
    }

    private var delay = 0

    private var timeTimeout = 0

    private var timeRow: KeyButton? = null

    private var toastCounter = 0

    private var doneButton: KeyButton? = null

    private var libButton: KeyButton? = null

    private var tapSizeSetting: KeyButton? = null

    private var exportButton: KeyButton? = null

    private val downloadFileNames get() = themeNames

    private var position = 0

    private val valueOne get() = importRequestCode

    private val maxID get() = exportRequestCode

    private val stringValue get() = pickImageRequestCode

    private var permissionPending = false

    /** Collects the settings file and the custom images in use, then packs them into [sFileName]. */
    @Throws(IOException::class)
    fun exportConfig(sFileName: String) {
        val list = ArrayList<String>()
        val file = File(filesDir.toString(), "settings.xml")
        if (file.exists()) {
            list.add(file.absolutePath)
        }
        // Each custom image is included only while its matching setting is non-empty.
        if (settings.customBackground.length > 0) {
            val image = File(filesDir.toString(), "okbg1.png")
            if (image.exists()) {
                list.add(image.absolutePath)
            }
        }
        if (settings.customHours.length > 0) {
            val image = File(filesDir.toString(), "okhours1.png")
            if (image.exists()) {
                list.add(image.absolutePath)
            }
        }
        if (settings.customMinutes.length > 0) {
            val image = File(filesDir.toString(), "okminutes1.png")
            if (image.exists()) {
                list.add(image.absolutePath)
            }
        }
        if (settings.customSeconds.length > 0) {
            val image = File(filesDir.toString(), "okseconds1.png")
            if (image.exists()) {
                list.add(image.absolutePath)
            }
        }
        // The dial image is included for any dialType other than 0 or 1.
        if (settings.dialType != 0 && settings.dialType != 1) {
            val image = File(filesDir.toString(), "okdial1.png")
            if (image.exists()) {
                list.add(image.absolutePath)
            }
        }
        zipFiles(list, sFileName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        val uri = data?.data
        when (requestCode) {
            // Request codes 6 and 1 return from the overlay permission screen, so the grant is
            // checked again rather than assumed. resultCode is ignored.
            6 -> { if (Build.VERSION.SDK_INT >= 23 && android.provider.Settings.canDrawOverlays(this)) importCount++ }
            1 -> { if (Build.VERSION.SDK_INT >= 23 && android.provider.Settings.canDrawOverlays(this)) showColorDialog(colorIndex) }
            // When no document is picked, the uri is null and nothing is imported or exported.
            42 -> { if (uri != null) importImage(uri) }
            43 -> { if (uri != null) exportFileToUri(uri) }
        }
    }

    /**
     * super is never called, so back never finishes this activity.
     */
    override fun onBackPressed() {
        if (!settings.isOverlayEnabled && !settings.isLockScreenEnabled) {
            // While dialogFlags is non-zero, back does nothing.
            if (dialogFlags == 0)
                // borderWidth acts as the screen mode here. Mode 0 saves and sends the task back,
                // modes 1 and 4 return to 0, and any other mode returns to 4.
                when (borderWidth) {
                    0 -> { saveSettings(this); moveTaskToBack(true) }
                    1, 4 -> applyMode(0)
                    else -> applyMode(4)
                }
        } else
            OnLock_Service.let { if (it.appContext != null) it.resetWidget(it.appContext!!) }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // borderWidth is saved before the rebuild and written back after it, so the mode shown
        // before rotation is applied again.
        val saved = borderWidth
        buildSettingsView(resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT)
        mainPanel = null; edgeHeightSetting = null; borderWidth = saved
        applyMode(saved)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cachedNames.add(backupExtension)
        // Locale-based time and date defaults are set only when isWide is false. loadSettings runs
        // afterwards, so stored values override them.
        if (!Statics.isWide) {
            try {
                val df = android.text.format.DateFormat.getDateFormat(this)
                // A non-SimpleDateFormat result throws here and is caught, which leaves the
                // existing formats in place.
                val datePattern = (df as SimpleDateFormat).toLocalizedPattern()
                settings.isTimeFormat = "a h:mm ss"
                settings.dateFormat = "$datePattern EEE"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loadSettings(this)
        startService(Intent(this, OnLock_Service::class.java))

        // requestWindowFeature has effect only before content is added, so it must precede
        // buildSettingsView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        buildSettingsView(resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT)
        deferredHandler = Handler()
    }

    override fun onCreateDialog(id: Int): Dialog? {
        // The id is kept so that the permission callback and the OK handler can tell which dialog
        // is open.
        openDialogId = id
        // On API 21+ the system document picker replaces the built-in file dialog
        if (!dimmed && Build.VERSION.SDK_INT >= 21) {
            val i = when (id) {
                valueOne, 1010, 1002 -> android.content.Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    addCategory("android.intent.category.OPENABLE"); type = "*/*"
                }
                1006, 1007, 1008, 1009, stringValue -> android.content.Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    addCategory("android.intent.category.OPENABLE"); type = "image/*"
                }
                else -> android.content.Intent("android.intent.action.CREATE_DOCUMENT").apply {
                    addCategory("android.intent.category.OPENABLE"); type = "*/*"
                    putExtra("android.intent.extra.TITLE", getStringResource("app_name") + ".zip")
                }
            }
            // Request code 42 means open-a-file and routes the result to importImage, and 43 means
            // create-a-file and routes to exportFileToUri. This id list must stay identical to the
            // id sets in the two open-document branches above.
            startActivityForResult(i, if (id == valueOne || id == 1010 || id == 1002 || id == 1006 || id == 1007 || id == 1008 || id == 1009 || id == stringValue) 42 else 43)
            return null
        }
        if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
            // The pending flag is snapshotted and cleared while the permission request is in
            // flight. It is restored after a grant in onRequestPermissionsResult.
            permissionPending = settings.isPermissionPending
            if (permissionPending) settings.isPermissionPending = false
            // The settings screen is used only when the system asks for a rationale. Otherwise
            // both storage permissions are requested with code 0.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 5 has no branch in onActivityResult, so coming back from the app
                // details screen does not reopen the dialog.
                startActivityForResult(
                    android.content.Intent().apply {
                        action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        addCategory(android.content.Intent.CATEGORY_DEFAULT)
                        data = android.net.Uri.parse("package:" + packageName)
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }, 5
                )
            } else requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return null
        }
        // Every id except maxID and valueOne sets the pending flag before the file dialog is
        // built.
        if (id != maxID && id != valueOne) settings.isPermissionPending = true

        // Listing happens in the shared download folder on external storage, which is only reached
        // after the permission check above passes.
        downloadDir = File(Environment.getExternalStorageDirectory().absolutePath.toString() + "//download//")
        ensureDirAndListFiles()
        val builder = AlertDialog.Builder(this, dialogTheme)

        val cell = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.VERTICAL) }
        fileDialogTitle = LabelView(this)
        cell.addLabel(fileDialogTitle!!, Statics.createLayoutParams(unitSize, LinearLayout.VERTICAL, (OnLock_Service.screenWidthPx * 0.7).toInt()))
        val inner = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.VERTICAL) }
        storagePanel = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.VERTICAL) }
        val sv = ScrollView(this)
        sv.addView(storagePanel!!.container, Statics.createLayoutParams(0, LinearLayout.VERTICAL, OnLock_Service.screenWidthPx))
        inner.body.addView(sv, Statics.createLayoutParams(0, LinearLayout.VERTICAL, OnLock_Service.screenWidthPx))
        when (openDialogId) {
            1006, 1007, 1008, 1009, stringValue -> fileDialogTitle!!.label.text = getStringResource(
                "_1MBorlessPNGJPGGIFfiles"
            ) + "\n" + getExportDir(this).path
            valueOne, 1010 -> fileDialogTitle!!.label.text = getStringResource(
                "ImportConfigOld"
            ) + "\n" + getExportDir(this).path
            1002 -> fileDialogTitle!!.label.text = ".ttf .otf Fonts Files\n" + getExportDir(this).path
            else -> fileDialogTitle!!.label.text = getStringResource("ExportConfig") + "\n" + getExportDir(this).path
        }
        builder.setCustomTitle(cell.container)
        builder.setView(inner.container)

        if (openDialogId == maxID) {
            val editRow = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.HORIZONTAL) }
            val tagLabel = LabelView(this).apply { setTextSize2(16.0f); label.text = getStringResource("FileName") }
            exportNameField =
                ThemedEditText(this)
            exportNameField!!.editText.setText("backup")
            // The receiver is qualified because inside this apply block, label would resolve to
            // the LabelView's own label, not the activity's extension string.
            val extLabel = LabelView(this).apply { label.text = ".${this@draleren.backupExtension}" }
            editRow.addLabel(tagLabel, Statics.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.screenWidthPx * 0.3).toInt()))
            editRow.body.addView(exportNameField!!.editText, Statics.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.screenWidthPx * 0.3).toInt()))
            editRow.addLabel(extLabel, Statics.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.screenWidthPx * 0.15).toInt()))
            inner.addChildNotClickable(editRow, Statics.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.HORIZONTAL,
                (OnLock_Service.screenWidthPx * 0.75).toInt()), true)

            val btnRow = KeyButton(this).apply { makeTransparent(); setOrientation(LinearLayout.HORIZONTAL) }
            val okBtn = KeyButton(this).apply { setPosition(1, 1) }
            val cancelBtn = KeyButton(this).apply { setPosition(1, 1) }
            okBtn.label.setText(android.R.string.ok)
            cancelBtn.label.setText(android.R.string.cancel)
            val spacer = KeyButton(this).apply { makeTransparent() }
            btnRow.addChild(cancelBtn, Statics.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.screenWidthPx * 0.3).toInt()))
            btnRow.body.addView(spacer.container, Statics.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.screenWidthPx * 0.01).toInt()))
            btnRow.addChild(okBtn, Statics.createLayoutParams((unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.screenWidthPx * 0.3).toInt()))
            inner.addChildNotClickable(btnRow, Statics.createLayoutParams(unitSize, LinearLayout.HORIZONTAL,
                (OnLock_Service.screenWidthPx * 0.7).toInt()), true)
            okBtn.container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (openDialogId == maxID) {
                        // With an empty name the tap is ignored and the dialog stays open.
                        if (exportNameField!!.editText.text.length == 0) return
                        // Example: entering "backup" with backupExtension "zip" gives "<export
                        // dir>//backup.zip".
                        val fullPath = getExportDir(this@draleren).path + "//" + exportNameField!!.editText.text.toString() + "." + backupExtension
                        // An existing file needs confirmation. Cancel closes only the
                        // confirmation, and the export dialog stays open.
                        if (File(fullPath).exists()) {
                            val confirm = AlertDialog.Builder(this@draleren, dialogTheme)
                            confirm.setTitle(getStringResource("Doyouwanttooverwriteit"))
                            confirm.setNegativeButton(resources.getString(android.R.string.cancel), DialogInterface.OnClickListener { _, _ -> })
                            confirm.setPositiveButton(resources.getString(android.R.string.ok), object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, which: Int) { refreshAll(); dialog!!.dismiss() }
                            })
                            confirm.show()
                        } else { refreshAll(); dialog!!.dismiss() }
                    }
                }
            })
            cancelBtn.container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) { dialog!!.dismiss() }
            })
        }
        // Without a file list the dialog is created and returned but not shown, and restoreEntries
        // is skipped.
        if (downloadFileNames == null) { dialog = builder.create(); return dialog }
        restoreEntries()
        dialog = builder.show()
        Statics.applyTheme()
        return dialog
    }

    override fun onDestroy() {
        // The ad view is destroyed before super.onDestroy while the activity is still intact.
        adView2?.destroy()
        // The shared theme lists let go of this activity's edit fields and labels.
        itemListeners.removeAll { it.editText.context === this }
        controlHandlers.removeAll { it.getLabel().context === this }
        super.onDestroy()
    }

    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        if (intent != null) { setIntent(intent); handleLaunchIntent() }
    }

    override fun onPause() { adView2?.pause(); super.onPause() }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != 0) return
        try {
            // Indexes 0 and 1 follow the order of the two permissions requested in onCreateDialog.
            // An empty result array throws, which is caught, so nothing reopens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // This reopens the same dialog id that was stored in openDialogId before the
                // permission request went out.
                onCreateDialog(openDialogId)
                if (permissionPending) settings.isPermissionPending = true
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onResume() {
        super.onResume()
        adView2?.resume()
        // The flag is cleared before the footer is changed, so this happens at most once each time
        // the hint flag is set.
        if (Build.VERSION.SDK_INT >= 21 && !hasUsageAccess(this) && settings.isVersionHintShown) {
            settings.isVersionHintShown = false
            footerPanelB?.setPosition(25, 0)
        }
    }

    override fun onStart() { super.onStart(); runDeferredUpdate() }

    /**
     * The deferred update is cancelled before settings are saved, and onStart starts it again.
     */
    override fun onStop() { cancelDeferredUpdate(); saveSettings(this); super.onStop() }

    private var edgePicker: PickerView? = null

    private var borderSeekBar: SeekBar? = null

    private var gridMargin: Int = 0

    private var minutePicker: PickerView? = null

    private var textSizeBar: SeekBar? = null

    private var secondPicker: PickerView? = null

    private var opacityBar: SeekBar? = null

    private var dayNumberPicker: PickerView? = null

    private var actionKey: KeyButton? = null

    private var clearKey: KeyButton? = null

    private var currentItem: ListItem? = null

    private var deleteKey: KeyButton? = null

    private var equalsKey: KeyButton? = null

    private var memoryKey: KeyButton? = null

    private var percentKey: KeyButton? = null

    private var mainLayout: LayoutHolder? = null

    private var signKey: KeyButton? = null

    private var dotKey: KeyButton? = null

    private var zeroKey: KeyButton? = null

    private var menuKey: KeyButton? = null

    private var settingsKey: KeyButton? = null

    private var titleRow: KeyButton? = null

    private var sliderPanel: KeyButton? = null

    private var sideLayout: LayoutHolder? = null

    private var toolbarRow: KeyButton? = null

    private var baseBitmap: Bitmap? = null

    private var overlayBitmap: Bitmap? = null

    private var buttonBitmap: Bitmap? = null

    private var scaledBitmap: Bitmap? = null

    private var inputDialog: AlertDialog? = null

    private var statusRow: KeyButton? = null

    private var hintLabel: KeyButton? = null

    /**
     * Holds the calculator settings with their defaults. Each setX only assigns the field and has
     * no other effect. Each updateX also calls setSettingsChanged(true), and some go on to refresh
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
        @JvmField var rotation = 0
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
        @JvmField var timeFormat = "a h:mm ss"
        private var inputOne = ""
        private var inputTwo = ""
        private var hourLabel = "default1hour"
        private var minuteLabel = "default1minutes"
        private var secondLabel = "default1seconds"
        private var inputFour = ""
        private var inputThree = ""
        @JvmField var password = ""
        @JvmField var lockscreenFile = ""
        private var dateStyle = 2
        private var layoutStyle = 1
        private var textSizeA = 24
        private var textSizeB = 24
        @JvmField var opacity = 100
        private var padding = 15
        private var radius = 65
        private var columns = 4
        private var rowCount = 6
        private var gap = 30
        private var spacing = 2
        private var colorRed = 200
        @JvmField var colorMax = 255
        private var colorMid = 136
        private var colorLow = 116
        private var colorDepth = 100
        private var colorHigh = 205
        private var colorAccent = 116
        private var hourOffset = 100
        @JvmField var widthPercent = 100
        @JvmField var offsetX = 100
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
            setSettingsChanged(true)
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
        fun updateUpsideDown(value: Boolean, context: Context) {
            setSettingsChanged(true)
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

        fun updateCustomHours(sCustomHour: String) {
            hourLabel = sCustomHour
            setSettingsChanged(true)
        }

        fun isPickerEnabled() = pickerEnabled

        fun getBarHeight() = barHeight

        fun setOverlayFlag(value: Boolean) {
            overlayFlag = value
        }

        fun setLayoutStyle(value: Int) {
            layoutStyle = value
        }

        fun updateCustomMinutes(sCustomMinutes: String) {
            minuteLabel = sCustomMinutes
            setSettingsChanged(true)
        }

        fun getHasStorage() = hasStorage

        fun getColorTop() = colorTop

        fun setDateStyle(value: Int) {
            dateStyle = value
        }

        fun updateCustomSeconds(sCustomSeconds: String) {
            secondLabel = sCustomSeconds
            setSettingsChanged(true)
        }

        fun isAutoFit() = autoFit

        fun getSizeScale() = sizeScale

        fun setDisplayAlpha(value: Int) {
            displayAlpha = value
        }

        // updateTimePosX, updateLandPosX and updateKeyboardPosX all increment levelOne, so
        // levelOne grows once per call to any of them, not once per distinct value.
        fun updateTimePosX(value: Int) {
            displayAlpha = value
            setSettingsChanged(true)
            levelOne++
        }

        fun isClickOn() = clickOn

        fun getTintIndex() = tintIndex

        fun setButtonAlpha(value: Int) {
            buttonAlpha = value
        }

        // updateTimePosY, updateLandPosY and updateKeyboardPosY all increment levelTwo, so
        // levelTwo counts calls to any of them.
        fun updateTimePosY(value: Int) {
            buttonAlpha = value
            setSettingsChanged(true)
            levelTwo++
        }

        fun isSecondaryEnabled() = secondaryEnabled

        fun getStrokeWidth() = strokeWidth

        fun setFileIndex(value: Int) {
            fileIndex = value
        }

        // The file name is stored in inputTwo alongside fileIndex, so the two are updated together
        // here but can drift apart through setFileIndex.
        fun updateAnalogStyle(value: Int, sFileName: String) {
            fileIndex = value
            inputTwo = sFileName
            setSettingsChanged(true)
        }

        fun isAutoHide() = autoHide

        fun getPalette() = palette

        fun setColorRed(value: Int) {
            colorRed = value
        }

        fun updateAnalogTransparency(value: Int) {
            colorRed = value
            setSettingsChanged(true)
        }

        fun isShowHint() = showHint

        fun getColumns() = columns

        fun setRadius(value: Int) {
            radius = value
        }

        fun updateBorderSize(value: Int) {
            radius = value
            setSettingsChanged(true)
        }

        fun isPrimaryEnabled() = primaryEnabled

        fun getLabelSize() = labelSize

        fun setSpacing(value: Int) {
            spacing = value
        }

        fun updateButtonSpacing(value: Int) {
            spacing = value
            setSettingsChanged(true)
        }

        fun isOutlineOn() = outlineOn

        fun getIndicatorSize() = indicatorSize

        fun setPadding(value: Int) {
            padding = value
        }

        fun updateClockButtonSize(value: Int) {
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
            setSettingsChanged(true)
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
            setSettingsChanged(true)
        }

        fun isFlagDefault() = flagDefault

        fun getTimeFormat() = timeFormat

        fun setLabelOffset(value: Int) {
            labelOffset = value
        }

        fun updateClockTotalSize(value: Int) {
            labelOffset = value
            setSettingsChanged(true)
        }

        fun isBoldOn() = boldOn

        fun getInputOne() = inputOne

        fun setHourOffset(value: Int) {
            hourOffset = value
        }

        fun updateDateSize(value: Int) {
            hourOffset = value
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isDarkMode() = darkMode

        fun getInputTwo() = inputTwo

        fun setColorHigh(value: Int) {
            colorHigh = value
        }

        fun updateDateX(value: Int) {
            colorHigh = value
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isLightMode() = lightMode

        fun getInputThree() = inputThree

        fun setColorAccent(value: Int) {
            colorAccent = value
        }

        fun updateDateY(value: Int) {
            colorAccent = value
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isLongPressOn() = longPressOn

        fun getInputFour() = inputFour

        fun setColorDepth(value: Int) {
            colorDepth = value
        }

        fun updateDaySize(value: Int) {
            colorDepth = value
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isWrapEnabled() = wrapEnabled

        fun getHourLabel() = hourLabel

        fun setColorMid(value: Int) {
            colorMid = value
        }

        fun updateDayX(value: Int) {
            colorMid = value
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isSmoothOn() = smoothOn

        fun getMinuteLabel() = minuteLabel

        fun setColorLow(value: Int) {
            colorLow = value
        }

        fun updateDayY(value: Int) {
            colorLow = value
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun isItalicOn() = italicOn

        fun getSecondLabel() = secondLabel

        fun setOrientation(value: Int) {
            orientation = value
        }

        fun updateEdgeHeight(value: Int) {
            gap = value
            setSettingsChanged(true)
        }

        fun isLockOn() = lockOn

        fun getLockscreenFile() = lockscreenFile

        fun setGap(value: Int) {
            gap = value
        }

        fun updateLandPosX(value: Int) {
            thumbSize = value
            setSettingsChanged(true)
            levelOne++
        }

        fun isLockedFlag() = lockedFlag

        fun getPassword() = password

        fun setThumbSize(value: Int) {
            thumbSize = value
        }

        fun updateLandPosY(value: Int) {
            thumbOffset = value
            setSettingsChanged(true)
            levelTwo++
        }

        fun isOverlayFlag() = overlayFlag

        fun getLayoutStyle() = layoutStyle

        fun setThumbOffset(value: Int) {
            thumbOffset = value
        }

        fun updateEdgeWidth(value: Int) {
            rowCount = value
            setSettingsChanged(true)
        }

        fun getDateStyle() = dateStyle

        fun setTextSizeBInverted(value: Boolean) {
            textSizeBInverted = value
        }

        fun setRowCount(value: Int) {
            rowCount = value
        }

        fun updateFontSize1(value: Int) {
            textSizeA = value
            setSettingsChanged(true)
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
        fun updateFontSize2(value: Int) {
            textSizeB = value
            textSizeBInverted = value <= 0
            setSettingsChanged(true)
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
        fun updateOneLine(value: Boolean, context: Context) {
            setSettingsChanged(true)
            textSizeBInverted = value
            val size: Int
            // the sign of textSizeB follows the inverted flag
            if (value) {
                size = textSizeB
                if (size > 0) {
                    // updateFontSize2 recomputes textSizeBInverted from the new sign, so the flag
                    // set above is overwritten here with the same result.
                    updateFontSize2(size * -1)
                }
            } else {
                size = textSizeB
                // When textSizeB is 0, neither branch changes it, and the flag keeps the requested
                // value even though updateFontSize2(0) would mark it inverted.
                if (size < 0) {
                    updateFontSize2(size * -1)
                }
            }
            // The pending bump happens only after the sign has been settled, so it follows any
            // nested updateFontSize2 call.
            setPendingValue(mode + 1)
        }

        fun updateFontSize3(value: Int) {
            opacity = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
        }

        // The file name is kept in inputFour next to selectedTheme.
        fun updateSelectedTheme(value: Int, sFileName: String) {
            selectedTheme = value
            inputFour = sFileName
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateHandsLength(value: Int) {
            offsetX = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateHandsThickness(value: Int) {
            widthPercent = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
        }

        fun updateHandsTransparency(value: Int) {
            colorMax = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
        }

        fun updateAnalogPosX(value: Int) {
            lightness = value
            setSettingsChanged(true)
        }

        fun getMarginPx() = marginPx

        fun setPermissionFlag(value: Boolean) {
            permissionFlag = value
        }

        fun setLightness(value: Int) {
            lightness = value
        }

        fun updateEnglish(value: Boolean) {
            shadowOn = value
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateAnalogPosY(value: Int) {
            colorOffset = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            OnLock_Service.refreshLockScreen()
        }

        fun updateKeyboardPosX(value: Int) {
            barWidth = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
        }

        fun updateKeyboardPosY(value: Int) {
            barHeight = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
        }

        fun updateSizeScale(value: Int) {
            sizeScale = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
        }

        fun updateTintIndex(value: Int) {
            tintIndex = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            // A reload is requested from the lock service, not a plain refresh as in the colour
            // updaters.
            OnLock_Service.setReloadRequested(true)
            setPendingValue(mode + 1)
        }

        fun updateStatusSize(value: Int) {
            columns = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            setPendingValue(mode + 1)
        }

        fun updateEdgePosX(value: Int) {
            labelSize = value
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            autoHide = value
        }

        fun updateIndicatorSize(value: Int) {
            indicatorSize = value
            setSettingsChanged(true)
        }

        fun getOrientation() = orientation

        fun setAutoHide(value: Boolean) {
            autoHide = value
        }

        fun setPalette(value: IntArray) {
            palette = value
        }

        fun updateShowHint(value: Boolean) {
            setSettingsChanged(true)
            showHint = value
            setPendingValue(mode + 1)
        }

        fun updateCustomFont(sFileName: String) {
            inputThree = sFileName
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            setPendingValue(mode + 1)
        }

        // Storing an unchanged file name returns early, so it does not call setSettingsChanged.
        fun updateLockscreenFile(sLockscreenFile: String) {
            if (lockscreenFile == sLockscreenFile) {
                return
            }
            lockscreenFile = sLockscreenFile
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            setPendingValue(mode + 1)
        }

        // An unchanged password returns early without marking the setting as shown. Any other
        // value, including the empty string, is stored and marked.
        fun updatePassword(sPassword: String) {
            if (password == sPassword) {
                return
            }
            password = sPassword
            setSettingsChanged(true)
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
            setSettingsChanged(true)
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
            setSettingsChanged(true)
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
            setSettingsChanged(true)
            setPendingValue(mode + 1)
        }

        fun isGlowOn() = glowOn

        fun getTextSizeB() = textSizeB

        // clockstyle
        @get:JvmName("getClockStyleP") @set:JvmName("setClockStyleP") var clockStyle: Int
            get() = dateStyle
            set(value) { dateStyle = value }

        var styleIndex: Int
            get() = dateStyle
            set(value) { dateStyle = value }

        fun getClockStyle() = dateStyle

        fun getClockMode() = dateStyle

        fun setClockStyle(value: Int) {
            dateStyle = value
        }

        fun setStyleMode(value: Int) {
            dateStyle = value
        }

        // secondshow
        @get:JvmName("getSecondShowP") @set:JvmName("setSecondShowP") var secondShow: Int
            get() = layoutStyle
            set(value) { layoutStyle = value }

        var secondsMode: Int
            get() = layoutStyle
            set(value) { layoutStyle = value }

        fun getSecondShow() = layoutStyle

        fun getHandMode() = layoutStyle

        fun setSecondShow(value: Int) {
            layoutStyle = value
        }

        fun setShape(value: Int) {
            layoutStyle = value
        }

        // m_nVolumetype
        @JvmField var volumeType = 0

        var soundStream: Int
            get() = volumeType
            set(value) { volumeType = value }

        fun getVolumeType() = volumeType

        fun getSoundSource() = volumeType

        fun setVolumeType(value: Int) {
            volumeType = value
        }

        fun setAlignment(value: Int) {
            volumeType = value
        }

        // m_nRotationDir
        @get:JvmName("getRotationDirP") val rotationDir: Int
            get() = rotation

        var rotationButtonPosition: Int
            get() = rotation
            set(value) { rotation = value }

        fun getRotationDir() = rotation

        fun getPanelPosition() = rotation

        fun setRotationDir(value: Int) {
            rotation = value
        }

        fun setPaddingTop(value: Int) {
            rotation = value
        }

        // m_nDayofweek
        @JvmField var dayOfWeek = 0

        var weekdayStyle: Int
            get() = dayOfWeek
            set(value) { dayOfWeek = value }

        fun getDayOfWeek() = dayOfWeek

        fun getTimeLabelMode() = dayOfWeek

        fun setDayOfWeek(value: Int) {
            dayOfWeek = value
        }

        fun setDayMode(value: Int) {
            dayOfWeek = value
        }

        // m_nAnalogStyle
        @get:JvmName("getDialTypeP") var dialType: Int
            get() = fileIndex
            set(value) { fileIndex = value }

        @get:JvmName("getAnalogStyleP") @set:JvmName("setAnalogStyleP") var analogStyle: Int
            get() = fileIndex
            set(value) { fileIndex = value }

        fun getAnalogStyle() = fileIndex

        fun getDialType() = fileIndex

        fun getDialStyle() = fileIndex

        fun setAnalogStyle(value: Int) {
            fileIndex = value
        }

        fun setLabelAlignment(value: Int) {
            fileIndex = value
        }

        // m_nFontStyle
        @JvmField var fontStyle = 0

        @get:JvmName("getFontSizeP") val fontSize: Int
            get() = fontStyle

        fun getFontStyle() = fontStyle

        fun getFontSize() = fontStyle

        fun setFontStyle(value: Int) {
            fontStyle = value
        }

        fun setRowHeight(value: Int) {
            fontStyle = value
        }

        // m_nFontSize1
        @get:JvmName("getFontSize1P") @set:JvmName("setFontSize1P") var fontSize1: Int
            get() = textSizeA
            set(value) { textSizeA = value }

        val timeTextSize: Int
            get() = textSizeA

        fun getFontSize1() = textSizeA

        fun setFontSize1(value: Int) {
            textSizeA = value
        }

        fun setNumberSize(value: Int) {
            textSizeA = value
        }

        // m_nFontSize2
        @get:JvmName("getFontSize2P") @set:JvmName("setFontSize2P") var fontSize2: Int
            get() = textSizeB
            set(value) { textSizeB = value }

        val dateTextSize: Int
            get() = textSizeB

        val bottomLength: Int
            get() = textSizeB

        fun getFontSize2() = textSizeB

        fun setFontSize2(value: Int) {
            textSizeB = value
        }

        fun setNumberSize2(value: Int) {
            textSizeB = value
        }

        // m_nFontSize3
        @get:JvmName("getFontSize3P") @set:JvmName("setFontSize3P") var fontSize3: Int
            get() = opacity
            set(value) { opacity = value }

        fun getFontSize3() = opacity

        fun setFontSize3(value: Int) {
            opacity = value
        }

        fun setCenterSize(value: Int) {
            opacity = value
        }

        // m_nBorderSize
        @get:JvmName("getBorderSizeP") @set:JvmName("setBorderSizeP") var borderSize: Int
            get() = radius
            set(value) { radius = value }

        fun getBorderSize() = radius

        fun setBorderSize(value: Int) {
            radius = value
        }

        fun setKeyAlpha(value: Int) {
            radius = value
        }

        // m_nOLEDSize
        @JvmField var oledSize = 0

        fun getOledSize() = oledSize

        fun setOledSize(value: Int) {
            oledSize = value
        }

        fun setDialSize(value: Int) {
            oledSize = value
        }

        // m_nStatusSize
        @get:JvmName("getStatusSizeP") @set:JvmName("setStatusSizeP") var statusSize: Int
            get() = columns
            set(value) { columns = value }

        fun getStatusSize() = columns

        fun setStatusSize(value: Int) {
            columns = value
        }

        fun setHandLength(value: Int) {
            columns = value
        }

        // m_nEdgeWidth
        @get:JvmName("getEdgeWidthP") @set:JvmName("setEdgeWidthP") var edgeWidth: Int
            get() = rowCount
            set(value) { rowCount = value }

        fun getEdgeWidth() = rowCount

        fun setEdgeWidth(value: Int) {
            rowCount = value
        }

        fun setHandWidth(value: Int) {
            rowCount = value
        }

        // m_nEdgeHeight
        @get:JvmName("getEdgeHeightP") @set:JvmName("setEdgeHeightP") var edgeHeight: Int
            get() = gap
            set(value) { gap = value }

        fun getEdgeHeight() = gap

        fun setEdgeHeight(value: Int) {
            gap = value
        }

        fun setSecondHandLength(value: Int) {
            gap = value
        }

        // m_nButtonSpacing
        @get:JvmName("getButtonSpacingP") @set:JvmName("setButtonSpacingP") var buttonSpacing: Int
            get() = spacing
            set(value) { spacing = value }

        fun getButtonSpacing() = spacing

        fun setButtonSpacing(value: Int) {
            spacing = value
        }

        fun setSecondaryAlpha(value: Int) {
            spacing = value
        }

        // m_nLongclkHide
        @JvmField var longclkHide = 0

        var longclickHide: Int
            get() = longclkHide
            set(value) { longclkHide = value }

        fun getLongclkHide() = longclkHide

        fun setLongClickHide(value: Int) {
            longclkHide = value
        }

        fun setMarkerStyle(value: Int) {
            longclkHide = value
        }

        // m_nClockSize
        @JvmField var clockSize = 0

        fun getClockSize() = clockSize

        fun setClockSize(value: Int) {
            clockSize = value
        }

        fun setShadowLevel(value: Int) {
            clockSize = value
        }

        // m_nClockBtSize
        @get:JvmName("getClockBtSizeP") val clockBtSize: Int
            get() = padding

        @set:JvmName("setClockButtonSizeP") var clockButtonSize: Int
            get() = padding
            set(value) { padding = value }

        fun getClockBtSize() = padding

        fun setClockButtonSize(value: Int) {
            padding = value
        }

        fun setShadowOffset(value: Int) {
            padding = value
        }

        // m_nAnalogTransparency
        @get:JvmName("getAnalogTransparencyP") @set:JvmName("setAnalogTransparencyP") var analogTransparency: Int
            get() = colorRed
            set(value) { colorRed = value }

        val dialAlpha: Int
            get() = colorRed

        fun getAnalogTransparency() = colorRed

        fun setAnalogTransparency(value: Int) {
            colorRed = value
        }

        fun setBorderAlpha(value: Int) {
            colorRed = value
        }

        // m_nHandsTransparency
        @get:JvmName("getHandsTransparencyP") @set:JvmName("setHandsTransparencyP") var handsTransparency: Int
            get() = colorMax
            set(value) { colorMax = value }

        fun getHandsTransparency() = colorMax

        fun setHandsTransparency(value: Int) {
            colorMax = value
        }

        fun setOpacityValue(value: Int) {
            colorMax = value
        }

        // m_nDAYX
        @set:JvmName("setDayXP") var dayX: Int
            get() = colorMid
            set(value) { colorMid = value }

        fun getDAYX() = colorMid

        fun setDayX(value: Int) {
            colorMid = value
        }

        fun setWidthA(value: Int) {
            colorMid = value
        }

        // m_nDAYY
        @set:JvmName("setDayYP") var dayY: Int
            get() = colorLow
            set(value) { colorLow = value }

        fun getDAYY() = colorLow

        fun setDayY(value: Int) {
            colorLow = value
        }

        fun setWidthB(value: Int) {
            colorLow = value
        }

        // m_nDAYSIZE
        @set:JvmName("setDaySizeP") var daySize: Int
            get() = colorDepth
            set(value) { colorDepth = value }

        fun getDAYSIZE() = colorDepth

        fun setDaySize(value: Int) {
            colorDepth = value
        }

        fun setHeightA(value: Int) {
            colorDepth = value
        }

        // m_nDATEX
        @set:JvmName("setDateXP") var dateX: Int
            get() = colorHigh
            set(value) { colorHigh = value }

        fun getDATEX() = colorHigh

        fun setDateX(value: Int) {
            colorHigh = value
        }

        fun setHeightB(value: Int) {
            colorHigh = value
        }

        // m_nDATEY
        @set:JvmName("setDateYP") var dateY: Int
            get() = colorAccent
            set(value) { colorAccent = value }

        fun getDATEY() = colorAccent

        fun setDateY(value: Int) {
            colorAccent = value
        }

        fun setHeightC(value: Int) {
            colorAccent = value
        }

        // m_nDATESIZE
        @set:JvmName("setDateSizeP") var dateSize: Int
            get() = hourOffset
            set(value) { hourOffset = value }

        fun getDATESIZE() = hourOffset

        fun setDateSize(value: Int) {
            hourOffset = value
        }

        fun setHeightD(value: Int) {
            hourOffset = value
        }

        // m_nHandsThickness
        @get:JvmName("getHandsThicknessP") @set:JvmName("setHandsThicknessP") var handsThickness: Int
            get() = widthPercent
            set(value) { widthPercent = value }

        fun getHandsThickness() = widthPercent

        fun setHandsThickness(value: Int) {
            widthPercent = value
        }

        fun setButtonSize(value: Int) {
            widthPercent = value
        }

        // m_nHandsLength
        @get:JvmName("getHandsLengthP") @set:JvmName("setHandsLengthP") var handsLength: Int
            get() = offsetX
            set(value) { offsetX = value }

        fun getHandsLength() = offsetX

        fun setHandsLength(value: Int) {
            offsetX = value
        }

        fun setPanelScale(value: Int) {
            offsetX = value
        }

        // m_nTimePosX
        @get:JvmName("getTimePosXP") @set:JvmName("setTimePosXP") var timePosX: Int
            get() = displayAlpha
            set(value) { displayAlpha = value }

        fun getTimePosX() = displayAlpha

        fun setTimePosX(value: Int) {
            displayAlpha = value
        }

        fun setScaleA(value: Int) {
            displayAlpha = value
        }

        // m_nTimePosY
        @get:JvmName("getTimePosYP") @set:JvmName("setTimePosYP") var timePosY: Int
            get() = buttonAlpha
            set(value) { buttonAlpha = value }

        fun getTimePosY() = buttonAlpha

        fun setTimePosY(value: Int) {
            buttonAlpha = value
        }

        fun setScaleB(value: Int) {
            buttonAlpha = value
        }

        // m_nAnalogPosX
        @get:JvmName("getAnalogPosXP") @set:JvmName("setAnalogPosXP") var analogPosX: Int
            get() = lightness
            set(value) { lightness = value }

        fun getAnalogPosX() = lightness

        fun setAnalogPosX(value: Int) {
            lightness = value
        }

        fun setScaleC(value: Int) {
            lightness = value
        }

        // m_nAnalogPosY
        @get:JvmName("getAnalogPosYP") @set:JvmName("setAnalogPosYP") var analogPosY: Int
            get() = colorOffset
            set(value) { colorOffset = value }

        fun getAnalogPosY() = colorOffset

        fun setAnalogPosY(value: Int) {
            colorOffset = value
        }

        fun setScaleD(value: Int) {
            colorOffset = value
        }

        // m_nKeyboardPosX
        @get:JvmName("getKeyboardPosXP") @set:JvmName("setKeyboardPosXP") var keyboardPosX: Int
            get() = barWidth
            set(value) { barWidth = value }

        fun getKeyboardPosX() = barWidth

        fun setKeyboardPosX(value: Int) {
            barWidth = value
        }

        fun setScaleE(value: Int) {
            barWidth = value
        }

        // m_nKeyboardPosY
        @get:JvmName("getKeyboardPosYP") @set:JvmName("setKeyboardPosYP") var keyboardPosY: Int
            get() = barHeight
            set(value) { barHeight = value }

        fun getKeyboardPosY() = barHeight

        fun setKeyboardPosY(value: Int) {
            barHeight = value
        }

        fun setScaleF(value: Int) {
            barHeight = value
        }

        // m_nLandPosX
        @get:JvmName("getLandPosXP") @set:JvmName("setLandPosXP") var landPosX: Int
            get() = thumbSize
            set(value) { thumbSize = value }

        fun getLandPosX() = thumbSize

        fun setLandPosX(value: Int) {
            thumbSize = value
        }

        fun setScaleG(value: Int) {
            thumbSize = value
        }

        // m_nLandPosY
        @get:JvmName("getLandPosYP") @set:JvmName("setLandPosYP") var landPosY: Int
            get() = thumbOffset
            set(value) { thumbOffset = value }

        fun getLandPosY() = thumbOffset

        fun setLandPosY(value: Int) {
            thumbOffset = value
        }

        fun setScaleH(value: Int) {
            thumbOffset = value
        }

        // m_nEdgePosX
        @get:JvmName("getEdgePosXP") @set:JvmName("setEdgePosXP") var edgePosX: Int
            get() = labelSize
            set(value) { labelSize = value }

        fun getEdgePosX() = labelSize

        fun setEdgePosX(value: Int) {
            labelSize = value
        }

        fun setPortXOffset(value: Int) {
            labelSize = value
        }

        // m_nEdgePosY
        @JvmField var edgePosY = 0

        fun getEdgePosY() = edgePosY

        fun setEdgePosY(value: Int) {
            edgePosY = value
        }

        fun setPortYOffset(value: Int) {
            edgePosY = value
        }

        // m_nClockTotalSize
        @set:JvmName("setClockTotalSizeP") var clockTotalSize: Int
            get() = labelOffset
            set(value) { labelOffset = value }

        fun getTotalClockSize() = labelOffset

        fun setClockTotalSize(value: Int) {
            labelOffset = value
        }

        fun setLineAlpha(value: Int) {
            labelOffset = value
        }

        // m_nLockscreenType
        @JvmField var lockscreenType = 0

        var lockType: Int
            get() = lockscreenType
            set(value) { lockscreenType = value }

        fun getLockscreenType() = lockscreenType

        fun getGestureType() = lockscreenType

        fun setLockscreenType(value: Int) {
            lockscreenType = value
        }

        fun setTextAlign(value: Int) {
            lockscreenType = value
        }

        // m_sCustom
        @get:JvmName("getCustomTextP") val customText: String
            get() = timeFormat

        @set:JvmName("setTimeFormatP") var isTimeFormat: String
            get() = timeFormat
            set(value) { timeFormat = value }

        var topLineFormat: String
            get() = timeFormat
            set(value) { timeFormat = value }

        fun getCustomText() = timeFormat

        fun getTopFormat() = timeFormat

        fun getDateFormatAlt() = timeFormat

        fun setCustom(value: String) {
            timeFormat = value
        }

        fun setTopFormat(value: String) {
            timeFormat = value
        }

        // m_sCustom1
        @get:JvmName("getDateFormatP") @set:JvmName("setDateFormatP") var dateFormat: String
            get() = inputOne
            set(value) { inputOne = value }

        @get:JvmName("getCustomText1P") val customText1: String
            get() = inputOne

        var bottomLineFormat: String
            get() = inputOne
            set(value) { inputOne = value }

        fun getCustomText1() = inputOne

        fun getDateFormat() = inputOne

        fun getBottomFormat() = inputOne

        fun setCustom1(value: String) {
            inputOne = value
        }

        fun setDateFormat(value: String) {
            inputOne = value
        }

        fun setBottomFormat(value: String) {
            inputOne = value
        }

        // m_sCustom2
        @get:JvmName("getCustomText2P") val customText2: String
            get() = inputTwo

        fun getCustomText2() = inputTwo

        fun getDialName() = inputTwo

        fun setCustom2(value: String) {
            inputTwo = value
        }

        fun setInputTwo(value: String) {
            inputTwo = value
        }

        fun setColorChoice(i: Int, name: String) = updateAnalogStyle(i, name)

        fun setColorName(i: Int, name: String) = updateAnalogStyle(i, name)

        fun setTextColorPreset(i: Int, name: String) = updateAnalogStyle(i, name)

        fun setDialImage(i: Int, name: String) = updateAnalogStyle(i, name)

        fun saveDialName(i: Int, name: String) = updateAnalogStyle(i, name)

        // m_sCustomFont
        @get:JvmName("getCustomFontP") val customFont: String
            get() = inputThree

        fun getCustomFont() = inputThree

        fun getFontText() = inputThree

        fun setCustomFont(value: String) {
            inputThree = value
        }

        fun setInputThree(value: String) {
            inputThree = value
        }

        fun setFontEntry(i: Int, name: String) {
            fontStyle = i
            updateCustomFont(name)
        }

        fun setFontFile(i: Int, name: String) = setFontEntry(i, name)

        // m_sCustomBg
        @get:JvmName("getBackgroundNameP") val backgroundName: String
            get() = inputFour

        val customBackground: String
            get() = inputFour

        val backgroundImage: String
            get() = inputFour

        var backgroundTexture: String
            get() = inputFour
            set(value) { inputFour = value }

        fun getBackgroundName() = inputFour

        fun getCustomBg() = inputFour

        fun setInputFour(value: String) {
            inputFour = value
        }

        fun setBackgroundImage(name: String) {
            inputFour = name
            setSettingsChanged(true)
        }

        fun saveBackgroundName(name: String) = setBackgroundImage(name)

        fun setLabelOne(v: String) { password = v }  // m_sPassword

        // m_sLockscreenFile
        val alarmText: String
            get() = lockscreenFile

        var lockFile: String
            get() = lockscreenFile
            set(value) { lockscreenFile = value }

        fun getLockScreenFileName() = lockscreenFile

        fun setLabelTwo(value: String) {
            lockscreenFile = value
        }

        // m_sCustomHours
        @get:JvmName("getHourImageNameP") val hourImageName: String
            get() = hourLabel

        @get:JvmName("getCustomHoursP") val customHours: String
            get() = hourLabel

        val hoursImage: String
            get() = hourLabel

        fun getCustomHours() = hourLabel

        fun getHourImageName() = hourLabel

        fun setCustomHours(value: String) {
            hourLabel = value
        }

        fun setHourLabel(value: String) {
            hourLabel = value
        }

        fun setHourText(name: String) = updateCustomHours(name)

        fun setHoursImage(name: String) = updateCustomHours(name)

        fun saveHourHandName(name: String) = updateCustomHours(name)

        // m_sCustomMinutes
        @get:JvmName("getMinuteImageNameP") val minuteImageName: String
            get() = minuteLabel

        @get:JvmName("getCustomMinutesP") val customMinutes: String
            get() = minuteLabel

        val minutesImage: String
            get() = minuteLabel

        fun getCustomMinutes() = minuteLabel

        fun getMinuteImageName() = minuteLabel

        fun setCustomMinutes(value: String) {
            minuteLabel = value
        }

        fun setMinuteLabel(value: String) {
            minuteLabel = value
        }

        fun setMinuteText(name: String) = updateCustomMinutes(name)

        fun setMinutesImage(name: String) = updateCustomMinutes(name)

        fun saveMinuteHandName(name: String) = updateCustomMinutes(name)

        // m_sCustomSeconds
        @get:JvmName("getSecondImageNameP") val secondImageName: String
            get() = secondLabel

        @get:JvmName("getCustomSecondsP") val customSeconds: String
            get() = secondLabel

        val secondsImage: String
            get() = secondLabel

        fun getCustomSeconds() = secondLabel

        fun getSecondImageName() = secondLabel

        fun setCustomSeconds(value: String) {
            secondLabel = value
        }

        fun setSecondLabel(value: String) {
            secondLabel = value
        }

        fun setSecondText(name: String) = updateCustomSeconds(name)

        fun setSecondsImage(name: String) = updateCustomSeconds(name)

        fun saveSecondHandName(name: String) = updateCustomSeconds(name)

        // m_bQuartz
        @JvmField var isQuartz = false

        var isDarkModeQuiet: Boolean
            get() = isQuartz
            set(value) { isQuartz = value }

        var showQuartz: Boolean
            get() = isQuartz
            set(value) { isQuartz = value }

        fun getQuartz() = isQuartz

        fun setQuartz(value: Boolean) {
            isQuartz = value
        }

        // m_b1line
        @set:JvmName("setOneLineP") var isOneLine: Boolean
            get() = textSizeBInverted
            set(value) { textSizeBInverted = value }

        @get:JvmName("getOneLineP") val oneLine: Boolean
            get() = textSizeBInverted

        var bottomEmpty: Boolean
            get() = textSizeBInverted
            set(value) { textSizeBInverted = value }

        fun getOneLine() = textSizeBInverted

        fun setOneLine(value: Boolean) {
            textSizeBInverted = value
        }

        fun setOneLine(v: Boolean, c: Context) = updateOneLine(v, c)

        fun setActivityFlag(v: Boolean, c: Context) = updateOneLine(v, c)

        // m_bUpsidedown
        val isUpsidedown: Boolean
            get() = overlayFlag

        @set:JvmName("setUpsideDownP") var isUpsideDown: Boolean
            get() = overlayFlag
            set(value) { overlayFlag = value }

        @get:JvmName("getUpsideDownP") val upsideDown: Boolean
            get() = overlayFlag

        val isDateFirst: Boolean
            get() = overlayFlag

        fun getUpsideDown() = overlayFlag

        fun setUpsideDown(value: Boolean) {
            overlayFlag = value
        }

        fun setUpsideDown(v: Boolean, c: Context) = updateUpsideDown(v, c)

        fun setOverlayFlag(v: Boolean, c: Context) = updateUpsideDown(v, c)

        // m_bOnColorHands
        @JvmField var isOnColorHands = false

        var customNeedleColor: Boolean
            get() = isOnColorHands
            set(value) { isOnColorHands = value }

        fun getOnColorHands() = isOnColorHands

        fun setColorHandsOn(value: Boolean) {
            isOnColorHands = value
        }

        // m_bOnColorDial
        @JvmField var isOnColorDial = false

        var customDialColor: Boolean
            get() = isOnColorDial
            set(value) { isOnColorDial = value }

        val isCustomDial: Boolean
            get() = isOnColorDial

        val colorsEnabled: Boolean
            get() = isOnColorDial

        fun getOnColorDial() = isOnColorDial

        fun setColorDialOn(value: Boolean) {
            isOnColorDial = value
        }

        // m_bOnX
        @JvmField var isOnX = false

        fun getOnX() = isOnX

        fun setXOn(value: Boolean) {
            isOnX = value
        }

        // m_bEnglish
        val isShadowOn: Boolean
            get() = shadowOn

        @set:JvmName("setEnglishP") var isEnglish: Boolean
            get() = shadowOn
            set(value) { shadowOn = value }

        var useEnglish: Boolean
            get() = shadowOn
            set(value) { shadowOn = value }

        fun getEnglish() = shadowOn

        fun setEnglish(value: Boolean) {
            shadowOn = value
        }

        // m_bMoveLock
        @JvmField var isMoveLock = false

        val lockEnabled: Boolean
            get() = isMoveLock

        fun getMoveLock() = isMoveLock

        fun setMoveLock(value: Boolean) {
            isMoveLock = value
        }

        // m_bBattery
        @JvmField var isBattery = false

        var showBattery: Boolean
            get() = isBattery
            set(value) { isBattery = value }

        val redrawOnBattery: Boolean
            get() = isBattery

        fun getBattery() = isBattery

        fun setBattery(value: Boolean) {
            isBattery = value
        }

        // m_bHidelandscape
        @JvmField var hideLandscape = false

        val isHidelandscape: Boolean
            get() = hideLandscape

        var hideInLandscape: Boolean
            get() = hideLandscape
            set(value) { hideLandscape = value }

        fun getHidelandscape() = hideLandscape

        fun setHideLandscape(value: Boolean) {
            hideLandscape = value
        }

        // m_bShowVolume
        @JvmField var isShowVolume = false

        var showMediaVolume: Boolean
            get() = isShowVolume
            set(value) { isShowVolume = value }

        fun getShowVolume() = isShowVolume

        fun setShowVolume(value: Boolean) {
            isShowVolume = value
        }

        // m_bBatteryTemperature
        @JvmField var isBatteryTemperature = false

        var showBatteryTemperature: Boolean
            get() = isBatteryTemperature
            set(value) { isBatteryTemperature = value }

        val redrawOnTemperature: Boolean
            get() = isBatteryTemperature

        fun getBatteryTemperature() = isBatteryTemperature

        fun setBatteryTemperature(value: Boolean) {
            isBatteryTemperature = value
        }

        // m_bFahrenhiet
        @JvmField var isFahrenheit = false

        val isFahrenhiet: Boolean
            get() = isFahrenheit

        var useFahrenheit: Boolean
            get() = isFahrenheit
            set(value) { isFahrenheit = value }

        fun getFahrenhiet() = isFahrenheit

        fun setFahrenheit(value: Boolean) {
            isFahrenheit = value
        }

        // m_bOnAlwaysClock
        @JvmField var isOnAlwaysClock = true

        val alwaysClockSetting: Boolean
            get() = isOnAlwaysClock

        fun getOnAlwaysClock() = isOnAlwaysClock

        fun setAlwaysClockOn(value: Boolean) {
            isOnAlwaysClock = value
        }

        fun setClockEnabled(value: Boolean) {
            isOnAlwaysClock = value
        }

        // m_bOnDayofweek
        @JvmField var isOnDayofweek = false

        fun getOnDayofweek() = isOnDayofweek

        fun setDayOfWeekOn(value: Boolean) {
            isOnDayofweek = value
        }

        // m_bOnAnalogDate
        @JvmField var isOnAnalogDate = false

        fun getOnAnalogDate() = isOnAnalogDate

        fun setAnalogDateOn(value: Boolean) {
            isOnAnalogDate = value
        }

        // m_bOnShakeOn
        @JvmField var isOnShakeOn = false

        var shakeEnabled: Boolean
            get() = isOnShakeOn
            set(value) { isOnShakeOn = value }

        val useSensor: Boolean
            get() = isOnShakeOn

        fun getOnShakeOn() = isOnShakeOn

        fun setShakeOn(value: Boolean) {
            isOnShakeOn = value
        }

        // m_bOnKeyColorOn
        @JvmField var isOnKeyColorOn = false

        fun getOnKeyColorOn() = isOnKeyColorOn

        fun isPickerOn() = isOnKeyColorOn

        fun setKeyColorOn(value: Boolean) {
            isOnKeyColorOn = value
        }

        fun setPickerOn(value: Boolean) {
            isOnKeyColorOn = value
        }

        // m_bShowVol
        @JvmField var isShowVol = false

        @get:JvmName("getShowVolumeP") @set:JvmName("setShowVolumeP") var showVolume: Boolean
            get() = isShowVol
            set(value) { isShowVol = value }

        fun getShowVol() = isShowVol

        fun setShowVol(value: Boolean) {
            isShowVol = value
        }

        // m_bOnlyHome
        @JvmField var isOnlyHome = false

        var onlyOnHome: Boolean
            get() = isOnlyHome
            set(value) { isOnlyHome = value }

        var isVersionHintShown: Boolean
            get() = isOnlyHome
            set(value) { isOnlyHome = value }

        fun getOnlyHome() = isOnlyHome

        fun setOnlyHome(value: Boolean) {
            isOnlyHome = value
        }

        // m_bShowEdge
        @JvmField var isShowEdge = false

        fun getShowEdge() = isShowEdge

        fun setShowEdge(value: Boolean) {
            isShowEdge = value
        }

        // m_bAutoHide
        @get:JvmName("isAutoHideP") val isAutoHide: Boolean
            get() = autoHide

        var autoHideButton: Boolean
            get() = autoHide
            set(value) { autoHide = value }

        fun getAutoHide() = autoHide

        // m_bDbclk
        @JvmField var isDbclk = false

        var muteOnDoubleClick: Boolean
            get() = isDbclk
            set(value) { isDbclk = value }

        fun getDbclk() = isDbclk

        fun setDoubleClick(value: Boolean) {
            isDbclk = value
        }

        // m_bScreenText
        @JvmField var isScreenText = false

        @get:JvmName("getScreenTextP") @set:JvmName("setScreenTextP") var screenText: Boolean
            get() = isScreenText
            set(value) { isScreenText = value }

        fun getScreenText() = isScreenText

        fun setScreenText(value: Boolean) {
            isScreenText = value
        }

        // m_bShortNumber
        @JvmField var isShortNumber = false

        @get:JvmName("getShortNumberP") @set:JvmName("setShortNumberP") var shortNumber: Boolean
            get() = isShortNumber
            set(value) { isShortNumber = value }

        fun getShortNumber() = isShortNumber

        fun setShortNumber(value: Boolean) {
            isShortNumber = value
        }

        // m_bLandPos
        @JvmField var isLandPos = false

        var saveLandscapePosition: Boolean
            get() = isLandPos
            set(value) { isLandPos = value }

        fun getOnLandPos() = isLandPos

        fun setLandPos(value: Boolean) {
            isLandPos = value
        }

        // m_bShowSystemVol
        @JvmField var isShowSystemVol = false

        var showSystemVolume: Boolean
            get() = isShowSystemVol
            set(value) { isShowSystemVol = value }

        fun getShowSystemVol() = isShowSystemVol

        fun setShowSystemVol(value: Boolean) {
            isShowSystemVol = value
        }

        // m_bEdgebar
        @JvmField var isEdgebar = false

        var edgeBar: Boolean
            get() = isEdgebar
            set(value) { isEdgebar = value }

        fun getEdgebar() = isEdgebar

        fun setEdgebar(value: Boolean) {
            isEdgebar = value
        }

        // m_bOnAlwaysClock
        @get:JvmName("isPermissionPendingP") @set:JvmName("setPermissionPendingP") var isPermissionPending: Boolean
            get() = isOnAlwaysClock
            set(value) { isOnAlwaysClock = value }

        var accessibilityPrompted: Boolean
            get() = isOnAlwaysClock
            set(value) { isOnAlwaysClock = value }

        fun isPermissionPending() = isOnAlwaysClock

        // the 92 colour defaults; [0..15] = widget_bg_a..bt_text_b, [16..] = m_nSettings<i>
        @JvmField var palette = intArrayOf(0, 0, 0, 0, 255, 255, 255, 255, 255, 150, 150, 150, 255, 255, 0, 0, 255, 230, 230, 230, 255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 215, 0, 255, 0, 0, 0, 255, 255, 0, 0, 255, 255, 255, 255, 255, 180, 180, 180, 255, 0, 0, 0, 255, 255, 255, 255, 255, 180, 180, 180, 255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 255, 150, 5, 74, 74, 255, 0, 125, 184, 255, 255, 255, 255, 255, 255, 255, 255)

        @get:JvmName("getColorsP") val colors: IntArray
            get() = palette

        val colorValues: IntArray
            get() = palette

        val colorLevels: IntArray
            get() = palette

        val colorTable: IntArray
            get() = palette

        val colorArray: IntArray
            get() = palette

        val values: IntArray
            get() = palette

        val theme: IntArray
            get() = palette

        fun getColors() = palette

        fun rgbValues() = palette

        fun getSettingValues() = palette

        fun getWidgetColors() = palette

        fun setColorTable(value: IntArray) {
            palette = value
        }

        fun updateWrapEnabled(value: Boolean) { wrapEnabled = value; setSettingsChanged(true) }
        // settings that settings.xml does not keep
        var clockLabel = ""
        var lineStyle = 0
        var isOverlayEnabled = false
        var isLockScreenEnabled = false
        var buttonShown = true
        // picker-row values, not saved
        var firstLevel = 0
        var secondLevel = 0
        var pickerValue = 0

        fun pickerValue() = pickerValue

        var brightnessLevel = 0
        var volumeLevel = 0
        var contrastLevel = 0

        val volumeOne: Int
            get() = volumeLevel

        val volumeTwo: Int
            get() = brightnessLevel

        var volumeThree = 0

        val volumeFour: Int
            get() = firstPicker

        var firstSliderValue = 0
        var secondSliderValue = 0
        var thirdSliderValue = 0
        var fourthSliderValue = 0
        @JvmField var firstPicker = 0
        @JvmField var secondPicker = 0
        @JvmField var thirdPicker = 0
        @JvmField var fourthPicker = 0
        @JvmField var secondPickerOn = false
        @JvmField var dayPickerValue = 0
        @JvmField var angle = 0
        @JvmField var speed = 0
        @JvmField var offset = 0

        fun firstPickerValue() = firstPicker

        fun secondPickerValue() = secondPicker

        fun thirdPickerValue() = thirdPicker

        fun fourthPickerValue() = fourthPicker

        fun isSecondPickerEnabled() = secondPickerOn

        fun factory() = dayPickerValue

        fun getAngle() = angle

        fun getSpeed() = speed

        fun getOffset() = offset

        // reset: the setters follow the save order, A..N from m_bOnDayofweek, O = m_bQuartz, R..AA from m_bOnColorHands
        fun setFlagA(v: Boolean) { isOnDayofweek = v }
        fun setFlagB(v: Boolean) { isOnAnalogDate = v }
        fun setFlagC(v: Boolean) { isOnShakeOn = v }
        fun setFlagD(v: Boolean) { isOnKeyColorOn = v }
        fun setFlagE(v: Boolean) { isShowVol = v }
        fun setFlagF(v: Boolean) { isOnlyHome = v }
        fun setFlagG(v: Boolean) { isShowEdge = v }
        fun setFlagH(v: Boolean) { autoHide = v }
        fun setFlagI(v: Boolean) { isDbclk = v }
        fun setFlagJ(v: Boolean) { isScreenText = v }
        fun setFlagK(v: Boolean) { isShortNumber = v }
        fun setFlagL(v: Boolean) { isLandPos = v }
        fun setFlagM(v: Boolean) { isShowSystemVol = v }
        fun setFlagN(v: Boolean) { isEdgebar = v }
        fun setFlagO(v: Boolean) { isQuartz = v }
        // P and Q: the reset sets two flags that no setting keeps, so they have nothing to store
        fun setFlagP(v: Boolean) {}
        fun setFlagQ(v: Boolean) {}
        fun setFlagR(v: Boolean) { isOnColorHands = v }
        fun setFlagS(v: Boolean) { isOnColorDial = v }
        fun setFlagT(v: Boolean) { isOnX = v }
        fun setFlagU(v: Boolean) { shadowOn = v }
        fun setFlagV(v: Boolean) { isMoveLock = v }
        fun setFlagW(v: Boolean) { isBattery = v }
        fun setFlagX(v: Boolean) { hideLandscape = v }
        fun setFlagY(v: Boolean) { isShowVolume = v }
        fun setFlagZ(v: Boolean) { isBatteryTemperature = v }
        fun setFlagAA(v: Boolean) { isFahrenheit = v }

        // the overlay's own position is the digital clock's (m_nTimePosX/Y)
        var defaultPosX: Int
            get() = timePosX
            set(value) { timePosX = value }

        var defaultPosY: Int
            get() = timePosY
            set(value) { timePosY = value }

        // draleren.PREFS: overlay positions, 0..200 of the screen
        @JvmField var clockPosX = 100
        @JvmField var clockPosY = 100
        @JvmField var chargePosX = 100
        @JvmField var chargePosY = 100
        @JvmField var hintPosX = 100
        @JvmField var hintPosY = 100
        @JvmField var bgPosX = 100
        @JvmField var bgPosY = 100
        @JvmField var clockEditMode = false
        @JvmField var bgEditMode = false
        @JvmField var extendedDrag = false
        @JvmField var hintEnabled = false
    }

    private var displayStyle: Int = 0

    private lateinit var btnA1: KeyButton

    private lateinit var btnB2: KeyButton

    private lateinit var btnB1: KeyButton

    private var itemCount: Int = 0

    private var bytesParsed: Int = 0

    private var dialogHeight: Int = 0

    private var handFlags: Int = 0

    private lateinit var resolutionDisplay: KeyButton

    private lateinit var seekBarHandAlpha: SeekBar

    private lateinit var pendingAction: KeyButton

    private lateinit var imageViewModalLeft: ImageView

    private lateinit var imageViewModalRight: ImageView

    private var dialStyle: Int = 0

    private lateinit var alphaDisplay: EditText

    private var modalFfBitmap: Bitmap? = null

    private var modalFsBitmap: Bitmap? = null

    private var handGlow: Int = 0

    private var fs2Bitmap: Bitmap? = null

    private lateinit var spinnerSizePrompt: ValuePicker

    private var hintDialog: AlertDialog? = null

    private lateinit var extraFilesText: KeyButton

    private var sizeDialog: AlertDialog? = null

    private lateinit var textLineHeightText: KeyButton

    private lateinit var tvExportSubtitle: KeyButton

    private var handAlpha: Int = 0

    private var renderedResult: Int = 0

    private lateinit var guideDelayText: KeyButton

    private lateinit var resolutionAdvanced: KeyButton

    private lateinit var handAngle: KeyButton

    private lateinit var textColumnGap: KeyButton

    private var typeIndex: Int = 0

    private lateinit var spinnerOnStartPicker: ValuePicker

    private lateinit var btnE1: KeyButton

    private lateinit var btnA0: KeyButton

    class TextBitmapEntry {
        var strokePaint: Paint? = null
        var fillPaint: Paint? = null
        var bitmap: Bitmap? = null
        var typeface: Typeface? = null
        var canvas: Canvas? = null
        var width: Int = 0
        var height: Int = 0
        var cacheKey: Int = 0
    }

    class LabelView(context: Context) {
        private val wrappedTextView: TextView = TextView(context)
        private var textSize: Float = 14f
        fun applyAppTheme() {
            textSize = 20f
            val ui = OnLock_Service
            // Scaling applies only when the screen height exceeds getChargeEditMode(). Otherwise the
            // size is used unscaled.
            if (ui.screenHeight > ui.getChargeEditMode()) {
                // Divide the size by a factor chosen from the screen height
                textSize /= if (ui.screenHeight > 1200) {
                    // The divisor is the scale factor above 1600, 1.2 × scale in 1201..1600, and
                    // 1.8 × scale up to 1200. With dial style 1400 and scale 2, 20f / 2.4 ≈ 8.3.
                    if (ui.screenHeight > 1600) ui.getScaleFactor() else (1.2 * ui.getScaleFactor()).toFloat()
                } else {
                    (1.8 * ui.getScaleFactor()).toFloat()
                }
            }
            wrappedTextView.setTextSize(1, textSize)
            wrappedTextView.setGravity(Gravity.CENTER)
            wrappedTextView.setMaxLines(3)
        }

        /**
         * Same divisor rule as applyAppTheme, applied to the caller's size instead of the fixed
         * 20f.
         */
        fun setScaledTextSize(sz: Float) {
            textSize = sz
            val ui = OnLock_Service
            if (ui.screenHeight > ui.getChargeEditMode()) {
                // Divide the size by a factor chosen from the screen height
                textSize /= if (ui.screenHeight > 1200) {
                    if (ui.screenHeight > 1600) ui.getScaleFactor() else (1.2 * ui.getScaleFactor()).toFloat()
                } else {
                    (1.8 * ui.getScaleFactor()).toFloat()
                }
            }
            wrappedTextView.setTextSize(1, textSize)
        }

        fun getLabel(): TextView {
            return wrappedTextView
        }

        init {
            applyAppTheme()
            getControlHandlers().add(this)
        }
        // Other names the code uses for these members.
        @get:JvmName("labelView") val label: TextView get() = wrappedTextView   // JvmName: getLabel() exists
        fun textView(): TextView = wrappedTextView
        fun setTextSize(size: Number) = setScaledTextSize(size.toFloat())   // called with Int (textSizeFor) and Float
        fun setTextSize2(size: Number) = setScaledTextSize(size.toFloat())   // Int and Float
        fun applyTextSize(size: Number) = setScaledTextSize(size.toFloat())
    }

    class KeyButton(mContext: Context) {
        private val ctx: Context
        private val labelTextView: TextView = TextView(mContext)
        private val containerFrame: FrameLayout = FrameLayout(mContext)
        private val childLayout: LinearLayout = LinearLayout(mContext)
        private val list: ArrayList<KeyButton> = ArrayList()
        private var keyCode: Int = 0
        private var clickableToggle: Boolean
        private var containerColor: Int = 0
        private var labelTextSize: Float
        private var type: Int
        private var defaultBackgroundRes: Int = 0
        private var isTransparent: Boolean = false
        private var selectedFlag: Boolean = false

        @SuppressLint("ClickableViewAccessibility")
        private fun generateButton() {
            labelTextView.setTextSize(1, 20f)
            labelTextView.setGravity(Gravity.CENTER)
            updateButtonColor()

            val theme = getSettings().theme

            // Dark text on a light theme, light text otherwise
            val sr = theme[9] + theme[10] + theme[11]
            // Each channel is 0..255, so the sum runs 0..765 and 384 is an average of 128. For
            // example, 200 + 200 + 0 = 400 gives black text, and 100 + 100 + 100 = 300 gives
            // white.
            val tc = if (sr > (256 + 128)) {
                Color.argb(255, 0, 0, 0)
            } else {
                Color.argb(255, 255, 255, 255)
            }
            labelTextView.setTextColor(tc)
            // A transparent outer background lets the childLayout drawable show through.
            setColor(Color.argb(0, 0, 0, 0))
            applyDefaultBackground()
            containerFrame.setClickable(true)
            // The touch lambda and the shared KeyClickListener recover this KeyButton from the
            // view's tag.
            containerFrame.setTag(this)
            childLayout.setGravity(Gravity.TOP or Gravity.CENTER)
            getKeyEmitters().add(this)
            containerFrame.setOnClickListener(KeyClickListener)
            containerFrame.setOnTouchListener { v, event -> (v.tag as KeyButton).onTouch(event) }
        }

        /**
         * Remembers the stripe_gray id so touch-up can restore it. Once setBacktakecarebackColor2
         * has run, the background is not reset.
         */
        private fun applyDefaultBackground() {
            defaultBackgroundRes = getDrawable(ctx, "stripe_gray")
            if (!isTransparent) {
                childLayout.setBackgroundResource(defaultBackgroundRes)
            }
        }

        private fun setKeyBackground(bgName: String) {
            childLayout.setBackgroundResource(getDrawable(ctx, bgName))
        }

        fun updateButtonColor() {
            val theme = getSettings().theme
            // Types without a branch (for example 7, 11..23, -1) leave the current background
            // unchanged. Types 2, 3 and 8 pick a variant from theme[9..11], while types 5 and 6
            // use theme[17..19].
            when (type) {
                0 -> setKeyBackground("stripe_gray")
                1 -> setKeyBackground("rect_gray")
                2 -> setKeyBackground(
                    if (theme[9] + theme[10] + theme[11] > (256 + 128)) {
                        "menubt"
                    } else {
                        "menubt_w"
                    }
                )

                3 -> setKeyBackground(
                    if (theme[9] + theme[10] + theme[11] > (256 + 128)) {
                        "deletebt"
                    } else {
                        "deletebt_w"
                    }
                )

                4 -> setKeyBackground("rect_gray")
                5 -> setKeyBackground(
                    if (theme[17] + theme[18] + theme[19] > (256 + 128)) {
                        "ringtonbt2"
                    } else {
                        "ringtonbt2_w"
                    }
                )

                6 -> setKeyBackground(
                    if (theme[17] + theme[18] + theme[19] > (256 + 128)) {
                        "ringtonbt1"
                    } else {
                        "ringtonbt1_w"
                    }
                )

                8 -> setKeyBackground(
                    if (theme[9] + theme[10] + theme[11] > (256 + 128)) {
                        "copybt"
                    } else {
                        "copybt_w"
                    }
                )

                9 -> setKeyBackground("onoffbt1")
                10 -> setKeyBackground("onoffbt2")
                24 -> setKeyBackground("checko")
                25 -> setKeyBackground("checkx")
                30 -> setKeyBackground("menuicon")
                31 -> setKeyBackground("btx")
                32 -> setKeyBackground("plus")
                33 -> setKeyBackground("minus")
                34 -> setKeyBackground("btxsilent")
                35 -> setKeyBackground("btcolor")
                36 -> setKeyBackground("lockbt")
                37 -> setKeyBackground("unlockbt")
                38 -> setKeyBackground("btx0")
                39 -> setKeyBackground("btx1")
                40 -> setKeyBackground("btx2")
                41 -> setKeyBackground("btcalc")
                42 -> setKeyBackground("rect")
                43 -> setKeyBackground("rectfill")
                44 -> setKeyBackground("edge")
                45 -> setKeyBackground("corner")
                47 -> setKeyBackground("keycap")
                48 -> setKeyBackground("spacecap")
                50 -> setKeyBackground("keycap1")
                51 -> setKeyBackground("spacecap1")
                52 -> setKeyBackground("keycapfn")
                53 -> setKeyBackground("keycapfn1")
            }
        }

        fun setColor(color: Int) {
            containerColor = color
            containerFrame.setBackgroundColor(color)
        }

        fun setType(type: Int, keycode: Int) {
            // Redraws only when the type or key code actually changes. Repeating the same values
            // costs nothing.
            if (this.type != type || this.keyCode != keycode) {
                this.type = type
                this.keyCode = keycode
                updateButtonColor()
            }
        }

        /**
         * After this, applyDefaultBackground and touch-up no longer restore the drawable, so the key stays
         * transparent.
         */
        fun setBacktakecarebackColor2() {
            isTransparent = true
            containerColor = Color.argb(0, 0, 0, 0)
            containerFrame.setBackgroundColor(containerColor)
            childLayout.setBackgroundColor(containerColor)
        }

        init {
            ctx = mContext
            // -1 matches no branch in updateButtonColor, so the first call from generateButton
            // leaves the background to applyDefaultBackground.
            type = -1
            clickableToggle = true
            labelTextSize = 20f
            val outValue = TypedValue()
            mContext.getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
            // Context.getDrawable(int) needs API 21. Older devices get no pressed-state
            // foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                containerFrame.setForeground(mContext.getDrawable(outValue.resourceId))
            }

            val p = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            // A FrameLayout draws children in the order added, so the key layout must go first for
            // the label to sit on top of it.
            containerFrame.addView(childLayout, p)
            containerFrame.addView(labelTextView, p)
            // Must run after both views are added. It styles and registers a fully built button.
            generateButton()
        }

        fun setSelected(selected: Boolean) {
            selectedFlag = selected
        }

        fun setVisibility(visibility: Int) {
            containerFrame.setVisibility(visibility)
        }

        /**
         * Despite the name, the scaled value is stored in labelTextSize and applied as the label's text
         * size. For example, 20f with dial style 1800 and scale 2 becomes 10f.
         */
        fun setColor3(radius: Float) {
            labelTextSize = radius
            val ui = OnLock_Service
            if (ui.screenHeight > ui.getChargeEditMode()) {
                // Divide the size by a factor chosen from the screen height
                labelTextSize /= if (ui.screenHeight > 1200) {
                    if (ui.screenHeight > 1600) ui.getScaleFactor() else (1.2 * ui.getScaleFactor()).toFloat()
                } else {
                    (1.8 * ui.getScaleFactor()).toFloat()
                }
            }
            labelTextView.setTextSize(1, labelTextSize)
        }

        fun addTakeCare(view: KeyButton, param: LinearLayout.LayoutParams) {
            childLayout.addView(view.containerFrame, param)
            list.add(view)
        }

        fun getLabel(): TextView {
            return labelTextView
        }

        /**
         * When the flag is true, the child is made non-clickable, so its touches are left to the
         * enclosing views.
         */
        fun addTakeCare2(view: KeyButton, param: LinearLayout.LayoutParams, clickable: Boolean) {
            if (clickable) {
                view.clickableToggle = false
                view.containerFrame.setClickable(false)
            }
            childLayout.addView(view.containerFrame, param)
            list.add(view)
        }

        /**
         * Label views are added to the layout but not to the list, so only clearTakeCare removes
         * them.
         */
        fun addTakeCare(tv: LabelView, param: LinearLayout.LayoutParams) {
            childLayout.addView(tv.getLabel(), param)
        }

        /**
         * Clears both the views and the tracked child buttons so they stay in step.
         */
        fun clearTakeCare() {
            childLayout.removeAllViews()
            list.clear()
        }

        fun setOrientation(orientation: Int) {
            childLayout.setOrientation(orientation)
        }

        fun getTakeCare(): FrameLayout {
            return containerFrame
        }

        fun getKeyLayout(): LinearLayout {
            return childLayout
        }

        fun getKeyCode(): Int {
            return keyCode
        }

        // Restores the key background when a press starts, ends or is cancelled
        private fun onTouch(event: MotionEvent): Boolean {
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> updateButtonColor()

                // Sets stripe_gray first, then lets updateButtonColor override it for types that
                // have their own drawable.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (!isTransparent) {
                        childLayout.setBackgroundResource(defaultBackgroundRes)
                        updateButtonColor()
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view still handles it and the
            // click listener still fires.
            return false
        }
        // Other names the code uses for these members; each forwards to the existing member.
        @get:JvmName("containerView") val container: FrameLayout get() = containerFrame   // JvmName: clashes with getContainer()
        fun getContainer(): FrameLayout = containerFrame
        fun frame(): FrameLayout = containerFrame
        fun view(): FrameLayout = containerFrame
        @get:JvmName("bodyLayout") val body: LinearLayout get() = childLayout
        fun getBody(): LinearLayout = childLayout
        fun layout(): LinearLayout = childLayout
        val layout: LinearLayout get() = childLayout
        @get:JvmName("labelView") val label: TextView get() = labelTextView   // JvmName: getLabel() exists
        fun textView(): TextView = labelTextView
        fun title(): TextView = labelTextView
        fun addChild(view: KeyButton, param: LinearLayout.LayoutParams) = addTakeCare(view, param)
        fun addInline(view: KeyButton, param: LinearLayout.LayoutParams) = addTakeCare(view, param)
        fun addChildNotClickable(view: KeyButton, param: LinearLayout.LayoutParams, notClickable: Boolean) = addTakeCare2(view, param, notClickable)
        fun addChildWithFlag(view: KeyButton, param: LinearLayout.LayoutParams, notClickable: Boolean) = addTakeCare2(view, param, notClickable)
        fun addPanel(view: KeyButton, param: LinearLayout.LayoutParams, notClickable: Boolean) = addTakeCare2(view, param, notClickable)
        fun addLabel(tv: LabelView, param: LinearLayout.LayoutParams) = addTakeCare(tv, param)
        fun clearChildren() = clearTakeCare()
        fun setPosition(type: Int, keycode: Int) = setType(type, keycode)
        fun setIcon(type: Int, keycode: Int) = setType(type, keycode)
        fun setIndicator(type: Int, keycode: Int) = setType(type, keycode)
        fun setState(type: Int, keycode: Int) = setType(type, keycode)
        fun applyButtonStyle(type: Int, keycode: Int) = setType(type, keycode)
        fun makeTransparent() = setBacktakecarebackColor2()
        fun clearStyle() = setBacktakecarebackColor2()
        fun applyPlainStyle() = setBacktakecarebackColor2()
        fun setLabelSize(size: Float) = setColor3(size)   // setColor3 = scaled label text size
        fun setDirection(orientation: Int) = setOrientation(orientation)

        // JvmName: setOrientation(Int) exists
        var orientation: Int
            get() = childLayout.orientation
            @JvmName("orientationSet") set(value) = setOrientation(value)

        fun setViewVisibility(visibility: Int) = setVisibility(visibility)
        fun setBackgroundColor2(color: Int) = setColor(color)
        fun applyBackground() = updateButtonColor()
        val isSelected: Boolean get() = selectedFlag || isTransparent   // applyTheme: keys that keep their colours
        val rowIndex: Int get() = keyCode   // applyTheme: 1 = button (setPosition(1,1)), 0 = row or toggle
    }

    /**
     * The companion state below is static, so it outlives any single instance of this activity and is
     * shared by all of them.
     */

    private var padRight = 0

    private var spacingSeekBar: SeekBar? = null

    private var styleButton: KeyButton? = null

    private var fontButton: KeyButton? = null

    private var positionButton: KeyButton? = null

    private var okButton: KeyButton? = null

    private var applyButton: KeyButton? = null

    private var previewButton: KeyButton? = null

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
                    // The hidden picker is GONE, so it takes no layout space.
                    darkPicker!!.visibility = View.VISIBLE
                    lightPicker!!.visibility = View.GONE
                } else {
                    darkPicker!!.visibility = View.GONE
                    lightPicker!!.visibility = View.VISIBLE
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
        fun setup() = disableWrapSelector()
        fun setMax(maxValue: Int) = setMaxValues(maxValue)
        fun firstPicker(): NumberPicker? = darkPicker
        fun secondPicker(): NumberPicker? = lightPicker
    }

    private lateinit var settingSeekBar: SeekBar

    private lateinit var optionButton: KeyButton

    private lateinit var settingButton: KeyButton

    private lateinit var valuePicker: PickerView

    private lateinit var levelSeekBar: SeekBar

    private lateinit var numberPicker: PickerView

    private lateinit var actionButton: KeyButton

    private lateinit var valueSeekBar: SeekBar

    private lateinit var optionPicker: PickerView

    // The companion object writes the settings out as XML, reads them back from the settings files,
    // saves them to disk and notifies the clock widget.

    private var headerIcon: IconView? = null

    private var total: Int = 0

    private var footerIcon: IconView? = null

    private var index: Int = 0

    private var length: Int = 0

    private var height: Int = 0

    private var topIcon: IconView? = null

    private var size: Int = 0

    private var bottomIcon: IconView? = null

    private var centerIcon: IconView? = null

    private var limit: Int = 0

    private var cornerIcon: IconView? = null

    private var step: Int = 0

    private var spacing: Int = 0

    private var gap: Int = 0

    private var delta: Int = 0

    private var mainSeekBar: SeekBar? = null

    private var amount: Int = 0

    private var sideSeekBar: SeekBar? = null

    private var extraSeekBar: SeekBar? = null

    private var depth: Int = 0

    private var startIcon: IconView? = null

    private var span: Int = 0

    private var start: Int = 0

    private var endIcon: IconView? = null

    private var frontIcon: IconView? = null

    private var imageView: ImageView? = null

    private var backIcon: IconView? = null

    private var upperIcon: IconView? = null

    private var panel: Panel? = null

    private var lowerIcon: IconView? = null

    private var controller: Controller? = null

    private var extraPanel: Panel? = null

    private var backgroundImage: ImageView? = null

    private var innerIcon: IconView? = null

    private var outerIcon: IconView? = null

    private var mainIcon: IconView? = null

    private var end: Int = 0

    private var sideIcon: IconView? = null

    private var edgeIcon: IconView? = null

    private var middleIcon: IconView? = null

    private var minimum: Int = 0

    private var titleIcon: IconView? = null

    private var statusIcon: IconView? = null

    private var maximum: Int = 0

    private lateinit var shortcutPanel: KeyButton

    private lateinit var memoryRow: KeyButton

    private lateinit var modePanel: KeyButton

    private lateinit var menuButton: KeyButton

    private lateinit var optionRow: KeyButton

    private lateinit var toggleRow: KeyButton

    private lateinit var confirmButton: KeyButton

    private lateinit var moveButton: KeyButton

    private lateinit var saveButton: KeyButton

    private lateinit var dialogB: AlertDialog

    private lateinit var helpButton: KeyButton

    private lateinit var headerRow: KeyButton

    private lateinit var footerRow: KeyButton

    private var integerPicker: PickerView? = null

    private var selectedValue = 0

    private var colorCycleBackup: KeyButton? = null

    private var gradientBar2: SeekBar? = null

    private lateinit var insertButton: KeyButton

    private var calculatorKeyboard: KeyButton? = null

    private var hourUpper: KeyButton? = null

    private var divButton: KeyButton? = null

    private var minuteUpper: KeyButton? = null

    private var panelOverlay: KeyButton? = null

    private var keyboardContainer: KeyButton? = null

    private var mulButton: KeyButton? = null

    private var microphoneButton: KeyButton? = null

    private var secondHand: KeyButton? = null

    private var keypadToggle: KeyButton? = null

    private var subButton: KeyButton? = null

    private var settingsButton: KeyButton? = null

    private var addButton: KeyButton? = null

    private var rightRotateButton: KeyButton? = null

    private var currentPanel: KeyButton? = null

    private var numericKeyboard: PickerView? = null

    private var keyboardSurface: PickerView? = null

    private fun getThemedEditText(a: draleren) = a.dialogTextField
    // Cancel stores nothing, so there is no layout to refresh
    private fun refreshLayout2(a: draleren) {}
    private fun runUpdateDateText(a: draleren) = a.updateDateText()
    private fun updateDateText() = updateDateFormatPreview()   // also called by the tick loop
    private fun seekBarTheme(a: draleren) = a.moveLockButton
    // The Move page's rows place the overlay clock: m_nTimePosX / m_nTimePosY (0..200), the settings of the digital position rows 21 and 22
    private fun syncMoveRows() {
        for ((row, views) in listOf(21 to Triple(currentLayout, backgroundSeekBar, numberPicker), 22 to Triple(verticalLayout, brightnessSeekBar, keyPicker))) {
            val value = sliderSetting(row).get()
            views.second?.progress = value
            views.third?.value = value
            views.first?.setIcon(if (value == 0) 25 else 24, 0)
        }
    }
    private fun callOnBSStatusChanged(seekbar: SeekBar, progress: Int) {
        onSliderMoved(21, progress)
        syncMoveRows()
    }
    private fun callOnBSStatusChanged2(seekbar: SeekBar, progress: Int) {
        onSliderMoved(22, progress)
        syncMoveRows()
    }
    private fun callOnPickerClick() {
        onSliderButton(21)
        syncMoveRows()
    }
    private fun callOnPickerClick3() {
        onSliderButton(22)
        syncMoveRows()
    }
    private fun callOnAnalogClick() {
        callOnPickerClick()
        callOnPickerClick3()
    }
    private fun keystoreAlgorithmLabel(name: String) = getStringResource(name)
    private fun applyColorChoice() = applyDialBackground()   // redraws the dial preview after white/black
    // the clock-face dialog has just been built from the current settings, so there is nothing to refresh
    private fun refreshState() {}
    private fun applyWidgetBackground() = applyBackground()
    private fun showSkinDialog() = showPasswordDialog()
    private fun runtimeFallback() = loadDefaults()
    private fun isInSavedList(name: String) = containsFileName(name)
    private fun applyCurrentColors(a: draleren) = a.applyDialBackground()   // the same job as applyColorChoice
    private fun setupPicker(picker: NumberPicker, color: Int) = setPickerTextColor(picker, color)
    private fun refreshColorPreview() = updateColorPreview()
    private fun updateAnglePickerFor(a: draleren) = a.updateColorPreview()
    private fun showStyleDialog() = showCalculator()
    private fun callSavePreference(dir: String, fileName: String, force: Boolean) = saveSettingsFile(dir, fileName, force)
    private fun setPickerColor(a: draleren, slot: Int) = a.showColorDialog(slot)
    private fun importImage(uri: Uri) = importFromUri(uri)
    private fun applyMode(page: Int) = showPage(page)
    private fun dialogTheme() = dialogTheme
    private fun ensureDirAndListFiles() = createDirAndListPickerFiles()
    private fun refreshAll() = exportThemeImages()
    private fun runDeferredUpdate() = runDeferredUpdateNow()
    // The optionSwitchN views are never assigned, so these values only decide the icon of null views.
    private fun isLockScreenEnabled() = settings.lockEnabled   // the lock the overlay shows (PREFS.isLocked, the move lock)

    private fun isOption1Enabled() = false

    private fun isOption2Enabled() = false

    private fun isMoveLocked() = settings.isMoveLock

    private fun isOption4Enabled() = false

    private fun isOption5Enabled() = false

    private fun isOption6Enabled() = false

    private fun isOption7Enabled() = false

    private fun isOption8Enabled() = false

    private fun isOption9Enabled() = false

    private fun isOption10Enabled() = false

    private fun isOption11Enabled() = false

    private fun isOption12Enabled() = false

    private fun isOption13Enabled() = false

    private fun isOption14Enabled() = false

    private fun isOption15Enabled() = false

    private fun isOption16Enabled() = false

    private fun isOption17Enabled() = false

    private fun isOption18Enabled() = false

    private fun isOption19Enabled() = false

    private fun isOption20Enabled() = false

    private fun isOption21Enabled() = false

    private fun isOption22Enabled() = false

    private fun isOption23Enabled() = false

    private fun isOption24Enabled() = false

    private fun isOption25Enabled() = false

    private fun isOption26Enabled() = false

    // types of fields that are declared and never used
    class OverlayView

    class ThemeEntry

    class ClockView

    class ViewState

    class DialogConfig

    class ListItem

    class LayoutHolder

    class Item

    class Controller

    private var analogSection: Panel? = null
    private var autoHideSection: Panel? = null
    private var autoHideToggle: Panel? = null
    private var batterySection: Panel? = null
    private var batteryTempSection: Panel? = null
    private var borderWidthButton: Panel? = null
    private var bottomFormatSection: Panel? = null
    private var bottomSizeSection: Panel? = null
    private var clockFaceSection: Panel? = null
    private var dateBgSection: Panel? = null
    private var dateBorderSection: Panel? = null
    private var dateSection: Panel? = null
    private var dateSizeButton: Panel? = null
    private var dateSizeSection: Panel? = null
    private var dateTextSection: Panel? = null
    private var dateXButton: Panel? = null
    private var dateXSection: Panel? = null
    private var dateYButton: Panel? = null
    private var dateYSection: Panel? = null
    private var dialAlphaSection: Panel? = null
    private var dialColorSection: Panel? = null
    private var dialColorToggleSection: Panel? = null
    private var digitalXSection: Panel? = null
    private var digitalYSection: Panel? = null
    private var edgeBarHeader: Panel? = null
    private var edgeBarSection: Panel? = null
    private var edgeHeightButton: Panel? = null
    private var edgeWidthButton: Panel? = null
    private var englishSection: Panel? = null
    private var fahrenheitSection: Panel? = null
    private var fahrenheitToggle: Panel? = null
    private var fontAdjustButton: Panel? = null
    private var fontSection: Panel? = null
    private var handsAlphaSection: Panel? = null
    private var handsLengthButton: Panel? = null
    private var handsLengthSection: Panel? = null
    private var handsWidthButton: Panel? = null
    private var handsWidthSection: Panel? = null
    private var hideLandSection: Panel? = null
    private var lockscreenFileSection: Panel? = null
    private var lockscreenSection: Panel? = null
    private var longClickButton: Panel? = null
    private var mediaVolumeSection: Panel? = null
    private var moveDigitalSection: Panel? = null
    private var muteSection: Panel? = null
    private var muteToggle: Panel? = null
    private var needleColorSection: Panel? = null
    private var oledButton: Panel? = null
    private var oneLineSection: Panel? = null
    private var onlyHomeToggle: Panel? = null
    private var overallSizeButton: Panel? = null
    private var quartzSection: Panel? = null
    private var rotationSection: Panel? = null
    private var saveLandscapeSection: Panel? = null
    private var screenTextSection: Panel? = null
    private var screenTextToggle: Panel? = null
    private var secondsSection: Panel? = null
    private var shakeToggle: Panel? = null
    private var shortNumberSection: Panel? = null
    private var showHideHeader: Panel? = null
    private var showVolumeToggle: Panel? = null
    private var sizeSection: Panel? = null
    private var soundSection: Panel? = null
    private var spacingButton: Panel? = null
    private var statusButton: Panel? = null
    private var styleSection: Panel? = null
    private var systemVolumeSection: Panel? = null
    private var textBorderColorSection: Panel? = null
    private var topBarEnd: Panel? = null
    private var topBarStart: Panel? = null
    private var topFormatSection: Panel? = null
    private var topSizeSection: Panel? = null
    private var upsideDownSection: Panel? = null
    private var weekdaySection: Panel? = null
    private var weekdaySizeButton: Panel? = null
    private var weekdaySizeSection: Panel? = null
    private var weekdayXButton: Panel? = null
    private var weekdayXSection: Panel? = null
    private var weekdayYButton: Panel? = null
    private var weekdayYSection: Panel? = null
    private var borderWidthPicker: ValuePicker? = null
    private var edgeHeightPicker: ValuePicker? = null
    private var edgeWidthPicker: ValuePicker? = null
    private var fontAdjustPicker: ValuePicker? = null
    private var handsLengthPicker: ValuePicker? = null
    private var handsWidthPicker: ValuePicker? = null
    private var longClickPicker: ValuePicker? = null
    private var oledPicker: ValuePicker? = null
    private var spacingPicker: ValuePicker? = null
    private var statusPicker: ValuePicker? = null
    private var topSizePicker: ValuePicker? = null
    private var borderWidthSeek: SeekBar? = null
    private var dateSizeSeek: SeekBar? = null
    private var dateXSeek: SeekBar? = null
    private var dateYSeek: SeekBar? = null
    private var edgeHeightSeek: SeekBar? = null
    private var edgeWidthSeek: SeekBar? = null
    private var fontAdjustSeek: SeekBar? = null
    private var handsLengthSeek: SeekBar? = null
    private var handsWidthSeek: SeekBar? = null
    private var longClickSeek: SeekBar? = null
    private var oledSeek: SeekBar? = null
    private var overallSizeSeek: SeekBar? = null
    private var spacingSeek: SeekBar? = null
    private var statusSeek: SeekBar? = null
    private var weekdaySizeSeek: SeekBar? = null
    private var weekdayYSeek: SeekBar? = null
    private var dateSizePickers: PickerPair? = null
    private var dateXPickers: PickerPair? = null
    private var dateYPickers: PickerPair? = null
    private var weekdaySizePickers: PickerPair? = null
    private var weekdayYPickers: PickerPair? = null
    private val settingsList get() = analogTransparencySetting
    private val clockPreview get() = handsPreview
    // saveNeeded = the settings-changed flag (setSettingsChanged), redrawNeeded = the ready flag (setReady)
    private var saveNeeded: Boolean
        get() = settingsChanged
        set(value) { settingsChanged = value }

    private var redrawNeeded: Boolean
        get() = isReady
        set(value) { isReady = value }

    private var layoutVersion = 0

    private var dialColorVersion: Int
        get() = getMode()
        set(value) = setPendingValue(value)

    private val sliderMemory = IntArray(25)

    private fun localized(name: String) = getStringResource(name)
    private fun layoutParams(height: Int, weight: Int, width: Int) = createLayoutParams(height, weight, width)
    private fun wrapSeekBar(seekBar: SeekBar, rowPx: Int, thumbPx: Int, widthPx: Int) = createSliderRow(seekBar, rowPx, thumbPx, widthPx)
    private fun showColorPicker(slot: Int) = showColorDialog(slot)
    private fun showLineFormatDialog(type: Int) = showFormatDialog(type)
    private fun showClockFaceDialog() = showColorPickerDialog()
    private fun showFontDialog() = buildFontDialog()
    private fun chooseLockscreen() = showBackScreenDialog()
    private fun chooseLockscreenFile() = showLockFileDialog()
    private fun toggleSection(page: Int) = showPage(page)
    private fun refreshPreview(refresh: Boolean) = applySettings(refresh)
    private fun applyDialColors() = applyDialBackground() // the same job as applyColorChoice and applyCurrentColors
    private fun applyChanges() = applyTheme()

    private fun sliderViews(row: Int) = listOf(Triple(sizeButton, sizeSeek, sizePicker), Triple(topSizeButton, topSizeSeek, topSizePicker),
        Triple(bottomSizeButton, bottomSizeSeek, bottomSizePicker), Triple(fontAdjustButton, fontAdjustSeek, fontAdjustPicker),
        Triple(borderWidthButton, borderWidthSeek, borderWidthPicker), Triple(oledButton, oledSeek, oledPicker), Triple(statusButton, statusSeek, statusPicker),
        Triple(edgeWidthButton, edgeWidthSeek, edgeWidthPicker), Triple(edgeHeightButton, edgeHeightSeek, edgeHeightPicker),
        Triple(spacingButton, spacingSeek, spacingPicker),
        Triple(longClickButton, longClickSeek, longClickPicker), Triple(dialAlphaButton, dialAlphaSeek, dialAlphaPicker),
        Triple(handsAlphaButton, handsAlphaSeek, handsAlphaPicker),
        Triple(weekdayXButton, weekdayXSeek, weekdayXPickers), Triple(weekdayYButton, weekdayYSeek, weekdayYPickers),
        Triple(weekdaySizeButton, weekdaySizeSeek, weekdaySizePickers),
        Triple(dateXButton, dateXSeek, dateXPickers), Triple(dateYButton, dateYSeek, dateYPickers), Triple(dateSizeButton, dateSizeSeek, dateSizePickers),
        Triple(handsWidthButton, handsWidthSeek, handsWidthPicker), Triple(handsLengthButton, handsLengthSeek, handsLengthPicker),
        Triple(digitalXButton, digitalXSeek, digitalXPicker), Triple(digitalYButton, digitalYSeek, digitalYPicker),
        Triple(overallSizeButton, overallSizeSeek, overallSizePicker),
        Triple(buttonSizeButton, sizeSeekBar, buttonSizePicker))[row]
    // the stored value of each row, by the tag the save code writes (m_nClockSize, ...); row 24 is the main page's button size (m_nClockBtSize)
    private fun sliderSetting(row: Int) = settings.let { s -> listOf(s::clockSize, s::fontSize1, s::fontSize2, s::fontSize3, s::borderSize, s::oledSize,
        s::statusSize, s::edgeWidth, s::edgeHeight, s::buttonSpacing, s::longclickHide, s::analogTransparency, s::handsTransparency, s::dayX, s::dayY,
        s::daySize, s::dateX, s::dateY, s::dateSize, s::handsThickness, s::handsLength, s::timePosX, s::timePosY, s::clockTotalSize,
        s::clockButtonSize)[row] }
    private fun syncSlider(row: Int) {
        val (button, seek, picker) = sliderViews(row)
        val value = sliderSetting(row).get()
        (picker as? NumberPicker)?.value = value
        (picker as? PickerPair)?.setPickerValues(value)
        if (seek != null && seek.progress != value) seek.progress = value
        button?.setIcon(if (value == 0) 25 else 24, 0)
    }
    internal fun onSliderPicked(row: Int, value: Int) { sliderViews(row).second?.progress = value }
    internal fun onSliderMoved(row: Int, value: Int) {
        val setting = sliderSetting(row)
        if (setting.get() != value) { setting.set(value); saveNeeded = true; redrawNeeded = true }
        syncSlider(row)
    }
    // the on/off button beside each slider switches the value to 0 and back to the last non-zero value
    internal fun onSliderButton(row: Int) {
        val value = sliderSetting(row).get()
        if (value != 0) sliderMemory[row] = value
        onSliderMoved(row, if (value != 0) 0 else sliderMemory[row].takeIf { it > 0 } ?: ((sliderViews(row).second?.max ?: 0) / 2))
    }
    // 0 = weekday on the analog dial (m_bOnDayofweek), 1 = date on the dial (m_bOnAnalogDate), 2 = Move(Digital) (m_bMoveLock)
    internal fun onFlagToggle(flag: Int) {
        val s = settings
        when (flag) { 0 -> s.setDayOfWeekOn(!s.isOnDayofweek); 1 -> s.setAnalogDateOn(!s.isOnAnalogDate); else -> s.isMoveLock = !s.isMoveLock }
        saveNeeded = true
        redrawNeeded = true
        loadValues()
    }
    // refreshSettingsViews for the views buildSettingsViews makes: slider values, toggle icons (24 on / 25 off),
    // colour swatches (slot n = colors[4n..4n+3])
    private fun loadValues() {
        for (row in 0 until 25) syncSlider(row)
        val s = settings
        listOf(quartzToggle to s.showQuartz, oneLineToggle to s.oneLine, upsideDownToggle to s.upsideDown, englishToggle to s.useEnglish,
            batteryToggle to s.showBattery, mediaVolumeToggle to s.showMediaVolume, batteryTempToggle to s.showBatteryTemperature,
            fahrenheitToggle to s.useFahrenheit, needleColorToggle to s.customNeedleColor, dialColorToggle to s.customDialColor,
            shakeToggle to s.shakeEnabled, showVolumeToggle to s.showVolume, autoHideToggle to s.autoHideButton, muteToggle to s.muteOnDoubleClick,
            screenTextToggle to s.screenText, shortNumberToggle to s.shortNumber, saveLandscapeToggle to s.saveLandscapePosition,
            systemVolumeToggle to s.showSystemVolume, hideLandToggle to s.hideInLandscape, edgeBarToggle to s.edgeBar, onlyHomeToggle to s.onlyOnHome,
            weekdayPanel to s.isOnDayofweek, datePanel to s.isOnAnalogDate, moveDigitalToggle to !s.isMoveLock)
            .forEach { (p, on) -> p?.setIcon(if (on) 24 else 25, 0) }
        val c = s.colors
        listOf(textColorSwatch to 1, okButtonColorSwatch to 2, keyTextColorSwatch to 3, bgColorSwatch to 4, textBorderColorSwatch to 5, hourHandSwatch to 6,
            dialColorSwatch to 7, minuteHandSwatch to 8, secondHandSwatch to 9, weekdayBgSwatch to 10, weekdayBorderSwatch to 11, weekdayTextSwatch to 12,
            dateBgSwatch to 13, dateBorderSwatch to 14, dateTextSwatch to 15, statusBgSwatch to 18, edgeColorSwatch to 19
        ).forEach { (v, n) -> v?.setBackgroundColor(Color.argb(c[4 * n], c[4 * n + 1], c[4 * n + 2], c[4 * n + 3])) }
    }

    /** Overlay positions (0..200 of the screen) and the lock / edit modes the overlay's touch listeners use. */
    object Prefs {
        // The lock key locks the overlay's position: both are the move lock (m_bMoveLock), which the tick also hands to updateLockState as lockEnabled.
        fun isLocked() = settings.isMoveLock
        fun setLocked(value: Boolean) { settings.isMoveLock = value; setSettingsChanged(true) }
        fun isPositionLocked() = settings.isMoveLock
        fun isExtendedDrag() = settings.extendedDrag
        fun isBgEditMode() = settings.bgEditMode
        fun isClockEditMode() = settings.clockEditMode
        fun setClockEditMode(value: Boolean) { settings.clockEditMode = value; setSettingsChanged(true) }
        fun isHintEnabled() = settings.hintEnabled
        fun setBgX(x: Int) { settings.bgPosX = x; setSettingsChanged(true) }
        fun setBgY(y: Int) { settings.bgPosY = y; setSettingsChanged(true) }
        fun setClockX(x: Int) { settings.clockPosX = x; setSettingsChanged(true) }
        fun setClockY(y: Int) { settings.clockPosY = y; setSettingsChanged(true) }
        fun setChargeX(x: Int) { settings.chargePosX = x; setSettingsChanged(true) }
        fun setChargeY(y: Int) { settings.chargePosY = y; setSettingsChanged(true) }
        fun setHintX(x: Int) { settings.hintPosX = x; setSettingsChanged(true) }
        fun setHintY(y: Int) { settings.hintPosY = y; setSettingsChanged(true) }
        fun setDefaultX(x: Int) { settings.defaultPosX = x; setSettingsChanged(true) }
        fun setDefaultY(y: Int) { settings.defaultPosY = y; setSettingsChanged(true) }
        // Saved in settings.xml with the other settings (saveSettings, serializeSettings) and read back by parseSettings.
        private fun tags() = settings.let { s -> listOf(
            "m_nClockPosX" to s::clockPosX, "m_nClockPosY" to s::clockPosY, "m_nChargePosX" to s::chargePosX, "m_nChargePosY" to s::chargePosY,
            "m_nHintPosX" to s::hintPosX, "m_nHintPosY" to s::hintPosY, "m_nBgPosX" to s::bgPosX, "m_nBgPosY" to s::bgPosY) }
        private fun flags() = settings.let { s -> listOf("m_bClockEditMode" to s::clockEditMode, "m_bBgEditMode" to s::bgEditMode,
            "m_bExtendedDrag" to s::extendedDrag, "m_bHintOn" to s::hintEnabled) }
        val TAGS: List<String> get() = (tags() + flags()).map { it.first }
        fun writeTags(serializer: XmlSerializer) {
            for ((tag, value) in tags() + flags()) { serializer.startTag(null, tag); serializer.text(value.get().toString()); serializer.endTag(null, tag) }
        }
        fun readTag(tag: String, text: String) {
            tags().find { it.first == tag }?.second?.set(text.toInt())
            flags().find { it.first == tag }?.second?.set(text.toBoolean())
        }
    }

    private var pickerValue = 0
    private var startTime = 0L

    // bitmapInvalid, which every picker sync sets
    private var clockDirty: Boolean
        get() = bitmapInvalid
        set(value) { bitmapInvalid = value }

    private val tickValue get() = Statics.pendingValue   // Settings2's setters raise it: setPendingValue(getMode() + 1)

    // what getMode() returns
    private var appliedTickValue: Int
        get() = importCount
        set(value) { importCount = value }

    private var settingsRevision = 0
    private var appliedSettingsRevision = 0
    private var hourPickerRevision = 0
    private var appliedHourPickerRevision = 0
    private var gapPickerRevision = 0
    private var appliedGapPickerRevision = 0
    private var fourthPickerRevision = 0
    private var appliedFourthPickerRevision = 0
    private var changesRevision = 0
    private var appliedChangesRevision = 0
    private var entriesRevision = 0
    private var appliedEntriesRevision = 0
    private var thirdPickerRevision = 0
    private var appliedThirdPickerRevision = 0
    private var brightnessPickerRevision = 0
    private var appliedBrightnessPickerRevision = 0
    private var modePickerRevision = 0
    private var appliedModePickerRevision = 0
    private var offsetPickerRevision = 0
    private var appliedOffsetPickerRevision = 0
    private var gridTopRevision = 0
    private var colorPickerRevision = 0
    private var appliedColorPickerRevision = 0
    private var modeIndexRevision = 0
    private var appliedModeIndexRevision = 0
    private var volumePickerRevision = 0
    private var appliedVolumePickerRevision = 0
    private var layoutRevision = 0
    private var appliedLayoutRevision = 0
    private var panelRevision = 0
    private var appliedPanelRevision = 0
    private var styleRevision = 0
    private var appliedStyleRevision = 0
    private var colorRevision = 0
    private var appliedColorRevision = 0
    private var sizeRevision = 0
    private var appliedSizeRevision = 0
    private var iconRevision = 0
    private var appliedIconRevision = -1   // -1: the first tick sets the title's tick box
    private var positionRevision = 0
    private var appliedPositionRevision = 0
    private var fifthSliderRevision = 0
    private var appliedFifthSliderRevision = 0
    private var secondSliderSyncRevision = 0
    private var appliedSecondSliderSyncRevision = 0
    private var fourthSliderRevision = 0
    private var appliedFourthSliderRevision = 0
    private var secondSliderRevision = 0
    private var appliedSecondSliderRevision = 0
    private var thirdSliderRevision = 0
    private var appliedThirdSliderRevision = 0
    private var appliedPendingPickerValue = 0
    private val lockButton get() = tertiaryControl
    // the cached text and layer bitmaps keep the size, font and colours they were built with, so a change drops them
    private fun onClockChanged() = clearLists()
    private fun updateStatusIcons() = updateClock() // updateClock is the per-tick preview redraw
    // The tick redraws the preview on every pass, so a change of the pending value leaves these two nothing to reload.
    private fun reloadClockLayout() {}
    private fun reloadClockColors() {}
    private fun refreshSettings() = refreshSettingsViews() // the swatch and option refresh
    private fun refreshHourPicker() {}   // hourPickerRevision, which runs it, is never raised
    private fun refreshGapPicker() {}   // gapPickerRevision, which runs it, is never raised
    private fun refreshFourthPicker() = updateFourthPicker()
    private fun commitChanges() = updateFirstPicker()
    private fun refreshEntries() = updateSecondPicker()
    private fun refreshThirdPicker() = updateThirdPicker()
    private fun refreshModePicker() = syncModePicker()
    private fun refreshOffsetPicker() = syncOffsetPicker()
    private fun refreshGridTop() {}   // gridTopRevision, which runs it, is never raised
    private fun refreshColorPicker() {}   // colorPickerRevision, which runs it, is never raised
    private fun refreshModeIndex() {}   // modeIndexRevision, which runs it, is never raised
    private fun refreshLayout() {}   // layoutRevision, which runs it, is never raised
    private fun updateOverlay(overlay: Boolean) = updateOverlayPermission(overlay)
    private fun applyStyle() {}   // styleRevision, which runs it, is never raised
    private fun applyColors() {}   // colorRevision, which runs it, is never raised
    private fun applySize() {}   // sizeRevision, which runs it, is never raised
    private fun applyPosition() {}   // positionRevision, which runs it, is never raised
    private fun runFifthSlider() = applyFifthSlider()
    private fun runFourthSlider() = applyFourthSlider()
    private fun runSecondSlider() = applySecondSlider()
    private fun runThirdSlider() = applyThirdSlider()
    private fun runFirstSlider() = syncFirstSlider()
    private fun copyThemeImages(dir: String, name: String) = importThemeImages(dir, name)
    private fun GetPath(context: Context) = getExportDir(context)
    private fun applyColorMatrix() {}   // applyTheme has already applied the imported colours
    private fun loadSystemServices() {}   // the system services are looked up where they are used

    private var importOldVersion: Boolean
        get() = dimmed
        set(value) { dimmed = value }

    private val exportDialogId get() = exportRequestCode
    private val importDialogId get() = importRequestCode
    private fun openColorPicker(slot: Int) = showColorDialog(slot)
    private fun onPickerChanged(picker: NumberPicker, color: Int) = setPickerTextColor(picker, color)
    private fun resetDefaults() {
        loadDefaults()
        loadValues()
    }

    private var ready: Boolean
        get() = isReady
        set(value) { isReady = value }

    private fun bannerAdSize() = getAdSize()
    private fun applyColorSwatches() = refreshSettingsViews()
    private fun updateScreenMetricsAndBackground() = applyBackground() // the metrics are worked out inline in buildSettingsView
    private fun reloadDial() = applyDialBackground()
    private fun reloadHands() = loadHandBitmaps()
    private fun reloadBackground() = applyBackground()
    private fun showMessage(text: String) = showToast(text)
    private fun importSettings(stream: InputStream) = unzipBackup(stream)
    private fun reloadSettings(msg: String) = finishImport(msg)
    private fun getImportDir(context: Context) = getExportDir(context)
    private fun handleExportName(name: String) = exportConfig(name)
    private fun localize(name: String) = getStringResource(name)
    private val useEnglishLocale get() = settings.isShadowOn
    private val timePattern get() = settings.timeFormat
    private val datePattern get() = settings.dateFormat
    private val timeTextSize get() = settings.timeTextSize.toFloat()
    private val dateTextSize get() = settings.dateTextSize.toFloat()
    private val firstSliderLevel get() = settings.firstSliderValue
    private val secondSliderLevel get() = settings.secondSliderValue
    private val thirdPickerLevel get() = settings.thirdPickerValue()
    private fun updateSixthPicker() = syncPickers() // syncPickers is the twin of the picker sync updateFifthPicker below
}
