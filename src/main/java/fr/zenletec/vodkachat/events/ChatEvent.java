/*
 * Checks and rewrites each chat message against rules in the plugin config, and returns the
 * warnings to show the sender. A message goes through a minimum-length check, capitalisation and
 * end punctuation, uppercase limiting, bad-word masking, a per-player cooldown, and a similarity
 * test against that player's last accepted message. Length, cooldown and similarity failures
 * cancel the event, while uppercase and bad-word changes only add a warning.
 */
package fr.zenletec.vodkachat.events;

import fr.zenletec.vodkachat.VodkaChat;
import fr.zenletec.vodkachat.utils.MyMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent {

    private final VodkaChat vodkaChat;
    /**
     * Holds the last accepted message for each player display name. Entries are only ever put,
     * never removed.
     */
    private final HashMap<String, MyMessage> historyMsg;

    public ChatEvent(VodkaChat vodkaChat) {
        this.vodkaChat = vodkaChat;
        historyMsg = new HashMap<>();
    }

    /**
     * Picks the character written into the extra end slot. It is a full stop if the message ends
     * in a letter, otherwise a space that trim later removes, so "hi" becomes "Hi." and "ok!"
     * becomes "Ok!".
     */
    private char testLastLetter(char l) {
        if (Character.isLetter(l)) {
            return '.';
        }
        return ' ';
    }

    private char testFirstLetter(char l) {
        if (Character.isLetter(l) && !Character.isUpperCase(l)) {
            return Character.toUpperCase(l);
        }
        return l;
    }

    /**
     * Returns one asterisk per character, so the mask has the same length as the word it replaces.
     */
    private String getCensure(String msg) {
        String result = "";
        for (char c : msg.toCharArray()) {
            result += "*";
        }
        return result;
    }

    /**
     * Synchronized because chat events can arrive on several threads, and every call shares
     * historyMsg.
     */
    public synchronized List<String> onChat(AsyncPlayerChatEvent e) {
        String msg = e.getMessage();
        List<String> err = new ArrayList<>();

        if (vodkaChat.getConfig().getBoolean("remove-small-msg")) {
            if (msg.length() < vodkaChat.getConfig().getInt("minimum-character")) {
                err.add(vodkaChat.getConfig().getString("msg.minimum-char").replaceAll("%limit%", String.valueOf(vodkaChat.getConfig().getInt("minimum-character"))));
                e.setCancelled(true);
                return err;
            }
        }

        char first = testFirstLetter(msg.charAt(0));
        char last = testLastLetter(msg.charAt(msg.length() - 1));

        // One extra slot at the end for the added punctuation
        char[] charResult = new char[msg.length() + 1];
        int upperStack = 0;
        int lowerStack = 0;
        boolean upperStackOver = false;
        boolean errUpper = false;
        // An uppercase run longer than uppercase-limit turns lowering on, and it stays on until
        // four lowercase letters in a row appear. Spaces and digits leave both counters unchanged.
        // With a limit of 3, "HELLO world" becomes "HELlo world.", because the letter that crosses
        // the limit is itself lowered and index 0 always keeps its capital.
        for (int i = 0; i < charResult.length; i++) {
            boolean isLastChar = i == charResult.length - 1;
            if (!isLastChar && Character.isUpperCase(msg.charAt(i))) {
                upperStack++;
                lowerStack = 0;
            } else if (!isLastChar && Character.isLowerCase(msg.charAt(i))) {
                upperStack = 0;
                lowerStack++;
            }
            if (lowerStack > 3) {
                upperStackOver = false;
            }
            if (upperStack > vodkaChat.getConfig().getInt("uppercase-limit")) {
                upperStackOver = true;
            }
            if (i == 0) {
                charResult[i] = first;
            } else if (isLastChar) {
                charResult[i] = last;
            } else if (upperStackOver) {
                charResult[i] = Character.toLowerCase(msg.charAt(i));
                errUpper = true;
            } else {
                charResult[i] = msg.charAt(i);
            }
        }
        if (errUpper) {
            err.add(vodkaChat.getConfig().getString("msg.uppercase"));
        }

        String resultString = String.valueOf(charResult).trim();
        String beforeResultString = resultString;
        List<String> notNiceWord = vodkaChat.getConfig().getStringList("badwords");
        for (String word : notNiceWord) {
            // Each bad word is matched case-insensitively as a regular expression and replaced by
            // asterisks of its own length.
            resultString = resultString.replaceAll("(?i)" + word, getCensure(word));
        }

        if (!beforeResultString.equals(resultString)) {
            err.add(vodkaChat.getConfig().getString("msg.badword"));
        }

        MyMessage playerHistoric = historyMsg.get(e.getPlayer().getDisplayName());
        if (playerHistoric != null) {
            // A message sent sooner than time-limit seconds after the last accepted one is
            // cancelled. The similarity test runs only once that time has passed.
            long elapsed = new Date().getTime() - playerHistoric.date.getTime();
            if (elapsed < vodkaChat.getConfig().getInt("time-limit") * 1000) {
                err.add(vodkaChat.getConfig().getString("msg.time-limit").replaceAll("%limit%", String.valueOf(vodkaChat.getConfig().getInt("time-limit"))));
                e.setCancelled(true);
                return err;
            } else {
                List<String> msgSave = Arrays.asList(playerHistoric.content.replaceAll("\\.", "").split(" "));
                List<String> msgEnvoyer = Arrays.asList(resultString.replaceAll("\\.", "").split(" "));

                Collections.sort(msgSave, String.CASE_INSENSITIVE_ORDER);
                Collections.sort(msgEnvoyer, String.CASE_INSENSITIVE_ORDER);

                // Count words shared by both sorted lists in a single merge-like pass
                int index = 0;
                int j = 0;
                double stackWords = 0;
                // Both lists are sorted, so j only moves forward. A saved word that sorts before
                // the current new word breaks the inner loop, and an equal word is counted once
                // and consumed. For example, "Hello there." followed by "hello there friend."
                // gives 2 matches out of 3 words, which is 66.7 percent and exceeds a limit of 50.
                for (int i = 0; i < msgSave.size(); i++) {
                    for (j = index; j < msgEnvoyer.size(); j++) {
                        int strcomp = msgSave.get(i).compareToIgnoreCase(msgEnvoyer.get(j));
                        if (strcomp < 0) {
                            break;
                        } else if (strcomp == 0) {
                            stackWords++;
                            j++;
                            break;
                        }
                    }
                    index = j;
                }
                double whoHaveMoreWord = Math.max(msgSave.size(), msgEnvoyer.size());
                double pourcentage = stackWords / whoHaveMoreWord * 100;
                if (pourcentage > vodkaChat.getConfig().getInt("similar-msg-pourcentage")) {
                    err.add(vodkaChat.getConfig().getString("msg.similar-msg"));
                    e.setCancelled(true);
                    return err;
                }
            }
        }
        e.setMessage(resultString);
        // History is stored only here, so a cancelled message neither resets the cooldown nor
        // replaces the text used in the next comparison.
        historyMsg.put(e.getPlayer().getDisplayName(), new MyMessage(e.getPlayer(), resultString, new Date()));
        return err;
    }

}
