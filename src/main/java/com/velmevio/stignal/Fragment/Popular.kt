/*
 * Fetches the most-downloaded sticker packs from a web service and shows them in a list, with a
 * banner ad for users whose purchasedUser flag is false. The views and the activity live in
 * companion fields, so the network callback and RecallData can reach them without a fragment
 * instance. onCreateView must run first because it sets those fields. Data flows from
 * StickerPopular_Call through the enqueued callback into AppClass.mPopular_ModelArrayList.
 * PopularAdapter then binds that list and swaps the progress view for the content.
 */
package com.velmevio.stignal.Fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.velmevio.coclayout.GoogleAds.GoogleBanner
import com.velmevio.cricketscore.Retrofit2Services.MatchPointTable.ApiCallingInstance
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerTrending_Popular_Model
import com.velmevio.kkmt.RetrofitInstance.LogInCall.Trending_Popular_listService
import com.velmevio.stignal.Adapter.Trending_PopularAdapter
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Popular : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val mView = inflater.inflate(R.layout.fragment_popular, container, false)
        // Any exception from the lookups, the ad or queuing the request is printed, and the
        // inflated view is still returned.
        try {
            // Assigned before StickerPopular_Call so that the callback's Toast and the adapter
            // have a context.
            thisActivity = requireActivity()
            mRrPopularstickerList = mView.findViewById<RecyclerView>(R.id.rr_PopularstickerList)
            mCntSignalsticker = mView.findViewById<ConstraintLayout>(R.id.cnt_signalsticker)
            mCntProg = mView.findViewById<ConstraintLayout>(R.id.cnt_prog)

            mAdView = mView.findViewById<AdView>(R.id.adView)

            if (!AppClass.purchasedUser) {
                GoogleBanner.showGoogleBannerAd(requireActivity(), mAdView)
            }

            StickerPopular_Call()
            // Set once the request is queued without an exception; the response may still be
            // pending.
            PopularViewLoad = true
        } catch (e: Exception) {
            print(e)
        }
        return mView
    }

    companion object {
        @JvmStatic
        fun newInstance(): Popular {
            val fragment = Popular()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * These hold references from the latest onCreateView. Reading any of them before it has
         * run throws UninitializedPropertyAccessException.
         */
        lateinit var thisActivity: Activity
        lateinit var mRrPopularstickerList: RecyclerView
        lateinit var mCntSignalsticker: ConstraintLayout
        lateinit var mCntProg: ConstraintLayout
        lateinit var mAdView: AdView
        var PopularViewLoad = false
        var PopularStickerPack = false

        /**
         * Repeats the fetch and the banner on the views kept from an earlier onCreateView, without
         * inflating again.
         */
        fun RecallData(){
            StickerPopular_Call()

            if (!AppClass.purchasedUser) {
                GoogleBanner.showGoogleBannerAd(thisActivity, mAdView)
            }

        }

        fun StickerPopular_Call() {
            try {
                // The limit comes from AppClass, so a stickerListLength of 30 gives the path
                // "most_downloaded?limit=30".
                val mApiCall : Call<StickerTrending_Popular_Model> = ApiCallingInstance.retrofitInstance
                        .create(Trending_Popular_listService::class.java).GetStickerData(
                                "most_downloaded?limit=${AppClass.stickerListLength}")

                // Retrofit on Android delivers these callbacks on the main thread, which is why
                // they may change views directly.
                mApiCall.enqueue(object : Callback<StickerTrending_Popular_Model?> {
                    override fun onResponse(call: Call<StickerTrending_Popular_Model?>, response: Response<StickerTrending_Popular_Model?>) {
                        // Only a body with a list replaces the shared list. Without one, nothing
                        // changes and the progress view stays shown.
                        if (response.body()?.dataStickerPack != null) {
                            val data = response.body()
                            AppClass.mPopular_ModelArrayList = data!!.dataStickerPack!!
                            PopularAdapter()
                            // Set even when PopularAdapter caught an exception while binding.
                            PopularStickerPack = true
                        }
                    }
                    // This runs only when the request could not complete. HTTP error statuses
                    // arrive in onResponse with a null body instead.
                    override fun onFailure(
                        call: Call<StickerTrending_Popular_Model?>,
                        t: Throwable
                    ) {
                        // The progress gives way to a message; refresh asks again.
                        mCntProg.visibility = View.GONE
                        Toast.makeText(thisActivity, R.string.load_failed, Toast.LENGTH_SHORT).show()
                    }
                })
            } catch (e: Exception) {
                print(e)
            }
        }

        fun PopularAdapter(){
            try {
                // The adapter receives the list object held at this moment, so a later replacement
                // reaches the screen only after this method runs again.
                val adapter = Trending_PopularAdapter(thisActivity, AppClass.mPopular_ModelArrayList!!)
                mRrPopularstickerList.adapter = adapter
                mRrPopularstickerList.itemAnimator = DefaultItemAnimator()
                mRrPopularstickerList.setHasFixedSize(true)
                // The off-screen cache matches the list size, so 30 packs keep up to 30 item views
                // cached.
                mRrPopularstickerList.setItemViewCacheSize(AppClass.mPopular_ModelArrayList!!.size)
                mRrPopularstickerList.isDrawingCacheEnabled = true
                mRrPopularstickerList.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                // The list appears and the progress hides only after every binding step above has
                // succeeded.
                mCntSignalsticker.visibility = View.VISIBLE
                mCntProg.visibility = View.GONE
            } catch (e: Exception) {
                print(e)
            }
        }
    }
}
