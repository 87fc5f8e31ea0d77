package com.melnelio.nan;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentTest {
	@TempDir
	File dir;

	/**
	 * Creates the plug-in's data folder so a test can write config.yml before any Server starts;
	 * the folder name must match the name in plugin.yml, which Server uses for the path.
	 */
	Path config() throws Exception {
		return Files.createDirectories(dir.toPath().resolve("plugins/NoAboveNether")).resolve("config.yml");
	}

	// Runs the stand-in server in dir on these console lines; returns what it printed.
	String run(String... lines) throws Exception {
		// System.out is put back in finally, so a throwing server cannot leave later tests writing
		// into this buffer.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// UTF-8 on both sides keeps the § colour codes intact when the buffer is decoded at the
		// end.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Server server = new Server(dir);
			for (String line : lines) {
				server.console(line);
			}
			server.stop();
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	static void assertHas(String out, String... parts) {
		for (String part : parts) {
			// The part itself is the failure message, so a failed check names the text it was
			// looking for.
			assertTrue(out.contains(part), part);
		}
	}

	@Test
	void startWritesConfigOnlyWhenMissingAndStopSavesIt() throws Exception {
		// The exact newlines check that the start message comes straight before the disable
		// message, with nothing printed between them.
		assertHas(run(), "NoAboveNether> Successfuly started!\nNoAboveNether> Successfuly disabled!\n");
		Files.writeString(config(), "punishment: damage\n");
		assertHas(run("nan"), "Punishment: §7damage");
		// The file is deleted while this server runs; finding it again after stop shows that
		// stopping writes the loaded settings back.
		Server server = new Server(dir);
		server.console("nan");
		Files.delete(config());
		server.stop();
		assertHas(Files.readString(config()), "punishment: damage");
	}

	@Test
	void nanShowsConfigurationToConsoleAndPermittedPlayers() throws Exception {
		// With the default config the console sees kill, 1.0 and world_nether; Steve lacks
		// nan.config and is refused, while Ann has it and gets the listing.
		assertHas(run("nan", "join Steve", "as Steve nan", "join Ann nan.config", "as Ann nan"),
				"Punishment: §7kill", "Damage: §71.0", "Nethers:\n    §8§l>> §7world_nether", "[Steve] §c§lNoAboveNether> §7You have no access",
				"[Ann] §c§lNoAboveNether> §7Configuration:");
	}

	@Test
	void helpListsCommandsAndTheShorterListWithAnExtraWord() throws Exception {
		assertHas(run("nan help"), "nan damage [number]");
		assertHas(run("nan help me"), "Punishing method\n  §8§l>> §cnan nether [worldName]");
	}

	@Test
	void punishmentIsShownAndSaved() throws Exception {
		// The second run starts a new server on the same dir, so seeing damage there shows the
		// change was saved.
		assertHas(run("nan punishment", "nan punishment damage"), "Current punishment is §ckill", "method to §cdamage");
		assertHas(run("nan punishment"), "Current punishment is §cdamage");
	}

	@Test
	void teleportPunishmentNamesOnlyMissingSettings() throws Exception {
		assertFalse(run("nan punishment teleport").contains("not set"));
		Files.writeString(config(), "teleport:\n  world: world\n  y: 0\n");
		// Only x and z are named; y: 0 is not reported, so a zero value still counts as set.
		assertHas(run("nan punishment teleport"), "Some stuff not set: §cworld's X§7, §cworld's Z§7, \n");
	}

	@Test
	void netherAddsLoadedWorldsOnly() throws Exception {
		// world_the_end is one of the three worlds Server creates, while nowhere is not; the next
		// run shows only the loaded world was kept.
		assertHas(run("nan nether world_the_end", "nan nether nowhere"), "registered world §cworld_the_end", "World §c§lnowhere §7not found!");
		assertHas(run("nan nether"), "world_nether\n  §8§l>> §7world_the_end\n");
	}

	@Test
	void damageIsSetOnlyToShortNumbersAboveZeroUpToTen() throws Exception {
		// 2.5 is accepted; 0, 11 and abc each get their own message; 12345 gets a message that
		// ends right after the number, hence the newline in the check.
		assertHas(run("nan damage 2.5", "nan damage 0", "nan damage 11", "nan damage abc", "nan damage 12345"),
				"set to §c2.5", "cannot be §c§l0§7!", "cannot be greater than §c§l10", "cannot be §c§labc§7! Numbers only!", "cannot be §c§l12345\n");
		assertHas(run("nan damage"), "when above nether: §c2.5");
	}

	@Test
	void unknownWordGetsHint() throws Exception {
		assertHas(run("nan what"), "Unknown command! Type §c/nan");
	}

	@Test
	void killOnlyAboveTheRoofOfListedNethersWithoutOverride() throws Exception {
		// A at y 127 dies while B at 126.9 (block Y 126) lives, so the roof starts at block 127; C
		// is in the overworld and D has nan.override.
		String out = run("join A", "join B", "join C", "join D nan.override", "move A world_nether 0 127 0",
				"move B world_nether 0 126.9 0", "move C world 0 200 0", "move D world_nether 0 130 0", "list");
		assertHas(out, "A SURVIVAL health 0.0", "B SURVIVAL health 20.0", "C SURVIVAL health 20.0", "D SURVIVAL health 20.0");
		Files.writeString(config(), "punishment: none\nnether-worlds: [world_nether]\n");
		assertHas(run("join A", "move A world_nether 0 130 0", "list"), "A SURVIVAL health 20.0");
	}

	@Test
	void damageRunsOwnTaskForEachSurvivalPlayer() throws Exception {
		Files.writeString(config(), "punishment: damage\ndamage: 1\nnether-worlds: [world_nether]\n");
		// After one tick Bob is at 18.0; Carl enters 40 ticks later and still reaches 0, so his
		// damage runs on its own schedule; creative Dan keeps 20.0.
		assertHas(run("join Bob", "join Carl", "join Dan creative", "move Bob world_nether 0 130 0", "move Dan world_nether 0 130 0", "tick 1",
				"list", "tick 39", "move Carl world_nether 0 130 0", "tick 400", "list"),
				"Bob SURVIVAL health 18.0", "Bob SURVIVAL health 0.0", "Carl SURVIVAL health 0.0", "Dan CREATIVE health 20.0");
	}

	@Test
	void teleportFacesYawThenPitch() throws Exception {
		Files.writeString(config(), "punishment: teleport\nnether-worlds: [world_nether]\nteleport: {world: world, x: 5, y: 70, z: -3, yaw: 90, pitch: 10}\n");
		assertHas(run("join A", "move A world_nether 0 130 0", "list"), "A SURVIVAL health 20.0 at world 5.0 70.0 -3.0 yaw 90.0 pitch 10.0");
	}

	@Test
	void buildingAboveTheRoofNeedsPermission() throws Exception {
		// Only A's placement above the roof is cancelled: B has nan.build, and A's second
		// placement is at y 100.
		assertHas(run("join A", "join B nan.build", "move A world_nether 0 130 0", "move B world_nether 0 130 0", "place A", "place B",
				"move A world_nether 0 100 0", "place A"), "cancelled\nplaced\nplaced\n");
	}
}
