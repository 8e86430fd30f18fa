/*
 * Opens HDExternalPreviewActivity and checks the pages it builds. The media list comes either from
 * the previewMedia bridge call or from an intent carrying LocalMedia under "previewSelectList".
 * preview.fragments holds one page per item: ImagePreviewFragment for pictures and
 * WebVedioPlayFragment for videos. After recreate(), the tests look the pages up in the support
 * fragment manager instead. Other tests check the long-image layout, that cut or compressed paths
 * win over the original path, and that a path containing '%' is not altered.
 */
package com.calvario.client.hybrid;

import com.calvario.client.WeexPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calvario.client.AppTestSupport;
import com.calvario.client.R;
import com.calvario.sdk.picture.HDExternalPreviewActivity;
import com.calvario.sdk.picture.ImagePreviewFragment;
import com.calvario.sdk.picture.WebVedioPlayFragment;
import com.calvario.client.picture.GlideEngine;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewMediaTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void previewMediaOpensOnePagePerItemAtTheAskedIndex() {
        WeexPage bridge = new WeexPage();
        // currentIndex counts from zero, so index 1 of 3 items gives the title "2/3".
        bridge.call("hdteach", "previewMedia", "{\"currentIndex\":1,\"mediaUrls\":["
                + "\"https://cdn.example/a.png\",\"https://cdn.example/b.png\",\"https://cdn.example/c.mp4\"]}");
        Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
        HDExternalPreviewActivity preview = Robolectric.buildActivity(HDExternalPreviewActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.title_view)).getText().toString());
        // The two .png URLs get picture pages and the .mp4 URL gets a video page.
        assertTrue(preview.fragments.get(0) instanceof ImagePreviewFragment);
        assertTrue(preview.fragments.get(2) instanceof WebVedioPlayFragment);
        // Tapping close finishes the preview.
        preview.findViewById(R.id.close_view).performClick();
        assertTrue(preview.isFinishing());
    }

    /** A local picture much taller than wide gets the long-image page. */
    @Test
    public void tallLocalPictureIsShownAsALongImage() {
        Intent intent = tallPicturePreview();
        HDExternalPreviewActivity preview = Robolectric.buildActivity(HDExternalPreviewActivity.class, intent).setup().get();
        ImagePreviewFragment page = (ImagePreviewFragment) preview.fragments.get(0);
        // At 400 wide by 4000 high, ten times taller than wide, the page uses its long-image view
        // and hides the normal image view.
        assertTrue(page.isLongImage);
        assertEquals(View.VISIBLE, page.longImageView.getVisibility());
        assertFalse(page.imageView.getVisibility() == View.VISIBLE);
    }

    /** Turning the phone re-creates the preview, whose video page keeps playing its video. */
    @Test
    public void videoPreviewKeepsItsVideoWhenTheScreenTurns() {
        // The video item has only a path, with no mime type set. The URL ends in .mp4.
        LocalMedia video = new LocalMedia();
        video.setPath("https://cdn.example/c.mp4");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(video);
        Intent intent = new Intent().putParcelableArrayListExtra("previewSelectList", list);
        // setup().recreate() destroys the activity and builds it again from the same intent.
        HDExternalPreviewActivity preview = Robolectric.buildActivity(HDExternalPreviewActivity.class, intent).setup().recreate().get();
        WebVedioPlayFragment page = (WebVedioPlayFragment) preview.getSupportFragmentManager().getFragments().get(0);
        // The WebView's last URL ends with the Uri-encoded video URL, so the video address is
        // embedded encoded in a larger URL.
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().endsWith(Uri.encode("https://cdn.example/c.mp4")));
    }

    /** Turning the phone re-creates the preview, whose long picture still shows and closes it on a tap. */
    @Test
    public void picturePreviewKeepsItsPictureWhenTheScreenTurns() {
        Intent intent = tallPicturePreview();
        HDExternalPreviewActivity preview = Robolectric.buildActivity(HDExternalPreviewActivity.class, intent).setup().recreate().get();
        ImagePreviewFragment page = (ImagePreviewFragment) preview.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, page.longImageView.getVisibility());
        // A tap on the long image closes the preview.
        page.longImageView.performClick();
        assertTrue(preview.isFinishing());
    }

    /** Pictures cut or compressed in the picker are previewed as cut or compressed, not as the originals. */
    @Test
    public void cutAndCompressedPicturesPreviewTheirNewFiles() {
        // A cut item's cutPath replaces its path, and a compressed item's compressPath replaces
        // its path. The original /sdcard/DCIM files are not what the pages show.
        LocalMedia cut = new LocalMedia();
        cut.setPath("/sdcard/DCIM/a.png");
        cut.setMimeType("image/png");
        cut.setCut(true);
        cut.setCutPath("/sdcard/cache/CROP_a.png");
        LocalMedia compressed = new LocalMedia();
        compressed.setPath("/sdcard/DCIM/b.png");
        compressed.setMimeType("image/png");
        compressed.setCompressed(true);
        compressed.setCompressPath("/sdcard/cache/luban_b.png");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(cut);
        list.add(compressed);
        Intent intent = new Intent().putParcelableArrayListExtra("previewSelectList", list);
        HDExternalPreviewActivity preview = Robolectric.buildActivity(HDExternalPreviewActivity.class, intent).setup().get();
        assertEquals("/sdcard/cache/CROP_a.png", ((ImagePreviewFragment) preview.fragments.get(0)).path);
        assertEquals("/sdcard/cache/luban_b.png", ((ImagePreviewFragment) preview.fragments.get(1)).path);
    }

    /** A picture whose file name has a bare '%' opens as that file. */
    @Test
    public void pictureNamedWithAPercentSignOpens() {
        LocalMedia picture = new LocalMedia();
        // The '%' is not followed by two hex digits. The page path must equal the original string,
        // so nothing percent-decodes it.
        picture.setPath("/sdcard/DCIM/100%.png");
        picture.setMimeType("image/png");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(picture);
        Intent intent = new Intent().putParcelableArrayListExtra("previewSelectList", list);
        HDExternalPreviewActivity preview = Robolectric.buildActivity(HDExternalPreviewActivity.class, intent).setup().get();
        assertEquals("/sdcard/DCIM/100%.png", ((ImagePreviewFragment) preview.fragments.get(0)).path);
    }

    /** A preview of one local picture much taller than wide, opened from the picker, whose image engine is set. */
    private static Intent tallPicturePreview() {
        LocalMedia tall = new LocalMedia();
        tall.setPath("/sdcard/DCIM/long.png");
        tall.setMimeType("image/png");
        tall.setWidth(400);
        tall.setHeight(4000);
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(tall);
        // The image engine is a static field on PictureSelectionConfig, so it is set on the shared
        // config rather than in the intent.
        PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine();
        return new Intent().putParcelableArrayListExtra("previewSelectList", list);
    }
}
