package com.pelrara.sametime.core.util;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Images of the toolkit, read from the class path.
 */
public class ImageResources {
	private static ImageResources instance = new ImageResources();

	public static ImageResources getInstance() {
		return instance;
	}

	/**
	 * The image at the path (for example "images/alert.gif"), fully read, so its size is known;
	 * null when it can not be read.
	 */
	public Image getImage(String path) {
		try {
			return ImageIO.read(LoaderHelpers.getResourceAsStream(ImageResources.class, null, path));
		} catch (IOException e) {
			Debug.printException(1, "ImageResources.getImage : " + path, e);
			return null;
		}
	}
}
