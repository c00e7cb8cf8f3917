/*
 * Drives PictureEditActivity under Robolectric with native graphics. Each test paints a synthetic
 * bitmap, starts the editor from a plain host activity, taps and drags its views, then checks
 * either the picture in its image view or the saved file and the viewer it opens. Clicks and drags
 * end by running the main looper for a simulated second, and clicks also draw one frame, so layout
 * sizes and drawn state exist before the next step. Saving is awaited by waitForStart, which mixes
 * real sleeps with looper runs.
 */
package com.smart.qrcode.module.edit.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.qrcode.module.MediaStoreProvider;
import com.smart.qrcode.module.db.Databases;
import com.smart.qrcode.module.edit.view.cropper.CropOverlayView;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.history.controller.HistoryRepository;
import com.smart.qrcode.module.history.controller.PictureHistoryActivity;
import com.smart.qrcode.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditActivityTest {

    /**
     * Its shadow records the activities started in this process; open and waitForStart read them
     * from there.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen the editor is started from (the scan page in the app). */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Clears the repository singletons so that records saved here go to this test's database,
        // which the single-record count in doneSavesJpegRecordsDocumentAndOpensViewer relies on.
        Databases.forgetRepositories();
        MediaStoreProvider.register();
        // setup takes the host through create, start and resume, so it can start the editor.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cropStraightensOutlineIntoRectangle() {
        Bitmap picture = solid(300, 200, Color.WHITE);
        Path quad = new Path();
        // Corners as x, y pairs, clockwise from top left: (60, 40), (250, 30), (270, 170), (40,
        // 160); their bounding box is 230 by 140.
        int[] corners = {60, 40, 250, 30, 270, 170, 40, 160};
        quad.moveTo(corners[0], corners[1]);
        // i steps over whole x, y pairs, drawing lines to the last three corners.
        for (int i = 2; i < 8; i += 2) {
            quad.lineTo(corners[i], corners[i + 1]);
        }
        quad.close();
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(picture).drawPath(quad, paint);
        PictureEditActivity activity = open(picture);

        click(activity.findViewById(R.id.edit_layout_crop));
        CropOverlayView overlay = find(activity.findViewById(R.id.edit_content_placeholder), CropOverlayView.class);
        // The overlay fits the picture inside a 9 dp inset; drag the outline onto the blue shape.
        float scale = Math.max(300f / overlay.getWidth(), 200f / overlay.getHeight());
        // The larger ratio picks the side the picture fills, and the other side is centred. For
        // example, a 618 by 418 overlay gives scale = max(0.485, 0.478) = 0.485, a fitted 618 by
        // 412, so left = 0 + 9 = 9 and top = 3 + 9 = 12.
        int left = (overlay.getWidth() - (int) (300 / scale)) / 2 + 9;
        int top = (overlay.getHeight() - (int) (200 / scale)) / 2 + 9;
        // Mirrors left and top, since the fitted picture is centred.
        int right = overlay.getWidth() - left, bottom = overlay.getHeight() - top;
        // sx and sy turn picture pixels into overlay pixels; with the example above, sx = (609 −
        // 9) / 300 = 2.0. middleY is where the left edge's middle handle sits.
        float sx = (right - left) / 300f, sy = (bottom - top) / 200f, middleY = (top + bottom) / 2f;
        // First the edge handles: the left edge in to x 40, the bottom edge up to y 160.
        drag(overlay, left, middleY, left + 40 * sx, middleY);
        // The bottom edge's middle after the left edge moved in, so the second drag grabs its
        // handle.
        float middleX = (left + 40 * sx + right) / 2f;
        drag(overlay, middleX, bottom, middleX, top + 160 * sy);
        // Then the three corners that are not yet on the shape.
        drag(overlay, left + 40 * sx, top, left + 60 * sx, top + 40 * sy);
        drag(overlay, right, top, left + 250 * sx, top + 30 * sy);
        // After the bottom edge's drag, the bottom-right corner sits at y 160. The bottom-left
        // corner is already at (40, 160), which is why only three corners are dragged.
        drag(overlay, right, top + 160 * sy, left + 270 * sx, top + 170 * sy);
        click(activity.findViewById(R.id.edit_bottom_bar_ok));

        Bitmap shown = shownPicture(activity);
        // Expected size is the outline's bounding box, 270 − 40 = 230 by 170 − 30 = 140, with 4 px
        // allowed either way.
        assertEquals(230, shown.getWidth(), 4);
        assertEquals(140, shown.getHeight(), 4);
        // Probes 5 px in from each corner. Blue at all four shows that the white outside the
        // slanted edges was cut away.
        int[][] probes = {{5, 5}, {shown.getWidth() - 6, 5}, {5, shown.getHeight() - 6},
                {shown.getWidth() - 6, shown.getHeight() - 6}};
        for (int[] p : probes) {
            assertEquals(Color.BLUE, shown.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void rotateRightTurnsPictureClockwise() {
        Bitmap picture = solid(300, 200, Color.RED);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // The left half stays red and the right half turns white.
        new Canvas(picture).drawRect(150, 0, 300, 200, white);
        PictureEditActivity activity = open(picture);

        click(activity.findViewById(R.id.edit_layout_crop));
        // The turn is made inside the crop tool and confirmed with its OK button.
        click(activity.findViewById(R.id.turn_right));
        click(activity.findViewById(R.id.edit_bottom_bar_ok));

        Bitmap shown = shownPicture(activity);
        // Width and height swap: 300 by 200 becomes 200 by 300.
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // Clockwise, the old left half becomes the top half, so red is at y 40 and white at y 260.
        assertEquals(Color.RED, shown.getPixel(100, 40));
        assertEquals(Color.WHITE, shown.getPixel(100, 260));
    }

    @Test
    public void raisedBrightnessIsSavedLighter() throws Exception {
        // Grey of 100 on each channel.
        PictureEditActivity activity = open(solid(300, 200, Color.rgb(100, 100, 100)));

        click(activity.findViewById(R.id.edit_layout_adjust));
        View slider = activity.findViewById(R.id.adjust_seek_brightness);
        float y = slider.getHeight() / 2f;
        // A quick drag: the second move comes within 50 ms of the first.
        drag(slider, slider.getWidth() / 2f, y, slider.getWidth() * 0.6f, y, slider.getWidth() * 0.9f, y);
        click(activity.findViewById(R.id.edit_bottom_bar_ok));
        click(activity.findViewById(R.id.tv_done));

        HistoryBean saved = waitForStart(PictureHistoryActivity.class).getParcelableExtra("history_picture");
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        // 100 grey, raised by about 70 where the thumb was let go (about 17 where it first moved).
        assertTrue(Color.red(file.getPixel(150, 100)) > 150);
    }

    @Test
    public void doneSavesJpegRecordsDocumentAndOpensViewer() throws Exception {
        PictureEditActivity activity = open(solid(300, 200, Color.GREEN));

        click(activity.findViewById(R.id.tv_done));

        Intent viewer = waitForStart(PictureHistoryActivity.class);
        HistoryBean shown = viewer.getParcelableExtra("history_picture");
        File file = new File(shown.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath(), options);
        // outMimeType comes from decoding the file's header, so this checks the format actually
        // written.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // 4 is the type createDocumentRecord gives, as HistoryRepositoryTest's ordering shows.
        List<HistoryBean> documents = HistoryRepository.getInstance().queryHistory(4);
        assertEquals(1, documents.size());
        assertEquals(file.getPath(), documents.get(0).getPath());
        assertTrue(activity.isFinishing());
    }

    private PictureEditActivity open(Bitmap picture) {
        // start only issues the intent; launch builds the activity from it.
        PictureEditActivity.start(host, picture);
        // getNextStartedActivity removes the intent it returns; it is null if nothing was started.
        return launch(shadowOf(app).getNextStartedActivity());
    }

    private PictureEditActivity launch(Intent intent) {
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Gives the background work real time, then runs what it posted to the main thread. */
    private Intent waitForStart(Class<?> activity) throws InterruptedException {
        // Gives up after 100 rounds of 50 ms, about 5 seconds.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each call takes one intent off the queue, so intents for other activities are
            // consumed and skipped.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }

    private static void settle() {
        // Moves the paused main looper's clock on by a second, running delayed posts that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
        // Robolectric lays the window out but does not draw it; draw one frame as the screen would.
        View root = view.getRootView();
        // The frame bitmap takes the root's size; createBitmap throws on zero width or height, so
        // the window must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Touches down on the first point, moves through the others and lifts on the last. */
    private static void drag(View view, float... xy) {
        // All events share t as their down time. Event times step by the loop index, so a
        // two-point drag is down at t, moves at t + 2 and lifts at t + 4.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        // The lift repeats the last point, adding no movement of its own.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        settle();
    }

    private static Bitmap shownPicture(PictureEditActivity activity) {
        ImageView photo = activity.findViewById(R.id.img_view);
        // The cast holds only while the image view shows a BitmapDrawable.
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Depth first in child order, returning the root itself if it matches and null when nothing
     * does.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
