package ru.alrevik.client;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.alrevik.client.activity.Login;
import ru.alrevik.client.activity.Main;
import stub.server.ShopServer;

/**
 * Base of the app's tests: the web-service stand-in answers from its seed data, and the app's
 * process-wide state is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start();
        server.reset();
    }

    @After
    public void endProcess() throws Exception {
        // Without this, static state left by one test's app would still be there when the next
        // test runs.
        Host.endProcess();
    }

    /** Launches the app and chooses the office as the office picker does; returns Main. */
    protected static Main launchWithOffice(int departmentId) {
        Main main = Host.launch();
        Host.waitFor(App::isDepartmentsLoaded);
        // The office is set only after the list has loaded, as the office picker can only offer
        // loaded offices.
        App.setDepartmentId(departmentId);
        return main;
    }

    /** Launches the app with office 1 and logs in the seed's account on the Login screen. */
    protected static <T extends android.app.Activity> T logIn() {
        Main main = launchWithOffice(1);
        Login login = Host.start(new Intent(main, Login.class));
        Host.<EditText>view(login, R.id.etLogin).setText("demo");
        Host.<EditText>view(login, R.id.etPassword).setText("demo123");
        // Waits until the office spinner shows office 1, the office chosen above, before logging
        // in.
        Host.waitFor(() -> Host.<Spinner>view(login, R.id.snDepartment).getSelectedItemId() == 1);
        Host.view(login, R.id.btLogin).performClick();
        // Returns whatever screen Login opens next, typed as the caller's T.
        return Host.follow(login);
    }
}
