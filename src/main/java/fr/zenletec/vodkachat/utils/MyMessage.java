/*
 * Holds a player's last accepted chat text and the time it was sent, which ChatEvent reads for its
 * cooldown and similarity checks.
 */
package fr.zenletec.vodkachat.utils;

import java.util.Date;

import org.bukkit.entity.Player;

public class MyMessage {
    public Player player;
    public String content;
    public Date date;

    public MyMessage(Player player, String content, Date date) {
        this.player = player;
        this.content = content;
        this.date = date;
    }
}
