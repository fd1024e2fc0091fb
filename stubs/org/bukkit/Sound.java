/* Stand-in for the Bukkit server API (org.bukkit.Sound): the sounds this project plays. */
package org.bukkit;

public enum Sound {
    AMBIENCE_THUNDER, LEVEL_UP, NOTE_PIANO, NOTE_PLING
}
