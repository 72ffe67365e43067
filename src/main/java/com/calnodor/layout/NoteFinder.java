package com.calnodor.layout;

import app.stream.Strings;

class NoteFinder implements NoteSourceProvider {
	private ContentBlock section;

	/**
	 * @param section
	 *            the section in which to find the note source
	 */
	NoteFinder(final ContentBlock section) {
		this.section = section;
	}

	/**
	 * Finds a note that can be used as the source for notes in the section.
	 * <p>
	 * The first direct child note with a non-empty value is used. If no such
	 * note can be found, the section's default note is returned.
	 *
	 * @return the note to use; can be <i>null</i>
	 */
	@Override
	public NoteBlock find() {
		// Iterate through all of the Section's child items.
		for (ContainerNode node : (Iterable<ContainerNode>) section.getChildNodes(0)) {
			// Only direct children of type 21 with a non-empty value qualify; the first match
			// wins.
			if (node.getNodeType() == 21) {
				NoteRef note = (NoteRef) node;
				if (!Strings.isNullOrEmpty(note.getText()))
					return note;
			}
		}
		// This may be null, in which case the applier does nothing.
		return section.getDefaultNote();
	}

	/**
	 * @see NoteSourceProvider#createApplier()
	 */
	@Override
	public NoteApplier createApplier() {
		return new NoteStyleApplier(find());
	}
}
