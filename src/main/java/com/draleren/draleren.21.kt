package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar

@SuppressLint("Registered")
class draleren : Activity() {
    private var currentValue=0
    private lateinit var keyButton: KeyButton
    private var count: Int=0
    private lateinit var buttonLayout: KeyButton
    private var colorIndex: Int=0
    private lateinit var fontSize1Setting: KeyButton
    private lateinit var analogPosYSetting: KeyButton
    private var settingsModified=false
    private lateinit var analogDateSetting: KeyButton
    private var backgroundAlpha=0
    private lateinit var alarmDialog: KeyButton
    private lateinit var extraButton: KeyButton
    private var dialog: AlertDialog? =null
    private var attemptCount=0
    private var backgroundBitmap: Bitmap? =null


    /**
     * Wraps an EditText whose text colour follows the current colour settings. Each instance adds
     * itself to the list from getItemListeners(), so every construction adds one more entry.
     */
    class ThemedEditText(context: Context) {
        private val editText = EditText(context)

        init {
            // Styling runs before registration, so the instance is already styled by the time it
            // can be reached through getItemListeners().
            applyStyle()
            getItemListeners().add(this)
        }

        /**
         * This can be called again after the colour settings change. Example: entries 200, 200 and
         * 0 sum to 400, which is above 384, so the text is black. Three entries of 128 sum to
         * exactly 384, which is not above the limit, so the text is white.
         */
        fun applyStyle() {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            editText.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            // black text when the sum of colour entries 17..19 is bright, white otherwise
            val textColor = if (getSettings().getColors()[17] + getSettings().getColors()[18] + getSettings().getColors()[19] > 128 * 3) Color.BLACK else Color.WHITE
            editText.setTextColor(textColor)
        }

        fun getEditText(): EditText = editText
    }

    private var secondBitmap: Bitmap? =null
    private var buttonTheme: ThemedEditText? =null
    private var padding: Int=0

    /**
     * These lateinit fields are shared by every instance. Reading one through its getter before it
     * has been assigned throws UninitializedPropertyAccessException.
     */
    companion object{
        @SuppressLint("StaticFieldLeak")
        private lateinit var backgroundLabel: LabelView

        fun setModeIndex2(activity: draleren,modeIndex:Int){activity.showFormatDialog(modeIndex)}

        private var importCount = 0

        @SuppressLint("StaticFieldLeak")
        private lateinit var colorSwatch12:ImageView
        @SuppressLint("StaticFieldLeak")
        private lateinit var currentLayout: KeyButton

        @SuppressLint("StaticFieldLeak")
        private lateinit var horizontalSeekBar:SeekBar

        private var unitSize =150
        private var dialogTheme=3

        fun getVolumeSeekBar(): SeekBar {
            return horizontalSeekBar
        }
        fun getLogoView(): ImageView { return colorSwatch12 }


        fun getMode(): Int { return importCount }

        /**
         * Gives outside callers read access to the per-instance attemptCount without making the
         * field public.
         */
        fun getAttemptCount(activity:draleren):Int{return activity.attemptCount}

        fun setPressedKey(activity:draleren,key:Int){activity.count=key}
    }



    private val label=""
    private lateinit var seekBar: SeekBar



    /**
     * Builds and shows the password dialog. It has a custom title, a masked, read-only field
     * filled only by the on-screen keypad, and a Cancel/OK row. The shown dialog is kept in the
     * dialog field.
     */
    private fun showPasswordDialog() {
        val builder = AlertDialog.Builder(this, dialogTheme)
        val titleViewForDialog = KeyButton(this)
        titleViewForDialog.makeTransparent()
        titleViewForDialog.setOrientation(LinearLayout.VERTICAL)
        val titleViewForDialogTv = LabelView(this)
        // toInt() truncates toward zero. Example: the 0.6 factor turns 999 into 599, and the 0.01
        // spacer factors used below give 0 whenever getAlarmTimestamp() is under 100.
        titleViewForDialog.addLabel(titleViewForDialogTv, createLayoutParams(unitSize, 1, ( OnLock_Service.getAlarmTimestamp() * 0.6).toInt()))

        val layout = KeyButton(this)
        layout.setOrientation(LinearLayout.VERTICAL)
        layout.makeTransparent()
        val scrollView = ScrollView(this)
        val layout0 = KeyButton(this)
        layout0.makeTransparent()
        layout0.setOrientation(LinearLayout.VERTICAL)
        scrollView.addView(layout0.getContainer(), createLayoutParams(0, 1, OnLock_Service.getAlarmTimestamp()))
        val layout0a = KeyButton(this)
        layout0a.makeTransparent()
        layout0a.setOrientation(LinearLayout.HORIZONTAL)

        // Each call replaces buttonTheme with a new instance, so a repeated call leaves the
        // earlier field unreferenced from here.
        buttonTheme = ThemedEditText(this)
        val plainTextView=buttonTheme!!.getEditText()
        // The password variation shows the typed digits as dots.
        plainTextView.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        // Disabled so the field cannot be focused or typed into directly. setText still works,
        // which is how the keypad handlers fill it.
        plainTextView.isEnabled=false
        plainTextView.setMaxLines(5)
        // This overrides the 20dip size set by applyStyle. The textSize property is in sp units,
        // not dip.
        plainTextView.textSize=17f
        layout0a.getBody().addView(plainTextView, createLayoutParams(unitSize/2, 1, ( OnLock_Service.getAlarmTimestamp() * 0.6).toInt()))
        layout.addChildNotClickable(layout0a, createLayoutParams(unitSize/2, 0, ( OnLock_Service.getAlarmTimestamp() * 0.6).toInt()),true)

        val layout1=KeyButton(this)
        layout1.makeTransparent()
        layout1.setOrientation(LinearLayout.HORIZONTAL)
        val okButton = KeyButton(this)
        okButton.setPosition(1,1)
        val cancelButton = KeyButton(this)
        cancelButton.setPosition(1,1)
        val okTv = okButton.getLabel()
        val cancelTv = cancelButton.getLabel()
        okTv.setText(android.R.string.ok)
        cancelTv.setText(android.R.string.cancel)
        val layout1a0=KeyButton(this)
        val layout1b0=KeyButton(this)
        val layout1c0=KeyButton(this)
        layout1a0.makeTransparent()
        layout1b0.makeTransparent()
        layout1c0.makeTransparent()
        // Children are laid out left to right in insertion order: spacer, Cancel, spacer, OK,
        // spacer. Reordering these calls swaps the buttons.
        layout1.addChild(layout1b0,createLayoutParams((OnLock_Service.getDialStyle()*0.1).toInt(),1,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()))
        layout1.addChild(cancelButton, createLayoutParams((unitSize*0.7).toInt(), 1,  (OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        layout1.getBody().addView(layout1a0.getContainer(), createLayoutParams((unitSize*0.7).toInt(), 1,  (OnLock_Service.getAlarmTimestamp()*0.01).toInt()))
        layout1.addChild(okButton, createLayoutParams((unitSize*0.7).toInt(), 1,  (OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        layout1.addChild(layout1c0,createLayoutParams((OnLock_Service.getDialStyle()*0.1).toInt(),1,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()))

        val layout2=KeyButton(this)
        layout2.makeTransparent()
        // Vertical order inside the dialog body: spacer, scrolling keypad, spacer, button row.
        layout.addChild(layout2,createLayoutParams((OnLock_Service.getDialStyle()*0.02).toInt(),0,OnLock_Service.getAlarmTimestamp()))
        layout.getBody().addView(scrollView, createLayoutParams(0, 1, OnLock_Service.getAlarmTimestamp() ))
        val layout3=KeyButton(this)
        layout3.makeTransparent()
        layout.addChild(layout3,createLayoutParams((OnLock_Service.getDialStyle()*0.02).toInt(),0,OnLock_Service.getAlarmTimestamp()))
        layout.addChildNotClickable(layout1,createLayoutParams(unitSize,0,(OnLock_Service.getAlarmTimestamp()*0.7).toInt()),true)



        // numeric key pad: four rows of keys, each key followed by a transparent spacer
        val layout1_keyPad=KeyButton(this)
        layout1_keyPad.makeTransparent()
        val l7=KeyButton(this)
        l7.getLabel().setText("7")
        l7.setPosition(1,1)
        val l8=KeyButton(this)
        l8.getLabel().setText("8")
        l8.setPosition(1,1)
        val l9=KeyButton(this)
        l9.getLabel().setText("9")
        l9.setPosition(1,1)
        val l4=KeyButton(this)
        l4.getLabel().setText("4")
        l4.setPosition(1,1)
        val l5=KeyButton(this)
        l5.getLabel().setText("5")
        l5.setPosition(1,1)
        val l4l5l6=KeyButton(this)
        l4l5l6.makeTransparent()
        val l1l2l3=KeyButton(this)
        l1l2l3.makeTransparent()
        val l0_=KeyButton(this)
        l0_.makeTransparent()
        val l6=KeyButton(this)
        l6.getLabel().setText("6")
        l6.setPosition(1,1)
        val l1=KeyButton(this)
        l1.getLabel().setText("1")
        l1.setPosition(1,1)
        val l2=KeyButton(this)
        l2.getLabel().setText("2")
        l2.setPosition(1,1)
        val l3=KeyButton(this)
        l3.getLabel().setText("3")
        l3.setPosition(1,1)
        val l0=KeyButton(this)
        l0.getLabel().setText("0")
        l0.setPosition(1,1)
        val l0aa=KeyButton(this)
        l0aa.getLabel().setText("\u232B")
        l0aa.setPosition(1,1)
        val l0a=KeyButton(this)
        l0a.makeTransparent()
        val l1a=KeyButton(this)
        l1a.makeTransparent()
        val l2a=KeyButton(this)
        l2a.makeTransparent()
        val l1ab=KeyButton(this)
        l1ab.makeTransparent()
        val l2ab=KeyButton(this)
        l2ab.makeTransparent()
        val l3a=KeyButton(this)
        l3a.makeTransparent()
        val l1ba=KeyButton(this)
        l1ba.makeTransparent()
        val l2ba=KeyButton(this)
        l2ba.makeTransparent()
        val l3b=KeyButton(this)
        l3b.makeTransparent()
        val l1bb=KeyButton(this)
        l1bb.makeTransparent()
        val l2bb=KeyButton(this)
        l2bb.makeTransparent()
        val l3bb=KeyButton(this)
        l3bb.makeTransparent()
        val l3bc=KeyButton(this)
        l3bc.makeTransparent()
        // Each row alternates a key with a narrow spacer and ends with a trailing spacer, which
        // keeps the four rows the same width.
        layout1_keyPad.addChild(l7,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        layout1_keyPad.addChild(l1a,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()))
        layout1_keyPad.addChild(l8,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        layout1_keyPad.addChild(l2a,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()))
        layout1_keyPad.addChild(l9,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        layout1_keyPad.addChild(l3a,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()))
        l4l5l6.addChild(l4,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l4l5l6.addChild(l1ab,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        l4l5l6.addChild(l5,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l4l5l6.addChild(l2ab,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        l4l5l6.addChild(l6,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l4l5l6.addChild(l3b,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        l1l2l3.addChild(l1,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l1l2l3.addChild(l1ba,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        l1l2l3.addChild(l2,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l1l2l3.addChild(l2ba,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        l1l2l3.addChild(l3,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l1l2l3.addChild(l3bb,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        l0_.addChild(l0,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l0_.addChild(l1bb,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        l0_.addChild(l0aa,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.15).toInt()))
        l0_.addChild(l3bc,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(),0,(OnLock_Service.getAlarmTimestamp()*0.01).toInt()) )
        val l51=KeyButton(this)
        l51.makeTransparent()

        // Rows are stacked top to bottom as 7-8-9, 4-5-6, 1-2-3, then 0 and backspace, with a
        // spacer between rows. The keypad sits inside the ScrollView so it can scroll when the
        // dialog is short.
        layout0.addChildNotClickable(layout1_keyPad, createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.15).toInt(), 0,  (OnLock_Service.getAlarmTimestamp()*0.76).toInt()),true)
        layout0.addChild(l0a,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.02).toInt(),1,(OnLock_Service.getAlarmTimestamp()*0.76).toInt()))
        layout0.addChildNotClickable(l4l5l6, createLayoutParams( (OnLock_Service.getAlarmTimestamp()*0.15).toInt(), 0,  (OnLock_Service.getAlarmTimestamp()*0.76).toInt()),true)
        layout0.addChild(l2bb,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.02).toInt(),1,(OnLock_Service.getAlarmTimestamp()*0.76).toInt()))
        layout0.addChildNotClickable(l1l2l3, createLayoutParams( (OnLock_Service.getAlarmTimestamp()*0.15).toInt(), 0,  (OnLock_Service.getAlarmTimestamp()*0.76).toInt()),true)
        layout0.addChild(l51,createLayoutParams((OnLock_Service.getAlarmTimestamp()*0.02).toInt(),1,(OnLock_Service.getAlarmTimestamp()*0.76).toInt()))
        layout0.addChildNotClickable(l0_, createLayoutParams( (OnLock_Service.getAlarmTimestamp()*0.15).toInt(), 0,  (OnLock_Service.getAlarmTimestamp()*0.76).toInt()),true)

        // Each digit key appends its digit by rewriting the whole text. Nothing here limits the
        // number of digits; setMaxLines(5) only limits the height of the field.
        l7.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"7")
            }
        })
        l8.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"8")
            }
        })
        l9.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"9")
            }
        })
        l4.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"4")
            }
        })
        l5.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"5")
            }
        })
        l6.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"6")
            }
        })
        l1.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"1")
            }
        })
        l2.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"2")
            }
        })
        l3.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"3")
            }
        })
        l0.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  editTextPassword=getThemedEditText(this@draleren)!!.getEditText()
                editTextPassword.setText(getThemedEditText(this@draleren)!!.getEditText().getText().toString()+"0")
            }
        })
        // Backspace removes the last character. On an empty field it does nothing, because the
        // length check prevents substring(0, -1) from throwing.
        l0aa.getContainer().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var text=getThemedEditText(this@draleren)!!.getEditText().getText().toString()
                if (text.length>0){
                    text=text.substring(0,text.length-1)
                    getThemedEditText(this@draleren)!!.getEditText().setText(text)
                }
            }
        })
        // An empty entry only shows a toast and leaves the dialog open. Otherwise the password is
        // stored, reapplySettings runs, and the dialog is dismissed last.
        okButton.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val enteredPassword = getThemedEditText(this@draleren)!!.getEditText().getText().toString()
                if (enteredPassword.length==0){
                    showToastStatic(this@draleren,localizeText(this@draleren,"Passwordtooshort"))
                } else {
                    getSettings().setPassword(getThemedEditText(this@draleren)!!.getEditText().getText().toString())
                    reapplySettings(this@draleren,true)
                    // The !! throws if getDialog returns null, so this click must only arrive
                    // while the dialog is shown.
                    getDialog(this@draleren)!!.dismiss()
                }
            }
        })

        // Cancel closes the dialog without storing anything typed, then calls refreshLayout2.
        cancelButton.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getDialog(this@draleren)!!.dismiss()
                refreshLayout2(this@draleren)
            }
        })

        titleViewForDialogTv.getLabel().setText(getStringResource("password"))
        builder.setCustomTitle(titleViewForDialog.getContainer())

        builder.setView(layout.getContainer())
        // show() both creates and displays the dialog. applyTheme runs after it, once the dialog
        // exists.
        dialog=builder.show()
        applyTheme()
    }

}
