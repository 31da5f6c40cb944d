/*
 * Builds, posts and cancels the app's notifications: visit check-in prompts, review prompts and
 * check-in alarm notifications. showNotification routes visit updates by type. The two prompt
 * types post a notification; the other types cancel the visit's notification. Visit notifications,
 * their quick check-in broadcast and their cancellation all use the id from getNotificationId, so
 * a later update for the same visit replaces or removes the earlier one. Each builder uses the
 * "default" channel, default vibration and auto-cancel. Exceptions while building are caught and
 * logged instead of propagating.
 */
package com.weldaza.fma.geofence;

import checkin.CheckInData;

import events.EventUriProvider;

import timber.log.Timber;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import credentials.CredentialsManager;

import com.weldaza.fma.Application;
import com.weldaza.fma.core.domain.SubscriberClientId;
import com.weldaza.fma.feature.splash.SplashActivity;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.views.ReviewEvent;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.DateFormats;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

@Instrumented
public class NotificationFactory {

    /**
     * Only NEW_CHECKIN and CHECKIN_FAILED produce a visible visit notification; CHECKIN_SUCCEED
     * and VISIT_REVIEW take the cancel path.
     */
    public enum NotificationType {
        NEW_CHECKIN,
        CHECKIN_SUCCEED,
        CHECKIN_FAILED,
        VISIT_REVIEW
    }

    public static void showNotification(Context context, Visit visit,
                                        NotificationFactory.NotificationType notificationType) {
        // NEW_CHECKIN and CHECKIN_FAILED share one builder, which differs only in the action
        // button text.
        switch (notificationType) {
            case NEW_CHECKIN:
            case CHECKIN_FAILED:
                showGeofenceNotification(context, visit, notificationType);
                break;
            default:
                // dismiss notification if visit has already checkedin
                cancelVisitNotification(context, visit);
                break;
        }
    }

    public static void showReviewNotification(final Context context, ReviewEvent reviewEvent) {
        // The review is shown only when the event's master location id, turned into a string,
        // equals the stored studio id; a null studio id never matches, so nothing is shown.
        if (!String.valueOf(reviewEvent.getMasterLocationId()).equals(Application.getInstance().getCredentialsManager().getStudioId())) {
            return;
        }
        try {
            String title = context.getString(2132017446);
            // Appointment reviews get their own type label; every other review type reuses the
            // title string.
            String type = reviewEvent.getType() == ReviewEvent.ReviewEventType.APPOINTMENT
                    ? context.getString(2132017289)
                    : title;
            String message = context.getString(2132018293,
                    type, reviewEvent.getLocationName());

            EventUriProvider eventUriProvider = KoinJavaComponent.get(EventUriProvider.class);
            // The extra flag travels with the view intent for the event's URI to whichever
            // activity handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    eventUriProvider.getEventUri(reviewEvent.getEventId()))
                    .putExtra("AlarmReceiver.REVIEW", true);
            // Both the request code and the notification id are the event's hashCode, so a second
            // review for an event with the same hash replaces the first. FLAG_CANCEL_CURRENT drops
            // the old pending intent and its extras.
            PendingIntent pendingIntent = TaskStackBuilder.create(context)
                    .addNextIntent(intent)
                    .getPendingIntent(reviewEvent.hashCode(), PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context, "default")
                    .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(
                            context.getResources(), 2131755008))
                    .setSmallIcon(2131755008)
                    .setContentTitle(context.getString(2132017300))
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the service is unavailable, the review is silently not posted.
            if (notificationManager != null) {
                notificationManager.notify(reviewEvent.hashCode(), builder.build());
            }
        } catch (Exception ex) {
            Timber.e(ex, "Review Alarm Notification failed");
        }
    }

    private static void showGeofenceNotification(Context context, Visit visit,
                                                 NotificationType actionType) {
        try {
            // A null visit name becomes an empty string, and Html.fromHtml turns the name's markup
            // into plain text before formatting.
            String message = context.getString(2132017736,
                    Html.fromHtml(visit.getName() == null ? "" : visit.getName()).toString(),
                    DateFormats.getDateTimeFormat().format(visit.getStartDateTime()));
            // Stays null for any type other than the two below, and then no action button is
            // added.
            String actionText = null;

            // Broadcast that performs the quick check-in from the notification action
            Intent checkinIntent = new Intent(context, QuickCheckinReceiver.class);
            checkinIntent.setAction("com.weldaza.f45training.ACTION_QUICK_CHECKIN");
            checkinIntent.putExtra("com.weldaza.f45training.EXTRA_VISIT", (Parcelable) visit);
            // Using the notification id as the request code keeps each visit's broadcast distinct.
            // FLAG_UPDATE_CURRENT refreshes the parcelled visit in an existing pending intent.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
                    context, getNotificationId(visit), checkinIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (actionType == NotificationType.CHECKIN_FAILED) {
                actionText = context.getString(2132017738);
            } else if (actionType == NotificationType.NEW_CHECKIN) {
                actionText = context.getString(2132017737);
            }

            Intent intent = new Intent(context, SplashActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("AlarmReceiver.EXTRA_VISIT_CHECK_IN", (Parcelable) visit);

            // addParentStack builds the back stack from SplashActivity's declared parents. The
            // activity pending intent shares the request code with the broadcast above, but
            // activity and broadcast pending intents are kept apart by kind.
            PendingIntent pendingIntent = TaskStackBuilder.create(context)
                    .addParentStack(SplashActivity.class)
                    .addNextIntent(intent)
                    .getPendingIntent(getNotificationId(visit), PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context, "default")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(
                            context.getResources(), 2131755008))
                    .setSmallIcon(2131755008)
                    .setContentTitle(context.getString(2132017300))
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            if (actionText != null) {
                // Icon 0 means the action has no icon; tapping it sends the quick check-in
                // broadcast.
                builder.addAction(0, actionText, actionPendingIntent);
            }


            Map<String, String> params = new HashMap<>();
            CredentialsManager credentialsManager = CredentialsManager.getInstance(context);
            // "Annonymous" is sent when there is no credentials manager or no subscriber client
            // id.
            String clientId = "Annonymous";
            if (credentialsManager != null) {
                SubscriberClientId subscriberClientId =
                        credentialsManager.getSubscriberClientId();
                clientId = subscriberClientId != null ? subscriberClientId.getValue() : "Annonymous";
            }
            params.put("ClientID", clientId);
            params.put("ActionType", actionType.name());
            // The event is tracked before posting, so it is recorded even when the notification
            // manager turns out to be null.
            AnalyticsTracker.getInstance().trackWithProperties("GeofenceNotificationReceived", params);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Uses the same id that cancelVisitNotification cancels.
                notificationManager.notify(getNotificationId(visit), builder.build());
            }

        } catch (Exception ex) {
            Timber.e(ex, "Geofence Alarm Notification failed");
        }
    }

    public static void showCheckInAlarmNotification(Context context, CheckInData checkInData) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // The title, subtitle and detail fill the format string in that order.
                String message = context.getString(2132017381,
                        checkInData.getTitle(), checkInData.getSubtitle(), checkInData.getDetail());

                Intent intent = new Intent(context, SplashActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("check_in_data", checkInData);
                // The URI is set as intent data only when one is supplied.
                if(checkInData.getUri() != null) intent.setData(Uri.parse(checkInData.getUri()));

                PendingIntent pendingIntent = TaskStackBuilder.create(context)
                        .addParentStack(SplashActivity.class)
                        .addNextIntent(intent)
                        .getPendingIntent((int) checkInData.getNotificationId(),
                                PendingIntent.FLAG_CANCEL_CURRENT |
                                        PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        context, "default")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(
                                context.getResources(), 2131755008))
                        .setSmallIcon(2131755008)
                        .setContentTitle(context.getString(2132017382))
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                notificationManager.notify((int) checkInData.getNotificationId(), builder.build());
            }
        } catch (Exception ex) {
            Timber.e(ex, "Check in Alarm Notification failed");
        }
    }

    /**
     * Cancels only when the given visit yields the same id as the visit that was shown.
     */
    public static void cancelVisitNotification(Context context, Visit visit) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(getNotificationId(visit));
        }
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Depends entirely on Visit.hashCode; a hash of 100 gives id 112. A hash near
     * Integer.MAX_VALUE overflows to a negative id.
     */
    private static int getNotificationId(Visit visit) {
        // notification id derived from the visit's hash code, offset by 12
        return visit.hashCode() + 12;
    }
}
