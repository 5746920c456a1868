package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import java.text.SimpleDateFormat

@SuppressLint("Registered")
class draleren : Activity() {

    /**
     * These fields live on the class, not on an instance, so their values are shared by every
     * instance and outlive any one of them.
     */
    companion object {
        private var backgroundAlpha = 0

        /**
         * Holds a view across instances; the lint warning about leaking a context is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        private var activeKey: KeyButton? = null

        @SuppressLint("StaticFieldLeak")
        private var backgroundLabel: LabelView? = null

        /**
         * One Settings2 shared by all instances; the format dialog reads and writes the top and
         * bottom patterns here.
         */
        private val settings = Settings2()
        private var dialogTheme = 3
        private var unitSize = 150
    }

    private var keyPanel: KeyButton? = null
    private var anchorX = 0
    private var dailySetting: KeyButton? = null
    private var customTextSetting: KeyButton? = null
    private var dayPicker: KeyButton? = null
    private var buttonPanel: KeyButton? = null
    private var displayStep = 0
    private var rowIndex = 0

    // 0: top format, 1: bottom format
    private var columnIndex = 0
    private var buttonLayout: KeyButton? = null
    private var colorIndex = 0
    private var titlePanel: KeyButton? = null
    private var scrollView: ScrollView? = null
    private var dialogBody: KeyButton? = null
    private var seekBar: SeekBar? = null
    private var analogPosYSetting: KeyButton? = null
    private var fontsLabel: LabelView? = null
    private var contentPanel: KeyButton? = null
    private var buttonTheme: ThemedEditText? = null
    private var bodyLabel: LabelView? = null
    private var borderWidth = 0
    private var dialog: AlertDialog? = null
    private val fixedText: String
    private val fixedNumber: Int

    /**
     * Wraps one EditText and styles it from the shared settings when constructed; applyStyle can
     * be called again to restyle with the current colours.
     */
    class ThemedEditText(context: Context) {
        private val editText: EditText = EditText(context)

        init {
            applyStyle()
            // Every instance is added to themedEditTexts as soon as it is built, so each editor
            // created stays referenced in that collection.
            themedEditTexts.add(this)
        }

        fun applyStyle() {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            editText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            editText.setTextColor(
                if (
                    settings.getColors()[17] +
                    settings.getColors()[18] +
                    settings.getColors()[19] > 384
                ) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            )
        }

        fun getEditText(): EditText {
            return editText
        }
    }

    /** Shows the dialog for editing the top (type 0) or bottom (type 1) format pattern. */
    private fun showFormatDialog(type: Int) {
        // Stored in a field rather than kept local because the title, the row labels and every
        // click handler below branch on it. Values other than 0 and 1 leave the title and editor
        // empty.
        columnIndex = type
        val builder = AlertDialog.Builder(this)
        val cell = KeyButton(this)
        titlePanel = cell
        cell.makeTransparent()
        cell.setOrientation(LinearLayout.VERTICAL)
        val titleLabel = LabelView(this)
        fontsLabel = titleLabel
        cell.addLabel(
            titleLabel,
            createLayoutParams(
                unitSize, LinearLayout.VERTICAL,
                (OnLock_Service.getAlarmTimestamp() * 0.6).toInt()
            )
        )
        val cell2 = KeyButton(this)
        contentPanel = cell2
        cell2.setOrientation(LinearLayout.VERTICAL)
        cell2.makeTransparent()
        val sView = ScrollView(this)
        scrollView = sView
        val cell3 = KeyButton(this)
        analogPosYSetting = cell3
        cell3.makeTransparent()
        cell3.setOrientation(LinearLayout.VERTICAL)
        // cell3 is placed inside the ScrollView, and the body label and both option rows are added
        // to cell3, so those rows scroll while the format field and the button row stay fixed.
        sView.addView(
            cell3.getContainer(),
            createLayoutParams(
                0, LinearLayout.VERTICAL,
                OnLock_Service.getAlarmTimestamp()
            )
        )
        val databyte = LabelView(this)
        bodyLabel = databyte
        databyte.setTextSize2(21f)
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
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.HORIZONTAL, (OnLock_Service.getAlarmTimestamp() * 0.6).toInt()
            )
        )
        contentPanel!!.getBody().addView(
            scrollView!!, createLayoutParams(
                0, LinearLayout.VERTICAL,
                OnLock_Service.getAlarmTimestamp()
            )
        )
        val formatRow = KeyButton(this)
        formatRow.makeTransparent()
        val formatLabel = LabelView(this)
        formatLabel.setTextSize2(14f)
        formatLabel.getLabel().text = getStringResource("Dateformat")
        val formatEditor = ThemedEditText(this)
        buttonTheme = formatEditor
        if (columnIndex == 0) {
            formatEditor.getEditText().setText(settings.getTopFormat())
        } else if (columnIndex == 1) {
            formatEditor.getEditText().setText(settings.getBottomFormat())
        }
        // One line only, since the value is a single format pattern.
        buttonTheme!!.getEditText().setMaxLines(1)
        buttonTheme!!.getEditText().setTextSize(17F)
        formatRow.addLabel(
            formatLabel, createLayoutParams(
                unitSize, LinearLayout.VERTICAL,
                (OnLock_Service.getAlarmTimestamp() * 0.15).toInt()
            )
        )
        formatRow.getBody().addView(
            buttonTheme!!.getEditText(), createLayoutParams(
                (unitSize * 0.7).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.45).toInt()
            )
        )
        contentPanel!!.addChildNotClickable(
            formatRow, createLayoutParams(
                unitSize,
                LinearLayout.HORIZONTAL, (OnLock_Service.getAlarmTimestamp() * 0.6).toInt()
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
        if (columnIndex == 0) {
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
        } else if (columnIndex == 1) {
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
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        // Option cells get 0.1 of getAlarmTimestamp() and the spacer cells around them 0.01, so
        // each spacer is a tenth the size of an option in this value.
        upperRow.addChild(
            firstUpperOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperGapAfterFirst, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        upperRow.addChild(
            secondUpperOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperGapAfterSecond, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        upperRow.addChild(
            thirdUpperOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperGapAfterThird, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        upperRow.addChild(
            fourthUpperOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        upperRow.addChild(
            upperEndSpace, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )

        lowerRow.addChild(
            lowerStartSpace, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            firstLowerOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerGapAfterFirst, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            secondLowerOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerGapAfterSecond, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            thirdLowerOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerGapAfterThird, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        lowerRow.addChild(
            fourthLowerOption, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.1).toInt()
            )
        )
        lowerRow.addChild(
            lowerEndSpace, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        analogPosYSetting!!.addChildNotClickable(
            upperRow, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.HORIZONTAL,
                (OnLock_Service.getAlarmTimestamp() * 0.6).toInt()
            ), true
        )

        // rowGap uses 0.02 of getDialStyle() against 0.1 for each option row, making the gap a
        // fifth of a row's size in that value.
        analogPosYSetting!!.addChild(
            rowGap, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.02).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.6).toInt()
            )
        )

        analogPosYSetting!!.addChildNotClickable(
            lowerRow, createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.HORIZONTAL,
                (OnLock_Service.getAlarmTimestamp() * 0.6).toInt()
            ), true
        )
        // Handlers read columnIndex when clicked, not when created, and write the same pattern the
        // button's label shows for that type. They only fill the editor; nothing is saved until
        // OK.
        firstUpperOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 1) {
                buttonTheme!!.getEditText().setText("a h:mm ss")
            } else {
                if (columnIndex == 0) {
                    // The locale pattern is rebuilt at click time from the view's context, so it
                    // follows the locale in effect then. The cast throws ClassCastException if the
                    // platform returns a DateFormat that is not a SimpleDateFormat.
                    val format =
                        android.text.format.DateFormat.getDateFormat(v.context) as SimpleDateFormat
                    val localizedPattern = format.toLocalizedPattern()
                    buttonTheme!!.getEditText().setText("$localizedPattern EEE")
                }
            }
            runUpdateDateText(this)
        }
        secondUpperOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 1) {
                buttonTheme!!.getEditText().setText("hh:mm ss")
            } else {
                if (columnIndex == 0) {
                    buttonTheme!!.getEditText().setText("yyyy MM dd(E)")
                }
            }
            runUpdateDateText(this)
        }
        thirdUpperOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 1) {
                buttonTheme!!.getEditText().setText("H:m s")
            } else {
                if (columnIndex == 0) {
                    buttonTheme!!.getEditText().setText("yyyy-MM-dd EEE a")
                }
            }
            runUpdateDateText(this)
        }
        fourthUpperOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 1) {
                buttonTheme!!.getEditText().setText("H:mm ss")
            } else {
                if (columnIndex == 0) {
                    buttonTheme!!.getEditText().setText("dd/MM/yyyy EEE")
                }
            }
            runUpdateDateText(this)
        }

        firstLowerOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 0) {
                buttonTheme!!.getEditText().setText("a h:mm ss")
            } else {
                if (columnIndex == 1) {
                    val format =
                        android.text.format.DateFormat.getDateFormat(v.context) as SimpleDateFormat
                    val localizedPattern = format.toLocalizedPattern()
                    buttonTheme!!.getEditText().setText("$localizedPattern EEE")

                    runUpdateDateText(this)
                }
            }
        }
        secondLowerOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 0) {
                buttonTheme!!.getEditText().setText("hh:mm ss")
            } else {
                if (columnIndex == 1) {
                    buttonTheme!!.getEditText().setText("yyyy MM dd(E)")
                }
            }
            runUpdateDateText(this)
        }
        thirdLowerOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 0) {
                buttonTheme!!.getEditText().setText("H:m s")
            } else {
                if (columnIndex == 1) {
                    buttonTheme!!.getEditText().setText("yyyy-MM-dd EEE a")
                }
            }
            runUpdateDateText(this)
        }
        fourthLowerOption.getContainer().setOnClickListener { v ->
            if (columnIndex == 0) {
                buttonTheme!!.getEditText().setText("H:mm ss")
            } else {
                if (columnIndex == 1) {
                    buttonTheme!!.getEditText().setText("dd/MM/yyyy EEE")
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
                (OnLock_Service.getDialStyle() * 0.1).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        // Cancel is added before OK, so Cancel is on the left and OK on the right.
        buttonRow.addChild(
            cancelButton, createLayoutParams(
                (unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                (OnLock_Service.getAlarmTimestamp() * 0.15).toInt()
            )
        )
        buttonRow.getBody()
            .addView(
                buttonGap.getContainer(), createLayoutParams(
                    (unitSize * 0.7).toInt(), LinearLayout.VERTICAL,
                    (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
                )
            )
        buttonRow.addChild(
            okButton, createLayoutParams(
                (unitSize * 0.7).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.15).toInt()
            )
        )
        buttonRow.addChild(
            buttonRowEnd,
            createLayoutParams(
                (OnLock_Service.getDialStyle() * 0.1).toInt(),
                LinearLayout.VERTICAL, (OnLock_Service.getAlarmTimestamp() * 0.01).toInt()
            )
        )
        contentPanel!!.addChildNotClickable(
            buttonRow, createLayoutParams(
                unitSize,
                LinearLayout.HORIZONTAL, (OnLock_Service.getAlarmTimestamp() * 0.7).toInt()
            ), true
        )
        // The edited text is stored in the slot chosen by columnIndex before reapplySettings runs,
        // so the reapplied settings already contain the new pattern. Any other columnIndex stores
        // nothing but still runs the remaining steps.
        okButton.getContainer().setOnClickListener {
            if (columnIndex == 0) {
                settings.setTopFormat(
                    buttonTheme!!.getEditText().text.toString()
                )
            } else {
                if (columnIndex == 1) {
                    settings.setBottomFormat(
                        buttonTheme!!.getEditText().text.toString()
                    )
                }
            }
            reapplySettings(this, true)
            setHasBeenShown(true)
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
        if (columnIndex == 0) {
            fontsLabel!!.getLabel().setText(getStringResource("Top"))
            buttonTheme!!.getEditText().setText(settings.getTopFormat())
        } else {
            if (columnIndex == 1) {
                fontsLabel!!.getLabel().setText(getStringResource("Bottom"))
                buttonTheme!!.getEditText().setText(settings.getBottomFormat())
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
}
