/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (and its Builder and listener
 * interfaces).
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt builds one with addOnConnectionFailedListener,
 * addConnectionCallbacks and addApi(Auth.GOOGLE_SIGN_IN_API, options), implements
 * ConnectionCallbacks and OnConnectionFailedListener, and calls connect() to start sign-in.
 * There is no service to bind to, so connect() succeeds at once: the connection callbacks'
 * onConnected(null) runs before connect() returns. getContext and getOptions are for
 * GoogleSignInApi in this stand-in.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoogleApiClient {
    private final Context context;
    private final Map<Api<?>, Object> options;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.options = new HashMap<>(builder.options);
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    /** Connects (immediately) and tells every ConnectionCallbacks; does nothing if already connected. */
    public void connect() {
        synchronized (this) {
            if (connected) {
                return;
            }
            connected = true;
        }
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            // Callbacks run on the caller's thread, in the order they were added; the real client
            // delivers onConnected later, on the main looper.
            callbacks.onConnected(null);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The options given with addApi for api, or null if that API was not added. */
    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) options.get(api);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called here, since a connection is never lost; the real client calls it when the
         * Play services connection drops.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> options = new HashMap<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            options.put(api, apiOptions);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** Connecting cannot fail here, so these listeners are kept but never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
