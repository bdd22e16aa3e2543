/*
 * Supplies the grid of color swatches. The constructor reads the ordered color names from the
 * colors_order raw resource, one per line, and getView decodes the asset "<name>.png" for each
 * position. Positions map straight to lines of that file, and ColorPickListener relies on this
 * when it reads the picked color by the same index. The context is held weakly and fetched again
 * each time assets, resources or the inflater are needed.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ColorImageAdapter extends BaseAdapter
{
	/**
	 * Held weakly so the adapter does not keep its Context alive; it is dereferenced on every use.
	 */
	private WeakReference contextRef;
	private List colorNames;
	
	
    /**
     * If reading the names fails, the error is only printed and colorNames stays unset.
     */
    public ColorImageAdapter(Context c) {
    	contextRef = new WeakReference(c);
    	try
    	{	loadColorNames();}
    	catch (IOException e)
    	{ System.out.println(e.toString()); }

    }

    private Bitmap loadBitmap(String fileName) throws IOException
    {
    	AssetManager am = ((Context)contextRef.get()).getAssets();
    	InputStream is = am.open(fileName);
    	Bitmap bitmap = BitmapFactory.decodeStream(is);
    	is.close();
    	return bitmap;
    	
    }
    
    /**
     * Every line becomes one list entry, blank lines included, so the grid count equals the file's
     * line count.
     */
    private void loadColorNames() throws IOException
    {
		Resources res = ((Context)contextRef.get()).getResources();
		InputStream is = res.openRawResource(R.raw.colors_order);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		
		colorNames = new ArrayList();
		
		String nextName;
		while((nextName=br.readLine())!=null)
		{
			colorNames.add(nextName);
		}
		br.close();
    }
    
    public int getCount()
    {
    	return colorNames.size();
    }

    /**
     * No item objects or ids are provided; clicks are handled by position alone.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * The recycled convertView is reused as the ImageView; otherwise the item layout is inflated
     * and its adapter_view child is returned.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ImageView imageView;
        if (convertView == null)
        {
        	LayoutInflater inflater = (LayoutInflater) ((Context)contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	imageView = (ImageView) inflater.inflate(R.layout.bitmap_adapter_layout, parent, false)
        					.findViewById(R.id.adapter_view);

        } else {
            imageView = (ImageView) convertView;
        }
        try
        {   
        	// The bitmap is decoded again on every call, even for recycled views. For example,
        	// position 2 with "red" on the third line loads "red.png".
        	imageView.setImageBitmap(loadBitmap(colorNames.get(position)+".png"));
        } catch (IOException e)
        {
        	System.out.println(e.toString());
        }
        
        return imageView;
    }
}
