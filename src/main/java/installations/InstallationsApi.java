package installations;

import r4.i_2;

import z6.a_2;
import z6.b_2;

/**
 * Three of the four calls return their result wrapped in i_2, never as a plain value.
 */
public interface InstallationsApi {

  public i_2<String> getId();

  public i_2<com.google.firebase.installations.f_2> getToken(boolean forceRefresh);

  public i_2<Void> delete();

  public b_2 registerFidListener(a_2 listener);
}
