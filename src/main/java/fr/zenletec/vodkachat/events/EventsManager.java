/*
 * Bukkit listener that passes each chat event to a single shared ChatEvent and sends every
 * returned warning to the player who sent the message.
 */
package fr.zenletec.vodkachat.events;

import fr.zenletec.vodkachat.VodkaChat;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class EventsManager implements Listener {

    private final VodkaChat vodkaChat;
    private final ChatEvent chatEvent;

    public EventsManager(VodkaChat vodkaChat) {
        this.vodkaChat = vodkaChat;
        chatEvent = new ChatEvent(this.vodkaChat);
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, and ignoreCancelled skips messages
     * that earlier listeners already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent e) {
        List<String> errors = chatEvent.onChat(e);
        if (errors != null) {
            for (String error : errors) {
                e.getPlayer().sendMessage(error);
            }
        }
    }

}
