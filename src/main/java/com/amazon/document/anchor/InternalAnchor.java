package com.amazon.document.anchor;

import com.amazon.B.d.entity.NamedEntity;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.node2.AnchorType;
import com.amazon.B.d.e.node2.ContainerKind;

import annotations.NotNull;

/**
 * Anchor of type internal position.
 * 
 */
public final class InternalAnchor extends NamedEntity implements Anchor2 {

	/**
	 * Never null once constructed; every constructor and setter rejects a null container before
	 * assigning it.
	 */
	private Container container;

	private int offset;

	/**
	 * The constructor for <code>InternalAnchor</code> class.
	 * 
	 * Inflate an object with anchor type : internal position.
	 * 
	 * @param aName
	 *            the <code>String</code> parameter.
	 * @param aContainer
	 *            the <code>Element</code> parameter.
	 * @param anOffset
	 *            the <code>int</code> parameter.
	 * 
	 * @throws NullPointerException
	 *             within the constructor, the parameter can't be null .
	 * 
	 */
	public InternalAnchor(String aName, @NotNull Element3 aContainer,
			final int anOffset) {
		super(aName);
		if (aContainer == null) {
			throw new NullPointerException("aContainer");
		}
		this.container = aContainer;
		// The offset is stored unchecked, so a negative or out-of-range value is kept as given.
		this.offset = anOffset;
	}

	/**
	 * The constructor for <code>InternalAnchor</code> class.
	 * 
	 * Inflate an object with anchor type : internal position.
	 * 
	 * @param aName
	 *            the <code>String</code> parameter.
	 * @param aContainer
	 *            the <code>Container</code> parameter.
	 * 
	 * @throws NullPointerException
	 *             within the constructor, the parameter can't be null .
	 * 
	 */
	public InternalAnchor(String aName, @NotNull Container aContainer) {
		super(aName);
		if (aContainer == null) {
			throw new NullPointerException("aContainer");
		}
		this.container = aContainer;
		this.offset = 0;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public AnchorType getAnchorType() {
		return AnchorType.INTERNAL_POSITION;
	}

	@Override
	public ContainerKind getKind() {
		return ContainerKind.ANCHOR;
	}

	@Override
	public void setContainer(@NotNull Container aContainer) {
		if (aContainer == null) {
			throw new NullPointerException("aContainer");
		}
		this.container = aContainer;
	}

	@Override
	public void setContainerAt(@NotNull Element3 aContainer, int anOffset) {
		if (aContainer == null) {
			throw new NullPointerException("aContainer");
		}
		this.container = aContainer;
		this.offset = anOffset;
	}

	@Override
	public void replaceContainer(@NotNull Container aContainer) {
		if (aContainer == null) {
			throw new NullPointerException("aContainer");
		}
		this.container = aContainer;
		this.offset = 0;
	}

	@Override
	public Container getContainer() {
		return container;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		// This accepts InternalAnchor and any subclass; since the class is final, in practice only
		// exact InternalAnchor instances match.
		if (!(InternalAnchor.class.isAssignableFrom(other.getClass()))) {
			return false;
		}
		final InternalAnchor otherElement = (InternalAnchor) other;
		// Only container and offset are compared, so two anchors with different names but the same
		// position are equal.
		if (this.container == null ? otherElement.getContainer() != null
				: !this.container.equals(otherElement.getContainer())) {
			return false;
		}
		if (this.offset != otherElement.getOffset()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The parent's hash is not mixed in, which keeps hashCode consistent with equals, since
		// equals also ignores the name.
		int parentHash = 0;

		int containerHash = 0;
		if (this.container != null) {
			containerHash = this.container.hashCode();
		}

		// Example: a container hash of 40 and an offset of 2 gives 42, the same as hash 41 with
		// offset 3.
		return parentHash + containerHash + this.offset;
	}

}
