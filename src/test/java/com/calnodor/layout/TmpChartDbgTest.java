package com.calnodor.layout;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class TmpChartDbgTest {
    @Test
    void dbg() throws Exception {
        Path folder = Files.createTempDirectory("chartdbg");
        String cx = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><cx:chartSpace xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:cx=\"http://schemas.microsoft.com/office/drawing/2014/chartex\">"
            + "<cx:chartData><cx:data id=\"0\"><cx:strDim type=\"cat\"><cx:f>Sheet1!$A$2:$A$4</cx:f><cx:lvl ptCount=\"2\"><cx:pt idx=\"0\">A</cx:pt><cx:pt idx=\"1\">B</cx:pt></cx:lvl></cx:strDim>"
            + "<cx:numDim type=\"val\"><cx:f>Sheet1!$B$2:$B$4</cx:f><cx:lvl ptCount=\"2\" formatCode=\"General\"><cx:pt idx=\"0\">4</cx:pt><cx:pt idx=\"1\">2</cx:pt></cx:lvl></cx:numDim></cx:data></cx:chartData>"
            + "<cx:chart><cx:title pos=\"t\" align=\"ctr\" overlay=\"0\"/><cx:plotArea><cx:plotAreaRegion><cx:series layoutId=\"waterfall\" uniqueId=\"{1}\"><cx:tx><cx:txData><cx:f>Sheet1!$B$1</cx:f><cx:v>Series1</cx:v></cx:txData></cx:tx><cx:dataId val=\"0\"/><cx:layoutPr><cx:subtotals/></cx:layoutPr></cx:series></cx:plotAreaRegion>"
            + "<cx:axis id=\"0\"><cx:catScaling gapWidth=\"0.5\"/><cx:tickLabels/></cx:axis><cx:axis id=\"1\"><cx:valScaling/><cx:majorGridlines/><cx:tickLabels/></cx:axis></cx:plotArea><cx:legend pos=\"t\" align=\"ctr\" overlay=\"0\"/></cx:chart></cx:chartSpace>";
        Path p = ChartRenderTest.chartDocx(folder, cx);
        Path q = folder.resolve("cx.docx");
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(p.toFile());
                java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(q))) {
            for (java.util.zip.ZipEntry entry : java.util.Collections.list(zip.entries())) {
                out.putNextEntry(new java.util.zip.ZipEntry(entry.getName()));
                byte[] b = zip.getInputStream(entry).readAllBytes();
                if (entry.getName().equals("word/document.xml"))
                    b = new String(b, "UTF-8").replace("<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\"", "<cx:chart xmlns:cx=\"http://schemas.microsoft.com/office/drawing/2014/chartex\"")
                        .replace("drawingml/2006/chart\">", "drawingml/2006/chartex\">").getBytes("UTF-8");
                out.write(b);
            }
        }
        try {
            Document2 d = new Document2(q.toString());
            System.out.println("OK shapes=" + d.getChildNodes(18, true).getCount());
            d.saveWithFormat(folder.resolve("cx.html").toString(), 50);
            System.out.println("HTML OK " + new String(Files.readAllBytes(folder.resolve("cx.html"))).replaceAll(".*<body>", ""));
        } catch (Throwable t) {
            Throwable c = t;
            while (c.getCause() != null) c = c.getCause();
            System.out.println("ERR " + c);
            int n = 0;
            for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("com.calnodor") && n++ < 10) System.out.println("   " + e);
        }
    }
}
