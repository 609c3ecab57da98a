/*
 * Hosts the app's single-activity UI: a drawer container holds a fragment stack and a side-menu
 * list, and onCreate wires them together. Taps on the menu push fragments onto the stack. The
 * logout entry instead wipes stored login state and returns to the login screen. A profile fetched
 * through enqueueRequest is saved, broadcast on the notify bus and then used to connect the offer
 * provider manager, whose results come back through the ProviderListener callbacks. The lifecycle
 * methods forward start, resume, pause and stop to that manager, and onDestroy clears the Rx
 * subscriptions and the bus observer set up in onCreate.
 */
package com.elmetec.skinhero.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.elmetec.skinhero.R
import com.elmetec.skinhero.Dimens
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.api.ApiHelper
import com.elmetec.skinhero.data.NotifyDataManager
import com.elmetec.skinhero.models.BaseApiModel
import com.elmetec.skinhero.models.LoginData
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.Session
import com.elmetec.skinhero.models.UserProfile
import com.elmetec.skinhero.providers.AdProvider
import com.elmetec.skinhero.providers.ProviderListener
import com.elmetec.skinhero.providers.ProviderManager
import com.elmetec.skinhero.ui.adapters.MenuAdapter
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.DrawerLayoutContainer
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.EventBus
import com.elmetec.skinhero.util.EventNotifier
import com.elmetec.skinhero.util.Navigator
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import org.jetbrains.anko.dip
import retrofit2.Response

class LaunchActivity : Activity(), NotifyDataManager.Observer, ProviderListener {

    /**
     * Back presses, activity results and menu taps all act on this container's fragmentStack.
     */
    lateinit var mainContent: FragmentContainer
    lateinit var drawerLayout: DrawerLayoutContainer
    lateinit var sideMenu: RecyclerView

    /**
     * Assigned in onCreate and null before that, so callers use safe calls.
     */
    var menuAdapter: MenuAdapter? = null
        private set

    /**
     * When true, onResume fetches the profile again; it is set from outside through
     * setRefreshPending.
     */
    private var refreshPending: Boolean = false

    /**
     * This activity is the shared manager's listener only between onResume and onPause.
     */
    val offerManager: ProviderManager = ProviderManager.getInstance()

    /**
     * Handed to mainContent.initStack in onCreate and not read here afterwards.
     */
    private val fragmentStack: ArrayList<BaseFragment> = ArrayList()
    /**
     * Holds the request and event-bus subscriptions so that onDestroy can cancel them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Runs on a successful profile response. Profile and login data are saved first because
     * loadSessionFromLoginData, called last, reads the login data back through
     * LoginData.getInstance().
     */
    private val profileCallback: Consumer<LoginData> = object : Consumer<LoginData> {
        override fun accept(loginData: LoginData) {
            UserProfile.saveProfile(loginData.user)
            LoginData.saveLoginDataInstance(loginData)

            // The balance event carries the balance string, or 0L when the user is null.
            NotifyDataManager.EventBusProvider.getInstance()?.notifyObservers(
                    NotifyDataManager.EventBusProvider.getBalanceChangedId(), loginData.user?.getBalanceAsString()
                                                                                      ?: 0L)

            // Login events receive the same login data plus the Facebook logger from Analytics.
            EventNotifier.processLoginEvents(this@LaunchActivity, loginData, Analytics.getFacebookLogger())

            loadSessionFromLoginData()
        }
    }

    /**
     * Read with true passed alongside the key; onCreate shows HaveBoxScreen only when this is true
     * and no box id came in the intent.
     */
    private fun isFirstBoxCreated(): Boolean {
        return Preferences.getBoolean("first_box_created", true)
    }

    // Stores the box id passed in the launch URI, if there is one
    private fun consumeBoxIdFromIntent(): Boolean {
        if (null != intent.data) {
            // A URI without an id query parameter yields null, so nothing is stored and the method
            // returns false.
            val id: String? = intent.data!!.getQueryParameter("id")
            id?.let {
                Preferences.putValue("saved_box_id", it)

                return true
            }
        }

        return false
    }

    /**
     * Only the profile-changed id is handled. The header is updated and the items redrawn only
     * when both the adapter and its header cell exist.
     */
    override fun onNotify(id: Int, vararg arguments: Any) {
        if (id == NotifyDataManager.EventBusProvider.getProfileChangedId()) {
            if (null != menuAdapter && null != menuAdapter?.getHeaderCell()) {
                menuAdapter?.getHeaderCell()?.updateProfile()
                menuAdapter?.refreshItems()
            }
        }
    }

    fun setRefreshPending(refresh: Boolean) {
        refreshPending = refresh
    }

    /**
     * Each request is tracked in disposables, so its callbacks stop once onDestroy clears them;
     * onError may be left null.
     */
    fun <T : BaseApiModel> enqueueRequest(request: Observable<Response<T>>,
                                          onComplete: Consumer<T>,
                                          onError: Consumer<ResponseException>? = null) {
        disposables.add(ApiHelper.subscribeWithCallbacks(request, onComplete, onError))
    }

    /**
     * A failed connection shows the no-offers snackbar. On success the offerwall is checked for
     * the given provider, and a null provider does nothing.
     */
    override fun onConnectResult(provider: AdProvider?, success: Boolean) {
        if (!success) {
            SnackbarHelper.showSnackbar(currentFocus, getString(R.string.no_offers))
        } else {
            provider?.checkOfferwall(this)
        }
    }

    override fun onOfferwallAvailability(provider: AdProvider?, result: Boolean) {
        if (result) {
            // The alpha event carries 1.0f when the offerwall is available and 0.5f when it is
            // not.
            NotifyDataManager.EventBusProvider.getInstance()?.notifyObservers(NotifyDataManager.EventBusProvider.getOfferwallAlphaId(), 1.0f)
        } else {
            NotifyDataManager.EventBusProvider.getInstance()?.notifyObservers(NotifyDataManager.EventBusProvider.getOfferwallAlphaId(), 0.5f)
            SnackbarHelper.showSnackbar(currentFocus, getString(R.string.no_offers))
        }
    }

    /**
     * Video availability is ignored.
     */
    override fun onVideoAvailability(provider: AdProvider?, result: Boolean) {}

    /**
     * Connects the offer manager with the stored user id and provider list; without stored login
     * data nothing happens.
     */
    fun loadSessionFromLoginData() {
        val loginData: LoginData? = LoginData.getInstance()
        if (null != loginData) {
            offerManager.connect(this, loginData.user?.id!!, loginData.providers)
        }
    }

    /**
     * The response goes to profileCallback, which saves the data and then reconnects offers.
     */
    fun fetchProfile() {
        enqueueRequest(ApiFactory.getAuthApi().profile(), profileCallback)
    }

    /**
     * Only the top fragment receives the result, and an empty stack drops it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (mainContent.fragmentStack.isNotEmpty()) {
            mainContent.fragmentStack[mainContent.fragmentStack.size - 1].onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * For example, with two fragments popIfDone is called on the container; with only the root
     * left, the activity finishes instead.
     */
    override fun onBackPressed() {
        if (mainContent.fragmentStack.size > 1) {
            mainContent.popIfDone()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and Dimens configuration are set before super.onCreate and before any view is
        // built, because the drawer width below uses Dimens.getScreenSize.
        setTheme(R.style.AppTheme)
        Dimens.updateConfiguration(this, resources.configuration)
        super.onCreate(savedInstanceState)
        com.appsflyer.AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY")

        // The drawer is the content root, and the fragment container fills it.
        mainContent = FragmentContainer(this)
        drawerLayout = DrawerLayoutContainer(this)
        setContentView(drawerLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        drawerLayout.addView(mainContent, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        sideMenu = RecyclerView(this)
        sideMenu.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        menuAdapter = MenuAdapter(this)
        sideMenu.adapter = menuAdapter
        drawerLayout.setDrawerLayout(sideMenu)

        // The cast expects setDrawerLayout to have given sideMenu FrameLayout params; null or
        // other params throw here.
        val menuParams: FrameLayout.LayoutParams = sideMenu.layoutParams as FrameLayout.LayoutParams
        val screenSize = Dimens.getScreenSize()
        // Width is the smaller of the two dip results and the shorter screen side; with a shorter
        // side of 1080 and results 960 and 168, the width is min(960, 912) = 912.
        menuParams.width = Math.min(dip(320), Math.min(screenSize.x, screenSize.y) - dip(56))
        menuParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        sideMenu.layoutParams = menuParams
        sideMenu.setBackgroundColor(0xFF775C49.toInt())
        // Container and drawer are linked both ways before the stack is initialised and the drawer
        // is set up.
        drawerLayout.setParentContainer(mainContent)

        mainContent.setDrawerLayoutContainer(drawerLayout)
        mainContent.initStack(fragmentStack)
        drawerLayout.setBackgroundColor(0xFF775C49.toInt())
        drawerLayout.setupDrawer(true, false)

        // Branches on the adapter's action id for the tapped row; an id with no branch does
        // nothing.
        menuAdapter?.setListener(object : MenuAdapter.OnMenuClickListener {
            override fun onMenuItemClick(position: Int, view: View) {
                val id: Int? = menuAdapter?.getActionId(position)

                if (id == 2) {
                    // The items screen is pushed only when it is not already on top, after
                    // everything above the root is cleared; the drawer closes either way. last()
                    // needs a non-empty stack.
                    if (mainContent.fragmentStack.last().javaClass.canonicalName !=
                        ChooseItemsFragment::class.java.canonicalName) {
                        mainContent.clearAboveRootFragments()
                        mainContent.presentFragment(ChooseItemsFragment(), true)
                    }
                    drawerLayout.setDrawerOpen(false)
                } else if (id == 3) {
                    // When the Tapjoy provider is unavailable, the drawer stays open and a
                    // snackbar shows.
                    if (offerManager.getTapjoyProvider().isAvailable()) {
                        drawerLayout.setDrawerOpen(false)
                        offerManager.getTapjoyProvider().showOffers(this@LaunchActivity)
                    } else {
                        SnackbarHelper.showSnackbar(currentFocus, getString(R.string.no_offers))
                    }
                } else if (id == 4) {
                    mainContent.presentFragment(MyBoxesFragment(), false)
                    drawerLayout.setDrawerOpen(false)
                } else if (id == 5) {
                    mainContent.presentFragment(ReferralHistoryFragment(), false)
                    drawerLayout.setDrawerOpen(false)
                } else if (id == 6) {
                    mainContent.presentFragment(FeedbackUi(), false)
                    drawerLayout.setDrawerOpen(false)
                } else if (id == 7) {
                    // Each web page gets a title and a URL built from the host, the API path and a
                    // page name.
                    val args = Bundle()
                    args.putString("TITLE", getString(R.string.agreement))
                    args.putString("URL", ApiHelper.getHostUrl() + ApiHelper.getApiPath() + "agreement")
                    mainContent.presentFragment(WebViewFragment(args), false)
                    drawerLayout.setDrawerOpen(false)
                } else if (id == 8) {
                    val args = Bundle()
                    args.putString("TITLE", getString(R.string.privacy_policy))
                    args.putString("URL", ApiHelper.getHostUrl() + ApiHelper.getApiPath() + "privacy-policy")
                    mainContent.presentFragment(WebViewFragment(args), false)
                    drawerLayout.setDrawerOpen(false)
                } else if (id == 9) {
                    // Logout sets the logout flag and nulls the stored login type, skins, box and
                    // box id. It then clears the login data and session and shows the login screen
                    // above the root.
                    Preferences.putValue("logout", true)
                    Preferences.putValue("login_type", null as String?)
                    Preferences.putValue("saved_skins", null as Any?)
                    Preferences.putValue("saved_box", null as Any?)
                    Preferences.putValue("saved_box_id", null as String?)

                    LoginData.saveLoginDataInstance(null)
                    Session.set(null)

                    mainContent.clearAboveRootFragments()
                    mainContent.presentFragment(LoginScreen(), true)
                    drawerLayout.setDrawerOpen(false)
                }
            }
        })

        // The observer is added here and removed in onDestroy, so onNotify gets profile changes
        // for as long as the activity lives.
        NotifyDataManager.EventBusProvider.getInstance()?.addObserver(
                NotifyDataManager.EventBusProvider.getProfileChangedId(), this)
        // A banned-user event opens the banned screen with the stored user id, which is null when
        // there is no login data.
        disposables.add(EventBus.eventsOfType(com.elmetec.skinhero.events.UserBannedEvent::class.java).subscribe { Navigator.startBannedActivity(getString(R.string.event_banned), LoginData.getInstance()?.user?.id) })

        // consumeBoxIdFromIntent runs first on every launch, so a box id in the URI is always
        // stored. Storing it sends the user to LoginScreen, as does a false first_box_created
        // flag.
        if (!consumeBoxIdFromIntent() && isFirstBoxCreated()) {
            mainContent.presentFragment(HaveBoxScreen())
        } else {
            mainContent.presentFragment(LoginScreen())
        }
    }

    override fun onDestroy() {
        // Clearing cancels pending requests and the ban subscription before the observer is
        // removed.
        disposables.clear()

        NotifyDataManager.EventBusProvider.getInstance()?.removeObserver(
                NotifyDataManager.EventBusProvider.getProfileChangedId(), this)

        super.onDestroy()
    }

    override fun onPause() {
        mainContent.cancelPendingTransitions()
        Analytics.deactivateApp(this)
        // The listener is dropped before the manager pauses, so this activity is not the manager's
        // listener while paused.
        offerManager.setListener(null)
        offerManager.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mainContent.resumeFragment()
        Analytics.activateApp(this)
        // A pending refresh fetches the profile again. The listener is set before the manager
        // resumes and refreshes offers, so their callbacks reach this activity.
        if (refreshPending) fetchProfile()
        offerManager.setListener(this)
        offerManager.onResume(this)
        offerManager.refreshOffers(this)
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are forwarded to the offer manager, after super on start and before super
        // on stop.
        offerManager.onStart(this)
    }

    override fun onStop() {
        offerManager.onStop(this)
        super.onStop()
    }
}
