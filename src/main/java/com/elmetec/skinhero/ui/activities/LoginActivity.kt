/*
 * Signs the user in through Facebook or Google: the social SDK token is paired with a GCM
 * instance-ID token and posted to the auth endpoint. The returned Session is then followed by a
 * login call, whose LoginData is stored before the main screen opens. A saved "login_type"
 * preference decides at start between auto-login behind a progress view and showing the login
 * buttons. Any auth or login error clears that preference and the session, so the next start shows
 * the buttons. The contentVisible flag links the progress/content toggling to configureActionBar.
 */
package com.elmetec.skinhero.ui.activities

import android.content.Intent
import android.support.v7.app.ActionBar
import android.view.View
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.api.ApiHelper
import com.elmetec.skinhero.models.AuthRequest
import com.elmetec.skinhero.models.AuthRequestWrapper
import com.elmetec.skinhero.models.DeviceInfo
import com.elmetec.skinhero.models.LoginData
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.Session
import com.elmetec.skinhero.models.UserProfile
import com.elmetec.skinhero.social.SocialLoginPresenter
import com.elmetec.skinhero.social.SocialUser
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.AppConstants
import com.elmetec.skinhero.util.Navigator
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.util.UiUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_login.*
import java.util.concurrent.Callable

class LoginActivity : BaseActivity() {

    private lateinit var rootView: View
    private var socialLoginManager: SocialLoginPresenter? = null
    /**
     * fromCallable is cold, so each subscription in loginWithToken runs TokenFetcher again; it is
     * subscribed on the io scheduler because getToken blocks on a network call.
     */
    private val gcmTokenSingle = Single.fromCallable(TokenFetcher)
    private var contentVisible = false

    /**
     * A failure in Session.set is only tracked and does not stop the login request that follows.
     */
    private val authSuccessListener = Consumer<Session> {
        try {
            Session.set(it)
        } catch (e: Exception) {
            Analytics.trackError(e)
        }

        Analytics.trackEvent("Social auth success")
        val params = ApiFactory.defaultParams(HashMap())
        executeRequest(
                ApiFactory.authApi.login(DeviceInfo(this), params),
                loginDataListener,
                loginErrorListener
        )
    }

    /**
     * Profile, login data, name and avatar are all saved before the main activity starts; finish()
     * then drops this screen so back does not return to it.
     */
    private val loginDataListener = Consumer<LoginData> {
        Analytics.trackEvent("Start login success")
        UserProfile.saveProfile(it.user)
        LoginData.saveLoginDataInstance(it)
        Preferences.putString("user_name", it.userName)
        Preferences.putString("user_avatar", it.iconUrl)
        Navigator.startMainActivity(this, false)
        finish()
    }

    /**
     * This handler is shared by the auth and login requests. Clearing login_type means initContent
     * will not retry auto-login on the next launch.
     */
    private val loginErrorListener = Consumer<ResponseException> {
        showContent()
        Preferences.putString("login_type", null)
        Session.set(null)
        Analytics.trackFailure("Google auth", it.type)
        SnackbarHelper.showSnackbar(rootView, it.message)
    }

    private fun authenticate(request: AuthRequest) {
        executeRequest(
                ApiFactory.authApi.auth(AuthRequestWrapper(request)),
                authSuccessListener,
                loginErrorListener
        )
    }

    /**
     * An unrecognised stored value leaves the progress view and shows the buttons instead.
     */
    private fun handleLoginType(loginType: String) {
        when (loginType) {
            "login_type_facebook" -> startFacebookLogin()
            "login_type_google" -> startGoogleLogin()
            else -> showContent()
        }
    }

    /**
     * For example, a launch URI carrying ?id=42 stores "42" and returns true, which makes
     * initViews skip the intro check.
     */
    private fun consumeBoxIdFromIntent(): Boolean {
        if (intent.data != null) {
            val boxId = intent.data.getQueryParameter("id")
            if (boxId != null) {
                Preferences.putString("saved_box_id", boxId)
                return true
            }
        }
        return false
    }

    /**
     * The intro runs when the flag is false or missing; CLEAR_TASK with NEW_TASK replaces the
     * whole task, this activity included.
     */
    private fun openIntroIfFirstBox() {
        if (!Preferences.getBoolean("first_box_created", false)) {
            val intent = Intent(this, IntroActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun showContent() {
        progressBar.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE
        contentVisible = true
        // The action bar is refreshed after contentVisible is set, so it becomes visible; the cast
        // throws if there is no support action bar.
        configureActionBar(supportActionBar as ActionBar)
    }

    /**
     * The action bar is not touched here; initContent calls configureActionBar right after this to
     * hide it.
     */
    private fun showProgress() {
        contentVisible = false
        progressBar.visibility = View.VISIBLE
        contentLayout.visibility = View.GONE
    }

    /**
     * The Facebook token goes in the first AuthRequest slot and the Google token in the second. If
     * fetching the GCM token fails, authentication still goes ahead without it. login_type is
     * stored as soon as the request starts; loginErrorListener removes it again on failure.
     */
    private fun loginWithToken(loginType: String, token: String) {
        gcmTokenSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> {
                    if (loginType == "login_type_facebook") {
                        authenticate(AuthRequest(token, null, it))
                        Preferences.putString("login_type", "login_type_facebook")
                    } else {
                        authenticate(AuthRequest(null, token, it))
                        Preferences.putString("login_type", "login_type_google")
                    }
                }, Consumer<Throwable> {
                    if (loginType == "login_type_facebook") {
                        authenticate(AuthRequest(token, null))
                        Preferences.putString("login_type", "login_type_facebook")
                    } else {
                        authenticate(AuthRequest(null, token))
                        Preferences.putString("login_type", "login_type_google")
                    }
                })
    }

    private fun setupAgreement() {
        UiUtils.makeTextClickable(
                agreementTextView,
                getString(R.string.with_login_you_agree),
                getString(R.string.for_span),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Navigator.openWebView(
                                this@LoginActivity,
                                ApiHelper.hostUrl + ApiHelper.apiPath + "agreement",
                                getString(R.string.user_agreement))
                    }
                })
    }

    private fun setupLoginButtons() {
        facebookLoginButton.setOnClickListener {
            // Logging out clears the cached AccessToken, so startFacebookLogin goes through the
            // SDK login instead of reusing an old token.
            LoginManager.getInstance().logOut()
            startFacebookLogin()
        }
        googleLoginButton.setOnClickListener { startGoogleLogin() }
    }

    private fun startGoogleLogin() {
        // The chain is null-safe, so nothing is started when socialLoginManager is not yet
        // created.
        socialLoginManager?.useGoogleLogin()?.login()
                ?.subscribe(Consumer<SocialUser> { loginWithToken("login_type_google", it.userToken) },
                        Consumer<Throwable> {
                            showContent()
                            SnackbarHelper.showSnackbarRes(rootView, R.string.google_login_failed)
                            Analytics.trackFailure("Google login", it.message)
                        })
    }

    private fun startFacebookLogin() {
        val currentToken = AccessToken.getCurrentAccessToken()
        // A live, unexpired token skips the SDK login flow entirely.
        if (currentToken != null && !currentToken.isExpired) {
            loginWithToken("login_type_facebook", currentToken.token)
        } else {
            socialLoginManager?.useFacebookLogin()?.login()?.
                    subscribe(Consumer<SocialUser> { loginWithToken("login_type_facebook", it.userToken) },
                    Consumer<Throwable> {
                        showContent()
                        SnackbarHelper.showSnackbar(rootView, "Login Failed")
                        Analytics.trackError(it)
                    })
        }
    }

    // Shows the action bar with the login title while content is visible, hides it otherwise
    fun configureActionBar(actionBar: ActionBar) {
        if (contentVisible) {
            actionBar.show()
            actionBar.setTitle(R.string.login)
            // The up arrow is shown only when more than one fragment is on the back stack.
            if (supportFragmentManager.getBackStackEntryCount() > 1) {
                actionBar.setDisplayHomeAsUpEnabled(true)
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false)
            }
        } else {
            actionBar.hide()
        }
    }

    override fun initViews() {
        // When a box id came with the intent, the intro check is skipped.
        if (!consumeBoxIdFromIntent())
            openIntroIfFirstBox()
        super.initViews()
    }

    override fun getLayoutId(): Int {
        // rootView is lateinit and is used by every snackbar, so it must be assigned here before
        // any listener shows an error.
        rootView = findViewById(android.R.id.content)
        return R.layout.fragment_login
    }

    override fun initContent() {
        socialLoginManager = SocialLoginPresenter(this)
        setupAgreement()
        setupLoginButtons()
        // A stored type means an earlier sign-in succeeded at least as far as sending the auth
        // request, so sign-in is retried silently.
        val loginType = Preferences.getString("login_type")
        if (loginType != null) {
            showProgress()
            configureActionBar(supportActionBar as ActionBar)
            handleLoginType(loginType)
        } else {
            showContent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded to the active social login so its login Single can emit a user
        // or an error.
        socialLoginManager?.socialLogin?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uses the application context held by the Facebook SDK and the sender id from AppConstants to
     * request a token in the GCM scope.
     */
    private object TokenFetcher : Callable<String> {
        override fun call(): String {
            val instanceID = InstanceID.getInstance(FacebookSdk.getApplicationContext())
            return instanceID.getToken(AppConstants.gcmSenderId(), GoogleCloudMessaging.INSTANCE_ID_SCOPE)
        }
    }

}
