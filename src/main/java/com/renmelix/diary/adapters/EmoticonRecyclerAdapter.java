package com.renmelix.diary.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.diary.activity.DiaryViewActivity;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.secretdiary.R;

import java.util.List;

/**
 * Emoticons in rows of four, with ad slots between the rows. Each own item is a row index (an
 * Integer): row r shows the drawables emoticon_(4r+1) to emoticon_(4r+4), and a slot past the last
 * emoticon stays empty. A tap sets the current entry's emoticon, marks the entry changed and closes
 * the emoticon popup of the DiaryViewActivity that owns this list.
 */
public class EmoticonRecyclerAdapter extends AdapterWithNative {
    private static final int PER_ROW = 4;

    /**
     * The third argument is not used: the emoticon rows have a single look.
     */
    public EmoticonRecyclerAdapter(Activity activity, List<Object> objectList, boolean unused) {
        super(activity, objectList);
    }

    static class EmoticonRowViewHolder extends RecyclerView.ViewHolder {
        ImageView[] emoticons = new ImageView[PER_ROW];

        EmoticonRowViewHolder(View view) {
            super(view);
            emoticons[0] = view.findViewById(R.id.imgEmoticon1);
            emoticons[1] = view.findViewById(R.id.imgEmoticon2);
            emoticons[2] = view.findViewById(R.id.imgEmoticon3);
            emoticons[3] = view.findViewById(R.id.imgEmoticon4);
        }
    }

    @Override
    protected boolean isOwnItem(Object item) {
        return item instanceof Integer;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoticon_row, parent, false);
        return new EmoticonRowViewHolder(v);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        EmoticonRowViewHolder holder = (EmoticonRowViewHolder) viewHolder;
        int row = (Integer) item;
        for (int i = 0; i < PER_ROW; i++) {
            final String name = "emoticon_" + (row * PER_ROW + i + 1);
            int resId = mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
            ImageView imageView = holder.emoticons[i];
            if (resId == 0) {
                imageView.setImageDrawable(null);
                imageView.setOnClickListener(null);
                imageView.setVisibility(View.INVISIBLE);
                continue;
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDiaryHelper.getInstance().getCurrentDiary().setEmoticon(name);
                    MyDiaryHelper.getInstance().setChanged(true);
                    // The dismissal tells DiaryViewActivity, which then shows the new emoticon.
                    ((DiaryViewActivity) mActivity).emoticonPopupDialog.dismiss();
                }
            });
        }
    }
}
