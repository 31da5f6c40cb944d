/*
 * Handles the quick check-in broadcast from a visit notification's action button. It sends a
 * check-in request for the parcelled visit and reports the outcome through NotificationFactory. A
 * confirmed sign-in cancels the visit's notification, and any other outcome re-posts it with the
 * failed action text. pendingRequest holds the in-flight request so a newer check-in cancels the
 * older one.
 */
package com.weldaza.fma.geofence;

import requests.VisitCheckinRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.model.UpdateClientVisitsResponse;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.util.AnalyticsTracker;

public class QuickCheckinReceiver extends BroadcastReceiver{

    /**
     * In-flight check-in request; either callback resets it to null.
     */
    private VisitCheckinRequest pendingRequest;

    private void performQuickCheckin(final Context context, final Visit visit) {

        // Cancelling the previous request leaves only the newest check-in to report an outcome.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        long visitId = visit.getId();
        pendingRequest = new VisitCheckinRequest(visitId,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error reports failure using the visit from the broadcast.
                        onCheckinFailed(context, visit);
                        pendingRequest = null;
                    }
                }, new Response.Listener<UpdateClientVisitsResponse>() {
            @Override
            public void onResponse(UpdateClientVisitsResponse response) {
                if (response.isSuccess()) {
                    // The first visit in the response is taken as the result, and its flag, not
                    // the original visit's, decides the outcome.
                    Visit visitResponse = (Visit) response.getVisits().get(0);
                    // A null or false signed-in flag counts as a failed check-in.
                    if (Boolean.TRUE.equals(visitResponse.getSignedIn())) {
                        onCheckinSucceeded(context, visitResponse);
                    } else {
                        onCheckinFailed(context, visitResponse);
                    }
                } else {
                    onCheckinFailed(context, visit);
                }
                pendingRequest = null;
            }
        });
        pendingRequest.send();
    }

    private void onCheckinSucceeded(Context context, Visit visit){
        AnalyticsTracker.getInstance().track("QuickCheckinSucceed");
        // CHECKIN_SUCCEED goes down showNotification's cancel path, which removes the visit's
        // prompt.
        NotificationFactory.showNotification(context,
                visit,
                NotificationFactory.NotificationType.CHECKIN_SUCCEED);
    }

    private void onCheckinFailed(Context context, Visit visit) {
        AnalyticsTracker.getInstance().track("QuickCheckinFailed");
        // CHECKIN_FAILED re-posts the prompt with the failed action text. Its id comes from the
        // visit passed here, which may be the response's visit rather than the one first shown.
        NotificationFactory.showNotification(context,
                visit,
                NotificationFactory.NotificationType.CHECKIN_FAILED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without extras or without the visit key return before any analytics are
        // recorded.
        if(intent.getExtras() == null || !intent.getExtras().containsKey("com.weldaza.f45training.EXTRA_VISIT")) return;

        // Recorded before the visit is read, so the press is counted even when the parcelled visit
        // is null and no request is sent.
        AnalyticsTracker.getInstance().track("QuickCheckinPressed");
        Visit visit = intent.getExtras().getParcelable("com.weldaza.f45training.EXTRA_VISIT");

        if (null != visit) {
            performQuickCheckin(context, visit);
        }
    }
}
