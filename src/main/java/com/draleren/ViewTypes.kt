package com.draleren

// Other names the pieces use for draleren's nested view/helper classes.
typealias Panel = draleren.KeyButton          // 10/14/31: same fields are KeyButton? elsewhere; Panel(this); 14's API = KeyButton's
typealias IconView = draleren.KeyButton       // 31: get*Control() return fields that are KeyButton? elsewhere; 22 fields unused
typealias SettingsPanel = draleren.KeyButton  // 2: settingsPanel is KeyButton? in 20/22
typealias PreviewPanel = draleren.KeyButton   // 8: 4 companion fields, never used (guess by the "Panel" name)
typealias SettingEntry = draleren.KeyButton   // 3: settingEntries, never used (guess: sits where kt has keyButtons)
typealias Label = draleren.LabelView          // 14: Label(this), textView(), setTextSize()
typealias Row = draleren.LabelView            // 9/10: fontsLabel = LabelView(this), applyTextSize/textView
typealias DisplayView = draleren.LabelView    // kt/12: controlHandlers, which LabelView's init fills
typealias ValuePicker = draleren.PickerView   // 3/7/10/12/14/19/27/31: a NumberPicker; same fields are PickerView in 28/29
typealias WheelPicker = draleren.PickerView   // 9: assigned to NumberPicker (7507)
typealias ProgressBinder = draleren.PickerPair // 12: pickerView is PickerPair in 2/8
typealias StateChange = draleren.CallbackEntry // kt: callbacks is ArrayList<CallbackEntry> in 6/10/24
typealias DialLayer = draleren.BitmapSlot     // 12: getWidgetList() returns bitmapSlots
typealias ButtonTheme = draleren.ThemedEditText // 12: getItemListeners() returns itemListeners (ArrayList<ThemedEditText>)

// Piece 3 writes `label.textSize = f` (4922-5168). LabelView's own textSize is private, and an invisible member
// does not hide an extension, so this property is chosen. It scales the size the same way as setTextSize2.
var draleren.LabelView.textSize: Float get() = label.textSize; set(value) = setTextSizeForWidth(value)
