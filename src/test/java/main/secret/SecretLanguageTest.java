package main.secret;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

class SecretLanguageTest {
	@TempDir
	File plugins;

	/** Starts the plug-in through the console stand-in server, types the lines, and gives what was printed. */
	String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ConsoleServer(plugins, new PrintStream(out, true)).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString();
	}

	/** A file of the plug-in's data folder, written before a start. */
	void write(String name, String text) throws Exception {
		new File(plugins, "SecretLanguage").mkdirs();
		Files.writeString(new File(plugins, "SecretLanguage/" + name).toPath(), text);
	}

	/** What codes.yml holds at that path. */
	String codes(String path) {
		return YamlConfiguration.loadConfiguration(new File(plugins, "SecretLanguage/codes.yml")).getString(path);
	}

	/** Each line was printed whole. */
	static void says(String out, String... lines) {
		for (String line : lines) {
			assertTrue(out.lines().anyMatch(line::equals), "no line '" + line + "' in:\n" + out);
		}
	}

	@Test
	void encodedChatIsShownDecodedToThePlayersOfTheCode() throws Exception {
		String out = run("join alice", "join bob", "join carol", "alice /encode 5", "bob /encode 5", "alice +Hello bob", "carol hi");
		String encoded = Main.encode("Hello bob", 5);
		says(out, "[to bob] <alice> " + encoded, "[to carol] <alice> " + encoded, "[console] <alice> " + encoded,
				"[to alice] [DECODED] <alice> Hello bob", "[to bob] [DECODED] <alice> Hello bob", "[to carol] <carol> hi");
		assertTrue(!out.contains("[to carol] [DECODED]"), out);
	}

	@Test
	void startEmptiesTheCodesWhenANameAppearsTwice() throws Exception {
		write("codes.yml", "'5':\n  players: alice,ali\n'7':\n  players: bob\n");
		says(run(), "[console] No double names found!");
		assertEquals("alice,ali", codes("5.players"));

		write("codes.yml", "'5':\n  players: ali,alice\n'7':\n  players: alice\n");
		says(run(), "[console] The name alice appeared twice! Generating clean config...");
		assertEquals("[]", YamlConfiguration.loadConfiguration(new File(plugins, "SecretLanguage/codes.yml")).getKeys(false).toString());
	}

	@Test
	void delcodeTakesThePlayerOffASharedCode() throws Exception {
		String out = run("join alice", "join bob", "join carol", "join dave", "alice /encode 5", "bob /encode 5", "carol /encode 5", "dave /encode 5",
				"bob /delcode", "dave /delcode");
		says(out, "[to bob] Succesfully removed bob from the code 5!", "[to dave] Succesfully removed dave from the code 5!");
		assertEquals("alice,carol", codes("5.players"));

		says(run("join alice", "join carol", "carol /delcode", "alice /delcode"), "[to alice] Succesfully removed the code 5!");
		assertEquals(null, codes("5"));
	}
}
