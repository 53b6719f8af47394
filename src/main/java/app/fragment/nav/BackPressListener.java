/*
 * Contract implemented by BackStackHandler; each method returns a boolean result to its caller.
 */
package app.fragment.nav;

public interface BackPressListener {
  public boolean onBackPressed();

  public boolean onAllClear();
}
