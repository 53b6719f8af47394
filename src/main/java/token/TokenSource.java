/*
 * Abstracts a token provider: callers read the token directly or through a Play services Task,
 * listen for new tokens, and delete by id.
 */
package token;

import com.google.android.gms.tasks.Task;

public interface TokenSource {
    interface TokenListener {
        void onNewToken(String token);
    }
    void addNewTokenListener(TokenListener tokenListener);
    Task<String> getTokenTask();
    String getToken();
    String getId();
    void deleteToken(String id, String token);
}
