/*
 * Runs Google sign-in through a GoogleApiClient and reports the outcome to the listener, either as
 * a SocialUser or as an error text. login() connects the client, onConnected may sign out and then
 * launches the sign-in activity, the host activity forwards its result to onActivityResult, and
 * handleSignInResult builds the user. Connection failures are only logged, so the listener is not
 * told about them.
 */
package com.elmetec.skinhero.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.elmetec.skinhero.util.AppConstants
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.Preferences

class GoogleLoginProvider(private val activity: Activity) : SocialLoginProvider(),
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tags the sign-in activity request, and onActivityResult ignores results that carry any other
     * code.
     */
    private val requestCode = 42
    private val apiClient: GoogleApiClient

    init {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        // The builder is changed in place, so the options built again by gso.build() below still
        // include the id token and email requests even though this chain's result is not kept.
        gso.requestIdToken(AppConstants.webClientId)
                .requestEmail()
                .build()

        apiClient = GoogleApiClient.Builder(activity)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso.build())
                .build()
    }

    override fun login() {
        Analytics.logEvent("Login with google")
        apiClient.connect()
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != this.requestCode) return

        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
        handleSignInResult(result)
    }

    override fun onConnected(bundle: Bundle?) {
        // After a logout (the flag is set), the account is signed out first, and sign-in starts
        // only from the sign-out callback.
        if (Preferences.getBoolean("logout", false)) {
            // The flag is cleared before signing out, so the sign-out runs once per logout rather
            // than on every connection.
            Preferences.setBoolean("logout", false)

            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback {
                startSignIn()
            }
        } else {
            startSignIn()
        }

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Analytics.logEvent("Google connect", connectionResult.errorCode)
    }

    /**
     * A successful result with no account reports nothing. On failure with a status message, the
     * text is the message and the code joined by a space, so message "Sign in failed" with code C
     * gives "Sign in failed C"; without a message, only the code is sent.
     */
    fun handleSignInResult(result: GoogleSignInResult) {
        if (result.isSuccess) {
            val acct = result.signInAccount

            if (acct != null) {
                val user = SocialUser()
                user.userId = acct.id!!
                user.userToken = acct.idToken!!

                // A missing photo becomes an empty string rather than null.
                if (acct.photoUrl == null) {
                    user.photoUrl = ""
                } else {
                    user.photoUrl = acct.photoUrl.toString()
                }

                listener?.onLoginSuccess(user)
            }
        } else {
            if (result.status.statusMessage != null) {
                listener?.onLoginFailed(result.status.statusMessage + " " + result.status.statusCode)
            } else {
                listener?.onLoginFailed(result.status.statusCode.toString())
            }
        }
    }

    private fun startSignIn() {
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient)
        activity.startActivityForResult(signInIntent, requestCode)
    }

}
