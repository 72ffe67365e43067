package com.amazon.data.model;

/**
 * The relation spec describes a relationship value resolver
 * in a translation definition.
 */
public class RelationSpec {

  private boolean enforced = false;

  // The name of the relation
  private String name;
  // The descriptive copy of name
  private String label;

  // The support relation types (aka value resolvers)
  private String type;
  // The name of the temporary alias for the resolved
  // process, this permits plugin resolvers
  private String alias = null;

  /**
   * The enforced flag, false by default.
   *
   * @return true if enforced
   */
  public boolean getEnforced() {
    return enforced;
  }

  /**
   * Sets the enforced flag.
   *
   * @param enforced
   */
  public void setEnforced(boolean enforced) {
    this.enforced = enforced;
  }

  /**
   * The name of the relation this is used internally
   *
   * @return name The internally used name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the internal name of the relation
   *
   * @param name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Retrieves label used for the relation name
   *
   * @return label - Label of value resolver
   */
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label used for the relation name
   *
   * @param label - The label of the value resolver
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * The type of resolver that will be used to process the data
   *
   * @return type The type of value resolver
   */
  public String getType() {
    return type;
  }

  /**
   * The type of resolver that will be used to process the data
   *
   * @param type The type of value resolver
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Gets the internal alias used by the value resolver
   *
   * @return alias Nullable name of the internal alias for value resolver
   */
  public String getAlias() {
    return alias;
  }

  /**
   * Sets the alias name for value resolver
   *
   * @param alias - The name of the alias
   */
  public void setAlias(String alias) {
    this.alias = alias;
  }
}
