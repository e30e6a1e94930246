/*
 * Shows a searchable list of sticker categories fetched over Retrofit. onCreateView binds the
 * views into companion fields, wires a search box and a touch listener, sets HomeLoad and starts
 * StickerMainCat_Call. That call's callback stores the result in AppClass and in the companion
 * lists, then StickerpackArrivalAdapter builds a new adapter from them. The views and lists live
 * in the companion as shared static state, so onCreateView must assign them before either
 * companion method touches them. Typing filters the loaded list by category name, and clearing the
 * text brings back the full list.
 */
package com.velmevio.stignal.Fragment

import android.app.Activity
import android.os.Bundle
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
import com.velmevio.cricketscore.Retrofit2Services.MatchPointTable.ApiCallingInstance
import com.velmevio.kkmt.RetrofitInstance.LogInCall.MainategorylistService
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerMainCat_Model
import com.velmevio.stignal.Adapter.StickerMainCatAdapter
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R
import java.util.Collections
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own touch listener so that touching the list can close the keyboard.
 */
class Home : Fragment(), View.OnTouchListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        try {
            // These assignments fill the lateinit companion fields that both companion methods
            // read; any read before they run throws.
            rootActivity=requireActivity()
            mRrStickerList=view.findViewById(R.id.rr_stickerList)
            mCntProg=view.findViewById(R.id.cnt_prog)
            mCntSignalsticker=view.findViewById(R.id.cnt_signalsticker)
            mEdtSearchtxt=view.findViewById(R.id.edt_searchtxt)
            mRrStickerList.setOnTouchListener(this)
            mEdtSearchtxt.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Nothing to filter or restore before the first categories have arrived.
                    if (!AppClass.mainCategoryPack) return
                    // Cleared text points back at the full list, and since MainAdapterFill is
                    // already true it is shown without a second reversal.
                    if (charSequence.isEmpty()) {
                        StickerCategoryAdapterList = StickerMainCatAdapterArrayList
                        StickerpackArrivalAdapter(StickerCategoryAdapterList)
                    } else {
                        // Each keystroke builds a new filtered list and a new adapter from it.
                        StickerCategoryAdapterList =
                            Filter_SearchData(charSequence)
                        StickerpackArrivalAdapter(StickerCategoryAdapterList)
                    }
                }
            })
            // HomeLoad must be true before the call so that the call swaps the list for the
            // progress view and lets the callback fill the adapter.
            HomeLoad=true
            StickerMainCat_Call()
        }catch (e :Exception){
            System.out.print(e);}
        return  view
    }

    /**
     * Keeps the categories whose name contains the text, ignoring case and keeping list order:
     * with names cat, Dog and Scatter, the text CA keeps cat and Scatter. The result is also kept
     * in Filter_StickerMainCatArrayList, which each call replaces.
     */
    fun Filter_SearchData(string: CharSequence): ArrayList<StickerMainCat_Model.data> {
        Filter_StickerMainCatArrayList = ArrayList()
        for (match in StickerMainCatAdapterArrayList) {
            if (match.category_name!!.toLowerCase().contains(string.toString().toLowerCase())) {
                Filter_StickerMainCatArrayList.add(match)
            }
        }
        return Filter_StickerMainCatArrayList
    }

    /**
     * Returns false so the list still receives the touch and scrolls; hiding the keyboard is only
     * a side effect.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v==mRrStickerList){
            AppClass.hideKeyboard(requireActivity())
        }
        return false;
    }

    companion object {
        /**
         * Gates every view change in StickerMainCat_Call; while it is false, a response only
         * updates AppClass.
         */
        var HomeLoad  :Boolean=false
        /**
         * False means the next StickerpackArrivalAdapter call reverses its list; that method sets
         * it back to true after each fill.
         */
        var MainAdapterFill  :Boolean=false
        lateinit var Filter_StickerMainCatArrayList: ArrayList<StickerMainCat_Model.data>
        lateinit var StickerCategoryAdapterList: ArrayList<StickerMainCat_Model.data>
        /**
         * After a load, this field, StickerCategoryAdapterList and
         * AppClass.mStickerMainCatAdapterArrayList hold the same list object, so an in-place
         * reversal changes all three.
         */
        lateinit var StickerMainCatAdapterArrayList: ArrayList<StickerMainCat_Model.data>
        lateinit var rootActivity: Activity
        lateinit var mRrStickerList: RecyclerView
        lateinit var mCntProg: ConstraintLayout
        lateinit var mCntSignalsticker: ConstraintLayout
        lateinit var mEdtSearchtxt: EditText
        @JvmStatic
        fun newInstance() = Home().apply { arguments = Bundle().apply { } }
        fun StickerMainCat_Call() {
            try {
                if (HomeLoad) {
                    mCntSignalsticker.visibility=View.GONE
                    mCntProg.visibility = View.VISIBLE
                }
                val stickerservicecall : MainategorylistService = ApiCallingInstance.retrofitInstance
                    .create(MainategorylistService::class.java)
                stickerservicecall.GetStickerData().enqueue(object : Callback<StickerMainCat_Model> {
                    override fun onResponse(call: Call<StickerMainCat_Model>, response: Response<StickerMainCat_Model>) {
                        // A body without a list leaves the lists unchanged and the progress
                        // view shown.
                        if (response.body()?.dataStickerPack!=null) {
                            val model = response.body()!!
                            // This is stored even when HomeLoad is false.
                            AppClass.mStickerMainCatAdapterArrayList = model.dataStickerPack!!
                            if (HomeLoad) {
                                StickerMainCatAdapterArrayList=AppClass.mStickerMainCatAdapterArrayList
                                StickerCategoryAdapterList = StickerMainCatAdapterArrayList
                                // Cleared so that the fresh list is reversed once when it is
                                // shown.
                                MainAdapterFill=false
                                StickerpackArrivalAdapter(StickerCategoryAdapterList)
                            }
                            AppClass.mainCategoryPack = true
                        }
                    }
                    override fun onFailure(call: Call<StickerMainCat_Model>, t: Throwable) {
                        // The progress gives way to a message; a returning connection asks again.
                        if (HomeLoad) {
                            mCntProg.visibility = View.GONE
                            Toast.makeText(rootActivity, R.string.load_failed, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            } catch (e: Exception) {
                System.out.print(e)
            }
        }
        fun StickerpackArrivalAdapter(StickerCategory_list: ArrayList<StickerMainCat_Model.data>) {
            // Collections.reverse works in place: a loaded list A, B, C becomes C, B, A for the
            // adapter and for every field that shares it, and later fills keep that order.
            try {
                // The list is reversed only on the first fill after loading
                if (!MainAdapterFill) Collections.reverse(StickerCategory_list)
               val adapter = StickerMainCatAdapter(rootActivity, StickerCategory_list)
                mRrStickerList.adapter = adapter
                mRrStickerList.itemAnimator = DefaultItemAnimator()
                mRrStickerList.setHasFixedSize(true)
                // The cache is sized to the whole list, so rows that scroll off are kept rather
                // than rebound.
                mRrStickerList.setItemViewCacheSize(StickerCategory_list.size)
                mRrStickerList.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                mRrStickerList.isDrawingCacheEnabled = true
                // The list is shown and the progress view hidden only after the adapter is
                // attached.
                mCntSignalsticker.visibility=View.VISIBLE
                mCntProg.visibility = View.GONE
                     MainAdapterFill=true
            }catch (e :Exception){
                System.out.print(e);
            }
        }
    }

}
