package com.amazon.E.f.elements;

import com.amazon.kfx.ion.symbols.loading.SymbolTableLoader;
import com.amazon.kfx.sdl.elements.model.ElementRegistry;
import com.amazon.kfx.sdl.elements.model.ElementWriter;
import com.amazon.kfx.sdl.elements.model.PropertyElement;
import com.amazon.kfx.sdl.elements.model.StructureElement;
import com.amazon.kfx.sdl.repository.SdlRepository;
import com.amazon.kfx.resources.sdl.SdlDirectory;
import com.amazon.kfx.packages.SdlPackage;
import com.amazon.kfx.versioning.SdlVersion;
import com.amazon.kfx.validation.ValidationException;
import com.amazon.schema.SchemaNode;
import com.amazon.schema.SchemaType;
import com.amazon.schema.validation.SchemaException;
import com.amazon.y.E;
import com.amazon.y.T;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the element name declarations and the property keys for symbol types from the SDL schemas.
 *
 */
public class ElementNameWriter {

    private static final Logger LOGGER = LogManager.getLogger(ElementNameWriter.class);

    private static final String ELEMENT_NAMES_PATH = "symbols/element_names-1.ion";
    private static final String TARGET_VERSION = "yj_v1";
    private final E system = com.amazon.y.g.c_2.a().i();

    private final List<String> propertyKeys;

    private final T symbolTable;
    private final SymbolTableLoader ionWrapper;

    private final ElementRegistry elementRegistry;
    private final ElementWriter generator;

    private static final String ION_SYSTEM_ELEMENT_PREFIX = "DECLARE_ION_SYSTEM_ELEMENT( ";
    private static final String HEADER = "/*\n" +
            "*****************WARNING******************\n" +
            " This is a machine generated file do not edit, the format described here is for representational\n"+
            " purposes only. Changes made here will not reflect in released code \n" +
            "Refer https://wiki.example/index.php/P2R-SDK/Configuring_data_through_SDL \n" +
            "How to modify this file https://wiki.example/index.php/P2R-SDK/Making_YJ-SDL_description_easier/Phase1 \n\n" +
            "*/\n" +
            "#ifndef DECLARE_ION_SYSTEM_ELEMENT\n" +
            "#define DECLARE_ION_SYSTEM_ELEMENT(a,b)\n"+
            "#endif\n"+
            "\n" +
            "#ifndef DECLARE_PROPERTY_ELEMENT\n" +
            "#define DECLARE_PROPERTY_ELEMENT(a,b,c,d)\n" +
            "#endif\n"+
            "\n" +
            "#ifndef DECLARE_FAST_PROPERTY_ELEMENT\n" +
            "#define DECLARE_FAST_PROPERTY_ELEMENT(a,b,c,d) DECLARE_PROPERTY_ELEMENT(a,b,c,d)\n" +
            "#endif\n"+
            "\n" +
            "#ifndef DECLARE_STRUCTURE_ELEMENT\n" +
            "#define DECLARE_STRUCTURE_ELEMENT(a,b)\n" +
            "#endif\n"+
            "\n\n" +
            "DECLARE_PROPERTY_ELEMENT( Invalid,          0,           false,  PropertyValue::Unset)\n\n";

    private static final String[][] ELEMENT_NAME_MAPPINGS = {
            {"ION_", "$ion"},
            {"IVM_", "$ion_1_0"},
            {"IonSymbolTable_", "$ion_symbol_table"},
            {"Name", "name"},
            {"Version", "version"},
            {"Imports", "imports"},
            {"Symbols", "symbols"},
            {"MaxID", "max_id"},
            {"IonSharedSymbolTable_", "$ion_shared_symbol_table"}

    };

    private static final String[] TYPE_KEYWORDS = {"yj.semantics.type"};

    private static final String FOOTER = "\n#undef DECLARE_ION_SYSTEM_ELEMENT\n" +
            "#undef DECLARE_PROPERTY_ELEMENT\n" +
            "#undef DECLARE_FAST_PROPERTY_ELEMENT\n" +
            "#undef DECLARE_STRUCTURE_ELEMENT";

    /**
     * Loads the symbol table from the given stream, or from the bundled element names when the stream is null
     */
    public ElementNameWriter(final InputStream symbolTableStream) {
        ionWrapper = new SymbolTableLoader(system);

        if (symbolTableStream == null) {
            symbolTable = ionWrapper.load(ELEMENT_NAMES_PATH);
        }
        else {
            symbolTable = ionWrapper.load(symbolTableStream);
        }

        propertyKeys = new ArrayList<>();
        elementRegistry = new ElementRegistry();
        generator = new ElementWriter(system);
    }

    /**
     * Generates the element name declarations and the property keys
     *
     * @param elementNameBuilder  receives the element name declarations
     * @param symbolsBuilder receives the property keys for symbol types
     * @param sdlDirectory the SDL Directory to use to generate the element names
     *
     * @throws ValidationException
     *      if the SDL packages cannot be loaded or a property element is unrecognized
     *
     * @throws IOException
     *       if writing element name fails
     */
    public void generate(final StringBuilder elementNameBuilder, final StringBuilder symbolsBuilder, final SdlDirectory sdlDirectory)
            throws ValidationException, IOException {

        try {
            final SdlRepository sdlRepository = new SdlRepository(this.system, sdlDirectory);

            final List<SdlPackage> packages = sdlRepository.loadPackages();

            SdlPackage latestSdlPackage = null;

            for (SdlPackage pkg : packages) {
                if (pkg.getName().equals(TARGET_VERSION)) {

                    if (latestSdlPackage == null) {
                        latestSdlPackage = pkg;
                        continue;
                    }

                    final SdlVersion pkgVersion = new SdlVersion(pkg.getMajor(), pkg.getMinor());

                    final SdlVersion latestVersion = new SdlVersion(latestSdlPackage.getMajor(),
                            latestSdlPackage.getMinor());

                    if (pkgVersion.compareTo(latestVersion) > 0) {
                        latestSdlPackage = pkg;
                        continue;
                    }
                }
            }

            final List<SchemaNode> loadedSchemas = sdlRepository.loadSchemas(latestSdlPackage, sdlDirectory);

            for (SchemaNode t : loadedSchemas) {
                if (t instanceof SchemaType) {
                    elementRegistry.add((SchemaType) t);
                }
            }
        } catch (SchemaException e) {
            final String msg = "Error while loading SDL packages";
            LOGGER.error(msg, e);
            throw new ValidationException(msg, e);
        }
        this.generator.write(sdlDirectory, this.symbolTable, propertyKeys);

        elementNameBuilder.append(HEADER);

        // Add ION_System_Element mappings
        for (String[] item : ELEMENT_NAME_MAPPINGS) {
            elementNameBuilder.append(ION_SYSTEM_ELEMENT_PREFIX + item[0] + ", \"" + item[1] + "\")\n");
        }
        writeElements(elementNameBuilder);
        elementNameBuilder.append(FOOTER);
        writeSymbols(symbolsBuilder);
    }

    /**
     * Writes all elements found in the symbol table
     *
     * @param builder
     *         receives the element name declarations
     */
    private void writeElements(StringBuilder builder)throws ValidationException {
        Iterator symbols = symbolTable.n();

        final Map<String, StructureElement> structures = elementRegistry.getStructures();
        final Map<String, PropertyElement> properties = elementRegistry.getProperties();
        LOGGER.trace("All Structures " + structures);

        // Sanity checking.  All observed property elements should be present in symbol table
        LOGGER.trace("Sanity checking all property elements");
        for (Map.Entry<String, PropertyElement> it : properties.entrySet()) {
            boolean isValidElement = false;
            symbols = symbolTable.n();
            if (symbolTable.c(it.getKey()) == -1) {
                for (String item[] : ELEMENT_NAME_MAPPINGS) {
                    if (it.getKey().equals(item[1])) {
                        LOGGER.trace("ElementNameEntries for Key: " + it.getKey() + " is a special keyword");
                        isValidElement = true;
                        break;
                    }
                }
                // keywords that are allowed even though they are missing from the symbol table
                for (String item : TYPE_KEYWORDS) {
                    if (it.getKey().equals(item)) {
                        LOGGER.trace("ElementNameEntries for Key: " + it.getKey() + " is an allowed keyword");
                        isValidElement = true;
                        break;
                    }
                }
                if (!isValidElement) {
                    LOGGER.error("Something is not well in ElementNameEntries for Key:" + it.getKey() + ". A typo?");
                    throw new ValidationException("Invalid property element observed: " + it.getKey());
                }
            }
        }
        symbols = symbolTable.n();
        while (symbols.hasNext()) {
            String current = (String) symbols.next();
            String cameled = toCamelCase(current);
            if (properties.containsKey(current)) {
                PropertyElement ele = properties.get(current);
                builder.append("\n" + ele.toDeclaration());
                LOGGER.trace("Writing \"" + current + "\" as property");
            } else if (structures.containsKey(current)) {
                StructureElement ele = structures.get(current);
                builder.append("\n" + ele.toDeclaration());
                LOGGER.trace("Writing \"" + current + "\" as overriden structure");
            } else {
                builder.append("\nDECLARE_STRUCTURE_ELEMENT( " + cameled + ",\"" + current + "\")");
                LOGGER.trace("Writing \"" + current + "\" as default structure");
            }
        }

    }

    /**
     * Writes a property key line for each non-blank symbol in the registry
     *
     * @param builder
     *  receives the property keys for symbol types
     */

    private void writeSymbols(StringBuilder builder) {
        final List<String> symbols = this.elementRegistry.getSymbols();

        for (String symbol : symbols) {
            if (StringUtils.isNotBlank(symbol)) {
                builder.append(symbol + "=symbol\n");
            }
        }
    }


    /**
     * Converts a "snake_case" string to "PascalCase"
     *
     */
    private String toCamelCase(String input) {
        String[] words = StringUtils.split(input, '_');
        for (int i = 0; i < words.length; i++) {
            words[i] = StringUtils.capitalize(words[i]);
        }
        return StringUtils.join(words);
    }

}
