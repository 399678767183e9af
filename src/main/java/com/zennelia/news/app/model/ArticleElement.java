/*
 * Builds one news article from a JSON object whose short keys such as "tte", "ctn" and "tmU" map
 * onto the fields. The String constructor parses the text and hands the object to parser, which
 * also fills fields when called directly with an already-parsed object. Each key is copied only
 * when isValid finds it present and not JSON null, so missing keys leave the field defaults in
 * place.
 */
package com.zennelia.news.app.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import lombok.Data;

@Data
public class ArticleElement {
	private long id;
	private int categoryId;
	private String source;
	private String title;
	private String urlImage;
	private String description;
	private String url;
	public int isExistVideo;
	/**
	 * Stays 0 when the JSON has no usable "tmU" value.
	 */
	long timePublish = 0;
	private String content;
	/**
	 * Starts at 1 and is never read from the JSON; only settExit changes it.
	 */
	private int tExit = 1;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsExistVideo(int isExistVideo) {
		this.isExistVideo = isExistVideo;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTimePublish(long timePublish) {
		this.timePublish = timePublish;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public int getCategoryId() {
		return this.categoryId;
	}

	public String getSource() {
		return this.source;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUrlImage() {
		return this.urlImage;
	}

	public String getDescription() {
		return this.description;
	}

	public String getUrl() {
		return this.url;
	}

	public int getIsExistVideo() {
		return this.isExistVideo;
	}

	/**
	 * Parses the text and requires it to be a JSON object; malformed text throws out of the
	 * constructor before any field is set.
	 */
	public ArticleElement(String element) throws JsonParseException {
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(element).getAsJsonObject();
		parser(jsonObject);
	}

	public long getTimePublish() {
		return this.timePublish;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Both a missing key and an explicit null count as absent, so {"tte": null} leaves title
	 * untouched.
	 */
	public boolean isValid(JsonObject jsonObject, String key) {
		return (jsonObject.has(key) && !jsonObject.get(key).isJsonNull());
	}

	/**
	 * Calling it again on another object overwrites only the fields whose keys that object
	 * carries.
	 */
	public void parser(JsonObject jsonObject) throws JsonParseException {
		if (isValid(jsonObject, "id")) {
			id = jsonObject.get("id").getAsLong();
		}
		if (isValid(jsonObject, "ctgId")) {
			categoryId = jsonObject.get("ctgId").getAsInt();
		}

		if (isValid(jsonObject, "src")) {
			source = jsonObject.get("src").getAsString();
		}

		if (isValid(jsonObject, "tte")) {
			// Surrounding whitespace is removed, so " Hi " is stored as "Hi".
			title = jsonObject.get("tte").getAsString().trim();
		}

		if (isValid(jsonObject, "img")) {
			urlImage = jsonObject.get("img").getAsString();
		}

		if (isValid(jsonObject, "dst")) {
			description = jsonObject.get("dst").getAsString();
		}

		if (isValid(jsonObject, "ctn")) {
			// Uses toString rather than getAsString, so content keeps its JSON form: a string
			// value keeps its quotes and an array or object is stored as its JSON text.
			content = jsonObject.get("ctn").toString();
		}

		if (isValid(jsonObject, "url")) {
			url = jsonObject.get("url").getAsString();
		}

		if (isValid(jsonObject, "v_exist")) {
			isExistVideo = jsonObject.get("v_exist").getAsInt();
		}
		if (isValid(jsonObject, "tmU")) {
			timePublish = jsonObject.get("tmU").getAsLong();
		}
	}

	public int gettExit() {
		return tExit;
	}

	public void settExit(int tExit) {
		this.tExit = tExit;
	}

	public long getId() {
		return id;
	}
}
