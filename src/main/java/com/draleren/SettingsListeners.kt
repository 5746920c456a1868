/*
 * Sends the settings screen's button clicks, picker changes and seek bar moves to the activity
 * that owns those views. settingsHost starts from a view's context and checks each context in
 * turn. It returns the first one that is a draleren, unwraps a ContextWrapper to its baseContext,
 * and gives null for null or for any other kind of context. Each listener stores only a slider row
 * (0 to 23) or a flag (0 to 2). On an event it calls the host's matching handler with that number,
 * and if no host is found the event is dropped without effect. The dialog OK listeners only
 * dismiss their dialog.
 */
package com.draleren

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.SeekBar

// Listeners of the settings rows built by draleren.buildSettingsViews. Each reaches the activity through the
// context of the view it is attached to; the number is the slider row (see draleren.sliderViews).
internal fun settingsHost(c: Context?): draleren? = c as? draleren ?: (c as? ContextWrapper)?.let { settingsHost(it.baseContext) }

/**
 * Base class for the slider row buttons. It is open so that each named object below can fix its
 * row number, and the same number is shared by that row's picker and seek listeners.
 */
internal open class SliderButtonListener(private val row: Int) : View.OnClickListener {
    /**
     * With a context chain that never reaches a draleren, the safe call skips onSliderButton and
     * the click does nothing.
     */
    override fun onClick(v: View) { settingsHost(v.context)?.onSliderButton(row) }
}

// A picker moves its seek bar; the seek bar listener then stores the value.
internal open class SliderPickerListener(private val row: Int) : NumberPicker.OnValueChangeListener {
    /**
     * Only the row and newVal reach the activity, so oldVal is discarded.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) { settingsHost(picker.context)?.onSliderPicked(row, newVal) }
}

/**
 * Base class for the seek bars of the slider rows, bound to one row number like the other two
 * kinds.
 */
internal open class SliderSeekListener(private val row: Int) : SeekBar.OnSeekBarChangeListener {
    /**
     * fromUser is not checked, so a progress change made in code, such as the one a picker causes,
     * is passed on the same way as a drag.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) { settingsHost(seekBar.context)?.onSliderMoved(row, progress) }
    /**
     * The start and end of a touch do nothing; every step of a drag already arrives through
     * onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

/**
 * Base class for the panel toggles, which pass a flag number instead of a slider row.
 */
internal open class FlagToggleListener(private val flag: Int) : View.OnClickListener {
    override fun onClick(v: View) { settingsHost(v.context)?.onFlagToggle(flag) }
}

// The single-choice dialogs apply the choice when an item is tapped; OK only closes them.
internal open class CloseDialogListener : DialogInterface.OnClickListener {
    /**
     * The which argument is ignored, so every button wired to this listener only closes its
     * dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/**
 * These four dialog listeners behave identically and differ only in name.
 */
internal object SecondsOkListener : CloseDialogListener()
internal object SoundOkListener : CloseDialogListener()
internal object RotationOkListener : CloseDialogListener()
internal object WeekdayStyleOkListener : CloseDialogListener()
/**
 * Flag numbers 0, 1 and 2 go to onFlagToggle for these three toggles.
 */
internal object WeekdayPanelListener : FlagToggleListener(0)
internal object DatePanelListener : FlagToggleListener(1)
internal object MoveDigitalListener : FlagToggleListener(2)

/**
 * The button and picker listeners are singletons because they hold nothing but a fixed number.
 * Each seek listener is a class, so every use creates its own instance.
 */
internal object SizeButtonListener : SliderButtonListener(0)
internal object SizePickerListener : SliderPickerListener(0)
internal class SizeSeekListener : SliderSeekListener(0)

internal object TopSizeButtonListener : SliderButtonListener(1)
internal object TopSizePickerListener : SliderPickerListener(1)
internal class TopSizeSeekListener : SliderSeekListener(1)

internal object BottomSizeButtonListener : SliderButtonListener(2)
internal object BottomSizePickerListener : SliderPickerListener(2)
internal class BottomSizeSeekListener : SliderSeekListener(2)

internal object FontAdjustButtonListener : SliderButtonListener(3)
internal object FontAdjustPickerListener : SliderPickerListener(3)
internal class FontAdjustSeekListener : SliderSeekListener(3)

internal object BorderWidthButtonListener : SliderButtonListener(4)
internal object BorderWidthPickerListener : SliderPickerListener(4)
internal class BorderWidthSeekListener : SliderSeekListener(4)

internal object OledButtonListener : SliderButtonListener(5)
internal object OledPickerListener : SliderPickerListener(5)
internal class OledSeekListener : SliderSeekListener(5)

internal object StatusButtonListener : SliderButtonListener(6)
internal object StatusPickerListener : SliderPickerListener(6)
internal class StatusSeekListener : SliderSeekListener(6)

internal object EdgeWidthButtonListener : SliderButtonListener(7)
internal object EdgeWidthPickerListener : SliderPickerListener(7)
internal class EdgeWidthSeekListener : SliderSeekListener(7)

internal object EdgeHeightButtonListener : SliderButtonListener(8)
internal object EdgeHeightPickerListener : SliderPickerListener(8)
internal class EdgeHeightSeekListener : SliderSeekListener(8)

internal object SpacingButtonListener : SliderButtonListener(9)
internal object SpacingPickerListener : SliderPickerListener(9)
internal class SpacingSeekListener : SliderSeekListener(9)

internal object LongClickButtonListener : SliderButtonListener(10)
internal object LongClickPickerListener : SliderPickerListener(10)
internal class LongClickSeekListener : SliderSeekListener(10)

internal object DialAlphaButtonListener : SliderButtonListener(11)
internal object DialAlphaPickerListener : SliderPickerListener(11)
internal class DialAlphaSeekListener : SliderSeekListener(11)

internal object HandsAlphaButtonListener : SliderButtonListener(12)
internal object HandsAlphaPickerListener : SliderPickerListener(12)
internal class HandsAlphaSeekListener : SliderSeekListener(12)

internal object WeekdayXButtonListener : SliderButtonListener(13)
/**
 * Rows 13 to 18 each have two picker objects. Both forward the same row and only the new value, so
 * the activity gets nothing that says which of the two pickers changed.
 */
internal object WeekdayXFirstPickerListener : SliderPickerListener(13)
internal object WeekdayXSecondPickerListener : SliderPickerListener(13)
internal class WeekdayXSeekListener : SliderSeekListener(13)

internal object WeekdayYButtonListener : SliderButtonListener(14)
internal object WeekdayYFirstPickerListener : SliderPickerListener(14)
internal object WeekdayYSecondPickerListener : SliderPickerListener(14)
internal class WeekdayYSeekListener : SliderSeekListener(14)

internal object WeekdaySizeButtonListener : SliderButtonListener(15)
internal object WeekdaySizeFirstPickerListener : SliderPickerListener(15)
internal object WeekdaySizeSecondPickerListener : SliderPickerListener(15)
internal class WeekdaySizeSeekListener : SliderSeekListener(15)

internal object DateXButtonListener : SliderButtonListener(16)
internal object DateXFirstPickerListener : SliderPickerListener(16)
internal object DateXSecondPickerListener : SliderPickerListener(16)
internal class DateXSeekListener : SliderSeekListener(16)

internal object DateYButtonListener : SliderButtonListener(17)
internal object DateYFirstPickerListener : SliderPickerListener(17)
internal object DateYSecondPickerListener : SliderPickerListener(17)
internal class DateYSeekListener : SliderSeekListener(17)

internal object DateSizeButtonListener : SliderButtonListener(18)
internal object DateSizeFirstPickerListener : SliderPickerListener(18)
internal object DateSizeSecondPickerListener : SliderPickerListener(18)
internal class DateSizeSeekListener : SliderSeekListener(18)

internal object HandsWidthButtonListener : SliderButtonListener(19)
internal object HandsWidthPickerListener : SliderPickerListener(19)
internal class HandsWidthSeekListener : SliderSeekListener(19)

internal object HandsLengthButtonListener : SliderButtonListener(20)
internal object HandsLengthPickerListener : SliderPickerListener(20)
internal class HandsLengthSeekListener : SliderSeekListener(20)

internal object DigitalXButtonListener : SliderButtonListener(21)
internal object DigitalXPickerListener : SliderPickerListener(21)
internal class DigitalXSeekListener : SliderSeekListener(21)

internal object DigitalYButtonListener : SliderButtonListener(22)
internal object DigitalYPickerListener : SliderPickerListener(22)
internal class DigitalYSeekListener : SliderSeekListener(22)

/**
 * Row 23 is the highest slider number bound in this file.
 */
internal object OverallSizeButtonListener : SliderButtonListener(23)
internal object OverallSizePickerListener : SliderPickerListener(23)
internal class OverallSizeSeekListener : SliderSeekListener(23)
