package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar

/**
 * Shared across every instance of this activity, so views stored in the companion outlive the
 * activity that created them.
 */
@SuppressLint("Registered")
class draleren : Activity() {

    companion object {
        private var displayStep = 0

        @SuppressLint("StaticFieldLeak")
        private var fontsEntry: LabelView? = null

        @SuppressLint("StaticFieldLeak")
        private var borderColorPreview: ImageView? = null

        private var sharedPicker: ValuePicker? = null

        @SuppressLint("StaticFieldLeak")
        private var sharedSeekBar: SeekBar? = null

        private val labelViews = ArrayList<LabelView>()
        private var defaultSize: Int = 150
        private var selectedChoice = -1
    }

    private var frameCount: Int = 0
    private var settingsPanel: KeyButton? = null
    private var backgroundAlpha = 0
    private var rowCount = 0
    private var buttonX: KeyButton? = null
    private var scrollView: ScrollView? = null
    private var previewPanel: KeyButton? = null
    private var contentLayout: KeyButton? = null
    private var fontsLabel: LabelView? = null
    private var dialogBody: KeyButton? = null
    private var leftIcon: ImageView? = null
    private var rightIcon: ImageView? = null
    private var colorIndex = 0
    private var builtDialog: AlertDialog? = null
    private var colorDialog2: AlertDialog? = null
    private var cachedBitmap: Bitmap? = null
    private var footerPanel: KeyButton? = null
    private var seekBar: SeekBar? = null
    private var pendingProgress = 0
    private val pendingColor: String = ""
    private val path: Int = 0
    private val outputPath = ArrayList<String>()

    /**
     * Shows the font selection dialog with available font options.
     */
    private fun buildFontDialog() {
        val dialog = AlertDialog.Builder(this)
        val okButton = KeyButton(this)
        val footerActions = KeyButton(this)
        footerActions.makeTransparent()
        okButton.label.setText(android.R.string.ok)
        okButton.setPosition(1, 1)

        buttonX = KeyButton(this)
        buttonX!!.makeTransparent()
        buttonX!!.setOrientation(1)
        fontsLabel = LabelView(this)
        // The title width scales with alarmTimestamp. For example, 1000 * 0.7 gives 700, and the
        // first argument is the shared defaultSize of 150.
        buttonX!!.addLabel(fontsLabel!!, createLayoutParams(
            defaultSize, 1,
            (OnLock_Service.alarmTimestamp * 0.7).toInt()
        ))

        dialogBody = KeyButton(this)
        dialogBody!!.setOrientation(1)
        dialogBody!!.makeTransparent()

        scrollView = ScrollView(this)
        contentLayout = KeyButton(this)
        contentLayout!!.makeTransparent()
        contentLayout!!.setOrientation(1)
        // Every later row goes into contentLayout, so the whole font list scrolls inside this
        // view.
        scrollView!!.addView(contentLayout!!.container, createLayoutParams(
            0, 1,
            OnLock_Service.alarmTimestamp
        ))

        val firstRow = KeyButton(this).apply { makeTransparent() }
        val secondRow = KeyButton(this).apply { makeTransparent() }

        leftIcon = ImageView(this)
        rightIcon = ImageView(this)

        // firstRow and secondRow are thin transparent spacers framing the two icons, each 2% of
        // alarmTimestamp wide.
        contentLayout!!.addChild(firstRow, createLayoutParams(
            (OnLock_Service.dialStyle * 0.01).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.02).toInt()
        ))
        // The icons are added to the body view directly rather than through addChild.
        contentLayout!!.getBody().addView(leftIcon, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.58).toInt()
        ))
        contentLayout!!.getBody().addView(rightIcon, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.58).toInt()
        ))
        contentLayout!!.addChild(secondRow, createLayoutParams(
            (OnLock_Service.dialStyle * 0.01).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.02).toInt()
        ))
        val thirdRow = KeyButton(this).apply { makeTransparent() }
        contentLayout!!.addChild(thirdRow, createLayoutParams(
            (OnLock_Service.dialStyle * 0.01).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.4).toInt()
        ))

        dialogBody!!.getBody().addView(scrollView!!, createLayoutParams(
            0, 1, OnLock_Service.alarmTimestamp
        ))

        // fontRow and bebasRow each hold two font buttons side by side, with a narrow spacer
        // between them.
        val fontRow = KeyButton(this).apply {
            makeTransparent()
            setOrientation(0)
        }
        val bebasRow = KeyButton(this)
        val bebasRow2 = KeyButton(this)
        bebasRow2.makeTransparent()
        bebasRow.makeTransparent()
        bebasRow.setOrientation(0)

        val defaultButton = KeyButton(this).apply {
            label.setText(getStringResource("Default"))
            setPosition(1, 1)
        }
        val defaultBold = KeyButton(this).apply {
            label.setText(getStringResource("default_bold"))
            setPosition(1, 1)
        }
        val serifButton = KeyButton(this).apply {
            label.setText(getStringResource("serif"))
            setPosition(1, 1)
        }
        val bebasNeueButton = KeyButton(this).apply {
            label.setText("BebasNeue")
            setPosition(1, 1)
        }
        val customFontButton = KeyButton(this).apply {
            label.setText(getStringResource("ImportFont"))
            setPosition(1, 1)
        }
        val spaceView1 = KeyButton(this).apply { makeTransparent() }
        val spaceView0 = KeyButton(this).apply { makeTransparent() }
        val spaceView7 = KeyButton(this).apply { makeTransparent() }
        val spaceView = KeyButton(this).apply { makeTransparent() }
        val spaceView2 = KeyButton(this).apply { makeTransparent() }
        val spaceView4 = KeyButton(this).apply { makeTransparent() }
        val spaceView5 = KeyButton(this).apply { makeTransparent() }
        val spaceView6 = KeyButton(this).apply { makeTransparent() }
        val spaceView8 = KeyButton(this).apply { makeTransparent() }

        // Row sizes use dialStyle for the first argument and alarmTimestamp for the third. For
        // example, with alarmTimestamp 1000, two buttons at 320 plus a 20 spacer fill 660 of the
        // width.
        fontRow.addChild(defaultButton, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 1,
            (OnLock_Service.alarmTimestamp * 0.32).toInt()
        ))
        fontRow.addChild(spaceView1, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 1,
            (OnLock_Service.alarmTimestamp * 0.02).toInt()
        ))
        fontRow.addChild(defaultBold, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 1,
            (OnLock_Service.alarmTimestamp * 0.32).toInt()
        ))
        bebasRow.addChild(serifButton, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 1,
            (OnLock_Service.alarmTimestamp * 0.32).toInt()
        ))
        bebasRow.addChild(spaceView0, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 1,
            (OnLock_Service.alarmTimestamp * 0.02).toInt()
        ))
        bebasRow.addChild(bebasNeueButton, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 1,
            (OnLock_Service.alarmTimestamp * 0.32).toInt()
        ))
        // The row containers are added as not clickable so that taps reach the buttons inside
        // them.
        contentLayout!!.addChildNotClickable(fontRow, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.65).toInt()
        ), true)
        contentLayout!!.addChildNotClickable(spaceView7, createLayoutParams(
            (OnLock_Service.dialStyle * 0.01).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.6).toInt()
        ), true)
        contentLayout!!.addChildNotClickable(bebasRow, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.65).toInt()
        ), true)
        val nestedLayout = KeyButton(this).apply { makeTransparent() }
        contentLayout!!.addChild(nestedLayout, createLayoutParams(
            (OnLock_Service.dialStyle * 0.01).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.65).toInt()
        ))
        contentLayout!!.addChildNotClickable(bebasRow2, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.65).toInt()
        ), true)
        // bebasRow2 gets no orientation call, unlike fontRow and bebasRow, and holds only the
        // import button.
        bebasRow2.addChild(customFontButton, createLayoutParams(
            (OnLock_Service.dialStyle * 0.1).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.65).toInt()
        ))
        val spaceGap = KeyButton(this).apply { makeTransparent() }
        contentLayout!!.addChild(spaceGap, createLayoutParams(
            (OnLock_Service.dialStyle * 0.02).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.65).toInt()
        ))
        // The OK button sits between two 10% spacers. For example, with alarmTimestamp 1000 the
        // widths are 100, 450 and 100.
        contentLayout!!.addChildNotClickable(footerActions, createLayoutParams(
            (OnLock_Service.dialStyle * 0.07).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.65).toInt()
        ), true)

        val spaceView3 = KeyButton(this)
        val spaceView9 = KeyButton(this)
        val spaceView10 = KeyButton(this)
        footerActions.addChild(spaceView9, createLayoutParams(
            (OnLock_Service.dialStyle * 0.07).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.1).toInt()
        ))
        footerActions.addChild(okButton, createLayoutParams(
            (OnLock_Service.dialStyle * 0.07).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.45).toInt()
        ))
        footerActions.addChild(spaceView10, createLayoutParams(
            (OnLock_Service.dialStyle * 0.07).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.1).toInt()
        ))
        // The spacers are made transparent after being added to footerActions; only the order of
        // these calls differs from the other spacers.
        spaceView3.makeTransparent()
        spaceView9.makeTransparent()
        spaceView10.makeTransparent()
        contentLayout!!.addChild(spaceView3, createLayoutParams(
            (OnLock_Service.dialStyle * 0.02).toInt(), 0,
            (OnLock_Service.alarmTimestamp * 0.8).toInt()
        ))

        // The numbers passed to setFontEntry follow button order: 0 Default, 1 default_bold, 2
        // serif, 3 BebasNeue. Keep them in step with the labels when adding or reordering fonts.
        defaultButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getSettings().setFontEntry(0, localizeText(this@draleren, "Default"))
                setReady(true)
            }
        })

        defaultBold.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getSettings().setFontEntry(1, localizeText(this@draleren, "default_bold"))
                setReady(true)
            }
        })

        serifButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getSettings().setFontEntry(2, localizeText(this@draleren, "serif"))
                setReady(true)
            }
        })

        // BebasNeue is stored under its literal name rather than through localizeText, matching
        // its unlocalized button label.
        bebasNeueButton.container.setOnClickListener(View.OnClickListener {
            getSettings().setFontEntry(3, "BebasNeue")
            setReady(true)
        })

        // getInfoDialog must return a dialog here; the !! throws NullPointerException when it
        // returns null.
        okButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = getInfoDialog(this@draleren)
                dialog!!.dismiss()
            }
        })

        // Calls onCreateDialog directly with id 1002 rather than through showDialog, so the
        // returned dialog is whatever that method itself shows.
        customFontButton.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@draleren.onCreateDialog(1002)
            }
        })

        // The title text is set before the dialog is shown, so it is in place on first display.
        fontsLabel!!.label.setText(getStringResource("Fonts"))
        dialog.setCustomTitle(buttonX!!.container)
        dialog.setView(dialogBody!!.container)
        // show() both builds and displays the dialog, so builtDialog is only assigned once the
        // dialog is on screen and before applyTheme runs.
        builtDialog = dialog.show()
        applyTheme()

        // selectedChoice is shared by all instances and is reset to -1 each time this dialog
        // opens.
        selectedChoice = -1
        updateClockImages()
    }
}
