package com.fenlenix.gui;

import static com.fenlenix.gui.SwingDriver.awaitDialog;
import static com.fenlenix.gui.SwingDriver.components;
import static com.fenlenix.gui.SwingDriver.message;
import static com.fenlenix.gui.SwingDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * The Language and Help menus, and the copy of the manual that each start makes.
 */
public class HelpAndLanguageTest {

	private static final String MANUAL = "Manual/801058002EN Manual Software.pdf";

	@BeforeClass
	public static void startProgram() throws Exception {
		Main.main(new String[0]);
		SwingUtilities.invokeAndWait(MainFrame::getInstance);
	}

	@Test
	public void chosenLanguageIsReadAtTheNextStart() throws Exception {
		String english = message("mainframe.menu.help.about");
		try {
			assertEquals(message("mainframe.pleaserebootapp"), choose("Language", "Chinese").trim());
			assertTrue(new String(Files.readAllBytes(new File(System.getProperty("user.home"), ".PortableVA/dropview.cfg")
					.toPath())).contains("locale=zh"));

			// what a new start does first: it sets the stored language, and reads its bundle
			PersistenceUtils.getInstance().setLocale(PersistenceUtils.getInstance().getLocale());
			assertEquals(Locale.CHINESE, Locale.getDefault());
			// no Chinese texts: the English bundle serves
			assertEquals(english, message("mainframe.menu.help.about"));
		} finally {
			choose("Language", "English");
		}
		assertEquals(Locale.ENGLISH, PersistenceUtils.getInstance().getLocale());
	}

	@Test
	public void aboutShowsTheProgramAndItsVersion() throws Exception {
		String about = choose("Help", message("mainframe.menu.help.about") + "...");
		assertTrue(about, about.contains("Portable VA Analyzer") && about.contains("1.1"));
	}

	@Test
	public void startCopiesTheManualIntoTheUsersDocuments() throws Exception {
		File program = new File(PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_SERVICE()).getParentFile();
		assertArrayEquals(Files.readAllBytes(new File(MANUAL).toPath()),
				Files.readAllBytes(new File(program, MANUAL).toPath()));
	}

	/** Clicks the item of the menu, answers the dialog it opens and returns the dialog's texts. */
	private static String choose(String menu, String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int m = 0; m < MainFrame.getInstance().getJMenuBar().getMenuCount(); m++) {
				JMenu found = MainFrame.getInstance().getJMenuBar().getMenu(m);
				for (int i = 0; found.getText().equals(menu) && i < found.getItemCount(); i++) {
					if (found.getItem(i) != null && found.getItem(i).getText().equals(item)) {
						SwingUtilities.invokeLater(found.getItem(i)::doClick);
					}
				}
			}
		});
		JDialog dialog = awaitDialog(d -> true, 10000);
		String[] texts = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			texts[0] = texts(dialog);
			components(dialog, AbstractButton.class).get(0).doClick();
		});
		return texts[0];
	}
}
