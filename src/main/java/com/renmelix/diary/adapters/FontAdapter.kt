/*
 * Lists font asset names as rows labelled "Font style N", each row drawn in its own typeface, and
 * highlights the row whose name equals currentlySelectedFont. When a row is clicked, the font is
 * reported to the listener. The highlight then moves by recolouring the previously remembered
 * TextView and the clicked one directly, without notifying the adapter of any change.
 */
package com.renmelix.diary.adapters

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renmelix.diary.secretdiary.R

class FontAdapter(
    val activity: Activity,
    private val arrayListOfFonts: List<String>,
    currentFont: String,
    private var listener: UserPickedFont
) : RecyclerView.Adapter<FontAdapter.MyViewHolder>() {

    interface UserPickedFont {
        fun onUserPickedFont(fontName: String)
    }

    // Used to keep track of the currently selected view so we
    // can make changes to it.
    var currentlySelectedFont: String = currentFont
    /**
     * Null until a row matching the selection is bound or a row is clicked. A click uses it to
     * reset the old highlight to the regular colour.
     */
    var currentlySelectedView: TextView? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtViewFont: TextView = view.findViewById(R.id.txtViewFont)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_font, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val fontName = arrayListOfFonts[position]
        // Labels count from 1, so position 0 shows "Font style 1".
        val positionToShow = position + 1 // discard 0
        holder.txtViewFont.text = "Font style $positionToShow"

        // Both branches set a colour because holders are recycled and could still carry the
        // highlight from a font bound earlier.
        if (fontName == currentlySelectedFont) {
            holder.txtViewFont.setTextColor(ContextCompat.getColor(activity, R.color.selectedFontColor))
            currentlySelectedView = holder.txtViewFont
        } else {
            holder.txtViewFont.setTextColor(ContextCompat.getColor(activity, R.color.regularFontColor))
        }

        // Loads the typeface from assets/font/ on every bind, so each list entry must be a file
        // name under that folder, extension included.
        holder.txtViewFont.typeface = Typeface.createFromAsset(activity.assets, "font/$fontName")
        holder.txtViewFont.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is told first, and the highlight is moved afterwards.
                listener.onUserPickedFont(fontName)

                currentlySelectedView?.setTextColor(ContextCompat.getColor(activity, R.color.regularFontColor))
                currentlySelectedFont = fontName
                holder.txtViewFont.setTextColor(ContextCompat.getColor(activity, R.color.selectedFontColor))
                currentlySelectedView = holder.txtViewFont
            }
        })
    }

    override fun getItemCount(): Int {
        return arrayListOfFonts.size
    }
}
