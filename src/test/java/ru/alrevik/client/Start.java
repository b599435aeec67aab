package ru.alrevik.client;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import ru.alrevik.client.activity.Main;

/**
 * The start command (README): starts the web-service stand-in, launches the app from Splash as its
 * host does and prints what Main then shows: the texts of its views and its menu items.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        // The app is launched without choosing an office, so the output shows Main as a first
        // start does.
        Main main = Host.launch();
        Host.waitFor(App::isDepartmentsLoaded);
        System.out.println("== " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
        Menu menu = ((Toolbar) main.findViewById(R.id.appToolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                System.out.println("menu: " + menu.getItem(i).getTitle());
    }

    private static void print(View view) {
        // Hidden views are skipped along with their children, so only what the screen shows is
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts print nothing. Views print depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
