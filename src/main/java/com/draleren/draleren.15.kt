package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import java.io.File

/**
 * Silences the lint warning that this activity is not declared in the manifest.
 */
@SuppressLint("Registered")
class draleren : Activity() {
    private var currentIndex = 0
    private var startValue = 0
    private var endValue = 0
    private var minValue = 0
    private var hourButton: KeyButton? = null
    private var maxValue = 0
    private var minuteButton: KeyButton? = null
    private var secondButton: KeyButton? = null
    private var modePicker: PickerView? = null
    private var alphaSeekBar: SeekBar? = null
    private var alarmWidget: KeyButton? = null
    private var dialButton: KeyButton? = null
    private var stepValue = 0
    private var lastValue = 0
    private var backgroundPreview: ImageView? = null
    private var anglePicker: PickerView? = null
    private var angleSeekBar: SeekBar? = null
    private var anglePanelB: KeyButton? = null
    private var speedPicker: PickerView? = null
    private var speedSeekBar: SeekBar? = null
    private var colorSlots: KeyButton? = null
    private var pendingValue = 0
    private var backgroundButton: KeyButton? = null
    private var dayButton: KeyButton? = null
    private var alertDialog: AlertDialog? = null
    private var dateButton: KeyButton? = null
    private var inputField: EditText? = null
    private var colorButton: KeyButton? = null
    private var sizeButton: KeyButton? = null
    private var extraButton: KeyButton? = null
    private var resetButton: KeyButton? = null
    private var colorModel: ColorModel? = null
    private var dialDialog: KeyButton? = null
    private var offsetPicker: PickerView? = null
    private var analogBitmap: Bitmap? = null
    private var offsetSeekBar: SeekBar? = null
    private var minuteHandBitmap: Bitmap? = null
    private var offsetPanel2: KeyButton? = null
    private var secondHandBitmap: Bitmap? = null
    private var lastToastTimeLong: Long = 0
    private var clickCount = 0
    private var lastProgress = 0

    /**
     * Syncs the mode picker, its seek bar and its button with the stored value.
     */
    private fun syncModePicker() {
        // Does nothing until the picker exists. After that, the seek bar and the button must exist
        // too, or the !! calls throw.
        val picker = modePicker ?: return
        picker.setValue(settings.colorMax)
        // The progress is written only when it differs from the stored value.
        if (alphaSeekBar!!.progress != settings.colorMax) {
            alphaSeekBar!!.progress = settings.colorMax
        }
        // Position 25 is chosen only when colorMax is exactly 0. The offset, angle and speed
        // pickers use <= 0 instead.
        alarmWidget!!.setPosition(if (settings.colorMax == 0) 25 else 24, 0)
        // Both flags live in the companion object, so every instance of this activity sees them.
        bitmapInvalid = true
        pickerDirty = true
    }

    /**
     * Clears the background preview and the widget background, then shows the saved
     * background image unless the background setting is empty or "1".
     */
    private fun applyBackground() {
        val preview = backgroundPreview
        if (preview != null) {
            // Both views are cleared first, so with "1", an empty name or no saved file they stay
            // transparent.
            preview.setBackgroundColor(Color.argb(0, 0, 0, 0))
            preview.setImageResource(android.R.color.transparent)
        }
        val widgetBackground = findViewById<View>(R.id.widgetlayoutbg) as? ImageView
        if (widgetBackground != null) {
            widgetBackground.setBackgroundColor(Color.argb(0, 0, 0, 0))
            widgetBackground.setImageResource(android.R.color.transparent)
        }
        // The raw name is shown first. An empty name is then replaced by the "none" string.
        backgroundRow!!.getLabel().setText(settings.getBackgroundName())
        when (settings.getBackgroundName()) {
            "1" -> return
            "" -> {
                backgroundRow!!.getLabel().setText(getStringResource("none"))
                return
            }
        }
        // The file name is fixed; the background name only decides whether a file is loaded.
        val file = File(filesDir.toString(), "okbg1.png")
        if (file.exists()) {
            // BitmapFactory returns null for an unreadable file, which leaves both views without
            // an image.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            backgroundPreview?.setImageBitmap(bitmap)
            // When the file exists, R.id.widgetlayoutbg must be an ImageView, or this throws.
            widgetBackground!!.setImageBitmap(bitmap)
        }
    }

    private fun syncOffsetPicker() {
        val picker = offsetPicker ?: return
        picker.setValue(settings.getOffset())
        if (offsetSeekBar!!.progress != settings.getOffset()) {
            offsetSeekBar!!.progress = settings.getOffset()
        }
        offsetPanel2!!.setPosition(if (settings.getOffset() <= 0) 25 else 24, 0)
    }

    /**
     * Applies the dial image and updates the dial label.
     */
    private fun applyDialBackground() {
        // Style 0 gives the white dial, 1 and 2 the black dial, and any other value uses
        // okdial1.png, falling back to the white dial when that file is missing.
        val dialStyle = settings.getDialStyle()
        var dialDrawable = "whitedial"
        if (dialStyle != 0) {
            if (dialStyle != 1 && dialStyle != 2) {
                // Custom dial
                try {
                    val file = File(filesDir.toString(), "okdial1.png")
                    if (file.exists()) {
                        // Custom background
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                        val imageView = findViewById<View>(R.id.imgdial) as? ImageView
                        if (imageView != null) {
                            imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                            imageView.setImageResource(android.R.color.transparent)
                            imageView.setImageBitmap(bitmap)
                            // The drawLayer result replaces the file bitmap set on the line above,
                            // so the layer output is what stays shown.
                            imageView.setImageBitmap(drawLayer(this, 0f, 3, 6))
                        }
                        // Same for the dialog's dial, if there is one
                        val dialDialog = dialDialog
                        if (dialDialog != null) {
                            val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                            if (dlgImageView != null) {
                                dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                                dlgImageView.setImageResource(android.R.color.transparent)
                                // The dialog's dial uses the same call as the main dial except for
                                // the last argument, 7 instead of 6.
                                dlgImageView.setImageBitmap(drawLayer(this, 0f, 3, 7))
                            }
                        }
                    } else {
                        // Default background
                        val imageView = findViewById<View>(R.id.imgdial) as? ImageView
                        if (imageView != null) {
                            imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                            imageView.setImageResource(android.R.color.transparent)
                            imageView.setBackgroundResource(getDrawableId(this, "whitedial"))
                        }
                        // Default background for the dialog's dial, if there is one
                        val dialDialog = dialDialog
                        if (dialDialog != null) {
                            val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                            if (dlgImageView != null) {
                                dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                                dlgImageView.setImageResource(android.R.color.transparent)
                                dlgImageView.setBackgroundResource(getDrawableId(this, "whitedial"))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure while loading the custom dial is only logged, and the views may
                    // stay cleared.
                    e.printStackTrace()
                }
            } else {
                // Black dial for modes 1 and 2
                val imageView = findViewById<View>(R.id.imgdial) as? ImageView
                // Set here so the dialog's dial below gets the same black drawable; every other
                // branch leaves it as "whitedial".
                dialDrawable = "blackdial"
                if (imageView != null) {
                    imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                    imageView.setImageResource(android.R.color.transparent)
                    imageView.setBackgroundResource(getDrawableId(this, "blackdial"))
                }
                val dialDialog = dialDialog
                if (dialDialog != null) {
                    val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                    if (dlgImageView != null) {
                        dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                        dlgImageView.setImageResource(android.R.color.transparent)
                        dlgImageView.setBackgroundResource(getDrawableId(this, dialDrawable))
                    }
                }
            }
        } else {
            // White dial for mode 0
            val imageView = findViewById<View>(R.id.imgdial) as? ImageView
            if (imageView != null) {
                imageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                imageView.setImageResource(android.R.color.transparent)
                imageView.setBackgroundResource(getDrawableId(this, "whitedial"))
            }
            val dialDialog = dialDialog
            if (dialDialog != null) {
                val dlgImageView = dialDialog.getBody().findViewById<View>(R.id.imgdial) as? ImageView
                if (dlgImageView != null) {
                    dlgImageView.setBackgroundColor(Color.argb(0, 0, 0, 0))
                    dlgImageView.setImageResource(android.R.color.transparent)
                    dlgImageView.setBackgroundResource(getDrawableId(this, dialDrawable))
                }
            }
        }
        // Dial label
        dateRow?.getLabel()?.setText(settings.getDialName())
    }

    /**
     * Keeps angle picker, seek bar and button in sync with the stored value; marks the bitmap for redraw.
     */
    private fun syncAnglePicker() {
        val picker = anglePicker ?: return
        picker.setValue(settings.getAngle())
        if (angleSeekBar!!.progress != settings.getAngle()) {
            angleSeekBar!!.progress = settings.getAngle()
        }
        anglePanelB!!.setPosition(if (settings.getAngle() <= 0) 25 else 24, 0)
        // Unlike syncModePicker, this marks only the bitmap for redraw, not the picker.
        bitmapInvalid = true
    }

    /**
     * Loads the bitmaps for the clock hands (custom or default).
     */
    private fun loadHandBitmaps() {
        // Hours hand
        if (settings.getHourImageName().isEmpty()) {
            // An empty name uses the built-in hand. A non-empty name loads the fixed file
            // okhours1.png and falls back to the built-in hand when the file is missing.
            analogBitmap = BitmapFactory.decodeResource(resources, R.drawable.okhours_hands)
        } else {
            try {
                var file: File = File(filesDir.toString(), "okhours1.png")
                if (file.exists()) {

                    // Null when the file cannot be decoded.
                    analogBitmap = BitmapFactory.decodeFile(file.absolutePath)
                } else {
                    analogBitmap = BitmapFactory.decodeResource(resources, R.drawable.okhours_hands)
                }
            } catch (e: Exception) {
                // On an exception the previous bitmap is kept.
                e.printStackTrace()
            }
        }

        // Minutes hand
        if (settings.getMinuteImageName().isEmpty()) {
            minuteHandBitmap = BitmapFactory.decodeResource(resources, R.drawable.okminutes_hands)
        } else {
            try {
                var file: File = File(filesDir.toString(), "okminutes1.png")
                if (file.exists()) {
                    minuteHandBitmap = BitmapFactory.decodeFile(file.absolutePath)
                } else {
                    minuteHandBitmap = BitmapFactory.decodeResource(resources, R.drawable.okminutes_hands)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Seconds hand
        if (settings.getSecondImageName().isEmpty()) {
            secondHandBitmap = BitmapFactory.decodeResource(resources, R.drawable.okseconds_hands)
        } else {
            try {

                var file: File = File(filesDir.toString(), "okseconds1.png")
                if (file.exists()) {

                    secondHandBitmap = BitmapFactory.decodeFile(file.absolutePath)
                } else {
                    secondHandBitmap = BitmapFactory.decodeResource(resources, R.drawable.okseconds_hands)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Day hand (fixed)


        dayHandBitmap = BitmapFactory.decodeResource(resources, R.drawable.okday_hands)

        // Date hand (fixed)


        dateHandBitmap = BitmapFactory.decodeResource(resources, R.drawable.okdate_hands)

        // Reloading the hands also reapplies the dial.
        applyDialBackground()
    }

    private fun syncSpeedPicker() {
        val picker = speedPicker ?: return
        picker.setValue(settings.getSpeed())
        if (speedSeekBar!!.progress != settings.getSpeed()) {
            speedSeekBar!!.progress = settings.getSpeed()
        }
        colorSlots!!.setPosition(if (settings.getSpeed() <= 0) 25 else 24, 0)
        // Only when the lock service has a context: the widget refresh flag is set before the
        // notification is reset.
        val lockService = OnLock_Service
        if (lockService.getAppContext() != null) {
            ClockWidgetProvider.setRefreshPending(true)
            lockService.resetNotification(lockService.getAppContext()!!, -2)
        }
    }

    /**
     * These fields are shared by all instances of the activity and outlive any one of them,
     * including the view references.
     */
    companion object {
        private var pickerDirty = false
        private var savedMode = 0
        @SuppressLint("StaticFieldLeak")
        private var previewImage: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var thumbnailImage: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        private var labelRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var titleRow: LabelView? = null
        private var bitmapInvalid = false
        private var savedPosition = 0
        @SuppressLint("StaticFieldLeak")
        private var valueRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var infoRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var dateRow: LabelView? = null
        @SuppressLint("StaticFieldLeak")
        private var backgroundRow: LabelView? = null
        private var savedColor = 0
        private var savedSize = 0
        private var dateHandBitmap: Bitmap? = null
        private var savedStyle = 0
        private var dayHandBitmap: Bitmap? = null
        private var savedOffset = 0
        private var savedAlpha = 0
        /**
         * A single settings object that every picker reads from.
         */
        private val settings = ClockSettings()
        private var dialogTheme = 3
        private var selectedIndex = -1
    }
}
