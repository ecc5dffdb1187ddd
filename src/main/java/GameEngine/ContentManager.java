/*
 * Loads PNG textures by name from a base path and caches each one by name, so later requests
 * return the same object. unload releases every cached texture and empties the cache.
 */
package GameEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;
import org.newdawn.slick.util.ResourceLoader;

public class ContentManager
{
	private HashMap<String, Texture2D> textures;
	private String texturePath = "content/";
	
	public ContentManager()
	{
		this.textures = new HashMap<String, Texture2D>();
	}
	
	public String getPath() { return this.texturePath; }
	public void setPath(String path) { this.texturePath = path; }
	
	public Texture2D getTexture(String textureName)
	{
		if(this.textures.containsKey(textureName))
		{
			return this.textures.get(textureName);
		}
		
		// Joins the base path, the platform separator and the name. On an IOException it returns
		// null and caches nothing, so a later call tries again.
		try(InputStream inputStream = ResourceLoader.getResourceAsStream(this.texturePath + File.separator + textureName))
		{
			Texture textureFile = TextureLoader.getTexture("PNG", inputStream);
			Texture2D newTexture = new Texture2D(textureFile);
			this.textures.put(textureName, newTexture);
			return newTexture;
		}
		catch(IOException e)
		{
			return null;
		}
	}
	
	public void unload()
	{
		for(Texture2D texture : this.textures.values())
		{
			texture.unload();
		}
		this.textures.clear();
	}
}
