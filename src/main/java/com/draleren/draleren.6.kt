package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import android.widget.SeekBar
import java.io.File
import java.util.ArrayList

@SuppressLint("Registered")
class draleren : Activity() {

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
    private var backgroundRow: KeyButton? = null
    private var timeSizeLabel: KeyButton? = null
    private var analogPosYSetting: KeyButton? = null
    private var thirdLevelSeekBar: SeekBar? = null
    private var buttonCellHeight = 0
    private var timeFormatButton: KeyButton? = null
    private var timeLabel: KeyButton? = null
    private var dateLabel: KeyButton? = null
    private var builtDialog: AlertDialog? = null
    private var dateSizeLabel: KeyButton? = null
    private var errorDialog: AlertDialog? = null
    private var timeColorSetting: KeyButton? = null
    private val formula = ""
    private val padding = 0

    companion object {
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

        fun getErrorDialog(calcActivity: draleren) =
            calcActivity.errorDialog

        /**
         * Companion state is shared across all activity instances and outlives any one of them.
         */
        private val settings = Settings2()
        private val callbacks = ArrayList<CallbackEntry>()
        var bitmapInvalid = true
        private var pickerDirty = true
    }

    private fun refreshRightControls() {
        // Views may not be built yet; the check also keeps the !! below from failing.
        if (firstLevelPicker == null) return
        val settings: Settings2 = settings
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
        val settings: Settings2 = settings
        secondLevelPicker!!.setValue(settings.secondLevel)
        if (secondLevelSeekBar!!.progress != settings.secondLevel) secondLevelSeekBar!!.progress =
            settings.secondLevel
        secondLevelButton!!.setPosition(if (settings.secondLevel <= 0) 25 else 24, 0)
        bitmapInvalid = true
        pickerDirty = true
    }



    /**
     * Draws text into a bitmap cached per periodPosition and returns that shared bitmap, which the
     * next call with the same key clears and redraws. Returns null if the entry cannot be built.
     */
    private fun renderText(ctx: Context, text: String, textSize: Float, color: Int, periodPosition: Int): Bitmap? {
        var text = text
        // A non-positive size draws nothing, and the size is floored to 1 so the dimension maths
        // below stays positive.
        if (textSize <= 0) {
            text = ""
        }
        val textSize2 = if (textSize > 0) textSize else 1f
        var entry: CallbackEntry? = null
        // Lookup is linear by key. The first match wins, so size, font and colours are fixed when
        // the entry is first built and later calls with the same key reuse them.
        for (i in callbacks.indices) {
            if (callbacks[i].padding == periodPosition) {
                entry = callbacks[i]
                break
            }
        }
        if (entry == null) {
            entry = CallbackEntry()
            try {
                entry.padding = periodPosition
                entry.width = OnLock_Service.EMPTY_CALLBACK.dragThreshold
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
                entry.paint = Paint()
                entry.typeface2 = Paint()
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
                entry.paint!!.isAntiAlias = true
                entry.paint!!.isSubpixelText = true
                entry.paint!!.typeface = entry.typeface
                entry.paint!!.style = Paint.Style.FILL
                entry.paint!!.color = color
                entry.paint!!.textSize = textSizePx.toFloat()
                entry.paint!!.textAlign = Paint.Align.LEFT
                entry.typeface2!!.isAntiAlias = true
                entry.typeface2!!.isSubpixelText = true
                entry.typeface2!!.typeface = entry.typeface
                entry.typeface2!!.style = Paint.Style.FILL
                // Outline width is borderSize scaled down by 25, e.g. 50 gives 2px.
                entry.typeface2!!.strokeWidth = settings.borderSize / 25f
                // Color.argb order: slots 20..23 hold alpha, red, green and blue.
                entry.typeface2!!.color = Color.argb(
                    settings.colorArray.get(20),
                    settings.colorArray.get(21),
                    settings.colorArray.get(22), settings.colorArray.get(23)
                )
                entry.typeface2!!.textSize = textSizePx.toFloat()
                entry.typeface2!!.textAlign = Paint.Align.LEFT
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
        if (entry.canvas == null || entry.paint == null || entry.typeface2 == null) {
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
                entry.canvas!!.drawBitmap(bitmap, 0f, 0f, entry.paint)
            }
        }
        entry.canvas!!.drawText(
            text,
            0f,
            (entry.height.toDouble() * 0.9).toInt().toFloat(),
            entry.paint!!
        )
        return entry.bitmap
    }
}
