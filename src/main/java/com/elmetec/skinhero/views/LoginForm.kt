/*
 * Builds a vertical, centred column in code with the layout DSL: two matching login buttons made
 * by one helper, then the agreement text. Nothing here handles button clicks; the form exposes
 * both buttons for the screen to wire up. The agreement line has no text until setUserAgreement is
 * called with an activity. That activity supplies the strings and also hosts the page the link
 * opens.
 */
package com.elmetec.skinhero.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiHelper
import com.elmetec.skinhero.ui.LaunchActivity
import com.elmetec.skinhero.ui.WebViewFragment
import com.elmetec.skinhero.util.UiUtils
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * The sign-in choices: a Facebook and a Google button over the user agreement line. The buttons
 * get their click handling from the screen.
 */
class LoginForm(context: Context) : _LinearLayout(context) {
    val facebookButton: Button
    val googleButton: Button
    private val agreementText: TextView

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        padding = dip(16)

        // The order of these calls is the order on screen, because each DSL builder appends to
        // this layout.
        facebookButton = loginButton(R.string.login_with_facebook, R.drawable.button_facebook)
        googleButton = loginButton(R.string.login_with_google, R.drawable.button_google)

        agreementText = textView {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = dip(16)
            }
            gravity = Gravity.CENTER
            textColor = Color.WHITE
        }
    }

    /**
     * Shared by both buttons so they match: 60dp tall, full width, 8dp top margin. The text size
     * is in dip, so it ignores the user's font scale.
     */
    private fun loginButton(text: Int, background: Int): Button = button {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip(60)).apply {
            topMargin = dip(8)
        }
        gravity = Gravity.CENTER
        textColor = Color.WHITE
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        this.background = ContextCompat.getDrawable(context, background)
        setText(text)
    }

    /**
     * Shows the agreement line; its link opens the agreement page on the activity's screen stack.
     */
    fun setUserAgreement(activity: Activity) {
        UiUtils.makeTextClickable(agreementText, activity.getString(R.string.with_login_you_agree),
                activity.getString(R.string.for_span), View.OnClickListener {
            val args = Bundle()
            args.putString("TITLE", activity.getString(R.string.user_agreement))
            // The address is built again on every click from the host plus the API path plus
            // "agreement". If the activity is not a LaunchActivity, the click does nothing.
            args.putString("URL", ApiHelper.getHostUrl() + ApiHelper.getApiPath() + "agreement")
            (activity as? LaunchActivity)?.mainContent?.presentFragment(WebViewFragment(args), false)
        })
    }
}
