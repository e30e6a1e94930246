/*
 * Shows a searchable list of sticker packs fetched from the network. onCreateView binds the views
 * into companion-object fields, shows a banner ad for users who have not purchased, and posts a
 * request for the most-downloaded packs. A successful response is stored in
 * AppClass.mSearch_ModelArrayList and passed to SearchFilterAdapter, which installs a fresh
 * adapter and swaps the progress view for the list. Each edit in the search box filters that
 * stored list by pack name and rebuilds the adapter. The companion methods read the lateinit views
 * and activity, so they depend on onCreateView having run first.
 */
package com.velmevio.stignal.Fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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

class SearchFilter : Fragment(), View.OnTouchListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    companion object {
        /**
         * Set to true once onCreateView has bound the views and started the first fetch.
         */
        var SearchViewLoad=false
        lateinit var mAdView: AdView
        /**
         * Becomes true after the first response that carries a pack list.
         */
        var SearchStickerPack = false
        lateinit var mCntProg: ConstraintLayout
        private lateinit var mRrStickerList: RecyclerView
        private lateinit var mEdtSearchtxt: EditText


        lateinit var thisActivity: Activity
        lateinit var mCntSignalsticker: ConstraintLayout

        /**
         * The list most recently handed to the adapter: either the full downloaded list or a
         * filtered copy.
         */
        lateinit var mSearchAdapterArrayList: java.util.ArrayList<StickerTrending_Popular_Model.subdata>
        lateinit var mSearchFilterFinalArrayList: java.util.ArrayList<StickerTrending_Popular_Model.subdata>
        /**
         * Replaced by a new list on every filter call, so earlier results are not mutated by later
         * searches.
         */
        lateinit var mSearchFilter_ModelArrayList: java.util.ArrayList<StickerTrending_Popular_Model.subdata>


        @JvmStatic
        fun newInstance() =
            SearchFilter().apply {
                arguments = Bundle().apply {
                }
            }

        /**
         * Keeps packs whose name contains the query as a substring, ignoring case, in their
         * original order. For example, "Cat" matches "Funny cats" but not "Dogs". It requires the
         * stored list and every pack name to be non-null, because the !! operators throw
         * otherwise.
         */
        fun Filter_SearchData(string: CharSequence): java.util.ArrayList<StickerTrending_Popular_Model.subdata> {
            mSearchFilter_ModelArrayList = java.util.ArrayList()
            for (model in AppClass.mSearch_ModelArrayList!!) {

                if (model.sticker_pack_name!!.toLowerCase().contains(
                        string.toString().toLowerCase()
                    )
                ) {
                    mSearchFilter_ModelArrayList.add(model)
                }
            }
            return mSearchFilter_ModelArrayList
        }

        /**
         * Repeats the fetch and, for users who have not purchased, reloads the banner.
         */
        fun RecallData()
        {
            StickerSearchPack_Call()
            if (!AppClass.purchasedUser) {
                GoogleBanner.showGoogleBannerAd(thisActivity, mAdView)
            }
        }

        fun StickerSearchPack_Call() {
            try {
                // The limit comes from AppClass.stickerListSearch; a value of 50 gives the path
                // "most_downloaded?limit=50".
                val endPoint = "most_downloaded?limit=" + AppClass.stickerListSearch
                val apiservice = ApiCallingInstance.retrofitInstance.create(
                    Trending_Popular_listService::class.java
                )
                // This runs asynchronously. The callback only rebuilds the list when a body with a
                // list is present. Without one, nothing changes and the progress view stays
                // visible; a failure hides it and shows a message.
                apiservice.GetStickerData(endPoint).enqueue(object :
                    Callback<StickerTrending_Popular_Model> {
                    override fun onResponse(
                        call: Call<StickerTrending_Popular_Model>,
                        response: Response<StickerTrending_Popular_Model>
                    ) {
                        // The new list replaces the stored one, and the full list is shown even if
                        // the search box already holds text.
                        if (response.body()?.dataStickerPack != null) {
                            AppClass.mSearch_ModelArrayList = response.body()!!.dataStickerPack!!
                            mSearchAdapterArrayList =
                                AppClass.mSearch_ModelArrayList!!



                            SearchFilterAdapter(mSearchAdapterArrayList)


                            SearchStickerPack = true
                        }


                    }

                    // A failure does not touch the stored list, so earlier results stay
                    // searchable.
                    override fun onFailure(call: Call<StickerTrending_Popular_Model>, t: Throwable) {
                        mCntProg.visibility = View.GONE
                        Toast.makeText(thisActivity, R.string.load_failed, Toast.LENGTH_SHORT).show()
                    }

                })
            } catch (e: Exception) {
                // Only exceptions thrown while building and enqueuing the call land here, not
                // errors inside the callbacks.
                print(e)
            }
        }


        /**
         * Builds a new adapter on every call rather than updating the existing one. The item view
         * cache is sized to the list, so every row view is kept once created. Exceptions are
         * printed and the views are left unchanged.
         */
        fun SearchFilterAdapter(msearchModelarraylist: ArrayList<StickerTrending_Popular_Model.subdata>) {
         try {
             val adapter =
                 Trending_PopularAdapter(thisActivity, msearchModelarraylist)
             mRrStickerList.apply {

                 this.adapter = adapter
                 itemAnimator = DefaultItemAnimator()
                 setHasFixedSize(true)
                 setItemViewCacheSize(msearchModelarraylist.size)
                 setDrawingCacheEnabled(true)
                 drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
             }

             // Reveals the list container and hides the progress view, which stays visible until
             // data first arrives.
             mCntSignalsticker.visibility=View.VISIBLE
             mCntProg.visibility=View.GONE
         }
         catch (e:Exception)
         {
             print(e)
         }



        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_search_filter, container, false)

        // Stored in the companion object so the static callbacks can build adapters and toasts.
        thisActivity=requireActivity()
        mEdtSearchtxt = view.findViewById<EditText>(R.id.edt_searchtxt)
        mRrStickerList = view.findViewById<RecyclerView>(R.id.rr_stickerList)
        mCntSignalsticker = view.findViewById<ConstraintLayout>(R.id.cnt_signalsticker)
        mCntProg = view.findViewById<ConstraintLayout>(R.id.cnt_prog)

        /*Hide the keyboard when the sticker list is touched*/

        mRrStickerList.setOnTouchListener(this)


        mEdtSearchtxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every character change, and each change rebuilds the adapter.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Nothing to filter or restore before the first response has arrived.
                if (AppClass.mSearch_ModelArrayList == null) return
                // Empty text shows the full downloaded list again instead of filtering.
                if (s.length == 0) {
                    mSearchAdapterArrayList=
                        AppClass.mSearch_ModelArrayList!!
                    SearchFilterAdapter(mSearchAdapterArrayList)

                } else {
                    mSearchAdapterArrayList = Filter_SearchData(s)
                    SearchFilterAdapter(mSearchAdapterArrayList)


            }
        }
        })

        // Losing focus is one path to hiding the keyboard, and touching the list in onTouch is the
        // other.
        mEdtSearchtxt.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    AppClass.hideKeyboard(thisActivity)
                }
            }

        })
        /*Ads Show and Hide*/
        mAdView = view.findViewById<AdView>(R.id.adView)


        if (!AppClass.purchasedUser) {
            GoogleBanner.showGoogleBannerAd(requireActivity(), mAdView)
        }

        /*Data Call*/

        Handler().postDelayed({
            // Posted with a 1 ms delay on the current thread's looper, so the request starts after
            // onCreateView has returned the view.
            StickerSearchPack_Call()
        }, 1)

        SearchViewLoad=true

        return view
    }



    /*Hide the keyboard when the sticker list is touched*/
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returns false so the RecyclerView still receives the touch and can scroll.
        if (v == mRrStickerList) {
            AppClass.hideKeyboard(requireActivity())
        }
        return false
    }
}
