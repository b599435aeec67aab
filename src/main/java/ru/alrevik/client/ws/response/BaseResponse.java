package ru.alrevik.client.ws.response;

import android.util.Log;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Базовый класс для всех ответов с сервера
 */
public abstract class BaseResponse {

    public static final String TAG = BaseResponse.class.getSimpleName();

    /**
     * Результат исполнения операции
     */
    private boolean success = false;

    /**
     * Текст ошибки в случае неудачи
     */
    private String error = "";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Разобрать базовую часть JSON ответа.
     * Проверить наличие ошибки исполнения операции (ключ OperationSuccess).
     * В случае если ошибки нет, запустить {@link #parseData(JSONObject json)}
     * для парсинга полезных данных
     *
     * @param jsonString - JSON строка ответа
     * @return разобранный JSON объект или null
     */
    private JSONObject parseBaseData(String jsonString){
        // A null or empty string leaves success false and error empty, and returns null; nothing
        // is logged or reported in that case.
        try {
            if(jsonString != null && !jsonString.isEmpty()) {
                JSONObject json = new JSONObject();
                json = new JSONObject(jsonString);
                // Without the OperationSuccess key the response stays unsuccessful with an empty
                // error, but the parsed object is still returned.
                if(json.has("OperationSuccess")) {
                    if (json.getBoolean("OperationSuccess")) {
                        setSuccess(true);
                        parseData(json);
                    } else {
                        // A failed operation must carry ErrorText; if it is absent the
                        // JSONException lands in the catch below and its message becomes the
                        // error.
                        setError(json.getString("ErrorText"));
                    }
                }
                return json;
            }
        } catch (Exception e) {
            // Неожиданная ошибка разбора JSON
            Log.e(TAG, "Ошибка парсинга JSON", e);

            // Any exception from parseData in a subclass is also caught here, so a malformed
            // payload is reported and turns a successful status back into a failure.
            ACRA.getErrorReporter().handleException(e);

            setError(e.getMessage());
            // Reset explicitly because parseData may throw after setSuccess(true) has already run.
            setSuccess(false);
        }

        return null;
    }

    /**
     * Разобрать ответ операции, проверить статус исполнения и запустить
     * {@link #parseData(org.json.JSONObject json)} для разбора полезной
     * нагрузки ответа
     *
     * @param jsonString - JSON строка ответа
     */
    public void parse(String jsonString){
        // The parsed object is dropped; callers read the result only through isSuccess, getError
        // and the subclass fields.
        parseBaseData(jsonString);
    }

    /**
     * Разобрать полезные данные ответа
     *
     * @param json - JSON объект ответа
     * @throws JSONException
     */
    protected abstract void parseData(JSONObject json) throws JSONException;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "success=" + success +
                ", error='" + error + '\'' +
                '}';
    }
}
