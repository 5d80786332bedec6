/*
 * Checks that writing the settings file keeps the previous contents in a .bak copy beside it,
 * writes the primary server's address and port, and leaves out the backup-server section when the
 * backup address is empty.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void backsUpTheOldFileAndLeavesOutAMissingBackupServer() throws Exception {
		File config = new File(tmp.getRoot(), "GlobalSettings.xml");
		Files.write(config.toPath(), "old settings".getBytes());

		ConfigFileWriter.writeConfigFile(config.getPath(), "127.0.0.2", "", "2912");

		assertEquals("old settings", new String(Files.readAllBytes(new File(config.getPath() + ".bak").toPath())));
		String written = new String(Files.readAllBytes(config.toPath()));
		assertTrue(written, written.contains("<PrimaryServer><IPAddress>127.0.0.2</IPAddress><Port>2912</Port></PrimaryServer>"));
		assertFalse(written, written.contains("BackupServers"));
	}
}
