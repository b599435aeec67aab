/*
 * Holds one review as returned for the user: manufacturer name and key, moderation state and
 * comment, date, text and rating, plus an optional nested list of further items. The string fields
 * other than ManufacturerKey start as empty strings, ManufacturerKey and Addition start as null,
 * and the rating starts at 0. Each instance also carries its own map from moderation state to the
 * label RepliesAdapter shows.
 */
package ru.alrevik.client.activity.replies;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepliesItem {
    private List<RepliesItem> Addition;
    private String ManufacturerName = "";
    private String ManufacturerKey;
    private String ModerationState = "";
    private String ReplyDate = "";
    private String ReplyText = "";
    private String ModerationComment = "";
    private int ReplyRate;
    /**
     * Public and filled by every constructor call. Its keys are ALLOWED, REJECTED and the literal
     * text "null", so the empty default state has no label.
     */
    public final Map<String, String> ReplyStatuses = new HashMap<>();

    public RepliesItem(){
        ReplyStatuses.put("ALLOWED", "Опубликован");
        ReplyStatuses.put("REJECTED", "Отклонён");
        // The key "null" matches a state given as that literal text, not a Java null.
        ReplyStatuses.put("null", "На модерации");
    }

    /**
     *
     * @return
     * Дополнительные поля
     */

    public List<RepliesItem> getAddition() {
        return Addition;
    }

    public void setAddition(List<RepliesItem> addition) {
        this.Addition = addition;
    }

    /**
     * Производитель
     * @return
     * Наименование производителя, на которого написан отзыв
     */
    public String getManufacturerName() {
        return ManufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        ManufacturerName = manufacturerName;
    }

    public String getManufacturerKey() {
        return ManufacturerKey;
    }

    public void setManufacturerKey(String manufacturerKey) {
        ManufacturerKey = manufacturerKey;
    }

    /**
     * Статус модерации
     * @return
     * ALLOWED - прошел модерацию, REJECTED - не прошел модерацию
     */
    public String getModerationState() {
        // The value picks both the status color in RepliesAdapter and the label from
        // ReplyStatuses.
        return ModerationState;
    }

    public void setModerationState(String moderationState) {
        ModerationState = moderationState;
    }

    /**
     * Дата отзыва
     * @return
     * Дата / время загрузки отзыва
     */
    public String getReplyDate() {
        return ReplyDate;
    }

    public void setReplyDate(String replyDate) {
        ReplyDate = replyDate;
    }

    /**
     * Текст
     * @return
     * Текст отзыва
     */
    public String getReplyText() {
        return ReplyText;
    }

    public void setReplyText(String replyText) {
        this.ReplyText = replyText;
    }

    /**
     * Рейтинг
     * @return
     * Рейтинг отзыва
     */
    public int getReplyRate() {
        return ReplyRate;
    }

    public void setReplyRate(int replyRate) {
        this.ReplyRate = replyRate;
    }

    /**
     * Комментарий модератора
     * @return
     * Комментарий модератора
     */
    public String getModerationComment() {
        // RepliesAdapter hides the comment container only when this returns the literal text
        // "null".
        return ModerationComment;
    }

    public void setModerationComment(String moderationComment) {
        ModerationComment = moderationComment;
    }
}
