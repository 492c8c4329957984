/*
 * Pairs a source URL string with a reviewed-date string, both unparsed.
 */
package com.valvoza.manisacademy.content;

public record SourceReference(String url, String reviewedDate) {
}
