/*
 * Holds one network address row, tied to a location through idLocation, whose typeCode decides
 * which icon is shown for it.
 */
package cz.fendalor.aplikace.putovanismobilem;

public final class LocationAddressNet 
{
	public static final String LOCATIONADDRESSNET_EMAIL = "EMAIL";
	public static final String LOCATIONADDRESSNET_URL = "URL";
	
	private long	id;
	private long	idLocation;
	private String	typeCode;
	private String	value;

	public LocationAddressNet() 
	{
	}

	public long getID()
	{
		return this.id;
	}

	public void	setID(long value)
	{
		this.id = value;
	}

	public long	getIDLocation()
	{
		return this.idLocation;
	}

	public void	setIDLocation(long value)
	{
		this.idLocation = value;
	}

	public String getTypeCode()
	{
		return this.typeCode;
	}

	public void	setTypeCode(String value)
	{
		this.typeCode = value;
	}

	/**
	 * Compares typeCode case-insensitively: EMAIL gives the mail icon, while URL and any other
	 * code give the web icon. A null typeCode throws.
	 */
	public int getTypeIcon()
	{
		int	icon = R.drawable.ic_www;

		if (this.typeCode.equalsIgnoreCase(LOCATIONADDRESSNET_EMAIL))
			icon = R.drawable.ic_mail;
		else if (this.typeCode.equalsIgnoreCase(LOCATIONADDRESSNET_URL))
			icon = R.drawable.ic_www;

		return icon;
	}

	public String getValue()
	{
		return this.value;
	}

	public void	setValue(String value)
	{
		this.value = value;
	}
}
