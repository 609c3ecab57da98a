/*
 * Holds a social account's id, token and photo URL; each starts as an empty string, and the
 * setters reject null.
 */
package com.elmetec.skinhero.social;

public final class SocialUser {
    private String photoUrl = "";
    private String userId = "";
    private String userToken = "";

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(userId, "<set-?>");
        this.userId = userId;
    }

    public final String getUserToken() {
        return this.userToken;
    }

    public final void setUserToken(String userToken) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(userToken, "<set-?>");
        this.userToken = userToken;
    }

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    public final void setPhotoUrl(String photoUrl) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(photoUrl, "<set-?>");
        this.photoUrl = photoUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (kotlin.jvm.internal.Intrinsics.areEqual(this, obj)) {
            return true;
        }
        if (obj == null || !kotlin.jvm.internal.Intrinsics.areEqual(getClass(), obj.getClass())) {
            return false;
        }
        // Equality uses userId only, so two users with different tokens but the same id are equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.userId, ((SocialUser) obj).userId);
    }

    @Override
    public int hashCode() {
        // Derived from userId alone, which keeps it consistent with equals.
        return this.userId.hashCode() * 42;
    }

    @Override
    public String toString() {
        // Output is "SocialUser", then "{", then one line each for userId and userToken, then
        // userPhotoUrl, with no closing brace.
        StringBuilder sb = new StringBuilder();
        sb.append("SocialUser \n");
        sb.append("{\n");
        sb.append("userId: " + this.userId + "\n");
        sb.append("userToken: " + this.userToken + "\n");
        sb.append("userPhotoUrl: " + this.photoUrl);
        return sb.toString();
    }
}
