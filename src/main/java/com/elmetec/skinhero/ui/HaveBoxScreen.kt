/*
 * Shows a full-screen intro view with the action bar hidden, and its confirm button picks the next
 * screen from a stored "referrer" string. If a referrer is stored, a dialog offers to save it as
 * "saved_box_id" and open LoginScreen, or else go to ChooseItemsFragment. Back presses log an
 * analytics event first.
 */
package com.elmetec.skinhero.ui

import android.view.View
import android.widget.LinearLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FixedAlertDialog
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.views.IntroView
import org.jetbrains.anko.AnkoContext

class HaveBoxScreen : BaseFragment() {
    /**
     * Set on each confirm click and read later by the dialog's positive button; it stays empty
     * until then.
     */
    private var referrer : String = ""

    override fun createView(ui: AnkoContext<FragmentContainer>): View = with(ui) {
        actionBar?.titleText?.text = ui.ctx.resources.getString(R.string.app_name)
        actionBar?.hide()
        IntroView(ctx).apply {
            buttonConfirm.setOnClickListener {
                val referrer = Preferences.getString("referrer")
                // The dialog callback runs after this click handler returns, so the value is kept
                // in the field.
                this@HaveBoxScreen.referrer = referrer
                // An empty string means no referrer was stored, so the dialog is skipped.
                if (referrer.isNotEmpty()) {
                    showFirstBoxDialog()
                } else {
                    presentFragment(ChooseItemsFragment(), false)
                }
            }
        }.let {
            addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        super.createView(ui)
    }

    fun showFirstBoxDialog() {
        // parentActivity must be non-null here, or the !! throws.
        val builder = FixedAlertDialog.Builder(parentActivity!!, 0)
        builder.setTitle(parentActivity!!.getString(R.string.have_box_title))
        builder.setMessage(parentActivity!!.getString(R.string.have_box_message))
        builder.setPositiveButton(parentActivity!!.getString(R.string.open)) { dialog, _ ->
            Preferences.putBoolean("first_box_created", false)
            Preferences.putString("saved_box_id", referrer)
            presentFragment(LoginScreen(), true)
            dialog.dismiss()
        }
        builder.setNegativeButton(parentActivity!!.getString(R.string.confirm)) { dialog, _ ->
            presentFragment(ChooseItemsFragment(), false)
            dialog.dismiss()
        }
        showDialog(builder.create())
    }

    override fun onBackPressed(): Boolean {
        Analytics.logEvent("Tutorial start")
        return super.onBackPressed()
    }
}
