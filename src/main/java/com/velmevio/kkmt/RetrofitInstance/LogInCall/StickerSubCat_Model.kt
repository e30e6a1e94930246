/*
 * Gson target for a reply that lists sticker packs. It has the same status fields as the other
 * models, plus a data array of subdata packs. Each pack holds publisher details, zip and tray
 * image references, store and policy links, counters, timestamps and a nested list of stickers.
 * Every value, including sizes, counts and ids, is a nullable String, so callers must parse
 * numbers themselves and handle null for any key the reply omits.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StickerSubCat_Model : Serializable {

    @SerializedName("ResponseCode")
    var ResponseCode: String? = null

    @SerializedName("ResponseMessage")
    var ResponseMessage: String? = null

    @SerializedName("data")
    var dataStickerPack: ArrayList<StickerSubCat_Model.subdata>? = null

    class subdata {

        @SerializedName("id")
        var id: String? = null

        @SerializedName("publisher_email")
        var publisher_email: String? = null

        @SerializedName("publisher_website")
        var publisher_website: String? = null

        @SerializedName("sticker_pack_zip_size")
        var sticker_pack_zip_size: String? = null

        @SerializedName("sticker_pack_name")
        var sticker_pack_name: String? = null

        @SerializedName("sticker_publisher")
        var sticker_publisher: String? = null

        @SerializedName("sticker_pack_zip")
        var sticker_pack_zip: String? = null

        @SerializedName("like_pack")
        var like_pack: String? = null

        @SerializedName("download_pack")
        var download_pack: String? = null

        @SerializedName("category_id")
        var category_id: String? = null

        @SerializedName("tray_image_file")
        var tray_image_file: String? = null

        @SerializedName("signal_link")
        var signal_link: String? = null

        @SerializedName("privacy_policy_website")
        var privacy_policy_website: String? = null

        @SerializedName("ios_appstore_link")
        var ios_appstore_link: String? = null

        @SerializedName("license_agreement_website")
        var license_agreement_website: String? = null

        @SerializedName("android_playstore_link")
        var android_playstore_link: String? = null

        @SerializedName("created_at")
        var created_at: String? = null

        @SerializedName("updated_at")
        var updated_at: String? = null

        @SerializedName("deleted_at")
        var deleted_at: String? = null

        @SerializedName("stickers")
        var stickersdata: ArrayList<StickerSubCat_Model.subdata.stickers>? = null

        /**
         * One sticker inside a pack; sub_cat_id is stored as sent, and nothing here checks it
         * against the owning pack's id.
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
