/*
 * Builds a string of the requested length from independently drawn decimal digits, keeping leading
 * zeros.
 */
package com.teldadex.zhihui.utils;

import java.util.Random;

/**
 * 生成固定位数的随机数字字符串
 */
public class RandomDigits {

    /**
     * 产生n位随机数字（数字可重复）,生成固定位数字符串
     *
     * @param digit 生成的数字位数
     * @return 返回的数字字符串
     */
    public static String generateDigits(int digit) {
        Random rand = new Random();
        // 储存生成字符串
        StringBuffer sb = new StringBuffer();
        // A digit of zero or less gives "". Otherwise each position is drawn from 0 to 9, so for
        // example 4 can give "0372".
        for (int i = 0; i < digit; i++) {
            sb.append("0123456789".charAt(rand.nextInt(10)));
        }
        return sb.toString();
    }
}
