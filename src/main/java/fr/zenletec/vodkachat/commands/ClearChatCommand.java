/*
 * Handles the clear command by pushing old chat out of view, either for every online player
 * without the bypass permission or for one named player, then telling the affected players who did
 * it.
 */
package fr.zenletec.vodkachat.commands;

import fr.zenletec.vodkachat.VodkaChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearChatCommand implements CommandExecutor {

    private final VodkaChat vodkaChat;

    public ClearChatCommand(VodkaChat vodkaChat) {
        this.vodkaChat = vodkaChat;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Only players are checked for vodka.clear, so the console always passes. Returning false
        // makes the server show the command's usage text.
        if (commandSender instanceof Player && !commandSender.hasPermission("vodka.clear")) {
            return false;
        }
        String senderName = commandSender instanceof Player ? ((Player) commandSender).getDisplayName() : "CONSOLE";

        // With no argument the clear is global. With one argument it targets that player even if
        // they hold the bypass permission. With two or more arguments nothing happens, yet true is
        // still returned.
        if (args.length == 0) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.hasPermission("vodka.clear.bypass")) {
                    System.out.println(player.getDisplayName());
                    clear(player);
                }
            }
            Bukkit.broadcastMessage(vodkaChat.getConfig().getString("msg.chat-clear").replaceAll("%whodid%", senderName));
        } else if (args.length == 1) {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                return false;
            }
            this.clear(target);
            target.sendMessage(vodkaChat.getConfig().getString("msg.yourchat-clear").replaceAll("%whodid%", senderName));
        }
        return true;
    }

    // Pushes previous messages out of the player's chat window
    private void clear(Player p) {
        for (int i = 0; i < 150; i++) {
            p.sendMessage("");
        }
    }
}
