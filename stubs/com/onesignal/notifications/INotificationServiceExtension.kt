/*
 * Stand-ins for OneSignal's notification service extension and received event (com.onesignal:OneSignal 5),
 * which the SDK hands a push as it arrives: only the members the app calls.
 */
package com.onesignal.notifications

import android.content.Context

interface INotificationServiceExtension {
    fun onNotificationReceived(event: INotificationReceivedEvent)
}

interface INotificationReceivedEvent {
    val context: Context
    val notification: INotification
    fun preventDefault()
}
