/*
 * Shows a reward popup with a title, a 200dip image and two buttons, made through a nested
 * Builder. The Builder creates the dialog at once, and its setters write straight into the
 * dialog's private url and listener fields. The view tree is built only in onCreate, when the
 * dialog is first shown, and the inner CongratsLayout reads url and the listeners from the dialog
 * at that moment, so the setters must run before show.
 */
package com.elmetec.skinhero.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.drawable.ScalingUtils
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ui.views.ImageProgressView
import com.elmetec.skinhero.util.UiUtils
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class CongratsDialog(context: Context) : Dialog(context, R.style.TransparentDialog) {
    /**
     * An empty url shows the placeholder question icon instead of a remote image.
     */
    private var url = ""
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CongratsLayout(context))
    }

    class Builder(context: Context) {
        /**
         * Created up front so each setter mutates it directly; calling build twice returns the
         * same dialog.
         */
        private val dialog = CongratsDialog(context)

        fun setPositiveButton(listener: DialogInterface.OnClickListener): Builder {
            dialog.positiveListener = listener
            return this
        }

        fun setNegativeButton(listener: DialogInterface.OnClickListener): Builder {
            dialog.negativeListener = listener
            return this
        }

        fun setUrl(url: String): Builder {
            dialog.url = url
            return this
        }

        fun build(): CongratsDialog {
            return dialog
        }
    }

    /**
     * Declared inner so its init block and click handlers can reach the dialog's url and
     * listeners; children stack top to bottom in creation order.
     */
    inner class CongratsLayout(context: Context) : _LinearLayout(context) {
        val titleText: TextView
        val avatar: ImageProgressView = ImageProgressView(context)

        init {
            orientation = LinearLayout.VERTICAL
            // Fixes the panel at 300dip wide; its height follows the content.
            layoutParams = LinearLayout.LayoutParams(dip(300), ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(0xff6c5444.toInt())
            setPadding(dip(16), dip(16), dip(16), dip(16))

            // Anko's textView block also adds the view to this layout, unlike avatar, which needs
            // the explicit addView below.
            titleText = textView {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    it.topMargin = dip(20)
                    it.gravity = Gravity.CENTER
                }
                textColor = 0xffffffff.toInt()
                gravity = Gravity.CENTER
                maxLines = 2; setLines(2)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                setText(R.string.congratulations)
            }

            avatar.layoutParams = LinearLayout.LayoutParams(dip(200), dip(200)).also {
                it.topMargin = dip(16)
            }
            avatar.setPadding(dip(8), dip(8), dip(8), dip(8))
            avatar.setBackgroundResource(R.drawable.back_brown_rect_selectable)
            avatar.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
            // url is read once here, during onCreate; changing it later does not reload the image.
            if (url.isNotEmpty()) avatar.setImageURI(url)
            else avatar.setImageURI(UiUtils.getResourceUri(R.drawable.ic_question))
            addView(avatar)

            button {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(60)).also {
                    it.topMargin = dip(32)
                }
                gravity = Gravity.CENTER
                textColor = 0xffffffff.toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                background = ContextCompat.getDrawable(this.context, R.drawable.button_main)
                // With no listener set the tap does nothing; nothing here dismisses the dialog, so
                // the listener must do that if needed.
                onClick { positiveListener?.onClick(this@CongratsDialog, DialogInterface.BUTTON_POSITIVE) }
                setText(R.string.take)
            }

            button {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(60)).also {
                    it.topMargin = dip(16)
                }
                gravity = Gravity.CENTER
                textColor = 0xffffffff.toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                background = ContextCompat.getDrawable(this.context, R.drawable.button_brown)
                // Same null and dismiss behaviour as the first button, but reports BUTTON_NEGATIVE
                // to the negative listener.
                onClick { negativeListener?.onClick(this@CongratsDialog, DialogInterface.BUTTON_NEGATIVE) }
                setText(R.string.recreate)
            }
        }
    }
}
