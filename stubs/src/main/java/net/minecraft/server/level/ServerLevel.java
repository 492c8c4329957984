// Stand-in for the host class net.minecraft.server.level.ServerLevel: the server's world with its saved-data storage.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;
    private Level clientView;

    public ServerLevel(DimensionDataStorage dataStorage) {
        super(false);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** Plain stand-in helper: the client-side Level sharing this world's blocks, block entities and time. */
    public Level clientView() {
        if (clientView == null) {
            clientView = new Level(this, true);
        }
        return clientView;
    }
}
