/*
 * Holds an RSA public key decoded from an embedded X.509 Base64 constant, and stores
 * server-supplied key moduli in a file in the SDK data directory. create builds an instance and
 * decodes the constant into publicKey. saveKey and clearKey are static and work only on the file,
 * independently of any instance. A file is written only after the modulus passes a CRC32 check,
 * and it is removed if building or writing the key fails.
 */
package com.ixtero.android.keystore;

import android.content.Context;
import android.util.Base64;

import com.ixtero.android.SdkEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.CRC32;

public final class PublicKeyStore {
    /**
     * Stays null if decoding in loadPublicKey fails, because that exception is only printed.
     */
    PublicKey publicKey;
    int keyVersion;

    private static String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzaQ/EdzJAVGpRaYSYkCfwc4oepLZPmN4jy5EY4/8TK48VC53+UZ00ZBWab5YGnck6zxrrLc5Fvs8niMDEZ9MNF2YQsJRogfOhqyyuOaSBvj/zqP6vNC7scjX6RX7t7pGNbnsLAhKYvuBJbm/YUV6JV9WsWWNkZUW8IoSCCXzZZwIDAQAB";

    public static PublicKeyStore create(Context context) {
        PublicKeyStore pks = new PublicKeyStore();
        pks.loadPublicKey();
        return pks;
    }
    
    private static void deleteKeyFile() { 
    	File f = new File(getKeyFilePath());
    	// The boolean result of delete is ignored, so a missing file is not treated as an error.
    	f.delete();
    }

    private static String getKeyFilePath() {
        return SdkEnvironment.dataDir + "/" + getKeyFileName(false);
    }

    private void loadPublicKey() {
        try {
            // Any decoding or key-generation failure is caught below, and the instance is still
            // returned from create with publicKey unset.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
            this.publicKey = publicKey;
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    /**
     * Returns silently without touching an existing file when keyMod is null or its CRC32 differs
     * from keyChksum.
     */
    public static void saveKey(int keyVersion, byte[] keyMod, long keyChksum) {
        if (keyMod == null) return;
        
        if (!verifyChecksum(keyMod, keyChksum)) return;
        
    	try {
            // keyMod is read as big-endian two's-complement bytes, so the sign comes from the top
            // bit of its first byte.
            BigInteger keyModInt = new BigInteger(keyMod);
            // The exponent constant is parsed as hexadecimal.
            BigInteger keyExp = new BigInteger(exponent, 16);
            
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(keyModInt, keyExp);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            byte[] keyBytes = publicKey.getEncoded();
            // The file layout is an 8-byte checksum, a 4-byte version, then the X.509 encoding.
            // keyData only supplies the total length, for example 12 + 162 = 174 bytes for a
            // 162-byte encoding.
            byte[] keyData = new byte[12 + keyBytes.length];
            
            ByteBuffer byteBuffer = ByteBuffer.allocate(keyData.length);
            byteBuffer.putLong(keyChksum);
            byteBuffer.putInt(keyVersion);
            byteBuffer.put(keyBytes);
            
            File keyFile = new File(getKeyFilePath());
            if (!keyFile.exists())
                keyFile.getParentFile().mkdirs();

            FileOutputStream fos = new FileOutputStream(new File(getKeyFilePath()));
            try {
                fos.write(byteBuffer.array(), 0, byteBuffer.capacity());
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
        	// Deleting on any failure means no key file remains afterwards, whether it is an old
        	// one or a partly written one.
        	deleteKeyFile();
            ex.printStackTrace();
        }
    }
    
    public static void clearKey() {
    	deleteKeyFile();
    }

    private static boolean verifyChecksum(byte[] buf, long chksum) {
        if (buf == null) return false;
        CRC32 crc32 = new CRC32();
        crc32.update(buf, 0, buf.length);
        
        // getValue returns the unsigned 32-bit CRC held in a long, so chksum must lie between 0
        // and 2^32-1 to match.
        return chksum == crc32.getValue();
    }

    private static String getKeyFileName(boolean onlyName) {
        return "uc_public_key.pem";
    }

    private static final String exponent = "10001";

}
