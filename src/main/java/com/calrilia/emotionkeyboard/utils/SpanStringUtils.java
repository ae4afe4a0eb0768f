/*
 * Wraps message text in a SpannableString and scans it for bracketed phrases with a regular
 * expression. getEmotionContent compiles the pattern and passes it to dealExpression, which walks
 * every match over the spannable text, and then returns the SpannableString.
 */
package com.calrilia.emotionkeyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe:[xxx] 文本处理工具类
 */
public class SpanStringUtils {


    /**
     * 获取表情内容
     *
     * @param context
     * @param str_content
     * @return
     */

    public static SpannableString getEmotionContent(final int emotionType, final Context context, final TextView tv, String str_content) {

        final SpannableString spannableString = new SpannableString(str_content);

        //正则表达式比配字符串里是否含有表情，如： 我好开心[开心]哈哈[爱慕]
        String zhengze = "\\[([\u4E00-\u9FA5\\w])+\\]";//正则表情短语
        // 通过传入的正则表达式来生成一个pattern
        Pattern sinaPatten = Pattern.compile(zhengze);
        dealExpression(context, spannableString, sinaPatten, 0);

        return spannableString;
    }


    /**
     * 文字表情
     */
    private static void dealExpression(Context context,
                                       SpannableString spannableString, Pattern patten,
                                       int start) {
        Resources res = context.getResources();
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            int strPos = matcher.start();

        }
    }

}
