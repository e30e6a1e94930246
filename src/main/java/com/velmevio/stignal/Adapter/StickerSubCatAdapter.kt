/*
 * Shows sticker packs of a sub-category as a RecyclerView list: each row gets the pack's tray
 * image through Glide, a background tinted from that image's palette, its download count and its
 * name. A tap on a row records the pack in AppClass.mSelSubStickerPackModel and then branches.
 * Packs without a signal link get a "Coming soon..." toast. Non-purchased users get a Google
 * interstitial if one is loaded. Everyone else goes straight to showSignalStickerView. Binding and
 * view lookup swallow exceptions after printing them, so a failing row stays partly filled instead
 * of crashing the list.
 */
package com.velmevio.stignal.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.florent37.glidepalette.GlidePalette
import com.velmevio.coclayout.GoogleAds.GoogleInterstitial
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerSubCat_Model
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R

class StickerSubCatAdapter( internal var moContext: Context, internal var moArrayList: ArrayList<StickerSubCat_Model.subdata> ) : RecyclerView.Adapter<StickerSubCatAdapter.StCategory_holder>() {

    /**
     * Overwritten on every bind, so it holds the most recently bound pack rather than any selected
     * one; click handling reads the holder's own copy instead.
     */
    lateinit var mStickerPackModel: StickerSubCat_Model.subdata

    companion object {
        lateinit var mRrSubList     : RecyclerView
        /**
         * Static, so it keeps the context of whichever adapter instance last created a view
         * holder.
         */
        lateinit var moContextX     : Context

        /**
         * Asks StickersSubCategoryList to set up its signal sticker view and then reveals that
         * activity's bottom container, which it reaches through static members.
         */
        fun showSignalStickerView(){
            StickersSubCategoryList.SetSignalStickerView()
            StickersSubCategoryList.mCntBottom.visibility   = View.VISIBLE
        }
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): StCategory_holder {
        // Publishes this adapter's context to the static moContextX each time a row view is
        // inflated.
        moContextX      = moContext
        return StCategory_holder( LayoutInflater.from(parent.context).inflate( R.layout.raw_subcategory, parent, false ) )
    }

    override fun onBindViewHolder( holder: StCategory_holder, position: Int) {
        try {
            mStickerPackModel = moArrayList[position]
            // The position and pack are copied into the holder so that onClick can act on the
            // row's own item after the shared field has moved on.
            holder.position = position
            holder.lStickerPackModel    = mStickerPackModel
            // The palette listener colours the background of the mIdStickers container from the
            // tray image as it loads, with a crossfade.
            Glide.with( moContext ).load( mStickerPackModel.tray_image_file ).listener(
                GlidePalette.with( mStickerPackModel.tray_image_file )
                    .use(2)
                    .intoBackground( holder.mIdStickers )
                    .use(2)
                    .intoBackground( holder.mIdStickers, 0 )
                    .crossfade(true)
            ).into( holder.mImgTrayimage )

            holder.mTxtDownloadcount.text   = mStickerPackModel.download_pack
            holder.mTxtStickername.text     = mStickerPackModel.sticker_pack_name
        }catch (e: Exception){
            print(e)
        }
    }

    override fun getItemCount(): Int {
        return moArrayList.size
    }

    /**
     * Only mIdStickers is registered for clicks, so onClick reacts only to taps on that container.
     */
    inner class StCategory_holder(  itemView: View ) : RecyclerView.ViewHolder( itemView ), View.OnClickListener {

        internal var lStickerPackModel: StickerSubCat_Model.subdata? = null
        internal var position                              : Int = 0

        internal lateinit var ImageprogressBar          : ProgressBar
        lateinit var mImgTrayimage                      : ImageView
        lateinit var mTxtDownloadcount                  : TextView
        lateinit var mTxtStickername                    : TextView
        lateinit var mIdStickers                        : ConstraintLayout

        init {
            try {
                ImageprogressBar    = itemView.findViewById(R.id.Imageprogress)

                mImgTrayimage       = itemView.findViewById(R.id.img_trayimage)
                mTxtDownloadcount   = itemView.findViewById(R.id.txt_downloadcount)
                mTxtStickername     = itemView.findViewById(R.id.txt_stickername)

                mIdStickers         = itemView.findViewById( R.id.id_Stickers )
                mIdStickers.setOnClickListener( this )
            }catch (e: Exception){
                print(e)
            }
        }

        override fun onClick( contentClick: View ) {
            if( contentClick === mIdStickers ){
                AppClass.mSelSubStickerPackModel = lStickerPackModel
                // The non-null assertion requires that the holder has been bound before it is
                // clicked; otherwise it throws.
                lStickerPackModel!!.let {
                    // A link counts as present only when it is non-null and has at least one
                    // character, so an empty string also leads to the toast.
                    if(it.signal_link != null && it.signal_link!!.length > 0 ){
                        if( !AppClass.purchasedUser ){
                            if( GoogleInterstitial.isGoogleInterstitialAdLoaded() ){
                                // When the ad is shown, showSignalStickerView is not called from
                                // this branch.
                                GoogleInterstitial.showGoogleInterstitialAd( moContext )
                            }else{
                                showSignalStickerView()
                            }
                        }else
                            showSignalStickerView()
                    }else
                        Toast.makeText( moContext, "Coming soon...", Toast.LENGTH_SHORT ).show()
                }
            }
        }
    }
}
