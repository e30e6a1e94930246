/*
 * Shows the sticker packs of the category held in AppClass.mSelectedStickerPackModel and lets the
 * user open a chosen pack's link in Signal or a browser. onCreate binds the layout views into
 * companion-object fields, so the companion functions, which need no instance, work on the latest
 * screen through thisActivity. StickerSubCat_Call fetches the packs asynchronously, stores them in
 * AppClass.mSubStickerPackModelArrayList and passes control to StickerpackArrivalAdapter, which
 * fills the list and hides the progress overlay. SetSignalStickerView fills the pack detail panel
 * from AppClass.mSelSubStickerPackModel, and onBackPressed closes that panel before leaving. Most
 * methods catch their own exceptions and only print them, so a null model stops that step without
 * any message.
 */
package com.velmevio.stignal.Activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.velmevio.coclayout.GoogleAds.GoogleBanner
import com.velmevio.coclayout.GoogleAds.GoogleInterstitial
import com.velmevio.coclayout.GoogleAds.GoogleRewarded
import com.velmevio.cricketscore.Retrofit2Services.MatchPointTable.ApiCallingInstance
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerSubCat_Model
import com.velmevio.kkmt.RetrofitInstance.LogInCall.SubcategorylistService
import com.velmevio.stignal.Adapter.StickerSubCatAdapter
import com.velmevio.stignal.Adapter.StickersAdapter
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R
import com.squareup.picasso.Picasso

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StickersSubCategoryList : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * True while the pack detail panel is open. SetSignalStickerView sets it, a click on
         * mImgClose clears it, and onBackPressed reads it to decide between closing the panel and
         * leaving the screen.
         */
        var SignalViewAdd: Boolean = false
        /**
         * Assigned in onCreate. It is the context every companion function uses for toasts, ads,
         * adapters and starting activities, so those functions only work after onCreate has run.
         */
        lateinit var thisActivity: Activity
        lateinit var mImgTrayimage: ImageView
        lateinit var mTxtStickername: TextView
        lateinit var mImgClose: ImageView
        private lateinit var mRvStickers: RecyclerView
        lateinit var mCntBottom: ConstraintLayout
        private lateinit var mRrSubstickerList: RecyclerView
        lateinit var mDummyclick: ConstraintLayout
        private lateinit var mCntButton: ConstraintLayout
        private lateinit var mCntProg: ConstraintLayout
        lateinit var mCntInternetconnection: ConstraintLayout
        private lateinit var mBtnInstallsignal: TextView
        private lateinit var mSignalNotfound: ConstraintLayout
        private lateinit var mTxtCancel: TextView
        private lateinit var mTxtInstall: TextView
        private lateinit var mTxtHeading: TextView
        lateinit var mAdView: AdView
        private lateinit var mBlurViewInternetconnection: BlurView
        private lateinit var mBlurView: BlurView
        private lateinit var mAdViewSticker: AdView

        /**
         * Requests the pack list again. For users without a purchase it also shows both banners
         * and loads the interstitial and rewarded ads, but only those not already loaded, so
         * repeated calls do not reload a ready ad.
         */
        fun ReCallData() {
            StickerSubCat_Call()
            if (!AppClass.purchasedUser) {
                GoogleBanner.showGoogleBannerAd(thisActivity, mAdView)
                GoogleBanner.showGoogleBannerAd(thisActivity, mAdViewSticker)
                if (!GoogleInterstitial.isGoogleInterstitialAdLoaded()) {
                    GoogleInterstitial.loadGoogleInterstitialAd(thisActivity)
                }
                if (!GoogleRewarded.isGoogleRewardedVideoAdLoaded()) {
                    GoogleRewarded.loadGoogleRewardedVideoAd(thisActivity)
                }
            }
        }

        /**
         * Opens the selected pack's signal_link. The download is recorded through
         * MainActivity.Sticker_Download before the app is opened. A null link only shows a toast,
         * and a null selected model throws inside the try, so nothing happens.
         */
        fun RedirectSignalApp() {
            try {
                if (AppClass.mSelSubStickerPackModel!!.signal_link != null) {
                    MainActivity.Sticker_Download("${AppClass.mSelSubStickerPackModel!!.id}")
                    val uri = Uri.parse("${AppClass.mSelSubStickerPackModel!!.signal_link}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Restricts the intent to the package that onClick checks with
                    // appInstalledOrNot before it calls this path. If no activity in that package
                    // handles the link, startActivity throws and the catch below swallows it.
                    intent.setPackage("org.thoughtcrime.securesms")
                    thisActivity.startActivity(intent)
                } else Toast.makeText(thisActivity, "Coming soon...", Toast.LENGTH_SHORT)
                    .show()
            } catch (e: Exception) {
                print("$e")
            }
        }


        /**
         * Shared by both blur panels. The blur samples the activity's content root, so it must run
         * after setContentView has placed the views.
         */
        fun blurView(activity: Activity, mBlurView: BlurView) {
            try {
                val windowBackground: Drawable =
                    activity.window.decorView.background
                val radius = 20f
                val decorView: View = activity.window.decorView
                val rootView: ViewGroup = decorView.findViewById(android.R.id.content)
                // The window background is drawn behind the captured content, and auto-update
                // keeps the blur redrawing as the content beneath it changes.
                mBlurView.setupWith(rootView)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(RenderScriptBlur(activity))
                    .setBlurRadius(radius)
                    .setBlurAutoUpdate(true)
                    .setHasFixedTransformationMatrix(false)
            } catch (e: Exception) {
                print("$e")
            }
        }

        /**
         * The category id is placed in the request path as a query string, so id 7 gives
         * "get_category_sticker_pack?sticker_category_id=7". A null selected category throws
         * before enqueue and the catch swallows it, so no request is sent.
         */
        fun StickerSubCat_Call() {
            try {
                val call =
                    ApiCallingInstance.retrofitInstance.create(SubcategorylistService::class.java).GetStickerData(
                        "get_category_sticker_pack?sticker_category_id=${AppClass.mSelectedStickerPackModel!!.id}"
                    )
                call.enqueue(object : Callback<StickerSubCat_Model> {
                    // The progress overlay gives way to a message; a returning connection asks again.
                    override fun onFailure(
                        call: Call<StickerSubCat_Model>,
                        t: Throwable
                    ) {
                        // Hiding the overlay here, and not in onResponse, lets the previous list
                        // stay visible under the toast.
                        mCntProg.visibility = View.GONE
                        Toast.makeText(thisActivity, R.string.load_failed, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(
                        call: Call<StickerSubCat_Model>,
                        response: Response<StickerSubCat_Model>
                    ) {
                        // A body without a list leaves the previous list in place and the progress
                        // overlay visible.
                        if (response.body()?.dataStickerPack != null) {
                            // Replaces the shared list, which StickerpackArrivalAdapter then
                            // reverses in place.
                            AppClass.mSubStickerPackModelArrayList = response.body()!!.dataStickerPack!!
                            StickerpackArrivalAdapter()
                        }

                    }

                })
            } catch (e: Exception) {
                print("$e")
            }
        }

        /**
         * Marks the panel as open before the tray image loads. A back press therefore closes the
         * panel even while Picasso is still fetching. The name text and sticker grid are filled
         * right away from the same selected model.
         */
        fun SetSignalStickerView() {
            try {
                SignalViewAdd = true
                Picasso.with(thisActivity).load(AppClass.mSelSubStickerPackModel!!.tray_image_file)
                    .into(mImgTrayimage, SetSignalStickerViewCallback())

                mTxtStickername.text = AppClass.mSelSubStickerPackModel!!.sticker_pack_name
                SetStickersAdapter()
            } catch (e: Exception) {
                print("$e")
            }
        }

        fun StickerpackArrivalAdapter() {
            try {
                // Reverses the stored list itself and not a copy. A response [A, B, C] is kept and
                // shown as [C, B, A], so any other reader of
                // AppClass.mSubStickerPackModelArrayList sees the reversed order too.
                Collections.reverse(AppClass.mSubStickerPackModelArrayList!!)
                val mAdapter =
                    StickerSubCatAdapter(
                        thisActivity,
                        AppClass.mSubStickerPackModelArrayList!!
                    )
                mRrSubstickerList.adapter = mAdapter
                mRrSubstickerList.itemAnimator = DefaultItemAnimator()
                mRrSubstickerList.setHasFixedSize(true)
                // The cache size matches the item count, so every pack row stays cached once
                // created. With 12 packs, up to 12 off-screen rows are kept without rebinding.
                mRrSubstickerList.setItemViewCacheSize(AppClass.mSubStickerPackModelArrayList!!.size)
                mRrSubstickerList.isDrawingCacheEnabled = true
                mRrSubstickerList.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                // Reached only if every step above succeeds. If any step throws, the progress
                // overlay stays visible.
                mCntProg.visibility = View.GONE
            } catch (e: Exception) {
                print("$e")
            }
        }

        /**
         * Shows the stickers of the selected pack. A null model or null stickersdata throws inside
         * the try, and the grid keeps its previous adapter.
         */
        fun SetStickersAdapter() {
            try {
                val mAdapter =
                    StickersAdapter(
                        thisActivity,
                        AppClass.mSelSubStickerPackModel!!.stickersdata!!
                    )
                mRvStickers.adapter = mAdapter
                mRvStickers.itemAnimator = DefaultItemAnimator()
                mRvStickers.setHasFixedSize(true)
                mRvStickers.setItemViewCacheSize(AppClass.mSelSubStickerPackModel!!.stickersdata!!.size)
                mRvStickers.isDrawingCacheEnabled = true
                mRvStickers.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            } catch (e: Exception) {
                print("$e")
            }
        }
    }

    override fun onBackPressed() {
        // An open sticker pack view is closed first
        if (SignalViewAdd) mImgClose.performClick()
        else {
            super.onBackPressed()
            // Pairs with AppClass.subActivityLoad = true in onCreate.
            AppClass.subActivityLoad = false
            // Called after super.onBackPressed starts finishing the activity, so the back
            // animations replace the default exit transition.
            overridePendingTransition(
                R.anim.activity_back_in,
                R.anim.activity_back_out
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stickers_sub_category_list)
        try {
            AppClass.StatusTextWhite(this, false)
            thisActivity = this

            mRrSubstickerList = findViewById(R.id.rr_SubstickerList)
            mDummyclick = findViewById(R.id.dummyclick)
            mImgTrayimage = findViewById(R.id.img_trayimage)
            mTxtStickername = findViewById(R.id.txt_stickername)
            mImgClose = findViewById(R.id.img_close)
            mBtnInstallsignal = findViewById(R.id.btn_installsignal)
            mRvStickers = findViewById(R.id.rv_stickers)
            mSignalNotfound = findViewById(R.id.signal_notfound)
            mTxtCancel = findViewById(R.id.txt_cancel)
            mTxtInstall = findViewById(R.id.txt_install)
            mCntBottom = findViewById(R.id.cnt_bottom)
            mAdView = findViewById(R.id.adView)
            mTxtHeading = findViewById(R.id.txt_heading)
            mCntProg = findViewById(R.id.cnt_prog)
            mAdViewSticker = findViewById(R.id.adView_sticker)
            mCntButton = findViewById(R.id.cnt_button)
            mBlurViewInternetconnection = findViewById(R.id.blurView_internetconnection)
            mCntInternetconnection = findViewById(R.id.cnt_internetconnection)

            // Each BlurView is set up right after it is bound. The content root already exists
            // because setContentView has run.
            blurView(this, mBlurViewInternetconnection)

            // If the selected category is null, this throws, and the rest of onCreate is skipped:
            // no click listeners, no subActivityLoad flag and no connection check.
            mTxtHeading.text = AppClass.mSelectedStickerPackModel!!.category_name

            mBlurView = findViewById(R.id.blurView)
            blurView(this, mBlurView)

            // These four views share this activity as their listener, and onClick tells them apart
            // by reference.
            mImgClose.setOnClickListener(this)
            mCntButton.setOnClickListener(this)
            mTxtCancel.setOnClickListener(this)
            mTxtInstall.setOnClickListener(this)

            AppClass.subActivityLoad = true

            AppClass.IsInternetConnection()
        } catch (e: Exception) {
            print("$e")
        }
    }

    override fun onClick(vClicked: View?) {
        try {
            if (vClicked == mImgClose) {
                // Clearing the flag here is what lets the next back press leave the screen.
                // onBackPressed reaches this branch through performClick.
                SignalViewAdd = false
                mCntBottom.visibility = View.GONE
            } else if (vClicked == mTxtCancel) {
                mSignalNotfound.visibility = View.GONE
            } else if (vClicked == mCntButton) {
                // Ignores taps until the time stored in AppClass.clickedTime. A tap at 10,000 ms
                // sets 11,500 ms, so a tap at 11,000 ms returns and one at 11,600 ms goes through.
                if (System.currentTimeMillis() < AppClass.clickedTime) {
                    return
                }
                AppClass.clickedTime = System.currentTimeMillis() + 1500
                if (AppClass.appInstalledOrNot(this, "org.thoughtcrime.securesms")) {
                    if (!AppClass.purchasedUser) {
                        // Users without a purchase see a rewarded ad only when ShowPosibilities
                        // allows it and the ad is already loaded. In every other case the link
                        // opens at once.
                        if (AppClass.ShowPosibilities()) {
                            if (GoogleRewarded.isGoogleRewardedVideoAdLoaded()) {
                                // Nothing is redirected in this branch after the ad is shown.
                                // Whatever follows the ad is handled by GoogleRewarded.
                                GoogleRewarded.showGoogleRewardedVideoAd(this)
                            } else {
                                RedirectSignalApp()
                            }
                        } else {
                            RedirectSignalApp()
                        }
                    } else {
                        RedirectSignalApp()
                    }

                } else {
                    // Signal is not installed: open the link in a browser
                    try {
                        // Mirrors RedirectSignalApp. The download is recorded and the link is
                        // opened, but without a target package. The BROWSABLE category limits the
                        // choice to handlers that accept links from a browser.
                        if (AppClass.mSelSubStickerPackModel!!.signal_link != null) {
                            MainActivity.Sticker_Download("${AppClass.mSelSubStickerPackModel!!.id}")
                            val uri =
                                Uri.parse("${AppClass.mSelSubStickerPackModel!!.signal_link}")
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            thisActivity.startActivity(intent)
                        } else Toast.makeText(
                            thisActivity,
                            "Coming soon...",
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        print("$e")
                    }
                }
            }
        } catch (e: Exception) {
            print("$e")
        }
    }
}
