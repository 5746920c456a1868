package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

@SuppressLint("Registered")
class draleren : Activity() {
    private var displayStyle: Int = 0
    private lateinit var btnA1: KeyButton
    private lateinit var btnB2: KeyButton
    private lateinit var btnB1: KeyButton
    private var selectedIndex: Int = 0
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
    private val card: String
    private val fieldId: Int
    private val allowedCardIds: ArrayList<String>

    class Settings2 {
        var backed: Boolean = false
        var dnaRegenerated: Boolean = false
        var fingerAnim: String = ""
        var touchFeedbackEffect: String = ""
        var gripCollarEnabled: Boolean = false
        var uiContrastEnabled: Boolean = false
        var uiBrightenEnabled: Boolean = false
        // These three string defaults follow a "default1<unit>" pattern: hour, minutes and
        // seconds.
        var fingerAnimKind: String = "default1hour"
        var touchFeedbackEffectMirror: String = "default1minutes"
        var mirrorDelayChoice: String = "default1seconds"
        var touchFeedbackEffectMirror2: String = ""
        var gripCollarPosition: String = ""
        var confirmDeletion: Boolean = false
        var dnaAnimationKind: Boolean = false
        var fingerTrailEnabled: Boolean = false
        var fingerRotationDegrees: Int = 0
        var fingerMirrorEnabled: Boolean = false
        var fingerShadowEnabled: Boolean = false
        var fingerRings: Int = 0
        var labelSize: Int = 24
        var fingerEnabled: Boolean = false
        var impactIntensity: Int = 24
        var impactFade: Int = 100
        var uiZoomPct: Int = 15
        var comboScale: Int = 65
        var touchFeedbackImpact: Int = 255
        var uiContrastLevel: Int = 100
        var rowMultiplier: Int = 100
        var uiBrightenLevel: Int = 100
        var analogFeedback: Boolean = false
        var hapticFeedback: Boolean = false
        var spawnImpactEffect: Boolean = true
        var comboSystemEnabled: Boolean = false
        var nightMode: Boolean = true
        var ledIntensity: Boolean = true
        fun onNightModeChanged(enabled: Boolean) {
            setHasBeenShown(true)
            nightMode = enabled
        }

        fun onLedIntensityChanged(enabled: Boolean) {
            ledIntensity = enabled
            setHasBeenShown(true)
            // Unlike the shadow, mirror and impact toggles, this one also stores getMode() + 1
            // through setPendingValue.
            setPendingValue(getMode() + 1)
        }

        fun onComboSystemChanged(enabled: Boolean) {
            comboSystemEnabled = enabled
            setHasBeenShown(true)
            // Same extra setPendingValue(getMode() + 1) step as onLedIntensityChanged.
            setPendingValue(getMode() + 1)
        }

        fun onFingerShadowChanged(enabled: Boolean) {
            fingerShadowEnabled = enabled
            setHasBeenShown(true)
        }

        fun onFingerMirrorChanged(enabled: Boolean) {
            fingerMirrorEnabled = enabled
            setHasBeenShown(true)
        }

        fun onImpactSpawnChanged(enabled: Boolean) {
            spawnImpactEffect = enabled
            setHasBeenShown(true)
        }
    }

    class CallbackEntry {
        var strokePaint: Paint? = null
        var fillPaint: Paint? = null
        var bitmap: Bitmap? = null
        var font: Typeface? = null
        var quality: Canvas? = null
        var width: Int = 0
        var height: Int = 0
        var margin: Int = 0
    }

    class BitmapSlot {
        var strokePaint: Paint? = null
        var fillPaint: Paint? = null
        var bitmap: Bitmap? = null
        var canvas: Canvas? = null
        var width: Int = 0
        var height: Int = 0
        var selectionStart: Int = 0
        var selectionEnd: Int = 0
    }

    class ThemedEditText(context: Context) {
        val emailField: EditText = EditText(context)
        fun applyAppTheme() {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so sizes here are density-independent pixels.
            emailField.setTextSize(1, 20f)
            emailField.setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
            val theme = getSettings().theme
            // Dark text on a light theme, light text otherwise
            val sr = theme[17] + theme[18] + theme[19]
            // Same 384 cut as the key labels, but read from theme[17..19]. A sum of exactly 384
            // counts as dark and gets white text.
            val tc = if (sr > (256 + 128)) {
                Color.argb(255, 0, 0, 0)
            } else {
                Color.argb(255, 255, 255, 255)
            }
            emailField.setTextColor(tc)
        }

        /**
         * Theming runs before registration, so the field is already styled when it is added to
         * getItemListeners().
         */
        init {
            applyAppTheme()
            getItemListeners().add(this)
        }
    }

    class LabelView(context: Context) {
        private val tvCounter: TextView = TextView(context)
        private var textSize: Float = 14f
        fun applyAppTheme() {
            textSize = 20f
            val ui = OnLock_Service
            // Scaling applies only when getDialStyle() exceeds getPendingAction(). Otherwise the
            // size is used unscaled.
            if (ui.getDialStyle() > ui.getPendingAction()) {
                // Divide the size by a factor chosen from getDialStyle()
                textSize /= if (ui.getDialStyle() > 1200) {
                    // The divisor is the scale factor above 1600, 1.2 × scale in 1201..1600, and
                    // 1.8 × scale up to 1200. With dial style 1400 and scale 2, 20f / 2.4 ≈ 8.3.
                    if (ui.getDialStyle() > 1600) 1f * ui.getScaleFactor().toFloat() else (1.2 * ui.getScaleFactor().toFloat()).toFloat()
                } else {
                    (1.8 * ui.getScaleFactor().toFloat()).toFloat()
                }
            }
            tvCounter.setTextSize(1, textSize)
            tvCounter.setGravity(Gravity.CENTER)
            tvCounter.setMaxLines(3)
        }

        /**
         * Same divisor rule as applyAppTheme, applied to the caller's size instead of the fixed
         * 20f.
         */
        fun setTextSizeForWidth(sz: Float) {
            textSize = sz
            val ui = OnLock_Service
            if (ui.getDialStyle() > ui.getPendingAction()) {
                // Divide the size by a factor chosen from getDialStyle()
                textSize /= if (ui.getDialStyle() > 1200) {
                    if (ui.getDialStyle() > 1600) 1f * ui.getScaleFactor().toFloat() else (1.2 * ui.getScaleFactor().toFloat()).toFloat()
                } else {
                    (1.8 * ui.getScaleFactor().toFloat()).toFloat()
                }
            }
            tvCounter.setTextSize(1, textSize)
        }

        fun getLabel(): TextView {
            return tvCounter
        }

        init {
            applyAppTheme()
            getControlHandlers().add(this)
        }
    }

    class KeyButton(mContext: Context) {
        private val ctx: Context
        private val tvFeature: TextView = TextView(mContext)
        private val tvFeatureReg: FrameLayout = FrameLayout(mContext)
        private val frameLayoutKeys: LinearLayout = LinearLayout(mContext)
        private val list: ArrayList<KeyButton> = ArrayList()
        private var keyCode: Int = 0
        private var clickableToggle: Boolean
        private var colorPrimary: Int = 0
        private var radiusDp: Float
        private var type: Int
        private var colorPrimaryDark: Int = 0
        private var isMirrored: Boolean = false
        private var isBasicCalcActive: Boolean = false

        @SuppressLint("ClickableViewAccessibility")
        private fun generateButton() {
            tvFeature.setTextSize(1, 20f)
            tvFeature.setGravity(Gravity.CENTER)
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
            tvFeature.setTextColor(tc)
            // A transparent outer background lets the frameLayoutKeys drawable show through.
            setColor(Color.argb(0, 0, 0, 0))
            setInputColor()
            tvFeatureReg.setClickable(true)
            // The touch lambda and the shared KeyClickListener recover this KeyButton from the
            // view's tag.
            tvFeatureReg.setTag(this)
            frameLayoutKeys.setGravity(Gravity.TOP or Gravity.CENTER)
            getKeyEmitters().add(this)
            tvFeatureReg.setOnClickListener(KeyClickListener)
            tvFeatureReg.setOnTouchListener { v, event -> (v.tag as KeyButton).onTouch(event) }
        }

        /**
         * Remembers the stripe_gray id so touch-up can restore it. Once setBacktakecarebackColor2
         * has run, the background is not reset.
         */
        private fun setInputColor() {
            colorPrimaryDark = getDrawable(ctx, "stripe_gray")
            if (!isMirrored) {
                frameLayoutKeys.setBackgroundResource(colorPrimaryDark)
            }
        }

        private fun setBackgroundResource3(bgName: String) {
            frameLayoutKeys.setBackgroundResource(getDrawable(ctx, bgName))
        }

        fun updateButtonColor() {
            val theme = getSettings().theme
            // Types without a branch (for example 7, 11..23, -1) leave the current background
            // unchanged. Types 2, 3 and 8 pick a variant from theme[9..11], while types 5 and 6
            // use theme[17..19].
            when (type) {
                0 -> setBackgroundResource3("stripe_gray")
                1 -> setBackgroundResource3("rect_gray")
                2 -> setBackgroundResource3(
                    if (theme[9] + theme[10] + theme[11] > (256 + 128)) {
                        "menubt"
                    } else {
                        "menubt_w"
                    }
                )

                3 -> setBackgroundResource3(
                    if (theme[9] + theme[10] + theme[11] > (256 + 128)) {
                        "deletebt"
                    } else {
                        "deletebt_w"
                    }
                )

                4 -> setBackgroundResource3("rect_gray")
                5 -> setBackgroundResource3(
                    if (theme[17] + theme[18] + theme[19] > (256 + 128)) {
                        "ringtonbt2"
                    } else {
                        "ringtonbt2_w"
                    }
                )

                6 -> setBackgroundResource3(
                    if (theme[17] + theme[18] + theme[19] > (256 + 128)) {
                        "ringtonbt1"
                    } else {
                        "ringtonbt1_w"
                    }
                )

                8 -> setBackgroundResource3(
                    if (theme[9] + theme[10] + theme[11] > (256 + 128)) {
                        "copybt"
                    } else {
                        "copybt_w"
                    }
                )

                9 -> setBackgroundResource3("onoffbt1")
                10 -> setBackgroundResource3("onoffbt2")
                24 -> setBackgroundResource3("checko")
                25 -> setBackgroundResource3("checkx")
                30 -> setBackgroundResource3("menuicon")
                31 -> setBackgroundResource3("btx")
                32 -> setBackgroundResource3("plus")
                33 -> setBackgroundResource3("minus")
                34 -> setBackgroundResource3("btxsilent")
                35 -> setBackgroundResource3("btcolor")
                36 -> setBackgroundResource3("lockbt")
                37 -> setBackgroundResource3("unlockbt")
                38 -> setBackgroundResource3("btx0")
                39 -> setBackgroundResource3("btx1")
                40 -> setBackgroundResource3("btx2")
                41 -> setBackgroundResource3("btcalc")
                42 -> setBackgroundResource3("rect")
                43 -> setBackgroundResource3("rectfill")
                44 -> setBackgroundResource3("edge")
                45 -> setBackgroundResource3("corner")
                47 -> setBackgroundResource3("keycap")
                48 -> setBackgroundResource3("spacecap")
                50 -> setBackgroundResource3("keycap1")
                51 -> setBackgroundResource3("spacecap1")
                52 -> setBackgroundResource3("keycapfn")
                53 -> setBackgroundResource3("keycapfn1")
            }
        }

        fun setColor(color: Int) {
            colorPrimary = color
            tvFeatureReg.setBackgroundColor(color)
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
         * After this, setInputColor and touch-up no longer restore the drawable, so the key stays
         * transparent.
         */
        fun setBacktakecarebackColor2() {
            isMirrored = true
            colorPrimary = Color.argb(0, 0, 0, 0)
            tvFeatureReg.setBackgroundColor(colorPrimary)
            frameLayoutKeys.setBackgroundColor(colorPrimary)
        }

        init {
            ctx = mContext
            // -1 matches no branch in updateButtonColor, so the first call from generateButton
            // leaves the background to setInputColor.
            type = -1
            clickableToggle = true
            radiusDp = 20f
            val outValue = TypedValue()
            mContext.getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
            // Context.getDrawable(int) needs API 21. Older devices get no pressed-state
            // foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvFeatureReg.setForeground(mContext.getDrawable(outValue.resourceId))
            }

            val p = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            // A FrameLayout draws children in the order added, so the key layout must go first for
            // the label to sit on top of it.
            tvFeatureReg.addView(frameLayoutKeys, p)
            tvFeatureReg.addView(tvFeature, p)
            // Must run after both views are added. It styles and registers a fully built button.
            generateButton()
        }

        fun setSelected(selected: Boolean) {
            isBasicCalcActive = selected
        }

        fun setVisibility(visibility: Int) {
            tvFeatureReg.setVisibility(visibility)
        }

        /**
         * Despite the name, the scaled value is stored in radiusDp and applied as the label's text
         * size. For example, 20f with dial style 1800 and scale 2 becomes 10f.
         */
        fun setColor3(radius: Float) {
            radiusDp = radius
            val ui = OnLock_Service
            if (ui.getDialStyle() > ui.getPendingAction()) {
                // Divide the size by a factor chosen from getDialStyle()
                radiusDp /= if (ui.getDialStyle() > 1200) {
                    if (ui.getDialStyle() > 1600) 1f * ui.getScaleFactor().toFloat() else (1.2 * ui.getScaleFactor().toFloat()).toFloat()
                } else {
                    (1.8 * ui.getScaleFactor().toFloat()).toFloat()
                }
            }
            tvFeature.setTextSize(1, radiusDp)
        }

        fun hasColorRipple(): Boolean {
            return isBasicCalcActive
        }

        fun addTakeCare(view: KeyButton, param: LinearLayout.LayoutParams) {
            frameLayoutKeys.addView(view.tvFeatureReg, param)
            list.add(view)
        }

        fun getLabel(): TextView {
            return tvFeature
        }

        /**
         * When the flag is true, the child is made non-clickable, so its touches are left to the
         * enclosing views.
         */
        fun addTakeCare2(view: KeyButton, param: LinearLayout.LayoutParams, clickable: Boolean) {
            if (clickable) {
                view.clickableToggle = false
                view.tvFeatureReg.setClickable(false)
            }
            frameLayoutKeys.addView(view.tvFeatureReg, param)
            list.add(view)
        }

        /**
         * Label views are added to the layout but not to the list, so only clearTakeCare removes
         * them.
         */
        fun addTakeCare(tv: LabelView, param: LinearLayout.LayoutParams) {
            frameLayoutKeys.addView(tv.getLabel(), param)
        }

        /**
         * Clears both the views and the tracked child buttons so they stay in step.
         */
        fun clearTakeCare() {
            frameLayoutKeys.removeAllViews()
            list.clear()
        }

        fun setOrientation(orientation: Int) {
            frameLayoutKeys.setOrientation(orientation)
        }

        fun getTakeCare(): FrameLayout {
            return tvFeatureReg
        }

        fun getKeyLayout(): LinearLayout {
            return frameLayoutKeys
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
                    if (!isMirrored) {
                        frameLayoutKeys.setBackgroundResource(colorPrimaryDark)
                        updateButtonColor()
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view still handles it and the
            // click listener still fires.
            return false
        }
    }
}
