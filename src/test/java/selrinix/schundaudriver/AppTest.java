package selrinix.schundaudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.ActivityRegister;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.SpeechUtils;

/** Starts the backend stand-in for each test and points the app at it; ends all a test started when it is over. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded approved driver. */
    protected static final String PHONE = "13800000001";

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    protected Backend backend;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startBackend() throws Exception {
        ActivityHome.setThreadlock(true); // as in a new process: only onDestroy and logout clear it
        ReflectionHelpers.setStaticField(SpeechUtils.class, "speechUtils", null); // each test hears its own speech
        backend = Backend.start(0);
        System.setProperty("server.url", backend.url());
        System.setProperty("im.url", backend.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Closes the screens as the app does, ends their threads and requests, logs IM out, stops the backend. */
    @After
    public void stopBackend() throws Exception {
        try {
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).get() instanceof ActivityHome) {
                    ReflectionHelpers.setField(screens.get(i).get(), "SendLocationStatus", false);
                }
                screens.get(i).close();
            }
            endThreads(t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith("selrinix.")));
            settle();
            CountDownLatch out = new CountDownLatch(1);
            EMClient.getInstance().logout(true, new EMCallBack() {
                public void onSuccess() { out.countDown(); }
                public void onError(int code, String error) { out.countDown(); }
                public void onProgress(int progress, String status) { }
            });
            out.await(10, TimeUnit.SECONDS);
            endThreads(t -> t.getName().equals("EMClient-poll"));
            LoadingDialog.stop_WaitingDialog();
        } finally {
            screens.clear();
            TimeZone.setDefault(zone);
            backend.stop();
        }
    }

    /** Interrupts the other threads that match until none does (the app's loops end when woken and unlocked). */
    private static void endThreads(Predicate<Thread> match) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5_000; ; Thread.sleep(20)) {
            List<Thread> left = new ArrayList<>();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t != Thread.currentThread() && match.test(t)) {
                    left.add(t);
                    t.interrupt();
                }
            }
            if (left.isEmpty()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("still running: " + left + " at " + Arrays.toString(left.get(0).getStackTrace()));
            }
        }
    }

    /** Idles the main looper until the condition holds (xUtils callbacks arrive through it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            idle();
            LockSupport.parkNanos(10_000_000);
        }
        idle();
    }

    /** Waits until every xUtils request sent so far is answered and its callback has run. */
    protected static void settle() {
        ThreadPoolExecutor pool = ReflectionHelpers.<PriorityExecutor>getStaticField(HttpTask.class, "HTTP_EXECUTOR")
                .getThreadPoolExecutor();
        for (int i = 0; i < 2; i++) { // twice: a task just taken from the queue is not yet counted as active
            waitUntil("replies", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle());
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text + " (latest: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> ShadowToast.showedToast(text));
    }

    /** Builds the screen as Android starts it and keeps it to be closed after the test. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        screens.add(c);
        return c.setup().get();
    }

    /** The controller of a screen the test opened, to move it through its lifecycle. */
    protected static ActivityController<?> lifecycle(Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                return c;
            }
        }
        throw new AssertionError(screen + " was not opened by a helper");
    }

    /** Waits for a start of another screen, asserts the last one started is the expected one and drops the earlier. */
    protected static Intent started(Activity from, Class<?> expected) {
        waitUntil("start of " + expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        return intent;
    }

    /** Waits for the start of the expected screen and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    /** Types phone and password on a new login screen and taps login. */
    protected static ActivityLogin enter(String phone, String password) {
        ActivityLogin login = open(ActivityLogin.class);
        type(login, R.id.et_activity_login_phone, phone);
        type(login, R.id.et_activity_login_psw, password);
        click(login, R.id.tv_activity_login_login);
        return login;
    }

    /** Opens registration from the login screen, has a code sent to the phone and types the password abc123. */
    protected static ActivityRegister register(ActivityLogin login, String phone) {
        click(login, R.id.tv_activity_login_go_register);
        ActivityRegister reg = next(login, ActivityRegister.class);
        type(reg, R.id.et_activity_register_phone, phone);
        click(reg, R.id.tv_activity_register_code);
        waitForToast("验证码发送成功");
        type(reg, R.id.et_activity_register_psw, "abc123");
        return reg;
    }

    /** Logs in on the login screen and opens the screen it starts. */
    protected static <T extends Activity> T login(String phone, String password, Class<T> screen) {
        return next(enter(phone, password), screen);
    }

    /** The seeded approved driver logs in and gets the home screen. */
    protected static ActivityHome login() {
        return login(PHONE, "123456", ActivityHome.class);
    }

    /** Waits for the share stand-in's share sheet, answers it with resultCode and returns the ACTION_SEND it wraps. */
    protected static Intent shared(Activity from, int resultCode) {
        waitUntil("share sheet", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(from).receiveResult(chooser, resultCode, null);
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of one view in each row the list's adapter shows. */
    protected static List<String> rows(ListView list, int textId) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return l;
    }

    /** Drags a finger over the view by dy (positive: down) from near its top or bottom edge. */
    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }
}
