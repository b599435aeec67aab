/*
 * Shows the user's reviews as cards in a RecyclerView. onBindViewHolder copies text, rating, date
 * and manufacturer from the item at that position. It shows or hides the moderator comment
 * container depending on its text, and colors and labels the status by the moderation state. It
 * also attaches click and long-click handlers to the manufacturer name and runs a slide-in
 * animation for positions not reached before. The list given to the constructor is read directly,
 * by position and for the count.
 */
package ru.alrevik.client.activity.replies;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;

/**
 * Адаптер для списка отзывов.
 */
public class RepliesAdapter extends RecyclerView.Adapter<RepliesAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<RepliesItem> items;
    /**
     * Highest position animated so far; starting at -1 lets the first card animate.
     */
    private int lastPosition = -1;

    /**
     * Конструктор.
     * @param context Контекст.
     * @param items Список отзывов.
     */
    public RepliesAdapter(Context context, List<RepliesItem> items){
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_reply_card, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //получаем текущий объект
        final RepliesItem item = items.get(position);
        holder.tvReplyText.setText(item.getReplyText());
        holder.ratingBar.setRating(item.getReplyRate());
        holder.tvDate.setText(item.getReplyDate());
        holder.tvManufacturer.setText(item.getManufacturerName());
        //Блок комментария показывается, если комментарий не равен строке "null"
        holder.tvModerComment.setText(item.getModerationComment());
        // Only the literal text "null" hides the container. The default empty string still shows
        // it, with an empty comment.
        holder.mComment.setVisibility(!"null".equals(item.getModerationComment()) ? View.VISIBLE : View.GONE);
        //Установим цвет для контейнера состояния отзыва в зависимости от пришедшего в объекте состояния
        //по умолчанию - желтый
        int overlayDrawable = R.drawable.reply_status_yellow;
        if(item.getModerationState().equals("ALLOWED")){ overlayDrawable = R.drawable.reply_status_green; }
        if(item.getModerationState().equals("REJECTED")){ overlayDrawable = R.drawable.reply_status_red; }
        holder.tvStatus.setVisibility(View.VISIBLE);
        holder.tvStatus.setBackground(App.getContext().getResources().getDrawable(overlayDrawable));
        // The label comes from the item's own status map, so a state without an entry there, such
        // as the empty default, leaves the label without text.
        holder.tvStatus.setText(item.ReplyStatuses.get(item.getModerationState()));
        //Если нажали на имени произодителя
        holder.tvManufacturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://catalog.example/manufacturers/" + item.getManufacturerKey()));
                // The activity is started from the application context rather than an activity,
                // which requires the new-task flag.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(browserIntent);
            }
        });

        //Если долго нажали на имени производителя
        holder.tvManufacturer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press vibrates for 50, copies the same manufacturer address built from
                // the key and shows a toast. Returning true consumes the press, so no click
                // follows it.
                App.vibrate(50);
                App.copyToClipboard("http://catalog.example/manufacturers/" + item.getManufacturerKey());
                Toast.makeText(App.getContext(), "Ссылка на этого производителя скопированна", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        //Анимация
        setAnimation(holder.itemView, position);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Внутренний класс для связи элементов карточки со свойствами.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tvManufacturer) TextView tvManufacturer;
        @Bind(R.id.rating) RatingBar ratingBar;
        @Bind(R.id.tvDate) TextView tvDate;
        @Bind(R.id.tvReplyText) TextView tvReplyText;
        @Bind(R.id.tvStatus) TextView tvStatus;
        @Bind(R.id.tvModerComment) TextView tvModerComment;
        @Bind(R.id.mComment) LinearLayout mComment;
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
