package com.calnodor.layout;

/** Writes the effects of a picture (inside a:blip) through the DOCX effect writer, in list order. */
final class BlipEffectsWriter
{
    private BlipEffectsWriter()
    {
    }

    static void write(EffectList effects, WriterContext wr) throws Exception
    {
        // Effects are written only through the DOCX exporter; a null or empty list, or any other
        // writer, writes nothing.
        if (effects == null || effects.getCount() == 0 || !(wr instanceof DocxExporter))
        {
            return;
        }
        for (RenderSetting effect : effects)
        {
            EffectXmlWriter.writeEffect(effect, (DocxExporter) wr);
        }
    }
}
