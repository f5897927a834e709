/*
 * Plugin entry point: when enabled, it makes sure a config file exists, then registers the chat
 * listener and the reload and clear commands, each holding this plugin so it can read the config.
 */
package fr.zenletec.vodkachat;

import fr.zenletec.vodkachat.commands.ClearChatCommand;
import fr.zenletec.vodkachat.commands.ReloadCommand;
import fr.zenletec.vodkachat.events.EventsManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class VodkaChat extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(new EventsManager(this), this);
        this.getCommand("vodkareload").setExecutor(new ReloadCommand(this));
        this.getCommand("vodkaclear").setExecutor(new ClearChatCommand(this));
    }

}
