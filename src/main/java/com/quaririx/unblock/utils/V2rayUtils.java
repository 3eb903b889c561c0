/*
 * Decrypts strings with AES in CBC mode, taking the IV and ciphertext from a native library, and
 * fetches a domain through native code using an index kept in shared preferences. The library
 * loads in the static initializer, so it is ready before any native method runs.
 */
package com.quaririx.unblock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.utils.MyApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class V2rayUtils {

    /**
     * Must be assigned before getDomain runs, since that method reads it directly.
     */
    public static SharedPreferences preferences;
    static {
        System.loadLibrary("mylib");
    }

    public native static String V2rayUtil3(int i,final Context context, String str);

    public native static String V2rayUtil1(int i,final Context context, String str);

    public static String decrypt(String value) throws Exception {


        // Empty input is rejected before any native call is made.
        if (value.length() == 0) {
            throw new Exception("Empty string");
        }
        SecretKeySpec keySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        // The native library derives the IV and the Base64 ciphertext from the input
        String iv = V2rayUtil1(0,MyApplication.context,value);
        // The IV bytes use the default charset, and AES in CBC mode needs exactly 16 of them or
        // init fails.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        String cipherText = V2rayUtil3(1,MyApplication.context,value);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)));
        } catch (Exception e) {
            // Any cipher or Base64 failure is rethrown with its message kept and a "[decrypt]"
            // prefix added.
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    public static String getDomain() {
        // The stored index, which defaults to 0, is passed as both the first and the last
        // argument.
        return getUtil5(preferences.getInt("getDom_index", 0),MyApplication.context,preferences.getInt("getDom_index", 0));
    }

    public native static String getUtil5(int ii,final Context context, int i);
}
