package com.draleren

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.LongSparseArray
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar

@Suppress("DEPRECATION", "UNCHECKED_CAST", "LocalVariableName")
@SuppressLint("Registered")
class draleren : android.app.Activity() {

    private var count: Int = 0
    private var headerIcon: IconView? = null
    private var total: Int = 0
    private var footerIcon: IconView? = null
    private var index: Int = 0
    private var position: Int = 0
    private var leftIcon: IconView? = null
    private var offset: Int = 0
    private var length: Int = 0
    private var width: Int = 0
    private var rightIcon: IconView? = null
    private var height: Int = 0
    private var topIcon: IconView? = null
    private var size: Int = 0
    private var bottomIcon: IconView? = null
    private var level: Int = 0
    private var centerIcon: IconView? = null
    private var limit: Int = 0
    private var cornerIcon: IconView? = null
    private var step: Int = 0
    private var margin: Int = 0
    private var padding: Int = 0
    private var spacing: Int = 0
    private var gap: Int = 0
    private var delta: Int = 0
    private var mainSeekBar: SeekBar? = null
    private var amount: Int = 0
    private var holder: Holder? = null
    private var sideSeekBar: SeekBar? = null
    private var extraSeekBar: SeekBar? = null
    private var depth: Int = 0
    private var startIcon: IconView? = null
    private var span: Int = 0
    private var valuePicker: ValuePicker? = null
    private var start: Int = 0
    private var endIcon: IconView? = null
    private var scrollView: ScrollView? = null
    private var frontIcon: IconView? = null
    private var imageView: ImageView? = null
    private var backIcon: IconView? = null
    private var upperIcon: IconView? = null
    private var panel: Panel? = null
    private var lowerIcon: IconView? = null
    private var controller: Controller? = null
    private var extraPanel: Panel? = null
    private var backgroundImage: ImageView? = null
    private var innerIcon: IconView? = null
    private var outerIcon: IconView? = null
    private var mainIcon: IconView? = null
    private var end: Int = 0
    private var sideIcon: IconView? = null
    private var edgeIcon: IconView? = null
    private var middleIcon: IconView? = null
    private var minimum: Int = 0
    private var titleIcon: IconView? = null
    private var statusIcon: IconView? = null
    private var maximum: Int = 0
    private val labels: ArrayList<String>

    companion object {

        // Companion state is shared by every instance of this activity for the life of the
        // process.
        private var currentIndex: Int = 0
        private var isEnabled: Boolean = false
        private var isVisible: Boolean = false
        private var isActive: Boolean = false
        private var currentMode: Int = 0
        private var currentLevel: Int = 0
        private var currentOffset: Int = 0
        private var currentPosition: Int = 0
        private val items = ArrayList<Item>()
        private val panels = ArrayList<Panel>()
        private val icons = ArrayList<IconView>()
        private var interval: Int = 150

        // Shows the stored value on the picker, the seek bar and the icon (25 for zero, 24 otherwise).
        private fun syncSecondVolumeControl() {
            if (draleren.pickerView != null) {
                draleren.pickerView!!.value = getSettings().volumeThree
            }
            if (draleren.seekBarX != null) {
                draleren.seekBarX!!.progress = getSettings().volumeThree
            }
            if (draleren.settingsRow != null) {
                draleren.settingsRow!!.setPosition(if (getSettings().volumeThree == 0) 25 else 24, 0)
            }
            draleren.isReady = true
        }

        // Mirrors volumeFour onto its picker, seek bar and panel; views not yet created are
        // skipped, and the panel position is 25 for zero, 24 otherwise.
        private fun syncThirdVolumeControl() {
            if (draleren.volumeFourPicker != null) {
                draleren.volumeFourPicker!!.value = getSettings().volumeFour
            }
            if (draleren.brightnessBar != null) {
                draleren.brightnessBar!!.progress = getSettings().volumeFour
            }
            if (draleren.auxPanel != null) {
                draleren.auxPanel!!.setPosition(if (getSettings().volumeFour == 0) 25 else 24, 0)
            }
            // Set even when every view was null, so it marks that a sync ran, not that a view
            // changed.
            draleren.isReady = true
        }

        // Mirrors volumeTwo onto its picker, seek bar and panel in the same way, with the same 25
        // or 24 position rule.
        private fun syncFirstVolumeControl() {
            if (draleren.numberPicker != null) {
                draleren.numberPicker!!.value = getSettings().volumeTwo
            }
            if (draleren.brightnessSeekBar != null) {
                draleren.brightnessSeekBar!!.progress = getSettings().volumeTwo
            }
            if (draleren.brightnessPanel != null) {
                draleren.brightnessPanel!!.setPosition(if (getSettings().volumeTwo == 0) 25 else 24, 0)
            }
            draleren.isReady = true
        }

        // Mirrors volumeOne onto its picker, seek bar and panel in the same way, with the same 25
        // or 24 position rule.
        private fun syncFourthVolumeControl() {
            if (draleren.numberPicker2 != null) {
                draleren.numberPicker2!!.value = getSettings().volumeOne
            }
            if (draleren.volumeSeekBar != null) {
                draleren.volumeSeekBar!!.progress = getSettings().volumeOne
            }
            if (draleren.topPanel != null) {
                draleren.topPanel!!.setPosition(if (getSettings().volumeOne == 0) 25 else 24, 0)
            }
            draleren.isReady = true
        }

        fun createLayoutParams(height: Int, weight: Int, width: Int): LinearLayout.LayoutParams {
            // Zero height starts from wrap-content in both directions, any other height from
            // match-parent width.
            val parameters = if (height == 0) LinearLayout.LayoutParams(-2, -2) else LinearLayout.LayoutParams(-1, height)
            parameters.setMargins(0, 0, 0, 0)
            parameters.weight = weight.toFloat()
            // A non-positive width falls back to the drag threshold from OnLock_Service.
            if (width > 0) {
                parameters.width = width
            } else {
                parameters.width = com.draleren.OnLock_Service.Companion.getDragThreshold()
            }
            // The height argument is written as given, after the constructor chose its defaults.
            parameters.height = height
            return parameters
        }

        fun hasUsageAccess(context: Context): Boolean {
            // Below API 21 the usage-stats app-op is not checked and access is reported as
            // granted.
            if (Build.VERSION.SDK_INT < 21) {
                return true
            }
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // From API 29 the unsafe variant takes the place of the deprecated checkOpNoThrow;
            // both return a mode instead of throwing.
            val mode = if (Build.VERSION.SDK_INT >= 29) {
                appOps.unsafeCheckOpNoThrow("android:get_usage_stats", Process.myUid(), context.packageName)
            } else {
                appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.packageName)
            }
            // Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode report no access.
            return mode == AppOpsManager.MODE_ALLOWED
        }

        // Only loads settings; it neither checks nor requests usage access.
        public fun ensureUsageAccess(context: Context) {
            draleren.loadSettings(context)
        }

        public fun ensureOverlayPermission(context: Context?) {
            // Throws on a null context.
            draleren.loadLockscreenSettings(context!!)
        }

        fun getStringByName(context: Context, aString: String): String {
            val packageName = context.packageName
            val resId = context.resources.getIdentifier(aString, "string", packageName)
            // getIdentifier returns 0 when no string resource has that name, so a missing name
            // yields an empty result instead of an exception.
            return if (resId <= 0) {
                ""
            } else {
                context.resources.getString(resId)
            }
        }

        public fun getDefaultLauncherPackage(context: Context): String {
            val packageManager: PackageManager = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // Resolves the home activity among default-category matches; throws if nothing
            // resolves.
            return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.packageName
        }

        // Returns the package of the latest matching usage event within the last five minutes.
        fun getForegroundPackage(context: Context): String? {
            // Below API 21 there is no UsageStatsManager, so the top of the running-task list is
            // read instead.
            if (Build.VERSION.SDK_INT < 21) {
                val packageName2: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Throws if the task list is empty or the top task has no activity.
                return packageName2.getRunningTasks(1)[0].topActivity!!.packageName
            }
            val packageName3: UsageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            val time = java.lang.System.currentTimeMillis()
            // The window is 300000 ms, the five minutes before now; older events are not read.
            val events: UsageEvents = packageName3.queryEvents(time - 300000L, time)
            // Keyed by event timestamp, so two matching events with the same timestamp keep only
            // the later-read package.
            val packageName = LongSparseArray<String>()
            // Stays 0 when no event passes R, so the lookup below falls back to its default.
            var timeStamp = 0L
            while (events.hasNextEvent()) {
                // A fresh Event each pass, so the object stored from an earlier pass is never
                // refilled by getNextEvent.
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                if (R(event)) {
                    packageName.put(event.timeStamp, event.packageName)
                    if (event.timeStamp > timeStamp) {
                        timeStamp = event.timeStamp
                    }
                }
            }
            // Returns the default passed here when nothing matched in the window.
            return packageName.get(timeStamp, "")
        }

        public fun getDrawableId(context: Context, sDrawableName: String): Int {
            // Returns 0 when no drawable has that name; callers must check before using the id.
            return context.resources.getIdentifier(sDrawableName, "drawable", context.packageName)
        }

        fun setFlagOne(value: Boolean) {
            draleren.keyboardVisible = value
        }

        fun setFlagTwo(value: Boolean) {
            draleren.pendingFlag = value
        }

        fun setValueTwo(value: Int) {
            draleren.pendingMode = value
        }

        fun setValueOne(value: Int) {
            draleren.visibleCount = value
        }

        fun setValueThree(value: Int) {
            draleren.minuteStyle = value
        }

        fun setValueFour(value: Int) {
            draleren.secondStyle = value
        }

        fun setValueFive(value: Int) {
            draleren.bgSetting = value
        }

        fun setValueSix(value: Int) {
            draleren.pendingSize = value
        }

        fun setValueSeven(value: Int) {
            draleren.horizontalValue = value
        }

        fun setValueEight(value: Int) {
            draleren.verticalValue = value
        }

        fun setLevelOne(value: Int) {
            draleren.selectedIndex = value
        }

        fun getPrimaryControl(): IconView? {
            return draleren.dialogAnchor
        }

        fun getSecondaryControl(): IconView? {
            return draleren.analogPanel
        }

        fun getTertiaryControl(): IconView? {
            return draleren.digitalPanel
        }

        fun isOptionOne(): Boolean {
            return draleren.isSliderSyncedFirst
        }

        fun isOptionTwo(): Boolean {
            return draleren.isSliderSyncedSecond
        }

        fun getSettings(): Settings2 {
            return draleren.settings
        }

        fun getOffsetTwo(): Int {
            return draleren.noSelection
        }

        fun getOffsetOne(): Int {
            return draleren.defaultSlot
        }

        fun getLevelOne(): Int {
            return draleren.fontSize
        }

        fun getLevelTwo(): Int {
            return draleren.keyAlpha
        }

        fun getLevelThree(): Int {
            return draleren.dialAlpha
        }

        fun getLevelSix(): Int {
            return draleren.handsStyle
        }

        fun getLevelFour(): Int {
            return draleren.hourStyle
        }

        fun getLevelFive(): Int {
            return draleren.dialStyle
        }
    }

}
