/*
 * Shows a list of sticker packs, one row per item of moArrayList, each with a tray image, a
 * download count and a pack name. Binding copies the pack into its view holder, so a tap acts on
 * that row's own pack. A tap stores the pack in AppClass.mSelTrending_Popular_Model, then checks
 * the pack's signal_link and the user's purchase state. It then either shows a loaded Google
 * interstitial or makes MainActivity's bottom container visible and calls SetSignalStickerView
 * through showSignalStickerView. A pack with no link only gets a "Coming soon..." toast.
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
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerTrending_Popular_Model
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R

class Trending_PopularAdapter (internal var moContext: Context, internal var moArrayList: ArrayList<StickerTrending_Popular_Model.subdata>):
    RecyclerView.Adapter<Trending_PopularAdapter.StCategory_holder>() {

    /**
     * This is overwritten on every bind, so it holds the most recently bound pack rather than the
     * tapped one. Clicks read the holder's lStickerPackModel instead.
     */
    lateinit var mStickerPackModel: StickerTrending_Popular_Model.subdata

    companion object{
        /*  Data set Values  */
        lateinit var moContextX: Context
        lateinit var mRrSubList: RecyclerView
        /**
         * The bottom container is made visible before MainActivity is asked to set the sticker
         * view. It is static, so it uses MainActivity's static members and not an adapter
         * instance.
         */
        fun showSignalStickerView() {
            MainActivity.mCntBottom.setVisibility(View.VISIBLE)
            MainActivity.SetSignalStickerView()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StCategory_holder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.raw_subcategory, parent, false)
        // This is reassigned each time a holder is created, so the shared static keeps the context
        // of whichever adapter created a holder last.
        moContextX=moContext
        return StCategory_holder(layoutView)
    }
    override fun onBindViewHolder(holder: StCategory_holder, position: Int) {
        try {
            // Any exception here, such as an out-of-range position, is printed by the catch below,
            // and the rest of the bind is skipped for that row.
            mStickerPackModel = moArrayList.get(position)
            holder.position = position
            holder.lStickerPackModel = mStickerPackModel
            // GlidePalette takes a palette from the loaded tray image and paints it into the
            // background of the row layout mIdStickers, with a crossfade.
            Glide.with(moContext).load(mStickerPackModel.tray_image_file).listener(
                GlidePalette.with(mStickerPackModel.tray_image_file)
                    .use(2)
                    .intoBackground(holder.mIdStickers)
                    .use(2)
                    .intoBackground(holder.mIdStickers, 0)
                    .crossfade(true))
                .into(holder.mImgTrayimage)

            holder.mTxtDownloadcount.text=mStickerPackModel.download_pack
            holder.mTxtStickername.text=mStickerPackModel.sticker_pack_name
        } catch (e: Exception) {
            System.out.print(e)
        }

    }


    override fun getItemCount(): Int {
        return moArrayList.size
    }

    inner class StCategory_holder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        lateinit var mImgTrayimage : ImageView  /*... Image Body */
        internal lateinit var ImageprogressBar : ProgressBar
        lateinit var mTxtDownloadcount : TextView
        lateinit var mTxtStickername : TextView
        lateinit var mIdStickers : ConstraintLayout

        /**
         * These are refreshed on every bind, so a recycled holder always carries the pack now
         * shown in it.
         */
        internal var position: Int = 0
        internal var lStickerPackModel: StickerTrending_Popular_Model.subdata? = null

        init {
            try {
                ImageprogressBar = itemView.findViewById(R.id.Imageprogress)
                mImgTrayimage = itemView.findViewById(R.id.img_trayimage)
                mTxtDownloadcount = itemView.findViewById(R.id.txt_downloadcount)
                mTxtStickername = itemView.findViewById(R.id.txt_stickername)
                mIdStickers = itemView.findViewById(R.id.id_Stickers)

                // Only the row layout is registered, so onClick receives either mIdStickers or
                // nothing.
                mIdStickers.setOnClickListener(this)
            } catch (e: Exception) {
                System.out.print(e)
            }

        }
        override fun onClick(contentClick: View) {

            if(contentClick==mIdStickers){
                try {
                    // The selection is stored before the link is checked, so a tap that ends in
                    // the toast still replaces the current selection.
                    AppClass.mSelTrending_Popular_Model = lStickerPackModel
                    // A pack is usable only if signal_link is non-null and has at least one
                    // character. Both null and "" lead to the toast.
                    if(AppClass.mSelTrending_Popular_Model!!.signal_link != null && AppClass.mSelTrending_Popular_Model!!.signal_link!!.length > 0 ) {

                        if (!AppClass.purchasedUser) {

                            // For a non-purchased user with a loaded interstitial, this branch
                            // only shows the ad and does not call showSignalStickerView itself.
                            if (GoogleInterstitial.isGoogleInterstitialAdLoaded()){
                                GoogleInterstitial.showGoogleInterstitialAd(moContext)
                            } else {
                                showSignalStickerView()
                            }

                        } else {
                            showSignalStickerView()
                        }
                    } else {
                        Toast.makeText(moContext, "Coming soon...", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    System.out.print(e)
                }
            }
        }
    }


}
