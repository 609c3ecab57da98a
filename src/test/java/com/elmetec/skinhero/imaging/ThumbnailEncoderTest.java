/*
 * Feeds ThumbnailEncoder a stream of plain text and expects null instead of thumbnail bytes, with
 * native graphics so that real image decoding is tried.
 */
package com.elmetec.skinhero.imaging;

import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailEncoderTest {

    @Test
    public void aFileThatIsNoImageGivesNoBytes() throws Exception {
        // Nothing is registered for this Uri; the bytes come only from the given stream.
        Uri notes = Uri.parse("content://com.example.files/notes.txt");
        assertNull(ThumbnailEncoder.encodeThumbnail(new ByteArrayInputStream("not an image".getBytes()), notes));
    }
}
