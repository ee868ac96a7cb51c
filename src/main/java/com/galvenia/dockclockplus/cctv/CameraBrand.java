/*
 * Holds one camera brand parsed by CameraCatalog: its name, its OUI strings and its models,
 * dropping null models and null or empty OUIs.
 */
package com.galvenia.dockclockplus.cctv;

import java.util.ArrayList;
import java.util.List;

public class CameraBrand
{
	private String name;
	private List ouiList;
	private List models;
	
	public CameraBrand()
	{
		ouiList = new ArrayList();
		models = new ArrayList();
	}

	public void addModel(CameraModel model)
	{
		if( model != null ) models.add(model);
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void addOui(String oui)
	{
		if( oui != null && oui.length() > 0 )
		{
			ouiList.add(oui);
		}
	}
	
}
