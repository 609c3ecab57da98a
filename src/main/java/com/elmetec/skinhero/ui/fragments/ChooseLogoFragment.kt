/*
 * Lets the user page through skins for a box and pick, upload and attach a logo image to it.
 * onViewCreated wires the pager arrows and buttons and shows the current logo. A picked image
 * arrives in onActivityResult, is downsampled to PNG and uploaded. On success,
 * uploadSuccessListener sends the returned url as the box avatar, and saveSuccessListener stores
 * the box and shows the logo. setBox must run before the view is created, because onViewCreated
 * reads box at once.
 */
package com.elmetec.skinhero.ui.fragments

import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ResourceIds
import com.elmetec.skinhero.api.Api
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.UpdateBoxAvatarRequest
import com.elmetec.skinhero.models.UrlObjectResponse
import com.elmetec.skinhero.ui.activities.IntroActivity
import com.elmetec.skinhero.ui.adapter.SkinPagerAdapter
import com.elmetec.skinhero.ui.views.ImageProgressView
import com.elmetec.skinhero.util.ImagePicker
import com.elmetec.skinhero.util.Navigator
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.util.UiUtils
import com.elmetec.skinhero.util.addFragment
import okhttp3.RequestBody
import okhttp3.MediaType
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.max

class ChooseLogoFragment : BaseFragment() {
    /**
     * Set only through setBox. Reading it before that throws UninitializedPropertyAccessException.
     * Its avatarUrl is replaced after a successful avatar save.
     */
    private lateinit var box: BoxObject

    override val layoutId: Int get() {
        return R.layout.fragment_choose_logo
    }

    override fun setupActionBar(actionBar: android.support.v7.app.ActionBar) {
        actionBar.show()
        actionBar.setTitle(getString(R.string.box_style))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = requireView().findViewById<ViewPager>(ResourceIds.Ids.itemsPager)
        pager.adapter = SkinPagerAdapter(requireContext(), box)
        pager.addOnPageChangeListener(pageChangeListener)
        // The pager starts on the first page, so the left arrow starts hidden. After that,
        // pageChangeListener keeps both arrows in step with the position.
        pager.currentItem = 0
        requireView().findViewById<ImageView>(ResourceIds.Ids.arrowLeftImageView).visibility = View.INVISIBLE
        val itemCount = pager.adapter!!.count
        // With zero or one page there is nothing to the right, so the right arrow is hidden from
        // the start.
        if (itemCount < 2) {
            requireView().findViewById<ImageView>(ResourceIds.Ids.arrowRightImageView).visibility = View.INVISIBLE
        }
        requireView().findViewById<ImageView>(ResourceIds.Ids.arrowLeftImageView)
          .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pager = requireView().findViewById<ViewPager>(ResourceIds.Ids.itemsPager)
                // The left arrow is hidden on page 0 and the right one on the last page, so these
                // steps normally stay inside the adapter's range.
                pager.currentItem = pager.currentItem - 1
            }
        })
        requireView().findViewById<ImageView>(ResourceIds.Ids.arrowRightImageView).setOnClickListener(
          object : View.OnClickListener {
            override fun onClick(v: View) {
                val pager = requireView().findViewById<ViewPager>(ResourceIds.Ids.itemsPager)
                pager.currentItem = pager.currentItem + 1
            }
        })
        requireView().findViewById<Button>(ResourceIds.Ids.nextButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Marks the first box as created before either route. Inside IntroActivity the box
                // id is saved for after login; elsewhere the same box object is handed on to
                // ReadyBoxFragment.
                Preferences.put("first_box_created", true)
                if (activity is IntroActivity) {
                    Preferences.put("saved_box_id", box.id)
                    Navigator.startLoginActivity(requireActivity())
                } else {
                    val readyBoxFragment = ReadyBoxFragment().apply { this.boxObject = box }
                    addFragment(readyBoxFragment, requireActivity())
                }
            }
        })
        requireView().findViewById<View>(ResourceIds.Ids.boxView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openLogoChooser()
            }
        })
        requireView().findViewById<Button>(ResourceIds.Ids.loadLogoButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openLogoChooser()
            }
        })
        // An empty avatarUrl means no logo has been saved yet, so the question-mark placeholder is
        // shown instead.
        if (box.avatarUrl.length > 0) {
            showSavedLogo()
        } else {
            showDefaultLogo()
        }
        // Records that box creation has reached the skins step.
        Preferences.put("box_creating_state", "box_creating_state_skins")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null uri after a cancel is ignored silently. A null uri with any other result code is
        // reported as a failed pick.
        val uri: Uri? = ImagePicker.getResultUri(getActivity(), requestCode, resultCode, data)
        if (uri == null) {
            if (resultCode != RESULT_CANCELED) {
                SnackbarHelper.show(getView(), R.string.cant_get_photo)
            }
        } else {
            val stream = requireContext().contentResolver.openInputStream(uri)
            if (stream == null) {
                if (resultCode != RESULT_CANCELED) {
                    SnackbarHelper.show(getView(), R.string.cant_get_photo)
                }
            } else {
                // A file the decoder can't read gives no image and counts as a failed pick.
                val image = compressImage(stream, uri, 256) ?: return SnackbarHelper.show(getView(), R.string.cant_get_photo)
                // The media type is PNG because compressImage always encodes PNG.
                val fileBody: RequestBody = RequestBody.create(MediaType.parse("image/png"), image)
                // The spinner replaces the logo and Next is disabled. Next is re-enabled only by
                // saveSuccessListener or one of the two error listeners, which keeps the user from
                // leaving mid-upload.
                showLoading()
                execute(ApiFactory.secondaryApi.uploadFile(fileBody), uploadSuccessListener, uploadErrorListener)
                setNextEnabled(false)
            }
        }
    }

    private fun openLogoChooser() {
        ImagePicker.showChooser(this, getString(R.string.choose_logo))
    }

    private fun showDefaultLogo() {
        requireView().findViewById<ProgressBar>(ResourceIds.Ids.logoProgressBar).visibility = View.INVISIBLE
        requireView().findViewById<ImageProgressView>(ResourceIds.Ids.logoImageView).visibility = View.VISIBLE
        requireView().findViewById<ImageProgressView>(ResourceIds.Ids.logoImageView).setImageURI(UiUtils.getResourceUri(R.drawable.ic_question))
    }

    private fun showLoading() {
        requireView().findViewById<ProgressBar>(ResourceIds.Ids.logoProgressBar).visibility = View.VISIBLE
        requireView().findViewById<ImageProgressView>(ResourceIds.Ids.logoImageView).visibility = View.INVISIBLE
    }

    private fun showSavedLogo() {
        requireView().findViewById<ProgressBar>(ResourceIds.Ids.logoProgressBar).visibility = View.INVISIBLE
        requireView().findViewById<ImageProgressView>(ResourceIds.Ids.logoImageView).visibility = View.VISIBLE
        requireView().findViewById<ImageProgressView>(ResourceIds.Ids.logoImageView).setImageURI(box.avatarUrl)
    }

    /**
     * Besides being disabled, the button is drawn at half opacity so its state can be seen.
     */
    fun setNextEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(ResourceIds.Ids.nextButton).isEnabled = enabled
        if (enabled) {
            requireView().findViewById<Button>(ResourceIds.Ids.nextButton).alpha = 1f
        } else {
            requireView().findViewById<Button>(ResourceIds.Ids.nextButton).alpha = 0.5f
        }
    }

    @Throws(IOException::class)
    private fun compressImage(stream: InputStream, uri: Uri, targetSize: Int = 256): ByteArray? {
        var bufferedInputStream = BufferedInputStream(stream, 32768)
        val options = BitmapFactory.Options()
        val optionsOnlySize = BitmapFactory.Options()
        optionsOnlySize.inJustDecodeBounds = true
        // The 32 KB mark lets the stream be rewound after the bounds pass, as long as that pass
        // read no more than the buffer holds.
        bufferedInputStream.mark(32768)
        BitmapFactory.decodeStream(bufferedInputStream, null, optionsOnlySize)
        try {
            bufferedInputStream.reset()
        } catch (e: IOException) {
            // The stream can't be rewound after reading the bounds, so it is opened again
            bufferedInputStream.close()
            bufferedInputStream = BufferedInputStream(requireActivity().contentResolver.openInputStream(uri))
            // The reopened stream is decoded at 16 bits per pixel. The sample size set just after
            // this block replaces the 8 set here.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inSampleSize = 8
        }
        val originalWidth = optionsOnlySize.outWidth
        val originalHeight = optionsOnlySize.outHeight
        // Takes the larger ratio of either side to targetSize, with a floor of 1. For example,
        // 2000x1000 with target 256 gives max(7, 3) = 7, which BitmapFactory rounds down to the
        // power of two 4, giving 500x250. A 100x100 image gives 0 on both sides, so it is decoded
        // at full size.
        options.inSampleSize = max(1, max(originalWidth / targetSize, originalHeight / targetSize))
        val bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options)
        // Once the stream is closed, the caller's stream is closed with it, because the buffered
        // wrapper closes the stream it wraps.
        bufferedInputStream.close()
        if (bitmap == null) return null
        val bos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument is ignored. The output size depends only on the
        // downsampled pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos)
        val data = bos.toByteArray()
        return data
    }

    /**
     * Second step of the chain. The url returned by the upload becomes the box's avatar through
     * the auth API. Its failure goes to setPhotoErrorListener, not uploadErrorListener.
     */
    private val uploadSuccessListener: io.reactivex.functions.Consumer<UrlObjectResponse> = object : io.reactivex.functions.Consumer<UrlObjectResponse> {
        override fun accept(response: UrlObjectResponse) {
            val api: Api = ApiFactory.authApi
            val boxId = box.id
            val url = response.result?.url as String
            execute(api.updateBoxAvatar(boxId, UpdateBoxAvatarRequest(url)),
              saveSuccessListener,
              setPhotoErrorListener)
        }
    }

    private val saveSuccessListener: io.reactivex.functions.Consumer<BoxObject> = object : io.reactivex.functions.Consumer<BoxObject> {
        override fun accept(box: BoxObject) {
            // Only avatarUrl is taken from the server's box. The local box keeps all its other
            // fields and is the one persisted under "saved_box".
            this@ChooseLogoFragment.box.avatarUrl = box.avatarUrl
            Preferences.put("saved_box", this@ChooseLogoFragment.box)
            showSavedLogo()
            setNextEnabled(true)
        }
    }

    /**
     * Both error paths show the logo saved before (or the placeholder) and re-enable Next, so a
     * failed logo never blocks the flow.
     */
    private val uploadErrorListener: io.reactivex.functions.Consumer<ResponseException> = object : io.reactivex.functions.Consumer<ResponseException> {
        override fun accept(exception: ResponseException) {
            if (box.avatarUrl.length > 0) showSavedLogo() else showDefaultLogo()
            SnackbarHelper.show(getView(), R.string.cant_upload_photo)
            setNextEnabled(true)
        }
    }

    /**
     * Reached when the file uploaded but attaching it to the box failed, so its message differs
     * from the upload error's. The previous logo stays in place because box.avatarUrl was not
     * changed.
     */
    private val setPhotoErrorListener: io.reactivex.functions.Consumer<ResponseException> = object : io.reactivex.functions.Consumer<ResponseException> {
        override fun accept(exception: ResponseException) {
            if (box.avatarUrl.length > 0) showSavedLogo() else showDefaultLogo()
            SnackbarHelper.show(getView(), R.string.cant_set_photo)
            setNextEnabled(true)
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                requireView().findViewById<ImageView>(ResourceIds.Ids.arrowLeftImageView).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ImageView>(ResourceIds.Ids.arrowLeftImageView).visibility = View.VISIBLE
            }
            // Hides the right arrow on the last page. For example, with 3 pages, position 2 hides
            // it, and positions 0 and 1 show it.
            if (position == requireView().findViewById<ViewPager>(ResourceIds.Ids.itemsPager).adapter!!.count - 1) {
                requireView().findViewById<ImageView>(ResourceIds.Ids.arrowRightImageView).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ImageView>(ResourceIds.Ids.arrowRightImageView).visibility = View.VISIBLE
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Has to be called before the fragment's view is created, because onViewCreated builds the
     * adapter and picks the logo from this box.
     */
    fun setBox(box: BoxObject) {
        this.box = box
    }
}
