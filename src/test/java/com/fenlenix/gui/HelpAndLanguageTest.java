/*
 * Checks the Language and Help menus of the running program and the manual that each start copies.
 * The language test picks Chinese, checks the stored configuration and the bundle a new start
 * would read, then always switches back to English in a finally block so later tests still see
 * English texts. Menu entries are clicked through GuiFixture and the message each one opens is
 * closed and returned by choose.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * The Language and Help menus, and the copy of the manual that each start makes.
 */
public class HelpAndLanguageTest {

	/**
	 * Relative to the working directory, which the source copy is read from.
	 */
	private static final String MANUAL = "Manual/801058002EN Manual Software.pdf";

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void chosenLanguageIsReadAtTheNextStart() throws Exception {
		String english = message("mainframe.menu.help");
		try {
			// A change of language only asks for a restart; the message is trimmed before it is
			// compared.
			assertEquals(message("mainframe.pleaserebootapp"), choose("Language", "Chinese").trim());
			assertTrue(new String(Files.readAllBytes(new File(System.getProperty("user.home"), ".PortableVA/dropview.cfg")
					.toPath())).contains("locale=zh"));

			// what a new start does first: it sets the stored language, and reads its bundle
			PersistenceUtils.getInstance().setLocale(PersistenceUtils.getInstance().getLocale());
			assertEquals(Locale.CHINESE, Locale.getDefault());
			// the Chinese bundle serves
			Properties chinese = new Properties();
			// Read as UTF-8, so the Chinese text compares equal to what the program's bundle
			// returns.
			try (Reader reader = new InputStreamReader(getClass().getResourceAsStream(
					"/com/fenlenix/gui/resources/i18n/ASAnalyzer_zh.properties"), StandardCharsets.UTF_8)) {
				chinese.load(reader);
			}
			assertNotEquals(english, message("mainframe.menu.help"));
			assertEquals(chinese.getProperty("mainframe.menu.help"), message("mainframe.menu.help"));
		} finally {
			// Closes the restart message again, and puts English back even if a check above
			// failed.
			choose("Language", "English");
		}
		assertEquals(Locale.ENGLISH, PersistenceUtils.getInstance().getLocale());
	}

	@Test
	public void aboutShowsTheProgramAndItsVersion() throws Exception {
		String about = choose("mainframe.menu.help", "mainframe.menu.help.about");
		assertTrue(about, about.contains("Portable VA Analyzer") && about.contains("1.1"));
	}

	@Test
	public void startCopiesTheManualIntoTheUsersDocuments() throws Exception {
		// The program's folder is taken as the parent of the autosave folder; the manual's copy
		// must match the source byte for byte.
		File program = new File(PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_SERVICE()).getParentFile();
		assertArrayEquals(Files.readAllBytes(new File(MANUAL).toPath()),
				Files.readAllBytes(new File(program, MANUAL).toPath()));
	}

	/** Clicks the item of the menu, closes the message it shows and returns the message. */
	private static String choose(String menu, String item) throws Exception {
		clickMenu(menu, item);
		return closeMessage();
	}
}
