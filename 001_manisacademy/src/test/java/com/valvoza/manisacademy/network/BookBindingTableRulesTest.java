/*
 * Drives the binding table's server-side packet handlers against one shared level and player, and
 * reads the chat message each handler leaves on that player. startWorld runs once: it writes an
 * external pack with a Sums book, reloads content and expects two books, so every test sees
 * test_official's Counting and the external Sums. table places a table at a given x and sets its
 * selection and its two slots directly. bind, next and the target packet each run through a
 * context for the same player, and lastMessage takes the newest reply. Tables sit at different x
 * positions, so each one gets its own block entity in the shared level.
 */
package com.valvoza.manisacademy.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.valvoza.manisacademy.block.BookBindingTableBlock;
import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;
import com.valvoza.manisacademy.block.entity.LearningBookshelfBlockEntity;
import com.valvoza.manisacademy.content.ContentJurisdictions;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.item.LearningBookItem;
import com.valvoza.manisacademy.progress.LearningProgressData;
import com.valvoza.manisacademy.registry.ModBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.StubModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server side of the binding table: bind refusals, the order books unlock in, and what a table offers and finds nearby. */
class BookBindingTableRulesTest {
    private static final String COUNTING = "test_official:math/counting";
    private static final String SUMS = "test_external:math/sums";
    /**
     * NONE fills a slot that should hold no book.
     */
    private static final ItemStack NONE = ItemStack.f_41583_;

    @TempDir
    static Path gameDir;
    private static ServerLevel level;
    private static ServerPlayer player;

    /** Content: the test pack's Counting (math, age 6, Japan) and an external Sums (math, age 7, no curriculum). */
    @BeforeAll
    static void startWorld() throws Exception {
        Path external = gameDir.resolve("config/manis_academy/packs/external");
        Files.createDirectories(external.resolve("books"));
        Files.writeString(gameDir.resolve("config/manis_academy-common.toml"), "[packs]\nenabledExternal = [\"test_external\"]\n");
        Files.writeString(external.resolve("pack.json"), """
                {"schemaVersion": 1, "id": "test_external", "version": "1", "jurisdictions": ["japan"], "curriculumProfiles": ["p"]}""");
        Files.writeString(external.resolve("books/sums.json"), """
                {"schemaVersion": 1, "id": "test_external:math/sums", "title": {"en_us": "Sums"}, "subject": "math",
                 "domain": "number", "stage": "school", "learningAge": {"representative": 7},
                 "study": {"questionCount": 1, "passRate": 1.0}, "pages": [{"id": "p001", "type": "text", "text": {"en_us": "Add."}}],
                 "questions": [{"id": "test_external:math/sums/q001", "type": "number_input",
                   "prompt": {"pages": [{"text": {"en_us": "1 + 1?"}}]}, "answer": {"type": "number", "value": 2},
                   "explanationPages": [{"text": {"en_us": "Two."}}], "verification": {"status": "initial_unchecked", "riskTags": []}}]}""");
        FMLPaths.setGameDir(gameDir);
        StubModLoader.loadMods();
        // Counting comes from test_official and Sums from the external pack; the assertion stops
        // setup early if either failed to load.
        assertEquals(2, ContentRepository.reload().books().size());
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        level = server.m_129783_();
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Player"));
        player.setPos(0.5D, 64.0D, 0.5D);
    }

    @Test
    void eachBindRefusalTellsThePlayerWhyAndConsumesNothing() {
        Block base = ModBlocks.BOOK_BINDING_TABLE.get();
        // The refusals are checked one by one: no input, an occupied output, no selection, an id
        // with no loaded book, a Japan table given Sums, and a locked Sums.
        assertEquals("Put a book in the input slot.", bind(table(base, 1, COUNTING, NONE, NONE)));
        assertEquals("Take the finished book out of the output slot first.", bind(table(base, 2, COUNTING, books(1), books(1))));
        assertEquals("Choose a book to bind first.", bind(table(base, 3, "", books(1), NONE)));
        assertEquals("That book is not available.", bind(table(base, 4, "test_official:math/gone", books(1), NONE)));
        // Sums has no curriculum, so the Japan table refuses it even though its pack lists japan.
        assertEquals("This table only binds books for Japan.", bind(table(ModBlocks.JP_BOOK_BINDING_TABLE.get(), 5, SUMS, books(1), NONE)));
        // The plain table passes Sums on jurisdiction, but Sums is locked while Counting, the
        // earlier math book, has not been bound by this player.
        BookBindingTableBlockEntity locked = table(base, 6, SUMS, books(1), NONE);
        assertEquals("Bind the earlier books of this subject first.", bind(locked));
        // The table's input and output stacks are read back after the refusal, and the progress
        // store shows no copies of Sums made.
        assertEquals(1, locked.m_8020_(0).m_41613_());
        assertTrue(locked.m_8020_(1).m_41619_());
        assertEquals(0, LearningProgressData.get(player).createdBookCount(player.m_20148_(), SUMS));
    }

    @Test
    void nextBookFollowsTheAgesAndBindingTheNextOneUnlocksTheOneAfter() {
        // Two input items let this test run two binds on one table.
        BookBindingTableBlockEntity table = table(ModBlocks.BOOK_BINDING_TABLE.get(), 7, "", books(2), NONE);
        // The next-book request for math picks Counting, the age-6 book, before the age-7 Sums.
        next(table);
        assertEquals(COUNTING, table.selectedBookId());
        // Asking for Sums directly is refused with the locked message and leaves Counting
        // selected.
        RequestSetBookBindingTargetPacket.handle(new RequestSetBookBindingTargetPacket(table.m_58899_(), SUMS), this::context);
        assertEquals("Bind the earlier books of this subject first.", lastMessage());
        assertEquals(COUNTING, table.selectedBookId());

        // The bind puts a Counting book in slot 1 and takes one of the two inputs; m_8016_(1) is
        // then called on slot 1 so the second bind is not refused for an occupied output.
        assertEquals("Bound Counting (1 made so far).", bind(table));
        assertEquals(Optional.of(COUNTING), LearningBookItem.getBookId(table.m_8020_(1)));
        assertEquals(1, table.m_8020_(0).m_41613_());
        table.m_8016_(1);
        // With Counting made, the next book is Sums.
        next(table);
        assertEquals(SUMS, table.selectedBookId());
        assertEquals("Bound Sums (1 made so far).", bind(table));
        // Every math book is made: no next book, and the stored selection stays.
        next(table);
        // canSelect still accepts Counting after a copy has been made.
        assertEquals(SUMS, table.selectedBookId());
        assertTrue(BookBindingTargets.canSelect(player, "", ContentRepository.book(COUNTING).orElseThrow()));
    }

    @Test
    void aTableOffersAndFindsNearbyOnlyTheBooksOfItsJurisdiction() {
        // Only Counting belongs to Japan's content, so the age filter offers 6; an empty
        // jurisdiction covers both books and ages 6 and 7, and england has none.
        assertEquals(List.of(6), BookFilterOptionsPayload.fromBooks(ContentJurisdictions.booksForJurisdiction("japan")).ages());
        assertEquals(List.of(6, 7), BookFilterOptionsPayload.fromBooks(ContentJurisdictions.booksForJurisdiction("")).ages());
        assertTrue(BookFilterOptionsPayload.fromBooks(ContentJurisdictions.booksForJurisdiction("england")).isEmpty());
        // Shelves count within the radius (12), and only when they accept the table's jurisdiction.
        BlockPos center = new BlockPos(0, 100, 0);
        // The shelf exactly 12 blocks away along x still counts, so the radius includes its edge;
        // the Sums shelf, 9 blocks off on both x and y, adds nothing to the japan search, and
        // since both shelves are Japan shelves the england search finds none.
        shelf(new BlockPos(12, 100, 0), COUNTING);
        shelf(new BlockPos(9, 109, 0), SUMS);
        assertEquals(Set.of(COUNTING), BookBindingTableBlock.nearbyBookIds(level, center, "japan"));
        assertEquals(Set.of(), BookBindingTableBlock.nearbyBookIds(level, center, "england"));
    }

    /**
     * Places the block, casts its block entity and writes the selection, slot 0 (input) and slot 1
     * (output) straight onto it, so no menu is involved.
     */
    private BookBindingTableBlockEntity table(Block block, int x, String selected, ItemStack input, ItemStack output) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.setBlock(pos, block.m_49966_());
        BookBindingTableBlockEntity table = (BookBindingTableBlockEntity) level.m_7702_(pos);
        table.setSelectedBookId(selected);
        table.m_6836_(0, input);
        table.m_6836_(1, output);
        return table;
    }

    /**
     * Places a Japan learning bookshelf at pos holding one copy of the given book.
     */
    private void shelf(BlockPos pos, String bookId) {
        level.setBlock(pos, ModBlocks.JP_LEARNING_BOOKSHELF.get().m_49966_());
        ((LearningBookshelfBlockEntity) level.m_7702_(pos)).addBook(LearningBookItem.createStack(ContentRepository.book(bookId).orElseThrow()));
    }

    private static ItemStack books(int count) {
        return new ItemStack(Items.f_42517_, count);
    }

    /**
     * Sends the bind request as the shared player and returns the reply it left, or "" if there
     * was none.
     */
    private String bind(BookBindingTableBlockEntity table) {
        RequestBindBookPacket.handle(new RequestBindBookPacket(table.m_58899_()), this::context);
        return lastMessage();
    }

    private void next(BookBindingTableBlockEntity table) {
        // Asks for the next math book; the other two arguments stay at 0 and "".
        RequestNextBookBindingTargetPacket.handle(new RequestNextBookBindingTargetPacket(table.m_58899_(), "math", 0, ""), this::context);
    }

    private NetworkEvent.Context context() {
        return new NetworkEvent.Context(player);
    }

    /**
     * Takes off the newest message so that each check reads only the reply to the last call; older
     * messages stay in the list.
     */
    private String lastMessage() {
        return player.receivedMessages.isEmpty() ? "" : player.receivedMessages.remove(player.receivedMessages.size() - 1).getString();
    }
}
