/*
 * Hosts the app's main screen: a bottom bar with five tabs, each backed by a fragment placed in
 * its own container, and an overlay that shows one sticker pack and sends it to the messaging app
 * with package org.thoughtcrime.securesms. All five fragments are added once in onCreate; tab taps
 * then switch views by toggling container visibility and bar colours, so no fragment is replaced.
 * The companion object keeps the views and helpers in static fields so other classes can reach
 * them, which means onCreate must run before any of those helpers is called. Billing callbacks all
 * lead to CheckRemoveAds, which saves the purchase flag and reloads three fragments once the
 * remove-ads product is owned.
 */
package com.velmevio.stignal.Activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.android.gms.ads.AdView
import com.onesignal.OSPermissionObserver
import com.onesignal.OSPermissionStateChanges
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import com.onesignal.OneSignal
import com.velmevio.coclayout.GoogleAds.GoogleBanner
import com.velmevio.coclayout.GoogleAds.GoogleInterstitial
import com.velmevio.coclayout.GoogleAds.GoogleRewarded
import com.velmevio.cricketscore.Retrofit2Services.MatchPointTable.ApiCallingInstance
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerDownloadService
import com.velmevio.stignal.Adapter.trending_popular_StickersAdapter
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.Fragment.Home
import com.velmevio.stignal.Fragment.Popular
import com.velmevio.stignal.Fragment.SearchFilter
import com.velmevio.stignal.Fragment.Settings
import com.velmevio.stignal.Fragment.Trending
import com.velmevio.stignal.R
import com.squareup.picasso.Picasso

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

/**
 * Listens to its own click events, OneSignal permission and subscription changes, and
 * BillingProcessor events, so every callback from these sources arrives here.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, OSPermissionObserver,
    OSSubscriptionObserver,
    BillingProcessor.IBillingHandler {

    /**
     * Holds static state shared with the rest of the app; each lateinit view is assigned only in
     * onCreate, and reading one earlier throws UninitializedPropertyAccessException, which most
     * helpers here catch and print.
     */
    companion object {

        /**
         * Set at the start of onCreate and used as the Context for toasts, Picasso, the adapter
         * and intents started from the static helpers.
         */
        lateinit var thisMainactivity: Activity
        private lateinit var mImgRefresh: ImageView
        lateinit var mAdViewSticker: AdView
        private lateinit var mBtnInstallsignal: TextView
        lateinit var mCntBottom: ConstraintLayout
        private lateinit var mSignalNotfound: ConstraintLayout
        private lateinit var mTxtCancel: TextView
        private lateinit var mTxtStickername: TextView
        private lateinit var mBlurView: BlurView
        private lateinit var mBlurViewInternetconnection: BlurView
        lateinit var mCntInternetconnection: ConstraintLayout
        private lateinit var mRvStickers: RecyclerView
        private lateinit var mImgTrayimage: ImageView
        /**
         * Stays null for users already marked as purchased or when the billing service is
         * unavailable, since onCreate creates it only when neither is true.
         */
        var bp: BillingProcessor? = null
        /**
         * True while the sticker overlay counts as open; onBackPressed reads it to decide whether
         * Back closes the overlay or leaves the screen.
         */
        var SignalViewAdd = false

        /**
         * Records a download for the selected pack, then opens its signal_link. When the link is
         * null it only shows a toast, and nothing is recorded.
         */
        fun RedirectSignalApp() {
            try {
                if (AppClass.mSelTrending_Popular_Model!!.signal_link != null) {
                    Sticker_Download(AppClass.mSelTrending_Popular_Model!!.id.toString())
                    val uri = Uri.parse(AppClass.mSelTrending_Popular_Model!!.signal_link.toString())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Limiting the intent to this package means only that app may handle the link;
                    // if it is not installed, startActivity throws and the catch block prints the
                    // error.
                    intent.setPackage("org.thoughtcrime.securesms")
                    thisMainactivity.startActivity(intent)
                } else {
                    Toast.makeText(thisMainactivity, "Coming soon...", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                print(e)
            }

        }

        /**
         * Marks the overlay as open and fills it from AppClass.mSelTrending_Popular_Model: tray
         * image, pack name and the sticker grid.
         */
        fun SetSignalStickerView() {
            try {
                SignalViewAdd = true
                // Picasso loads the tray image in the background, and SetSignalStickerViewCallback
                // runs when that load ends, so the name and adapter below are set before the image
                // arrives.
                Picasso.with(thisMainactivity)
                    .load(AppClass.mSelTrending_Popular_Model!!.tray_image_file)
                    .into(mImgTrayimage, SetSignalStickerViewCallback())
                mTxtStickername.setText(AppClass.mSelTrending_Popular_Model!!.sticker_pack_name)
                SetStickersAdapter()
            } catch (e: Exception) {
                print(e)
            }

        }

        /**
         * Builds a new adapter each time from the selected pack's stickersdata; a null model or
         * null list throws on !! and is caught, leaving the previous adapter in place.
         */
        fun SetStickersAdapter() {
            try {
                val mTrending_Popular_StickersAdapter =
                    trending_popular_StickersAdapter(thisMainactivity, AppClass.mSelTrending_Popular_Model!!.stickersdata!!)
                mRvStickers.setAdapter(mTrending_Popular_StickersAdapter)
                mRvStickers.setItemAnimator(DefaultItemAnimator())
                mRvStickers.setHasFixedSize(true)
                // The view cache equals the sticker count, so once built, every row stays cached;
                // for example, a pack of 30 stickers keeps 30 views rather than rebinding them
                // during scrolling.
                mRvStickers.setItemViewCacheSize(AppClass.mSelTrending_Popular_Model!!.stickersdata!!.size)
                mRvStickers.setDrawingCacheEnabled(true)
                mRvStickers.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
            } catch (e: Exception) {
                print(e)
            }

        }

        /**
         * Starts the one-time purchase of the remove-ads product; this method has no try block and
         * uses bp!!, so it expects onCreate to have created the billing processor.
         */
        fun RemoveAds_Purchase() {
            if (bp!!.isOneTimePurchaseSupported) {
                bp!!.purchase(thisMainactivity, AppClass.removeAdsStignal)
            } else {
                Toast.makeText(thisMainactivity, "IAP Purchase Not Supported", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Sets up a live blur of the activity's content view behind the given BlurView; onCreate
         * calls it for both the sticker overlay and the no-connection overlay.
         */
        fun blurView(activity: Activity, mBlurView: BlurView) {
            try {
                val decorView = activity.window.decorView
                val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)

                // Used as the frame clear drawable so that see-through areas of the blurred
                // content are filled with the window background.
                val windowBackground = decorView.background

                // A radius of 20 with auto update on keeps the blur redrawing whenever the content
                // under it changes.
                mBlurView.setupWith(rootView)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(RenderScriptBlur(activity))
                    .setBlurRadius(20f)
                    .setBlurAutoUpdate(true)
                    .setHasFixedTransformationMatrix(true)

            } catch (e: Exception) {
                print(e)
            }
        }

        /**
         * Reports a pack download to the server without waiting; StickerDownloadCallback handles
         * the response on its own.
         */
        fun Sticker_Download(PackId: String) {
            try {
                // The pack id is appended to a relative path, so PackId "42" gives
                // "download_pack?pack_id=42", resolved against the Retrofit instance's base URL.
                val endPoint = "download_pack?pack_id=" + PackId
                val mService = ApiCallingInstance.retrofitInstance.create(StickerDownloadService::class.java)
                val call = mService.GetStickerDownload(endPoint)
                call.enqueue(StickerDownloadCallback())
            } catch (e: Exception) {
                print(e)
            }

        }
    }
    private lateinit var mBottomPopular: ConstraintLayout
    private lateinit var mBottomSearch: ConstraintLayout
    private lateinit var mBottomSettings: ConstraintLayout
    private lateinit var mBottomTrending: ConstraintLayout
    private lateinit var mBottomHome: ConstraintLayout
    private lateinit var mCntAllViews: ConstraintLayout
    private lateinit var mCntButton: ConstraintLayout
    private lateinit var mImgHome: ImageView
    private lateinit var mImgPopular: ImageView
    private lateinit var mImgSearch: ImageView
    private lateinit var mImgSetting: ImageView
    private lateinit var mImgTrending: ImageView
    private lateinit var mNavHomeFragment: FrameLayout
    private lateinit var mNavPopularFragment: FrameLayout
    private lateinit var mNavSearchFilterFragment: FrameLayout
    private lateinit var mNavSettingFragment: FrameLayout
    private lateinit var mNavTrendingFragment: FrameLayout
    private lateinit var mTxtHeading: TextView

    /**
     * Index of the current tab, used by the refresh button: 0 Home, 1 Search, 2 Trending, 3
     * Popular, 4 Settings; it stays -1 until the first tab click.
     */
    var ClickedPosition = -1

    /**
     * These tags are given to the fragments when they are added, and reloadFrag later finds the
     * fragments by the same strings, so the two must match.
     */
    var Tag_HomeFr = "HomeFr"
    var Tag_PopularFr = "PopularFr"
    var Tag_TrendingFr = "TrendingFr"
    var Tag_SettingFr = "SettingFr"
    var Tag_SearchFilterFr = "SearchFilterFr"

    /**
     * Each transaction is used once in onCreate to add one fragment and is not reused afterwards.
     */
    lateinit var HomefragmentTransaction: FragmentTransaction
    lateinit var PopularfragmentTransaction: FragmentTransaction
    lateinit var TrendingfragmentTransaction: FragmentTransaction
    lateinit var SettingfragmentTransaction: FragmentTransaction
    lateinit var SearchFilterfragmentTransaction: FragmentTransaction

    /**
     * References to the fragment instances added in onCreate, one per bottom tab container.
     */
    var HomeFr: Fragment? = null
    var PopularFr: Fragment? = null
    var TrendingFr: Fragment? = null
    var SettingFr: Fragment? = null
    var SearchFilterFr: Fragment? = null

    lateinit var mImgClose: ImageView

    /**
     * While the overlay is open, Back runs the close button's click handler, which clears
     * SignalViewAdd and hides mCntBottom, so a second Back leaves the activity.
     */
    override fun onBackPressed() {
        if (SignalViewAdd) {
            mImgClose.performClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The steps run in order: activity reference, billing, OneSignal observers, view lookup, click
     * listeners, banner, fragments, screen size, the first tab, then preloading ads. An exception
     * at any step skips all the steps after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        try {
            AppClass.StatusTextWhite(this, false)
            // Must come before any use of the companion helpers, because they take their Context
            // from this field.
            thisMainactivity = this

            // Users already marked as purchased get no billing processor, so bp stays null for
            // them.
            if (!AppClass.purchasedUser) {
                if (BillingProcessor.isIabServiceAvailable(this)) {
                    bp = BillingProcessor (
                        this,
                        "YOUR_PLAY_LICENSE_KEY",
                        this
                    )
                    bp!!.initialize()
                } else {
                    Toast.makeText(
                        this,
                        "IAP Services Not availale on your device",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Registers this activity for OneSignal permission and subscription changes, which
            // arrive in onOSPermissionChanged and onOSSubscriptionChanged.
            OneSignal.addPermissionObserver(this)
            OneSignal.addSubscriptionObserver(this)

            mNavHomeFragment = findViewById(R.id.nav_home_fragment)
            mNavPopularFragment = findViewById(R.id.nav_Popular_fragment)
            mNavTrendingFragment = findViewById(R.id.nav_Trending_fragment)
            mNavSettingFragment = findViewById(R.id.nav_setting_fragment)
            mNavSearchFilterFragment = findViewById(R.id.nav_SearchFilter_fragment)
            mCntAllViews = findViewById(R.id.cnt_allViews)
            mTxtHeading = findViewById(R.id.txt_heading)
            mImgRefresh = findViewById(R.id.img_refresh)
            mImgClose = findViewById(R.id.img_close)
            mRvStickers = findViewById(R.id.rv_stickers)
            mCntButton = findViewById(R.id.cnt_button)
            mBlurView = findViewById(R.id.blurView)
            // The blur is set up right after the BlurView is found because blurView needs the view
            // instance.
            blurView(this, mBlurView)
            mAdViewSticker = findViewById(R.id.adView_sticker)
            mBtnInstallsignal = findViewById(R.id.btn_installsignal)
            mCntBottom = findViewById(R.id.cnt_bottom)
            mSignalNotfound = findViewById(R.id.signal_notfound)
            mTxtCancel = findViewById(R.id.txt_cancel)
            mImgSearch = findViewById(R.id.img_search)
            mBottomSearch = findViewById(R.id.bottom_search)
            mImgHome = findViewById(R.id.img_home)
            mImgTrending = findViewById(R.id.img_Trending)
            mImgPopular = findViewById(R.id.img_popular)
            mImgSetting = findViewById(R.id.img_setting)
            mBottomHome = findViewById(R.id.bottom_home)
            mBottomTrending = findViewById(R.id.bottom_Trending)
            mBottomPopular = findViewById(R.id.bottom_Popular)
            mBottomSettings = findViewById(R.id.bottom_settings)
            mImgTrayimage = findViewById(R.id.img_trayimage)
            mTxtStickername = findViewById(R.id.txt_stickername)
            mBlurViewInternetconnection = findViewById(R.id.blurView_internetconnection)
            mCntInternetconnection = findViewById(R.id.cnt_internetconnection)
            blurView(this, mBlurViewInternetconnection)

            mBottomHome.setOnClickListener(this)
            mBottomTrending.setOnClickListener(this)
            mBottomPopular.setOnClickListener(this)
            mBottomSearch.setOnClickListener(this)
            mBottomSettings.setOnClickListener(this)
            mImgClose.setOnClickListener(this)
            mCntButton.setOnClickListener(this)
            mTxtCancel.setOnClickListener(this)
            mImgRefresh.setOnClickListener(this)

            // The banner is shown for every user, because this call is not inside the
            // purchasedUser check.
            GoogleBanner.showGoogleBannerAd(thisMainactivity, mAdViewSticker)

            // Every tab's fragment is added at start into its own container, so switching tabs
            // keeps each fragment's state and loaded data.
            HomefragmentTransaction = supportFragmentManager.beginTransaction()
            HomeFr = Home()
            HomefragmentTransaction.replace(R.id.nav_home_fragment, HomeFr as Home, Tag_HomeFr)
            HomefragmentTransaction.commit()

            PopularfragmentTransaction = supportFragmentManager.beginTransaction()
            PopularFr = Popular()
            PopularfragmentTransaction.replace(R.id.nav_Popular_fragment, PopularFr as Popular, Tag_PopularFr)
            PopularfragmentTransaction.commit()

            TrendingfragmentTransaction = supportFragmentManager.beginTransaction()
            TrendingFr = Trending()
            TrendingfragmentTransaction.replace(R.id.nav_Trending_fragment, TrendingFr as Trending, Tag_TrendingFr)
            TrendingfragmentTransaction.commit()

            SearchFilterfragmentTransaction = supportFragmentManager.beginTransaction()
            SearchFilterFr = SearchFilter()
            SearchFilterfragmentTransaction.replace(R.id.nav_SearchFilter_fragment, SearchFilterFr as SearchFilter, Tag_SearchFilterFr)
            SearchFilterfragmentTransaction.commit()

            SettingfragmentTransaction = supportFragmentManager.beginTransaction()
            SettingFr = Settings()
            SettingfragmentTransaction.replace(R.id.nav_setting_fragment, SettingFr as Settings, Tag_SettingFr)
            SettingfragmentTransaction.commit()

            // The screen's pixel width and height are stored in AppClass for code elsewhere that
            // lays out by screen size.
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            AppClass.dWidth = displayMetrics.widthPixels
            AppClass.dHeight = displayMetrics.heightPixels
            // Selecting Home through its click handler sets ClickedPosition to 0, hides refresh
            // and shows the Home container as the first screen.
            mBottomHome.performClick()

            // Interstitial and rewarded ads are loaded only for non-purchased users, and only when
            // one is not already loaded.
            if (!AppClass.purchasedUser) {
                if (!GoogleInterstitial.isGoogleInterstitialAdLoaded()) GoogleInterstitial.loadGoogleInterstitialAd(this)
                if (!GoogleRewarded.isGoogleRewardedVideoAdLoaded()) GoogleRewarded.loadGoogleRewardedVideoAd(this)

            }
            // Tells other code that this activity and its static views now exist.
            AppClass.mainActivityLoad = true
            // The no-connection overlay is shown when AppClass.IsConnection is false at start.
            mCntInternetconnection.visibility = if (AppClass.IsConnection) View.GONE else View.VISIBLE

        } catch (e: Exception) {
            print(e)
        }

    }

    /**
     * Rebuilds a fragment's view by detaching and then attaching it again, so it redraws with the
     * current purchase state; CheckRemoveAds calls it with the Trending, Popular and Settings
     * tags.
     */
    fun reloadFrag(tag: String) {
        val fr: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        // A tag that matches no fragment makes fr null and throws here, and this method has no try
        // block.
        ft.detach(fr!!)
        // Since fragment 1.3 a detach and attach in one transaction keep the old view: commit apart.
        ft.commitNow()
        // The attach is committed the normal way, so it runs later on the main thread, after the
        // detach above has already finished.
        supportFragmentManager.beginTransaction().attach(fr).commit()
    }



    /**
     * Routes each tap by comparing the view's identity with the stored views; any exception in a
     * branch is caught and printed.
     */
    override fun onClick(vClicked: View) {
        try {
            Log.e("TAG", "Clickedbtn")
            // Each tab branch saves its index for the refresh button and sets refresh visibility:
            // hidden on Home, shown on Search, Trending and Popular, and left as it was on
            // Settings.
            if (vClicked === mBottomHome) {
                ClickedPosition = 0
                mImgRefresh.visibility = View.GONE
                VisibleHome()
            } else if (vClicked === mTxtCancel) {
                mSignalNotfound.visibility = View.GONE
            } else if (vClicked === mBottomTrending) {
                ClickedPosition = 2
                mImgRefresh.visibility = View.VISIBLE
                VisibleTrending()
            } else if (vClicked === mBottomPopular) {
                ClickedPosition = 3
                mImgRefresh.visibility = View.VISIBLE
                VisiblePopular()
            } else if (vClicked === mBottomSearch) {
                ClickedPosition = 1
                mImgRefresh.visibility = View.VISIBLE
                VisibleSearch()
            } else if (vClicked === mBottomSettings) {
                ClickedPosition = 4
                VisibleSetting()
            } else if (vClicked === mImgClose) {
                // Closing hides only the bottom sheet container and clears the flag that
                // onBackPressed reads.
                SignalViewAdd = false
                mCntBottom.visibility = View.GONE
            } else if (vClicked === mImgRefresh) {
                // Refresh asks the visible tab to reload its data; position 0 does nothing on
                // purpose, and 4 matches no branch, so a refresh on Settings also does nothing.
                when (ClickedPosition) {
                    0 -> {
                    }
                    1 -> SearchFilter.RecallData()
                    2 -> Trending.RecallData()
                    3 -> Popular.RecallData()
                }
            } else if (vClicked === mCntButton) {
                // ignore repeated taps within 1.5 seconds
                if (System.currentTimeMillis() < AppClass.clickedTime) return
                // Example: a tap at 10000 ms sets the limit to 11500, so a tap at 11000 returns
                // early and a tap at 11600 goes through.
                AppClass.clickedTime = System.currentTimeMillis() + 1500
                // Checks whether the target app is installed; if it is, the pack opens there, and
                // if not, its link opens in a browser.
                if (AppClass.appInstalledOrNot(this, "org.thoughtcrime.securesms")) {
                    // Paying users and users for whom AppClass.ShowPosibilities() is false go
                    // straight to the redirect; the rest see a rewarded ad when one is loaded, and
                    // the redirect itself is not called in that branch.
                    if (!AppClass.purchasedUser) {
                        if (AppClass.ShowPosibilities()) {
                            if (GoogleRewarded.isGoogleRewardedVideoAdLoaded()) {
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
                    try {
                        // The same null check on signal_link as in RedirectSignalApp; the download
                        // is recorded only when a link exists.
                        if (AppClass.mSelTrending_Popular_Model!!.signal_link != null) {
                            Sticker_Download(AppClass.mSelTrending_Popular_Model!!.id.toString())
                            val uri = Uri.parse(AppClass.mSelTrending_Popular_Model!!.signal_link.toString())
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = uri
                            // CATEGORY_BROWSABLE restricts the link to activities that accept
                            // browsable links, such as a web browser, since the target app is not
                            // installed.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            startActivity(intent)
                            Log.e("TAG", "Clickedbtn")
                        } else {
                            Toast.makeText(
                                StickersSubCategoryList.thisActivity,
                                "Coming soon...",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    } catch (e: Exception) {
                        print(e)
                    }
                }
            }
        } catch (e: Exception) {
            print(e)
        }

    }

    /**
     * Each Visible* method follows the same pattern for its tab: it sets the heading, paints that
     * tab white and the other four app_color, shows only that tab's container, and gives the tab
     * its dark icon while the rest get white ones.
     */
    private fun VisibleHome() {
        try {
            mTxtHeading.text = "Home"
            mBottomHome.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            mBottomTrending.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomPopular.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSettings.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mNavHomeFragment.visibility = View.VISIBLE
            mNavPopularFragment.visibility = View.GONE
            mNavTrendingFragment.visibility = View.GONE
            mNavSearchFilterFragment.visibility = View.GONE
            mNavSettingFragment.visibility = View.GONE
            mImgHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_dark))
            mImgTrending.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.trending_white))
            mImgPopular.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.popularity_white))
            mImgSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_white))
            mImgSetting.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_white))
        } catch (e: Exception) {
            print(e)
        }

    }

    /**
     * The Trending version of the tab switch: Trending is white, shows its container and uses the
     * dark icon.
     */
    private fun VisibleTrending() {
        try {
            mTxtHeading.text = "Trending"
            mBottomHome.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomTrending.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            mBottomPopular.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSettings.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mNavHomeFragment.visibility = View.GONE
            mNavTrendingFragment.visibility = View.VISIBLE
            mNavPopularFragment.visibility = View.GONE
            mNavSearchFilterFragment.visibility = View.GONE
            mNavSettingFragment.visibility = View.GONE
            mImgHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_white))
            mImgTrending.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.trending_dark))
            mImgPopular.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.popularity_white))
            mImgSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_white))
            mImgSetting.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_white))
        } catch (e: Exception) {
            print(e)
        }

    }

    /**
     * The Popular version of the tab switch, with the same layout of colours and icons.
     */
    private fun VisiblePopular() {
        try {
            mTxtHeading.text = "Popular"
            mBottomHome.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomTrending.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomPopular.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            mBottomSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSettings.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mNavHomeFragment.visibility = View.GONE
            mNavTrendingFragment.visibility = View.GONE
            mNavPopularFragment.visibility = View.VISIBLE
            mNavSearchFilterFragment.visibility = View.GONE
            mNavSettingFragment.visibility = View.GONE
            mImgHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_white))
            mImgTrending.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.trending_white))
            mImgPopular.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.popularity_dark))
            mImgSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_white))
            mImgSetting.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_white))
        } catch (e: Exception) {
            print(e)
        }

    }

    /**
     * The Settings version of the tab switch; the refresh button is left as onClick set it before.
     */
    private fun VisibleSetting() {
        try {
            mTxtHeading.text = "Settings"
            mBottomHome.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomTrending.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomPopular.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSettings.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            mNavHomeFragment.visibility = View.GONE
            mNavPopularFragment.visibility = View.GONE
            mNavTrendingFragment.visibility = View.GONE
            mNavSearchFilterFragment.visibility = View.GONE
            mNavSettingFragment.visibility = View.VISIBLE
            mImgHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_white))
            mImgTrending.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.trending_white))
            mImgPopular.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.popularity_white))
            mImgSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_white))
            mImgSetting.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_dark))
        } catch (e: Exception) {
            print(e)
        }

    }

    /**
     * The Search version of the tab switch, which shows the SearchFilter container.
     */
    private fun VisibleSearch() {
        try {
            mTxtHeading.text = "Search"
            mBottomHome.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomTrending.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomPopular.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSettings.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color))
            mBottomSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            mNavHomeFragment.visibility = View.GONE
            mNavPopularFragment.visibility = View.GONE
            mNavTrendingFragment.visibility = View.GONE
            mNavSearchFilterFragment.visibility = View.VISIBLE
            mNavSettingFragment.visibility = View.GONE
            mImgHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_white))
            mImgTrending.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.trending_white))
            mImgPopular.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.popularity_white))
            mImgSetting.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_white))
            mImgSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_dark))
        } catch (e: Exception) {
            print(e)
        }

    }

    /**
     * Only logs the permission change; no state is updated.
     */
    override fun onOSPermissionChanged(stateChanges: OSPermissionStateChanges?) {
        Log.i("Debug", "onOSPermissionChanged: $stateChanges")
    }

    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges?) {

        // The body runs only on a change from not subscribed to subscribed; stateChanges!! throws
        // if OneSignal passes null.
        if (!stateChanges!!.from.subscribed && stateChanges.to.subscribed) {
            val userId = stateChanges.to.userId
        }
        Log.i("Debug", "onOSPermissionChanged: $stateChanges")
    }

    /**
     * The billing processor is released before super.onDestroy() so its service connection ends
     * while the activity still exists.
     */
    override fun onDestroy() {
        if (bp != null) bp!!.release()
        super.onDestroy()
    }

    /**
     * Initialization, restored history and a new purchase all lead to the same check, so the saved
     * flag follows whatever the billing library reports.
     */
    override fun onBillingInitialized() {
        CheckRemoveAds()
    }

    override fun onPurchaseHistoryRestored() {
        CheckRemoveAds()
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        CheckRemoveAds()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    /**
     * Reads ownership of the remove-ads product, saves it to shared preferences, then reloads the
     * ad-bearing fragments when it is owned.
     */
    fun CheckRemoveAds(){
        bp!!.getPurchaseListingDetails(AppClass.removeAdsStignal)
        // isPurchased reads the billing processor's stored purchase state for the product, so a
        // restored purchase is detected without buying again.
        AppClass.purchasedUser = bp!!.isPurchased(AppClass.removeAdsStignal)
        // commit() writes the flag synchronously, so the read two lines below returns the value
        // just stored.
        AppClass.prefEditor.putBoolean(AppClass.purchase, AppClass.purchasedUser)
        AppClass.prefEditor.commit()
        // The flag is reloaded from preferences, with false as the default if the key is missing.
        AppClass.purchasedUser =   AppClass.sharedPreferences.getBoolean(AppClass.purchase, false)
        // Only a purchase reloads the fragments; a false result leaves them as they are.
        if (AppClass.purchasedUser){
            reloadFrag(Tag_TrendingFr)
            reloadFrag(Tag_PopularFr)
            reloadFrag(Tag_SettingFr)
        }
    }

    /**
     * When bp handles the result, as for its own purchase flow, nothing else runs here; otherwise
     * the result goes to the superclass and the remove-ads state is checked again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
            CheckRemoveAds()
        }
    }
}
