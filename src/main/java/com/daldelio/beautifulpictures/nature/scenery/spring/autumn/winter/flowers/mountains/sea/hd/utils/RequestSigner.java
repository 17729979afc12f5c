/*
 * Produces a salt and signature pair that Gson serializes as "salt" and "sign". The salt is a
 * random number from 0 to 899 in decimal, and the signature is the lowercase hex MD5 of KEY
 * followed by that salt.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class RequestSigner {
    private static final String KEY = "YOUR_SIGN_KEY";

    @Expose
    @SerializedName("salt")
    private String salt;
    @Expose
    @SerializedName("sign")
    private String sign;
    public RequestSigner(){
        salt = randomSalt()+"";
        sign =md5(KEY + salt);
    }
    private int randomSalt() {
        return new Random().nextInt(900);
    }
    public static String md5(String src) {
    try {
        // 获取 MessageDigest 对象，参数为 MD5 字符串，表示这是一个 MD5 算法（其他还有 SHA1 算法等）：
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // update(byte[])方法，输入原数据
        // 类似StringBuilder对象的append()方法，追加模式，属于一个累计更改的过程
        md5.update(src.getBytes());
        // 中间过程结束，开始计算MD5
        byte[] md5Value = md5.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < md5Value.length; i++) {
            // %02x prints each byte as two hex digits, treating negative bytes as unsigned, so the
            // result is always 32 characters.
            sb.append(String.format("%02x", md5Value[i]));

        }
        return sb.toString();
    } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
        // Null comes back only when the platform has no MD5 implementation.
        return null;
    }
}
    public static String base64Encode(String message){
        // Base64.DEFAULT wraps lines, so the output ends with a newline.
        byte [] _enc=Base64.encode(message.getBytes(), Base64.DEFAULT);
        String output=new String(_enc);
        return output;
    }
}
