/*
 * Draws a 200dp square box frame with a 112dp logo image over it, and shows a question-mark
 * drawable when no image is given. onMeasure fixes both children to exact sizes, and onLayout
 * positions the logo from those measured sizes, so the two methods must agree.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.elmetec.skinhero.R
import com.elmetec.skinhero.util.getResourceUri
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip

class LogoBoxView(context: Context) : _FrameLayout(context) {
    public val logoImage: ProgressImageView = ProgressImageView(context).apply {
        setBackgroundColor(0xFFD9EDF7.toInt())
        setImageURI(getResourceUri(R.drawable.ic_question))
        addView(this, dip(112), dip(112))
    }

    public val border: ImageView = ImageView(context).apply {
        setBackgroundResource(R.drawable.img_box)
        addView(this, dip(200), dip(200))
    }

    /**
     * An empty string falls back to the question-mark resource, and any other value is passed to
     * the image view as a URI string. loadImage, loadLogo and setImageUrl all delegate here.
     */
    public fun setImage(image: String) {
        if (image.isEmpty()) {
            logoImage.setImageURI(getResourceUri(R.drawable.ic_question))
        } else {
            logoImage.setImageURI(image)
        }
    }

    fun loadImage(image: String) = setImage(image)

    fun loadLogo(image: String) = setImage(image)

    fun setImageUrl(image: String) = setImage(image)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = dip(200)
        val spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        setMeasuredDimension(spec, spec)
        border.measure(spec, spec)

        val logoSpec = MeasureSpec.makeMeasureSpec(dip(112), MeasureSpec.EXACTLY)
        logoImage.measure(logoSpec, logoSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            border.layout(0, 0, border.measuredWidth, border.measuredHeight)

            // Logo is centered horizontally inside the box frame
            logoImage.layout((border.measuredWidth - logoImage.measuredWidth) / 2, dip(52),
                    ((border.measuredWidth - logoImage.measuredWidth) / 2) + logoImage.measuredWidth, dip(52) + logoImage.measuredHeight)

            // Writes 16dp top and bottom margins into its own layout params on every layout pass;
            // the parent must supply MarginLayoutParams.
            bottomMargin = dip(16)
            topMargin = dip(16)
            layoutParams = this
        }
    }
}
