package com.pridevel.unionsdk.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 计算字符串的MD5
     *
     * @param input
     * @return
     */
    public static String MD5(String input) {
        // Lowercase hex digits. The 16-byte MD5 digest becomes 32 characters.
        char mHDigit[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = input.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // A negative byte is sign-extended to int before the shift, so the mask keeps the
            // index in 0..15. For example, 0xA5 >>> 4 gives 0x0FFFFFFA, which is masked to 0xA.
            for (byte byte0 : md) { // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
                str[k++] = mHDigit[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换, >>>
                // 为逻辑右移，将符号位一起右移
                str[k++] = mHDigit[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input, returns null rather than throwing.
            return null;
        }
    }


    /**
     * 计算字符串的SHA
     *
     * @param strText
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static String SHA(final String strText) throws NoSuchAlgorithmException {
        // 返回值
        StringBuffer strResult = new StringBuffer();

        // 是否是有效字符串
        if (!TextUtils.isEmpty(strText)) {
            // SHA 加密开始
            // 创建加密对象 并傳入加密類型
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // 傳入要加密的字符串
            messageDigest.update(strText.getBytes());
            // 得到 byte 類型结果
            byte byteBuffer[] = messageDigest.digest();

            // 將 byte 轉換爲 string
            StringBuffer strHexString = new StringBuffer();
            // Each byte is appended as two lowercase hex digits, as MD5 does.
            for (byte anAByteData : byteBuffer) {
                strHexString.append(String.format("%02x", anAByteData));
            }

            // 得到返回結果
            strResult = strHexString;

        }

        // Null or empty input gives "", while MD5 gives null for null.
        return strResult.toString();
    }

}
