/*
 * Holds a fixed, ordered table of emoticons, each built once through Emojicon.fromChars when the
 * class is first loaded. Most entries wrap a short text code in square brackets, and the trailing
 * entries are built from empty strings. Callers read the table through the public static field,
 * since the class offers no methods.
 */
package io.github.rockerhieu.emojicon.emoji;

/**
 * Has no instance state and serves only as a holder for the shared static table.
 */
public class Custom {
	/**
	 * Order matters to any code that indexes this array: 41 bracketed codes come first, then 12
	 * empty-string entries, so the length is 53. Each bracketed code holds one or more characters
	 * between '[' and ']'. Adding entries at the end keeps every existing position unchanged.
	 */
	public static final Emojicon[] DATA = new Emojicon[] {

		Emojicon.fromChars("[\u50b2\u6162]"),
		Emojicon.fromChars("[\u9119\u89c6]"),
		Emojicon.fromChars("[\u95ed\u5634]"),
		Emojicon.fromChars("[\u5472\u7259]"),
		Emojicon.fromChars("[\u5f97\u610f]"),
		Emojicon.fromChars("[\u53d1\u5446]"),
		Emojicon.fromChars("[\u53d1\u6012]"),
		Emojicon.fromChars("[\u594b\u6597]"),
		Emojicon.fromChars("[\u5c34\u5c2c]"),
		Emojicon.fromChars("[\u9f13\u638c]"),
		Emojicon.fromChars("[\u54c8\u6b20]"),
		Emojicon.fromChars("[\u5bb3\u7f9e]"),
		Emojicon.fromChars("[\u61a8\u7b11]"),
		Emojicon.fromChars("[\u574f\u7b11]"),
		Emojicon.fromChars("[\u60ca\u6050]"),
		Emojicon.fromChars("[\u60ca\u8bb6]"),
		Emojicon.fromChars("[\u53ef\u7231]"),
		Emojicon.fromChars("[\u53ef\u601c]"),
		Emojicon.fromChars("[\u62a0\u9f3b]"),
		Emojicon.fromChars("[\u56f0]"),
		Emojicon.fromChars("[\u6d41\u6cea]"),
		Emojicon.fromChars("[\u55b7\u8840]"),
		Emojicon.fromChars("[\u4eb2\u4eb2]"),
		Emojicon.fromChars("[\u7cd7\u5927\u4e86]"),
		Emojicon.fromChars("[\u8272]"),
		Emojicon.fromChars("[\u8870]"),
		Emojicon.fromChars("[\u7761]"),
		Emojicon.fromChars("[\u5077\u7b11]"),
		Emojicon.fromChars("[\u5410]"),
		Emojicon.fromChars("[\u5fae\u7b11]"),
		Emojicon.fromChars("[\u59d4\u5c48]"),
		Emojicon.fromChars("[\u5c0f\u7ea0\u7ed3]"),
		Emojicon.fromChars("[\u7b11\u54ed]"),
		Emojicon.fromChars("[\u659c\u773c\u7b11]"),
		Emojicon.fromChars("[\u5618]"),
		Emojicon.fromChars("[\u7591\u95ee]"),
		Emojicon.fromChars("[\u6655]"),
		Emojicon.fromChars("[\u518d\u89c1]"),
		Emojicon.fromChars("[\u8d5e]"),
		Emojicon.fromChars("[\u7728\u773c\u775b]"),
		Emojicon.fromChars("[\u6293\u72c2]"),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
		Emojicon.fromChars(""),
        Emojicon.fromChars("")
    };
}
