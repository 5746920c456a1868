package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.TypedValue
import android.widget.ImageView
import android.widget.SeekBar
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

@SuppressLint("Registered")
class draleren : Activity() {
    private var colorModel: KeyButton? = null
    private var alarmDialog: KeyButton? = null
    private var alarmControl: KeyButton? = null
    private var animationPanel: KeyButton? = null
    private var dateControl: KeyButton? = null
    private var dateXSetting: KeyButton? = null
    private var colorConfig: KeyButton? = null
    private var backupColors: KeyButton? = null
    private var bronzeSetting: KeyButton? = null
    private var selectorSlider: KeyButton? = null
    private var clockTotalSizeSetting: KeyButton? = null
    private var brightnessBar3: SeekBar? = null
    private var dayYPicker: ValuePicker? = null
    private var currentMode: Int = 0
    private var currentPage: Int = 0
    private var currentLevel: Int = 0
    private var currentStep: Int = 0

    // Cached drawing surface for one clock layer
    class BitmapSlot {
        var offsetX: Int = 0
        var offsetY: Int = 0
        var width: Int = 0
        var height: Int = 0
        var bitmap: Bitmap? = null
        var canvas: Canvas? = null
        var fillPaint: Paint? = null
        var strokePaint: Paint? = null
    }

    private var whiteDialBitmap: Bitmap? = null
    private var minuteHandBitmap: Bitmap? = null
    private var secondHandBitmap: Bitmap? = null
    private var analogBitmap: Bitmap? = null
    private var bitmapB: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    private var background: Bitmap? = null
    private val ok2: String = ""
    private val padding: Int = 0

    /**
     * Runs only when dayYPicker exists; the picker and brightnessBar3 are both set from
     * pickerValue.
     */
    private fun refreshSettingsViews() {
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

    // Draws one layer: 0 hour hand, 1 minute hand, 2 second hand, 3 dial, 4 weekday box, 5 day-of-month box
    @SuppressLint("SimpleDateFormat")
    private fun drawLayer(context: Context, today: Float, offsetX: Int, offsetY: Int): Bitmap? {
        // Reuse the cached slot for this layer and key, if there is one
        var bitmapSlot = bitmapSlots.find { slot -> slot.offsetX == offsetX && slot.offsetY == offsetY }

        // Each source image is decoded once and kept in a field, so later calls skip the decode.
        if (bitmapB == null) {
            bitmapB = BitmapFactory.decodeResource(context.getResources(), R.drawable.blackdial)
        }

        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blackdial_t)
        }

        if (whiteDialBitmap == null) {
            whiteDialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.whitedial)
        }

        if (background == null) {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.whitedial_t)
        }

        if (analogBitmap == null) {
            analogBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.okhours_hands)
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

                bitmapSlot!!.offsetX = offsetX

                bitmapSlot!!.offsetY = offsetY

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

        // offsetX selects the layer, not a pixel offset.
        when (offsetX) {
            0 -> {
                // This centers the hand in the slot: a 400x400 slot and a 40x300 hand give
                // handLeft 180 and handTop 50.
                val handLeft = bitmapSlot.width / 2 - analogBitmap!!.width / 2

                val handTop = bitmapSlot.height / 2 - analogBitmap!!.height / 2

                // The rotation is set first about the hand's own center, then translated; swapping
                // the order would move the pivot away from the hand.
                matrix.setRotate(today, (analogBitmap!!.width / 2).toFloat(), (analogBitmap!!.height / 2).toFloat())

                matrix.postTranslate(handLeft.toFloat(), handTop.toFloat())

                bitmapSlot.canvas!!.drawBitmap(analogBitmap!!, matrix, Paint())
            }
            1 -> {
                val handLeft = (bitmapSlot.width) / 2 - (minuteHandBitmap!!.width) / 2

                val handTop = bitmapSlot.height / 2 - minuteHandBitmap!!.height / 2

                matrix.setRotate(today, (minuteHandBitmap!!.width / 2).toFloat(), (minuteHandBitmap!!.height / 2).toFloat())

                matrix.postTranslate(handLeft.toFloat(), handTop.toFloat())

                bitmapSlot.canvas!!.drawBitmap(minuteHandBitmap!!, matrix, Paint())
            }
            2 -> {
                val handLeft = (bitmapSlot.width) / 2 - (secondHandBitmap!!.width) / 2

                val handTop = bitmapSlot.height / 2 - secondHandBitmap!!.height / 2

                matrix.setRotate(today, (secondHandBitmap!!.width / 2).toFloat(), (secondHandBitmap!!.height / 2).toFloat())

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
                            bitmapSlot.canvas!!.drawBitmap(background!!, matrix, bitmapSlot.fillPaint)
                        }
                        1, 2 -> {
                            // bitmapB is normally already decoded at the top; if that decode
                            // returned null, the white dial is used instead.
                            if (bitmapB == null) {
                                bitmapB = BitmapFactory.decodeResource(
                                    context.resources,
                                    R.drawable.whitedial
                                )
                            }
                            if (backgroundBitmap == null) {
                                backgroundBitmap = BitmapFactory.decodeResource(
                                    context.resources,
                                    R.drawable.whitedial_t
                                )
                            }
                            bitmapSlot.canvas!!.drawBitmap(bitmapB!!, matrix, bitmapSlot.strokePaint)
                            bitmapSlot.canvas!!.drawBitmap(backgroundBitmap!!, matrix, bitmapSlot.fillPaint)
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
                    bitmapSlot.fillPaint!!.setAlpha(CalcSettings.callComputeLevel(calcSettings))

                    when (settings.dialType) {
                        0 -> {
                            bitmapSlot.canvas!!.drawBitmap(whiteDialBitmap!!, matrix, bitmapSlot.fillPaint)
                        }
                        1, 2 -> {
                            if (bitmapB == null) {
                                bitmapB = BitmapFactory.decodeResource(
                                    context.resources,
                                    R.drawable.whitedial
                                )
                            }
                            bitmapSlot.canvas!!.drawBitmap(bitmapB!!, matrix, bitmapSlot.fillPaint)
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
                val stringResource: String
                // Settings values run from 0 to 255 and act as fractions; unit 1 is dip, so 255
                // gives 20dp, and 128 gives about 10dp, or about 20px at density 2.
                val spNum = settings.hourSize / 255.0f
                val tempTextSize = TypedValue.applyDimension(1, 20 * spNum, context.resources.displayMetrics).toInt()
                bitmapSlot.fillPaint!!.textSize = tempTextSize.toFloat()
                // The box position is a fraction of the slot: hourX 128 on a 400-wide slot gives a
                // left edge of about 200.
                val scaledLeft = (settings.hourX / 255.0f) * bitmapSlot.bitmap!!.width
                val boxLeft = scaledLeft.toInt()
                val scaledTop = (settings.hourY / 255.0f) * bitmapSlot.bitmap!!.height
                val boxTop = scaledTop.toInt()
                // With isShadowOn set, English day names are used; otherwise the default locale
                // applies.
                val formatDate = (if (settings.isShadowOn) SimpleDateFormat("EEE", Locale.ENGLISH) else SimpleDateFormat("EEE")).format(System.currentTimeMillis())
                // Names shorter than three characters get a leading space.
                if (formatDate.length < 3) {
                    stringResource = " $formatDate"
                } else {
                    stringResource = formatDate
                }
                val path = Path()
                // dayHandBitmap must be set before this layer is drawn, since this code is outside
                // the try block.
                path.addRect(RectF(boxLeft.toFloat(), boxTop.toFloat(), (boxLeft + dayHandBitmap!!.width * spNum).toFloat(), (boxTop + dayHandBitmap!!.height * spNum).toFloat()), Path.Direction.CCW)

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
                bitmapSlot.canvas!!.drawText(stringResource, (boxLeft + dayHandBitmap!!.width.toDouble() * spNum * 0.46).toFloat(), (boxTop + dayHandBitmap!!.height.toDouble() * spNum * 0.8).toFloat(), bitmapSlot.fillPaint!!)
            }
            5 -> {
                // Day-of-month box
                val squareNum = (settings.daySize / 255.0f)
                val dayInt = TypedValue.applyDimension(1, 20 * squareNum, context.resources.displayMetrics).toInt()
                bitmapSlot.fillPaint!!.textSize = dayInt.toFloat()
                val dayX = (settings.dayX / 255.0f) * bitmapSlot.bitmap!!.width
                val boxLeft = dayX.toInt()
                val dayY = (settings.dayY / 255.0f) * bitmapSlot.bitmap!!.height
                val boxTop = dayY.toInt()
                // The day of month has no padding, so it is one or two digits.
                val day = (if (settings.isShadowOn) SimpleDateFormat("d", Locale.ENGLISH) else SimpleDateFormat("d")).format(System.currentTimeMillis())

                val path = Path()
                // colorTable 52 to 55 set the box fill, 56 to 59 the border, and 60 to 63 the
                // text.
                path.addRect(RectF(boxLeft.toFloat(), boxTop.toFloat(), (boxLeft + dateHandBitmap!!.width * squareNum), (boxTop + dateHandBitmap!!.height * squareNum)), Path.Direction.CCW)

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
                bitmapSlot.canvas!!.drawText(day, (boxLeft + dateHandBitmap!!.width.toDouble() * squareNum * 0.5).toFloat(), (boxTop + dateHandBitmap!!.height.toDouble() * squareNum * 0.8).toFloat(), bitmapSlot.fillPaint!!)
            }
            else -> {}
        }

        // The same bitmap is returned on every call for this key, and the next call overwrites it.
        return bitmapSlot.bitmap
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var clockView: ImageView? = null
        private var dayHandBitmap: Bitmap? = null
        private var dateHandBitmap: Bitmap? = null
        /**
         * Companion state is shared by every instance of this activity and outlives any single
         * one.
         */
        val calcSettings = CalcSettings(null)
        private val settings = Settings2()
        /**
         * The slot cache lives in the companion, so slots and their bitmaps persist across
         * activity instances.
         */
        private val bitmapSlots: MutableList<BitmapSlot> = ArrayList()
        private var bitmapInvalid = false

        /**
         * JvmStatic exposes this as a static method to Java callers.
         */
        @JvmStatic
        fun refreshFromStatic(activity: draleren) {
            activity.updateClock()
        }
    }
}
