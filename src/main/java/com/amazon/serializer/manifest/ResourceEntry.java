package com.amazon.serializer.manifest;

import com.amazon.kaf.model.KafSymbol;
import com.amazon.B.d.e.resource.ImageResource;

public class ResourceEntry {

  private final KafSymbol type;

  private final ImageResource resource;

  private final String uri;

  public ResourceEntry(KafSymbol type, ImageResource resource, String uri) {
    this.type = type;
    this.resource = resource;
    this.uri = uri;
  }

  public KafSymbol getType() {
    return type;
  }

  public ImageResource getResource() {
    return resource;
  }

  public String getUri() {
    return uri;
  }
}
