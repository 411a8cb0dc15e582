/*
 * Drives the simple-print picker in Robolectric through AppDriver. Each test registers
 * MediaStoreStandIn as the "media" content provider and adds photos to it. It then opens the
 * picker from the top screen with openPicker and taps rows with click. click finds the shown
 * RecyclerView through findList, lays it out at a fixed size and clicks one of its children.
 * Results are read from the next started activity's intent, or from the adapter on screen. Every
 * test registers the provider and adds its images before it opens the picker.
 */
package com.elsadex.instaxwide.ui.simpleprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.adapter.SectionedGridAdapter;
import app.dialog.AppPreferences;
import app.standin.MediaStoreStandIn;
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;
import host.AppDriver;

/** Top screen → simple print: the gallery's album, then its photo, reach the editor. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * Shared by every helper below; driver.app is the application context used for the provider,
     * the preferences and the started-activity checks.
     */
    private final AppDriver driver = new AppDriver().grantStartupPermissions();

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        // MediaStore content URIs use the "media" authority, so registering MediaStoreStandIn
        // under it sends the picker's queries there.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        MediaStoreStandIn.addImage(driver.app, "Camera", "picked.jpg", bitmap);
        Activity picker = openPicker();
        // Row 3 is the first album, after the photos, moments and albums rows; inside the album,
        // row 0 is its only photo.
        click(picker, 3);
        click(picker, 0);
        Intent next = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ImageEditorActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra reads as the default 0, so a missing printType fails here instead of
        // passing.
        assertEquals(1, next.getIntExtra("printType", 0));
        File picked = new File(android.net.Uri.parse(next.getStringExtra("filePath")).getPath());
        // File.length also returns 0 for a file that does not exist, so this one check covers both
        // a missing copy and an empty one.
        assertTrue(picked.length() > 0);
    }

    /** The moments row shows the gallery's photos under their date headers. */
    @Test
    public void momentsShowThePhotosUnderDateHeaders() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        MediaStoreStandIn.addImage(driver.app, "Camera", "first.jpg", bitmap);
        MediaStoreStandIn.addImage(driver.app, "Camera", "second.jpg", bitmap);
        Activity picker = openPicker();
        // Row 1 is the moments row.
        click(picker, 1);
        RecyclerView grid = findList(picker.findViewById(android.R.id.content));
        SectionedGridAdapter adapter = (SectionedGridAdapter) grid.getAdapter();
        assertTrue(adapter.getSections().size() > 0);
        // There are two photo cells plus one header per section. With one date section that is 3
        // items, and the equation holds for any number of headers.
        assertEquals(2 + adapter.getSections().size(), adapter.getItemCount());
    }

    /** A listed photo gone from storage, picked after another, brings no copy of the other to the editor. */
    @Test
    public void vanishedPhotoBringsNoEarlierPhoto() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        MediaStoreStandIn.addImage(driver.app, "Camera", "first.jpg", bitmap);
        MediaStoreStandIn.addImage(driver.app, "Camera", "second.jpg", bitmap);
        // Pass 0 picks the first photo, and its file must exist. Every file in the Camera pictures
        // folder is deleted after each pass. So in pass 1 the second photo is still listed but
        // gone from storage, and the path handed over must not exist, which shows the first photo
        // was not reused.
        for (int row = 0; row < 2; row++) {
            Activity picker = openPicker();
            click(picker, 3);
            click(picker, row);
            Intent next = shadowOf(driver.app).getNextStartedActivity();
            assertEquals(row == 0, new File(android.net.Uri.parse(next.getStringExtra("filePath")).getPath()).exists());
            // Deleting after the assert, not before it, keeps pass 0's photo on disk for its
            // check.
            for (File photo : new File(android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_PICTURES), "Camera").listFiles()) {
                photo.delete();
            }
        }
    }

    /** Turning the phone with an album open leaves the picker on its album list, so back then closes it. */
    @Test
    public void turningThePhoneInAnAlbumKeepsBackWorking() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.addImage(driver.app, "Camera", "first.jpg", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        Activity picker = openPicker();
        click(picker, 3);
        // picker is reassigned because the back press and the finishing check must act on the
        // activity that rotate returns.
        picker = driver.rotate();
        assertNotNull(findList(picker.findViewById(android.R.id.content)));
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    /** The top screen's simple print, its first-use guide seen before: the picker on its album list. */
    private Activity openPicker() {
        // Marks the top-screen guide as seen so the button can be reached. apply writes in the
        // background, but SharedPreferences exposes the new value in memory at once.
        AppPreferences.getInstance().preferences.edit().putBoolean("isTopScreenFirstGuideShown", true).apply();
        Activity picker = driver.fromTopScreen(R.id.btnSimplePrint);
        driver.idle(500);
        return picker;
    }

    /** Taps a row of the list on screen: the album (after the photos, moments and albums rows), then the photo. */
    private void click(Activity picker, int row) {
        RecyclerView list = findList(picker.findViewById(android.R.id.content));
        assertNotNull(list);
        // Measuring and laying out at exactly 720 by 1280 makes the RecyclerView attach its
        // visible rows, so getChildAt has children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // getChildAt counts attached children, so row is a position among the rows on screen, not
        // an adapter position.
        list.getChildAt(row).performClick();
        driver.idle(500);
    }

    /**
     * Searches depth-first from the content view for the first RecyclerView that isShown. Lists
     * that are hidden themselves, or sit under a hidden parent, are skipped, so only the visible
     * list is returned. Returns null when none is shown.
     */
    private RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
