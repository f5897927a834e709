// Stand-in for the Bukkit API: registers listeners and passes events to them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(listener, method, annotation.priority(), annotation.ignoreCancelled()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Passes the event to each handler method that takes it, lowest priority first, skipping cancelled chat where asked. */
    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            // Only chat events count as cancellable here, while Bukkit checks any Cancellable
            // event.
            boolean skip = handler.ignoreCancelled && event instanceof AsyncPlayerChatEvent chat && chat.isCancelled();
            if (!skip && handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    // A failing handler stops the event here, while Bukkit logs the error and goes
                    // on to the next handler.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
