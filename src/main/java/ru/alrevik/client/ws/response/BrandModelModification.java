/*
 * Holds one modification of a car model and renders it as display text through toString, joining
 * the description, rounded engine power and engine code. BrandModelModificationListResponse fills
 * its fields.
 */
package ru.alrevik.client.ws.response;

import android.text.TextUtils;

/**
 * Модификация модели автомобиля
 */
public class BrandModelModification {

    /**
     * Идентификатор
     */
    private int typId;

    /**
     * Наименование, подробная информация
     */
    private String modifyInformation;

    /**
     * Мощность двигателя
     */
    private double enginePowerHorses;

    /**
     * Код двигателя
     */
    private String engineCode;

    public int getTypId() {
        return typId;
    }

    public void setTypId(int typId) {
        this.typId = typId;
    }

    public String getModifyInformation() {
        return modifyInformation;
    }

    public void setModifyInformation(String modifyInformation) {
        this.modifyInformation = modifyInformation;
    }

    public double getEnginePowerHorses() {
        return enginePowerHorses;
    }

    public void setEnginePowerHorses(double enginePowerHorses) {
        this.enginePowerHorses = enginePowerHorses;
    }

    public String getEngineCode() {
        return engineCode;
    }

    public void setEngineCode(String engineCode) {
        this.engineCode = engineCode;
    }

    @Override
    public String toString() {
        // The description always starts the text; a null modifyInformation makes the StringBuilder
        // constructor throw NullPointerException.
        StringBuilder builder = new StringBuilder(modifyInformation);
        // Power is added only when positive and rounded to whole units, so 149.6 with description
        // "1.8" and code "ABC" gives "1.8 150 л.с. ABC".
        if(enginePowerHorses > 0) {
            builder.append(String.format(" %.0f л.с.", enginePowerHorses));
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing code adds no trailing space.
        if(!TextUtils.isEmpty(engineCode)) {
            builder.append(" ");
            builder.append(engineCode);
        }
        return builder.toString();
    }
}
