/*
 * Turns a list of names into styled text in which the first case-insensitive match of a search
 * keyword is marked with SearchStyleSpan, and can reorder such results by how often the keyword
 * occurs. getHitList cleans the keyword through getKeyList, then builds one SpannableStringBuilder
 * per name with getHitStringBuilder. sortList reuses getKeyList, so it counts the same cleaned
 * keyword that was highlighted. The flags are compile-time constants, and with
 * FLAG_INDEX_KEY_SPLIT false the keyword is never split on spaces.
 */
package com.cynolia.android.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.cynolia.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchSpanUtil {

    private static final boolean FLAG_INDEX_KEY_SPLIT     = false;
    private static final boolean FLAG_INDEX_CLEAR_NO_MATCH = false;
    private static final boolean FLAG_INDEX_SORT = false;

    private static final boolean FLAG_FILTER_SPECIAL_SIGN = true;

    private static final boolean FLAG_MATCH_LIMIT = true;

    /**
     * 根据搜索关键字获取匹配结果
     * @param names 待匹配的字符串
     * @param key 搜索关键字
     * @return List<SpannableStringBuilder> result
     */
    public static ArrayList<SpannableStringBuilder> getHitList(List<String> names, String key){
        // A null key becomes empty, which gives names with no highlight.
        if (TextUtils.isEmpty(key)){
            key = "";
        }
        ArrayList<String> keys = getKeyList(key);

        ArrayList<SpannableStringBuilder> result = new ArrayList<>();
        // getHitStringBuilder returns a builder for every name, so the result keeps the order and
        // number of names.
        for (int i = 0; i < names.size(); i++) {
            SpannableStringBuilder builder = getHitStringBuilder(names.get(i), keys);
            if (builder != null){
                result.add(builder);
            }
        }

        return result;
    }


    /**
     * 按空格拆分关键字 或保留完整关键字
     * @param key word
     */
    private static ArrayList<String> getKeyList(String key){
        String newKey = "";
        // StringUtil.filterSpecialChar removes special characters before the key is used for
        // matching or counting.
        if (FLAG_FILTER_SPECIAL_SIGN){
            newKey = StringUtil.filterSpecialChar(key);
        }else {
            newKey = key;
        }

        ArrayList<String> list = new ArrayList<>();
        if (FLAG_INDEX_KEY_SPLIT){
            if (newKey.contains(" ")){
                list = new ArrayList<>(Arrays.asList(newKey.split(" ")));
            }else {
                list.add(newKey);
            }
        }else {
            // With splitting off, the list always holds exactly one entry: the filtered key.
            list.add(newKey);
        }

        return list;
    }

    /**
     * 搜索结果用关键字在字符串中出现的次数排序
     */
    public static ArrayList<SpannableStringBuilder> sortList(ArrayList<SpannableStringBuilder> list, String key){

        // A null or empty list gives a new empty list, and an empty key returns the list
        // unchanged.
        if (list == null || list.isEmpty()){
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(key)){
            return list;
        }
        final ArrayList<String> keyList = getKeyList(key);

        // Sorts in place and returns the same list with the highest count first; e.g. counts 1 and
        // 3 give 3 - 1 = 2, which places grade2 ahead. Collections.sort is stable, so equal counts
        // keep their order.
        Collections.sort(list, new Comparator<SpannableStringBuilder>() {

            @Override
            public int compare(SpannableStringBuilder grade1,
                               SpannableStringBuilder grade2) {
                int result = 0;
                // If either entry is empty, the pair compares as equal.
                if (TextUtils.isEmpty(grade1) || TextUtils.isEmpty(grade2)){

                }else {
                    int count1 = 0;
                    int count2 = 0;
                    for (String key : keyList){
                        // split treats key as a regular expression. A negative limit keeps
                        // trailing empty strings, so the count is parts minus 1. Example: "abcabx"
                        // gives 3 parts minus 1 = 2, and "abcab" gives 3 parts minus 1 = 2. This
                        // count is case-sensitive, unlike the highlighting.
                        int countKey1 = grade1.toString().split(key, -1).length - 1;
                        count1 += countKey1;

                        int countKey2 = grade2.toString().split(key, -1).length - 1;
                        count2 += countKey2;
                    }
                    result = count2 - count1;
                }

                return  result;
            }
        });
        return list;
    }

    private static SpannableStringBuilder getHitStringBuilder(String name, List<String> keys) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name);

        for (int i = 0; i < keys.size(); i++) {
            String originWord = builder.toString();
            String key = keys.get(i);
            // Both sides are upper-cased so matching ignores case; e.g. name "Apple Pie" with key
            // "pie" gives index 6 and a span from 6 to 9.
            originWord = originWord.toUpperCase();
            key = key.toUpperCase();

            if (!TextUtils.isEmpty(key) && originWord.contains(key)){
                int index = originWord.indexOf(key);
                int k = 0;
                if (FLAG_INDEX_KEY_SPLIT){
                    k = i + index;
                }else {
                    k = 0 + index;
                }
                // Only the first occurrence is marked, spanning the key's length from its index.
                builder.setSpan(new SearchStyleSpan(Typeface.NORMAL), k, k + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                key.length();
                originWord = originWord.substring(index + key.length());
            }
        }

        return builder;
    }

    public static List<SpannableStringBuilder> getSpannableList(List<String> names){
        if (names == null){
            return new ArrayList<>();
        }
        List<SpannableStringBuilder> resultList = new ArrayList<>();
        // Each name becomes a plain builder with no spans.
        for (String name : names){
            resultList.add(new SpannableStringBuilder(name));
        }
        return resultList;
    }
}
