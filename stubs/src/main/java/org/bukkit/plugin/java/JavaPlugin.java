/*
 * Stand-in for the Bukkit API's JavaPlugin: a plug-in of the stand-in server (org.bukkit.Bukkit), whose config has the
 * config.yml in its jar as defaults and plugins/<name>/config.yml as values.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private String name;
    private URL defaults;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable. */
    public final void init(String name, URL defaults) {
        this.name = name;
        this.defaults = defaults;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try {
            config = new FileConfiguration(file().toURI().toURL(), defaults);
        } catch (IOException e) {
            // An unreadable file throws here, where Bukkit logs it and goes on with the defaults.
            throw new IllegalStateException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(file());
        } catch (IOException e) {
            System.out.println("[" + name + "] config.yml: " + e);
        }
    }

    private File file() {
        return new File("plugins/" + name, "config.yml");
    }
}
