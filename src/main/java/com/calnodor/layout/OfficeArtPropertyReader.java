package com.calnodor.layout;

import app.stream.LinkUtil;
import app.stream.Messages;
import app.stream.Strings;

/**
 * This reader copies one shape's OfficeArt property table onto a Node2. Most values are keyed by
 * their property id, and each id group has its own reader.
 */
class OfficeArtPropertyReader {
	private OfficeArtContext context;
	private Node2 properties;
	private OfficeArtPropertyTable records;

	OfficeArtPropertyReader(OfficeArtContext context) {
		this.context = context;
	}

	/**
	 * The fields are replaced on every call, so one instance must not be shared by overlapping
	 * calls. Any exception, including a failed cast of a record to the type its id requires, stops
	 * the loop and leaves the node partly filled.
	 */
	void readProperties(OfficeArtPropertyTable records,
			Node2 properties) throws Exception {
		this.properties = properties;
		this.records = records;

		// Records are handled in table order and later writes to the same attribute id replace
		// earlier ones, so a record that sets an attribute directly and a flag word that covers
		// the same id override each other by position.
		for (int i = 0; i < records.size(); i++) {
			OfficeArtProperty record = (OfficeArtProperty) records.valueAt(i);

			// Properties are grouped by their id with the low six bits cleared.
			int key = record.getPropertyId() & ~0x3F;

			switch (key) {
			case 0x0000:
				readIntProperty(record);
				break;
			case 0x0040:
				readFlagProperty(record);
				break;
			case 0x0080:
				readColorProperty(record);
				break;
			case 0x00C0:
				readFillProperty(record);
				break;
			case 0x0100:
				readPictureProperty(record);
				break;
			case 0x0140:
				readTextProperty(record);
				break;
			case 0x0180:
				readLineProperty(record);
				break;
			case 0x01C0:
				readExtendedProperty(record, key);
				break;
			case 0x0200:
				readShapeProperty(record);
				break;
			case 0x0240:
				readTextboxProperty(record);
				break;
			case 0x0280:
				readValueProperty(record);
				break;
			case 0x02C0:
				readShadowProperty(record);
				break;
			case 0x0300:
				readGeometryProperty(record);
				break;
			case 0x0340:
				readThreeDProperty(record);
				break;
			case 0x0380:
				readGroupProperty(record);
				break;
			case 0x0400:
				readSceneProperty(record);
				break;
			case 0x0500:
				readAnchorProperty(record);
				break;
			// These groups share readExtendedProperty with 0x01C0 but are dropped there without a
			// log entry, unlike unmatched groups, which reach the default branch.
			case 0x0540:
			case 0x0580:
			case 0x05C0:
			case 0x0600:
				readExtendedProperty(record, key);
				break;
			case 0x0680:
				context.log(Messages.format(
						"Unsupported OfficeArt property 0x{0:x4}, ignored.",
						new Object[] { Integer.valueOf(record.getPropertyId()) }));
				break;
			case 0x06C0:
				readCalloutProperty(record);
				break;
			case 0x0700:
				readBlipProperty(record);
				break;
			case 0x0740:
				context.log(Messages.format(
						"Unsupported OfficeArt property 0x{0:x4}, ignored.",
						new Object[] { Integer.valueOf(record.getPropertyId()) }));
				break;
			case 0x0780:
				readConnectorProperty(record);
				break;
			case 0x07C0:
				readMiscProperty(record);
				break;
			// The 0x1000 group is skipped silently on purpose, so it never reaches the
			// unknown-property log.
			case 0x1000:
				break;
			default:
				logUnknownProperty(record.getPropertyId());
				break;
			}
		}

		// This runs after every record is read, so an explicit 1980 flag from the 1983 connector
		// word wins; the default true is added only when the node is auto-fit and nothing set
		// 1980.
		if (this.properties.isAutoFit()
				&& !this.properties.getAttributes().contains(1980)) {
			this.properties.setAttribute(1980, Boolean.valueOf(true));
		}

		// Normalization comes last so it sees the complete attribute set, including the default
		// added above.
		PropertyTableUtil.normalize(this.properties.getAttributes());
	}

	private void readIntProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 4:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readFlagProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 127:
			setFlagBit(properties, 119, value);
			setFlagBit(properties, 120, value);
			setFlagBit(properties, 121, value);
			setFlagBit(properties, 122, value);
			setFlagBit(properties, 123, value);
			setFlagBit(properties, 124, value);
			setFlagBit(properties, 125, value);
			setFlagBit(properties, 126, value);
			setFlagBit(properties, 127, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readColorProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 128:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 129:
		case 130:
		case 131:
		case 132:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 133:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 134:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 135:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 136:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 137:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 138:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 139:
		case 140:
		case 141:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 191:
			setFlagBit(properties, 187, value);
			setFlagBit(properties, 188, value);
			setFlagBit(properties, 189, value);
			setFlagBit(properties, 190, value);
			setFlagBit(properties, 191, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readFillProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 192:
		case 193:
		case 197:
		{
			BinaryRecord data = (BinaryRecord) record;
			properties.setAttribute(record.getPropertyId(), data.getData());
		}
			break;
		case 194:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 195:
		case 196:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 255:
			setFlagBit(properties, 240, value);
			setFlagBit(properties, 241, value);
			setFlagBit(properties, 242, value);
			setFlagBit(properties, 243, value);
			setFlagBit(properties, 244, value);
			setFlagBit(properties, 245, value);
			setFlagBit(properties, 246, value);
			setFlagBit(properties, 247, value);
			setFlagBit(properties, 248, value);
			setFlagBit(properties, 249, value);
			setFlagBit(properties, 250, value);
			setFlagBit(properties, 251, value);
			setFlagBit(properties, 252, value);
			setFlagBit(properties, 253, value);
			setFlagBit(properties, 254, value);
			setFlagBit(properties, 255, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readPictureProperty(OfficeArtProperty record)
			throws Exception {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 256:
		case 257:
		case 258:
		case 259:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 260:
		{
			// A missing blip store or a bad index logs a message and sets empty bytes, so the
			// geometry always receives an array here and never null.
			BlipData blip = findBlip(value);
			byte[] bytes = blip != null ? blip.getData() : Strings.empty();
			((AutoShape) properties).getGeometry().setBytes(bytes);
		}
			break;
		case 261:
		{
			// The name comes from the record data and is stored under one of three ids, chosen
			// from the flags in record 262. Record 262 itself is skipped below and is read only
			// through this lookup.
			String filename = ((BinaryRecord) record).getData();

			SimpleProperty pathFlag = (SimpleProperty) this.records
					.findSimple(262);

			// With no 262 record the flags count as zero, so the name is treated as embedded and
			// stored under 4103.
			int flags = pathFlag != null ? pathFlag.getValue() : 0;
			boolean isLinkFlag = (flags & 8) != 0;

			// Linked files become link targets, embedded ones keep the file
			// name; invalid links end up in the description.
			int id = 897;

			if (isLinkFlag) {
				if (isValidLink(filename)) {
					id = 4104;
				} else {
					logMessage(
							"Invalid link to file, moved to image description.",
							new Object[0]);
				}
			} else
				id = 4103;
			properties.setAttribute(id, filename);
		}
			break;
		case 262:
		case 267:
		case 284:
		case 286:
		case 287:
			break;
		case 263:
			properties.setAttribute(record.getPropertyId(),
					FixedPointConverter.toFloat(value));
			break;
		case 264:
		case 265:
		case 266:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 268:
		case 269:
		case 270:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 282:
		case 283:
		case 285:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 319:
			setFlagBit(properties, 316, value);
			setFlagBit(properties, 317, value);
			setFlagBit(properties, 318, value);
			setFlagBit(properties, 319, value);
			setFlagBit(properties, 313, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readTextProperty(OfficeArtProperty record) throws Exception {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 320:
			// Anchor coordinates go to the node itself, not the attribute map, and are skipped
			// entirely for null-kind nodes.
			if (!properties.isNullKind())
				properties.setLocalX(value);
			break;
		case 321:
			if (!properties.isNullKind())
				properties.setLocalY(value);
			break;
		case 322:
			// The stored edge is relative to the local X set by record 320, so 320 has to come
			// before 322 in the table. For example, local X 100 and a value of 350 store 250; if
			// 320 has not been read yet, the current local X is used instead.
			if (!properties.isNullKind())
				properties.setLeftEdge(value - properties.getLocalX());
			break;
		case 323:
			// This is relative to local Y from record 321 in the same way, so the same ordering
			// rule applies.
			if (!properties.isNullKind())
				properties.setTopEdge(value - properties.getLocalY());
			break;
		case 324:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 325:
		{
			// Array records whose getter returns null are dropped, so an attribute set earlier for
			// the same id is kept.
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			PointKey[] wrapPolygonVertices = array.getPointKeys();
			if (wrapPolygonVertices != null)
				properties.setAttribute(record.getPropertyId(),
						wrapPolygonVertices);
		}
			break;
		case 326:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			PointPath[] columnPolygonVertices = array.getPointPaths();
			if (columnPolygonVertices != null)
				properties.setAttribute(record.getPropertyId(),
						columnPolygonVertices);
		}
			break;
		case 327:
		case 328:
		case 329:
		case 330:
		case 331:
		case 332:
		case 333:
		case 334:
		case 335:
		case 336:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 337:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			PointKey[] multiWrapPolygonVertices = array.getPointKeys();
			if (multiWrapPolygonVertices != null)
				properties.setAttribute(record.getPropertyId(),
						multiWrapPolygonVertices);
		}
			break;
		case 338:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			int[] columnProperty = array.getInts();
			if (columnProperty != null)
				properties.setAttribute(record.getPropertyId(),
						columnProperty);
		}
			break;
		case 339:
		case 340:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 341:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			ColorEntry[] colorEntries = array.getColorEntries();
			if (colorEntries != null)
				properties.setAttribute(record.getPropertyId(), colorEntries);
		}
			break;
		case 342:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			TextEntry[] textEntries = array.getTextEntries();
			if (textEntries != null)
				properties.setAttribute(record.getPropertyId(), textEntries);
		}
			break;
		case 343:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			SegmentInfo[] segmentInfos = array.getSegmentInfos();
			if (segmentInfos != null)
				properties.setAttribute(record.getPropertyId(), segmentInfos);
		}
			break;
		case 344:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 377:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 383:
			setFlagBit(properties, 378, value);
			setFlagBit(properties, 379, value);
			setFlagBit(properties, 380, value);
			setFlagBit(properties, 381, value);
			setFlagBit(properties, 382, value);
			setFlagBit(properties, 383, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readLineProperty(OfficeArtProperty record) throws Exception {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 384:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 385:
		case 387:
			setColor(record.getPropertyId(), value);
			break;
		case 386:
		case 388:
		case 389:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 390:
		{
			BlipData blip = findBlip(value);
			if (blip != null) {
				// Only the blip bytes and size are stored under 4111 and 4122; nothing is stored
				// under 390 itself, and an unresolved reference leaves both ids unset.
				properties.setAttribute(4111, blip.getData());
				properties.setAttribute(4122, Integer.valueOf(blip.getSize()));
			}
		}
			break;
		case 391:
		{
			BinaryRecord binary = (BinaryRecord) record;
			properties.setAttribute(391, binary.getData());
		}
			break;
		case 392:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 393:
		case 394:
		case 395:
		case 396:
		case 397:
		case 398:
		case 399:
		case 400:
		case 401:
		case 402:
		case 403:
		case 404:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 405:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 406:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 407:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			ArcEntry[] arcEntries = array.getArcEntries();
			if (arcEntries != null)
				properties.setAttribute(record.getPropertyId(), arcEntries);
		}
			break;
		case 408:
		case 409:
		case 410:
		case 411:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 412:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 414:
		case 415:
		case 416:
		case 418:
		case 419:
		case 420:
		case 421:
		case 422:
		case 423:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 417:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 442:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 447:
			setFlagBit(properties, 443, value);
			setFlagBit(properties, 444, value);
			setFlagBit(properties, 445, value);
			setFlagBit(properties, 446, value);
			setFlagBit(properties, 447, value);
			setFlagBit(properties, 441, value);
			setFlagBit(properties, 442, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readExtendedProperty(OfficeArtProperty record, int key) throws Exception {
		// Only the 0x01C0 group is read; the other groups sent here are skipped.
		if (key != 0x01C0)
			return;
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 448:
		case 450:
			setColor(record.getPropertyId(), value);
			break;
		case 449:
		case 451:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 452:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 453:
		{
			BlipData blip = findBlip(value);
			if (blip != null) {
				// As with record 390, the blip is stored under 4110 and 4121 and only when the
				// lookup succeeds.
				properties.setAttribute(4110, blip.getData());
				properties.setAttribute(4121, Integer.valueOf(blip.getSize()));
			}
		}
			break;
		case 454:
		{
			BinaryRecord data = (BinaryRecord) record;
			properties.setAttribute(record.getPropertyId(), data.getData());
		}
			break;
		case 455:
		case 456:
		case 457:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 458:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 459:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 460:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 461:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 462:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 463:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 464:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 465:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 466:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 467:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 468:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 469:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 470:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 471:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 473:
		case 474:
		case 475:
		case 476:
		case 477:
		case 478:
		case 479:
		case 481:
		case 482:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 480:
			context.log(Messages.format(
					"Unknown OfficeArt property found 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 504:
		case 505:
			context.log(Messages.format(
					"Unknown OfficeArt property found 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 511:
			// Ids 503 through 511 come from the single flag word 511; each one is written only if
			// its presence bit is set.
			setFlagBit(properties, 505, value);
			setFlagBit(properties, 506, value);
			setFlagBit(properties, 507, value);
			setFlagBit(properties, 508, value);
			setFlagBit(properties, 509, value);
			setFlagBit(properties, 510, value);
			setFlagBit(properties, 511, value);
			setFlagBit(properties, 503, value);
			setFlagBit(properties, 504, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readShapeProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 512:
			properties.setAttribute(record.getPropertyId(), Integer.valueOf(value));
			break;
		case 513:
		case 514:
			properties.setAttribute(record.getPropertyId(),
					FixedPointConverter.toFloat(value));
			break;
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 521:
		case 522:
		case 523:
		case 524:
		case 525:
		case 526:
		case 527:
		case 528:
		case 529:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 530:
		case 531:
		case 532:
		case 534:
		case 535:
		case 536:
		case 538:
		case 539:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 533:
		case 537:
			context.log(Messages.format(
					"Unknown OfficeArt property found 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 540:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 575:
			setFlagBit(properties, 574, value);
			setFlagBit(properties, 575, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readTextboxProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 576:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 577:
		case 578:
		case 579:
		case 580:
		case 581:
		case 582:
		case 583:
		case 584:
		case 585:
		case 586:
		case 587:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 639:
			setFlagBit(properties, 639, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readValueProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 640:
		case 641:
		case 642:
		case 643:
		case 644:
		case 645:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 646:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 647:
			properties.setAttribute(record.getPropertyId(),
					FixedPointConverter.toFloat(value));
			break;
		case 648:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 649:
		case 650:
		case 651:
		case 653:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 652:
			context.log(Messages.format(
					"Unknown OfficeArt property found 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 703:
			setFlagBit(properties, 700, value);
			setFlagBit(properties, 701, value);
			setFlagBit(properties, 702, value);
			setFlagBit(properties, 703, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readShadowProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 704:
		case 705:
		case 706:
		case 707:
		case 708:
		case 709:
		case 710:
		case 711:
		case 712:
		case 714:
		case 715:
		case 716:
		case 717:
		case 718:
		case 719:
		case 720:
		case 721:
		case 722:
		case 723:
		case 724:
		case 725:
		case 726:
		case 727:
		case 728:
		case 729:
		case 730:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 713:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 767:
			setFlagBit(properties, 763, value);
			setFlagBit(properties, 764, value);
			setFlagBit(properties, 765, value);
			setFlagBit(properties, 766, value);
			setFlagBit(properties, 767, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readGeometryProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 769:
			break;
		case 771:
			properties.setAttribute(record.getPropertyId(), Integer.valueOf(value));
			break;
		case 772:
		case 773:
		case 774:
			properties.setAttribute(record.getPropertyId(), Integer.valueOf(value));
			break;
		case 777:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 778:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 779:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 780:
		{
			BinaryComplexProperty imageData = (BinaryComplexProperty) record;
			properties.setAttribute(record.getPropertyId(),
					imageData.getData());
		}
			break;
		case 831:
			setFlagBit(properties, 826, value);
			setFlagBit(properties, 827, value);
			setFlagBit(properties, 828, value);
			setFlagBit(properties, 830, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readThreeDProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 832:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 833:
		case 836:
		case 837:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 834:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 835:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 895:
			setFlagBit(properties, 889, value);
			setFlagBit(properties, 890, value);
			setFlagBit(properties, 891, value);
			setFlagBit(properties, 892, value);
			setFlagBit(properties, 893, value);
			setFlagBit(properties, 894, value);
			setFlagBit(properties, 895, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readGroupProperty(OfficeArtProperty record) throws Exception {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 896:
		case 897:
		case 909:
		case 910:
		case 919:
		case 922:
		{
			BinaryRecord data = (BinaryRecord) record;
			properties.setAttribute(record.getPropertyId(), data.getData());
		}
			break;

		case 898:
		{
			HyperlinkRecord entry = (HyperlinkRecord) record;

			// The title is always replaced, even when the address is empty. The description is set
			// only when the text has content, so an empty text keeps any description stored
			// earlier, including one from an invalid file link.
			properties.setTitle(LinkUtil.resolve(entry.getAddress(),
					entry.getSubAddress()));

			if (Strings.hasText(entry.getText()))
				properties.setDescription(entry.getText());
		}
			break;
		case 899:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;
			PointKey[] values = array.getPointKeys();
			if (values != null)
				properties.setAttribute(record.getPropertyId(), values);
		}
			break;
		case 900:
		case 901:
		case 902:
		case 903:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 904:
		case 918:
			break;
		case 911:
			// These four values go to dedicated node setters instead of the attribute map.
			properties.setWidthBase(value);
			break;
		case 912:
			properties.setWidthMode(value);
			break;
		case 913:
			properties.setHeightBase(value);
			break;
		case 914:
			properties.setHeightMode(value);
			break;
		case 915:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 916:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 917:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 920:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 923:
		case 924:
		case 925:
		case 926:
			properties.setAttribute(record.getPropertyId(),
					FixedPointConverter.toFloat(value));
			break;
		case 927:
		case 928:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 933:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 937:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 938:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 939:
			// The id is passed as a fixed value here; it matches the case label, so the message is
			// the same one logUnknownProperty would produce.
			logMessage("Unknown OfficeArt property found 0x{0:x4}, ignored.",
					Integer.valueOf(939));
			break;
		case 959:
			setFlagBit(properties, 953, value);
			setFlagBit(properties, 954, value);
			setFlagBit(properties, 955, value);
			setFlagBit(properties, 956, value);
			setFlagBit(properties, 957, value);
			setFlagBit(properties, 958, value);
			setFlagBit(properties, 959, value);
			setFlagBit(properties, 944, value);
			setFlagBit(properties, 945, value);
			setFlagBit(properties, 946, value);
			setFlagBit(properties, 947, value);
			setFlagBit(properties, 948, value);
			setFlagBit(properties, 950, value);
			setFlagBit(properties, 951, value);
			setFlagBit(properties, 952, value);
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readSceneProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 1087:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readAnchorProperty(OfficeArtProperty record)
			throws Exception {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 1280:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 1281:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 1284:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			ShapeFlagsEntry[] entries = array.getShapeFlagsEntries();
			if (entries != null)
				properties.setAttribute(record.getPropertyId(), entries);
		}
			break;
		case 1285:
		case 1286:
		case 1287:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 1288:
		{
			ArrayPropertyRecord array = (ArrayPropertyRecord) record;

			int[] ints = array.getInts();
			if (ints != null)
				properties.setAttribute(record.getPropertyId(), ints);
		}
			break;
		case 1289:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		case 1343:
			setFlagBit(properties, 1340, value);
			setFlagBit(properties, 1341, value);
			setFlagBit(properties, 1342, value);
			// Bit 0 of the flag word also resets the primary type, whether or not its presence bit
			// in the high half is set. The setFlagBit calls above do check presence.
			if ((value & 1) != 0)
				properties.setPrimaryType(0);
			break;

		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readCalloutProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 1728:
			context.log(Messages.format(
					"Unsupported OfficeArt property 0x{0:x4}, ignored.",
					new Object[] { Integer.valueOf(record.getPropertyId()) }));
			break;
		case 1791:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readBlipProperty(OfficeArtProperty record) {
		switch (record.getPropertyId()) {
		case 1792:
		{
			ImageRecord imageData = (ImageRecord) record;
			properties.setAttribute(record.getPropertyId(),
					imageData.getImage());
		}
			break;
		case 1855:
		{
			int value = record.getValue();
			// 1855 is written only when bit 0x80000 is set, and its value comes from bit 8. This
			// is a different layout from the high and low halves that setFlagBit uses.
			if ((value & 0x80000) != 0)
				properties.setAttribute(1855, Boolean.valueOf((value & 8) != 0));
		}
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readConnectorProperty(OfficeArtProperty record) {
		switch (record.getPropertyId()) {
		case 1921:
		case 1922:
		case 1923:
		case 1924:
		case 1925:
		case 1926:
		case 1927:
		case 1928:
			properties.setAttribute(record.getPropertyId(),
					((BinaryRecord) record).getData());
			break;
		case 1983:
			// These flags, 1980 through 1983, are written here before the auto-fit default in
			// readProperties runs, so they take precedence over it.
			setFlagBit(properties, 1981, record
					.getValue());
			setFlagBit(properties, 1980, record
					.getValue());
			setFlagBit(properties, 1982, record
					.getValue());
			setFlagBit(properties, 1983,
					record.getValue());
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	private void readMiscProperty(OfficeArtProperty record) {
		int value = record.getValue();

		switch (record.getPropertyId()) {
		case 1984:
		case 1985:
		case 1986:
		case 1987:
		case 1988:
		case 1989:
			properties.setAttribute(record.getPropertyId(),
					Integer.valueOf(value));
			break;
		default:
			logUnknownProperty(record.getPropertyId());
			break;
		}
	}

	/**
	 * A null store or an unmatched index both log the same message and return null; callers must
	 * handle null.
	 */
	private BlipData findBlip(int index) {
		if (context.blipStore == null) {
			context.log("Invalid OfficeArt blip reference, ignored.");
			return null;
		}

		// The index is passed to the store unchanged, with no offset or range check.
		BlipEntry blip = context.blipStore.get(index);
		if (blip != null)
			return blip.getBlipData();

		context.log("Invalid OfficeArt blip reference, ignored.");
		return null;
	}

	/**
	 * A link is valid when any one of the three LinkUtil checks accepts it; anything else makes
	 * readPictureProperty fall back to the description id.
	 */
	private static boolean isValidLink(String link) {
		return LinkUtil.isUrl(link) || LinkUtil.isEmail(link)
				|| LinkUtil.isFilePath(link);
	}

	// The high 16 bits tell which flags are present, the low 16 bits hold
	// their values.
	private static void setFlagBit(Node2 properties, int propertyId, int value) {
		int mask = FlagMask.maskFor(propertyId);
		// The shift binds tighter than the AND, so this tests value & (mask << 16); a mask at bit
		// 15 or above shifts past the int and the flag can never be present.
		boolean isValuePresent = (value & mask << 16) != 0;
		if (isValuePresent) {
			boolean flagValue = (value & mask) != 0;
			properties.setAttribute(propertyId, Boolean.valueOf(flagValue));
		}
	}

	/**
	 * A fill or line colour (OfficeArtCOLORREF: red, green, blue bytes, then flags) as the Color the
	 * fill and line read; one that names a palette, scheme or system colour (flags 0x01, 0x08, 0x10)
	 * is left unset.
	 */
	private void setColor(int propertyId, int value) {
		if ((value & 0x19000000) == 0)
			properties.setAttribute(propertyId, new java.awt.Color(value & 0xff, (value >> 8) & 0xff, (value >> 16) & 0xff));
	}

	private void logUnknownProperty(int propertyId) {
		logMessage("Unknown OfficeArt property found 0x{0:x4}, ignored.",
				Integer.valueOf(propertyId));
	}

	private void logMessage(String message, Object... params) {
		context.log(Messages.format(message, params));
	}
}
