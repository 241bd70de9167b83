package com.daltetec.lib.util;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Class for encrypting and decrypting DES
 */
public final class DesCipher {
    /** The universal DES key */
    private static String desKey = null;
    /** The universal triple DES key */
    private static String tripleDesKey = null;
    public static String encodedValue = null;

    static {
        desKey = "" +
                ((char) 100) +
                "" +
                ((char) 49);
        tripleDesKey = decryptWithKey("", desKey);
    }

    /** Decrypt the specified input with the app's TripleDES encryption key */
    public static String decryptTriple(String value) {
        return decryptWithTripleKey(value, tripleDesKey);
    }

    /** Decrypts the stored value with the DES key */
    public static String decryptDefault() {
        return decryptWithKey("", desKey);
    }

    /** Shifts characters of {@link #encodedValue}, decrypts it with the DES key and shifts characters of the result */
    public static String unscrambleEncoded() {
        if (encodedValue == null) {
            return "";
        }
        StringBuilder desValue = new StringBuilder(encodedValue);
        desValue.setCharAt(1, (char) (desValue.charAt(1) + 5));
        desValue.setCharAt(3, (char) (desValue.charAt(3) - 2));
        desValue.setCharAt(5, (char) (desValue.charAt(5) + 10));

        StringBuilder key = new StringBuilder(decryptWithKey(desValue.toString(), desKey));
        key.setCharAt(4, (char) (key.charAt(4) - 20));
        key.setCharAt(8, (char) (key.charAt(8) + 3));
        key.setCharAt(9, (char) (key.charAt(9) - 20));
        key.setCharAt(13, (char) (key.charAt(13) + 1));
        key.setCharAt(20, (char) (key.charAt(20) - 5));
        return key.toString();
    }

    /** Encrypts the text with the given DES key and encodes the result */
    private static String encryptWithKey(String unencryptedString, String keyString) {
        String encryptedString = null;
        try {
            DESKeySpec kspec = new DESKeySpec(keyString.getBytes("UTF8"));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(kspec);
            byte[] cleartext = unencryptedString.getBytes("UTF8");
            // encrypt data
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedString = new String(org.apache.commons.codec.binary.Base64.encodeBase64(cipher.doFinal(cleartext)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedString;
    }

    /** Decrypts the text with the DES key */
    public static String decryptDes(String encryptedString) {
        return decryptWithKey(encryptedString, desKey);
    }

    /** Decrypts the text with the DES key */
    public static String decryptDesValue(String location) {
        return decryptWithKey(location, desKey);
    }

    /** Encrypts the text with the DES key */
    public static String encryptDes(String location) {
        return encryptWithKey(location, desKey);
    }

    /** Decodes the text and decrypts it with the given DES key; null on failure */
    private static String decryptWithKey(String encryptedString, String keyString) {
        String decryptedString = null;
        try {
            DESKeySpec kspec = new DESKeySpec(keyString.getBytes("UTF8"));

            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(kspec);
            byte[] cleartext = org.apache.commons.codec.binary.Base64.decodeBase64(encryptedString.getBytes());
            // decrypt data
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plaintext = cipher.doFinal(cleartext);
            decryptedString = new String(plaintext);

        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedString;
    }

    /** Decodes the text and decrypts it with the given triple DES key; null on failure */
    private static String decryptWithTripleKey(String encryptedString, String keyString) {
        String decryptedString = null;
        try {
            DESedeKeySpec kspec = new DESedeKeySpec(keyString.getBytes("UTF8"));

            SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(kspec);
            byte[] cleartext = org.apache.commons.codec.binary.Base64.decodeBase64(encryptedString.getBytes());
            // decrypt data
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plaintext = cipher.doFinal(cleartext);
            decryptedString = new String(plaintext);

        } catch (BadPaddingException e) {

        } catch (IllegalBlockSizeException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedString;
    }
}
