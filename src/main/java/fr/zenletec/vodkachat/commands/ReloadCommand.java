/*
 * Rereads the plugin's config file on command so that changed chat rules take effect without a
 * restart.
 */
package fr.zenletec.vodkachat.commands;

import fr.zenletec.vodkachat.VodkaChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand implements CommandExecutor {

    private final VodkaChat vodkaChat;

    public ReloadCommand(VodkaChat vodkaChat) {
        this.vodkaChat = vodkaChat;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (commandSender instanceof Player && !commandSender.hasPermission("vodka.reload")) {
            return false;
        }
        // ChatEvent reads every setting through getConfig() on each message, so new values apply
        // from the next chat message on.
        vodkaChat.reloadConfig();
        commandSender.sendMessage("§aConfig successfully reloaded !");
        return true;
    }
}
