package chat.meme.inke.pay.google;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import com.android.billingclient.util.BillingHelper;

/**
 * Security-related methods.
 */
public class IabSignatureVerifier {
	private static final String TAG = "IABUtil/Security";

	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * Verifies that the data was signed with the given signature.
	 *
	 * @param base64PublicKey the base64-encoded public key to use for verifying.
	 * @return true if the verification succeeded, false otherwise.
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
		// Any empty input returns false instead of throwing.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
				TextUtils.isEmpty(signature)) {
			BillingHelper.logWarn(TAG, "Purchase verification failed: missing data.");
			return false;
		}

		// A malformed key makes this throw IOException rather than return false.
		PublicKey key = generatePublicKey(base64PublicKey);
		return verify(key, signedData, signature);
	}

	/**
	 * Generates a PublicKey instance from a string containing the Base64-encoded public key.
	 *
	 * @param encodedPublicKey Base64-encoded public key
	 * @throws IOException if the key specification is invalid
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
		try {
			// Invalid Base64 here raises IllegalArgumentException, which this method does not
			// catch.
			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			// The key must be an X.509 SubjectPublicKeyInfo encoding of an RSA key.
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			// A missing RSA provider is treated as unrecoverable.
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			String msg = "Invalid key specification: " + e;
			BillingHelper.logWarn(TAG, msg);
			throw new IOException(msg);
		}
	}

	/**
	 * Verifies that the signature matches the computed signature on the data.
	 * Returns true if the data is correctly signed.
	 *
	 * @param publicKey  public key to verify with
	 * @param signedData signed data
	 * @param signature  Base64-encoded signature
	 * @return true if the data and signature match
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature) {
		byte[] signatureBytes;
		try {
			signatureBytes = Base64.decode(signature, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			BillingHelper.logWarn(TAG, "Base64 decoding failed.");
			return false;
		}
		try {
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			// getBytes() uses the platform default charset, UTF-8 on Android. The bytes must match
			// exactly what was signed.
			sig.update(signedData.getBytes());
			if (!sig.verify(signatureBytes)) {
				BillingHelper.logWarn(TAG, "Signature verification failed.");
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			BillingHelper.logWarn(TAG, "Invalid key specification.");
		} catch (SignatureException e) {
			BillingHelper.logWarn(TAG, "Signature exception.");
		}
		// An invalid key or a signature error returns false, not an exception.
		return false;
	}
}
