/*
 * Holds ISO 639-2 three-letter codes, which GameRenderer compares with Locale.getISO3Language.
 * Each language also has a separate index, and these indexes differ from GameRenderer's codes 1 to
 * 6.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

public class LangDefines {
	static final String LANG_EN_STR = "eng";
	static final String LANG_FR_STR = "fra";
	static final String LANG_IT_STR = "ita";
	static final String LANG_SP_STR = "spa";
	static final String LANG_DE_STR = "deu";
	static final String LANG_JP_STR = "jpn";
	
	static final int LANG_EN_IDX = 5;
	static final int LANG_FR_IDX = 0;
	static final int LANG_IT_IDX = 2;
	static final int LANG_SP_IDX = 3;
	static final int LANG_DE_IDX = 1;
	static final int LANG_JP_IDX = 4;
}
