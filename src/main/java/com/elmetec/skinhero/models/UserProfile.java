package com.elmetec.skinhero.models;

import com.elmetec.skinhero.util.Preferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Profile data with one shared instance cached in a static field and persisted through Preferences
 * under the key "user_profile" (LoginData keeps its own under "login_data").
 */
public final class UserProfile {
    private static UserProfile profileInstance;
    public static final Companion Companion = new Companion(null);
    private String userId;
    private String gameName;
    private int clientVersion;
    private boolean agreementAccepted;
    private Long balanceAsString;
    /**
     * Unlike the other fields, id starts as an empty string and its setter rejects null.
     */
    private String id = "";

    public final boolean getAgreementAccepted() {
        return this.agreementAccepted;
    }

    public final Long getBalanceAsString() {
        return this.balanceAsString;
    }

    public final int getClientVersion() {
        return this.clientVersion;
    }

    public final String getGameName() {
        return this.gameName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setAgreementAccepted(boolean agreementAccepted) {
        this.agreementAccepted = agreementAccepted;
    }

    public final void setBalanceAsString(Long balanceAsString) {
        this.balanceAsString = balanceAsString;
    }

    public final void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public final void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public static void saveProfile(UserProfile profile) {
        Companion.saveProfile(profile);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final UserProfile getProfileInstance() {
            return profileInstance;
        }

        private final void setProfileInstance(UserProfile profile) {
            UserProfile.profileInstance = profile;
        }

        // Loads the stored profile on first access
        public final UserProfile getInstance() {
            // Storage is read only while the cache is empty; if the read yields null, the next
            // call reads again.
            if (this.getProfileInstance() == null) {
                this.setProfileInstance(Preferences.Companion.getObject("user_profile", UserProfile.class));
            }

            return this.getProfileInstance();
        }

        /**
         * The cache is updated before the write, so getInstance returns this profile straight
         * away; a null profile empties the cache.
         */
        public final void saveProfile(UserProfile profile) {
            this.setProfileInstance(profile);
            Preferences.Companion.putObject("user_profile", profile);
        }
    }
}
