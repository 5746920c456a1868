package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker

import util.Holder

/**
 * This silences the lint warning raised when an Activity subclass is missing from the manifest.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    /**
     * Each addView overload is overridden because NumberPicker can add its input field through any
     * of them, and this keeps updateView on every path.
     */
    inner class DarkNumberPicker(paramContext: Context) : NumberPicker(paramContext) { override fun addView(paramView: View) {
        super.addView(paramView)
        updateView(paramView)
    }

        override fun addView(paramView: View, paramInt: Int, paramLayoutParams: ViewGroup.LayoutParams) {
            super.addView(paramView, paramInt, paramLayoutParams)
            updateView(paramView)
        }

        override fun addView(paramView: View, paramLayoutParams: ViewGroup.LayoutParams) {
            super.addView(paramView, paramLayoutParams)
            updateView(paramView)
        }

        /**
         * Only the EditText child is restyled, to 21sp black text; the other children are added
         * unchanged.
         */
        private fun updateView(paramView: View) {
            // A child added before the picker is constructed still passes through here, because
            // the base constructor can call addView.
            if (paramView is EditText) {
                paramView.setTextSize(21.0f)
                paramView.setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * These fields are shared by every instance of this activity and outlive any single one while
     * the process lives, so a later instance sees views assigned by an earlier one until they are
     * replaced.
     */
    companion object {
        /**
         * The refresh counters are plain Int and only ever incremented, so after Int.MAX_VALUE
         * increments one wraps to Int.MIN_VALUE. Readers should compare for change, not for size.
         */
        private var refreshCount1: Int = 0
        @SuppressLint("StaticFieldLeak")
        private var colorSwatch0: ImageView? = null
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
        private var colorSwatch3: ImageView? = null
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
    }

    private var keyButton1: KeyButton? = null
    private var optionSwitch22: KeyButton? = null
    /**
     * selectedIndex, pendingValue and stateFlags are per-instance and start at 0 in every new
     * instance, unlike the shared counters in the companion object.
     */
    private var pendingValue: Int = 0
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
    private var optionSwitch3: KeyButton? = null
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
    private var holder: Holder? = null
    /**
     * Both bitmaps belong to this instance and start out null, so any use of them has to allow for
     * that.
     */
    private var previewBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    private var optionSwitch17: KeyButton? = null
    private var dialog: AlertDialog? = null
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
        if (isOption3Enabled()) {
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
}
