/*
 * Maps a task name string to a PostProcessTask and attaches the metrics reporter before returning
 * it. Every constructor gets the same document, writing mode, model, locale and file path. The
 * name must equal a TaskType constant exactly: TaskType.valueOf throws IllegalArgumentException
 * for any other string and NullPointerException for null. Several constant names differ from the
 * class they build, so the switch, not the name, decides which task runs.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Document;

import com.amazon.conversion.common.ConversionReporter;

/**
 * Factory class for constructing a PostProcessTask.
 * 
 */
public class TaskFactory {

	/**
	 * Constant names are the accepted task strings. A new task needs a constant here and a case
	 * below, otherwise it falls to default and yields null.
	 */
	enum TaskType {
		RemoveEmptySpan, UpdateLetterSpacingTask, ReplaceUnsupportedCharactersToUnicodeTask, UpdateCharacterOrientationForVerticalDocumentTask, UpdateSpacesToIdeographicSpacesTask, 
		NCXGeneratorTask, UpdateSpacesToNBSPTask, UpdateUnderlineToOverlineForJapaneseTextTask, UpdateTableTagTask, UpdateAsposeSignatureTask, 
		UpdateWritingModeTask, UpdateFontSizeTask, RemoveFontPtReferencesTask, RemoveFontFamilyReferencesTask, CollateSpanNodesTask,
		ArabicPostProcess, TamilPostProcessTask, UpdateMarginAndImageTask, KindleTemplatesDocsPostProcessTask, RemoveInvalidStylesTask, 
		RemoveInlineBlockIndent, UpdateTextRotation, MisplacedListItemProcessor, RemoveHiddenItems,
		RemoveLastEmptyParagraphTask, RemoveExtraSpaceForLi
	}

	public static PostProcessTask createTask(String taskType, Document document, String writingMode, String model, 
			String locale, String filePath, ConversionReporter metrics) {
		PostProcessTask postProcessTask = null;
		// valueOf is case-sensitive: "ncxgeneratortask" throws instead of matching
		// NCXGeneratorTask.
		TaskType type = TaskType.valueOf(taskType);
		switch (type) {
		case RemoveEmptySpan:
			postProcessTask = new RemoveEmptySpanTask(document, writingMode, model, locale, filePath);
			break;
		case UpdateLetterSpacingTask:
			// This constant builds LetterSpacingFixer.
			postProcessTask = new LetterSpacingFixer(document, writingMode, model, locale, filePath);
			break;
		case ReplaceUnsupportedCharactersToUnicodeTask:
			postProcessTask = new ReplaceUnsupportedCharactersTask(document, writingMode, model, locale, filePath);
			break;
		case UpdateCharacterOrientationForVerticalDocumentTask:
			postProcessTask = new CharacterOrientationFixer(document, writingMode, model, locale, filePath);
			break;
		case UpdateSpacesToIdeographicSpacesTask:
			postProcessTask = new FullWidthSpaceFixer(document, writingMode, model, locale, filePath);
			break;
		case NCXGeneratorTask:
			// Builds NcxGeneratorTask, which writes the .ncx file beside filePath.
			postProcessTask = new NcxGeneratorTask(document, writingMode, model, locale, filePath);
			break;
		case UpdateSpacesToNBSPTask:
			// UpdateSpacesToNBSPTask builds LeadingSpaceFixer.
			postProcessTask = new LeadingSpaceFixer(document, writingMode, model, locale, filePath);
			break;
		case UpdateUnderlineToOverlineForJapaneseTextTask:
			postProcessTask = new JapaneseUnderlineFixer(document, writingMode, model, locale, filePath);
			break;
		case UpdateTableTagTask:
			postProcessTask = new TableBorderFixer(document, writingMode, model, locale, filePath);
			break;
		case UpdateAsposeSignatureTask:
			postProcessTask = new AsposeSignatureFixer(document, writingMode, model, locale, filePath);
			break;
		case UpdateWritingModeTask:
			postProcessTask = new WritingModeFixer(document, writingMode, model, locale, filePath);
			break;
		case UpdateFontSizeTask:
			postProcessTask = new FontSizeFixer(document, writingMode, model, locale, filePath);
			break;
		case RemoveFontPtReferencesTask:
			postProcessTask = new RemoveFontPtReferencesTask(document, writingMode, model, locale, filePath);
			break;
		case RemoveFontFamilyReferencesTask:
			postProcessTask = new RemoveFontFamilyReferencesTask(document, writingMode, model, locale, filePath);
			break;
		case CollateSpanNodesTask:
			postProcessTask = new CollateSpanNodesTask(document, writingMode, model, locale, filePath);
			break;
		case ArabicPostProcess:
			postProcessTask = new ArabicPostProcessTask(document, writingMode, model, locale, filePath);
			break;
		case TamilPostProcessTask:
			postProcessTask = new TamilPostProcessTask(document, writingMode, model, locale, filePath);
			break;
		case UpdateMarginAndImageTask:
			// UpdateMarginAndImageTask builds MarginFixer.
			postProcessTask = new MarginFixer(document, writingMode, model, locale, filePath);
			break;
		case RemoveInvalidStylesTask:
			postProcessTask = new RemoveInvalidStylesTask(document, writingMode, model, locale, filePath);
			break;
		case RemoveInlineBlockIndent:
			postProcessTask = new RemoveInlineBlockIndentTask(document, writingMode, model, locale, filePath);
			break;
		case UpdateTextRotation:
			// UpdateTextRotation builds SpanStyleStripper.
			postProcessTask = new SpanStyleStripper(document, writingMode, model, locale, filePath);
			break;
		case RemoveLastEmptyParagraphTask:
			postProcessTask = new RemoveLastEmptyParagraphTask(document, writingMode, model, locale, filePath);
			break;
		case KindleTemplatesDocsPostProcessTask:
			// This constant builds RemoveDropCapsTask.
			postProcessTask = new RemoveDropCapsTask(document, writingMode, model, locale, filePath);
			break;
		case MisplacedListItemProcessor:
			postProcessTask = new MisplacedListItemProcessor(document, writingMode, model, locale, filePath);
			break;
		case RemoveHiddenItems:
			postProcessTask = new RemoveHiddenItemsTask(document, writingMode, model, locale, filePath);
			break;
		case RemoveExtraSpaceForLi:
			// The constant lacks the Task suffix that the class has.
			postProcessTask = new RemoveExtraSpaceForLiTask(document, writingMode, model, locale, filePath);
			break;
		default:
			break;
		}
		// The reporter is set only on a built task. NcxGeneratorTask and RemoveExtraSpaceForLiTask
		// record into metrics during execute, so a task made outside this factory needs setMetrics
		// before run.
		if(postProcessTask != null) {
			postProcessTask.setMetrics(metrics);
		}
		// Null only when the default branch is taken.
		return postProcessTask;
	}
}
