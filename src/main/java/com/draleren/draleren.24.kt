package com.draleren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

@SuppressLint("Registered")
class draleren : Activity() {

    private val padding = 48
    private val label = ""

    /**
     * Shared by every instance of the activity. The lateinit views throw
     * UninitializedPropertyAccessException if a getter reads them before they are assigned. They
     * keep the views of whichever instance assigned them last.
     */
    companion object {
        private val settings = Settings2()
        private val callbacks = ArrayList<CallbackEntry>()
        private val bitmapSlots = ArrayList<BitmapSlot>()
        private val controlHandlers = ArrayList<LabelView>()
        private var panelCount = 0
        private var lastSecondValue = -1
        private var bgSetting = 0
        private var keyAlpha = 0
        private var pickerDirty = false
        private lateinit var pickerView2 : PickerView
        private var unitSize = 150
        @SuppressLint("StaticFieldLeak")
        private lateinit var brightnessBar2 : SeekBar
        @SuppressLint("StaticFieldLeak") private lateinit var backgroundLabel : LabelView
        @SuppressLint("StaticFieldLeak") private lateinit var bgTexturePreview : ImageView
        @SuppressLint("StaticFieldLeak") private lateinit var colorSwatch2 : ImageView
        @SuppressLint("StaticFieldLeak") private lateinit var fontSizeLabel : LabelView
        @SuppressLint("StaticFieldLeak") private lateinit var fnRow : LabelView
        @SuppressLint("StaticFieldLeak") private lateinit var buttonColorIcon : ImageView
        @SuppressLint("StaticFieldLeak") private lateinit var colorSwatch20 : ImageView
        @SuppressLint("StaticFieldLeak") private lateinit var colorSwatch21 : ImageView
        @SuppressLint("StaticFieldLeak") private lateinit var colorSwatch22 : ImageView
        @SuppressLint("StaticFieldLeak") private lateinit var backgroundColorIcon : ImageView
        @SuppressLint("StaticFieldLeak") private lateinit var settingsRow : KeyButton
        @SuppressLint("StaticFieldLeak") private lateinit var alphaBar : SeekBar
        fun getSettingsRow(): KeyButton {return settingsRow}
        fun getKeyAlpha(): Int{return keyAlpha}
        fun updateKeyboard(m : draleren) { m.showStyleDialog()}
        fun getPickerView(): PickerView {return pickerView2}
        fun setKeyboardVisible(visible : Boolean) { pickerDirty = visible}
        fun getPanelCount(): Int{return panelCount}
        fun getBrightnessBar(): SeekBar {return brightnessBar2}
        fun getKeyTextIcon(): ImageView {return colorSwatch21}
        fun getDialAlpha(): Int{return bgSetting}
        fun setSelectedIndex(position : Int){ lastSecondValue = position}
    }

    /**
     * Each instance adds itself to the shared list at construction, after its first styling.
     */
    class ThemedEditText(context: Context) {
        val editText = EditText(context)

        init {
            applyStyle()
            draleren.getThemedEditTexts().add(this)
        }

        fun applyStyle() {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
            editText.setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
            // Dark text on a bright color, light text otherwise
            if (settings.getColors()[17] + settings.getColors()[18] + settings.getColors()[19] > 384)
                editText.setTextColor(Color.BLACK)
            else
                editText.setTextColor(Color.WHITE)
        }
    }

    private lateinit var contentRow : KeyButton
    private lateinit var cellRow : KeyButton
    private lateinit var buttonRowCell : KeyButton
    private var cellSize2 = 0
    private lateinit var buttonCancel : KeyButton
    private lateinit var buttonN1 : KeyButton
    private lateinit var backgroundRow : KeyButton
    private var anchor = 0
    private lateinit var keyColorSetting : KeyButton
    private lateinit var analogTransparencySetting : KeyButton
    private lateinit var fnTextRow : KeyButton
    private lateinit var dayofweekSetting : KeyButton
    private lateinit var swatchRow : KeyButton
    private lateinit var previewRow : KeyButton
    private lateinit var customSecondsSetting : KeyButton
    private lateinit var analogPosYSetting : KeyButton
    private lateinit var amPanel : KeyButton
    private lateinit var alarmDialog : KeyButton
    private var backgroundAlpha = 0
    private var currentValue = 0
    private var panelState = 0
    private lateinit var clockPicker : PickerView
    private var buttonGap = 0
    private lateinit var buttonP1 : KeyButton
    private lateinit var buttonS1: KeyButton
    private lateinit var buttonR1: KeyButton
    private var downloadDir : File? = null
    private var filesDir : File? = null
    private lateinit var buttonThemeAlt : ThemedEditText



    private fun exportThemeImages() {
        //Theme name entered by the user
        val pref = buttonThemeAlt.editText.text.toString()
        callSavePreference(getExportDir(this).path, buttonThemeAlt.editText.text.toString() + "." + label, true)

        //Export background texture data if any
        var lengthName = settings.getBackgroundName().length
        if (lengthName> 0) {
            var bgTextureFile = File(getFilesDir().toString(), "okbg1.png")
            if (bgTextureFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_" + pref + "_okbg1.png")
                    if (!fileCopy.exists())
                        // An earlier export with the same theme name is reused as the target
                        // instead of being created again.
                        fileCopy.createNewFile()
                    copyFile(bgTextureFile, fileCopy)
                } catch (e: IOException) {
                    // A failed copy is only logged. The remaining images are still exported, and
                    // the success message is still shown.
                    e.printStackTrace()
                }
        }
        lengthName = settings.getHourImageName().length
        if (lengthName> 0) {
            var bgTextureFile = File(getFilesDir().toString(), "okhours1.png")
            if (bgTextureFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_" + pref + "_okhours1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(bgTextureFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }
        lengthName = settings.getMinuteImageName().length
        if (lengthName> 0) {
            var bgTextureFile = File(getFilesDir().toString(), "okminutes1.png")
            if (bgTextureFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_"+pref+"_okminutes1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(bgTextureFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }
        lengthName = settings.getSecondImageName().length
        if (lengthName> 0) {
            var bgTextureFile = File(getFilesDir().toString(), "okseconds1.png")
            if (bgTextureFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_"+pref+"_okseconds1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(bgTextureFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }
        // The dial image is copied for every dial type except 0 and 1.
        if (settings.getDialType() != 0 && settings.getDialType()!=1) {
            var bgTextureFile = File(getFilesDir().toString(), "okdial1.png")
            if (bgTextureFile.exists())
                try {
                    var fileCopy = File(getExportDir(this).path, "alwaysclock_"+pref+"_okdial1.png")
                    if (!fileCopy.exists())
                        fileCopy.createNewFile()
                    copyFile(bgTextureFile, fileCopy)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }

        //Inform user
        showToast(getStringResource("Exportsuccessful"))
    }

    private fun handleLaunchIntent()
    {
        //Leave if no intent is stored
        var intent = getIntent()?:return

        //Leave if the intent carries no extras
        if (intent.extras == null) return
        // The null check above ensures extras is present here.
        var thisBundle = intent.extras!!

        //Set up notification for widget
        if (thisBundle.getBoolean("addNotification", false))
            // The flag defaults to false, so an intent without it leaves the notification
            // untouched.
            ClockWidgetProvider.setNotification(this, true)

        //Obtain preference unique id
        var id = thisBundle.getString("Uniqid")
    }

    /**
     * use closes both streams even when copyTo throws, including the input stream passed in by the
     * caller.
     */
    fun File.copyInputStreamToFile(inputStream: InputStream) {
        inputStream.use { input ->
            this.outputStream().use { fileOut ->
                input.copyTo(fileOut)
            }
        }
    }

    /**
     * Extracts every entry of the archive into the internal files folder. It returns false on any
     * exception, and entries written before the failure stay on disk. It returns true only after
     * the last entry has been read.
     */
    fun unzipBackup(fis : InputStream): Boolean {
        val targetDirectory = getFilesDir().toString() + "/"
        try {
            val zis = ZipInputStream(BufferedInputStream(fis))
            val buffer = ByteArray(1024)
            // Resolved target folder, entries must stay inside it
            val targetCanonical = File(targetDirectory).canonicalPath + "/"
            while (true) {
                val ze = zis.nextEntry ?: break

                val fileName = ze.name
                if (ze.isDirectory) {
                    File(targetDirectory + fileName).mkdirs()
                    continue
                }
                val newFile = File(targetDirectory, fileName)
                val canonicalPath = newFile.canonicalPath
                // An entry whose resolved path leaves the target folder, such as ../x, is skipped
                // without writing anything; closeEntry below still reads past its data, so the
                // next entry lines up.
                if (canonicalPath.startsWith(targetCanonical)) {
                    if (!newFile.exists()) newFile.createNewFile()
                    val fos = FileOutputStream(newFile)
                    // Copies the current entry in chunks of up to 1024 bytes. read gives -1 at the
                    // end of this entry, not the end of the archive.
                    while (true) {
                        val count = zis.read(buffer)
                        if (count == -1) break
                        fos.write(buffer, 0, count)
                    }
                    fos.close()
                }
                zis.closeEntry()
            }
            // Closing the zip stream also closes fis and the buffered stream wrapped around it.
            zis.close()
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun zipFiles(_files : ArrayList<String>, zipFileName : String) {
        val dest = getAppFilesDir(this).path.toString()
        val zipFile = File(dest, zipFileName)
        // FileOutputStream truncates an existing file of this name, so an earlier archive is
        // replaced rather than appended to.
        if (!zipFile.exists()) zipFile.createNewFile()
        val fileOutputStream = FileOutputStream(zipFile)
        val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
        val zipOutputStream = ZipOutputStream(bufferedOutputStream)
        val data = ByteArray(1024)
        for (i in 0 until _files.size) {
            val fi = FileInputStream(_files[i])
            val origin = BufferedInputStream(fi, 1024)
            // The entry name drops everything up to and including the first '/'. For example,
            // /data/x/a.png becomes data/x/a.png and dir/a.png becomes a.png. A path with no '/'
            // keeps its full name, since indexOf gives -1 and substring starts at 0.
            val zipEntry = ZipEntry(_files[i].substring(_files[i].indexOf("/") + 1))
            var entryAdded = true
            try {
                // putNextEntry throws for a name already added, such as two paths that shorten to
                // the same entry name. The file's bytes are then left out, but its input stream is
                // still closed.
                zipOutputStream.putNextEntry(zipEntry)
            } catch (e: Exception)
            {
                // Skip the content of an entry that could not be added
                entryAdded = false
            }
            if (entryAdded) {
                var count: Int
                while (origin.read(data, 0, 1024).also { count = it } != -1) {
                    zipOutputStream.write(data, 0, count)
                }
            }
            origin.close()
        }
        // Closing writes the archive's central directory; the archive is not readable until this
        // call completes.
        zipOutputStream.close()
    }

    fun getExportDir(context: Context): File
    {
        if (downloadDir == null) {
            val absoluteFile =
                    Environment.getExternalStorageDirectory()
            val rootpath = absoluteFile.absolutePath.toString()
            // File collapses the doubled slashes, so this resolves to <root>/download. The value
            // is cached on the instance after the first call.
            downloadDir = File("$rootpath//download//")
        }
        return downloadDir!!
    }

    fun getAppFilesDir(context: Context): File
    {
        if (filesDir == null) {
            val absoluteFile = context.getExternalFilesDir(null)
            // getExternalFilesDir gives null when shared storage is unavailable, and the !! then
            // throws.
            val rootpath = absoluteFile!!.absolutePath.toString()
            filesDir = File("$rootpath//")
        }
        return filesDir!!
    }

    fun buildSettingsLayout() : Boolean {
        //Prevents from building same layout again
        if (::dayofweekSetting.isInitialized) return false

        //Create button
        buttonN1 = KeyButton(this)
        buttonN1.makeTransparent()

        //Create background and box elements

        var largeContainer = KeyButton(this)

        var colorLabelR = LabelView(this)
        swatchRow = KeyButton(this)

        largeContainer.makeTransparent()

        var txt = getStringResource("keyboardcolor")
        colorLabelR.setTextSize2(textSizeFor(txt.length).toFloat())
        colorLabelR.label.setText(txt)
        colorLabelR.label.setGravity(Gravity.CENTER)
        buttonN1.setOrientation(LinearLayout.VERTICAL)
        buttonN1.addLabel(colorLabelR, createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth()))
        buttonN1.addChildNotClickable(
            largeContainer,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth()),
            true
        )

        swatchRow.getContainer().setOnClickListener {
            // Each click flips the setting and sets the position that matches the new state, so
            // the two stay in step.
            if (settings.isPickerOn()) {settings.setPickerOn(false); swatchRow.setPosition(25,0); }
            else {settings.setPickerOn(true); swatchRow.setPosition(24,0); }
        }
        var mine1 = KeyButton(this)
        var mine2 = KeyButton(this)
        mine1.makeTransparent()
        mine2.makeTransparent()
        // The third arguments of the two spacers and the swatch add up to about the screen width.
        // With a width of 1080 and unitSize 150, that is 75 + 2 * 502 = 1079, one short because of
        // integer division.
        largeContainer.addChildNotClickable(mine1, createLayoutParams(unitSize / 2, 1, (OnLock_Service.getScreenWidth()-(unitSize/2))/2), true)
        largeContainer.addChild(
            swatchRow,
            createLayoutParams(unitSize / 2, 1, unitSize/2)
        )
        largeContainer.addChildNotClickable(mine2, createLayoutParams(unitSize / 2, 1, (OnLock_Service.getScreenWidth()-(unitSize/2))/2), true)
        analogTransparencySetting.addChildNotClickable( buttonN1,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()), false)


        //Create color input  -- Button color
        colorLabelR = LabelView(this)
        txt = getStringResource("Buttoncolor")
        colorLabelR.setTextSize2(textSizeFor(txt.length).toFloat())
        colorLabelR.label.setText(txt)
        colorLabelR.label.setGravity(Gravity.CENTER)
        buttonColorIcon = ImageView(this)
        buttonRowCell = KeyButton(this)
        var tempLabelRow = KeyButton(this)
        // Each color row passes its own index to setPickerColor: 16, 17, 20, 21 and 22 in this
        // method.
        buttonRowCell.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,16)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            colorLabelR,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(buttonColorIcon, createLayoutParams(unitSize/2, 1, unitSize/2))
        buttonRowCell.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(
            buttonRowCell,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false
        )

        //Create color input  -- background
        var colorLabelBack = LabelView(this)
        txt = getStringResource("Backgroundcolor")
        colorLabelBack.setTextSize2(textSizeFor(txt.length).toFloat())
        colorLabelBack.label.setText(txt)
        colorLabelBack.label.setGravity(Gravity.CENTER)
        backgroundColorIcon = ImageView(this)
        backgroundRow = KeyButton(this)
        tempLabelRow = KeyButton(this)
        backgroundRow.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,17)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            colorLabelBack,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(backgroundColorIcon, createLayoutParams(unitSize/2, 1, unitSize/2))
        backgroundRow.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(backgroundRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)


        //Create color input  -- FN button color
        var fnColorLabel = LabelView(this)
        txt = getStringResource("fncolor")
        fnColorLabel.setTextSize2(textSizeFor(txt.length).toFloat())
        fnColorLabel.label.setText(txt)
        fnColorLabel.label.setGravity(Gravity.CENTER)
        colorSwatch20 = ImageView(this)
        dayofweekSetting = KeyButton(this)
        tempLabelRow = KeyButton(this)
        dayofweekSetting.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,20)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            fnColorLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(colorSwatch20, createLayoutParams(unitSize/2, 1, unitSize/2))
        dayofweekSetting.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(dayofweekSetting,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)



        //Create color input  -- key text color
        var keyColorLabel = LabelView(this)
        txt = getStringResource("keytextcolor")
        keyColorLabel.setTextSize2(textSizeFor(txt.length).toFloat())
        keyColorLabel.label.setText(txt)
        keyColorLabel.label.setGravity(Gravity.CENTER)
        colorSwatch21 = ImageView(this)
        keyColorSetting = KeyButton(this)
        tempLabelRow = KeyButton(this)
        keyColorSetting.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,21)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            keyColorLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(colorSwatch21, createLayoutParams(unitSize/2, 1, unitSize/2))
        keyColorSetting.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(keyColorSetting,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)


        //Create color input  -- FN text color
        var fnTextLabel = LabelView(this)
        txt = getStringResource("fntextcolor")
        fnTextLabel.setTextSize2(textSizeFor(txt.length).toFloat())
        fnTextLabel.label.setText(txt)
        fnTextLabel.label.setGravity(Gravity.CENTER)
        colorSwatch22 = ImageView(this)
        fnTextRow = KeyButton(this)
        tempLabelRow = KeyButton(this)
        fnTextRow.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPickerColor(this@draleren,22)
            }
        })
        tempLabelRow.setOrientation(LinearLayout.VERTICAL)
        tempLabelRow.addLabel(
            fnTextLabel,
            createLayoutParams(unitSize / 2, 1, OnLock_Service.getScreenWidth())
        )
        tempLabelRow.getBody().addView(colorSwatch22, createLayoutParams(unitSize/2, 1, unitSize/2))
        fnTextRow.addChildNotClickable(
            tempLabelRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            true
        )
        analogTransparencySetting.addChildNotClickable(fnTextRow,
            createLayoutParams(unitSize, 1, OnLock_Service.getScreenWidth()),
            false)




        // Called last, so these calls run only after every swatch and icon view above has been
        // created.
        applyTheme()
        applyColorSwatches()



        return true
    }

}
