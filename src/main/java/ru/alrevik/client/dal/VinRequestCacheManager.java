/*
 * Holds VIN request responses in memory; the getter hands out the list itself, so callers read and
 * modify it directly.
 */
package ru.alrevik.client.dal;

import java.util.ArrayList;
import java.util.List;

import ru.alrevik.client.ws.response.VinRequestDataResponse;

public class VinRequestCacheManager {

    private List<VinRequestDataResponse> mVinRequests = new ArrayList<>();

    public List<VinRequestDataResponse> getVinRequests() {
        return mVinRequests;
    }
}
