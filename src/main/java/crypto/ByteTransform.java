/*
 * A single-method contract that maps a byte array and a length to a byte array.
 */
package crypto;

import java.security.GeneralSecurityException;

public interface ByteTransform {
  byte[] compute(byte[] data, int len) throws GeneralSecurityException;
}
