/*
 * Parses one script that sets every setting and checks each getter, and checks that a parser built
 * without text reports itself unparsed.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ScriptParserTest {

	@Test
	public void readsEachSettingAndTheFileList(){
		assertFalse(new ScriptParser().getIsScriptParsed());

		// Keys match without regard to case or to spaces around =, TRUE reads as true, and //
		// comments are cut off both as whole lines and at line ends.
		ScriptParser sp = new ScriptParser("// whole-line comment\n"
			+ "ShowTrace = true\n"
			+ "showdialog=false // trailing comment\n"
			+ "DefaultInstallPath=/tmp/app/\n"
			+ "CreateDesktopShortcut=false\n"
			+ "CreateStartMenuShortcut=false\n"
			+ "NoJRE=TRUE\n"
			+ "Executable=Console.bat\n"
			+ "Files:\n"
			+ "Console.bat\n"
			+ "docs/readme.txt // kept without the comment\n"
			+ "\n"
			+ "App.ZIP\n");

		assertTrue(sp.getIsScriptParsed());
		assertTrue(sp.getShowTrace());
		assertFalse(sp.getShowDialog());
		assertEquals("/tmp/app/", sp.getDefaultInstallPath());
		assertFalse(sp.getCreateDTShortcut());
		assertFalse(sp.getCreateSMShortcut());
		assertTrue(sp.getNoJRE());
		assertEquals("Console.bat", sp.getExecutableFile());
		assertEquals(Arrays.asList("Console.bat", "docs/readme.txt"), sp.getFileList());
		// The blank line is dropped, and the .ZIP name goes only to the zip list, matched
		// regardless of case.
		assertEquals(Arrays.asList("App.ZIP"), sp.getZipFileList());
	}
}
