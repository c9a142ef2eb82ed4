/*
 * Shows the current diary entry as a styled card and lets the user export that card as a bitmap,
 * either to the gallery or to a sharing target. The card includes the title, text, date, emoticon,
 * background and up to two framed photos. The string resource shareScreenType picks both the
 * layout and the share UI: "1" is a horizontal list, "2" a vertical list that slides in and out,
 * "3" a popup dialog and "4" a side drawer. onCreate reads the entry from the MyDiaryHelper
 * singleton and then calls the display methods. Tapping a photo opens ChoosePhotoActivity, and the
 * returned index flows through onActivityResult into setPhotos, which redraws the photos. shareVia
 * turns on shareCL's drawing cache to capture the card, and the save and share callbacks turn it
 * off again.
 */
package com.renmelix.diary.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.adapters.SocialMediaRecyclerAdapter;
import com.renmelix.diary.customComponents.BlurPopupDialog;
import com.renmelix.diary.customComponents.HomeAlertPopupDialog;
import com.renmelix.diary.customComponents.SharePopupDialog;
import com.renmelix.diary.helpers.ExifUtil;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.helpers.SaveHelper;
import com.renmelix.diary.helpers.share.ShareManager;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;
import com.renmelix.diary.utils.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ShareActivity extends MasterActivity implements View.OnClickListener ,
 									BlurPopupDialog.IBlurDialogAction, ShareManager.IShareTaskStatus,
									SaveHelper.ISaveHelperInterface {

    /**
     * Request code for ChoosePhotoActivity. onActivityResult acts only on results carrying it, and
     * the home button also passes it (10) to setResult when leaving without unsaved changes.
     */
    private static final int CHOOSE_PICTURE_REQ_CODE = 10;
    ConstraintLayout shareCL, rootCL;
    RecyclerView recyclerView;
    DrawerLayout drawerLayout;

    MyDiary myDiary;
    SaveHelper saveHelper;
    /**
     * Indices into myDiary.getImages() for the two photo slots. They start at 0 and 1, so the two
     * slots show different images until the user picks otherwise.
     */
    int photo1Num = 0, photo2Num = 1;
    /**
     * Remembers which slot was tapped. The chosen index comes back later in onActivityResult, and
     * setPhotos needs this flag to know which index field to update.
     */
    boolean settingFirstPhoto;

    HomeAlertPopupDialog homeAlertPopupDialog;
    SharePopupDialog sharePopupDialog;
    ImageView imgPhoto1, imgPhoto2;

    private static final String DATE_FORMAT = "MMMM d, yyyy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout depends on the shareScreenType resource. Types 2 and 3 share one layout, and
        // only type 4 looks up drawerLayout, so the field stays null for the other types.
        switch (getString(R.string.shareScreenType)){
            case "1":
                setContentView(R.layout.activity_share1);
                break;
            case "2":
                setContentView(R.layout.activity_share23);
                break;
            case "3":
                setContentView(R.layout.activity_share23);
                break;
            case "4":
                setContentView(R.layout.activity_share4);
                drawerLayout = findViewById(R.id.drawerLayout);
                break;
        }

        // The entry comes from the helper singleton, not from the intent. It must be non-null here
        // because getImages() is called on it a few lines below.
        myDiary = MyDiaryHelper.getInstance().getCurrentDiary();
        // SaveHelper is given this activity, which implements ISaveHelperInterface, the interface
        // whose saveStart, saveFinish and saveFailed are overridden below.
        saveHelper = new SaveHelper(this);

        shareCL = findViewById(R.id.shareCL);
        rootCL = findViewById(R.id.rootCL);
        recyclerView = findViewById(R.id.recycler);
        ImageView btnBack = findViewById(R.id.btnBack);
        ImageView btnHome = findViewById(R.id.btnHome);
        ImageView btnShare = findViewById(R.id.btnShare);

        btnBack.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        //////////////////Photos
        imgPhoto1 = findViewById(R.id.imgPhoto1);
        imgPhoto2 = findViewById(R.id.imgPhoto2);

        // A slot becomes clickable and tilted only when enough images exist. With one image only
        // the first slot shows, at 355 degrees (tilted 5 degrees the other way); with two or more
        // the second also shows, at 5 degrees. Unused slots are made INVISIBLE, so they keep their
        // layout space.
        if(myDiary.getImages().size() > 0){
            imgPhoto1.setOnClickListener(this);
            imgPhoto1.setRotation(355);

        }else imgPhoto1.setVisibility(View.INVISIBLE);

        if(myDiary.getImages().size() > 1) {
            imgPhoto2.setOnClickListener(this);
            imgPhoto2.setRotation(5);
        }else imgPhoto2.setVisibility(View.INVISIBLE);

        homeAlertPopupDialog = new HomeAlertPopupDialog(this, R.layout.popup_dialog_alert_home, 0.3f);
        homeAlertPopupDialog.setOnBlurDialogDismissedEvent(this);

        // displaySocialMedias must run during onCreate because it creates sharePopupDialog for
        // type 3 and the drawer listener for type 4, and onClick relies on both later.
        displayText();
        displayPhotos();
        displayEmoticon();
        displaySocialMedias();
        displayTextBackground();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnBack:
                // Every exit path and every child-activity launch in this class sets
                // UIApplication.isBack before leaving.
                UIApplication.isBack = true;
                finish();
                break;

            case R.id.btnShare:

                // The share button's behaviour depends on the screen type. Type 1 has no case
                // here, so the button does nothing on that layout.
                switch (getString(R.string.shareScreenType)){

                    case "2":

                        // Toggles the list with 500 ms slides. On slide-in the list becomes
                        // visible at animation start, so the slide is seen. On slide-out it is
                        // hidden only at animation end, so the whole slide plays first.
                        if(recyclerView.getVisibility() == View.INVISIBLE){

                            YoYo.with(Techniques.SlideInDown).duration(500).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                            }).playOn(recyclerView);

                        }
                        else {

                            YoYo.with(Techniques.SlideOutUp).duration(500).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    recyclerView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                            }).playOn(recyclerView);

                        }
                        break;

                    case "3":

                        // The isShowing check stops repeated taps from showing the dialog twice.
                        // sharePopupDialog exists only for type 3, because displaySocialMedias
                        // creates it only in that case.
                        if(!sharePopupDialog.isShowing())sharePopupDialog.show();

                        break;

                    case "4":
                        // Opens the drawer from the end edge. The listener set in
                        // displaySocialMedias shifts rootCL while it slides.
                        drawerLayout.openDrawer(Gravity.END, true);
                        break;

                }
                break;

            case R.id.btnHome:

                // If the entry has unsaved changes and the alert is not already open, the alert is
                // shown instead of leaving. In every other case, including changes with the alert
                // already showing, the activity finishes with result code 10.
                if (MyDiaryHelper.getInstance().isChanged() && !homeAlertPopupDialog.isShowing()) {

                    homeAlertPopupDialog.show();

                } else {
                    setResult(CHOOSE_PICTURE_REQ_CODE);
                    UIApplication.isBack = true;
                    finish();
                }
                break;

            case R.id.imgPhoto1:

                // The current index is passed as "selected" to the chooser. The answer returns in
                // onActivityResult and lands in slot 1 because of this flag.
                settingFirstPhoto = true;

                UIApplication.isBack = true;
                startActivityForResult(new Intent(ShareActivity.this, ChoosePhotoActivity.class)
                        .putExtra("selected", photo1Num), CHOOSE_PICTURE_REQ_CODE);
                break;

            case R.id.imgPhoto2:

                settingFirstPhoto = false;

                UIApplication.isBack = true;
                startActivityForResult(new Intent(ShareActivity.this, ChoosePhotoActivity.class)
                        .putExtra("selected", photo2Num), CHOOSE_PICTURE_REQ_CODE);
                break;
        }
    }

    /**
     * Title and content use the entry's own font file from assets/font/, while the date and the
     * share label use the app's font2. The entry's font colour is stored as a hex string without
     * '#', so "#" is added before Color.parseColor; a malformed value makes parseColor throw
     * IllegalArgumentException.
     */
    private void displayText(){

        TextView txtTitle = findViewById(R.id.txtTitle); // title
        TextView txtContent = findViewById(R.id.txtContent); // text
        TextView txtDate = findViewById(R.id.txtDate); //date
        TextView txtShare = findViewById(R.id.txtShare);

        txtTitle.setText(myDiary.getTitle());
        txtContent.setText(myDiary.getText());

        // The date is formatted with the pattern in DATE_FORMAT and the device locale: full month
        // name, day without zero padding, a comma, then the four-digit year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(myDiary.getDate());

        txtDate.setText(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(calendar.getTime()));

        txtTitle.setTypeface(Typeface.createFromAsset(
                getAssets(),
                "font/" + myDiary.getFontName()));

        txtContent.setTypeface(Typeface.createFromAsset(
                getAssets(),
                "font/" + myDiary.getFontName()));

        txtDate.setTypeface(Constants.getInstance().getFont2Regular());
        txtShare.setTypeface(Constants.getInstance().getFont2Regular());

        txtTitle.setTextColor(getResources().getColor(R.color.calendarColorPink));
        txtContent.setTextColor(Color.parseColor("#" + myDiary.getFontColor()));
        txtDate.setTextColor(Color.parseColor("#" + myDiary.getFontColor()));
        txtShare.setTextColor(getResources().getColor(R.color.share_title));

        // Only the type 4 layout contains txtShareDrawer, so it is looked up just in that case.
        if(getString(R.string.shareScreenType).equals("4")){

            TextView shareDrawer = findViewById(R.id.txtShareDrawer);
            shareDrawer.setTypeface(Constants.getInstance().getFont2Regular());
            shareDrawer.setTextColor(getResources().getColor(R.color.calendarColorWhite));

        }

    }

    /**
     * Public so that setPhotos can redraw after a new choice. For each slot the image at that
     * slot's index is decoded sampled toward 300x300, rotated using the same source's EXIF data,
     * then masked and framed. Both indices must lie within the image list; slot 2 is drawn only
     * when there are at least two images.
     */
    public void displayPhotos() {
        if (!myDiary.getImages().isEmpty()) {
            if(myDiary.getImages().size() > 0){
                imgPhoto1.setImageBitmap(ImageHelper.getMaskedPhoto(getResources(),
                        ExifUtil.rotateBitmap(myDiary.getImages().get(photo1Num),
                                ImageHelper.decodeSampledBitmapFromResource(myDiary.getImages().get(photo1Num), 300, 300)),
                        R.drawable.share_image_frame, R.drawable.share_image_mask));
            }

            if(myDiary.getImages().size() > 1){
                imgPhoto2.setImageBitmap(ImageHelper.getMaskedPhoto(getResources(),
                        ExifUtil.rotateBitmap(myDiary.getImages().get(photo2Num),
                                ImageHelper.decodeSampledBitmapFromResource(myDiary.getImages().get(photo2Num), 300, 300)),
                        R.drawable.share_image_frame, R.drawable.share_image_mask));
            }
        }
    }

    private void displayEmoticon(){
        ImageView imgEmoticon = findViewById(R.id.imgEmoticon);
        // The emoticon is looked up as a drawable by the name stored in the entry. getIdentifier
        // returns 0 when no drawable has that name.
        int resId = getResources().getIdentifier(myDiary.getEmoticon(), "drawable", this.getPackageName());
        imgEmoticon.setImageResource(resId);
    }

    private void displaySocialMedias(){

        // The list holds app package names plus two keywords, "Gallery" and "system_share", which
        // shareVia handles specially. Every screen type passes this same list to its adapter or
        // dialog.
        ArrayList<String> socialMedias = new ArrayList<String>();
        socialMedias.add("com.facebook.katana");
        socialMedias.add("com.instagram.android");
        socialMedias.add("com.twitter.android");
        socialMedias.add("com.whatsapp");
        socialMedias.add("com.facebook.orca");
        socialMedias.add("com.viber.voip");
        socialMedias.add("com.skype.raider");
        socialMedias.add("Gallery");
        socialMedias.add("system_share");

        switch (getString(R.string.shareScreenType)){
            case "1":

                recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
                recyclerView.hasFixedSize();
                recyclerView.setAdapter(new SocialMediaRecyclerAdapter
                        (this, socialMedias));

                break;

            case "2":

                recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
                recyclerView.hasFixedSize();
                recyclerView.setAdapter(new SocialMediaRecyclerAdapter
                        (this, socialMedias));

                break;

            case "3":

                // Type 3 uses no recycler. The list goes into a popup dialog, which reports its
                // dismissal back here through IBlurDialogAction.
                sharePopupDialog = new SharePopupDialog(this, R.layout.popup_dialog_share, 0.4f, socialMedias);
                sharePopupDialog.setOnBlurDialogDismissedEvent(this);
                break;

            case "4":

                RecyclerView recycler2 = findViewById(R.id.recycler2);
                recycler2.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
                recycler2.hasFixedSize();
                recycler2.setAdapter(new SocialMediaRecyclerAdapter(this, socialMedias));

                // slideOffset grows from 0 when closed to 1 when open. rootCL is moved left by
                // offset times the drawer width, so at 0.5 with a 300 px drawer the content sits
                // at -150 px, as if pushed by the drawer.
                drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        rootCL.setTranslationX(slideOffset * -drawerView.getWidth());
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {

                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {

                    }
                });

                break;
        }

    }

    public void displayTextBackground() {

        ConstraintLayout shareCL = findViewById(R.id.shareCL);
        // The background drawable is found by name, "text_bg_" followed by the entry's number; for
        // example, number 3 gives text_bg_3.
        int imgTextBackground = getResources().getIdentifier("text_bg_" + myDiary.getTextBackgroundNumber(), "drawable", this.getPackageName());

        shareCL.setBackground( ContextCompat.getDrawable(this.getApplicationContext(), imgTextBackground));

    }

    @Override
    public void saveStart() {}

    /**
     * Turns off the drawing cache that shareVia turned on, once the gallery save has finished.
     */
    @Override
    public void saveFinish(String imagePath) {

        Toast.makeText(this, "Saved in gallery!", Toast.LENGTH_SHORT).show();
        shareCL.setDrawingCacheEnabled(false);
    }

    @Override
    public void saveFailed() {
        Toast.makeText(this, "Failed to save! Please try again.", Toast.LENGTH_SHORT).show();
        shareCL.setDrawingCacheEnabled(false);
    }

    /**
     * Captures shareCL through its drawing cache, which stays enabled until a save or share
     * callback disables it. A name equal to "Gallery" (ignoring case) goes to SaveHelper. Any
     * other name first initialises the ShareManager singleton with this activity, the bitmap and
     * empty strings. Then "system_share" uses the share call without a target, and any other name
     * is passed as the target package.
     */
    public void shareVia(String name){

        shareCL.setDrawingCacheEnabled(true);
        Bitmap image = shareCL.getDrawingCache();

        if(name.equalsIgnoreCase("Gallery")){
            saveHelper.save(image);
        }
        else {
            ShareManager.getInstance().initShareManager(this,image,"", "", "");
            if(name.equalsIgnoreCase("system_share")){
                ShareManager.getInstance().shareViaSocialNetworks();
            }
            else {
                ShareManager.getInstance().shareViaSocialNetworks(name);
            }
        }

    }

    /**
     * A message is shown only when sharing failed, but the drawing cache is released in both
     * outcomes.
     */
    @Override
    public void onShareTaskFinished(boolean isSuccess, String msg) {

        if(!isSuccess)Toast.makeText(ShareActivity.this, msg, Toast.LENGTH_SHORT).show();

        shareCL.setDrawingCacheEnabled(false);
    }

    /**
     * Public exit path that finishes with RESULT_OK, unlike the home button's direct exit, which
     * passes code 10. It dismisses the alert before finishing.
     */
    public void saveAndCloseAlert(){

        setResult(RESULT_OK);
        homeAlertPopupDialog.dismiss();

        UIApplication.isBack = true;
        finish();
    }

    @Override
    public void onBlurDialogDismissed(BlurPopupDialog blurPopupDialog) {}

    /**
     * Stores the chosen index in the slot picked by settingFirstPhoto, then redraws both slots
     * from the current indices.
     */
    public void setPhotos(int pos){

        if(settingFirstPhoto) photo1Num = pos;
        else photo2Num = pos;

        displayPhotos();
    }

    /**
     * Runs the parent's isBack handling, then also calls onResume on the ShareManager singleton.
     */
    @Override
    public void isBack(){
        super.isBack();

        ShareManager.getInstance().onResume();

    }

    /**
     * Back exits at once: it skips the unsaved-changes check done by the home button and sets no
     * result.
     */
    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a confirmed choice changes a photo; a cancelled chooser leaves both indices as they
        // were. If "selected" is missing, index 0 is used.
        if (requestCode == CHOOSE_PICTURE_REQ_CODE && resultCode == RESULT_OK) {
           setPhotos(data.getIntExtra("selected", 0));
        }

    }

}
