/*
 * Binds main-category items to tiles in a RecyclerView. Each bind shows a spinner, loads the
 * item's image with Picasso and hides the spinner once loading succeeds. Each holder stores its
 * own position and model, and registers itself as the image's click listener. A tap stores that
 * model in AppClass.mSelectedStickerPackModel, starts StickersSubCategoryList and then applies a
 * transition through MainActivity. Creating a holder also copies the context into the companion's
 * static moContextX.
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

import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerMainCat_Model
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class StickerMainCatAdapter(internal var moContext: Context, internal var moArrayList: ArrayList<StickerMainCat_Model.data>) :
    RecyclerView.Adapter<StickerMainCatAdapter.StCategory_holder>() {
    /**
     * Holds only the most recently bound item and is overwritten on every bind. Click handling
     * reads the holder's lStickerPackModel instead, because this field does not belong to any one
     * row.
     */
    lateinit var mCategoryListModel: StickerMainCat_Model.data
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StCategory_holder {
        // Sets the shared static context each time a holder is created, so it always reflects the
        // last adapter to create one.
        moContextX = moContext
        return StCategory_holder(
            LayoutInflater.from(parent.context).inflate(R.layout.raw_mainsticker, parent, false)
        )
    }

    override fun onBindViewHolder(holder: StCategory_holder, position: Int) {
        try {
            mCategoryListModel = moArrayList[position]
            // Stores the row's own position and model, because a recycled holder must act on the
            // item it is currently bound to.
            holder.position = position
            holder.lStickerPackModel = mCategoryListModel
            // The spinner shows on every bind and hides only on success. If loading fails, it
            // stays visible.
            holder.ImageprogressBar.visibility = View.VISIBLE
            Picasso.with(moContext).load(mCategoryListModel.image).into(holder.img_Stickerimage, object : Callback {
                override fun onSuccess() {
                    holder.ImageprogressBar.visibility = View.GONE
                }
                override fun onError() {
                }
            })
        } catch (e: Exception) {
            print(e)
        }
    }

    override fun getItemCount(): Int {
        return moArrayList.size
    }

    inner class StCategory_holder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var lStickerPackModel: StickerMainCat_Model.data? = null
        internal var position = 0
        internal lateinit var img_Stickerimage: ImageView
        internal lateinit var ImageprogressBar: ProgressBar
        override fun onClick(contentClick: View) {
            // Only the image registers this listener, so this check matches every click that
            // reaches the holder.
            if(contentClick == img_Stickerimage){
                try {

                    val intent = Intent(moContext, StickersSubCategoryList::class.java)
                    // The selected pack is handed to the next screen through a static field, not
                    // through Intent extras.
                    AppClass.mSelectedStickerPackModel = lStickerPackModel
                    moContext.startActivity(intent)
                    (moContext as MainActivity).overridePendingTransition(R.anim.activity_in, R.anim.activity_out)

                }catch (e:Exception){
                    print(e)
                }
            }
        }

        init {
            try {
                img_Stickerimage=itemView.findViewById(R.id.img_Stickerimage)
                ImageprogressBar=itemView.findViewById(R.id.ImageprogressBar)
                ImageprogressBar.visibility = View.VISIBLE
                img_Stickerimage.setOnClickListener(this)
                // Sets the tile height to the width value divided by 2.15, truncated. For example,
                // 1080 / 2.15 = 502.3, which gives 502.
                AppClass.SetLayoutHeight(img_Stickerimage, (AppClass.dWidth / 2.15).toInt())
            } catch (e: Exception) {
                print(e)
            }
        }
    }

    companion object {
        lateinit var mRrSubList: RecyclerView
        /**
         * This is lateinit, so reading it before any onCreateViewHolder throws
         * UninitializedPropertyAccessException.
         */
        lateinit var moContextX: Context
    }
}
