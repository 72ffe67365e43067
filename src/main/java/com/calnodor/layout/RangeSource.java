package com.calnodor.layout;

// Adapts collecting text from a document-model range as a stream resource.
class RangeSource implements RangeSource2 {
  RangeSource(ElementCollection range) {
    this.range = range;
  }

  @Override
  public Value openStream() throws Exception {
    // Always collects with field handling on, and collects anew on every call.
    return new TextSource(TextCollector.collectTextWithFlag(range, true));
  }

  @Override
  public ElementCollection range() {
    return range;
  }

  private ElementCollection range;
}
