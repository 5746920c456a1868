package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.SeekBar

@SuppressLint("Registered")
class draleren : Activity() {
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
    private var alarmPicker: KeyButton? = null
    private var secondHand: KeyButton? = null
    private var hourPanel: KeyButton? = null
    private var minutePanel: KeyButton? = null
    private var saveButton: KeyButton? = null
    private var angleSeekBar: SeekBar? = null
    private var anglePanelB: KeyButton? = null
    private var keypadToggle: KeyButton? = null
    private var subButton: KeyButton? = null
    private var settingsButton: KeyButton? = null
    private var addButton: KeyButton? = null
    private var ampmPanel: KeyButton? = null
    private var rightRotateButton: KeyButton? = null
    private var currentPanel: KeyButton? = null
    private var numericKeyboard: PickerView? = null
    private var keyboardSurface: PickerView? = null

    private val padding = 0

    private val cachedNames = ArrayList<String>()

    /**
     * Wraps an EditText whose text color follows the same brightness rule applyTheme uses, so a
     * field created after a theme change still matches.
     */
    class ThemedEditText(context: Context) {
        private val editText: EditText = EditText(context)

        init {
            applyStyle()
            // Registering in itemListeners lets a later applyTheme call recolor this field.
            // applyStyle runs first, so the field is already styled when it is added.
            itemListeners.add(this)
        }

        fun applyStyle() {
            this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            this.editText.setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)

            // A light background (RGB sum above 384) gets dark text
            if (settings.colorValues[17] + settings.colorValues[18] + settings.colorValues[19] > 384) {
                editText.setTextColor(Color.BLACK)
            } else {
                editText.setTextColor(Color.WHITE)
            }
        }

        fun getEditText(): EditText {
            return this.editText
        }
    }

    companion object {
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
    }

}
