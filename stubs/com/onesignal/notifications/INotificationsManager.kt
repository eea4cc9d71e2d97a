/*
 * Stand-in for OneSignal's INotificationsManager (com.onesignal:OneSignal 5): only the member the app calls.
 */
package com.onesignal.notifications

interface INotificationsManager {
    fun addClickListener(listener: INotificationClickListener)
}
