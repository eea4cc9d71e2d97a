/*
 * OneSignal's notification-permission dialog click (library internals merged into the default kind).
 */
import com.onesignal.notifications.internal.registration.impl.a_2$b;

                /**
                 * owner and value are cast here, so other types throw ClassCastException when the
                 * click arrives.
                 */
                a_2$b.c((com.onesignal.notifications.internal.registration.impl.a_2) owner, (Activity) value, dialog, position);

