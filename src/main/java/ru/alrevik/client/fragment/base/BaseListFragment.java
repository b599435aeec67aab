/*
 * List-based twin of BaseFragment with the same hook order in onViewCreated and the same request
 * codes. Results come back through onActivityResult: logout and app exit act only on RESULT_OK,
 * and every other code goes to ListFragment.
 */
package ru.alrevik.client.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.ListFragment;

import ru.alrevik.client.App;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.helper.ActivityHelper;

public class BaseListFragment extends ListFragment {

    // Константы для интентов

    public static final int REQUEST_INTENT_DIALOG_LOGOUT = 101;
    public static final int REQUEST_INTENT_DIALOG_APP_EXIT = 102;

    // Жизненный цикл

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hooks run in this order: controls first, then saved state, which is null on a first
        // creation, then data.
        initControls(view);
        onRestoreInstanceState(savedInstanceState);
        loadData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // Подтверждение выхода из учетной записи
            case REQUEST_INTENT_DIALOG_LOGOUT:
                if (resultCode == Activity.RESULT_OK) {
                    // Logs out and opens Main, finishing the current activity so it is not left
                    // behind.
                    App.logout();
                    ActivityHelper.startActivity(getActivity(), Main.class, true);
                }
                break;

            // Подтверждение выхода из приложения
            case REQUEST_INTENT_DIALOG_APP_EXIT:
                if (resultCode == Activity.RESULT_OK) {
                    // finishAndRemoveTask exists from API 21 and also drops the task from recents;
                    // older versions can only finish the activity.
                    if (Build.VERSION.SDK_INT >= 21) {
                        getActivity().finishAndRemoveTask();
                    } else {
                        getActivity().finish();
                    }
                }
                break;

            default:
                // Codes other than the two confirmations go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    // Инициализация контролов
    protected void initControls(View view) {
    }

    // Загрузка данных
    protected void loadData() {
    }

    // Восстановление состояния контролов
    protected void onRestoreInstanceState(Bundle state) {
    }
}
