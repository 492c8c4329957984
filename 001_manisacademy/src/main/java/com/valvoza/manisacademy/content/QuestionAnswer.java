/*
 * Keeps an answer's type string beside the raw JSON object that answer checking reads.
 */
package com.valvoza.manisacademy.content;

import com.google.gson.JsonObject;

public record QuestionAnswer(String type, JsonObject raw) {
}
