/*
 * Turns an image stream into PNG thumbnail bytes in two decoding passes: a bounds-only pass reads
 * the pixel size, then a second pass decodes with a sample size derived from that size and
 * maxSize. Between the passes the buffered stream is rewound to a mark. If that fails, the image
 * is reopened by its URI through the application's content resolver, so the URI must name the same
 * image as the stream. The two shorter overloads supply 256 as maxSize.
 */
package com.elmetec.skinhero.imaging;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elmetec.skinhero.MBApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * Decodes an image downscaled towards maxSize and re-encodes it as PNG bytes, or gives null when
 * the input does not decode.
 */
public final class ThumbnailEncoder {
    // Uses 256 as maxSize when bit 4 of the mask is set
    public static /* synthetic */ byte[] encodeThumbnail$default(InputStream inputStream, Uri uri, int maxSize, int mask, Object superMarker) throws IOException {
        if ((mask & 4) != 0) {
            maxSize = 256;
        }
        return encodeThumbnail(inputStream, uri, maxSize);
    }

    public static byte[] encodeThumbnail(InputStream inputStream, Uri uri) throws IOException {
        return encodeThumbnail(inputStream, uri, 256);
    }

    public static final byte[] encodeThumbnail(InputStream inputStream, Uri uri, int maxSize) throws IOException {
        Intrinsics.checkParameterIsNotNull(inputStream, "stream");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        InputStream bufferedInputStream = new BufferedInputStream(inputStream, 32768);
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        // The mark allows 32768 bytes of read-ahead, matching the buffer size; if the bounds pass
        // reads further, the mark is lost and reset throws, which sends control to the reopen
        // path.
        bufferedInputStream.mark(32768);
        BitmapFactory.decodeStream(bufferedInputStream, null, boundsOptions);
        try {
            bufferedInputStream.reset();
        } catch (IOException e) {
            // The stream cannot be rewound, so it is opened again from the content resolver
            bufferedInputStream.close();
            // Only the reopen path asks for RGB_565 pixels, which take two bytes each against four
            // for the default ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 8;
            ContentResolver contentResolver = MBApp.Companion.getApplication().getContentResolver();
            InputStream openInputStream = contentResolver.openInputStream(uri);
            Intrinsics.checkExpressionValueIsNotNull(openInputStream, "MBApp.application.conten…lver.openInputStream(uri)");
            bufferedInputStream = new BufferedInputStream(openInputStream);
        }
        int outWidth = boundsOptions.outWidth;
        int outHeight = boundsOptions.outHeight;
        // For a 1024x768 image and maxSize 256 the quotients are 4 and 3, so the sample is 4 and
        // the decoded bitmap is 256x192; an image under maxSize on both sides gives 0, and the
        // floor of 1 keeps full size. The decoder rounds a sample down to a power of two, so 3
        // acts as 2.
        options.inSampleSize = Math.max(1, Math.max(outWidth / maxSize, outHeight / maxSize));
        Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options);
        // Closing the buffer also closes the caller's stream, so callers must not reuse it
        // afterwards.
        bufferedInputStream.close();
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        Intrinsics.checkExpressionValueIsNotNull(toByteArray, "bos.toByteArray()");
        return toByteArray;
    }
}
