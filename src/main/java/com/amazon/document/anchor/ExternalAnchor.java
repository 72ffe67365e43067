package com.amazon.document.anchor;

import com.amazon.B.d.e.node2.AnchorType;

import annotations.NotNull;

/**
 * Anchor of type external link.
 * 
 * 
 */
public final class ExternalAnchor extends AbstractAnchor implements UriHolder {

	/**
	 * Never null, because both the constructor and setUri reject null.
	 */
	private String uri;

	/**
	 * The constructor for <code>ExternalAnchor</code> class.
	 * 
	 * Inflate an object with anchor type : external link.
	 * 
	 * @param aName
	 *            the <code>String</code> parameter.
	 * @param aExternalLink
	 *            the <code>String</code> parameter.
	 * 
	 * @throws NullPointerException
	 *             within the constructor, the parameter can't be null .
	 * 
	 */
	public ExternalAnchor(String aName, @NotNull String aExternalLink) {

		super(aName);
		if (aExternalLink == null) {
			throw new NullPointerException("aExternalLink");
		}
		this.uri = aExternalLink;
	}

	@Override
	public String getUri() {
		return this.uri;
	}

	@Override
	public void setUri(@NotNull String aURI) {
		if (aURI == null) {
			throw new NullPointerException("aURI");
		}
		this.uri = aURI;
	}

	@Override
	public AnchorType getAnchorType() {
		return AnchorType.EXTERNAL_LINK;
	}

}
