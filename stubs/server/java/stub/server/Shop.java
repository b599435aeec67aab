/*
 * Part of the stand-in for the shop's web service: its state (loaded from seed.json) and one
 * handler per InvokationTarget. Handlers validate first and change state only once nothing can
 * fail any more.
 */
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
final class Shop {

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter RU_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter RU_DT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    /** Seed dates relative to today: "@-5d" or "@-5d 10:00:00". */
    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)d(?: (\\d\\d:\\d\\d:\\d\\d))?");
    private static final SecureRandom RND = new SecureRandom();
    /** Department keys that GetDepartmentsInfo does not show. */
    private static final String[] INTERNAL = {"WorkTime", "Photos", "HasConnectedMerchants", "ManagerId", "ManagerName", "Delivery", "AdditionalIssuePoints"};

    final Map<String, Object> st;
    final List<ShopServer.Mail> mails = new ArrayList<>();
    private final Map<String, Function<Req, Map<String, Object>>> targets = new HashMap<>();

    /** A failure the client sees as OperationSuccess=false with this ErrorText. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) { super(message); }
    }

    Shop(Map<String, Object> seed) {
        st = seed;
        relativeDates(st);
        // Accounts
        targets.put("TryLogin", this::tryLogin);
        targets.put("CheckUserByLogin", this::checkUser);
        targets.put("RegisterNewUser", this::register);
        targets.put("GetUserInfo", this::userInfo);
        targets.put("UpdateUser", this::updateUser);
        targets.put("DropUser", this::dropUser);
        targets.put("PwdRecoveryStart", this::recoveryStart);
        targets.put("PwdRecoveryChangePwd", this::recoveryChange);
        targets.put("GetLogonToken", this::logonToken);
        // Device sessions
        targets.put("SessionPush", r -> { session(r, true).put(param(r), r.s("Value")); return obj(); });
        targets.put("SessionGet", r -> { Map<String, Object> s = session(r, false); return obj("SessionFetchedData", obj(param(r), s == null ? null : s.get(param(r)))); });
        targets.put("SessionUnset", r -> { Map<String, Object> s = session(r, false); if (s != null) s.remove(param(r)); return obj(); });
        targets.put("SessionDrop", r -> { session(r, false); map(st.get("sessions")).remove(r.s("DeviceIdentifyer")); return obj(); });
        // Catalogue and search
        targets.put("GetAutomobileBrands", r -> brands(false));
        targets.put("GetAutomobileBrandsWithYear", r -> brands(true));
        targets.put("GetAutomobilesByBrandAndYear", this::models);
        targets.put("GetAutomobilesByModel", this::modifications);
        targets.put("GetModelInfoByTypId", r -> obj("AutomobileData", carInfo(typ(r.l("TypId")))));
        targets.put("GetAutomobileCatalogTreeNode", this::treeNode);
        targets.put("GetDetailsByTypIdAndNodeId", this::nodeDetails);
        targets.put("GetDetailInfoByArlID", this::detailInfo);
        targets.put("GetDetailPhotoByImageLink", r -> obj("PLink", base64(r.t("PLink"))));
        targets.put("Evaluate", this::evaluate);
        // Departments
        targets.put("GetDepartmentsShortInfo", this::departmentsShort);
        targets.put("GetDepartmentsInfo", this::departments);
        targets.put("GetDepartmentInfo", this::departmentFull);
        targets.put("GetDepartmentPhoto", r -> obj("Photo", base64(r.t("PhotoSource"))));
        targets.put("GetDeliveryAndPaymentInfo", this::deliveryInfo);
        targets.put("GetOfferAgreement", this::offerAgreement);
        // User's own data
        targets.put("GetUserAutomobiles", r -> obj("UserAutomobiles", auth(r).get("Automobiles")));
        targets.put("GetDetailsJournal", r -> obj("Records", auth(r).get("Journal")));
        targets.put("GetDetailsJournalItemsCount", r -> obj("RecordsCount", maps(auth(r).get("Journal")).size()));
        targets.put("GetUserSearchingHistory", this::searchHistory);
        targets.put("GetUserReplies", this::replies);
        targets.put("GetUserBalance", this::balance);
        // Orders
        targets.put("GetUserOrdersTotalCount", r -> obj("UserOrdersCount", orders(r, false).size()));
        targets.put("GetUserOrdersByPeriodCount", r -> obj("UserOrdersCount", orders(r, true).size()));
        targets.put("GetUserOrders", r -> obj("UserOrders", page(r, orders(r, false), this::orderView)));
        targets.put("GetUserOrdersByPeriod", r -> obj("UserOrders", page(r, orders(r, true), this::orderView)));
        targets.put("ChangeOrderExpandState", this::changeExpandState);
        targets.put("MakeOrder", this::makeOrder);
        targets.put("GetOrderPayLink", this::payLink);
        targets.put("OrderPayFromBalance", this::payFromBalance);
        // VIN requests
        targets.put("SendVinRequest", this::sendVin);
        targets.put("GetUserVinRequestsCount", r -> obj("UserVinRequestsCount", vins(r, false).size()));
        targets.put("GetUserVinRequestsCountByPeriod", r -> obj("UserVinRequestsCount", vins(r, true).size()));
        targets.put("GetUserVinRequests", r -> obj("UserVinRequestsData", page(r, vins(r, false), this::vinView)));
        targets.put("GetUserVinRequestsByPeriod", r -> obj("UserVinRequestsData", page(r, vins(r, true), this::vinView)));
        targets.put("BuildTrayFromVinResponse", this::buildTrayFromVin);
        // Cart
        targets.put("GetTrayItems", r -> trayOut(tray(r, false), null));
        targets.put("AddTrayItem", this::addTrayItem);
        targets.put("ReplaceTrayItem", this::replaceTrayItem);
        targets.put("UpdateItemQuantity", this::setTrayItemQuantity);
        targets.put("RemoveTrayItem", this::removeTrayItem);
        targets.put("ClearTray", r -> { Map<String, Object> t = tray(r, false); items(t).clear(); return trayOut(t, "Корзина очищена"); });
        targets.put("SetInOrderItems", this::setInOrder);
    }

    /** Runs one call; the answer is always a JSON object with OperationSuccess. */
    Map<String, Object> call(Map<String, String> params) {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Function<Req, Map<String, Object>> target = targets.get(params.get("InvokationTarget"));
            if (target == null) throw new Fail("Неизвестный метод: " + params.get("InvokationTarget"));
            Map<String, Object> payload = target.apply(new Req(params));
            out.put("OperationSuccess", true);
            out.putAll(payload);
        } catch (Fail f) {
            out.clear();
            out.put("OperationSuccess", false);
            out.put("ErrorText", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.clear();
            out.put("OperationSuccess", false);
            out.put("ErrorText", "Внутренняя ошибка сервиса: " + e);
        }
        return out;
    }

    // =============================== Accounts ===============================

    private Map<String, Object> tryLogin(Req r) {
        if (r.t("UserLogin").isEmpty()) throw new Fail("Введите логин");
        Map<String, Object> u = userByLogin(r.t("UserLogin"));
        if (u == null || !str(u.get("Password")).equals(r.s("UserPassword"))) throw new Fail("Неверный логин или пароль");
        return obj("UserId", u.get("UserId"), "UserType", u.get("UserType"), "IssuePointId", idOrNull(u.get("IssuePointId")));
    }

    private Map<String, Object> checkUser(Req r) {
        return obj("IsUserExistsByEmail", userWith("Email", r.t("Mail")) != null,
                "IsUserExistsByLogin", userWith("Login", r.t("Login")) != null);
    }

    private Map<String, Object> register(Req r) {
        String login = r.t("Login"), email = r.t("Email"), password = r.s("Password");
        if (login.isEmpty()) throw new Fail("Не указан логин");
        checkEmail(email);
        if (password.isEmpty()) throw new Fail("Не указан пароль");
        if (r.t("FirstName").isEmpty()) throw new Fail("Не указано имя");
        if (userWith("Login", login) != null) throw new Fail("Пользователь с таким логином уже существует");
        if (userWith("Email", email) != null) throw new Fail("Пользователь с таким email-адресом уже существует");
        Map<String, Object> d = department(r.l("DepartmentId"));
        if (d == null) throw new Fail("Не выбран офис обслуживания");
        long id = nextId(list("users"), "UserId");
        list("users").add(obj("UserId", id, "Login", login, "Email", email, "Password", password,
                "LastName", r.t("LastName"), "FirstName", r.t("FirstName"), "MiddleName", r.t("MiddleName"),
                "Phone1", r.t("ContactPhone"), "Phone2", "", "DeliveryAddress", "",
                "SmsNotify", r.flag("SendSms"), "EmailNotify", r.flag("SendEmail"),
                "DepartmentId", d.get("DepartmentId"), "IssuePointId", r.l("IssuePointId"), "UserType", 1, "Balance", 0,
                "Payments", new ArrayList<>(), "Replies", new ArrayList<>(), "Automobiles", new ArrayList<>(),
                "Journal", new ArrayList<>(), "SearchHistory", new ArrayList<>()));
        return obj("UserId", id);
    }

    private Map<String, Object> userInfo(Req r) {
        Map<String, Object> u = auth(r);
        return obj("LastName", u.get("LastName"), "FirstName", u.get("FirstName"), "MiddleName", u.get("MiddleName"),
                "Email", u.get("Email"), "Phone1", u.get("Phone1"), "Phone2", u.get("Phone2"),
                "DeliveryAddress", u.get("DeliveryAddress"), "IsSmsNotify", bool(u.get("SmsNotify")),
                "IsEmailNotify", bool(u.get("EmailNotify")), "IssuePointId", idOrNull(u.get("IssuePointId")));
    }

    private Map<String, Object> updateUser(Req r) {
        Map<String, Object> u = userByLogin(r.t("UserLogin"));
        if (u == null || !str(u.get("Password")).equals(r.s("UserPassword"))) throw new Fail("Неверный логин или пароль");
        String email = r.t("Email");
        checkEmail(email);
        Map<String, Object> other = userWith("Email", email);
        if (other != null && other != u) throw new Fail("Пользователь с таким email-адресом уже существует");
        if (r.t("FirstName").isEmpty()) throw new Fail("Не указано имя");
        if (r.p.containsKey("NewPassword") && r.s("NewPassword").isEmpty()) throw new Fail("Не указан новый пароль");
        u.putAll(obj("LastName", r.t("LastName"), "FirstName", r.t("FirstName"), "MiddleName", r.t("MiddleName"),
                "Email", email, "Phone1", r.t("Phone"), "Phone2", r.t("Phone2"), "DeliveryAddress", r.t("DeliveryAddress"),
                "SmsNotify", r.flag("GotSMSFlag"), "EmailNotify", r.flag("GotMAILFlag"), "IssuePointId", r.l("IssuePointId")));
        if (r.p.containsKey("NewPassword")) u.put("Password", r.s("NewPassword"));
        return obj();
    }

    private Map<String, Object> dropUser(Req r) {
        Map<String, Object> u = auth(r);
        list("users").remove(u);
        list("trays").removeIf(t -> eq(t.get("UserId"), u.get("UserId")));
        return obj();
    }

    private Map<String, Object> recoveryStart(Req r) {
        if (r.t("UserEmail").isEmpty()) throw new Fail("Не указан E-mail");
        Map<String, Object> u = userWith("Email", r.t("UserEmail"));
        if (u == null) throw new Fail("Пользователь с таким E-mail не найден");
        String token = hex(16);
        u.put("RecoveryToken", token);
        String link = ShopServer.ROOT + "/pwdrecovery/change/" + u.get("UserId") + "/" + token + "/"
                + URLEncoder.encode(str(u.get("Login")), StandardCharsets.UTF_8).replace("+", "%20");
        mail(str(u.get("Email")), "Восстановление пароля", "Здравствуйте, " + u.get("FirstName") + "!\n\n"
                + "Для смены пароля перейдите по ссылке:\n" + link + "\n\nЕсли вы не запрашивали смену пароля, просто удалите это письмо.");
        return obj();
    }

    private Map<String, Object> recoveryChange(Req r) {
        Map<String, Object> u = userById(r.l("UserId"));
        String token = r.t("TokenCode");
        if (u == null || token.isEmpty() || !token.equals(u.get("RecoveryToken")))
            throw new Fail("Ссылка для смены пароля недействительна или уже использована");
        String p1 = r.s("NewPassword1");
        if (p1.isEmpty()) throw new Fail("Не указан новый пароль");
        if (!p1.equals(r.s("NewPassword2"))) throw new Fail("Пароли не совпадают");
        u.put("Password", p1);
        u.remove("RecoveryToken");
        return obj();
    }

    private Map<String, Object> logonToken(Req r) {
        Map<String, Object> u = auth(r);
        long id = nextId(list("tokens"), "TokenId");
        String hash = hex(16);
        list("tokens").add(obj("TokenId", id, "TokenHash", hash, "UserId", u.get("UserId"), "Created", now()));
        return obj("TokenId", id, "TokenHash", hash);
    }

    Map<String, Object> userByLogin(String login) {
        String l = login == null ? "" : login.trim();
        String digits = l.replaceAll("\\D", "");
        for (Map<String, Object> u : list("users")) {
            if (!l.isEmpty() && (l.equalsIgnoreCase(str(u.get("Login"))) || l.equalsIgnoreCase(str(u.get("Email"))))) return u;
            String phone = str(u.get("Phone1")).replaceAll("\\D", "");
            if (digits.length() >= 10 && phone.length() >= 10 && digits.endsWith(phone.substring(phone.length() - 10))) return u;
        }
        return null;
    }

    private Map<String, Object> userWith(String key, String value) {
        if (value.isEmpty()) return null;
        for (Map<String, Object> u : list("users")) if (value.equalsIgnoreCase(str(u.get(key)))) return u;
        return null;
    }

    private Map<String, Object> userById(long id) {
        return id > 0 ? find(list("users"), "UserId", id) : null;
    }

    /** The user named by UserId whose password is UserPassword. */
    private Map<String, Object> auth(Req r) {
        Map<String, Object> u = userById(r.l("UserId"));
        if (u == null || !str(u.get("Password")).equals(r.s("UserPassword")))
            throw new Fail("Пользователь не найден или неверный пароль");
        return u;
    }

    private static void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Неверный адрес электронной почты");
    }

    private void mail(String to, String subject, String body) {
        Matcher m = Pattern.compile("https?://\\S+").matcher(body);
        mails.add(new ShopServer.Mail(to, subject, body, m.find() ? m.group() : null));
    }

    private Map<String, Object> session(Req r, boolean create) {
        if (!r.p.containsKey("DeviceIdentifyer")) throw new Fail("Не указан идентификатор устройства");
        Map<String, Object> all = map(st.get("sessions"));
        Map<String, Object> s = map(all.get(r.s("DeviceIdentifyer")));
        if (s == null && create) all.put(r.s("DeviceIdentifyer"), s = new LinkedHashMap<>());
        return s;
    }

    private static String param(Req r) {
        if (r.t("Parameter").isEmpty()) throw new Fail("Не указан параметр");
        return r.t("Parameter");
    }

    // =============================== Catalogue ===============================

    private Map<String, Object> brands(boolean withYears) {
        Map<String, Object> all = obj(), popular = obj();
        for (Map<String, Object> b : list("brands")) {
            Object v = b.get("Name");
            if (withYears) {
                Map<String, Object> y = obj("name", b.get("Name"));
                // dates as MM.YYYY (the client reads the year from the 4th character); an empty end while produced
                if (b.get("Start") != null) y.put("start", "01." + str(b.get("Start")));
                y.put("end", b.get("End") != null ? "12." + str(b.get("End")) : "");
                v = y;
            }
            all.put(str(b.get("Id")), v);
            if (bool(b.get("Popular"))) popular.put(str(b.get("Id")), v);
        }
        return obj("BrandsList", all, "PopularBrandsList", popular);
    }

    private Map<String, Object> models(Req r) {
        long year = r.l("SelectedYear");
        Map<String, Object> out = obj();
        list("models").stream()
                .filter(m -> eq(m.get("BrandId"), r.l("BrandId")))
                .filter(m -> year <= 0 || (num(m.get("From")) <= year && (m.get("To") == null || year <= num(m.get("To")))))
                .sorted(Comparator.comparing(m -> str(m.get("Name"))))
                .forEach(m -> out.put(str(m.get("Id")), m.get("Name")));
        return obj("ModelsList", out);
    }

    private Map<String, Object> modifications(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : list("modifications")) {
            if (!eq(t.get("ModelId"), r.l("ModelId"))) continue;
            String to = t.get("AutomobileAssemblingTo") == null ? "н.в." : str(t.get("AutomobileAssemblingTo"));
            // the client appends power and engine code itself
            out.add(obj("TypId", t.get("TypId"), "ModifyInformation", t.get("AutomobileModificationName") + " ("
                            + t.get("AutomobileAssemblingFrom") + " - " + to + ")",
                    "EnginePowerHorses", t.get("EnginePowerHorses"), "EngineCode", t.get("EngineCode")));
        }
        return obj("ModificationsList", out);
    }

    private Map<String, Object> typ(long typId) {
        Map<String, Object> t = find(list("modifications"), "TypId", typId);
        if (t == null) throw new Fail("Автомобиль не найден");
        return t;
    }

    /** The AutomobileData block of a modification (also used for a part's applicability). */
    private Map<String, Object> carInfo(Map<String, Object> t) {
        Map<String, Object> model = find(list("models"), "Id", t.get("ModelId"));
        Map<String, Object> brand = find(list("brands"), "Id", model.get("BrandId"));
        Map<String, Object> out = obj("TypId", t.get("TypId"), "BrandName", brand.get("Name"), "AutomobileModelName", model.get("Name"));
        for (Map.Entry<String, Object> e : t.entrySet())
            if (!out.containsKey(e.getKey()) && !e.getKey().equals("ModelId")) out.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        return out;
    }

    private Map<String, Object> treeNode(Req r) {
        long typ = r.l("TypId"), node = r.l("NodeId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : list("nodes")) {
            if (!eq(n.get("ParentNodeId"), node) || !nodeHasParts(num(n.get("StrId")), typ)) continue;
            long children = list("nodes").stream()
                    .filter(c -> eq(c.get("ParentNodeId"), n.get("StrId")) && nodeHasParts(num(c.get("StrId")), typ)).count();
            out.add(obj("StrId", n.get("StrId"), "NodeName", n.get("NodeName"), "ParentNodeId", "'" + node + "'", "HasDescendants", children));
        }
        return obj("AutomobileNodesTree", out);
    }

    /** True if the node or a node below it holds a part that fits the modification. */
    private boolean nodeHasParts(long node, long typ) {
        for (Map<String, Object> p : list("parts"))
            if (contains(p.get("Nodes"), node) && fits(p, typ)) return true;
        for (Map<String, Object> c : list("nodes"))
            if (eq(c.get("ParentNodeId"), node) && nodeHasParts(num(c.get("StrId")), typ)) return true;
        return false;
    }

    private static boolean fits(Map<String, Object> part, long typ) {
        return typ <= 0 || contains(part.get("Cars"), typ);
    }

    private Map<String, Object> nodeDetails(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list("parts")) {
            if (!contains(p.get("Nodes"), r.l("NodeId")) || !fits(p, r.l("TypId"))) continue;
            out.add(obj("DetailArlId", p.get("ArlId"), "DetailArtNumber", norm(str(p.get("Article"))), "DetailArticle", p.get("Article"),
                    "Manufacturer", p.get("Manufacturer"), "DetailName", p.get("Name"), "HasApplying", has(p, "Cars"),
                    "HasImages", has(p, "Images"), "HasProperties", has(p, "Properties")));
        }
        return obj("NodeDetailsList", out);
    }

    private Map<String, Object> detailInfo(Req r) {
        Map<String, Object> p = null;
        if (!r.t("ArlId").equalsIgnoreCase("NULL") && r.has("ArlId")) p = find(list("parts"), "ArlId", r.l("ArlId"));
        else for (Map<String, Object> q : list("parts"))
            if (norm(str(q.get("Article"))).equals(norm(r.t("DetailArtNumber")))
                    && (r.t("Brand").isEmpty() || r.t("Brand").equalsIgnoreCase(str(q.get("Manufacturer"))))) p = q;
        if (p == null) throw new Fail("Информация о детали не найдена");
        long brandId = r.l("BrandId"), modelId = r.l("ModelId");
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Object typId : (List<Object>) p.get("Cars")) {
            Map<String, Object> t = typ(num(typId));
            Map<String, Object> model = find(list("models"), "Id", t.get("ModelId"));
            if ((brandId <= 0 || eq(model.get("BrandId"), brandId)) && (modelId <= 0 || eq(model.get("Id"), modelId))) cars.add(carInfo(t));
        }
        List<Object> images = new ArrayList<>();
        for (Object name : (List<Object>) p.get("Images"))
            images.add(r.l("PhotoLinkingType") == 0 ? base64(link(name)) : link(name));
        List<Map<String, Object>> crosses = new ArrayList<>();
        for (Map<String, Object> a : analogues(p)) crosses.add(obj("Article", a.get("Article"), "Manufacturer", a.get("Manufacturer")));
        return obj("DetailInformation", obj("DetailArticle", p.get("Article"), "DetailManufacturer", p.get("Manufacturer"),
                "DetailCompleteDescription", p.get("Name"), "DetailShortDescription", p.get("Description"),
                "DetailProperties", has(p, "Properties") ? p.get("Properties") : null, "DetailCrosses", crosses,
                "DetailSupplyedAutomobiles", cars, "DetailImages", images));
    }

    /** Parts named in this part's Crosses and parts naming it in theirs. */
    private List<Map<String, Object>> analogues(Map<String, Object> p) {
        Set<Map<String, Object>> out = new LinkedHashSet<>();
        for (Object id : (List<Object>) p.get("Crosses")) out.add(find(list("parts"), "ArlId", id));
        for (Map<String, Object> q : list("parts")) if (contains(q.get("Crosses"), num(p.get("ArlId")))) out.add(q);
        out.remove(null);
        return new ArrayList<>(out);
    }

    private Map<String, Object> evaluate(Req r) {
        String request = r.t("Request");
        if (request.isEmpty()) throw new Fail("Пустой поисковый запрос");
        String start = now();
        Map<String, Object> result = obj("ExecutionStartTime", start, "ExecutionEndTime", start, "ExecutionError", null,
                "GetInfosExecutionTime", 0.01, "GetStocksExecutionTime", 0.02, "RequestString", request);
        String foundName = "";
        if (r.l("SearchingType") == 1) {
            String[] words = request.toLowerCase(Locale.ROOT).split("\\s+");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> p : list("parts")) {
                String text = (p.get("Name") + " " + p.get("Description")).toLowerCase(Locale.ROOT);
                if (Arrays.stream(words).allMatch(text::contains)) items.add(textItem(p));
            }
            if (!items.isEmpty()) foundName = str(items.get(0).get("ItemName"));
            result.put("TextSearchResults", obj("TextSearchResultItem", items));
        } else {
            String code = norm(request);
            Set<Map<String, Object>> group = new LinkedHashSet<>();
            for (Map<String, Object> p : list("parts")) if (!code.isEmpty() && norm(str(p.get("Article"))).equals(code)) group.add(p);
            Set<Map<String, Object>> asked = new HashSet<>(group);
            for (Map<String, Object> p : asked) group.addAll(analogues(p));
            long output = r.l("OutputType", 1);
            List<Map<String, Object>> infos = new ArrayList<>(), offers = new ArrayList<>();
            for (Map<String, Object> p : group) {
                if (asked.contains(p) && foundName.isEmpty()) foundName = str(p.get("Name"));
                infos.add(obj("AcceptableManufacturers", obj("string", List.of(p.get("Manufacturer"))),
                        "EquivalenceCodes", obj("string", List.of(p.get("Article"), norm(str(p.get("Article"))))),
                        "DetailArlArtId", p.get("ArlId"), "DetailArtNumber", norm(str(p.get("Article"))), "DetailManufacturer", p.get("Manufacturer"),
                        "HasApplying", has(p, "Cars"), "HasImages", has(p, "Images"), "HasInfo", has(p, "Properties")));
                List<Map<String, Object>> pOffers = maps(p.get("Offers"));
                for (int i = 0; i < pOffers.size(); i++) {
                    boolean stock = "SelfDepot".equals(pOffers.get(i).get("Source"));
                    if ((output == 3 && !stock) || (output == 0 && stock)) continue;
                    offers.add(offer(p, i, asked.contains(p) ? "Original" : "NotOriginal"));
                }
            }
            result.put("DetailsInfo", infos.isEmpty() ? null : obj("DetailCommonInfo", infos));
            result.put("StockInfo", obj("CarDetail", offers));
        }
        // Code searches of a known user go into the history (its entries are searched again by code)
        Map<String, Object> u = r.l("SearchingType") == 1 ? null : userById(r.l("UserId"));
        if (u != null) {
            List<Map<String, Object>> history = maps(u.get("SearchHistory"));
            history.add(obj("RecordId", nextId(history, "RecordId"), "DetailCatalogueCode", request, "DetailName", foundName, "RequestDateTime", now()));
            u.put("SearchHistory", history);
        }
        result.put("ExecutionEndTime", now());
        return obj("Data", obj("EvaluateResult", result));
    }

    /** One stock offer of a part as Evaluate's CarDetail. */
    private Map<String, Object> offer(Map<String, Object> p, int index, String quality) {
        Map<String, Object> o = maps(p.get("Offers")).get(index), markup = map(st.get("markup"));
        double base = dbl(o.get("BasePrice"));
        List<Object> d = (List<Object>) o.get("Delivery");
        long min = num(d.get(0)), max = num(d.get(1));
        return obj("AdditionalData", null, "BasePrice", base,
                "price_1", Math.ceil(base * dbl(markup.get("price_1"))), "price_2", Math.ceil(base * dbl(markup.get("price_2"))),
                "Code", p.get("Article"), "Count", o.get("Count"),
                "Delivery", obj("MinDeliveryTime", min, "MaxDeliveryTime", max,
                        "OriginalString", max == 0 ? "в наличии" : min == max ? max + " дн." : min + "-" + max + " дн."),
                "IsDefected", false, "IsSecHand", false, "Manufacturer", p.get("Manufacturer"),
                "ItemTmpHash", "offer-" + p.get("ArlId") + "-" + index, "CountMultiplicity", o.get("CountMultiplicity"),
                "MyPriceInfo", o.get("MyPriceInfo"), "Name", p.get("Name"), "ProviderCity", o.get("ProviderCity"),
                "provider_real_id", o.get("ProviderId"), "Source", o.get("Source"), "Quality", quality,
                "SupplyPercent", o.get("SupplyPercent"), "IssuePointId", o.get("IssuePointId"), "OfficialDealer", bool(o.get("OfficialDealer")));
    }

    /** A part as a name-search hit, priced by its cheapest offer. */
    private Map<String, Object> textItem(Map<String, Object> p) {
        Map<String, Object> cheapest = null;
        for (int i = 0; i < maps(p.get("Offers")).size(); i++) {
            Map<String, Object> o = offer(p, i, "Original");
            if (cheapest == null || dbl(o.get("price_2")) < dbl(cheapest.get("price_2"))) cheapest = o;
        }
        List<Map<String, Object>> props = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(p.get("Properties")).entrySet()) props.add(obj("string", List.of(e.getKey(), str(e.getValue()))));
        List<Object> images = (List<Object>) p.get("Images");
        long myPrice = maps(p.get("Offers")).stream().filter(o -> "MyPriceDatabase".equals(o.get("Source"))).count();
        return obj("Article", p.get("Article"), "ArticleArlId", p.get("ArlId"),
                "DirectItemOptPrice", cheapest == null ? 0 : cheapest.get("price_1"), "DirectItemSalePrice", cheapest == null ? 0 : cheapest.get("price_2"),
                "DirectProviderId", cheapest == null ? 0 : cheapest.get("provider_real_id"),
                "DirectProviderInfo", cheapest == null ? null : cheapest.get("ProviderCity"),
                "ImageLinks", obj("string", images.isEmpty() ? "" : link(images.get(0))),
                "ItemDescription", p.get("Description"), "ItemManufacturer", p.get("Manufacturer"), "ItemName", p.get("Name"),
                "MyPriceOffersCount", myPrice, "Properties", props.isEmpty() ? null : obj("ArrayOfstring", props));
    }

    // =============================== Departments ===============================

    Map<String, Object> department(long id) {
        return find(list("departments"), "DepartmentId", id);
    }

    /** The department of the call (DepartmentId), which must exist and take orders. */
    private Map<String, Object> activeDepartment(Req r) {
        Map<String, Object> d = department(r.l("DepartmentId"));
        if (d == null) throw new Fail("Не выбран офис обслуживания");
        if (num(d.get("PublishState")) == 3) throw new Fail("Офис временно не принимает заказы");
        return d;
    }

    /** A department's issue points, each filled with the department's values it does not set. */
    private List<Map<String, Object>> issuePoints(Map<String, Object> d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ip : maps(d.get("AdditionalIssuePoints"))) {
            Map<String, Object> m = copy(d, "AdditionalIssuePoints", "Delivery");
            m.putAll(ip);
            m.put("DepartmentId", d.get("DepartmentId"));
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> departmentsShort(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : list("departments"))
            out.add(obj("DepartmentId", d.get("DepartmentId"), "DepartmentName", d.get("DepartmentName"), "DepartmentCityName", d.get("DepartmentCityName")));
        return obj("Departments", out);
    }

    private Map<String, Object> departments(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : list("departments")) {
            Map<String, Object> m = copy(d, INTERNAL);
            List<Map<String, Object>> ips = new ArrayList<>();
            for (Map<String, Object> ip : issuePoints(d)) ips.add(copy(ip, INTERNAL));
            m.put("AdditionalIssuePoints", ips);
            out.add(m);
        }
        return obj("Departments", out);
    }

    private Map<String, Object> departmentFull(Req r) {
        Map<String, Object> d = department(r.l("RequestedDepartmentId"));
        if (d == null) throw new Fail("Офис не найден");
        Map<String, Object> out = full(d);
        List<Map<String, Object>> ips = new ArrayList<>();
        for (Map<String, Object> ip : issuePoints(d)) ips.add(full(ip));
        out.put("AdditionalIssuePoints", ips);
        return out;
    }

    private static Map<String, Object> full(Map<String, Object> d) {
        Map<String, Object> m = copy(d, "Delivery", "AdditionalIssuePoints", "ManagerId", "ManagerName");
        List<Object> photos = new ArrayList<>();
        for (Object name : (List<Object>) d.get("Photos")) photos.add(link(name));
        m.put("Photos", photos);
        return m;
    }

    private Map<String, Object> deliveryInfo(Req r) {
        Map<String, Object> d = department(r.l("DepartmentId"));
        if (d == null) throw new Fail("Не выбран офис обслуживания");
        Map<String, Object> v = map(d.get("Delivery")), rules = obj();
        for (String k : List.of("IsOnlyOfficeIssueAllowed", "CityDeliveryMinimumSum", "IsRegionDeliveryRestricted", "DeliveryAdditionalInformation"))
            if (v.containsKey(k)) rules.put(k, v.get(k));
        rules.put("DepartmentCoords", d.get("Longitude") + ", " + d.get("Latitude"));
        return obj("DeliveryAndPaymentsProperties", List.of(obj("SequenceNr", 1,
                "CommonData", obj("ContactEmail", v.get("ContactEmail")),
                "PaymentsRules", obj("PrepaymentValue", d.get("DepartmentPrepaymentValue"),
                        "CardPaymentsAllowedInOffice", bool(v.get("CardPaymentsAllowedInOffice")),
                        "MerchantPaymentsAllowed", bool(d.get("HasConnectedMerchants")),
                        "BankPaymentsAllowed", bool(v.get("BankPaymentsAllowed")),
                        "CardPaymentFullByDefault", bool(v.get("CardPaymentFullByDefault"))),
                "DeliveryRules", rules)));
    }

    private Map<String, Object> offerAgreement(Req r) {
        Map<String, Object> d = department(r.l("RequestedDepartmentId"));
        if (d == null) throw new Fail("Офис не найден");
        String text = str(st.get("offerText"));
        for (Map.Entry<String, Object> e : d.entrySet()) text = text.replace("{" + e.getKey() + "}", str(e.getValue()));
        return obj("OfferText", text);
    }

    // =============================== User's own data ===============================

    private Map<String, Object> searchHistory(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : maps(auth(r).get("SearchHistory"))) {
            Map<String, Object> m = copy(h);
            m.put("RequestDateTimeStr", dateTime(h.get("RequestDateTime")).format(RU_DT));
            out.add(m);
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("RequestDateTime"))).reversed());
        return obj("Records", out);
    }

    private Map<String, Object> replies(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : maps(auth(r).get("Replies"))) {
            Map<String, Object> m = copy(x);
            m.put("ReplyDate", dateTime(x.get("ReplyDate")).format(RU_DATE));
            out.add(m);
        }
        return obj("Replies", out);
    }

    private Map<String, Object> balance(Req r) {
        Map<String, Object> u = auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : maps(u.get("Payments"))) {
            LocalDateTime at = dateTime(p.get("Date"));
            out.add(obj("Id", p.get("Id"), "PayedSum", p.get("PayedSum"), "OperationDate", p.get("Date"),
                    "OperationDateShort", at.format(RU_DATE), "OperationDateFull", at.format(RU_DT), "UserId", u.get("UserId"),
                    "IncrementType", p.get("IncrementType"), "OrderId", p.get("OrderId"), "PaymentComment", p.get("PaymentComment")));
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("OperationDate"))).reversed());
        return obj("CurrentBalance", (long) Math.floor(dbl(u.get("Balance"))), "PaymentsList", out);
    }

    // =============================== Orders ===============================

    /** The caller's orders (newest first), within StartDate..EndDate when byPeriod. */
    private List<Map<String, Object>> orders(Req r, boolean byPeriod) {
        return mine(r, "orders", "OrderOpenDate", byPeriod);
    }

    private List<Map<String, Object>> mine(Req r, String key, String dateKey, boolean byPeriod) {
        Map<String, Object> u = auth(r);
        String from = byPeriod ? r.date("StartDate") : "", to = byPeriod ? r.date("EndDate") : "";
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : list(key)) {
            String day = str(o.get(dateKey)).substring(0, 10);
            if (eq(o.get("UserId"), u.get("UserId")) && (!byPeriod || (day.compareTo(from) >= 0 && day.compareTo(to) <= 0))) out.add(o);
        }
        out.sort(Comparator.comparing((Map<String, Object> o) -> str(o.get(dateKey))).reversed());
        return out;
    }

    private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> all, Function<Map<String, Object>, Map<String, Object>> view) {
        int from = (int) Math.max(0, r.l("Offset")), take = (int) r.l("Limit", all.size());
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + Math.max(0, take); i++) out.add(view.apply(all.get(i)));
        return out;
    }

    private Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> d = department(num(o.get("DepartmentId")));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> i : maps(o.get("OrderItems"))) {
            Map<String, Object> m = copy(i, "ItemTmpHash", "Manufacturer");
            m.put("ItemStatusName", map(st.get("itemStatuses")).get(str(i.get("ItemStatusCode"))));
            items.add(m);
        }
        return obj("OrderId", o.get("OrderId"), "OrderStatusCode", o.get("OrderStatusCode"),
                "OrderStatusName", map(st.get("orderStatuses")).get(str(o.get("OrderStatusCode"))),
                "ManagerId", d == null ? 0 : d.get("ManagerId"), "ManagerName", d == null ? "" : d.get("ManagerName"),
                "OrderOpenDate", o.get("OrderOpenDate"), "IsExpanded", bool(o.get("IsExpanded")), "OrderSum", orderSum(o),
                "PayedSumm", o.get("PayedSumm"), "IssuePointId", idOrNull(o.get("IssuePointId")),
                "MaxDeliveryDate", o.get("MaxDeliveryDate"), "PossiblyDeliveryDate", o.get("PossiblyDeliveryDate"), "OrderItems", items);
    }

    /** Sum of the order's lines, refused lines (status 7) excluded. */
    private static double orderSum(Map<String, Object> o) {
        double sum = 0;
        for (Map<String, Object> i : maps(o.get("OrderItems")))
            if (num(i.get("ItemStatusCode")) != 7) sum += dbl(i.get("PricePerItem")) * num(i.get("ItemsCount"));
        return sum;
    }

    private Map<String, Object> userOrder(Map<String, Object> u, long orderId) {
        Map<String, Object> o = find(list("orders"), "OrderId", orderId);
        if (o == null || (u != null && !eq(o.get("UserId"), u.get("UserId")))) throw new Fail("Заказ не найден");
        return o;
    }

    private Map<String, Object> changeExpandState(Req r) {
        Map<String, Object> o = userOrder(auth(r), r.l("OrderId"));
        o.put("IsExpanded", !bool(o.get("IsExpanded")));
        return obj();
    }

    private Map<String, Object> makeOrder(Req r) {
        Object parsed;
        try {
            parsed = Json.read(r.s("Items"));
        } catch (RuntimeException e) {
            throw new Fail("Неверный список позиций заказа");
        }
        List<Map<String, Object>> wanted = parsed instanceof Map ? maps(map(parsed).get("trayItems")) : List.of();
        if (wanted.isEmpty()) throw new Fail("Нет позиций для заказа");
        Map<String, Object> d = activeDepartment(r);
        if (r.t("FirstName").isEmpty()) throw new Fail("Не указано имя");
        if (r.t("ContactPhone").isEmpty()) throw new Fail("Не указан контактный телефон");
        long delivery = r.l("DeliveryType", 1);
        if (delivery == 0 && r.t("DeliveryAddress").isEmpty()) throw new Fail("Не указан адрес доставки");
        Map<String, Object> u = null;
        if (r.l("UserId") > 0 && (u = userById(r.l("UserId"))) == null) throw new Fail("Пользователь не найден");
        Map<String, Object> t = u != null ? userTray(u) : find(list("trays"), "TrayGUID", r.t("TrayGuid"));
        if (t == null) throw new Fail("Корзина не найдена");
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> w : wanted) {
            Map<String, Object> line = find(items(t), "ItemTmpHash", w.get("itemHash"));
            if (line == null) throw new Fail("Позиция «" + str(w.get("name")) + "» отсутствует в корзине");
            lines.add(line);
        }
        long id = nextId(list("orders"), "OrderId"), itemId = 0, soonest = 0, latest = 0;
        for (Map<String, Object> o : list("orders")) itemId = Math.max(itemId, nextId(maps(o.get("OrderItems")), "ItemId") - 1);
        List<Map<String, Object>> orderItems = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            soonest = Math.max(soonest, num(str(l.get("DelivTimeMin")).trim()));
            latest = Math.max(latest, num(str(l.get("DelivTimeMax")).trim()));
            orderItems.add(obj("ItemId", ++itemId, "ItemName", l.get("Name"), "ItemCatalogueCode", l.get("Article"),
                    "Manufacturer", l.get("Manufacturer"), "PricePerItem", l.get("SellPrice"), "ItemsCount", l.get("Quantity"),
                    "ItemStatusCode", 1, "DeliveredItemsCount", 0, "WaitForDeliveryItemsCount", l.get("Quantity"), "ItemTmpHash", l.get("ItemTmpHash")));
        }
        items(t).removeAll(lines);
        LocalDate today = LocalDate.now();
        Map<String, Object> order = obj("OrderId", id, "UserId", u == null ? 0 : u.get("UserId"), "DepartmentId", d.get("DepartmentId"),
                "OrderStatusCode", 2, "OrderOpenDate", now(), "IsExpanded", false, "PayedSumm", 0,
                "IssuePointId", r.l("IssuePointId"), "MaxDeliveryDate", today.plusDays(latest).toString(),
                "PossiblyDeliveryDate", today.plusDays(soonest).toString(), "OrderItems", orderItems,
                "LastName", r.t("LastName"), "FirstName", r.t("FirstName"), "MiddleName", r.t("MiddleName"),
                "ContactPhone", r.t("ContactPhone"), "Email", r.t("Email"), "DeliveryType", delivery,
                "DeliveryAddress", r.t("DeliveryAddress"), "AdditionalInfo", r.t("AdditionalInfo"),
                "SendEmail", r.flag("SendEmail"), "SendSms", r.flag("SendSms"));
        list("orders").add(order);
        if (r.flag("SendEmail") && !r.t("Email").isEmpty())
            mail(r.t("Email"), "Заказ № " + id + " оформлен", "Здравствуйте, " + r.t("FirstName") + "!\n\nВаш заказ № " + id
                    + " на сумму " + money(orderSum(order)) + " руб. принят. Менеджер: " + d.get("ManagerName") + ".");
        return obj("OrderId", id);
    }

    private Map<String, Object> payLink(Req r) {
        Map<String, Object> o = userOrder(r.p.containsKey("UserId") ? auth(r) : null, r.l("OrderId"));
        if (!r.p.containsKey("UserId") && num(o.get("UserId")) > 0) throw new Fail("Для оплаты заказа войдите в личный кабинет");
        Map<String, Object> d = department(num(o.get("DepartmentId")));
        if (d == null || !bool(d.get("HasConnectedMerchants"))) throw new Fail("Оплата картой в этом офисе недоступна");
        double debt = orderSum(o) - dbl(o.get("PayedSumm")), sum = r.d("Summ");
        if (debt <= 0) throw new Fail("Заказ уже оплачен");
        if (sum <= 0 || sum > debt) sum = debt;
        return obj("paymentLink", ShopServer.ROOT + "/pay/" + o.get("OrderId") + "?sum=" + money(sum) + "&psystem=" + r.l("Psystem"));
    }

    /** The bank's side of a pay link: pays up to the order's debt and answers with a page. */
    String payByCard(String orderId, String sum) {
        Map<String, Object> o = find(list("orders"), "OrderId", num(orderId));
        if (o == null) return page("Заказ не найден");
        double debt = orderSum(o) - dbl(o.get("PayedSumm")), amount = Math.min(dbl(sum), debt);
        if (amount <= 0) return page("Заказ № " + orderId + " уже оплачен");
        o.put("PayedSumm", dbl(o.get("PayedSumm")) + amount);
        return page("Оплата заказа № " + orderId + " на сумму " + money(amount) + " руб. принята");
    }

    private static String page(String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Оплата</title></head><body><h3>" + text + "</h3></body></html>";
    }

    private Map<String, Object> payFromBalance(Req r) {
        Map<String, Object> u = auth(r), o = userOrder(u, r.l("OrderId"));
        double debt = orderSum(o) - dbl(o.get("PayedSumm")), balance = dbl(u.get("Balance"));
        if (debt <= 0) throw new Fail("Заказ уже оплачен");
        if (balance < 1) throw new Fail("Недостаточно средств на балансе");
        double pay = Math.min(balance, debt);
        u.put("Balance", balance - pay);
        o.put("PayedSumm", dbl(o.get("PayedSumm")) + pay);
        List<Map<String, Object>> payments = maps(u.get("Payments"));
        payments.add(obj("Id", nextId(payments, "Id"), "PayedSum", pay, "Date", now(), "IncrementType", 4, "OrderId", o.get("OrderId"),
                "PaymentComment", "Оплата заказа № " + o.get("OrderId") + " с баланса"));
        u.put("Payments", payments);
        return obj();
    }

    // =============================== VIN requests ===============================

    private Map<String, Object> sendVin(Req r) {
        Map<String, Object> d = activeDepartment(r);
        long userId = r.l("UserId");
        if (userId > 0 && userById(userId) == null) throw new Fail("Пользователь не найден");
        if (r.t("AutomobileVincode").isEmpty()) throw new Fail("Не указан VIN-код или номер кузова");
        if (r.t("AutomobileMark").isEmpty()) throw new Fail("Не указана марка автомобиля");
        if (r.t("RequestedDetails").isEmpty()) throw new Fail("Не указаны необходимые запчасти");
        if (r.t("UserContactPhone").isEmpty() && r.t("UserEmail").isEmpty()) throw new Fail("Не указаны контактные данные");
        Map<String, Object> car = obj("VIN", r.t("AutomobileVincode"), "Марка", r.t("AutomobileMark"));
        String[][] optional = {{"AutomobileModel", "Модель"}, {"AutomobileModifyer", "Модификация"}, {"AutomobileYear", "Год выпуска"},
                {"AutomobileEngineType", "Тип двигателя"}, {"AutomobileAssyNumber", "Номер агрегата"}, {"AutomobileBaketNumber", "Номер кузова"},
                {"AutomobileColor", "Цвет"}, {"AutomobileEnginePower", "Мощность двигателя"}, {"AutomobileEngineVolume", "Объём двигателя"},
                {"AutomobileRegNumber", "Гос. номер"}};
        for (String[] k : optional) if (r.has(k[0])) car.put(k[1], r.t(k[0]));
        long id = nextId(list("vinRequests"), "Id");
        list("vinRequests").add(obj("Id", id, "UserId", userId, "DepartmentId", d.get("DepartmentId"), "SendDate", now(),
                "CloseDate", null, "ArchiveDate", null, "StatusCode", 1, "AutomobileData", car,
                "RequestedDetails", r.t("RequestedDetails"), "ManagerName", "", "FoundedItems", new ArrayList<>(),
                "LastName", r.t("UserLastName"), "FirstName", r.t("UserFirstName"), "MiddleName", r.t("UserMiddleName"),
                "ContactPhone", r.t("UserContactPhone"), "Email", r.t("UserEmail"), "SendEmail", r.flag("SendEmail"), "SendSms", r.flag("SendSms")));
        if (r.flag("SendEmail") && !r.t("UserEmail").isEmpty())
            mail(r.t("UserEmail"), "VIN-запрос № " + id + " принят", "Здравствуйте, " + r.t("UserFirstName") + "!\n\nВаш VIN-запрос № " + id
                    + " принят. Менеджер ответит вам в ближайшее время.");
        return obj("RequestId", id);
    }

    private List<Map<String, Object>> vins(Req r, boolean byPeriod) {
        return mine(r, "vinRequests", "SendDate", byPeriod);
    }

    private static boolean archived(Map<String, Object> v) {
        return v.get("ArchiveDate") != null && !dateTime(v.get("ArchiveDate")).isAfter(LocalDateTime.now());
    }

    private Map<String, Object> vinView(Map<String, Object> v) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> f : maps(v.get("FoundedItems"))) found.add(copy(f, "Article"));
        return obj("Id", v.get("Id"), "SendDate", v.get("SendDate"), "CloseDate", v.get("CloseDate"), "ArchiveDate", v.get("ArchiveDate"),
                "AutomobileData", v.get("AutomobileData"), "StatusCode", v.get("StatusCode"),
                "StatusName", map(st.get("vinStatuses")).get(str(v.get("StatusCode"))), "RequestedDetails", v.get("RequestedDetails"),
                "ManagerName", v.get("ManagerName"), "IsItemsArchive", archived(v), "FoundedItems", found);
    }

    /** Replaces the user's cart with the chosen found items ("id:count,...") of a VIN request. */
    private Map<String, Object> buildTrayFromVin(Req r) {
        Map<String, Object> u = auth(r);
        Map<String, Object> v = find(list("vinRequests"), "Id", r.l("vrid"));
        if (v == null || !eq(v.get("UserId"), u.get("UserId"))) throw new Fail("VIN-запрос не найден");
        if (archived(v)) throw new Fail("Предложение по VIN-запросу устарело");
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String entry : r.t("vritemsids").split(",")) {
            if (entry.isBlank()) continue;
            String[] idCount = entry.trim().split(":");
            Map<String, Object> f = find(maps(v.get("FoundedItems")), "Id", num(idCount[0]));
            if (f == null) throw new Fail("Позиция " + idCount[0] + " не найдена в VIN-запросе");
            long quantity = num(f.get("ItemsCount")) * Math.max(1, idCount.length > 1 ? num(idCount[1]) : 1);
            String[] days = str(f.get("DeliveryInDays")).split("-");
            lines.add(obj("Article", f.get("Article"), "HideArticleIFVR", 1, "Name", f.get("DetailName"), "Manufacturer", f.get("Manufacturer"),
                    "Quantity", quantity, "SellPrice", f.get("Price"), "BuyPrice", f.get("Price"), "ProviderId", 0,
                    "SupplyPercent", f.get("SupplyPercent") == null ? 0 : f.get("SupplyPercent"),
                    "DelivTimeMin", days[0].trim(), "DelivTimeMax", days[days.length - 1].trim(),
                    "ItemTmpHash", "vin-" + v.get("Id") + "-" + f.get("Id"), "ItemMaxQuantity", quantity, "IsOTBStock", 0, "CountMultiplicity", 1,
                    "C2PartMeta", "0%0%0", "C2PartInfo", norm(str(f.get("Article"))) + "%" + f.get("Manufacturer"),
                    "IsSelected", true, "Added", now(), "VinRequestId", v.get("Id")));
        }
        if (lines.isEmpty()) throw new Fail("Не выбраны позиции");
        List<Map<String, Object>> cart = items(userTray(u));
        cart.clear();
        cart.addAll(lines);
        return obj();
    }

    // =============================== Cart ===============================

    private Map<String, Object> userTray(Map<String, Object> u) {
        Map<String, Object> t = find(list("trays"), "UserId", u.get("UserId"));
        if (t == null) list("trays").add(t = obj("TrayGUID", UUID.randomUUID().toString(), "UserId", u.get("UserId"), "Items", new ArrayList<>()));
        return t;
    }

    /**
     * The cart of the call: the user's (UserId + UserPassword) or the one named by TrayGUID. An
     * unknown GUID gets an empty cart under that GUID; a user's cart is not reachable by its GUID
     * alone (a new cart is made instead); no GUID makes a new cart only when create is set.
     */
    private Map<String, Object> tray(Req r, boolean create) {
        if (r.p.containsKey("UserId")) return userTray(auth(r));
        String guid = r.t("TrayGUID");
        Map<String, Object> t = guid.isEmpty() ? null : find(list("trays"), "TrayGUID", guid);
        if (t != null && num(t.get("UserId")) == 0) return t;
        if (guid.isEmpty() && !create) throw new Fail("Корзина не найдена");
        t = obj("TrayGUID", t == null && !guid.isEmpty() ? guid : UUID.randomUUID().toString(), "UserId", 0, "Items", new ArrayList<>());
        list("trays").add(t);
        return t;
    }

    private static List<Map<String, Object>> items(Map<String, Object> tray) {
        return maps(tray.get("Items"));
    }

    private Map<String, Object> trayOut(Map<String, Object> t, String message) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : items(t)) {
            Map<String, Object> m = copy(i, "Added", "VinRequestId");
            long days = ChronoUnit.DAYS.between(dateTime(i.get("Added")).toLocalDate(), LocalDate.now());
            m.put("DaysLeftFromItemAdding", days);
            if (i.containsKey("VinRequestId")) m.put("DaysLeftFromVinAdding", days);
            out.add(m);
        }
        Map<String, Object> res = obj("TrayGUID", t.get("TrayGUID"), "DaysToArchived", st.get("daysToArchived"), "TrayItems", out);
        if (message != null) res.put("ExecutionResult", message);
        // Special-offer lines (IsSpecial) go into an order of their own: their names, for the client's warning.
        List<String> special = new ArrayList<>();
        for (Map<String, Object> i : items(t)) if (bool(i.get("IsSpecial"))) special.add(str(i.get("Name")));
        if (!special.isEmpty()) res.put("SpecialItemsData", String.join(", ", special));
        return res;
    }

    /**
     * A cart line from the ITEM parameters of AddTrayItem / ReplaceTrayItem; the line of a seed
     * offer marked IsSpecial (its ItemTmpHash names the offer) is special.
     */
    private Map<String, Object> itemOf(Req r) {
        if (r.t("ItemTmpHash").isEmpty() || r.t("Article").isEmpty()) throw new Fail("Не указан товар");
        if (r.l("Quantity") <= 0) throw new Fail("Количество должно быть больше нуля");
        return obj("Article", r.t("Article"), "Name", r.s("Name"), "Manufacturer", r.s("Manufacturer"), "Quantity", r.l("Quantity"),
                "SellPrice", r.d("SellPrice"), "BuyPrice", r.d("BuyPrice"), "ProviderId", r.l("ProviderId"), "SupplyPercent", r.d("SupplyPercent"),
                "DelivTimeMin", r.t("DelivTimeMin"), "DelivTimeMax", r.t("DelivTimeMax"), "ItemTmpHash", r.t("ItemTmpHash"),
                "ItemMaxQuantity", r.l("ItemMaxQuantity"), "IsOTBStock", r.l("IsOTBStock"), "CountMultiplicity", Math.max(1, r.l("CountMultiplicity")),
                "C2PartMeta", r.s("C2PartMeta"), "C2PartInfo", r.s("C2PartInfo"), "IsSelected", true, "Added", now(),
                "IsSpecial", bool(offerOf(r.t("ItemTmpHash")).get("IsSpecial")));
    }

    /** The seed offer of an ItemTmpHash "offer-{ArlId}-{index}", or an empty map. */
    private Map<String, Object> offerOf(String hash) {
        String[] h = hash.split("-");
        Map<String, Object> p = h.length == 3 && h[0].equals("offer") ? find(list("parts"), "ArlId", num(h[1])) : null;
        int index = p == null ? -1 : (int) num(h[2]);
        return index >= 0 && index < maps(p.get("Offers")).size() ? maps(p.get("Offers")).get(index) : obj();
    }

    private static void checkQuantity(Map<String, Object> item, long quantity) {
        long max = num(item.get("ItemMaxQuantity")), step = Math.max(1, num(item.get("CountMultiplicity")));
        if (quantity <= 0) throw new Fail("Количество должно быть больше нуля");
        if (max > 0 && quantity > max) throw new Fail("ERR_MAXQUANTOVERFLOWED");
        if (quantity % step != 0) throw new Fail("Количество должно быть кратно " + step);
    }

    private static Map<String, Object> line(Map<String, Object> tray, String hash) {
        Map<String, Object> l = find(items(tray), "ItemTmpHash", hash);
        if (l == null) throw new Fail("Позиция не найдена в корзине");
        return l;
    }

    private Map<String, Object> addTrayItem(Req r) {
        Map<String, Object> item = itemOf(r), t = tray(r, true);
        Map<String, Object> same = find(items(t), "ItemTmpHash", item.get("ItemTmpHash"));
        long quantity = num(item.get("Quantity")) + (same == null ? 0 : num(same.get("Quantity")));
        checkQuantity(same == null ? item : same, quantity);
        if (same == null) items(t).add(item);
        else same.put("Quantity", quantity);
        return trayOut(t, "Товар добавлен в корзину");
    }

    private Map<String, Object> replaceTrayItem(Req r) {
        Map<String, Object> item = itemOf(r), t = tray(r, false), old = line(t, r.t("ItemRemoveHash"));
        Map<String, Object> same = find(items(t), "ItemTmpHash", item.get("ItemTmpHash"));
        if (same == old) same = null;
        long quantity = num(item.get("Quantity")) + (same == null ? 0 : num(same.get("Quantity")));
        checkQuantity(same == null ? item : same, quantity);
        int at = items(t).indexOf(old);
        items(t).remove(old);
        if (same == null) items(t).add(at, item);
        else same.put("Quantity", quantity);
        return trayOut(t, "Позиция в корзине обновлена");
    }

    private Map<String, Object> setTrayItemQuantity(Req r) {
        Map<String, Object> t = tray(r, false), l = line(t, r.t("ItemTmpHash"));
        checkQuantity(l, r.l("NewQuantity"));
        l.put("Quantity", r.l("NewQuantity"));
        return trayOut(t, "Количество изменено");
    }

    private Map<String, Object> removeTrayItem(Req r) {
        Map<String, Object> t = tray(r, false);
        items(t).remove(line(t, r.t("ItemTmpHash")));
        return trayOut(t, "Позиция удалена из корзины");
    }

    private Map<String, Object> setInOrder(Req r) {
        Map<String, Object> t = tray(r, false);
        Set<String> chosen = new HashSet<>(Arrays.asList(r.t("SelectedHashes").split(",")));
        for (Map<String, Object> i : items(t)) i.put("IsSelected", chosen.contains(str(i.get("ItemTmpHash"))));
        return trayOut(t, null);
    }

    // =============================== Images ===============================

    static String link(Object imageName) {
        return ShopServer.ROOT + "/img/" + imageName + ".png";
    }

    /** The PNG named by the last segment of a path or link, or null. */
    static byte[] image(String pathOrLink) {
        String name = pathOrLink.substring(pathOrLink.lastIndexOf('/') + 1);
        if (!name.matches("[A-Za-z0-9_-]+\\.png")) return null;
        try (InputStream in = Shop.class.getResourceAsStream("/img/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static String base64(String link) {
        byte[] png = image(link);
        if (png == null) throw new Fail("Фотография не найдена");
        return Base64.getEncoder().encodeToString(png);
    }

    // =============================== Helpers ===============================

    /** Request parameters; a missing value or the text "null" reads as "". */
    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) { this.p = p; }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        String t(String k) { return s(k).trim(); }

        boolean has(String k) { return !t(k).isEmpty(); }

        long l(String k) { return l(k, 0); }

        long l(String k, long def) {
            try {
                return (long) Double.parseDouble(t(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(t(k).replace(',', '.'));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean flag(String k) { return t(k).equals("1") || t(k).equalsIgnoreCase("true"); }

        /** A yyyy-MM-dd parameter, checked. */
        String date(String k) {
            try {
                return LocalDate.parse(t(k)).toString();
            } catch (DateTimeParseException e) {
                throw new Fail("Неверная дата: " + k);
            }
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    static List<Map<String, Object>> maps(Object o) { return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o; }

    private List<Map<String, Object>> list(String key) { return maps(st.get(key)); }

    private static Map<String, Object> copy(Map<String, Object> m, String... drop) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        for (String k : drop) c.remove(k);
        return c;
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
        for (Map<String, Object> m : l) if (eq(m.get(key), value)) return m;
        return null;
    }

    static boolean eq(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static boolean contains(Object list, long value) {
        for (Object o : (List<Object>) list) if (eq(o, value)) return true;
        return false;
    }

    /** True if the key holds a non-empty list or object. */
    private static boolean has(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? !((List<?>) v).isEmpty() : v instanceof Map && !((Map<?, ?>) v).isEmpty();
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    static boolean bool(Object o) { return o != null && (Boolean.TRUE.equals(o) || str(o).equals("1") || str(o).equalsIgnoreCase("true")); }

    private static Object idOrNull(Object id) { return num(id) > 0 ? id : null; }

    static long nextId(List<Map<String, Object>> l, String key) {
        long max = 0;
        for (Map<String, Object> m : l) max = Math.max(max, num(m.get(key)));
        return max + 1;
    }

    /** Letters and digits only, upper case: the form part numbers are compared in. */
    static String norm(String code) { return code.replaceAll("[^\\p{L}\\p{N}]", "").toUpperCase(Locale.ROOT); }

    private static String money(double sum) { return sum == Math.rint(sum) ? String.valueOf((long) sum) : String.format(Locale.ROOT, "%.2f", sum); }

    static String now() { return LocalDateTime.now().format(DT); }

    /** A "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" value. */
    static LocalDateTime dateTime(Object v) {
        String s = str(v);
        return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s, DT);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Replaces seed strings "@Nd" / "@Nd HH:mm:ss" with dates N days from today. */
    private static Object relativeDates(Object o) {
        if (o instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(relativeDates(e.getValue()));
        else if (o instanceof List) ((List<Object>) o).replaceAll(Shop::relativeDates);
        else if (o instanceof String) {
            Matcher m = REL.matcher((String) o);
            if (m.matches()) {
                String day = LocalDate.now().plusDays(Long.parseLong(m.group(1))).toString();
                return m.group(2) == null ? day : day + " " + m.group(2);
            }
        }
        return o;
    }
}
