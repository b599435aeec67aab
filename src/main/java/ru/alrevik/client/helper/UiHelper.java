/*
 * Static helpers for screens. ToggleView slides and fades a view in or out. The spinner methods
 * fill a Spinner through a SimpleCursorAdapter from OrmHelper cursors. The issue point spinners
 * read the department and issue point ids kept in App and write each selection back through
 * App.setIssuePointId. The ReConfigure methods only swap the cursor of an adapter that is already
 * set, and return doing nothing without one.
 */
package ru.alrevik.client.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;

public class UiHelper
{
    /**
     * These indices follow the order of TextView compound drawables (left, top, right, bottom), as
     * getCompoundDrawables returns them.
     */
    public static final int DRAWABLE_BOTTOM = 3;
    public static final int DRAWABLE_LEFT = 0;
    public static final int DRAWABLE_RIGHT = 2;
    public static final int DRAWABLE_TOP = 1;

    /**
     * The three-argument ConfigureIssuePointSpinner fires this on each selection. An id above zero
     * goes to onIssuePointSelected, and zero or less goes to onDepartmentSelected. The entity is
     * null if its lookup failed.
     */
    public static interface OnIssuePointSwitch
    {
        void onDepartmentSelected(int selectedDepartmentId, Department department);

        void onIssuePointSelected(int selectedIssuePointId, IssuePoint issuePoint);
    }

    /**
     * Hiding slides the view down by its own height while fading out, then sets GONE. Showing
     * moves it back to translation 0 and alpha 1. For example, hiding a view 120 px tall animates
     * translationY to 120 and alpha from 1 to 0.
     */
    public static void ToggleView(final View view, final boolean show)
    {
        //отключаем двойную анимацию
        final int visibility = show ? View.VISIBLE : View.GONE;

        // A hidden view is not hidden again; showing goes on from the current state, so repeated
        // calls do not stack a second fade on a running one and a running hide is taken over.
        if (!show && view.getVisibility() == visibility)
            return;

        // Hiding starts from full opacity and showing a hidden view from zero, so the fade always
        // runs across the whole range.
        final int currentOpacity = show ? 0 : 1;

        // A view that is already visible keeps its current alpha when shown again, so a fade-in
        // under way is not restarted from zero.
        if (!show || view.getVisibility() != View.VISIBLE)
            view.setAlpha(currentOpacity);
        if (show)
            view.setVisibility(View.VISIBLE);

        view.animate().translationY(show ? 0 : view.getHeight())
                .alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter()
                {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        super.onAnimationCancel(animation);
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);

                        // Visibility is applied only when the animation ends without being taken
                        // over, so a view being hidden stays laid out until the fade finishes.
                        if (!cancelled)
                            view.setVisibility(visibility);
                    }
                });
    }

    /**
     * Binds the address column of the issue points of App's current department and records each
     * chosen row id in App. The spinner and its hint are hidden when there is no real choice.
     */
    public static void ConfigureIssuePointSpinner(Spinner spinner, Activity ctx)
    {
        Cursor c = OrmHelper.getInstance().getCurrentIssuePointListCursor(App.getDepartmentId());
        SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(ctx,
                android.R.layout.simple_spinner_item,
                null,
                new String[] { "address" },
                new int[] { android.R.id.text1 }, 0);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter.swapCursor(c);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The row _id, narrowed to int, becomes App's current issue point id.
                App.setIssuePointId((int) id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Select current issuepoint
        if (App.getIssuePointId() > 0)
        {
            // The logged user's issue point wins when it is zero or more; otherwise App's is used.
            // For example, App 5 and user 3 selects 3, while App 5 and user -1 selects 5.
            int issuePointId = (App.getLoggedUser() != null && App.getLoggedUser().getIssuePointId() >= 0) ? App.getLoggedUser().getIssuePointId() : App.getIssuePointId();
            ActivityHelper.selectSpinnerItem(spinner, issuePointId);
        }
        // With a single row there is nothing to choose, so id 1 is passed to selectSpinnerItem
        // instead of any stored id.
        if (dataAdapter.getCount() == 1)
        {
            ActivityHelper.selectSpinnerItem(spinner, 1L);
        }

        View view = null;
        // The hint is looked up under the spinner's parent. A spinner without a parent, or a
        // parent without that view, leaves the hint untouched.
        if (spinner.getParent() != null)
            view = ((View) spinner.getParent()).findViewById(R.id.issuePointHint);

        // Zero or one row hides the spinner; two or more show it.
        spinner.setVisibility(dataAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        if (view != null)
        {
            view.setVisibility(dataAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the same list as the two-argument version, but also turns each selection into an
     * IssuePoint or Department for callback, which may be null. The logged user's id and the hint
     * view are not used here.
     */
    public static void ConfigureIssuePointSpinner(Spinner spinner, Activity ctx, final OnIssuePointSwitch callback)
    {
        Cursor c = OrmHelper.getInstance().getCurrentIssuePointListCursor(App.getDepartmentId());
        SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(ctx,
                android.R.layout.simple_spinner_item,
                null,
                new String[] { "address" },
                new int[] { android.R.id.text1 }, 0);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter.swapCursor(c);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                int issuePointId = (int) id;
                App.setIssuePointId(issuePointId);
                if (callback != null)
                {
                    if (id > 0)
                    {
                        IssuePoint issuePoint = null;
                        try
                        {
                            // Lookup errors go to ACRA, and the callback still runs, with null.
                            issuePoint = OrmHelper.getInstance().getIssuePointDao().getIssuePoint(issuePointId, App.getDepartmentId());
                        }
                        catch (Exception e)
                        {
                            ACRA.getErrorReporter().handleException(e);
                        }
                        callback.onIssuePointSelected(issuePointId, issuePoint);
                    }
                    else //Выбран офис, а не выдача
                    {
                        Department department = null;
                        try
                        {
                            department = OrmHelper.getInstance().getDepartmentDao().getDepartmentById(App.getDepartmentId());
                        }
                        catch (Exception e)
                        {
                            ACRA.getErrorReporter().handleException(e);
                        }
                        callback.onDepartmentSelected(issuePointId, department);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Select current issuepoint
        if (App.getIssuePointId() > 0)
            ActivityHelper.selectSpinnerItem(spinner, App.getIssuePointId());
        if (dataAdapter.getCount() == 1)
        {
            ActivityHelper.selectSpinnerItem(spinner, 1L);
        }

        spinner.setVisibility(dataAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Refills the existing adapter with the given department's issue points instead of App's. It
     * then selects id 1 whatever was chosen before.
     */
    public static void ReConfigureIssuePointSpinner(Spinner spinner, Activity ctx, int departmentId)
    {
        if (spinner.getAdapter() == null)
        {
            return;
        }

        Cursor c = OrmHelper.getInstance().getCurrentIssuePointListCursor(departmentId);

        SimpleCursorAdapter dataAdapter = (SimpleCursorAdapter) spinner.getAdapter();
        dataAdapter.swapCursor(c);
        dataAdapter.notifyDataSetChanged();

        ActivityHelper.selectSpinnerItem(spinner, 1L);

        spinner.setVisibility(dataAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

    }

    /**
     * Rebuilds the department list under a placeholder row. The city value is used as a department
     * id, both for the issue point check and for reselecting.
     */
    public static void ReConfigureDepartmentsSpinner(Spinner spinner, Activity ctx, int city)
    {
        if (spinner.getAdapter() == null)
        {
            return;
        }

        boolean hasIssuePoint = false;

        try
        {
            IssuePoint issuePoint = OrmHelper.getInstance().getIssuePointDao().getByDepartmentId(city);
            hasIssuePoint = issuePoint != null;
        }
        catch (Exception e)
        {
            ACRA.getErrorReporter().handleException(e);
        }

        // With an issue point, rows show only the city name. Without one, they show city and
        // address joined by a comma, still aliased city_name so the adapter's binding holds; for
        // example, city A and address B show as "A, B".
        String query = hasIssuePoint ? "SELECT _id, city_name  from department ORDER BY city_name"
                : "SELECT _id, (city_name || ', ' || address) AS city_name from department ORDER BY city_name";

        Cursor c = OrmHelper.getInstance().getReadableDatabase().rawQuery(query, new String[] {});

        SimpleCursorAdapter dataAdapter = (SimpleCursorAdapter) spinner.getAdapter();

        // The MergeCursor puts this _id 0 row ahead of the query rows, so position 0 always holds
        // the placeholder.
        MatrixCursor firstItemCursor = new MatrixCursor(new String[] { "_id", "city_name" });
        firstItemCursor.addRow(new String[] { "0", "Выберите офис" });

        dataAdapter.swapCursor(new MergeCursor(new Cursor[] { firstItemCursor, c }));
        dataAdapter.notifyDataSetChanged();
        // The new rows shift the positions, so the same department is selected again.
        int position = spinner.getSelectedItemPosition();
        // A position of -1 means nothing is selected, which also forces the reselect.
        if (position < 0 || dataAdapter.getItemId(position) != city)
            ActivityHelper.selectSpinnerItem(spinner, city);
    }
}
