package com.amazon.B.d.e.model;

import com.amazon.ebook.document.Storyline;

import annotations.NotNull;

/**
 * A class which holds a storyline.
 * 
 */
class StorylineHolder {

	/**
	 * Null means no storyline is attached; only clearStoryline brings it back to null after a set.
	 */
	private Storyline storyline;

	/**
	 * Constructor for <code>StorylineHolder</code>.
	 */
	public StorylineHolder() {
		this.storyline = null;
	}

	/**
	 * Returns the storyline associated with this element.
	 * 
	 * @return The storyline associated with this element.
	 */
	public Storyline getStoryline() {
		return this.storyline;
	}

	/**
	 * Sets the storyline to be associated with this element.
	 * 
	 * @param aStoryLine
	 *            The storyline to be associated with this element.
	 * 
	 * @throws NullPointerException
	 *             If <code>aStoryLine</code> is <code>null</code>.
	 */
	public void setStoryline(@NotNull Storyline aStoryLine) {
		// Null is rejected so that clearing stays an explicit call to clearStoryline.
		if (aStoryLine == null) {
			throw new NullPointerException("aStoryLine");
		}
		this.storyline = aStoryLine;
	}

	/**
	 * Sets the storyline to <code>null</code>.
	 */
	public void clearStoryline() {
		this.storyline = null;
	}

}
