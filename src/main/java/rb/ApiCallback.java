/*
 * Outcome of an ApiClient request: onSuccess gets the body, onFailure an error text. Both run on
 * the main thread.
 */
package rb;

public interface ApiCallback<T> {
    void onSuccess(T response);

    void onFailure(String error);
}
