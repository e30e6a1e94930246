package com.velmevio.stignal.AppClass

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerMainCat_Model
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerSubCat_Model
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerTrending_Popular_Model
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.Fragment.Home
import com.velmevio.stignal.Fragment.Popular
import com.velmevio.stignal.Fragment.SearchFilter
import com.velmevio.stignal.Fragment.Trending
import com.velmevio.stignal.Receiver.ConnectivityReceiver

/**
 * The application. Its companion holds the state that the screens, fragments and adapters share,
 * and the helpers they call.
 */
class AppClass : Application() {

    companion object {
        /** The sticker server; ApiCallingInstance reads it once, on its first request. */
        var BASE_URL = "http://localhost:8080/"

        /** Preference keys. */
        const val purchase = "purchase"
        const val notification = "notification"

        /** The in-app product that removes the ads. */
        const val removeAdsStignal = "remove_ads_stignal"
        const val moreApps = "https://play.google.com/store/apps/developer?id=Velmevio"

        /** How many packs Trending and Popular ask for, and how many Search filters over. */
        const val stickerListLength = 50
        const val stickerListSearch = 100

        lateinit var sharedPreferences: SharedPreferences
        lateinit var prefEditor: SharedPreferences.Editor
        var purchasedUser = false
        var isNotification = true

        lateinit var mGoogleInterstitialAd: InterstitialAd
        lateinit var mRewardedVideoAd: RewardedVideoAd

        /** Screen size in pixels, stored by MainActivity. */
        var dWidth = 0
        var dHeight = 0

        /** The earliest time the next "Add to Signal" tap is accepted. */
        var clickedTime = 0L
        var isFirstTimeload = true
        var IsConnection = true
        var mainActivityLoad = false
        var subActivityLoad = false
        var mainCategoryPack = false

        var mStickerMainCatAdapterArrayList = ArrayList<StickerMainCat_Model.data>()
        var mSelectedStickerPackModel: StickerMainCat_Model.data? = null
        var mSubStickerPackModelArrayList: ArrayList<StickerSubCat_Model.subdata>? = null
        var mSelSubStickerPackModel: StickerSubCat_Model.subdata? = null
        var mSelectedStickerModel: StickerSubCat_Model.subdata.stickers? = null
        var mTrending_ModelArrayList: ArrayList<StickerTrending_Popular_Model.subdata>? = null
        var mPopular_ModelArrayList: ArrayList<StickerTrending_Popular_Model.subdata>? = null
        var mSearch_ModelArrayList: ArrayList<StickerTrending_Popular_Model.subdata>? = null
        var mSelTrending_Popular_Model: StickerTrending_Popular_Model.subdata? = null

        private var posibilityCount = 0

        /** Dark status-bar icons unless white is asked for. */
        fun StatusTextWhite(activity: Activity, white: Boolean) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (white)
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        fun appInstalledOrNot(context: Context, packageName: String): Boolean {
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /** A rewarded ad is due on every second "Add to Signal". */
        fun ShowPosibilities(): Boolean {
            posibilityCount++
            return posibilityCount % 2 == 0
        }

        fun hideKeyboard(activity: Activity) {
            val view = activity.currentFocus ?: View(activity)
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun SetLayoutHeight(view: View, height: Int) {
            val params = view.layoutParams
            params.height = height
            view.layoutParams = params
        }

        /**
         * Applies IsConnection to the screens that are up: the no-connection overlay shows or
         * hides, and once connected, whatever had not arrived is loaded.
         */
        fun IsInternetConnection() {
            try {
                if (mainActivityLoad) {
                    MainActivity.mCntInternetconnection.visibility = if (IsConnection) View.GONE else View.VISIBLE
                    if (IsConnection) {
                        if (Home.HomeLoad && !mainCategoryPack) Home.StickerMainCat_Call()
                        if (Trending.TrendingViewLoad && !Trending.TrendingStickerPack) Trending.RecallData()
                        if (Popular.PopularViewLoad && !Popular.PopularStickerPack) Popular.RecallData()
                        if (SearchFilter.SearchViewLoad && !SearchFilter.SearchStickerPack) SearchFilter.RecallData()
                    }
                }
                if (subActivityLoad) {
                    StickersSubCategoryList.mCntInternetconnection.visibility = if (IsConnection) View.GONE else View.VISIBLE
                    if (IsConnection) StickersSubCategoryList.ReCallData()
                }
            } catch (e: Exception) {
                print(e)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        sharedPreferences = getSharedPreferences("stignal", Context.MODE_PRIVATE)
        prefEditor = sharedPreferences.edit()
        purchasedUser = sharedPreferences.getBoolean(purchase, false)
        isNotification = sharedPreferences.getBoolean(notification, true)

        mGoogleInterstitialAd = InterstitialAd(this)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)

        // A manifest receiver no longer gets connectivity changes (API 24+): register it here.
        registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
