/*
 * Shows the trending sticker packs, with the views, the activity and the load flags kept in the
 * companion object so other code can refresh the list through RecallData. onCreateView fills those
 * static fields, shows a banner to non-purchasers and starts StickerTrending_Call. That call
 * fetches the list asynchronously with Retrofit; on success it stores the list in AppClass and
 * calls TrendingAdapter, which binds the list and swaps the progress view for the list view, and
 * on failure it hides the progress view and shows a toast. The companion functions read the
 * lateinit fields, so onCreateView must run first.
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

class Trending : Fragment() {

    /**
     * These static fields hold one set of views and the activity, and each onCreateView replaces
     * them.
     */
    companion object {
        /** Globle Declaration **/
        lateinit var thisActivity: Activity
        private lateinit var mRrTrendingstickerList: RecyclerView
        lateinit var mCntSignalsticker: ConstraintLayout
        lateinit var mCntProg: ConstraintLayout
        private lateinit var mAdView: AdView
        /**
         * TrendingStickerPack becomes true after a successful bind and TrendingViewLoad after view
         * setup; neither is read in this file.
         */
        var TrendingStickerPack: Boolean = false
        var TrendingViewLoad: Boolean = false

        /*** Get Instance ***/
        @JvmStatic
        fun newInstance(): Trending = Trending().apply {
            arguments = Bundle().apply {

            }
        }

        /**
         * This reads thisActivity and mAdView with no try block, so it must be called after
         * onCreateView has run.
         */
        fun RecallData() {
            StickerTrending_Call()
            if (!AppClass.purchasedUser) {
                GoogleBanner.showGoogleBannerAd(thisActivity, mAdView)
            }
        }


        //Calling For Sticker Trending Data  //
        fun StickerTrending_Call() {
            try {
                // The endpoint is relative to the Retrofit base URL; for example, a
                // stickerListLength of 30 gives "most_trending?limit=30".
                val endPoint = "most_trending?limit=" + AppClass.stickerListLength
                // enqueue returns at once, and Retrofit on Android delivers the callbacks on the
                // main thread, which lets them touch views.
                ApiCallingInstance.retrofitInstance.create(Trending_Popular_listService::class.java)
                        .GetStickerData(endPoint)
                        .enqueue(object : Callback<StickerTrending_Popular_Model> {

                            override fun onResponse(call: Call<StickerTrending_Popular_Model>, response: Response<StickerTrending_Popular_Model>) {

                                // A body without a list leaves the progress view showing and the
                                // previous list unchanged.
                                if (response.body()?.dataStickerPack != null) {
                                    val mTrending = response.body()!!
                                    // This replaces the shared list that TrendingAdapter reads
                                    // next.
                                    AppClass.mTrending_ModelArrayList = mTrending.dataStickerPack!!
                                    TrendingAdapter()
                                    TrendingStickerPack = true
                                }
                            }
                            override fun onFailure(call: Call<StickerTrending_Popular_Model>, t: Throwable) {
                                // The progress gives way to a message; refresh asks again.
                                mCntProg.visibility = View.GONE
                                Toast.makeText(thisActivity, R.string.load_failed, Toast.LENGTH_SHORT).show()
                            }
                        })
            } catch (e: Exception) {
                print(e)
            }
        }


        internal fun TrendingAdapter() {
            try {
                // If the shared list is null, the non-null assertion throws, and the catch leaves
                // the progress view showing.
                val mAdapter = Trending_PopularAdapter(thisActivity, AppClass.mTrending_ModelArrayList!!)
                mRrTrendingstickerList.adapter = mAdapter
                mRrTrendingstickerList.itemAnimator = DefaultItemAnimator()
                mRrTrendingstickerList.setHasFixedSize(true)
                // The cache size equals the item count, so every item view stays cached; 30 packs
                // keep 30 views.
                mRrTrendingstickerList.setItemViewCacheSize(AppClass.mTrending_ModelArrayList!!.size)
                mRrTrendingstickerList.isDrawingCacheEnabled = true
                mRrTrendingstickerList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
                mCntSignalsticker.visibility = View.VISIBLE
                mCntProg.visibility = View.GONE
            } catch (e: Exception) {
                print(e)
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val mRoot: View = inflater.inflate(R.layout.fragment_trending, container, false)

        try {
            //* var declarations *//
            thisActivity = requireActivity()
            mRrTrendingstickerList = mRoot.findViewById(R.id.rr_TrendingstickerList)
            mAdView = mRoot.findViewById(R.id.adView)
            mCntSignalsticker = mRoot.findViewById(R.id.cnt_signalsticker)
            mCntProg = mRoot.findViewById(R.id.cnt_prog)

            if (!AppClass.purchasedUser) {
                GoogleBanner.showGoogleBannerAd(requireActivity(), mAdView)
            }

            StickerTrending_Call()
            // This flag is set only if every step above finished without throwing.
            TrendingViewLoad = true;
        } catch (e: Exception) {
            print(e)
        }

        return mRoot
    }
}
