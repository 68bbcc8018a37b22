package gamesdk;

import com.pridevel.unionsdk.utils.AESUtils;

/**
 * Encrypts passwords, ID numbers and names with the key from the SDK config (common
 * "encrypt.password.pwd" / "encrypt.id.pwd"), by the same AES cipher as unionsdk's AESUtils.
 */
public abstract class PasswordCipher {
    public static String encrypt(String plain, String key) throws Exception {
        String encrypted = AESUtils.CBCEncrypt(plain, key);
        if (encrypted == null) {
            throw new Exception("encrypt failed");
        }
        return encrypted;
    }
}
