package com.melrilor.borjobaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melrilor.borjobaro.activites.BaseActivity;
import com.melrilor.borjobaro.communicators.Login;
import com.melrilor.borjobaro.dataAccess.SettingAccess;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.models.User;
import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.webservice.WebService;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the web service stand-in on the port of the server_url
 * setting, and collects the bus events that no screen takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static WebService webService;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        startWebService();
        webService.reset();
        MainRetrofit.setTOKEN("");
        BusProvider.getInstance().register(deadEvents);
    }

    @After
    public void closeActivities() {
        // ProgressBarView keeps its dialog until the running call ends
        await(() -> ((OkHttpClient) MainRetrofit.getRetrofit().callFactory()).dispatcher().runningCallsCount() == 0);
        BusProvider.getInstance().unregister(deadEvents);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyPaused) {
                controller.destroy();
            }
        }
    }

    // Otto looks for @Subscribe methods in the registered object's own class only
    private final Object deadEvents = new Object() {
        @Subscribe
        public void onDeadEvent(DeadEvent deadEvent) {
            events.add(deadEvent.event);
        }
    };

    protected static void startWebService() {
        if (webService == null)
            webService = WebService.start(8080);
    }

    protected static void stopWebService() {
        webService.stop();
        webService = null;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Launches the screen that the given one started last, with the intent it started it with. */
    protected <T extends Activity> T launchStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T> T awaitEvent(Class<T> type) {
        await(() -> events.stream().anyMatch(type::isInstance));
        return type.cast(events.stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Signs in as the app does with stored credentials, and stores the person as the SMS code
     * screen does. Person ids and collections are those of stubs/webservice/data.json.
     */
    protected void signIn(String username, String password, int userId, int collectionId) {
        launch(BaseActivity.class, null);
        new Login().identification(username, password, "0", false);
        assertEquals(3, awaitEvent(MainResponse.class).getStatus());
        events.clear();
        SettingAccess.updateUserInfo(username, password);
        UserAccess.insertUpdate(new User(null, userId, collectionId));
    }

    protected void signInAli() {
        signIn("ali", "ali123", 101, 7);
    }
}
