/*
 * Gives every note reference in a collection the default style of one note's settings.
 */
package com.calnodor.layout;

class NoteStyleApplier implements NoteApplier {

	private NoteBlock note;

	/**
	 * @param note
	 *            note whose default style is applied
	 */
	NoteStyleApplier(NoteBlock note) {
		this.note = note;
	}

	/**
	 * @see NoteApplier#apply(ElementCollection)
	 */
	@Override
	public void apply(ElementCollection elements) throws Exception {
		// A null note, which NoteFinder.find may return, leaves the elements unchanged.
		if (note == null)
			return;

		for (ContainerNode node : (Iterable<ContainerNode>) elements) {
			if (node.getNodeType() == 21) {
				NoteRef ref = (NoteRef) node;
				StyleItem style = (StyleItem) note.getSettings().getDefault();
				// Key 265 and setStyle receive the same style object.
				ref.getSettings().put(265, style);
				ref.setStyle(style);
			}
		}
	}

}
