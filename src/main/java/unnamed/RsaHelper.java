/*
 * getPublicKey turns the raw resource named by the app settings into an RSA PublicKey, and
 * getRSATool hands out a fresh RsaTool to encrypt with it.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import tordalix.app.libs.HALApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * <pre>
 * RSA 공개키 / 암호화 도구
 * 공개키는 PaymentConfig.raw_rsa_pubkey raw 리소스(X.509 SubjectPublicKeyInfo 의 base64 텍스트)에서 읽는다.
 * </pre>
 */
public class RsaHelper {

	public static RsaTool getRSATool() {
		return new RsaTool();
	}

	public static PublicKey getPublicKey(Context context) throws Exception {
		// The application context must be HALApplication, or the cast throws ClassCastException.
		int rawId = ((HALApplication) context.getApplicationContext()).getSettings().raw_rsa_pubkey();
		InputStream in = context.getResources().openRawResource(rawId);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads the whole resource in 1024-byte chunks until read returns -1.
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();

		// trim drops surrounding whitespace, such as a trailing newline in the file, before
		// decoding.
		byte[] key = Base64.decode(new String(bos.toByteArray(), "UTF-8").trim(), Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
	}
}
