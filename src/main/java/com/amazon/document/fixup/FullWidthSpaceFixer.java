/*
 * Converts ordinary spaces into ideographic spaces (U+3000) inside text written in a CJK font. A
 * single walk of the document collects each text node whose direct parent is a styled span,
 * keeping it only if the first font-family found in the style is in CJK_FONT_NAMES. After the
 * walk, each collected node is swapped for a new node with the converted text. The jsoup escape
 * map is also changed so that U+3000 is written out as a numeric entity.
 */
package com.amazon.document.fixup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import com.amazon.image.style.CssPatterns;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class FullWidthSpaceFixer extends PostProcessTask {

  /** CJK font names whose text gets its spaces replaced with ideographic spaces. */
  static final Set<String> CJK_FONT_NAMES = Collections.unmodifiableSet(new HashSet<String>(){
    {add("MS Mincho"); add("MS 明朝");
      // The lookup is an exact, case-sensitive string match against the captured font-family
      // value, so the set holds both the Latin and the native-script spelling of each font.
      add("MS PMincho"); add("MS P明朝");
      add("MS Gothic"); add("ＭＳ ゴシック");
      add("MS PGothic"); add("ＭＳ Ｐゴシック");
      add("MS UI Gothic"); add("MS UI ゴシック");

      add("FangSong Regular"); add("仿宋体");
      add("FangSong_GB2312"); add("仿宋_GB2312");
      add("FZShuTi Regular"); add("方正舒体");
      add("FZYaoTi Regular"); add("方正姚体");
      add("KaiTi Regular"); add("楷体");
      add("KaiTi_GB2312"); add("楷体_GB2312");
      add("LiSu Regular"); add("隶书");
      add("Microsoft YaHei"); add("微软雅黑");
      add("NSimSun Regular"); add("新宋体");
      add("SimHei Regular"); add("黑体");
      add("SimSun Regular"); add("中易宋体");
      add("宋体");
      add("SimSun-ExtB Regular"); add("宋體ExtB");
      add("STCaiyun Regular"); add("华文彩云");
      add("STFangsong Regular"); add("华文仿宋");
      add("STHupo Regular"); add("华文琥珀");
      add("STKaiti Regular"); add("华文楷体");
      add("STLiti Regular"); add("华文隶书");
      add("华文隶书"); add("STSong Regular"); add("华文宋体");
      add("STXihei Regular"); add("华文细黑");
      add("STXingkai Regular"); add("华文行楷");
      add("STXinwei Regular"); add("华文新魏");
      add("STZhongsong Regular"); add("华文中宋");
      add("YouYuan Regular"); add("幼圆");
    }
  });

  private static final Logger LOG = Logger
          .getLogger(FullWidthSpaceFixer.class);

  public FullWidthSpaceFixer(Document document, String renderingEngine, String language, String assetId, String documentPrefix) {
      super(document, renderingEngine, language, assetId, documentPrefix);
  }

  @Override
  public void execute() {

      // Nodes are only collected during the walk and replaced afterwards, so the tree is not
      // restructured while NodeTraversor is still walking it.
      final List<Node> iterNodes = new ArrayList<Node>();
      // Escape ideographic spaces as numeric entities
      Entities.EscapeMode.base.getMap().put(new Character((char)12288), "#x3000");

      NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {
          @Override
          public void head(Node node, int depth) {
              if (node instanceof TextNode) {
                  Node parent = node.parent();

                  // Only the direct parent is checked, so text nested deeper, such as span > b >
                  // text, is not converted even when the outer span has a CJK font.
                  if (parent == null || !parent.nodeName().equals("span") || !parent.hasAttr("style")) {
                      return;
                  }

                  String style = parent.attr("style");
                  Matcher matcher = CssPatterns.FONT_FAMILY_PATTERN.matcher(style);
                  // find() stops at the first font-family declaration, so only that one font name
                  // decides whether the node is converted.
                  if (matcher.find() && CJK_FONT_NAMES.contains(matcher.group(1))) {
                      iterNodes.add((TextNode)node);
                  }
              }
          }

          @Override
          public void tail(Node node, int depth) {

          }
      });
      traversor.traverse(document);

      for (int i = 0; i < iterNodes.size(); i++) {
          TextNode oldNode = (TextNode)iterNodes.get(i);

          // getWholeText keeps the raw spacing, so runs of spaces map one for one. For example, "a
          // b" gets two ideographic spaces.
          String newText = replaceSpacesWithIdeographic(oldNode.getWholeText());
          String baseUri = oldNode.baseUri();
          TextNode newNode = new TextNode(newText, baseUri);

          LOG.debug("Old text node: " + newText + " New text node: " + newNode.text() + " URI: " + document.baseUri());
          oldNode.replaceWith(newNode);
      }
  }

  private String replaceSpacesWithIdeographic(String baseText) {
      StringBuilder newText = new StringBuilder();

      for (int i = 0; i < baseText.length(); i++) {
          char currentChar = baseText.charAt(i);

          if (' ' == currentChar) {
              newText.append('\u3000');
          } else {
              newText.append(currentChar);
          }
      }

      return newText.toString();
  }
}
