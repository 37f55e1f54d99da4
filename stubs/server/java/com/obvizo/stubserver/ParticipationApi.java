// Stand-in for the app's platform server, which cannot be had here: what readers send (comments
// and reports, submitted content and uploads, forms and their files, newsletter mails), stored
// and readable back, plus the house-ads settings.
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class ParticipationApi {

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final String SESSION_COOKIE = "stubsession";

    private final Data data;
    private final Store store;

    ParticipationApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** GET /apiv3/comments/<itemId>?page=&nb= : the comments of the data files, then the posted ones */
    Resp comments(Req req) throws IOException {
        String itemId = ContentApi.lastSegment(req.path, "/apiv3/comments/");
        if (data.findItem(itemId) == null) {
            return Resp.notFound("item " + itemId);
        }
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode c : store.comments(itemId)) {
            list.add(c.deepCopy());
        }
        return ContentApi.page(req, list, "items");
    }

    /** GET /apiv3/postComment/<itemId>?name=&email=&content=[&local=1] (the item's commentsPostUrl) */
    Resp postComment(Req req) throws IOException {
        String itemId = ContentApi.lastSegment(req.path, "/apiv3/postComment/");
        Map.Entry<String, ObjectNode> item = data.findItem(itemId);
        if (item == null) {
            return Resp.notFound("item " + itemId);
        }
        ObjectNode entry = store.record("comment", req);
        String name = req.param("name");
        String email = req.param("email");
        String text = req.param("content");
        if (!item.getValue().path("commentsEnabled").asBoolean(false)) {
            entry.put("result", "refused: comments disabled");
            return Resp.ok(error("Comments are closed for this item"));
        }
        if (isBlank(name) || isBlank(text)) {
            entry.put("result", "refused: name and content required");
            return Resp.ok(error("Name and comment are required"));
        }
        if (!isBlank(email) && !EMAIL.matcher(email).matches()) {
            entry.put("result", "refused: bad email");
            return Resp.ok(error("Invalid email"));
        }
        ObjectNode comment = Resp.JSON.createObjectNode();
        comment.put("id", store.nextId("c"));
        comment.put("type", "comment");
        comment.put("author", name.trim());
        comment.put("authorAvatarUrl", "");
        comment.put("date", Store.now());
        comment.put("content", text.trim());
        synchronized (store) {
            store.postedComments.computeIfAbsent(item.getValue().path("id").asText(), k -> new ArrayList<>()).add(comment);
        }
        entry.put("result", "stored");
        entry.put("commentId", comment.path("id").asText());
        ObjectNode answer = Resp.statOk();
        answer.put("id", comment.path("id").asText());
        return Resp.ok(answer);
    }

    /** POST /apiv3/reportComment/ with section_id and comment_id */
    Resp reportComment(Req req) throws IOException {
        ObjectNode entry = store.record("commentReport", req);
        String commentId = req.param("comment_id");
        if (isBlank(commentId) || !store.commentExists(commentId)) {
            entry.put("result", "refused: unknown comment");
            ObjectNode answer = error("Unknown comment");
            answer.put("variable", "commentReportError");
            return Resp.ok(answer);
        }
        synchronized (store) {
            store.reportedComments.add(commentId);
        }
        entry.put("result", "stored");
        return Resp.ok(Resp.statOk());
    }

    /**
     * POST /apiv3/uploadFile, multipart with filename, type, mimeType and the file part "file":
     * answers the stored object name and a session cookie that the following submitItem sends back.
     */
    Resp uploadFile(Req req) throws IOException {
        ObjectNode entry = store.record("uploadFile", req);
        Req.Part file = null;
        for (Req.Part part : req.files()) {
            if ("file".equals(part.field)) {
                file = part;
            }
        }
        if (file == null || file.data.length == 0) {
            entry.put("result", "refused: no file");
            return Resp.ok(error("No file received"));
        }
        String objectName = req.param("filename");
        if (isBlank(objectName)) {
            objectName = store.nextId("upload");
        }
        String session = req.cookie(SESSION_COOKIE);
        if (session == null) {
            session = store.nextId("s");
        }
        ObjectNode upload = Resp.JSON.createObjectNode();
        upload.put("object_name", objectName);
        upload.put("session", session);
        upload.put("type", req.param("type"));
        upload.put("mimeType", req.param("mimeType"));
        upload.put("size", file.data.length);
        synchronized (store) {
            store.uploads.put(objectName, upload);
        }
        entry.put("result", "stored");
        entry.put("objectName", objectName);
        ObjectNode answer = Resp.statOk();
        answer.putObject("file").put("object_name", objectName);
        return Resp.ok(answer).header("Set-Cookie", SESSION_COOKIE + "=" + session + "; path=/");
    }

    /** POST /apiv3/submitItem/<sectionId> with submit_text, submit_user, submit_item, platform[, submit_object_name] */
    Resp submitItem(Req req) throws IOException {
        String sectionId = ContentApi.lastSegment(req.path, "/apiv3/submitItem/");
        ObjectNode entry = store.record("submitItem", req);
        entry.put("sectionId", sectionId);
        if (!"GBModuleTypeSubmit".equals(data.sectionType(sectionId))) {
            entry.put("result", "refused: not a submit section");
            return Resp.notFound("submit section " + sectionId);
        }
        String kind = req.param("submit_item");
        String objectName = req.param("submit_object_name");
        // The app's own names (SubmitItemType): "article" for a text, "photo", "video".
        if (!"article".equals(kind) && !"photo".equals(kind) && !"video".equals(kind)) {
            entry.put("result", "refused: bad submit_item");
            return Resp.ok(error("Unknown content type"));
        }
        if ("article".equals(kind) && isBlank(req.param("submit_text"))) {
            entry.put("result", "refused: empty text");
            return Resp.ok(error("Empty text"));
        }
        if (!"article".equals(kind)) {
            ObjectNode upload;
            synchronized (store) {
                upload = objectName == null ? null : store.uploads.get(objectName);
            }
            if (upload == null || !upload.path("session").asText().equals(req.cookie(SESSION_COOKIE))) {
                entry.put("result", "refused: no upload of this session");
                return Resp.ok(error("File not uploaded"));
            }
            entry.set("upload", upload.deepCopy());
        }
        entry.put("result", "stored");
        ObjectNode answer = Resp.statOk();
        answer.put("id", store.nextId("submission"));
        return Resp.ok(answer);
    }

    /** POST /apiv3/submitForm/<sectionId>/ with datas (JSON of field id -> value), platform, nbFilesUploaded, ... */
    Resp submitForm(Req req) throws IOException {
        String sectionId = ContentApi.lastSegment(req.path, "/apiv3/submitForm/");
        ObjectNode entry = store.record("submitForm", req);
        entry.put("sectionId", sectionId);
        JsonNode section = data.section(sectionId);
        if (section == null || !"GBModuleTypeForm".equals(section.path("type").asText())) {
            entry.put("result", "refused: not a form section");
            return Resp.notFound("form section " + sectionId);
        }
        JsonNode values;
        try {
            values = Resp.JSON.readTree(req.param("datas") == null ? "" : req.param("datas"));
        } catch (IOException e) {
            values = null;
        }
        if (values == null || !values.isObject()) {
            entry.put("result", "refused: datas is not a JSON object");
            return Resp.ok(error("Invalid form data"));
        }
        JsonNode fields = section.path("fields");
        for (Iterator<String> it = values.fieldNames(); it.hasNext(); ) {
            String fieldId = it.next();
            if (!fields.has(fieldId)) {
                entry.put("result", "refused: unknown field " + fieldId);
                return Resp.ok(error("Unknown field " + fieldId));
            }
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = fields.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            boolean required = "1".equals(field.getValue().path("required").asText());
            boolean isFile = "GBFieldFiles".equals(field.getValue().path("fieldType").asText());
            if (required && !isFile && !isFilled(values.path(field.getKey()))) {
                entry.put("result", "refused: missing " + field.getKey());
                return Resp.ok(error(field.getValue().path("title").asText(field.getKey()) + " is required"));
            }
        }
        String responseId = store.nextId("");
        ObjectNode form = Resp.JSON.createObjectNode();
        form.put("id_reponse", responseId);
        form.put("sectionId", sectionId);
        form.set("values", values);
        form.put("nbFilesExpected", ContentApi.intParam(req, "nbFilesUploaded", 0));
        form.putArray("files");
        synchronized (store) {
            store.formResponses.put(responseId, form);
        }
        entry.put("result", "stored");
        entry.put("id_reponse", responseId);
        ObjectNode answer = Resp.statOk();
        answer.put("id_reponse", responseId);
        answer.put("message", "Thank you, your form was sent.");
        return Resp.ok(answer);
    }

    /** POST /apiv3/submitItemForm/<sectionId>/ multipart with id_reponse, id_field and the part "file" */
    Resp submitItemForm(Req req) throws IOException {
        String sectionId = ContentApi.lastSegment(req.path, "/apiv3/submitItemForm/");
        ObjectNode entry = store.record("submitItemForm", req);
        entry.put("sectionId", sectionId);
        String responseId = req.param("id_reponse");
        String fieldId = req.param("id_field");
        ObjectNode form;
        synchronized (store) {
            form = responseId == null ? null : store.formResponses.get(responseId);
        }
        if (form == null || !sectionId.equals(form.path("sectionId").asText())) {
            entry.put("result", "refused: unknown id_reponse");
            return Resp.ok(error("Unknown form response"));
        }
        JsonNode field = data.section(sectionId).path("fields").path(fieldId == null ? "" : fieldId);
        if (!"GBFieldFiles".equals(field.path("fieldType").asText())) {
            entry.put("result", "refused: not a file field");
            return Resp.ok(error("Not a file field: " + fieldId));
        }
        Req.Part file = null;
        for (Req.Part part : req.files()) {
            if ("file".equals(part.field)) {
                file = part;
            }
        }
        if (file == null || file.data.length == 0) {
            entry.put("result", "refused: no file");
            return Resp.ok(error("No file received"));
        }
        synchronized (store) {
            ObjectNode f = ((ArrayNode) form.get("files")).addObject();
            f.put("field", fieldId);
            f.put("filename", file.filename);
            f.put("contentType", file.contentType);
            f.put("size", file.data.length);
        }
        entry.put("result", "stored");
        return Resp.ok(Resp.statOk());
    }

    /** GET /apiv3/newsletter/savemail/?email= */
    Resp newsletter(Req req) throws IOException {
        ObjectNode entry = store.record("newsletter", req);
        String email = req.param("email");
        if (isBlank(email) || !EMAIL.matcher(email.trim()).matches()) {
            entry.put("result", "refused: bad email");
            return Resp.ok(error("Invalid email"));
        }
        boolean already;
        synchronized (store) {
            already = !store.newsletterMails.add(email.trim().toLowerCase());
        }
        entry.put("result", already ? "already registered" : "stored");
        ObjectNode answer = Resp.statOk();
        answer.put("alreadyRegistered", already ? "1" : "0");
        return Resp.ok(answer);
    }

    /** GET /apiv3/getAdSettings?platform=android : the house-ad campaigns, on one line */
    Resp adSettings(Req req) throws IOException {
        if (!"android".equals(req.param("platform"))) {
            return Resp.error(400, "platform=android expected");
        }
        return Resp.ok(data.ads);
    }

    /** GET /stub/received[?kind=] : what the app sent, for tests */
    Resp received(Req req) throws IOException {
        String kind = req.param("kind");
        ObjectNode answer = Resp.statOk();
        ArrayNode items = answer.putArray("items");
        synchronized (store) {
            for (ObjectNode entry : store.received) {
                if (kind == null || kind.equals(entry.path("kind").asText())) {
                    items.add(entry.deepCopy());
                }
            }
            answer.set("newsletter", Resp.JSON.valueToTree(store.newsletterMails));
            answer.set("reportedComments", Resp.JSON.valueToTree(store.reportedComments));
            answer.set("forms", Resp.JSON.valueToTree(store.formResponses.values()));
        }
        return Resp.ok(answer);
    }

    static ObjectNode error(String message) {
        ObjectNode node = Resp.JSON.createObjectNode();
        node.put("stat", "error");
        node.put("message", message);
        return node;
    }

    static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    /**
     * Whether a form value, as the app sends it, is filled: a text that is not blank, an address
     * (object) with its address, city, zip code and country, a choice list (array) with a choice.
     */
    static boolean isFilled(JsonNode value) {
        if (value.isObject()) {
            return Stream.of("address", "city", "zipCode", "country").noneMatch(part -> isBlank(value.path(part).asText("")));
        }
        return value.isArray() ? value.size() > 0 : !isBlank(value.asText(""));
    }
}
