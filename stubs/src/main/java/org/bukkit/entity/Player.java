/* Stand-in for the Bukkit API's Player: an online player of the stand-in server, with a fixed set of permissions. */
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final Collection<String> permissions;
    private boolean online = true;

    public Player(String name, Collection<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void kickPlayer(String message) {
        online = false;
        System.out.println(name + " was kicked: " + message);
    }
}
