/*
 * Signs a user in with Facebook or Google, trades the provider token for a server session, then
 * logs in and opens either the saved box or item selection. Control runs from a button or
 * loginByType through loginWithFacebook or loginWithGoogle into loginWithToken and sendAuth. From
 * there it passes to onSessionSuccess, the login request, onLoginSuccess and loadSavedBox, ending
 * in onBoxSuccess or onBoxError. The shared loginType decides whether the form is hidden behind
 * the loading dialog, and at most one loadingDialog exists at a time. createView must run first,
 * since it sets the lateinit socialLoginManager and loginForm.
 */
package com.elmetec.skinhero.ui

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.appsflyer.AppsFlyerLib
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.gms.iid.InstanceID
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.data.NotifyDataManager
import com.elmetec.skinhero.models.AuthRequest
import com.elmetec.skinhero.models.AuthRequestWrapper
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.DeviceInfo
import com.elmetec.skinhero.models.LoginData
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.Session
import com.elmetec.skinhero.models.UserProfile
import com.elmetec.skinhero.social.SocialLoginPresenter
import com.elmetec.skinhero.ui.actionbar.ActionBar
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FixedAlertDialog
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.AppConstants
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.views.LoginForm
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.sdk15.coroutines.onClick
import java.util.HashMap

class LoginScreen: BaseFragment() {

    private lateinit var loginForm: LoginForm
    private lateinit var socialLoginManager: SocialLoginPresenter
    /**
     * Empty means no login is in progress; any other value hides the form and shows the loading
     * dialog in updateLoginForm, and loginByType acts only on the two provider values.
     */
    private var loginType: String = ""
    private var loadingDialog: FixedAlertDialog? = null
    /**
     * The callable runs anew on every subscription, so each login attempt fetches a fresh instance
     * ID token on the io scheduler.
     */
    private val instanceIdSingle = Single.fromCallable {
        InstanceID.getInstance(FacebookSdk.getApplicationContext())
                .getToken(AppConstants.gcmSenderId, InstanceID.INSTANCE_ID_SCOPE)
    }!!
    /**
     * A failure in Session.set is only tracked, so the login request below is still sent.
     */
    private val onSessionSuccess: Consumer<Session> = Consumer {
        try {
            Session.set(it)
        } catch (e: Exception) {
            Analytics.trackError(e)
        }

        Analytics.trackEvent("Social auth success")
        executeRequest(ApiFactory.authApi
                .login(DeviceInfo(parentActivity!!), ApiFactory.withHeaders(HashMap())),
                onLoginSuccess, onAuthError)
    }
    /**
     * The profile and login data are stored before the activity reloads its session from them, and
     * only then are profile observers notified and box routing started.
     */
    private val onLoginSuccess: Consumer<LoginData> = Consumer {
        Analytics.trackEvent("Start login success")
        UserProfile.saveProfile(it.user)
        LoginData.saveLoginDataInstance(it)
        Preferences.put("user_name", it.userName)
        Preferences.put("user_avatar", it.iconUrl)

        AppsFlyerLib.getInstance().setCustomerUserId(it.user?.id)

        parentActivity?.let {
            if (it is LaunchActivity) {
                it.loadSessionFromLoginData()
                it.setRefreshPending(true)
            }
        }

        NotifyDataManager.getInstance()?.
                notifyObservers(NotifyDataManager.profileChangedId, true)

        loadSavedBox()
    }

    private val onBoxSuccess: Consumer<BoxObject> = Consumer {
        dismissLoading()
        Preferences.put("saved_box", it)
        presentFragment(BoxOpenFragment(), true)
    }

    /**
     * A failed box fetch sends the user to item selection, the same screen used when no box id is
     * saved.
     */
    private val onBoxError: Consumer<ResponseException> = Consumer {
        presentFragment(ChooseItemsFragment(), true)
    }

    /**
     * Clearing both loginType and the stored login_type means a later back press reads nothing and
     * no automatic login is retried; the form is shown again.
     */
    private val onAuthError: Consumer<ResponseException> = Consumer {
        loginType = ""
        updateLoginForm()
        Preferences.put("login_type", null)
        Session.set(null)
        Analytics.trackFailure("Google auth", it.type)
        SnackbarHelper.showMessage(fragmentView, it.message)
    }

    private fun sendAuth(authRequest: AuthRequest) {
        executeRequest(ApiFactory.authApi.auth(AuthRequestWrapper(authRequest)),
                onSessionSuccess, onAuthError)
    }

    /**
     * Any value other than the two provider keys, including the empty string, starts nothing.
     */
    private fun loginByType() {
        when (loginType) {
            "login_type_facebook" -> loginWithFacebook()
            "login_type_google"   -> loginWithGoogle()
            else                  -> return
        }
    }

    /**
     * The provider token goes in the first AuthRequest slot for Facebook and the second for
     * Google. If the instance ID fetch fails, the same request is sent without it. The login type
     * is stored as soon as the request is sent, before its result is known.
     */
    private fun loginWithToken(type: String, token: String) {
        showLoading()

        instanceIdSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (type == "login_type_facebook") {
                        sendAuth(AuthRequest(token, null, it))
                        Preferences.put("login_type", "login_type_facebook")
                    } else {
                        sendAuth(AuthRequest(null, token, it))
                        Preferences.put("login_type", "login_type_google")
                    }
                }, Consumer {
                    if (type == "login_type_facebook") {
                        sendAuth(AuthRequest(token, null))
                        Preferences.put("login_type", "login_type_facebook")
                    } else {
                        sendAuth(AuthRequest(null, token))
                        Preferences.put("login_type", "login_type_google")
                    }
                })
    }

    private fun showLoading(show: Boolean = true) {
        val activity = parentActivity ?: return

        // The dialog is skipped while the activity is finishing or while one is already open, so
        // repeated calls never stack dialogs.
        if (!activity.isFinishing && loadingDialog == null) {
            loadingDialog = FixedAlertDialog.Builder(activity).setMessage("loading...").show()
            // It cannot be cancelled, so the user cannot dismiss it while a request is running.
            loadingDialog?.setCancelable(false)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
    }

    private fun updateLoginForm() {
        if (loginType.isNotEmpty()){
            loginForm.visibility = View.INVISIBLE
            showLoading()
        } else {
            loginForm.visibility = View.VISIBLE
            dismissLoading()
        }
    }

    private fun loginWithGoogle() {
        socialLoginManager.useGoogleLogin()
                .login()
                .subscribe(Consumer {
                    loginWithToken("login_type_google", it.userToken)
                }, Consumer {
                    loginType = ""
                    updateLoginForm()
                    SnackbarHelper.showMessage(fragmentView, R.string.google_login_failed)
                    Analytics.trackFailure("Google login", it.message)
                })
    }

    private fun loginWithFacebook() {
        val fbToken = AccessToken.getCurrentAccessToken()
        // A cached token that has not expired is used directly; otherwise the Facebook login flow
        // runs to get one.
        if (fbToken == null || fbToken.isExpired) {
            socialLoginManager.useFacebookLogin()
                    .login()
                    .subscribe(Consumer {
                        loginWithToken("login_type_facebook", it.userToken)
                    }, Consumer {
                        loginType = ""
                        updateLoginForm()
                        SnackbarHelper.showMessage(fragmentView, "Login Failed")
                        Analytics.trackError(it)
                    })
        } else {
            loginWithToken("login_type_facebook", fbToken.token)
        }
    }

    private fun dismissLoading() {
        if (loadingDialog != null) {
            // Any exception from dismiss is printed, and the reference is cleared anyway so
            // showLoading can open a new dialog later.
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadingDialog = null
        }
    }

    private fun loadSavedBox() {
        val savedBoxId = Preferences.get("saved_box_id")
        // For example, with no saved_box_id stored the preference reads empty and the user goes
        // straight to ChooseItemsFragment without a request.
        if (savedBoxId.isNotEmpty()) {
            executeRequest(ApiFactory.authApi.getBox(savedBoxId), onBoxSuccess, onBoxError)
        } else {
            presentFragment(ChooseItemsFragment(), true)
        }
    }

    override fun createView(ui: AnkoContext<FragmentContainer>): View {
        socialLoginManager = SocialLoginPresenter(parentActivity!!)

        actionBar?.titleText?.text = ui.ctx.resources.getString(R.string.app_name)
        actionBar?.resetMenu()
        actionBar?.setOnItemMenuClickListener(object: ActionBar.OnItemMenuClickListener {
            override fun onMenuItemClick(id: Int) {}
        })

        val content = FrameLayout(ui.ctx)
        loginForm = LoginForm(ui.ctx)
        content.setBackgroundColor(ContextCompat.getColor(ui.ctx, R.color.colorPrimary))
        content.addView(loginForm, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        loginForm.apply {
            facebookButton.onClick {
                // Logging out clears the current access token, so a tap always goes through the
                // Facebook login flow instead of reusing a cached token.
                LoginManager.getInstance().logOut()
                loginWithFacebook()
            }

            googleButton.onClick { _ ->
                loginWithGoogle()
            }

            setUserAgreement(parentActivity!!)
        }

        // The form is set to match loginType before loginByType may start a login, so a pending
        // type shows the loading dialog at once.
        updateLoginForm()
        loginByType()

        ui.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))

        return super.createView(ui)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are passed on so the social login started by login() can finish and emit its
        // token.
        socialLoginManager.socialLogin.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        // The stored login type is read back after the base handling, and true is returned
        // whatever that handling did.
        loginType = Preferences.get("login_type")
        return true
    }

    override fun onPause() {
        super.onPause()
        // The dialog is closed whenever the fragment pauses, and showLoading opens a new one when
        // a login next needs it.
        if (loadingDialog != null) {
            dismissLoading()
        }
    }
}
