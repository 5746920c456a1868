package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.CancellationSignal
import android.os.Handler
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import com.google.android.gms.ads.AdSize
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@SuppressLint("Registered")
class draleren : Activity() {

    class BitmapSlot {
        var fillPaint: Paint? = null
        var strokePaint: Paint? = null
        var canvas: Canvas? = null
        var bitmap: Bitmap? = null
        var width: Int = 0
        var height: Int = 0
        var offsetX: Int = 0
        var offsetY: Int = 0
    }

    private var anchor: Int = 0
    private var radius: Int = 0
    private var padTop: Int = 0
    private var borderWidth: Int = 0
    private var lockDelay: Int = 0
    private var centerX: Int = 0
    private var centerY: Int = 0
    private var displayColor: Int = 0
    private var backgroundAlpha: Int = 0
    private var pageIndex: Int = 0
    private var toast: Toast? = null

    private var customText1Key: KeyButton? = null
    private var fontFamilyKey: KeyButton? = null
    private var showLunarSetting: KeyButton? = null
    private var dbclkSetting: KeyButton? = null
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
    private var dayXLabel: KeyButton? = null
    private var brightnessPanel: KeyButton? = null
    private var dayPanel2: KeyButton? = null
    private var colorPanel: KeyButton? = null
    private var adView: KeyButton? = null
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
    private var brightnessBar: SeekBar? = null
    private var handsSeekBar: SeekBar? = null

    private var pickerView: PickerPair? = null
    private var thirdBar: SeekBar? = null
    private var thirdWidget: KeyButton? = null

    private var secondSliderA: PickerPair? = null
    private var secondBar: SeekBar? = null
    private var secondWidgetB: KeyButton? = null

    private var handsSlider: PickerPair? = null
    private var contrastBar: SeekBar? = null
    private var handsWidgetC: KeyButton? = null

    private var colorSlider: PickerPair? = null
    private var colorBar: SeekBar? = null
    private var colorWidget: KeyButton? = null

    private var buttonThemeAlt: ThemedEditText? = null
    private var themeNames: Array<String>? = null
    private var background: Bitmap? = null
    private var handler: Handler? = null

    private val label: String
    private val settingsRequestCode: Int
    private val backgroundRequestCode: Int

    /**
     * These hold the timeTextSize, dateTextSize and opacity used for the last text render, so a
     * change to any of them forces a redraw.
     */
    private var lastSecond: Int = 0
    private var lastSecondTime: Int = 0
    private var lastColumn: Int = 0
    private var pickRequestCode: Int = 0

    class ThemedEditText(context: Context) {
        val editText: EditText = EditText(context)

        init {
            applyStyle()
            // Every instance created is added to themedEditTexts.
            themedEditTexts.add(this)
        }

        fun applyStyle() {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            editText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            // Dark text on a light background colour, light text otherwise
            editText.setTextColor(
                if (settings.values[17] + settings.values[18] + settings.values[19] > 256 * 3 / 2) Color.BLACK else Color.WHITE
            )
        }
    }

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

    /**
     * Called on each refresh tick. Hand images are redrawn every time; the time and date text only
     * when the second or a text setting changed. Any failure, including a view that is missing or
     * of the wrong type, is logged and the tick is skipped.
     */
    @SuppressLint("SimpleDateFormat")
    private fun updateClock() {
        val amIFool = System.currentTimeMillis()
        val inflater = layoutInflater
        val imitateString = settings.timeFormat
        val dateString = settings.dateFormat
        try {
            val cal = Calendar.getInstance()
            cal.timeInMillis = amIFool

            // HOUR is the 12-hour field (0..11), so the hour hand needs no modulo.
            val two = cal.get(Calendar.HOUR)
            val three = cal.get(Calendar.MINUTE)
            val four = cal.get(Calendar.SECOND)
            // Each fraction adds the smaller unit so the hands sweep instead of jumping. For
            // example, at 30 s 500 ms secondFraction is 30/60 + 0.5/60 = 0.5083.
            val secondFraction = four.toFloat() / 60f + cal.get(Calendar.MILLISECOND).toFloat() / 1000f / 60f
            val minuteFraction = three.toFloat() / 60f + secondFraction / 60f
            // At 3:30:00 this is 3/12 + 0.5/12 = 0.2917, which gives an hour angle of 105 degrees.
            val hourFraction = two.toFloat() / 12f + minuteFraction / 12f

            // Without this layout the hand views below are absent, so nothing is drawn.
            if (findViewById<View>(R.id.widgetlayout) == null) return

            var imageView = findViewById<View>(R.id.imghands_hour) as ImageView
            val hourAngle = hourFraction * 360f
            // The last argument is 0..2 for the main widget and 3..5 for the preview, so the two
            // sets of hands never share a number.
            imageView.setImageBitmap(drawLayer(this, hourAngle, 0, 0))

            imageView = findViewById<View>(R.id.imghands_minutes) as ImageView
            val minuteAngle = minuteFraction * 360f
            imageView.setImageBitmap(drawLayer(this, minuteAngle, 1, 1))

            // The seconds hand is drawn only when secondsMode is 1. Otherwise its view keeps
            // whatever it last showed.
            if (settings.secondsMode == 1) {
                imageView = findViewById<View>(R.id.imghands_seconds) as ImageView
                imageView.setImageBitmap(drawLayer(this, secondFraction * 360f, 2, 2))
            }

            // The preview exists only while its panel is built. It gets the same angles as the
            // main widget.
            if (handsPreview != null) {
                var view = handsPreview!!.getBody().findViewById<View>(R.id.imghands_hour) as ImageView
                view.setImageBitmap(drawLayer(this, hourAngle, 0, 3))

                view = handsPreview!!.getBody().findViewById<View>(R.id.imghands_minutes) as ImageView
                view.setImageBitmap(drawLayer(this, minuteAngle, 1, 4))

                if (settings.secondsMode == 1) {
                    view = handsPreview!!.getBody().findViewById<View>(R.id.imghands_seconds) as ImageView
                    view.setImageBitmap(drawLayer(this, secondFraction * 360f, 2, 5))
                }
            }

            // Redraw the text only when the second or a text setting changed
            if (four != lastSecondValue || lastSecond != settings.timeTextSize || lastSecondTime != settings.dateTextSize || lastColumn != settings.opacity) {
                lastSecondValue = four
                lastSecond = settings.timeTextSize
                lastSecondTime = settings.dateTextSize
                lastColumn = settings.opacity

                // With isShadowOn the text is formatted in English whatever the device locale.
                // Otherwise the default locale is used.
                val simpleDateFormat = if (settings.isShadowOn) SimpleDateFormat(imitateString, Locale.ENGLISH) else SimpleDateFormat(imitateString)
                var t = simpleDateFormat.format(amIFool)

                val imageViewTime: ImageView
                val imageViewDate: ImageView
                // The views are swapped rather than the layout, so the time is drawn into the date
                // view's place and the date appears first.
                if (settings.isDateFirst) {
                    imageViewDate = findViewById<View>(R.id.widgettextTime) as ImageView
                    imageViewTime = findViewById<View>(R.id.widgettextDate) as ImageView
                } else {
                    imageViewTime = findViewById<View>(R.id.widgettextTime) as ImageView
                    imageViewDate = findViewById<View>(R.id.widgettextDate) as ImageView
                }

                // values[4..7] are passed as alpha, red, green and blue, in Color.argb order. Time
                // and date share this colour.
                imageViewTime.setImageBitmap(renderText(this, t, settings.timeTextSize.toFloat(), Color.argb(settings.values[4], settings.values[5], settings.values[6], settings.values[7]), 0))

                val sdf = if (settings.isShadowOn) SimpleDateFormat(dateString, Locale.ENGLISH) else SimpleDateFormat(dateString)
                t = sdf.format(amIFool)

                imageViewDate.setImageBitmap(renderText(this, t, settings.dateTextSize.toFloat(), Color.argb(settings.values[4], settings.values[5], settings.values[6], settings.values[7]), 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
                CancellationSignal()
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

    companion object {
        /**
         * Settings and the state below belong to the class, so they are shared by every instance
         * of this activity.
         */
        val settings = Settings2()
        /**
         * -1 never equals a SECOND value (0..59), so the first updateClock call always renders the
         * text.
         */
        private var lastSecondValue: Int = -1
        private var refreshDelay: Int = 150

        private var savedMode: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var pinnedRow: KeyButton? = null
        private var pickerDirty: Boolean = false
        private var importPending: Boolean = false
        private var displayWidth: Int = 0
        private var displayHeight: Int = 0
        private var previewWidth: Int = 0
        private var previewHeight: Int = 0
        private var colorIndex: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var clockView: ImageView? = null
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
        private var importCount: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var secondPreview: PreviewPanel? = null
        private var lastUpdateTime: Long = 0
        private var bitmapInvalid: Boolean = false
        @SuppressLint("StaticFieldLeak")
        private var dialPreview: PreviewPanel? = null
        private var scrollPosition: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var secondHandImage: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var dialImage: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var previewImage: ImageView? = null
        private var hourColor: Int = 0
        private var hourAlpha: Int = 0
        private var minuteAlpha: Int = 0
        private var minuteColor: Int = 0
        private var secondAlpha: Int = 0
        private var secondColor: Int = 0
    }
}
