/*
 * Layered string transform: encrypt Base64-encodes the UTF-8 bytes, passes that Base64 text's
 * bytes to AES.encrypt, then Base64-encodes the result. decrypt undoes these steps in reverse
 * order. encode and decode wrap them, pass null and empty input through unchanged, and turn any
 * exception into an empty string.
 */
package com.quavetor.android.utility.encrypt;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

/**
 * 加密类
 * @Filename: Encryptor.java
 */

public class Encryptor {
    /**
     * 加密
     * @param content 需要加密的内容
     */
    public static String encrypt( String content ) throws Exception {
        // Inner Base64 runs first, so AES.encrypt always receives ASCII text bytes.
        return base64Encode(AES.encrypt(base64Encode(content.getBytes("utf-8")).getBytes("utf-8")));
    }

    /**
     * 解密
     * @param content 待解密内容
     */
    public static String decrypt( String content ) throws Exception {
        byte[] result = base64Decode(content);
        // Reverses encrypt: outer Base64, then AES.decrypt, then reads the result as Base64 text
        // and decodes it to the original UTF-8 string.
        return new String(base64Decode(new String(AES.decrypt(result) , "utf-8")) , "utf-8");
    }

    public static String base64Encode(byte[] value) {
        if (value == null) {

            return null;
        }
        // Base64 output is ASCII, so the default charset used here gives the same text on any
        // platform.
        return new String(Base64.encodeBase64(value));
    }

    public static byte[] base64Decode(String content) throws IOException {
        if (content == null) {
            return null;
        }
        return Base64.decodeBase64(content.getBytes());
    }

    /**
     * encode
     * @param content 需要加密的内容
     * @return 加密后的字符串
     */
    public static String encode( String content ) {
        String result = content;
        try {
            if( content != null && !"".equals( content )) {
                result = encrypt(content);
            }
        } catch ( Exception e ) {
            // An empty string marks failure here, while null and empty inputs come back unchanged.
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * decode
     * @param content 需要解密的内容
     * @return 解密后的字符串
     */
    public static String decode( String content ) {
        String result = content;
        try {
            if( content != null && !"".equals( content )) {
                // The literal text "null" decodes to a real null instead of being decrypted.
                if( "null".equals( content )) {
                    result = null;
                } else {
                    result = decrypt(content);
                }
            }
        } catch ( Exception e ) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

	public static void main(String[] args) throws Exception{
		System.out.println("Encode:" + encode("中国"));
	}

}
