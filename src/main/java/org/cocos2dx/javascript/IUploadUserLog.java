/*
 * Holds string constants that name the fields of a user log record: log type, player and server
 * identity, character stats, and party details. Each constant's value is the same text as its own
 * name.
 */
package org.cocos2dx.javascript;

public class IUploadUserLog {
    /**
     * Renaming one of these identifiers leaves its key text unchanged, because the value is a
     * separate string literal.
     */
    public static final String logType = "logType";
    public static final String playerid = "playerid";
    public static final String serverId = "serverId";
    public static final String serverName = "serverName";
    public static final String bornTime = "bornTime";

    public static final String name = "name";
    public static final String level = "level";
    public static final String gold = "gold";

    public static final String vip = "vip";
    public static final String topFight = "topFight";

    public static final String partyId = "partyId";
    public static final String partyName = "partyName";
    public static final String partyLeader = "partyLeader";
    public static final String partyLevel = "partyLevel";
    public static final String tongqian = "tongqian";
}
