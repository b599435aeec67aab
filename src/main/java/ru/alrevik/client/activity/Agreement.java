/*
 * Screen that hosts AgreementFragment and hands it the department id received in the launching
 * intent.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.agreement.AgreementFragment;
import ru.alrevik.client.activity.base.BaseActivity;

public class Agreement extends BaseActivity {

    private static final String TAG = "Agreement";

    public static final String EXT_IN_DEPARTMENT_ID = "department_id";

    private int mDepartmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so the id is already set if base-class creation
        // calls loadFragment; with no extras or no such key it stays 0.
        Bundle ext = getIntent().getExtras();
        if (ext != null) {
            mDepartmentId = ext.getInt(EXT_IN_DEPARTMENT_ID, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = new AgreementFragment();
        fragment.setArguments(new Bundle());
        // The literal key equals EXT_IN_DEPARTMENT_ID, so the fragment sees the same name the
        // intent used.
        fragment.getArguments().putInt("department_id", mDepartmentId);
        return fragment;
    }

}
