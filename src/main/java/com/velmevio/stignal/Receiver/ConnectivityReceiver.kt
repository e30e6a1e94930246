package com.velmevio.stignal.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.velmevio.stignal.AppClass.AppClass

/**
 * Registered by AppClass for connectivity changes: stores the new state and lets the screens that
 * are up react to it.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    companion object {
        fun isConnectedToInternet(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            AppClass.IsConnection = connectivityManager.activeNetworkInfo?.isConnected == true
            return AppClass.IsConnection
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        isConnectedToInternet(context)
        AppClass.IsInternetConnection()
    }
}
