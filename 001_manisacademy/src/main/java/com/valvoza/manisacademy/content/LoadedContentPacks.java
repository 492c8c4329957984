package com.valvoza.manisacademy.content;

import java.util.List;
import java.util.Map;

/**
 * The snapshot that ContentPackLoader returns. The maps are kept as handed in, so their order stays.
 */
public record LoadedContentPacks(
        List<ContentPackMetadata> packs,
        Map<String, LearningBookDefinition> books,
        Map<String, CurriculumDefinition> curricula,
        List<String> errors
) {
    public static LoadedContentPacks empty() {
        return new LoadedContentPacks(List.of(), Map.of(), Map.of(), List.of());
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }
}
