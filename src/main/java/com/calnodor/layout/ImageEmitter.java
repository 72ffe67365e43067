/*
 * Turns a drawing node into an image file, a data URI or a sink part, and returns the path or URI
 * that refers to it. encode renders a whole node through the given renderer. encodeAs handles a
 * single shape: it reuses a cached path when the shape's attribute key has been seen before, and
 * otherwise lets chooseFormat decide whether the shape's stored bytes can be written as they are
 * (writeBytes) or must be rendered (writeImage). Each entry method sets the per-call fields
 * source, element, rootElement, graphics, flat, hasExtras and settings before the writers read
 * them, while counter and cache persist across calls.
 */
package com.calnodor.layout;

import app.stream.Base64Util;
import app.stream.ByteSink;
import app.stream.Codes;
import app.stream.Comparisons;
import app.stream.DataSink;
import app.stream.FileSink;
import app.stream.FileSinks;
import app.stream.ImageData;
import app.stream.ImageFormat;
import app.stream.ImageTypes;
import app.stream.MessageBuilder;
import app.stream.MessageFormat;
import app.stream.Metrics;
import app.stream.NameCodec;
import app.stream.Objects2;
import app.stream.PathRules;
import app.stream.Strings;
import java.util.HashMap;

// Encodes image object content and writes it to output directory.
class ImageEmitter extends BaseEncoder {

	/**
	 * When set, chooseFormat never returns a shape's own source path directly.
	 */
	private boolean flag;
	/**
	 * Sequence number folded into generated file names. Only nextName raises it, so qualifiedName
	 * called alone (as in warnTransparency) reuses the last number.
	 */
	private int counter;
	
	/**
	 * Maps key strings from buildParams, and byte arrays, to the paths already produced. It lives
	 * as long as the emitter, so repeated shapes across calls share one output.
	 */
	private HashMap cache;
	
	private Node2 source;
	private Node2 element;
	private AutoShape rootElement;
	private ShapeRenderer3 graphics;
	private boolean flat;
	/**
	 * True when output must be rendered through graphics instead of copying stored bytes.
	 * buildParams and the checks in chooseFormat only ever move it from false to another value.
	 */
	private boolean hasExtras;
	private Settings settings;

	/**
	 * Reused by buildParams across calls; setLength(0) clears it instead of allocating a new
	 * builder.
	 */
	private StringBuilder buffer;
	
	
	ImageEmitter(String path, EncoderOptions options, String documentPath, String outputPath, String configId, boolean flag)
		throws Exception {
		
		super(path, options, documentPath, outputPath, configId);

		this.flag = flag;
		this.cache = new HashMap();
	}
	
	
	/**
	 * hasExtras is forced true so stored bytes are never copied, and 6 is passed as the source
	 * format to writeImage.
	 */
	String encode(Node2 element, ShapeRenderer3 graphics, Settings settings) throws Exception {
		source = element;
		this.element = source;
		rootElement = null;
		
		this.graphics = graphics;
		flat = containsTransparent(element);
		hasExtras = true;
		
		this.settings = settings;
		return writeImage(true, 6);
	}


	/**
	 * Depth-first search that stops at the first descendant of type 18 reporting isFlat, recursing
	 * into type 17 children and skipping every other node type.
	 */
	private static boolean containsTransparent(NodeList2 container) {
		boolean matched = false;
		ContainerNode node = container.getFirstChild();

		while (!matched && node != null) {
			switch (node.getNodeType()) {
				case 17:
					matched = containsTransparent((NodeList2) node);
					break;

				case 18:
					matched = ((NodeList2) node).isFlat();
					break;
			}
			
			node = node.getNextSibling();
		}
		
		return matched;
	}
	
	
	/**
	 * Flat shapes skip the cache entirely: no key is built, hasExtras starts true so chooseFormat
	 * renders them, and their path is not stored.
	 */
	String encodeAs(Node2 element, AutoShape shape, ShapeRenderer3 graphics, Settings settings) throws Exception {
		source = element;
		this.element = shape;
		rootElement = shape;
		
		this.graphics = graphics;
		flat = element.isFlat();
		hasExtras = flat;
		
		this.settings = settings;
		
		String key = null;
		// buildParams runs before chooseFormat because, besides returning the key, it may turn on
		// hasExtras, which chooseFormat then reads.
		Object value = flat ? null : cache.get(key = buildParams());
		String path;
		
		if (value != null) {
			path = (String) value;
		} else {
			path = chooseFormat();
			
			if (key != null) {
				cache.put(key, path);
			}
		}

		return path;
	}
	
	
	/**
	 * Types 75, -2 and 201 (the set isGif also tests) take the branch that works from the root
	 * shape's geometry bytes. Any other type reads the format of its single child shape, and
	 * hasExtras becomes true so it is rendered.
	 */
	private String chooseFormat() throws Exception {
		int type = element.getType();
		boolean usePlaceholder = type == 75 || type == -2 || type == 201;
		
		hasExtras = hasExtras || !usePlaceholder;

		boolean reuse = true;
		boolean original = true;
		int format = 6;
		byte[] data = null;

		if (usePlaceholder) {
			Paragraph bitmap = rootElement.getGeometry();
			data = bitmap.getBytes();

			// Stored bytes are unusable, so fall back to the geometry's source path, or force
			// rendering when there is none.
			if (!ImageData.isValid(data)) {
				String path = bitmap.getSourcePath() != null ? bitmap.getSourcePath() : "";

				if (path.length() == 0) {
					hasExtras = true;
				} else {
					// With no extras and no flag, a reusable source path is returned as is and
					// nothing is written.
					if (!hasExtras && !flag && PathRules.isReusable(path)) {
						return path; // Optimization
					}
					
					data = bitmap.getFallbackData();
					original = ImageData.isValid(data);
					
					if (!original) {
						data = Strings.placeholderBytes(); // At least something
					}
					
					// reuse false later makes the element be copied and given the replacement
					// bytes before rendering.
					reuse = false;
				}
			}
			
			if (ImageData.isValid(data)) {
				format = ImageFormat.detect(data);
				
				// Valid original bytes in a format outside isTrueColor are swapped for placeholder
				// bytes, which also marks the element for rewriting.
				if (original && !isTrueColor(format)) {
					data = Strings.placeholderBytes();
					format = ImageFormat.detect(data);
					reuse = false;
					original = false;
				}

				// With still no extras, formats that need conversion are rendered only if
				// settings.alphaAllowed. Otherwise, under checkSize, the converted image's
				// signature is compared with one computed from the transform, scale and
				// resolution, and a mismatch forces rendering.
				if (!hasExtras) {
					if (ImageFormat.needsConversion(format)) {
						hasExtras = settings.alphaAllowed;
					} else if (settings.checkSize) {
						hasExtras = !Comparisons.matches(ImageFormat.convert(data, format).getSignature(),
								Codes.compute(graphics.getTransform(), settings.scale, settings.resolution));
					}
				}
			}
		} else {
			format = readFormat(element);
			
			if (!isTrueColor(format)) {
				data = Strings.placeholderBytes();
				format = ImageFormat.detect(data);
				
				reuse = false;
				original = false;
			}
		}
		
		String path;
		
		// When rendering with replaced bytes, the element is first copied if needed and then given
		// the bytes under attribute 4102. Without extras the bytes go straight to writeBytes.
		if (hasExtras) {
			if (!reuse) {
				rewriteElement();
				element.setAttribute(4102, data);
			}
			
			path = writeImage(original, format);
		} else {
			path = writeBytes(original, data, format);
		}
		
		return path;
	}

		
	/**
	 * Formats 2, 3, 5, 6 and 7 are kept; every other code makes callers switch to placeholder
	 * bytes.
	 */
	private static boolean isTrueColor(int format) {
		switch (format) {
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
				return true;
				
			default:
				return false;
		}
	}
	

	/**
	 * Builds the cache key: one token for each attribute that isIgnoredParam does not skip, then
	 * the rendered width and height times settings.scale. Edge keys 4106 to 4109 count only when
	 * active, the six flag keys only when true, and 4096 only when nonzero; any other key except
	 * 4155, 4102, 4104, 260, 261 and 446 also sets hasExtras. For example, 4096 with value 30 adds
	 * a 4096=30 token and sets hasExtras.
	 */
	private String buildParams() throws Exception {
		if (buffer == null) {
			buffer = new StringBuilder(1024);
		} else {
			buffer.setLength(0);
		}
		
		AttributeMap attributes = element.getAttributes();
		
		for (int i = 0; i < attributes.getCount(); i++) {
			int key = attributes.getKeyAt(i);
			
			if (isIgnoredParam(key)) {
				continue;
			}
			
			Object value = attributes.getValueAt(i);
			
			if (key == 4106 || key == 4107 || key == 4108 || key == 4109) {
				Edge edge = (Edge) value;
				
				if (edge.isActive()) {
					MessageBuilder.append(buffer, "{0}={{{1},{2},{3},{4},{5},{6},{7},{8},{9}}} ",
							key, edge.getKind(), edge.getSize(), edge.getColor(), edge.getDash(), edge.isRounded(),
							edge.isCapped(), edge.getCap(), edge.getJoin(), edge.getMiter());
					hasExtras = true;
				}
			} else if (key == 508 || key == 443 || key == 441 || key == 442 || key == 317 || key == 318) {
				if ((Boolean) value) {
					MessageBuilder.append(buffer, "{0} ", key);
					hasExtras = true;
				}
			} else if (key == 4096) {
				int opacity = (Integer) value;
				
				if (opacity != 0) {
					MessageBuilder.append(buffer, "{0}={1} ", key, opacity);
					hasExtras = true;
				}
			} else {
				if (key != 4155 && key != 4102 && key != 4104 && key != 260 && key != 261 && key != 446) {
					hasExtras = true;
				}
				
				if (key == 4102) {
					// When the value is a byte array, hashCode is Java's identity hash, so the key
					// differs per array instance rather than per content.
					value = value.hashCode(); // Distinguish different images
				}
				
				MessageBuilder.append(buffer, "{0}={1} ", key, value);
			}
		}
		
		MessageBuilder.append(buffer, "{0} {1}", Metrics.width(graphics.getTransform()) * settings.scale,
				Metrics.height(graphics.getTransform()) * settings.scale);
		return buffer.toString();
	}
	

	/**
	 * Keys left out of the cache key; they neither enter it nor set hasExtras.
	 */
	private static boolean isIgnoredParam(int key) {
		return key >= 64 && key <= 127 || key == 128 || key == 267 || key == 319 || key == 509 || key == 827
			|| key == 828 || key == 829 || key == 830 || key == 772 || key >= 896 && key <= 914
			|| key >= 919 && key <= 922 || key >= 937 && key <= 945 || key >= 949 && key <= 959
			|| key == 4097 || key == 4098 || key == 4099 || key == 4103 || key == 4112 || key == 4113
			|| key == 4114 || key == 4115 || key == 4116 || key == 4117 || key == 4118 || key == 4119
			|| key == 4120 || key == 4123 || key == 4124 || key == 4129 || key == 4130 || key == 4131
			|| key == 4132 || key == 4154 || key == 4155 || key >= 4140 && key <= 4146;
	}
	

	/**
	 * Renders graphics with an encoder configured from settings and sends the result to one of
	 * four places: a part added to the sink, a data URI when settings.inMemory, the hook's stream
	 * when the hook asks for streaming, or a file at the computed path. stretch reaches only the
	 * hook session.
	 */
	private String writeImage(boolean stretch, int sourceFormat) throws Exception {
		int format = ImageFormat.needsConversion(sourceFormat) ? 6 : sourceFormat;

		// A transparent root geometry overrides format 5 with 6 and posts a warning.
		if (hasAlpha(sourceFormat)) {
			warnTransparency();
			format = 6;
		}

		String name = nextName(ImageTypes.extension(format));
		String path = toPath(name);
		
		Format100Options encoder = new Format100Options(Formats.get(format));
		encoder.setPalette(format == 5);
		encoder.setDpi((float) settings.resolution);
		encoder.setScale(settings.scale);
		encoder.setFlags(settings.flags);

		encoder.getOptions().setCompression(0);
		encoder.getOptions().setProgressive(false);
		
		if (format == 5) {
			// Small images get full quality
			encoder.setQuality(Metrics.width(graphics.getTransform()) < 256 || Metrics.height(graphics.getTransform()) < 256 ? 100 : 85);
		}
		
		EncodeSession hook = null;
		
		// The hook may rename the output, so the path is recomputed from the name it returns.
		if (settings.hook != null) {
			hook = new EncodeSession(source, stretch, name);
			settings.hook.apply(hook);
			name = hook.getPath();
			path = toPath(name);
		}
		
		// In the sink branch the returned path is toPath(name), although nothing is written to
		// disk here.
		if (getSink() != null && !settings.inMemory) {
			getSink().add(new ImagePart(ImageTypes.mimeType(format), name, graphics, encoder));
		} else if (settings.inMemory) {
			ByteSink sink = new ByteSink();
			
			try {
				graphics.writeTo(sink, encoder);
				path = toDataUri(sink.toBytes(), format);
			} finally {
				if (sink != null) {
					sink.close();
				}
			}
		} else if (hook != null && hook.isStreamed()) {
			OutputSink sink = hook.getSink();
			graphics.writeTo(sink.getStream(), encoder);
			sink.finish();
		} else {
			prepareOutput();
			
			FileSink sink = FileSinks.open(path);
			
			try {
				graphics.writeTo(sink, encoder);
			} finally {
				if (sink != null) {
					sink.close();
				}
			}
		}
		
		return path;
	}

	
	private void warnTransparency() {
		MessageSink channel = rootElement.getDocument().getMessageSink();
		
		if (channel != null) {
			String message = MessageFormat.format("{0} contains transparent areas, thus output image type was changed to PNG.",
					new Object[] { qualifiedName("jpeg") });
			channel.post(new CssError(65536, 9, message));
		}
	}
	

	private boolean hasAlpha(int format) throws Exception {
		return format == 5 && rootElement != null && rootElement.getGeometry() != null &&
				rootElement.getGeometry().isTransparent();
	}
	

	/**
	 * Writes the bytes unchanged to the same four kinds of destination as writeImage. The cache
	 * lookup uses the array reference, so only the very same array instance returns an earlier
	 * path; paths from the sink branch are not cached.
	 */
	private String writeBytes(boolean stretch, byte[] data, int format) throws Exception {
		Object value = cache.get(data);
		
		if (value != null) {
			return (String) value; // Optimization for duplicates
		}
	
		String name = nextName(ImageTypes.extension(format));
		String path = toPath(name);
		EncodeSession hook = null;
		
		if (settings.hook != null) {
			hook = new EncodeSession(source, stretch, name);
			settings.hook.apply(hook);
			name = hook.getPath();
			path = toPath(name);
		}
		
		if (getSink() != null && !settings.inMemory) {
			getSink().add(new EmbeddedImage(ImageTypes.mimeType(format), name, data));
		} else {
			if (settings.inMemory) {
				path = toDataUri(data, format);
			} else if (hook != null && hook.isStreamed()) {
				OutputSink sink = hook.getSink();
				sink.getStream().write(data, 0, data.length);
				sink.finish();
			} else {
				prepareOutput();
				
				DataSink sink = FileSinks.open(path, 2);
				
				try {
					sink.write(data, 0, data.length);
				} finally {
					if (sink != null) {
						sink.close();
					}
				}
			}
			
			// Data URIs from the in-memory branch are cached under the array as well.
			cache.put(data, path);
		}
		
		return path;
	}
	
	
	private static String toDataUri(byte[] data, int format) {
		return MessageFormat.format("data:{0};base64,{1}", ImageTypes.mimeType(format), Base64Util.encode(data));
	}
	

	// Reads image format of specified object
	private static int readFormat(Node2 node) throws Exception {
		// Exactly one matching type 18 child that is an image object with geometry yields its
		// detected format; any other count or shape gives 6.
		NodeCollection children = node.getChildNodes(18, true);
		
		if (children.getCount() == 1) {
			AutoShape shape = (AutoShape) children.getNodeAt(0);
			return shape.isImageObject() && shape.getGeometry() != null ? ImageFormat.detect(shape.getGeometry().getBytes()) : 6;
		}
		
		return 6;
	}
	

	/**
	 * When Objects2.needsCopy says so, element is replaced by a shallow copy (cloneNode(false)),
	 * and rootElement too when it is set, so later attribute writes land on the copy.
	 */
	private void rewriteElement() throws Exception {
		if (Objects2.needsCopy(source, element)) {
			if (rootElement != null) {
				element = rootElement = (AutoShape) rootElement.cloneNode(false);
			} else {
				element = (Node2) element.cloneNode(false);
			}
		}
	}
	
	
	private String nextName(String extension) {
		counter += 1;
		return qualifiedName(extension);
	}
	

	/**
	 * Produces prefix.code.extension, where the prefix is "image" when a sink exists and
	 * defaultName() otherwise, and the code is counter encoded by NameCodec.
	 */
	private String qualifiedName(String extension) {
		return MessageFormat.format("{0}.{1}.{2}", getSink() != null ? "image" : defaultName(), NameCodec.encode(counter), extension);
	}

	
	// Maps a format code to the internal image format code
	static int mapFormat(int code) {
		// Several codes share a result: 2 and 5 both give 6, and unknown codes fall back to 1,
		// like code 0.
		switch (code) {
			case 0:
				return 1;

			case 1:
				return 22;
				
			case 2:
				return 6;
				
			case 3:
				return 8;
				
			case 4:
				return 9;

			case 5:
				return 6;

			case 6:
				return 7;

			case 7:
				return 7;

			case 8:
				return 8;

			case 9:
				return 8;

			case 10:
				return 9;

			default:
				return 1;
		}
	}

	
	static boolean isGif(int format) {
		return format == 75 || format == -2 || format == 201;
	}
	
	
	// Writes arbitrary content bytes
	String encodeBytes(byte[] data, Settings settings, int format) throws Exception {
		// Only settings is replaced; source and the other fields keep their values from the
		// previous call. stretch is true exactly when the bytes pass ImageData.isValid.
		this.settings = settings;
		return writeBytes(ImageData.isValid(data), data, format);
	}	

}
