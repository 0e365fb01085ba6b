// Stand-in for agraham's Encryption library: secret keys, HMAC and message digests through javax.crypto / java.security.
package anywheresoftware.b4a.agraham.encryption;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CipherWrapper {
    /** Makes a secret key for an algorithm (e.g. "HMACSHA256") from raw bytes. */
    public static class KeyGeneratorWrapper {
        private String algorithm;
        private Key key;

        public void Initialize(String algorithm) {
            this.algorithm = algorithm;
        }

        public void KeyFromBytes(byte[] data) {
            key = new SecretKeySpec(data, algorithm);
        }

        public Key getKey() {
            return key;
        }
    }

    public static class MacWrapper {
        private Mac mac;

        /** Algorithm names are matched without regard to case ("HMACSHA256" = HmacSHA256). */
        public void Initialise(String algorithm, Key key) throws GeneralSecurityException {
            mac = Mac.getInstance(algorithm);
            mac.init(key);
        }

        public void Update(byte[] data) {
            mac.update(data);
        }

        public byte[] Sign() {
            return mac.doFinal();
        }
    }

    public static class MessageDigestWrapper {
        public byte[] GetMessageDigest(byte[] data, String algorithm) throws GeneralSecurityException {
            return MessageDigest.getInstance(algorithm).digest(data);
        }
    }
}
