/*
 * Provides the shared shell for the app's screens: the master layout with a toolbar and footer, an
 * options menu that changes with login and service-office state, a shopping-cart badge, and one
 * content fragment that each subclass supplies. onCreate binds and fills the views through
 * initControls and loadData. It then either installs the fragment from loadFragment or, after
 * re-creation, gets back the one the FragmentManager kept under FRAGMENT_TAG. Registration, login
 * and payment need an office, so they first ask for one through DepartmentSelectionDialog, and
 * wait on App's department-loaded listeners when the office list is not ready. The cart badge is
 * filled from App's cart manager, first after a background load by UpdateTrayAsync and later
 * directly, as the shared static ShoppingCartPreloaded flag decides.
 */
package ru.alrevik.client.activity.base;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.About;
import ru.alrevik.client.activity.ContactList;
import ru.alrevik.client.activity.Login;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.activity.Payment;
import ru.alrevik.client.activity.PrivateOffice;
import ru.alrevik.client.activity.Registration;
import ru.alrevik.client.activity.ShoppingCart;
import ru.alrevik.client.activity.Tips;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.widget.DepartmentSelectionDialog;

public abstract class BaseActivity extends FragmentActivity implements AppCompatCallback {

    private static final String TAG = "BaseActivity";

    /**
     * The content fragment is added to the container under this tag, and onCreate looks it up
     * again by the same tag after re-creation.
     */
    public static final String FRAGMENT_TAG = "fragment_main";
    /**
     * These tags name the exit and logout confirmation dialogs in the FragmentManager when they
     * are shown from the options menu.
     */
    public static final String TAG_DIALOG_APP_EXIT = "dialog_app_exit";
    public static final String TAG_DIALOG_LOGOUT = "dialog_logout";
    /**
     * This flag is static, so every BaseActivity subclass shares it. It stays false until the
     * first UpdateTrayAsync finishes. After that, menus refresh the cart badge directly instead of
     * starting another background load.
     */
    public static boolean ShoppingCartPreloaded = false;

    /**
     * Filled by ButterKnife.bind in initControls. It can stay null, because the home view is bound
     * as optional.
     */
    @Bind(android.R.id.home)
    ImageView ivHome;

    @Bind(R.id.tvCopyright)
    TextView tvCopyright;

    @Bind(R.id.tvUser)
    TextView tvUser;

    @Bind(R.id.llFooter)
    LinearLayout llFooter;

    /**
     * These badge views come from the cart menu item's action view. Only onCreateOptionsMenu sets
     * them, so they are null before the menu exists, and updateShoppingCartItemCount checks for
     * that.
     */
    TextView tvShoppingCartItemCount;
    TextView tvShoppingCartItemVolume;

    private AppCompatDelegate compatDelegate;

    /**
     * The content fragment in R.id.container. It is also set as the target fragment of the logout
     * and exit dialogs, with request codes 101 and 102.
     */
    protected Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes this launch's intent extras to App before any other setup. getExtras returns null
        // when the intent carries no extras.
        App.setCurrentActivityBundle(getIntent().getExtras());

        setContentView(R.layout.activity_master);

        // The delegate gives this FragmentActivity an AppCompat toolbar as its support action bar.
        // It calls back into this class through the AppCompatCallback methods below.
        AppCompatDelegate delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);

        delegate.setContentView(R.layout.activity_master);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appToolbar);
        delegate.setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar set just above. The icon is shown and the title
        // hidden, so the toolbar shows only the logo drawable.
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        delegate.getSupportActionBar().setIcon(R.drawable.ic_logo);
        delegate.getSupportActionBar().setDisplayShowTitleEnabled(false);

        final BaseActivity context = this;

        // Tapping the toolbar's first child view opens Main.
        toolbar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.startActivity(context, Main.class, true);
            }
        });

        // The order matters. initControls binds the fields that loadData then writes to, and
        // without the bind tvCopyright would still be null. Both run before the fragment is
        // attached.
        initControls();
        loadData();

        if (savedInstanceState == null) {
            // При первоначальном вызове создаются фрагменты и их содержимое задается из параметров
            mFragment = loadFragment();
            if (mFragment != null) {
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, mFragment, FRAGMENT_TAG);
                transaction.commit();
            }
        } else {
            // При повторном вызове onCreate (пересоздании актвивити) FragmentManager сам
            // сохранит фрагменты при смене конфигурации. Просто будем получать их.
            mFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    /**
     * Each subclass supplies its content fragment here. It is called only on first creation, never
     * on re-creation. Returning null leaves the container empty and mFragment null.
     */
    protected abstract Fragment loadFragment();

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        if (App.getLoggedUser() != null) {
            menu.findItem(R.id.actionLogin).setVisible(false);
            menu.findItem(R.id.actionRegistration).setVisible(false);
            menu.findItem(R.id.actionProfile).setVisible(true);
            menu.findItem(R.id.actionLogout).setVisible(true);
        } else {
            menu.findItem(R.id.actionLogin).setVisible(true);
            menu.findItem(R.id.actionRegistration).setVisible(true);
            menu.findItem(R.id.actionProfile).setVisible(false);
            menu.findItem(R.id.actionLogout).setVisible(false);
        }

        // The profile action view shows the user's login when someone is logged in. With only an
        // office chosen, it shows that office's city, for example the city of department 5 when
        // getDepartmentId returns 5. When neither holds, the item is hidden.
        final MenuItem loginButton = menu.findItem(R.id.actionProfileButton);

        if (loginButton != null) {
            View loginButtonView = loginButton.getActionView();
            if (loginButtonView != null) {

                final Button button = ButterKnife.findById(loginButtonView, R.id.btLogin);
                loginButtonView.setEnabled(App.getLoggedUser() != null);
                loginButtonView.setClickable(App.getLoggedUser() != null);
                loginButton.setVisible(App.getDepartmentId() > 0 || App.getLoggedUser() != null);

                if (App.getLoggedUser() != null) {
                    button.setText(App.getLoggedUser().getLogin());
                }

                if (App.getDepartmentId() > 0 && App.getLoggedUser() == null) {
                    // Any failure in the department lookup, including a null record that makes
                    // getCityName throw, hides the button instead of breaking menu creation.
                    try {
                        button.setText(OrmHelper.getInstance().getDepartmentDao().getDepartmentById(App.getDepartmentId()).getCityName());
                    } catch (Exception e) {
                        loginButton.setVisible(false);
                    }
                }

                // A logged user goes to PrivateOffice. Otherwise the button leads to ContactList.
                if (App.getLoggedUser() != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityHelper.startActivity(BaseActivity.this, PrivateOffice.class, true);
                        }
                    });
                } else {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityHelper.startActivity(BaseActivity.this, ContactList.class, true);
                        }
                    });
                }
            }
        }

        MenuItem cartItem = menu.findItem(R.id.actionShoppingCart);

        if (cartItem != null) {
            View cartItemView = cartItem.getActionView();

            // The whole cart action view takes clicks and opens the cart, the same as selecting
            // the cart menu item. The badge text views are kept for updateShoppingCartItemCount.
            if (cartItemView != null) {
                cartItemView.setOnClickListener(mShoppingCartClickListener);
                tvShoppingCartItemCount = ButterKnife.findById(cartItemView, R.id.tvItemCount);
                tvShoppingCartItemVolume = ButterKnife.findById(cartItemView, R.id.tvItemAmount);
            }
        }

        // Используем AsyncTask для получения данных корзины из базы, чтобы не блокировать UI-поток при отображении меню.
        if (!ShoppingCartPreloaded) {
            // The task stays in App.pendingTasks until its onPostExecute removes it. Until then
            // ShoppingCartPreloaded stays false, so each menu rebuild in that time starts its own
            // task.
            App.pendingTasks.add(new UpdateTrayAsync().execute());
        } else {
            updateShoppingCartItemCount();
        }

        // Returning true makes the menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // A fresh dialog is made for every selection. Only the registration, login and payment
        // cases use it.
        final DepartmentSelectionDialog dialog = new DepartmentSelectionDialog(this);

        switch (itemId) {

            // This case uses break, not return, so super.onOptionsItemSelected still runs after
            // Main starts.
            case android.R.id.home:

                ActivityHelper.startActivity(this, Main.class, true);

                break;

            case R.id.actionAbout:

                ActivityHelper.startActivity(this, About.class, true);

                return true;

            // Registration, login and payment follow one pattern. When an office is already chosen
            // (departmentId is not 0), the screen opens directly. Otherwise the user must pick an
            // office first, and the screen opens only from the dialog's positive action.
            case R.id.actionRegistration:

                if (App.getDepartmentId() == 0) {

                    // While the office list is still loading, a cancelable progress dialog is
                    // shown and the office dialog waits for App to call this listener. false is
                    // returned because nothing has opened yet.
                    if (!App.isDepartmentsLoaded()) {

                        final ProgressDialog progress = new ProgressDialog(BaseActivity.this);
                        progress.setTitle("Необходимо выбрать офис обслуживания");
                        progress.setMessage("Идет загрузка списка офисов...");
                        progress.setCancelable(true);

                        progress.show();

                        final BaseActivity activity = this;

                        App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                            @Override
                            public void onAction() {
                                // The listener can fire after the user has left or cancelled. It
                                // does nothing if the activity is finishing or the progress dialog
                                // is no longer showing, so cancelling the progress also drops the
                                // pending office dialog.
                                if (progress != null && !activity.isFinishing()) {
                                    if (progress.isShowing()) {
                                        progress.hide();

                                        DepartmentSelectionDialog dialog = new DepartmentSelectionDialog(activity);
                                        dialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                                            @Override
                                            public void onAction() {
                                                ActivityHelper.startActivity(activity, Registration.class, true);
                                            }
                                        });

                                        dialog.getDialog().show();
                                    }
                                }
                            }
                        });

                        return false;
                    }

                    final BaseActivity activity = this;

                    // The office list is already loaded, so the office dialog shows at once.
                    // Registration opens only if the user confirms an office.
                    dialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                        @Override
                        public void onAction() {
                            ActivityHelper.startActivity(activity, Registration.class, true);
                        }
                    });

                    dialog.getDialog().show();

                } else {
                    ActivityHelper.startActivity(this, Registration.class, true);
                }

                return true;

            case R.id.actionLogin:

                // Same as registration, but the confirmed office leads to Login.
                if (App.getDepartmentId() == 0) {

                    if (!App.isDepartmentsLoaded()) {

                        final ProgressDialog progress = new ProgressDialog(BaseActivity.this);
                        progress.setTitle("Необходимо выбрать офис обслуживания");
                        progress.setMessage("Идет загрузка списка офисов...");
                        progress.setCancelable(true);

                        progress.show();

                        final BaseActivity currentAcitvity = this;

                        App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                            @Override
                            public void onAction() {

                                if (!currentAcitvity.isFinishing()) {
                                    // getParent() is non-null only for an activity embedded in
                                    // another activity; in that case the parent must still be
                                    // alive too. The dialog is shown on this activity.
                                    if (getParent() == null || !getParent().isFinishing()) {
                                        // The progress check is the same as in the other two
                                        // flows: a cancelled or hidden progress dialog means the
                                        // office dialog is never shown.
                                        if (progress != null) {
                                            if (progress.isShowing()) {
                                                progress.hide();
                                                DepartmentSelectionDialog dialog = new DepartmentSelectionDialog(BaseActivity.this);
                                                dialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                                                    @Override
                                                    public void onAction() {
                                                        ActivityHelper.startActivity(currentAcitvity, Login.class, true);
                                                    }
                                                });

                                                dialog.getDialog().show();
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        return false;
                    }

                    dialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                        @Override
                        public void onAction() {
                            ActivityHelper.startActivity(BaseActivity.this, Login.class, true);
                        }
                    });

                    dialog.getDialog().show();

                } else {
                    ActivityHelper.startActivity(this, Login.class, true);
                }

                return true;

            case R.id.actionPayment:

                // Same gating as registration and login, with Payment as the target.
                if (App.getDepartmentId() == 0) {

                    if (!App.isDepartmentsLoaded()) {

                        final ProgressDialog progress = new ProgressDialog(BaseActivity.this);
                        progress.setTitle("Необходимо выбрать офис обслуживания");
                        progress.setMessage("Идет загрузка списка офисов...");
                        progress.setCancelable(true);

                        progress.show();

                        final BaseActivity activity = this;

                        App.departmentsLoadedListeners.add(new App.onDepartmentsLoadedListener() {
                            @Override
                            public void onAction() {

                                // Skipped when the activity is finishing or the progress dialog
                                // was cancelled, as in the registration flow.
                                if (progress != null && !activity.isFinishing()) {
                                    if (progress.isShowing()) {
                                        progress.hide();
                                        DepartmentSelectionDialog dialog = new DepartmentSelectionDialog(BaseActivity.this);
                                        dialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                                            @Override
                                            public void onAction() {
                                                ActivityHelper.startActivity(activity, Payment.class, true);
                                            }
                                        });

                                        dialog.getDialog().show();
                                    }
                                }
                            }
                        });

                        return false;
                    }

                    final BaseActivity activity = this;

                    dialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                        @Override
                        public void onAction() {
                            ActivityHelper.startActivity(activity, Payment.class, true);
                        }
                    });

                    dialog.getDialog().show();

                } else {
                    ActivityHelper.startActivity(this, Payment.class, true);
                }

                return true;

            case R.id.actionProfile:

                ActivityHelper.startActivity(this, PrivateOffice.class, true);

                return true;

            case R.id.actionSearch:

                ActivityHelper.startActivity(this, Main.class, true);

                return true;

            // Also ends with break, so the default handling runs after the cart opens.
            case R.id.actionShoppingCart:

                shoppingCardClick();

                break;

            case R.id.actionTips:

                ActivityHelper.startActivity(this, Tips.class, true);

                return true;

            case R.id.actionTextSearchSettingsTips:

                // Tips opens with page_index 1 in its extras, while actionTips passes no extras.
                Bundle args = new Bundle();
                args.putInt("page_index", 1);

                ActivityHelper.startActivity(this, Tips.class, true, args);

                return true;

            case R.id.actionLogout:

                // The confirmation dialog is set up only through these argument keys. It is
                // attached to mFragment as target with request code 101 and named
                // TAG_DIALOG_LOGOUT. If mFragment is null, no target fragment is set.
                CustomDialogFragment logoutDialog = new CustomDialogFragment();

                Bundle argsLogout = new Bundle();
                argsLogout.putString("dialog_message", "Выйти из личного кабинета?");
                argsLogout.putString("dialog_positive_button_text", "Выйти");
                argsLogout.putString("dialog_negative_button_text", "Отмена");

                logoutDialog.setArguments(argsLogout);
                logoutDialog.setTargetFragment(mFragment, 101);
                logoutDialog.show(getSupportFragmentManager(), TAG_DIALOG_LOGOUT);

                return true;

            case R.id.actionExit:

                // Built the same way as the logout dialog, but with request code 102 and the
                // TAG_DIALOG_APP_EXIT name.
                CustomDialogFragment exitDialog = new CustomDialogFragment();

                Bundle argsExit = new Bundle();
                argsExit.putString("dialog_message", "Выйти из приложения?");
                argsExit.putString("dialog_positive_button_text", "Выйти");
                argsExit.putString("dialog_negative_button_text", "Отмена");

                exitDialog.setArguments(argsExit);
                exitDialog.setTargetFragment(mFragment, 102);
                exitDialog.show(getSupportFragmentManager(), TAG_DIALOG_APP_EXIT);

                return true;
        }

        // Items not handled above, plus home and the cart, which end with break, reach the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A single listener shared with the cart action view, so tapping the badge area acts like
     * selecting the cart item.
     */
    private View.OnClickListener mShoppingCartClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            shoppingCardClick();
        }
    };

    private void shoppingCardClick() {
        // Переходим в окно корзины
        ActivityHelper.startActivity(this, ShoppingCart.class, true);
    }

    /**
     * A subclass that overrides this must call super first. loadData, hideFooter and showFooter
     * use the fields bound here.
     */
    protected void initControls() {
        ButterKnife.bind(this);
    }

    /**
     * Fills the footer and then hides it. showFooter makes it visible again. A subclass that
     * overrides this without calling super leaves the footer as the layout defines it.
     */
    protected void loadData() {
        // The app_copyright string is used as a format pattern with App's current year as its one
        // argument.
        tvCopyright.setText(String.format(getString(R.string.app_copyright), App.getCurrentYear()));

        if (App.getLoggedUser() != null) {
            tvUser.setVisibility(View.VISIBLE);
            // The login is shown only while a user is logged in. Otherwise the view is GONE, so it
            // takes no footer space.
            tvUser.setText(App.getLoggedUser().getLogin());
        } else {
            tvUser.setVisibility(View.GONE);
        }

        hideFooter();
    }

    /**
     * Reads the item count and total from App's cart manager into the menu's badge views. Each
     * view is skipped while it is null, which is the case before the menu is built. Example: a
     * count of 3 shows "3", and a count of 0 hides and clears the badge.
     */
    public void updateShoppingCartItemCount() {
        int itemCount = App.getShoppingCartManager().getItemCount();
        double totalAmount = App.getShoppingCartManager().getTotalAmount();

        if (tvShoppingCartItemCount != null) {
            if (itemCount > 0) {
                tvShoppingCartItemCount.setVisibility(View.VISIBLE);
                tvShoppingCartItemCount.setText(String.valueOf(itemCount));
            } else {
                tvShoppingCartItemCount.setVisibility(View.GONE);
                tvShoppingCartItemCount.setText("");
            }
        }

        // The total is shown only in landscape and only when it is above zero. Then it is
        // formatted by CurrencyHelper and wrapped in parentheses. In portrait it stays GONE.
        if (tvShoppingCartItemVolume != null) {
            tvShoppingCartItemVolume.setVisibility(View.GONE);

            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tvShoppingCartItemVolume.setVisibility(View.VISIBLE);

                if (totalAmount > 0) {
                    tvShoppingCartItemVolume.setText(String.format("(%s)", CurrencyHelper.getPriceFormat().format(totalAmount)));
                    tvShoppingCartItemVolume.setVisibility(View.VISIBLE);
                } else {
                    tvShoppingCartItemVolume.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * llFooter is a required binding, so it is non-null after initControls. hideFooter and
     * showFooter only switch its visibility.
     */
    public void hideFooter() {
        llFooter.setVisibility(View.GONE);
    }

    public void showFooter() {
        llFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the cart off the UI thread. Afterwards, on the UI thread, it removes itself from
     * App.pendingTasks, marks the cart as preloaded for every activity and refreshes this
     * activity's badge.
     */
    private class UpdateTrayAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread, so the cart manager's list is refreshed without
            // blocking menu display. No result is passed on.
            App.getShoppingCartManager().UpdateItemsList();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            App.pendingTasks.remove(this);
            // Set only after a load finishes. Later menus then call updateShoppingCartItemCount
            // directly instead of starting another task.
            ShoppingCartPreloaded = true;
            updateShoppingCartItemCount();
        }
    }
}
