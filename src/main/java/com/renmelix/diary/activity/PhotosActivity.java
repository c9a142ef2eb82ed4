/*
 * Shows the current diary's images in a custom picker grid and sends taps on a photo to a
 * full-screen viewer. init wires both buttons, reads the current diary from the MyDiaryHelper
 * singleton and hands that diary's image list to the gallery view in setupGallery. Every path here
 * that leaves the screen or starts another activity first sets the static UIApplication.isBack
 * flag. A banner ad is loaded in onCreate, and its pause, resume and destroy follow the activity's
 * lifecycle.
 */
package com.renmelix.diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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

public class PhotosActivity extends MasterAppCompatActivity implements View.OnClickListener, ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter{
    ImageView btnBack, btnAdd;
    CustomPickPhotoView customGallery;
    /**
     * Captured once in init; isBack later checks its image count, so it must be the same diary the
     * gallery was built from.
     */
    MyDiary myDiary;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        init();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void init(){
        btnBack = findViewById(R.id.btnBack);
        btnAdd = findViewById(R.id.btnAdd);
        btnBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        myDiary = MyDiaryHelper.getInstance().getCurrentDiary();
        customGallery = findViewById(R.id.customImagePickerView);
        // setupGallery reads both customGallery and myDiary, so it must stay after both
        // assignments.
        setupGallery();
    }


    @Override
    public void onClick(View view) {
        // Back closes only this screen, while Add opens GalleryActivity above it; both raise the
        // shared flag first.
        switch (view.getId()){
            case R.id.btnBack:
                UIApplication.isBack = true;
                this.finish();
                break;
            case R.id.btnAdd:
                //open gallery or take pic
                UIApplication.isBack = true;
                Intent intent = new Intent(PhotosActivity.this, GalleryActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void isBack() {
        // After the base hook runs, a true result from checkPhotos shows the photo-deleted toast.
        // The grid is then refreshed while the diary still has images, and the screen closes when
        // its image list is empty.
        super.isBack();
        if (MyDiaryHelper.getInstance().checkPhotos()){
            Toast.makeText(this, R.string.photo_deleted_error, Toast.LENGTH_SHORT).show();
        }
        if (myDiary.getImages().size() > 0) {
            customGallery.refreshAll();
        } else {
            UIApplication.isBack = true;
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        this.finish();
    }

    @Override
    public void startProgressBar() {

    }

    @Override
    public void stopProgressBar() {

    }

    @Override
    public void dataReady() {

    }

    @Override
    public void itemClick(Object item) {
        // Only Photo items open the viewer, and the photo's id travels under the "photo_num"
        // extra.
        if (item instanceof Photo){
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putExtra("photo_num", ((Photo)item).getId());
            UIApplication.isBack=true;
            startActivity(intent);
        }
    }

    @Override
    public void itemNumOverflow(Object item) {
        // Handled the same as itemClick: an overflow item that is a Photo still opens the viewer.
        if (item instanceof Photo){
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putExtra("photo_num", ((Photo)item).getId());
            UIApplication.isBack=true;
            startActivity(intent);
        }
    }

    @Override
    public void allSelected() {

    }

    @Override
    public void allSelectedFromGallery() {

    }

    @Override
    public void allSelectedFromResources() {

    }

    //setup Custom Gallery
    private void setupGallery(){
        customGallery.setProgressSetter(this);

        // Passes the diary's own image list in multi-pick mode, after this activity was attached
        // as the progress setter.
        customGallery.setup(CustomPickPhotoView.TYPE.CUSTOM_IMAGES, myDiary.getImages(),
                0, 4,
                PickConfig.MODE_MULTIP_PICK, 0, true,-1, -1, 0, 7, 2);
    }

    @Override
    public void itemSingleClicked(Object item) {

    }

    @Override
    public void itemMaxReached(Object item) {

    }

    @Override
    public void itemSelected(Object item) {

    }

    @Override
    public void itemDeselected(Object item) {

    }

    /**
     * The banner is resumed after the base onResume, and it is paused and destroyed before the
     * base calls, so the ad view stays in step with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }
}
