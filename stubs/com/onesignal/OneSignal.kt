// Stand-in for the OneSignal push SDK (not served here): no server and no pushes. It keeps the
// subscription state and tells the subscription observers when it changes.
package com.onesignal

import java.util.UUID

class OSSubscriptionState(val subscribed: Boolean, val userId: String?) {
    override fun toString() = "{subscribed=$subscribed, userId=$userId}"
}

class OSSubscriptionStateChanges(val from: OSSubscriptionState, val to: OSSubscriptionState) {
    override fun toString() = "{from=$from, to=$to}"
}

class OSPermissionStateChanges

interface OSPermissionObserver {
    fun onOSPermissionChanged(stateChanges: OSPermissionStateChanges?)
}

interface OSSubscriptionObserver {
    fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges?)
}

object OneSignal {
    private val subscriptionObservers = ArrayList<OSSubscriptionObserver>()
    private val userId = UUID.randomUUID().toString()
    private var state = OSSubscriptionState(true, userId)

    /** The permission never changes here, so its observers are never called. */
    fun addPermissionObserver(observer: OSPermissionObserver) {}

    fun addSubscriptionObserver(observer: OSSubscriptionObserver) {
        subscriptionObservers.add(observer)
    }

    fun setSubscription(enable: Boolean) {
        if (state.subscribed == enable) return
        val changes = OSSubscriptionStateChanges(state, OSSubscriptionState(enable, userId))
        state = changes.to
        subscriptionObservers.forEach { it.onOSSubscriptionChanged(changes) }
    }
}
