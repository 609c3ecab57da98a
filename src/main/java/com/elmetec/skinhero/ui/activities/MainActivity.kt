/*
 * MainActivity hosts the drawer-based main screen. On content init it either reloads a saved box
 * from the server or opens item selection from cached data, then connects the offer provider
 * manager and wires the drawer menu actions. The lifecycle overrides keep the provider manager and
 * event bus subscriptions in step with the activity: onStart subscribes, onStop clears, onResume
 * refreshes the profile and registers this activity as provider listener, and onPause unregisters
 * it. The toolbar balance view is dimmed on resume and restored to full opacity only when a
 * provider reports its offerwall available.
 */
package com.elmetec.skinhero.ui.activities

import android.content.Intent
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.api.ApiHelper
import com.elmetec.skinhero.events.BalanceChangedEvent
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.LoginData
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.Session
import com.elmetec.skinhero.models.SkinsObject
import com.elmetec.skinhero.models.UserProfile
import com.elmetec.skinhero.providers.AdProvider
import com.elmetec.skinhero.providers.ProviderListener
import com.elmetec.skinhero.providers.ProviderManager
import com.elmetec.skinhero.ui.adapter.MenuAdapter
import com.elmetec.skinhero.ui.fragments.ChooseItemsFragment
import com.elmetec.skinhero.ui.fragments.MyItemsFragment
import com.elmetec.skinhero.ui.fragments.ReadyBoxFragment
import com.elmetec.skinhero.ui.fragments.ReferralsFragment
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.EventBus
import com.elmetec.skinhero.util.EventNotifier
import com.elmetec.skinhero.util.Navigator
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.util.addFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), ProviderListener {
    override fun getLayoutId() = R.layout.activity_main

    lateinit var toggle: ActionBarDrawerToggle
    lateinit var adapter: MenuAdapter

    private lateinit var offersProviderManager: ProviderManager
    // Holds the event bus subscriptions made in onStart; onStop clears them so the same container
    // can be reused on the next start.
    private val disposables = CompositeDisposable()

    // Both views stay null until onCreateOptionsMenu inflates the balance action view, so other
    // callbacks reach them through safe calls.
    var balanceTextView: TextView? = null
    var balanceView: View? = null

    // Order matters: the provider manager must be assigned before loadOffers uses it, and
    // setupDrawer creates the lateinit adapter that setListener needs afterwards.
    override fun initContent() {
        loadBox()
        offersProviderManager = ProviderManager.getInstance()
        loadOffers()
        setupDrawer()

        adapter.setListener(object : MenuAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // menu entries are told apart by the action id the adapter reports
                when (adapter.getActionId(position)) {
                    2 -> {
                        ChooseItemsFragment().addFragment(this@MainActivity)

                        drawerLayout.closeDrawer(navView)
                    }
                    // The offerwall opens only when the provider reports it available; otherwise a
                    // snackbar is shown and the drawer stays open.
                    3 -> {
                        if (offersProviderManager.getTapjoyProvider().isAvailable()) {
                            offersProviderManager.getTapjoyProvider().showOffers(this@MainActivity)

                            drawerLayout.closeDrawer(navView)
                        } else {
                            SnackbarHelper.showSnackbar(balanceView, getString(R.string.no_offers))
                        }
                    }
                    4 -> {
                        MyItemsFragment().addFragment(this@MainActivity)

                        drawerLayout.closeDrawer(navView)
                    }
                    5 -> {
                        ReferralsFragment().addFragment(this@MainActivity)
                        drawerLayout.closeDrawer(navView)
                    }
                    6 -> {
                        startActivity(Intent(this@MainActivity, SupportActivity::class.java))
                        drawerLayout.closeDrawer(navView)
                    }
                    // Actions 7 and 8 open a web view at host URL plus API path plus a fixed
                    // suffix, and leave the drawer open.
                    7 -> {
                        val url = ApiHelper.getHostUrl() + ApiHelper.getApiPath() + "agreement"
                        Navigator.openWebView(this@MainActivity, url, getString(R.string.agreement))
                    }
                    8 -> {
                        val url = ApiHelper.getHostUrl() + ApiHelper.getApiPath() + "privacy-policy"
                        Navigator.openWebView(this@MainActivity, url, getString(R.string.privacy_policy))
                    }
                    // Logout sets the logout flag and clears login type, cached skins, box and box
                    // id, login data and session. With the box id cleared, the next loadBox takes
                    // the local ChooseItemsFragment path. finish() does not stop this method, so
                    // LoginActivity is still started and the drawer closed.
                    9 -> {
                        Preferences.put("logout", true)
                        Preferences.put("login_type", null)
                        Preferences.put("saved_skins", null as Any?)
                        Preferences.put("saved_box", null as Any?)
                        Preferences.put("saved_box_id", null)
                        LoginData.saveLoginDataInstance(null)
                        Session.set(null)

                        finish()

                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                        drawerLayout.closeDrawer(navView)
                    }
                }
            }
        })
    }

    // A non-empty saved box id triggers a server fetch behind the progress view; success and
    // failure are handled by boxCallback and errorCallback. Otherwise ChooseItemsFragment opens,
    // pre-filled only when both a cached box and cached skins exist.
    private fun loadBox() {
        val savedBoxId = Preferences.get("saved_box_id")
        if(savedBoxId.isNotEmpty()) {
            showProgressView()
            ApiHelper.handleCall(ApiFactory.getAuthApi()
                    .getBox(savedBoxId), boxCallback, errorCallback)
        } else {
            val chooseItemsFragment = ChooseItemsFragment()
            val savedBox = Preferences.get("saved_box", BoxObject::class.java)
            val savedSkins = Preferences.get("saved_skins", SkinsObject::class.java)
            if(savedBox != null && savedSkins != null) {
                chooseItemsFragment.setBox(savedBox)
                chooseItemsFragment.setSkinsObject(savedSkins)
            }
            chooseItemsFragment.addFragment(this, true)
        }
    }

    // Caches the fetched box under "saved_box" and shows it in ReadyBoxFragment, restoring the
    // content view hidden by loadBox.
    private val boxCallback = object : Consumer<BoxObject> {
        override fun accept(response: BoxObject) {
            showContentView()
            Preferences.put("saved_box", response)

            val fragment = ReadyBoxFragment()
            fragment.boxObject = response
            fragment.addFragment(this@MainActivity, true)
        }
    }

    // Any failure of the box fetch falls back to MyItemsFragment after restoring the content view.
    private val errorCallback = object : Consumer<ResponseException> {
        override fun accept(response: ResponseException) {
            showContentView()
            MyItemsFragment().addFragment(this@MainActivity, true)
        }
    }

    // showContentView and showProgressView set the container and progress bar to opposite
    // visibilities.
    private fun showContentView() {
        fragmentsContainer.visibility = View.VISIBLE
        mainActivityProgressBar.visibility = View.GONE
    }

    private fun showProgressView() {
        fragmentsContainer.visibility = View.GONE
        mainActivityProgressBar.visibility = View.VISIBLE
    }

    // Registering the toggle as drawer listener keeps the indicator updated on open and close;
    // syncState matches it to the current drawer state.
    private fun setupDrawer() {
        toggle = ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        adapter = MenuAdapter(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        menuRecycler.setLayoutManager(layoutManager)
        menuRecycler.setAdapter(adapter)
    }

    // Does nothing without login data. It runs from initContent and again after every profile
    // refresh, so connect may be called repeatedly.
    private fun loadOffers() {
        val loginData = LoginData.getInstance()
        loginData?.let {
            offersProviderManager.connect(this, loginData.user!!.id!!, loginData.providers)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        val balanceItem = menu?.findItem(R.id.balanceItem)
        // The initial balance comes from cached login data through EventNotifier.formatLong; later
        // BalanceChangedEvent updates write the value with toString instead.
        balanceTextView = balanceItem?.actionView?.findViewById(R.id.balanceTextView) as TextView
        val balance = LoginData.getInstance()?.user?.balanceAsString
        balance?.let {
            balanceTextView?.text = EventNotifier.formatLong(balance)
        }
        balanceView = balanceItem?.actionView?.findViewById(R.id.balanceView) as View
        // The balance view behaves like drawer action 3: it opens the offerwall if available, else
        // shows a snackbar.
        balanceView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (offersProviderManager.getTapjoyProvider().isAvailable()) {
                    offersProviderManager.getTapjoyProvider().showOffers(this@MainActivity)
                } else {
                    SnackbarHelper.showSnackbar(balanceView, getString(R.string.no_offers))
                }
            }
        })

        // If the offerwall is unavailable when the menu is built, the balance view starts at half
        // opacity.
        if (!offersProviderManager.getTapjoyProvider().isAvailable()) {
            balanceView!!.setAlpha(0.5f)
        }

        return true
    }

    // The drawer toggle gets the first chance at the item, so the home button opens and closes the
    // drawer.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (toggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Refreshes the profile on every resume; loginCallback then updates the balance and reconnects
    // providers.
    override fun onResume() {
        super.onResume()
        executeRequest(ApiFactory.getAuthApi().profile(), loginCallback)
        // Dims the balance view until onOfferwallAvailability reports an available offerwall.
        balanceView?.let {
            balanceView?.setAlpha(0.5f)
        }
        // The listener is set before onResume and refreshOffers, so availability callbacks from
        // these calls reach this activity.
        offersProviderManager.setListener(this)
        offersProviderManager.onResume(this)
        offersProviderManager.refreshOffers(this)
    }

    override fun onStart() {
        super.onStart()
        // The balance subscription updates the toolbar text, which is null until the options menu
        // exists.
        disposables.add(EventBus.eventsOfType(BalanceChangedEvent::class.java)
                .subscribe(object : Consumer<BalanceChangedEvent> {
                    override fun accept(response: BalanceChangedEvent) {
                        balanceTextView?.text = response.balance.toString()
                    }
                }))
        // A ban event opens the banned screen with a fixed message and the cached user id, which
        // may be null.
        disposables.add(EventBus.eventsOfType(com.elmetec.skinhero.events.UserBannedEvent::class.java).subscribe { Navigator.startBannedActivity(getString(R.string.event_banned), LoginData.getInstance()?.user?.id) })
        offersProviderManager.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        // clear() disposes the current subscriptions but leaves the container usable, unlike
        // dispose().
        disposables.clear()
        offersProviderManager.onStop(this)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here stops provider callbacks from reaching the activity while it is
        // paused.
        offersProviderManager.setListener(null)
        offersProviderManager.onPause(this)
    }

    // Saves the fresh profile and login data before posting the balance, so later readers of
    // LoginData see the new values.
    private val loginCallback = object : Consumer<LoginData> {
        override fun accept(response: LoginData) {
            UserProfile.saveProfile(response.user)
            LoginData.saveLoginDataInstance(response)
            // Posts 0 when the user or its balance is null.
            EventBus.post(BalanceChangedEvent(response.user?.balanceAsString?:0))
            EventNotifier.processLoginEvents(this@MainActivity, response, Analytics.getFacebookLogger())

            loadOffers()
        }
    }

    // An available offerwall brings the balance view to full opacity; an unavailable one only
    // shows a snackbar and leaves the alpha unchanged.
    override fun onOfferwallAvailability(provider: AdProvider?, available: Boolean) {
        if (available) {
            balanceView?.setAlpha(1f)
        } else {
            SnackbarHelper.showSnackbar(balanceView, getString(R.string.no_offers))
        }
    }

    override fun onVideoAvailability(provider: AdProvider?, available: Boolean) {
        //unused
    }

    // A successful connect asks the provider to check its offerwall, whose result comes back
    // through onOfferwallAvailability.
    override fun onConnectResult(provider: AdProvider, connected: Boolean) {
        if (!connected) {
            SnackbarHelper.showSnackbar(balanceView, getString(R.string.no_offers))
        } else {
            provider.checkOfferwall(this)
        }
    }
}
