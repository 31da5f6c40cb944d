/*
 * Reacts to geofence transition intents on a background worker. When a signed-in user enters a
 * fence, it fetches the visit schedule and schedules an alarm for each eligible visit that is not
 * yet signed in. When the user exits, it cancels all geofence alarms. The schedule request runs
 * asynchronously: success goes to handleVisitsResponse, and errors go to logScheduleError.
 */
package com.weldaza.fma.geofence;

import requests.VisitScheduleRequest;

import filters.VisitFilter;

import timber.log.Timber;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.weldaza.fma.model.GetVisitsResponse;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.util.GeofenceAlarms;

import credentials.CredentialsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EngageGeoFenceService extends IntentService {

    /**
     * Holds the most recent schedule request. It is replaced on each entry event by a signed-in
     * user.
     */
    private VisitScheduleRequest geofenceRequest;

    public EngageGeoFenceService() {
        // IntentService uses this name for its worker thread, and onHandleIntent runs there one
        // intent at a time.
        super(EngageGeoFenceService.class.getSimpleName());
    }

    @Override
    public void onCreate () {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        Timber.tag("GeoFence").d("Geofence event triggered");

        // On error the transition is never read; only the Location Services error code is logged
        // and nothing else happens.
        if (geofencingEvent.hasError()){
            int errorCode = geofencingEvent.getErrorCode();
            Timber.tag("GeoFence").e("Location Services error: %d", errorCode);
        } else {

            // Get the transition type.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            // Only logged on entry; the visit lookup below does not depend on which fence fired.
            List<Geofence> geofenceList = geofencingEvent.getTriggeringGeofences();

            // Test that the reported transition was of interest (1 = enter, 2 = exit).
            if (1 == geofenceTransition) {

                Timber.tag("GeoFence").d("User entering in the Geofence area = %s", geofenceList);

                // If user is already logged in, continue with the request
                if (!CredentialsManager.getInstance(this).isSignedOut()) {
                    // The current device time is passed to the request as today's date.
                    Date today = Calendar.getInstance().getTime();

                    geofenceRequest = new VisitScheduleRequest(today, error -> logScheduleError(error),
                            response -> handleVisitsResponse(response));
                    // Returns before the response arrives; scheduling happens later in the
                    // callback.
                    geofenceRequest.send();
                }
            } else if (2 == geofenceTransition) {
                Timber.tag("GeoFence").d("User exited the area");
                // Cancels every alarm GeofenceAlarms manages, not only those tied to the fence
                // that was left.
                GeofenceAlarms.cancelAll(this);
            }
        }
    }

    private static void logScheduleError(VolleyError error) {
        Timber.e("GetClientSchedule failed: %s", error.getMessage());
    }

    private void handleVisitsResponse(GetVisitsResponse response) {
        // An unsuccessful or empty response schedules nothing.
        if (response.isSuccess()) {

            if (response.getVisits().size() > 0) {

                // Sorting a copy leaves the response's own list in its received order.
                List<Visit> updatedVisits = new ArrayList<>(response.getVisits());
                // After sorting, index 0 is the visit that the two-hour window test compares
                // against.
                Collections.sort(updatedVisits, GetVisitsResponse.getVisitComparatorByDate());

                long now = System.currentTimeMillis();

                for (Visit visit : updatedVisits) {
                    // only when the earliest visit starts within the next two hours
                    if (!VisitFilter.isIgnored(visit)
                            && updatedVisits.get(0).getStartDateTime().getTime() - now <= 7200000L) {

                        // A null signed-in flag counts as not signed in, so the visit still gets
                        // an alarm.
                        if (visit.getSignedIn() == null || !visit.getSignedIn()) {
                            GeofenceAlarms.scheduleVisitAlarm(this, visit);
                        }
                    }
                }
            }
        }
    }
}
