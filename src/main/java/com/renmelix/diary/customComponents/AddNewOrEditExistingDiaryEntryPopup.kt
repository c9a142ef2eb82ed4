/*
 * Shows a blurred popup for one picked date that lists that date's existing diary entries and lets
 * the user start a new one, handing it to DiaryViewActivity through the shared MyDiaryHelper
 * singleton.
 */
package com.renmelix.diary.customComponents

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmelix.diary.UIApplication
import com.renmelix.diary.activity.DiaryViewActivity
import com.renmelix.diary.adapters.DiaryRecyclerAdapter
import com.renmelix.diary.helpers.MyDiaryHelper
import com.renmelix.diary.models.MyDiary
import com.renmelix.diary.secretdiary.R
import java.util.ArrayList
import java.util.Date

class AddNewOrEditExistingDiaryEntryPopup(val activity: Activity, val pickedDate: Date) :
    BlurPopupDialog(activity, R.layout.popup_add_new_or_edit_existing_diary_entry) {
    private var mObjectList =
        ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutAndListeners()
    }

    private fun setLayoutAndListeners() {
        findViewById<TextView>(R.id.txtViewAddNew).setOnClickListener {
            val myDiary = MyDiary()
            myDiary.date = pickedDate
            // The intent carries no extras, so the new diary and the editing flag reach the editor
            // only through the singleton and must be set before startActivity.
            MyDiaryHelper.getInstance().currentDiary = myDiary
            MyDiaryHelper.getInstance().isUserEditing = false
            UIApplication.isBack = true
            val intent = Intent(activity, DiaryViewActivity::class.java) //Move to diary editor
            activity.startActivity(intent)
            dismiss()
        }
        //Get all the entries that match the date clicked
        mObjectList.addAll((MyDiaryHelper.getInstance().myDiaries.clone() as ArrayList<MyDiary>).filter { it.date == pickedDate })
        val adapter = DiaryRecyclerAdapter(activity, mObjectList, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
}
