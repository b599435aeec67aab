/*
 * Opens the Tips screen from two of Main's menu items and checks the section each one shows. The
 * name-search tips also have a button that returns to Main with search by name selected.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class TipsTest extends AppTest {

    @Test
    public void tipsMenuShowsTheSearchTips() {
        Main main = launchWithOffice(1);
        shadowOf(main).clickMenuItem(R.id.actionTips);
        Tips tips = Host.follow(main);
        assertEquals("Подсказки", Host.<TextView>view(tips, R.id.tvSectionLabel).getText().toString());
        View price = Host.view(tips, R.id.PriceHelp);
        // The price tip's expandable text begins with its heading.
        assertTrue(((TextView) price.findViewById(R.id.expandable_text)).getText().toString().startsWith("Цены."));
    }

    @Test
    public void textSearchTipsOpenMainInNameSearch() {
        Main main = launchWithOffice(1);
        shadowOf(main).clickMenuItem(R.id.actionTextSearchSettingsTips);
        Tips tips = Host.follow(main);
        assertEquals("Поиск по названию", Host.<TextView>view(tips, R.id.tvSectionLabel).getText().toString());
        // The button starts Main again, and there the name-search radio button is checked.
        Host.view(tips, R.id.btSearchByName).performClick();
        Main back = Host.follow(tips);
        assertTrue(Host.<RadioButton>view(back, R.id.rbSearchByName).isChecked());
    }
}
