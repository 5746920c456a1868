package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SeekBar

/**
 * The Registered lint check is suppressed, so the manifest is not checked for an entry for this
 * activity.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    private var firstKeyEmitter: KeyButton? = null
    private var brightnessBar: SeekBar? = null
    private var ampmPicker: ValuePicker? = null
    private var edgeSeekBar: SeekBar? = null
    private var analogXLabel: KeyButton? = null
    private var closeButton: KeyButton? = null
    private var edgePosXPicker: ValuePicker? = null
    private var brightnessBar4: SeekBar? = null
    private var backgroundPicker: KeyButton? = null
    private var borderSizeSetting: KeyButton? = null
    private var fontSize2Setting: KeyButton? = null
    private var angleSeekBar: SeekBar? = null
    private var buttonTheme: ButtonTheme? = null
    private var weekdayRow: DisplayView? = null
    private var pickerView: ProgressBinder? = null
    private var accessibilityView: ImageView? = null
    private var settingsSwitch: ImageView? = null
    private var keyEmitterQ: KeyButton? = null
    private var analogBitmap: Bitmap? = null
    private var fontSize1Setting: KeyButton? = null
    private var advancedSectionRow: KeyButton? = null
    private var fontSize3Setting: KeyButton? = null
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
    private var secondValue: Int = 0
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

    // Number picker whose text field is enlarged and drawn in white
    inner class LightNumberPicker(context: Context?) : NumberPicker(context) {
        override fun addView(view: View) {
            // The style is applied after the parent adds the child, so nothing the parent sets on
            // the field during the add remains in effect.
            super.addView(view)
            // The float setter interprets this as scaled pixels, so it follows the user's font
            // scale.
            val size: Float = 21f
            if (view is EditText) {
                view.textSize = size
                view.setTextColor(Color.WHITE)
            }
        }

        override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
            super.addView(child, index, params)
            val size: Float = 21f
            if (child is EditText) {
                child.textSize = size
                child.setTextColor(Color.WHITE)
            }
        }

        override fun addView(child: View, params: ViewGroup.LayoutParams) {
            super.addView(child, params)
            val size: Float = 21f
            if (child is EditText) {
                child.textSize = size
                child.setTextColor(Color.WHITE)
            }
        }
    }

    // Number picker whose text field is enlarged and drawn in black
    inner class DarkNumberPicker(context: Context?) : NumberPicker(context) {
        override fun addView(view: View) {
            super.addView(view)
            val size: Float = 21f
            if (view is EditText) {
                view.textSize = size
                view.setTextColor(Color.BLACK)
            }
        }

        override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
            super.addView(child, index, params)
            val size: Float = 21f
            if (child is EditText) {
                child.textSize = size
                child.setTextColor(Color.BLACK)
            }
        }

        override fun addView(child: View, params: ViewGroup.LayoutParams) {
            super.addView(child, params)
            val size: Float = 21f
            if (child is EditText) {
                child.textSize = size
                child.setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * State held here is shared by every instance of the activity.
     */
    companion object {
        private val settings = Settings2()
        @SuppressLint("StaticFieldLeak")
        private var colorSwatch3: ImageView? = null
        private var startLevel: Int = 0
        private var startContrast: Int = 0
        private var startBrightness: Int = 0
        private var pendingOffset: Int = 0
        private var contrastLevel: Int = 0
        private var brightnessLevel: Int = 0
        private var pendingSlot: Int = 0
        private var selectedLevel: Int = 0
        private var bitmapInvalid: Boolean = false
        private var pickerDirty: Boolean = false
        private val itemListeners = ArrayList<ButtonTheme>()
        private val controlHandlers = ArrayList<DisplayView>()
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
    }
}
