/*
 * Shows one order of the user's order list as a page. loadData reads the page index and date range
 * from the arguments, binds straight from the shared order cache when that index is filled, and
 * otherwise starts OrderAsyncLoader to fetch the order at that offset. OrderCallback stores the
 * result in the cache at the page index and hands it to loadDataFromResponse, which fills the
 * views, builds the product rows and starts a balance lookup. The pay buttons run AsyncTasks
 * against WebServiceManager that read mOrderId and paymentSumm, both set while binding. The views
 * and mParentActivity used on the load path are only set in initControls.
 */
package ru.alrevik.client.activity.orderlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.Navigation;
import ru.alrevik.client.dal.OrderCacheManager;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.CurrencyHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.dao.DepartmentDao;
import ru.alrevik.client.orm.dao.IssuePointDao;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.OrderDataItem;
import ru.alrevik.client.ws.response.OrderDataItemProduct;
import ru.alrevik.client.ws.response.OrderDataResponse;
import ru.alrevik.client.ws.response.OrderPayFromBalanceResponse;
import ru.alrevik.client.ws.response.OrderPayLinkResponse;
import ru.alrevik.client.ws.response.UserBalanceResponse;

/**
 * Фрагмент для страницы списка заказов
 */
public class OrderPageFragment extends BaseFragment
{
  private static final String TAG = "OrderPageFragment";
  /**
   * Formatter for dates shown on the page; here it is used only from UI-thread code, while the
   * loader builds its own instance.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
  /**
   * Argument keys read by loadData: ARG_INDEX is this page's zero-based position and ARG_COUNT the
   * number of pages; the two dates must be dd.MM.yyyy strings, because the loader parses them with
   * that pattern.
   */
  public static final String ARG_INDEX = "arg_index";
  public static final String ARG_COUNT = "arg_count";
  public static final String ARG_START_DATE = "arg_start_date";
  public static final String ARG_END_DATE = "arg_end_date";

  /**
   * The only id OrderCallback.onCreateLoader builds a loader for; loaderId keeps the id returned
   * by initLoader so onLoadFinished can destroy that loader.
   */
  public static final int LOADER_ID_ORDER = 1;
  private int loaderId;

  /**
   * Zero-based position of the shown order; it is the cache slot, the loader offset and the basis
   * for showing the arrows.
   */
  private int mIndex;
  private int mCount;
  private String mStartDate;
  private String mEndDate;

  @Bind(R.id.llPageContent) LinearLayout llPageContent;
  @Bind(R.id.llForm) LinearLayout llForm;
  @Bind(R.id.flProgress) FrameLayout flProgress;
  @Bind(R.id.llOrderedItems) LinearLayout llOrderedItems;

  @Bind(R.id.ivPageBack) ImageView ivPageBack;
  @Bind(R.id.ivPageNext) ImageView ivPageNext;
  @Bind(R.id.tvTitle) TextView tvTitle;
  @Bind(R.id.tvStatus) TextView tvStatus;
  @Bind(R.id.tvTotal) TextView tvTotal;
  @Bind(R.id.tvDebt) TextView tvDebt;
  @Bind(R.id.tvPaid) TextView tvPaid;
  @Bind(R.id.tvManager) TextView tvManager;
  @Bind(R.id.llItems) LinearLayout llItems;
  @Bind(R.id.tvPossiblyDeliveryDate) TextView tvPossiblyDeliveryDate;
  @Bind(R.id.tvMaxDeliveryDate) TextView tvMaxDeliveryDate;
  @Bind(R.id.llPayment) LinearLayout llPayment;
  @Bind(R.id.btPay) Button btPay;
  @Bind(R.id.btPayBalance) Button btPayBalance;
  @Bind(R.id.flDebt) FrameLayout flDebt;
  @Bind(R.id.smProgress) ProgressBar smProgress;
  @Bind(R.id.tvIssuePoint) TextView tvIssuePoint;
  @Bind(R.id.orderScroll) ScrollView orderScroll;

  /**
   * Sum sent by the Pay button; it is set to the order's debt only while binding an order whose
   * debt is positive.
   */
  private float paymentSumm;
  private Activity mParentActivity;

  /**
   * Balance fetched by GetUserPaymentsAsync, written on its background thread and read in its
   * onPostExecute.
   */
  private int mCurrentBalance;

  /**
   * Binds a successful, non-empty response using only its first item; a null, failed or empty
   * response shows a "no orders" dialog instead, whose button leaves the page.
   */
  private void loadDataFromResponse(OrderDataResponse response)
  {
    if (response != null && response.isSuccess() && response.getItems().size() > 0)
    {
      llForm.setVisibility(View.VISIBLE);
      flProgress.setVisibility(View.GONE);

      OrderDataItem item = response.getItems().get(0);

      // The issue-point line appears only for departments that have issue points. The address
      // comes from the stored issue point matching the order's point id, or from the department
      // when no point is found; a lookup exception is reported to ACRA and falls through to the
      // department address.
      tvIssuePoint.setVisibility(App.isDepartmentHasIssuePoints() ? View.VISIBLE : View.GONE);
      if (App.isDepartmentHasIssuePoints())
      {
        IssuePoint point = null;
        Department department = null;
        try
        {
          IssuePointDao issuePointDao = OrmHelper.getInstance().getIssuePointDao();
          DepartmentDao departmentDao = OrmHelper.getInstance().getDepartmentDao();

          point = issuePointDao.getIssuePoint(item.getIssuePointId(), App.getDepartmentId());
          department = departmentDao.getDepartmentById(App.getDepartmentId());
        }
        catch (Exception e)
        {
          ACRA.getErrorReporter().handleException(e);
        }

        tvIssuePoint.setText(point != null ? String.format("Пункт выдачи: %s", point.getAddress()) :
          String.format("Пункт выдачи: %s", department.getAddress()));
      }

      // Saved for the pay buttons, which run later and read the order id from this field.
      mOrderId = item.getId();

      // Status 1 gets a fixed page background and title color; every other status restores the
      // transparent background and black title, so a reload with a changed status does not keep
      // the old look.
      if (item.getStatusCode() == 1)
      {
        llPageContent.setBackgroundColor(Color.parseColor("#FFD7D7D7"));
        tvTitle.setTextColor(Color.parseColor("#FF333333"));
      }
      else
      {
        llPageContent.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvTitle.setTextColor(getResources().getColor(R.color.black));
      }

      // Заголовок

      tvTitle.setText("№ " + item.getId() + " от " + DATE_FORMAT.format(item.getOrderDate()));

      // Показываем стрелки
      if (mIndex > 0)
      {
        ivPageBack.setVisibility(View.VISIBLE);
      }
      else
      {
        ivPageBack.setVisibility(View.GONE);
      }

      // With mCount 5, index 4 fails 4 < 4 and hides the next arrow, while index 0 fails the check
      // above and hides the back arrow.
      if (mIndex < (mCount - 1))
      {
        ivPageNext.setVisibility(View.VISIBLE);
      }
      else
      {
        ivPageNext.setVisibility(View.GONE);
      }

      // Статусы

      if (item.getStatusCode() <= 2)
      {
        tvStatus.setTextColor(Color.RED);
      }
      if (item.getStatusCode() >= 6 || item.getStatusCode() == 4)
      {
        tvStatus.setTextColor(getResources().getColor(R.color.dark_green));
      }
      // The three checks run in order and later ones win: status 4 matches the green check and
      // then this one, so it ends dark blue. Every int falls in at least one range, so the status
      // color is always set.
      if (item.getStatusCode() >= 3 && item.getStatusCode() <= 5)
      {
        tvStatus.setTextColor(getResources().getColor(R.color.dark_blue));
      }

      tvStatus.setText(item.getStatusName());

      // Сумма заказа

      tvTotal.setText(
          "Итого: " + CurrencyHelper.getPriceFormat().format(item.getOrderAmount()));

      // Долг

      double debt = item.getOrderAmount() - item.getPaidAmount();
      // Overpayment is clamped: amount 1000 with 1200 paid gives -200, shown and passed on as 0.
      if (debt < 0) debt = 0;

      tvDebt.setText("Долг: " + CurrencyHelper.getPriceFormat().format(debt));

      // post defers fullScroll until after the pending layout, so the scroll to the bottom uses
      // the current content height.
      tvDebt.setOnClickListener(v -> orderScroll.post(() -> orderScroll.fullScroll(ScrollView.FOCUS_DOWN)));

      if (debt > 0)
      {
        tvDebt.setTextColor(getResources().getColor(R.color.red));
        paymentSumm = (float)debt;
      }

      // Payment controls appear only when something is owed and the status is neither 1 nor 8.
      if (debt > 0 && item.getStatusCode() != 1 && item.getStatusCode() != 8)
        llPayment.setVisibility(View.VISIBLE);
      else
        llPayment.setVisibility(View.GONE);

      // Оплачено

      tvPaid.setText("Оплачено: " + CurrencyHelper.getPriceFormat().format(item.getPaidAmount()));

      // Скрываем блок с долгом, если заказ не оформлен
      if (item.getStatusCode() == 1)
        flDebt.setVisibility(View.GONE);
      else
        flDebt.setVisibility(View.VISIBLE);

      // Менеджер

      tvManager.setText("Менеджер: " + item.getManagerName());

      // Вероятный срок поставки

      if (item.getPossiblyDeliveryDate() != null)
      {
        tvPossiblyDeliveryDate.setVisibility(View.VISIBLE);
        tvPossiblyDeliveryDate.setText(
            "Вероятный срок поставки: " + DATE_FORMAT.format(item.getPossiblyDeliveryDate()));
      }
      else
      {
        tvPossiblyDeliveryDate.setVisibility(View.GONE);
      }

      // Максимальный срок поставки

      if (item.getMaxDeliveryDate() != null)
      {
        tvMaxDeliveryDate.setVisibility(View.VISIBLE);
        tvMaxDeliveryDate.setText("Максимальный срок поставки: " + DATE_FORMAT.format(item.getMaxDeliveryDate()));
      }
      else
      {
        tvMaxDeliveryDate.setVisibility(View.GONE);
      }

      // Заказанные позиции

      if (item.getProducts().size() > 0)
      {
        // Rows are rebuilt on every bind; removeAllViews drops the rows of an earlier load before
        // the new ones are added.
        llOrderedItems.setVisibility(View.VISIBLE);
        llItems.removeAllViews();

        LayoutInflater inflater = mParentActivity.getLayoutInflater();
        for (int i = 0; i < item.getProducts().size(); i++)
        {
          OrderDataItemProduct product = item.getProducts().get(i);

          // Inflated without a parent; the row's width and height come from the LayoutParams
          // passed to addView below.
          View view = inflater.inflate(R.layout.list_item_order_product, null);

          TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
          TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
          TextView tvName = (TextView) view.findViewById(R.id.tvName);
          TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
          FrameLayout flStatus = (FrameLayout) view.findViewById(R.id.flStatus);

          tvPrice.setText(
              CurrencyHelper.getPriceFormat().format(product.getPrice()) + "/1шт.");
          // Both counts go through %d, so their getters must return integer types or format
          // throws.
          tvCount.setText(String
              .format("%d на складе/%d выдано", product.getWaitForDeliveryCount(),
                  product.getDeliveredCount()));
          tvName.setText(
              Html.fromHtml("<b>" + product.getName() + "</b> <br> в количестве " + product.getCount() + " шт."));

          // Product status 7 hides the status badge; any other code shows the product's status
          // name.
          if (product.getStatusCode() == 7)
          {
            flStatus.setVisibility(View.GONE);
          }
          else
          {
            flStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(product.getStatusName());
          }

          // Установка на клик тег рандомных товаров иначе на копирование
          view.setTag(product.getCode());
          // Every row is tagged with its product code, but the copy-on-click listener is attached
          // only when the name has no "****"; a tap then shows a toast, vibrates and copies the
          // code to the clipboard.
          if (!product.getName().contains("****"))
          {
            view.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                // The code is read back from the clicked view's tag, so the listener does not
                // capture the product object.
                String productCode = (String) v.getTag();
                Toast.makeText(App.getContext(), "Каталожный код \"" + productCode + "\" скопирован",
                               Toast.LENGTH_SHORT).show();
                App.vibrate(50);
                App.copyToClipboard(productCode);
              }
            });
          }
          llItems.addView(view,
                          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT));

          // Dividers go only between rows: three products give three rows and two dividers. The
          // height is 1dp converted to pixels and truncated to int, e.g. 2 px at density 2.0 and 1
          // px at density 1.5.
          if (i < item.getProducts().size() - 1)
          {
            View v = new View(mParentActivity);
            v.setBackgroundColor(getResources().getColor(R.color.divider));
            llItems.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                             (int) TypedValue.applyDimension(
                                                                 TypedValue.COMPLEX_UNIT_DIP, 1,
                                                                 mParentActivity.getResources()
                                                                     .getDisplayMetrics())));
          }
        }
      }
      else
      {
        llOrderedItems.setVisibility(View.GONE);
      }

      // Starts the balance lookup with the clamped debt, which decides the label of the
      // pay-from-balance button.
      new GetUserPaymentsAsync(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), debt).execute();
    }
    else
    {
      // Orientation stays locked while the dialog is shown and is unlocked in the dismiss
      // listener, which runs however the dialog closes.
      App.lockScreenOrientation(mParentActivity);
      new AlertDialog.Builder(new ContextThemeWrapper(mParentActivity, R.style.AppTheme_Dialog)).setMessage("Заказы отсутствуют")
          .setPositiveButton("Закрыть", new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              mParentActivity.onBackPressed();
            }
          }).setOnDismissListener(new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
          App.unlockScreenOrientation(mParentActivity);
        }
      }).create().show();
    }
  }

  /**
   * Fetches the user's balance and adjusts the pay-from-balance button: it is shown when the
   * balance is above 1, and when the balance is below the debt its label names the payable amount,
   * e.g. balance 300 and debt 500 give "С баланса можно оплатить 300". Otherwise the label keeps
   * the text it already has.
   */
  private class GetUserPaymentsAsync extends AsyncTask<Void, Void, Void>
  {
    private long userId;
    private String userPassword;
    private double orderDebt;

    public GetUserPaymentsAsync(long userId, String userPassword, double orderDebt)
    {
      this.userId = userId;
      this.userPassword = userPassword;
      this.orderDebt = orderDebt;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
      WebServiceManager mgr = new WebServiceManager(App.getContext(), App.getDepartmentId());
      UserBalanceResponse response = mgr.GetUserBalance(this.userId, this.userPassword);
      mCurrentBalance = response.getCurrentBalance();
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
      btPayBalance.setVisibility(mCurrentBalance > 1 ? View.VISIBLE : View.GONE);
      if (mCurrentBalance < this.orderDebt) btPayBalance.setText(String.format("С баланса можно оплатить %d", mCurrentBalance));
    }
  }

  /**
   * Pays the order from the user's balance. The button is disabled with a progress label for the
   * length of the request so it cannot be tapped again; afterwards it is restored, the page
   * reloads and a failed payment is shown in a dialog.
   */
  private class OrderPayFromBalanceAsync extends AsyncTask<Void, Void, Void>
  {
    private long userId;
    private String userPassword;
    private int orderId;

    private OrderPayFromBalanceResponse response;

    public OrderPayFromBalanceAsync(long userId, String userPassword, int orderId)
    {
      this.userId = userId;
      this.userPassword = userPassword;
      this.orderId = orderId;
    }

    @Override
    protected void onPreExecute()
    {
      btPayBalance.setEnabled(false);
      btPayBalance.setText("Идет процесс оплаты...");
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
      WebServiceManager mgr = new WebServiceManager(App.getContext(), App.getDepartmentId());
      response = mgr.OrderPayFromBalance(this.userId, this.userPassword, this.orderId);
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
      btPayBalance.setEnabled(true);
      btPayBalance.setText("Оплатить с баланса");

      // Очищаем закэшированные заказы, чтоб обновить данные на текущей странице

      App.getOrderCacheManager().getOrders().clear();
      // Clearing the cache first makes loadData miss it and fetch this order again through the
      // loader, so the page shows the amounts after payment.
      loadData();

      // Если ошибка - показываем

      if (!response.isSuccess())
      {
        AlertDialog.Builder builder =
            new AlertDialog.Builder(
                new ContextThemeWrapper(getContext(), R.style.AppTheme_Dialog));

        builder.setMessage(response.getError()).setNegativeButton("Ок", null);
        builder.show();
      }
    }
  }

  /**
   * Public no-argument constructor, which Android needs to recreate the fragment; all page data
   * arrives through arguments.
   */
  public OrderPageFragment()
  {

  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
    // Only mIndex is saved here; the rest of the page state is rebuilt by loadData from arguments
    // and the cache.
    savedInstanceState.putInt("mIndex", mIndex);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null)
    {
      mIndex = savedInstanceState.getInt("mIndex", 0);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated with a null parent, so the root's layout attributes are not resolved against
    // container; the views are bound later in initControls.
    return inflater.inflate(R.layout.page_order, null);
  }

  @Override
  protected void initControls(View view)
  {
    // Binding comes first because every listener below and the later load read these fields.
    ButterKnife.bind(this, view);

    mParentActivity = getActivity();

    // Навигация: Предыдущий заказ
    ivPageBack.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The activity must implement Navigation, or the cast throws; a null activity skips the
        // move. navigate receives the target index before mIndex is changed.
        Navigation navigation = (Navigation) mParentActivity;
        if (navigation != null)
        {
          navigation.navigate(mIndex - 1);
          mIndex--;
        }
      }
    });

    // Навигация: Следующий заказ
    ivPageNext.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Navigation navigation = (Navigation) mParentActivity;
        if (navigation != null)
        {
          navigation.navigate(mIndex + 1);
          mIndex++;
        }
      }
    });

    // Кнока "Оплатить"


    btPay.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Sends the current order id, paymentSumm from the last bind and payment system id 6.
        new GetOrderPayLinkAsync(mOrderId, paymentSumm, 6).execute();
      }
    });

    // Кнока "Оплатить" с баланса
    btPayBalance.setOnClickListener(v -> new OrderPayFromBalanceAsync(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), mOrderId).execute());

    // Started on each initControls call; it hides the Pay button when the department has no
    // connected merchants.
    new CanShowPayButton().execute();
  }

  /**
   * Asks the web service whether the department has connected merchants. The WebServiceManager
   * field is built when the task is created, on the calling thread, and only the request runs in
   * the background. When there are none, btPay is hidden and its listener removed; the null check
   * covers btPay being null.
   */
  private class CanShowPayButton extends AsyncTask<Void, Void, Void>
  {
    WebServiceManager wsm = new WebServiceManager(App.getContext(), App.getDepartmentId());
    boolean mHasMerchants;

    public CanShowPayButton()
    {
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Void doInBackground (Void... params)
    {
      mHasMerchants = wsm.getDepartmentFull(App.getDepartmentId()).isHasConnectedMerchants();
      return null;
    }

    @Override
    protected void onPostExecute (Void ignored)
    {
      if (!mHasMerchants)
      {
        if (btPay != null)
        {
          btPay.setVisibility(View.GONE);
          btPay.setOnClickListener(null);
        }
      }
    }
  }

  /**
   * Requests a payment link for an order and sum, showing smProgress meanwhile. A logged-in user
   * sends id and password with the request; otherwise the overload without credentials is used.
   */
  private class GetOrderPayLinkAsync extends AsyncTask<Void, Void, OrderPayLinkResponse>
  {
    int mOrderId;
    float mSumm;
    int mPaymentSystem;

    public GetOrderPayLinkAsync(int id, float summ, int paymentSystem)
    {
      mOrderId = id;
      mSumm = summ;
      mPaymentSystem = paymentSystem;
    }

    @Override
    protected void onPreExecute()
    {
      smProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected OrderPayLinkResponse doInBackground(Void... params)
    {
      WebServiceManager manager = new WebServiceManager(App.getContext(), App.getDepartmentId());
      if(App.getLoggedUser() != null)
      {
        return manager.GetOrderPayLink(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), mOrderId, mSumm, mPaymentSystem);
      }
      else
      {
        return manager.GetOrderPayLink(mOrderId, mSumm, mPaymentSystem);
      }
    }

    @Override
    protected void onPostExecute(OrderPayLinkResponse response)
    {
      // A fragment no longer attached has no activity to use, so the result is dropped and the
      // progress bar is left as is.
      if (getActivity() == null) return;

      smProgress.setVisibility(View.GONE);
      boolean success = response.isSuccess();

      String message = "";
      // Three outcomes: a successful response with a link opens it in a Chrome custom tab; one
      // without a link, or a link that fails to open, gives a generic short toast; an unsuccessful
      // response shows its error text, or the generic text when that is empty, as a long toast.
      if(success)
      {
        message = response.getPaymentLink();
        if(message != null)
        {
          try
          {
            App.openInChromeCustomTab(getContext(), message);
          }
          catch (Exception e)
          {
            ACRA.getErrorReporter().handleException(e);
            message = "Прозошла ошибка при выполнении запроса. Повторите попытку позже";
            Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
          }
        }
        else
        {
          message = "Прозошла ошибка при выполнении запроса. Повторите попытку позже";
          Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        if (!response.getError().isEmpty()) message = response.getError();
        else message = "Прозошла ошибка при выполнении запроса. Повторите попытку позже";
        Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Id of the order last bound by loadDataFromResponse; 0 until the first bind.
   */
  private int mOrderId;

  /**
   * Shows the progress frame and hides the form, then binds from the cache when slot mIndex holds
   * a response and otherwise starts the loader. With null arguments the progress frame stays
   * showing.
   */
  @Override
  protected void loadData()
  {
    llForm.setVisibility(View.GONE);
    llOrderedItems.setVisibility(View.GONE);
    flProgress.setVisibility(View.VISIBLE);

    Bundle data = getArguments();
    if (data != null)
    {
      mIndex = data.getInt(ARG_INDEX, 0);
      mCount = data.getInt(ARG_COUNT, 0);
      mStartDate = data.getString(ARG_START_DATE);
      mEndDate = data.getString(ARG_END_DATE);

      // Пытаемся загрузить из кэша
      if (mIndex < App.getOrderCacheManager().getOrders().size()
          && App.getOrderCacheManager().getOrders().get(mIndex) != null)
      {
        loadDataFromResponse(App.getOrderCacheManager().getOrders().get(mIndex));
      }

      // Устанавливаем loader
      else
      {
        // The loader receives the page index as its offset together with the same date strings.
        Bundle args = new Bundle();
        args.putInt(OrderAsyncLoader.ARG_OFFSET, mIndex);
        args.putString(OrderAsyncLoader.ARG_START_DATE, mStartDate);
        args.putString(OrderAsyncLoader.ARG_END_DATE, mEndDate);

        // initLoader reuses a loader already registered under this id instead of creating one.
        Loader<OrderDataResponse> loader =
            getLoaderManager().initLoader(LOADER_ID_ORDER, args, new OrderCallback());
        loaderId = loader.getId();
      }
    }
  }

  /**
   * Static, so it holds no fragment reference, and it keeps only the application context. It calls
   * getOrdersByPeriod with the user's credentials, the parsed dates, mOffset and 1; any exception,
   * including an unparsable date, is logged and yields null, which loadDataFromResponse treats as
   * no orders.
   */
  private static class OrderAsyncLoader extends AsyncTaskLoader<OrderDataResponse>
  {
    public static final String ARG_OFFSET = "arg_offset";
    public static final String ARG_START_DATE = "arg_start_date";
    public static final String ARG_END_DATE = "arg_end_date";

    private Context mContext;
    private int mOffset;
    private String mStartDate;
    private String mEndDate;

    public OrderAsyncLoader(Context context, Bundle args)
    {
      super(context);
      mContext = context.getApplicationContext();

      // Парсим аргументы
      if (args != null)
      {
        mOffset = args.getInt(ARG_OFFSET, 0);
        mStartDate = args.getString(ARG_START_DATE);
        mEndDate = args.getString(ARG_END_DATE);
      }
    }

    @Override
    public OrderDataResponse loadInBackground()
    {
      WebServiceManager manager = new WebServiceManager(mContext, App.getDepartmentId());

      OrderDataResponse result = null;

      try
      {
        // A local formatter keeps this background thread off the shared DATE_FORMAT, since
        // SimpleDateFormat instances are not thread-safe.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date startDate = dateFormat.parse(mStartDate);
        Date endDate = dateFormat.parse(mEndDate);

        result =
            manager.getOrdersByPeriod(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), startDate, endDate, mOffset, 1);
      }
      catch (Exception e)
      {
        Log.e(TAG, "Ошибка получения заказа для списка заказов", e);
      }

      return result;
    }

    @Override
    protected void onStartLoading()
    {
      // No result is kept between loads, so every start begins a new background request.
      forceLoad();
    }
  }

  private class OrderCallback implements LoaderManager.LoaderCallbacks<OrderDataResponse>
  {

    @Override
    public Loader<OrderDataResponse> onCreateLoader(int id, Bundle args)
    {
      Loader<OrderDataResponse> loader = null;

      // Any other id yields null.
      if (id == LOADER_ID_ORDER)
      {
        loader = new OrderAsyncLoader(mParentActivity, args);
      }

      return loader;
    }

    /**
     * Nothing to release: the response is kept only in the order cache and the views.
     */
    @Override
    public void onLoaderReset(Loader<OrderDataResponse> loader)
    {

    }

    /**
     * Puts the response in the cache at the page's index unless an entry with the same first
     * order id is already there. Then it frees the loader and binds the data. Any error ends in
     * a toast.
     */
    @Override
    public void onLoadFinished(Loader<OrderDataResponse> loader, OrderDataResponse response)
    {
      try
      {
        // Кэшируем данные
        boolean cacheContains = false;

        OrderCacheManager cacheManager = App.getOrderCacheManager();
        if (cacheManager != null && App.getOrderCacheManager().getOrders() != null
            && !App.getOrderCacheManager().getOrders().isEmpty())
        {
          for (OrderDataResponse item : App.getOrderCacheManager().getOrders())
          {
            // Entries are compared by the id of their first item; null slots, null item lists and
            // empty lists are skipped. A cached response whose first id is 42 keeps a new response
            // with first id 42 from being stored again.
            if (item != null && item.getItems() != null && response != null && !response.getItems().isEmpty()
                && !item.getItems().isEmpty())
            {
              try
              {
                if (item.getItems().get(0).getId() == response.getItems().get(0).getId())
                {
                  cacheContains = true;
                  break;
                }
              }
              catch (Exception ex)
              {
                ACRA.getErrorReporter().handleException(ex);
              }
            }
          }
        }

        // Stored at the page's index, which loadData reads it by; pages not loaded yet stay null
        if (!cacheContains)
        {
          // With cache size 2 and mIndex 4, three nulls are appended so that set(4, ...) has a
          // slot to write.
          while (App.getOrderCacheManager().getOrders().size() <= mIndex)
            App.getOrderCacheManager().getOrders().add(null);
          App.getOrderCacheManager().getOrders().set(mIndex, response);
        }

        // Destroying the finished loader makes the next initLoader for this id create a new loader
        // and request again, instead of handing back this result.
        getLoaderManager().destroyLoader(loaderId);

        loadDataFromResponse(response);
      }
      catch (Exception s)
      {
        Toast.makeText(getContext(), "При загрузке данных произошла ошибка", Toast.LENGTH_LONG).show();
      }
    }
  }
}
