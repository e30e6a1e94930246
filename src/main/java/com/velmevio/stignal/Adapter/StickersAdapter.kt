/*
 * Shows the individual stickers of a pack as a RecyclerView grid, loading each sticker image with
 * Picasso from the model's sticker_name while a per-row progress spinner is visible. Each holder
 * keeps its own position and sticker model, so row actions do not depend on the adapter's shared
 * last-bound field. Exceptions during binding and view lookup are printed and swallowed.
 */
package com.velmevio.stignal.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerSubCat_Model
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class StickersAdapter(    internal var moContext: Context, internal var moArrayList: ArrayList<StickerSubCat_Model.subdata.stickers> ) : RecyclerView.Adapter<StickersAdapter.StCategory_holder>() {

    /**
     * Reassigned on every bind, so after a scroll it points at the last bound sticker, not at a
     * particular row.
     */
    lateinit var mStickerModel: StickerSubCat_Model.subdata.stickers

    companion object {
        lateinit var mRrSubList     : RecyclerView
        /**
         * Static; set to this adapter's context whenever a view holder is created.
         */
        lateinit var moContextX     : Context
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): StCategory_holder {
        moContextX      = moContext
        return StCategory_holder( LayoutInflater.from(parent.context).inflate( R.layout.raw_stickers, parent, false ) )
    }

    override fun onBindViewHolder( holder: StCategory_holder, position: Int) {
        try {
            mStickerModel = moArrayList[position]
            holder.position = position
            holder.lStickerModel    = mStickerModel
            // The spinner shows on every bind and is hidden only on a successful load. On error it
            // stays visible.
            holder.ImageprogressBar.visibility = View.VISIBLE
            // sticker_name is used as the image location that Picasso loads from, not as display
            // text.
            Picasso.with( moContext ).load( mStickerModel.sticker_name ).into(holder.img_Stickerimage, object : Callback {
                override fun onSuccess() {
                    holder.ImageprogressBar.visibility = View.GONE
                }

                override fun onError() {
                }
            })
        }catch (e: Exception){
            print(e)
        }
    }

    override fun getItemCount(): Int {
        return moArrayList.size
    }

    inner class StCategory_holder(  itemView: View ) : RecyclerView.ViewHolder( itemView ), View.OnClickListener {

        /**
         * Set during bind and kept with the holder, so it changes when the holder is recycled for
         * another row.
         */
        internal var lStickerModel: StickerSubCat_Model.subdata.stickers? = null
        internal var position       : Int = 0

        internal lateinit var img_Stickerimage: ImageView
        internal lateinit var ImageprogressBar: ProgressBar
        init {
            try {
                img_Stickerimage    = itemView.findViewById(R.id.img_trayimage)
                ImageprogressBar    = itemView.findViewById(R.id.Imageprogress)
                // The spinner starts visible on a freshly inflated row, before any bind has run.
                ImageprogressBar.visibility = View.VISIBLE
            }catch (e: Exception){
                print(e)
            }
        }

        override fun onClick( contentClick: View ) {
            if( contentClick === img_Stickerimage ){
                try {
                    val lIntAddStickerView  = Intent( moContext, StickersSubCategoryList::class.java )
                    // The chosen sticker is stored in AppClass before the activity starts, so it
                    // is already there for StickersSubCategoryList to use.
                    AppClass.mSelectedStickerModel = lStickerModel
                    moContext.startActivity( lIntAddStickerView )
                    ( moContext as MainActivity ).overridePendingTransition( R.anim.activity_in, R.anim.activity_out )
                }catch (e: Exception){
                    print(e)
                }
            }
        }
    }
}
