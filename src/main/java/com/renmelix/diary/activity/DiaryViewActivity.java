/*
 * Shows the diary entry held by the shared diary helper for editing, and lets the user save,
 * delete, share, attach photos and restyle its text. onCreate picks one of two layouts from a
 * string resource and sends every button to onClick. It fills the fields from the current diary
 * and keeps its title and text as the baseline for spotting edits. Style changes are written
 * straight into the diary object and raise the helper's changed flag; leaving with that flag set
 * shows a save prompt instead of closing. Finishing after a save, a delete or the save prompt
 * sometimes goes through an interstitial ad whose close handler finishes the activity.
 */
package com.renmelix.diary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.customComponents.BlurPopupDialog;
import com.renmelix.diary.customComponents.ChangeTextBackgroundPopup;
import com.renmelix.diary.customComponents.EmoticonPopupDialog;
import com.renmelix.diary.customComponents.LostAlertPopupDialog;
import com.renmelix.diary.customComponents.SaveAlertPopupDialog;
import com.renmelix.diary.customComponents.TextColorAndFontPopup;
import com.renmelix.diary.helpers.ExifUtil;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.helpers.SoftKeyboardStateWatcher;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;
import com.renmelix.diary.utils.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class DiaryViewActivity extends MasterActivity implements View.OnClickListener, BlurPopupDialog.IBlurDialogAction {

    /**
     * Set by deleteDiary and read in onBlurDialogDismissed, so the next dialog dismissal after a
     * delete closes this screen.
     */
    boolean deleted = false;

    /**
     * Layout params of guideTextTop, read once in onCreate and then changed in place to move the
     * guide when the soft keyboard opens or closes.
     */
    ConstraintLayout.LayoutParams params;
    ConstraintLayout dateCL, titleCL, contentCL;
    Guideline guideTextTop;
    /**
     * Guide position for the chosen layout (0.2 or 0.15), restored when the keyboard closes.
     */
    float guidePercent;

    EditText txtTitle;
    EditText txtContent;
    TextView txtDate;
    ImageView btnEmoticon;
    ImageView btnDiaryBackground;
    ImageView btnCustomizeText;
    ImageView btnPhotos;
    public EmoticonPopupDialog emoticonPopupDialog;
    LostAlertPopupDialog lostAlertPopupDialog;

    MyDiary myDiary;

    /**
     * Title and text as they were when displayed, the baseline that checkIfDiaryIsChanged compares
     * the edit fields against.
     */
    String oldText;
    String oldTitle;

    private AdView adView;
    /**
     * Loaded once in onCreate; its onAdClosed handler is what finishes the activity when the ad is
     * shown.
     */
    private InterstitialAd mFinishInterstitialAd;

    /**
     * Reset to false when this screen gets the isBack callback and after any blur dialog is
     * dismissed.
     */
    boolean working = false;

    SaveAlertPopupDialog saveAlertPopupDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource value "1" or "2" picks both the layout and the guide percent that suits it.
        switch (getString(R.string.singleDiaryScreenType)) {
            case "1":
                guidePercent = 0.2f;
                setContentView(R.layout.activity_diary_view1);
                break;
            case "2":
                guidePercent = 0.15f;
                setContentView(R.layout.activity_diary_view2);
                break;
        }

        // Starts loading the finish ad early so it has a chance to be ready by the time the user
        // saves or leaves.
        loadInterstitialAndSetListeners();
        dateCL = findViewById(R.id.dateCL);
        titleCL = findViewById(R.id.titleCL);
        contentCL = findViewById(R.id.contentCL);
        guideTextTop = findViewById(R.id.guideTextTop);
        params = (ConstraintLayout.LayoutParams) guideTextTop.getLayoutParams();

        ImageView btnBack = findViewById(R.id.btnBack);
        ImageView btnDelete = findViewById(R.id.btnDelete);
        ImageView btnSave = findViewById(R.id.btnSave);
        ImageView btnShare = findViewById(R.id.btnShare);
        btnEmoticon = findViewById(R.id.btnEmoticon);
        btnPhotos = findViewById(R.id.btnPhotos);
        btnDiaryBackground = findViewById(R.id.btnDiaryBackground);
        btnCustomizeText = findViewById(R.id.btnCustomizeText);
        txtTitle = findViewById(R.id.txtTitle);
        txtContent = findViewById(R.id.txtContent);
        txtDate = findViewById(R.id.txtDate);
        // The title and content typefaces and the content colour set here are replaced by setFont
        // and setTextColor below; the date font and the title colour stay.
        txtTitle.setTypeface(Constants.getInstance().getFont1Light());
        txtContent.setTypeface(Constants.getInstance().getFont2Regular());
        txtDate.setTypeface(Constants.getInstance().getFont1Light());
        txtTitle.setTextColor(getResources().getColor(R.color.calendarColorPink));
        txtContent.setTextColor(getResources().getColor(R.color.calendarColorPurple));
        txtDate.setTextColor(getResources().getColor(R.color.calendarColorWhite));


        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnEmoticon.setOnClickListener(this);
        btnPhotos.setOnClickListener(this);
        btnDiaryBackground.setOnClickListener(this);
        btnCustomizeText.setOnClickListener(this);

        // All three dialogs report their dismissal to onBlurDialogDismissed, which decides whether
        // to finish the screen or redraw the emoticon.
        lostAlertPopupDialog = new LostAlertPopupDialog(this, R.layout.popup_dialog_alert_lost, 0.3f);
        saveAlertPopupDialog = new SaveAlertPopupDialog(this, R.layout.popup_dialog_alert_save, 0.3f);
        emoticonPopupDialog = new EmoticonPopupDialog(this, R.layout.popup_dialog_emoticon, 0.3f);

        lostAlertPopupDialog.setOnBlurDialogDismissedEvent(this);
        saveAlertPopupDialog.setOnBlurDialogDismissedEvent(this);
        emoticonPopupDialog.setOnBlurDialogDismissedEvent(this);
        // The helper's current diary object; the popups and saveDiary write into this object
        // directly.
        myDiary = MyDiaryHelper.getInstance().getCurrentDiary();

        // displayTexts must run first because it records oldTitle and oldText before anything can
        // compare against them.
        displayTexts();
        displayDate();
        displayEmoticon();
        setTextBackground(myDiary.getTextBackgroundNumber());
        setFont();
        setTextColor();
        // When the keyboard opens while the content field has focus, the date and title rows are
        // hidden and the guide moves up to 13% so the content gets more room.
        final SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(contentCL);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (txtContent.hasFocus()) {
                    dateCL.setVisibility(View.GONE);
                    titleCL.setVisibility(View.GONE);
                    params.guidePercent = 0.13f;
                    guideTextTop.setLayoutParams(params);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Closing restores both rows and the layout's own guide percent, whichever field
                // had focus.
                dateCL.setVisibility(View.VISIBLE);
                titleCL.setVisibility(View.VISIBLE);
                params.guidePercent = guidePercent;
                guideTextTop.setLayoutParams(params);
            }
        });
        // Banner ad; onResume, onPause and onDestroy pass the lifecycle on to it.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Add a title or text change to the flag before it is read below.
                checkIfDiaryIsChanged();
                UIApplication.isBack = true;
                // With the flag set, the save prompt's dismissal then drives the exit through
                // onBlurDialogDismissed.
                if (MyDiaryHelper.getInstance().isChanged() && !saveAlertPopupDialog.isShowing()) {
                    saveAlertPopupDialog.show();
                } else {
                    UIApplication.isBack = true;
                    // Calls the superclass directly, so this class's onBackPressed override and
                    // its change check are not run a second time.
                    super.onBackPressed();
                }
                break;
            case R.id.btnDelete:
                if (!lostAlertPopupDialog.isShowing()) {
                    lostAlertPopupDialog.show();
                }
                break;
            case R.id.btnSave:
                saveDiary();

                // nextInt(100) gives 0 to 99, so with a rate resource of 30 the values 0 to 29 try
                // the ad, about 30% of saves. If the ad is not loaded yet the screen just
                // finishes.
                if (new Random().nextInt(100) < this.getResources().getInteger(R.integer.frequencyRateOfFinishInterstitialShowingUp)) {
                    if (mFinishInterstitialAd.isLoaded()) {
                        mFinishInterstitialAd.show();
                    } else {
                        UIApplication.isBack = true;
                        finish();
                    }
                } else {
                    UIApplication.isBack = true;
                    finish();
                }

                break;
            case R.id.btnShare:
                // Copies the edited title and text into the diary before the share screen reads
                // the current diary.
                myDiary.setText(txtContent.getText().toString());
                myDiary.setTitle(txtTitle.getText().toString());
                // The changed flag is read before setCurrentDiary and written back after it, so
                // the call cannot alter the flag from before the share.
                boolean isChanged = MyDiaryHelper.getInstance().isChanged();
                MyDiaryHelper.getInstance().setCurrentDiary(myDiary);
                MyDiaryHelper.getInstance().setChanged(isChanged);
                checkIfDiaryIsChanged();
                UIApplication.isBack = true;
                Intent shareIntent = new Intent(this, ShareActivity.class);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(shareIntent, 100);
                break;
            case R.id.btnEmoticon:
                if (!emoticonPopupDialog.isShowing()) {
                    emoticonPopupDialog.show();
                }
                break;
            case R.id.btnPhotos:
                UIApplication.isBack = true;
                Intent intentp;
                // With images already attached, the photo list is opened; otherwise the gallery
                // picker is opened.
                if (!myDiary.getImages().isEmpty()) {
                    intentp = new Intent(this, PhotosActivity.class);
                    startActivity(intentp);
                } else {
                    intentp = new Intent(this, GalleryActivity.class);
                    startActivity(intentp);
                }

                break;
            case R.id.btnDiaryBackground:
                final ChangeTextBackgroundPopup changeTextBackgroundPopup = new ChangeTextBackgroundPopup(this, myDiary.getTextBackgroundNumber());
                changeTextBackgroundPopup.show();
                changeTextBackgroundPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The background is applied only when the user pressed apply and actually
                        // picked a different background; then it is redrawn and the diary is
                        // marked changed.
                        if (changeTextBackgroundPopup.getHasUserClickedApply()) {
                            if (changeTextBackgroundPopup.getChangeHasBeenMade()) {
                                myDiary.setTextBackgroundNumber(changeTextBackgroundPopup.getTextBackgroundColorNumber());
                                setTextBackground(myDiary.getTextBackgroundNumber());
                                MyDiaryHelper.getInstance().setChanged(true);
                            }
                        }
                    }
                });
                break;
            case R.id.btnCustomizeText:
                final TextColorAndFontPopup textColorAndFontPopup = new TextColorAndFontPopup(this, myDiary.getFontColor(), myDiary.getFontName());
                textColorAndFontPopup.show();
                textColorAndFontPopup.setTextColor(myDiary.getFontColor());
                textColorAndFontPopup.setTextFont(myDiary.getFontName());
                textColorAndFontPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On apply, the font and colour are always copied and reapplied, but the
                        // diary is marked changed only when one of them differs from before.
                        if (textColorAndFontPopup.getHasUserClickedApply()) {
                            myDiary.setFontName(textColorAndFontPopup.getTextFont());
                            myDiary.setFontColor(textColorAndFontPopup.getTextColor());
                            if (textColorAndFontPopup.isColorChanged() || textColorAndFontPopup.isFontChanged()) {
                                MyDiaryHelper.getInstance().setChanged(true);
                            }
                            setFont();
                            setTextColor();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Day without a leading zero, full month name in the device locale, and a four-digit year.
     */
    final static String DATE_FORMAT = "d MMMM yyyy";
    private void displayDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(myDiary.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        String currentS = sdf.format(c.getTime());
        txtDate.setText(currentS);
    }

    private void displayEmoticon() {
        // The emoticon is stored as a drawable name and looked up at run time in this package's
        // drawables.
        btnEmoticon.setImageResource(getResources().getIdentifier(myDiary.getEmoticon(), "drawable", getPackageName()));
    }

    private void displayTexts() {
        oldText = myDiary.getText();
        oldTitle = myDiary.getTitle();
        txtTitle.setText(oldTitle);
        txtContent.setText(oldText);
        setFont();
        // Puts the cursor at the end of the title.
        txtTitle.setSelection(txtTitle.length());
    }

    private void setFont() {
        // Loads the diary's font from the assets font folder and applies it to both the title and
        // the content.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + myDiary.getFontName());
        txtTitle.setTypeface(typeface);
        txtContent.setTypeface(typeface);
    }

    private void setTextColor() {
        // The stored colour has no leading '#'; for example "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException on text that is not a valid colour.
        // Only the content is recoloured.
        txtContent.setTextColor(Color.parseColor("#" + myDiary.getFontColor()));
    }

    private void displayPhotos() {
        // A true result from checkPhotos shows the photo-deleted message.
        if (MyDiaryHelper.getInstance().checkPhotos()) {
            Toast.makeText(this, R.string.photo_deleted_error, Toast.LENGTH_SHORT).show();
        }
        if (myDiary.getImages().size() > 0) {
            // The first image is decoded with a 200 by 200 request, passed through
            // ExifUtil.rotateBitmap and masked into the attachment icon shape.
            btnPhotos.setImageBitmap(ImageHelper.getMaskedPhoto(getResources(),
                    ExifUtil.rotateBitmap(myDiary.getImages().get(0),
                            ImageHelper.decodeSampledBitmapFromResource(myDiary.getImages().get(0), 200, 200)), R.drawable.attachment, R.drawable.attachment_mask));
        } else {
            btnPhotos.setImageResource(R.drawable.attachment);
        }
    }

    public void saveDiary() {
        myDiary.setTitle(txtTitle.getText().toString());
        myDiary.setText(txtContent.getText().toString());
        // Hands the diary to the helper together with its isUserEditing flag, so the helper
        // decides whether this is a new or an edited entry.
        MyDiaryHelper.getInstance().add(myDiary, this,MyDiaryHelper.getInstance().isUserEditing);
    }

    public void deleteDiary() {
        MyDiaryHelper.getInstance().delete(myDiary, this);
        // Marks the deletion so the dismissal that follows finishes the screen.
        deleted = true;
    }

    /**
     * The comparison ignores case, so changing only letter case does not mark the diary changed.
     * A flag already raised by a photo, emoticon, background, colour or font change is kept.
     */
    private void checkIfDiaryIsChanged() {
        MyDiaryHelper.getInstance().setChanged(MyDiaryHelper.getInstance().isChanged() ||
                !oldTitle.equalsIgnoreCase(txtTitle.getText().toString()) || !oldText.equalsIgnoreCase(txtContent.getText().toString())
        );
    }

    @Override
    public void isBack() {
        // Called on returning to this screen; it refreshes the photo button from the diary's
        // current images.
        Log.i("DiaryLog", "isBack()");
        super.isBack();

        working = false;
        displayPhotos();
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the on-screen back button, so both behave alike.
        checkIfDiaryIsChanged();
        UIApplication.isBack = true;

        if (MyDiaryHelper.getInstance().isChanged() && !saveAlertPopupDialog.isShowing()) {
            saveAlertPopupDialog.show();
        } else {
            UIApplication.isBack = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onBlurDialogDismissed(BlurPopupDialog dialog) {
        // Any dismissal of the save prompt, or any dismissal after a delete, ends the screen, with
        // the same ad chance as the save button. Other dismissals, such as the emoticon picker,
        // keep the screen open.
        if (dialog instanceof SaveAlertPopupDialog || deleted) {
            if (new Random().nextInt(100) < this.getResources().getInteger(R.integer.frequencyRateOfFinishInterstitialShowingUp)) {
                if (mFinishInterstitialAd.isLoaded()) {
                    mFinishInterstitialAd.show();
                } else {
                    UIApplication.isBack = true;
                    finish();
                }
            } else {
                UIApplication.isBack = true;
                finish();
            }
        } else if (MyDiaryHelper.getInstance().isChanged()) {
            // The emoticon is redrawn only while the changed flag is set.
            displayEmoticon();
        }

        working = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the share screen: RESULT_OK saves and then returns to the main screen,
        // result code 10 returns without saving, and any other code leaves this screen open.
        if (requestCode == 100) {
            switch (resultCode) {
                case RESULT_OK:
                    saveDiary();
                    returnToMain();
                    break;
                case 10:
                    returnToMain();
                    break;
            }
        }
    }

    private void returnToMain() {
        UIApplication.isBack = true;
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it;
        // finish also ends this one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    private void setTextBackground(String textBackgroundColorNumber) {
        // For example, background number "3" selects the drawable named text_bg_3.
        int resId = getResources().getIdentifier("text_bg_" + textBackgroundColorNumber, "drawable", getPackageName());
        Drawable dr = ContextCompat.getDrawable(getApplicationContext(), resId);
        contentCL.setBackground(dr);
    }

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

    /**
     * Only onAdClosed acts; the other callbacks are empty, so a failed load simply leaves isLoaded
     * false and the save path finishes without the ad.
     */
    private void loadInterstitialAndSetListeners() {
        // Prepare an interstitial ad for the finish action
        mFinishInterstitialAd = new InterstitialAd(this);
        mFinishInterstitialAd.setAdUnitId(getString(R.string.finishInterstitialID));
        mFinishInterstitialAd.loadAd(new AdRequest.Builder().build());
        mFinishInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Finishes only after the user closes the ad, so the ad is seen before the screen
                // goes away.
                UIApplication.isBack = true;
                DiaryViewActivity.this.finish();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(int ec) {
            }
        });
    }

}
