/*
 * Rebuilds a stretch of the Mobi 7 and Mobi 8 position maps from a batch of YJ content when a
 * strict match fails. Each createMap call first reads YJ entries from the YJ cursor up to a
 * position limit. It then collects the Mobi 7 and Mobi 8 entries below that limit with
 * collectContent, aligns each target's text with the YJ text (by IndexAligner or CommonTextFinder)
 * and hands the result to fillSegments or fillSegmentsByText, which write entries into that
 * target's writer. All three cursors are advanced as a side effect. skippedLength and
 * totalContentLength accumulate across calls so that getAccuracy can score the whole run.
 */
package com.amazon.kcfpositionmapcreator.core;

import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.adapter.metrics.ConversionReporter;
import com.amazon.adapter.metrics.MetricsFactory;
import com.amazon.diagnostics.LogCode;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.kcfpositionmapcreator.kfx.PositionCursor;
import com.amazon.kcfpositionmapcreator.matching.CommonTextFinder;
import com.amazon.kcfpositionmapcreator.matching.IndexAligner;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.yj.common.Pair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

/**
 * Builds Mobi 7 and Mobi 8 position map entries by matching their content
 * against the YJ content.
 *
 */
public class GracefulPositionMapBuilder
{
    private final Mobi7PositionMapCreator mobi7Writer;

    private final Mobi8PositionMapCreator mobi8Writer;
    
    /**
     * YJ cursor; each createMap call advances it past the batch it reads, so whoever shares it
     * must re-read its current entry afterwards.
     */
    private final PositionCursor yjReader;
    
    private final PositionCursor mobi7Reader;
    
    private final PositionCursor mobi8Reader;

    /**
     * Sum of content lengths left unmatched, grown by every batch and by writeRemaining; it is the
     * extra term in the denominator of getAccuracy.
     */
    private long totalContentLength;

    /**
     * Running total of YJ content length that each batch read but did not match (generable length
     * minus matched length); subtracted from the position range in getAccuracy.
     */
    private long skippedLength;

    /**
     * Side output of collectContent: the summed length of the entries it collected in its latest
     * call, read right after each call before the next one resets it.
     */
    private long pendingLength;

    private ConversionReporter metrics;

    /**
     * Highest YJ cursor position consumed by any batch, returned by getLastPosition; both
     * createMap methods declare a local of the same name, so only the this.-qualified assignment
     * updates this field.
     */
    private long maxPosition;
    
    /**
     * Concatenated text of the current batch, one buffer per source; replaced at the start of
     * every createMap call.
     */
    private StringBuilder mobi7Content = new StringBuilder();

    private StringBuilder mobi8Content = new StringBuilder();

    private StringBuilder yjContent = new StringBuilder();
    
    private static final Logger2 debugLogger = LoggerFactory.getLogger();
    
    private static final String SEPARATOR = " ";
    
    /**
     * Cap on entries per batch, checked against the YJ index list and against each target's index
     * list, so one call never collects more than this many entries per side.
     */
    private static final int MAX_BATCH_SIZE = 25000;


    public GracefulPositionMapBuilder(final Mobi7PositionMapCreator mobi7Writer, 
            final Mobi8PositionMapCreator mobi8Writer, 
            final PositionCursor yjReader,
            final PositionCursor mobi7Reader,
            final PositionCursor mobi8Reader)
    {
        this.mobi7Writer = mobi7Writer;
        this.mobi8Writer = mobi8Writer;
        this.yjReader = yjReader;
        this.mobi7Reader = mobi7Reader;
        this.mobi8Reader = mobi8Reader;
        totalContentLength = 0L;
        skippedLength = 0L;
        metrics = MetricsFactory.getReporter(ConversionCounter.POSMAP_METRICS_PREFIX);
        maxPosition = 0L;
    }

    /**
     * Translates the matched index pairs into positions and writes them to the given map.
     */
    private void fillSegments(PositionMapBuilder writer, List<Pair<Long, Long>> posMaps,
            List<Long> yjIdx, List<Long> targetIdx, List<ContentEntry> targetEntries, Long endPos,
            boolean hasMoreContent) throws PositionMapException, JSONException
    {
        // One flag per aligned pair: true when either side is -1, meaning the aligner found no
        // partner for it.
        List<Boolean> isMissingIdx = new ArrayList<Boolean> ();
        // Copy of the untranslated index pairs; posMaps is overwritten with positions below, but
        // the final loop still needs the original target index to look up the target entry.
        List<Pair<Long, Long>> origin = new ArrayList<Pair<Long, Long>> (posMaps);
        for (Pair<Long, Long> pair : posMaps)
        {
            long startPos = pair.getFirst ();
            long endIdx = pair.getSecond ();
            isMissingIdx.add (Boolean.valueOf (startPos == -1 || endIdx == -1));
        }
        
        // Without a known end, the target position of the last fully matched pair becomes the cap
        // for filled gaps; if no pair matched, endPos stays negative.
        if (endPos < 0)
        {
            for (int i = posMaps.size() - 1; i >= 0; --i)
            {
                if(!isMissingIdx.get (i))
                {
                    endPos = targetIdx.get(posMaps.get (i).getSecond().intValue ());
                    break;
                }
            }
        }
        
        if (hasMoreContent && targetIdx.size () > 0 && yjIdx.size () > 0)
        {
            /*
             * Fill in the missing segments: unmatched entries between two matched ones
             * get consecutive target positions, capped by the next matched position.
             */
    
            // Translate the posMaps from yjIdx & targetIdx to positions
            long startPos = yjIdx.get(0);
            // A missing YJ side inherits the last translated YJ position (the first yjIdx entry at
            // the start), so every pair ends up with a real YJ position.
            for (int i = 0; i < posMaps.size (); ++i)
            {
                if (posMaps.get (i).getFirst () != -1)
                    startPos = yjIdx.get (posMaps.get (i).getFirst ().intValue ());
                long endIdx = posMaps.get (i).getSecond ();
                if (endIdx != -1)
                    endIdx = targetIdx.get (posMaps.get (i).getSecond ().intValue ());
                posMaps.set (i, new Pair<Long, Long>(startPos, endIdx));
            }
            
            // target 1st content position needs to be corrected
            if (posMaps.get (0).getSecond () == -1)
            {
                long item1 = posMaps.get (0).getFirst ();
                long item2 = targetIdx.get(0);
                posMaps.set (0, new Pair<Long, Long>(item1, item2));
            }
            // Walks runs of missing pairs between anchors prev and next, giving them target
            // positions counting up from the previous anchor, never above the next anchor or
            // endPos. Example: targets 10, -, -, 20 with endPos 30 become 10, 11, 12, 20; with a
            // next anchor of 11 instead, both gaps would get 11.
            int prev = 0, next = 0;
            while (next < posMaps.size ())
            {
                int cursor = next;
                while (next < posMaps.size () && isMissingIdx.get (next))
                    ++next;
                long missBase = posMaps.get (prev).getSecond ();
                long missLen = next == posMaps.size () ? endPos : Math.min (posMaps.get (next).getSecond (), endPos);
                for (int i = prev + 1; i < next; i++)
                {
                    long yjPos = posMaps.get (i).getFirst ();
                    ++missBase;
                    posMaps.set (i, new Pair<Long, Long> (yjPos, Math.min (missBase, missLen)));
                }
                prev = next;
                // When next did not move, prev was already an anchor, so step past it to keep the
                // loop advancing.
                if (next == cursor)
                    ++next;
            }
            
        } else
        {
            // Without more target content only fully matched pairs are translated; unmatched pairs
            // keep their -1 side and the write loop below drops them.
            for (int i = 0; i < posMaps.size (); ++i)
            {
                long startPos = posMaps.get (i).getFirst ();
                long endIdx = posMaps.get (i).getSecond ();
                if (startPos != -1)
                    startPos = yjIdx.get ((int)startPos);
                if (endIdx != -1)
                    endIdx = targetIdx.get ((int)endIdx);
                if (startPos != -1 && endIdx != -1)
                    posMaps.set (i, new Pair<Long, Long> (startPos, endIdx));
            }
        }
        
        for (int i = 0; i < posMaps.size (); ++i)
        {
            long startPos = posMaps.get (i).getFirst ();
            long endPos1 = posMaps.get (i).getSecond ();
            // Skip entries that repeat or directly continue the previous one
            if (i > 0)
            {
                long prevStartPos = posMaps.get (i - 1).getFirst ();
                long prevEndPos = posMaps.get (i - 1).getSecond ();
                if (startPos == prevStartPos && endPos1 == prevEndPos)
                    continue;
                // Also skipped when YJ advances by exactly 1 and the target by the writer's
                // position step; since the comparison is with the previous pair even when that
                // pair was skipped, a straight run writes only its first pair.
                if (startPos == prevStartPos + 1 && endPos1 == prevEndPos + writer.getPositionStep ())
                    continue;
            }
            if (isMissingIdx.get (i) && startPos != -1 && endPos1 != -1)
            { 
                // The position I am dealing with does not have a matched target content position
                appendPosition (writer, endPos1, startPos);
            } else if (!isMissingIdx.get (i))
            {
                // Matched pairs also record their target entry as the writer's last content, found
                // through the original target index kept in origin.
                writer.writeEntry (startPos, endPos1, false);
                int idx = origin.get(i).getSecond ().intValue();
                writer.setLastContent (targetEntries.get(idx), targetIdx.get (idx));
                writer.updateCurrent ();
            }
        }
    }

    /**
     * Generates the positions maps using index approach
     * 
     * @return true if position map has been created successfully, else false
     */
    public boolean createMapByIndex() throws PositionMapException, JSONException
    {
        // GracefulCreateMap metric
        metrics.record(ConversionCounter.GRACEFUL_POSITION_MAP, 1.0);
        
        // Per-batch buffers and lists; the i-th element of each index list is the cursor position
        // of the i-th collected entry, and the i-th element of an entry list is that entry.
        mobi7Content = new StringBuilder();
        mobi8Content = new StringBuilder();
        yjContent = new StringBuilder();
        
        List<Long> mobi7Idx = new ArrayList<Long> ();
        List<Long> targetIdx = new ArrayList<Long> ();
        List<Long> yjIdx = new ArrayList<Long> ();
        ArrayList<ContentEntry> mobi7Entries = new ArrayList<ContentEntry> ();
        ArrayList<ContentEntry> mobi8Entries = new ArrayList<ContentEntry> ();

        long startTime = System.currentTimeMillis ();

        // reset the position Map
        mobi7Writer.positionMapWriter.reset ();
        ContentEntry yjEntry = yjReader.getCurrent();
        ContentEntry mobi7Entry = mobi7Reader.getCurrent();
        ContentEntry mobi8Entry = mobi8Reader.getCurrent();

        // Add a end position marker
        mobi7Writer.addEndPosition(1);
        mobi8Writer.addEndPosition(1);
        // With YJ exhausted there is nothing to align against: the rest of both targets is drained
        // by writeRemaining, and all of it counts as unmatched content.
        if (yjEntry == null)
        {
            // Append the remaining position entries to M7 PosMap
            if (mobi7Entry != null)
                writeRemaining(mobi7Reader, mobi7Writer);
            // Append the remaining position entries to M8 PosMap
            if (mobi8Entry != null)
                writeRemaining(mobi8Reader, mobi8Writer);
            recordElapsed (startTime);
            return true;
        }

        // GracefulCreateMap only works when there is more remaining content
        if (mobi7Entry != null && mobi8Entry != null)
        {
            // Find current position
            debugLogger.debug(LogCode.KCF_POSMAP_CREATOR_DEBUG_GENERAL, "[Graceful] Start position : " + yjReader.getCurrentPosition());

            long m8Position = mobi8Reader.getCurrent().getPosition();
            long yjPosition = yjReader.getCurrent().getPosition();
            long m7Position = mobi7Reader.getCurrent().getPosition();
            // A -1 position on any of the three current entries ends the attempt with a content
            // mismatch.
            if (m8Position == -1 || m7Position == -1 || yjPosition == -1)
                throwContentMismatch();
            
            long minPos = yjReader.getCurrentPosition();
            long initialYJPosition = minPos;
            // The batch runs until YJ passes the furthest of the three cursors; the +1 ensures at
            // least the current YJ entry is read even when all three sit at the same position.
            // Example: yj 40, m8 45, m7 42 gives a limit of 45.
            long maxPosition = Math.max(yjPosition + 1, Math.max(m8Position, m7Position));

            long generableContentLength = 0;

            // Each pass reads one YJ entry; entries with position -1 are stepped over without
            // being collected.
            while (yjPosition < maxPosition)
            {
                yjEntry = yjReader.getCurrent();
                if (yjEntry == null)
                {
                    throwContentMismatch();
                }
                if (yjPosition == -1)
                {
                    // skip, increment to next entry
                    yjEntry = yjReader.next();
                    if (yjEntry != null)
                    {
                        yjPosition = yjEntry.getPosition();
                        continue;
                    }
                } else
                {
                    String s = yjEntry.getText();
                    if (s == null)
                    {
                        s = "";
                    }
                    
                    // Only entries for which the Mobi 7 writer's isVisible returns false go into
                    // the batch text, the index list and the generable length.
                    if (!mobi7Writer.isVisible(yjEntry))
                    {
                        yjContent.append(s);
                        yjIdx.add(yjReader.getCurrentPosition ());
                        generableContentLength += yjEntry.getLength();
                    }

                    // minPos ends as the cursor position of the last YJ entry consumed, later
                    // published through getLastPosition.
                    minPos = yjReader.getCurrentPosition();
                    yjEntry = yjReader.next();
                    if (yjEntry != null && yjIdx.size () < MAX_BATCH_SIZE)
                    {
                        yjPosition = yjEntry.getPosition();
                        continue;
                    }
                    // end of content or batch limit reached, collect the remaining target content without limit
                    maxPosition = Long.MAX_VALUE;
                }
                // Reached when YJ runs out right after a -1 entry, or from the else branch at end
                // of content or batch limit.
                break;
            }
            
            // make sure the limit covers the last read yj position
            maxPosition = Math.max (maxPosition, yjPosition);
            // If non-blank YJ text was read and the next YJ entry lies past the limit, the limit
            // grows by one so the target entry at the limit is also collected; once the limit is
            // Long.MAX_VALUE the test cannot pass, so the increment never overflows.
            if (yjReader.getCurrent () != null)
            {
                long nextYjPosition = yjReader.getCurrent().getPosition();
                if (!StringUtils.isBlank(yjContent.toString()) && nextYjPosition > maxPosition)
                    maxPosition += 1;
            }

            /**
             * Fill out mobi7 content
             */
            pendingLength = 0L;
            // Collect all available content whose positions are less than maxPosition
            collectContent (mobi7Reader, mobi7Writer, maxPosition, mobi7Content, mobi7Idx, mobi7Entries);
            // Read straight away because the next collectContent call resets pendingLength.
            long mobi7ContentLength = pendingLength;
            
            
            /**
             * Fill out mobi8 content
             */
            pendingLength = 0L;
            // Collect all available content whose positions are less than maxPosition
            collectContent (mobi8Reader, mobi8Writer, maxPosition, mobi8Content, targetIdx, mobi8Entries);
            long mobi8ContentLength = pendingLength;

            // A target with entries left after collection has a known next position; it becomes
            // the gap-filling cap, and only then may fillSegments fill gaps.
            boolean hasM7Content = false, hasM8Content = false;
            long endPositionMobi7 = -1, endPositionMobi8 = -1;
            if (mobi7Reader.getCurrent () != null)
            {
                hasM7Content = true;
                endPositionMobi7 = mobi7Reader.getCurrentPosition (); 
            }
            if (mobi8Reader.getCurrent () != null)
            {
                hasM8Content = true;
                endPositionMobi8 = mobi8Reader.getCurrentPosition (); 
            }

            /**
             * Start matching mobi7 and mobi8 content with yj content
             */
            List<Pair<Long, Long>> posMaps1 = IndexAligner.align (yjContent.toString (), mobi8Content.toString ());
            int m8MatchedLength = 0;
            // Only pairs with both sides set count as matches.
            for (Pair<Long, Long> pair : posMaps1)
            {
                if(pair.getFirst () != -1 && pair.getSecond () != -1)
                    m8MatchedLength++;
            }
            List<Pair<Long, Long>> posMaps2 = IndexAligner.align (yjContent.toString (), mobi7Content.toString ());
            int m7MatchedLength = 0;
            for (Pair<Long, Long> pair : posMaps2)
            {
                if(pair.getFirst () != -1 && pair.getSecond () != -1)
                    m7MatchedLength++;
            }
            
            // The batch's matched length is the lower of the two targets' match counts.
            int matchedContentLength = Math.min (m8MatchedLength, m7MatchedLength);
            
            // Empty index lists get one fallback position (the starting YJ position or the
            // target's next position, possibly -1) so fillSegments can read element 0.
            if (yjIdx.size () == 0)
                yjIdx.add (initialYJPosition);
            if (mobi7Idx.size () == 0)
                mobi7Idx.add (endPositionMobi7);
            if (targetIdx.size () == 0)
                targetIdx.add (endPositionMobi8);
            fillSegments (mobi8Writer, posMaps1, yjIdx, targetIdx, mobi8Entries, endPositionMobi8, hasM8Content);
            fillSegments (mobi7Writer, posMaps2, yjIdx, mobi7Idx, mobi7Entries, endPositionMobi7, hasM7Content);

            debugLogger.debug(LogCode.KCF_POSMAP_CREATOR_DEBUG_GENERAL, "[Graceful] End position : " + initialYJPosition);

            // Bookkeeping for getAccuracy: unmatched YJ length adds to skippedLength, and the
            // longest of the three collected lengths less the matched length adds to
            // totalContentLength. Example: YJ 100, Mobi 7 90, Mobi 8 95, matched 80 adds 20 to
            // each.
            this.maxPosition = Math.max(this.maxPosition, minPos);
            skippedLength += generableContentLength - matchedContentLength;
            totalContentLength += Math.max(generableContentLength, Math.max (mobi7ContentLength, mobi8ContentLength));
            totalContentLength -= matchedContentLength;

            // The writers' current state is refreshed after both targets have been written.
            mobi7Writer.updateCurrent();
            mobi8Writer.updateCurrent();
            
            recordElapsed (startTime);
            return true;
        }
        recordElapsed (startTime);
        return false;
    }

    /**
     * Generates the positions maps using text matching approach
     * 
     * @return true if position map has been created successfully, else false
     */
    public boolean createMapByText() throws PositionMapException, JSONException
    {
        // GracefulCreateMap metric
        metrics.record(ConversionCounter.GRACEFUL_POSITION_MAP, 1.0);

        mobi7Content = new StringBuilder();
        mobi8Content = new StringBuilder();
        yjContent = new StringBuilder();
        
        List<Long> mobi7Idx = new ArrayList<Long> ();
        List<Long> targetIdx = new ArrayList<Long> ();
        List<Long> yjIdx = new ArrayList<Long> ();
        ArrayList<ContentEntry> mobi7Entries = new ArrayList<ContentEntry> ();
        ArrayList<ContentEntry> mobi8Entries = new ArrayList<ContentEntry> ();

        long startTime = System.currentTimeMillis ();

        // reset the position Map
        mobi7Writer.positionMapWriter.reset ();
        ContentEntry yjEntry = yjReader.getCurrent();
        ContentEntry mobi7Entry = mobi7Reader.getCurrent();
        ContentEntry mobi8Entry = mobi8Reader.getCurrent();

        // Add a end position marker
        mobi7Writer.addEndPosition(1);
        mobi8Writer.addEndPosition(1);
        if (yjEntry == null)
        {
            // Append the remaining position entries to M7 PosMap
            if (mobi7Entry != null)
                writeRemaining(mobi7Reader, mobi7Writer);
            // Append the remaining position entries to M8 PosMap
            if (mobi8Entry != null)
                writeRemaining(mobi8Reader, mobi8Writer);
            recordElapsed (startTime);
            return true;
        }

        if (mobi7Entry != null && mobi8Entry != null)
        {
            // Find current position
            debugLogger.debug(LogCode.KCF_POSMAP_CREATOR_DEBUG_GENERAL, "[Graceful] Start position : " + yjReader.getCurrentPosition());

            long m8Position = mobi8Reader.getCurrent().getPosition();
            long yjPosition = yjReader.getCurrent().getPosition();
            long m7Position = mobi7Reader.getCurrent().getPosition();
            if (m8Position == -1 || m7Position == -1 || yjPosition == -1)
                throwContentMismatch();
            
            long minPos = yjReader.getCurrentPosition();
            long initialYJPosition = minPos;
            // Unlike createMapByIndex, the limit is the furthest of the three positions, raised to
            // yj+1 only when all three coincide; when YJ alone is furthest ahead the loop reads no
            // YJ entries and yjIdx later holds only the fallback position.
            long maxPosition = Math.max(yjPosition, Math.max(m8Position, m7Position));
            if (m8Position == yjPosition && m7Position == yjPosition)
                maxPosition = yjPosition + 1;

            long generableContentLength = 0;

            while (yjPosition < maxPosition)
            {
                yjEntry = yjReader.getCurrent();
                if (yjEntry == null)
                {
                    throwContentMismatch();
                }
                if (yjPosition == -1)
                {
                    // skip, increment to next entry
                    yjEntry = yjReader.next();
                    if (yjEntry != null)
                    {
                        yjPosition = yjEntry.getPosition();
                        continue;
                    }
                } else
                {
                    String s = yjEntry.getText();
                    if (s == null)
                    {
                        s = "";
                    }
                    
                    if (!mobi7Writer.isVisible(yjEntry))
                    {
                        yjContent.append(s);
                        yjIdx.add(yjReader.getCurrentPosition ());
                        generableContentLength += yjEntry.getLength();
                    }

                    minPos = yjReader.getCurrentPosition();
                    yjEntry = yjReader.next();
                    // At end of content or batch limit the limit is left as it is here, unlike the
                    // index variant, so targets are still collected only below it.
                    if (yjEntry != null && yjIdx.size () < MAX_BATCH_SIZE)
                    {
                        yjPosition = yjEntry.getPosition();
                        continue;
                    }
                }
                break;
            }
            
            // Same one-step widening of the limit as in createMapByIndex, applied to the unchanged
            // limit.
            if (yjReader.getCurrent () != null)
            {
                long nextYjPosition = yjReader.getCurrent().getPosition();
                if (!StringUtils.isBlank(yjContent.toString()) && nextYjPosition > maxPosition)
                    maxPosition += 1;
            }

            /**
             * Fill out mobi7 content
             */
            pendingLength = 0L;
            // Collect all available content whose positions are less than maxPosition
            collectContent (mobi7Reader, mobi7Writer, maxPosition, mobi7Content, mobi7Idx, mobi7Entries);
            long mobi7ContentLength = pendingLength;
            
            
            /**
             * Fill out mobi8 content
             */
            pendingLength = 0L;
            // Collect all available content whose positions are less than maxPosition
            collectContent (mobi8Reader, mobi8Writer, maxPosition, mobi8Content, targetIdx, mobi8Entries);
            long mobi8ContentLength = pendingLength;

            boolean hasM7Content = false, hasM8Content = false;
            long endPositionMobi7 = -1, endPositionMobi8 = -1;
            if (mobi7Reader.getCurrent () != null)
            {
                hasM7Content = true;
                endPositionMobi7 = mobi7Reader.getCurrentPosition (); 
            }
            if (mobi8Reader.getCurrent () != null)
            {
                hasM8Content = true;
                endPositionMobi8 = mobi8Reader.getCurrentPosition (); 
            }

            /**
             * Start matching mobi7 and mobi8 content with yj content
             */
            String commonM7 = CommonTextFinder.findCommon (mobi7Content.toString (), yjContent.toString ());
            String commonM8 = CommonTextFinder.findCommon (mobi8Content.toString (), yjContent.toString ());
            int matchedContentLength = 0;
            if (commonM7.length () == 0 && commonM8.length () == 0)
                matchedContentLength = 0;
            else if (commonM7.length () < commonM8.length ())
                matchedContentLength = commonM7.length ();
            else
                matchedContentLength = commonM8.length ();
            
            if (yjIdx.size () == 0)
                yjIdx.add (initialYJPosition);
            if (mobi7Idx.size () == 0)
                mobi7Idx.add (endPositionMobi7);
            if (targetIdx.size () == 0)
                targetIdx.add (endPositionMobi8);
            // The targets are written independently, both against the same yjIdx.
            fillSegmentsByText (mobi8Writer, yjContent.toString (), mobi8Content.toString (), commonM8, yjIdx, targetIdx, mobi8Entries, endPositionMobi8, hasM8Content);
            fillSegmentsByText (mobi7Writer, yjContent.toString (), mobi7Content.toString (), commonM7, yjIdx, mobi7Idx, mobi7Entries, endPositionMobi7, hasM7Content);

            debugLogger.debug(LogCode.KCF_POSMAP_CREATOR_DEBUG_GENERAL, "[Graceful] End position : " + initialYJPosition);

            this.maxPosition = Math.max(this.maxPosition, minPos);
            skippedLength += generableContentLength - matchedContentLength;
            totalContentLength += Math.max(generableContentLength, Math.max (mobi7ContentLength, mobi8ContentLength));
            totalContentLength -= matchedContentLength;

            mobi7Writer.updateCurrent();
            mobi8Writer.updateCurrent();
            
            recordElapsed (startTime);
            return true;
        }
        recordElapsed (startTime);
        return false;
    }

    /**
     * Writes the entries around and inside the text shared by the yj and the target content.
     */
    private void fillSegmentsByText(PositionMapBuilder writer, String yjText, String targetText, String commonText,
            List<Long> yjIdx, List<Long> targetIdx, List<ContentEntry> targetEntries, Long endPos,
            boolean hasMoreContent) throws PositionMapException, JSONException
    {
        // The common text is located in both texts and its char offsets are converted to
        // code-point offsets, which are then used directly as indexes into the position and entry
        // lists.
        int yjMatchIndex = yjText.indexOf (commonText);
        int targetMatchIndex = targetText.indexOf (commonText);
        int yjStart = yjText.codePointCount (0, yjMatchIndex);
        int targetStart = targetText.codePointCount (0, targetMatchIndex);
        int yjLength = yjText.codePointCount (0, yjText.length ());
        int targetLength = targetText.codePointCount (0, targetText.length ());
        int commonLength = commonText.codePointCount (0, commonText.length ());
        if (yjStart < 0)
            yjStart = 0;
        if (targetStart < 0)
            targetStart = 0;

        // Content before the match is written only when the target has more content, which the
        // callers signal together with a real endPos.
        if (hasMoreContent && targetIdx.size () > 0 && yjIdx.size () > 0)
        {
            // Content in front of the common text
            long nextPos = targetIdx.get (0);
            // Target entries ahead of the match are all tied to the first YJ position.
            for (int i = 0; i < targetStart && yjLength > 0; i++)
                writer.writeEntry (yjIdx.get (0), targetIdx.get (i), false);
            if (targetStart != 0)
                nextPos = targetIdx.get (targetStart - 1) + 1;
            // YJ entries ahead of the match take consecutive target positions from one past the
            // last pre-match target entry, capped at the first matched target position. Example:
            // targetIdx 5, 6, 9 with targetStart 2 and yjStart 3 gives nextPos 7 and limit 9, so
            // the three YJ entries get 7, 8, 9.
            long limit = targetIdx.get (targetStart);
            for (int i = 0; i < yjStart && i < yjIdx.size (); i++)
            {
                appendPosition (writer, Math.min (nextPos, limit), yjIdx.get (i));
                nextPos++;
            }
        }

        // The common text itself
        for (int i = 0; i < commonLength && yjStart + i < yjLength && targetStart + i <= targetLength; i++)
        {
            if (yjStart + i < yjIdx.size () && targetStart + i < targetIdx.size ())
            {
                writer.writeEntry (yjIdx.get (yjStart + i), targetIdx.get (targetStart + i), false);
                writer.setLastContent (targetEntries.get (targetStart + i), targetIdx.get (targetStart + i));
                writer.updateCurrent ();
            }
        }

        if (hasMoreContent && targetIdx.size () > 0 && yjIdx.size () > 0)
        {
            // Content after the common text
            int yjEnd = yjStart + commonLength;
            // Target entries after the match attach to the YJ position just past the match,
            // clamped to the last YJ entry.
            if (yjEnd >= yjIdx.size ())
                yjEnd = yjIdx.size () - 1;
            for (int i = targetStart + commonLength; i < targetLength && i < targetIdx.size (); i++)
            {
                writer.writeEntry (yjIdx.get (yjEnd), targetIdx.get (i), false);
                writer.setLastContent (targetEntries.get (i), targetIdx.get (i));
                writer.updateCurrent ();
            }
            // Leftover YJ entries take consecutive positions after the last collected target
            // position, capped at endPos, the target's next uncollected position.
            long nextPos = targetIdx.get (targetIdx.size () - 1) + 1;
            for (int i = yjStart + commonLength; i < yjLength && i < yjIdx.size (); i++)
            {
                appendPosition (writer, Math.min (nextPos, endPos.longValue ()), yjIdx.get (i));
                nextPos++;
            }
        }
    }
    
    /**
     * Reads target entries starting at the cursor's current one, which must exist, while their
     * position is below endPosition, stopping at end of content or once posList holds
     * MAX_BATCH_SIZE entries. Entries that the writer's matchContent rejects are appended to
     * saveTo, outputEntries and posList, and their lengths are summed into pendingLength. The
     * cursor is left on the first entry not read. The return value, one past the writer's last
     * written position, is ignored by both callers.
     */
    private long collectContent (PositionCursor cursor, PositionMapBuilder writer,
            long endPosition, StringBuilder saveTo, List<Long> posList, List<ContentEntry> outputEntries) throws PositionMapException, JSONException
    {
        ContentEntry tempEntry = cursor.getCurrent ();
        long startIndex = tempEntry.getPosition ();
        long startPos = writer.getLastWrittenPosition () + 1;
        pendingLength = 0L;
        for (long yjPosition = startIndex; yjPosition < endPosition; )
        {

            // A missing entry or a -1 position inside the range is treated as a content mismatch.
            if (tempEntry == null || yjPosition == -1)
                throwContentMismatch();
            long tempPosition = cursor.getCurrentPosition ();
            String s = tempEntry.getText ();
            if (s == null)
                s = "";

            if (!writer.matchContent (tempEntry, null))
            {
                // Sum up the length of pending content
                pendingLength += tempEntry.getLength();
                saveTo.append(s);
                outputEntries.add (tempEntry);
                posList.add (Long.valueOf (tempPosition));
            }
            
            tempEntry = cursor.next ();
            if (tempEntry == null)
                break;
            yjPosition = tempEntry.getPosition ();
            
            if (posList.size () >= MAX_BATCH_SIZE)
                break;
        }

        return startPos;
    }
    
    /**
     * Takes the end position before the start; writes a plain entry from startPosition to
     * endPosition without touching the writer's last content.
     */
    private void appendPosition(PositionMapBuilder builder, long endPosition, long startPosition) throws JSONException
    {
        builder.writeEntry (startPosition, endPosition, false);
    }
    
    /**
     * Drains the cursor, making each entry the writer's last content without writing any mapping
     * entry; its full length counts toward totalContentLength and so lowers accuracy.
     */
    private void writeRemaining(PositionCursor reader, PositionMapBuilder writer) throws PositionMapException
    {
        ContentEntry current = reader.getCurrent ();
        while (current != null)
        {
            totalContentLength += current.getLength();
            writer.setLastContent(current, reader.getCurrentPosition ());
            writer.updateCurrent ();
            
            current = reader.next ();
        }
    }

    
    /**
     * Always throws, so callers treat it as ending the method; the message includes the position
     * of each of the three cursors.
     */
    private void throwContentMismatch() throws PositionMapException
    {
        throw new PositionMapException (ErrorCode.CONTENT_MISMATCH, "Mobi 7 :: Position : " + mobi7Reader.getCurrentPosition () + " Content : " + mobi7Reader.getCurrent().toString() + "Mobi8 :: Position : " + mobi8Reader.getCurrentPosition () + " Content : " + mobi7Reader.getCurrent().toString ()
                + "YJ :: Position :  " + yjReader.getCurrentPosition () + "Content : " + yjReader.getCurrent().toString());
    }

    /**
     * Gets the accuracy of the current GraceFul processing.
     *
     * @param maxPositionVal
     *            maximum possible position
     * @return the accuracy of processing as a percentage
     */
    public double getAccuracy(long maxPositionVal)
    {
        double result;
        // With no unmatched content counted, accuracy is 100.
        if (totalContentLength == 0)
        {
            result = 100;
        } else
        {
            // Unskipped position range over that range plus unmatched content. Example:
            // maxPositionVal 1000, skipped 100, total 50 gives 900 / 950 * 100, which rounds to
            // 94.74.
            result = ((double) (maxPositionVal - skippedLength)) / ((double) (maxPositionVal - skippedLength + totalContentLength)) * 100.0;
        }
        // Rounds to two decimals; Locale.ROOT keeps the decimal separator a period so parseDouble
        // can read the text back.
        return Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(result));
    }
    
    // record the elapsed time
    private void recordElapsed(long startTime)
    {
        // Elapsed milliseconds go under the same counter that each createMap call increments by
        // 1.0 at its start.
        long elapsedTime = System.currentTimeMillis () - startTime;
        metrics.record(ConversionCounter.GRACEFUL_POSITION_MAP, elapsedTime);
    }

    /**
     * Last YJ position consumed by any batch, 0 before the first batch.
     */
    public long getLastPosition()
    {
        return maxPosition;
    }
}
