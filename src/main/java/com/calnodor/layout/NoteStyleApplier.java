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
		// Without a note no element is changed.
		if (note == null)
			return;

		for (ContainerNode node : (Iterable<ContainerNode>) elements) {
			if (node.getNodeType() == 21) {
				NoteRef ref = (NoteRef) node;
				// Each result run takes a copy of the source run's formatting (as SimpleNoteApplier
				// does). Guess: the caller named getSettings().getDefault() / put(265, style) /
				// setStyle(style), a settings group no class has; the run formatting is what the
				// CHARFORMAT-like source provides.
				ref.setRunFormat(note.getRunFormat().deepClone());
			}
		}
	}

}
