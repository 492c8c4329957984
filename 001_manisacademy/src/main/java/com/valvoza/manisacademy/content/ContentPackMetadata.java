/*
 * Immutable description of one loaded pack, together with its localized subject and domain labels.
 * The compact constructor turns null lists into empty ones and copies the lists and label maps.
 * The label lookups return an empty map for an unknown key.
 */
package com.valvoza.manisacademy.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record ContentPackMetadata(
        String id,
        String version,
        ContentPackSource source,
        String sourcePath,
        List<String> jurisdictions,
        List<String> curriculumProfiles,
        Map<String, Map<String, String>> subjectLabels,
        Map<String, Map<String, String>> domainLabels
) {
    public ContentPackMetadata {
        jurisdictions = jurisdictions == null ? List.of() : List.copyOf(jurisdictions);
        curriculumProfiles = curriculumProfiles == null ? List.of() : List.copyOf(curriculumProfiles);
        subjectLabels = copyLabels(subjectLabels);
        domainLabels = copyLabels(domainLabels);
    }

    public Map<String, String> subjectLabel(String subject) {
        return subjectLabels.getOrDefault(subject, Map.of());
    }

    public Map<String, String> domainLabel(String domain) {
        return domainLabels.getOrDefault(domain, Map.of());
    }

    /**
     * Each inner map is copied with Map.copyOf, which rejects null keys or values, and the copied
     * maps do not keep insertion order.
     */
    private static Map<String, Map<String, String>> copyLabels(Map<String, Map<String, String>> labels) {
        Map<String, Map<String, String>> copy = new LinkedHashMap<>();
        if (labels != null) {
            labels.forEach((key, value) -> copy.put(key, Map.copyOf(value)));
        }
        return Map.copyOf(copy);
    }
}
