/*
 * Plain holder for one locationlink row; LocationLinkDataSource fills it from a cursor in _id,
 * idlocationfrom, idlocationto, position order and writes it back by id.
 */
package cz.fendalor.aplikace.putovanismobilem;

/** Mapovaci trida pro tabulku locationLink */
public final class LocationLink {
  // globalni promenne: z db
  private long id;
  /**
   * Both hold location _id values; getAllLocationLink selects links whose idlocationfrom matches.
   */
  private long idLocationFrom;
  private long idLocationTo;
  private long position;
  
  // getter & setter
  public long getID() {
    return this.id;
  }
  
  /**
   * updateLocationLink and deleteLocationLink match the row by this value, so changing it targets
   * a different row.
   */
  public void setID(long id) {
    this.id = id;
  }
  
  public long getIDLocationFrom() {
    return this.idLocationFrom;
  }
  
  public void setIDLocationFrom(long idLocationFrom) {
    this.idLocationFrom = idLocationFrom;
  }
  
  public long getIDLocationTo() {
    return this.idLocationTo;
  }
  
  public void setIDLocationTo(long idLocationTo) {
    this.idLocationTo = idLocationTo;
  }
  
  public long getPosition() {
    return this.position;
  }
  
  public void setPosition(long position) {
    this.position = position;
  }
  
} // class
