package com.calnodor.layout;

/**
 * Provides access to the properties of a Document.
 */
public class DocumentProperties {
	// Built-in document properties.
	private String author;
	/**
	 * The string properties are stored as given, with no validation. Null is accepted and returned
	 * unchanged, and an unset property reads as null.
	 */
	private String title;
	private String subject;
	private String keywords;
	private String comments;
	private String category;
	private String manager;
	private String company;
	private String template;
	private String lastAuthor;

	/**
	 * These flags default to false and are plain stored values. Nothing in this class enforces
	 * hidden, read-only or locked behaviour.
	 */
	private boolean hidden;
	private boolean readOnly;
	private boolean locked;

	/**
	 * @return The author information for the document.
	 */
	public String getAuthor() {
		return this.author;
	}

	/**
	 * @param value The author information for the document. Can be null.
	 */
	public void setAuthor(String value) {
		author = value;
	}

	/**
	 * @return The title of the document.
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param value The title of the document.
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * @return The subject of the document.
	 */
	public String getSubject() {
		return this.subject;
	}

	/**
	 * @param value The subject of the document.
	 */
	public void setSubject(String value) {
		this.subject = value;
	}

	/**
	 * @return The keywords associated with the document.
	 */
	public String getKeywords() {
		return this.keywords;
	}

	/**
	 * @param value The keywords associated with the document.
	 */
	public void setKeywords(String value) {
		this.keywords = value;
	}

	/**
	 * @return The comments associated with the document.
	 */
	public String getComments() {
		return this.comments;
	}

	/**
	 * @param value The comments associated with the document.
	 */
	public void setComments(String value) {
		this.comments = value;
	}

	/**
	 * @return The category of the document. e.g. Resume, Letter.
	 */
	public String getCategory() {
		return this.category;
	}

	/**
	 * @param value The category of the document. e.g. Resume, Letter.
	 */
	public void setCategory(String value) {
		this.category = value;
	}

	/**
	 * @return The manager of the document's author.
	 */
	public String getManager() {
		return this.manager;
	}

	/**
	 * @param value The manager of the document's author.
	 */
	public void setManager(String value) {
		this.manager = value;
	}

	/**
	 * @return The company attributed to the document creation.
	 */
	public String getCompany() {
		return this.company;
	}

	/**
	 * @param value The company attributed to the document creation.
	 */
	public void setCompany(String value) {
		this.company = value;
	}

	/**
	 * @return The template attached to the document. e.g. (Normal.dot).
	 */
	public String getTemplate() {
		return this.template;
	}

	/**
	 * @param value The template attached to the document. e.g. (Normal.dot).
	 */
	public void setTemplate(String value) {
		this.template = value;
	}

	/**
	 * @return The last author information for the document.
	 */
	public String getLastAuthor() {
		return this.lastAuthor;
	}

	/**
	 * @param value The last author information for the document.
	 */
	public void setLastAuthor(String value) {
		this.lastAuthor = value;
	}

	/**
	 * Indicates whether the document is marked as hidden.
	 */
	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Only the stored flag is set. No other property is checked or changed.
	 */
	public void setHidden(boolean set) {
		this.hidden = set;
	}

	/**
	 * Indicates whether the document is marked as read-only.
	 */
	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean set) {
		this.readOnly = set;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean set) {
		this.locked = set;
	}
}
