/*
 * Encrypts and decrypts strings with AES. The static helpers turn the key string's UTF-8 bytes
 * into an AES key and build a fresh instance that holds one cipher for each direction. Each call
 * then runs a single doFinal. Plain text is handled as UTF-8 and ciphertext as Base64 without line
 * breaks. A null argument gives "", and a cipher failure gives null.
 */
package app.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	
	public AesCipher(SecretKey key, String transformation) {
		
		// With a null key or an empty transformation, no Cipher is created and both fields stay
		// null.
		if(key == null || transformation.equals("")) {
			
		} else {
			try {
				// Two Cipher objects are kept because each one is initialised in a single mode.
				// Each is initialised once here, and doFinal returns it to that state, so it can
				// be reused.
				encryptCipher = Cipher
						.getInstance(transformation);
				decryptCipher = Cipher
						.getInstance(transformation);

				encryptCipher.init(Cipher.ENCRYPT_MODE, key);
				decryptCipher.init(Cipher.DECRYPT_MODE, key);
			} catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
			}
		}
	}
	private String decrypt(String str) {
		if (str == null) {
			return "";
		}
		

		try {
			
			// NO_WRAP matches the output of encrypt. If the decoded bytes are not whole cipher
			// blocks, doFinal throws IllegalBlockSizeException and the method returns null. A
			// padding mismatch, such as one caused by a different key, returns null through
			// BadPaddingException.
			byte[] dec = Base64.decode(str, Base64.NO_WRAP);
			byte[] utf8 = decryptCipher.doFinal(dec);
			String charSet = "UTF8";

			return new String(utf8, charSet);
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private String encrypt(String str) {
		if (str == null) {
			return "";
		}

		try {

			byte[] utf8 = str.getBytes("UTF8");
			byte[] enc = encryptCipher.doFinal(utf8);

			return Base64.encodeToString(enc, Base64.NO_WRAP);
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	
	/**
	 * Returns "" when either argument is null. Otherwise it returns the plain text, or null when
	 * decryption fails.
	 */
	public static String decrypt_aes(String secretKey, String request_str) {
		if (secretKey != null && request_str != null) {
			byte[] spec = null;
			try {
				spec = secretKey.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();				
				return "";			
			}
			// The number of UTF-8 bytes in the key string sets the AES key size. For example, 16
			// ASCII characters give a 128-bit key.
			SecretKey skeySpec = new SecretKeySpec(spec, "AES");
			AesCipher aes = new AesCipher(skeySpec, "AES/ECB/PKCS7Padding");				
			return aes.decrypt(request_str);			
		} else {
			return "";
		}
	}
	
	/**
	 * A new AesCipher is built on every call. Because ECB uses no IV, the same key and text always
	 * give the same Base64 output.
	 */
	public static String encrypt_aes(String secretKey, String request_str) {
		if (secretKey != null && request_str != null) {
			byte[] spec = null;
			
			try {
				spec = secretKey.getBytes("utf-8");				
			} catch (UnsupportedEncodingException e) {
				System.out.println("error");
				return "";			
			}
			SecretKey skeySpec = new SecretKeySpec(spec, "AES");
			AesCipher aes = new AesCipher(skeySpec, "AES/ECB/PKCS7Padding");		
			return aes.encrypt(request_str);			
		} else {
			return "";
		}
	}
}
