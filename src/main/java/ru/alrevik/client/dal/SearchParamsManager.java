/*
 * In-memory store for searches. It keeps the last main-search parameters, search parameters and
 * search results in maps keyed by Integer, and the hash of the last search by name. Both maps are
 * created on first get and returned live, so callers put and read entries directly. The parameters
 * map's key is the search hash.
 */
package ru.alrevik.client.dal;

import java.util.HashMap;
import java.util.Map;

import ru.alrevik.client.activity.main.SearchParams;
import ru.alrevik.client.ws.response.EvaluateResponse;

public class SearchParamsManager {
    /**
     * Последние параметры основного поиска
     */
    private SearchParams mLastSearchParams;


    /**
     * Параметры поисков. Ключ - хэш поиска.
     */
    private Map<Integer, SearchParams> mSearchParams;

    /**
     * Результаты поисков.
     */
    private Map<Integer, EvaluateResponse> mSearchResults;

    /**
     * Хэш-код последнего поиска по наименованию.
     */
    private int mLastNameSearchHashCode;

    public SearchParamsManager() {
    }

    /**
     * Null until setLastSearchParams is called.
     */
    public SearchParams getLastSearchParams() {
        return mLastSearchParams;
    }

    public void setLastSearchParams(SearchParams lastSearchParams) {
        mLastSearchParams = lastSearchParams;
    }

    /**
     * Returns the same HashMap on every call; an absent key yields null from get.
     */
    public Map<Integer, EvaluateResponse> getSearchResults() {
        if (mSearchResults == null) {
            mSearchResults = new HashMap<>();
        }
        return mSearchResults;
    }

    public Map<Integer, SearchParams> getSearchParams() {
        if (mSearchParams == null) {
            mSearchParams = new HashMap<>();
        }
        return mSearchParams;
    }

    /**
     * Starts at 0 and stays 0 until set, so an unset value cannot be told apart from a search
     * whose hash is 0.
     */
    public int getLastNameSearchHashCode() {
        return mLastNameSearchHashCode;
    }

    public void setLastNameSearchHashCode(int lastNameSearchHashCode) {
        mLastNameSearchHashCode = lastNameSearchHashCode;
    }
}
