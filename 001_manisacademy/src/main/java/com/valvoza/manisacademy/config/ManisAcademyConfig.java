/*
 * Declares the mod's config options on one ForgeConfigSpec builder and copies their values into
 * public static fields whenever a config event fires. Each spec value must be defined before
 * BUILDER.build() creates SPEC. Other code reads the plain static fields, which hold Java defaults
 * (false, 0, null) until onLoad has run at least once. List entries must be non-blank strings, and
 * the minimum question verification must be one of the five names in VERIFICATION_STATUSES.
 */
package com.valvoza.manisacademy.config;

import java.util.List;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "manis_academy", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ManisAcademyConfig {
    /**
     * Accepted values for study.minQuestionVerification. Membership is an exact, case-sensitive
     * string match, so a value such as Author_Confirmed fails validation.
     */
    private static final Set<String> VERIFICATION_STATUSES = Set.of(
            "initial_unchecked",
            "author_primary_checked",
            "author_secondary_checked",
            "author_confirmed",
            "external_reviewed"
    );

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue LOAD_ALL_INSTALLED_OFFICIAL_PACKS = BUILDER
            .comment("Whether all official content packs found in installed mod jar resources are loaded automatically.")
            .define("packs.loadAllInstalledOfficialPacks", true);
    /**
     * Empty lists are allowed, so with the defaults this list names no pack.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENABLED_OFFICIAL_PACKS = BUILDER
            .comment("Official content pack IDs loaded when packs.loadAllInstalledOfficialPacks is false.")
            .defineListAllowEmpty("packs.enabledOfficial", List.of(), ManisAcademyConfig::validateString);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISABLED_OFFICIAL_PACKS = BUILDER
            .comment("Official content pack IDs excluded even when packs.loadAllInstalledOfficialPacks is true.")
            .defineListAllowEmpty("packs.disabledOfficial", List.of(), ManisAcademyConfig::validateString);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENABLED_EXTERNAL_PACKS = BUILDER
            .comment("External content pack IDs loaded from config/manis_academy/packs.")
            .defineListAllowEmpty("packs.enabledExternal", List.of(), ManisAcademyConfig::validateString);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEFAULT_CURRICULA = BUILDER
            .comment("Default curriculum IDs shown first by study desks and commands.")
            .defineListAllowEmpty("packs.defaultCurricula", List.of(), ManisAcademyConfig::validateString);

    private static final ForgeConfigSpec.BooleanValue ENABLE_REVIEW = BUILDER
            .comment("Whether forgetting-curve based review is enabled.")
            .define("study.enableReview", true);
    /**
     * Both daily caps accept 0 to 1000. Zero is within range, so a config can set a cap of no
     * books per day.
     */
    private static final ForgeConfigSpec.IntValue MAX_NEW_BOOKS_PER_DAY = BUILDER
            .comment("Maximum new books offered per Minecraft day.")
            .defineInRange("study.maxNewBooksPerMinecraftDay", 10, 0, 1000);
    private static final ForgeConfigSpec.IntValue MAX_REVIEW_BOOKS_PER_DAY = BUILDER
            .comment("Maximum review books offered per Minecraft day.")
            .defineInRange("study.maxReviewBooksPerMinecraftDay", 30, 0, 1000);
    /**
     * The default initial_unchecked is itself in VERIFICATION_STATUSES, so the default passes
     * validateVerificationStatus.
     */
    private static final ForgeConfigSpec.ConfigValue<String> MIN_QUESTION_VERIFICATION = BUILDER
            .comment("Minimum verification status required for normal study desk questions.")
            .define("study.minQuestionVerification", "initial_unchecked", ManisAcademyConfig::validateVerificationStatus);
    private static final ForgeConfigSpec.BooleanValue ALLOW_INITIAL_UNCHECKED_IN_CREATIVE = BUILDER
            .comment("Whether creative/operator review flows may include initial_unchecked questions.")
            .define("study.allowInitialUncheckedQuestionsInCreative", true);
    private static final ForgeConfigSpec.BooleanValue ALL_TEST_MODE = BUILDER
            .comment("Review helper. When true, study sessions ask every eligible question in the selected book.")
            .define("study.allTestMode", false);
    private static final ForgeConfigSpec.IntValue MAX_ACTIVITY_MEMORY_GAIN_PER_DAY = BUILDER
            .comment("Maximum memory gain from world activity before the player returns to a study desk.")
            .defineInRange("memory.maxActivityMemoryGainPerMinecraftDay", 3, 0, 1000);

    /**
     * Must follow every define call, because build() only includes entries already added to
     * BUILDER, and static fields initialise from top to bottom.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These are cached copies filled by onLoad. The lists stay null and the flags and caps stay
     * false or 0 until the first config event.
     */
    public static boolean loadAllInstalledOfficialPacks;
    public static List<? extends String> enabledOfficialPacks;
    public static List<? extends String> disabledOfficialPacks;
    public static List<? extends String> enabledExternalPacks;
    public static List<? extends String> defaultCurricula;
    public static boolean enableReview;
    public static int maxNewBooksPerDay;
    public static int maxReviewBooksPerDay;
    public static String minQuestionVerification;
    public static boolean allowInitialUncheckedQuestionsInCreative;
    public static boolean allTestMode;
    public static int maxActivityMemoryGainPerDay;

    private ManisAcademyConfig() {
    }

    private static boolean validateString(Object value) {
        // Rejects non-strings and blank or whitespace-only strings, so an entry such as "  " is
        // invalid.
        return value instanceof String text && !text.isBlank();
    }

    private static boolean validateVerificationStatus(Object value) {
        return value instanceof String text && VERIFICATION_STATUSES.contains(text);
    }

    /**
     * Runs for any ModConfigEvent without checking which config the event carries. It re-reads
     * every value, so a later reload replaces all cached fields. The lists are assigned as
     * returned by get(), with no copy made here.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        loadAllInstalledOfficialPacks = LOAD_ALL_INSTALLED_OFFICIAL_PACKS.get();
        enabledOfficialPacks = ENABLED_OFFICIAL_PACKS.get();
        disabledOfficialPacks = DISABLED_OFFICIAL_PACKS.get();
        enabledExternalPacks = ENABLED_EXTERNAL_PACKS.get();
        defaultCurricula = DEFAULT_CURRICULA.get();
        enableReview = ENABLE_REVIEW.get();
        maxNewBooksPerDay = MAX_NEW_BOOKS_PER_DAY.get();
        maxReviewBooksPerDay = MAX_REVIEW_BOOKS_PER_DAY.get();
        minQuestionVerification = MIN_QUESTION_VERIFICATION.get();
        allowInitialUncheckedQuestionsInCreative = ALLOW_INITIAL_UNCHECKED_IN_CREATIVE.get();
        allTestMode = ALL_TEST_MODE.get();
        maxActivityMemoryGainPerDay = MAX_ACTIVITY_MEMORY_GAIN_PER_DAY.get();
    }
}
