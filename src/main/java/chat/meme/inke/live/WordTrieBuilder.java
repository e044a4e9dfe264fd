/*
 * Turns a set of words into a character trie of nested HashMaps, which SensitiveWordFilter walks
 * one character at a time to find matches.
 */
package chat.meme.inke.live;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WordTrieBuilder {

    public HashMap trie;

    /**
     * 传入敏感词集合
     *
     * @param stopWordTable
     */
    public Map build(Set<String> stopWordTable) {
        // Exceptions from fill are printed and swallowed, so a null set returns the previous trie
        // (null on first use) and a null element leaves only the words visited before it.
        try {
            fill(stopWordTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trie;
    }

    /**
     * 读取敏感词库，将敏感词放入HashMap中，构建一个DFA算法模型
     *
     * @param stopWordSet
     */
    private void fill(Set<String> stopWordSet) {
        trie = new HashMap(stopWordSet.size());      // 初始容量为敏感词数量
        Map tempNowHashMap = null;
        HashMap newWorHashMap = null;    // 定一个临时Map
        for (String key : stopWordSet) {
            tempNowHashMap = trie;
            for (int i = 0; i < key.length(); i++) {
                char keyChar = key.charAt(i);       // 转换成char型
                Object tempObj = tempNowHashMap.get(keyChar);       // 获取
                if (tempObj != null) {      // 如果存在该key，直接赋值
                    tempNowHashMap = (Map) tempObj;
                } else {     // 不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
                    newWorHashMap = new HashMap();
                    newWorHashMap.put("isEnd", "0");     // 不是最后一个
                    tempNowHashMap.put(keyChar, newWorHashMap);
                    tempNowHashMap = newWorHashMap;
                }

                // An existing node is never reset to "0", so with "ab" and "abc" the b node stays
                // "1" and both words match; an empty string never reaches this check.
                if (i == key.length() - 1) {
                    tempNowHashMap.put("isEnd", "1");    // 最后一个置1,下次再匹配判断的时候，就可以说明是完整的敏感词
                }
            }
        }
    }

}
