/*
 * Describes an achievement by an id, an int value, a title and a message, and one of the six State
 * constants.
 */
package eu.evlaria.cgutils.achievement;

import eu.evlaria.cgutils.message.CGMessage;

public interface Achievement {

    String getAchievementId();

    int getValue();
    
    CGMessage getTitle();

    CGMessage getMessage();
    
    State getState();

    public enum State{
        
        REPEATING_SILENT,
        REPEATING_FIRST_TIME,
        REPEATING_EVERY,
        NOT_REPEATING,
        NOT_REPEATING_SILENT ,
        REPEATING_HIDDEN
        
    }

}
