/*
 * Turns the EvaluateResult object of a service reply into typed results: catalogue entries, stock
 * offers and text search hits, plus the execution timings and the request string. parseData walks
 * Data.EvaluateResult top to bottom and stores each part through this object's setters. It hands
 * each catalogue entry to parseDetailCommonInfo and each text hit to parseTextSearchDataItem.
 * Several keys arrive either as an array or, when there is one element, as a bare object, so the
 * code tries optJSONArray first and falls back to getJSONObject. Required keys are read with
 * getXxx, so a missing one throws JSONException midway and keeps whatever was stored before it.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alrevik.client.helper.DateHelper;

/**
 * Fields keep their defaults (null or zero) until parseData fills them. The detailsInfo, stockInfo
 * and textSearchResults sections stay null when their JSON section is absent, is JSON null, or
 * lacks its inner item key.
 */
public class EvaluateResponse extends BaseResponse {
    private EvaluateDetailsInfo detailsInfo;
    private Date executionEndTime;
    private String executionError;
    private Date executionStartTime;
    private double infosExecutionTime;
    private double stocksExecutionTime;
    private String requestString;
    private EvaluateStockInfo stockInfo;
    private EvaluateTextSearchResults textSearchResults;

    public EvaluateDetailsInfo getDetailsInfo() {
        return detailsInfo;
    }

    public void setDetailsInfo(EvaluateDetailsInfo detailsInfo) {
        this.detailsInfo = detailsInfo;
    }

    public Date getExecutionEndTime() {
        return executionEndTime;
    }

    public void setExecutionEndTime(Date executionEndTime) {
        this.executionEndTime = executionEndTime;
    }

    public String getExecutionError() {
        return executionError;
    }

    public void setExecutionError(String executionError) {
        this.executionError = executionError;
    }

    public Date getExecutionStartTime() {
        return executionStartTime;
    }

    public void setExecutionStartTime(Date executionStartTime) {
        this.executionStartTime = executionStartTime;
    }

    public double getInfosExecutionTime() {
        return infosExecutionTime;
    }

    public void setInfosExecutionTime(double infosExecutionTime) {
        this.infosExecutionTime = infosExecutionTime;
    }

    public double getStocksExecutionTime() {
        return stocksExecutionTime;
    }

    public void setStocksExecutionTime(double stocksExecutionTime) {
        this.stocksExecutionTime = stocksExecutionTime;
    }

    public String getRequestString() {
        return requestString;
    }

    public void setRequestString(String requestString) {
        this.requestString = requestString;
    }

    public EvaluateStockInfo getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(EvaluateStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public EvaluateTextSearchResults getTextSearchResults() {
        return textSearchResults;
    }

    public void setTextSearchResults(EvaluateTextSearchResults textSearchResults) {
        this.textSearchResults = textSearchResults;
    }

    /**
     * Does nothing when Data or Data.EvaluateResult is missing. Otherwise it reads the sections in
     * order, and an exception partway through leaves the earlier sections already set.
     */
    @Override
    protected void parseData(JSONObject response) throws JSONException {
        if (response.has("Data") && response.getJSONObject("Data").has("EvaluateResult")) {
            JSONObject evaluateResult = response.getJSONObject("Data").getJSONObject("EvaluateResult");

            // The has/isNull pair treats a JSON null section the same as an absent one, so
            // detailsInfo stays null in both cases.
            if (evaluateResult.has("DetailsInfo") && !evaluateResult.isNull("DetailsInfo")) {

                JSONObject detailsInfoJSON = evaluateResult.getJSONObject("DetailsInfo");
                if (detailsInfoJSON.has("DetailCommonInfo")) {
                    EvaluateDetailsInfo detailsInfo = new EvaluateDetailsInfo();
                    // The list is created before the branch so that the array path and the
                    // single-object path can both append to it.
                    detailsInfo.setItems(new ArrayList<EvaluateDetailCommonInfo>());

                    // optJSONArray returns null when the value is not an array. A one-element
                    // collection arrives as a plain object, for example "DetailCommonInfo":{...},
                    // which takes the else branch and becomes a one-item list.
                    JSONArray infoArr = evaluateResult.getJSONObject("DetailsInfo").optJSONArray("DetailCommonInfo");
                    if (infoArr != null) {
                        for (int i = 0; i < infoArr.length(); i++) {
                            JSONObject info = infoArr.getJSONObject(i);
                            detailsInfo.getItems().add(this.parseDetailCommonInfo(info));
                        }
                    } else {
                        JSONObject info = evaluateResult.getJSONObject("DetailsInfo").getJSONObject("DetailCommonInfo");
                        detailsInfo.getItems().add(this.parseDetailCommonInfo(info));
                    }
                    this.setDetailsInfo(detailsInfo);
                }
            }

            // getString throws if ExecutionEndTime is missing. If DateHelper returns null,
            // executionEndTime keeps its previous value.
            Date endTime = DateHelper.parseDateTime(evaluateResult.getString("ExecutionEndTime"));
            if (endTime != null) {
                this.setExecutionEndTime(endTime);
            }

            // isNull is true both for an absent key and for JSON null, so only a real value is
            // passed to the inherited error through setError.
            if (!evaluateResult.isNull("ExecutionError")) {
                this.setError(evaluateResult.getString("ExecutionError"));
            }

            Date startTime = DateHelper.parseDateTime(evaluateResult.getString("ExecutionStartTime"));
            if (startTime != null) {
                this.setExecutionStartTime(startTime);
            }

            // These three keys are required. If any of them is missing, the parse stops with
            // JSONException after the dates and the error above are already stored.
            this.setInfosExecutionTime(evaluateResult.getDouble("GetInfosExecutionTime"));
            this.setStocksExecutionTime(evaluateResult.getDouble("GetStocksExecutionTime"));
            this.setRequestString(evaluateResult.getString("RequestString"));

            if (evaluateResult.has("StockInfo") && !evaluateResult.isNull("StockInfo")) {
                JSONObject stockInfoJSON = evaluateResult.getJSONObject("StockInfo");
                if (stockInfoJSON.has("CarDetail")) {
                    // CarDetail is read with getJSONArray, unlike DetailCommonInfo and
                    // TextSearchResultItem, so this section must be an array and a bare object
                    // throws JSONException.
                    JSONArray carDetailArray = stockInfoJSON.getJSONArray("CarDetail");
                    EvaluateStockInfo stockInfo = new EvaluateStockInfo();
                    stockInfo.setCarDetails(new ArrayList<EvaluateCarDetail>());
                    for (int i = 0; i < carDetailArray.length(); i++) {
                        JSONObject carDetailJSON = carDetailArray.getJSONObject(i);
                        EvaluateCarDetail carDetail = new EvaluateCarDetail();
                        // isNull also covers an absent key, so this optional string is skipped in
                        // both cases and the setter is not called.
                        if (!carDetailJSON.isNull("AdditionalData")) {
                            carDetail.setAdditionalData(carDetailJSON.getString("AdditionalData"));
                        }
                        carDetail.setBasePrice(carDetailJSON.getDouble("BasePrice"));
                        // The raw keys price_1 and price_2 feed the manager price and the client
                        // price respectively, alongside BasePrice.
                        carDetail.setManagerPrice(carDetailJSON.getDouble("price_1"));
                        carDetail.setClientPrice(carDetailJSON.getDouble("price_2"));
                        carDetail.setCode(carDetailJSON.getString("Code"));
                        if (!carDetailJSON.isNull("Count")) {
                            carDetail.setCount(carDetailJSON.getInt("Count"));
                        }
                        // Delivery is required for every offer. Its minimum time, maximum time and
                        // original text are copied into a separate delivery object.
                        JSONObject deliveryJSON = carDetailJSON.getJSONObject("Delivery");
                        EvaluateCarDetailDelivery delivery = new EvaluateCarDetailDelivery();
                        delivery.setMaxDeliveryTime(deliveryJSON.getInt("MaxDeliveryTime"));
                        delivery.setMinDeliveryTime(deliveryJSON.getInt("MinDeliveryTime"));
                        delivery.setOriginalString(deliveryJSON.getString("OriginalString"));
                        carDetail.setDelivery(delivery);
                        carDetail.setDefected(carDetailJSON.getBoolean("IsDefected"));
                        carDetail.setSecHand(carDetailJSON.getBoolean("IsSecHand"));
                        carDetail.setManufacturer(carDetailJSON.getString("Manufacturer"));
                        carDetail.setItemHash(carDetailJSON.getString("ItemTmpHash"));
                        // canGetValue also rejects an empty string, so "CountMultiplicity":""
                        // leaves the value unset instead of reaching getInt.
                        if (this.canGetValue(carDetailJSON, "CountMultiplicity")) {
                            carDetail.setCountMultiplicity(carDetailJSON.getInt("CountMultiplicity"));
                        }
                        // MyPriceInfo is optional, but once it is present all of its scalar keys
                        // and ProviderPhones are required.
                        if (!carDetailJSON.isNull("MyPriceInfo")) {
                            JSONObject myPriceInfoJSON = carDetailJSON.getJSONObject("MyPriceInfo");
                            EvaluateCarDetailMyPriceInfo myPriceInfo = new EvaluateCarDetailMyPriceInfo();
                            myPriceInfo.setDaysFromUpdateDate(myPriceInfoJSON.getDouble("DaysFromUpdateDate"));
                            myPriceInfo.setDeliveryType(myPriceInfoJSON.getString("Delivery_Type"));
                            myPriceInfo.setItemNumber(myPriceInfoJSON.getInt("ItemNumber"));
                            myPriceInfo.setMinAmount(myPriceInfoJSON.getInt("MinAmount"));
                            myPriceInfo.setMyPriceOptPrice(myPriceInfoJSON.getDouble("MyPriceOptPrice"));
                            myPriceInfo.setMyPriceRetailPrice(myPriceInfoJSON.getDouble("MyPriceRetailPrice"));
                            myPriceInfo.setProviderAddress(myPriceInfoJSON.getString("ProviderAddress"));
                            myPriceInfo.setProviderCityName(myPriceInfoJSON.getString("ProviderCityName"));
                            myPriceInfo.setProviderId(myPriceInfoJSON.getInt("ProviderId"));
                            myPriceInfo.setProviderName(myPriceInfoJSON.getString("ProviderName"));

                            List<String> phonesArray = new ArrayList<>();
                            // Phones use the same array-or-single shape. "string":["a","b"] gives
                            // two entries, and "string":"a" gives a list holding only a.
                            JSONArray providerPhonesJSON = myPriceInfoJSON.getJSONObject("ProviderPhones").optJSONArray("string");
                            if (providerPhonesJSON != null) {
                                for (int j = 0; j < providerPhonesJSON.length(); j++) {
                                    phonesArray.add(providerPhonesJSON.getString(j));
                                }
                            } else {
                                phonesArray.add(myPriceInfoJSON.getJSONObject("ProviderPhones").getString("string"));
                            }


                            myPriceInfo.setProviderPhones(phonesArray);

                            // UpdateDate must be present as a string. A null result from
                            // DateHelper leaves the update date unset.
                            Date updateDate = DateHelper.parseDateTime(myPriceInfoJSON.getString("UpdateDate"));
                            if (updateDate != null) {
                                myPriceInfo.setUpdateDate(updateDate);
                            }
                            myPriceInfo.setWorkType(myPriceInfoJSON.getString("WorkType"));
                            carDetail.setMyPriceInfo(myPriceInfo);
                        }
                        carDetail.setName(carDetailJSON.getString("Name"));
                        carDetail.setProviderCity(carDetailJSON.getString("ProviderCity"));
                        // provider_real_id is read as a long. When it is null or absent, the
                        // provider id keeps its default.
                        if (!carDetailJSON.isNull("provider_real_id")) {
                            carDetail.setProviderId(carDetailJSON.getLong("provider_real_id"));
                        }
                        carDetail.setSource(carDetailJSON.getString("Source"));
                        carDetail.setQuality(carDetailJSON.getString("Quality"));
                        carDetail.setSupplyPercent(carDetailJSON.getDouble("SupplyPercent"));
                        if (carDetailJSON.has("IssuePointId") && !carDetailJSON.isNull("IssuePointId")) {
                            carDetail.setIssuePointId(carDetailJSON.getInt("IssuePointId"));
                        }
                        if (carDetailJSON.has("OfficialDealer") && !carDetailJSON.isNull("OfficialDealer")) {
                            carDetail.setOfficialDealer(carDetailJSON.getBoolean("OfficialDealer"));
                        }
                        // Offers are added in array order, so the list mirrors the order in the
                        // reply.
                        stockInfo.getCarDetails().add(carDetail);
                    }
                    this.setStockInfo(stockInfo);
                }
            }

            // Uses the same guards and the same array-or-single-object handling as DetailsInfo.
            // The list is built first so that both branches can fill it.
            if (evaluateResult.has("TextSearchResults") && !evaluateResult.isNull("TextSearchResults")) {
                JSONObject textSearchJSON = evaluateResult.getJSONObject("TextSearchResults");
                if (textSearchJSON.has("TextSearchResultItem")) {
                    EvaluateTextSearchResults textSearchResults = new EvaluateTextSearchResults();
                    textSearchResults.setItems(new ArrayList<EvaluateTextSearchDataItem>());

                    JSONArray textSearchArray = evaluateResult.getJSONObject("TextSearchResults").optJSONArray("TextSearchResultItem");
                    if (textSearchArray != null) {
                        for (int i = 0; i < textSearchArray.length(); i++) {
                            JSONObject textSearchItem = textSearchArray.getJSONObject(i);
                            EvaluateTextSearchDataItem dataItem = this.parseTextSearchDataItem(textSearchItem);
                            textSearchResults.getItems().add(dataItem);
                        }
                    } else {
                        JSONObject textSearchItem = evaluateResult
                                .getJSONObject("TextSearchResults")
                                .getJSONObject("TextSearchResultItem");
                        EvaluateTextSearchDataItem dataItem = this.parseTextSearchDataItem(textSearchItem);
                        textSearchResults.getItems().add(dataItem);
                    }
                    this.setTextSearchResults(textSearchResults);
                }
            }
        }
    }

    /**
     * Builds one catalogue entry. AcceptableManufacturers and EquivalenceCodes are required
     * objects whose "string" member is an array or, for a single value, a plain string. Both
     * become lists, so {"string":"X"} becomes [X]. All other scalars are required except
     * IssuePointId.
     */
    private EvaluateDetailCommonInfo parseDetailCommonInfo(JSONObject info) throws JSONException {
        EvaluateDetailCommonInfo detailCommonInfo = new EvaluateDetailCommonInfo();

        List<String> manufacturers = new ArrayList<>();
        JSONArray manufacturersJSONArray = info.getJSONObject("AcceptableManufacturers").optJSONArray("string");
        if (manufacturersJSONArray != null) {
            for (int j = 0; j < manufacturersJSONArray.length(); j++) {
                manufacturers.add(manufacturersJSONArray.getString(j));
            }
        } else {
            manufacturers.add(info.getJSONObject("AcceptableManufacturers").getString("string"));
        }

        detailCommonInfo.setAcceptableManufacturers(manufacturers);

        List<String> codes = new ArrayList<>();
        JSONArray codesJSONArray = info.getJSONObject("EquivalenceCodes").optJSONArray("string");
        if (codesJSONArray != null) {
            for (int j = 0; j < codesJSONArray.length(); j++) {
                codes.add(codesJSONArray.getString(j));
            }
        } else {
            codes.add(info.getJSONObject("EquivalenceCodes").getString("string"));
        }

        detailCommonInfo.setEquivalenceCodes(codes);
        detailCommonInfo.setDetailArlArtId(info.getLong("DetailArlArtId"));
        detailCommonInfo.setDetailArtNumber(info.getString("DetailArtNumber"));
        detailCommonInfo.setDetailManufacturer(info.getString("DetailManufacturer"));
        detailCommonInfo.setApplying(info.getBoolean("HasApplying"));
        detailCommonInfo.setImages(info.getBoolean("HasImages"));
        detailCommonInfo.setInfo(info.getBoolean("HasInfo"));
        // IssuePointId is optional. When it is absent or null, the setter is skipped.
        if (info.has("IssuePointId") && !info.isNull("IssuePointId")) {
            detailCommonInfo.setIssuePointId(info.getInt("IssuePointId"));
        }

        return detailCommonInfo;
    }

    /**
     * Maps one text search hit. Article, DirectProviderInfo, ImageLinks and Properties are
     * optional. The ids, prices, item texts and MyPriceOffersCount are required, so a missing one
     * throws JSONException.
     */
    private EvaluateTextSearchDataItem parseTextSearchDataItem(JSONObject textSearchItem) throws JSONException {
        EvaluateTextSearchDataItem dataItem = new EvaluateTextSearchDataItem();
        if (!textSearchItem.isNull("Article")) {
            dataItem.setArticle(textSearchItem.getString("Article"));
        }
        dataItem.setArticleArlId(textSearchItem.getLong("ArticleArlId"));
        dataItem.setDirectItemOptPrice(textSearchItem.getDouble("DirectItemOptPrice"));
        dataItem.setDirectItemSalePrice(textSearchItem.getDouble("DirectItemSalePrice"));
        dataItem.setDirectProviderId(textSearchItem.getLong("DirectProviderId"));

        if (!textSearchItem.isNull("DirectProviderInfo")) {
            dataItem.setDirectProviderInfo(textSearchItem.getString("DirectProviderInfo"));
        }

        // ImageLinks holds one string here. When the object exists, the list is always created,
        // but an empty link string leaves it empty rather than null.
        if (!textSearchItem.isNull("ImageLinks") && textSearchItem.getJSONObject("ImageLinks").has("string")) {
            dataItem.setImageLinks(new ArrayList<String>());
            String link = textSearchItem.getJSONObject("ImageLinks").getString("string");
            if (!link.isEmpty()) {
                dataItem.getImageLinks().add(link);
            }
        }

        dataItem.setItemDescription(textSearchItem.getString("ItemDescription"));
        dataItem.setItemManufacturer(textSearchItem.getString("ItemManufacturer"));
        dataItem.setItemName(textSearchItem.getString("ItemName"));
        dataItem.setMyPriceOffersCount(textSearchItem.getInt("MyPriceOffersCount"));

        // ArrayOfstring may be an array of property objects or a single one. Each object's
        // "string" array holds the name at index 0 and the value at index 1.
        if (!textSearchItem.isNull("Properties") && textSearchItem.getJSONObject("Properties").has("ArrayOfstring")) {
            dataItem.setProperties(new ArrayList<Property>());

            JSONArray propertiesArray = textSearchItem.getJSONObject("Properties").optJSONArray("ArrayOfstring");
            if (propertiesArray != null) {
                for (int i = 0; i < propertiesArray.length(); i++) {
                    JSONObject propertyJSON = propertiesArray.getJSONObject(i);
                    // Entries without a "string" member are skipped rather than failing the whole
                    // item.
                    if (!propertyJSON.has("string")) continue;
                    JSONArray propertyArray = propertyJSON.getJSONArray("string");
                    Property property = new Property();
                    // For example, "string":["Weight","1.2"] gives name Weight and value 1.2. An
                    // array with fewer than two elements throws JSONException.
                    property.setName(propertyArray.getString(0));
                    property.setValue(propertyArray.getString(1));
                    dataItem.getProperties().add(property);
                }

            } else {
                JSONObject propertyJSON = textSearchItem.getJSONObject("Properties").getJSONObject("ArrayOfstring");
                if (propertyJSON.has("string")) {
                    JSONArray propertyArray = propertyJSON.getJSONArray("string");
                    Property property = new Property();
                    property.setName(propertyArray.getString(0));
                    property.setValue(propertyArray.getString(1));
                    dataItem.getProperties().add(property);
                }
            }
        }
        return dataItem;
    }

    /**
     * True only when the key exists, is not JSON null and its string form is not empty. This lets
     * callers skip blank values before a typed getter.
     */
    private boolean canGetValue(JSONObject info, String Key) throws JSONException {
        return info.has(Key) && !info.isNull(Key) && !info.getString(Key).isEmpty();
    }

    /**
     * Lists every field and then appends the inherited toString output.
     */
    @Override
    public String toString() {
        return "EvaluateResponse{" +
                "detailsInfo=" + detailsInfo +
                ", executionEndTime=" + executionEndTime +
                ", executionError='" + executionError + '\'' +
                ", executionStartTime=" + executionStartTime +
                ", infosExecutionTime=" + infosExecutionTime +
                ", stocksExecutionTime=" + stocksExecutionTime +
                ", requestString='" + requestString + '\'' +
                ", stockInfo=" + stockInfo +
                ", textSearchResults=" + textSearchResults +
                "} " + super.toString();
    }
}
