/*
 * Wire form of one page of book candidates, together with the filter values, mode and paging
 * counts that produced it. encode writes the scalar fields, then a candidate count, then each
 * candidate through BookCandidatePayload; decode reads them back in the same order.
 */
package com.valvoza.manisacademy.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public record BookCandidatePagePayload(
        String subject,
        String domain,
        int age,
        String mode,
        int page,
        int pageSize,
        int total,
        List<BookCandidatePayload> candidates
) {
    public BookCandidatePagePayload {
        // Takes an immutable copy; List.copyOf rejects a null list or null elements.
        candidates = List.copyOf(candidates);
    }

    public static void encode(BookCandidatePagePayload payload, FriendlyByteBuf buffer) {
        // The string limits (128 for subject, 256 for domain, 32 for mode) must equal those used
        // in decode.
        buffer.m_130072_(payload.subject, 128);
        buffer.m_130072_(payload.domain, 256);
        buffer.m_130130_(payload.age);
        buffer.m_130072_(payload.mode, 32);
        buffer.m_130130_(payload.page);
        buffer.m_130130_(payload.pageSize);
        buffer.m_130130_(payload.total);
        // The count prefix tells decode how many candidate records follow.
        buffer.m_130130_(payload.candidates.size());
        payload.candidates.forEach(candidate -> BookCandidatePayload.encode(candidate, buffer));
    }

    public static BookCandidatePagePayload decode(FriendlyByteBuf buffer) {
        String subject = buffer.m_130136_(128);
        String domain = buffer.m_130136_(256);
        int age = buffer.m_130242_();
        String mode = buffer.m_130136_(32);
        int page = buffer.m_130242_();
        int pageSize = buffer.m_130242_();
        int total = buffer.m_130242_();
        int count = buffer.m_130242_();
        List<BookCandidatePayload> candidates = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            candidates.add(BookCandidatePayload.decode(buffer));
        }
        return new BookCandidatePagePayload(subject, domain, age, mode, page, pageSize, total, candidates);
    }
}
