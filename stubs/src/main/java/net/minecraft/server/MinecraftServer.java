// Stand-in for the host class net.minecraft.server.MinecraftServer: the integrated server (world folder, overworld, players, commands).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final File levelFile;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Plain stand-in constructor: saved data lives in <worldFolder>/data, the game time and the placed blocks in
     * <worldFolder>/level.dat, which is loaded here.
     */
    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
        this.levelFile = worldFolder.resolve("level.dat").toFile();
        if (levelFile.exists()) {
            try {
                loadLevel(NbtIo.readCompressed(levelFile));
            } catch (IOException e) {
                throw new UncheckedIOException("Error loading the world: " + levelFile, e);
            }
        }
    }

    /** Sets each saved block state (no place event), makes its block entity through m_142194_ and loads its tag. */
    private void loadLevel(CompoundTag level) {
        overworld.setGameTime(level.m_128454_("Time"));
        ListTag blocks = level.m_128437_("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag saved = blocks.m_128728_(i);
            Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.m_135820_(saved.m_128461_("Name")));
            CompoundTag properties = saved.m_128469_("Properties");
            Map<Property<?>, Object> values = new LinkedHashMap<>(block.m_49966_().getValues());
            values.replaceAll((property, value) -> property.value(properties.m_128461_(property.m_61708_())).map(Object.class::cast).orElse(value));
            BlockPos pos = new BlockPos(saved.m_128451_("X"), saved.m_128451_("Y"), saved.m_128451_("Z"));
            overworld.setBlock(pos, block.m_49965_().state(values));
            BlockEntity blockEntity = overworld.m_7702_(pos);
            if (blockEntity != null) {
                blockEntity.m_142466_(saved.m_128469_("BlockEntity"));
            }
        }
    }

    public ServerLevel m_129783_() { return overworld; }

    public PlayerList m_6846_() { return playerList; }

    /** Plain stand-in helper: the Brigadier dispatcher holding the registered commands. */
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return dispatcher; }

    /** Plain stand-in helper: runs a command line ("/" optional) as the player; errors go to the player as failures. */
    public int runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(player);
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            e.printStackTrace();
            return 0;
        }
    }

    /** Plain stand-in helper: one server tick advances the game time (the launcher posts the tick events). */
    public void tickServer() {
        overworld.tickTime();
    }

    /** Plain stand-in helper: saves every dirty SavedData into <worldFolder>/data, then the game time and placed blocks. */
    public void saveAll() {
        overworld.m_8895_().m_78151_();
        CompoundTag level = new CompoundTag();
        level.m_128356_("Time", overworld.m_46467_());
        ListTag blocks = new ListTag();
        overworld.blocks.forEach((pos, state) -> {
            CompoundTag saved = new CompoundTag();
            saved.m_128405_("X", pos.m_123341_());
            saved.m_128405_("Y", pos.m_123342_());
            saved.m_128405_("Z", pos.m_123343_());
            saved.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
            CompoundTag properties = new CompoundTag();
            state.getValues().forEach((property, value) -> properties.m_128359_(property.m_61708_(), property.valueName(value)));
            saved.m_128365_("Properties", properties);
            BlockEntity blockEntity = overworld.m_7702_(pos);
            if (blockEntity != null) {
                saved.m_128365_("BlockEntity", blockEntity.m_187482_());
            }
            blocks.add(saved);
        });
        level.m_128365_("Blocks", blocks);
        try {
            NbtIo.writeCompressed(level, levelFile);
        } catch (IOException e) {
            throw new UncheckedIOException("Error saving the world: " + levelFile, e);
        }
    }
}
