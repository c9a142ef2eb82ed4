/*
 * Shows the current diary's images in a full-screen horizontal pager that opens at the index given
 * by the "photo_num" extra. The page listener keeps position in step with the visible page, so
 * delete removes that image from the shared current diary and flags it as changed before closing.
 * isBack reruns MyDiaryHelper.checkPhotos and, when it returns true, shows an error toast and
 * refreshes the pager.
 */
package com.renmelix.diary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.adapters.PhotosViewRecyclerAdapter;
import com.renmelix.diary.customComponents.CustomScrollListener;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.secretdiary.R;

public class PhotoViewActivity extends MasterActivity implements View.OnClickListener {
    RecyclerViewPager photoPager;
    ImageView btnClose, btnDelete;
    /**
     * Index into the current diary's image list; it starts from the intent extra and follows page
     * changes.
     */
    int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        btnClose = findViewById(R.id.btnClose);
        btnDelete = findViewById(R.id.btnDelete);

        btnClose.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // The intent must carry extras; Bundle.getInt returns 0 when "photo_num" is missing, so
        // the first image is shown.
        position = getIntent().getExtras().getInt("photo_num");

        photoPager = findViewById(R.id.recyclerViewPager);

        PhotosViewRecyclerAdapter photosViewRecyclerAdapter = new PhotosViewRecyclerAdapter(this, MyDiaryHelper.getInstance().getCurrentDiary().getImages());
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoPager.setLayoutManager(layout);
        photoPager.setPadding(0, 0, 0, 0);
        photoPager.setAdapter(photosViewRecyclerAdapter);
        photoPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                position = newPosition;
            }
        });

        photoPager.addOnScrollListener(new CustomScrollListener());
        photoPager.scrollToPosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                UIApplication.isBack = true;
                finish();
                break;
            case R.id.btnDelete:
                //deleting file
                MyDiaryHelper.getInstance().getCurrentDiary().getImages().remove(position);
                MyDiaryHelper.getInstance().setChanged(true);

                UIApplication.isBack = true;
                finish();
                break;
        }
    }

    @Override
    public void isBack() {
        super.isBack();
        // The pager is refreshed only when checkPhotos returns true, together with the
        // photo_deleted_error toast.
        boolean result = MyDiaryHelper.getInstance().checkPhotos();

        if (result) {
            Toast.makeText(this, R.string.photo_deleted_error, Toast.LENGTH_SHORT).show();
            photoPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        finish();
    }
}
