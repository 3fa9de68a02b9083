/*
 * Encrypts text with an SM2 public key given as a hex string and returns the ciphertext in
 * Hutool's BCD form.
 */
package app.common;

import cn.hutool.crypto.BCUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;

import java.security.Security;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Sm2Encryptor {

    static {
        // Makes sure the provider registered under the Bouncy Castle name is this
        // BouncyCastleProvider class. If it is not, the provider is re-registered at first
        // priority.
        if (!Security.getProvider(BouncyCastleProvider.PROVIDER_NAME).getClass().equals(BouncyCastleProvider.class))  {
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
    }

    private static int uncompressedKeyLength = 130;

    public static String encrypt(String key, String text) {
        ECPublicKeyParameters kp;
        // For a 130-character key, the first two characters are dropped and the next 128 are split
        // into 64-character x and y halves. Keys of any other length are decoded as a sm2p256v1
        // point.
        if (key.length() == uncompressedKeyLength) {
            key = key.substring(2);
            kp = BCUtil.toSm2Params(key.substring(0, 64), key.substring(64, 128));
        } else {
            kp = BCUtil.toParams(BCUtil.decodeECPoint(key, "sm2p256v1"));
        }
        SM2 sm2 = new SM2(null, kp);
        return sm2.encryptBcd(text, KeyType.PublicKey);
    }
}
