package com.elsadex.instaxwide.ui.simpleprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.imagepicker.fragment.MediaType;
import app.imagepicker.fragment.PickerConfig;
import app.media.file.MediaInfo;
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import host.AppDriver;

/** A photo tapped in the picker's image list reaches the host, which opens the editor with it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        AppDriver driver = new AppDriver().grantStartupPermissions();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(driver.app.getExternalCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PickerConfig config = new PickerConfig();
        config.mediaType = MediaType.IMAGE_AND_VIDEO;
        ImageAndVideoPickerActivity picker = (ImageAndVideoPickerActivity) driver.launch(
                new Intent(driver.app, ImageAndVideoPickerActivity.class).putExtra("configuration", config));
        ArrayList<MediaInfo> album = new ArrayList<>();
        album.add(new MediaInfo(file.getPath(), "image/jpeg"));
        picker.onAlbumSelected("Camera", album);
        driver.idle(500);
        RecyclerView list = findList(picker.findViewById(android.R.id.content));
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        driver.idle(200);
        Intent next = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ImageEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("printType", 0));
        assertTrue(new File(android.net.Uri.parse(next.getStringExtra("filePath")).getPath()).exists());
    }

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
