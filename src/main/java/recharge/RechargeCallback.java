/*
 * Implementers receive only a boolean, with no error code or message passed.
 */
package recharge;

/**
 * Told whether the server accepted an app money recharge.
 */
public interface RechargeCallback {
    void onRechargeResult(boolean isSuccess);
}
