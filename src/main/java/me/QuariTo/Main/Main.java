/*
 * Bukkit plugin that lets a permitted player replace another online player's PermissionsEx groups
 * with one named group, either permanently or for some seconds, and then kicks that player with a
 * configurable message. onEnable writes the bundled config defaults to disk, and most reply texts
 * are read from that config each time a command runs, so the RSR reload changes them without a
 * restart. onCommand checks the command name, then the sender's permissions, then the argument
 * count. It strips the target's groups through the PermissionsEx API and hands the new grant to a
 * pex console command.
 */
package me.QuariTo.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Main plugin class; it holds no fields, so all state lives in the plugin config and in
 * PermissionsEx.
 */
public class Main extends JavaPlugin implements Listener {


    /**
     * loadConfig runs first so the config file exists on disk before any command reads messages
     * from it.
     */
    public void onEnable(){

        loadConfig();

        System.out.println("[RangSystem] Plugin Betribsbereit! :-)");

    }

    /**
     * Only logs to standard output; nothing has to be saved or released on shutdown.
     */
    public void onDisable(){

        System.out.println("[RangSystem] Plugin Disablet :-)");

    }

    /**
     * Handles both "rang" and "RSR" and always returns true, so Bukkit never prints the plugin.yml
     * usage text. The sender is cast to Player, so the command expects a player sender.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

        Player p = (Player) sender;

        if(cmd.getName().equalsIgnoreCase("rang")){

            if (p.hasPermission("Rangsystem.use")) {

            // Expected layout: args[1] is the target's name, args[2] the group, and optional
            // args[3] the seconds; args[0] is not read.
            if (args.length == 3 || args.length == 4){

                Player target = Bukkit.getPlayer(args[1]);
                String group = args[2];
                // "-1" marks a permanent grant. Passing "-1" as the fourth argument therefore also
                // takes the permanent path.
                String timeInSec = "-1";
                if(args.length == 4){
                    timeInSec = args[3];
                }


                // The permission branches are tested in order and the first match wins. A holder
                // of Giverank.* always takes this branch, and a holder of Dur.* stops at the first
                // duration branch, so that one's Dur1 settings apply.
                if (p.hasPermission("Rangsystem.Giverank." + group) || p.hasPermission("Rangsystem.Giverank.*")) {

                    if (Bukkit.getPlayer(args[1]) != null) {

                        // The target was found online above, so the PermissionsEx user is looked
                        // up from a live Player.
                        PermissionUser user = PermissionsEx.getUser(target);
                        // Every current group is removed through the API before the console
                        // command runs, so the added group is not stacked onto older ranks.
                        for(PermissionGroup groupsFromPlayer : user.getGroups()) {
                            user.removeGroup(groupsFromPlayer);
                        }
                        if(!timeInSec.equalsIgnoreCase("-1") ){
                            // Example: "/rang set Steve VIP 3600" gives "pex user Steve group add
                            // VIP * 3600". The seconds text is passed exactly as typed and is
                            // never parsed as a number here.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + target.getName() + " group add " + group + " " + "* " + timeInSec);
                            p.sendMessage("temp");
                            // Each message key must exist in the config. getString would return
                            // null for a missing key, and the following replace call would then
                            // throw.
                            String msg = getConfig().getString("Config.Messages.Temp.Successful");
                            msg = msg.replace("%player%", user.getName());
                            msg = msg.replace("%rang%", group);
                            msg = msg.replace("%sec%", timeInSec);
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                            String kickmsg = getConfig().getString("Config.Messages.Temp.Kick");
                            kickmsg = kickmsg.replace("%rang%", group);
                            kickmsg = kickmsg.replace("%sec%", timeInSec);
                            // The kick comes after the sender's confirmation. The kick text fills
                            // %rang% and %sec% but not %player%.
                            target.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickmsg));
                        }else{
                            // With three arguments, "/rang set Steve VIP" gives "pex user Steve
                            // group set VIP", with no world or lifetime.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + target.getName() + " group set " + group);
                            p.sendMessage("perma");

                            String msg = getConfig().getString("Config.Messages.Permanent.Successful");
                            // Here %player% comes from the Bukkit player name, while the temporary
                            // branch uses the PermissionsEx user name.
                            msg = msg.replace("%player%", target.getName());
                            msg = msg.replace("%rang%", group);
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                            String kickmsg = getConfig().getString("Config.Messages.Permanent.Kick");
                            kickmsg = kickmsg.replace("%rang%", group);
                            target.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickmsg));

                        }

                    } else {
                        // Reached when the named player is not online; no groups are changed.
                        String msg = getConfig().getString("Config.Messages.Global.PlayerNotOnline");
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                } else if (p.hasPermission("Rangsystem.Giverank.Dur.1" + group) || p.hasPermission("Rangsystem.Giverank.Dur.*")) {

                    if (Bukkit.getPlayer(args[1]) != null) {

                        PermissionUser user = PermissionsEx.getUser(target);
                        for(PermissionGroup groupsFromPlayer : user.getGroups()) {
                            user.removeGroup(groupsFromPlayer);
                        }

                        // The lifetime comes from the config, not from the command, so a fourth
                        // argument is ignored on this path. Bukkit's getInt yields 0 when the key
                        // is missing, which would send "* 0".
                        int Time = getConfig().getInt("Config.DurSystem.Dur1.Time");
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + target.getName() + " group add " + group + " " + "* " + Time);
                        String msg = getConfig().getString("Config.DurSystem.Dur1.Successful");
                        msg = msg.replace("%player%", user.getName());
                        msg = msg.replace("%rang%", group);
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        String kickmsg = getConfig().getString("Config.DurSystem.Dur1.Kick");
                        kickmsg = kickmsg.replace("%rang%", group);
                        target.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickmsg));

                    } else {
                        String msg = getConfig().getString("Config.Messages.Global.PlayerNotOnline");
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                } else if (p.hasPermission("Rangsystem.Giverank.Dur.2" + group) || p.hasPermission("Rangsystem.Giverank.Dur.*")) {

                    if (Bukkit.getPlayer(args[1]) != null) {

                        PermissionUser user = PermissionsEx.getUser(target);
                        for(PermissionGroup groupsFromPlayer : user.getGroups()) {
                            user.removeGroup(groupsFromPlayer);
                        }

                        // Same steps as the Dur1 branch, but time and messages are read from the
                        // Dur2 section.
                        int Time = getConfig().getInt("Config.DurSystem.Dur2.Time");
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + target.getName() + " group add " + group + " " + "* " + Time);
                        String msg = getConfig().getString("Config.DurSystem.Dur2.Successful");
                        msg = msg.replace("%player%", user.getName());
                        msg = msg.replace("%rang%", group);
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        String kickmsg = getConfig().getString("Config.DurSystem.Dur2.Kick");
                        kickmsg = kickmsg.replace("%rang%", group);
                        target.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickmsg));

                    } else {
                        String msg = getConfig().getString("Config.Messages.Global.PlayerNotOnline");
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                } else if (p.hasPermission("Rangsystem.Giverank.Dur.3" + group) || p.hasPermission("Rangsystem.Giverank.Dur.*")) {

                    if (Bukkit.getPlayer(args[1]) != null) {

                        PermissionUser user = PermissionsEx.getUser(target);
                        for(PermissionGroup groupsFromPlayer : user.getGroups()) {
                            user.removeGroup(groupsFromPlayer);
                        }

                        // Same steps as the Dur1 branch, with settings from the Dur3 section.
                        int Time = getConfig().getInt("Config.DurSystem.Dur3.Time");
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + target.getName() + " group add " + group + " " + "* " + Time);
                        String msg = getConfig().getString("Config.DurSystem.Dur3.Successful");
                        msg = msg.replace("%player%", user.getName());
                        msg = msg.replace("%rang%", group);
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        String kickmsg = getConfig().getString("Config.DurSystem.Dur3.Kick");
                        kickmsg = kickmsg.replace("%rang%", group);
                        target.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickmsg));

                    } else {
                        String msg = getConfig().getString("Config.Messages.Global.PlayerNotOnline");
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                } else if (p.hasPermission("Rangsystem.Giverank.Dur.4" + group) || p.hasPermission("Rangsystem.Giverank.Dur.*")) {

                    if (Bukkit.getPlayer(args[1]) != null) {

                        PermissionUser user = PermissionsEx.getUser(target);
                        for(PermissionGroup groupsFromPlayer : user.getGroups()) {
                            user.removeGroup(groupsFromPlayer);
                        }

                        // Same steps as the Dur1 branch, with settings from the Dur4 section.
                        int Time = getConfig().getInt("Config.DurSystem.Dur4.Time");
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + target.getName() + " group add " + group + " " + "* " + Time);
                        String msg = getConfig().getString("Config.DurSystem.Dur4.Successful");
                        msg = msg.replace("%player%", user.getName());
                        msg = msg.replace("%rang%", group);
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        String kickmsg = getConfig().getString("Config.DurSystem.Dur4.Kick");
                        kickmsg = kickmsg.replace("%rang%", group);
                        target.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickmsg));

                    } else {
                        String msg = getConfig().getString("Config.Messages.Global.PlayerNotOnline");
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                } else if (p.hasPermission("Rangsystem.Giverank.Dur.5" + group) || p.hasPermission("Rangsystem.Giverank.Dur.*")) {

                    if (Bukkit.getPlayer(args[1]) != null) {

                        PermissionUser user = PermissionsEx.getUser(target);
                        for(PermissionGroup groupsFromPlayer : user.getGroups()) {
                            user.removeGroup(groupsFromPlayer);
                        }

                        // Same steps as the Dur1 branch, with settings from the Dur5 section.
                        int Time = getConfig().getInt("Config.DurSystem.Dur5.Time");
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + target.getName() + " group add " + group + " " + "* " + Time);
                        String msg = getConfig().getString("Config.DurSystem.Dur5.Successful");
                        msg = msg.replace("%player%", user.getName());
                        msg = msg.replace("%rang%", group);
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        String kickmsg = getConfig().getString("Config.DurSystem.Dur5.Kick");
                        kickmsg = kickmsg.replace("%rang%", group);
                        target.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickmsg));

                    } else {
                        String msg = getConfig().getString("Config.Messages.Global.PlayerNotOnline");
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                } else {
                    // Reached when the sender has neither the group permission nor any duration
                    // permission; the target is left untouched.
                    String msg = getConfig().getString("Config.Messages.Global.NoPermsGroup");

                    // This message uses the %group% placeholder, while the success and kick texts
                    // use %rang%.
                    msg = msg.replace("%group%", group);

                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg ));
                }


            }else{
              // The usage hint is fixed text with § colour codes and is not read from the config;
              // it is shown for any argument count other than three or four.
              p.sendMessage("§8[§4§lInfo§8]§r§6 Benutze :");
              p.sendMessage("§6§l/Rang set [Player] [Rang] <time in sec>");
            }

            }else{
                // Sent when the sender lacks Rangsystem.use, before the arguments are looked at.
                String msg = getConfig().getString("Config.Messages.Global.NoPerms");

                p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg ));
            }
        }

        if(cmd.getName().equalsIgnoreCase("RSR")){
            // Re-reads config.yml from disk, so every later getConfig call in onCommand sees the
            // edited messages and durations.
            reloadConfig();
            p.sendMessage("§6§l Die Config wurde neu geladen!");
        }

        // true marks the command as handled on every path, including the error and usage replies.
        return true;

    }

    public  void loadConfig(){
        // copyDefaults(true) fills in keys from the bundled default config that are missing, and
        // saveConfig writes the merged result to the plugin's data folder.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }


}
