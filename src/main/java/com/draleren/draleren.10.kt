package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import java.util.ArrayList

@SuppressLint("Registered")
class draleren : Activity() {

    private var scrollOffset = 0
    private var keyPanel: Panel? = null
    private lateinit var previewImage: ImageView
    private var analogPosYSetting: Panel? = null
    private var batteryLabel: Panel? = null
    private var seekBar: SeekBar? = null
    private var colorBar: SeekBar? = null
    private var contentPanel: Panel? = null
    private var colorWidget: Panel? = null
    private lateinit var fontsLabel: Row
    private var dialogBody: Panel? = null
    private var buttonTheme: ThemedEditText? = null
    private var pickerWidget: ValuePicker? = null
    private var seekBar2: SeekBar? = null
    private var toggleKey: Panel? = null
    private var storagePanel: Panel? = null
    private var themeNames: Array<String>? = null
    private var buttonRow: Panel? = null
    private var rowIndex = 0

    companion object {
        private var bitmapInvalid = false
        private var minuteValueCache = 0
        private var dayValueCache = 0
        private var firstSliderValue = 0

        @SuppressLint("StaticFieldLeak")
        private var currentPanel: Panel? = null
        private var dialOffsetX = 0
        private val settings = Settings2()

        private val callbacks = ArrayList<CallbackEntry>()
        private val bitmapSlots = ArrayList<BitmapSlot>()

        fun setPickedIndex(value: Int) { minuteValueCache = value }

        fun getScrollOffset(activity: draleren) = activity.scrollOffset
        fun callRestoreEntries(activity: draleren) = activity.restoreEntries()
        fun getMainPanel(activity: draleren) = activity.keyPanel
        fun getButtonTheme(activity: draleren) = activity.buttonTheme

        fun commitChanges(activity: draleren) = activity.updateFirstPicker()

        fun getCurrentPanel() = currentPanel

        fun getCallbacks() = callbacks

        fun getRowIndex(activity: draleren) = activity.rowIndex
        fun setSelectedValue(value: Int) { dialOffsetX = value }
    }

    class BitmapSlot {
        var fillPaint: Paint? = null
        var strokePaint: Paint? = null
        var canvas: Canvas? = null
        var bitmap: Bitmap? = null
        var width = 0
        var height = 0
        var offsetX = 0
        var offsetY = 0
    }

    class ThemedEditText(context: Context) {
        private val editText: EditText = EditText(context)

        /**
         * Every instance styles itself and joins itemListeners on construction.
         */
        init {
            applyStyle()
            itemListeners.add(this)
        }

        /**
         * Sum threshold 384 means an average channel above 128. For example, 200+150+100=450 gives
         * black text, and 100+100+100=300 gives white.
         */
        fun applyStyle() {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            // 0x13 is Gravity.CENTER_VERTICAL (0x10) combined with Gravity.LEFT (0x03).
            editText.gravity = 0x13
            // Dark text on a light background, light text otherwise
            editText.setTextColor(
                if (settings.colorComponents()[17] + settings.colorComponents()[18] + settings.colorComponents()[19] > 384)
                    Color.BLACK else Color.WHITE
            )
        }

        fun getEditText() = editText
    }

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

    /**
     * Keeps one entry per padding: a match loses its bitmap and is removed, and the new entry goes
     * last. A null callback throws.
     */
    private fun registerCallback(callback: CallbackEntry?) {
        var i = 0
        while (i < callbacks.size) {
            if (callbacks[i].padding == callback!!.padding) {
                callbacks[i].bitmap = null
                callbacks.remove(callbacks[i])
                break
            }
            i++
        }
        callbacks.add(callback!!)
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

    /**
     * Keeps one slot per offsetY, replacing any match and appending the new slot last. Null is
     * ignored, and any exception is swallowed, leaving the list as it stood.
     */
    private fun registerBitmapSlot(slot: BitmapSlot?) {
        if (slot == null) return
        var i = 0
        try {
            while (i < bitmapSlots.size) {
                if (bitmapSlots[i].offsetY == slot.offsetY) {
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

}
