package billing2;

/**
 * A legacy interface for result callback.
 */
@Deprecated
public interface LegacyResultCallback {

  /**
   * Result callback.
   */
  void onResult();
}
