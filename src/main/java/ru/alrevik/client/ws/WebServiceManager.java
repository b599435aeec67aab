/*
 * Wraps one remote web service for the app: each wrapper method fills a string map with its named
 * fields and passes it to get, or to post in makeOrder's case, together with a target name, a
 * department id and an issue point id. Both send the map as form fields of an HTTP POST to the URL
 * read from string resources at construction, and return the reply text. The wrappers then hand
 * that text to a response object's parse method, or read OperationSuccess and one field from the
 * JSON themselves for counts, flags, offer text and session values. The URL, department id and
 * issue point id are fixed per instance and shared by all calls. Each call blocks on the network,
 * so on Android it must run off the main thread, where network access throws.
 */
package ru.alrevik.client.ws;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.dal.ShoppingCartItem;
import ru.alrevik.client.helper.DateHelper;
import ru.alrevik.client.helper.SharedPrefsHelper;
import ru.alrevik.client.ws.request.OrderItemsRequest;
import ru.alrevik.client.ws.response.BrandListResponse;
import ru.alrevik.client.ws.response.BrandModelListResponse;
import ru.alrevik.client.ws.response.BrandModelModificationListResponse;
import ru.alrevik.client.ws.response.BrandYearListResponse;
import ru.alrevik.client.ws.response.BuildTrayFromVinResponse;
import ru.alrevik.client.ws.response.CarDataResponse;
import ru.alrevik.client.ws.response.CarDetailNodeListResponse;
import ru.alrevik.client.ws.response.CarNodeListResponse;
import ru.alrevik.client.ws.response.CheckUserResponse;
import ru.alrevik.client.ws.response.DepartmentDeliveryResponse;
import ru.alrevik.client.ws.response.DepartmentDetailListResponse;
import ru.alrevik.client.ws.response.DepartmentFullResponse;
import ru.alrevik.client.ws.response.DepartmentListResponse;
import ru.alrevik.client.ws.response.DepartmentPhotoResponse;
import ru.alrevik.client.ws.response.DetailPhotoResponse;
import ru.alrevik.client.ws.response.DetailsJournalListResponse;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlResponse;
import ru.alrevik.client.ws.response.EvaluateResponse;
import ru.alrevik.client.ws.response.LoginResponse;
import ru.alrevik.client.ws.response.ModelInfoResponse;
import ru.alrevik.client.ws.response.MyRepliesResponse;
import ru.alrevik.client.ws.response.OrderDataResponse;
import ru.alrevik.client.ws.response.OrderPayFromBalanceResponse;
import ru.alrevik.client.ws.response.OrderPayLinkResponse;
import ru.alrevik.client.ws.response.OrderResponse;
import ru.alrevik.client.ws.response.PasswordRecoveryEndResponse;
import ru.alrevik.client.ws.response.PasswordRecoveryStartResponse;
import ru.alrevik.client.ws.response.RegisterResponse;
import ru.alrevik.client.ws.response.SearchHistoryListResponse;
import ru.alrevik.client.ws.response.SimpleResponse;
import ru.alrevik.client.ws.response.TokenResponse;
import ru.alrevik.client.ws.response.TrayItemsResponse;
import ru.alrevik.client.ws.response.UserBalanceResponse;
import ru.alrevik.client.ws.response.UserResponse;
import ru.alrevik.client.ws.response.VinRequestDataResponse;
import ru.alrevik.client.ws.response.VinRequestResponse;

/**
 * An instance attaches one department id and one issue point id to the requests it sends, so a
 * different department needs a new instance, except that three session calls pass 0 for the
 * department. The wrappers come in two shapes: most return a typed response after calling its
 * parse on the reply, and the count, flag, offer and session helpers read the JSON directly and
 * fall back to 0, false or an empty string when the reply is empty, unreadable or reports failure.
 */
public class WebServiceManager {

    /**
     * Values for the department id passed to the constructor. The 0 value equals the literal that
     * sessionUnset, sessionDestroy and sessionWrite send in place of mDepartmentId.
     */
    public static final int DEPARTMENT_ID_NONE = 0;
    public static final int DEPARTMENT_ID_ROSTOV = 1;
    public static final int DEPARTMENT_ID_KRASNODAR = 2;
    public static final int DEPARTMENT_ID_NOVOROSSIYSK = 3;
    /**
     * Placeholder 0 for an issue point; the constructor does not read this constant and always
     * takes the issue point from App.
     */
    public static final int ISSUE_POINT_ID_NONE = 0;
    /**
     * These two values match the searchingType codes evaluate documents: 0 searches by article
     * code and 1 by part name; evaluate sends the int unchanged as SearchingType.
     */
    public static final int EVALUATE_SEARCHING_TYPE_CODE = 0;
    public static final int EVALUATE_SEARCHING_TYPE_NAME = 1;
    public static final int NODE_ID_ROOT = 10001;
    public static final int CITY_ID_ROSTOV = 72527;
    /**
     * These match the outputType codes evaluate documents, and there is no 2 among them: 0 is by
     * order only, 1 is stock plus order, 3 is stock only. evaluate sends the int unchanged as
     * OutputType.
     */
    public static final int EVALUATE_OUTPUT_TYPE_ORDER = 0;
    public static final int EVALUATE_OUTPUT_TYPE_STOCK_ORDER = 1;
    public static final int EVALUATE_OUTPUT_TYPE_STOCK = 3;
    /**
     * The detail info methods send their photoLink int as the decimal text of PhotoLinkingType, so
     * a value from this pair goes over the wire as "0" or "1".
     */
    public static final int PHOTO_OUTPUT_BASE64 = 0;
    public static final int PHOTO_OUTPUT_LINK = 1;
    /**
     * makeOrder sends its deliveryType int with String.valueOf, so DELIVERY_TYPE_PICKUP reaches
     * the server as the field DeliveryType=1.
     */
    public static final int DELIVERY_TYPE_HOME = 0;
    public static final int DELIVERY_TYPE_PICKUP = 1;
    /**
     * A parameter name for the session methods; sessionRead looks up the same string both in the
     * request and as the key inside SessionFetchedData.
     */
    public static final String SESSION_KEY_SEARCH_PARAMS = "search_params";
    private static final String TAG = "WebServiceManager";

    /**
     * Held for the instance's lifetime; the constructor reads the service URL from it.
     */
    private Context mContext;
    /**
     * Stays null when the constructor gets a null context, and then get and post return an empty
     * string without touching the network.
     */
    private String mWebServiceUrl;
    /**
     * Sent as DepartmentId with almost every request; sessionUnset, sessionDestroy and
     * sessionWrite send 0 instead.
     */
    private int mDepartmentId;
    /**
     * Read once in the constructor, so a later change to App's issue point does not reach this
     * instance.
     */
    private int mIssuePointId;

    public WebServiceManager(Context context, int departmentId) {
        mContext = context;
        mDepartmentId = departmentId;
        // The int is copied at construction; to send a new issue point after it changes in App,
        // build a new WebServiceManager.
        mIssuePointId = App.getIssuePointId();

        // With a null context the URL stays null, which get and post both check before building a
        // request, so a context-less instance answers every call with an empty reply.
        if (mContext != null) {
            mWebServiceUrl = mContext.getString(R.string.config_web_service_url);
        }
    }

    /**
     * Resolves hostName, opens a TCP connection to port within timeout milliseconds, and closes
     * the socket right away through try-with-resources. A timeout of 0 means Socket.connect waits
     * with no limit.
     */
    public static boolean isHostAvailable(String hostName, int port, int timeout) {
        try (Socket s = new Socket()) {
            InetAddress ia = InetAddress.getByName(hostName);
            // connect throws SocketTimeoutException when the timeout runs out, and getByName
            // throws UnknownHostException for a name that cannot be resolved; both are
            // IOExceptions, so both end in the catch and give false.
            s.connect(new InetSocketAddress(ia, port), timeout);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Общая функция запроса на сервер.
     *
     * @param target            Имя веб-метода.
     * @param requestParameters Параметры метода.
     * @return Текстовый ответ на запрос.
     */
    public String get(String target, int departmentId, int issuePointId, Map<String, String> requestParameters) {
        // The three common fields are written into the caller's own map, so any entry of the same
        // name in requestParameters is overwritten, and the map keeps them after the call. For
        // example, a login call leaves its map holding UserLogin, UserPassword, InvokationTarget,
        // DepartmentId and IssuePointId. Despite the name, the request is a POST.
        requestParameters.put("InvokationTarget", target);
        requestParameters.put("DepartmentId", String.valueOf(departmentId));
        requestParameters.put("IssuePointId", String.valueOf(issuePointId));

        try {
            // The puts above run even when this returns early, so the caller's map is changed
            // whether or not a request is sent.
            if (mWebServiceUrl == null) {
                return "";
            }

            // The parameters, the user's password among them, go in the form body, so that no
            // URL that servers, proxies or this log keep carries them
            HttpRequest request = HttpRequest.post(mWebServiceUrl);
            // form URL-encodes each map entry as a name=value pair into the request body.
            request.form(requestParameters);
            Log.i(TAG, "Request: " + target);

            // The clock starts after the form body is written, so the logged duration covers
            // waiting for the status line and reading the body; 1500 ms between the two readings
            // logs as "1.5 sec." because of the division by 1000.0.
            long startTime = System.currentTimeMillis();
            // ok() is true only for HTTP 200; any other status, such as 404 or 500, falls through
            // to the empty-string return with no log of the status.
            if (request.ok()) {
                // The body is decoded as UTF-8 whatever charset the server declares.
                String response = request.body("UTF-8");
                long endTime = System.currentTimeMillis();
                Log.i(TAG, "Response: " + response);
                Log.i(TAG, "Duration: " + (endTime - startTime) / 1000.0 + " sec.");
                return response;
            }

            // An empty string is the only signal of a non-200 reply; the JSON-reading helpers
            // treat it as failure and return their defaults.
            return "";
        } catch (Exception e) {
            Log.e(TAG, "Произошла ошибка. Подробности: " + e.getMessage(), e);
            ACRA.getErrorReporter().handleException(e);
            return e.getMessage();
        }
    }

    /**
     * Общая функция запроса на сервер.
     *
     * @param target            Имя веб-метода.
     * @param requestParameters Параметры метода.
     * @return Текстовый ответ на запрос.
     */
    public String post(String target, int departmentId, int issuePointId, Map<String, String> requestParameters) {
        // Behaves as get does, including writing the three common fields into the caller's map;
        // makeOrder is the one wrapper that calls it.
        requestParameters.put("InvokationTarget", target);
        requestParameters.put("DepartmentId", String.valueOf(departmentId));
        requestParameters.put("IssuePointId", String.valueOf(issuePointId));

        try {
            if (mWebServiceUrl == null) {
                return "";
            }

            HttpRequest request = HttpRequest.post(mWebServiceUrl);
            request.form(requestParameters);

            // Unlike get, which logs only the target name, this logs the request object's string
            // form.
            Log.i(TAG, "Request: " + request.toString());

            long startTime = System.currentTimeMillis();
            if (request.ok()) {
                String response = request.body("UTF-8");
                long endTime = System.currentTimeMillis();
                Log.i(TAG, "Response: " + response);
                Log.i(TAG, "Duration: " + (endTime - startTime) / 1000.0 + " sec.");
                return response;
            }

            return "";
        } catch (Exception e) {
            Log.e(TAG, "Произошла ошибка. Подробности: " + e.getMessage(), e);
            ACRA.getErrorReporter().handleException(e);
            return e.getMessage();
        }
    }

    /**
     * Авторизация пользователя в системе.
     *
     * @param name Email или телефон пользователя.
     * @param pw   Пароль пользователя.
     * @return Текстовый ответ на запрос.
     */
    public LoginResponse login(String name, String pw) {
        // Sends the login and password under TryLogin and returns the parsed reply.
        Map<String, String> params = new HashMap<>();
        params.put("UserLogin", name);
        params.put("UserPassword", pw);

        String response = get("TryLogin", mDepartmentId, mIssuePointId, params);
        LoginResponse resp = new LoginResponse();
        // The credentials are stored on the response before parsing, so the caller gets them back
        // on the returned object whatever the server answered.
        resp.setLogin(name);
        resp.setPassword(pw);
        resp.parse(response);
        return resp;
    }

    /**
     * Проверка наличия пользователя в системе по email и телефону
     *
     * @param mail  почта
     * @param phone телефон
     * @return Данные о наличии пользователя в системе
     */
    public CheckUserResponse checkUserByLogin(String mail, String phone) {
        Map<String, String> params = new HashMap<>();
        // The phone argument is sent under the key Login, and the email under Mail.
        params.put("Mail", mail);
        params.put("Login", phone);

        String response = get("CheckUserByLogin", mDepartmentId, mIssuePointId, params);
        CheckUserResponse resp = new CheckUserResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение данных о пользователе.
     *
     * @param id ИД пользователя.
     * @param pw Пароль пользователя.
     * @return Данные пользователя.
     */
    public UserResponse getUserInfo(long id, String pw) {
        // The numeric id travels as its decimal text, e.g. 1234 becomes "1234", alongside the
        // password.
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(id));
        params.put("UserPassword", pw);

        String response = get("GetUserInfo", mDepartmentId, mIssuePointId, params);
        UserResponse resp = new UserResponse();
        resp.parse(response);
        return resp;
    }

    public RegisterResponse registerUser(String login,
                                         String email,
                                         String firstName,
                                         String middleName,
                                         String lastName,
                                         String password,
                                         String contactPhone,
                                         boolean sendSms,
                                         boolean sendEmail) {
        // All nine arguments are put into the map as given, with no checks for null or empty
        // values here.
        Map<String, String> params = new HashMap<>();
        params.put("Login", login);
        params.put("Email", email);
        params.put("FirstName", firstName);
        params.put("MiddleName", middleName);
        params.put("LastName", lastName);
        params.put("Password", password);
        params.put("ContactPhone", contactPhone);
        // Both flags go as "1" or "0"; sendVinRequest and makeOrder send theirs as "true" or
        // "false" instead, so each server method sees its own format.
        params.put("SendSms", sendSms ? "1" : "0");
        params.put("SendEmail", sendEmail ? "1" : "0");

        String response = get("RegisterNewUser", mDepartmentId, mIssuePointId, params);
        RegisterResponse resp = new RegisterResponse();
        resp.parse(response);
        return resp;
    }

    public SimpleResponse dropUser(long id, String pw) {
        // Uses the same id-and-password pair as getUserInfo; the reply's parse decides success.
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(id));
        params.put("UserPassword", pw);

        String response = get("DropUser", mDepartmentId, mIssuePointId, params);
        SimpleResponse resp = new SimpleResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Функция для удаления параметра из сессии
     *
     * @param deviceId  Уникальный идентификатор устройства
     * @param parameter Идентификатор параметра
     * @return Результат операции
     */
    public boolean sessionUnset(String deviceId, String parameter) {
        // Asks the server to remove one parameter from the session kept for this device id.
        Map<String, String> params = new HashMap<>();
        params.put("DeviceIdentifyer", deviceId);
        params.put("Parameter", parameter);

        // The department is sent as 0 here, not mDepartmentId.
        String response = get("SessionUnset", 0, mIssuePointId, params);
        try {
            // Returns the server's OperationSuccess value; an empty reply, a reply without that
            // key, text that is not JSON, or a value getBoolean cannot read all end as false. A
            // reply of {"OperationSuccess":true} gives true.
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    return obj.getBoolean("OperationSuccess");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата стирания сессии", e);
        }

        return false;
    }

    /**
     * Функция для удаления сессии.
     *
     * @param deviceId Уникальный идентификатор устройства
     * @return Результат операции
     */
    public boolean sessionDestroy(String deviceId) {
        Map<String, String> params = new HashMap<>();
        // Drops the whole session for this device under the target SessionDrop, again with
        // department 0.
        params.put("DeviceIdentifyer", deviceId);

        String response = get("SessionDrop", 0, mIssuePointId, params);
        try {
            // The same reading as sessionUnset: false unless the reply holds a readable
            // OperationSuccess.
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    return obj.getBoolean("OperationSuccess");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата удаления сессии", e);
        }

        return false;
    }

    /**
     * Функция возвращает значение параметра из данных сессии
     *
     * @param deviceId  Уникальный идентификатор сессии
     * @param parameter Имя параметра
     * @return Значение параметра.
     */
    public String sessionRead(String deviceId, String parameter) {
        // Reads one named value from the device's session and returns it as text.
        Map<String, String> params = new HashMap<>();
        params.put("DeviceIdentifyer", deviceId);
        params.put("Parameter", parameter);

        // Unlike the other three session calls, this one sends the instance's department id.
        String response = get("SessionGet", mDepartmentId, mIssuePointId, params);
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                // A value is returned only when OperationSuccess is true and SessionFetchedData is
                // an object holding the parameter.
                if (obj.has("OperationSuccess") && obj.getBoolean("OperationSuccess")) {
                    if (obj.has("SessionFetchedData")) {
                        JSONObject data = obj.getJSONObject("SessionFetchedData");
                        // isNull is true both for a missing key and for a JSON null, so neither
                        // case is told apart from a failed call: all return an empty string. For a
                        // reply
                        // {"OperationSuccess":true,"SessionFetchedData":{"search_params":"abc"}}
                        // and parameter search_params, the result is "abc"; getString also turns a
                        // number value into its text.
                        if (!data.isNull(parameter)) {
                            return data.getString(parameter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата чтения параметра сессии", e);
        }

        return "";
    }

    /**
     * Функция заносит значение параметра в сессию по ключу
     *
     * @param deviceId  Уникальный идентификатор устройства
     * @param parameter Идентификатор параметра
     * @param value     Значение параметра.
     * @return Результат операции
     */
    public boolean sessionWrite(String deviceId, String parameter, String value) {
        // Stores a value under the parameter name in the device's session, again with department
        // 0, and returns OperationSuccess, or false when the reply cannot be read.
        Map<String, String> params = new HashMap<>();
        params.put("DeviceIdentifyer", deviceId);
        params.put("Parameter", parameter);
        params.put("Value", value);

        String response = get("SessionPush", 0, mIssuePointId, params);
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    return obj.getBoolean("OperationSuccess");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата записи значения параметра в сессию", e);
        }

        return false;
    }

    /**
     * Создание VIN-запроса пользователя.
     *
     * @param automobileEngineType          Тип двигателя
     * @param automobileVincode             VIN код
     * @param requestedDetails              Запрашиваемые детали
     * @param automobileRegNumber           Государственный номер машины
     * @param userEmail                     Email пользователя
     * @param firstName                     Имя пользователя
     * @param userid                        ID пользователя
     * @param contactPhone                  Номер телефона
     * @param automobileAssyNumber          Комплектация
     * @param automobileEnginePower         Мощность двигателя
     * @param automobileMark                Марка
     * @param automobileModel               Модель
     * @param automobileColor               Цвет
     * @param automobileBasketNumber        Номер кузова
     * @param automobileEngineVolume        Объем двигателя
     * @param lastName                      Фамилия пользователя
     * @param automobileModifyer            Модификация автомобиля
     * @param automobileYear                Год выпуска автомобиля
     * @return Ответ сервиса
     */
    public VinRequestResponse sendVinRequest(long userid, String lastName, String firstName,
                                             String middleName, String contactPhone,
                                             String userEmail, String automobileVincode,
                                             String automobileMark, String automobileModel,
                                             String automobileModifyer, String automobileYear,
                                             String automobileEngineType, String automobileAssyNumber,
                                             String automobileBasketNumber, String automobileColor,
                                             String automobileEnginePower, String automobileEngineVolume,
                                             String automobileRegNumber, String requestedDetails,
                                             boolean sendEmail, boolean sendSms) {
        // Builds one request from the user's contact data and the car's data; every text argument
        // goes as given, and the numeric user id goes as decimal text.
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userid));
        params.put("UserLastName", lastName);
        params.put("UserFirstName", firstName);
        params.put("UserMiddleName", middleName);
        params.put("UserContactPhone", contactPhone);
        params.put("UserEmail", userEmail);

        params.put("AutomobileVincode", automobileVincode);
        params.put("AutomobileMark", automobileMark);
        params.put("AutomobileModel", automobileModel);
        params.put("AutomobileModifyer", automobileModifyer);
        params.put("AutomobileYear", automobileYear);
        params.put("AutomobileEngineType", automobileEngineType);
        params.put("AutomobileAssyNumber", automobileAssyNumber);
        // automobileBasketNumber is sent under the key AutomobileBaketNumber.
        params.put("AutomobileBaketNumber", automobileBasketNumber);
        params.put("AutomobileColor", automobileColor);
        params.put("AutomobileEnginePower", automobileEnginePower);
        params.put("AutomobileEngineVolume", automobileEngineVolume);
        params.put("AutomobileRegNumber", automobileRegNumber);
        params.put("RequestedDetails", requestedDetails);
        // These flags use String.valueOf(boolean), giving "true" or "false", unlike registerUser's
        // "1" or "0".
        params.put("SendEmail", String.valueOf(sendEmail));
        params.put("SendSms", String.valueOf(sendSms));

        String response = get("SendVinRequest", mDepartmentId, mIssuePointId, params);
        VinRequestResponse resp = new VinRequestResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Returns UserVinRequestsCount when OperationSuccess is true.
     */
    public int getNumberOfVinRequests(long userId, String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        String response = get("GetUserVinRequestsCount", mDepartmentId, mIssuePointId, params);
        try {
            // Any failure (empty reply, OperationSuccess false or missing, a non-numeric count)
            // returns 0, so callers cannot tell a failed call from a user with no requests.
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    boolean opResult = obj.getBoolean("OperationSuccess");
                    if (opResult) {
                        return obj.getInt("UserVinRequestsCount");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата получения количества VIN-запросов", e);
        }

        return 0;
    }

    /**
     * skip and take become Offset and Limit; for page 3 at 20 per page, pass skip 40 and take 20.
     */
    public VinRequestDataResponse getVinRequests(long userId, String pw, int skip, int take) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("Offset", String.valueOf(skip));
        params.put("Limit", String.valueOf(take));

        String response = get("GetUserVinRequests", mDepartmentId, mIssuePointId, params);
        VinRequestDataResponse resp = new VinRequestDataResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Same paging as getVinRequests, limited to a date range; the bounds are sent as the text
     * DateHelper.formatDate makes of each Date.
     */
    public VinRequestDataResponse getVinRequestsByPeriod(long userId, String pw,
                                                         Date startDate, Date endDate,
                                                         int skip, int take) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("StartDate", DateHelper.formatDate(startDate));
        params.put("EndDate", DateHelper.formatDate(endDate));
        params.put("Offset", String.valueOf(skip));
        params.put("Limit", String.valueOf(take));

        String response = get("GetUserVinRequestsByPeriod", mDepartmentId, mIssuePointId, params);
        VinRequestDataResponse resp = new VinRequestDataResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The counting pair of getVinRequestsByPeriod; for one period, pass the same dates to both
     * calls.
     */
    public int getNumberOfVinRequestsByPeriod(long userId, String pw, Date startDate, Date endDate) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("StartDate", DateHelper.formatDate(startDate));
        params.put("EndDate", DateHelper.formatDate(endDate));

        String response = get("GetUserVinRequestsCountByPeriod", mDepartmentId, mIssuePointId, params);
        // The same fallback to 0 as getNumberOfVinRequests, under a different target.
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    boolean opResult = obj.getBoolean("OperationSuccess");
                    if (opResult) {
                        return obj.getInt("UserVinRequestsCount");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата получения количества vin-запросов", e);
        }

        return 0;
    }

    public SimpleResponse updateUser(String userLogin,
                                     String email,
                                     String firstName,
                                     String middleName,
                                     String lastName,
                                     String password,
                                     String phone,
                                     String phone2,
                                     String newPassword,
                                     String deliveryAddress,
                                     boolean gotSmsFlag,
                                     boolean gotMailFlag) {
        // password is the user's current password and goes as UserPassword; the replacement, if
        // any, goes separately as NewPassword.
        Map<String, String> params = new HashMap<>();
        params.put("UserLogin", userLogin);
        params.put("UserPassword", password);
        params.put("LastName", lastName);
        params.put("FirstName", firstName);
        params.put("MiddleName", middleName);
        params.put("Email", email);
        params.put("Phone", phone);
        params.put("Phone2", phone2);
        params.put("DeliveryAddress", deliveryAddress);
        // The two flags go as "1" or "0", as in registerUser.
        params.put("GotSMSFlag", gotSmsFlag ? "1" : "0");
        params.put("GotMAILFlag", gotMailFlag ? "1" : "0");

        // TextUtils.isEmpty is true for null and for "", so NewPassword is sent only when a real
        // replacement is given, and an empty field leaves it out.
        if (!TextUtils.isEmpty(newPassword)) {
            params.put("NewPassword", newPassword);
        }

        String response = get("UpdateUser", mDepartmentId, mIssuePointId, params);
        SimpleResponse resp = new SimpleResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение данных об автомобилях пользователя.
     *
     * @param userId   ИД пользователя
     * @param userPass Пароль пользователя
     * @return Данные об автомобилях пользователя
     */
    public CarDataResponse getUserCars(long userId, String userPass) {
        // Fetches the user's cars with the id and password pair used throughout.
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", userPass);

        String response = get("GetUserAutomobiles", mDepartmentId, mIssuePointId, params);
        CarDataResponse resp = new CarDataResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Вызов сервисной функции оценки возможности отгрузки в соответствии с параметрами пришедшими из вне
     *
     * @param searchingType 0, если артикул; 1, если наименование запчасти
     * @param outputType    0 - по заказу; 1 - на остатках и по заказу; 3 - только на остатках
     * @param artNumber     СТРОКА с артикулом или наименованием запчасти
     * @param cityId        id города в котором находится ассоциированный вендор
     * @param userId        id пользователя, если =0 , то не регистрируется событие поиска
     * @return Данные найденных деталей
     */
    public EvaluateResponse evaluate(int searchingType,
                                     int outputType,
                                     String artNumber,
                                     long cityId,
                                     long userId) {
        // The search text goes under the key Request whether it is an article code or a part name;
        // searchingType tells the two apart.
        Map<String, String> params = new HashMap<>();
        params.put("SearchingType", String.valueOf(searchingType));
        params.put("OutputType", String.valueOf(outputType));
        params.put("Request", artNumber);
        params.put("CityId", String.valueOf(cityId));

        // UserId is left out for 0 or a negative id; by the Javadoc the server then records no
        // search event. For userId 57 the field UserId=57 is sent.
        if (userId > 0) {
            params.put("UserId", String.valueOf(userId));
        }

        String response = get("Evaluate", mDepartmentId, mIssuePointId, params);
        EvaluateResponse resp = new EvaluateResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Вызов сервисной функции получения информации по детали посредством ее точной спецификации
     *
     * @param brand       бренд
     * @param artNumber   артикул детали
     * @param photoLink   Тип ссылки на фото
     * @param automobileId ID автомобиля
     * @return Инфо о детали вместе с фото
     */
    public EvaluateDetailInfoArlResponse getDetailInfoByBrandandDetailNumber(String brand,
                                                                             String artNumber,
                                                                             int photoLink,
                                                                             int automobileId) {
        // The four getDetailInfo methods all call GetDetailInfoByArlID and differ only in which of
        // ArlId, Brand, DetailArtNumber and ModelId they send.
        Map<String, String> params = new HashMap<>();
        // ArlId is sent as the literal four-letter text NULL, so the part is picked by Brand and
        // DetailArtNumber.
        params.put("ArlId", "NULL");
        params.put("Brand", brand);
        // The automobileId argument goes under the key BrandId.
        params.put("BrandId", String.valueOf(automobileId));
        params.put("DetailArtNumber", artNumber);
        params.put("PhotoLinkingType", String.valueOf(photoLink));

        String response = get("GetDetailInfoByArlID", mDepartmentId, mIssuePointId, params);
        EvaluateDetailInfoArlResponse resp = new EvaluateDetailInfoArlResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Вызов сервисной функции получения информации по детали посредством ее точной спецификации
     *
     * @param brand       бренд
     * @param artNumber   артикул детали
     * @param photoLink   Тип ссылки на фото
     * @param automobileId ID автомобиля
     * @param itemTypeNum ID модификации автомобиля
     * @return Инфо о детали вместе с фото
     */
    public EvaluateDetailInfoArlResponse getDetailInfoByBrandandDetailNumber(String brand,
                                                                             String artNumber,
                                                                             int photoLink,
                                                                             int automobileId,
                                                                             int itemTypeNum) {
        // Like the four-argument version, but adds itemTypeNum as ModelId.
        Map<String, String> params = new HashMap<>();
        params.put("ArlId", "NULL");
        params.put("Brand", brand);
        params.put("BrandId", String.valueOf(automobileId));
        params.put("ModelId", String.valueOf(itemTypeNum));
        params.put("DetailArtNumber", artNumber);
        params.put("PhotoLinkingType", String.valueOf(photoLink));

        String response = get("GetDetailInfoByArlID", mDepartmentId, mIssuePointId, params);
        EvaluateDetailInfoArlResponse resp = new EvaluateDetailInfoArlResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Вызов сервисной функции получения информации по детали посредством ее точной спецификации
     *
     * @param arlId        новая система ключей, благодаря которой конкретизируется именно та деталь, которую хотелось бы увидеть
     * @param photoLink    Тип ссылки на фото
     * @param automobileId ID автомобиля
     * @return Инфо о детали вместе с фото
     */
    public EvaluateDetailInfoArlResponse getDetailInfoByArlId(int arlId,
                                                              int photoLink,
                                                              int automobileId) {
        Map<String, String> params = new HashMap<>();
        // Here ArlId carries the real key and no Brand or DetailArtNumber is sent.
        params.put("ArlId", String.valueOf(arlId));
        params.put("BrandId", String.valueOf(automobileId));
        params.put("PhotoLinkingType", String.valueOf(photoLink));

        String response = get("GetDetailInfoByArlID", mDepartmentId, mIssuePointId, params);
        EvaluateDetailInfoArlResponse resp = new EvaluateDetailInfoArlResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Вызов сервисной функции получения информации по детали посредством ее точной спецификации
     *
     * @param arlId        новая система ключей, благодаря которой конкретизируется именно та деталь, которую хотелось бы увидеть
     * @param photoLink    Тип ссылки на фото
     * @param automobileId ID автомобиля
     * @param itemTypeNum  ID модификации автомобиля
     * @return Инфо о детали вместе с фото
     */
    public EvaluateDetailInfoArlResponse getDetailInfoByArlId(int arlId,
                                                              int photoLink,
                                                              int automobileId,
                                                              int itemTypeNum) {
        // As the three-argument getDetailInfoByArlId, plus itemTypeNum sent as ModelId.
        Map<String, String> params = new HashMap<>();
        params.put("ArlId", String.valueOf(arlId));
        params.put("BrandId", String.valueOf(automobileId));
        params.put("ModelId", String.valueOf(itemTypeNum));
        params.put("PhotoLinkingType", String.valueOf(photoLink));

        String response = get("GetDetailInfoByArlID", mDepartmentId, mIssuePointId, params);
        EvaluateDetailInfoArlResponse resp = new EvaluateDetailInfoArlResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение списка марок автомобилей от сервиса.
     *
     * @return Список марок автомобиля
     */
    public BrandListResponse getBrands() {
        // An empty map still reaches the server with the target, department and issue point that
        // get adds.
        Map<String, String> params = new HashMap<>();

        String response = get("GetAutomobileBrands", mDepartmentId, mIssuePointId, params);
        BrandListResponse resp = new BrandListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение списка марок автомобилей с годами от сервиса.
     *
     * @return Список марок автомобиля
     */
    public BrandYearListResponse getBrandsWithYear() {
        // The same empty-map call as getBrands, under a target that also returns years.
        Map<String, String> params = new HashMap<>();

        String response = get("GetAutomobileBrandsWithYear", mDepartmentId, mIssuePointId, params);
        BrandYearListResponse resp = new BrandYearListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение списка моделей для автомобильного бренда по бренду и году
     *
     * @param brandId Ид бренда
     * @param year    Год автомобиля
     * @return Список моделей
     */
    public BrandModelListResponse getModelsByBrandAndYear(int brandId, int year) {
        // Both ints go as decimal text, as BrandId and SelectedYear.
        Map<String, String> params = new HashMap<>();
        params.put("BrandId", String.valueOf(brandId));
        params.put("SelectedYear", String.valueOf(year));

        String response = get("GetAutomobilesByBrandAndYear", mDepartmentId, mIssuePointId, params);
        BrandModelListResponse resp = new BrandModelListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение списка модификаций для автомобильного бренда по ИД модели
     *
     * @param modelId Ид модели
     * @return Список моделей
     */
    public BrandModelModificationListResponse getModificationsByModel(int modelId) {
        // Sends the model id alone as ModelId.
        Map<String, String> params = new HashMap<>();
        params.put("ModelId", String.valueOf(modelId));

        String response = get("GetAutomobilesByModel", mDepartmentId, mIssuePointId, params);
        BrandModelModificationListResponse resp = new BrandModelModificationListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение списка модификаций для автомобильного бренда по ИД типа модификации
     *
     * @param typId Ид типа модели
     * @param modelId Ид модели
     * @return Список моделей
     */
    public ModelInfoResponse getModelInfoByTypId(int typId, int modelId) {
        // ModelId is sent only for values above 0; passing 0 asks by TypId alone.
        Map<String, String> params = new HashMap<>();
        params.put("TypId", String.valueOf(typId));

        if (modelId > 0) {
            params.put("ModelId", String.valueOf(modelId));
        }

        String response = get("GetModelInfoByTypId", mDepartmentId, mIssuePointId, params);
        ModelInfoResponse resp = new ModelInfoResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение списка узлов каталога для автомобильного бренда по ИД типа модификации
     *
     * @param typId Ид типа модели
     * @param nodeId Ид узла (корневого)
     * @param modelId Ид выбранной модели (для детальной картинки)
     * @return Список моделей
     */
    public CarNodeListResponse getCarCatalogTreeNode(int typId, int nodeId, int modelId) {
        // Unlike getModelInfoByTypId, ModelId is always sent here, even when it is 0.
        Map<String, String> params = new HashMap<>();
        params.put("TypId", String.valueOf(typId));
        params.put("NodeId", String.valueOf(nodeId));
        params.put("ModelId", String.valueOf(modelId));

        String response = get("GetAutomobileCatalogTreeNode", mDepartmentId, mIssuePointId, params);
        CarNodeListResponse resp = new CarNodeListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение списка деталей по модификации и узлу каталога
     *
     * @param typId  ИД модификации
     * @param nodeId ИД узла
     * @return Список деталей для автомобиля в соответствии с параметрами
     */
    public CarDetailNodeListResponse getCarDetailNodeListByNode(int typId, int nodeId) {
        // Sends the pair TypId and NodeId, without a model id.
        Map<String, String> params = new HashMap<>();
        params.put("TypId", String.valueOf(typId));
        params.put("NodeId", String.valueOf(nodeId));

        String response = get("GetDetailsByTypIdAndNodeId", mDepartmentId, mIssuePointId, params);
        CarDetailNodeListResponse resp = new CarDetailNodeListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение истории поиска автозапчастей пользователя.
     *
     * @param userId   ИД пользователя
     * @param userPass Пароль пользователя
     * @return История поиска автозапчастей пользователя
     */
    public SearchHistoryListResponse getUserSearchHistory(long userId, String userPass) {
        // The same id-and-password pattern as getUserCars.
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", userPass);

        String response = get("GetUserSearchingHistory", mDepartmentId, mIssuePointId, params);
        SearchHistoryListResponse resp = new SearchHistoryListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение журнала просмотров пользователя
     *
     * @param userId   ИД пользователя
     * @param userPass Пароль пользователя
     * @return Массив данных об элементах журнала просмотров
     */
    public DetailsJournalListResponse getDetailsJournal(long userId, String userPass) {
        // Uses the same credential pair; getNumberOfDetailsJournalItems gives the matching count.
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", userPass);

        String response = get("GetDetailsJournal", mDepartmentId, mIssuePointId, params);
        DetailsJournalListResponse resp = new DetailsJournalListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение краткой информации о доступных в системе подразделениях
     *
     * @return Массив кратких данных о подразделениях
     */
    public DepartmentListResponse getDepartmentsShortInfo() {
        // Sends only the common fields.
        Map<String, String> params = new HashMap<>();

        String response = get("GetDepartmentsShortInfo", mDepartmentId, mIssuePointId, params);
        DepartmentListResponse resp = new DepartmentListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение полной информации о доступных в системе подразделениях
     *
     * @return Массив полных данных о подразделениях
     */
    public DepartmentDetailListResponse getDepartmentsInfo() {
        // The full-info counterpart of getDepartmentsShortInfo, with the same empty map.
        Map<String, String> params = new HashMap<>();

        String response = get("GetDepartmentsInfo", mDepartmentId, mIssuePointId, params);
        DepartmentDetailListResponse resp = new DepartmentDetailListResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение данных по конкретному подразделению
     *
     * @param depId ID запрашиваемого подразделения
     * @return Данные по конкретному подразделению
     */
    public DepartmentFullResponse getDepartmentFull(int depId) {
        // The department asked about goes as RequestedDepartmentId, separate from the DepartmentId
        // that get adds from mDepartmentId, so the two may differ.
        Map<String, String> params = new HashMap<>();
        params.put("RequestedDepartmentId", String.valueOf(depId));

        String response = get("GetDepartmentInfo", mDepartmentId, mIssuePointId, params);
        DepartmentFullResponse resp = new DepartmentFullResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Получение изображения подразделения
     *
     * @param photoSource ссылка на фото подразделения
     * @return Изображение для подразделения
     */
    public DepartmentPhotoResponse getDepartmentPhoto(String photoSource) {
        // The photo source string is sent unchanged as PhotoSource.
        Map<String, String> params = new HashMap<>();
        params.put("PhotoSource", photoSource);

        String response = get("GetDepartmentPhoto", mDepartmentId, mIssuePointId, params);
        DepartmentPhotoResponse resp = new DepartmentPhotoResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Offset and Limit work as in getVinRequests.
     */
    public OrderDataResponse getOrders(long userId, String userPass, int skip, int take) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", userPass);
        params.put("Offset", String.valueOf(skip));
        params.put("Limit", String.valueOf(take));

        String response = get("GetUserOrders", mDepartmentId, mIssuePointId, params);
        OrderDataResponse resp = new OrderDataResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Returns UserOrdersCount on success and 0 on any failure, as the VIN count does.
     */
    public int getNumberOfOrders(long userId, String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        String response = get("GetUserOrdersTotalCount", mDepartmentId, mIssuePointId, params);
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    boolean opResult = obj.getBoolean("OperationSuccess");
                    if (opResult) {
                        return obj.getInt("UserOrdersCount");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата получения количества заказов", e);
        }

        return 0;
    }

    /**
     * Date bounds are formatted by DateHelper, as in getVinRequestsByPeriod.
     */
    public OrderDataResponse getOrdersByPeriod(long userId, String userPass,
                                               Date startDate, Date endDate,
                                               int skip, int take) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", userPass);
        params.put("StartDate", DateHelper.formatDate(startDate));
        params.put("EndDate", DateHelper.formatDate(endDate));
        params.put("Offset", String.valueOf(skip));
        params.put("Limit", String.valueOf(take));

        String response = get("GetUserOrdersByPeriod", mDepartmentId, mIssuePointId, params);
        OrderDataResponse resp = new OrderDataResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Reads the same UserOrdersCount field as getNumberOfOrders, under a period target.
     */
    public int getNumberOfOrdersByPeriod(long userId, String pw, Date startDate, Date endDate) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("StartDate", DateHelper.formatDate(startDate));
        params.put("EndDate", DateHelper.formatDate(endDate));

        String response = get("GetUserOrdersByPeriodCount", mDepartmentId, mIssuePointId, params);
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    boolean opResult = obj.getBoolean("OperationSuccess");
                    if (opResult) {
                        return obj.getInt("UserOrdersCount");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата получения количества заказов", e);
        }

        return 0;
    }

    /**
     * Returns the server's OperationSuccess for this order, or false when the reply is empty or
     * unreadable.
     */
    public boolean changeOrderExpandState(long userId, String userPass, int orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", userPass);
        params.put("OrderId", String.valueOf(orderId));

        String response = get("ChangeOrderExpandState", mDepartmentId, mIssuePointId, params);
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    return obj.getBoolean("OperationSuccess");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата изменения режима отображения заказа", e);
        }

        return false;
    }


    /**
     * The cart items travel as one JSON string field; the buyer and delivery details go as
     * separate text fields.
     */
    public OrderResponse makeOrder(OrderItemsRequest items, String lastName, String firstName,
                                   String middleName, String contactPhone, String email,
                                   int deliveryType, String deliveryAddress, String additionalInfo,
                                   Long userId, boolean sendEmail, boolean sendSms) {
        Map<String, String> params = new HashMap<>();

        Gson gson = new Gson();
        // Gson serialises the whole OrderItemsRequest into the Items field, so its field names
        // become the JSON keys the server reads.
        params.put("Items", gson.toJson(items));
        params.put("LastName", lastName);
        params.put("FirstName", firstName);
        params.put("MiddleName", middleName);
        params.put("ContactPhone", contactPhone);
        params.put("Email", email);
        params.put("SendEmail", String.valueOf(sendEmail));
        params.put("SendSms", String.valueOf(sendSms));

        params.put("DeliveryType", String.valueOf(deliveryType));
        params.put("DeliveryAddress", deliveryAddress);
        params.put("AdditionalInfo", additionalInfo);

        // userId is a Long and the comparison unboxes it, so it must not be null; a guest order
        // passes 0 and then no UserId field is sent.
        if (userId > 0) {
            params.put("UserId", String.valueOf(userId));
        }

        // The tray id stored under the preference key TrayGUID is sent under the request key
        // TrayGuid, and only when the preference is set.
        if (SharedPrefsHelper.Read("TrayGUID") != null) {
            params.put("TrayGuid", SharedPrefsHelper.Read("TrayGUID"));
        }

        // This is the one wrapper that goes through post rather than get.
        String response = post("MakeOrder", mDepartmentId, mIssuePointId, params);
        OrderResponse resp = new OrderResponse();
        resp.parse(response);

        // On failure the server's error text gets a fixed prefix and a line break, so a stored
        // error "No stock" becomes that prefix followed by "No stock".
        if (!resp.isSuccess()) {
            resp.setError("Информация об ошибке: \n" + resp.getError());
        }

        return resp;
    }

    /**
     * This overload sends the user's credentials; the three-argument one below sends only the
     * order, pay system and sum.
     */
    public OrderPayLinkResponse GetOrderPayLink(Long userId, String pw, int orderId, float summa, int paySystem) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("OrderId", String.valueOf(orderId));
        params.put("Psystem", String.valueOf(paySystem));
        // The float sum goes through String.valueOf, so 1250.5f is sent as "1250.5" and 1000f as
        // "1000.0".
        params.put("Summ", String.valueOf(summa));

        String response = get("GetOrderPayLink", mDepartmentId, mIssuePointId, params);
        OrderPayLinkResponse resp = new OrderPayLinkResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The same pay-link request without UserId or UserPassword.
     */
    public OrderPayLinkResponse GetOrderPayLink(int orderId, float summa, int paySystem) {
        Map<String, String> params = new HashMap<>();
        params.put("OrderId", String.valueOf(orderId));
        params.put("Psystem", String.valueOf(paySystem));
        params.put("Summ", String.valueOf(summa));

        String response = get("GetOrderPayLink", mDepartmentId, mIssuePointId, params);
        OrderPayLinkResponse resp = new OrderPayLinkResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Returns OfferText when OperationSuccess is true; otherwise, or on an unreadable reply, an
     * empty string.
     */
    public String getOfferAgreement(int depId) {
        Map<String, String> params = new HashMap<>();
        params.put("RequestedDepartmentId", String.valueOf(depId));

        String response = get("GetOfferAgreement", mDepartmentId, mIssuePointId, params);
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    boolean opResult = obj.getBoolean("OperationSuccess");
                    if (opResult) {
                        return obj.getString("OfferText");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата чтения текста договора-оферты", e);
        }

        return "";
    }

    /**
     * This count comes from RecordsCount, not from the UserOrdersCount or UserVinRequestsCount
     * fields the other counts read.
     */
    public int getNumberOfDetailsJournalItems(long userId, String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        String response = get("GetDetailsJournalItemsCount", mDepartmentId, mIssuePointId, params);
        try {
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                if (obj.has("OperationSuccess")) {
                    boolean opResult = obj.getBoolean("OperationSuccess");
                    if (opResult) {
                        return obj.getInt("RecordsCount");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Ошибка парсинга результата получения количества запчастей в журнале запчастей", e);
        }

        return 0;
    }

    /**
     * Sends the image link as PLink and returns the parsed photo reply.
     */
    public DetailPhotoResponse getDetailPhoto(String pLink) {
        Map<String, String> params = new HashMap<>();
        params.put("PLink", pLink);

        String response = get("GetDetailPhotoByImageLink", mDepartmentId, mIssuePointId, params);
        DetailPhotoResponse resp = new DetailPhotoResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Trades the user's id and password for a parsed token reply.
     */
    public TokenResponse getLogonToken(long userId, String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        String response = get("GetLogonToken", mDepartmentId, mIssuePointId, params);
        TokenResponse resp = new TokenResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The tray calls come in pairs: one form names the tray by user id and password, the other by
     * a tray GUID, and both use the same target.
     */
    public TrayItemsResponse GetTrayItemsByUserId(long userId, String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        String response = get("GetTrayItems", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The GUID form of GetTrayItems, sending TrayGUID in place of the credentials.
     */
    public TrayItemsResponse GetTrayItemsByGuid(String trayGuid) {
        Map<String, String> params = new HashMap<>();
        params.put("TrayGUID", trayGuid);

        String response = get("GetTrayItems", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    public TrayItemsResponse AddItemToTrayByUserId(long userId, String pw, ShoppingCartItem item) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        // getDeliveryTime must hold a dash with text on both sides: "3-5" gives DelivTimeMin 3 and
        // DelivTimeMax 5. For "7" or "3-" (split drops the trailing empty part) the array has one
        // element and deliv[1] throws ArrayIndexOutOfBoundsException out of this method, because
        // this code is not in any try. For "3-5-7" the third part is ignored.
        String[] deliv = item.getDeliveryTime().split("-");

        params.put("Article", item.getCode());
        params.put("Name", item.getName());
        params.put("Manufacturer", item.getManufacturer());
        params.put("Quantity", String.valueOf(item.getCount()));
        params.put("SellPrice", String.valueOf(item.getPrice()));
        params.put("BuyPrice", String.valueOf(item.getBasePrice()));
        params.put("ProviderId", String.valueOf(item.getProviderId()));
        params.put("SupplyPercent", String.valueOf(item.getSupplyPercent()));

        params.put("DelivTimeMin", deliv[0]);
        params.put("DelivTimeMax", deliv[1]);

        // The item's own hash goes as ItemTmpHash; the remove, replace and quantity calls name the
        // item by this same field.
        params.put("ItemTmpHash", item.getItemHash());
        params.put("ItemMaxQuantity", String.valueOf(item.getMaxQuantity()));
        params.put("IsOTBStock", String.valueOf(item.getIsOTBStock()));
        params.put("CountMultiplicity", String.valueOf(item.getCountMultiplicity()));
        params.put("C2PartMeta", item.getC2PartMeta());
        params.put("C2PartInfo", item.getC2PartInfo());

        String response = get("AddTrayItem", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The same item fields as AddItemToTrayByUserId, with the tray named by GUID.
     */
    public TrayItemsResponse AddItemToTrayByGuid(String trayGuid, ShoppingCartItem item) {
        Map<String, String> params = new HashMap<>();
        // A null GUID leaves TrayGUID out, so the item is sent with no tray key at all.
        if (trayGuid != null)
            params.put("TrayGUID", trayGuid);

        String[] deliv = item.getDeliveryTime().split("-");

        params.put("Article", item.getCode());
        params.put("Name", item.getName());
        params.put("Manufacturer", item.getManufacturer());
        params.put("Quantity", String.valueOf(item.getCount()));
        params.put("SellPrice", String.valueOf(item.getPrice()));
        params.put("BuyPrice", String.valueOf(item.getBasePrice()));
        params.put("ProviderId", String.valueOf(item.getProviderId()));
        params.put("SupplyPercent", String.valueOf(item.getSupplyPercent()));

        params.put("DelivTimeMin", deliv[0]);
        params.put("DelivTimeMax", deliv[1]);

        params.put("ItemTmpHash", item.getItemHash());
        params.put("ItemMaxQuantity", String.valueOf(item.getMaxQuantity()));
        params.put("IsOTBStock", String.valueOf(item.getIsOTBStock()));
        params.put("CountMultiplicity", String.valueOf(item.getCountMultiplicity()));
        params.put("C2PartMeta", item.getC2PartMeta());
        params.put("C2PartInfo", item.getC2PartInfo());

        String response = get("AddTrayItem", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Clears the whole tray for this user.
     */
    public TrayItemsResponse CleartTrayByUserId(long userId, String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        String response = get("ClearTray", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Clears the tray with this GUID; same target as CleartTrayByUserId.
     */
    public TrayItemsResponse ClearTrayByTrayGuid(String trGuid) {
        Map<String, String> params = new HashMap<>();
        params.put("TrayGUID", trGuid);

        String response = get("ClearTray", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Removes the one item whose hash matches itemHash.
     */
    public TrayItemsResponse RemoveTrayItemByUserId(long userId, String pw, String itemHash) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("ItemTmpHash", itemHash);

        String response = get("RemoveTrayItem", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The GUID form of the remove call.
     */
    public TrayItemsResponse RemoveTrayItemByTrayGuid(String trGuid, String itemHash) {
        Map<String, String> params = new HashMap<>();
        params.put("TrayGUID", trGuid);
        params.put("ItemTmpHash", itemHash);

        String response = get("RemoveTrayItem", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    public TrayItemsResponse ReplaceTrayItemByUserId(long userId, String pw, String itemHash, ShoppingCartItem item) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        // The item to drop goes as ItemRemoveHash, while ItemTmpHash below carries the new item's
        // own hash, so one request both removes and adds.
        params.put("ItemRemoveHash", itemHash);

        String[] deliv = item.getDeliveryTime().split("-");

        params.put("Article", item.getCode());
        params.put("Name", item.getName());
        params.put("Manufacturer", item.getManufacturer());
        params.put("Quantity", String.valueOf(item.getCount()));
        params.put("SellPrice", String.valueOf(item.getPrice()));
        params.put("BuyPrice", String.valueOf(item.getBasePrice()));
        params.put("ProviderId", String.valueOf(item.getProviderId()));
        params.put("SupplyPercent", String.valueOf(item.getSupplyPercent()));

        params.put("DelivTimeMin", deliv[0]);
        params.put("DelivTimeMax", deliv[1]);

        params.put("ItemTmpHash", item.getItemHash());
        params.put("ItemMaxQuantity", String.valueOf(item.getMaxQuantity()));
        params.put("IsOTBStock", String.valueOf(item.getIsOTBStock()));
        params.put("CountMultiplicity", String.valueOf(item.getCountMultiplicity()));
        params.put("C2PartMeta", item.getC2PartMeta());
        params.put("C2PartInfo", item.getC2PartInfo());

        String response = get("ReplaceTrayItem", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The GUID form of ReplaceTrayItemByUserId, with the same dash rule on the delivery time.
     */
    public TrayItemsResponse ReplaceTrayItemByTrayGuid(String trGuid, String itemHash, ShoppingCartItem item) {
        Map<String, String> params = new HashMap<>();
        params.put("TrayGUID", trGuid);
        params.put("ItemRemoveHash", itemHash);

        String[] deliv = item.getDeliveryTime().split("-");

        params.put("Article", item.getCode());
        params.put("Name", item.getName());
        params.put("Manufacturer", item.getManufacturer());
        params.put("Quantity", String.valueOf(item.getCount()));
        params.put("SellPrice", String.valueOf(item.getPrice()));
        params.put("BuyPrice", String.valueOf(item.getBasePrice()));
        params.put("ProviderId", String.valueOf(item.getProviderId()));
        params.put("SupplyPercent", String.valueOf(item.getSupplyPercent()));

        params.put("DelivTimeMin", deliv[0]);
        params.put("DelivTimeMax", deliv[1]);

        params.put("ItemTmpHash", item.getItemHash());
        params.put("ItemMaxQuantity", String.valueOf(item.getMaxQuantity()));
        params.put("IsOTBStock", String.valueOf(item.getIsOTBStock()));
        params.put("CountMultiplicity", String.valueOf(item.getCountMultiplicity()));
        params.put("C2PartMeta", item.getC2PartMeta());
        params.put("C2PartInfo", item.getC2PartInfo());

        String response = get("ReplaceTrayItem", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Sets the quantity of one item by hash; newQuantity goes as decimal text.
     */
    public TrayItemsResponse SetTrayItemCountByUserId(long userId, String pw, String itemHash, int newQuantity) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("ItemTmpHash", itemHash);
        params.put("NewQuantity", String.valueOf(newQuantity));

        String response = get("UpdateItemQuantity", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The GUID form of the quantity update.
     */
    public TrayItemsResponse SetTrayItemCountByTrayGuid(String trGuid, String itemHash, int newQuantity) {
        Map<String, String> params = new HashMap<>();
        params.put("TrayGUID", trGuid);
        params.put("ItemTmpHash", itemHash);
        params.put("NewQuantity", String.valueOf(newQuantity));

        String response = get("UpdateItemQuantity", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    public TrayItemsResponse SetSelectedTrayItemsByTrayGuid(String trGuid, List<String> selectedTrayItems) {
        Map<String, String> params = new HashMap<>();
        params.put("TrayGUID", trGuid);
        // The hashes are joined with commas, so ["a1","b2"] is sent as "a1,b2", and an empty list
        // as an empty string.
        params.put("SelectedHashes", StringUtils.join(selectedTrayItems, ","));

        String response = get("SetInOrderItems", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * The credential form of SetSelectedTrayItemsByTrayGuid, with the same comma joining.
     */
    public TrayItemsResponse SetSelectedTrayItemsByUserId(long userId, String pw, List<String> selectedTrayItems) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("SelectedHashes", StringUtils.join(selectedTrayItems, ","));

        String response = get("SetInOrderItems", mDepartmentId, mIssuePointId, params);
        TrayItemsResponse resp = new TrayItemsResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Sends only the user id and password under GetUserReplies.
     */
    public MyRepliesResponse GetUserReplies(long userId, String pw, int status) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);

        String response = get("GetUserReplies", mDepartmentId, mIssuePointId, params);
        MyRepliesResponse resp = new MyRepliesResponse();
        resp.parse(response);
        return resp;
    }

    public PasswordRecoveryStartResponse PasswordRecoveryStart(String Email) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a null Email gives the text "null", which would then be sent.
        params.put("UserEmail", String.valueOf(Email));

        String response = get("PwdRecoveryStart", mDepartmentId, mIssuePointId, params);
        PasswordRecoveryStartResponse resp = new PasswordRecoveryStartResponse();
        resp.parse(response);
        return resp;
    }

    public PasswordRecoveryEndResponse PasswordRecoveryEnd(Integer UserId, String TokenCode, String Password1, String Password2) {
        Map<String, String> params = new HashMap<>();
        // Each value goes through String.valueOf, so a null UserId or token is sent as the text
        // "null"; both new passwords are sent as given.
        params.put("UserId", String.valueOf(UserId));
        params.put("TokenCode", String.valueOf(TokenCode));
        params.put("NewPassword1", String.valueOf(Password1));
        params.put("NewPassword2", String.valueOf(Password2));

        String response = get("PwdRecoveryChangePwd", mDepartmentId, mIssuePointId, params);
        PasswordRecoveryEndResponse resp = new PasswordRecoveryEndResponse();
        resp.parse(response);
        return resp;
    }


    /**
     * Returns the parsed balance for the user's id and password.
     */
    public UserBalanceResponse GetUserBalance(long userId, String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);


        String response = get("GetUserBalance", mDepartmentId, mIssuePointId, params);
        UserBalanceResponse resp = new UserBalanceResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Sends only the common fields, so the answer depends on the instance's department and issue
     * point.
     */
    public DepartmentDeliveryResponse GetDepartmentDeliveryInfo() {
        Map<String, String> params = new HashMap<>();
        String response = get("GetDeliveryAndPaymentInfo", mDepartmentId, mIssuePointId, params);
        DepartmentDeliveryResponse resp = new DepartmentDeliveryResponse();
        resp.parse(response);
        return resp;
    }

    public BuildTrayFromVinResponse BuildTrayFromVin(long userId, String pw, int vrQIDQueryParam, String vrItemsIds) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        // The VIN request id goes as vrid and the item ids string as vritemsids, passed unchanged.
        params.put("vrid", String.valueOf(vrQIDQueryParam));
        params.put("vritemsids", vrItemsIds);


        String response = get("BuildTrayFromVinResponse", mDepartmentId, mIssuePointId, params);
        BuildTrayFromVinResponse resp = new BuildTrayFromVinResponse();
        resp.parse(response);
        return resp;
    }

    /**
     * Asks the server to pay the order from the user's balance and returns the parsed reply.
     */
    public OrderPayFromBalanceResponse OrderPayFromBalance(long userId, String pw, int orderId){
        Map<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(userId));
        params.put("UserPassword", pw);
        params.put("OrderId", String.valueOf(orderId));

        String response = get("OrderPayFromBalance", mDepartmentId, mIssuePointId, params);
        OrderPayFromBalanceResponse resp = new OrderPayFromBalanceResponse();
        resp.parse(response);
        return resp;
    }

}
