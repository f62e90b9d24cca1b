/*
 * Robolectric tests that drive the screens. photo() writes one-color pictures where the picker
 * lists them, answer() ticks picker rows and presses a dialog button, and click() taps a view and
 * runs posted work. Results are read as pixels, either from an image view's bitmap or from the
 * bytes the app writes to a MediaStore URI registered by album().
 */
package com.peldatro.pictureps;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.blankj.utilcode.util.Utils;
import com.peldatro.pictureps.ui.mime.image.*;
import com.peldatro.pictureps.ui.mime.main.MainActivity;
import com.peldatro.pictureps.utils.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen under test. click() and release() look their views up here, so each test sets it
     * first.
     */
    private Activity activity;

    private static String photo(String name, int color) throws Exception {
        // A 40x30 PNG of one color goes into the public Pictures folder, which the picker dialog
        // lists.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Works on the newest dialog, whether permission prompt or picker. Rows are ticked before the
     * button is pressed, and the looper is idled so the button's callbacks run before the test
     * goes on.
     */
    private static AlertDialog answer(int button, int... rows) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int row : rows) {
            shadowOf(dialog).clickOnItem(row);
        }
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Idling the main looper lets a started activity or a shown dialog appear before the next
     * assertion.
     */
    private <T extends View> T click(int id) {
        T view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** Stands in for the device's album: the stream that the index-th saved picture goes to. */
    private ByteArrayOutputStream album(int index) {
        Utils.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // The shadow resolver gives this stream to whoever opens that URI, so album(1) and
        // album(2) catch the first and second saved picture.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + index), album);
        return album;
    }

    private static int savedPixel(ByteArrayOutputStream album, int x, int y) {
        // If nothing was written, decoding yields null and getPixel throws.
        return BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size()).getPixel(x, y);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static int shown(View image) {
        // Reads the top-left pixel; the photos are one color, so any pixel identifies the photo.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void launcherOpensBothScreens() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        click(R.id.tv_ping_jie);
        assertEquals(ImagePingJieActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        photo("red.png", Color.RED);
        grantStorage();
        click(R.id.tv_image_beauty);
        // Storage is granted, so no prompt shows and the newest dialog is the picker; row 0 is the
        // only file, red.png.
        answer(BUTTON_POSITIVE, 0);
        activity = Robolectric.buildActivity(ImageBeautyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(Color.RED, shown(activity.findViewById(R.id.iv_img_edit)));
    }

    private SeekBar openBeauty() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ImageBeautyActivity.goImageBeautyActivity(host, photo("p.png", Color.rgb(150, 80, 40)));
        activity = Robolectric.buildActivity(ImageBeautyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        return activity.findViewById(R.id.seekbar);
    }

    /** Releases the seekbar at this value and waits for the photo rendered off the main thread. */
    private int release(SeekBar seekbar, int progress) throws Exception {
        ImageView image = activity.findViewById(R.id.iv_img_edit);
        Object before = image.getDrawable();
        seekbar.setProgress(progress);
        // setProgress alone does not call the stop-tracking callback, so it is called by hand.
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        // Polls for up to 500 x 10 ms = 5 s until the image is replaced. On time-out the old pixel
        // is returned and the assertion fails.
        for (int i = 0; i < 500 && image.getDrawable() == before; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return shown(image);
    }

    @Test
    public void beautySlidersApplyTogetherAndTabsKeepTheirValues() throws Exception {
        SeekBar seekbar = openBeauty();
        assertEquals(127, seekbar.getProgress());
        assertEquals(Color.rgb(150, 80, 40), release(seekbar, 127));
        // The opening tab, restored later by radiobutton_two, adds 200 - 127 = 73 to each channel:
        // 150+73=223, 80+73=153, 40+73=113.
        assertEquals(Color.rgb(223, 153, 113), release(seekbar, 200));
        // Another tab shows its own value, 127, while the brightness change stays applied.
        click(R.id.radiobutton_three);
        assertEquals(127, seekbar.getProgress());
        int grey = release(seekbar, 0);
        // Saturation 0 gives grey (red equals blue), still bright from the +73.
        assertTrue(Color.red(grey) == Color.blue(grey) && Color.red(grey) > 150);
        click(R.id.radiobutton_four);
        // Contrast 255 roughly doubles the distance from 128, so a grey above 150 gains well over
        // 20.
        assertTrue(Color.red(release(seekbar, 255)) > Color.red(grey) + 20);
        click(R.id.radiobutton_two);
        assertEquals(200, seekbar.getProgress());
    }

    @Test
    public void beautySaveWritesTheAdjustedPhotoOnlyWithStorage() throws Exception {
        release(openBeauty(), 200);
        ByteArrayOutputStream album = album(1);
        click(R.id.tv_title_right);
        // Refusing the storage prompt must write nothing.
        answer(BUTTON_NEGATIVE);
        assertEquals(0, album.size());
        grantStorage();
        click(R.id.tv_title_right);
        // Allowed within 3, since the saved picture is compressed.
        assertEquals(223, Color.red(savedPixel(album, 0, 0)), 3);
        assertEquals("图片已保存到相册", toast());
    }

    private void openCollage() throws Exception {
        photo("blue.png", Color.BLUE);
        activity = Robolectric.setupActivity(ImagePingJieActivity.class);
    }

    @Test
    public void templateAndPosterSlotsTakeThePickedPhoto() throws Exception {
        openCollage();
        click(R.id.item_pingjie_one);
        // Before the grant, the tap shows the confirm prompt, which has no item list, not the
        // picker.
        assertNull(answer(BUTTON_NEGATIVE).getListView());
        grantStorage();
        click(R.id.tv_two);
        click(R.id.v_model_three);
        // The chosen tab is fully opaque, and the other templates are dimmed.
        assertEquals(1f, activity.findViewById(R.id.tv_two).getAlpha(), 0);
        assertTrue(activity.findViewById(R.id.v_model_one).getAlpha() < 1f);
        ImageView slot = click(R.id.item_pingjie_two);
        // In template three the second slot lies below the first.
        assertTrue(slot.getTop() > activity.findViewById(R.id.item_pingjie_one).getTop());
        answer(BUTTON_NEGATIVE, 0);
        click(R.id.item_pingjie_two);
        // OK with nothing ticked leaves the slot empty.
        answer(BUTTON_POSITIVE);
        assertNull(slot.getDrawable());
        click(R.id.item_pingjie_two);
        answer(BUTTON_POSITIVE, 0);
        assertEquals(Color.BLUE, shown(slot));
    }

    @Test
    public void freeCollageAddsThePhotosAndDragsTheTouchedOne() throws Exception {
        photo("red.png", Color.RED);
        openCollage();
        grantStorage();
        click(R.id.tv_three);
        click(R.id.v_model_two);
        View editor = activity.findViewById(R.id.image_editor);
        answer(BUTTON_POSITIVE, 0, 1);
        int w = editor.getWidth(), h = editor.getHeight();
        Bitmap before = BitmapUtil.loadBitmapFromView(editor);
        // The bottom-right corner is uncovered, so it shows template two's background color.
        assertEquals(0xFF00695C, before.getPixel(w - 1, h - 1));
        // (2, 2) lies only in the first-added photo. (w/6, h/6) also lies in the second photo,
        // offset by an eighth of the shorter side, which is on top. Which file comes first depends
        // on the listing order, hence either color.
        int bottom = before.getPixel(2, 2), top = before.getPixel(w / 6, h / 6);
        assertTrue(bottom != top && (bottom == Color.RED || bottom == Color.BLUE));

        // Presses on the top photo at 1/6 and drags to 2/3, moving it by half the view each way.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float at = action == MotionEvent.ACTION_DOWN ? 1 / 6f : 2 / 3f;
            editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, w * at, h * at, 0));
        }
        Bitmap after = BitmapUtil.loadBitmapFromView(editor);
        // The spot the top photo left now shows the lower photo, and the top photo sits at the new
        // point.
        assertEquals(bottom, after.getPixel(w / 6, h / 6));
        assertEquals(top, after.getPixel(w * 2 / 3, h * 2 / 3));
        int corner = (int) (Math.min(w, h) / 8f);
        // The yellow frame's corner moved from (corner, corner) by (w/2, h/2), so the selection
        // survives the drag.
        assertEquals(Color.YELLOW, after.getPixel(corner + w / 2, corner + h / 2));
    }

    @Test
    public void collageSaveWritesTheSlotsOrTheUnframedEditor() throws Exception {
        openCollage();
        grantStorage();
        ByteArrayOutputStream collage = album(1), free = album(2);
        View slot = click(R.id.item_pingjie_one);
        answer(BUTTON_POSITIVE, 0);
        click(R.id.tv_title_right);
        assertEquals("作品已保存到相册", toast());
        // The saved picture starts with slot one, so its centre is blue.
        assertTrue(Color.blue(savedPixel(collage, slot.getWidth() / 2, slot.getHeight() / 2)) > 200);

        click(R.id.tv_three);
        click(R.id.v_model_one);
        answer(BUTTON_POSITIVE, 0);
        click(R.id.tv_title_right);
        // Pixel (1, 1) would fall under the 4-pixel yellow frame on screen, so blue means the
        // frame was cleared before saving.
        assertTrue(Color.blue(savedPixel(free, 1, 1)) > 200);
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        openCollage();
        click(R.id.layout_title_left);
        // The title bar's back area finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
