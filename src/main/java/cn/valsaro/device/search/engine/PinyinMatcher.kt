/*
 * Matches a letters-only keyword against the pinyin of a text's CJK characters, and maps a match
 * back to a span of text positions. Both public functions normalize the keyword and fetch
 * per-character pinyin data from a memo. They then try, in order, a run of initials, a prefix of
 * one syllable, and a greedy mixed walk over consecutive syllables. Three maps memoize pinyin
 * data, match flags and ranges, and a map is emptied whole when its size check finds 10000
 * entries.
 */
package cn.valsaro.device.search.engine

import com.github.promeg.pinyinhelper.Pinyin
import java.util.Locale

/**
 * 拼音匹配器
 * 
 * 支持混合匹配：全拼、部分拼音与首字母混合搜索
 * 支持区间计算：返回匹配在原始字符串中的起始位置和长度
 */
object PinyinMatcher {
    /**
     * Memo from text to its pinyin data, shared by both public functions, so each text is
     * converted once until the map is emptied.
     */
    private val pinyinDataCache = mutableMapOf<String, PinyinData>()
    /**
     * Keyed by the raw keyword before trimming and lowercasing, so " ZG" and "zg" are stored as
     * separate entries.
     */
    private val matchCache = mutableMapOf<CacheKey, Boolean?>()
    /**
     * A stored null reads back as a miss through the ?.let lookup, so a text with no range is
     * recomputed on every call.
     */
    private val rangeCache = mutableMapOf<CacheKey, MatchRange?>()

    private data class CacheKey(val text: String, val keyword: String)

    /**
     * parts holds one syllable per converted CJK character, and initials holds that syllable's
     * first letter at the same index. partRanges are offsets into joinedPy, so parts [zhong, guo]
     * give 0 until 5 and 5 until 8.
     */
    private data class PinyinData(
        val parts: List<String>,
        val joinedPy: String,
        val initials: String,
        val cjkIndices: List<Int>,
        val partRanges: List<IntRange>
    )

    /**
     * 收集 CJK 字符索引
     * 
     * 用于建立拼音片段到原始字符位置的映射
     */
    private fun collectCJKIndices(text: String): List<Int> {
        return text.indices.filter { isCJKChar(text[it]) }
    }

    /**
     * 预计算拼音数据
     * 
     * 将字符串转换为拼音列表、全拼和首字母，并记录 CJK 字符索引
     */
    private fun calculatePinyinData(text: String): PinyinData {
        pinyinDataCache[text]?.let { return it }
        // Non-CJK chars map to "" so that pinyinParts keeps one slot per text position, which the
        // cjkIndices filter below indexes by position.
        val pinyinParts = text.map { char ->
            if (isCJKChar(char)) Pinyin.toPinyin(char).lowercase() else ""
        }
        // Joining with spaces, blanking non-letters and dropping empty pieces leaves only the
        // syllables in text order, so "中a国" yields [zhong, guo].
        val cleanParts = pinyinParts.joinToString(" ")
            .replace("[^a-zA-Z ]".toRegex(), " ")
            .split(" ").filter { it.isNotEmpty() }
        val joinedPy = cleanParts.joinToString("")
        // Takes the first letter of each part, so "中国银行" gives "zgyh".
        val initials = cleanParts
            .map { it.firstOrNull()?.lowercaseChar() ?: ' ' }
            .joinToString("")
        // Keeps only CJK positions whose pinyin contains a letter. The k-th entry is then the text
        // position of parts[k] whenever each such char yields one syllable.
        val cjkIndices = collectCJKIndices(text).filter { i -> pinyinParts[i].any { c -> c in 'a'..'z' } }
        var offset = 0
        val partRanges = cleanParts.map { part ->
            val range = offset until (offset + part.length)
            offset += part.length
            range
        }
        return PinyinData(cleanParts, joinedPy, initials, cjkIndices, partRanges).also {
            if (pinyinDataCache.size >= 10000) pinyinDataCache.clear()
            pinyinDataCache[text] = it
        }
    }

    /**
     * Returns null for a blank keyword or for any non-letter such as a digit or an inner space,
     * and callers treat that as no match. Lowercasing with Locale.ROOT keeps results independent
     * of the device locale.
     */
    private fun sanitizeKeyword(keyword: String): String? {
        val normalized = keyword.trim().lowercase(Locale.ROOT)
        if (normalized.isEmpty()) return null
        // 检查是否只包含字母（支持混合匹配）
        if (normalized.any { !it.isLetter() }) return null
        return normalized
    }

    /**
     * 判断字符串是否包含拼音匹配
     * 
     * 支持混合匹配：全拼、部分拼音与首字母混合搜索
     */
    fun isPinyinMatch(text: String, keyword: String): Boolean {
        val cacheKey = CacheKey(text, keyword)
        matchCache[cacheKey]?.let { return it }
        // The size is checked before computing, and every return path below then stores its
        // result.
        if (matchCache.size >= 10000) matchCache.clear()
        
        val normalizedKeyword = sanitizeKeyword(keyword) ?: return false.also {
            matchCache[cacheKey] = it
        }
        
        val data = calculatePinyinData(text)

        // Uses the same order as calculatePinyinMatchedRange. With parts [zhong, guo, yin, hang],
        // "gy" matches here as initials, and "zho" matches below as a syllable prefix.
        if (data.initials.contains(normalizedKeyword)) return true.also { matchCache[cacheKey] = it }

        for (part in data.parts) {
            if (part.startsWith(normalizedKeyword)) return true.also { matchCache[cacheKey] = it }
        }

        // Only reached when the keyword is neither a run of initials nor a prefix of one syllable,
        // for example "zhongg".
        val mixedMatch = findMixedMatch(normalizedKeyword, data.parts)
        if (mixedMatch != null) return true.also { matchCache[cacheKey] = it }
        
        return false.also { matchCache[cacheKey] = it }
    }

    /**
     * 计算拼音匹配范围
     * 
     * 返回匹配在原始字符串中的起始位置和长度
     */
    fun calculatePinyinMatchedRange(text: String, keyword: String): MatchRange? {
        val cacheKey = CacheKey(text, keyword)
        rangeCache[cacheKey]?.let { return it }
        
        val normalizedKeyword = sanitizeKeyword(keyword) ?: return null.also {
            rangeCache[cacheKey] = it
        }
        
        val data = calculatePinyinData(text)

        if (data.initials.contains(normalizedKeyword)) {
            // An index into initials equals a part index and is mapped to text through cjkIndices.
            // The span includes any non-CJK chars in between, so "中 国" with "zg" gives cjkIndices
            // [0, 2] and MatchRange(0, 3).
            val startParts = data.initials.indexOf(normalizedKeyword)
            if (startParts >= 0) {
                val endParts = startParts + normalizedKeyword.length
                // Both ends must fall inside cjkIndices before they are used as indices.
                if (startParts < data.cjkIndices.size && endParts <= data.cjkIndices.size) {
                    val startIndex = data.cjkIndices[startParts]
                    val endIndex = data.cjkIndices[endParts - 1] + 1
                    return MatchRange(startIndex, endIndex - startIndex).also {
                        if (rangeCache.size >= 10000) rangeCache.clear()
                        rangeCache[cacheKey] = it
                    }
                }
            }
        }

        // The range covers only the first character whose syllable starts with the keyword, so
        // "zho" in "中国" gives MatchRange(0, 1).
        val startPartIdx = data.parts.indexOfFirst { part ->
            part.startsWith(normalizedKeyword)
        }
        if (startPartIdx >= 0 && startPartIdx < data.cjkIndices.size) {
            val startIndex = data.cjkIndices[startPartIdx]
            return MatchRange(startIndex, 1).also { rangeCache[cacheKey] = it }
        }

        // The mixed walk returns inclusive part indices, and these are widened here to a text span
        // that ends after the last matched character.
        val mixedMatchResult = findMixedMatch(normalizedKeyword, data.parts)
        if (mixedMatchResult != null) {
            val (startPartIdx, endPartIdx) = mixedMatchResult
            if (startPartIdx < data.cjkIndices.size && endPartIdx < data.cjkIndices.size) {
                val startIndex = data.cjkIndices[startPartIdx]
                val endIndex = data.cjkIndices[endPartIdx] + 1
                return MatchRange(startIndex, endIndex - startIndex).also {
                    if (rangeCache.size >= 10000) rangeCache.clear()
                    rangeCache[cacheKey] = it
                }
            }
        }
        
        return null.also { rangeCache[cacheKey] = it }
    }
    

    /**
     * 混合匹配
     * 
     * 尝试将关键字与拼音片段进行混合匹配，返回匹配的起始和结束拼音片段索引
     */
    private fun findMixedMatch(input: String, pinyinParts: List<String>): Pair<Int, Int>? {
        // For each starting part it walks consecutive parts, and every part must consume at least
        // one input char. The first start that consumes the whole input wins, and within one start
        // there is no backtracking.
        val inputLength = input.length
        val partsSize = pinyinParts.size
        
        if (inputLength == 0 || partsSize == 0) {
            return null
        }
        
        for (startPartIdx in 0 until partsSize) {
            var inputPos = 0
            var currentPartIdx = startPartIdx
            var lastMatchedPartIdx = startPartIdx  
            
            while (inputPos < inputLength && currentPartIdx < partsSize) {
                val currentPart = pinyinParts[currentPartIdx]
                var matched = false

                // Tries to consume the whole syllable first.
                if (inputPos + currentPart.length <= inputLength) {
                    val segment = input.substring(inputPos, inputPos + currentPart.length)
                    if (segment == currentPart) {
                        inputPos += currentPart.length
                        lastMatchedPartIdx = currentPartIdx
                        currentPartIdx++
                        matched = true
                    }
                }

                // A partial prefix is tried only while at least two input chars remain, longest
                // first. It must be shorter than the part, since an equal length would already
                // have matched whole above.
                if (!matched && inputPos + 1 < inputLength) {
                    val maxPartialLen = minOf(currentPart.length, inputLength - inputPos)
                    var partialLen = maxPartialLen
                    while (partialLen >= 2) {
                        if (inputPos + partialLen <= inputLength) {
                            val segment = input.substring(inputPos, inputPos + partialLen)
                            if (currentPart.startsWith(segment)) {
                                if (partialLen < currentPart.length) {
                                    inputPos += partialLen
                                    lastMatchedPartIdx = currentPartIdx
                                    currentPartIdx++
                                    matched = true
                                    break
                                }
                            }
                        }
                        partialLen--
                    }
                }

                // Falls back to the syllable's initial alone.
                if (!matched) {
                    if (inputPos >= inputLength) {
                        break
                    }
                    val nextChar = input[inputPos].toString()
                    if (currentPart.startsWith(nextChar)) {
                        inputPos++
                        lastMatchedPartIdx = currentPartIdx
                        currentPartIdx++
                        matched = true
                    }
                }

                if (!matched) {
                    break
                }
            }

            // For example, "zhg" against [zhong, guo] starts at part 0. zhong is too long to match
            // whole and "zhg" is not its prefix, but "zh" is, so the position becomes 2. For guo
            // only one char is left, the initial 'g' matches, and the position reaches 3, so the
            // result is (0, 1).
            if (inputPos == inputLength) {
                return Pair(startPartIdx, lastMatchedPartIdx)
            }
            
        }
        
        return null
    }

    /**
     * 判断是否为 CJK 字符
     */
    private fun isCJKChar(char: Char): Boolean {
        // Compares the char's code against fixed ranges, and any hit makes the char eligible for
        // pinyin conversion and index mapping.
        return (char.code in 0x4E00..0x9FFF) ||      // CJK 统一表意文字
               (char.code in 0x3400..0x4DBF) ||      // CJK 扩展 A
               (char.code in 0x20000..0x2A6DF) ||    // CJK 扩展 B
               (char.code in 0x2A700..0x2B73F) ||    // CJK 扩展 C
               (char.code in 0x2B740..0x2B81F) ||    // CJK 扩展 D
               (char.code in 0x2B820..0x2CEAF) ||    // CJK 扩展 E
               (char.code in 0x2CEB0..0x2EBEF) ||    // CJK 扩展 F
               (char.code in 0x30000..0x3134F) ||    // CJK 扩展 G
               (char.code in 0xF900..0xFAFF) ||      // CJK 兼容表意文字
               (char.code in 0x2F800..0x2FA1F)        // CJK 兼容补充
    }
}
