/*
 * Keeps a local copy of the shopping cart and mirrors each change to a remote tray service through
 * WebServiceManager. When App has a logged user, each remote call names the tray by that user's id
 * and password. Otherwise it uses the guid stored in shared preferences under "TrayGUID", and most
 * successful calls write the guid the service returns back to that key. The item list mItems, the
 * archive threshold and the last service message are state shared by all methods. getItemCount and
 * getTotalAmount read the threshold through App.getShoppingCartManager(), not this instance, so
 * they depend on a reload or add having set it there.
 */
package ru.alrevik.client.dal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.helper.SharedPrefsHelper;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.TrayItemsResponse;

public class ShoppingCartManager {

    /**
     * Replaced as a whole on each reload with the service's list; several readers guard against it
     * being null, and getItemCount swaps in an empty list.
     */
    private List<ShoppingCartItem> mItems = new ArrayList<>();
    private DateChanged dataChangeListener;
    /**
     * Day threshold from the service: an item whose days since adding reach this value counts as
     * archived unless it hides its article.
     */
    private int daysToAchived;

    public int getDaysToAchived() {
        return daysToAchived;
    }

    private void setDaysToAchived(int daysToAchived) {
        this.daysToAchived = daysToAchived;
    }

    /**
     * Opaque string taken from the last successful reload and passed through unchanged.
     */
    private String specialItemsData;

    public String getSpecialItemsData() {
        return specialItemsData;
    }

    public void setSpecialItemsData(String specialItemsData) {
        this.specialItemsData = specialItemsData;
    }

    private String message;

    public String getMessage() {
        // Returns "" when no message was set and swaps the one known error code for a fixed
        // Russian text; any other message or code passes through as is.
        if (message == null)
            return "";
        switch (message) {
            case "ERR_MAXQUANTOVERFLOWED":
                return "Максимальный остаток товара прывешает количество товара в корзине, в связи с чем, невозможно добавить товар еще раз или увеличить его количество.";
            default:
                return this.message;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reloads the cart from the service; false when the service answered with a failure, in which
     * case the local list and the stored guid stay as they were.
     */
    public boolean UpdateItemsList() {
        TrayItemsResponse response = new TrayItemsResponse();

        String trayGuid = SharedPrefsHelper.Read("TrayGUID");

        WebServiceManager mSaljerService = new WebServiceManager(App.getContext(), App.getDepartmentId());

        // A guest with no stored guid has no tray to ask for, so the call reports success and
        // leaves the local list untouched.
        if (App.getLoggedUser() == null && trayGuid.isEmpty())
            return true;

        if (App.getLoggedUser() != null)//данные на сторне сервиса по user_id > tray_guid
            response = mSaljerService.GetTrayItemsByUserId(App.getLoggedUser().getId(), App.getLoggedUser().getPassword());

        // For a logged user, the guid lookup is a fallback that runs only after a failed lookup by
        // user id.
        if (!trayGuid.isEmpty() && !response.isSuccess())
            response = mSaljerService.GetTrayItemsByGuid(trayGuid); //данные на сторне сервиса по tray_guid

        if (!response.isSuccess())
            return false;
        mItems = response.getItems();

        // The guid the service returns replaces the stored one, so later guest calls address the
        // same tray.
        SharedPrefsHelper.Write("TrayGUID", response.getGuid());
        setDaysToAchived(response.getDaysToArchived());
        setSpecialItemsData(response.getSpecialItemsData());
        return true;
    }

    public int getItemCount() {
        if (mItems == null)
            mItems = new ArrayList<>();

        // Sums unit counts, not lines. An item added today (zero days) always counts, even when it
        // is not selected for the order. Any other item counts only when it is selected and either
        // hides its article or is younger than the threshold. Example with threshold 30: {0 days,
        // count 2, not selected}, {10 days, count 3, selected} and {40 days, count 1, selected,
        // not hidden} give 2 + 3 = 5.
        int count = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getDaysLeftFromItemAdding() == 0) {
                count += mItems.get(i).getCount();
            } else {
                boolean nonarchived = mItems.get(i).isHideArticle() || mItems.get(i).getDaysLeftFromItemAdding() < App.getShoppingCartManager().getDaysToAchived();
                if (mItems.get(i).isInOrder() && nonarchived) {
                    count += mItems.get(i).getCount();
                }
            }
        }
        return count;
    }

    public boolean hasItems() {
        return mItems != null && !mItems.isEmpty();
    }

    /**
     * True only when the selected items include both a special and a common one; unselected items
     * are ignored.
     */
    public boolean hasMixedSpecialItems() {
        if (mItems == null || mItems.size() < 1)
            return false;

        boolean hasSpecial = false;
        boolean hasCommon = false;

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isInOrder()) {
                if (mItems.get(i).isSpecial()) {
                    hasSpecial = true;
                } else {
                    hasCommon = true;
                }
            }
        }
        return hasSpecial && hasCommon;
    }

    public List<ShoppingCartItem> getItems(boolean update) {
        // A failed reload is thrown, so the cart screen reports it.
        if (update && !UpdateItemsList())
            throw new IllegalStateException("The cart could not be loaded");
        // Callers get a read-only view, so changes must go through the methods below that also
        // update the service.
        if (mItems == null)
            return Collections.emptyList();
        return Collections.unmodifiableList(mItems);
    }

    /**
     * Hashes are compared case-insensitively and the first hit is returned; null comes back when
     * nothing matches or when any exception is raised, such as from a null list, item or hash.
     */
    public ShoppingCartItem getItemByHash(String itemHash) {
        try {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getItemHash().equalsIgnoreCase(itemHash)) {
                    return mItems.get(i);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public void addItem(ShoppingCartItem item) {
        TrayItemsResponse response = new TrayItemsResponse();;

        // An empty stored guid is sent as null to the guest add call.
        String trayGuid = SharedPrefsHelper.Read("TrayGUID").isEmpty() ? null : SharedPrefsHelper.Read("TrayGUID");

        WebServiceManager mSaljerService = new WebServiceManager(App.getContext(), App.getDepartmentId());

        if (App.getLoggedUser() != null)//данные на сторне сервиса по user_id > tray_guid

            response = mSaljerService.AddItemToTrayByUserId(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), item);
        else
            response = mSaljerService.AddItemToTrayByGuid(trayGuid, item);

        // The passed item is appended locally only after the service accepts it.
        if (response.isSuccess()) {
            SharedPrefsHelper.Write("TrayGUID", response.getGuid());
            setDaysToAchived(response.getDaysToArchived());
            this.mItems.add(item);
        }
        // Error text takes precedence over the informational message, so getMessage shows the
        // failure reason when there is one.
        setMessage(response.getError().isEmpty() ? response.getMessage() : response.getError());
    }

    public boolean removeItemByHash(String itemHash) {
        TrayItemsResponse response = new TrayItemsResponse();;

        String trayGuid = SharedPrefsHelper.Read("TrayGUID");

        WebServiceManager mSaljerService = new WebServiceManager(App.getContext(), App.getDepartmentId());
        // Each entry whose hash matches case-insensitively gets its own service call. The result
        // is that of the last call made; when nothing matches, it is the success flag of the
        // freshly constructed response.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) != null &&
                    mItems.get(i).getItemHash().equalsIgnoreCase(itemHash)) {
                if (App.getLoggedUser() != null) //данные на сторне сервиса по user_id > tray_guid
                    response = mSaljerService.RemoveTrayItemByUserId(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), mItems.get(i).getItemHash());
                else
                    response = mSaljerService.RemoveTrayItemByTrayGuid(trayGuid, mItems.get(i).getItemHash()); //данные на сторне сервиса по tray_guid

                if (response.isSuccess()) {
                    SharedPrefsHelper.Write("TrayGUID", response.getGuid());
                    this.mItems.remove(mItems.get(i));
                }
                setMessage(response.getError().isEmpty() ? response.getMessage() : response.getError());
            }
        }
        return response.isSuccess();
    }

    public void replaceItem(ShoppingCartItem newItem, String oldItemHash) {
        TrayItemsResponse response = new TrayItemsResponse();;
        String trayGuid = SharedPrefsHelper.Read("TrayGUID");
        WebServiceManager mSaljerService = new WebServiceManager(App.getContext(), App.getDepartmentId());
        // Null arguments return before any service call or list change.
        if (newItem == null || oldItemHash == null)
            return;
        for (int i = 0; i < mItems.size(); i++) {
            try {
                if (mItems.get(i) != null && mItems.get(i).getItemHash() != null)
                    if (mItems.get(i).getItemHash().equalsIgnoreCase(oldItemHash)) {
                        if (App.getLoggedUser() != null) { //данные на сторне сервиса по user_id > tray_guid
                            response = mSaljerService.ReplaceTrayItemByUserId(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), mItems.get(i).getItemHash(), newItem);
                        } else {
                            response = mSaljerService.ReplaceTrayItemByTrayGuid(trayGuid, mItems.get(i).getItemHash(), newItem); //данные на сторне сервиса по tray_guid
                        }
                        if (response.isSuccess()) {
                            SharedPrefsHelper.Write("TrayGUID", response.getGuid());
                            // Only the old entry leaves the local list; newItem is not inserted
                            // here, so the replacement appears locally after a reload.
                            this.mItems.remove(mItems.get(i));
                        }
                        setMessage(response.getError().isEmpty() ? response.getMessage() : response.getError());
                    }
            } catch (NullPointerException ex) {
                ACRA.getErrorReporter().handleException(ex);

            }
        }
    }

    public double getTotalAmount() {
        if (mItems == null)
            return 0;
        double sum = 0;
        for (ShoppingCartItem item : mItems) {
            // Uses the same archive rule as getItemCount, but items added today get no exemption:
            // every item is summed only when selected and not archived. Example: count 3 at price
            // 150.5, selected, 10 days old with threshold 30, adds 451.5.
            boolean archived = !item.isHideArticle() && item.getDaysLeftFromItemAdding() >= App.getShoppingCartManager().getDaysToAchived();
            if (item.isInOrder() && !archived) {
                sum += item.getCount() * item.getPrice();
            }
        }
        return sum;
    }

    public boolean SetItemCount(ShoppingCartItem item, int count) {
        TrayItemsResponse response = new TrayItemsResponse();
        String trayGuid = SharedPrefsHelper.Read("TrayGUID");
        WebServiceManager mSaljerService = new WebServiceManager(App.getContext(), App.getDepartmentId());
        if (item == null)
            return false;
        if (App.getLoggedUser() != null) //данные на сторне сервиса по user_id > tray_guid
            response = mSaljerService.SetTrayItemCountByUserId(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), item.getItemHash(), count);
        else
            response = mSaljerService.SetTrayItemCountByTrayGuid(trayGuid, item.getItemHash(), count);  //данные на сторне сервиса по tray_guid
        if (response == null) return false;

        if (response.isSuccess()) {
            SharedPrefsHelper.Write("TrayGUID", response.getGuid());
            // The new count is written onto the passed object only after the service accepts it.
            // That object then takes the place of every list entry with an equal hash, compared
            // case-sensitively here.
            item.setCount(count);
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i) != null)
                    if (mItems.get(i).getItemHash().equals(item.getItemHash()))
                        mItems.set(i, item);
            }
        }
        setMessage(response.getError().isEmpty() ? response.getMessage() : response.getError());
        return response.isSuccess();

    }

    public boolean SetIsItemInOrder(String itemHash, boolean isInOrder) {
        TrayItemsResponse response = new TrayItemsResponse();
        String trayGuid = SharedPrefsHelper.Read("TrayGUID");
        WebServiceManager mSaljerService = new WebServiceManager(App.getContext(), App.getDepartmentId());
        // After flipping the matching item's flag, the call sends the hash of every selected item,
        // not just the changed one.
        List<String> hashes = new ArrayList<>();
        if (itemHash == null)
            return false;
        for (ShoppingCartItem item : mItems) {
            if (item != null && item.getItemHash() != null) {
                if (item.getItemHash().equalsIgnoreCase(itemHash)) {
                    // The local flag is changed before the service call and stays changed even if
                    // that call fails.
                    item.setInOrder(isInOrder);
                }
                if (item.isInOrder()) {
                    hashes.add(item.getItemHash());
                }
            } else ACRA.getErrorReporter().handleException(new Exception(mItems.toString()));
        }
        if (App.getLoggedUser() != null)//данные на сторне сервиса по user_id > tray_guid
            response = mSaljerService.SetSelectedTrayItemsByUserId(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), hashes);
        else
            response = mSaljerService.SetSelectedTrayItemsByTrayGuid(trayGuid, hashes); //данные на сторне сервиса по tray_guid
        if (response.isSuccess()) {
            SharedPrefsHelper.Write("TrayGUID", response.getGuid());
        }
        setMessage(response.getError().isEmpty() ? response.getMessage() : response.getError());
        return response.isSuccess();
    }

    public String HasSameAcrhiveItem(String newItemHash, String itemCode) {
        // Returns the hash of the first item whose code matches case-insensitively and whose age
        // has reached the archive threshold, or "" when there is none.
        for (ShoppingCartItem item : mItems) {
            if (item != null && item.getItemHash() != null)
                if (item.getCode().equalsIgnoreCase(itemCode) && item.getDaysLeftFromItemAdding() >= App.getShoppingCartManager().getDaysToAchived()) {
                    return item.getItemHash();
                }
        }
        return "";
    }

    public void clear(boolean justFromCache) {
        // With justFromCache only the local list is emptied and the service tray is kept.
        // Otherwise the tray is cleared remotely; on success, the stored guid and the local list
        // are both dropped.
        if (justFromCache) {
            mItems.clear();
            return;
        }
        TrayItemsResponse response = new TrayItemsResponse();
        String trayGuid = SharedPrefsHelper.Read("TrayGUID");
        WebServiceManager mSaljerService = new WebServiceManager(App.getContext(), App.getDepartmentId());
        if (App.getLoggedUser() != null)//данные на сторне сервиса по user_id > tray_guid
            response = mSaljerService.CleartTrayByUserId(App.getLoggedUser().getId(), App.getLoggedUser().getPassword());
        else
            response = mSaljerService.ClearTrayByTrayGuid(trayGuid); //данные на сторне сервиса по tray_guid
        if (response.isSuccess()) {
            SharedPrefsHelper.ClearValue("TrayGUID");
            mItems.clear();
        }
    }

    public void setDataChangeListener(DateChanged dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void NofifyDataChanged(Object value) {
        // Forwards the value to the single registered listener, if any; setDataChangeListener
        // replaces any earlier one.
        if (dataChangeListener != null)
            dataChangeListener.onDateChanged(value);
    }

    public interface DateChanged {
        void onDateChanged(Object value);
    }

}
