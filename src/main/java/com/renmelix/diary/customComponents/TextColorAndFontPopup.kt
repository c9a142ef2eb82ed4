/*
 * Lets the user pick a text colour with a colour picker and a font from the files in the app's
 * font assets folder, both in one blurred popup. The picker listener and the font adapter's
 * callback each update textColor or textFont only when the new value differs, and then set the
 * matching changed flag; hasUserClickedApply is set only by Apply. When the dialog stops, the
 * picker state is saved through ColorPickerPreferenceManager under the preference name set in
 * onCreate.
 */
package com.renmelix.diary.customComponents

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmelix.diary.adapters.FontAdapter
import com.renmelix.diary.secretdiary.R
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.skydoves.colorpickerview.preference.ColorPickerPreferenceManager

class TextColorAndFontPopup(val activity: Activity, var textColor: String, var textFont: String) :
    BlurPopupDialog(activity, R.layout.popup_text_color_and_font) {
    var isColorChanged = false
    var isFontChanged = false
    var hasUserClickedApply = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Text Color
        val colorPickerView = findViewById<ColorPickerView>(R.id.colorPickerView)
        // onStop saves the picker state through ColorPickerPreferenceManager under this name.
        colorPickerView.setPreferenceName("MyColorPicker")
        setLayoutAndListeners()

        // Lists the file names in the font assets folder; the !! throws if list returns null, and
        // an empty folder gives an empty font list.
        val fontList = activity.assets.list("font")!!.asList()
        val userPickedFontIface: FontAdapter.UserPickedFont = object : FontAdapter.UserPickedFont {
            override fun onUserPickedFont(fontName: String) {
                // The flag stays true once set, even if the user later goes back to the starting
                // font.
                if (textFont != fontName) {
                    isFontChanged = true
                    textFont = fontName
                }
            }
        }
        fontList.let {
            FontAdapter(activity, fontList, textFont, userPickedFontIface).let {
                findViewById<RecyclerView>(R.id.recyclerViewFonts).layoutManager = LinearLayoutManager(activity)
                findViewById<RecyclerView>(R.id.recyclerViewFonts).adapter = it
            }
        }
        findViewById<RecyclerView>(R.id.recyclerViewFonts).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    private fun setLayoutAndListeners() {
        findViewById<ColorPickerView>(R.id.colorPickerView).setColorListener(object : ColorEnvelopeListener {
                override fun onColorSelected(envelope: ColorEnvelope, fromUser: Boolean) {
                    // Only a colour the user picked counts: the picker also reports one by itself
                    // when it is laid out or restored.
                    if (fromUser && textColor != envelope.hexCode) {
                        textColor = envelope.hexCode
                        isColorChanged = true
                    }
                }
            })
        //Apply Button
        findViewById<AutoScaleTextView>(R.id.txtViewApply).setOnClickListener {
            hasUserClickedApply = true
            dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        //Saving the picker data (the last selected color)
        ColorPickerPreferenceManager.getInstance(context)
            .saveColorPickerData(findViewById<ColorPickerView>(R.id.colorPickerView))
    }

}
