/*
 * Gson-mapped response body for the trending and popular sticker list, returned by
 * Trending_Popular_listService. The top level holds a response code, a message and a list of
 * packs. Each pack holds its metadata, links and a nested list of stickers. Every field is
 * nullable and starts as null, so a key missing from the JSON leaves its property null.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StickerTrending_Popular_Model : Serializable {
    @SerializedName("ResponseCode")
    var ResponseCode: String? = null

    @SerializedName("ResponseMessage")
    var ResponseMessage: String? = null

    /**
     * The JSON key "data" maps to a property with a different name, so renaming dataStickerPack
     * does not change parsing, but changing the annotation does.
     */
    @SerializedName("data")
    var dataStickerPack: ArrayList<subdata>? = null


    /**
     * One sticker pack entry. Counts, sizes and timestamps are all declared as String?, so any
     * numeric or date handling is left to the code that reads them.
     */
    class subdata {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("sticker_pack_name")
        var sticker_pack_name:String? = null

        @SerializedName("category_id")
        var category_id:String? = null

        @SerializedName("tray_image_file")
        var tray_image_file: String? = null

        @SerializedName("like_pack")
        var like_pack: String? = null

        @SerializedName("download_pack")
        var download_pack: String? = null

        @SerializedName("sticker_pack_zip")
        var sticker_pack_zip: String? = null

        @SerializedName("sticker_pack_zip_size")
        var sticker_pack_zip_size: String? = null

        @SerializedName("android_playstore_link")
        var android_playstore_link: String? = null

        @SerializedName("ios_appstore_link")
        var ios_appstore_link: String? = null

        @SerializedName("sticker_publisher")
        var sticker_publisher: String? = null

        @SerializedName("publisher_website")
        var publisher_website: String? = null

        @SerializedName("privacy_policy_website")
        var privacy_policy_website: String? = null

        @SerializedName("license_agreement_website")
        var license_agreement_website: String? = null

        @SerializedName("publisher_email")
        var publisher_email: String? = null

        @SerializedName("signal_link")
        var signal_link: String? = null

        /**
         * The pack's stickers are read from the "stickers" key into stickersdata. The list is null
         * when that key is absent.
         */
        @SerializedName("stickers")
        var stickersdata: ArrayList<stickers>? = null

        @SerializedName("created_at")
        var created_at: String? = null

        @SerializedName("updated_at")
        var updated_at: String? = null

        @SerializedName("deleted_at")
        var deleted_at: String? = null

        /**
         * One sticker inside a pack. It has only an id, a sub-category id and a name.
         */
        class stickers {

            @SerializedName("id")
            var id: String? = null

            @SerializedName("sub_cat_id")
            var sub_cat_id: String? = null

            @SerializedName("sticker_name")
            var sticker_name: String? = null
        }
    }
}
