/*
 * Runs Robolectric tests of the launcher's widget panel and of the image helpers: fitting a
 * rectangle in a frame, choosing the crop handle under a touch, sorting media URIs, and reading
 * JPEG EXIF rotation. The crop test sets the static crop window, and that state stays after the
 * test.
 */
package app.image;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.a13.launcher.Launcher;
import com.welrovan.android13.R;
import com.welrovan.cropper.cropwindow.CropOverlayView;
import com.welrovan.cropper.cropwindow.handle.Handle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Test
    // Under the legacy graphics the clock never shows its time.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetsPanelListsWeatherAndTimeAndATapPlacesIt() {
        // setup takes the activity through create, start and resume, so its views exist.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(launcher.findViewById(R.id.widget_button).performLongClick());
        ListView widgets = launcher.findViewById(R.id.widgets_view);
        // The weather-and-time entry is expected in the last row.
        int row = widgets.getCount() - 1;
        TextView item = (TextView) widgets.getAdapter().getView(row, null, widgets);
        // Both the label and the left compound drawable (index 0) must be present.
        assertEquals("Weather & Time", item.getText().toString());
        assertNotNull(item.getCompoundDrawables()[0]);

        widgets.performItemClick(item, row, row);

        assertEquals(View.GONE, launcher.findViewById(R.id.widgets_panel).getVisibility());
        // The placed widget is the first child of home_widgets, and the widget's first child is
        // the clock text.
        ViewGroup widget = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.home_widgets)).getChildAt(0);
        String time = ((TextView) widget.getChildAt(0)).getText().toString();
        // Passing the text as the message shows the actual value when it is not like "9:05" or
        // "12:30".
        assertTrue(time, time.matches("\\d{1,2}:\\d\\d"));
    }

    @Test
    public void centreInsideShrinksTheLongerSideAndCentresWhatFits() {
        // A 2000x1000 image in a 1000x1000 frame is halved to 1000x500 and centred vertically, so
        // top = (1000-500)/2 = 250.
        assertEquals(new Rect(0, 250, 1000, 750), ImageUtils.getFitRect(2000, 1000, 1000, 1000));
        // The tall case mirrors it: 1000x2000 becomes 500x1000, so left = (1000-500)/2 = 250.
        assertEquals(new Rect(250, 0, 750, 1000), ImageUtils.getFitRectAlt(1000, 2000, 1000, 1000));
        // Never enlarged: a small image keeps its size, centred.
        assertEquals(new Rect(450, 475, 550, 525), ImageUtils.getFitRect(100, 50, 1000, 1000));
    }

    @Test
    public void pressedHandlePrefersCornersThenCentreOrEdgesByWindowSize() {
        // cropWindow is static and shared, so this call sets the window size used by the checks
        // below.
        CropOverlayView.cropWindow.set(0, 0, 200, 200);
        // The touch at (15,20) is within 20 of the corner (0,0), so that corner is chosen.
        assertEquals(Handle.TOP_LEFT, ImageUtils.getPressedHandle(15, 20, 0, 0, 200, 200, 20));
        assertEquals(Handle.BOTTOM_RIGHT, ImageUtils.getPressedHandle(210, 190, 0, 0, 200, 200, 20));
        // A window large enough for guidelines: the edge wins inside it, the centre elsewhere.
        assertEquals(Handle.RIGHT, ImageUtils.getPressedHandle(190, 100, 0, 0, 200, 200, 20));
        assertEquals(Handle.TOP, ImageUtils.getPressedHandle(100, 10, 0, 0, 200, 200, 20));
        assertEquals(Handle.CENTER, ImageUtils.getPressedHandle(100, 100, 0, 0, 200, 200, 20));
        // x = 300 is 100 past the right edge, beyond the radius of 20, so no handle is pressed.
        assertNull(ImageUtils.getPressedHandle(300, 100, 0, 0, 200, 200, 20));
        // A small window is moved by its centre, even beside an edge.
        CropOverlayView.cropWindow.set(0, 0, 60, 60);
        // The arguments are the same as in the RIGHT case above; only the static window has shrunk
        // to 60x60.
        assertEquals(Handle.CENTER, ImageUtils.getPressedHandle(190, 100, 0, 0, 200, 200, 20));
    }

    @Test
    public void mediaStoreUrisAreTheMediaAuthorityWithVideoApart() {
        Uri image = Uri.parse("content://media/external/images/media/7");
        Uri video = Uri.parse("content://media/external/video/media/8");
        assertTrue(ImageUtils.isImageUri(image) && ImageUtils.isMediaStoreUri(image));
        assertTrue(ImageUtils.isVideoUri(video) && !ImageUtils.isImageUri(video));
        // The authority is not media, so the URI does not count as media-store even with an images
        // path.
        assertFalse(ImageUtils.isMediaStoreUri(Uri.parse("content://com.example.files/images/7")));
        // A file URI is not an image URI, and a null URI is not a video URI.
        assertFalse(ImageUtils.isImageUri(Uri.fromFile(new File("/sdcard/a.jpg"))) || ImageUtils.isVideoUri(null));
    }

    @Test
    public void jpegRotationReadsTheExifOrientation() throws Exception {
        // EXIF orientation 6 maps to 90 degrees, 3 to 180 and 8 to 270.
        assertEquals(90, jpegRotation(jpeg(6)));
        assertEquals(180, jpegRotation(jpeg(3)));
        assertEquals(270, jpegRotation(jpeg(8)));
        // Mirrored orientations, no EXIF and no JPEG at all give 0.
        assertEquals(0, jpegRotation(jpeg(2)));
        assertEquals(0, jpegRotation(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        // Text that is not a JPEG also gives 0 rather than an exception.
        assertEquals(0, jpegRotation("not a picture".getBytes()));
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), jpeg(6));
        // The path form reads the same orientation from a temp file, and a missing file gives 0.
        assertEquals(90, ImageUtils.getExifRotation(file.getPath()));
        assertEquals(0, ImageUtils.getExifRotation(file.getPath() + ".missing"));
    }

    private static int jpegRotation(byte[] bytes) {
        return ImageUtils.getJpegRotation(RuntimeEnvironment.getApplication(),
                new BufferedInputStream(new ByteArrayInputStream(bytes)));
    }

    /** A JPEG's headers: JFIF (APP0), then EXIF (APP1) holding only the orientation tag. */
    private static byte[] jpeg(int orientation) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] bytes = {0xFF, 0xD8,
                0xFF, 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0,
                0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, orientation, 0, 0, 0, 0, 0, 0,
                0xFF, 0xDA, 0, 2, 0xFF, 0xD9};
        // ByteArrayOutputStream.write keeps only the low 8 bits of each int, so each entry becomes
        // one byte.
        for (int b : bytes) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
