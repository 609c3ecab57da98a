/*
 * Builds a dialog in code from a title, a message and up to three text buttons, all drawn on a
 * background drawable that carries its own shadow padding. The Builder writes into the dialog's
 * private fields, and onCreate reads those fields once, on first show, to create and add the
 * views. Later setter calls only change the message text, through updateMessage. The container's
 * onMeasure measures the button bar first, then the title, then the message or its close-button
 * row, and sizes itself to the height they use. The window width is capped at 365 dp plus the
 * shadow padding and is worked out again whenever the screen width changes.
 */
package com.elmetec.skinhero.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.elmetec.skinhero.Dimens
import com.elmetec.skinhero.R
import com.elmetec.skinhero.views.CloseButtonView
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.lines
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import java.util.Locale
import kotlin.math.min

/**
 * layoutType selects the message layout: POPUP_LAYOUT puts the message on one line beside a close
 * button, 0 stacks it under the title with margins set during measurement, and any other value
 * stacks it with the margins from onCreate.
 */
class FixedAlertDialog(context: Context, val layoutType: Int) : Dialog(context, R.style.TransparentDialog) {

    /**
     * The button ids have the same values as DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE
     * and BUTTON_NEUTRAL. They are passed to the listeners as the which argument and stored as
     * view tags, which the button bar's onLayout reads to place each button.
     */
    private companion object {
        const val BUTTON_POSITIVE = -1
        const val BUTTON_NEGATIVE = -2
        const val BUTTON_NEUTRAL = -3
        const val POPUP_LAYOUT = 1
    }

    /**
     * Screen width the window width was last computed for; onMeasure compares the current width
     * against it to decide whether to resize the window.
     */
    private var screenWidth = 0
    private var contentView: View? = null
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: DialogInterface.OnClickListener? = null
    private var neutralText: CharSequence? = null
    private var neutralListener: DialogInterface.OnClickListener? = null

    private var buttonBar: FrameLayout? = null
    private var titleView: TextView? = null
    /**
     * Created eagerly and non-null so that updateMessage can set its text before onCreate runs;
     * onCreate later adds it either to the close-button row or straight to the container.
     */
    private var messageView: TextView = TextView(context)
    private var titleContainer: FrameLayout? = null

    /**
     * Filled from the background's padding in init and added to the window width, so the shadow
     * lies outside the 365 dp card width.
     */
    val shadowPadding = Rect()

    /**
     * mutate() gives this dialog its own drawable state, so the color filter set below does not
     * change other drawables loaded from the same resource.
     */
    val background: Drawable = ContextCompat.getDrawable(context, R.drawable.popup_fixed_alert)!!.mutate()

    init {
        // Multiplying by opaque white leaves the drawable's colors as they are.
        background.colorFilter = PorterDuffColorFilter(0xffFFFFFF.toInt(), PorterDuff.Mode.MULTIPLY)
        background.getPadding(shadowPadding)
    }

    /**
     * Creates the dialog at once, and each setter writes straight into it; create() returns that
     * same instance without showing it. Values must be set before the first show, because onCreate
     * builds the views only then.
     */
    class Builder(context: Context, layoutType: Int = POPUP_LAYOUT) {

        private val fixedDialog = FixedAlertDialog(context, layoutType)

        fun setTitle(title: CharSequence): Builder {
            fixedDialog.title = title
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder {
            fixedDialog.positiveText = text
            fixedDialog.positiveListener = listener
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            fixedDialog.updateMessage(message)
            return this
        }

        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder {
            fixedDialog.negativeText = text
            fixedDialog.negativeListener = listener
            return this
        }

        fun create(): FixedAlertDialog {
            return fixedDialog
        }

        /**
         * Showing for the first time runs onCreate, which builds the views from whatever the
         * setters stored so far.
         */
        fun show(): FixedAlertDialog {
            fixedDialog.show()
            return fixedDialog
        }
    }


    /**
     * A null or empty text hides the view with GONE, so it takes no space in either layout.
     */
    private fun updateMessage(text: CharSequence?) {
        message = text
        if (!TextUtils.isEmpty(message)) {
            messageView.text = text
            messageView.visibility = View.VISIBLE
        } else {
            messageView.visibility = View.GONE
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disabling overlapping rendering lets alpha changes draw without an offscreen buffer.
        val containerView = object : LinearLayout(context) {
            override fun hasOverlappingRendering(): Boolean = false

            // Keeps the given width and computes the height from the children. availableHeight
            // starts at the content height and shrinks as each child is measured. For example,
            // with a content height of 1000 px, a 52 px button bar, a 60 px title with 29 px of
            // margins and a 40 px message, 819 px remain, so the height is 181 px plus padding.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                var width = MeasureSpec.getSize(widthMeasureSpec)
                var height = MeasureSpec.getSize(heightMeasureSpec)
                val contentWidth = width - paddingLeft - paddingRight
                var contentHeight = height - paddingTop - paddingBottom
                var availableHeight = contentHeight
                val childFullWidthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
                // Subtracts 48 dp to match the 24 dp side margins that the title and the message
                // get in onCreate.
                val childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - context.dip(24 * 2), MeasureSpec.EXACTLY)

                buttonBar?.let { view ->
                    for (a in 0 until view.childCount) {
                        val child = view.getChildAt(a) as TextView
                        // Caps each button at half the width less 24 dp so that two buttons fit
                        // side by side; a 700 px content width at 2 px per dp gives (700 - 48) / 2
                        // = 326 px.
                        val maxButtonSize = (contentWidth - context.dip(24)) / 2
                        child.maxWidth = maxButtonSize
                    }
                    // The bar is measured before the other children so that its fixed height is
                    // reserved and the text cannot push it off the dialog.
                    view.measure(childFullWidthMeasureSpec, heightMeasureSpec)
                    val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                    availableHeight -= view.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
                }

                titleView?.let { view ->
                    view.measure(childWidthSpec, heightMeasureSpec)
                    val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                    availableHeight -= view.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
                }

                val child = messageView
                // For layout 0, the message margins are set here during measurement while the
                // message is visible: 19 dp above it when a title exists and 20 dp below it.
                if (layoutType == 0) {
                    val layoutParams = child.layoutParams as LinearLayout.LayoutParams
                    if (child.visibility == View.VISIBLE) {
                        if (titleView != null) {
                            layoutParams.topMargin = context.dip(19)
                        } else {
                            layoutParams.bottomMargin = 0
                        }
                        layoutParams.bottomMargin = context.dip(20)
                    }
                    availableHeight -= layoutParams.bottomMargin + layoutParams.topMargin
                    val childAvailableHeight = availableHeight
                    // AT_MOST with the remaining height limits a long message to the space the
                    // title and buttons leave.
                    child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST))
                    availableHeight = childAvailableHeight - child.measuredHeight
                } else {
                    // In the popup layout the message sits inside titleContainer, so the 44 dp row
                    // is measured in its place. For other layouts the message is a direct child,
                    // and it is subtracted only when it is not GONE.
                    titleContainer?.let { layout ->
                        layout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST))
                        val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
                        availableHeight -= layout.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
                    } ?: run {
                        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST))
                        if (child.visibility != View.GONE) {
                            val layoutParams = child.layoutParams as LinearLayout.LayoutParams
                            availableHeight -= child.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
                        }
                    }
                }

                // The used height is the content height minus what is left, with the padding added
                // back.
                height = contentHeight - availableHeight
                height += paddingTop + paddingBottom

                setMeasuredDimension(width, height)

                // A change in screen width resizes the window through Dimens.runOnUIThread. For
                // example, on a 1080 px screen where 48 dp is 144 px and 365 dp is 1095 px, the
                // width is min(1095, 936) = 936 px plus the shadow padding.
                if (screenWidth != Dimens.screenSize().x) {
                    Dimens.runOnUIThread(Runnable {
                        screenWidth = Dimens.screenSize().x
                        val maxWidth = Dimens.screenSize().x - Dimens.dp(48)
                        val dialogWidth = Dimens.dp(365)

                        val params = WindowManager.LayoutParams()
                        params.copyFrom(this@FixedAlertDialog.window!!.attributes)
                        params.width = min(dialogWidth, maxWidth) + shadowPadding.left + shadowPadding.right
                        this@FixedAlertDialog.window!!.attributes = params
                    })
                }
            }
        }

        containerView.orientation = LinearLayout.VERTICAL
        containerView.backgroundDrawable = background
        // fitsSystemWindows is enabled only from API 21.
        containerView.fitsSystemWindows = Build.VERSION.SDK_INT >= 21

        setContentView(containerView)

        // Without any button text, buttonBar stays null and onMeasure skips it.
        val hasButtons = positiveText != null || negativeText != null || neutralText != null

        // An empty title leaves titleView null. onMeasure relies on that, and so does the popup
        // row's top margin below.
        if (!TextUtils.isEmpty(title)) {
            titleView = TextView(context)

            titleView?.let { titleText ->
                titleText.text = title

                titleText.textColor = 0xff7d7d7d.toInt()
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)

                titleText.gravity = Gravity.TOP or Gravity.START
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The 24 dp side margins match the 48 dp deducted for childWidthSpec in onMeasure.
                layoutParams.setMargins(Dimens.dp(24), Dimens.dp(19), Dimens.dp(24), Dimens.dp(10))
                containerView.addView(titleText, layoutParams)
            }
        }

        messageView.textColor = 0xffaaaaaa.toInt()
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

        messageView.gravity = Gravity.TOP or Gravity.START

        if (layoutType == POPUP_LAYOUT) {
            titleContainer = FrameLayout(context)
            titleContainer?.let { container ->
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(44))
                layoutParams.gravity = Gravity.TOP or Gravity.START
                // The row gets a 24 dp top margin only when there is no title; otherwise the
                // title's own 10 dp bottom margin supplies the gap.
                layoutParams.setMargins(Dimens.dp(23), if (titleView == null) Dimens.dp(24) else 0, Dimens.dp(23), Dimens.dp(24))
                containerView.addView(container, layoutParams)

                val closeView = CloseButtonView(context)
                container.addView(closeView, FrameLayout.LayoutParams(Dimens.dp(44), Dimens.dp(44), Gravity.TOP or Gravity.START))

                // Single line with an end ellipsis, so the message fits the fixed 44 dp row.
                messageView.lines = 1
                messageView.singleLine = true
                messageView.ellipsize = TextUtils.TruncateAt.END

                val params = FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER_VERTICAL or Gravity.START
                // The 62 dp start margin places the message past the 44 dp close button.
                params.setMargins(Dimens.dp(62), 0, Dimens.dp(0), 0)
                container.addView(messageView, params)
            }
        } else {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.TOP or Gravity.START
            layoutParams.setMargins(Dimens.dp(24), 0, Dimens.dp(24), 0)
            containerView.addView(messageView, layoutParams)
        }

        // Applies updateMessage's visibility rule to the message stored before the views existed.
        if (!TextUtils.isEmpty(message)) {
            messageView.text = message
            messageView.visibility = View.VISIBLE
        } else {
            messageView.visibility = View.GONE
        }

        if (hasButtons) {
            val buttonBarLayout = object : FrameLayout(context) {
                // The positive button sits at the right edge, the negative one to its left, any other view at the left edge.
                override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
                    // Holds the positive button so that the negative one can be shifted left of
                    // it. This works because the positive button is added as a child before the
                    // negative one. For example, with a width of 600, padding of 16 and a 130 px
                    // positive button, the positive button spans 454 to 584, and a 120 px negative
                    // button starts at 600 - 16 - 120 - (130 + 16) = 318.
                    var lastButton: View? = null
                    val width = right - left
                    for (a in 0 until childCount) {
                        val view = getChildAt(a) as View
                        when (view.tag) {
                            BUTTON_POSITIVE -> {
                                view.layout(width - paddingRight - view.measuredWidth, paddingTop, width - paddingRight, paddingTop + view.measuredHeight)
                                lastButton = view
                            }
                            BUTTON_NEGATIVE -> {
                                var x = width - paddingRight - view.measuredWidth
                                if (lastButton != null) {
                                    x -= lastButton.measuredWidth + context.dip(8)
                                }
                                view.layout(x, paddingTop, view.measuredWidth + x, paddingTop + view.measuredHeight)
                            }
                            else -> {
                                val l = paddingLeft
                                view.layout(l, paddingTop, l + view.measuredWidth, paddingTop + view.measuredHeight)
                            }
                        }
                    }
                }
            }
            buttonBar = buttonBarLayout

            buttonBarLayout.setPadding(Dimens.dp(8), Dimens.dp(8), Dimens.dp(8), Dimens.dp(8))
            // The bar is 52 dp tall, which leaves room for the 36 dp buttons within its 8 dp
            // padding.
            containerView.addView(buttonBarLayout, LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(52))

            positiveText?.let {
                val textView = object : TextView(context) {
                    // A disabled button is drawn at half opacity.
                    override fun setEnabled(enabled: Boolean) {
                        super.setEnabled(enabled)
                        alpha = if (enabled) 1.0f else 0.5f
                    }
                }
                textView.minWidth = Dimens.dp(64)
                textView.tag = BUTTON_POSITIVE
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                textView.textColor = 0xff000000.toInt()
                textView.gravity = Gravity.CENTER
                // Upper-cased in the default locale.
                textView.text = it.toString().uppercase(Locale.getDefault())
                textView.setPadding(Dimens.dp(10), 0, Dimens.dp(10), 0)
                buttonBarLayout.addView(textView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Dimens.dp(36), Gravity.TOP or Gravity.START))
                // The dialog is dismissed after the listener runs, and also when no listener is
                // set.
                textView.onClick {
                    positiveListener?.onClick(this@FixedAlertDialog, BUTTON_POSITIVE)
                    dismiss()
                }
            }

            negativeText?.let {
                val textView = object : TextView(context) {
                    override fun setEnabled(enabled: Boolean) {
                        super.setEnabled(enabled)
                        alpha = if (enabled) 1.0f else 0.5f
                    }
                }
                textView.minWidth = Dimens.dp(64)
                textView.tag = BUTTON_NEGATIVE
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                textView.textColor = 0xff000000.toInt()
                textView.gravity = Gravity.CENTER
                textView.text = it.toString().uppercase(Locale.getDefault())
                textView.setPadding(Dimens.dp(10), 0, Dimens.dp(10), 0)
                buttonBarLayout.addView(textView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Dimens.dp(36), Gravity.TOP or Gravity.START))
                textView.onClick {
                    negativeListener?.onClick(this@FixedAlertDialog, BUTTON_NEGATIVE)
                    dismiss()
                }
            }

            neutralText?.let {
                val textView = object : TextView(context) {
                    override fun setEnabled(enabled: Boolean) {
                        super.setEnabled(enabled)
                        alpha = if (enabled) 1.0f else 0.5f
                    }
                }
                textView.minWidth = Dimens.dp(64)
                textView.tag = BUTTON_NEUTRAL
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                textView.textColor = 0xff000000.toInt()
                textView.gravity = Gravity.CENTER
                textView.text = it.toString().uppercase(Locale.getDefault())
                textView.setPadding(Dimens.dp(10), 0, Dimens.dp(10), 0)
                buttonBarLayout.addView(textView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Dimens.dp(36), Gravity.TOP or Gravity.START))
                textView.onClick {
                    neutralListener?.onClick(this@FixedAlertDialog, BUTTON_NEUTRAL)
                    dismiss()
                }
            }
        }

        // Recording the width here keeps onMeasure from resizing the window again until the screen
        // width actually changes.
        screenWidth = Dimens.screenSize().x

        val maxWidth = Dimens.screenSize().x - Dimens.dp(48)

        val params = WindowManager.LayoutParams()
        // The window attributes are copied, changed and assigned back, because the changes take
        // effect only when the attributes are assigned.
        params.copyFrom(window!!.attributes)

        params.dimAmount = 0.6f

        // The width is the smaller of 365 dp and the screen width less 48 dp, widened by the
        // shadow padding on both sides.
        params.width = min(Dimens.dp(365), maxWidth) + shadowPadding.left + shadowPadding.right

        if (params.flags != WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
        }
        if (contentView == null && params.flags != WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) {
        }

        window!!.attributes = params
    }
}
