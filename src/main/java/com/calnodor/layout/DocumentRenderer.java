/*
 * Builds a thumbnail image for a document and stores it on the document. render checks its
 * arguments and gets the encoded bytes from renderToBytes, which takes a canvas from chooseCanvas,
 * writes it to an Output and releases both. Unless the options are simple, chooseCanvas first
 * tries renderWithLayout, which reads the geometry data of the first container node when that node
 * has type 18 and scales it onto a canvas sized from the options. When that gives no canvas,
 * renderBlank paints the document onto a canvas of the same size.
 */
package com.calnodor.layout;

import app.stream.Canvas;
import app.stream.Output;
import app.stream.Painter;
import app.stream.Section;
import app.stream.Units;

/**
  * Document rendering service.
  *
  * <p><strong>Functional Contract</strong></p>
  *
  * <p><strong>DocumentRenderer</strong> provides functionality for coordinating document rendering operations.</p>
  *
  * <p><strong>Object State</strong></p>
  *
  * <p><strong>DocumentRenderer</strong> is a stateless object.</p>
  */
class DocumentRenderer
{
              /**
               * Both arguments must be non-null, or an IllegalArgumentException naming the
               * argument is thrown. Exceptions raised while rendering reach the caller unchanged.
               */
              static void render(Document2 document, RenderOptions options) throws Exception
                            {
                                             byte[] result;

                                                if ((document == null))  throw new IllegalArgumentException("document");
                                          
                                                if ((options == null))
                                                                 throw new IllegalArgumentException("options");

                                                  result = renderToBytes(document, options);

                                                  // Without image bytes setThumbnail is not called, so
                                                  // whatever thumbnail the document already holds is
                                                  // left as it is.
                                                  if (result != null)
                                                    document.setThumbnail(result);
                            }

              /**
               * Returns the encoded bytes of the chosen canvas. The outer finally releases the
               * canvas on every path, including when writing throws. The inner finally closes the
               * Output first, so the canvas is still alive for the whole write.
               */
              private static byte[] renderToBytes(Document2 document, RenderOptions options) throws Exception
                            {
                                             Canvas canvas;
                                             Output output= null;

                                           canvas = chooseCanvas(document, options);
                                            
                                           try
                                              {
                                                        if (canvas == null)
                                                                    return null;

                                                        output = new Output();
                                                        try
                                                        {
                                                                    canvas.write(output, 6);
                                                                    // toBytes is evaluated before the finally block
                                                                    // closes the Output, so the returned array is taken
                                                                    // while the stream is still open.
                                                                    return output.toBytes();
                                                        }
                                                        finally
                                                        {
                                                                    if (output != null)
                                                                               output.close();
                                                        }
                                           }
                                           finally
                                              {
                                                        // Both kinds of canvas that chooseCanvas can return
                                                        // are created for this call, so releasing here ends
                                                        // their only use.
                                                        if (canvas != null)
                                                                    canvas.release();
                                           }

                            }

              /**
               * Simple options skip the layout path. Otherwise a null from renderWithLayout also
               * falls through to renderBlank, because there were no nodes, the first node was not
               * type 18, or its geometry had no data. renderBlank always constructs a canvas, so
               * this method returns a canvas or throws.
               */
              private static Canvas chooseCanvas(Document2 document, RenderOptions options) throws Exception
                            {
                                             Canvas canvas = null;

                                           if (!options.isSimple())
                                             canvas = renderWithLayout(document, options);

                                           if (canvas != null)
                                                    return canvas;

                                          return renderBlank(document, options);
                            }

              private static Canvas renderWithLayout(Document2 document, RenderOptions options) throws Exception
                            {
                                             NodeCollection<ContainerNode> collection;
                                             NodeQuery query = new NodeQuery();

                                                collection = new NodeCollection<ContainerNode>(document, query, true);

                                                // An empty collection means there is no layout
                                                // source, and the null sends chooseCanvas to the
                                                // blank render.
                                                if (collection.getCount() == 0)
                                                    return null;

                                               byte[]drawing = null;
                                             
                                               // Take the data of the first node when it is a shape.
                                               if (collection.get(0).getNodeType() == 18)
                                                 drawing = ((AutoShape)collection.get(0)).getGeometry().getData();

                                             // drawing stays null when the first node is of
                                             // another type, and renderFromBytes turns a null
                                             // array into a null canvas.
                                             return renderFromBytes(drawing , options);
                            }

              /**
               * Decodes data into a source canvas and maps its whole area onto a new target canvas
               * whose size comes from the options. Example: a 400 by 300 source with a 100 by 100
               * target draws Section(0,0,400,300) into Section(0,0,100,100).
               */
              private static Canvas renderFromBytes(byte[] data, RenderOptions options) throws Exception
                            {
                                             Canvas source;
                                             Canvas target;
                                             int width;
                                             int height;

                                            if (data == null)
                                                    return null;

                                          // The source is built before the try, so if decoding
                                          // throws there is nothing to release. Once built, it is
                                          // released in finally, while the target is returned and
                                          // later released by renderToBytes.
                                          source = new Canvas(data);

                                            try
                                              {
                                                        // Width and height are both converted by Units from
                                                        // the same size value in the options. renderBlank
                                                        // uses the same conversion, so both paths give
                                                        // canvases of equal size.
                                                        width = Units.toWidth(options.getSize());
                                                        height = Units.toHeight(options.getSize());
                                                        target = new Canvas(width, height);
                                              
                                                        source.draw(new Section(0, 0, source.getWidth(), source.getHeight()), target, new Section(0, 0, width, height));
                                              
                                                      return target;
                                            }
                                            finally
                                            {
                                                          if (source != null)
                                                                      source.release();              
                                            }

                            }

              /**
               * Wraps a new canvas in a Painter, prepares it and asks the document to render with
               * index 0 at offset 0,0, scaled to the full canvas size. The painter is released in
               * finally, but the canvas is returned for renderToBytes to write and release.
               */
              private static Canvas renderBlank(Document2 document, RenderOptions options) throws Exception
                            {
                                             Canvas canvas;
                                             Painter painter;

                                           canvas = new Canvas(Units.toWidth(options.getSize()), Units.toHeight(options.getSize()));
                                            painter = new Painter(canvas);

                                              try
                                              {
                                                        // prepare runs before the document draws onto the
                                                        // painter's canvas, and the painter is released even
                                                        // if drawing throws.
                                                        painter.prepare();
                                                document.renderPageScaled(0, painter.canvas(), 0.0F, 0.0F, Units.toWidth(options.getSize()), Units.toHeight(options.getSize()));
                                            }
                                            finally
                                            {
                                                    if (painter != null)
                                                                      painter.release();
                                            }

                                          return canvas;
                            }
}
