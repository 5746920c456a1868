package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

@SuppressLint("Registered")
class draleren : Activity() {

    companion object {
        @SuppressLint("StaticFieldLeak") private var activeKey: KeyButton? = null
        @SuppressLint("StaticFieldLeak") private var backgroundLabel: LabelView? = null
        @SuppressLint("StaticFieldLeak") private var amPmRow: LabelView? = null
        @SuppressLint("StaticFieldLeak") private var bgColorPreview: ImageView? = null
        private var panelCount: Int = 0
        @SuppressLint("StaticFieldLeak") private var colorSwatch15: ImageView? = null
        private var horizontalPicker: ValuePicker? = null
        private var unitSize: Int = 150
    }

    private var displayWidth: Int = 0
    private var displayHeight: Int = 0
    private var clockSize: Int = 0
    private var selectedHour: Int = 0
    private var clockLeft: Int = 0
    private var maxValue: Int = 0
    private var selectedMinute: Int = 0
    private var pickerPanel: KeyButton? = null
    private var minValue: Int = 0
    private var rowHeight: Int = 0
    private var rowWidth: Int = 0
    private var titleBarX: KeyButton? = null
    private var contentScrollView: ScrollView? = null
    private var hourPanel: KeyButton? = null
    private var contentPanel: KeyButton? = null
    private var titleLabel: LabelView? = null
    private var dialogBody: KeyButton? = null
    private var clockTop: Int = 0
    private var dialogBuilder: AlertDialog? = null
    private var clockView: ClockView? = null
    private var dialBitmap: Bitmap? = null
    private var minutePanel: KeyButton? = null
    private var secondPanel: KeyButton? = null
    private var handBitmap: Bitmap? = null
    private var dialPanel: KeyButton? = null
    private var dialogOpen: Boolean = false
    private val logTag: String
    private val requestCode: Int
    private var requestedCount: Int = 0

    // Builds and shows the analog clock settings dialog (colors, default hands, imports).
    private fun showColorPickerDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val closeButton: KeyButton = KeyButton(this)
        val buttonRow: KeyButton = KeyButton(this)
        buttonRow.applyPlainStyle()
        closeButton.textView().setText(android.R.string.ok)
        closeButton.applyButtonStyle(1, 1)

        titleBarX = KeyButton(this)
        titleBarX!!.applyPlainStyle()
        titleBarX!!.setOrientation(1)
        titleLabel = LabelView(this)
        // The title's first size comes from unitSize, 150 at start, and its width is 70% of screen
        // width.
        titleBarX!!.addLabel(titleLabel!!, createLayoutParams(unitSize, 1, (OnLock_Service.screenWidth() * 0.7).toInt()))

        dialogBody = KeyButton(this)
        dialogBody!!.setOrientation(1)
        dialogBody!!.applyPlainStyle()

        contentScrollView = ScrollView(this)

        contentPanel = KeyButton(this)
        contentPanel!!.applyPlainStyle()
        contentPanel!!.setOrientation(1)
        // The scroll content takes the full screen width, and the inner rows are each given 0.8 of
        // it.
        contentScrollView!!.addView(contentPanel!!.view(), createLayoutParams(0, 1, OnLock_Service.screenWidth()))

        val topSpacer: KeyButton = KeyButton(this)
        topSpacer.applyPlainStyle()
        // Children of contentPanel appear in the order they are added: top spacer, color row
        // spacer, color row, import column, OK row, bottom spacer.
        contentPanel!!.addChildWithFlag(topSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()), true)

        val layout: LinearLayout = dialogBody!!.layout()
        layout.addView(contentScrollView!!, createLayoutParams(0, 1, OnLock_Service.screenWidth()))

        val colorRow: KeyButton = KeyButton(this)
        val importColumn: KeyButton = KeyButton(this)
        importColumn.applyPlainStyle()
        importColumn.setOrientation(1)
        colorRow.applyPlainStyle()
        val whiteButton: KeyButton = KeyButton(this)
        whiteButton.textView().setText(this.keystoreAlgorithmLabel("White"))
        whiteButton.applyButtonStyle(1, 1)
        val blackButton: KeyButton = KeyButton(this)
        blackButton.textView().setText(this.keystoreAlgorithmLabel("Black"))
        blackButton.applyButtonStyle(1, 1)
        val defaultHandsRow: KeyButton = KeyButton(this)
        val hour1Button: KeyButton = KeyButton(this)
        // setTextSize(float) takes scale-independent pixels, so the two default-hands labels are
        // drawn at 14sp. No other button sets a size here.
        hour1Button.textView().setTextSize(14f)
        hour1Button.textView().setText(this.keystoreAlgorithmLabel("ImportDefaultHands") + " 1")
        hour1Button.applyButtonStyle(1, 1)
        val defaultHandsSpacer: KeyButton = KeyButton(this)
        defaultHandsSpacer.applyPlainStyle()
        val hour2Button: KeyButton = KeyButton(this)
        hour2Button.textView().setTextSize(14f)
        hour2Button.textView().setText(this.keystoreAlgorithmLabel("ImportDefaultHands") + " 2")
        hour2Button.applyButtonStyle(1, 1)
        val dialButton: KeyButton = KeyButton(this)
        dialButton.textView().setText(this.keystoreAlgorithmLabel("ImportDial"))
        dialButton.applyButtonStyle(1, 1)
        val hoursButton: KeyButton = KeyButton(this)
        hoursButton.textView().setText(this.keystoreAlgorithmLabel("ImportHoursHands"))
        hoursButton.applyButtonStyle(1, 1)
        val minutesButton: KeyButton = KeyButton(this)
        minutesButton.textView().setText(this.keystoreAlgorithmLabel("ImportMinutesHands"))
        minutesButton.applyButtonStyle(1, 1)
        val secondsButton: KeyButton = KeyButton(this)
        secondsButton.textView().setText(this.keystoreAlgorithmLabel("ImportSecondsHands"))
        secondsButton.applyButtonStyle(1, 1)
        val colorSpacer: KeyButton = KeyButton(this)
        colorSpacer.applyPlainStyle()
        val colorTopSpacer: KeyButton = KeyButton(this)
        colorTopSpacer.applyPlainStyle()

        // The row spans 0.8 of screen width: 0.39 + 0.02 + 0.39. Each size is truncated by toInt()
        // on its own, so on a 1080-pixel width the parts are 421 + 21 + 421 = 863 against 864 for
        // the row.
        colorRow.addChild(whiteButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 1, (OnLock_Service.screenWidth() * 0.39).toInt()))
        colorRow.addChild(colorSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 1, (OnLock_Service.screenWidth() * 0.02).toInt()))
        colorRow.addChild(blackButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 1, (OnLock_Service.screenWidth() * 0.39).toInt()))
        contentPanel!!.addChild(colorTopSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        contentPanel!!.addChild(colorRow, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        // The import column's children total 0.42 of screen height: five buttons or button rows at
        // 0.07, five gaps at 0.01 and a 0.02 tail.
        contentPanel!!.addChild(importColumn, createLayoutParams((OnLock_Service.screenHeight() * 0.52).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        contentPanel!!.addChildWithFlag(buttonRow, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()), true)

        val bottomSpacer: KeyButton = KeyButton(this)
        val buttonLeftSpacer: KeyButton = KeyButton(this)
        val buttonRightSpacer: KeyButton = KeyButton(this)
        // The OK button sits between two 0.2 spacers, so 0.2 + 0.4 + 0.2 fills the 0.8 row. The
        // row was attached to contentPanel above, and adding children afterwards still works
        // because layout happens when the dialog is shown.
        buttonRow.addChild(buttonLeftSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.2).toInt()))
        buttonRow.addChild(closeButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.4).toInt()))
        buttonRow.addChild(buttonRightSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.2).toInt()))
        bottomSpacer.applyPlainStyle()
        buttonLeftSpacer.applyPlainStyle()
        buttonRightSpacer.applyPlainStyle()
        contentPanel!!.addChild(bottomSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.02).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))

        val dialTopSpacer: KeyButton = KeyButton(this)
        dialTopSpacer.applyPlainStyle()
        importColumn.addChild(dialTopSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(dialButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val dialRow: KeyButton = KeyButton(this)
        dialRow.applyPlainStyle()
        importColumn.addChild(dialRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        defaultHandsRow.addChild(hour1Button, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.39).toInt()))
        defaultHandsRow.addChild(defaultHandsSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.02).toInt()))
        defaultHandsRow.addChild(hour2Button, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.39).toInt()))
        importColumn.addChild(defaultHandsRow, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val hoursRow: KeyButton = KeyButton(this)
        hoursRow.applyPlainStyle()
        importColumn.addChild(hoursRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(hoursButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val minutesRow: KeyButton = KeyButton(this)
        minutesRow.applyPlainStyle()
        importColumn.addChild(minutesRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(minutesButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val secondsRow: KeyButton = KeyButton(this)
        secondsRow.applyPlainStyle()
        importColumn.addChild(secondsRow, createLayoutParams((OnLock_Service.screenHeight() * 0.01).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        importColumn.addChild(secondsButton, createLayoutParams((OnLock_Service.screenHeight() * 0.07).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))
        val secondsRightSpacer: KeyButton = KeyButton(this)
        secondsRightSpacer.applyPlainStyle()
        importColumn.addChild(secondsRightSpacer, createLayoutParams((OnLock_Service.screenHeight() * 0.02).toInt(), 0, (OnLock_Service.screenWidth() * 0.8).toInt()))

        whiteButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Index and name go as a pair, 0 with "white" and 1 with "black". The choice is
                // stored before applyColorChoice runs, and each change sets the pending value to
                // one above getMode().
                settings().setColorChoice(0, "white")
                applyColorChoice()
                setPendingValue(getMode() + 1)
                return
            }
        })
        blackButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                settings().setColorChoice(1, "black")
                applyColorChoice()
                setPendingValue(getMode() + 1)
                return
            }
        })
        hour1Button.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // All three hands are rewritten together, so the hour, minute and second names
                // come from the same set before loadHandBitmaps reloads them.
                settings().setHourText("default1hour")
                settings().setMinuteText("default1minutes")
                settings().setSecondText("default1seconds")
                loadHandBitmaps()
                // The display refresh is skipped when the service has no app context; the bitmaps
                // are still reloaded just above.
                if (OnLock_Service.appContext() != null) {
                    OnLock_Service.refreshDisplay(OnLock_Service.appContext())
                }
                setPendingValue(getMode() + 1)
                return
            }
        })
        hour2Button.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // This follows the same sequence as the first default set, but writes empty
                // strings for all three hands.
                settings().setHourText("")
                settings().setMinuteText("")
                settings().setSecondText("")
                loadHandBitmaps()
                if (OnLock_Service.appContext() != null) {
                    OnLock_Service.refreshDisplay(OnLock_Service.appContext())
                }
                setPendingValue(getMode() + 1)
                return
            }
        })
        dialButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Ids 1006 to 1009 pair one to one with the dial, hours, minutes and seconds
                // import buttons.
                onCreateDialog(1006)
                return
            }
        })
        hoursButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onCreateDialog(1007)
                return
            }
        })
        minutesButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onCreateDialog(1008)
                return
            }
        })
        secondsButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onCreateDialog(1009)
                return
            }
        })
        closeButton.view().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // Clicks reach this listener only once the dialog is showing, and by then
                // dialogBuilder holds the dialog returned by builder.show() below.
                dialogBuilder!!.dismiss()
                return
            }
        })

        titleLabel!!.textView().setText(this.keystoreAlgorithmLabel("analogclock"))
        builder.setCustomTitle(titleBarX!!.view())

        builder.setView(dialogBody!!.view())
        // Keep the returned dialog, because the close button dismisses through this field. Each
        // call replaces it, along with titleBarX, titleLabel, dialogBody, contentScrollView and
        // contentPanel.
        dialogBuilder = builder.show()
        // These steps run only after the dialog is on screen. State and hand bitmaps are loaded
        // for the dialog as shown, and the service display is refreshed under the same context
        // check the buttons use.
        refreshState()
        loadHandBitmaps()
        if (OnLock_Service.appContext() != null) {
            OnLock_Service.refreshDisplay(OnLock_Service.appContext())
        }
        return
    }
}
