/*
 * Stand-ins for OneSignal's notification click listener, click event and notification types
 * (com.onesignal:OneSignal 5): only the members the app calls.
 */
package com.onesignal.notifications

interface INotificationClickListener {
    fun onClick(event: INotificationClickEvent)
}

interface INotificationClickEvent {
    val notification: INotification
}

interface INotification {
    val notificationId: String
    val title: String?
    val body: String
    val smallIcon: String?
    val largeIcon: String?
    val bigPicture: String?
    val launchURL: String?
    val actionButtons: List<IActionButton>?
}

interface IActionButton {
    val text: String?
}
