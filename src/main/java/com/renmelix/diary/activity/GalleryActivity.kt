/*
 * Shows a multi-select photo picker whose selections can be added to the current diary, with an
 * optional row of native ads. The picker is set up only after the storage read permission is
 * granted. If that permission is denied, the screen closes. Selection callbacks keep the chosen
 * photo paths in photosList, and the Done button writes those paths into the current diary. The
 * custom camera tile checks the camera and write permissions, then launches the camera with a file
 * path stored in pictureImagePath. The result is copied into the media store and the picker is
 * refreshed.
 */
package com.renmelix.diary.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.lanbetec.PickConfig
import com.lanbetec.adapter.ThumbPhotoAdapter
import com.lanbetec.model.NativeSettings
import com.lanbetec.model.Photo
import com.lanbetec.views.CustomPickPhotoView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.renmelix.diary.MasterActivity
import com.renmelix.diary.MasterAppCompatActivity
import com.renmelix.diary.UIApplication
import com.renmelix.diary.helpers.ExifUtil
import com.renmelix.diary.helpers.MyDiaryHelper
import com.renmelix.diary.helpers.SaveHelper
import com.renmelix.diary.secretdiary.R
import com.renmelix.diary.utils.ImageHelper

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class GalleryActivity : MasterAppCompatActivity(), View.OnClickListener, ThumbPhotoAdapter.IItemsListener,
    ThumbPhotoAdapter.ICustomComponentListener, SaveHelper.ISaveHelperInterface,
    CustomPickPhotoView.IProgressSetter {

    /**
     * Empty until openBackCamera sets it. onActivityResult reads it for request code 1 to find the
     * file the camera wrote.
     */
    private var pictureImagePath = ""
    lateinit var progressBar: ProgressBar
    lateinit var btnBack: ImageView
    lateinit var btnDone: ImageView
    lateinit var customGallery: CustomPickPhotoView
    lateinit var saveHelper: SaveHelper
    /**
     * Holds only the take_a_photo drawable id, so the picker shows one custom element.
     * onCustomComponentClicked acts only when which is 0.
     */
    val customPhotos: ArrayList<Any> = ArrayList<Any>()
    /**
     * Paths of the selected Photo items, in the order they were picked. itemDeselected removes
     * only the first matching path.
     */
    var photosList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        // The camera may outlive this instance; the path it writes to comes back with the state.
        pictureImagePath = savedInstanceState?.getString("pictureImagePath") ?: ""

        progressBar = findViewById(R.id.progressBar)

        btnBack = findViewById(R.id.btnBack)
        btnDone = findViewById(R.id.btnDone)
        btnBack.setOnClickListener(this)
        btnDone.setOnClickListener(this)
        saveHelper = SaveHelper(this)
        customGallery = findViewById(R.id.customImagePickerView)
        // Added before the permission check, so the element is ready when setupGallery inserts it
        // after the grant.
        customPhotos.add(R.drawable.take_a_photo)
        // Request code 10 is used for the storage permission. The gallery is built only inside
        // permissionAllowed, and a denial finishes the activity with nothing picked.
        checkPermision(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            10,
            getString(R.string.permission_storage),
            getString(R.string.no_storage_permission),
            object : MasterActivity.IPermissionInterface {
                override fun permissionAllowed() {
                    setupGallery()
                }

                override fun permissionDenied() {
                    finish()
                }
            })

        // Native ads are requested only when this boolean resource is true. Otherwise adLoader
        // stays uninitialised and nothing else here touches it.
        if (resources.getBoolean(R.bool.nativeGallery)) {
            adLoader = AdLoader.Builder(this, getString(R.string.nativeAdId))
                .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                        mUnifiedNativeAds.add(ad)
                        // isLoading turns false once the whole batch has finished. Waiting for
                        // that pushes the collected list to the view once, instead of once per ad.
                        // For example, with 5 requested and 3 loaded, the last callback refreshes
                        // the view with all 3 ads.
                        if (!adLoader.isLoading) {
                            customGallery.refreshNativeAds(mUnifiedNativeAds)
                        }
                    }
                }).withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        // A failed last request also ends loading, so the ads loaded before it are shown.
                        if (!adLoader.isLoading) {
                            customGallery.refreshNativeAds(mUnifiedNativeAds)
                        }
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()

            // Asks for up to 5 ads in a single request. Each one arrives separately in
            // onUnifiedNativeAdLoaded.
            adLoader.loadAds(AdRequest.Builder().build(), 5)
        }
    }

    private fun savePhotosInDiary() {
        // With no selection, the diary is left untouched and is not marked as changed.
        if (photosList.size > 0) {
            for (i in photosList.indices) {
                MyDiaryHelper.getInstance().currentDiary.putImage(photosList[i])
            }
            MyDiaryHelper.getInstance().setChanged(true)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> {
                // The system back press and the Done button set the same flag, so every way out of
                // this screen marks it the same way.
                UIApplication.isBack = true
                super.onBackPressed()
            }
            R.id.btnDone -> {
                savePhotosInDiary()
                UIApplication.isBack = true
                finish()
            }
        }
    }

    /**
     * Handle specifically the back press.
     */
    override fun onBackPressed() {
        UIApplication.isBack = true
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pictureImagePath", pictureImagePath)
    }

    override fun onStop() {
        super.onStop()
        // The check avoids touching the lateinit view if onCreate never assigned it. Stopping only
        // when isFinishing keeps the gallery alive through temporary stops, such as while the
        // camera is in front.
        if (::customGallery.isInitialized) {
            if (isFinishing) {
                customGallery.stop()
            }
        }
    }

    override fun itemSelected(item: Any?) {
        if (item is Photo) {
            // Only Photo items are recorded by their path. Any other item type passed in is
            // ignored, both here and in itemDeselected.
            photosList.add(item.path)
        }
    }

    override fun itemDeselected(item: Any?) {
        if (item is Photo) {
            photosList.remove(item.path)
        }
    }

    override fun dataReady() {
        // Hides the spinner once the picker has its data. No code in this class shows it again.
        progressBar.visibility = View.GONE
    }

    override fun onCustomComponentClicked(which: Int) {
        // The two permission checks are nested, so the camera opens only after both CAMERA and
        // WRITE_EXTERNAL_STORAGE are granted. A denial of either one simply does nothing.
        if (which == 0) {
            checkPermision(
                Manifest.permission.CAMERA, 0,
                getString(R.string.permission_camera),
                getString(R.string.permission_camera_denied),
                object : MasterActivity.IPermissionInterface {
                    override fun permissionAllowed() {
                        checkPermision(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 0,
                            getString(R.string.permission_write_external_storage),
                            getString(R.string.permission_write_external_storage_denied),
                            object : MasterActivity.IPermissionInterface {
                                override fun permissionAllowed() {
                                    // Request code 1 must match the camera branch in
                                    // onActivityResult.
                                    startActivityForResult(openBackCamera(), 1)
                                }

                                override fun permissionDenied() {

                                }
                            })
                    }

                    override fun permissionDenied() {

                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 22 && resultCode == RESULT_OK) {
            saveHelper.save(
                ExifUtil.rotateBitmap(
                    mCurrentPhotoPath,
                    ImageHelper.decodeSampledBitmapFromResource(
                        mCurrentPhotoPath,
                        UIApplication.WIDTH.toInt(),
                        UIApplication.HEIGHT.toInt()
                    )
                )
            )
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Decodes the full-size file the camera wrote to pictureImagePath. It is then inserted
            // into the media store under the title "my_sticker_image", so the refreshed picker
            // lists the new picture. The bitmap is recycled only after both the insert and the
            // refresh call.
            val bitmap: Bitmap = BitmapFactory.decodeFile(File(pictureImagePath).absolutePath)
            MediaStore.Images.Media.insertImage(contentResolver, bitmap, "my_sticker_image", null)

            customGallery.refreshAll();
            bitmap.recycle()
        }
    }

    //take-a-picture icon implementation
    fun openBackCamera(): Intent {
        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpg"
        // Builds a path in the public Pictures directory, naming the file from the current time in
        // yyyyMMdd_HHmmss form with a .jpg suffix.
        pictureImagePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/" + timeStamp
        val file = File(pictureImagePath)
        val outputFileUri: Uri
        // Before Android N a plain file Uri is passed to the camera. From N onward a FileProvider
        // content Uri is used, because passing a file Uri to another app throws there. The
        // authority given is the package name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outputFileUri = Uri.fromFile(file)
        } else {
            outputFileUri = FileProvider.getUriForFile(
                this@GalleryActivity,
                packageName,
                file
            )
        }

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // EXTRA_OUTPUT makes the camera write its full image to this Uri instead of returning only
        // a small bitmap in the result data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)

        return cameraIntent
    }

    override fun allSelected() { }

    override fun allSelectedFromGallery() { }

    override fun allSelectedFromResources() { }

    override fun itemClick(item: Any?) { }

    override fun itemMaxReached(item: Any?) { }

    override fun itemNumOverflow(item: Any?) { }

    override fun itemSingleClicked(item: Any?) { }

    override fun saveFinish(path: String?) {
        // Waits 1000 ms after the save is reported finished before reloading the picker.
        Handler().postDelayed({
            customGallery.refreshAll()
        }, 1000)
    }

    override fun saveFailed() {
        Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show()
    }

    override fun saveStart() { }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val photoFile = File.createTempFile(
            "temp",  /* prefix */
            ".jpg",  /* suffix */
            cacheDir      /* directory */
        )

        mCurrentPhotoPath = photoFile.absolutePath
        return photoFile
    }


    /**
     * Configure the gallery settings.
     */
    private fun setupGallery() {
        // The progress setter is registered before setup. Custom elements are inserted only after
        // setup.
        customGallery.setProgressSetter(this)
        customGallery.setup(
            CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES,
            ArrayList<String>(),
            0,
            4,
            PickConfig.MODE_MULTIP_PICK,
            Int.MAX_VALUE,
            true,
            -1,
            -1,
            0,
            7,
            2
        )
        customGallery.insertCustomElements(customPhotos)

        // Colours the native ad cells from resources and turns on a stroke and rounded corners for
        // the call-to-action button.
        val nativeSettings = NativeSettings(this)
        nativeSettings.setNativeBgdColor(ContextCompat.getColor(this, R.color.nativeGalleryBgdColor))
        nativeSettings.setNativeTitleColor(ContextCompat.getColor(this, R.color.nativeGalleryTitleColor))
        nativeSettings.setNativeCtaTextColor(ContextCompat.getColor(this, R.color.nativeGalleryCtaTextColor))
        nativeSettings.setNativeCtaBgdColor(ContextCompat.getColor(this, R.color.nativeGalleryCtaBgdColor))
        nativeSettings.setNativeCtaStroke(true)
        nativeSettings.setNativeCtaStrokeColor(ContextCompat.getColor(this, R.color.nativeGalleryCtaStrokeColor))
        nativeSettings.setNativeCtaRadius(true)
        customGallery.setNativeSettings(nativeSettings)

    }

    var mCurrentPhotoPath: String? = null;

    // Listen to progress changes from the gallery.
    override fun stopProgressBar() {

    }

    override fun startProgressBar() {

    }


    // Native ads
    lateinit var adLoader: AdLoader
    /**
     * Collects every ad loaded from the batch. The whole list is passed to refreshNativeAds each
     * time.
     */
    var mUnifiedNativeAds = ArrayList<UnifiedNativeAd>()

}
