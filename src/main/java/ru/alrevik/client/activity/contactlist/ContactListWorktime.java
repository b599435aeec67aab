/*
 * Hosts the work-time screen for one department. It reads the department id from the launching
 * intent and hands it to a new ContactListWorktimeFragment through that fragment's arguments. Both
 * up-navigation and back open the ContactList activity instead of popping the back stack.
 */
package ru.alrevik.client.activity.contactlist;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.ContactList;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.helper.ActivityHelper;

public class ContactListWorktime extends BaseActivity {

    /**
     * Идентификатор отдела, для которого нужно получить расписание.
     */
    public static final String EXT_IN_DEPARTMENT_ID = "department_id";
    private int mDepartmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The id is read before super.onCreate so that it is already set for anything the base
        // class does during creation, including loadFragment. A missing extra leaves it at 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            mDepartmentId = bundle.getInt(EXT_IN_DEPARTMENT_ID, 0);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always starts ContactList, whatever screen came before this one.
        ActivityHelper.startActivity(this, ContactList.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_IN_DEPARTMENT_ID, mDepartmentId);

        Fragment fragment = new ContactListWorktimeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
