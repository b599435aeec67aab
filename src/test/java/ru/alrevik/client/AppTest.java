package ru.alrevik.client;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Host.endProcess();
    }
}
