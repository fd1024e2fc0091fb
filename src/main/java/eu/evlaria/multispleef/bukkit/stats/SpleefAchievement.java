/*
 * Fixes the set of spleef achievements as enum constants, each bound to an int value, a title
 * message, a description message and a State, and hands these out unchanged through the
 * Achievement getters. The enum holds no mutable state; every value is set once by the private
 * constructor from the constant's argument list.
 */
package eu.evlaria.multispleef.bukkit.stats;

import eu.evlaria.cgutils.achievement.Achievement;
import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.multispleef.bukkit.SpleefMessage;

public enum SpleefAchievement implements Achievement {
    /**
     * Arguments are, in order, the value, the title message, the description message and the
     * State; the title and description keys follow the AC_<constant>_TITLE and AC_<constant>_DESC
     * pattern of SpleefMessage.
     */
    FIRST_GAME(5, SpleefMessage.AC_FIRST_GAME_TITLE, SpleefMessage.AC_FIRST_GAME_DESC, State.NOT_REPEATING),
    FIRST_KNOCKOUT(5, SpleefMessage.AC_FIRST_KNOCKOUT_TITLE, SpleefMessage.AC_FIRST_KNOCKOUT_DESC, State.NOT_REPEATING),
    FIRST_SHOVE(1, SpleefMessage.AC_FIRST_SHOVE_TITLE, SpleefMessage.AC_FIRST_SHOVE_DESC, State.REPEATING_FIRST_TIME),
    MUTUALLY(1, SpleefMessage.AC_MUTUALLY_TITLE, SpleefMessage.AC_MUTUALLY_DESC, State.REPEATING_EVERY),
    CHAMPION(5, SpleefMessage.AC_CHAMPION_TITLE, SpleefMessage.AC_CHAMPION_DESC, State.REPEATING_EVERY),
    LAGGARD(5, SpleefMessage.AC_LAGGARD_TITLE, SpleefMessage.AC_LAGGARD_DESC, State.REPEATING_EVERY),
    UNBELIEVABLE(5, SpleefMessage.AC_UNBELIEVABLE_TITLE, SpleefMessage.AC_UNBELIEVABLE_DESC, State.REPEATING_EVERY),
    GODLIKE(10, SpleefMessage.AC_GODLIKE_TITLE, SpleefMessage.AC_GODLIKE_DESC, State.REPEATING_EVERY),
    REGICIDE(10, SpleefMessage.AC_REGICIDE_TITLE, SpleefMessage.AC_REGICIDE_DESC, State.REPEATING_EVERY),
    /**
     * Each game mode has a pair: the plain win is worth 3 with REPEATING_FIRST_TIME, and its
     * MASTER counterpart is worth 25 with NOT_REPEATING.
     */
    WIN_CLASSIC(3, SpleefMessage.AC_WIN_CLASSIC_TITLE, SpleefMessage.AC_WIN_CLASSIC_DESC, State.REPEATING_FIRST_TIME),
    WIN_CLASSIC_MASTER(25, SpleefMessage.AC_WIN_CLASSIC_MASTER_TITLE, SpleefMessage.AC_WIN_CLASSIC_MASTER_DESC, State.NOT_REPEATING),
    WIN_SPLEGG(3, SpleefMessage.AC_WIN_SPLEGG_TITLE, SpleefMessage.AC_WIN_SPLEGG_DESC, State.REPEATING_FIRST_TIME),
    WIN_SPLEGG_MASTER(25, SpleefMessage.AC_WIN_SPLEGG_MASTER_TITLE, SpleefMessage.AC_WIN_SPLEGG_MASTER_DESC, State.NOT_REPEATING),
    WIN_POWERSPLEEF(3, SpleefMessage.AC_WIN_POWERSPLEEF_TITLE, SpleefMessage.AC_WIN_POWERSPLEEF_DESC, State.REPEATING_FIRST_TIME),
    WIN_POWERSPLEEF_MASTER(25, SpleefMessage.AC_WIN_POWERSPLEEF_MASTER_TITLE, SpleefMessage.AC_WIN_POWERSPLEEF_MASTER_DESC, State.NOT_REPEATING),
    WIN_POWERSPLEGG(3, SpleefMessage.AC_WIN_POWERSPLEGG_TITLE, SpleefMessage.AC_WIN_POWERSPLEGG_DESC, State.REPEATING_FIRST_TIME),
    WIN_POWERSPLEGG_MASTER(25, SpleefMessage.AC_WIN_POWERSPLEGG_MASTER_TITLE, SpleefMessage.AC_WIN_POWERSPLEGG_MASTER_DESC, State.NOT_REPEATING);

    /**
     * Reported by getValue; across the constants it ranges from 1 to 25.
     */
    private final int value;
    private final CGMessage title;
    private final CGMessage msg;
    private final State state;

    private SpleefAchievement(int value, CGMessage title, CGMessage msg, State state) {
        this.value = value;
        this.title = title;
        this.msg = msg;
        this.state = state;
    }

    @Override
    public String getAchievementId() {
        // The id is the constant's name, so renaming a constant changes the id it reports;
        // FIRST_GAME, for example, reports "FIRST_GAME".
        return name();
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public CGMessage getTitle() {
        return title;
    }

    @Override
    public CGMessage getMessage() {
        return msg;
    }

    @Override
    public State getState() {
        return state;
    }
}
