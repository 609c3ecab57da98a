/*
 * A fragment that builds its whole view in createView. It sets the action-bar title and back
 * button, then stacks a heading, a button that opens a dialog about missing coins, a text box and
 * a send button on a brown background. The send button reads the text box at click time and hands
 * it to sendFeedbackEmail, which opens an email chooser.
 */
package com.elmetec.skinhero.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.models.LoginData
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FixedAlertDialog
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.ui.actionbar.ActionBar
import com.elmetec.skinhero.util.AppConstants
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * Support screen: explains what to do when coins did not arrive, and sends the user's question
 * to the support address by email.
 */
class FeedbackUi : BaseFragment() {
    private lateinit var helpText: EditText

    override fun createView(ui: AnkoContext<FragmentContainer>): View {
        // Each action-bar call is skipped when there is no action bar.
        actionBar?.titleText?.text = ui.ctx.getString(R.string.feedback)
        actionBar?.setButtonBackResource(R.drawable.ic_ab_back)
        actionBar?.setOnItemMenuClickListener(object : ActionBar.OnItemMenuClickListener {
            override fun onMenuItemClick(itemId: Int) {
                // Only item id -1 pops the screen; other ids are ignored.
                if (itemId == -1) parentLayout?.popIfDone()
            }
        })

        ui.verticalLayout {
            // 0xff775c49 is beyond Int's range in Kotlin, so it is a Long literal; toInt keeps its
            // bits as an opaque ARGB colour.
            backgroundColor = 0xff775c49.toInt()
            setPadding(dip(16), dip(16), dip(16), dip(16))

            textView {
                textColor = Color.WHITE
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                setText(R.string.feedback_title)
            }

            // The dialog's OK button has an empty listener, so pressing it only dismisses the
            // dialog.
            supportButton(R.string.didnt_get_coins).onClick {
                showDialog(FixedAlertDialog.Builder(ui.ctx, 0)
                        .setTitle(ui.ctx.getString(R.string.didnt_get_coins))
                        .setMessage(ui.ctx.getString(R.string.didnt_get_coins_text))
                        .setPositiveButton(ui.ctx.getString(R.string.ok), DialogInterface.OnClickListener { _, _ -> })
                        .create())
            }

            // Assigned here and read at click time, so the email contains whatever text is present
            // when Send is pressed.
            helpText = EditText(ui.ctx).apply {
                setTextColor(Color.WHITE)
                setHint(R.string.feedback_hint)
                gravity = Gravity.TOP or Gravity.START
                minLines = 4
            }
            // A plain EditText needs addView, with 16dp above it to separate it from the button.
            addView(helpText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = dip(16) })

            // The click reads the field's current text, not its text when the view was built.
            supportButton(R.string.send_feedback).onClick { sendFeedbackEmail(helpText.text.toString()) }
        }
        return super.createView(ui)
    }

    /**
     * Adds the button to the receiving layout and returns it, so callers can chain onClick.
     */
    private fun LinearLayout.supportButton(text: Int) = button {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(60)).apply {
            topMargin = dip(16)
        }
        gravity = Gravity.CENTER
        textColor = Color.WHITE
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        background = ContextCompat.getDrawable(context, R.drawable.button_main)
        setText(text)
    }

    /**
     * Opens the user's mail app addressed to support, with the text as the body and the signed-in
     * user's id in the subject.
     */
    private fun sendFeedbackEmail(text: String) {
        // Without a parent activity, nothing is sent and the user is not told.
        val activity = parentActivity ?: return
        val constants: AppConstants.Companion = AppConstants.Companion
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the recipient comes
        // from EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(constants.supportEmail))
        // "Unknown" stands in when there is no login data or no user.
        val userId = LoginData.getInstance()?.user?.id ?: "Unknown"
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_email_subject, userId))
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // The chooser lets the user pick an email app each time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.caption_email_chooser)))
    }
}
