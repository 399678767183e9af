package com.zennelia.news.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the news backend behind AppConfig.baseUrl, which can't be reached from here: a
 * small HTTP server on a free loopback port that answers the paths the app builds, from an
 * articles file (a JSON array of the objects ArticleElement reads: id, ctgId, src, tte, img, dst,
 * ctn, url, tmU).
 * <ul>
 * <li>{@code fb--<id>}: the article with that id;</li>
 * <li>{@code recommend_category-<cat>}: the articles of that category;</li>
 * <li>{@code content-<cat>-page-<n>}: page n (from 1) of that category's articles;</li>
 * <li>{@code domain-<id>-page-<n>}: page n of the articles whose src has that hashCode().</li>
 * </ul>
 * A page holds PAGE_SIZE articles, in file order; a page past the end is an empty array. Any
 * other path, and an unknown article id, answers 404.
 */
public class NewsBackend {
    static final int PAGE_SIZE = 10;
    private static final Pattern ARTICLE = Pattern.compile("fb--(\\d{1,18})");
    private static final Pattern RECOMMEND = Pattern.compile("recommend_category-(-?\\d{1,9})");
    private static final Pattern CONTENT = Pattern.compile("content-(-?\\d{1,9})-page-(\\d{1,9})");
    private static final Pattern DOMAIN = Pattern.compile("domain-(-?\\d{1,10})-page-(\\d{1,9})");

    private final JsonArray articles;
    private HttpServer server;

    public NewsBackend(File articlesFile) throws IOException {
        String json = new String(Files.readAllBytes(articlesFile.toPath()), StandardCharsets.UTF_8);
        articles = JsonParser.parseString(json).getAsJsonArray();
    }

    /**
     * Starts serving and returns the base url to store as AppConfig.baseUrl.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = answer(exchange.getRequestURI().getPath().substring(1));
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The JSON that answers the path, or null for 404.
     */
    String answer(String path) {
        Matcher matcher = ARTICLE.matcher(path);
        if (matcher.matches()) {
            long id = Long.parseLong(matcher.group(1));
            for (JsonElement article : articles) {
                if (number(article, "id") == id) {
                    return article.toString();
                }
            }
            return null;
        }
        matcher = RECOMMEND.matcher(path);
        if (matcher.matches()) {
            int category = Integer.parseInt(matcher.group(1));
            return select(article -> number(article, "ctgId") == category, 0, Integer.MAX_VALUE);
        }
        matcher = CONTENT.matcher(path);
        if (matcher.matches()) {
            int category = Integer.parseInt(matcher.group(1));
            return page(article -> number(article, "ctgId") == category, matcher.group(2));
        }
        matcher = DOMAIN.matcher(path);
        if (matcher.matches()) {
            long domain = Long.parseLong(matcher.group(1));
            return page(article -> article.getAsJsonObject().has("src")
                    && article.getAsJsonObject().get("src").getAsString().hashCode() == domain, matcher.group(2));
        }
        return null;
    }

    private String page(Predicate<JsonElement> filter, String page) {
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        return from < 0 ? "[]" : select(filter, from, PAGE_SIZE);
    }

    private String select(Predicate<JsonElement> filter, int skip, int limit) {
        JsonArray result = new JsonArray();
        for (JsonElement article : articles) {
            if (result.size() < limit && filter.test(article) && skip-- <= 0) {
                result.add(article);
            }
        }
        return result.toString();
    }

    private static long number(JsonElement article, String key) {
        JsonObject object = article.getAsJsonObject();
        return object.has(key) ? object.get(key).getAsLong() : Long.MIN_VALUE;
    }
}
