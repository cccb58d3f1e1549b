/*
 * Encrypts one block with RSA PKCS#1 v1.5 under the given key; nothing is kept between calls.
 */
package unnamed;

import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA 암호화
 */
public class RsaTool {

	public byte[] encryptWithKey(byte[] data, PublicKey key) throws Exception {
		// With PKCS#1 padding a 2048-bit key takes at most 245 bytes; longer data makes doFinal
		// throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
