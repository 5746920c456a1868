/*
 * Gives draleren's nested classes KeyButton, LabelView, PickerView, PickerPair, TextBitmapEntry,
 * BitmapSlot and ThemedEditText further names. It also adds a textSize property on LabelView that
 * reads the inner label's size and writes through setScaledTextSize.
 */
package com.draleren

// Other names the code uses for draleren's nested view and helper classes.
typealias Panel = draleren.KeyButton
/**
 * A typealias adds no new type, so Panel, IconView, SettingsPanel, PreviewPanel and SettingEntry
 * are all the same class and can be passed in place of one another.
 */
typealias IconView = draleren.KeyButton
typealias SettingsPanel = draleren.KeyButton
typealias PreviewPanel = draleren.KeyButton
typealias SettingEntry = draleren.KeyButton
typealias Label = draleren.LabelView
typealias Row = draleren.LabelView
typealias DisplayView = draleren.LabelView
typealias ValuePicker = draleren.PickerView
typealias WheelPicker = draleren.PickerView
typealias ProgressBinder = draleren.PickerPair
typealias StateChange = draleren.TextBitmapEntry
typealias DialLayer = draleren.BitmapSlot
typealias ButtonTheme = draleren.ThemedEditText

// `label.textSize = f` scales the size the same way as setTextSize2. LabelView's own textSize is private, and a
// member that cannot be seen does not hide an extension, so this property is the one chosen.
var draleren.LabelView.textSize: Float
    get() = label.textSize
    set(value) = setScaledTextSize(value)
