/*
 * Plain holder for one locationmedia row: its id, owning location id, type code, language code and
 * raw bytes.
 */
package cz.fendalor.aplikace.putovanismobilem;

/** Mapovaci trida pro tabulku locationmedia */
public final class LocationMedia {
  // globalni promenne: z db
  private long id;
  private long idLocation;
  private String typeCode;
  private String lngCode;
  /**
   * The same locationmedia.value column holds the IMAGEPREV preview that the location list decodes
   * with BitmapFactory.
   */
  private byte[] value;
  
  // getter & setter
  public long getID() {
    return this.id;
  }
  
  public void setID(long id) {
    this.id = id;
  }
  
  public long getIDLocation() {
    return this.idLocation;
  }
  
  public void setIDLocation(long idLocation) {
    this.idLocation = idLocation;
  }
  
  public String getTypeCode() {
    return this.typeCode;
  }
  
  public void setTypeCode(String typeCode) {
    this.typeCode = typeCode;
  }
  
  public String getLngCode() {
    return this.lngCode;
  }
  
  public void setLngCode(String lngCode) {
    this.lngCode = lngCode;
  }
  
  public byte[] getValue() {
    return this.value;
  }
  
  /**
   * Keeps the caller's array reference rather than a copy, so later changes to that array show
   * through here.
   */
  public void setValue(byte[] value) {
    this.value = value;
  }
} // class
