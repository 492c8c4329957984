/*
 * Turns Gson JSON trees for learning books and curricula into definition records, checking each
 * field and appending readable messages to a caller-supplied error list instead of throwing.
 * parseBook and parseCurriculum first call validateSchema. They then read each top-level field
 * through the required and optional helpers, which descend into nested parsers for pages,
 * questions, choices, answers, ages and study settings. Each parser notes the list's size when it
 * starts and compares it at the end, so a record is kept or dropped depending on whether any
 * message was added inside its own window. All calls on one instance share the same list, and the
 * parser only appends to it, so messages accumulate across every book and curriculum it parses.
 */
package com.valvoza.manisacademy.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

final class ContentDefinitionParser {
    /**
     * Only documents whose schemaVersion equals this exact value pass validateSchema; there is no
     * range of accepted versions, so both 0 and 2 are rejected.
     */
    static final int SUPPORTED_SCHEMA_VERSION = 1;

    /**
     * Lower bound shared by representative, base, range.min and range.max in parseLearningAge; an
     * age of 2 is rejected while 3 passes.
     */
    private static final int MIN_LEARNING_AGE = 3;
    /**
     * Limit applied by validateChoiceTextLength to every locale of a choice's text and
     * buttonLabel, counted in Unicode code points, so a character outside the Basic Multilingual
     * Plane counts once rather than as two chars.
     */
    private static final int MAX_MULTIPLE_CHOICE_TEXT_CODEPOINTS = 40;
    /**
     * Tighter limit used only for direct-mode buttons in validateDirectChoiceButtonLength; a
     * 17-code-point label fails here even though it passes the 40-code-point check.
     */
    private static final int MAX_DIRECT_CHOICE_BUTTON_CODEPOINTS = 16;
    /**
     * A lowercase namespace, a colon, then a lowercase path that may contain slashes;
     * "pack:math/add_01" matches, while "Pack:math", "math/add" or "pack:" do not, because
     * matches() requires the whole string and each side needs at least one character.
     */
    private static final Pattern RESOURCE_ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    /**
     * Caller-owned sink for messages; the parser only appends, and each parse method records the
     * size at its start so it can tell which messages it produced itself.
     */
    private final List<String> errors;

    ContentDefinitionParser(List<String> errors) {
        this.errors = errors;
    }

    /**
     * Parses one book document; path appears in every message prefix and is stored on the book and
     * on each of its questions.
     */
    Optional<LearningBookDefinition> parseBook(JsonObject root, ContentPackMetadata pack, String path) {
        String prefix = "Book " + path;
        // Marks where this book's messages begin in the shared list, so that only the messages
        // added while parsing it become its loadErrors.
        int errorsBefore = errors.size();

        // A missing or unsupported schema ends parsing at once, so no field messages are added for
        // a document in an unknown format.
        if (!validateSchema(root, prefix)) {
            return Optional.empty();
        }

        // Every field is read even after earlier ones fail, so one pass reports all problems; each
        // required helper logs its own message and returns empty.
        Optional<String> id = requiredResourceId(root, "id", prefix);
        Map<String, String> title = localizedTextField(root, "title", true, prefix);
        Optional<String> subject = requiredString(root, "subject", prefix);
        // domain and themeColor are optional and fall back to empty strings, so the book never
        // holds null for them.
        String domain = optionalString(root, "domain").orElse("");
        Optional<String> stage = requiredString(root, "stage", prefix);
        String themeColor = optionalString(root, "themeColor").orElse("");
        Map<String, String> summary = localizedTextField(root, "summary", false, prefix);
        Optional<LearningAge> learningAge = requiredObject(root, "learningAge", prefix)
                .flatMap(value -> parseLearningAge(value, prefix + ".learningAge"));
        // A missing or blank forgettability becomes LOW without a message; an unknown value logs
        // an error but still yields LOW.
        Forgettability forgettability = parseForgettability(root, prefix + ".forgettability");
        Prerequisites prerequisites = optionalObject(root, "prerequisites")
                .map(value -> parsePrerequisites(value, prefix + ".prerequisites"))
                .orElseGet(Prerequisites::empty);
        Optional<StudySettings> study = requiredObject(root, "study", prefix)
                .flatMap(value -> parseStudySettings(value, prefix + ".study"));
        // A missing pages or questions array logs an error and yields an empty list; the book can
        // still be returned because these lists are not among the required fields checked below.
        List<BookPageDefinition> pages = requiredArray(root, "pages", prefix)
                .map(value -> parsePages(value, prefix + ".pages")).orElseGet(List::of);
        List<QuestionDefinition> questions = requiredArray(root, "questions", prefix)
                .map(value -> parseQuestions(value, prefix + ".questions", path)).orElseGet(List::of);
        List<String> tags = stringArray(root, "tags", prefix);

        // Counts only the questions that survived parseQuestions: with study.questionCount 10 and
        // 12 listed questions of which 3 were dropped, 9 remain and this error is logged.
        study.ifPresent(value -> {
            if (questions.size() < value.questionCount()) {
                errors.add(prefix + " has fewer questions than study.questionCount.");
            }
        });

        // A book is still returned when optional parts failed. Invalid questions were already left
        // out by parseQuestions, and the errors logged since errorsBefore travel with the book as
        // loadErrors. Only missing required top-level fields discard it.
        boolean requiredFieldsPresent = id.isPresent() && !title.isEmpty() && subject.isPresent() && stage.isPresent()
                && learningAge.isPresent() && study.isPresent();
        if (!requiredFieldsPresent) {
            return Optional.empty();
        }

        // Copies the window into an immutable list, so messages appended later by other parses do
        // not become part of this book.
        List<String> loadErrors = List.copyOf(errors.subList(errorsBefore, errors.size()));
        return Optional.of(new LearningBookDefinition(
                id.orElseThrow(),
                title,
                subject.orElseThrow(),
                domain,
                stage.orElseThrow(),
                themeColor,
                summary,
                learningAge.orElseThrow(),
                forgettability,
                prerequisites,
                study.orElseThrow(),
                pages,
                questions,
                tags,
                pack,
                path,
                !loadErrors.isEmpty(),
                loadErrors
        ));
    }

    /**
     * Parses one curriculum document, which lists books by id together with ordering and age
     * metadata.
     */
    Optional<CurriculumDefinition> parseCurriculum(JsonObject root, ContentPackMetadata pack, String path) {
        String prefix = "Curriculum " + path;
        int errorsBefore = errors.size();

        if (!validateSchema(root, prefix)) {
            return Optional.empty();
        }

        Optional<String> id = requiredResourceId(root, "id", prefix);
        // The three display maps are required localized objects; each must hold at least one
        // string entry, or localizedTextField logs an error.
        Map<String, String> displayName = localizedTextField(root, "displayName", true, prefix);
        Optional<String> jurisdiction = requiredString(root, "jurisdiction", prefix);
        Map<String, String> displayJurisdiction = localizedTextField(root, "displayJurisdiction", true, prefix);
        Optional<String> curriculumProfile = requiredString(root, "curriculumProfile", prefix);
        Map<String, String> displayProfile = localizedTextField(root, "displayProfile", true, prefix);
        Optional<String> subject = requiredString(root, "subject", prefix);
        Optional<String> stage = requiredString(root, "stage", prefix);
        List<CurriculumEntryDefinition> entries = requiredArray(root, "entries", prefix)
                .map(value -> parseCurriculumEntries(value, prefix + ".entries")).orElseGet(List::of);

        // Reached both when the array is missing, which then yields two messages, and when it
        // exists but every entry in it was dropped.
        if (entries.isEmpty()) {
            errors.add(prefix + " must contain at least one entry.");
        }

        // Unlike parseBook, a curriculum is all-or-nothing: any message added since errorsBefore,
        // including one from a single bad entry, discards the whole curriculum.
        if (errors.size() > errorsBefore) {
            return Optional.empty();
        }

        return Optional.of(new CurriculumDefinition(
                id.orElseThrow(),
                displayName,
                jurisdiction.orElseThrow(),
                displayJurisdiction,
                curriculumProfile.orElseThrow(),
                displayProfile,
                subject.orElseThrow(),
                stage.orElseThrow(),
                entries,
                pack,
                path
        ));
    }

    /**
     * Accepts only a JSON number equal to the supported version; a string such as "1" is not a
     * number for optionalInt and is reported as missing rather than unsupported.
     */
    boolean validateSchema(JsonObject root, String prefix) {
        Optional<Integer> schemaVersion = optionalInt(root, "schemaVersion");
        if (schemaVersion.isEmpty()) {
            errors.add(prefix + " is missing schemaVersion.");
            return false;
        }
        if (schemaVersion.get() != SUPPORTED_SCHEMA_VERSION) {
            errors.add(prefix + " has unsupported schemaVersion: " + schemaVersion.get());
            return false;
        }
        return true;
    }

    /**
     * Parses the book's own pages. Non-object elements are skipped with a message; every object
     * element becomes a page even when its type is missing, in which case requiredString logs the
     * problem and the type is stored as an empty string.
     */
    private List<BookPageDefinition> parsePages(JsonArray pagesJson, String prefix) {
        List<BookPageDefinition> pages = new ArrayList<>();
        for (int i = 0; i < pagesJson.size(); i++) {
            JsonElement element = pagesJson.get(i);
            String pagePrefix = prefix + "[" + i + "]";
            if (!element.isJsonObject()) {
                errors.add(pagePrefix + " must be an object.");
                continue;
            }

            JsonObject page = element.getAsJsonObject();
            // The default id is built from the 1-based position, zero-padded to three digits: the
            // first page becomes p001 and the twelfth p012.
            String id = optionalString(page, "id").orElse("p%03d".formatted(i + 1));
            Optional<String> type = requiredString(page, "type", pagePrefix);
            Map<String, String> text = localizedTextField(page, "text", false, pagePrefix);
            // An image object without a path logs an error and leaves image null; book pages are
            // kept even with neither text nor image.
            ImageReference image = optionalObject(page, "image")
                    .flatMap(value -> parseImage(value, pagePrefix + ".image"))
                    .orElse(null);

            pages.add(new BookPageDefinition(id, type.orElse(""), text, image));
        }
        return List.copyOf(pages);
    }

    /**
     * Variant for prompt and explanation pages. Here type is optional and defaults to defaultType,
     * and a page with neither text nor image is logged and dropped rather than kept.
     */
    private List<BookPageDefinition> parseQuestionPages(JsonArray pagesJson, String prefix, String defaultType) {
        List<BookPageDefinition> pages = new ArrayList<>();
        for (int i = 0; i < pagesJson.size(); i++) {
            JsonElement element = pagesJson.get(i);
            String pagePrefix = prefix + "[" + i + "]";
            if (!element.isJsonObject()) {
                errors.add(pagePrefix + " must be an object.");
                continue;
            }

            JsonObject page = element.getAsJsonObject();
            // The format applies only to the suffix, so with defaultType "explanation" the second
            // page gets the id explanation-002.
            String id = optionalString(page, "id").orElse(defaultType + "-%03d".formatted(i + 1));
            String type = optionalString(page, "type").orElse(defaultType);
            Map<String, String> text = localizedTextField(page, "text", false, pagePrefix);
            ImageReference image = optionalObject(page, "image")
                    .flatMap(value -> parseImage(value, pagePrefix + ".image"))
                    .orElse(null);

            if (text.isEmpty() && image == null) {
                errors.add(pagePrefix + " must contain text or image.");
                continue;
            }

            pages.add(new BookPageDefinition(id, type, text, image));
        }
        return List.copyOf(pages);
    }

    /**
     * Keeps a question only if no message was added while it was processed. Dropped questions
     * leave their messages in the shared list, so those messages still reach the book's
     * loadErrors.
     */
    private List<QuestionDefinition> parseQuestions(JsonArray questionsJson, String prefix, String path) {
        List<QuestionDefinition> questions = new ArrayList<>();
        // Ids already seen across this book's questions. An id is recorded even if its question is
        // later dropped, so a later question reusing that id is still reported as a duplicate and
        // dropped too.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < questionsJson.size(); i++) {
            JsonElement element = questionsJson.get(i);
            String questionPrefix = prefix + "[" + i + "]";
            if (!element.isJsonObject()) {
                errors.add(questionPrefix + " must be an object.");
                continue;
            }

            // Start of this question's message window; every check below counts against it,
            // including those inside nested parsers and validateAnswer.
            int questionErrorStart = errors.size();
            JsonObject question = element.getAsJsonObject();
            Optional<String> id = requiredResourceId(question, "id", questionPrefix);
            id.ifPresent(value -> {
                if (!ids.add(value)) {
                    errors.add(questionPrefix + " duplicates question id: " + value);
                }
            });

            // The type string must name a known QuestionType; an unknown id logs a message and
            // leaves type empty, which also skips the answer and choice-display checks below.
            Optional<QuestionType> type = requiredString(question, "type", questionPrefix)
                    .flatMap(value -> {
                        Optional<QuestionType> questionType = QuestionType.fromId(value);
                        if (questionType.isEmpty()) {
                            errors.add(questionPrefix + " uses unsupported question type for 0.1.0: " + value);
                        }
                        return questionType;
                    });
            Optional<QuestionPrompt> prompt = requiredObject(question, "prompt", questionPrefix)
                    .flatMap(value -> parsePrompt(value, questionPrefix + ".prompt"));

            // choices is optional at this point; validateAnswer later decides whether it may be
            // empty for multiple-choice questions.
            List<QuestionChoice> choices = optionalArray(question, "choices")
                    .map(array -> parseChoices(array, questionPrefix + ".choices"))
                    .orElseGet(List::of);
            // Without a choiceDisplay object the legacy settings are used; with one,
            // parseChoiceDisplay fills each missing field from defaults that depend on the mode.
            ChoiceDisplaySettings choiceDisplay = optionalObject(question, "choiceDisplay")
                    .map(value -> parseChoiceDisplay(value, questionPrefix + ".choiceDisplay"))
                    .orElseGet(ChoiceDisplaySettings::legacy);
            Optional<QuestionAnswer> answer = requiredObject(question, "answer", questionPrefix)
                    .flatMap(value -> parseAnswer(value, questionPrefix + ".answer"));
            // The older single explanation field is rejected outright, even if explanationPages is
            // also present, so the question stays dropped while the field exists.
            if (question.has("explanation")) {
                errors.add(questionPrefix + " uses legacy explanation. Use explanationPages instead.");
            }
            List<BookPageDefinition> explanationPages = requiredArray(question, "explanationPages", questionPrefix)
                    .map(value -> parseQuestionPages(value, questionPrefix + ".explanationPages", "explanation"))
                    .orElseGet(List::of);
            // Checked on the parsed list, so an array in which every page failed also triggers
            // this message.
            if (explanationPages.isEmpty()) {
                errors.add(questionPrefix + " must contain at least one explanationPages entry.");
            }
            Optional<QuestionVerification> verification = requiredObject(question, "verification", questionPrefix)
                    .flatMap(value -> parseVerification(value, questionPrefix + ".verification"));
            List<String> tags = stringArray(question, "tags", questionPrefix);

            // These cross-field checks run only when the values they compare were parsed; if type
            // or answer is missing, its own message has already dropped the question.
            if (type.isPresent() && answer.isPresent()) {
                validateAnswer(type.get(), answer.get(), choices, questionPrefix);
            }
            if (type.isPresent() && type.get() == QuestionType.MULTIPLE_CHOICE) {
                validateChoiceDisplay(choiceDisplay, choices, questionPrefix);
            }

            // Each orElseThrow below is reached only when no message was logged, and every empty
            // required value above logs one, so none of them throws here.
            if (errors.size() == questionErrorStart) {
                questions.add(new QuestionDefinition(
                        id.orElseThrow(),
                        type.orElseThrow(),
                        prompt.orElseThrow(),
                        choices,
                        choiceDisplay,
                        answer.orElseThrow(),
                        explanationPages,
                        verification.orElseThrow(),
                        tags,
                        path
                ));
            }
        }
        return List.copyOf(questions);
    }

    /**
     * Parses choice objects. A choice with an id is added even when its other checks fail; those
     * failures still fall inside the calling question's window, so the question as a whole is
     * dropped.
     */
    private List<QuestionChoice> parseChoices(JsonArray choicesJson, String prefix) {
        List<QuestionChoice> choices = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < choicesJson.size(); i++) {
            JsonElement element = choicesJson.get(i);
            String choicePrefix = prefix + "[" + i + "]";
            if (!element.isJsonObject()) {
                errors.add(choicePrefix + " must be an object.");
                continue;
            }

            JsonObject choice = element.getAsJsonObject();
            // Choice ids need only be non-blank strings, not resource ids, and must be unique
            // within one question.
            Optional<String> id = requiredString(choice, "id", choicePrefix);
            id.ifPresent(value -> {
                if (!ids.add(value)) {
                    errors.add(choicePrefix + " duplicates choice id: " + value);
                }
            });
            Map<String, String> text = localizedTextField(choice, "text", false, choicePrefix);
            Map<String, String> content = localizedTextField(choice, "content", false, choicePrefix);
            Map<String, String> buttonLabel = localizedTextField(choice, "buttonLabel", false, choicePrefix);
            ImageReference image = optionalObject(choice, "image")
                    .flatMap(value -> parseImage(value, choicePrefix + ".image"))
                    .orElse(null);
            // The 40-code-point limit is applied to the choices of every question type here, not
            // only multiple-choice ones; content has no length limit.
            validateChoiceTextLength(text, choicePrefix);
            validateChoiceTextLength(buttonLabel, choicePrefix + ".buttonLabel");
            // A choice must carry at least one of these four; validateChoiceDisplay later checks
            // which one each display mode needs.
            if (text.isEmpty() && content.isEmpty() && buttonLabel.isEmpty() && image == null) {
                errors.add(choicePrefix + " must contain text, content, buttonLabel, or image.");
            }
            if (id.isPresent()) {
                choices.add(new QuestionChoice(id.get(), text, content, buttonLabel, image));
            }
        }
        return List.copyOf(choices);
    }

    /**
     * Every field is optional. An unsupported mode is logged and replaced by LEGACY, and the other
     * defaults follow the resulting mode's structured() flag: shuffle defaults to that flag, label
     * style to LETTERS or CUSTOM, and content placement to PROMPT or NONE.
     */
    private ChoiceDisplaySettings parseChoiceDisplay(JsonObject choiceDisplay, String prefix) {
        ChoiceDisplayMode mode = optionalString(choiceDisplay, "mode")
                .flatMap(value -> {
                    Optional<ChoiceDisplayMode> parsed = ChoiceDisplayMode.fromId(value);
                    if (parsed.isEmpty()) {
                        errors.add(prefix + ".mode has unsupported value: " + value);
                    }
                    return parsed;
                })
                .orElse(ChoiceDisplayMode.LEGACY);
        boolean shuffle = optionalBoolean(choiceDisplay, "shuffle").orElse(mode.structured());
        ChoiceLabelStyle labelStyle = optionalString(choiceDisplay, "labelStyle")
                .flatMap(value -> {
                    Optional<ChoiceLabelStyle> parsed = ChoiceLabelStyle.fromId(value);
                    if (parsed.isEmpty()) {
                        errors.add(prefix + ".labelStyle has unsupported value: " + value);
                    }
                    return parsed;
                })
                .orElse(mode.structured() ? ChoiceLabelStyle.LETTERS : ChoiceLabelStyle.CUSTOM);
        ChoiceContentPlacement contentPlacement = optionalString(choiceDisplay, "contentPlacement")
                .flatMap(value -> {
                    Optional<ChoiceContentPlacement> parsed = ChoiceContentPlacement.fromId(value);
                    if (parsed.isEmpty()) {
                        errors.add(prefix + ".contentPlacement has unsupported value: " + value);
                    }
                    return parsed;
                })
                .orElse(mode.structured() ? ChoiceContentPlacement.PROMPT : ChoiceContentPlacement.NONE);
        return new ChoiceDisplaySettings(mode, shuffle, labelStyle, contentPlacement);
    }

    /**
     * Each entry gets its own message window and is kept only if it added none. parseCurriculum
     * rejects the whole curriculum on any message, so a dropped entry still discards the
     * curriculum.
     */
    private List<CurriculumEntryDefinition> parseCurriculumEntries(JsonArray entriesJson, String prefix) {
        List<CurriculumEntryDefinition> entries = new ArrayList<>();
        // bookId and order must each be unique within one curriculum; the first entry using a
        // value claims it, even if that entry is later dropped.
        Set<String> bookIds = new HashSet<>();
        Set<Integer> orders = new HashSet<>();
        for (int i = 0; i < entriesJson.size(); i++) {
            JsonElement element = entriesJson.get(i);
            String entryPrefix = prefix + "[" + i + "]";
            if (!element.isJsonObject()) {
                errors.add(entryPrefix + " must be an object.");
                continue;
            }

            int errorsBefore = errors.size();
            JsonObject entry = element.getAsJsonObject();
            // bookId is read first, and book is the fallback when bookId is absent, not a string,
            // or not a resource id. An invalid bookId has already logged a message, so the entry
            // is still dropped even if book is valid.
            Optional<String> bookId = optionalResourceId(entry, "bookId", entryPrefix)
                    .or(() -> optionalResourceId(entry, "book", entryPrefix));
            if (bookId.isEmpty()) {
                errors.add(entryPrefix + " is missing bookId.");
            }
            Optional<Integer> order = requiredInt(entry, "order", entryPrefix);
            String grade = optionalString(entry, "grade").orElse("");
            // keyStage and level stay null when absent, so a missing value stays distinct from
            // zero.
            Integer keyStage = optionalInt(entry, "keyStage").orElse(null);
            Integer level = optionalInt(entry, "level").orElse(null);
            String strand = optionalString(entry, "strand").orElse("");
            Optional<LearningAge> learningAge = requiredObject(entry, "learningAge", entryPrefix)
                    .flatMap(value -> parseLearningAge(value, entryPrefix + ".learningAge"));
            Optional<String> priority = requiredString(entry, "priority", entryPrefix);
            List<String> tags = stringArray(entry, "tags", entryPrefix);
            Prerequisites prerequisites = optionalObject(entry, "prerequisites")
                    .map(value -> parsePrerequisites(value, entryPrefix + ".prerequisites"))
                    .orElseGet(Prerequisites::empty);
            bookId.ifPresent(value -> {
                if (!bookIds.add(value)) {
                    errors.add(entryPrefix + " duplicates curriculum bookId: " + value);
                }
            });
            order.ifPresent(value -> {
                if (!orders.add(value)) {
                    errors.add(entryPrefix + " duplicates curriculum order: " + value);
                }
            });

            if (errors.size() == errorsBefore) {
                entries.add(new CurriculumEntryDefinition(
                        bookId.orElseThrow(),
                        order.orElseThrow(),
                        grade,
                        keyStage,
                        level,
                        strand,
                        learningAge.orElseThrow(),
                        priority.orElseThrow(),
                        tags,
                        prerequisites
                ));
            }
        }
        return List.copyOf(entries);
    }

    /**
     * Prompts must use pages. The older text and image fields are reported even when pages is also
     * present, and any message in this window makes the prompt empty, which drops the question.
     */
    private Optional<QuestionPrompt> parsePrompt(JsonObject promptJson, String prefix) {
        int errorStart = errors.size();
        if (promptJson.has("text") || promptJson.has("image")) {
            errors.add(prefix + " uses legacy prompt.text/image. Use prompt.pages instead.");
        }
        List<BookPageDefinition> pages = requiredArray(promptJson, "pages", prefix)
                .map(value -> parseQuestionPages(value, prefix + ".pages", "prompt")).orElseGet(List::of);
        if (pages.isEmpty()) {
            errors.add(prefix + " must contain at least one pages entry.");
        }
        if (errors.size() > errorStart) {
            return Optional.empty();
        }
        return Optional.of(new QuestionPrompt(pages));
    }

    /**
     * Only the answer type is checked here; the whole object is deep-copied as raw JSON so that
     * the type-specific validators can read their own fields from it.
     */
    private Optional<QuestionAnswer> parseAnswer(JsonObject answerJson, String prefix) {
        Optional<String> type = requiredString(answerJson, "type", prefix);
        if (type.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new QuestionAnswer(type.get(), answerJson.deepCopy()));
    }

    /**
     * status must be one of the VerificationStatus ids; the other fields are optional and default
     * to empty strings, empty lists or an empty map.
     */
    private Optional<QuestionVerification> parseVerification(JsonObject verificationJson, String prefix) {
        int errorStart = errors.size();
        Optional<VerificationStatus> status = requiredString(verificationJson, "status", prefix)
                .flatMap(value -> {
                    Optional<VerificationStatus> parsed = VerificationStatus.fromId(value);
                    if (parsed.isEmpty()) {
                        errors.add(prefix + " has unsupported status: " + value);
                    }
                    return parsed;
                });
        List<String> riskTags = stringArray(verificationJson, "riskTags", prefix);
        String checkedBy = optionalString(verificationJson, "checkedBy").orElse("");
        String checkedAt = optionalString(verificationJson, "checkedAt").orElse("");
        List<String> methods = stringArray(verificationJson, "methods", prefix);
        Map<String, String> notes = localizedTextField(verificationJson, "notes", false, prefix);

        if (errors.size() > errorStart) {
            return Optional.empty();
        }

        return Optional.of(new QuestionVerification(
                status.orElseThrow(),
                riskTags,
                checkedBy,
                checkedAt,
                methods,
                notes
        ));
    }

    /**
     * An age needs either representative alone or both base and level: {"base": 6, "level": 2}
     * passes, {"base": 6} fails, and {"representative": 2} fails on the lower bound of 3. All
     * checks run so every problem is reported, and any message makes the result empty.
     */
    private Optional<LearningAge> parseLearningAge(JsonObject ageJson, String prefix) {
        int errorStart = errors.size();
        Integer representative = optionalInt(ageJson, "representative").orElse(null);
        Integer base = optionalInt(ageJson, "base").orElse(null);
        Integer level = optionalInt(ageJson, "level").orElse(null);
        // Each range bound is optional; a range object with neither min nor max is accepted as an
        // AgeRange holding two nulls.
        AgeRange range = optionalObject(ageJson, "range")
                .map(value -> new AgeRange(
                        optionalInt(value, "min").orElse(null),
                        optionalInt(value, "max").orElse(null)
                ))
                .orElse(null);
        SourceReference source = optionalObject(ageJson, "source")
                .map(this::parseSourceReference)
                .orElse(null);
        Map<String, String> policyNote = localizedTextField(ageJson, "policyNote", false, prefix);

        if (representative == null && (base == null || level == null)) {
            errors.add(prefix + " must contain representative or both base and level.");
        }
        if (representative != null && representative < MIN_LEARNING_AGE) {
            errors.add(prefix + ".representative must be " + MIN_LEARNING_AGE + " or greater.");
        }
        if (base != null && base < MIN_LEARNING_AGE) {
            errors.add(prefix + ".base must be " + MIN_LEARNING_AGE + " or greater.");
        }
        if (level != null && level < 0) {
            errors.add(prefix + ".level must be 0 or greater.");
        }
        if (range != null) {
            if (range.min() != null && range.min() < MIN_LEARNING_AGE) {
                errors.add(prefix + ".range.min must be " + MIN_LEARNING_AGE + " or greater.");
            }
            if (range.max() != null && range.max() < MIN_LEARNING_AGE) {
                errors.add(prefix + ".range.max must be " + MIN_LEARNING_AGE + " or greater.");
            }
            // Compared only when both bounds are given: min 8 with max 6 is rejected, while min 6
            // with max 6 passes.
            if (range.min() != null && range.max() != null && range.max() < range.min()) {
                errors.add(prefix + ".range.max must be greater than or equal to range.min.");
            }
        }

        if (errors.size() > errorStart) {
            return Optional.empty();
        }

        return Optional.of(new LearningAge(representative, base, level, range, source, policyNote));
    }

    /**
     * Reads from the book root rather than from a nested object; the prefix already names the
     * field, so messages read as "Book <path>.forgettability has unsupported value".
     */
    private Forgettability parseForgettability(JsonObject root, String prefix) {
        Optional<String> value = optionalString(root, "forgettability");
        if (value.isEmpty() || value.get().isBlank()) {
            return Forgettability.LOW;
        }

        Optional<Forgettability> parsed = Forgettability.fromId(value.get());
        if (parsed.isEmpty()) {
            errors.add(prefix + " has unsupported value: " + value.get() + ". Use low, middle, or high.");
            return Forgettability.LOW;
        }

        return parsed.get();
    }

    /**
     * Both fields are stored as plain strings without any format check and default to empty.
     */
    private SourceReference parseSourceReference(JsonObject sourceJson) {
        String url = optionalString(sourceJson, "url").orElse("");
        String reviewedDate = optionalString(sourceJson, "reviewedDate").orElse("");
        return new SourceReference(url, reviewedDate);
    }

    /**
     * Each list is optional; stringArray logs and skips any non-string element, and nothing here
     * checks that the listed ids exist.
     */
    private Prerequisites parsePrerequisites(JsonObject prerequisitesJson, String prefix) {
        return new Prerequisites(
                stringArray(prerequisitesJson, "required", prefix),
                stringArray(prerequisitesJson, "recommended", prefix),
                stringArray(prerequisitesJson, "optional", prefix)
        );
    }

    /**
     * questionCount must be a positive integer and passRate a number in (0, 1]: 0.8 and 1 pass, 0
     * and 1.2 fail. Missing optional flags default to shuffling questions, no duplicates per
     * session, and the anki_like interval policy.
     */
    private Optional<StudySettings> parseStudySettings(JsonObject studyJson, String prefix) {
        int errorStart = errors.size();
        Optional<Integer> questionCount = requiredInt(studyJson, "questionCount", prefix);
        Optional<Double> passRate = requiredDouble(studyJson, "passRate", prefix);
        boolean shuffle = optionalBoolean(studyJson, "shuffleQuestions").orElse(true);
        boolean allowDuplicates = optionalBoolean(studyJson, "allowDuplicateQuestionsInOneSession").orElse(false);
        String reviewIntervalPolicy = optionalString(studyJson, "reviewIntervalPolicy").orElse("anki_like");

        questionCount.ifPresent(value -> {
            if (value <= 0) {
                errors.add(prefix + ".questionCount must be greater than 0.");
            }
        });
        passRate.ifPresent(value -> {
            if (value <= 0 || value > 1) {
                errors.add(prefix + ".passRate must be greater than 0 and at most 1.");
            }
        });

        if (errors.size() > errorStart) {
            return Optional.empty();
        }

        return Optional.of(new StudySettings(
                questionCount.orElseThrow(),
                passRate.orElseThrow(),
                shuffle,
                allowDuplicates,
                reviewIntervalPolicy
        ));
    }

    /**
     * path is required and alt is optional; a missing path makes the whole image empty, and the
     * callers store that as a null image after the message is logged.
     */
    private Optional<ImageReference> parseImage(JsonObject imageJson, String prefix) {
        Optional<String> imagePath = requiredString(imageJson, "path", prefix);
        Map<String, String> imageAlt = localizedTextField(imageJson, "alt", false, prefix);
        return imagePath.map(value -> new ImageReference(value, imageAlt));
    }

    /**
     * Dispatches on the parsed question type to the check for its answer format; each check first
     * requires answer.type to name the format expected for that question type.
     */
    private void validateAnswer(QuestionType type, QuestionAnswer answer, List<QuestionChoice> choices, String prefix) {
        switch (type) {
            case MULTIPLE_CHOICE -> validateChoiceAnswer(answer, choices, prefix);
            case TEXT_INPUT -> validateTextAnswer(answer, prefix);
            case NUMBER_INPUT -> validateNumberAnswer(answer, prefix);
            case UNIT_VALUE_INPUT -> validateUnitValueAnswer(answer, prefix);
            case EXPRESSION_INPUT -> validateExpressionAnswer(answer, prefix);
            case UNIT_EXPRESSION_INPUT -> validateUnitExpressionAnswer(answer, prefix);
            default -> {
                // Other question types get no answer validation here.
            }
        }
    }

    /**
     * Requires answer.type choice, at least one parsed choice, and a non-empty correctChoiceIds
     * array whose every entry names a parsed choice. A missing correctChoiceIds array is logged by
     * requiredArray before the early return.
     */
    private void validateChoiceAnswer(QuestionAnswer answer, List<QuestionChoice> choices, String prefix) {
        if (!"choice".equals(answer.type())) {
            errors.add(prefix + " multiple_choice question must use answer.type=choice.");
            return;
        }
        if (choices.isEmpty()) {
            errors.add(prefix + " multiple_choice question must contain choices.");
            return;
        }
        Optional<JsonArray> correctChoiceIds = requiredArray(answer.raw(), "correctChoiceIds", prefix + ".answer");
        if (correctChoiceIds.isEmpty()) {
            return;
        }

        // Built from the choices that survived parsing, all of which have an id; a choice dropped
        // for lacking an id cannot be referenced.
        Set<String> choiceIds = new HashSet<>();
        choices.forEach(choice -> choiceIds.add(choice.id()));
        if (correctChoiceIds.get().isEmpty()) {
            errors.add(prefix + ".answer.correctChoiceIds must not be empty.");
        }
        // Every entry is checked, so several unknown ids each produce their own message.
        for (JsonElement correctId : correctChoiceIds.get()) {
            if (!correctId.isJsonPrimitive()) {
                errors.add(prefix + ".answer.correctChoiceIds must contain strings.");
                continue;
            }
            String id = correctId.getAsString();
            if (!choiceIds.contains(id)) {
                errors.add(prefix + ".answer references unknown choice id: " + id);
            }
        }
    }

    /**
     * Each locale is measured separately in code points rather than UTF-16 chars.
     */
    private void validateChoiceTextLength(Map<String, String> textByLocale, String prefix) {
        textByLocale.forEach((locale, value) -> {
            int codePoints = value.codePointCount(0, value.length());
            if (codePoints > MAX_MULTIPLE_CHOICE_TEXT_CODEPOINTS) {
                errors.add(prefix + ".text." + locale + " is too long for a multiple-choice button. Put long conditions in prompt.pages and keep choices short (max " + MAX_MULTIPLE_CHOICE_TEXT_CODEPOINTS + " code points).");
            }
        });
    }

    /**
     * Runs only for multiple-choice questions. Each mode demands a different minimal field set:
     * legacy needs text, direct needs a buttonLabel or text within 16 code points, structured_text
     * needs content or text, and structured_image also allows an image.
     */
    private void validateChoiceDisplay(ChoiceDisplaySettings choiceDisplay, List<QuestionChoice> choices, String prefix) {
        // parseChoiceDisplay accepts the answer placement, but this check rejects it for every
        // multiple-choice question; other question types never reach this method.
        if (choiceDisplay.contentPlacement() == ChoiceContentPlacement.ANSWER) {
            errors.add(prefix + ".choiceDisplay.contentPlacement=answer is not supported yet. Use prompt for structured choice content.");
        }
        if (choiceDisplay.mode() == ChoiceDisplayMode.LEGACY) {
            choices.forEach(choice -> {
                if (choice.text().isEmpty()) {
                    errors.add(prefix + ".choices." + choice.id() + " legacy choice must contain text.");
                }
            });
            return;
        }

        if (choiceDisplay.mode() == ChoiceDisplayMode.DIRECT) {
            choices.forEach(choice -> {
                // buttonLabel takes precedence over text when it has any locale, so only the
                // chosen map is length-checked; a long text next to a short buttonLabel passes.
                Map<String, String> labels = choice.buttonLabel().isEmpty() ? choice.text() : choice.buttonLabel();
                if (labels.isEmpty()) {
                    errors.add(prefix + ".choices." + choice.id() + " direct choice must contain text or buttonLabel.");
                    return;
                }
                validateDirectChoiceButtonLength(labels, prefix + ".choices." + choice.id());
            });
            return;
        }

        if (choiceDisplay.mode() == ChoiceDisplayMode.STRUCTURED_TEXT) {
            choices.forEach(choice -> {
                if (choice.content().isEmpty() && choice.text().isEmpty()) {
                    errors.add(prefix + ".choices." + choice.id() + " structured_text choice must contain content or text.");
                }
            });
            return;
        }

        if (choiceDisplay.mode() == ChoiceDisplayMode.STRUCTURED_IMAGE) {
            choices.forEach(choice -> {
                if (choice.image() == null && choice.content().isEmpty() && choice.text().isEmpty()) {
                    errors.add(prefix + ".choices." + choice.id() + " structured_image choice must contain image, content, or text.");
                }
            });
        }
    }

    private void validateDirectChoiceButtonLength(Map<String, String> labels, String prefix) {
        labels.forEach((locale, value) -> {
            int codePoints = value.codePointCount(0, value.length());
            if (codePoints > MAX_DIRECT_CHOICE_BUTTON_CODEPOINTS) {
                errors.add(prefix + "." + locale + " is too long for direct choice button text. Use structured choice content for longer options (max " + MAX_DIRECT_CHOICE_BUTTON_CODEPOINTS + " code points).");
            }
        });
    }

    /**
     * Text answers need a non-empty accepted array; requiredArray logs a missing array, and the
     * filter below catches an empty one.
     */
    private void validateTextAnswer(QuestionAnswer answer, String prefix) {
        if (!"text".equals(answer.type())) {
            errors.add(prefix + " text_input question must use answer.type=text.");
            return;
        }
        requiredArray(answer.raw(), "accepted", prefix + ".answer")
                .filter(JsonArray::isEmpty)
                .ifPresent(array -> errors.add(prefix + ".answer.accepted must not be empty."));
    }

    /**
     * Either a numeric value or an accepted array is enough. The accepted array may be empty here,
     * unlike for text answers, and a value written as a string does not count.
     */
    private void validateNumberAnswer(QuestionAnswer answer, String prefix) {
        if (!"number".equals(answer.type())) {
            errors.add(prefix + " number_input question must use answer.type=number.");
            return;
        }
        if (optionalDouble(answer.raw(), "value").isEmpty() && optionalArray(answer.raw(), "accepted").isEmpty()) {
            errors.add(prefix + ".answer must contain value or accepted.");
        }
    }

    /**
     * Needs both a numeric value and a string unit, or else an accepted array; a value without a
     * unit and without accepted fails.
     */
    private void validateUnitValueAnswer(QuestionAnswer answer, String prefix) {
        if (!"unit_value".equals(answer.type())) {
            errors.add(prefix + " unit_value_input question must use answer.type=unit_value.");
            return;
        }
        boolean hasValueUnit = optionalDouble(answer.raw(), "value").isPresent()
                && optionalString(answer.raw(), "unit").isPresent();
        boolean hasAccepted = optionalArray(answer.raw(), "accepted").isPresent();
        if (!hasValueUnit && !hasAccepted) {
            errors.add(prefix + ".answer must contain value and unit, or accepted.");
        }
    }

    /**
     * Same rule as for text answers: a non-empty accepted array is required.
     */
    private void validateExpressionAnswer(QuestionAnswer answer, String prefix) {
        if (!"expression".equals(answer.type())) {
            errors.add(prefix + " expression_input question must use answer.type=expression.");
            return;
        }
        requiredArray(answer.raw(), "accepted", prefix + ".answer")
                .filter(JsonArray::isEmpty)
                .ifPresent(array -> errors.add(prefix + ".answer.accepted must not be empty."));
    }

    /**
     * Same rule as for text answers: a non-empty accepted array is required.
     */
    private void validateUnitExpressionAnswer(QuestionAnswer answer, String prefix) {
        if (!"unit_expression".equals(answer.type())) {
            errors.add(prefix + " unit_expression_input question must use answer.type=unit_expression.");
            return;
        }
        requiredArray(answer.raw(), "accepted", prefix + ".answer")
                .filter(JsonArray::isEmpty)
                .ifPresent(array -> errors.add(prefix + ".answer.accepted must not be empty."));
    }

    /**
     * Reads an object that maps locale keys to strings. Non-string entries are logged and skipped.
     * For a required field, a missing object or one without string entries is logged, while an
     * optional field that is absent or not an object yields an empty map without a message.
     */
    private Map<String, String> localizedTextField(JsonObject parent, String fieldName, boolean required, String prefix) {
        Optional<JsonObject> localized = required
                ? requiredObject(parent, fieldName, prefix)
                : optionalObject(parent, fieldName);
        if (localized.isEmpty()) {
            return Map.of();
        }

        Map<String, String> values = new LinkedHashMap<>();
        localized.get().entrySet().forEach(entry -> {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                values.put(entry.getKey(), value.getAsString());
            } else {
                errors.add(prefix + "." + fieldName + "." + entry.getKey() + " must be a string.");
            }
        });

        if (required && values.isEmpty()) {
            errors.add(prefix + "." + fieldName + " must not be empty.");
        }
        return Map.copyOf(values);
    }

    /**
     * Logs when the string is present but not a resource id, then filters it out so the caller
     * sees empty; requiredString logs a missing or blank value instead.
     */
    private Optional<String> requiredResourceId(JsonObject object, String fieldName, String prefix) {
        Optional<String> value = requiredString(object, fieldName, prefix);
        value.ifPresent(id -> {
            if (!isResourceId(id)) {
                errors.add(prefix + "." + fieldName + " must be a resource id: " + id);
            }
        });
        return value.filter(ContentDefinitionParser::isResourceId);
    }

    /**
     * Like requiredResourceId, but silent when the field is absent; a present but malformed value
     * is still logged.
     */
    private Optional<String> optionalResourceId(JsonObject object, String fieldName, String prefix) {
        Optional<String> value = optionalString(object, fieldName);
        value.ifPresent(id -> {
            if (!isResourceId(id)) {
                errors.add(prefix + "." + fieldName + " must be a resource id: " + id);
            }
        });
        return value.filter(ContentDefinitionParser::isResourceId);
    }

    private static boolean isResourceId(String value) {
        return RESOURCE_ID.matcher(value).matches();
    }

    /**
     * Blank strings count as missing, so "  " produces the same message as an absent field, as
     * does a number or boolean where a string was expected.
     */
    private Optional<String> requiredString(JsonObject object, String fieldName, String prefix) {
        Optional<String> value = optionalString(object, fieldName);
        if (value.isEmpty() || value.get().isBlank()) {
            errors.add(prefix + " is missing string field: " + fieldName);
            return Optional.empty();
        }
        return value;
    }

    /**
     * Returns only real JSON strings: numbers, booleans, JSON null, objects and arrays yield
     * empty, while blank strings are returned unchanged.
     */
    private Optional<String> optionalString(JsonObject object, String fieldName) {
        JsonElement value = object.get(fieldName);
        if (value == null || !value.isJsonPrimitive()) {
            return Optional.empty();
        }

        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (!primitive.isString()) {
            return Optional.empty();
        }
        return Optional.of(primitive.getAsString());
    }

    private Optional<Integer> requiredInt(JsonObject object, String fieldName, String prefix) {
        Optional<Integer> value = optionalInt(object, fieldName);
        if (value.isEmpty()) {
            errors.add(prefix + " is missing integer field: " + fieldName);
        }
        return value;
    }

    /**
     * Accepts any JSON number primitive; a quoted number such as "3" is a string primitive and
     * yields empty.
     */
    private Optional<Integer> optionalInt(JsonObject object, String fieldName) {
        JsonElement value = object.get(fieldName);
        if (value == null || !value.isJsonPrimitive()) {
            return Optional.empty();
        }

        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (!primitive.isNumber()) {
            return Optional.empty();
        }
        return Optional.of(primitive.getAsInt());
    }

    /**
     * Logs when the field is absent or not a number; the caller range-checks the value itself.
     */
    private Optional<Double> requiredDouble(JsonObject object, String fieldName, String prefix) {
        Optional<Double> value = optionalDouble(object, fieldName);
        if (value.isEmpty()) {
            errors.add(prefix + " is missing numeric field: " + fieldName);
        }
        return value;
    }

    private Optional<Double> optionalDouble(JsonObject object, String fieldName) {
        JsonElement value = object.get(fieldName);
        if (value == null || !value.isJsonPrimitive()) {
            return Optional.empty();
        }

        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (!primitive.isNumber()) {
            return Optional.empty();
        }
        return Optional.of(primitive.getAsDouble());
    }

    /**
     * Only real JSON booleans count; "true" as a string yields empty, so the caller's default
     * applies without a message.
     */
    private Optional<Boolean> optionalBoolean(JsonObject object, String fieldName) {
        JsonElement value = object.get(fieldName);
        if (value == null || !value.isJsonPrimitive()) {
            return Optional.empty();
        }

        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (!primitive.isBoolean()) {
            return Optional.empty();
        }
        return Optional.of(primitive.getAsBoolean());
    }

    /**
     * Logs when the field is absent or not an object, for example when an array or a string stands
     * in its place.
     */
    private Optional<JsonObject> requiredObject(JsonObject object, String fieldName, String prefix) {
        Optional<JsonObject> value = optionalObject(object, fieldName);
        if (value.isEmpty()) {
            errors.add(prefix + " is missing object field: " + fieldName);
        }
        return value;
    }

    private Optional<JsonObject> optionalObject(JsonObject object, String fieldName) {
        JsonElement value = object.get(fieldName);
        if (value == null || !value.isJsonObject()) {
            return Optional.empty();
        }
        return Optional.of(value.getAsJsonObject());
    }

    /**
     * Logs when the field is absent or not an array; an empty array passes, and each caller
     * decides whether that is allowed.
     */
    private Optional<JsonArray> requiredArray(JsonObject object, String fieldName, String prefix) {
        Optional<JsonArray> value = optionalArray(object, fieldName);
        if (value.isEmpty()) {
            errors.add(prefix + " is missing array field: " + fieldName);
        }
        return value;
    }

    private Optional<JsonArray> optionalArray(JsonObject object, String fieldName) {
        JsonElement value = object.get(fieldName);
        if (value == null || !value.isJsonArray()) {
            return Optional.empty();
        }
        return Optional.of(value.getAsJsonArray());
    }

    /**
     * A missing or non-array field gives an empty list without a message, while each non-string
     * element is logged with its index and skipped, which counts against the caller's message
     * window.
     */
    List<String> stringArray(JsonObject object, String fieldName, String prefix) {
        Optional<JsonArray> array = optionalArray(object, fieldName);
        if (array.isEmpty()) {
            return List.of();
        }

        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.get().size(); i++) {
            JsonElement element = array.get().get(i);
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                errors.add(prefix + "." + fieldName + "[" + i + "] must be a string.");
                continue;
            }
            values.add(element.getAsString());
        }
        return List.copyOf(values);
    }
}
