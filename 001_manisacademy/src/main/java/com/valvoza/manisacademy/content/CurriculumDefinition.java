/*
 * Immutable curriculum read from a pack: its id, localized names, jurisdiction, profile, subject,
 * stage, book entries, owning pack and file path.
 */
package com.valvoza.manisacademy.content;

import java.util.List;
import java.util.Map;

public record CurriculumDefinition(
        String id,
        Map<String, String> displayName,
        String jurisdiction,
        Map<String, String> displayJurisdiction,
        String curriculumProfile,
        Map<String, String> displayProfile,
        String subject,
        String stage,
        List<CurriculumEntryDefinition> entries,
        ContentPackMetadata pack,
        String sourcePath
) {
}
