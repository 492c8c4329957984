// Stand-in for the host class net.minecraft.world.level.storage.DimensionDataStorage: SavedData cached by name, stored as <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;

    /** Plain stand-in constructor: dataFolder is <world folder>/data. */
    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the cached value, else loaded from <name>.dat through load, else created. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        @SuppressWarnings("unchecked")
        T cached = (T) cache.get(name);
        if (cached != null) {
            return cached;
        }
        T data = null;
        Path file = m_78156_(name);
        if (Files.exists(file)) {
            try {
                // An unreadable file throws here, where the game logs the error and creates fresh
                // data; the tag is also used without any data-version upgrade.
                data = load.apply(NbtIo.readCompressed(file.toFile()).m_128469_("data"));
            } catch (IOException e) {
                throw new UncheckedIOException("Error loading saved data: " + name, e);
            }
        }
        if (data == null) {
            data = create.get();
        }
        cache.put(name, data);
        return data;
    }

    /** getDataFile. */
    public Path m_78156_(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /** save: writes every dirty SavedData to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data != null && data.m_77764_()) {
                try {
                    Files.createDirectories(dataFolder);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                data.m_77757_(m_78156_(name).toFile());
            }
        });
    }
}
