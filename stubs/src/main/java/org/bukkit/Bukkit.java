// Stand-in for the Bukkit API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    static ConsoleServer server;

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    /** The online player of that name, else null. */
    public static Player getPlayer(String name) {
        return server.players.get(name);
    }

    public static void broadcastMessage(String message) {
        getOnlinePlayers().forEach(player -> player.sendMessage(message));
        server.console.sendMessage(message);
    }
}
