/*
 * Registers geofences for the client's locations when a registration broadcast arrives. This
 * requires location permission, a user who is not signed out, and a known subscriber client id.
 * Cached locations are registered at once. With no cache, the locations are fetched from the
 * server, cached, and then registered from the response callback. pendingRequest tracks the
 * in-flight fetch so a new fetch cancels the older one. Registration itself waits until
 * GeofenceClient reports it is connected.
 */
package com.weldaza.fma.geofence;

import checkin.GeofenceClient;

import requests.ClientLocationsRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import credentials.CredentialsManager;

import com.android.volley.VolleyError;
import com.weldaza.fma.model.GetLocationsResponse;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.util.LocationPermissionChecker;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class GeofenceRegistrationReceiver extends BroadcastReceiver {

    /**
     * The in-flight locations fetch, or null when none is running; both callbacks clear it.
     */
    private ClientLocationsRequest pendingRequest;

    public void requestLocations(final Context context, final CredentialsManager manager) {
        // Cancelling the earlier fetch keeps only the latest request's response able to write the
        // cache.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        pendingRequest = new ClientLocationsRequest(
                error -> onRequestError(error),
                response -> onLocationsLoaded(manager, context, response)
        );
        pendingRequest.send();
    }

    /**
     * A failed fetch caches nothing and registers nothing, so the next broadcast with an empty
     * cache fetches again.
     */
    private void onRequestError(VolleyError error) {
        pendingRequest = null;
    }

    private void onLocationsLoaded(CredentialsManager manager, Context context, GetLocationsResponse response) {
        pendingRequest = null;
        // A null location list from the server becomes an empty list. An empty cache fails the
        // size check in onReceive, so the next broadcast fetches again.
        ArrayList<Location> locations = new ArrayList();
        if (response.getLocations() != null) {
            locations.addAll(response.getLocations());
        }
        // The cache is written before registering, so later broadcasts can skip the network even
        // if the login check below stops registration.
        manager.setCachedLocations(locations);
        registerGeofences(context, locations);
    }

    public void registerGeofences(Context context, final List<Location> locationList) {
        // Check if user is logged in to register them
        if (CredentialsManager.getInstance(context).isLoggedIn()) {
            final GeofenceClient geofenceClient = GeofenceClient.getInstance(context);

            // The list is handed to the client only once it is connected; until then nothing is
            // added.
            geofenceClient.runWhenConnected(() -> addGeofences(geofenceClient, locationList));
        }
    }

    private static void addGeofences(GeofenceClient geofenceClient, List<Location> locations) {
        geofenceClient.addGeofenceList(locations);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Check if the action received is the expected one for locations that need to be registered
        if ("com.weldaza.f45training.GEOFENCE_REGISTER".equals(action)) {

            Logger.tag("GeoFence").d("Received Registration intent! %s", intent);

            // The null context check comes first so the permission checker is never called with
            // null.
            if (context != null && LocationPermissionChecker.INSTANCE.isGranted(context)) {
                Logger.tag("GeoFence").d("Permissions are granted for Location!");
                CredentialsManager manager = CredentialsManager.getInstance(context.getApplicationContext());
                if (!manager.isSignedOut() && manager.getSubscriberClientId() != null) {
                    List<Location> locations = manager.getCachedLocations();
                    // A null or empty cache leads to a fetch, and registration then happens
                    // asynchronously from onLocationsLoaded.
                    if (locations == null || locations.size() == 0) {
                        // first need to load the client locations from the server, the reception of those will trigger the registration
                        requestLocations(context, manager);
                    } else {
                        // just register geofences
                        registerGeofences(context, locations);
                    }
                }
            }
        }
    }
}
