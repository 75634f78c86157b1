package me.QuariTo.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class MainTest {

    private final File config = new File("plugins/RangSystem/config.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Player bob;

    @Before
    public void start() throws Exception {
        // Deleting the file makes the plug-in write its defaults again, so an edit from one test
        // does not reach the next. The test at 84 writes its file after this runs.
        config.delete();
        // JUnit makes a new instance for each test, so out holds only the current test's output.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    private Player enableWithBob(String... adminPermissions) throws Exception {
        Bukkit.enablePlugins();
        bob = Bukkit.join("Bob");
        // This runs after enabling because PermissionsEx.onEnable clears all users; done earlier,
        // Bob's group would be lost.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user Bob group set Builder");
        return Bukkit.join("Admin", adminPermissions);
    }

    private void assertGroupsOfBob(String... groups) {
        // Names are compared in order, and the stub's getGroups drops expired groups first, which
        // the check at 91 relies on.
        assertArrayEquals(groups, Arrays.stream(PermissionsEx.getUser(bob).getGroups()).map(PermissionGroup::getName).toArray());
    }

    private void assertPrinted(String... lines) throws Exception {
        for (String line : lines) {
            // Each expected text must end a printed line, because the line separator is appended
            // to it.
            assertTrue(line, out.toString("UTF-8").contains(line + System.lineSeparator()));
        }
    }

    @Test
    public void startWritesDefaultConfigAndStopDisables() throws Exception {
        // Empty input ends main's console loop at once, so main only enables and then disables the
        // plug-ins.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Bukkit.main(new String[0]);

        assertPrinted("[RangSystem] Plugin Betribsbereit! :-)", "[RangSystem] Plugin Disablet :-)");
        // The files are compared as parsed YAML, so differences in layout or quoting do not fail
        // the test.
        assertEquals((Object) new Yaml().load(getClass().getResourceAsStream("/config.yml")),
                new Yaml().load(Files.newInputStream(config.toPath())));
    }

    @Test
    public void permanentRank() throws Exception {
        Bukkit.dispatchCommand(enableWithBob("Rangsystem.use", "Rangsystem.Giverank.VIP"), "rang set Bob VIP");

        assertGroupsOfBob("VIP");
        assertPrinted("[Admin] perma", "[Admin] §eBob §ahat den Rang §eVIP§a.", "Bob was kicked: §aDein Rang: §eVIP§a. Bitte joine neu!");
        // kickPlayer marks Bob offline, so getPlayer now returns null.
        assertNull(Bukkit.getPlayer("Bob"));
    }

    @Test
    public void temporaryRank() throws Exception {
        // The stub's hasPermission only matches whole strings, so the wildcard passes only if the
        // plug-in checks that exact text.
        Bukkit.dispatchCommand(enableWithBob("Rangsystem.use", "Rangsystem.Giverank.*"), "rang set Bob VIP 60");

        assertGroupsOfBob("VIP");
        assertPrinted("[Admin] temp", "[Admin] §eBob §ahat den Rang §eVIP §afür §e60 §aSekunden.",
                "Bob was kicked: §aDein Rang: §eVIP §afür §e60 §aSekunden. Bitte joine neu!");
    }

    @Test
    public void timeTierGivesRankForItsConfiguredTime() throws Exception {
        config.getParentFile().mkdirs();
        // Time is 1 for tier Dur3, and the test expects the rank to last that many seconds.
        // Sleeping 1100 ms outlasts the 1000 ms lifetime, after which Bob has no group at all,
        // because Builder was replaced.
        Files.write(config.toPath(), "Config:\n  DurSystem:\n    Dur3:\n      Time: 1\n".getBytes());
        Bukkit.dispatchCommand(enableWithBob("Rangsystem.use", "Rangsystem.Giverank.Dur.3VIP"), "rang set Bob VIP");

        assertGroupsOfBob("VIP");
        assertPrinted("[Admin] §eBob §ahat den Rang §eVIP §afür eine Woche.", "Bob was kicked: §aDein Rang: §eVIP §afür eine Woche. Bitte joine neu!");
        Thread.sleep(1100);
        assertGroupsOfBob();
    }

    @Test
    public void refusals() throws Exception {
        Player admin = enableWithBob("Rangsystem.use", "Rangsystem.Giverank.VIP");
        // Guest has the rank permission but lacks Rangsystem.use and is refused. The next three
        // lines test a missing rank, Carl who never joined, and Mod, which is not in Admin's
        // permissions.
        Bukkit.dispatchCommand(Bukkit.join("Guest", "Rangsystem.Giverank.*"), "rang set Bob VIP");
        Bukkit.dispatchCommand(admin, "rang set Bob");
        Bukkit.dispatchCommand(admin, "rang set Carl VIP");
        Bukkit.dispatchCommand(admin, "rang set Bob Mod");

        assertPrinted("[Guest] §cDazu hast du keine Rechte!", "[Admin] §6§l/Rang set [Player] [Rang] <time in sec>",
                "[Admin] §cDieser Spieler ist nicht online!", "[Admin] §cDu darfst den Rang §eMod §cnicht vergeben!");
        assertGroupsOfBob("Builder");
    }

    @Test
    public void reloadUsesEditedConfig() throws Exception {
        Player admin = enableWithBob("Rangsystem.use", "Rangsystem.Giverank.VIP");
        // The replace only takes effect if the saved default text contains "%rang%&a."; otherwise
        // the file is unchanged and the last assertion fails.
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("%rang%&a.", "%rang% &afür immer.").getBytes("UTF-8"));
        Bukkit.dispatchCommand(admin, "RSR");
        Bukkit.dispatchCommand(admin, "rang set Bob VIP");

        assertPrinted("[Admin] §6§l Die Config wurde neu geladen!", "[Admin] §eBob §ahat den Rang §eVIP §afür immer.");
    }
}
