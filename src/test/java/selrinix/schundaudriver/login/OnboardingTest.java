/*
 * Takes a driver who is still in review through the review status screen and both licence forms.
 * It checks the validation toasts in the order the forms show them, and what the backend stores
 * once a form is sent. A @Before hook keeps that driver's backend record, so a test can set its
 * status fields before logging in; those fields decide which screen login opens. The photo helpers
 * answer the camera or gallery request with a generated picture and pass it through the crop
 * screen back into the form. That way each form's upload path runs as it would on a device.
 */
package selrinix.schundaudriver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.entity.DriverInfoEntity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.PhotoClipActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;

/** Review status, driving licence form, vehicle licence form. */
public class OnboardingTest extends AppTest {

    /**
     * Backend record of phone 13800000002. Tests change its status fields before they log in.
     */
    private Backend.Driver driver;

    @Before
    public void driverInReview() {
        driver = backend.driver("13800000002");
    }

    /** Taps a photo slot, takes a picture (camera) or picks one (album), and crops it in PhotoClipActivity. */
    private static void photo(Activity form, int slot, boolean camera) throws Exception {
        click(form, slot);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, camera ? 0 : 1, 0);
        // In the chooser list, item 0 picks the camera and item 1 the gallery. The intent the form
        // then starts is read back to check its action.
        Intent pick = shadowOf(form).getNextStartedActivity();
        Intent data = new Intent();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
            // The camera answers with an 800x600 bitmap in the "data" extra.
            data.putExtra("data", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        } else {
            // the gallery answers with the address of a 1200x700 picture of its own
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(1200, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            Uri uri = Uri.parse("content://media/external/images/media/7");
            // Registers the JPEG bytes under the content uri so the form's content resolver can
            // open the picked picture.
            shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture.toByteArray()));
            data.setData(uri);
        }
        // Delivers the picture to the form as the picker's result, which leads the form on to the
        // crop screen.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, data);
        crop(form);
    }

    /**
     * Confirms the crop as the crop screen offers it, then feeds its result code and intent back
     * to the form as an activity result.
     */
    private static void crop(Activity form) {
        PhotoClipActivity clip = next(form, PhotoClipActivity.class);
        click(clip, R.id.tv_activity_photo_clip_ok);
        shadowOf(form).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    /**
     * Clicks send and waits for the toast the form should show next. The tests use it to step
     * through the missing fields one at a time.
     */
    private static void submit(Activity form, int id, String message) {
        click(form, id);
        waitForToast(message);
    }

    @Test
    public void reviewStatusShowsWaitingRejectedAndApproved() {
        ActivityReviewStatus status = login("13800000002", "123456", ActivityReviewStatus.class);
        assertEquals("请耐心等待", text(status, R.id.tv_activity_review_status_go_home));
        assertFalse(status.findViewById(R.id.tv_activity_review_status_go_home).isClickable());
        // Two back presses: the first only warns, the second finishes the screen and empties what
        // PreferenceUtils.getUserUsm returns.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        status.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        waitForToast("再按一次退出");
        status.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(status.isFinishing());
        assertEquals("", PreferenceUtils.getUserUsm(status));

        // Marks the driver rejected (status 3) with a reason, which the next login displays.
        backend.call("/control/review", "phone", "13800000002", "status", "3", "reason", "驾驶证照片不清晰");
        status = login("13800000002", "123456", ActivityReviewStatus.class);
        assertEquals("糟糕，审核不通过", text(status, R.id.tv_activity_review_status));
        assertEquals("驾驶证照片不清晰", text(status, R.id.tv_activity_review_status_des));
        // After a rejection, the bottom button leads back to the driving licence form.
        click(status, R.id.tv_activity_review_status_go_home);
        started(status, ActivityDrivingLicence.class);

        // as the vehicle licence form opens it: no review state given, it asks the backend
        backend.call("/control/review", "phone", "13800000002", "status", "2");
        ActivityReviewStatus approved = open(ActivityReviewStatus.class);
        waitUntil("approval", () -> "立即开启精彩人生".equals(text(approved, R.id.tv_activity_review_status_go_home)));
        click(approved, R.id.tv_activity_review_status_go_home);
        started(approved, ActivityHome.class);
    }

    @Test
    public void drivingLicenceFormSendsWhatDriverInfoShows() throws Exception {
        // With status "0", login opens the driving licence form.
        driver.lisencestatus = "0";
        ActivityDrivingLicence form = login("13800000002", "123456", ActivityDrivingLicence.class);
        int send = R.id.tv_activity_driving_licence_submit;
        submit(form, send, "请输入真实姓名");
        type(form, R.id.et_activity_driving_licence_name, "王芳");
        submit(form, send, "请选择性别");
        click(form, R.id.rb_activity_driving_licence_female);
        submit(form, send, "请输入驾驶证号");
        // The id is typed with a lowercase x and stored in uppercase.
        type(form, R.id.et_activity_driving_licence_number, "11010119900101123x");
        submit(form, send, "请上传驾驶证照片");
        photo(form, R.id.iv_activity_driving_licence_photo, true);
        // Both photos go into the same slot. The later gallery picture replaces the camera one,
        // which assertPicked confirms.
        photo(form, R.id.iv_activity_driving_licence_photo, false);
        click(form, send);
        next(form, ActivityXSLicence.class);

        DriverInfoEntity info = new DriverInfoEntity();
        // Reads the driver back through showDriverinfo and DriverInfoEntity.
        info.initWithJson(new JSONObject(backend.call("/submit/showDriverinfo", "driverid", "2")));
        assertEquals("王芳", info.getLiensename());
        assertEquals("女", info.getUsergender());
        assertEquals("11010119900101123X", info.getLiensenid());
        assertPicked("licence_2.jpg");
    }

    /** The stored photo is the 10:6 crop of the 1200x700 gallery picture. */
    private void assertPicked(String file) {
        // With a height of 700, a 10:6 frame is 700 * 10 / 6 = 1166.67 wide, which becomes 1166.
        Bitmap stored = BitmapFactory.decodeByteArray(backend.files.get(file), 0, backend.files.get(file).length);
        assertEquals(1166, stored.getWidth());
        assertEquals(700, stored.getHeight());
    }

    @Test
    public void vehicleLicenceFormSendsCarAndOpensReviewStatus() throws Exception {
        // With both status fields at "0", login opens the vehicle licence form.
        driver.lisence_car_status = "0";
        driver.examstaus = "0";
        ActivityXSLicence form = login("13800000002", "123456", ActivityXSLicence.class);
        int send = R.id.tv_activity_xs_licence_submit;
        submit(form, send, "请输入车牌号");
        Spinner area = form.findViewById(R.id.sp_activity_xs_licence_car_number_area);
        Spinner letter = form.findViewById(R.id.sp_activity_xs_licence_car_number_letter);
        area.setSelection(1);
        letter.setSelection(2);
        // The number is typed in lowercase. The stored plate is the two spinner choices followed
        // by C1234.
        type(form, R.id.et_activity_xs_licence_car_number, "c1234");
        submit(form, send, "请输入车辆品牌");

        click(form, R.id.tv_activity_xs_licence_brand);
        PopupWindow brands = popup();
        ListView list = brands.getContentView().findViewById(R.id.lv_popup_select_pic);
        assertEquals("大众", list.getAdapter().getItem(0));
        // Picking row 1 selects 丰田 and closes the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("丰田", text(form, R.id.tv_activity_xs_licence_brand));
        assertFalse(brands.isShowing());
        submit(form, send, "请确认车辆型号是否为空");
        type(form, R.id.et_activity_xs_licence_model, "凯美瑞");
        submit(form, send, "请上传您的行驶证照片");
        photo(form, R.id.iv_activity_xs_licence_photo, false);
        submit(form, send, "请上传人车合一照片");
        photo(form, R.id.iv_activity_mancar, true);
        click(form, send);

        ActivityReviewStatus status = next(form, ActivityReviewStatus.class);
        waitUntil("review state", () -> "请耐心等待".equals(text(status, R.id.tv_activity_review_status_go_home)));
        // The expected plate joins the chosen area and letter with the number in uppercase.
        String plate = area.getSelectedItem().toString() + letter.getSelectedItem() + "C1234";
        assertEquals(plate, driver.plate);
        assertEquals("丰田", driver.brand);
        assertEquals("凯美瑞", driver.model);
        assertPicked("car_2.jpg");
        assertTrue(backend.files.containsKey("mancar_2.jpg"));
        // Sending moves the exam status from 0 to 1, which the review screen shows as waiting.
        assertEquals("1", driver.examstaus);
    }

    /** Recreated while the camera is open, the form still puts the picture in the tapped slot. */
    @Test
    public void vehicleLicencePhotoSurvivesRecreation() {
        driver.lisence_car_status = "0";
        ActivityXSLicence form = login("13800000002", "123456", ActivityXSLicence.class);
        // Taps the driver-with-car slot, picks the camera and throws the started intent away.
        click(form, R.id.iv_activity_mancar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(form).getNextStartedActivity();
        // Recreates the activity while the camera is open, so the tapped slot must carry over to
        // the new instance.
        ActivityXSLicence again = (ActivityXSLicence) lifecycle(form).recreate().get();
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // Delivers the camera result straight to the recreated form, because the new instance
        // never started the intent.
        shadowOf(again).callOnActivityResult(1, Activity.RESULT_OK, data);
        crop(again);
        // Reads private fields by name: the picture must land in mancarBitmap and not in xsBitmap.
        assertNotNull(ReflectionHelpers.getField(again, "mancarBitmap"));
        assertNull(ReflectionHelpers.getField(again, "xsBitmap"));
    }
}
