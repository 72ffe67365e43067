/*
 * Drives Mobi 7 and Mobi 8 position map creation through the PositionMapGenerator hooks, feeding
 * each entry to the Mobi 8 writer first and then to the Mobi 7 writer. When a writer throws,
 * control falls back to GracefulPositionMapBuilder to rebuild the maps from a batch of content,
 * and the original exception is rethrown only if the builder returns false. processContent creates
 * the builder, so it must run before processEntry or addEndPosition, which use it without a null
 * check. addEndPosition reports the builder's accuracy to both writers and to metrics.
 */
package com.amazon.kcfpositionmapcreator.core;

import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.adapter.metrics.MetricsFactory;
import com.amazon.diagnostics.LogCode;
import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.kcfpositionmapcreator.util.ContentFeatureUtils;
import com.amazon.logging.LoggerFactory;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * This utility class is to generate mobi 7 and mobi 8 position id to position map entries.
 *
 */
public class GracefulPositionMapCreator extends PositionMapGenerator
{
    private final Mobi7PositionMapCreator mobi7Writer;

    private final Mobi8PositionMapCreator mobi8Writer;
    
    /**
     * Built in processContent over the shared reader and the writers' getFirstImagePosition
     * cursors; null until then.
     */
    private GracefulPositionMapBuilder builder;

    private static final Logger logger = Logger.getLogger(GracefulPositionMapCreator.class);

    /**
     * Constructor.
     *
     * @param yjFilePath
     *            input file path
     * @param bookData
     *            the book data associated with input file
     * @param mobi7Writer
     *            Mobi 7 map generator
     * @param mobi8Writer
     *            Mobi 8 map generator
     * @param isFixedLayout
     *            boolean flag to indicate if the input is in fixed layout
     */
    public GracefulPositionMapCreator(final String yjFilePath, final BookContainer bookData,
            final Mobi7PositionMapCreator mobi7Writer, final Mobi8PositionMapCreator mobi8Writer,
            boolean isFixedLayout)
    {
        super(yjFilePath, bookData, isFixedLayout);
        this.mobi7Writer = mobi7Writer;
        this.mobi8Writer = mobi8Writer;
    }


    /**
     * Add end position.
     * 
     * @param lastPosition
     *            end position
     */
    @Override
    protected void addEndPosition(long lastPosition) throws PositionMapException, JSONException
    {
        // The end position is at least the last YJ position consumed by a graceful batch.
        lastPosition = Math.max (lastPosition, builder.getLastPosition ());
        double accuracy = builder.getAccuracy (lastPosition);
        LoggerFactory.getLogger ().debug(LogCode.KCF_POSMAP_CREATOR_DEBUG_ACCURACY, String.valueOf(accuracy));
        mobi7Writer.recordAccuracy(lastPosition, accuracy);
        mobi8Writer.recordAccuracy(lastPosition, accuracy);
        MetricsFactory.getReporter(ConversionCounter.POSMAP_METRICS_PREFIX).record(ConversionCounter.ACCURACY_SCORE, accuracy);
    }

    /**
     * Write footer to position map.
     */
    @Override
    protected void writeFooter() throws PositionMapException, JSONException
    {
        try
        {
            mobi7Writer.writeFooter ();
            mobi8Writer.writeFooter ();
        } catch (PositionMapException exception)
        {
            LoggerFactory.getLogger ().debug (LogCode.KCF_POSMAP_CREATOR_DEBUG_GRACEFUL_CAUSE_OF_ERROR, exception.getCode () + exception.getDetail ());
            // Footer failure falls back to text matching when the builder exists; with no builder,
            // or when the builder returns false, the original exception propagates.
            if (builder == null)
                throw exception;
            if (!builder.createMapByText ())  
                throw exception;
        }
    }

    /**
     * Check If moresContent is present.
     */
    @Override
    protected boolean hasMoreContent()
    {
        return mobi7Writer.hasMoreContent () || mobi8Writer.hasMoreContent ();
    }

    /**
     * Process entry if possible by Mobi 7 and Mobi 8 position map generators.
     */
    @Override
    protected boolean processEntry(ContentEntry current, long bytesProcessed) throws JSONException, PositionMapException
    {
        boolean processed;
        try
        {
            processed = mobi8Writer.processEntry(current, bytesProcessed);
        } catch (PositionMapException exception)
        {
            LoggerFactory.getLogger ().debug (LogCode.KCF_POSMAP_CREATOR_DEBUG_GRACEFUL_CAUSE_OF_ERROR, exception.getCode () + exception.getDetail ());
            // Indexed readers use index alignment and others use text matching; false means a
            // target had no content left while YJ did, so the original failure is rethrown.
            if (reader.isIndexed())
            {
                if (!builder.createMapByIndex ())
                    throw exception;
            } else
            {
                if (!builder.createMapByText ())
                    throw exception;
            }
            // The builder advanced the shared reader, so the current entry is re-read from it;
            // returning false marks the entry passed in as not processed.
            this.current = reader.getCurrent ();
            // return false - current content not processed
            return false;
        }
        ContentEntry mobi8Content = mobi8Writer.getLastContent ();
        if (mobi8Content != null)
        {
            // If the Mobi 8 writer's last content has the first feature flag, Mobi 7 is not fed
            // this entry; with the second flag, Mobi 7 is matched with position -1, and a failure
            // there becomes a content mismatch with no graceful fallback.
            int featureFlags = mobi8Content.getFeatureFlags ();
            boolean isCoverImage = ContentFeatureUtils.hasFlagOne (featureFlags);
            boolean isDeleted = ContentFeatureUtils.hasFlagTwo (featureFlags);
            if (isCoverImage)
            {
                return processed;
            }
            if (isDeleted)
            {
                try
                {
                    mobi7Writer.matchPosition(mobi8Content, -1L, false);
                    return processed;
                } catch (PositionMapException exception)
                {
                    throw new PositionMapException(ErrorCode.CONTENT_MISMATCH, "Cannot find equivalent content for M8=" + mobi8Content + " in corresponding Mobi7");
                }
            }
        }
        try
        {
            mobi7Writer.processEntry(current, bytesProcessed);
            return processed;
        } catch (PositionMapException exception)
        {
            // A Mobi 7 failure is tolerated when Mobi 8 last took SVG content; otherwise only the
            // text fallback is tried on this path, never the index one.
            ContentEntry nextYjContent = mobi8Writer.getLastContent ();
            // mobi 8 SVG content without mobi 7 counterpart is accepted
            if (nextYjContent != null && nextYjContent.getType().equals (ContentType.SVG))
                return processed;
            LoggerFactory.getLogger ().debug (LogCode.KCF_POSMAP_CREATOR_DEBUG_GRACEFUL_CAUSE_OF_ERROR, exception.getCode () + exception.getDetail ());
            if (!builder.createMapByText ())
                throw exception;
            this.current = reader.getCurrent ();
            // return false - current content not processed
            return false;
        }
    }

    /**
     * Add page break to position map.
     *
     * @param pageStart
     *            page start position
     * @param pageEnd
     *            page end position
     */
    @Override
    protected void addPage(int pageStart, long pageEnd) throws PositionMapException, JSONException
    {
        // Both writers get the same page break.
        mobi7Writer.addPage(pageStart, pageEnd);
        mobi8Writer.addPage(pageStart, pageEnd);
    }

    /**
     * This method checks if page break entries are valid
     */
    @Override
    protected boolean isPageBreakValid()
    {
        // Page breaks are valid when either writer accepts them.
        return mobi7Writer.isPageBreakValid () || mobi8Writer.isPageBreakValid ();
    }

    @Override
    protected Logger getLogger()
    {
        return logger;
    }


    /**
     * Process content
     * 
     */
    @Override
    protected void processContent() throws PositionMapException, IOException
    {
        // The builder is created only after both writers have processed their content, and it
        // takes their first-image cursors as its Mobi 7 and Mobi 8 readers.
        mobi7Writer.processContent();
        mobi8Writer.processContent();
        
        /** Initialize the builder **/
        builder = new GracefulPositionMapBuilder(mobi7Writer, mobi8Writer, reader, mobi7Writer.getFirstImagePosition (), mobi8Writer.getFirstImagePosition ());
    }
}
