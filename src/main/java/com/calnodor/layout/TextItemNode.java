/*
 * Text-item form field: linked only on an empty host line, read-only by the rule below.
 */
package com.calnodor.layout;

import app.stream.CharUtil;

class TextItemNode extends FormFieldNode {

  TextItemNode(final Part owner) {
    super(owner);
  }

  TextItemNode(final Part owner, final String base) {
    super(owner, base);
  }

  @Override
  void accept(final Renderer renderer) throws Exception {
    renderer.visit(this);
  }

  @Override
  boolean isLinked() throws Exception {
    // Linked only when hosted by an empty line.
    return getHost().getLine() != null && getHost().getLine().isEmptyLine();
  }

  @Override
  boolean isReadOnly() {
    // Read-only needs exactly one host word, a base name longer than one character, and a first
    // character that is not a break character.
    return getHost().getWordCount() == 1 && baseName.length() > 1 && !CharUtil.isBreakChar(baseName.charAt(0));
  }
}
