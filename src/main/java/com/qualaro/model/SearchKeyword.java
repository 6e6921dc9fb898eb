/*
 * Wraps one search keyword string, fixed at construction.
 */
package com.qualaro.model;

public class SearchKeyword {
    private final String keyword;

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() { return keyword; }
}
