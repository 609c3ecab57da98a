/*
 * Looks the login layout's views up on the activity rather than in a fragment's view, so they
 * resolve only while that layout is part of the activity's content. Each read repeats the lookup,
 * and !! throws when nothing is found.
 */
package kotlinx.android.synthetic.main.fragment_login

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elmetec.skinhero.R

// Views of layout fragment_login, each looked up by the id of the same name.

val Activity.progressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressBar)!!

val Activity.contentLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.contentLayout)!!

val Activity.agreementTextView: TextView get() = findViewById<TextView>(R.id.agreementTextView)!!

val Activity.facebookLoginButton: Button get() = findViewById<Button>(R.id.facebookLoginButton)!!

val Activity.googleLoginButton: Button get() = findViewById<Button>(R.id.googleLoginButton)!!
