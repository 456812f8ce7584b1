package de.lanvevex.mapman.data.mapping;

/**
 * A web page a mapping links its identifiers to: the identifier is appended to the URL.
 */
public class LinkOut {

	private String name;
	private String description;
	private String url;

	public LinkOut(String name, String description, String url) {
		this.name = name;
		this.description = description;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
