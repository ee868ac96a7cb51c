/*
 * Holds one camera model's name and its thumbnail and JPEG URLs, filled in by CameraCatalog as it
 * reads each model element.
 */
package com.galvenia.dockclockplus.cctv;

public class CameraModel
{
	private String name;
	private String thumbnailUrl;
	private String jpegUrl;

	public CameraModel()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setJpegUrl(String jpegUrl)
	{
		this.jpegUrl = jpegUrl;
	}

}
