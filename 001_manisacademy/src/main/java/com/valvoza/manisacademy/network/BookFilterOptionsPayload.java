/*
 * Lists the age, subject and domain combinations found among books, with per-locale labels for
 * subjects and domains, for building cascading filters. The compact constructor filters, removes
 * duplicates from and sorts every list it receives, including the one decode rebuilds, so both
 * sides hold the options in the same order. The query methods narrow the list by age and subject
 * to produce choice lists and labels.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.content.LearningBookDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

public record BookFilterOptionsPayload(List<Option> options) {
    public BookFilterOptionsPayload {
        // Drops entries with age 0 or less or a blank subject or domain, removes duplicates by
        // record equality, then sorts by age, subject and domain. For example, (9, math, algebra),
        // (7, science, cells), (7, math, geometry) becomes 7 math, 7 science, 9 math. Equality
        // includes the label maps, so two entries that differ only in their labels both survive.
        options = options.stream()
                .filter(option -> option.age() > 0)
                .filter(option -> !option.subject().isBlank())
                .filter(option -> !option.domain().isBlank())
                .distinct()
                .sorted(Comparator.comparingInt(Option::age)
                        .thenComparing(Option::subject)
                        .thenComparing(Option::domain))
                .toList();
    }

    public static void encode(BookFilterOptionsPayload payload, FriendlyByteBuf buffer) {
        // Writes the count first, then for each option its age, subject (max 128), subject labels,
        // domain (max 256) and domain labels; decode reads in the same order.
        buffer.m_130130_(payload.options.size());
        payload.options.forEach(option -> {
            buffer.m_130130_(option.age());
            buffer.m_130072_(option.subject(), 128);
            LocalizedTextPayload.encode(buffer, option.subjectLabel());
            buffer.m_130072_(option.domain(), 256);
            LocalizedTextPayload.encode(buffer, option.domainLabel());
        });
    }

    public static BookFilterOptionsPayload decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        List<Option> options = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            options.add(new Option(
                    buffer.m_130242_(),
                    buffer.m_130136_(128),
                    LocalizedTextPayload.decode(buffer),
                    buffer.m_130136_(256),
                    LocalizedTextPayload.decode(buffer)
            ));
        }
        return new BookFilterOptionsPayload(options);
    }

    /**
     * One option per book; combinations repeated by books with the same age, subject and domain
     * collapse in the constructor when their labels are equal.
     */
    public static BookFilterOptionsPayload fromBooks(Collection<LearningBookDefinition> books) {
        return new BookFilterOptionsPayload(books.stream()
                .map(book -> new Option(
                        book.learningAge().rewardAge(),
                        book.subject(),
                        book.pack().subjectLabel(book.subject()),
                        book.domain(),
                        book.pack().domainLabel(book.domain())
                ))
                .toList());
    }

    public boolean isEmpty() {
        return options.isEmpty();
    }

    /**
     * Distinct ages in ascending order; subjects() and domains() follow the same pattern.
     */
    public List<Integer> ages() {
        return options.stream().map(Option::age).distinct().sorted().toList();
    }

    public List<String> subjects() {
        return options.stream().map(Option::subject).distinct().sorted().toList();
    }

    /**
     * Second level of the filter cascade: the subjects that have at least one option at the given
     * age.
     */
    public List<String> subjectsForAge(int age) {
        return options.stream()
                .filter(option -> option.age() == age)
                .map(Option::subject)
                .distinct()
                .sorted()
                .toList();
    }

    public List<String> domains() {
        return options.stream().map(Option::domain).distinct().sorted().toList();
    }

    /**
     * Third level: the domains present for both the given age and subject; an unknown pair gives
     * an empty list.
     */
    public List<String> domainsFor(int age, String subject) {
        return options.stream()
                .filter(option -> option.age() == age)
                .filter(option -> option.subject().equals(subject))
                .map(Option::domain)
                .distinct()
                .sorted()
                .toList();
    }

    /**
     * Takes the first non-empty label map for the subject across all ages, in sorted option order;
     * if there is none it returns an empty map.
     */
    public Map<String, String> subjectLabel(String subject) {
        return options.stream()
                .filter(option -> option.subject().equals(subject))
                .map(Option::subjectLabel)
                .filter(label -> !label.isEmpty())
                .findFirst()
                .orElse(Map.of());
    }

    /**
     * Unlike subjectLabel, this matches age and subject as well as domain before taking the first
     * non-empty label.
     */
    public Map<String, String> domainLabel(int age, String subject, String domain) {
        return options.stream()
                .filter(option -> option.age() == age)
                .filter(option -> option.subject().equals(subject))
                .filter(option -> option.domain().equals(domain))
                .map(Option::domainLabel)
                .filter(label -> !label.isEmpty())
                .findFirst()
                .orElse(Map.of());
    }

    public record Option(int age, String subject, Map<String, String> subjectLabel, String domain, Map<String, String> domainLabel) {
        /**
         * Null label maps become empty and others are copied immutably, so options compare by
         * value in distinct().
         */
        public Option {
            subjectLabel = subjectLabel == null ? Map.of() : Map.copyOf(subjectLabel);
            domainLabel = domainLabel == null ? Map.of() : Map.copyOf(domainLabel);
        }
    }
}
