// Stand-in for the LaunchDarkly Android client SDK 5.x (com.launchdarkly:launchdarkly-android-client-sdk), which no registry here serves: only the members this app calls.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * The flag client. It never connects, so it answers as the SDK does with no flags fetched: every
 * variation returns the default passed in. init creates the single instance (a second init returns
 * it unchanged); get throws until init was called.
 */
public class LDClient {
    private static LDClient instance;

    private final LDConfig config;
    private volatile LDContext context;
    private static final int MAX_PENDING_EVENTS = 100;
    private final java.util.ArrayDeque<String> pendingEvents = new java.util.ArrayDeque<>();

    private LDClient(LDConfig config, LDContext context) {
        this.config = config;
        this.context = context;
    }

    public static synchronized LDClient init(
            Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        // The application, startWaitSeconds and any later config are ignored. The real init waits
        // up to startWaitSeconds for flags before returning, while this one returns at once.
        if (instance == null) instance = new LDClient(config, context);
        return instance;
    }

    public static synchronized LDClient get() throws LaunchDarklyException {
        if (instance == null) {
            throw new LaunchDarklyException("LDClient.get() was called before init()!");
        }
        return instance;
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        return defaultValue;
    }

    public int intVariation(String flagKey, int defaultValue) {
        return defaultValue;
    }

    /**
     * Queues a custom event for the next flush, as the SDK does; with no connection nothing is
     * flushed, so the queue keeps the latest events only.
     */
    public void track(String eventName) {
        synchronized (pendingEvents) {
            if (pendingEvents.size() == MAX_PENDING_EVENTS) pendingEvents.removeFirst();
            pendingEvents.addLast(eventName);
        }
    }

    /** Switches to another context; done at once, as there are no flags to fetch. */
    public Future<Void> identify(LDContext context) {
        this.context = context;
        return CompletableFuture.completedFuture(null);
    }
}
