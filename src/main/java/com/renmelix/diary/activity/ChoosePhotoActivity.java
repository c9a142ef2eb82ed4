/*
 * Shows the current diary's images in a picker view and returns the tapped photo to the caller.
 * The returned value is the photo's id, sent as the "selected" extra with RESULT_OK; back returns
 * RESULT_CANCELED. The incoming "selected" extra is a different kind of value: an index into the
 * diary's image list, used to preselect an item. The gallery is set up 50 ms after onCreate, and
 * onStart refreshes it. A banner ad follows the activity's lifecycle.
 */
package com.renmelix.diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lanbetec.PickConfig;
import com.lanbetec.adapter.ThumbPhotoAdapter;
import com.lanbetec.model.Photo;
import com.lanbetec.views.CustomPickPhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmelix.diary.MasterAppCompatActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;

public class ChoosePhotoActivity extends MasterAppCompatActivity implements ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter {

    private AdView adView;

    CustomPickPhotoView customGallery;
    MyDiary myDiary;

    int selectedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);
        myDiary = MyDiaryHelper.getInstance().getCurrentDiary();
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Defaults to 0, so without the extra the first image is preselected; the value must be a
        // valid index into the diary's image list.
        selectedImage = getIntent().getIntExtra("selected",0);

        customGallery = findViewById(R.id.customImagePickerView);

        // Setup is posted to run later instead of inline, so it happens only after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupGallery();
            }
        }, 50);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        customGallery.refreshAll();
    }

    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    @Override
    public void itemClick(Object item) {
        // Taps on anything other than a Photo are ignored and keep the picker open.
        if (item instanceof Photo) {
            UIApplication.isBack = true;
            // Sends the Photo's id, not a list index, even though the key matches the incoming
            // index extra.
            Intent returnIntent = new Intent().putExtra("selected", ((Photo) item).getId());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    private void setupGallery() {
        customGallery.setProgressSetter(ChoosePhotoActivity.this);
        customGallery.setup(CustomPickPhotoView.TYPE.CUSTOM_IMAGES, myDiary.getImages(), 0, 4, PickConfig.MODE_MULTIP_PICK, 0, true, -1, -1, 0, 7, 2);
        // Reads the images again through MyDiaryHelper rather than from the myDiary field captured
        // in onCreate; both refer to the same list unless the current diary changes in between.
        customGallery.select(MyDiaryHelper.getInstance().getCurrentDiary().getImages().get(selectedImage));
    }

    @Override
    public void itemSelected(Object item) {

    }

    @Override
    public void itemDeselected(Object item) {

    }

    @Override
    public void startProgressBar() {

    }

    @Override
    public void stopProgressBar() {

    }

    @Override
    public void itemMaxReached(Object item) {

    }

    @Override
    public void itemNumOverflow(Object item) {

    }

    @Override
    public void itemSingleClicked(Object item) {

    }

    @Override
    public void allSelectedFromGallery() {

    }

    @Override
    public void dataReady() {

    }

    @Override
    public void allSelectedFromResources() {

    }

    @Override
    public void allSelected() {

    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }
}
