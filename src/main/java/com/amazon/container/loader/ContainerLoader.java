/*
 * Reads an input document into a new visitor registry, then serializes that registry to a file.
 * load creates the registry and reads the root node; loadInto adds the node as the registry's root
 * and writes it out with a RelationSpec whose enforced flag comes from the caller.
 */
package com.amazon.container.loader;

import com.amazon.conversion.ConversionException;
import com.amazon.data.model.RelationSpec;
import com.amazon.serdes.kcf.common.registry.RegistryManager;
import com.amazon.serdes.kcf.ser.document.DocumentSerializer;
import com.amazon.ebook.document.VisitorRegistry;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.serdes.tool.DocumentReader;

import java.io.IOException;

public class ContainerLoader
{
    
    /**
     * Reads the input into a new registry and writes it to the output file.
     */
    public void load(final String inputShred, final String outputFile, final boolean enforced) throws IOException,
            ConversionException
    {

        final VisitorRegistry documentRegistry = RegistryManager.createRegistry();
        // The same registry is given to the reader and to loadInto, so the nodes read and the root
        // added share one registry.
        loadInto(documentRegistry, new DocumentReader(inputShred, documentRegistry).read(), outputFile, enforced);
    }

    private void loadInto(final VisitorRegistry documentRegistry, final GraphicNode node, final String outputFile
    , final boolean enforced) throws IOException, ConversionException
    {
        // The root is added before serialize, which writes from the registry.
        RegistryManager.forRegistry(documentRegistry).addRoot(node);
        final DocumentSerializer serializer = new DocumentSerializer();
        final RelationSpec spec = new RelationSpec();
        // Passed straight through from the enforced argument of load.
        spec.setEnforced(enforced);
        serializer.serialize(documentRegistry, outputFile, spec);
    }
}
