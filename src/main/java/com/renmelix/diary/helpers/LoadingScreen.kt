/*
 * Shows a splash layout with a progress bar inside a container, driven by a countdown timer, while
 * an interstitial ad loads alongside it. The constructor inflates the splash and starts the ad
 * request, and startLoadingScreen starts the timer. If the ad loads while the splash is active,
 * the timer restarts on a shorter duration that continues from the current progress. When a timer
 * finishes, a loaded ad is shown and the splash is hidden after a delay; otherwise the splash is
 * removed at once. The timer callbacks and the ad listener share isLoadingScreenActive, and the
 * listener hears of each removal.
 */
package com.renmelix.diary.helpers

import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.renmelix.diary.secretdiary.R

class LoadingScreen(val activity: Activity, private val layoutId: Int, var loadingScreenContainer: FrameLayout) {

    var loadingScreenTimer: CountDownTimer? = null
    /**
     * Set true by showLoadingScreen and false by either removal path. It gates showFastLoading and
     * decides whether onAdClosed must still remove the splash.
     */
    var isLoadingScreenActive: Boolean = false
    private var listener: LoadingScreenListener? = null

    // notified when the loading screen or the interstitial ad has been removed
    public interface LoadingScreenListener {
        fun onLoadingScreenOrADRemoved()
    }

    init {
        // If the activity doesn't implement the interface, listener stays null and every
        // notification is skipped.
        if (activity is LoadingScreenListener) {
            setListener(activity)
        }
        initSplash()
        initAds()
    }

    private fun setListener(listener: LoadingScreenListener) {
        this.listener = listener
    }

    fun startLoadingScreen() {
        showLoadingScreen(activity.resources.getInteger(R.integer.splashDuration), 100)
    }

    //INTERSTITIAL AD
    private lateinit var mInterstitialAd: InterstitialAd

    private fun initAds() {
        MobileAds.initialize(activity.applicationContext,
            activity.resources.getString(R.string.appAdsID)
        )

        mInterstitialAd = InterstitialAd(activity.applicationContext)
        mInterstitialAd.adUnitId = activity.resources.getString(R.string.interstitialID)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = getAdListener()
    }

    private fun initSplash() {
        val splashView = activity.layoutInflater.inflate(layoutId, null)
        loadingScreenContainer.addView(splashView)
    }

    //SIMPLE PROGRESSBAR
    private fun showLoadingScreen(duration: Int, tickTime: Int) {
        loadingScreenContainer.visibility = View.VISIBLE
        isLoadingScreenActive = true

        val progressBar = loadingScreenContainer.findViewById<ProgressBar>(R.id.splashProgressbar)
        // Captured once per timer, so a fast pass scales upward from the progress the previous
        // pass reached.
        val currProgress = progressBar.progress

        loadingScreenTimer = object : CountDownTimer(duration.toLong(), tickTime.toLong()) {

            override fun onTick(millisUntilFinished: Long) {
                // Tells the full splash run apart from the fast run by comparing durations.
                if (duration == activity.resources.getInteger(R.integer.splashDuration)) {
                    // For example, with a duration of 3000 and 1500 ms left, the progress is
                    // (1500/3000)*100 = 50.
                    val progress = (((duration - millisUntilFinished) / duration.toFloat()) * 100).toInt()
                    if (progressBar.progress != progress) {
                        progressBar.progress = progress
                    }
                } else {
                    // continue from the current progress up to 100
                    val progress = (((duration - millisUntilFinished) / duration.toFloat()) * (100 - currProgress) + currProgress).toInt()
                    if (progressBar.progress != progress) {
                        progressBar.progress = progress
                    }
                }
                Log.d("splashProgressbar", progressBar.progress.toString())

            }

            override fun onFinish() {
                progressBar.progress = 100

                // show interstitial
                if (mInterstitialAd.isLoaded) {
                    removeLoadingScreenAfterTime()
                    showInterstitialAd()
                } else {
                    removeLoadingScreen()
                }
            }
        }.start()
    }

    /**
     * Does nothing when no timer is stored. Clearing the field lets removeLoadingScreen call this
     * more than once.
     */
    fun stopLoadingScreenTimer() {
        if (loadingScreenTimer != null) {
            loadingScreenTimer!!.cancel()
            loadingScreenTimer = null
        }
    }

    private fun removeLoadingScreenAfterTime() {
        // This timer isn't kept in loadingScreenTimer, so stopLoadingScreenTimer can't cancel it.
        // It hides the splash without notifying the listener.
        object : CountDownTimer(activity.resources.getInteger(R.integer.removeLoadingScreenAfter).toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                loadingScreenContainer.visibility = View.GONE
                isLoadingScreenActive = false
            }
        }.start()
    }

    private fun showFastLoading() {
        // The running pass is cancelled first so that two timers never write to the bar at once.
        // The new pass ticks every 10 ms.
        stopLoadingScreenTimer()
        showLoadingScreen(activity.resources.getInteger(R.integer.showInterstitialAfter), 10)
    }

    private fun showInterstitialAd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else  {
            if(listener != null) {
                listener!!.onLoadingScreenOrADRemoved()
            }
            Log.d("Splash7ActivityLOG", "The interstitial wasn't loaded yet.")
        }
    }

    fun removeLoadingScreen() {
        // The guard makes repeated calls no-ops, so the listener fires once per removal.
        if (isLoadingScreenActive) {
            stopLoadingScreenTimer()
            loadingScreenContainer.visibility = View.GONE
            isLoadingScreenActive = false
            if(listener != null) {
                listener!!.onLoadingScreenOrADRemoved()
            }
        }
    }

    private fun getAdListener(): AdListener {

        return object : AdListener() {
            override fun onAdLoaded() {
                Log.d("Splash7ActivityLOG", "onAdLoaded")
                if (isLoadingScreenActive) {
                    showFastLoading()
                }
            }

            override fun onAdFailedToLoad(errorCode : Int) {
                Log.d("Splash7ActivityLOG", "onAdFailedToLoad")
            }

            override fun onAdOpened() {
                Log.d("Splash7ActivityLOG", "onAdOpened")
            }

            override fun onAdClicked() {
                Log.d("Splash7ActivityLOG", "onAdClicked")
            }

            override fun onAdLeftApplication() {
                Log.d("Splash7ActivityLOG", "onAdLeftApplication")
            }

            override fun onAdClosed() {
                // If the delayed hide has already run, only the listener needs telling. Otherwise
                // removeLoadingScreen hides the splash and notifies the listener itself.
                if(!isLoadingScreenActive) {
                    if(listener != null) {
                        listener!!.onLoadingScreenOrADRemoved()
                    }
                } else {
                    removeLoadingScreen()
                }

                Log.d("Splash7ActivityLOG", "onAdClosed")
            }
        }
    }


}
