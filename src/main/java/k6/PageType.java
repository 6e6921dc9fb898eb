/*
 * Page kinds, each paired with the string value it reports; SEARCH ("search") is the only one.
 */
package k6;

public enum PageType {
    SEARCH("search");

    private final String value;

    PageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
