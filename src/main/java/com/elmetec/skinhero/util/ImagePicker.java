/*
 * Builds one GET_CONTENT chooser for openable images and starts it from a fragment or from an
 * activity, both under the same REQUEST_CODE. The caller then passes its onActivityResult
 * arguments to getResultUri, which drops everything except a successful pick.
 */
package com.elmetec.skinhero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Lets the user pick one image from any app that offers content (ACTION_GET_CONTENT); the result
 * comes back to onActivityResult under REQUEST_CODE, with the image's Uri as its data.
 */
public final class ImagePicker {
    /**
     * Any other request the host starts must use a different code, or getResultUri will take its
     * result for a pick.
     */
    public static final int REQUEST_CODE = 4201;

    private ImagePicker() {
    }

    private static Intent chooser(String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the choice to content whose Uri can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, title);
    }

    /** The result goes to the fragment's onActivityResult. */
    public static void showChooser(Fragment fragment, String title) {
        fragment.startActivityForResult(chooser(title), REQUEST_CODE);
    }

    /** The result goes to the activity's onActivityResult. */
    public static void createChooser(Activity activity, String title) {
        activity.startActivityForResult(chooser(title), REQUEST_CODE);
    }

    /**
     * The picked image, or null for another request, a cancel or a result without data.
     */
    public static Uri getResultUri(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getData();
    }

    /**
     * Gives exactly what getResultUri gives for the same arguments.
     */
    public static Uri getUriFromResult(Context context, int requestCode, int resultCode, Intent data) {
        return getResultUri(context, requestCode, resultCode, data);
    }
}
