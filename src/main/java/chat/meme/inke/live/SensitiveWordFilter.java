package chat.meme.inke.live;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 工具类，判断是否存在敏感词，如果存在，将敏感词替换
 */
public class SensitiveWordFilter {

    public static int MODE_SHORT = 1;      // 最小匹配规则
    public static int MODE_LONG = 2;          // 最大匹配规则

    private Map trie = null;

    /**
     * 传入敏感词集合
     **/
    public SensitiveWordFilter(Set<String> keystrs) {
        WordTrieBuilder builder = new WordTrieBuilder();
        trie = builder.build(keystrs);
    }

    /**
     * 是否包含敏感词
     *
     * @param txt
     * @return true 如果包含敏感词
     */
    public boolean contains(String txt, int matchType) {
        boolean flag = false;
        // Scanning continues after the first hit; the result is true when any start position
        // yields a match of at least two characters.
        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = this.matchLength(txt, i, matchType);   // 判断是否包含敏感字符
            if (matchFlag > 0) {// 大于0存在
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 查找敏感词
     *
     * @param txt
     * @param matchType
     * @return 找到的敏感词集合
     */
    public Set<String> findWords(String txt, int matchType) {
        Set<String> words = new HashSet<String>();

        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = this.matchLength(txt, i, matchType);   // 判断是否包含敏感字符
            if (matchFlag > 0) {//存在敏感词
                String word = txt.substring(i, i + matchFlag);
                words.add(word);
                // Jump past the matched word so matches starting inside it are not reported; the
                // loop's i++ supplies the last step, e.g. a hit at 3 of length 4 resumes at 7.
                i = i + matchFlag - 1;
            }
        }
        return words;
    }


    /**
     * 替换敏感词
     *
     * @param txt
     * @param matchType
     * @param replaceChar
     * @return 过滤敏感词后的字符串
     */
    public String replaceWords(String txt, int matchType, String replaceChar) {
        Set<String> wordSet = findWords(txt, matchType);
        for (String word : wordSet
                ) {
            // Each word and replaceChar are used as literal text, and every occurrence is replaced.
            txt = txt.replace(word, replaceChar);  // 替换敏感字词
        }
        return txt;
    }

    private String repeat(String str, int n) {
        String result = str;
        for (int i = 1; i < n; i++) {
            result = result + str;
        }
        return result;
    }

    /**
     * 判断文字是否包含敏感词
     *
     * @param txt  文字
     * @param posStart 文字的下标
     * @param matchType   匹配规则 1：最小匹配规则；2：最大匹配规则
     * @return 如果存在，则返回匹配的长度；不存在返回0；
     */
    public int matchLength(String txt, int posStart, int matchType) {
        Map nowMap = trie;    // 获取字符集
        int matchFlagLength = 0;      // 匹配字符的长度
        int foundLength = 0;      // 最后一个完整敏感词的长度
        boolean hasFound = false;
        for (int i = posStart; i < txt.length(); i++) {
            char word = txt.charAt(i);
            // 获取指定key
            nowMap = (Map) nowMap.get(word);
            if (nowMap == null) {     // 不存在则结束匹配
                break;
            }
            matchFlagLength++;      // 找到相应key，匹配标识+1
            // The end marker is stored as the string "1", not a boolean.
            if ("1".equals(nowMap.get("isEnd"))) {       // 如果为最后一个匹配规则，标记已找到
                hasFound = true;
                foundLength = matchFlagLength;
                if (SensitiveWordFilter.MODE_SHORT == matchType) {// 最小规则，直接结束,最大规则还需继续查找
                    break;
                }
            }
        }
        // Single-character entries never match, since a one-character hit returns 0.
        if (foundLength >= 2 && hasFound) {        // 长度必须大于等于2，为词
            return foundLength;
        }
        return 0;
    }

}
