/*
 * Lets the user pick one of ten text background colours in a blurred popup, tracking the choice as
 * a number string from "1" to "10". Each swatch is tinted with its colour resource and, when
 * clicked, shows its own selection marker while hiding the previous one. onCreate wires the
 * swatches first and then marks the starting colour, so currentlySelectedView is set before any
 * click reaches colorClicked. The result stays in textBackgroundColorNumber, changeHasBeenMade and
 * hasUserClickedApply.
 */
package com.renmelix.diary.customComponents

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renmelix.diary.secretdiary.R

class ChangeTextBackgroundPopup(val activity: Activity, var textBackgroundColorNumber: String) :
    BlurPopupDialog(activity, R.layout.popup_change_text_background) {
    private lateinit var currentlySelectedView: ImageView
    /**
     * Set once a different colour is clicked and never cleared: starting at "2", clicking "5" and
     * then "2" leaves it true although the number is back to "2".
     */
    var changeHasBeenMade = false
    /**
     * Only the Apply click sets this; any other way the dialog gets closed leaves it false.
     */
    var hasUserClickedApply = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutAndListeners()
        setCurrentlyPickedColor(textBackgroundColorNumber)
    }

    private fun setLayoutAndListeners() {
        findViewById<TextView>(R.id.txtViewApply).setOnClickListener {
            hasUserClickedApply = true
            dismiss()
        }

        // SRC_IN paints the colour resource only inside the swatch image's opaque pixels, so each
        // swatch keeps its shape but shows its colour.
        findViewById<ImageView>(R.id.imgViewColor1).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor1
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor2).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor2
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor3).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor3
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor4).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor4
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor5).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor5
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor6).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor6
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor7).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor7
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor8).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor8
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor9).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor9
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.imgViewColor10).setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.textBackgroundColor10
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )


        // Each swatch passes its own marker view and the same number that setCurrentlyPickedColor
        // puts into the marker's id name, so both ways of selecting stay in step.
        findViewById<ImageView>(R.id.imgViewColor1).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected1)
            colorClicked(view, "1")
        }

        findViewById<ImageView>(R.id.imgViewColor2).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected2)
            colorClicked(view, "2")
        }

        findViewById<ImageView>(R.id.imgViewColor3).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected3)
            colorClicked(view, "3")
        }

        findViewById<ImageView>(R.id.imgViewColor4).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected4)
            colorClicked(view, "4")
        }

        findViewById<ImageView>(R.id.imgViewColor5).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected5)
            colorClicked(view, "5")
        }

        findViewById<ImageView>(R.id.imgViewColor6).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected6)
            colorClicked(view, "6")
        }

        findViewById<ImageView>(R.id.imgViewColor7).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected7)
            colorClicked(view, "7")
        }

        findViewById<ImageView>(R.id.imgViewColor8).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected8)
            colorClicked(view, "8")
        }

        findViewById<ImageView>(R.id.imgViewColor9).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected9)
            colorClicked(view, "9")
        }

        findViewById<ImageView>(R.id.imgViewColor10).setOnClickListener {
            val view = findViewById<ImageView>(R.id.imgViewColorSelected10)
            colorClicked(view, "10")
        }
    }

    /**
     * Builds the marker id by name, so "3" gives imgViewColorSelected3, and looks it up with
     * getIdentifier; a number with no such id gives 0 and no view. It only shows the new marker
     * and does not hide an earlier one, so calling it again while another marker is visible leaves
     * both showing.
     */
    fun setCurrentlyPickedColor(textBackgroundPickedNumber: String) {
        textBackgroundColorNumber = textBackgroundPickedNumber
        val imageViewName = "imgViewColorSelected$textBackgroundColorNumber"
        val resID =
            activity.resources.getIdentifier(imageViewName, "id", context.packageName)
        currentlySelectedView = findViewById(resID)
        currentlySelectedView.visibility = View.VISIBLE
    }

    /**
     * Clicking the colour already chosen does nothing, so it never sets changeHasBeenMade.
     * Otherwise the old marker is hidden before currentlySelectedView moves to the new one;
     * swapping these steps would hide the marker just shown.
     */
    private fun colorClicked(imgViewColorSelected: ImageView, colorNumber: String) {
        if (textBackgroundColorNumber != colorNumber) {
            changeHasBeenMade = true
            // INVISIBLE rather than GONE keeps the marker's space, so the swatch layout does not
            // shift.
            currentlySelectedView.visibility = View.INVISIBLE
            imgViewColorSelected.visibility = View.VISIBLE
            currentlySelectedView = imgViewColorSelected
            textBackgroundColorNumber = colorNumber
        }
    }
}
