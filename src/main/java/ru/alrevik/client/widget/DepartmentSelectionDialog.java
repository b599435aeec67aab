package ru.alrevik.client.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import org.acra.ACRA;

import java.util.ArrayList;
import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;

/**
 * Office picker shown wherever a service office must be chosen first. It lists the offices of the
 * local department table, each followed by its issue points; a tap stores the choice in App
 * (department, then issue point) and runs the positive action, which continues the flow that
 * asked for the office.
 */
public class DepartmentSelectionDialog {

    /**
     * Log tag shared by the errors logged from fill.
     */
    private static final String TAG = "DepartmentSelection";

    /**
     * Действие после выбора офиса
     */
    public interface onPositiveActionListener {
        /**
         * Runs after the chosen department and issue point are stored in App.
         */
        void onAction();
    }

    private Context mContext;
    /**
     * Optional; when null, a tap only stores the choice.
     */
    private onPositiveActionListener mPositiveAction;

    /**
     * Nothing is read here: the list is built in getDialog, so a dialog that is never shown costs
     * no query.
     */
    public DepartmentSelectionDialog(Context context) {
        mContext = context;
    }

    public void setPositiveAction(onPositiveActionListener positiveAction) {
        mPositiveAction = positiveAction;
    }

    /**
     * Builds the dialog; the caller shows it. While the office list is still loading, the dialog
     * lists the offices once they arrive.
     */
    public AlertDialog getDialog() {
        // Parallel lists: row i selects department departmentIds[i] and issue point
        // issuePointIds[i], where 0 means the office's own address.
        final List<String> titles = new ArrayList<>();
        final List<Integer> departmentIds = new ArrayList<>();
        final List<Integer> issuePointIds = new ArrayList<>();
        // Fills nothing while the office list has not loaded yet, which leaves the lists empty.
        fill(titles, departmentIds, issuePointIds);

        // Null when the context is not an Activity. It is still passed as is to the orientation
        // lock and unlock calls.
        final Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        Context themed = new ContextThemeWrapper(mContext, R.style.AppTheme_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(themed)
                .setTitle("Выберите офис обслуживания")
                .setNegativeButton("Отмена", null);

        // An empty list that is still loading takes the else branch. The adapter gets the empty
        // list and the load listener fills it later.
        if (titles.isEmpty() && App.isDepartmentsLoaded()) {
            // The loaded list is empty, so nothing can be chosen and the flow stops here.
            builder.setMessage("Список офисов пока не загружен. Проверьте подключение к интернету и повторите попытку.");
        } else {
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(themed, android.R.layout.select_dialog_item, titles);
            // The listener refills the same list objects the adapter and the click handler hold,
            // so the rows and the ids stay in step.
            if (!App.isDepartmentsLoaded()) {
                App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                    @Override
                    public void onAction() {
                        // fill clears the lists first, so a second run replaces the rows instead
                        // of appending to them.
                        fill(titles, departmentIds, issuePointIds);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // setDepartmentId resets the issue point and the "has issue points" flag, so
                    // the issue point is stored after it.
                    App.setDepartmentId(departmentIds.get(which));
                    // 0 for an office row, otherwise the chosen issue point's id.
                    App.setIssuePointId(issuePointIds.get(which));

                    // The list dialog closes itself after this click.
                    if (mPositiveAction != null) {
                        mPositiveAction.onAction();
                    }
                }
            });
        }

        AlertDialog dialog = builder.create();
        // Orientation stays locked while the dialog is open, like the other dialogs of the app.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                App.lockScreenOrientation(activity);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                App.unlockScreenOrientation(activity);
            }
        });
        return dialog;
    }

    /**
     * (Re)reads the offices of the local department table, each followed by its issue points.
     */
    private static void fill(List<String> titles, List<Integer> departmentIds, List<Integer> issuePointIds) {
        // All three lists are cleared together, so row indexes match across them.
        titles.clear();
        departmentIds.clear();
        issuePointIds.clear();
        // Failures are reported and logged, not thrown. Rows added before the failure stay in the
        // lists.
        try {
            List<Department> departments = OrmHelper.getInstance().getDepartmentDao().getDepartmentsOrdered();
            for (Department department : departments) {
                titles.add(department.getCityName() + ", " + department.getAddress());
                departmentIds.add(department.getId());
                // The office row itself carries issue point 0.
                issuePointIds.add(0);

                List<IssuePoint> issuePoints = OrmHelper.getInstance().getIssuePointDao()
                        .getAllByDepartmentId(department.getId());
                for (IssuePoint issuePoint : issuePoints) {
                    titles.add("    Пункт выдачи: " + issuePoint.getCityName() + ", " + issuePoint.getAddress());
                    // An issue point row keeps its office's department id, so choosing it sets
                    // both.
                    departmentIds.add(department.getId());
                    issuePointIds.add(issuePoint.getId());
                }
            }
        } catch (Exception e) {
            ACRA.getErrorReporter().handleException(e);
            Log.e(TAG, "Ошибка получения списка офисов обслуживания", e);
        }
    }
}
