/*
 * Stand-in for the OneSignal push SDK (com.onesignal:OneSignal 5), a push service that is not rebuilt here.
 * It keeps the app id and the click listeners the app registers; no push server is contacted, so no
 * notification ever arrives through it.
 */
package com.onesignal

import android.content.Context
import com.onesignal.notifications.INotificationClickListener
import com.onesignal.notifications.INotificationsManager

object OneSignal {
    @JvmStatic
    var appId: String? = null
        private set

    @JvmStatic
    val Notifications: INotificationsManager = object : INotificationsManager {
        val clickListeners = ArrayList<INotificationClickListener>()

        override fun addClickListener(listener: INotificationClickListener) {
            clickListeners.add(listener)
        }
    }

    @JvmStatic
    fun initWithContext(context: Context, appId: String) {
        this.appId = appId
    }
}
