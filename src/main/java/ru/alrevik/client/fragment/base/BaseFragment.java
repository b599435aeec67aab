/*
 * Base fragment that fixes the setup order once its view exists and handles the two confirmation
 * results shared by the app's screens. onViewCreated runs the empty hooks initControls,
 * onRestoreInstanceState and loadData in that order, so subclasses override only the ones they
 * need.
 */
package ru.alrevik.client.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.App;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.helper.ActivityHelper;

public class BaseFragment extends Fragment {

    // Константы для интентов

    public static final int REQUEST_INTENT_DIALOG_LOGOUT = 101;
    public static final int REQUEST_INTENT_DIALOG_APP_EXIT = 102;

    // Жизненный цикл

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Controls exist before saved state is put back into them, and data loads last; on a first
        // creation the Bundle is null.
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
                    // Logs out, then opens Main and finishes the hosting activity because of the
                    // true flag.
                    App.logout();
                    ActivityHelper.startActivity(getActivity(), Main.class, true);
                }
                break;

            // Подтверждение выхода из приложения
            case REQUEST_INTENT_DIALOG_APP_EXIT:
                if (resultCode == Activity.RESULT_OK)
                    getActivity().finish();
                break;

            default:
                // Any other request code goes to the superclass.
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
