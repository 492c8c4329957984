// Stand-in for the host class net.minecraft.server.players.PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() { return players; }

    /** Plain stand-in helper: a player joins. */
    public void addPlayer(ServerPlayer player) { players.add(player); }

    /** Plain stand-in helper: a player leaves. */
    public void removePlayer(ServerPlayer player) { players.remove(player); }
}
