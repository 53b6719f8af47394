package installations;

import com.google.android.gms.tasks.Task;

import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.internal.FidListenerHandle;

/**
 * Three of the four calls return their result wrapped in Task, never as a plain value.
 */
public interface InstallationsApi {

  public Task<String> getId();

  public Task<InstallationTokenResult> getToken(boolean forceRefresh);

  public Task<Void> delete();

  public FidListenerHandle registerFidListener(FidListener listener);
}
