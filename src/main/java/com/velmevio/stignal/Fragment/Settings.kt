/*
 * Builds the settings screen: onCreateView inflates a list of rows, points every row's click at
 * this fragment's own onClick, and hides the purchase row for users whose AppClass.purchasedUser
 * flag is set. onClick picks an action by which row was tapped and hands off to a helper that
 * opens the store listing, a share intent, the About activity, a more-apps link, or the purchase
 * flow on MainActivity. The notification switch starts from AppClass.isNotification, and each
 * change writes the new value to AppClass, the OneSignal subscription and shared preferences.
 * Failures in every action are caught and printed, so the user sees no error.
 */
package com.velmevio.stignal.Fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.onesignal.OneSignal
import com.velmevio.stignal.Activity.About
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R

/**
 * The fragment is its own click listener, so all six rows share the single onClick below.
 */
class Settings : Fragment(), View.OnClickListener {

    //* Variables Declarations *//
    private lateinit var mCntNotify: ConstraintLayout
    /**
     * These are assigned only in onCreateView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCntRate: ConstraintLayout
    private lateinit var mCntShare: ConstraintLayout
    private lateinit var mCntAbout: ConstraintLayout
    private lateinit var mCntMore: ConstraintLayout
    private lateinit var mSwtNotify: Switch
    private lateinit var mCntPurchase: ConstraintLayout


    companion object {

        /*** Get Instance ***/
        @JvmStatic
        fun newInstance(): Settings = Settings().apply {
            // The bundle stays empty and onCreate reads nothing from it.
            arguments = Bundle().apply {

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
        val mRoot: View = inflater.inflate(R.layout.fragment_settings, container, false)
        try {
            //* var declarations *//
            mCntNotify = mRoot.findViewById(R.id.cnt_notify)
            mCntRate = mRoot.findViewById(R.id.cnt_rate)
            mCntShare = mRoot.findViewById(R.id.cnt_share)
            mCntAbout = mRoot.findViewById(R.id.cnt_about)
            mCntMore = mRoot.findViewById(R.id.cnt_more)
            mSwtNotify = mRoot.findViewById(R.id.swt_notify)
            mCntPurchase = mRoot.findViewById(R.id.cnt_purchase)

            // This is checked once per view creation, so a purchase made while this view exists
            // hides the row only after the view is rebuilt.
            if (AppClass.purchasedUser) {
                mCntPurchase.visibility = View.GONE
            }

            //** Click Declaration *//
            mCntNotify.setOnClickListener(this)
            mCntRate.setOnClickListener(this)
            mCntShare.setOnClickListener(this)
            mCntAbout.setOnClickListener(this)
            mCntMore.setOnClickListener(this)
            mCntPurchase.setOnClickListener(this)

            // The switch is set before its listener is attached, so this first sync does not
            // rewrite preferences or call OneSignal.
            mSwtNotify.isChecked = AppClass.isNotification
            mSwtNotify.setOnCheckedChangeListener { buttonView, isChecked ->
                AppClass.isNotification = isChecked
                OneSignal.setSubscription(isChecked)
                AppClass.prefEditor.putBoolean(AppClass.notification, isChecked)
                // commit writes synchronously and returns a success flag, which is ignored here.
                AppClass.prefEditor.commit()
            }
        } catch (e: Exception) {
            print(e)
        }
        return mRoot
    }

    private fun launchMarket() {
        try {
            // The store link ends in the app's own package name; for example, package
            // com.velmevio.stignal gives "...details?id=com.velmevio.stignal".
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + requireActivity().packageName)))
            requireActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
        } catch (e: Exception) {
            print(e)
        }
    }

    private fun launchShareApplication() {
        try {
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            // The shared text is a fixed message followed by the same store link that launchMarket
            // builds.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome app. it's free try it \n" + " https://play.google.com/store/apps/details?id=" + requireActivity().packageName)
            sharingIntent.type = "text/plain"
            // No chooser is wrapped around the intent; if no app takes text/plain, the
            // ActivityNotFoundException is caught below.
            startActivity(sharingIntent)
        } catch (e: Exception) {
            print(e)
        }
    }

    private fun launchAbout() {
        try {
            startActivity(Intent(this.activity, About::class.java))
            requireActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
        } catch (e: Exception) {
            print(e)
        }
    }

    fun OpenMoreApps() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // The target is whatever URL string AppClass.moreApps holds.
            intent.data =Uri.parse(AppClass.moreApps)
            startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(vClicked: View?) {
        try {
            // Views do not override equals, so each branch matches the exact row instance; a null
            // view matches none and nothing happens.
            when (vClicked) {
                mCntNotify -> {
                    // performClick toggles the switch and fires its checked-change listener, so
                    // tapping the row acts like tapping the switch.
                    mSwtNotify.performClick()
                }
                mCntRate -> {
                    launchMarket()
                }
                mCntShare -> {
                    launchShareApplication()
                }
                mCntAbout -> {
                    launchAbout()
                }
                mCntPurchase -> {
                    MainActivity.RemoveAds_Purchase()
                }
                mCntMore -> {
                    OpenMoreApps()
                }
            }
        } catch (e: Exception) {
            print(e)
        }

    }
}
