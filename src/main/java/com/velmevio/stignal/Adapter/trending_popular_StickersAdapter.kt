/*
 * Shows the individual stickers of one pack, one row per item of moArrayList. Each row's image is
 * loaded by Picasso from the item's sticker_name, and a progress bar overlays the image. The
 * holder receives the row's position and sticker model on each bind. As in the pack adapter, the
 * static moContextX is refreshed whenever a holder is created.
 */
package com.velmevio.stignal.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerTrending_Popular_Model
import com.velmevio.stignal.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class trending_popular_StickersAdapter (internal var moContext: Context, internal var moArrayList: ArrayList<StickerTrending_Popular_Model.subdata.stickers>):
    RecyclerView.Adapter<trending_popular_StickersAdapter.StCategory_holder>() {

    /**
     * This holds the most recently bound sticker, not any selection. Each holder keeps its own
     * copy in lStickerModel.
     */
    lateinit var mStickerModel: StickerTrending_Popular_Model.subdata.stickers

    companion object{
        /*  Data set Values  */
        lateinit var moContextX: Context
        lateinit var mRrSubList: RecyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StCategory_holder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.raw_stickers, parent, false)
        // Every holder creation overwrites the shared static context with this adapter's context.
        moContextX=moContext
        return StCategory_holder(layoutView)
    }
    override fun onBindViewHolder(holder: StCategory_holder, position: Int) {
        try {
            // An out-of-range position throws here. The catch prints it and skips loading the
            // image for that row.
            mStickerModel = moArrayList.get(position)
            holder.position = position
            holder.lStickerModel = mStickerModel

            // sticker_name is used as the image source. The progress bar shows on every bind and
            // is hidden only after a successful load.
            holder.ImageprogressBar.visibility = View.VISIBLE
            // The callback closes over this holder, so onSuccess hides the progress bar of the
            // holder that started the load.
            Picasso.with(moContext).load(mStickerModel.sticker_name).into(holder.img_Stickerimage, object : Callback{
                override fun onSuccess() {
                    holder.ImageprogressBar.visibility = View.GONE
                }

                override fun onError() {
                }
            })

        } catch (e: Exception) {
            System.out.print(e)
        }

    }


    override fun getItemCount(): Int {
        return moArrayList.size
    }

    inner class StCategory_holder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView){



        internal var position: Int = 0
        internal var lStickerModel: StickerTrending_Popular_Model.subdata.stickers? = null
        internal lateinit var img_Stickerimage : ImageView  /*... Image Body */
        internal lateinit var ImageprogressBar : ProgressBar


        init {
            try {
                // The sticker image uses the view with id img_trayimage inside raw_stickers.
                img_Stickerimage = itemView.findViewById(R.id.img_trayimage)
                ImageprogressBar = itemView.findViewById(R.id.Imageprogress)
                // The bar starts visible when the holder is created. Bind sets it visible again
                // before each load.
                ImageprogressBar.visibility = View.VISIBLE


            } catch (e: Exception) {
                System.out.print(e)
            }

        }

    }


}
