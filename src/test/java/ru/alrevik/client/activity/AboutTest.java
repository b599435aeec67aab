package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class AboutTest extends AppTest {

    @Test
    public void menuOpensTheAboutScreen() {
        Main main = Host.launch();
        // Host.follow then starts the activity that Main asked for, so the texts are read from a
        // created and resumed screen.
        shadowOf(main).clickMenuItem(R.id.actionAbout);
        About about = Host.follow(main);
        assertTrue(text(about, R.id.tvAboutText).startsWith("Автозапчасти — поиск запчастей"));
        assertEquals("Версия: 1.0", text(about, R.id.tvVersion));
        // the fixed release time is 14.12.2021 15:36 UTC: the day shown depends on the time zone
        assertTrue(text(about, R.id.tvVersionDate).matches("Дата выпуска: 1[45]\\.12\\.2021"));
        assertEquals("© 2014 Автозапчасти", text(about, R.id.tvCopyright));
    }

    /**
     * Goes through Host.view, which searches the screen's content container first, so a toolbar
     * view with the same id is not matched.
     */
    private static String text(About about, int id) {
        return Host.<TextView>view(about, id).getText().toString();
    }
}
