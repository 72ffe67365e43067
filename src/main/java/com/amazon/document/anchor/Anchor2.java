package com.amazon.document.anchor;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;

/**
 * Describes a anchor positioned at an internal position.
 */
public interface Anchor2 extends Anchor {
	/**
	 * Sets the container of the anchor.
	 * 
	 * @param aContainer
	 *            The container.
	 * 
	 * @throws NullPointerException
	 *             If <code>aContainer</code> is <code>null</code>.
	 */
	public abstract void setContainer(Container aContainer);

	/**
	 * Sets the container and offset of the anchor.
	 * 
	 * @param aContainer
	 *            The container.
	 * @param anOffset
	 *            The offset of the anchor.
	 * 
	 * @throws NullPointerException
	 *             If <code>aContainer</code> is <code>null</code>.
	 */
	public abstract void setContainerAt(Element3 aContainer,
			int anOffset);

	/**
	 * Replaces the container and sets the offset to zero. It is the caller's
	 * responsibility to ensure that the anchor is consistent.
	 * 
	 * @throws NullPointerException
	 *             If <code>aContainer</code> is <code>null</code>.
	 */
	public abstract void replaceContainer(Container aContainer);

	/**
	 * Returns the container which contains the anchor.
	 * 
	 * @return The container.
	 */
	public abstract Container getContainer();

	/**
	 * Returns the offset of the anchor, may be zero.
	 * 
	 * @return The offset of the anchor.
	 */
	public abstract int getOffset();

}
