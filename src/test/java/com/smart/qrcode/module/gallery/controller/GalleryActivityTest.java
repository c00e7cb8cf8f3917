/*
 * Seeds a media store with three small PNG images in two folders, then walks GalleryActivity
 * through its photo page, its album page, one album's photos and a pick. It checks the order,
 * album names and counts, and the path handed back as the result. Each list is filled from a
 * loader thread, so loaded polls the main looper until the adapter holds the wanted count, then
 * measures and lays the list out so that rows exist for clicks and text reads.
 */
package com.smart.qrcode.module.gallery.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.qrcode.module.MediaStoreProvider;
import com.smart.qrcode.module.gallery.bean.AlbumBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The in-app gallery over the device's media store: photos, albums, an album's photos, a pick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /**
     * Kept to build the path expected from the pick.
     */
    private File camera;

    @Before
    public void threeImagesInTwoFolders() throws Exception {
        // Granted before the activity starts, so its storage permission check passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider store = MediaStoreProvider.register();
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The folder names Camera and Shots are the album names checked later.
        camera = new File(root, "DCIM/Camera");
        File shots = new File(root, "Pictures/Shots");
        // Dates taken of 1000, 2000 and 3000 make c newest, then b, then a; a and c share Camera.
        addImage(store, new File(camera, "a.png"), 1000);
        addImage(store, new File(shots, "b.png"), 2000);
        addImage(store, new File(camera, "c.png"), 3000);
    }

    private static void addImage(MediaStoreProvider store, File file, long dateTaken) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 20 by 20 PNG, so the file decodes; its pixels do not matter.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void photosNewestFirstAlbumsWithCountsAndATapReturnsThePhoto() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.gallery_view_pager);

        // Page 0 is the photo page, newest by DATE_TAKEN first.
        RecyclerView photos = loaded(pager.getChildAt(0), 3);
        assertEquals(names("c.png", "b.png", "a.png"), paths(photos));

        pager.setCurrentItem(1);
        // Runs the pager's posts so the album page is created before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albums = loaded(pager.getChildAt(1), 2);
        AlbumBean first = (AlbumBean) items(albums).get(0);
        assertEquals("Camera", first.getName());
        // The count is shown in parentheses: Camera holds a and c.
        assertEquals("(2)", ((TextView) albums.getChildAt(0).findViewById(R.id.item_gallery_albums_count)).getText());
        assertEquals("Shots", ((AlbumBean) items(albums).get(1)).getName());

        // Tapping an album opens its photos in gallery_sub_container.
        albums.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albumPhotos = loaded(activity.findViewById(R.id.gallery_sub_container), 2);
        assertEquals(names("c.png", "a.png"), paths(albumPhotos));

        // Row 1 of Camera is a.png, the older photo.
        albumPhotos.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MediaBean picked = shadowOf(activity).getResultIntent().getParcelableExtra("result_media_bean");
        assertEquals(new File(camera, "a.png").getAbsolutePath(), picked.path);
    }

    /** Waits for the page's loader thread, then gives the page's list with its items laid out. */
    private static RecyclerView loaded(android.view.View page, int count) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.fragment_gallery_rv);
        // Stops after 500 rounds of 10 ms, about 5 seconds, or once the adapter holds at least
        // count items; the exact count is asserted after.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        // A raw 1080 is a MeasureSpec in UNSPECIFIED mode with size 1080. The layout that follows
        // creates the row views that getChildAt and clicks need.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<?> items(RecyclerView list) {
        // The adapter's data list, in the order shown.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private List<String> paths(RecyclerView list) {
        List<String> paths = new ArrayList<>();
        for (Object item : items(list)) {
            // Only the file name is compared, since the full path depends on the test's external
            // files folder.
            paths.add(new File(((MediaBean) item).path).getName());
        }
        return paths;
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }
}
