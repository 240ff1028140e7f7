/*
 * Before each test a fresh backend is started and the API client's base URL is pointed at its
 * port, and it is stopped afterwards, so every test sees only that backend's seeded data. The
 * static helpers type, click and read views as a user does and advance the paused main looper,
 * where the backend's answers are delivered. idleUntil polls until a condition holds, next builds
 * the activity the current one started, and logIn chains them into a full sign-in that ends on the
 * home screen.
 */
package com.dalriria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.Api.ApiClient;
import com.dalriria.DalriRia.DalriRiaActivity;
import com.dalriria.DalriRia.DalriRiaLoginActivity;
import com.dalriria.backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each job test runs the app against its own backend replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * A new server for each test; subclasses read the seeded login, sent OTPs and the paid switch
     * from it.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // Must be set before any activity is built, since every request of the test goes to this
        // port.
        ApiClient.BASE_URL = "http://127.0.0.1:" + backend.port() + "/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, where the answers arrive, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // A real-time limit of ten seconds: answers come from other threads, so the loop
        // alternates running the main looper's queued tasks with short sleeps that let those
        // answers arrive.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more after the loop, so a condition that turned true at the deadline still
        // passes, while a real timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays a list out as a 720 px wide screen shows it, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        // The width is exact and the height at most 4000 px, so a list of ordinary rows gets all
        // of them laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one started activity; the checks fail when nothing was started or another class was.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in with the seeded party on the login screen and opens the home screen. */
    protected DalriRiaActivity signIn() {
        return logIn(backend.loginName(), backend.password());
    }

    /** Logs in on the login screen and opens the home screen it starts. */
    protected static DalriRiaActivity logIn(String name, String password) {
        DalriRiaLoginActivity login = Robolectric.buildActivity(DalriRiaLoginActivity.class).setup().get();
        type(login, R.id.edtmargPayId, name);
        type(login, R.id.editpassword, password);
        click(login, R.id.ll_dalririaLogin);
        // The login screen finishes itself once the backend accepts the credentials, so waiting
        // for that guarantees the home intent has already been started.
        idleUntil(login::isFinishing);
        return next(login, DalriRiaActivity.class);
    }

    protected static String pref(String key) {
        // A key that was never saved reads as an empty string.
        return DalriRiaApp.getPreferences(key, "");
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
