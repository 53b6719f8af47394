/*
 * Decrypts whole files into memory with an RC4 cipher whose key comes from the app's manifest
 * metadata. The constructor builds the key once, and initChiper creates a fresh Cipher for each
 * call. getCipherDecrypt streams the file through that cipher in 30 KiB chunks into a byte array
 * sized by the caller, then wraps the result as an InputStream. Checked errors are printed and
 * give a null return.
 */
package com.ixvotor.android.harlequin.viewer.utils;

import android.content.Context;

import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ContentDecryptor {
	private SecretKeySpec cipherKey = null;
	
	public ContentDecryptor(Context context) {
		super();
		String key = AppUtils.getMetaDataString(context, "request.auth.content_key");
		// The metadata string is turned into a 16-byte key by AppUtils.toBytes.
		byte[] b = AppUtils.toBytes(key, 16);

		cipherKey = new SecretKeySpec(b, "RC4");
	}
	
	/**
	 * l must be at least the file's length, because the output array is fixed at that size. A
	 * longer file overflows it, the ArrayIndexOutOfBoundsException is caught below, and null is
	 * returned. If l is larger than the file, the trailing bytes stay zero.
	 */
	public InputStream getCipherDecrypt(String fileName, long l) {
		InputStream in = null;

		byte[] decL = new byte[(int) l];

		BufferedInputStream bis = null;
		Cipher rc4 = null;
		
		rc4 = initChiper(Cipher.DECRYPT_MODE);
		int currentWritePoint = 0;
		try {
			bis = new BufferedInputStream(new FileInputStream(fileName));
			int read = 0;

			byte[] temp = new byte[1024 * 30];
			byte[] decode;
			while ((read = bis.read(temp)) != -1) {
				// Each update returns its output for this chunk, and the running write offset
				// advances by exactly that many bytes so the chunks land back to back.
				decode = rc4.update(temp, 0, read);
				System.arraycopy(decode, 0, decL, currentWritePoint,
						decode.length);
				currentWritePoint = currentWritePoint + decode.length;
			}

			// doFinal finishes the cipher and appends whatever output remains after the last
			// update.
			decode = rc4.doFinal();
			System.arraycopy(decode, 0, decL, currentWritePoint, decode.length);

			in = new ByteArrayInputStream(decL);

		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}

		return in;
	}
	
	/**
	 * On any of the caught exceptions the exception is printed and null is returned, or a cipher
	 * that failed init is returned.
	 */
	public Cipher initChiper(int cryptoMode) {
		Cipher rc4 = null;
		try {
			rc4 = Cipher.getInstance("RC4/ECB/NoPadding");
			rc4.init(cryptoMode, cipherKey);

		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return rc4;
	}
	
	public Cipher initEncrypt() {
		return initChiper(Cipher.ENCRYPT_MODE);
	}
}
