package com.melrilor.borjobaro.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what is sent to the web service with its RSA public key.
 */
public class EncryptorRSA {

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqjCZo/kgFunKZzsPqGmwxKaik2m8KWyk2ee8"
            + "csgSRRjVH4aNZJIBcwMxiaE5JQHGOc4vWLHb4V/zIIIQonbz50mEdw1JCUU5J+4fNpMjbAELKU07+fem"
            + "/8CYvy7B3zxRnUfIKT8pNsguuQMNbS+mvVLpeav9coROeR/+nIG+zi2rZw44qM8RDGEzYbSCZFhB/JOs"
            + "USkYPh+yqvYE2kS3AMvZ+e/bJp0B1COqK1brCp74x/PriCUWVyFAzlBGN8H+k+q0gifo9LgTkBHDVhzt"
            + "zBIyo77/V18uAptGb1NakBsfQk+y03FUTFUvJ/7JJHOHyCcc4IzGXIZxkC4CCZ3jMQIDAQAB";

    /**
     * Encrypts the UTF-8 text with RSA/ECB/PKCS1Padding in blocks small enough for the key, joins
     * the cipher blocks and returns them as Base64.
     */
    public static String enccriptData(String text) {
        try {
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // PKCS#1 padding takes 11 bytes of each block
            int blockSize = publicKey.getModulus().bitLength() / 8 - 11;
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += blockSize) {
                byte[] block = cipher.doFinal(data, i, Math.min(blockSize, data.length - i));
                encrypted.write(block, 0, block.length);
            }
            return Base64.encodeToString(encrypted.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
