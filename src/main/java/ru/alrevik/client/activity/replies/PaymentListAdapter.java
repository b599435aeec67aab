/*
 * Shows a list of balance payments in a RecyclerView. Each holder's row is inflated once.
 * onBindViewHolder then fills the date, a signed and colored sum and the comment from the item at
 * that position, and starts a slide-in animation. The adapter reads the list it was given
 * directly, both by position and for the row count. lastPosition is shared across all binds and
 * decides which rows animate.
 */
package ru.alrevik.client.activity.replies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.ws.response.UserBalancePaymentItem;

/**
 * Адаптер для списка оплат.
 */
public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<UserBalancePaymentItem> items;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    /**
     * Kept so onBindViewHolder can look up the row colors.
     */
    private Context context;

    /**
     * Конструктор.
     * @param context Контекст.
     * @param items Список оплат.
     */
    public PaymentListAdapter(Context context, List<UserBalancePaymentItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_user_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentListAdapter.ViewHolder holder, int position) {
        //получаем текущий объект
        UserBalancePaymentItem item = items.get(position);
        holder.tvOperationDate.setText(item.getOperationDateFull());
        String sign = "-";
        // Increment types 1, 2, 3 and 5 get a plus sign. Any other type, for example 4 with a
        // payed sum of 150, keeps the minus and gives "-150".
        if (item.getIncrementType() == 1 || item.getIncrementType() == 2 || item.getIncrementType() == 3 || item.getIncrementType() == 5) {
            sign = "+";
        }
        String paymentSum = String.format("%s%s", sign, item.getPayedSum());
        holder.tvPaymentSum.setText(paymentSum);
        // The color follows the sign just prefixed: "+150" is shown dark green and "-150" red.
        if (paymentSum.startsWith("+")) {
            int colorId = context.getResources().getColor(R.color.dark_green);
            holder.tvPaymentSum.setTextColor(colorId);
        } else {
            int colorId = context.getResources().getColor(R.color.red);
            holder.tvPaymentSum.setTextColor(colorId);
        }
        holder.tvPaymentComment.setText(item.getPaymentComment());
        //Анимация
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder whose three text fields ButterKnife fills from the row view in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tvPaymentSum) TextView tvPaymentSum;
        @Bind(R.id.tvPaymentComment) TextView tvPaymentComment;
        @Bind(R.id.tvOperationDate) TextView tvOperationDate;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        // Если вью только показывается первый раз
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(App.getContext(), android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
