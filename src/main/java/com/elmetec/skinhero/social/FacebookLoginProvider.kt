/*
 * Wraps Facebook SDK login behind the SocialLoginProvider contract. login() starts a
 * read-permission login, the SDK reports back through this object's FacebookCallback methods, and
 * a success becomes a SocialUser passed to the listener. The callback is registered with the
 * LoginManager singleton at construction, and results arrive only if the hosting activity forwards
 * onActivityResult here.
 */
package com.elmetec.skinhero.social

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.elmetec.skinhero.util.Analytics

class FacebookLoginProvider(private val activity: Activity): SocialLoginProvider(), FacebookCallback<LoginResult> {

    private val callbackManager = CallbackManager.Factory.create()

    /**
     * %1$s is replaced with the user id to build the large profile picture address.
     */
    private val pictureUrlFormat = "https://graph.facebook.com/%1\$s/picture?type=large"

    private val permissions = setOf("email", "public_profile")

    override fun login() {
        Analytics.logEvent("Login with facebook")
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    init {
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    fun handleLoginResult(result: LoginResult) {
        val user = SocialUser()
        user.userId = result.accessToken.userId
        user.userToken = result.accessToken.token
        user.photoUrl = pictureUrlFormat.format(user.userId)

        listener?.onLoginSuccess(user)

    }

    override fun onCancel() {
        listener?.onLoginCancelled()
    }

    /**
     * A null error is ignored, so the listener hears nothing in that case.
     */
    override fun onError(error: FacebookException?) {
        error?.let {
            Analytics.logException(error)
            listener?.onLoginFailed(it.message!!)
        }
    }

    override fun onSuccess(result: LoginResult) {
        handleLoginResult(result)
    }
}
