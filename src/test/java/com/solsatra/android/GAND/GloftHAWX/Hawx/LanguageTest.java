/*
 * Checks that the installer picks its messages by the phone's language. The phone's locale decides
 * the question text, three-letter language and country codes map to a language constant, and
 * getLangStringIndex turns a string id into its copy for the current language, or -1 when no copy
 * exists. The first test runs the startup helpers once per locale inside one test.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends InstallerTestBase
{
	@Test
	public void messagesComeInThePhonesLanguage() throws Exception
	{
		// Locales and expected strings pair up by index; Japan has no copy of its own, so it
		// expects the plain DOWNLOAD_FILES text.
		Locale[] locales = { Locale.GERMANY, new Locale("pt", "BR"), Locale.JAPAN, Locale.FRANCE };
		int[] questions = { R.string.DOWNLOAD_FILES_DE, R.string.DOWNLOAD_FILES_BR, R.string.DOWNLOAD_FILES, R.string.DOWNLOAD_FILES_FR };
		// Restoring the default locale in finally keeps later tests in the same JVM from running
		// under the last locale set here.
		Locale before = Locale.getDefault();
		try
		{
			for (int i = 0; i < locales.length; i++)
			{
				Locale.setDefault(locales[i]);
				behindLicence();
				// With the first file missing, the loop stops at the question; no server is
				// started, because reaching the question does not need one.
				dataFiles(0);
				runUntil(GameInstaller.STATE_DOWNLOAD_FILES_QUESTION);
				assertEquals(installer.getString(questions[i]), GameInstaller.mTitleString);
			}
			// One literal pins the German resource to real German text, so the locale check above
			// cannot pass on an English copy.
			assertEquals("Das Spiel muss vor dem Start zusätzliche Daten herunterladen. Jetzt herunterladen?",
					installer.getString(R.string.DOWNLOAD_FILES_DE));
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void localeCodesPickTheLanguage()
	{
		GameInstaller g = startInstaller();
		// Both forms of a language code give the same constant (fra and fre, deu and ger, spa and
		// esl). Portuguese splits by country: BRA gives LANG_BR, PRT gives LANG_PT, and AGO falls
		// back to LANG_EN, as do jpn and rus.
		assertEquals(GameInstaller.LANG_FR, g.getLanguage("fra", "FRA"));
		assertEquals(GameInstaller.LANG_FR, g.getLanguage("fre", "CAN"));
		assertEquals(GameInstaller.LANG_DE, g.getLanguage("deu", "DEU"));
		assertEquals(GameInstaller.LANG_DE, g.getLanguage("ger", "AUT"));
		assertEquals(GameInstaller.LANG_SP, g.getLanguage("spa", "ESP"));
		assertEquals(GameInstaller.LANG_SP, g.getLanguage("esl", "MEX"));
		assertEquals(GameInstaller.LANG_IT, g.getLanguage("ita", "ITA"));
		assertEquals(GameInstaller.LANG_BR, g.getLanguage("por", "BRA"));
		assertEquals(GameInstaller.LANG_PT, g.getLanguage("por", "PRT"));
		assertEquals(GameInstaller.LANG_EN, g.getLanguage("por", "AGO"));
		assertEquals(GameInstaller.LANG_EN, g.getLanguage("jpn", "JPN"));
		assertEquals(GameInstaller.LANG_EN, g.getLanguage("rus", "RUS"));
	}

	@Test
	public void onlyShownStringsHaveCopies()
	{
		// getLangStringIndex reads the static mCurrentLang, so it is set first; ids with no PT
		// copy give -1, and under LANG_EN an id maps to itself.
		GameInstaller.mCurrentLang = GameInstaller.LANG_PT;
		assertEquals(R.string.YES_PT, GameInstaller.getLangStringIndex(R.string.YES));
		assertEquals(R.string.INVALID_LICENSE_PT, GameInstaller.getLangStringIndex(R.string.INVALID_LICENSE));
		assertEquals(-1, GameInstaller.getLangStringIndex(R.string.DOWNLOAD_RETRY_NOT_ENOUGH_SPACE));
		assertEquals(-1, GameInstaller.getLangStringIndex(R.string.CONFIRM_NO_DATA_NET));
		GameInstaller.mCurrentLang = GameInstaller.LANG_EN;
		assertEquals(R.string.YES, GameInstaller.getLangStringIndex(R.string.YES));
	}
}
