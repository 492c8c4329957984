/*
 * Builds the catalogue of learning books and curricula from the configured content packs,
 * recording problems as messages in one list rather than stopping. loadConfiguredPacks first
 * registers official packs, found through a pack index on each loaded mod's classpath, and then
 * external packs from folders under the config directory. Both go into one insertion-ordered map
 * keyed by pack id. It then reads every registered pack's book and curriculum files through a
 * shared parser and finally checks that curricula point at loaded books. Every helper appends to
 * the same errors list, which is also handed to each ContentDefinitionParser created here.
 */
package com.valvoza.manisacademy.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvoza.manisacademy.ManisAcademy;
import com.valvoza.manisacademy.config.ManisAcademyConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ContentPackLoader {
    /**
     * Each mod id is substituted into this path; a mod id "foo" gives
     * "data/foo/manis_academy/pack_index.json".
     */
    private static final String PACK_INDEX_PATH_FORMAT = "data/%s/manis_academy/pack_index.json";
    /**
     * The whole id must match, so "jp_math-1.0" passes while "JP" or "a b" is rejected by addPack.
     */
    private static final Pattern PACK_ID = Pattern.compile("[a-z0-9_.-]+");

    /**
     * Official packs are registered before external ones, so when ids clash the official pack
     * keeps the slot and the external one is reported as a duplicate.
     */
    public LoadedContentPacks loadConfiguredPacks() {
        boolean loadAllOfficial = ManisAcademyConfig.loadAllInstalledOfficialPacks;
        // safeList turns an unset config list into an empty one, and copying into sets collapses
        // repeated ids and gives fast membership checks.
        Set<String> enabledOfficial = new HashSet<>(safeList(ManisAcademyConfig.enabledOfficialPacks));
        Set<String> disabledOfficial = new HashSet<>(safeList(ManisAcademyConfig.disabledOfficialPacks));
        Set<String> enabledExternal = new HashSet<>(safeList(ManisAcademyConfig.enabledExternalPacks));

        List<String> errors = new ArrayList<>();
        Map<String, PackLoadTarget> packTargets = new LinkedHashMap<>();
        loadOfficialPacks(loadAllOfficial, enabledOfficial, disabledOfficial, packTargets, errors);

        // Missing official ids are reported only in explicit-list mode; ids that are also disabled
        // are skipped because they were deliberately not loaded.
        if (!loadAllOfficial) {
            enabledOfficial.stream()
                    .filter(id -> !disabledOfficial.contains(id))
                    .filter(id -> !packTargets.containsKey(id))
                    .forEach(id -> errors.add("Enabled official content pack was not found: " + id));
        }

        loadExternalPacks(enabledExternal, packTargets, errors);
        // The match needs both the id and the EXTERNAL source, so an external id that lost to an
        // official pack of the same id is reported both as a duplicate and as not found.
        enabledExternal.stream()
                .filter(id -> packTargets.values().stream()
                        .noneMatch(pack -> pack.metadata().id().equals(id) && pack.metadata().source() == ContentPackSource.EXTERNAL))
                .forEach(id -> errors.add("Enabled external content pack was not found: " + id));

        Map<String, LearningBookDefinition> books = new LinkedHashMap<>();
        Map<String, CurriculumDefinition> curricula = new LinkedHashMap<>();
        ContentDefinitionParser parser = new ContentDefinitionParser(errors);
        // Packs are read in registration order, and addBook and addCurriculum keep the first
        // definition of an id, so earlier packs win on duplicates.
        packTargets.values().forEach(target -> loadPackDefinitions(target, parser, books, curricula, errors));
        // This runs only after every pack is read, so a curriculum may reference a book from
        // another pack.
        validateCurriculumBookReferences(curricula, books, errors);

        // The pack list keeps registration order, and the maps are exposed as unmodifiable views
        // over fresh insertion-ordered copies.
        return new LoadedContentPacks(
                packTargets.values().stream().map(PackLoadTarget::metadata).toList(),
                Collections.unmodifiableMap(new LinkedHashMap<>(books)),
                Collections.unmodifiableMap(new LinkedHashMap<>(curricula)),
                List.copyOf(errors)
        );
    }

    private void loadOfficialPacks(
            boolean loadAllOfficial,
            Set<String> enabledOfficial,
            Set<String> disabledOfficial,
            Map<String, PackLoadTarget> loaded,
            List<String> errors
    ) {
        // Every mod is probed at its fixed index path, and a mod without an index is skipped
        // silently because readClasspathJson returns empty for a missing resource.
        ModList.get().getMods().forEach(modInfo -> {
            String modId = modInfo.getModId();
            String indexPath = PACK_INDEX_PATH_FORMAT.formatted(modId);
            readClasspathJson(indexPath).ifPresent(index -> loadOfficialIndex(
                    index,
                    loadAllOfficial,
                    enabledOfficial,
                    disabledOfficial,
                    loaded,
                    errors
            ));
        });
    }

    private void loadOfficialIndex(
            JsonObject index,
            boolean loadAllOfficial,
            Set<String> enabledOfficial,
            Set<String> disabledOfficial,
            Map<String, PackLoadTarget> loaded,
            List<String> errors
    ) {
        // This parser writes into the shared errors list, and a schema it rejects stops the whole
        // index.
        ContentDefinitionParser parser = new ContentDefinitionParser(errors);
        if (!parser.validateSchema(index, "Official pack index")) {
            return;
        }
        JsonElement packsElement = index.get("packs");
        if (packsElement == null || !packsElement.isJsonArray()) {
            errors.add("Official pack index must contain a packs array.");
            return;
        }
        packsElement.getAsJsonArray().forEach(element -> {
            if (!element.isJsonObject()) {
                errors.add("Official pack index contains a non-object pack entry.");
                return;
            }
            JsonObject entry = element.getAsJsonObject();
            // Absent or non-string fields become "" so they fall into the blank check below.
            String id = stringField(entry, "id").orElse("");
            String path = stringField(entry, "path").orElse("");
            if (id.isBlank() || path.isBlank()) {
                errors.add("Official pack index entry must contain id and path.");
                return;
            }
            // A malformed entry is reported even if its pack is disabled, and the disabled check
            // runs before the enabled check, so an id in both lists is skipped.
            if (disabledOfficial.contains(id)) {
                return;
            }
            if (!loadAllOfficial && !enabledOfficial.contains(id)) {
                return;
            }
            if (isUnsafeRelativePath(path)) {
                errors.add("Official pack index path is unsafe: " + path);
                return;
            }
            // The entry path is a classpath path used as is, and its parent folder becomes the
            // resource root for the pack's files; "data/foo/packs/base/pack.json" gives the root
            // "data/foo/packs/base".
            readClasspathJson(path)
                    .ifPresentOrElse(
                            pack -> addPack(pack, ContentPackSource.OFFICIAL, path, parentResourcePath(path), null, loaded, errors),
                            () -> errors.add("Official pack is enabled but missing: " + id + " at " + path)
                    );
        });
    }

    /**
     * Only direct subfolders of config/manis_academy/packs that hold a regular pack.json are
     * considered, and the folder name is irrelevant because the id inside pack.json selects the
     * pack.
     */
    private void loadExternalPacks(Set<String> enabledExternal, Map<String, PackLoadTarget> loaded, List<String> errors) {
        // Returning early means the packs directory is not required when no external pack is
        // enabled.
        if (enabledExternal.isEmpty()) {
            return;
        }
        Path packsDir = FMLPaths.CONFIGDIR.get().resolve("manis_academy").resolve("packs");
        if (!Files.isDirectory(packsDir)) {
            errors.add("External packs are enabled, but directory does not exist: " + packsDir);
            return;
        }
        // Files.list does not guarantee an order, so if two folders declare the same enabled id,
        // which one is kept can vary.
        try (Stream<Path> entries = Files.list(packsDir)) {
            entries.filter(Files::isDirectory)
                    .map(path -> path.resolve("pack.json"))
                    .filter(Files::isRegularFile)
                    .forEach(path -> readFileJson(path).ifPresentOrElse(
                            pack -> {
                                String id = stringField(pack, "id").orElse("");
                                if (enabledExternal.contains(id)) {
                                    // External packs use an empty resource root, and their pack
                                    // folder becomes the file root that readTargetJson resolves
                                    // against.
                                    addPack(pack, ContentPackSource.EXTERNAL, path.toString(), "", path.getParent(), loaded, errors);
                                }
                            },
                            () -> errors.add("Failed to read external pack: " + path)
                    ));
        } catch (IOException exception) {
            // A listing failure drops all external packs together.
            errors.add("Failed to list external packs: " + exception.getMessage());
        }
    }

    /**
     * Validation order is schema, non-blank id, id pattern, uniqueness, then non-empty
     * jurisdictions and curriculumProfiles; the first failure records one error and the pack is
     * not registered, while version may be blank.
     */
    private void addPack(
            JsonObject pack,
            ContentPackSource source,
            String sourcePath,
            String resourceRoot,
            Path fileRoot,
            Map<String, PackLoadTarget> loaded,
            List<String> errors
    ) {
        ContentDefinitionParser parser = new ContentDefinitionParser(errors);
        if (!parser.validateSchema(pack, "Pack " + sourcePath)) {
            return;
        }
        String id = stringField(pack, "id").orElse("");
        String version = stringField(pack, "version").orElse("");
        if (id.isBlank()) {
            errors.add("Pack is missing id: " + sourcePath);
            return;
        }
        if (!PACK_ID.matcher(id).matches()) {
            errors.add("Pack id must contain only lowercase letters, numbers, dot, underscore, or hyphen: " + id);
            return;
        }
        if (loaded.containsKey(id)) {
            errors.add("Duplicate content pack id is not allowed: " + id + " at " + sourcePath);
            return;
        }
        List<String> bookPaths = parser.stringArray(pack, "books", "Pack " + sourcePath);
        List<String> curriculumPaths = parser.stringArray(pack, "curricula", "Pack " + sourcePath);
        // External packs without explicit lists fall back to scanning their folders.
        if (source == ContentPackSource.EXTERNAL && fileRoot != null) {
            // has() tests presence, so an explicit books field, even an empty array, turns
            // scanning off.
            if (!pack.has("books")) {
                bookPaths = scanExternalJsonPaths(fileRoot, "books", errors);
            }
            if (!pack.has("curricula")) {
                curriculumPaths = scanExternalJsonPaths(fileRoot, "curricula", errors);
            }
        }
        // Label shape errors are recorded but do not stop registration; the pack keeps whatever
        // labels were valid.
        Map<String, Map<String, String>> subjectLabels = localizedLabelMap(pack, "subjectLabels", "Pack " + sourcePath, errors);
        Map<String, Map<String, String>> domainLabels = localizedLabelMap(pack, "domainLabels", "Pack " + sourcePath, errors);
        List<String> jurisdictions = parser.stringArray(pack, "jurisdictions", "Pack " + sourcePath);
        List<String> curriculumProfiles = parser.stringArray(pack, "curriculumProfiles", "Pack " + sourcePath);
        if (jurisdictions.isEmpty()) {
            errors.add("Pack " + sourcePath + " must contain at least one jurisdiction.");
            return;
        }
        if (curriculumProfiles.isEmpty()) {
            errors.add("Pack " + sourcePath + " must contain at least one curriculumProfile.");
            return;
        }
        ContentPackMetadata metadata = new ContentPackMetadata(
                id,
                version,
                source,
                sourcePath,
                jurisdictions,
                curriculumProfiles,
                subjectLabels,
                domainLabels
        );
        // This is the only place a pack enters the map, so an id is registered at most once.
        loaded.put(id, new PackLoadTarget(metadata, resourceRoot, fileRoot, bookPaths, curriculumPaths));
    }

    private void loadPackDefinitions(
            PackLoadTarget target,
            ContentDefinitionParser parser,
            Map<String, LearningBookDefinition> books,
            Map<String, CurriculumDefinition> curricula,
            List<String> errors
    ) {
        // Books are read before curricula; a missing, unsafe or unparsable file produces the same
        // "not found" message, and a parse failure is also logged.
        for (String relativePath : target.bookPaths()) {
            readTargetJson(target, relativePath).ifPresentOrElse(
                    book -> parser.parseBook(book, target.metadata(), resolvedDisplayPath(target, relativePath))
                            .ifPresent(definition -> addBook(definition, books, errors)),
                    () -> errors.add("Book file listed by pack " + target.metadata().id() + " was not found: " + relativePath)
            );
        }
        for (String relativePath : target.curriculumPaths()) {
            readTargetJson(target, relativePath).ifPresentOrElse(
                    curriculum -> parser.parseCurriculum(curriculum, target.metadata(), resolvedDisplayPath(target, relativePath))
                            .ifPresent(definition -> addCurriculum(definition, curricula, errors)),
                    () -> errors.add("Curriculum file listed by pack " + target.metadata().id() + " was not found: " + relativePath)
            );
        }
    }

    private void addBook(LearningBookDefinition book, Map<String, LearningBookDefinition> books, List<String> errors) {
        // putIfAbsent keeps the first book, and the message names the path of the rejected later
        // one.
        LearningBookDefinition previous = books.putIfAbsent(book.id(), book);
        if (previous != null) {
            errors.add("Duplicate book id is not allowed: " + book.id() + " at " + book.sourcePath());
        }
    }

    private void addCurriculum(
            CurriculumDefinition curriculum,
            Map<String, CurriculumDefinition> curricula,
            List<String> errors
    ) {
        CurriculumDefinition previous = curricula.putIfAbsent(curriculum.id(), curriculum);
        if (previous != null) {
            errors.add("Duplicate curriculum id is not allowed: " + curriculum.id() + " at " + curriculum.sourcePath());
        }
    }

    private void validateCurriculumBookReferences(
            Map<String, CurriculumDefinition> curricula,
            Map<String, LearningBookDefinition> books,
            List<String> errors
    ) {
        curricula.values().forEach(curriculum -> curriculum.entries().forEach(entry -> {
            String bookId = entry.bookId();
            // Ids prefixed "domain:" skip the lookup, so "domain:algebra" is never reported, while
            // "math_1" is reported when no loaded book has that id.
            if (!bookId.startsWith("domain:") && !books.containsKey(bookId)) {
                errors.add("Curriculum " + curriculum.id() + " references missing book id: " + bookId);
            }
        }));
    }

    private Optional<JsonObject> readTargetJson(PackLoadTarget target, String relativePath) {
        // The path check comes first, so a path containing ".." yields empty and is reported by
        // the caller as not found.
        if (isUnsafeRelativePath(relativePath)) {
            return Optional.empty();
        }
        // Official packs resolve against their classpath resource root, and external packs resolve
        // under their pack folder on disk.
        if (target.metadata().source() == ContentPackSource.OFFICIAL) {
            return readClasspathJson(resolveResourcePath(target.resourceRoot(), relativePath));
        }
        if (target.fileRoot() == null) {
            return Optional.empty();
        }
        return readFileJson(resolveExternalPath(target.fileRoot(), relativePath));
    }

    // Paths escaping the pack root are redirected to a placeholder inside it.
    private Path resolveExternalPath(Path root, String relativePath) {
        // Both sides are normalized before the segment-wise startsWith, so root /c/p/a with
        // "x/../../b" resolves to /c/p/b, falls outside, and becomes /c/p/a/__invalid_path__.
        Path normalizedRoot = root.toAbsolutePath().normalize();
        Path resolved = normalizedRoot.resolve(relativePath).normalize();
        if (!resolved.startsWith(normalizedRoot)) {
            return normalizedRoot.resolve("__invalid_path__");
        }
        return resolved;
    }

    /**
     * Walks the folder recursively and returns the regular .json files as paths relative to the
     * pack root with forward slashes, so <root>/books/math/a.json becomes "books/math/a.json".
     * Sorting makes the read order stable, and a missing folder yields an empty list without an
     * error.
     */
    private List<String> scanExternalJsonPaths(Path root, String folder, List<String> errors) {
        Path normalizedRoot = root.toAbsolutePath().normalize();
        Path targetFolder = normalizedRoot.resolve(folder).normalize();
        if (!targetFolder.startsWith(normalizedRoot) || !Files.isDirectory(targetFolder)) {
            return List.of();
        }
        try (Stream<Path> stream = Files.walk(targetFolder)) {
            return stream.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .map(path -> normalizedRoot.relativize(path.toAbsolutePath().normalize()).toString().replace('\\', '/'))
                    .sorted()
                    .toList();
        } catch (IOException exception) {
            errors.add("Failed to scan external pack " + folder + " directory: " + exception.getMessage());
            return List.of();
        }
    }

    /**
     * Resources come through this class's class loader, and a missing resource returns empty
     * without logging. Read failures and Gson parse errors, which are runtime exceptions, are
     * logged and also return empty.
     */
    private Optional<JsonObject> readClasspathJson(String path) {
        ClassLoader classLoader = ContentPackLoader.class.getClassLoader();
        try (InputStream stream = classLoader.getResourceAsStream(path)) {
            if (stream == null) {
                return Optional.empty();
            }
            return parseJson(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException exception) {
            ManisAcademy.LOGGER.error("Failed to read classpath JSON {}", path, exception);
            return Optional.empty();
        }
    }

    private Optional<JsonObject> readFileJson(Path path) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return parseJson(reader);
        } catch (IOException | RuntimeException exception) {
            ManisAcademy.LOGGER.error("Failed to read JSON file {}", path, exception);
            return Optional.empty();
        }
    }

    private Optional<JsonObject> parseJson(Reader reader) {
        // Malformed JSON throws here and is handled by the calling reader, while valid JSON that
        // is not an object, such as an array, returns empty without logging.
        JsonElement element = JsonParser.parseReader(reader);
        if (!element.isJsonObject()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsJsonObject());
    }

    private Optional<String> stringField(JsonObject object, String name) {
        JsonElement element = object.get(name);
        // Only JSON strings count, so a number like 5 gives empty rather than "5".
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsString());
    }

    /**
     * Expects {key: {locale: text}}; an absent field gives an empty map without error, and each
     * wrong-shaped entry is reported and skipped while the rest are kept. For {"math": {"en_us":
     * "Math", "ja_jp": 3}} the result is math to {en_us: Math} plus one error for ja_jp.
     * Map.copyOf makes the result immutable and does not keep insertion order.
     */
    private Map<String, Map<String, String>> localizedLabelMap(
            JsonObject object,
            String field,
            String context,
            List<String> errors
    ) {
        JsonElement element = object.get(field);
        if (element == null) {
            return Map.of();
        }
        if (!element.isJsonObject()) {
            errors.add(context + "." + field + " must be an object.");
            return Map.of();
        }

        Map<String, Map<String, String>> labels = new LinkedHashMap<>();
        element.getAsJsonObject().entrySet().forEach(entry -> {
            if (!entry.getValue().isJsonObject()) {
                errors.add(context + "." + field + "." + entry.getKey() + " must be a localized text object.");
                return;
            }
            Map<String, String> localized = new LinkedHashMap<>();
            entry.getValue().getAsJsonObject().entrySet().forEach(localeEntry -> {
                JsonElement localeValue = localeEntry.getValue();
                if (!localeValue.isJsonPrimitive() || !localeValue.getAsJsonPrimitive().isString()) {
                    errors.add(context + "." + field + "." + entry.getKey() + "." + localeEntry.getKey() + " must be a string.");
                    return;
                }
                localized.put(localeEntry.getKey(), localeValue.getAsString());
            });
            labels.put(entry.getKey(), Map.copyOf(localized));
        });
        return Map.copyOf(labels);
    }

    private List<? extends String> safeList(List<? extends String> value) {
        return value == null ? List.of() : value;
    }

    /**
     * "data/x/pack.json" gives "data/x", and a path without a slash gives "", so its files resolve
     * from the classpath root.
     */
    private String parentResourcePath(String sourcePath) {
        int lastSlash = sourcePath.lastIndexOf('/');
        if (lastSlash < 0) {
            return "";
        }
        return sourcePath.substring(0, lastSlash);
    }

    private String resolveResourcePath(String root, String relativePath) {
        if (root.isBlank()) {
            return relativePath;
        }
        return root + "/" + relativePath;
    }

    /**
     * Mirrors the resolution in readTargetJson so messages and parsed definitions carry the full
     * path, but without the safety check; an escaping external path shows the placeholder path.
     */
    private String resolvedDisplayPath(PackLoadTarget target, String relativePath) {
        if (target.metadata().source() == ContentPackSource.OFFICIAL) {
            return resolveResourcePath(target.resourceRoot(), relativePath);
        }
        if (target.fileRoot() == null) {
            return relativePath;
        }
        return resolveExternalPath(target.fileRoot(), relativePath).toString();
    }

    private boolean isUnsafeRelativePath(String path) {
        // This is a plain text test, so any "..", even inside a name like "a..b.json", counts as
        // unsafe.
        return path.startsWith("/")
                || path.startsWith("\\")
                || path.contains("..");
    }

    /**
     * Official packs use resourceRoot and external packs use fileRoot; the path lists are relative
     * to whichever root applies.
     */
    private record PackLoadTarget(
            ContentPackMetadata metadata,
            String resourceRoot,
            Path fileRoot,
            List<String> bookPaths,
            List<String> curriculumPaths
    ) {
    }
}
