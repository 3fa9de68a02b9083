// Part of the stand-in for the app's server: attachments (upload, list by owner, delete; images are served by WorkbenchApi).
package com.miviren.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * FileEntity rows {id, originalName, diskPath, createTime, fileSize, fkId, mFileSize, isImage} in Tables.ATTACHMENT;
 * an upload has an empty fkId until the record it belongs to is saved ({@link #link}).
 */
public class AttachmentApi implements Api {
    @Override
    public void register(AppServer server) {
        // multipart {fileId, useType, file} → FileEntity with an empty fkId.
        server.post("sys/attachment/upload/single", c -> {
            Map<String, Part> parts = multipart(c);
            Part file = parts.get("file");
            if (file == null || file.fileName == null) {
                throw new Refusal("请选择要上传的文件");
            }
            Part fileId = parts.get("fileId");
            String id = fileId == null || fileId.text().trim().isEmpty() ? c.store().newId() : fileId.text().trim();
            c.store().putFile(id, file.bytes);
            return c.table(Tables.ATTACHMENT).insert(Rows.obj("id", id, "originalName", file.fileName,
                    "diskPath", "upload/" + id + "/" + file.fileName, "fileSize", String.valueOf(file.bytes.length),
                    "mFileSize", size(file.bytes.length), "isImage", imageType(file.fileName) != null, "fkId", "",
                    "useType", parts.containsKey("useType") ? parts.get("useType").text() : "0", "createId", c.userId()));
        });
        // {fkId} → the attachments of that record, oldest first.
        server.post("sys/attachment/byfk", c -> byFk(c.store(), c.str("fkId")));
        // {id} → the deleted attachment's id.
        server.post("sys/attachment/singleDel", c -> {
            String id = c.required("id", "附件不存在");
            if (c.table(Tables.ATTACHMENT).delete(id) == null) {
                throw new Refusal("附件不存在");
            }
            c.store().putFile(id, null);
            return id;
        });
    }

    /** The attachments whose fkId is the record's id. */
    public static List<JsonObject> byFk(Store store, String fkId) {
        return fkId == null || fkId.isEmpty() ? new ArrayList<>() : store.table(Tables.ATTACHMENT).where("fkId", fkId);
    }

    /** Ties the uploads of a saved record (its fileIds) to it. */
    public static void link(Store store, List<String> fileIds, String fkId) {
        for (String id : fileIds) {
            JsonObject file = store.table(Tables.ATTACHMENT).get(id);
            if (file != null) {
                file.addProperty("fkId", fkId);
            }
        }
    }

    /** Removes the attachments of a deleted record. */
    public static void dropOf(Store store, String fkId) {
        for (JsonObject file : byFk(store, fkId)) {
            store.table(Tables.ATTACHMENT).delete(Rows.str(file, "id"));
        }
    }

    /** The content type of an image file's name; null when the name is not an image's. */
    static String imageType(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        if (n.endsWith(".bmp")) {
            return "image/bmp";
        }
        return null;
    }

    private static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fK", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1fM", bytes / 1024.0 / 1024.0);
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String fileName;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The parts of the multipart body by field name. */
    private static Map<String, Part> multipart(Call c) {
        String type = c.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new Refusal("请求格式错误");
        }
        String boundaryText = type.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] body = c.rawBody();
        byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2; // after the boundary's CRLF
            int next = indexOf(body, boundary, headStart);
            if (next < 0 || headStart >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = attribute(head, "name");
            if (name != null) {
                Part part = new Part();
                part.fileName = attribute(head, "filename");
                int from = headEnd + 4;
                int to = Math.max(from, next - 2); // the CRLF before the next boundary
                part.bytes = java.util.Arrays.copyOfRange(body, from, to);
                parts.put(name, part);
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        for (String piece : head.split("[;\r\n]")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
