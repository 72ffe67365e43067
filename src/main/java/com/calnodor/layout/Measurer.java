package com.calnodor.layout;

import app.stream.FloatPair;
import app.stream.Matrix;
import app.stream.Rect;

/**
 * Measures shape elements, applying the transforms of their parent nodes.
 */
class Measurer implements ElementMeasurer {
	/**
	 * Measure multiple elements.
	 *
	 * @param elements Array of elements to measure
	 * @return Array of packed values (one per element)
	 */
	@Override
	public long[] measureAll(MeasurableElement[] elements) {

		// One result per element, in input order.
		long measured[] = new long[elements.length];

		for (int i = 0; i < measured.length; i++) {
			measured[i] = measureElement(elements[i]);
		}

		return measured;
	}

	/**
	 * Measure a shape with the transform context resolved from a container node.
	 *
	 * @param shape The shape to measure
	 * @param measured_parent The node that provides the transformation context
	 * @return The measured rectangle
	 */
	Rect measureNode(AutoShape shape, ContainerNode measured_parent) {

		TransformBox parent_box = resolveBox(measured_parent);
		ShapeContext element_a = new ShapeContext( new ImageInfo(shape), parent_box, null );

		Rect rect = AngleUtil.getBounds(element_a, AngleUtil.getTransform(shape));

		return rect;
	}

	private long measureElement(MeasurableElement element) {

		AutoShape h_obj = (AutoShape) element;

		// Depth 0 shapes are measured directly. Others use the shape itself as the transform
		// context.
		if (h_obj.getDepth() == 0) {
			return ShapeBounds.measure(h_obj);
		}

		return measureWith((AutoShape) element, h_obj);
	}

	/**
	 * Measure a shape within the context of a container node.
	 *
	 * @param element The shape
	 * @param container The node providing the context
	 * @return Packed rectangle value
	 */
	private long measureWith(AutoShape element, ContainerNode container) {

		Rect rect = measureNode(element, container);

		return rect.toPacked();
	}

	/**
	 * Resolve the content box for a node by accumulating transform, scale
	 * and angle from its parent nodes.
	 *
	 * @param measured_parent The node whose content box to resolve
	 * @return Resolved box with matrix, scale factors, and angle offset
	 */
	private TransformBox resolveBox(ContainerNode measured_parent) {

		ContentNode content = null;
		TransformBox parent_box;

		// Type 18 nodes add nothing and defer to their parent. Only type 17 nodes contribute;
		// anything else gives an empty box.
		if (measured_parent.getNodeType() == 18) {
			parent_box = resolveBox(measured_parent.getParentNode());
			return parent_box;
		}

		if (measured_parent.getNodeType() == 17) {
			content = (ContentNode) measured_parent;
		}

		if (content == null) {
			return TransformBox.empty();
		}

		NodeList2 parent_a = content.getParentNode();

		parent_box = TransformBox.empty();
		// Recursion only climbs through type 17 parents, so each level composes onto its parent's
		// transform and angle.
		if ((parent_a != null) && (parent_a.getNodeType() == 17)) {
			parent_box = resolveBox(parent_a);
		}

		long osc_scale_content = content.getScale();

		Matrix m_finalTransform = TransformHelper.createTransform(content, osc_scale_content, false);
		m_finalTransform.multiply(parent_box.getTransform(), 1);

		Matrix m_osc_container = TransformHelper.createTransform(content, osc_scale_content, true);
		m_osc_container.multiply(parent_box.getTransform(), 1);

		long osc_offset = TransformHelper.getOffset(content, parent_box.getOffsetX(), parent_box.getOffsetY());

		float scale_x = FloatPair.getFirst(osc_offset);
		float scale_y = FloatPair.getSecond(osc_offset);

		// Example: a first scale value of 200 over coordinate width 100, with scale_x 2, gives a
		// width of 4.
		float pt_width = FloatPair.getFirst(osc_scale_content) / content.getCoordWidth() * scale_x;

		float pt_height = FloatPair.getSecond(osc_scale_content) / content.getCoordHeight() * scale_y;

		float angleOffset = (float) (content.getRotation()
				+ parent_box.getAngle());

		parent_box = new TransformBox(m_finalTransform, pt_width, pt_height,
				angleOffset);

		return parent_box;
	}

}
