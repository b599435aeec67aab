/*
 * Pairs a search keyword with an integer search type. equals and hashCode both use both fields, so
 * two instances with the same text and type are equal and hash alike.
 */
package ru.alrevik.client.activity.main;

/**
 * Параметры поиска.
 */
public class SearchParams {

    /**
     * Текст строки поиска.
     */
    private String keyword;

    /**
     * Тип поиска.
     */
    private int searchingType;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchingType() {
        return searchingType;
    }

    public void setSearchingType(int searchingType) {
        this.searchingType = searchingType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchParams)) return false;

        SearchParams params = (SearchParams) o;

        if (searchingType != params.searchingType) return false;
        // Null-aware keyword check: two null keywords are equal, a null and a non-null keyword are
        // not, and otherwise String.equals decides.
        return !(keyword != null ? !keyword.equals(params.keyword) : params.keyword != null);
    }

    @Override
    public int hashCode() {
        // A null keyword hashes as 0, which matches equals treating two nulls as equal. For
        // example, a null keyword with type 2 gives 31*0+2 = 2.
        int result = keyword != null ? keyword.hashCode() : 0;
        result = 31 * result + searchingType;
        return result;
    }
}
