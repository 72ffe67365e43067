package com.amazon.E.f.elements;

import com.amazon.kfx.resources.sdl.SdlCharset;
import com.amazon.kfx.resources.sdl.SdlDirectory;
import com.amazon.kfx.validation.ValidationException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ElementNamesTool {
    private static final Logger LOGGER = LogManager.getLogger(ElementNamesTool.class);
    private InputStream inputStream = null;

    public ElementNamesTool(final InputStream inputStream) {
        this.inputStream = inputStream;
    }


    /**
     * Command line tool that generates the element name declarations and property keys from SDL
     *
     * User can provide the input sdl directory to run against the given sdls instead of the default behaviour.
     */
    public static void main(String[] args) throws Exception {
        SdlDirectory sdlDirectory;

        // The first argument is always the destination; a second one selects the SDL directory,
        // otherwise the default is used.
        if (args.length == 1) {
            sdlDirectory = new SdlDirectory();
        } else if (args.length == 2) {
            sdlDirectory = new SdlDirectory(args[1]);
        } else {
            throw new ValidationException("Usage kfx_file <optional - input_sdl_dir>");
        }

        // Sanity test to make sure that the folder contains sdl definitions
        if (!sdlDirectory.containsSdls()) {
            throw new ValidationException("No sdls found in the given directory");
        }

        final StringBuilder elementNamesHeader = new StringBuilder();
        final StringBuilder elementSymbols = new StringBuilder();

        // A null stream makes the writer load the bundled symbol table.
        new ElementNameWriter(null).generate(elementNamesHeader, elementSymbols, sdlDirectory);

        String destination = args[0];

        // Writes property keys
        writePropertyKeys(destination, elementSymbols);
        // Writes ElementNames.data inside the destination directory.
        writeElementNames(destination, elementNamesHeader);
        // ElementNames.data is then written again, this time with the SDL charset.
        final String fileName = destination + "/ElementNames.data";
        BufferedWriter writer = new BufferedWriter(new FileWriterWithEncoding(fileName, SdlCharset.CHARSET));
        writer.append(elementNamesHeader.toString());
        writer.append(System.getProperty("line.separator"));
        // closeQuietly flushes the buffered writer on close but hides any error raised at that
        // point.
        IOUtils.closeQuietly(writer);
    }

    /**
     * Writes the element name declarations to ElementNames.data
     *
     * @param destination
     *   the destination directory
     *
     * @param builder
     *   the element name declarations
     */

    private static void writeElementNames(String destination, StringBuilder builder) throws IOException {
        // Uses the platform default encoding, unlike the write to the destination path.
        String fileName = destination + "/ElementNames.data";
        BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
        writer.append(builder.toString());
        writer.append(System.getProperty("line.separator"));
        IOUtils.closeQuietly(writer);
    }

    /**
     * Writes the property keys for Symbol type to propertykeys.properties
     *
     * @param destination
     *   the destination directory
     *
     * @param builder
     *   the property keys
     */

    private static void writePropertyKeys(String destination, StringBuilder builder) throws IOException {
        String fileName = destination + "/" + "propertykeys.properties";
        BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
        // The header is written first, so the file always has at least this line even when no
        // symbols are found.
        writer.append("#This file contains Property Keys for Symbol Type only\n");
        writer.append(builder.toString());
        writer.append(System.getProperty("line.separator"));
        IOUtils.closeQuietly(writer);
    }
}
