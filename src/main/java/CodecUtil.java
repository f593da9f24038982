/*
 * Static helpers: Base64 encoding driven by a 64-character table built once in the static block, a
 * merge of two Hashtables in which the first table's entries win, an insertion sort that drops
 * duplicate String keys from an Enumeration, and literal substring replacement. Only base64Encode
 * reads the shared table, and no method needs another to run first.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 编解码工具类
 * 
 * 提供以下功能：
 * - Base64编码：字节数组转换为Base64字符串
 * - 哈希表合并：合并两个Hashtable
 * - 键排序：对Enumeration中的字符串键进行排序
 * - 字符串替换：简单的字符串替换功能
 * 
 * 特点：
 * - 自动处理padding（'='字符）
 * - 提供字符串替换功能（兼容J2ME）
 */
public final class CodecUtil {
	/**
	 * Base64字符表（64个字符）
	 */
	private static char[] base64Alphabet;

	static {
		// index carries on across the three loops, so their order fixes the mapping from 6-bit
		// value to character: 0–25 are A–Z, 26–51 a–z, 52–61 the digits, then 62 is '+' and 63 is
		// '/'.
		base64Alphabet = new char[64];
		int index = 0;
		
		// 大写字母 A-Z
		for (char c = 'A'; c <= 'Z'; index++, c++) {
			base64Alphabet[index] = c;
		}
		// 小写字母 a-z
		for (char c = 'a'; c <= 'z'; index++, c++) {
			base64Alphabet[index] = c;
		}
		// 数字 0-9
		for (char c = '0'; c <= '9'; index++, c++) {
			base64Alphabet[index] = c;
		}
		// '+' 和 '/'
		base64Alphabet[index++] = '+';
		base64Alphabet[index] = '/';
	}

	/**
	 * 合并两个Hashtable
	 * 返回一个新的Hashtable，相同键时取第一个表中的值，值为null的项被忽略
	 * 
	 * @param newTable 新的Hashtable（优先级高）
	 * @param oldTable 旧的Hashtable（优先级低）
	 * @return 合并后的Hashtable
	 */
	public static final Hashtable mergeTables(Hashtable newTable, Hashtable oldTable) {
		DebugLog.log("in hastableMerge");
		
		// 创建新的合并表
		Hashtable mergedTable = new Hashtable();
		
		// 先添加新表的值（优先级高）
		Enumeration keys = newTable.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (newTable.get(key) != null) {
				mergedTable.put(key, newTable.get(key));
			}
		}
		
		// 再添加旧表的值（如果新表中没有）
		keys = oldTable.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Old entries only fill keys the merged table still lacks; for example new {a=1} and
			// old {a=2, b=3} merge to {a=1, b=3}.
			if (!mergedTable.containsKey(key) && 
			    oldTable.get(key) != null) {
				mergedTable.put(key, oldTable.get(key));
			}
		}

		return mergedTable;
	}

	/**
	 * 对Enumeration中的键进行排序
	 * 使用插入排序算法对字符串键进行排序
	 * 
	 * @param keys 需要排序的键的Enumeration
	 * @return 排序后的Enumeration
	 */
	public static final Enumeration sortKeys(Enumeration keys) {
		Vector sortedKeys = new Vector();
		
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			int position2 = 0;
			
			// 插入排序
			for (; position2 < sortedKeys.size(); position2++) {
				// The scan stops at the first larger key and inserts before it, or at an equal key
				// without inserting, so the inputs b, a, b yield a, b. Non-String elements fail
				// the cast above.
				int comparison = key.compareTo((String) sortedKeys.elementAt(position2));
				if (comparison < 0) {
					// 当前键小于已排序的键，插入到此位置
					sortedKeys.insertElementAt(key, position2);
					break;
				} else if (comparison == 0) {
					// 键相等，不重复添加
					break;
				}
			}
			
			// 如果遍历完都没找到合适位置，添加到末尾
			if (position2 >= sortedKeys.size()) {
				sortedKeys.addElement(key);
			}
		}
		
		return sortedKeys.elements();
	}

	/**
	 * Base64编码
	 * 将字节数组转换为Base64字符串
	 * 
	 * @param inputData 输入字节数组
	 * @return Base64编码字符串
	 */
	public static final String base64Encode(byte[] inputData) {
		int inputLength = inputData.length;
		// charCount is ceil(4n/3), the characters that carry data, and paddedLength rounds n up to
		// whole 3-byte groups times 4: n = 4 gives 6 and 8, so two '=' end the output. Empty input
		// yields an empty string.
		int charCount = ((inputLength << 2) + 2) / 3;  // 输出字符数（不含padding）
		int paddedLength = ((inputLength + 2) / 3) << 2;  // 总字符数（含padding）
		int charPos = 0;
		int inputPos = 0;
		char[] outputChars = new char[paddedLength];

		// 逐组处理3个字节（24位）
		while (inputPos < inputLength) {
			// 读取3个字节（不足时用0填充）
			int byte1 = inputData[inputPos++] & 0xFF;
			// Missing trailing bytes read as zero so the bit splitting below still works; the
			// characters built from them are then replaced by '='.
			int byte2 = (inputPos < inputLength) ? (inputData[inputPos++] & 0xFF) : 0;
			int byte3 = (inputPos < inputLength) ? (inputData[inputPos++] & 0xFF) : 0;
			
			// 将3个字节拆分为4个6位组
			int group1 = byte1 >>> 2;                        // 第1组：字节1的前6位
			int group2 = ((byte1 & 0x03) << 4) | (byte2 >>> 4);  // 第2组：字节1后2位 + 字节2前4位
			int group3 = ((byte2 & 0x0F) << 2) | (byte3 >>> 6);  // 第3组：字节2后4位 + 字节3前2位
			int group4 = byte3 & 0x3F;                       // 第4组：字节3的后6位
			
			// 将每组映射为Base64字符
			outputChars[charPos++] = base64Alphabet[group1];
			outputChars[charPos++] = base64Alphabet[group2];
			
			// 第3个和第4个字符：如果超出有效长度，用'='填充
			outputChars[charPos] = (charPos < charCount) ? base64Alphabet[group3] : '=';
			charPos++;
			outputChars[charPos] = (charPos < charCount) ? base64Alphabet[group4] : '=';
			charPos++;
		}
		
		return new String(outputChars);
	}

	/**
	 * 字符串替换（兼容J2ME）
	 * J2ME的String类没有replaceAll方法，手动实现
	 * 
	 * @param source 源字符串
	 * @param oldWord 需要替换的子串
	 * @param newWord 替换后的子串
	 * @return 替换后的字符串
	 */
	public static String replaceAll(String source, String oldWord, String newWord) {
		StringBuffer result = new StringBuffer();
		
		// 查找第一个匹配位置
		int pos = source.indexOf(oldWord);
		int start = 0;
		final int len = oldWord.length();

		// 逐个查找并替换
		while (pos != -1) {
			// 添加匹配前的部分
			result.append(source.substring(start, pos)).append(newWord);
			// Searching resumes after the whole match, so matches never overlap: replacing "aa" in
			// "aaa" with "b" gives "ba".
			start = pos + len;
			// 查找下一个匹配
			pos = source.indexOf(oldWord, start);
		}
		
		// 添加剩余部分
		result.append(source.substring(start, source.length()));
		return result.toString();
	}
}
