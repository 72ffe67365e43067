// Stand-in for the maker's SDL (schema definition) library: reads the packages of an SDL folder and builds their schema types.
// An SDL file is Ion text: one sdl_package::{name, major, minor} header, then type::{...} values
// whose fields are the TypeBuilder keywords (name, base, super, template, union, ion_data_type,
// fields, elements, element, open_fields, values, min_length, ...).
package com.amazon.kfx.sdl.repository;

import com.amazon.ion.IonType;
import com.amazon.ion.IonValue;
import com.amazon.ion.schema.builder.TypeBuilder;
import com.amazon.kfx.packages.SdlPackage;
import com.amazon.kfx.resources.sdl.SdlDirectory;
import com.amazon.schema.Field;
import com.amazon.schema.InvalidSchemaException;
import com.amazon.schema.KeyConstraint;
import com.amazon.schema.KeyExtractor;
import com.amazon.schema.SchemaNode;
import com.amazon.schema.SchemaType;
import com.amazon.schema.SymbolToken;
import com.amazon.schema.TypeRef;
import com.amazon.schema.ValidationContext;
import com.amazon.schema.validation.SchemaException;
import com.amazon.y.A;
import com.amazon.y.B;
import com.amazon.y.C;
import com.amazon.y.D;
import com.amazon.y.E;
import com.amazon.y.J;
import com.amazon.y.i;
import com.amazon.y.m;
import com.amazon.y.r;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SdlRepository {
    private final E system;
    private final SdlDirectory directory;

    public SdlRepository(E system, SdlDirectory directory) {
        this.system = system;
        this.directory = directory;
    }

    private List<J> read(File file) throws SchemaException {
        List<J> values = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            Iterator<J> it = system.a(in);
            while (it.hasNext()) {
                values.add(it.next());
            }
        } catch (IOException | RuntimeException e) {
            throw new SchemaException("cannot read " + file + ": " + e.getMessage(), e);
        }
        return values;
    }

    private static boolean annotated(J v, String annotation) {
        String[] a = v.w();
        return a.length > 0 && a[0].equals(annotation);
    }

    /** The packages of the folder, one a file. */
    public List<SdlPackage> loadPackages() throws SchemaException {
        List<SdlPackage> packages = new ArrayList<>();
        for (File f : directory.getSdlFiles()) {
            SdlPackage pkg = null;
            for (J v : read(f)) {
                if (annotated(v, "sdl_package") && v instanceof C) {
                    C h = (C) v;
                    pkg = new SdlPackage(text(h.b("name")), integer(h.b("major"), 0), integer(h.b("minor"), 0), f);
                    break;
                }
            }
            if (pkg == null) {
                throw new SchemaException(f + " has no sdl_package header");
            }
            packages.add(pkg);
        }
        return packages;
    }

    /** The types of the package, built and checked against each other. */
    public List<SchemaNode> loadSchemas(SdlPackage pkg, SdlDirectory dir) throws SchemaException {
        if (pkg == null) {
            throw new SchemaException("no package to load from " + dir);
        }
        List<SchemaType> types = new ArrayList<>();
        try {
            for (J v : read(pkg.getFile())) {
                if (annotated(v, "type") && v instanceof C) {
                    types.add(buildType(pkg, (C) v));
                }
            }
            TypeBuilder.validateAllWithParent(types, pkg, ValidationContext.ROOT);
        } catch (InvalidSchemaException e) {
            throw new SchemaException(pkg + ": " + e.getMessage(), e);
        }
        return new ArrayList<SchemaNode>(types);
    }

    private SchemaType buildType(SdlPackage pkg, C def) throws SchemaException {
        TypeBuilder b = new TypeBuilder(pkg);
        for (J f : def) {
            String k = f.r();
            switch (k) {
                case "name": b.setName(text(f)); break;
                case "base": b.setBaseType(ref(pkg, f)); break;
                case "super": b.setSuperType(ref(pkg, f)); break;
                case "template": b.setTemplate(ref(pkg, f)); break;
                case "union": for (J t : items(f)) b.addUnionType(ref(pkg, t)); break;
                case "ion_data_type": b.setIonDataType(IonType.valueOf(text(f).toUpperCase())); break;
                case "fields": for (J t : items(f)) b.addField(field(pkg, (C) t)); break;
                case "invalid_fields": for (J t : items(f)) b.addKey(text(t)); break;
                case "open_fields": b.setOrdered(bool(f)); break;
                case "element": b.setOpenType(ref(pkg, f)); break;
                case "elements": for (J t : items(f)) b.addElement(field(pkg, (C) t)); break;
                case "invalid_elements": for (J t : items(f)) b.addInvalidElement(ref(pkg, t)); break;
                case "open_elements": b.setOpenElements(bool(f)); break;
                case "open_content_type": b.setElementType(ref(pkg, f)); break;
                case "open_content_max_occurs": b.setContentMaxOccurs(integer(f, 0)); break;
                case "values": for (J t : items(f)) b.addValue(t); break;
                case "invalid_values": for (J t : items(f)) b.addInvalidValue(t); break;
                case "open_values": b.setOpenValues(bool(f)); break;
                case "annotations": for (J t : items(f)) b.addAnnotationName(text(t)); break;
                case "invalid_annotations": for (J t : items(f)) b.addInvalidAnnotationName(text(t)); break;
                case "open_annotations": b.setOpenAnnotations(bool(f)); break;
                case "min_value": b.setMinValue(f); break;
                case "min_value_exclusive": b.setMinValueExclusive(f); break;
                case "max_value": b.setMaxValue(f); break;
                case "max_value_exclusive": b.setMaxValueExclusive(f); break;
                case "min_length": b.setMinLength((long) integer(f, 0)); break;
                case "max_length": b.setMaxLength((long) integer(f, 0)); break;
                case "min_utf8_byte_length": b.setMinUtf8ByteLength((long) integer(f, 0)); break;
                case "max_utf8_byte_length": b.setMaxUtf8ByteLength((long) integer(f, 0)); break;
                case "min_precision": b.setMinPrecision(integer(f, 0)); break;
                case "max_precision": b.setMaxPrecision(integer(f, 0)); break;
                case "min_scale": b.setMinScale(integer(f, 0)); break;
                case "max_scale": b.setMaxScale(integer(f, 0)); break;
                case "constraint": b.setConstraint((A) f); break;
                case "nullable": b.setNullable(bool(f)); break;
                case "immutable": b.setImmutable(bool(f)); break;
                case "type_annotation": b.setTypeAnnotation(text(f)); break;
                case "type_discriminator": b.setTypeDiscriminator((A) f); break;
                case "keys": for (J t : items(f)) b.addAnnotationDefinition(key((C) t)); break;
                default: throw new SchemaException("unknown keyword " + k + " in " + def.b("name"));
            }
        }
        return b.build();
    }

    private static Field field(SdlPackage pkg, C def) {
        J required = def.b("required");
        J occurs = def.b("occurs");
        return new Field(def.b("name") == null ? null : text(def.b("name")), ref(pkg, def.b("type")),
                required != null && bool(required), occurs == null ? 1 : integer(occurs, 1));
    }

    private static KeyConstraint key(C def) {
        List<KeyExtractor> extractors = new ArrayList<>();
        for (J f : items(def.b("fields"))) {
            extractors.add(new KeyExtractor(text(f).split("\\.")));
        }
        return new KeyConstraint(def.b("name") == null ? null : text(def.b("name")),
                def.b("kind") == null ? "unique" : text(def.b("kind")), extractors);
    }

    private static TypeRef ref(SdlPackage pkg, J v) {
        return v == null ? null : new TypeRef(pkg, new SymbolToken(text(v)));
    }

    private static List<J> items(J v) {
        List<J> out = new ArrayList<>();
        if (v instanceof m) {
            for (J x : (m) v) {
                out.add(x);
            }
        }
        return out;
    }

    private static String text(J v) {
        return v instanceof D ? ((D) v).a() : v instanceof B ? ((B) v).a() : String.valueOf(v);
    }

    private static int integer(J v, int dflt) {
        return v instanceof r && !v.d() ? ((r) v).a() : dflt;
    }

    private static boolean bool(J v) {
        return v instanceof i && !v.d() && ((i) v).a();
    }
}
