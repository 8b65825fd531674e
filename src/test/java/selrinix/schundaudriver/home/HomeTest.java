package selrinix.schundaudriver.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.widget.SlidingSeekBar;
import selrinix.schundaudriver.widget.dialog.EditDialog;

/** Home screen tests: the seeded driver's home, GPS fixes, going online and a ride booked by the passenger side. */
abstract class HomeTest extends AppTest {
    protected ActivityHome home;
    private long fixTime = 1_000_000;

    protected ActivityHome openHome() {
        return home = login();
    }

    /** A GPS fix, 11 s after the previous one (the client asks for one every 10 s). */
    protected void moveTo(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(25);
        fixTime += 11_000;
        l.setTime(fixTime);
        l.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    protected boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** At the start point, once home has its start-up replies, the driver goes online. */
    protected void online() {
        moveTo(39.900, 116.400);
        settle();
        click(home, R.id.tv_chuche);
        waitForToast("出车成功");
    }

    /** At the pickup, the driver slides the bar and confirms the passenger is aboard. */
    protected void pickUp() {
        moveTo(39.909, 116.400);
        SlidingSeekBar bar = home.findViewById(R.id.seek_bar);
        bar.setProgress(bar.getMax());
        bar.onStopTrackingTouch(bar);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof EditDialog);
        confirm.findViewById(R.id.tv_dialog_edit_confirm).performClick();
    }

    /** The passenger books a ride from P (1 km north of the start) to D (3 km further north); returns its id. */
    protected String bookRide() throws Exception {
        return new JSONObject(backend.call("/control/bookRide", "startlat", "39.909", "startlng", "116.400",
                "endlat", "39.936", "endlng", "116.400", "startaddress", "天安门", "endaddress", "鼓楼")).getString("orderid");
    }

    /** The online driver gets the booked ride dispatched and takes it. */
    protected String take() throws Exception {
        String id = bookRide();
        waitUntil("order taken", () -> shown(R.id.ll_activity_home_head_sj));
        return id;
    }
}
