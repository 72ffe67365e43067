/*
 * Reads top-level values from an input file and hands every one of them, in input order, to a
 * writer on the output file. Before that, it walks sections and storyline or ruby_content values
 * so that AnnotationStamper.stampAnnotation runs on each struct container it reaches.
 * preprocessSection enters each entry of page_templates, and preprocessContainer recurses through
 * content_list. One issues list is shared by all these calls. It is reported as a single
 * ValidationException only after the whole input has been written and both streams are closed. The
 * options set decides whether stamping runs at all.
 */
package com.amazon.E.stamping;

import com.amazon.kfx.sdl.repository.SdlRepository;
import com.amazon.kfx.validation.ValidationException;
import com.amazon.kfx.validation.ValidationIssue;
import com.amazon.y.C;
import com.amazon.y.E;
import com.amazon.y.I;
import com.amazon.y.J;
import com.amazon.y.K;
import com.amazon.y.s;

import lombok.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class SdlPreprocessor {

    private final E system;
    private final EnumSet<PreprocessorTables.Option> options;
    private final AnnotationStamper stamper;

    public SdlPreprocessor(@NonNull E system, @NonNull SdlRepository sdlRepository) throws IOException {
        // Defaults to every PreprocessorTables.Option, so stamping is on unless a caller passes a
        // narrower set.
        this(system, sdlRepository, EnumSet.allOf(PreprocessorTables.Option.class));
        if (system == null) {
            throw new NullPointerException("system");
        }
        if (sdlRepository == null) {
            throw new NullPointerException("sdlRepository");
        }
    }

    public SdlPreprocessor(@NonNull E system, @NonNull SdlRepository sdlRepository, @NonNull EnumSet<PreprocessorTables.Option> option) throws IOException {
        if (system == null) {
            throw new NullPointerException("system");
        }
        if (sdlRepository == null) {
            throw new NullPointerException("sdlRepository");
        }
        if (option == null) {
            throw new NullPointerException("option");
        }

        this.system = system;
        // The caller's EnumSet is kept by reference, so later changes to it affect what preprocess
        // does.
        this.options = option;

        stamper = new AnnotationStamper();
    }

    public void preprocess(@NonNull String inFile, @NonNull String outFile) throws IOException, ValidationException {
        if (inFile == null) {
            throw new NullPointerException("inFile");
        }
        if (outFile == null) {
            throw new NullPointerException("outFile");
        }

        final List<ValidationIssue> issues = new ArrayList<>();

        // The output is opened before the input, so the output file is created even when opening
        // the input then fails.
        final FileWriter fileWriter = new FileWriter(new File(outFile));
        final K ionWriter = com.amazon.y.g.d_2.p().a(fileWriter);

        final InputStream sourceStream = new FileInputStream(inFile);
        final Iterator<J> values = this.system.a(sourceStream);
        while (values.hasNext()) {
            final J value = values.next();
            final String[] annots = value.w();
            // A value with no entries from w() is written as is, with no stamping.
            if (annots.length == 0) {
                value.a(ionWriter);
                continue;
            }
            switch(annots[0]) {
                case "section":
                    // Page templates of a section are stamped with CONDITION. Anything nested
                    // below them falls back to NONCONDITION inside preprocessContainer.
                    preprocessSection(issues, value, PreprocessorTables.Context.CONDITION);
                    value.a(ionWriter);
                    break;

                case "storyline":
                case "ruby_content":
                    preprocessContainer(issues, value, null, PreprocessorTables.Context.NONCONDITION);
                    value.a(ionWriter);
                    break;

                default:
                    value.a(ionWriter);
                    break;
            }
        }
        sourceStream.close();
        ionWriter.close();

        // Throwing only after the streams are closed means the output holds every value even when
        // problems are found. The message puts each issue on its own "-- " line.
        if (!issues.isEmpty()) {
            final StringBuilder b = new StringBuilder();
            b.append("Exceptions found when preprocessing book:\n");
            for (ValidationIssue issue : issues) {
                b.append("-- ").append(issue).append("\n");
            }
            throw new ValidationException(b.toString(), issues);
        }
    }

    private void preprocessSection(final List<ValidationIssue> issues, @NonNull J section, PreprocessorTables.Context context) throws ValidationException {
        if (section == null) {
            throw new NullPointerException("section");
        }
        // Non-struct sections, and sections without a LIST under page_templates, are skipped and
        // add no issue.
        if (section.p() != I.STRUCT) {
            return;
        }
        final C sectionAsStruct = (C) section;
        final J pageTemplates = sectionAsStruct.b("page_templates");

        if ((pageTemplates == null) || (pageTemplates.p() != I.LIST)) {
            return;
        }

        for (J template : ((s) pageTemplates)) {
            preprocessContainer(issues, template, null, context);
        }
    }

    private void preprocessContainer(final List<ValidationIssue> issues, @NonNull J container, J parent, PreprocessorTables.Context context) throws ValidationException {
        if (container == null) {
            throw new NullPointerException("container");
        }
        if (container.p() != I.STRUCT) {
            return;
        }

        final C cAsS = (C) container;

        // Without STAMP_ANNOTATION the walk still recurses but collects nothing, so preprocess
        // never throws for content.
        if (options.contains(PreprocessorTables.Option.STAMP_ANNOTATION)) {
            issues.addAll(stamper.stampAnnotation(cAsS, context));
        }

        final J contentList = cAsS.b("content_list");
        if ((contentList != null) && (contentList.p() == I.LIST)) {
            for (J current : ((s)contentList)) {
                // Children always get NONCONDITION, whatever context their parent had. Only the
                // top container of a page template is stamped under CONDITION.
                preprocessContainer(issues, current, container, PreprocessorTables.Context.NONCONDITION);
            }
        }
    }
}
