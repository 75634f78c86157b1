/* Stand-in for the PermissionsEx plug-in: players' groups and the console commands that set or add one (any world). */
package ru.tehkode.permissions.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx extends JavaPlugin {

    private static final Map<String, PermissionUser> users = new HashMap<>();

    public static PermissionUser getUser(Player player) {
        return getUser(player.getName());
    }

    private static PermissionUser getUser(String name) {
        return users.computeIfAbsent(name.toLowerCase(), key -> new PermissionUser(name));
    }

    @Override
    public void onEnable() {
        users.clear();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String line = String.join(" ", args);
        PermissionUser user = args.length > 4 ? getUser(args[1]) : null;
        if (line.matches("user \\S+ group set \\S+")) {
            for (PermissionGroup group : user.getGroups()) {
                user.removeGroup(group);
            }
            user.addGroup(args[4], 0);
        } else if (line.matches("user \\S+ group add \\S+ \\S+ \\d+")) {
            // The world argument args[5] is ignored here, whereas PermissionsEx adds the timed
            // group for that world only.
            user.addGroup(args[4], Long.parseLong(args[6]));
        } else {
            sender.sendMessage("Benutze: pex user NAME group set GROUP | add GROUP WORLD SECONDS");
            return true;
        }
        sender.sendMessage("Gruppen von " + user.getName() + ": "
                + Arrays.stream(user.getGroups()).map(PermissionGroup::getName).collect(Collectors.joining(", ")));
        return true;
    }
}
