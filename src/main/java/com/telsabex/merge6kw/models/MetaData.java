package com.telsabex.merge6kw.models;

/**
 * Holds meta-data key names only, not the id or key values.
 */
public class MetaData {

    // Meta-data key of the game id
    public static final String SHELL_GAME_ID ="GameId";

    // Meta-data key of the game key
    public static final String SHELL_GAME_KEY= "GameKey";

}
