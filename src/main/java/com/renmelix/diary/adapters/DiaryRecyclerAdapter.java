package com.renmelix.diary.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.diary.UIApplication;
import com.renmelix.diary.activity.DiaryViewActivity;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Diary entries (MyDiary items) with ad slots between them. A row shows the entry's emoticon,
 * title and, when showDate is set, its date. A tap opens the entry in DiaryViewActivity as the
 * one being edited.
 */
public class DiaryRecyclerAdapter extends AdapterWithNative {
    /**
     * Day without a leading zero, full month name in the device locale, four-digit year.
     */
    private static final String DATE_FORMAT = "d MMMM yyyy";

    private final boolean mShowDate;

    public DiaryRecyclerAdapter(Activity activity, List<Object> objectList, boolean showDate) {
        super(activity, objectList);
        mShowDate = showDate;
    }

    static class DiaryViewHolder extends RecyclerView.ViewHolder {
        ImageView imgEmoticon;
        TextView txtTitle;
        TextView txtDate;

        DiaryViewHolder(View view) {
            super(view);
            imgEmoticon = view.findViewById(R.id.imgEmoticon);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }

    @Override
    protected boolean isOwnItem(Object item) {
        return item instanceof MyDiary;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diary_entry, parent, false);
        DiaryViewHolder holder = new DiaryViewHolder(v);
        holder.txtTitle.setTypeface(Constants.getInstance().getFont1Light());
        holder.txtDate.setTypeface(Constants.getInstance().getFont2Regular());
        holder.txtTitle.setTextColor(mActivity.getResources().getColor(R.color.calendarColorPink));
        holder.txtDate.setTextColor(mActivity.getResources().getColor(R.color.calendarColorPurple));
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        DiaryViewHolder holder = (DiaryViewHolder) viewHolder;
        final MyDiary diary = (MyDiary) item;

        // The emoticon is stored as a drawable name; an unknown name gives 0 and no image.
        holder.imgEmoticon.setImageResource(mActivity.getResources()
                .getIdentifier(diary.getEmoticon(), "drawable", mActivity.getPackageName()));
        holder.txtTitle.setText(diary.getTitle());
        if (mShowDate) {
            holder.txtDate.setVisibility(View.VISIBLE);
            holder.txtDate.setText(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(diary.getDate()));
        } else {
            holder.txtDate.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor takes the entry and the editing flag from the helper, as the intent
                // carries no extras. Setting the entry clears the changed flag.
                MyDiaryHelper.getInstance().setCurrentDiary(diary);
                MyDiaryHelper.getInstance().isUserEditing = true;
                UIApplication.isBack = true;
                mActivity.startActivity(new Intent(mActivity, DiaryViewActivity.class));
            }
        });
    }
}
