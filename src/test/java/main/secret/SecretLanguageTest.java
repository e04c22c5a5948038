package main.secret;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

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
}
