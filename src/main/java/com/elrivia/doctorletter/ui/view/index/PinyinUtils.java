/*
 * Converts a string to uppercase pinyin without tones, one character at a time, joining the
 * syllables with no separator.
 */
package com.elrivia.doctorletter.ui.view.index;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

//汉语拼音工具类
public class PinyinUtils {
    public static String toPinyin(String src) {
        StringBuffer sb = new StringBuffer();
        char[] charArray = src.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);//转大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//不要声调
        for (int i = 0; i < charArray.length; i++) {
            // Chars with a code above 128 go to pinyin4j; those at 128 or below, including ASCII
            // letters and digits, are copied unchanged.
            if (charArray[i] > 128) {//大于128的字符按汉字转换为拼音
                try {//多音字取第一个读音
                    // Only the first of several readings is kept. When no reading can be taken
                    // from the result, the exception is caught and the original char is appended
                    // instead.
                    sb.append(PinyinHelper.toHanyuPinyinStringArray(charArray[i], format)[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb.append(charArray[i]);
                }
            } else {//其他字符直接添加
                sb.append(charArray[i]);
            }
        }
        return sb.toString();
    }
}
