package main.secret;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

class SecretLanguageTest {
	/**
	 * Read when the class loads, before any test's config can change Main.alphabet, so restart can
	 * put it back.
	 */
	static final String ALPHABET = Main.alphabet;

	/**
	 * A new empty folder for each test; the runs within one test share it, so saved codes carry
	 * over.
	 */
	@TempDir
	File plugins;

	/** A server's start is a new JVM: the config's statics start over. */
	@AfterEach
	void restart() {
		Main.alphabet = ALPHABET;
		Main.decodeToConsole = false;
	}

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

	/** What that file of the data folder holds at that path. */
	String read(String name, String path) {
		// Null when the file or path is missing, which the deletion tests use to show a code is
		// gone.
		return YamlConfiguration.loadConfiguration(new File(plugins, "SecretLanguage/" + name)).getString(path);
	}

	String codes(String path) {
		return read("codes.yml", path);
	}

	/** Each line was printed whole. */
	static void says(String out, String... lines) {
		for (String line : lines) {
			// Whole-line equality, so the '[to NAME] ' or '[console] ' prefix must be part of each
			// expected line.
			assertTrue(out.lines().anyMatch(line::equals), "no line '" + line + "' in:\n" + out);
		}
	}

	@Test
	void startWritesTheDefaultFilesThenLoadsThem() throws Exception {
		// The first run finds an empty folder and writes both default files; the empty second run
		// loads them.
		says(run("join alice", "alice /encode 5"), "[console] Creating save file...", "[console] Creating config file...",
				"[console] [SecretLanguage] Done enabling!", "[to alice] Succesfully created the new code 5!");
		assertEquals("false", read("config.yml", "decodeToConsole"));
		says(run(), "[console] No double names found!", "[console] >>> Using default encryption string!",
				"[console] >>> Using 'false' value for decodeToConsole value!");
	}

	@Test
	void startReadsTheConfig() throws Exception {
		// 'abca' repeats 'a', so the plug-in falls back to the default string and writes 'default'
		// back; decodeToConsole true gives the console a decoded copy.
		write("config.yml", "EncryptionString: abca\ndecodeToConsole: true\n");
		says(run("join alice", "alice /encode 1", "alice +abc"), "[console] >>> Double character detected! Using default string...",
				"[to alice] <alice> " + Main.encode("abc", 1), "[console] [DECODED] <alice> abc");
		assertEquals("default", read("config.yml", "EncryptionString"));

		// Code 1 carries over from the first run; over 'abcd' a shift of one maps a to b, b to c
		// and d round to a, so 'abd' becomes 'bca'.
		write("config.yml", "EncryptionString: abcd\ndecodeToConsole: false\n");
		says(run("join alice", "alice +abd"), "[to alice] <alice> bca");
	}

	@Test
	void startEmptiesTheCodesWhenANameAppearsTwice() throws Exception {
		// 'ali' and 'alice' stay different names after splitting on commas, so this file counts as
		// clean.
		write("codes.yml", "'5':\n  players: alice,ali\n'7':\n  players: bob\n");
		says(run(), "[console] No double names found!");
		assertEquals("alice,ali", codes("5.players"));

		// Now alice is on both codes, so every code is dropped and no top-level key is left.
		write("codes.yml", "'5':\n  players: ali,alice\n'7':\n  players: alice\n");
		says(run(), "[console] The name alice appeared twice! Generating clean config...");
		assertEquals("[]", YamlConfiguration.loadConfiguration(new File(plugins, "SecretLanguage/codes.yml")).getKeys(false).toString());
	}

	@Test
	void cipherShiftsOverTheAlphabetAndWrapsRound() {
		assertEquals("Hello bob", Main.decode(Main.encode("Hello bob", 5), 5));
		assertEquals("q", Main.encode(")", 1));
		assertEquals(")", Main.decode("q", 1));
		assertEquals("Az", Main.encode("q#A", 1));
	}

	@Test
	void encodeJoinsACode() throws Exception {
		// In turn: no argument, a non-number, zero, a new code, joining it, a second code for one
		// player, and the console; 'ali' then gets his own code, not counted as 'alice'.
		String out = run("join alice", "join bob", "alice /encode", "alice /encode 5x", "alice /encode 0", "alice /encode 5", "bob /encode 5",
				"alice /encode 6", "console /encode 5", "join ali", "ali /encode 7");
		says(out, "[to alice] Usage: /encode <code>", "[to alice] You need to enter a non-decimal number!",
				"[to alice] You can't choose a code which is lower then 1!", "[to alice] Succesfully created the new code 5!",
				"[to bob] Added bob to the code 5!", "[to alice] Players can't use more than one code at a time!",
				"[console] You need to be a player to do this!", "[to ali] Succesfully created the new code 7!");
		assertEquals("alice,bob", codes("5.players"));
	}

	@Test
	void adminPutsAnOnlinePlayerOnACode() throws Exception {
		// bob lacks op and is refused; carol never joined, so she is not online; the admin puts
		// bob on code 5 without joining it himself.
		String out = run("join admin", "join bob", "op admin", "bob /encode -a admin 5", "admin /encode -a carol 5", "admin /encode -a bob 5",
				"admin /encode -a help");
		says(out, "[to bob] You don't have the permission SecretLanguage.adminto use this variation of the command!",
				"[to admin] carol isn't online!", "[to admin] Succesfully created the new code 5!", "[to admin] Run '/encode -a help' to get this menu.");
		assertEquals("bob", codes("5.players"));
	}

	@Test
	void decodeUsesThePlayersCode() throws Exception {
		// The first decode comes before any code exists; after one does, an empty decode gets the
		// usage text, and bob, online without a code, is told so.
		String out = run("join alice", "join bob", "alice /decode x", "alice /encode 5", "alice /decode", "bob /decode x", "console /decode x",
				"alice /decode " + Main.encode("Hello bob", 5));
		says(out, "[to alice] There aren't any codes to encode / decode!", "[to alice] Usage: /decode <message>",
				"[to bob] bob doesn't use a code yet!", "[console] You need to be a player to do this!", "[to alice] [DECODED] Hello bob");
	}

	@Test
	void encodedChatIsShownDecodedToThePlayersOfTheCode() throws Exception {
		// Only chat starting with '+' is encoded: carol's plain 'hi' goes out as typed, and
		// decoded copies reach only members of the sender's code.
		String out = run("join alice", "join bob", "join carol", "alice /encode 5", "bob /encode 5", "alice +Hello bob", "carol hi",
				"join ali", "ali /encode 6", "ali +hi");
		String encoded = Main.encode("Hello bob", 5);
		says(out, "[to bob] <alice> " + encoded, "[to carol] <alice> " + encoded, "[console] <alice> " + encoded,
				"[to alice] [DECODED] <alice> Hello bob", "[to bob] [DECODED] <alice> Hello bob", "[to carol] <carol> hi",
				"[to ali] [DECODED] <ali> hi");
		assertFalse(out.contains("[to carol] [DECODED]"), out);
	}

	@Test
	void delcodeTakesThePlayerOffASharedCode() throws Exception {
		// Leaving a shared code only drops the name; ali, alone on code 6, removes the whole code.
		String out = run("join alice", "join bob", "join carol", "join dave", "alice /encode 5", "bob /encode 5", "carol /encode 5", "dave /encode 5",
				"bob /delcode", "dave /delcode", "join ali", "ali /encode 6", "ali /delcode");
		says(out, "[to bob] Succesfully removed bob from the code 5!", "[to dave] Succesfully removed dave from the code 5!",
				"[to ali] Succesfully removed the code 6!");
		assertEquals("alice,carol", codes("5.players"));

		// A second run over the same folder: once carol leaves, alice is the last member, so code
		// 5 is deleted.
		says(run("join alice", "join carol", "carol /delcode", "alice /delcode"), "[to alice] Succesfully removed the code 5!");
		assertEquals(null, codes("5"));
	}

	@Test
	void adminDeletesAPlayerOrACode() throws Exception {
		// -p removes one player from the code; -c deletes the code and names the players still on
		// it.
		String out = run("join admin", "join alice", "join bob", "join carol", "op admin", "alice /encode 5", "bob /encode 5", "carol /encode 5",
				"admin /delcode -a -p bob", "admin /delcode -a -c 5", "admin /delcode -a help");
		says(out, "[to admin] Succesfully removed bob from the code 5!",
				"[to admin] Succesfully removed the code 5, which means alice and carol don't use this code anymore!",
				"[to admin] Run '/delcode -a help' to get this menu.");
		assertEquals(null, codes("5"));
	}

	@Test
	void listcodeListsTheOwnCode() throws Exception {
		// With no code there is nothing to list; alone, alice gets the short reply; with two
		// members each name gets a line.
		String out = run("join alice", "join bob", "alice /listcode", "alice /encode 5", "alice /listcode", "bob /encode 5", "bob /listcode");
		says(out, "[to alice] There aren't any codes to encode / decode!", "[to alice] Only you use the code 5!",
				"[to bob] Players which use the code 5:", "[to bob] alice", "[to bob] bob");
	}

	@Test
	void adminListsCodesAndPlayers() throws Exception {
		// -c names a code, -p finds a player's code, and -a -a lists every code with its players
		// joined by 'and'.
		String out = run("join admin", "join alice", "join bob", "join carol", "op admin", "alice /encode 5", "bob /encode 5", "carol /encode 7",
				"admin /listcode -a -c 5", "admin /listcode -a -p bob", "admin /listcode -a -a", "admin /listcode -a help");
		says(out, "[to admin] Players which use the code 5:", "[to admin] Players who use the same code as bob (code 5):",
				"[to admin] These codes are in use:", "[to admin] 5 (players: alice and bob)", "[to admin] 7 (players: carol)",
				"[to admin] Run '/listcode -a help' to get this menu.");
	}
}
