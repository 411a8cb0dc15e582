/*
 * Covers the camera feature under Robolectric with native graphics: the route from the top screen
 * through guide, terms, precautions and selection to WideZenvavelActivity, OpenCV masking in
 * StampEditor, saving icons through ImageSaver, the collection's limit and deletion, colour
 * locking, and stamps composited onto backgrounds and printed through ImageEditorActivity to a
 * StandInPrinter. setUp marks the first-run screens as done and swaps the repository's database
 * for an in-memory Room database, so icon rows start empty in each test. The helpers build the
 * maker's intent, draw photos, tap views after idling, and pass a child screen's result back to
 * its parent through the shadow.
 */
package com.elsadex.instaxwide.ui.zenvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import app.db.migration.PrintHistoryRepository;
import app.dialog.AppPreferences;
import app.editor.panel.ColorPickerFragment;
import app.font.model.FontSettings;
import app.font.model.ItemInfo;
import app.print.history.FGIconEntity;
import app.stamp.engine.StampEditor;
import app.norvario.StillCallback;
import app.sticker.ImageSaver;
import app.standin.MediaStoreStandIn;
import b.a.a.a.action.PreviewAction;
import com.elsadex.instaxwide.db.database.WeldevikDataBase;
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import com.elsadex.instaxwide.ui.zenvavel.guidance.ExtractionGuidanceActivity;
import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity;
import com.elsadex.weldevikLinkWide.R;
import jp.co.elsadex.zenvavel.still.ZenvavelStillActivity;
import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;
import jp.co.elsadex.zenvavel.wideIntegration.components.CustomCropView;
import jp.co.elsadex.zenvavel.wideIntegration.imagepicker.EditImageActivityZenvavel;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.AppDriver;
import standin.StandInCamera;
import standin.StandInPrinter;

/** The camera feature: the way in from the top screen, the stamp mask, saving, the collection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFeatureTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();
    /**
     * Set in setUp; the tests read icons and print history through it.
     */
    private PrintHistoryRepository repo;

    @Before
    public void setUp() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setFirstRun(false);
        prefs.setTermsAndConditionAccepted(true);
        prefs.preferences.edit().putBoolean("isGuidanceCompleted", true).apply();
        repo = PrintHistoryRepository.getInstance();
        // Replaces the repository singleton's database before any screen is launched.
        // allowMainThreadQueries lets the DAO calls in the tests run on the test thread.
        repo.weldevikDataBase = Room.inMemoryDatabaseBuilder(driver.app, WeldevikDataBase.class)
                .allowMainThreadQueries().build();
    }

    /**
     * Inserts count rows with paths from /icons/0.png upward; only the rows are written, and no
     * file exists at those paths.
     */
    private void addIcons(int count) {
        for (int i = 0; i < count; i++) {
            repo.weldevikDataBase.getIconDao().insert(new FGIconEntity(0, "/icons/" + i + ".png", new Date(), false));
        }
    }

    /**
     * Carries the current icon count in version, the package in family and the collection action
     * in style. The limit test passes 30 and gets a warning that opens the collection through that
     * action. ImageSaver goes in as the callback for finished stamps.
     */
    private Intent stampMaker(int iconCount) {
        FontSettings config = new FontSettings();
        config.version = iconCount;
        config.family = driver.app.getPackageName();
        config.style = "com.elsadex.instaxwide.action.MY_COLLECTION";
        return new Intent(driver.app, WideZenvavelActivity.class)
                .putExtra("callback", new ImageSaver())
                .putExtra("configuration", config);
    }

    /** A photo made at run time: a black disc on white. */
    private File circlePhoto() throws Exception {
        // 640x360 is 16:9. The default Paint is black and filled, so a disc 300 pixels across is
        // centred on white.
        Bitmap photo = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new android.graphics.Canvas(photo).drawCircle(320, 180, 150, new android.graphics.Paint());
        // Always the same name in the cache dir, so a second call overwrites the first photo.
        File file = new File(driver.app.getCacheDir(), "photo.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Idles first so the current screen has settled, then clicks on driver.current. Whatever the
     * click starts still needs the caller to idle, follow or wait.
     */
    private void click(int id) {
        driver.idle(1000);
        driver.current.findViewById(id).performClick();
    }

    /** The selection screen, as the precautions screen opens it, for a user who has seen the extraction guide. */
    private void selection() {
        // With the extraction guide marked as seen, the import button leads on to the maker in the
        // tests that use this.
        AppPreferences.getInstance().preferences.edit().putBoolean("isZenvavelExtractionGuideShown", true).apply();
        driver.launch(ZenvavelSelectionActivity.class);
    }

    /** A child screen's result reaches the screen that started it, as the system hands it back. */
    private void returnTo(Activity parent, Activity child) {
        // receiveResult finds the request code by matching the child's starting intent against the
        // parent's recorded requests, then delivers the child's result code and intent.
        // driver.current moves to the parent so the next click targets it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        driver.current = parent;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows not yet bound, so the list gets a
     * second of idling first.
     */
    private void tapRow(int list, int position) {
        driver.idle(1000);
        ((RecyclerView) driver.current.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The picture handed to the print editor after Finish. */
    private Bitmap printed(Activity maker) throws InterruptedException {
        // Waits until the maker has started a screen, then takes that intent. printType 3 marks
        // this feature's prints, and the picture is decoded from the path of the filePath URI.
        driver.waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent editor = shadowOf(maker).getNextStartedActivity();
        assertEquals(3, editor.getIntExtra("printType", 0));
        return android.graphics.BitmapFactory.decodeFile(android.net.Uri.parse(editor.getStringExtra("filePath")).getPath());
    }

    /**
     * Loose thresholds accept JPEG and scaling drift around pure red.
     */
    private static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private void lastPage() {
        ViewPager pager = driver.current.findViewById(R.id.guidanceViewPager);
        // Jumps to the last page without animation; the Understood button is tapped from there.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
    }

    @Test
    public void topScreenLeadsToTheStampMaker() {
        driver.launch(TopScreenActivity.class);
        click(R.id.btnCamera);
        // Each follow returns the screen the previous one started, so the checks pin the order:
        // guide, terms, precautions, selection, extraction guide, maker.
        assertEquals(ZenvavelGuidanceActivity.class, driver.follow(1000).getClass());
        lastPage();
        click(R.id.btnUnderstood);
        assertEquals(ZenvavelTermsOfUseActivity.class, driver.follow(1000).getClass());
        click(R.id.button_agree);
        assertEquals(ZenvavelPrecautionsActivity.class, driver.follow(1000).getClass());
        // The precautions list holds two items, and the checkbox is ticked before agreeing.
        assertEquals(2, ((RecyclerView) driver.current.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        ((CheckBox) driver.current.findViewById(R.id.checkbox_agree)).setChecked(true);
        click(R.id.button_agree);
        assertTrue(AppPreferences.getInstance().isSketchAndEditPolicyAgreedOnce());
        assertEquals(ZenvavelSelectionActivity.class, driver.follow(1000).getClass());
        click(R.id.importButton);
        assertEquals(ExtractionGuidanceActivity.class, driver.follow(1000).getClass());
        lastPage();
        click(R.id.btnUnderstood);
        assertEquals(WideZenvavelActivity.class, driver.follow(1000).getClass());
    }

    @Test
    public void maskKeepsTheSubjectAndDropsBackgroundAndSpecks() {
        // OpenCV's native library must be loaded before StampEditor is built.
        assertTrue(OpenCVLoader.initDebug());
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // A black 20x20 square, from 10 to 29 on both axes, is the subject; the lone black pixel
        // at 3,3 is a speck.
        for (int y = 10; y < 30; y++) {
            for (int x = 10; x < 30; x++) {
                image.setPixel(x, y, Color.BLACK);
            }
        }
        image.setPixel(3, 3, Color.BLACK);
        // Both rects cover the whole 40x40 image.
        StampEditor editor = new StampEditor(image, new Rect(0, 0, 40, 40), new Rect(0, 0, 40, 40), image);
        Bitmap stamp = editor.stampImage;
        assertEquals(Color.BLACK, stamp.getPixel(20, 20));
        // 12,27 is inside the square near its edge and must stay opaque; 35,35 is background and
        // 3,3 is the speck, and both must become transparent.
        assertEquals(255, Color.alpha(stamp.getPixel(12, 27)));
        assertEquals(0, Color.alpha(stamp.getPixel(35, 35)));
        assertEquals(0, Color.alpha(stamp.getPixel(3, 3)));
    }

    @Test
    public void saveWritesTheIconAndTheLimitAsksToDelete() {
        Bitmap stamp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The saved row is the first icon, and its path must be a real file.
        new ImageSaver().onImageReady(stamp, false, driver.app);
        FGIconEntity saved = repo.getIcons().get(0);
        assertTrue(new File(saved.iconPath).isFile());

        // 29 more rows plus the saved one make 30. The maker learns this count through stampMaker
        // and shows the limit warning as it launches.
        addIcons(29);
        driver.launch(stampMaker(repo.getIconCount()));
        // The warning is an AppCompat dialog. ShadowAlertDialog tracks only the platform
        // AlertDialog, so the dialog is fetched through ShadowDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(driver.app.getString(R.string.fg_icon_max_count_reach_warning_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(100);
        // Confirming opens the collection through the configured action, in delete mode.
        Intent collection = shadowOf(driver.current).getNextStartedActivity();
        assertEquals("com.elsadex.instaxwide.action.MY_COLLECTION", collection.getAction());
        assertEquals(PreviewAction.DELETE, collection.getSerializableExtra("deleteNavigation"));
    }

    @Test
    public void collectionDeletesTheSelectedIconAfterConfirming() {
        // Two rows: /icons/0.png and /icons/1.png.
        addIcons(2);
        Activity collection = driver.launch(new Intent(driver.app, MyCollectionActivity.class)
                .putExtra("deleteNavigation", PreviewAction.DELETE));
        RecyclerView icons = collection.findViewById(R.id.recycler_icons);
        driver.idle(1000);
        // Selects 0.png. The menu button then asks for confirmation, and the positive button
        // deletes it.
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(R.id.button_menu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(100);
        assertEquals(1, repo.getIconCount());
        // Only 1.png is left, so the deleted row was the selected one, not the last one.
        assertEquals("/icons/1.png", repo.getIcons().get(0).iconPath);
        assertTrue(collection.isFinishing());
        ItemInfo result = (ItemInfo) shadowOf(collection).getResultIntent().getSerializableExtra("navigationConfiguration");
        assertEquals(1, result.index);
    }

    @Test
    public void coloursPastTheFreeOnesStayLocked() {
        assertTrue(OpenCVLoader.initDebug());
        // Launched with no icons; here the activity only hosts the colour fragment.
        WideZenvavelActivity maker = (WideZenvavelActivity) driver.launch(stampMaker(0));
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        StampEditor editor = new StampEditor(image, new Rect(0, 0, 20, 20), new Rect(0, 0, 20, 20), image, false, true);
        ColorPickerFragment colours = ColorPickerFragment.newInstance(false);
        colours.setEditor(editor);
        // commitNow attaches the fragment at once, so its view exists before idling.
        maker.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, colours).commitNow();
        driver.idle(1000);
        RecyclerView list = colours.getView().findViewById(R.id.color_list);
        // Position 3 lies past the free colours, so tapping it leaves editor.color null. Position
        // 1 is free and sets a colour.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNull(editor.color);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(editor.color == null);
    }
    @Test
    public void galleryImageBecomesAStampThatIsSavedAndComposited() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        File file = circlePhoto();
        WideZenvavelActivity maker = (WideZenvavelActivity) driver.launch(stampMaker(0));
        click(R.id.btnLoadImage);
        // The tap only records a picker request. The result is delivered by hand, with the same
        // file as both the original and the edited path.
        Intent picker = shadowOf(maker).getNextStartedActivity();
        shadowOf(maker).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("imagepath", file.getPath()).putExtra("edited_image_path", file.getPath()));
        // Capture turns the loaded photo into a stamp and an edit model; Save then adds one icon
        // row backed by a file.
        click(R.id.btnCapture);
        assertTrue(maker.getEditModel() != null);
        click(R.id.btnSave);
        assertEquals(1, repo.getIconCount());
        assertTrue(new File(repo.getIcons().get(0).iconPath).isFile());
        // The background is the same photo, returned in the same way.
        click(R.id.btnBgImagePicker);
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("imagepath", file.getPath()).putExtra("edited_image_path", file.getPath()));
        click(R.id.BtnFinish);
        driver.idle(1000);
        // Finish starts the editor with printType 3 and a file written for it.
        Intent editor = shadowOf(maker).getNextStartedActivity();
        assertEquals("com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity", editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("printType", 0));
        assertTrue(new File(android.net.Uri.parse(editor.getStringExtra("filePath")).getPath()).isFile());
    }
    @Test
    public void stampScreenOpensOnTheCropFrame() {
        // With zenvavelMorphology set, the screen opens on cropping: the crop view and the
        // take-stamp controls are visible, and the stamp editor is gone.
        Activity stamp = driver.launch(new Intent(driver.app, jp.co.elsadex.zenvavel.ZenvavelActivity.class)
                .putExtra("zenvavelMorphology", true));
        assertEquals(android.view.View.VISIBLE, stamp.findViewById(R.id.cropView).getVisibility());
        assertEquals(android.view.View.VISIBLE, stamp.findViewById(R.id.takeStampCtl).getVisibility());
        assertEquals(android.view.View.GONE, stamp.findViewById(R.id.stampEditview).getVisibility());
    }

    @Test
    public void collectionStampIsCompositedAndPrinted() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        // Paired first so the editor can print; it is stopped below, since this class has no
        // tearDown.
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        driver.connect(printer);
        // A new ARGB_8888 bitmap is transparent, so only the red disc of radius 25 is drawn and
        // its corners stay clear.
        Bitmap stamp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        new android.graphics.Canvas(stamp).drawCircle(30, 30, 25, red);
        // Saved as the only icon, which is picked from the collection later.
        new ImageSaver().onImageReady(stamp, false, driver.app);
        // A background as the crop screen hands it back: 9:16, the band at its place (CropResultCallback).
        Bitmap white = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        File file = new File(driver.app.getCacheDir(), "background.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        WideZenvavelActivity maker = (WideZenvavelActivity) driver.launch(stampMaker(repo.getIconCount()));
        click(R.id.btnLoadIcon);
        Intent pick = shadowOf(maker).getNextStartedActivity();
        // The recorded pick intent is replayed, with its extras, on MyCollectionActivity, so the
        // collection sees the request the maker made.
        Activity collection = driver.launch(new Intent(pick).setClass(driver.app, MyCollectionActivity.class));
        driver.idle(1000);
        ((RecyclerView) collection.findViewById(R.id.recycler_icons)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The collection's result goes back to the maker, and driver.current moves so later clicks
        // reach the maker.
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, shadowOf(collection).getResultIntent());
        driver.current = maker;
        driver.idle(1000);
        assertTrue(maker.getEditModel() != null);
        click(R.id.btnBgImagePicker);
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("imagepath", file.getPath()).putExtra("edited_image_path", file.getPath()));
        click(R.id.BtnFinish);
        driver.idle(1000);

        // Counted before the editor prints.
        int rows = repo.getPrintHistory().size();
        // The editor the maker asked for is launched from its recorded intent.
        ImageEditorActivity editor = (ImageEditorActivity) driver.launch(shadowOf(maker).getNextStartedActivity());
        driver.idle(1000);
        editor.startPrint();
        driver.printOneCopy();
        driver.waitFor(() -> printer.filmLeft < 10 && !editor.isPrinting);
        // Stopped before its output is read.
        printer.stop();
        assertEquals(9, printer.filmLeft);
        Bitmap printed = printer.printed();
        int[] pixels = new int[printed.getWidth() * printed.getHeight()];
        printed.getPixels(pixels, 0, printed.getWidth(), 0, 0, printed.getWidth(), printed.getHeight());
        // The background is plain white, so any reddish pixel in the print must come from the
        // stamp.
        assertTrue("the red stamp is on the white background",
                java.util.Arrays.stream(pixels).anyMatch(p -> Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60));
        assertEquals(rows + 1, repo.getPrintHistory().size());
    }

    /** Hands the still screen's saved stamp to the test. */
    public static class StillResult implements StillCallback {
        /**
         * Static, so it keeps its value across tests run in the same JVM.
         */
        static Bitmap saved;
        @Override public void onPathChanged(String path) { }
        @Override public void onFontChanged(String message) { }
        @Override public void onImageSaved(Bitmap bitmap) { saved = bitmap; }
        @Override public void onPreview(Bitmap bitmap) { }
        @Override public void onStampTextChanged(String message) { }
    }

    @Test
    public void stillImageBecomesAStampForTheCaller() throws Exception {
        ZenvavelStillActivity still = (ZenvavelStillActivity) driver.launch(new Intent(driver.app, ZenvavelStillActivity.class)
                .putExtra("imageUri", android.net.Uri.fromFile(circlePhoto()).toString())
                .putExtra("zenvavelStillCallback", new StillResult()));
        assertEquals(android.view.View.VISIBLE, still.findViewById(R.id.cropView).getVisibility());
        driver.idle(1000);
        // Called directly with the take-stamp control as its view, in place of a click on that
        // control.
        still.captureBtnClicked(still.findViewById(R.id.takeStampCtl));
        driver.idle(1000);
        // After capture the stamp edit controls show and an edit session exists; Save then hands
        // the bitmap to onImageSaved.
        assertEquals(android.view.View.VISIBLE, still.findViewById(R.id.stampEditCtl).getVisibility());
        assertTrue(still.editSession != null);
        click(R.id.saveBtn);
        assertTrue(StillResult.saved != null && StillResult.saved.getWidth() > 0);
    }

    @Test
    @Config(shadows = {StandInCamera.Reader.class, StandInCamera.Frame.class, StandInCamera.Device.class, StandInCamera.Session.class})
    public void cameraPreviewFramesAndCaptureMakeTheStampAndTheComposite() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        // A white 1920x1080 scene with a red disc of radius 400 at its centre, so the frame's
        // centre is red.
        Bitmap scene = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        new android.graphics.Canvas(scene).drawCircle(960, 540, 400, red);
        StandInCamera.install(driver.app, scene);
        WideZenvavelActivity maker = (WideZenvavelActivity) driver.launch(stampMaker(0));
        driver.idle(1000);
        // Sends frames of the installed scene to the TextureView of the preview fragment.
        StandInCamera.showPreview((android.view.TextureView) maker.cameraPreviewFragment.requireView());
        // The crop view's centerColorPaint is read by reflection; once its colour turns red, a
        // preview frame's centre has reached the crop view.
        android.graphics.Paint centre = org.robolectric.util.ReflectionHelpers.getField(maker.findViewById(R.id.cropView), "centerColorPaint");
        java.util.function.BooleanSupplier redCentre = () -> Color.red(centre.getColor()) > 200
                && Color.green(centre.getColor()) < 60 && Color.blue(centre.getColor()) < 60;
        driver.waitFor(redCentre);
        assertTrue(StandInCamera.framesSent > 0 && redCentre.getAsBoolean());
        // Capture finishes asynchronously, hence the wait for the edit model.
        click(R.id.btnCapture);
        driver.waitFor(() -> maker.getEditModel() != null);
        assertTrue(maker.getEditModel() != null);
        click(R.id.BtnFinish);
        driver.waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent editor = shadowOf(maker).getNextStartedActivity();
        assertEquals(3, editor.getIntExtra("printType", 0));
        assertTrue(new File(android.net.Uri.parse(editor.getStringExtra("filePath")).getPath()).isFile());
    }

    @Test
    public void cropScreenFitsAndMovesThePhotoAndTheStampIsTheObjectInTheFrame() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        // A 960x640 photo, which is 3:2, with a black disc 300 pixels across.
        Bitmap photo = Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new android.graphics.Canvas(photo).drawCircle(480, 320, 150, new android.graphics.Paint());
        // The photo is put in MediaStoreStandIn so the picker lists it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.addImage(driver.app, "Camera", "object.jpg", photo);
        selection();
        click(R.id.importButton);
        Activity maker = driver.follow(1000);
        click(R.id.btnLoadImage);
        Activity picker = driver.follow(1000);
        // Row 3 is the first album and row 0 its photo, the same layout as in the simple-print
        // picker.
        tapRow(R.id.recyclerView, 3);
        tapRow(R.id.recyclerView, 0);
        EditImageActivityZenvavel crop = (EditImageActivityZenvavel) driver.follow(1000);
        android.widget.ImageView view = crop.<CustomCropView>findViewById(R.id.customCropImageView).getCropView();
        android.graphics.RectF shown = new android.graphics.RectF(0, 0, 960, 640);
        // mapRect gives the photo's bounds on screen; a width equal to the view's, within 1 pixel,
        // means the photo is fitted to the width.
        view.getImageMatrix().mapRect(shown);
        assertEquals(view.getWidth(), shown.width(), 1f);
        float left = shown.left;
        // A horizontal drag from x 100 to x 130 must move the image's left edge 30 pixels to the
        // right.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 130, 200, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 130, 200, 0));
        shown.set(0, 0, 960, 640);
        view.getImageMatrix().mapRect(shown);
        assertEquals(left + 30, shown.left, 1f);
        // OK ends the crop. Results then go from crop to picker and from picker to maker, in the
        // order the screens were stacked.
        click(R.id.button_ok);
        returnTo(picker, crop);
        returnTo(maker, picker);
        click(R.id.btnCapture);
        click(R.id.btnSave);
        Bitmap stamp = android.graphics.BitmapFactory.decodeFile(repo.getIcons().get(0).iconPath);
        // The stamp is the disc as it appears on screen. In a view 320 pixels wide, the 300-pixel
        // disc shows at 300 × 320 ÷ 960 = 100 pixels.
        assertEquals("the disc, 100 pixels across on the screen", 100, stamp.getWidth(), 6);
        assertEquals(100, stamp.getHeight(), 6);
    }

    @Test
    @Config(shadows = {StandInCamera.Reader.class, StandInCamera.Frame.class, StandInCamera.Device.class, StandInCamera.Session.class})
    public void finishOverTheCameraPrintsTheNewStampWhereItWasPlaced() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        Bitmap scene = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.RED);
        new android.graphics.Canvas(scene).drawCircle(960, 540, 400, paint);
        StandInCamera.install(driver.app, scene);
        // selection, then import, reaches the maker directly, because the extraction guide counts
        // as seen.
        selection();
        click(R.id.importButton);
        WideZenvavelActivity maker = (WideZenvavelActivity) driver.follow(1000);
        driver.idle(1000);
        StandInCamera.showPreview((android.view.TextureView) maker.cameraPreviewFragment.requireView());
        // Waits only for a first frame, then captures the red disc as the stamp.
        driver.waitFor(() -> StandInCamera.framesSent > 0);
        click(R.id.btnCapture);
        driver.waitFor(() -> maker.getEditModel() != null);
        Bitmap wall = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.WHITE);
        // With the scene switched to plain white, red in the print can only come from the stamp,
        // placed where the disc was: the centre.
        StandInCamera.scene = wall;
        click(R.id.BtnFinish);
        Bitmap print = printed(maker);
        assertTrue("the stamp sits mid-band, as the frame did", red(print.getPixel(print.getWidth() / 2, print.getHeight() / 2)));
    }

    @Test
    @Config(shadows = {StandInCamera.Reader.class, StandInCamera.Frame.class, StandInCamera.Device.class, StandInCamera.Session.class})
    public void collectionStampFromTheSelectionOpensTheEditorAndFinishPrintsIt() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        Bitmap stamp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A fully red 60x60 stamp, saved as the only icon.
        stamp.eraseColor(Color.RED);
        new ImageSaver().onImageReady(stamp, false, driver.app);
        Bitmap wall = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.WHITE);
        StandInCamera.install(driver.app, wall);
        selection();
        // useDeleteButton leads to the collection; tapping row 0 picks the stamp, and the maker
        // opens already in edit mode.
        click(R.id.useDeleteButton);
        driver.follow(1000);
        tapRow(R.id.recycler_icons, 0);
        WideZenvavelActivity maker = (WideZenvavelActivity) driver.follow(1000);
        driver.idle(1000);
        assertEquals(android.view.View.VISIBLE, maker.stampEditView.getVisibility());
        assertEquals(android.view.View.VISIBLE, maker.iconEditControl.getVisibility());
        assertEquals(android.view.View.GONE, maker.findViewById(R.id.captureControlLayout).getVisibility());
        // The stamp being edited is the picked icon: its pixel at 30,30 is red.
        assertTrue(red(maker.getEditModel().stampImage.getPixel(30, 30)));
        // Preview frames arrive before Finish, so the composite has the camera's white picture
        // under the stamp.
        StandInCamera.showPreview((android.view.TextureView) maker.cameraPreviewFragment.requireView());
        driver.waitFor(() -> StandInCamera.framesSent > 0);
        click(R.id.BtnFinish);
        Bitmap print = printed(maker);
        int[] pixels = new int[print.getWidth() * print.getHeight()];
        print.getPixels(pixels, 0, print.getWidth(), 0, 0, print.getWidth(), print.getHeight());
        assertTrue("the red stamp is on the camera's white picture", java.util.Arrays.stream(pixels).anyMatch(CameraFeatureTest::red));
    }

    @Test
    public void editorPicksAnEmojiRenderedToAnIcon() {
        Activity collection = driver.launch(new Intent(driver.app, MyCollectionActivity.class)
                .putExtra("deleteNavigation", PreviewAction.DEFAULT).putExtra("icon_selection_for_editor", true));
        driver.idle(1000);
        ((RecyclerView) collection.findViewById(R.id.recycler_icons)).findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.idle(1000);
        assertTrue(collection.isFinishing());
        String icon = shadowOf(collection).getResultIntent().getStringExtra("intent_data_fg_icon_path");
        assertTrue(new File(icon.replace("file://", "")).isFile());
    }

    @Test
    public void pickerPiecesWorkWithTheExtrasTheyRead() throws Exception {
        // Launches three picker-library screens directly, each with only the extras it reads.
        // Tapping row 0 of the v3 picker returns showCamera true.
        Activity picker = driver.launch(new Intent(driver.app, jp.co.elsadex.imagepickerlibrary.v3.ImagePickerV3Activity.class)
                .putExtra("configuration", new app.imagepicker.fragment.PickerConfig()));
        driver.idle(1000);
        ((RecyclerView) picker.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("showCamera", false));

        Activity zoom = driver.launch(new Intent(driver.app, jp.co.elsadex.imagepickerlibrary.ImageZoomActivity.class)
                .putExtra("imagePath", circlePhoto().getPath()).putExtra("title", "Photo"));
        assertTrue(((android.widget.ImageView) zoom.findViewById(R.id.zoomableImageView)).getDrawable() != null);

        java.util.ArrayList<app.list.model.FileItem> albums = new java.util.ArrayList<>();
        for (String name : new String[] {"Camera", "Download"}) {
            app.list.model.FileItem album = new app.list.model.FileItem();
            album.label = name;
            albums.add(album);
        }
        // Built through intentFactory with Camera as the current album. That row starts checked,
        // and clicking position 1 returns Download.
        Activity list = driver.launch(jp.co.elsadex.imagepickerlibrary.v4.AlbumListActivity.intentFactory.createIntent(
                driver.app, new app.imagepicker.fragment.PickerConfig(), "Camera", albums, Color.BLACK));
        // The ListView is the first child of the content view.
        android.widget.ListView rows = (android.widget.ListView)
                ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(rows.isItemChecked(0));
        rows.performItemClick(null, 1, 1);
        assertEquals("Download", shadowOf(list).getResultIntent().getStringExtra("albumName"));
    }
}
