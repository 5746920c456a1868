package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Toast
import java.io.File
import java.util.ArrayList

import ads.BannerView

/**
 * Silences the lint check for an Activity subclass that is not declared in the manifest. It does
 * not register the activity.
 */
@SuppressLint("Registered")
class draleren : Activity() {

    /**
     * Groups a bitmap with its drawing canvas, fill and stroke paints, size and offsets. Every
     * field starts at 0 or null, so a new slot has no bitmap, canvas or paints until they are
     * assigned.
     */
    class BitmapSlot {
        var width: Int = 0
        var height: Int = 0
        var offsetY: Int = 0
        var offsetX: Int = 0
        var canvas: Canvas? = null
        var fillPaint: Paint? = null
        var strokePaint: Paint? = null
        var bitmap: Bitmap? = null
    }

    class ThemedEditText(context: Context) {
        /**
         * Built from the Context passed in, so the wrapper holds that Context for as long as the
         * wrapper itself is referenced.
         */
        val editText: EditText = EditText(context)

        init {
            applyTheme()
            // Each instance adds itself to the shared editFields list only after applyTheme has
            // run, so every entry in that list is already themed. Nothing in this class removes it
            // again.
            editFields.add(this)
        }

        /**
         * Sets a 20 dp text size, left-aligned and vertically centred gravity, and a text colour
         * chosen from settings.colors entries 17 to 19. The three entries are added up and
         * compared with 384, which is three times 128. For 200, 200 and 0 the sum is 400, so the
         * text is -16777216 (0xFF000000, opaque black). For 100, 100 and 100 the sum is 300, so it
         * is -1 (0xFFFFFFFF, opaque white). A sum of exactly 384 also gives white.
         */
        fun applyTheme() {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size scales with screen density
            // instead of being raw pixels.
            editText.setTextSize(1, 20.0f)
            // 19 is Gravity.CENTER_VERTICAL (16) combined with Gravity.LEFT (3).
            editText.gravity = 19
            // Dark text on a light background, light text on a dark one
            editText.setTextColor(
                if (settings.colors[17] + settings.colors[18] + settings.colors[19] > 384) -16777216 else -1
            )
        }
    }

    /**
     * State here is shared by every instance of the activity and lasts across recreation of the
     * activity within the same process. The instance fields below start afresh with each new
     * instance.
     */
    companion object Static {
        /**
         * Created once per process, when the companion is first used. ThemedEditText.applyTheme
         * reads its colors entries 17 to 19, so colors must hold at least 20 entries before any
         * ThemedEditText is built.
         */
        val settings = Settings2()
        private val callbacks = ArrayList<StateChange>()
        /**
         * Held in the companion, so any slot added here keeps its bitmap's pixel memory alive
         * across activity instances until the slot is removed.
         */
        private val bitmapSlots = ArrayList<BitmapSlot>()
        private val controlHandlers = ArrayList<DisplayView>()
        private val keyButtons = ArrayList<KeyButton>()
        /**
         * Filled by the ThemedEditText constructor. This list lives in the companion and so
         * outlives any single activity instance. Each entry keeps its EditText, and the Context
         * that EditText was built with, reachable until the entry is removed.
         */
        private val editFields = ArrayList<ThemedEditText>()
        var lastRenderedSlot: Int = 3
        var staticOption1: Int = 0
        var staticFlag1: Boolean = false
        var staticFlag2: Boolean = false
        var selectedColor: Int = -1
        var staticOption2: Int = 0
        var staticOption3: Int = 0
        var staticOption4: Int = 0
        var staticOption5: Int = 0
        var staticOption6: Int = 0
        /**
         * This annotation and the matching ones below only silence the lint warning about views in
         * static fields. A view stored here still keeps its Activity reachable until the field is
         * set to null or replaced.
         */
        @SuppressLint("StaticFieldLeak")
        var staticKey1: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        var staticKey2: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        var staticKey3: KeyButton? = null
        var displayColor: Int = -1
        var staticOption7: Int = 150
        var staticFlag3: Boolean = false
        var staticOption8: Int = 0
        var staticTime: Long = 0L
        var staticFlag4: Boolean = false
        var staticOption9: Int = 0
        var staticOption10: Int = 0
        var staticOption11: Int = 0
        var staticOption12: Int = 0
        var staticOption13: Int = 0
        var staticOption14: Int = 0
        var staticOption15: Int = 0
        var staticOption16: Int = 0
        var staticOption17: Int = 0
        var staticOption18: Int = 0
        var staticOption19: Int = 0
        var staticOption20: Int = 0
        var staticOption21: Int = 0
        var staticOption22: Int = 0
        var staticOption23: Int = 0
        var staticOption24: Int = 0
        var staticOption25: Int = 0
        var staticOption26: Int = 0
        var staticOption27: Int = 0
        var staticOption28: Int = 0
        var staticOption29: Int = 0
        var staticPicker1: ValuePicker? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerBar1: SeekBar? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerKey1: KeyButton? = null
        var staticPicker2: ValuePicker? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerBar2: SeekBar? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerKey2: KeyButton? = null
        var staticPicker3: ValuePicker? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerBar3: SeekBar? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerKey3: KeyButton? = null
        var staticPicker4: ValuePicker? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerBar4: SeekBar? = null
        @SuppressLint("StaticFieldLeak")
        var staticPickerKey4: KeyButton? = null
        var hedderbitmap: Int = -1
        @SuppressLint("StaticFieldLeak")
        var staticKey4: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        var image1: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image2: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image3: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image4: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image5: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image6: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image7: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image8: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image9: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image10: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image11: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image12: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay1: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay2: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay3: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay4: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay5: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay6: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay7: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay8: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay9: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay10: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay11: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var staticDisplay12: DisplayView? = null
        @SuppressLint("StaticFieldLeak")
        var image13: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image14: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var staticKey5: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        var staticKey6: KeyButton? = null
        @SuppressLint("StaticFieldLeak")
        var image15: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image16: ImageView? = null
        /**
         * Bitmaps held in the companion are not tied to a Context. Their pixel memory stays
         * allocated across activity instances until these fields are cleared.
         */
        var staticBitmap1: Bitmap? = null
        var staticBitmap2: Bitmap? = null
        @SuppressLint("StaticFieldLeak")
        var image17: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image18: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image19: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image20: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image21: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var image22: ImageView? = null
    }

    val name: String = ""
    val width = 0
    val Height: Int = 0
    private val baseSize: Int = 0
    private var key1: KeyButton? = null
    private val labels = ArrayList<String>()
    private var option1: Int = 0
    private var option2: Int = 0
    private var option3: Int = 0
    private var option4: Int = 0
    private var option5: Int = 0
    private var option6: Int = 0
    private var option7: Int = 0
    private var option8: Int = 0
    private var option9: Int = 0
    private var option10: Int = 0
    private var option11: Int = 0
    private var option12: Int = 0
    private var option13: Int = 0
    private var option14: Int = 0
    private var option15: Int = 0
    private var option16: Int = 0
    private var option17: Int = 0
    private var option18: Int = 0
    private var option19: Int = 0
    private var option20: Int = 0
    private var option21: Int = 0
    private var option22: Int = 0
    private var option23: Int = 0
    private var option24: Int = 0
    private var option25: Int = 0
    private var option26: Int = 0
    private var option27: Int = 0
    var toast: Toast? = null
    private var option28: Int = 0
    private var option29: Int = 0
    private var option30: Int = 0
    private var key2: KeyButton? = null
    private var scrollView: ScrollView? = null
    var previewImage: ImageView? = null
    private var key3: KeyButton? = null
    private var display1: DisplayView? = null
    private var key4: KeyButton? = null
    private var editField1: ThemedEditText? = null
    private var display2: DisplayView? = null
    var leftIcon: ImageView? = null
    var rightIcon: ImageView? = null
    private var option31: Int = 0
    var dialog: AlertDialog? = null
    var inputField: EditText? = null
    private var key5: KeyButton? = null
    private var display3: DisplayView? = null
    private var editField2: ThemedEditText? = null
    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null
    private var bitmap3: Bitmap? = null
    private var bitmap4: Bitmap? = null
    private var bitmap5: Bitmap? = null
    private var bitmap6: Bitmap? = null
    private var bitmap7: Bitmap? = null
    private var dialog2: AlertDialog? = null
    private var dialog3: AlertDialog? = null
    private var option32: Int = 0
    private var key6: KeyButton? = null
    private var key7: KeyButton? = null
    private var key8: KeyButton? = null
    private var key9: KeyButton? = null
    private var key10: KeyButton? = null
    private var key11: KeyButton? = null
    private var key12: KeyButton? = null
    private var key13: KeyButton? = null
    private var key14: KeyButton? = null
    private var key15: KeyButton? = null
    private var key16: KeyButton? = null
    private var key17: KeyButton? = null
    private var key18: KeyButton? = null
    private var key19: KeyButton? = null
    private var key20: KeyButton? = null
    private var key21: KeyButton? = null
    private var key22: KeyButton? = null
    private var key23: KeyButton? = null
    private var key24: KeyButton? = null
    private var key25: KeyButton? = null
    private var key26: KeyButton? = null
    private var key27: KeyButton? = null
    private var key28: KeyButton? = null
    private var key29: KeyButton? = null
    private var key30: KeyButton? = null
    private var key31: KeyButton? = null
    private var key32: KeyButton? = null
    private var key33: KeyButton? = null
    private var key34: KeyButton? = null
    private var key35: KeyButton? = null
    private var key36: KeyButton? = null
    private var key37: KeyButton? = null
    private var key38: KeyButton? = null
    private var key39: KeyButton? = null
    private var key40: KeyButton? = null
    private var key41: KeyButton? = null
    private var key42: KeyButton? = null
    private var key43: KeyButton? = null
    private var key44: KeyButton? = null
    private var key45: KeyButton? = null
    private var key46: KeyButton? = null
    private var key47: KeyButton? = null
    private var key48: KeyButton? = null
    private var key49: KeyButton? = null
    private var key50: KeyButton? = null
    private var key51: KeyButton? = null
    private var key52: KeyButton? = null
    private var key53: KeyButton? = null
    private var key54: KeyButton? = null
    private var key55: KeyButton? = null
    private var key56: KeyButton? = null
    private var key57: KeyButton? = null
    private var key58: KeyButton? = null
    private var key59: KeyButton? = null
    private var key60: KeyButton? = null
    private var key61: KeyButton? = null
    private var key62: KeyButton? = null
    private var key63: KeyButton? = null
    private var key64: KeyButton? = null
    private var key65: KeyButton? = null
    private var key66: KeyButton? = null
    private var key67: KeyButton? = null
    private var key68: KeyButton? = null
    private var key69: KeyButton? = null
    private var key70: KeyButton? = null
    private var key71: KeyButton? = null
    private var key72: KeyButton? = null
    private var key73: KeyButton? = null
    private var key74: KeyButton? = null
    private var key75: KeyButton? = null
    private var key76: KeyButton? = null
    private var key77: KeyButton? = null
    private var key78: KeyButton? = null
    private var key79: KeyButton? = null
    private var key80: KeyButton? = null
    private var key81: KeyButton? = null
    private var key82: KeyButton? = null
    private var key83: KeyButton? = null
    private var key84: KeyButton? = null
    private var key85: KeyButton? = null
    private var key86: KeyButton? = null
    private var key87: KeyButton? = null
    private var key88: KeyButton? = null
    private var key89: KeyButton? = null
    private var key90: KeyButton? = null
    private var key91: KeyButton? = null
    private var key92: KeyButton? = null
    private var key93: KeyButton? = null
    private var key94: KeyButton? = null
    private var key95: KeyButton? = null
    private var key96: KeyButton? = null
    private var key97: KeyButton? = null
    private var key98: KeyButton? = null
    private var key99: KeyButton? = null
    private var key100: KeyButton? = null
    private var key101: KeyButton? = null
    private var key102: KeyButton? = null
    private var key103: KeyButton? = null
    private var key104: KeyButton? = null
    private var key105: KeyButton? = null
    private var picker1: ValuePicker? = null
    private var pickerBar1: SeekBar? = null
    private var pickerKey1: KeyButton? = null
    private var picker2: ValuePicker? = null
    private var pickerBar2: SeekBar? = null
    private var pickerKey2: KeyButton? = null
    private var picker3: ValuePicker? = null
    private var pickerBar3: SeekBar? = null
    private var pickerKey3: KeyButton? = null
    private var picker4: ValuePicker? = null
    private var pickerBar4: SeekBar? = null
    private var pickerKey4: KeyButton? = null
    private var picker5: ValuePicker? = null
    private var pickerBar5: SeekBar? = null
    private var pickerKey5: KeyButton? = null
    private var picker6: ValuePicker? = null
    private var pickerBar6: SeekBar? = null
    private var pickerKey6: KeyButton? = null
    private var key106: KeyButton? = null
    private var key107: KeyButton? = null
    private var key108: KeyButton? = null
    private var key109: KeyButton? = null
    private var key110: KeyButton? = null
    private var key111: KeyButton? = null
    private var key112: KeyButton? = null
    private var picker7: ValuePicker? = null
    private var pickerBar7: SeekBar? = null
    private var pickerKey7: KeyButton? = null
    private var picker8: ValuePicker? = null
    private var pickerBar8: SeekBar? = null
    private var pickerKey8: KeyButton? = null
    private var picker9: ValuePicker? = null
    private var pickerBar9: SeekBar? = null
    private var pickerKey9: KeyButton? = null
    private var picker10: ValuePicker? = null
    private var pickerBar10: SeekBar? = null
    private var pickerKey10: KeyButton? = null
    private var picker11: ValuePicker? = null
    private var pickerBar11: SeekBar? = null
    private var pickerKey11: KeyButton? = null
    private var picker12: ValuePicker? = null
    private var pickerBar12: SeekBar? = null
    private var pickerKey12: KeyButton? = null
    private var picker13: ValuePicker? = null
    private var pickerBar13: SeekBar? = null
    private var pickerKey13: KeyButton? = null
    private var picker14: ValuePicker? = null
    private var pickerBar14: SeekBar? = null
    private var pickerKey14: KeyButton? = null
    private var picker15: ValuePicker? = null
    private var pickerBar15: SeekBar? = null
    private var pickerKey15: KeyButton? = null
    private var key113: KeyButton? = null
    private var key114: KeyButton? = null
    private var key115: KeyButton? = null
    private var key116: KeyButton? = null
    private var key117: KeyButton? = null
    private var key118: KeyButton? = null
    private var key119: KeyButton? = null
    private var key120: KeyButton? = null
    private var key121: KeyButton? = null
    private var key122: KeyButton? = null
    private var key123: KeyButton? = null
    private var key124: KeyButton? = null
    private var key125: KeyButton? = null
    private var key126: KeyButton? = null
    private var key127: KeyButton? = null
    private var key128: KeyButton? = null
    private var picker16: ValuePicker? = null
    private var pickerBar16: SeekBar? = null
    private var pickerKey16: KeyButton? = null
    private var picker17: ValuePicker? = null
    private var pickerBar17: SeekBar? = null
    private var pickerKey17: KeyButton? = null
    private var slider1: ProgressBinder? = null
    private var sliderBar1: SeekBar? = null
    private var sliderKey1: KeyButton? = null
    private var slider2: ProgressBinder? = null
    private var sliderBar2: SeekBar? = null
    private var sliderKey2: KeyButton? = null
    private var slider3: ProgressBinder? = null
    private var sliderBar3: SeekBar? = null
    private var sliderKey3: KeyButton? = null
    private var slider4: ProgressBinder? = null
    private var sliderBar4: SeekBar? = null
    private var sliderKey4: KeyButton? = null
    private var slider5: ProgressBinder? = null
    private var sliderBar5: SeekBar? = null
    private var sliderKey5: KeyButton? = null
    private var slider6: ProgressBinder? = null
    private var sliderBar6: SeekBar? = null
    private var sliderKey6: KeyButton? = null
    private var dialog4: AlertDialog? = null
    private var option33: Int = 0
    private var option34: Int = 0
    private var option35: Int = 0
    var adView2: BannerView? = null
    var themeNames: Array<String>? = null
    var hoursfile: File? = null
    private var secondFile: File? = null
    private var option36: Int = 0
    private var flag1: Boolean = false
    private var flag2: Boolean = false
    var handler: Handler? = null
    private var timestamp: Long = 0L
    private var display4: DisplayView? = null
    private val refreshRunnable = RefreshRunnable()
}
